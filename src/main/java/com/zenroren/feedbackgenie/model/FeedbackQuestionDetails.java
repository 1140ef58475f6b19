/*
 * Serializable bean holding the text of one question in one language, with both the language and
 * the question type kept as text rather than ids.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;

/**
 * One language version of a saved question.
 */
public class FeedbackQuestionDetails implements Serializable {
    private String description;

    private String language;

    /**
     * The type is a name here, unlike the numeric typeId that FeedbackQuestionDescription carries
     * when questions are sent.
     */
    private String questionType;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    @Override
    public String toString() {
        return "ClassPojo [description = " + description + ", language = " + language + ", questionType = " + questionType + "]";
    }
}
