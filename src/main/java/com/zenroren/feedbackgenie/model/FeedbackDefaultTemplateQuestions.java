/*
 * Serializable bean for one question of a default feedback template: the default question text,
 * its question type and a list of FeedbackDefaultTemplateQuestionLangDescs entries. Instances sit
 * inside the question list of FeedbackDefaultTemplates.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;
import java.util.List;

public class FeedbackDefaultTemplateQuestions implements Serializable {
    /**
     * This field is not initialized, so it stays null until its setter runs, and code that
     * iterates it must check for null first.
     */
    private List<FeedbackDefaultTemplateQuestionLangDescs> feedbackDefaultTemplateQuestionLangDescs;

    private String defaultQuestion;

    private String questionType;

    public List<FeedbackDefaultTemplateQuestionLangDescs> getFeedbackDefaultTemplateQuestionLangDescs() {
        return feedbackDefaultTemplateQuestionLangDescs;
    }

    public void setFeedbackDefaultTemplateQuestionLangDescs(List<FeedbackDefaultTemplateQuestionLangDescs> feedbackDefaultTemplateQuestionLangDescs) {
        this.feedbackDefaultTemplateQuestionLangDescs = feedbackDefaultTemplateQuestionLangDescs;
    }

    public String getDefaultQuestion() {
        return defaultQuestion;
    }

    public void setDefaultQuestion(String defaultQuestion) {
        this.defaultQuestion = defaultQuestion;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    @Override
    public String toString() {
        // The label reads ClassPojo rather than the class name, and a null list prints as "null".
        return "ClassPojo [feedbackDefaultTemplateQuestionLangDescs = " + feedbackDefaultTemplateQuestionLangDescs + ", defaultQuestion = " + defaultQuestion + ", questionType = " + questionType + "]";
    }
}
