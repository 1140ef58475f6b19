/*
 * Plain holder of a user's name, email and tenant, with getters, setters and a toString that lists
 * all three.
 */
package com.zenroren.feedbackgenie.model;

/**
 * The signed-in user, as kept under IS_DECODED_ACCESSTOKEN_SAVED_IN_KEY.
 */
public class AccessTokenModel {
    private String name;

    private String email;

    private String tenant;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    @Override
    public String toString() {
        // Keeps the ClassPojo label that the other models here also use.
        return "ClassPojo [name = " + name + ", email = " + email + ", tenant = " + tenant + "]";
    }
}
