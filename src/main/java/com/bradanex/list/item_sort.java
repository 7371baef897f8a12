/*
 * A category as the sort list shows it: the cate_name it displays and the id that a tap stores in
 * main.SortID.
 */
package com.bradanex.list;

public class item_sort {
    private final String cate_name;
    private final String id;

    public item_sort(String cate_name, String id) {
        this.cate_name = cate_name;
        this.id = id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getId() {
        return id;
    }
}
