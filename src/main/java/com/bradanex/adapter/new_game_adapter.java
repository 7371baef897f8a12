/*
 * Binds the new-games row. Each item_new_game cell shows the game's icon, loaded by Glide, and its
 * name, and a click opens loadgame with the game's id. It reads list_new_game, which carries no
 * count, so there is no number to show. The list is used as given and is never changed here.
 */
package com.bradanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bradanex.R;
import com.bradanex.activity.loadgame;
import com.bradanex.list.list_new_game;

import java.util.List;

/**
 * The new-games row: icon over name; a tap plays the game.
 */
public class new_game_adapter extends RecyclerView.Adapter<new_game_adapter.ViewHolder> {
    private final List<list_new_game> listNewGames;
    private final Context context;

    public new_game_adapter(List<list_new_game> listNewGames, Context context) {
        this.listNewGames = listNewGames;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_new_game, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Items are read by position, so the row shows the list in its given order.
        list_new_game game = listNewGames.get(position);
        holder.game_name.setText(game.getGame_name());
        Glide.with(context).load(game.getGame_icon()).into(holder.game_icon);
        // The listener is set on every bind, so a recycled cell opens the game it now shows.
        holder.itemView.setOnClickListener(v -> loadgame.open(context, game.getId()));
    }

    @Override
    public int getItemCount() {
        // listNewGames must not be null, since its size is read directly.
        return listNewGames.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView game_icon;
        final TextView game_name;

        ViewHolder(View itemView) {
            super(itemView);
            game_icon = itemView.findViewById(R.id.game_icon);
            game_name = itemView.findViewById(R.id.game_name);
        }
    }
}
