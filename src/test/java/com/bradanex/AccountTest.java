/*
 * Robolectric tests of main's account features, run against the h5hub.ApiServer stub. They cover
 * registering and logging in, the saved login in user/login.text, choosing an avatar, the card
 * key, earning plays with YLAdSdk's test reward, and the disclaimer. The helpers start,
 * startLoggedIn, type, text, waitFor, api, addPlays and dialogMessage come from AppTest. Requests
 * finish asynchronously, so results after a click are polled with waitFor. Each test that stops
 * the server restarts it in finally, so later tests can still reach it. Fresh names from newName
 * keep accounts from colliding.
 */
package com.bradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanex.activity.main;
import com.bradanex.util.FileManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.yinli.sspad.sdk.YLAdSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import h5hub.ApiServer;

/**
 * Register, log in, stay logged in, avatar, card key, plays for an ad, disclaimer.
 */
public class AccountTest extends AppTest {

    /**
     * Returns the state of the BottomSheetBehavior on the view with that id, such as
     * STATE_EXPANDED or STATE_HIDDEN.
     */
    static int sheetState(main activity, int id) {
        return BottomSheetBehavior.from(activity.findViewById(id)).getState();
    }

    @Test
    public void registerLogsInAndShowsTheServersRefusal() {
        String user = newName();
        main activity = startLoggedIn(user);
        assertTrue(ShadowToast.showedToast("注册成功！正在登陆..."));
        assertEquals("剩余游玩:0次", text(activity, R.id.playnumtext));

        activity.findViewById(R.id.loginlister).performClick();
        waitFor(() -> "注册出错 -> 用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        // Emptying only the password isolates the empty-field reply from the duplicate-name one.
        type(activity, R.id.edit_pass, "");
        activity.findViewById(R.id.loginlister).performClick();
        waitFor(() -> "注册出错 -> 用户名或密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logInClosesTheSheetAndSavesTheLogin() throws Exception {
        String user = newName();
        // The account is made straight through the API, so the app only has to log in.
        api("type=user_reg&username=" + user + "&password=pw");
        main activity = start();
        type(activity, R.id.edit_user, user);
        type(activity, R.id.edit_pass, "wrong");
        activity.findViewById(R.id.loginlister).performClick();
        waitFor(() -> "登陆出错 -> 用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> sheetState(activity, R.id.bottomsheetlogin) == BottomSheetBehavior.STATE_EXPANDED);

        type(activity, R.id.edit_pass, "pw");
        activity.findViewById(R.id.loginlister).performClick();
        waitFor(() -> text(activity, R.id.usernametext).equals(user));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState(activity, R.id.bottomsheetlogin));
        assertEquals("剩余游玩:0次", text(activity, R.id.playnumtext));
        // The file holds JSON with a user key, then a pass key, holding the password as typed.
        assertEquals("{\"user\":\"" + user + "\",\"pass\":\"pw\"}", new FileManager(activity).readTextFile("user/login.text"));
    }

    @Test
    public void nameAndPasswordWithDelimitersRegisterAndLogIn() {
        String user = newName() + "&x=1 #";
        main activity = startLoggedIn(user, "p&w=%");
        RecyclerView avatars = activity.findViewById(R.id.avatarlist);
        waitFor(() -> avatars.getAdapter() != null && avatars.getAdapter().getItemCount() == 4);
    }

    @Test
    public void logInWithoutServerToasts() throws Exception {
        main activity = start();
        // The server is stopped after start, so only the tapped login meets the dead server.
        ApiServer.stop();
        try {
            type(activity, R.id.edit_user, "nobody");
            type(activity, R.id.edit_pass, "pw");
            activity.findViewById(R.id.loginlister).performClick();
            // startsWith allows for anything the app appends after the no-response text.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登陆出错 -> 服务器或网络无响应！"));
        } finally {
            ApiServer.start();
        }
    }

    @Test
    public void savedLoginIsUsedSilentlyAndForgottenWhenRefused() throws Exception {
        String user = newName();
        startLoggedIn(user);
        main again = start();
        waitFor(() -> text(again, R.id.usernametext).equals(user));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState(again, R.id.bottomsheetlogin));
        // The third tab logs in again: it shows plays added meanwhile.
        addPlays(user);
        ((BottomNavigationView) again.findViewById(R.id.mainbottomview)).setSelectedItemId(R.id.my);
        assertEquals(View.VISIBLE, again.findViewById(R.id.mylayout).getVisibility());
        // The count is polled because the refresh arrives by request; addPlays raised it from 0 to
        // 3.
        waitFor(() -> text(again, R.id.playnumtext).equals("剩余游玩:3次"));

        FileManager files = new FileManager(again);
        ApiServer.stop();
        try {
            main offline = start();
            // An unreachable server is not treated as a refusal: the sheet opens, yet the saved
            // file is kept.
            waitFor(() -> sheetState(offline, R.id.bottomsheetlogin) == BottomSheetBehavior.STATE_EXPANDED);
            assertTrue(files.exists("user/login.text"));
        } finally {
            ApiServer.start();
        }
        // The saved password now differs from the account's, so the server refuses it. The app
        // then deletes the file and shows the login prompt text.
        files.writeTextFile("user/login.text", "{\"user\":\"" + user + "\",\"pass\":\"changed\"}");
        main refused = start();
        waitFor(() -> !files.exists("user/login.text"));
        assertEquals("登陆 / 注册", text(refused, R.id.usernametext));
        waitFor(() -> sheetState(refused, R.id.bottomsheetlogin) == BottomSheetBehavior.STATE_EXPANDED);
    }

    @Test
    public void avatarTapSetsItOnTheServer() throws Exception {
        String user = newName();
        main activity = startLoggedIn(user);
        activity.findViewById(R.id.usericon).performClick();
        waitFor(() -> sheetState(activity, R.id.bottomsheetavatar) == BottomSheetBehavior.STATE_EXPANDED);
        RecyclerView avatarlist = activity.findViewById(R.id.avatarlist);
        // The test waits until the cell is laid out, because the list fills only after its request
        // returns.
        waitFor(() -> avatarlist.findViewHolderForAdapterPosition(2) != null);
        assertEquals(4, avatarlist.getAdapter().getItemCount());
        avatarlist.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("https://h5hub.example/icon.png?avatar=3",
                api("type=user_login&username=" + user + "&password=pw").getJSONObject("data").getString("avatar"));
    }

    @Test
    public void cardKeyWarnsWhenEmptyShowsTheRefusalAndLinksToTheShop() {
        main activity = start();
        activity.findViewById(R.id.showkey).performClick();
        waitFor(() -> sheetState(activity, R.id.bottomsheetkey) == BottomSheetBehavior.STATE_EXPANDED);
        activity.findViewById(R.id.setkeycode).performClick();
        assertEquals("请检查输入是否有误 ~喵~！", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.edit_key, "KEY-1234");
        activity.findViewById(R.id.setkeycode).performClick();
        assertEquals("卡密无效或已被使用", dialogMessage());

        View opengetkeyurl = activity.findViewById(R.id.opengetkeyurl);
        // The shop link gets its listener later, so the test waits for it before clicking.
        waitFor(opengetkeyurl::hasOnClickListeners);
        opengetkeyurl.performClick();
        // Robolectric records the started intent instead of launching it, so its action and url
        // can be checked.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://h5hub.example/buy", browser.getDataString());
    }

    @Test
    public void adErrorOffersToAskAgain() {
        main activity = start();
        activity.findViewById(R.id.addgamecs).performClick();
        assertTrue(dialogMessage().startsWith("广告加载失败，原因："));
        Dialog first = ShadowDialog.getLatestDialog();
        ((AlertDialog) first).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the posted work, so the second dialog exists before the
        // comparison.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(dialogMessage().startsWith("广告加载失败，原因："));
    }

    @Test
    public void unfinishedAdAddsNothing() throws Exception {
        String user = newName();
        main activity = startLoggedIn(user);
        YLAdSdk.setTestReward(false);
        activity.findViewById(R.id.addgamecs).performClick();
        assertEquals("未观看成功哦/(ㄒoㄒ)/~~，是否重新观看？", dialogMessage());
        assertEquals(0, api("type=user_login&username=" + user + "&password=pw").getJSONObject("data").getInt("play_num"));
    }

    @Test
    public void finishedAdAddsPlaysThroughTheEncryptedRequest() {
        main activity = startLoggedIn(newName());
        YLAdSdk.setTestReward(true);
        activity.findViewById(R.id.addgamecs).performClick();
        assertEquals("增加成功，当前剩余3次", dialogMessage());
        waitFor(() -> text(activity, R.id.playnumtext).equals("剩余游玩:3次"));
    }

    @Test
    public void disclaimerAgreeClosesItAndRefuseClosesTheApp() throws Exception {
        main activity = start();
        activity.findViewById(R.id.showmzsm).performClick();
        assertTrue(dialogMessage().startsWith("本平台所有游戏均来自网络"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.showmzsm).performClick();
        // The test waits for a dialog other than the first, which stays the latest until the new
        // one is built.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        ApiServer.stop();
        try {
            main offline = start();
            offline.findViewById(R.id.showmzsm).performClick();
            waitFor(() -> "免责声明获取失败！请重新点击...".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiServer.start();
        }
    }
}
