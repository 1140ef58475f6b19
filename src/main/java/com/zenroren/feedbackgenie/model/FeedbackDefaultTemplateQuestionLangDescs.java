/*
 * Serializable type with no fields, so an instance carries no data of its own.
 */
package com.zenroren.feedbackgenie.model;

import java.io.Serializable;

public class FeedbackDefaultTemplateQuestionLangDescs implements Serializable {
}
