package com.torrolin.Models.SelfHelpModels.consultonlineModel;

/**
 * Holds the list position of the family member chosen in the patient form, shared between the
 * activity and FamilyMemberAdapter. -1 means none is chosen.
 */
public class MemberCheckModel {

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
