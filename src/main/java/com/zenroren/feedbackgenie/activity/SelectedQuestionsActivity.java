/*
 * Shows the questions kept in CenterRepository in a RecyclerView, lets the user remove them one at
 * a time, and posts the rest to the feedback whose id came as "feedbackId". The adapter and
 * onItemRemoved both work on the repository's own list, so a removal here also changes what
 * addQuestions sends. addQuestions wraps each question in its own post model and makes one call
 * tagged "AddQuestions". success and failure close the progress dialog and show the custom toast,
 * and on success FeedbackMainActivity restarts as a fresh task.
 */
package com.zenroren.feedbackgenie.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.adapter.SelectedQuestionsAdapter;
import com.zenroren.feedbackgenie.api.ApiInterface;
import com.zenroren.feedbackgenie.api.ApiListener;
import com.zenroren.feedbackgenie.api.ApiRetrofitClient;
import com.zenroren.feedbackgenie.api.MyApplication;
import com.zenroren.feedbackgenie.helper.CenterRepository;
import com.zenroren.feedbackgenie.model.FeedbackQuestionDescription;
import com.zenroren.feedbackgenie.model.FeedbackQuestionsPostModel;
import com.zenroren.feedbackgenie.model.GenericResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the questions chosen in CenterRepository, lets the user remove some, and submits the rest
 * to the feedback given as "feedbackId".
 */
public class SelectedQuestionsActivity extends AppCompatActivity implements ApiListener,
        SelectedQuestionsAdapter.SelectedQuestionsAdapterListener {
    private SelectedQuestionsAdapter mAdapter;
    private ProgressDialog progressDialog;
    /**
     * Defaults to 0 when the extra is missing, and is written into every post model as the master
     * id.
     */
    private int feedbackId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_questions);
        feedbackId = getIntent().getIntExtra("feedbackId", 0);
        initViews();
    }

    private void initViews() {
        // The adapter holds the repository's own list, so removals there show after a notify.
        mAdapter = new SelectedQuestionsAdapter(this, CenterRepository.getCenterRepository().getListOfQuestions(), this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_selected_questions);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.selectedQuestions_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_submit_questions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addQuestions();
            }
        });
    }

    /**
     * One post model per question, each with the single language "English" and language id 2, as
     * FirmActivity.addDefaultQuestions builds them.
     */
    private void addQuestions() {
        // With every question removed there is nothing to send, as on the screens that open this.
        if (CenterRepository.getCenterRepository().getListOfQuestions().isEmpty()) {
            Toast.makeText(this, "Select atleast one question", Toast.LENGTH_SHORT).show();
            return;
        }
        // One list object is shared by all the post models, since every question uses the same
        // language.
        List<String> selectedLanguage = new ArrayList<>();
        selectedLanguage.add("English");
        List<FeedbackQuestionsPostModel> feedbackQuestionsPostModels = new ArrayList<>();
        for (FeedbackQuestionDescription question : CenterRepository.getCenterRepository().getListOfQuestions()) {
            // Sets the language id on the question object held in the repository list itself,
            // before it is wrapped.
            question.setLanguageId(2);
            // Each question gets its own post model, so three questions make a request list of
            // three models that each hold one question.
            List<FeedbackQuestionDescription> questions = new ArrayList<>();
            questions.add(question);
            FeedbackQuestionsPostModel postModel = new FeedbackQuestionsPostModel();
            postModel.setLanguages(selectedLanguage);
            postModel.setQuestions(questions);
            postModel.setMasterId(feedbackId);
            feedbackQuestionsPostModels.add(postModel);
        }
        // Shown before the call, because an offline call reports its failure at once.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiInterface apiInterface = MyApplication.getClient("https://api.sample-service.example/").create(ApiInterface.class);
        ApiRetrofitClient.callRetrofit(apiInterface.AddFeedbackQuestions(feedbackQuestionsPostModels), "AddQuestions", this, this);
    }

    @Override
    public void onItemSelected(FeedbackQuestionDescription question) {

    }

    @Override
    public void onItemRemoved(FeedbackQuestionDescription question) {
        // The question is removed from the shared list and the repository's count is lowered, so
        // both stay in step before the adapter redraws.
        CenterRepository.getCenterRepository().getListOfQuestions().remove(question);
        CenterRepository.getCenterRepository().updateItemCount(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void success(Object response, String requestTag) {
        if (requestTag.equals("AddQuestions")) {
            progressDialog.dismiss();
            // A null response has already closed the dialog and keeps the user on this screen
            // without a message.
            if (response == null)
                return;
            GenericResponseModel responseModel = (GenericResponseModel) response;
            if (responseModel.getErrorMessage() != null) {
                failure(responseModel.getErrorMessage(), requestTag);
                return;
            }
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView text = layout.findViewById(R.id.toster_text);
            // Any result text other than this exact phrase, ignoring case, is shown as "Failed",
            // and the screen still moves on to the main screen below.
            if (responseModel.getResult().equalsIgnoreCase("Question added successfully"))
                text.setText("Question added successfully");
            else text.setText("Failed");
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();

            // The main screen opens on the feedback list as the only screen of the task; the
            // question screens close, and their onDestroy clears CenterRepository.
            Intent intent = new Intent(SelectedQuestionsActivity.this, FeedbackMainActivity.class);
            intent.putExtra("callback", "CreateFeedback");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void failure(String error, String requestTag) {
        // Only this screen's own tag closes the dialog and shows the error.
        if (requestTag.equals("AddQuestions")) {
            progressDialog.dismiss();
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView text = layout.findViewById(R.id.toster_text);
            text.setText(error);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }
}
