package com.zenroren.feedbackgenie.helper;

import com.zenroren.feedbackgenie.model.FeedbackQuestionDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * The one shared store of the questions chosen for a feedback, read by every question screen.
 * The count is kept apart from the list: callers move it with updateItemCount.
 */
public class CenterRepository {
    private static final CenterRepository centerRepository = new CenterRepository();

    private final List<FeedbackQuestionDescription> listOfQuestions = new ArrayList<>();

    private int itemCount;

    public static CenterRepository getCenterRepository() {
        return centerRepository;
    }

    /**
     * The live list: removing from it removes the question.
     */
    public List<FeedbackQuestionDescription> getListOfQuestions() {
        return listOfQuestions;
    }

    public void addQuestion(FeedbackQuestionDescription question) {
        listOfQuestions.add(question);
    }

    public void updateItemCount(boolean added) {
        itemCount += added ? 1 : -1;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void clearData() {
        listOfQuestions.clear();
        itemCount = 0;
    }
}
