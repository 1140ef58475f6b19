package com.zenroren.feedbackgenie.model;

/**
 * A question to send: its text, answer type id (1 smiley, 2 star, 3 yes/no, 4 rating, 5 text box)
 * and language id.
 */
public class FeedbackQuestionDescription {
    private String description;

    private int typeId;

    private int languageId;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    @Override
    public String toString() {
        return "ClassPojo [description = " + description + ", typeId = " + typeId + ", languageId = " + languageId + "]";
    }
}
