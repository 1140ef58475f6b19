/*
 * Serializable bean for one set of feedback questions: a question id, a list of
 * FeedbackQuestionDetails and an int feedbackMasterId. GenericFeedbackQuestionModel carries a list
 * of these as its result.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedbackQuestionsModel implements Serializable {
    private String questionId;

    /**
     * Starts as an empty list, so reads made before setQuestionDetails see size 0 rather than
     * null. The setter replaces the list outright and may store null.
     */
    private List<FeedbackQuestionDetails> questionDetails = new ArrayList<>();

    /**
     * This is a primitive int, so an id that was never set reads as 0.
     */
    private int feedbackMasterId;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public List<FeedbackQuestionDetails> getQuestionDetails() {
        return questionDetails;
    }

    public void setQuestionDetails(List<FeedbackQuestionDetails> questionDetails) {
        this.questionDetails = questionDetails;
    }

    public int getFeedbackMasterId() {
        return feedbackMasterId;
    }

    public void setFeedbackMasterId(int feedbackMasterId) {
        this.feedbackMasterId = feedbackMasterId;
    }

    @Override
    public String toString() {
        return "ClassPojo [questionId = " + questionId + ", questionDetails = " + questionDetails + ", feedbackMasterId = " + feedbackMasterId + "]";
    }
}
