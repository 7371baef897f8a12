package com.bradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanex.activity.loadgame;
import com.bradanex.activity.main;
import com.bradanex.util.FileManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import h5hub.ApiServer;

/**
 * Play a game (from the lists and the deep links), collect and share.
 */
public class GameTest extends AppTest {

    static loadgame tapFirst(main home, int list) {
        RecyclerView recyclerView = home.findViewById(list);
        waitFor(() -> recyclerView.findViewHolderForAdapterPosition(0) != null);
        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        return next(home, loadgame.class);
    }

    @Test
    public void aTapInEachKindOfListPlaysThatGame() throws Exception {
        String user = newName();
        main home = startLoggedIn(user);
        addPlays(user);
        String[] urls = {"https://h5hub.example/game/12", "https://h5hub.example/game/3", "https://h5hub.example/game/1"};
        int[] lists = {R.id.newgame, R.id.hotgame, R.id.tjgamelist};
        for (int i = 0; i < lists.length; i++) {
            WebView gameweb = tapFirst(home, lists[i]).findViewById(R.id.gameweb);
            String url = urls[i];
            waitFor(() -> url.equals(shadowOf(gameweb).getLastLoadedUrl()));
        }
        ((BottomNavigationView) home.findViewById(R.id.mainbottomview)).setSelectedItemId(R.id.my);
        waitFor(() -> text(home, R.id.playnumtext).equals("剩余游玩:0次"));
    }

    @Test
    public void deepLinksOpenTheGameScreen() {
        for (String link : new String[]{"bradanex://game/7", "bradanex://open/game/7"}) {
            main home = Robolectric.buildActivity(main.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
            assertEquals("7", next(home, loadgame.class).getIntent().getStringExtra("gameid"));
        }
        main bare = Robolectric.buildActivity(main.class, new Intent(Intent.ACTION_VIEW, Uri.parse("bradanex://open/game"))).setup().get();
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    @Test
    public void withNoPlaysLeftOnlyTheServersMessageShows() {
        main home = startLoggedIn(newName());
        loadgame game = tapFirst(home, R.id.newgame);
        assertEquals("游玩次数不足，请观看广告获取次数", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(game::isFinishing);
        assertNull(shadowOf((WebView) game.findViewById(R.id.gameweb)).getLastLoadedUrl());
    }

    @Test
    public void withoutServerTheFailureShows() throws Exception {
        main home = start();
        ApiServer.stop();
        try {
            loadgame.open(home, "1");
            next(home, loadgame.class);
            assertTrue(dialogMessage().startsWith("游戏加载失败！服务器或网络无响应"));
        } finally {
            ApiServer.start();
        }
    }

    @Test
    public void savedSettingsApplyToTheGameScreen() {
        new FileManager(start()).writeTextFile("set.json", "{\"hp\":\"true\",\"cache\":\"false\",\"gxn\":\"true\"}");
        main home = start();
        loadgame.open(home, "1");
        loadgame game = next(home, loadgame.class);
        WebView gameweb = game.findViewById(R.id.gameweb);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        assertEquals(WebSettings.LOAD_NO_CACHE, gameweb.getSettings().getCacheMode());
        assertEquals(View.LAYER_TYPE_HARDWARE, gameweb.getLayerType());
        assertTrue(gameweb.getSettings().getJavaScriptEnabled() && gameweb.getSettings().getDomStorageEnabled());
    }

    @Test
    public void collectAddsToFavouritesAndShareSendsTheGamesLink() throws Exception {
        String user = newName();
        main home = startLoggedIn(user);
        addPlays(user);
        loadgame.open(home, "5");
        loadgame game = next(home, loadgame.class);
        View collectgame = game.findViewById(R.id.collectgame);
        waitFor(collectgame::hasOnClickListeners);
        collectgame.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(api("type=user_collect&username=" + user + "&password=pw&mode=list").toString().contains("\"id\":\"5\""));

        game.findViewById(R.id.sharegame).performClick();
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("快来玩《拼图小屋》\n把打乱的碎片拼回完整的图画。\n点击链接立即体验：https://play.example/FxGame.php?gameid=5\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
