/*
 * An avatar the server offers: the id sent as avatar_id when it is chosen, and the url its cell
 * loads.
 */
package com.bradanex.list;

public class list_avatar {
    private final String id;
    private final String avatar_url;

    public list_avatar(String id, String avatar_url) {
        this.id = id;
        this.avatar_url = avatar_url;
    }

    public String getId() {
        return id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }
}
