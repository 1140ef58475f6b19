/*
 * Request body entry that pairs a list of question descriptions with a list of language names and
 * the int id of the feedback they belong to.
 */
package com.zenroren.feedbackgenie.model;

import java.util.List;

/**
 * One entry of the body of AddFeedbackQuestions: a question, its languages and its feedback id.
 */
public class FeedbackQuestionsPostModel {
    /**
     * Languages are names as text, while each FeedbackQuestionDescription carries its own numeric
     * language id.
     */
    private List<String> languages;

    private List<FeedbackQuestionDescription> questions;

    /**
     * Reads 0 until it is set.
     */
    private int masterId;

    public List<String> getLanguages() {
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public List<FeedbackQuestionDescription> getQuestions() {
        return questions;
    }

    public void setQuestions(List<FeedbackQuestionDescription> questions) {
        this.questions = questions;
    }

    public int getMasterId() {
        return masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    @Override
    public String toString() {
        return "ClassPojo [languages = " + languages + ", questions = " + questions + ", masterId = " + masterId + "]";
    }
}
