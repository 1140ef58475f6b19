/*
 * Turns typed text into a question of this page's answer type and appends it to CenterRepository.
 * The page position from the arguments fixes the type. The validation helper blocks empty text,
 * and the shared list caps the total at five. After each add the field is cleared, so the next
 * question can be typed straight away.
 */
package com.zenroren.feedbackgenie.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.helper.CenterRepository;
import com.zenroren.feedbackgenie.helper.ValidationHelper;
import com.zenroren.feedbackgenie.model.FeedbackQuestionDescription;

/**
 * One page of AddQuestionsActivity. The "position" argument is the tab, so the answer type id of
 * the questions added here is position + 1.
 */
public class AddQuestionsFragment extends Fragment {
    /**
     * Kept from onAttach for the validation helper and the toasts; it stays null if the host
     * context is not an Activity.
     */
    private Activity activity;
    private EditText questionText;
    private TextInputLayout questionTextLayout;
    private ValidationHelper validation;

    public static AddQuestionsFragment newInstance() {
        return new AddQuestionsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_questions, container, false);
        // Read once and captured by the click listener: position 2, the "Yes or No" tab, stores
        // type id 3.
        final int position = getArguments().getInt("position");
        questionText = view.findViewById(R.id.et_question);
        questionTextLayout = view.findViewById(R.id.et_question_layout);
        validation = new ValidationHelper(activity, activity);

        view.findViewById(R.id.btn_add_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows the field error and adds nothing.
                if (!validation.isEditTextFilled(questionText, questionTextLayout, getString(R.string.error_message_question))) {
                    return;
                }
                // The same five-question limit as PreviewActivity.
                if (CenterRepository.getCenterRepository().getListOfQuestions().size() >= 5) {
                    Toast.makeText(activity, "You cannot select more than 5 questions", Toast.LENGTH_LONG).show();
                    return;
                }
                FeedbackQuestionDescription description = new FeedbackQuestionDescription();
                description.setDescription(questionText.getText().toString().trim());
                description.setTypeId(position + 1);
                // Language id 2 matches what SelectedQuestionsActivity sets on each question
                // before posting.
                description.setLanguageId(2);
                CenterRepository.getCenterRepository().addQuestion(description);
                // The item count goes up after each add, matching the decrease
                // SelectedQuestionsActivity makes when a question is removed.
                CenterRepository.getCenterRepository().updateItemCount(true);
                // The field is cleared only after a successful add, so a rejected question stays
                // in the box.
                questionText.setText("");
                Toast.makeText(activity, "Question Added", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
