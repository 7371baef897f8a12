package com.bradanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradanex.activity.main;
import com.bradanex.util.FileManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;

import java.time.Duration;

import h5hub.ApiServer;

/**
 * Start, the recommended tab, the category tab.
 */
public class MainTest extends AppTest {
    private static final int[] HOME_LISTS = {R.id.newgame, R.id.hotgame, R.id.likegame, R.id.tjgamelist, R.id.newhotgamelist};

    static int count(main activity, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void startShowsHomeWritesSettingsAndOpensLoginSheet() {
        main activity = start();
        assertEquals("© " + activity.getString(R.string.app_name) + " ver:1.01", text(activity, R.id.bqtext));
        assertTrue(new FileManager(activity).readTextFile("set.json").contains("\"cache\":\"true\""));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(activity.findViewById(R.id.bottomsheetlogin)).getState());
        assertEquals("登陆 / 注册", text(activity, R.id.usernametext));
    }

    @Test
    public void recommendedTabFillsEveryListRanksFirst() {
        main activity = start();
        waitFor(() -> {
            for (int id : HOME_LISTS) {
                if (count(activity, id) == 0) return false;
            }
            return true;
        });
        // The catalogue's most played game heads the hot list, with its count.
        RecyclerView hotgame = activity.findViewById(R.id.hotgame);
        waitFor(() -> hotgame.findViewHolderForAdapterPosition(0) != null);
        View first = hotgame.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2048方块", ((TextView) first.findViewById(R.id.game_name)).getText().toString());
        assertEquals("2300", ((TextView) first.findViewById(R.id.game_num)).getText().toString());
    }

    @Test
    public void failedLoadIsRetriedAfterOneAndAHalfSeconds() throws Exception {
        ApiServer.stop();
        main activity;
        try {
            activity = start();
            long until = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            ApiServer.start();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) activity.findViewById(R.id.newgame)).getAdapter());
        waitFor(() -> count(activity, R.id.newgame) > 0 && count(activity, R.id.tjgamelist) > 0
                && count(activity, R.id.newhotgamelist) > 0 && count(activity, R.id.likegame) > 0);
    }

    @Test
    public void categoryTabLoadsTheTappedCategoryByPages() {
        main activity = start();
        ((BottomNavigationView) activity.findViewById(R.id.mainbottomview)).setSelectedItemId(R.id.fenlei);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sortlayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tuijianlayout).getVisibility());
        RecyclerView sortlist = activity.findViewById(R.id.sortlist);
        // The first category (7 games) is loaded by itself; tap the second (3 games), then the first again.
        waitFor(() -> count(activity, R.id.sortlist) == 3 && count(activity, R.id.sortgamelist) == 5
                && sortlist.findViewHolderForAdapterPosition(1) != null);
        sortlist.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("2", main.SortID);
        waitFor(() -> count(activity, R.id.sortgamelist) == 3 && main.gamelistsmart.getState() == RefreshState.None);
        TextView marked = (TextView) sortlist.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(activity.getColor(R.color.zhuse), marked.getCurrentTextColor());

        sortlist.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> count(activity, R.id.sortgamelist) == 5 && main.gamelistsmart.getState() == RefreshState.None);
        main.gamelistsmart.autoLoadMore();
        waitFor(() -> count(activity, R.id.sortgamelist) == 7 && main.gamelistsmart.getState() == RefreshState.None);
        // Past the last page: nothing is added and loading ends.
        main.gamelistsmart.autoLoadMore();
        waitFor(() -> main.loadgamepage == 3 && main.gamelistsmart.getState() == RefreshState.None);
        assertEquals(7, count(activity, R.id.sortgamelist));
        // Pull down: page 1 again.
        main.gamelistsmart.autoRefresh();
        waitFor(() -> count(activity, R.id.sortgamelist) == 5 && main.loadgamepage == 1);
    }
}
