/*
 * Builds a bookmark body in one of two shapes, either name and slug or medication id and type;
 * fields the chosen constructor skips stay null.
 */
package com.torrolin.Models.SelfHelpModels.BookMarkModel;

public class BookMarkPostBody {

    private Boolean is_bookmarked;
    private String name;
    private String slug;

    //for medication

    private Integer id;
    private String medication_type;

    public BookMarkPostBody(Boolean is_bookmarked, String name, String slug) {
        this.is_bookmarked = is_bookmarked;
        this.name = name;
        this.slug = slug;
    }

    /**
     * This is the medication form, so name and slug remain null.
     */
    public BookMarkPostBody(Boolean is_bookmarked, Integer id, String medication_type) {
        this.is_bookmarked = is_bookmarked;
        this.id = id;
        this.medication_type = medication_type;
    }

}
