/*
 * Gathers seven strings for a new member, all set only in the constructor in parameter order; dob
 * and the other values are stored as given, with no format check.
 */
package com.torrolin.Models.myfamilymodels;

public class AddMemberRequestModel {
    String name;
    String relation;
    String dob;
    String gender;
    String mobile;
    String email;
    String blood_group;
    public AddMemberRequestModel(String name, String relation, String dob, String gender,
                                 String mobile, String email,String blood_group){
        this.name=name;
        this.relation=relation;
        this.dob=dob;
        this.gender=gender;
        this.mobile=mobile;
        this.email=email;
        this.blood_group=blood_group;
    }
}
