/*
 * Serializable group made of a category name, an image URL and the list of
 * FeedbackDefaultTemplates filed under it.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;
import java.util.List;

/**
 * A category of default templates, e.g. one per company type.
 */
public class TemplateCategory implements Serializable {
    private String categoryName;

    /**
     * The image location is kept as text and is not loaded or checked here.
     */
    private String imageUrl;

    /**
     * Has no default list, so getFeedbackDefaultTemplates returns null until it is set, and code
     * that iterates it must handle that case.
     */
    private List<FeedbackDefaultTemplates> feedbackDefaultTemplates;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<FeedbackDefaultTemplates> getFeedbackDefaultTemplates() {
        return feedbackDefaultTemplates;
    }

    public void setFeedbackDefaultTemplates(List<FeedbackDefaultTemplates> feedbackDefaultTemplates) {
        this.feedbackDefaultTemplates = feedbackDefaultTemplates;
    }

    @Override
    public String toString() {
        // Prints the nested list through List.toString, which calls each template's toString.
        return "ClassPojo [categoryName = " + categoryName + ", imageUrl = " + imageUrl + ", feedbackDefaultTemplates = " + feedbackDefaultTemplates + "]";
    }
}
