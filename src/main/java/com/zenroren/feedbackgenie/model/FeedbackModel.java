/*
 * Serializable bean for one feedback: an int id, a title, start and end dates, a status, a tenant
 * id and an insert time, all except the id held as text. Because it is Serializable, it can be put
 * into an Intent or a Bundle.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;

/**
 * One feedback. Dates are ISO date-time text, as the server sends them.
 */
public class FeedbackModel implements Serializable {
    /**
     * An unset id reads 0, the int default.
     */
    private int id;

    private String title;

    private String startDate;

    private String endDate;

    /**
     * Status as text; the dashboard's request filters on the value live.
     */
    private String status;

    private String tenantId;

    /**
     * The insert time is text like the other dates and is not parsed here.
     */
    private String insertOn;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getInsertOn() {
        return insertOn;
    }

    public void setInsertOn(String insertOn) {
        this.insertOn = insertOn;
    }

    @Override
    public String toString() {
        // Dates print exactly as stored, without formatting.
        return "ClassPojo [id = " + id + ", title = " + title + ", startDate = " + startDate + ", endDate = " + endDate + ", status = " + status + ", tenantId = " + tenantId + ", insertOn = " + insertOn + "]";
    }
}
