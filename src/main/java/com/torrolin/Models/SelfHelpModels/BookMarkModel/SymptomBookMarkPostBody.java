/*
 * Body for bookmarking a symptom, with all four values fixed by the constructor; unlike the
 * general bookmark body, it also carries is_msp.
 */
package com.torrolin.Models.SelfHelpModels.BookMarkModel;

public class SymptomBookMarkPostBody {

    private Boolean is_bookmarked;
    private Boolean is_msp;
    private String name;
    private String slug;


    public SymptomBookMarkPostBody(Boolean is_bookmarked, Boolean is_msp, String name, String slug) {
        this.is_bookmarked = is_bookmarked;
        this.is_msp = is_msp;
        this.name = name;
        this.slug = slug;
    }

}
