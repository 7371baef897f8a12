/*
 * Searches games by keyword. A tap on setsearch reads the text field, and on an empty keyword it
 * toasts and stops. Otherwise it hides the keyboard and requests type=game_search for page 1 on
 * main.client. The reply's data.list is turned into list_hot_game items by toGames on the OkHttp
 * thread. Only the finished list reaches the UI thread, where a new item_game_adapter replaces the
 * earlier results. like builds its favourites list with the same toGames.
 */
package com.bradanex.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanex.R;
import com.bradanex.adapter.item_game_adapter;
import com.bradanex.list.list_hot_game;
import com.bradanex.util.KeyboardUtils;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Finds games by a word in their name.
 */
public class search extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        TextInputEditText edit_search = findViewById(R.id.edit_search);
        RecyclerView searchlist = findViewById(R.id.searchlist);
        searchlist.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.setsearch).setOnClickListener(view -> {
            // The text is read at tap time, so each tap searches what is in the field then.
            final String keyword = edit_search.getText().toString();
            // Only the empty string is refused; a keyword of spaces is still sent.
            if (keyword.isEmpty()) {
                Toast.makeText(this, "请检查输入是否有误 ~喵~！", Toast.LENGTH_SHORT).show();
                return;
            }
            KeyboardUtils.hideKeyboard(this);
            Request request = new Request.Builder()
                    .get()
                    .url("https://h5hub.example/api.php?type=game_search&keyword=" + keyword + "&page=1")
                    .build();
            main.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    runOnUiThread(() -> Toast.makeText(search.this, "搜索出错 -> 服务器或网络无响应！", Toast.LENGTH_SHORT).show());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        // The list is built off the main thread, so the UI thread only swaps the
                        // adapter.
                        List<list_hot_game> games = toGames(json.getJSONObject("data").optJSONArray("list"));
                        runOnUiThread(() -> searchlist.setAdapter(new item_game_adapter(games, search.this)));
                    } catch (JSONException e) {
                    }
                }
            });
        });
    }

    /**
     * The games of a list that the server answered, as the game lists show them.
     */
    static List<list_hot_game> toGames(JSONArray jsonArray) {
        // Entries become items in array order: a list of two objects gives two items, and an empty
        // array gives an empty list.
        List<list_hot_game> games = new ArrayList<>();
        // jsonArray must be non-null, since length() is called on it directly.
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject returns null for an entry that is not an object, and the next call
            // reads fields from it.
            JSONObject game = jsonArray.optJSONObject(i);
            // optString yields an empty string for a missing field, so a game without game_desc
            // still becomes an item. play_num fills the count.
            games.add(new list_hot_game(
                    game.optString("game_name"),
                    game.optString("game_icon"),
                    game.optString("id"),
                    game.optString("game_url"),
                    game.optString("game_desc"),
                    game.optString("play_num")
            ));
        }
        return games;
    }
}
