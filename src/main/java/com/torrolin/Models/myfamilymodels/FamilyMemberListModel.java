/*
 * Binds a JSON object with a myself entry and a family_members array, which Gson turns into a
 * Myself object and a List of FamilyMember. Because the class is Serializable, Java serialization
 * of an instance only works if both element types and the list implementation are serializable
 * too.
 */
package com.torrolin.Models.myfamilymodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FamilyMemberListModel implements Serializable {
    private final static long serialVersionUID = 5713470958449895871L;

    @SerializedName("myself")
    @Expose
    private Myself myself;
    @SerializedName("family_members")
    @Expose
    private List<FamilyMember> familyMembers = null;

    /**
     * 
     * @return
     *     The familyMembers
     */
    public List<FamilyMember> getFamilyMembers() {
        // Returns the stored list itself, or null when family_members was absent.
        return familyMembers;
    }

    /**
     * 
     * @param familyMembers
     *     The family_members
     */
    public void setFamilyMembers(List<FamilyMember> familyMembers) {
        this.familyMembers = familyMembers;
    }

    /**
     * 
     * @return
     *     The myself
     */
    public Myself getMyself() {
        return myself;
    }

    /**
     * 
     * @param myself
     *     The myself
     */
    public void setMyself(Myself myself) {
        this.myself = myself;
    }
}
