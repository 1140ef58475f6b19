/*
 * Shows a form of title, start date and end date that either creates a feedback or edits one
 * passed in. onCreate reads the mode and model from the extras, and initViews fills the fields in
 * edit mode. The save button runs validate, then setValues, then one API call tagged
 * "editFeedback" or "createFeedback". The ApiListener methods success and failure dismiss the
 * progress dialog shown in saveFeedback, then either toast an error or move on: an edit closes the
 * screen, and a create opens QuestionsTemplateActivity with the new feedback's id.
 */
package com.zenroren.feedbackgenie.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.api.ApiInterface;
import com.zenroren.feedbackgenie.api.ApiListener;
import com.zenroren.feedbackgenie.api.ApiRetrofitClient;
import com.zenroren.feedbackgenie.api.MyApplication;
import com.zenroren.feedbackgenie.helper.ValidationHelper;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.FeedbackModel;
import com.zenroren.feedbackgenie.model.FirmManagementModel;
import com.zenroren.feedbackgenie.model.GenericFeedbackSingleModel;
import com.google.gson.Gson;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Creates a feedback ("createOrEdit" = "Create") or edits the one passed as "feedbackModel"
 * ("Edit"). Dates are typed as yyyy-MM-dd and sent as ISO date-time text.
 */
public class CreateFeedbackActivity extends AppCompatActivity implements ApiListener {

