package com.yinli.sspad.sdk.bean;

/**
 * Stand-in for the reward-ad SDK's ad description; the app reads nothing from it.
 */
public class AdInfo {
}
