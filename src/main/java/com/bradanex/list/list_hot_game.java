package com.bradanex.list;

/**
 * A game of a rank list or grid: a list_new_game with the count it is ranked by (play_num in the hot list,
 * collect_num in the liked list).
 */
public class list_hot_game extends list_new_game {
    /**
     * Kept as text and shown as the server sent it, with no number parsing.
     */
    private final String num;

    public list_hot_game(String game_name, String game_icon, String id, String game_url, String game_desc, String num) {
        super(game_name, game_icon, id, game_url, game_desc);
        this.num = num;
    }

    public String getNum() {
        return num;
    }
}
