/*
 * Main screen of a game hub. It shows recommended, ranked, new and per-category game lists fetched
 * over HTTP, and handles login and registration in a bottom sheet, card-key redemption, reward-ad
 * play credits, avatar choice and deep links to a single game. onCreate caches the views and then
 * starts many independent fetches. Each fetch posts a Runnable on the main-looper handler, which
 * enqueues an OkHttp call; the callback parses the JSON and hops back to the UI thread to install
 * an adapter. Several list fetches retry every 1500 ms on network failure. Login state lives in
 * the static User and Pass fields and in the "user/login.text" JSON file.
 */
package com.bradanex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.bradanex.R;
import com.bradanex.adapter.avataradapter;
import com.bradanex.adapter.hot_game_adapter;
import com.bradanex.adapter.item_game_adapter;
import com.bradanex.adapter.new_game_adapter;
import com.bradanex.adapter.sort_adapter;
import com.bradanex.list.item_sort;
import com.bradanex.list.list_avatar;
import com.bradanex.list.list_hot_game;
import com.bradanex.list.list_new_game;
import com.bradanex.util.AESUtils;
import com.bradanex.util.BrowserUtils;
import com.bradanex.util.FileManager;
import com.bradanex.util.KeyboardUtils;
import com.bradanex.util.utw;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yinli.sspad.sdk.YLAdSdk;
import com.yinli.sspad.sdk.bean.AdInfo;
import com.yinli.sspad.sdk.listener.YLRewardAdAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class main extends AppCompatActivity {

    /**
     * Main-looper handler created in onCreate. Every network method posts through it, so request
     * building runs on the UI thread and may read views; it stays null until the first onCreate.
     */
    public static Handler handler;
    /**
     * One client shared by all requests here; each onCreate replaces it.
     */
    public static OkHttpClient client;
    /**
     * Password of the active account. login sets it only after the server accepts the pair, and
     * ShowLoginview sets it early from the saved file; card-key, reward and avatar requests read
     * it.
     */
    public static String Pass;
    /**
     * Username of the active account, kept in step with Pass by login and ShowLoginview.
     */
    public static String User;
    /**
     * Category id used by loadgame. initSortList fills it with the first category id only while it
     * is null, so a category chosen later is not overwritten.
     */
    public static String SortID;
    public static int sortcheck = 0;
    /**
     * Page number for the category game list: 1 after a refresh, incremented by load-more, and
     * stepped back when a load-more request fails.
     */
    public static int loadgamepage = 1;
    /**
     * Flags read from set.json by initAppset; all stay false until a read of the file succeeds.
     */
    public static boolean appset_gxn;
    private boolean adcode;
    private FileManager fileManager;
    private TextInputEditText edit_user;
    private TextInputEditText edit_pass;
    private MaterialButton setlogin;
    private MaterialButton setreg;
    private MaterialButton loginlister;
    /**
     * Chooses what the submit button does: true logs in, false registers. The two tab buttons in
     * setloginview toggle it.
     */
    private boolean loginMod = true;
    private TextView usernametext;
    public static boolean appset_hp;
    public static boolean appset_cache;
    private RecyclerView avatarlist;
    private LinearProgressIndicator main_progress;
    /**
     * Bottom sheets for card keys, login and avatars. onCreate hides all three with zero peek
     * height, so each appears only when code expands it.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetBehaviorkey;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    /**
     * Static so loadgame, which is static, can reach the category and game list views cached by
     * setviewID.
     */
    public static RecyclerView sortlist;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavioravatar;
    private BottomNavigationView mainbottomview;
    public static RecyclerView sortgamelist;
    public static SmartRefreshLayout gamelistsmart;
    /**
     * Scratch credentials filled by login before each request; they are copied into User and Pass
     * only after success.
     */
    private String username, password;
    /**
     * Reward-ad placement id passed to YLAdSdk.loadRewardAd.
     */
    private final String AD_JL = "1224";

    /**
     * Setup order matters. The handler and client must exist before any init method posts a
     * request, and setviewID must fill the view fields before initclick, setloginview and
     * ShowLoginview touch them. The list fetches that follow run independently, and they can
     * finish in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getColor(R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.main);

        // A deep link starts the game screen at once, and this activity still finishes its own
        // setup underneath.
        handleDeepLink(getIntent());

        // Zero peek height plus hideable lets the sheet sit fully hidden; it opens only through
        // the showkey button.
        bottomSheetBehaviorkey = BottomSheetBehavior.from(findViewById(R.id.bottomsheetkey));
        bottomSheetBehaviorkey.setPeekHeight(0);
        bottomSheetBehaviorkey.setHideable(true);
        bottomSheetBehaviorkey.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Opened only by tapping the user icon in initclick.
        bottomSheetBehavioravatar = BottomSheetBehavior.from(findViewById(R.id.bottomsheetavatar));
        bottomSheetBehavioravatar.setPeekHeight(0);
        bottomSheetBehavioravatar.setHideable(true);
        bottomSheetBehavioravatar.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Opened by ShowLoginview when no credentials are saved and by login whenever a login
        // fails.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomsheetlogin));
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        fileManager = new FileManager(this);

        // Must come before every init call below, since they all post through this handler.
        handler = new Handler(Looper.getMainLooper());

        client = new OkHttpClient();

        // A malformed set.json throws here and is ignored, leaving the flags at their previous
        // values.
        try {
            initAppset(this);
        } catch (JSONException e) {
        }

        setviewID(this);

        initclick(this);

        setloginview(this);

        // Either expands the login sheet or starts a silent login from the saved file, so
        // setloginview must already have wired the sheet.
        ShowLoginview(this);

        initBottomView(this);

        initNewGame(this);

        initHotorlikeGames(this);

        initTjGames(this);

        initNewHotgames(this);

        initSortList(this);

        setaddgamecs(this, this);

        setcardkey(this);

    }

    /**
     * Loads the newest popular games into a two-column grid. On network failure it schedules
     * itself again after 1500 ms and keeps doing so while requests fail; an empty data array
     * leaves the grid unchanged, and a JSON error is ignored.
     */
    private void initNewHotgames(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .get()
                        .url("https://h5hub.example/api.php?type=new_hot_game")
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // Calling the method again re-posts through the handler, so each retry
                        // builds a fresh request.
                        runOnUiThread(() -> handler.postDelayed(() -> initNewHotgames(context), 1500));
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            assert response.body() != null;
                            JSONObject json = new JSONObject(response.body().string());
                            // The six fields map in order to name, icon, id, play url, description
                            // and play count.
                            JSONArray jsonArray = json.optJSONArray("data");
                            List<list_hot_game> games = new ArrayList<>();
                            assert jsonArray != null;
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject gamelist = jsonArray.optJSONObject(i);
                                    games.add(new list_hot_game(
                                            gamelist.optString("game_name"),
                                            gamelist.optString("game_icon"),
                                            gamelist.optString("id"),
                                            gamelist.optString("game_url"),
                                            gamelist.optString("game_desc"),
                                            gamelist.optString("play_num")
                                    ));
                                }
                                // The list is built on the OkHttp thread, but RecyclerView must be
                                // changed on the UI thread.
                                runOnUiThread(() -> {
                                    RecyclerView newhotgamelist = findViewById(R.id.newhotgamelist);
                                    item_game_adapter gameAdapter = new item_game_adapter(games, context);
                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                                    newhotgamelist.setLayoutManager(gridLayoutManager);
                                    newhotgamelist.setAdapter(gameAdapter);
                                });
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as initNewHotgames for the recommended list shown in tjgamelist: two-column grid,
     * retry every 1500 ms on failure, and nothing shown for an empty array.
     */
    private void initTjGames(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .get()
                        .url("https://h5hub.example/api.php?type=game_tj&mode=get")
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        runOnUiThread(() -> handler.postDelayed(() -> initTjGames(context), 1500));
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            assert response.body() != null;
                            JSONObject json = new JSONObject(response.body().string());
                            JSONArray jsonArray = json.optJSONArray("data");
                            List<list_hot_game> games = new ArrayList<>();
                            assert jsonArray != null;
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject gamelist = jsonArray.optJSONObject(i);
                                    games.add(new list_hot_game(
                                            gamelist.optString("game_name"),
                                            gamelist.optString("game_icon"),
                                            gamelist.optString("id"),
                                            gamelist.optString("game_url"),
                                            gamelist.optString("game_desc"),
                                            gamelist.optString("play_num")
                                    ));
                                }
                                runOnUiThread(() -> {
                                    RecyclerView tjgamelist = findViewById(R.id.tjgamelist);
                                    item_game_adapter gameAdapter = new item_game_adapter(games, context);
                                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                                    tjgamelist.setLayoutManager(gridLayoutManager);
                                    tjgamelist.setAdapter(gameAdapter);
                                });
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the disclaimer text and shows it in a two-button dialog. A network failure only
     * shows a toast asking the user to tap again, and nothing retries on its own.
     */
    private void Showmzsm(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .get()
                        .url("https://h5hub.example/api.php?type=system_setting&mode=disclaimer")
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // 使用 runOnUiThread 确保在主线程显示 Toast
                        runOnUiThread(() -> Toast.makeText(context, "免责声明获取失败！请重新点击...", Toast.LENGTH_SHORT).show());
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            assert response.body() != null;
                            JSONObject jsonData = new JSONObject(response.body().string());
                            // optString on a nested object returns its JSON text, so parsing it
                            // again works whether data comes as an object or as an encoded string.
                            JSONObject json = new JSONObject(jsonData.optString("data"));
                            // 使用 runOnUiThread 确保在主线程显示对话框
                            runOnUiThread(() -> utw.Show(context, "免责声明", json.optString("content"), "同意", "拒绝", new utw.OnClickListenerB() {
                                // The agree button only closes the dialog.
                                @Override
                                public void bta() {
                                    
                                }

                                @Override
                                public void btb() {
                                    // The decline button closes this activity.
                                    finish();
                                }
                            }));
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        });
    }

    /**
     * Wires the card-key sheet. The showkey button opens it, and the submit button sends the typed
     * key with the current User and then re-logs in to refresh the remaining play count. A
     * separate request fetches the purchase link once; the link text does nothing until that
     * request succeeds.
     */
    private void setcardkey(Context context) {
        findViewById(R.id.showkey).setOnClickListener(v -> {
            bottomSheetBehaviorkey.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        MaterialButton setkeycode = findViewById(R.id.setkeycode);
        TextInputEditText edit_key = findViewById(R.id.edit_key);
        TextView opengetkeyurl = findViewById(R.id.opengetkeyurl);
        setkeycode.setOnClickListener(view -> {
            final String key = edit_key.getText().toString();
            // Empty input stops here with a toast, and no request is made.
            if (key.isEmpty() || key == null) {
                Toast.makeText(context, "请检查输入是否有误 ~喵~！", Toast.LENGTH_SHORT).show();
            } else {
                // The keyboard is hidden and progress shown before the request, so the sheet is
                // not covered while waiting.
                KeyboardUtils.hideKeyboard(context);
                main_progress.setVisibility(View.VISIBLE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        log("Key User => " + User);
                        Request request = new Request.Builder()
                                .get()
                                .url("https://h5hub.example/api.php?type=card_api&mode=use&username=" + Uri.encode(User) + "&card_key=" + key)
                                .build();
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                // 使用 runOnUiThread 确保在主线程操作 UI
                                runOnUiThread(() -> {
                                    main_progress.setVisibility(View.GONE);
                                    utw.Show(context, "/(ㄒoㄒ)/~~", "使用失败！服务器或网络无响应，错误码 => " + e.getMessage(), "好的", new utw.OnClickListenerA() {
                                        @Override
                                        public void bta() {
                                            
                                        }
                                    });
                                });
                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                // Progress is hidden before parsing, so it also clears when the
                                // body is not JSON.
                                runOnUiThread(() -> main_progress.setVisibility(View.GONE));
                                try {
                                    assert response.body() != null;
                                    JSONObject json = new JSONObject(response.body().string());
                                    // 使用 runOnUiThread 确保在主线程操作 UI
                                    runOnUiThread(() -> {
                                        // The input is cleared whatever the server message says,
                                        // since success and failure share this path.
                                        edit_key.setText("");
                                        utw.Show(context, "温馨提示~", json.optString("msg"), "好的", new utw.OnClickListenerA() {
                                            @Override
                                            public void bta() {

                                            }
                                        });
                                        // A silent login from the saved file re-reads the account,
                                        // so the play-count text picks up the redeemed credit.
                                        login(context,true);
                                    });
                                } catch (JSONException e) {
                                }
                            }
                        });
                    }
                });
            }
        });
        // Runs once at setup. The click handler for the purchase link is attached only inside the
        // success path, so after a failure or a bad body the link stays inert.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .get()
                        .url("https://h5hub.example/api.php?type=card_api&mode=get_buy_url")
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            assert response.body() != null;
                            JSONObject jsonData = new JSONObject(response.body().string());
                            JSONObject json = new JSONObject(jsonData.optString("data"));
                            runOnUiThread(() -> {
                                opengetkeyurl.setOnClickListener(v -> {
                                    BrowserUtils.openUrlInBrowser(context, json.optString("buy_url"));
                                });
                            });
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    }
                });
            }
        });
    }

    /**
     * Reward-ad flow for extra plays. A click loads a reward ad; closing it hides progress. A
     * completed view posts the encrypted credentials to add play credits and then refreshes the
     * account. A load error or an incomplete view offers a retry dialog, whose first button
     * re-clicks this same button and so restarts the whole flow.
     */
    private void setaddgamecs(Activity activity, Context context) {
        MaterialButton setaddcode = findViewById(R.id.addgamecs);
        setaddcode.setOnClickListener(v -> {
            Toast.makeText(context, "正在请求广告中,请稍等...", Toast.LENGTH_SHORT).show();
            main_progress.setVisibility(View.VISIBLE);
            YLAdSdk.loadRewardAd(activity, AD_JL, new YLRewardAdAdapter() {

                @Override
                public void onAdClose(AdInfo adInfo) {
                    super.onAdClose(adInfo);
                    runOnUiThread(() -> {
                        main_progress.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onError(int code, String errorMsg) {
                    super.onError(code, errorMsg);
                    runOnUiThread(() -> {
                        main_progress.setVisibility(View.GONE);
                        utw.Show(context, "温馨提示", "广告加载失败，原因：" + errorMsg, "重新观看", "取消", new utw.OnClickListenerB() {
                            @Override
                            public void bta() {
                                // performClick re-enters the listener above, so a retry shows the
                                // toast and progress again and requests a new ad.
                                findViewById(R.id.addgamecs).performClick();
                            }

                            @Override
                            public void btb() {

                            }
                        });
                    });
                }

                @Override
                public void onReward(AdInfo adInfo, boolean result, Map<String, Object> extraParams) {
                    super.onReward(adInfo, result, extraParams);
                    runOnUiThread(() -> {
                        // result tells whether the view counted. Only true leads to the credit
                        // request; false goes to the retry dialog.
                        if (result) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The credentials are joined as a query-style string and
                                    // encrypted by AESUtils, and the server receives only that
                                    // value in the data form field.
                                    RequestBody requestBody = new FormBody.Builder()
                                            .add("data", AESUtils.encrypt("username=" + User + "&password=" + Pass))
                                            .build();
                                    Request request = new Request.Builder()
                                            .post(requestBody)
                                            .url("https://h5hub.example/api.php?type=user_add_play_num")
                                            .build();
                                    client.newCall(request).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                            // A failed credit request is only logged, and no
                                            // dialog is shown.
                                            log(e.getMessage());
                                        }

                                        @Override
                                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                            try {
                                                assert response.body() != null;
                                                JSONObject json = new JSONObject(response.body().string());
                                                runOnUiThread(() -> {
                                                    main_progress.setVisibility(View.GONE);
                                                    // A silent login refreshes the displayed play count
                                                    // after the credit is added.
                                                    login(context, true);
                                                    utw.Show(context, "温馨提示 o_o", json.optString("msg"), "好的", new utw.OnClickListenerA() {
                                                        @Override
                                                        public void bta() {

                                                        }
                                                    });
                                                });
                                            } catch (JSONException e) {

                                            }
                                            // Runs after both the success and the JSON-error
                                            // paths, so progress is hidden in either case.
                                            runOnUiThread(() -> {
                                                main_progress.setVisibility(View.GONE);
                                            });
                                        }
                                    });
                                }
                            });
                        } else {
                            runOnUiThread(() -> {
                                main_progress.setVisibility(View.GONE);
                                utw.Show(context, "温馨提示", "未观看成功哦/(ㄒoㄒ)/~~，是否重新观看？", "重新观看", "取消", new utw.OnClickListenerB() {
                                    @Override
                                    public void bta() {
                                        findViewById(R.id.addgamecs).performClick();
                                    }

                                    @Override
                                    public void btb() {

                                    }
                                });
                            });
                        }
                    });

                }

            });
        });
    }

    /**
     * Re-reads set.json each time the activity becomes visible, so the flags follow the file after
     * returning from another screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            initAppset(this);
        } catch (JSONException e) {
            
        }
    }

    /**
     * On every return, the keyboard is hidden and focus dropped. Turning focusable off removes any
     * focus the field holds, and setFocusableInTouchMode(true) then makes it focusable again, so
     * the fields still respond to taps but are not focused on arrival.
     */
    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideKeyboard(this);
        // 清除当前获取焦点的 View
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
        edit_user.setFocusable(false);
        edit_user.setFocusableInTouchMode(true);
        edit_pass.setFocusable(false);
        edit_pass.setFocusableInTouchMode(true);
    }

    /**
     * Loads or creates set.json. On first run, defaults are written as the strings "false" and
     * "true", but the flags are not set in that branch. The next call, such as the onStart that
     * follows onCreate, reads the file, and optBoolean accepts the string "true", so appset_cache
     * becomes true while hp and gxn stay false.
     */
    private void initAppset(Context context) throws JSONException {
        if (!fileManager.exists("set.json")) {
            JSONObject settings = new JSONObject();
            settings.put("hp", "false");
            settings.put("cache", "true");
            settings.put("gxn", "false");
            fileManager.writeTextFile("set.json", settings.toString());
        } else {
            String content = fileManager.readTextFile("set.json");
            JSONObject setting = new JSONObject(content);
            appset_hp = setting.optBoolean("hp", false);
            appset_cache = setting.optBoolean("cache", false);
            appset_gxn = setting.optBoolean("gxn", false);
        }
    }

    /**
     * Wires the header and menu controls: the user icon opens the avatar sheet, three buttons open
     * the like, search and settings screens, and the disclaimer button calls Showmzsm.
     */
    private void initclick(Context context) {
        ImageView usericon = findViewById(R.id.usericon);
        usericon.setOnClickListener(v -> {
            log("usericon:click");
            bottomSheetBehavioravatar.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        findViewById(R.id.start_like).setOnClickListener((view) -> {
            context.startActivity(new Intent(context, like.class));
        });
        findViewById(R.id.start_search).setOnClickListener((view) -> {
            context.startActivity(new Intent(context, search.class));
        });
        findViewById(R.id.start_set).setOnClickListener((view) -> {
            Intent intent = new Intent(context, set.class);
            context.startActivity(intent);
        });
        findViewById(R.id.showmzsm).setOnClickListener((view) -> {
            Showmzsm(context);
        });
        final TextView bqtext = findViewById(R.id.bqtext);
        // The version is a literal double joined into the text, giving for example "© <app name>
        // ver:1.01".
        bqtext.setText("© "+context.getString(R.string.app_name) + " ver:" + 1.01);
    }

    /**
     * Fetches the avatars the logged-in account can choose and shows them four per row. It is
     * called only from a successful login, so User and Pass hold accepted values. An empty list or
     * a failure leaves the grid unchanged.
     */
    private void setavatarlist(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .get()
                        .url("https://h5hub.example/api.php?type=user_avatar&username=" + Uri.encode(User) + "&password=" + Uri.encode(Pass) + "&mode=list")
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            assert response.body() != null;
                            JSONObject json = new JSONObject(response.body().string());
                            JSONArray jsonArray = json.optJSONArray("data");
                            assert jsonArray != null;
                            if (jsonArray.length() > 0) {
                                List<list_avatar> avatarList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is read as a string and parsed again; optString
                                    // on an object entry returns its JSON text, so both forms
                                    // parse.
                                    JSONObject jsonn = new JSONObject(jsonArray.optString(i));
                                    avatarList.add(new list_avatar(
                                            jsonn.optString("id"),
                                            jsonn.optString("avatar_url")
                                    ));
                                }
                                // The adapter is built on the OkHttp thread, and only attaching it
                                // is posted to the UI thread.
                                avataradapter adapter = new avataradapter(context, avatarList);
                                runOnUiThread(() -> {
                                    avatarlist.setAdapter(adapter);
                                    GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
                                    avatarlist.setLayoutManager(layoutManager);
                                });
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    }
                });
            }
        });
    }

    /**
     * Start-up login choice. With no saved file, it shows the login prompt and opens the sheet.
     * With a saved file, it restores User and Pass from it and runs a silent login that refreshes
     * the header or, on rejection, deletes the file and opens the sheet.
     */
    private void ShowLoginview(Context context) {
        bottomSheetBehavior.setPeekHeight(0);
        if (!fileManager.exists("user/login.text")) {
            usernametext.setText("登陆 / 注册");
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            String content = fileManager.readTextFile("user/login.text");
            try {
                JSONObject json = new JSONObject(content);
                // User and Pass are filled before the login response arrives, so requests made in
                // the meantime use the saved account.
                User = json.optString("user");
                Pass = json.optString("pass");
            } catch (JSONException e) {
            }
            login(context, true);
        }
    }

    /**
     * Login-sheet controls. The two tab buttons swap highlight colours, the submit label and
     * loginMod; the submit button hides the keyboard, shows progress, and then calls login for
     * typed credentials or reg.
     */
    private void setloginview(Context context) {
        setlogin.setOnClickListener(view -> {
            setlogin.setBackgroundColor(context.getColor(R.color.zhuse));
            setlogin.setTextColor(context.getColor(R.color.white));
            setreg.setBackgroundColor(Color.parseColor("#f5f5f5"));
            setreg.setTextColor(Color.parseColor("#2c2c2c"));
            loginlister.setText("登陆");
            loginMod = true;
            // Makes both inputs focusable again, undoing the focus changes from onResume.
            edit_user.setFocusable(true);
            edit_user.setFocusableInTouchMode(true);
            edit_pass.setFocusable(true);
            edit_pass.setFocusableInTouchMode(true);
        });
        setreg.setOnClickListener(view -> {
            setreg.setBackgroundColor(context.getColor(R.color.zhuse));
            setreg.setTextColor(context.getColor(R.color.white));
            setlogin.setBackgroundColor(Color.parseColor("#f5f5f5"));
            setlogin.setTextColor(Color.parseColor("#2c2c2c"));
            loginlister.setText("注册");
            loginMod = false;
            edit_user.setFocusable(true);
            edit_user.setFocusableInTouchMode(true);
            edit_pass.setFocusable(true);
            edit_pass.setFocusableInTouchMode(true);
        });
        // login and reg both hide main_progress in their callbacks, so the bar shown here is
        // cleared on every outcome they handle.
        loginlister.setOnClickListener(view -> {
            KeyboardUtils.hideKeyboard(context);
            main_progress.setVisibility(View.VISIBLE);
            if (loginMod) {
                login(context, false);
            } else {
                reg(context);
            }
        });
    }

    /**
     * Logs in with saved (isfile true) or typed (false) credentials. Silent mode skips error
     * toasts; startup, the "my" tab, card redemption and ad rewards use it to refresh the header.
     * On success it sets User and Pass, loads avatars, shows the name, play count and avatar,
     * hides the sheet and saves the pair. On rejection it deletes the saved file and reopens the
     * sheet.
     */
    public void login(Context context, boolean isfile) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isfile) {
                    // If the file is missing in silent mode, username and password keep whatever
                    // the previous call left in them.
                    if (fileManager.exists("user/login.text")) {
                        String content = fileManager.readTextFile("user/login.text");
                        try {
                            JSONObject json = new JSONObject(content);
                            username = json.optString("user");
                            password = json.optString("pass");
                        } catch (JSONException e) {

                        }
                    }
                } else {
                    // 只在主线程中访问 UI 控件
                    username = edit_user.getText().toString();
                    password = edit_pass.getText().toString();
                }
                Request request = new Request.Builder()
                        .get()
                        .url("https://h5hub.example/api.php?type=user_login&username=" + Uri.encode(username) + "&password=" + Uri.encode(password))
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e1) {
                        runOnUiThread(() -> {
                            // Only logins the user typed show a toast. Every failure still resets
                            // the header and opens the login sheet.
                            if (!isfile)
                                Toast.makeText(context, "登陆出错 -> 服务器或网络无响应！" + e1.getMessage(), Toast.LENGTH_SHORT).show();
                            main_progress.setVisibility(View.GONE);
                            usernametext.setText("登陆 / 注册");
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        });
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        runOnUiThread(() -> main_progress.setVisibility(View.GONE));
                        try {
                            assert response.body() != null;
                            JSONObject json = new JSONObject(response.body().string());
                            // Success is judged only by the msg text containing 成功, not by the
                            // HTTP status.
                            if (json.optString("msg").contains("成功")) {
                                log("login => " + username);
                                // User and Pass change only here, so a rejected attempt leaves the
                                // active account as it was.
                                User = username;
                                log("login User => " + User);
                                Pass = password;
                                setavatarlist(context);
                                // data may be an object or an encoded string; parsing its
                                // optString text handles both.
                                JSONObject jsonData = new JSONObject(json.optString("data"));
                                ImageView usericon = findViewById(R.id.usericon);
                                // Same view id as the usernametext field, so this local reaches
                                // the same view.
                                TextView usernametext = findViewById(R.id.usernametext);
                                TextView playnumtext = findViewById(R.id.playnumtext);
                                runOnUiThread(() -> {
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                                    usernametext.setText(jsonData.optString("username"));
                                    // A play_num of 5, for example, is shown as "剩余游玩:5次"; a
                                    // missing field leaves the number empty.
                                    playnumtext.setText("剩余游玩:" + jsonData.optString("play_num") + "次");
                                    Glide.with(usericon.getContext())
                                            .load(jsonData.optString("avatar"))
                                            .centerCrop()
                                            .transition(DrawableTransitionOptions.withCrossFade())
                                            .into(usericon);

                                    try {
                                        // The pair is saved only after the server accepts it, so
                                        // the file holds the last accepted credentials until a
                                        // later rejection deletes it.
                                        JSONObject jsonn = new JSONObject().put("user",username).put("pass",password);
                                        fileManager.writeTextFile("user/login.text",jsonn.toString());
                                    } catch (JSONException e) {
                                    }
                                });
                            } else {
                                runOnUiThread(() -> {
                                    if (!isfile)
                                        Toast.makeText(context, "登陆出错 -> " + json.optString("msg"), Toast.LENGTH_SHORT).show();
                                    // Deleting the file makes the next start open the login sheet
                                    // instead of retrying rejected credentials.
                                    fileManager.deleteFile("user/login.text");
                                    usernametext.setText("登陆 / 注册");
                                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                });
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Registers with the typed credentials. On the success text, it shows a toast and calls login
     * with isfile false, which reads the same two fields again to sign in; otherwise it shows the
     * server message in a toast.
     */
    private void reg(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // These locals shadow the username and password fields, so registering does not
                // change what a silent login would send.
                String username = edit_user.getText().toString();
                String password = edit_pass.getText().toString();
                Request request = new Request.Builder()
                        .get()
                        .url("https://h5hub.example/api.php?type=user_reg&username=" + Uri.encode(username) + "&password=" + Uri.encode(password))
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        runOnUiThread(() -> {
                            main_progress.setVisibility(View.GONE);
                            Toast.makeText(context, "注册出错 -> 服务器或网络无响应！" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        });
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        runOnUiThread(() -> main_progress.setVisibility(View.GONE));
                        try {
                            assert response.body() != null;
                            JSONObject json = new JSONObject(response.body().string());
                            if (json.optString("msg").contains("成功")) {
                                runOnUiThread(() -> {
                                    Toast.makeText(context, "注册成功！正在登陆...", Toast.LENGTH_SHORT).show();
                                    login(context, false);
                                });
                            } else {
                                runOnUiThread(() -> Toast.makeText(context, "注册出错 -> " + json.optString("msg"), Toast.LENGTH_SHORT).show());
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the category list into sortlist and then starts the first page of games for SortID. It
     * attaches the pull-to-refresh and load-more handlers only once categories exist, because
     * loadgame needs a category id. Network failures retry every 1500 ms, and an empty array
     * leaves the page blank.
     */
    private void initSortList(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .url("https://h5hub.example/api.php?type=category")
                        .get()
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        runOnUiThread(() -> handler.postDelayed(() -> initSortList(context), 1500));
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            assert response.body() != null;
                            JSONObject json = new JSONObject(response.body().string());
                            JSONArray jsonArray = json.optJSONArray("data");
                            if (Objects.requireNonNull(jsonArray).length() > 0) {
                                List<item_sort> item_sorts = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonn = new JSONObject(jsonArray.optString(i));
                                    // Only the first entry is taken, and only while no category
                                    // has been chosen, so a user's choice survives a later reload.
                                    if (SortID == null) {
                                        SortID = jsonn.optString("id");
                                    }
                                    item_sorts.add(new item_sort(
                                            jsonn.optString("cate_name"),
                                            jsonn.optString("id")
                                    ));
                                }
                                runOnUiThread(() -> {
                                    sort_adapter sa = new sort_adapter(item_sorts, context);
                                    sortlist.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                                    sortlist.setAdapter(sa);
                                    // Runs after SortID is known, so the first page request
                                    // carries a real category id.
                                    loadgame(false, context);
                                    gamelistsmart.setOnRefreshListener(new OnRefreshListener() {
                                        @Override
                                        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                                            loadgame(false, context);
                                        }
                                    });
                                    gamelistsmart.setOnLoadMoreListener(new OnLoadMoreListener() {
                                        @Override
                                        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                                            loadgame(true, context);
                                        }
                                    });
                                    // Clears the progress bar once the category screen is ready.
                                    main_progress.setVisibility(View.GONE);
                                });
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        });
    }

    /**
     * Loads one page of games for SortID into sortgamelist. A refresh resets to page 1 and
     * replaces the adapter; load-more advances the page and appends to the current adapter's list.
     * For example, from page 3 a load-more asks for page 4, and if that request fails the page
     * goes back to 3 so the next attempt repeats it.
     */
    public static void loadgame(boolean loadMore, Context context) {
        if (loadMore) {
            loadgamepage++;
        } else {
            loadgamepage = 1;
            // Starts the refresh indicator from code, so a reload triggered from outside still
            // shows its spinner.
            gamelistsmart.autoRefresh();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .get()
                        .url("https://h5hub.example/api.php?type=game_by_cate&cate_id=" + SortID + "&page=" + loadgamepage)
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            assert response.body() != null;
                            JSONObject json = new JSONObject(response.body().string());
                            JSONObject jsonData = new JSONObject(json.optString("data"));
                            JSONArray jsonArray = jsonData.optJSONArray("list");
                            // A non-empty list fills the view. An empty one only stops both
                            // indicators and leaves the shown items untouched.
                            if (Objects.requireNonNull(jsonArray).length() > 0) {
                                List<list_hot_game> db_gamelist = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonn = new JSONObject(jsonArray.optString(i));
                                    db_gamelist.add(new list_hot_game(
                                            jsonn.optString("game_name"),
                                            jsonn.optString("game_icon"),
                                            jsonn.optString("id"),
                                            jsonn.optString("game_url"),
                                            jsonn.optString("game_desc"),
                                            jsonn.optString("play_num")
                                    ));
                                }
                                // The handler runs on the main looper, so posting here moves the
                                // view changes off the OkHttp thread.
                                handler.post(() -> {
                                    if (!loadMore) {
                                        Log.d("mainlogtext", "onResponse: 刷新");
                                        item_game_adapter ga = new item_game_adapter(db_gamelist, context);
                                        sortgamelist.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                                        sortgamelist.setAdapter(ga);
                                        gamelistsmart.finishRefresh();
                                    } else {
                                        // 获取当前适配器并添加数据
                                        item_game_adapter currentAdapter = (item_game_adapter) sortgamelist.getAdapter();
                                        currentAdapter.getListHotGames().addAll(db_gamelist);
                                        currentAdapter.notifyDataSetChanged();
                                        gamelistsmart.finishLoadMore();
                                    }
                                });
                            } else {
                                // Stopping both indicators covers an empty page from either a
                                // refresh or a load-more, since the branch does not check which
                                // one it was.
                                handler.post(() -> {
                                    Log.d("mainlogtext", "onResponse: 没有步骤");
                                    gamelistsmart.finishRefresh();
                                    gamelistsmart.finishLoadMore();
                                });
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // Undoing the increment before the UI post keeps the next load-more on the
                        // page that failed.
                        if (loadMore) loadgamepage--;
                        handler.post(() -> {
                            gamelistsmart.finishRefresh();
                            gamelistsmart.finishLoadMore();
                        });
                    }
                });
            }
        });
    }

    /**
     * Fills the two ranking lists from two separate requests. The play ranking goes to hotgame and
     * retries every 1500 ms on failure, while the collect ranking goes to likegame and is dropped
     * silently on failure.
     */
    private void initHotorlikeGames(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request follow = new Request.Builder().url("https://h5hub.example/api.php?type=game_play_rank&page=1").get().build();
                client.newCall(follow).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        runOnUiThread(() -> handler.postDelayed(() -> initHotorlikeGames(context), 1500));
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            assert response.body() != null;
                            JSONObject json = new JSONObject(response.body().string());
                            JSONObject jsonData = new JSONObject(json.optString("data"));
                            JSONArray jsonArray = jsonData.optJSONArray("list");
                            List<list_hot_game> games = new ArrayList<>();
                            assert jsonArray != null;
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject gamelist = jsonArray.optJSONObject(i);
                                    games.add(new list_hot_game(
                                            gamelist.optString("game_name"),
                                            gamelist.optString("game_icon"),
                                            gamelist.optString("id"),
                                            gamelist.optString("game_url"),
                                            gamelist.optString("game_desc"),
                                            gamelist.optString("play_num")
                                    ));
                                }
                                runOnUiThread(() -> {
                                    RecyclerView hotgame = findViewById(R.id.hotgame);
                                    hot_game_adapter gameAdapter = new hot_game_adapter(games, context);
                                    hotgame.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                                    hotgame.setAdapter(gameAdapter);
                                });
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This request has no retry, so likegame stays empty after a network failure.
                Request collect = new Request.Builder().url("https://h5hub.example/api.php?type=game_collect_rank&page=1").get().build();
                client.newCall(collect).enqueue(new Callback() {
                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            assert response.body() != null;
                            JSONObject json = new JSONObject(response.body().string());
                            JSONObject jsonData = new JSONObject(json.optString("data"));
                            JSONArray jsonArray = jsonData.optJSONArray("list");
                            List<list_hot_game> games = new ArrayList<>();
                            assert jsonArray != null;
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject gamelist = jsonArray.optJSONObject(i);
                                    games.add(new list_hot_game(
                                            gamelist.optString("game_name"),
                                            gamelist.optString("game_icon"),
                                            gamelist.optString("id"),
                                            gamelist.optString("game_url"),
                                            gamelist.optString("game_desc"),
                                            gamelist.optString("collect_num")
                                    ));
                                }
                                runOnUiThread(() -> {
                                    RecyclerView likegame = findViewById(R.id.likegame);
                                    hot_game_adapter gameAdapter = new hot_game_adapter(games, context);
                                    likegame.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                                    likegame.setAdapter(gameAdapter);
                                });
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    }
                });
            }
        });
    }

    /**
     * Loads the newest games into a horizontal strip. The list is built with list_new_game, which
     * takes no play count. A failure retries every 1500 ms, and an empty list leaves the strip
     * unchanged.
     */
    private void initNewGame(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .get()
                        .url("https://h5hub.example/api.php?type=game_new&page=1")
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        runOnUiThread(() -> handler.postDelayed(() -> initNewGame(context), 1500));
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            assert response.body() != null;
                            JSONObject json = new JSONObject(response.body().string());
                            JSONObject jsonData = new JSONObject(json.optString("data"));
                            JSONArray jsonArray = jsonData.optJSONArray("list");
                            if (Objects.requireNonNull(jsonArray).length() > 0) {
                                List<list_new_game> games = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonn = new JSONObject(jsonArray.optString(i));
                                    games.add(new list_new_game(
                                            jsonn.optString("game_name"),
                                            jsonn.optString("game_icon"),
                                            jsonn.optString("id"),
                                            jsonn.optString("game_url"),
                                            jsonn.optString("game_desc")
                                    ));
                                }
                                // The adapter is created on the OkHttp thread, and only attaching
                                // it happens on the UI thread.
                                new_game_adapter adapter = new new_game_adapter(games, context);
                                runOnUiThread(() -> {
                                    RecyclerView newgame = findViewById(R.id.newgame);
                                    newgame.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                                    newgame.setAdapter(adapter);
                                });
                            }
                        } catch (JSONException e) {

                        }
                    }
                });

            }
        });
    }

    /**
     * Styles the bottom navigation and switches between the recommend, category and "my" layouts
     * by showing one and hiding the other two. Choosing "my" also runs a silent login to refresh
     * the account header.
     */
    private void initBottomView(Context context) {
        // ColorStateList uses the first matching state set, so checked items take zhuse and all
        // others take grey.
        ColorStateList stateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}}, new int[]{context.getColor(R.color.zhuse), Color.parseColor("#9e9e9e")});
        // A transparent indicator means the selected item is shown only by its tinted icon and
        // text.
        mainbottomview.setItemActiveIndicatorColor(ColorStateList.valueOf(Color.TRANSPARENT));
        mainbottomview.setItemIconTintList(stateList);
        mainbottomview.setItemTextColor(stateList);
        mainbottomview.setOnItemSelectedListener(item -> {
            LinearLayout mylayout = findViewById(R.id.mylayout);
            LinearLayout tuijianlayout = findViewById(R.id.tuijianlayout);
            LinearLayout sortlayout = findViewById(R.id.sortlayout);
            if (item.getItemId() == R.id.tuijian) {
                tuijianlayout.setVisibility(View.VISIBLE);
                sortlayout.setVisibility(View.GONE);
                mylayout.setVisibility(View.GONE);
            } else if (item.getItemId() == R.id.fenlei) {
                tuijianlayout.setVisibility(View.GONE);
                sortlayout.setVisibility(View.VISIBLE);
                mylayout.setVisibility(View.GONE);
            } else if (item.getItemId() == R.id.my) {
                login(context, true);
                tuijianlayout.setVisibility(View.GONE);
                sortlayout.setVisibility(View.GONE);
                mylayout.setVisibility(View.VISIBLE);
            }
            // Returning true marks the tapped item as selected.
            return true;
        });
    }

    /**
     * Caches the views that other methods use. The static ones (sortlist, sortgamelist,
     * gamelistsmart) are filled here so loadgame can reach them.
     */
    private void setviewID(Context context) {
        avatarlist = findViewById(R.id.avatarlist);
        usernametext = findViewById(R.id.usernametext);
        edit_user = findViewById(R.id.edit_user);
        edit_pass = findViewById(R.id.edit_pass);
        setlogin = findViewById(R.id.setlogin);
        setreg = findViewById(R.id.setreg);
        loginlister = findViewById(R.id.loginlister);
        main_progress = findViewById(R.id.main_progress);
        sortlist = findViewById(R.id.sortlist);
        mainbottomview = findViewById(R.id.mainbottomview);
        sortgamelist = findViewById(R.id.sortgamelist);
        gamelistsmart = findViewById(R.id.gamelistsmart);
    }

    /**
     * All debug output here uses the tag "mainlogtext".
     */
    private void log(String str) {
        Log.d("mainlogtext", str);
    }

    private void handleDeepLink(Intent intent) {
        if (intent == null || intent.getData() == null) return;
        Uri data = intent.getData();
        String scheme = intent.getScheme();
        String host = data.getHost();
        if ("bradanex".equals(scheme)) {
            if ("open".equals(host)) {
                String path = data.getPath();
                if (path != null && path.startsWith("/game/")) {
                    String gameid = path.substring(6);
                    if (!gameid.isEmpty()) {
                        Intent intent1 = new Intent(this, loadgame.class);
                        intent1.putExtra("gameid", gameid);
                        startActivity(intent1);
                    }
                }
            } else if ("game".equals(host)) {
                String gameid = data.getLastPathSegment();
                if (gameid != null && !gameid.isEmpty()) {
                    Intent intent1 = new Intent(this, loadgame.class);
                    intent1.putExtra("gameid", gameid);
                    startActivity(intent1);
                }
            }
        }
    }

    /**
     * Handles links delivered to an instance that is already running. setIntent makes later
     * getIntent calls return the new intent.
     */
    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleDeepLink(intent);
    }
}