    /**
     * Validation and conversion parse with this same pattern, so a date that passes isEditTextDate
     * will parse again in setValues.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd");

    private EditText titleText;
    private EditText startDateText;
    private EditText endDateText;
    private TextInputLayout titleTextLayout;
    private TextInputLayout startDateTextLayout;
    private TextInputLayout endDateTextLayout;
    private ValidationHelper validation;
    private ProgressDialog progressDialog;
    /**
     * Defaults to "Create"; only the exact text "Edit" switches initViews and saveFeedback to the
     * edit path.
     */
    private String createOrEdit = "Create";
    /**
     * Set only from the "feedbackModel" extra. In edit mode setValues overwrites its title and
     * dates and the same object is sent back, so it keeps its id and other fields.
     */
    private FeedbackModel feedbackModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_feedback);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            createOrEdit = bundle.getString("createOrEdit", "Create");
            feedbackModel = (FeedbackModel) bundle.getSerializable("feedbackModel");
        }
        initViews();
    }

    private void initViews() {
        titleText = findViewById(R.id.et_feedback_title);
        startDateText = findViewById(R.id.et_feedback_start_date);
        endDateText = findViewById(R.id.et_feedback_end_date);
        titleTextLayout = findViewById(R.id.et_feedback_title_layout);
        startDateTextLayout = findViewById(R.id.et_feedback_start_date_layout);
        endDateTextLayout = findViewById(R.id.et_feedback_end_date_layout);
        validation = new ValidationHelper(this, this);

        if (createOrEdit.equals("Edit")) {
            titleText.setText(feedbackModel.getTitle());
            // Only the yyyy-MM-dd part of the stored date-time is shown, which is the format that
            // validation and setValues parse back.
            startDateText.setText(feedbackModel.getStartDate().substring(0, 10));
            endDateText.setText(feedbackModel.getEndDate().substring(0, 10));
        }

        findViewById(R.id.createFeedback_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_save_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFeedback();
            }
        });
    }

    private void saveFeedback() {
        if (!validate()) {
            showToast("Validation Failed");
            return;
        }
        // Shown before the call, because an offline call reports its failure at once.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiInterface apiInterface = MyApplication.getClient("https://api.sample-service.example/").create(ApiInterface.class);
        if (createOrEdit.equals("Edit")) {
            setValues(feedbackModel);
            ApiRetrofitClient.callRetrofit(apiInterface.editFeedback(feedbackModel.getId(), feedbackModel), "editFeedback", this, this);
        } else {
            FeedbackModel model = new FeedbackModel();
            setValues(model);
            // New feedbacks always start with status "open"; the edit path leaves the existing
            // status as it was.
            model.setStatus("open");
            // The tenant id is the kept firm's id, as in FirmActivity.createDefaultFeedback.
            String tenantId = "";
            // An empty value means no firm is kept, and then the tenant id is sent as an empty
            // string.
            String savedFirmDetails = SharedPreferenceManager.getString(getApplicationContext(), "IS_FIRM_DETAIL_SAVED_IN_KEY", "");
            if (!savedFirmDetails.equalsIgnoreCase("")) {
                tenantId = new Gson().fromJson(savedFirmDetails, FirmManagementModel.class).getId();
            }
            model.setTenantId(tenantId);
            ApiRetrofitClient.callRetrofit(apiInterface.createFeedback(model), "createFeedback", this, this);
        }
    }

    /**
     * A date such as "2024-05-01" is sent as "2024-05-01T00:00:00.000+05:30", so the first ten
     * characters, which the list and details screens show, are the typed date.
     */
    private void setValues(FeedbackModel model) {
        model.setTitle(titleText.getText().toString().trim());
        model.setStartDate(DATE_FORMAT.parseLocalDate(startDateText.getText().toString().trim()).toDateTimeAtStartOfDay().toString());
        model.setEndDate(DATE_FORMAT.parseLocalDate(endDateText.getText().toString().trim()).toDateTimeAtStartOfDay().toString());
    }

    private boolean validate() {
        boolean status = true;
        // All three checks run even after one fails, so every bad field shows its error at once;
        // status only records whether any check failed.
        if (!validation.isEditTextFilled(titleText, titleTextLayout, getString(R.string.error_message_feedback_title))) {
            status = false;
        }
        if (!isEditTextDate(startDateText, startDateTextLayout, getString(R.string.error_message_start_date))) {
            status = false;
        }
        if (!isEditTextDate(endDateText, endDateTextLayout, getString(R.string.error_message_end_date))) {
            status = false;
        }
        return status;
    }

    /**
     * Empty text fails too, so one message covers a missing and an unreadable date.
     */
    private boolean isEditTextDate(EditText editText, TextInputLayout textInputLayout, String message) {
        try {
            DATE_FORMAT.parseLocalDate(editText.getText().toString().trim());
        } catch (IllegalArgumentException e) {
            textInputLayout.setError(message);
            return false;
        }
        // Clearing the error on success removes a message left by an earlier failed save.
        textInputLayout.setError(null);
        return true;
    }

    @Override
    public void success(Object response, String requestTag) {
        // Dismissed first, so every path below, including the ones that go on to failure, leaves
        // the dialog closed.
        progressDialog.dismiss();
        // A null response is turned into a failure with the text "Failed", which shows that as a
        // toast.
        if (response == null) {
            failure("Failed", requestTag);
            return;
        }
        GenericFeedbackSingleModel model = (GenericFeedbackSingleModel) response;
        if (model.getErrorMessage() != null) {
            failure(model.getErrorMessage(), requestTag);
            return;
        }
        // Both tags come from saveFeedback; a response under any other tag only closes the dialog.
        if (requestTag.equals("editFeedback")) {
            showToast("Feedback successfully edited");
            finish();
        }
        if (requestTag.equals("createFeedback")) {
            Intent intent = new Intent(CreateFeedbackActivity.this, QuestionsTemplateActivity.class);
            // The id is the one the server assigned, read from the created feedback in the result,
            // so the question screens attach their questions to it.
            intent.putExtra("feedbackId", model.getResult().getId());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void failure(String message, String requestTag) {
        progressDialog.dismiss();
        showToast(message);
    }

    /**
     * Inflates the custom_toast layout and shows the message with a long duration; every toast on
     * this screen goes through here.
     */
    private void showToast(String message) {
        View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView toast_text = layout.findViewById(R.id.toster_text);
        toast_text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
