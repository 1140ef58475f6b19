/*
 * Bean for one firm: identity and contact details, company type and size, a description, a logo
 * URL, and audit fields for who inserted it and when. Every field is text except the zipcode, so
 * values such as the employee count pass through unparsed.
 */
package com.zenroren.feedbackgenie.model;

/**
 * A registered firm, as the firm API sends and takes it.
 */
public class FirmManagementModel {
    /**
     * The id is text here, unlike the int ids of the feedback models.
     */
    private String id;

    private String companyName;

    /**
     * Stored as text, so a leading zero survives; ValidationHelper's mobile check accepts exactly
     * ten digits.
     */
    private String mobileNumber;

    private String emailAddress;

    /**
     * The zipcode is an int, so a missing value reads 0 and a leading zero is lost; for example,
     * 01234 comes back as 1234.
     */
    private int zipcode;

    private String companyType;

    private String proprietaryName;

    /**
     * The employee count is text, not a number, and no arithmetic is done on it here.
     */
    private String noOfEmployees;

    private String description;

    private String logoUrl;

    /**
     * The audit fields are all text and are not parsed here.
     */
    private String insertedBy;

    private String insertedOn;

    private String lastUpdate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public int getZipcode() {
        return zipcode;
    }

    public void setZipcode(int zipcode) {
        this.zipcode = zipcode;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getProprietaryName() {
        return proprietaryName;
    }

    public void setProprietaryName(String proprietaryName) {
        this.proprietaryName = proprietaryName;
    }

    public String getNoOfEmployees() {
        return noOfEmployees;
    }

    public void setNoOfEmployees(String noOfEmployees) {
        this.noOfEmployees = noOfEmployees;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getInsertedBy() {
        return insertedBy;
    }

    public void setInsertedBy(String insertedBy) {
        this.insertedBy = insertedBy;
    }

    public String getInsertedOn() {
        return insertedOn;
    }

    public void setInsertedOn(String insertedOn) {
        this.insertedOn = insertedOn;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    public String toString() {
        return "ClassPojo [id = " + id + ", companyName = " + companyName + ", mobileNumber = " + mobileNumber + ", emailAddress = " + emailAddress + ", zipcode = " + zipcode + ", companyType = " + companyType + ", proprietaryName = " + proprietaryName + ", noOfEmployees = " + noOfEmployees + ", description = " + description + ", logoUrl = " + logoUrl + ", insertedBy = " + insertedBy + ", insertedOn = " + insertedOn + ", lastUpdate = " + lastUpdate + "]";
    }
}
