/*
 * One game as the server's lists give it: name, icon url, id, game_url and description, all fixed
 * in the constructor. The adapters read the name, icon, id and description through the getters,
 * and list_hot_game extends the class with a count.
 */
package com.bradanex.list;

public class list_new_game {
    private final String game_name;
    private final String game_icon;
    private final String id;
    private final String game_url;
    private final String game_desc;

    public list_new_game(String game_name, String game_icon, String id, String game_url, String game_desc) {
        this.game_name = game_name;
        this.game_icon = game_icon;
        this.id = id;
        this.game_url = game_url;
        this.game_desc = game_desc;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_icon() {
        return game_icon;
    }

    public String getId() {
        return id;
    }

    public String getGame_desc() {
        return game_desc;
    }
}
