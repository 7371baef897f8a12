/*
 * Plays one game. open starts this activity with the game id in the extra gameid. onCreate
 * configures the WebView from main's flags and then calls playgame: appset_hp forces sensor
 * landscape, appset_cache picks normal or no caching, and appset_gxn adds a hardware layer.
 * playgame asks for type=game_play with the user's credentials. A data object fills the name,
 * loads game_url and wires the collect and share buttons; otherwise msg is shown and the screen
 * finishes. collectgame sends mode=add for the same id and toasts the reply. OkHttp callbacks run
 * off the main thread, so each one posts its view work with runOnUiThread.
 */
package com.bradanex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bradanex.R;
import com.bradanex.util.ShareUtils;
import com.bradanex.util.utw;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The game screen: takes a play on the server for the game in the extra "gameid" and shows its page.
 */
public class loadgame extends AppCompatActivity {

    /**
     * Assigned in onCreate before playgame runs; the reply lambda later loads the game into it.
     */
    private WebView gameweb;

    /**
     * Opens the game screen for a game, as the deep links do.
     */
    public static void open(Context context, String gameid) {
        Intent intent = new Intent(context, loadgame.class);
        intent.putExtra("gameid", gameid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (main.appset_hp) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setContentView(R.layout.loadgame);
        gameweb = findViewById(R.id.gameweb);
        WebSettings settings = gameweb.getSettings();
        // WebView has JavaScript and DOM storage off by default; game pages get both on here.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // LOAD_DEFAULT uses cached resources as HTTP rules allow, while LOAD_NO_CACHE fetches
        // every resource from the network.
        settings.setCacheMode(main.appset_cache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        if (main.appset_gxn) {
            gameweb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // A plain WebViewClient keeps link clicks and redirects inside this WebView instead of
        // handing them to a browser app.
        gameweb.setWebViewClient(new WebViewClient());
        // A missing extra gives null, which the string concatenation in playgame writes into the
        // query as the text null.
        playgame(this, getIntent().getStringExtra("gameid"));
    }

    private void playgame(Context context, String gameid) {
        Request request = new Request.Builder()
                .get()
                .url("https://h5hub.example/api.php?type=game_play&username=" + Uri.encode(main.User) + "&password=" + Uri.encode(main.Pass) + "&gameid=" + gameid)
                .build();
        main.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // context is this activity, so the dialog and finish both act on it;
                // e.getMessage() is shown as the error code.
                runOnUiThread(() -> utw.Show(context, "/(ㄒoㄒ)/~~", "游戏加载失败！服务器或网络无响应，错误码 => " + e.getMessage(), "好的", () -> finish()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    JSONObject game = json.optJSONObject("data");
                    runOnUiThread(() -> {
                        // The return ends only this lambda: on a refused play no view is filled
                        // and no button gets a listener.
                        if (game == null) {
                            utw.Show(context, "温馨提示", json.optString("msg"), "好的", () -> finish());
                            return;
                        }
                        ((TextView) findViewById(R.id.gamename)).setText(game.optString("game_name"));
                        gameweb.loadUrl(game.optString("game_url"));
                        // Listeners are attached only after a successful reply, so before that,
                        // taps on collect and share do nothing.
                        findViewById(R.id.collectgame).setOnClickListener(v -> collectgame(context, gameid));
                        // Sharing uses the name, id and description from the reply, not the extra
                        // that opened the screen.
                        findViewById(R.id.sharegame).setOnClickListener(v -> ShareUtils.shareGameLink(context,
                                game.optString("game_name"), game.optString("id"), game.optString("game_desc")));
                    });
                } catch (JSONException e) {
                }
            }
        });
    }

    private void collectgame(Context context, String gameid) {
        Request request = new Request.Builder()
                .get()
                .url("https://h5hub.example/api.php?type=user_collect&username=" + Uri.encode(main.User) + "&password=" + Uri.encode(main.Pass) + "&mode=add&gameid=" + gameid)
                .build();
        main.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> Toast.makeText(context, "收藏出错 -> 服务器或网络无响应！", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // The server's msg is toasted whatever it says; no other field of the reply is
                    // read.
                    runOnUiThread(() -> Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show());
                } catch (JSONException e) {
                }
            }
        });
    }
}
