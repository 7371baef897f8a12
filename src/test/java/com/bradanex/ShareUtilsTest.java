package com.bradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.bradanex.util.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The share calls of ShareUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    private final Activity context = Robolectric.buildActivity(Activity.class).setup().get();

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * The intent inside the chooser that was started last.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void textGoesToTheNamedAppOnlyWhenInstalled() {
        ShareUtils.shareToQQ(context, "hi");
        assertEquals("该应用未安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(context).getNextStartedActivity());

        install("com.tencent.mobileqq");
        ShareUtils.shareToQQ(context, "hi");
        Intent send = sharedIntent();
        assertEquals("com.tencent.mobileqq", send.getPackage());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linkOpensItsTextWithTheTitle() {
        install("com.twitter.android");
        ShareUtils.shareLinkToApp(context, "com.twitter.android", "Hi", "https://h5hub.example/");
        Intent send = sharedIntent();
        assertEquals("Hi", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hi\nhttps://h5hub.example/", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void momentsTriesWeChatsTimelineThenFallsBackToItsChooser() {
        ShareUtils.shareToWeChatMoments(context, "hi");
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        ShareUtils.shareGameToMoments(context, "找不同", "7");
        Intent moments = shadowOf(context).getNextStartedActivity();
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), moments.getComponent());
        assertTrue(moments.getStringExtra(Intent.EXTRA_TEXT).contains("《找不同》") && moments.getStringExtra(Intent.EXTRA_TEXT).contains("bradanex://game/7"));

        // Without that screen the start fails, and WeChat's own chooser opens with a hint.
        ComponentName chooser = new ComponentName("android", "ChooserActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        shadowOf(context.getApplication()).checkActivities(true);
        ShareUtils.shareToWeChatMoments(context, "hi");
        assertEquals("com.tencent.mm", sharedIntent().getPackage());
        assertEquals("请在微信中选择\"朋友圈\"", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemChooserOffersEveryApp() {
        ShareUtils.shareWithSystemChooser(context, "标题", "正文");
        Intent send = sharedIntent();
        assertNull(send.getPackage());
        assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("正文", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void installedSocialAppsListsOnlyWhatIsInstalled() {
        install("com.twitter.android");
        install("com.tencent.mobileqq");
        install("com.example.other");
        List<String> names = new ArrayList<>();
        for (ShareUtils.SocialApp app : ShareUtils.getInstalledSocialApps(context)) {
            names.add(app.getName());
        }
        assertEquals(List.of("QQ", "Twitter"), names);
    }
}
