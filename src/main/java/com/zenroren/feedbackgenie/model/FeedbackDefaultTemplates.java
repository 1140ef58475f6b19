/*
 * Serializable bean for a default feedback template: a heading plus an ordered list of
 * FeedbackDefaultTemplateQuestions. Each of those questions holds its own entry list, which makes
 * this the top of a two-level tree.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;
import java.util.List;

public class FeedbackDefaultTemplates implements Serializable {
    /**
     * This list is left null until it is set; it has no empty-list default, unlike the Generic*
     * result lists.
     */
    private List<FeedbackDefaultTemplateQuestions> feedbackDefaultTemplateQuestions;

    private String templateHeading;

    public List<FeedbackDefaultTemplateQuestions> getFeedbackDefaultTemplateQuestions() {
        return feedbackDefaultTemplateQuestions;
    }

    public void setFeedbackDefaultTemplateQuestions(List<FeedbackDefaultTemplateQuestions> feedbackDefaultTemplateQuestions) {
        this.feedbackDefaultTemplateQuestions = feedbackDefaultTemplateQuestions;
    }

    public String getTemplateHeading() {
        return templateHeading;
    }

    public void setTemplateHeading(String templateHeading) {
        this.templateHeading = templateHeading;
    }

    @Override
    public String toString() {
        return "ClassPojo [feedbackDefaultTemplateQuestions = " + feedbackDefaultTemplateQuestions + ", templateHeading = " + templateHeading + "]";
    }
}
