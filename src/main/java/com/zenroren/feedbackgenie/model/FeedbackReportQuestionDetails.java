/*
 * Serializable pair of an answer type name and a response count, each pair being one data point of
 * a report.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;

/**
 * How many responses one answer type got on one day.
 */
public class FeedbackReportQuestionDetails implements Serializable {
    private String questionType;

    /**
     * The count is an int; for example, twelve answers of one type arrive as that type's name with
     * responseCount 12.
     */
    private int responseCount;

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public int getResponseCount() {
        return responseCount;
    }

    public void setResponseCount(int responseCount) {
        this.responseCount = responseCount;
    }

    @Override
    public String toString() {
        return "ClassPojo [questionType = " + questionType + ", responseCount = " + responseCount + "]";
    }
}
