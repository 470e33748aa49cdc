/*
 * Packs an article id, title, bookmark flag, category id and name, and media id into a value that
 * only the constructor sets.
 */
package com.torrolin.Models.healtharticlemodels;

public class BookMarkRequestModel {
    /**
     * With primitive types, the ids and the flag always carry a value; only the two strings can be
     * null.
     */
    private int article_id;
    private String title;
    private boolean is_bookmark;
    private int category_id;
    private String category_name;
    private int media_id;

    public BookMarkRequestModel(int article_id, String title, boolean is_bookmark, int category_id, String category_name, int media_id) {
        this.article_id = article_id;
        this.title = title;
        this.is_bookmark = is_bookmark;
        this.category_id = category_id;
        this.category_name = category_name;
        this.media_id = media_id;
    }
}
