/*
 * Lists the avatars the server offers and lets a tap choose one. Each cell loads avatar_url with
 * Glide, center-cropped. A click sends type=user_avatar with mode=set and the avatar's id, along
 * with main.User and main.Pass. Replies arrive off the main thread and are posted through
 * main.handler. A parsed reply toasts the server's msg and then calls main.login(context, true),
 * so the context given must be the main activity.
 */
package com.bradanex.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradanex.R;
import com.bradanex.activity.main;
import com.bradanex.list.list_avatar;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The avatars that the server offers; a tap sets one on the server and logs in again so that main shows it.
 */
public class avataradapter extends RecyclerView.Adapter<avataradapter.ViewHolder> {
    /**
     * Must be a main instance, because the reply handler casts it to main.
     */
    private final Context context;
    private final List<list_avatar> listAvatars;

    public avataradapter(Context context, List<list_avatar> listAvatars) {
        this.context = context;
        this.listAvatars = listAvatars;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of item_avatar must be an ImageView; the holder keeps that view itself as its
        // image.
        return new ViewHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        list_avatar avatar = listAvatars.get(position);
        // Glide clears the earlier request on a recycled ImageView, so a reused cell cannot show
        // the previous avatar's image.
        Glide.with(context).load(avatar.getAvatar_url()).centerCrop().into(holder.avatar);
        // The listener is replaced on every bind, so it always sends the avatar now at this
        // position.
        holder.avatar.setOnClickListener(v -> {
            Request request = new Request.Builder()
                    .get()
                    .url("https://h5hub.example/api.php?type=user_avatar&username=" + Uri.encode(main.User) + "&password=" + Uri.encode(main.Pass) + "&mode=set&avatar_id=" + avatar.getId())
                    .build();
            main.client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    main.handler.post(() -> Toast.makeText(context, "设置头像出错 -> 服务器或网络无响应！", Toast.LENGTH_SHORT).show());
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        // Toast and login run together on the main thread, and login runs whatever
                        // msg says, since no field of the reply is checked.
                        main.handler.post(() -> {
                            Toast.makeText(context, json.optString("msg"), Toast.LENGTH_SHORT).show();
                            ((main) context).login(context, true);
                        });
                    } catch (JSONException e) {
                    }
                }
            });
        });
    }

    @Override
    public int getItemCount() {
        return listAvatars.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;

        ViewHolder(ImageView itemView) {
            super(itemView);
            avatar = itemView;
        }
    }
}
