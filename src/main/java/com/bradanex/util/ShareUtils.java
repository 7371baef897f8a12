/*
 * Builds ACTION_SEND intents for plain text, links and images, then hands them either to one
 * chosen app or to the system chooser, and reports problems through short toasts instead of
 * exceptions or return values. Most per-app methods are one-line wrappers that fix a package
 * constant and delegate to shareTextToApp; shareLinkToApp and shareWithSystemChooser are the other
 * base paths. Every path that targets one package first asks isAppInstalled, and
 * getInstalledSocialApps runs the same check over the package constants to build SocialApp name
 * and package pairs for a picker. No state is kept between calls.
 */
package com.bradanex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    // 常见分享应用的包名
    private static final String PACKAGE_WECHAT = "com.tencent.mm";  // 微信
    /**
     * The package constants serve both as setPackage targets and as keys for isAppInstalled;
     * PACKAGE_TENCENT_WEIBO is reached only through shareToTencentWeibo and is not among the
     * packages getInstalledSocialApps checks, so it never appears in that list.
     */
    private static final String PACKAGE_QQ = "com.tencent.mobileqq"; // QQ
    private static final String PACKAGE_QZONE = "com.qzone"; // QQ空间
    private static final String PACKAGE_SINA_WEIBO = "com.sina.weibo"; // 新浪微博
    private static final String PACKAGE_TENCENT_WEIBO = "com.tencent.WBlog"; // 腾讯微博
    private static final String PACKAGE_DOUBAN = "com.douban.frodo"; // 豆瓣
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana"; // Facebook
    private static final String PACKAGE_TWITTER = "com.twitter.android"; // Twitter
    private static final String PACKAGE_WHATSAPP = "com.whatsapp"; // WhatsApp
    private static final String PACKAGE_TELEGRAM = "org.telegram.messenger"; // Telegram
    private static final String PACKAGE_LINE = "jp.naver.line.android"; // LINE
    private static final String PACKAGE_INSTAGRAM = "com.instagram.android"; // Instagram
    private static final String PACKAGE_TIKTOK = "com.ss.android.ugc.aweme"; // 抖音
    private static final String PACKAGE_REDDIT = "com.reddit.frontpage"; // Reddit

    // 分享类型常量
    public static final String SHARE_TYPE_TEXT = "text/plain";
    /**
     * These are MIME types for setType; the image and video values use a wildcard subtype, so a
     * receiver declaring any image or video type matches.
     */
    public static final String SHARE_TYPE_IMAGE = "image/*";
    public static final String SHARE_TYPE_VIDEO = "video/*";

    /**
     * 分享文本内容到指定应用
     *
     * @param context 上下文
     * @param packageName 应用包名
     * @param text 分享的文本内容
     */
    public static void shareTextToApp(Context context, String packageName, String text) {
        try {
            // The intent is built before the install check, so building it costs nothing extra
            // when the app is missing and the same object is used in the chooser below.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(SHARE_TYPE_TEXT);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // setPackage limits matching activities to this one app, so the chooser wrapped around
            // it offers only that app's targets.
            shareIntent.setPackage(packageName);

            // Checking first turns a missing app into a toast rather than an
            // ActivityNotFoundException; any other error from startActivity still falls into the
            // catch below.
            if (isAppInstalled(context, packageName)) {
                context.startActivity(Intent.createChooser(shareIntent, "分享到"));
            } else {
                Toast.makeText(context, "该应用未安装", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Errors end here: callers get no exception, only this toast, and an exception without
            // a message shows as the text "null" after the prefix.
            Toast.makeText(context, "分享失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享链接到指定应用
     *
     * @param context 上下文
     * @param packageName 应用包名
     * @param title 分享标题
     * @param url 分享链接
     */
    public static void shareLinkToApp(Context context, String packageName, String title, String url) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(SHARE_TYPE_TEXT);
            // The title goes into EXTRA_SUBJECT for receivers that read it and is also repeated as
            // the first line of EXTRA_TEXT for those that read only the text; title "Game" and url
            // "u" give the text "Game\nu".
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
            shareIntent.setPackage(packageName);

            if (isAppInstalled(context, packageName)) {
                context.startActivity(Intent.createChooser(shareIntent, "分享到"));
            } else {
                Toast.makeText(context, "该应用未安装", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "分享失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到微信
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToWeChat(Context context, String text) {
        // Like every wrapper below that passes only text, this one delegates to shareTextToApp, so
        // the install check and both toasts come from there.
        shareTextToApp(context, PACKAGE_WECHAT, text);
    }

    /**
     * 分享到微信朋友圈
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToWeChatMoments(Context context, String text) {
        try {
            // 检查微信是否安装
            if (!isAppInstalled(context, PACKAGE_WECHAT)) {
                Toast.makeText(context, "微信未安装", Toast.LENGTH_SHORT).show();
                return;
            }

            // 创建分享意图
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // shareIntent is used only as the fallback when the direct launch below throws.
            shareIntent.setType(SHARE_TYPE_TEXT);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setPackage(PACKAGE_WECHAT);

            // 尝试直接跳转到朋友圈
            try {
                Intent momentsIntent = new Intent();
                // The explicit class name targets a single activity inside the package; if it
                // cannot be started, startActivity throws and control moves to the chooser
                // fallback.
                momentsIntent.setClassName(PACKAGE_WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                momentsIntent.setAction(Intent.ACTION_SEND);
                momentsIntent.setType(SHARE_TYPE_TEXT);
                momentsIntent.putExtra(Intent.EXTRA_TEXT, text);
                context.startActivity(momentsIntent);
            } catch (Exception e) {
                // 如果直接跳转失败，显示选择对话框
                context.startActivity(Intent.createChooser(shareIntent, "分享到微信"));
                // The chooser is started before this toast, so if that startActivity also throws,
                // the toast is skipped and the outer catch shows the failure message instead.
                Toast.makeText(context, "请在微信中选择\"朋友圈\"", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "分享失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享图片到微信朋友圈
     *
     * @param context 上下文
     * @param text 分享文本
     * @param imageUri 图片URI
     */
    public static void shareToWeChatMomentsWithImage(Context context, String text, Uri imageUri) {
        try {
            // 检查微信是否安装
            if (!isAppInstalled(context, PACKAGE_WECHAT)) {
                Toast.makeText(context, "微信未安装", Toast.LENGTH_SHORT).show();
                return;
            }

            // 创建分享意图
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(SHARE_TYPE_IMAGE);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // Text and image Uri travel together, and the same pair is copied onto momentsIntent
            // so the direct and fallback paths send identical extras.
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setPackage(PACKAGE_WECHAT);

            // 尝试直接跳转到朋友圈
            try {
                Intent momentsIntent = new Intent();
                // Same direct-then-fallback order as shareToWeChatMoments, with the image MIME
                // type set on both intents.
                momentsIntent.setClassName(PACKAGE_WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                momentsIntent.setAction(Intent.ACTION_SEND);
                momentsIntent.setType(SHARE_TYPE_IMAGE);
                momentsIntent.putExtra(Intent.EXTRA_TEXT, text);
                momentsIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                context.startActivity(momentsIntent);
            } catch (Exception e) {
                // 如果直接跳转失败，显示选择对话框
                context.startActivity(Intent.createChooser(shareIntent, "分享到微信"));
                Toast.makeText(context, "请在微信中选择\"朋友圈\"", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "分享失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到QQ
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToQQ(Context context, String text) {
        shareTextToApp(context, PACKAGE_QQ, text);
    }

    /**
     * 分享到QQ空间
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToQZone(Context context, String text) {
        shareTextToApp(context, PACKAGE_QZONE, text);
    }

    /**
     * 分享到新浪微博
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToSinaWeibo(Context context, String text) {
        shareTextToApp(context, PACKAGE_SINA_WEIBO, text);
    }

    /**
     * 分享到腾讯微博
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToTencentWeibo(Context context, String text) {
        // This wrapper is the only way PACKAGE_TENCENT_WEIBO is used.
        shareTextToApp(context, PACKAGE_TENCENT_WEIBO, text);
    }

    /**
     * 分享到豆瓣
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToDouban(Context context, String text) {
        shareTextToApp(context, PACKAGE_DOUBAN, text);
    }

    /**
     * 分享到Facebook
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToFacebook(Context context, String text) {
        shareTextToApp(context, PACKAGE_FACEBOOK, text);
    }

    /**
     * 分享到Twitter
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToTwitter(Context context, String text) {
        shareTextToApp(context, PACKAGE_TWITTER, text);
    }

    /**
     * 分享到WhatsApp
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToWhatsApp(Context context, String text) {
        shareTextToApp(context, PACKAGE_WHATSAPP, text);
    }

    /**
     * 分享到Telegram
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToTelegram(Context context, String text) {
        shareTextToApp(context, PACKAGE_TELEGRAM, text);
    }

    /**
     * 分享到LINE
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToLine(Context context, String text) {
        shareTextToApp(context, PACKAGE_LINE, text);
    }

    /**
     * 分享到Instagram
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToInstagram(Context context, String text) {
        shareTextToApp(context, PACKAGE_INSTAGRAM, text);
    }

    /**
     * 分享到抖音
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToTikTok(Context context, String text) {
        shareTextToApp(context, PACKAGE_TIKTOK, text);
    }

    /**
     * 分享到Reddit
     *
     * @param context 上下文
     * @param text 分享文本
     */
    public static void shareToReddit(Context context, String text) {
        shareTextToApp(context, PACKAGE_REDDIT, text);
    }

    /**
     * 系统分享选择器（分享到所有应用）
     *
     * @param context 上下文
     * @param title 分享标题
     * @param text 分享文本
     */
    public static void shareWithSystemChooser(Context context, String title, String text) {
        try {
            // There is no setPackage and no install check here: the chooser lists every app that
            // accepts text/plain, and if startActivity fails the catch shows the toast.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(SHARE_TYPE_TEXT);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(shareIntent, "分享到"));
        } catch (Exception e) {
            Toast.makeText(context, "分享失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享游戏链接
     *
     * @param context 上下文
     * @param gameName 游戏名称
     * @param gameId 游戏ID
     * @param description 游戏描述
     */
    public static void shareGameLink(Context context, String gameName, String gameId, String description) {
        // gameId is concatenated as given, so any URL encoding has to be done by the caller;
        // gameId "42" ends the link with gameid=42.
        String gameUrl = "https://play.example/FxGame.php?gameid=" + gameId;
        // The text has three lines, each ending in a newline: the quoted name, the description,
        // then the prompt followed by the link; a null name or description prints as "null".
        String shareText = "快来玩《" + gameName + "》\n" +
                          description + "\n" +
                          "点击链接立即体验：" + gameUrl + "\n";

        shareWithSystemChooser(context, "分享游戏", shareText);
    }

    /**
     * 分享游戏到微信朋友圈
     *
     * @param context 上下文
     * @param gameName 游戏名称
     * @param gameId 游戏ID
     */
    public static void shareGameToMoments(Context context, String gameName, String gameId) {
        String gameUrl = "bradanex://game/" + gameId;
        String shareText = "🎮 推荐一款超好玩的游戏《" + gameName + "》！\n\n" +
                          "✨ 游戏特色：精彩刺激，趣味无穷\n" +
                          "🔗 点击链接立即体验：" + gameUrl + "\n\n" +
                          "#H5游戏 #游戏推荐 #休闲娱乐";

        // Goes through shareToWeChatMoments, so the install check, the direct launch attempt, the
        // chooser fallback and its toasts all apply.
        shareToWeChatMoments(context, shareText);
    }

    /**
     * 检查应用是否已安装
     *
     * @param context 上下文
     * @param packageName 应用包名
     * @return 是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flag 0 asks for the minimum package info; only whether the call succeeds matters,
            // because NameNotFoundException is the sign that the package is absent.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught; other runtime exceptions reach the caller, and
            // in the share methods they land in their outer catch.
            return false;
        }
    }

    /**
     * 获取已安装的分享应用列表
     *
     * @param context 上下文
     * @return 已安装的分享应用列表
     */
    public static List<SocialApp> getInstalledSocialApps(Context context) {
        // The thirteen checks run one by one in this fixed order, so the list keeps this order;
        // each one is a separate package manager query, and an empty list means none of the
        // checked packages is installed.
        List<SocialApp> installedApps = new ArrayList<>();

        // 检查各个社交应用是否已安装
        if (isAppInstalled(context, PACKAGE_WECHAT)) {
            installedApps.add(new SocialApp("微信", PACKAGE_WECHAT));
        }
        if (isAppInstalled(context, PACKAGE_QQ)) {
            installedApps.add(new SocialApp("QQ", PACKAGE_QQ));
        }
        if (isAppInstalled(context, PACKAGE_SINA_WEIBO)) {
            installedApps.add(new SocialApp("新浪微博", PACKAGE_SINA_WEIBO));
        }
        if (isAppInstalled(context, PACKAGE_QZONE)) {
            installedApps.add(new SocialApp("QQ空间", PACKAGE_QZONE));
        }
        if (isAppInstalled(context, PACKAGE_DOUBAN)) {
            installedApps.add(new SocialApp("豆瓣", PACKAGE_DOUBAN));
        }
        if (isAppInstalled(context, PACKAGE_FACEBOOK)) {
            installedApps.add(new SocialApp("Facebook", PACKAGE_FACEBOOK));
        }
        if (isAppInstalled(context, PACKAGE_TWITTER)) {
            installedApps.add(new SocialApp("Twitter", PACKAGE_TWITTER));
        }
        if (isAppInstalled(context, PACKAGE_WHATSAPP)) {
            installedApps.add(new SocialApp("WhatsApp", PACKAGE_WHATSAPP));
        }
        if (isAppInstalled(context, PACKAGE_TELEGRAM)) {
            installedApps.add(new SocialApp("Telegram", PACKAGE_TELEGRAM));
        }
        if (isAppInstalled(context, PACKAGE_LINE)) {
            installedApps.add(new SocialApp("LINE", PACKAGE_LINE));
        }
        if (isAppInstalled(context, PACKAGE_INSTAGRAM)) {
            installedApps.add(new SocialApp("Instagram", PACKAGE_INSTAGRAM));
        }
        if (isAppInstalled(context, PACKAGE_TIKTOK)) {
            installedApps.add(new SocialApp("抖音", PACKAGE_TIKTOK));
        }
        if (isAppInstalled(context, PACKAGE_REDDIT)) {
            installedApps.add(new SocialApp("Reddit", PACKAGE_REDDIT));
        }

        return installedApps;
    }

    /**
     * 分享到指定社交应用
     *
     * @param context 上下文
     * @param packageName 应用包名
     * @param title 标题
     * @param content 内容
     */
    public static void shareToSocialApp(Context context, String packageName, String title, String content) {
        // content is passed in the url slot, so the shared text is title, a newline, then content,
        // and the title also goes into EXTRA_SUBJECT.
        shareLinkToApp(context, packageName, title, content);
    }

    /**
     * 分享应用信息类
     */
    public static class SocialApp {
        /**
         * A display name paired with the package to pass back to shareToSocialApp or
         * shareTextToApp; both fields are set once in the constructor and have no setters.
         */
        private String name;
        private String packageName;

        public SocialApp(String name, String packageName) {
            this.name = name;
            this.packageName = packageName;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
