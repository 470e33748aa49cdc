/*
 * Pairs a bookmark flag with a doctor id, both set by the constructor; doc_id is declared after
 * the constructor, which Java allows, so field order has no effect.
 */
package com.torrolin.Models.ConsultOnlineModels.DocDetailModel;

public class DocBookMarkPostRequest {
    private Boolean is_bookmarked;

    public DocBookMarkPostRequest(Boolean is_bookmarked, Integer doc_id) {
        this.is_bookmarked = is_bookmarked;
        this.doc_id = doc_id;
    }

    private Integer doc_id;
}
