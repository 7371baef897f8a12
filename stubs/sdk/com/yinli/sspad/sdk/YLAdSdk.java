package com.yinli.sspad.sdk;

import android.app.Activity;

import com.yinli.sspad.sdk.bean.AdInfo;
import com.yinli.sspad.sdk.listener.YLRewardAdAdapter;

import java.util.HashMap;

/**
 * Stand-in for the reward-ad SDK, which no registry serves. It has no ad to show, so every request ends in
 * onError with the reason; only a test's own call to setTestReward makes it report a viewed ad instead.
 */
public class YLAdSdk {
    private static Boolean testReward;

    private YLAdSdk() {

    }

    /**
     * For tests: true reports a finished view, false an unfinished one, null (the default) no ad.
     */
    public static void setTestReward(Boolean rewarded) {
        testReward = rewarded;
    }

    public static void loadRewardAd(Activity activity, String adId, YLRewardAdAdapter listener) {
        if (testReward == null) {
            listener.onError(-1, "暂无可展示的广告 (" + adId + ")");
            return;
        }
        AdInfo adInfo = new AdInfo();
        listener.onReward(adInfo, testReward, new HashMap<>());
        listener.onAdClose(adInfo);
    }
}
