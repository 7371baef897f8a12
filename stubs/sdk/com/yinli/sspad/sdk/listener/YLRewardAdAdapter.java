package com.yinli.sspad.sdk.listener;

import com.yinli.sspad.sdk.bean.AdInfo;

import java.util.Map;

/**
 * Stand-in for the reward-ad SDK's listener; the app overrides what it needs.
 */
public abstract class YLRewardAdAdapter {
    public void onAdClose(AdInfo adInfo) {
    }

    public void onError(int code, String errorMsg) {
    }

    public void onReward(AdInfo adInfo, boolean result, Map<String, Object> extraParams) {
    }
}
