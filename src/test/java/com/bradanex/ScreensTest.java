package com.bradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradanex.activity.like;
import com.bradanex.activity.loadgame;
import com.bradanex.activity.main;
import com.bradanex.activity.search;
import com.bradanex.activity.set;
import com.bradanex.util.FileManager;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import h5hub.ApiServer;

/**
 * Favourites, search, settings.
 */
public class ScreensTest extends AppTest {

    /**
     * Waits for the list's games, checks their names and plays the first.
     */
    static void playFirst(RecyclerView list, String... names) {
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(names.length - 1) != null);
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.game_name)).getText().toString());
        }
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void favouritesListTheUsersCollectedGames() throws Exception {
        String user = newName();
        main home = startLoggedIn(user);
        api("type=user_collect&username=" + user + "&password=pw&mode=add&gameid=9");
        home.findViewById(R.id.start_like).performClick();
        like likes = next(home, like.class);
        playFirst(likes.findViewById(R.id.likelist), "太空射击");
        assertEquals("9", next(likes, loadgame.class).getIntent().getStringExtra("gameid"));
    }

    @Test
    public void favouritesWithoutLoginShowTheServersRefusal() {
        main home = start();
        home.findViewById(R.id.start_like).performClick();
        next(home, like.class);
        assertEquals("用户名或密码错误", dialogMessage());
    }

    @Test
    public void searchFindsGamesByNameAndWarnsOnAnEmptyWord() throws Exception {
        main home = start();
        home.findViewById(R.id.start_search).performClick();
        search finder = next(home, search.class);
        finder.findViewById(R.id.setsearch).performClick();
        assertEquals("请检查输入是否有误 ~喵~！", ShadowToast.getTextOfLatestToast());

        type(finder, R.id.edit_search, "消");
        finder.findViewById(R.id.setsearch).performClick();
        playFirst(finder.findViewById(R.id.searchlist), "开心消消乐园", "方块消除");
        assertEquals("1", next(finder, loadgame.class).getIntent().getStringExtra("gameid"));

        ApiServer.stop();
        try {
            finder.findViewById(R.id.setsearch).performClick();
            waitFor(() -> "搜索出错 -> 服务器或网络无响应！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiServer.start();
        }
    }

    @Test
    public void settingsShowSetJsonAndMainReadsTheChangeBack() {
        ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
        controller.get().findViewById(R.id.start_set).performClick();
        set settings = next(controller.get(), set.class);
        SwitchMaterial hp = settings.findViewById(R.id.set_hp);
        assertFalse(hp.isChecked());
        assertTrue(((SwitchMaterial) settings.findViewById(R.id.set_cache)).isChecked());
        assertFalse(((SwitchMaterial) settings.findViewById(R.id.set_gxn)).isChecked());

        hp.performClick();
        assertEquals("{\"hp\":\"true\",\"cache\":\"true\",\"gxn\":\"false\"}", new FileManager(settings).readTextFile("set.json"));
        assertFalse(main.appset_hp);
        controller.pause().stop().restart();
        assertTrue(main.appset_hp);
    }
}
