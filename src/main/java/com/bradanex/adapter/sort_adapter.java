/*
 * Shows the categories and marks one. Each item_sort shows its cate_name. The row whose position
 * equals main.sortcheck gets the zhuse color on white, and every other row is dark gray on
 * transparent. A tap stores the category id in main.SortID and its position in main.sortcheck. It
 * then redraws every row so the mark moves, and calls main.loadgame(false, context) for that
 * category.
 */
package com.bradanex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanex.R;
import com.bradanex.activity.main;
import com.bradanex.list.item_sort;

import java.util.List;

/**
 * The categories; the one at main.sortcheck is marked, and a tap loads that category's games.
 */
public class sort_adapter extends RecyclerView.Adapter<sort_adapter.ViewHolder> {
    private final List<item_sort> itemSorts;
    private final Context context;

    public sort_adapter(List<item_sort> itemSorts, Context context) {
        this.itemSorts = itemSorts;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        item_sort sort = itemSorts.get(position);
        holder.cate_name.setText(sort.getCate_name());
        boolean checked = position == main.sortcheck;
        // Both the color and the background are set on every bind, because a recycled row may
        // still carry the other state.
        holder.cate_name.setTextColor(checked ? context.getColor(R.color.zhuse) : Color.parseColor("#2c2c2c"));
        holder.cate_name.setBackgroundColor(checked ? context.getColor(R.color.white) : Color.TRANSPARENT);
        holder.cate_name.setOnClickListener(v -> {
            main.SortID = sort.getId();
            // getAdapterPosition is read when the tap happens, not when the row was bound. While
            // the holder is being removed it returns NO_POSITION, -1, which matches no row.
            main.sortcheck = holder.getAdapterPosition();
            // Two rows change, the old mark and the new one, so every row is rebound.
            notifyDataSetChanged();
            // Runs last, after both static fields hold the tapped category.
            main.loadgame(false, context);
        });
    }

    @Override
    public int getItemCount() {
        return itemSorts.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView cate_name;

        ViewHolder(TextView itemView) {
            super(itemView);
            cate_name = itemView;
        }
    }
}
