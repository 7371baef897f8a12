/*
 * Shows the games the logged-in user has collected, as a vertical list. onCreate sends one GET
 * with type=user_collect and mode=list on the shared main.client, carrying main.User and
 * main.Pass. OkHttp delivers the reply on a background thread, so every view change is posted with
 * runOnUiThread. A reply without a data object hands its msg to utw.Show with finish as the
 * callback. Otherwise data.list goes through search.toGames into an item_game_adapter, and a
 * network failure only toasts.
 */
package com.bradanex.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanex.R;
import com.bradanex.adapter.item_game_adapter;
import com.bradanex.util.utw;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The logged-in user's collected games.
 */
public class like extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like);
        RecyclerView likelist = findViewById(R.id.likelist);
        likelist.setLayoutManager(new LinearLayoutManager(this));
        Request request = new Request.Builder()
                .get()
                .url("https://h5hub.example/api.php?type=user_collect&username=" + Uri.encode(main.User) + "&password=" + Uri.encode(main.Pass) + "&mode=list")
                .build();
        main.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> Toast.makeText(like.this, "收藏获取失败 -> 服务器或网络无响应！", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    // The body is read and parsed on the OkHttp thread, before anything touches
                    // the views.
                    JSONObject json = new JSONObject(response.body().string());
                    JSONObject data = json.optJSONObject("data");
                    runOnUiThread(() -> {
                        if (data == null) {
                            utw.Show(like.this, "温馨提示", json.optString("msg"), "好的", () -> finish());
                        } else {
                            // The adapter is set once per reply; each opening of the screen builds
                            // a fresh list.
                            likelist.setAdapter(new item_game_adapter(search.toGames(data.optJSONArray("list")), like.this));
                        }
                    });
                } catch (JSONException e) {
                }
            }
        });
    }
}
