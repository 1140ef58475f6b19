/*
 * Serializable bean for one feedback entry in a response-count result: feedbackId, title, an
 * insertedOn value kept as a raw string, and a list of FeedbackReportQuestionDetails.
 * GenericFeedbackResposneCountModel wraps a list of these.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedbackResposneCountModel implements Serializable {
    /**
     * This is a primitive int, so an entry without an id reads as 0 rather than missing.
     */
    private int feedbackId;

    /**
     * Empty by default, so code that loops over it runs zero times instead of failing when nothing
     * was set.
     */
    private List<FeedbackReportQuestionDetails> feedbackReportQuestionDetails = new ArrayList<>();

    private String feedbackTitle;

    /**
     * Kept as the unparsed string; no date handling happens here.
     */
    private String insertedOn;

    public int getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(int feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getFeedbackTitle() {
        return feedbackTitle;
    }

    public void setFeedbackTitle(String feedbackTitle) {
        this.feedbackTitle = feedbackTitle;
    }

    public String getInsertedOn() {
        return insertedOn;
    }

    public void setInsertedOn(String insertedOn) {
        this.insertedOn = insertedOn;
    }

    public List<FeedbackReportQuestionDetails> getFeedbackReportQuestionDetails() {
        return feedbackReportQuestionDetails;
    }

    public void setFeedbackReportQuestionDetails(List<FeedbackReportQuestionDetails> feedbackReportQuestionDetails) {
        this.feedbackReportQuestionDetails = feedbackReportQuestionDetails;
    }

    @Override
    public String toString() {
        // The fields print in a different order from their declaration, with the list last.
        return "ClassPojo [feedbackId = " + feedbackId + ", feedbackTitle = " + feedbackTitle + ", insertedOn = " + insertedOn + ", feedbackReportQuestionDetails = " + feedbackReportQuestionDetails + "]";
    }
}
