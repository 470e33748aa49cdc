/*
 * Carries a consultation id and an amount as a request body; with no getters, only reflective
 * serialization reads its fields.
 */
package com.torrolin.Models.ConsultOnlineModels.paymentModel;

public class HashCodePostBody {
    private Integer consult_id;
    private Integer amount;

    public HashCodePostBody(Integer consult_id, Integer amount) {
        this.consult_id = consult_id;
        this.amount = amount;
    }
}
