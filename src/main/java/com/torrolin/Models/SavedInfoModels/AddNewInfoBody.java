/*
 * Groups ten values for a saved-info entry, all set once through the constructor; there are no
 * getters or setters, so nothing in the shown code reads or changes them afterwards.
 */
package com.torrolin.Models.SavedInfoModels;

public class AddNewInfoBody {
    private String date;
    private String doctor;
    /**
     * Unlike is_msp, this bookmark flag is a String, so callers pass its text form rather than a
     * Boolean.
     */
    private String is_bookmarked;
    private Boolean is_msp;
    private String name;
    private String note;
    private String slug;
    private String reaction_name;
    private Integer id;
    private String medication_type;


    public AddNewInfoBody(String date, String doctor, String is_bookmarked, Boolean is_msp, String name, String note,
                          String slug, String reaction_name, Integer id, String medication_type) {
        this.date = date;
        this.doctor = doctor;
        this.is_bookmarked = is_bookmarked;
        this.is_msp = is_msp;
        this.name = name;
        this.note = note;
        this.slug = slug;
        this.reaction_name = reaction_name;
        this.id = id;
        this.medication_type = medication_type;
    }
}
