/*
 * Binds the game cells of grids and lists. Each item_game cell shows the name, the description and
 * an icon loaded by Glide, and a click opens loadgame with the game's id. The adapter keeps the
 * list it was given rather than a copy. So getListHotGames returns the same list that binding and
 * getItemCount read, and items added to it become rows.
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
import com.bradanex.list.list_hot_game;

import java.util.List;

/**
 * Game cells of the grids, the category's games, search and favourites; a tap plays the game.
 */
public class item_game_adapter extends RecyclerView.Adapter<item_game_adapter.ViewHolder> {
    private final List<list_hot_game> listHotGames;
    private final Context context;

    public item_game_adapter(List<list_hot_game> listHotGames, Context context) {
        this.listHotGames = listHotGames;
        this.context = context;
    }

    /**
     * The live list: the next page of the category is appended to it.
     */
    public List<list_hot_game> getListHotGames() {
        // Whoever appends to this list must then notify the adapter, for example with
        // notifyItemRangeInserted, or RecyclerView keeps drawing the old rows.
        return listHotGames;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        list_hot_game game = listHotGames.get(position);
        holder.game_name.setText(game.getGame_name());
        holder.game_desc.setText(game.getGame_desc());
        Glide.with(context).load(game.getGame_icon()).into(holder.game_icon);
        // The id is the one from the server's list, which loadgame sends as gameid.
        holder.itemView.setOnClickListener(v -> loadgame.open(context, game.getId()));
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so appended games are counted once the adapter is notified.
        return listHotGames.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView game_icon;
        final TextView game_name;
        final TextView game_desc;

        ViewHolder(View itemView) {
            super(itemView);
            game_icon = itemView.findViewById(R.id.game_icon);
            game_name = itemView.findViewById(R.id.game_name);
            game_desc = itemView.findViewById(R.id.game_desc);
        }
    }
}
