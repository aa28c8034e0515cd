/*
 * A plain bean for one family member. All eight fields are Strings with getters, and every field
 * but id also has a setter. Code that fills a member through the setters therefore leaves id as it
 * was.
 */
package com.solreren.doc.data.network.models.myFamily;

/**
 * One family member: as the family list returns it, and as the add-member request sends it (the
 * request leaves id unset).
 */
public class MyFamilyData {
    /**
     * With no setter for id, a member built with new and the setters keeps id null.
     */
    private String id;
    private String first_name;
    private String last_name;
    /**
     * dob is kept as a plain String; no format is checked here.
     */
    private String dob;
    private String gender;
    private String mobile;
    private String relation;
    private String photo;

    public String getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
