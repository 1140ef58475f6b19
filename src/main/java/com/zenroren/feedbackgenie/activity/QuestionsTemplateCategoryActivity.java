/*
 * Lists the default question templates of one category passed in through the launching intent,
 * lets the user preview a template, and leads on to the questions already chosen. The selection
 * count and the list of chosen questions live in the shared CenterRepository singleton. This
 * screen reads them to fill the footer on each resume, only opens SelectedQuestionsActivity when
 * that list is non-empty, and clears the repository when it is destroyed. Picking a template in
 * the adapter calls onItemSelected, which groups the template's questions by a numeric type code
 * and hands them to PreviewActivity. As an ApiListener it also handles replies tagged
 * "AddQuestions", showing a custom toast and, on success, restarting FeedbackMainActivity as a
 * fresh task.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.adapter.QuestionsCategoryAdapter;
import com.zenroren.feedbackgenie.api.ApiListener;
import com.zenroren.feedbackgenie.helper.CenterRepository;
import com.zenroren.feedbackgenie.model.FeedbackDefaultTemplateQuestions;
import com.zenroren.feedbackgenie.model.FeedbackDefaultTemplates;
import com.zenroren.feedbackgenie.model.FeedbackQuestionDescription;
import com.zenroren.feedbackgenie.model.GenericResponseModel;
import com.zenroren.feedbackgenie.model.TemplateCategory;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the adapter's selection listener and the API callback target, so the list and the
 * request code call back into this same instance.
 */
public class QuestionsTemplateCategoryActivity extends AppCompatActivity implements
            QuestionsCategoryAdapter.QuestionsAdapterListener, ApiListener {
    // Questions Adapter
    private QuestionsCategoryAdapter mAdapter;
    /**
     * Read from the "selectedTemplate" extra; its name fills the title and its default templates
     * are the rows the adapter shows.
     */
    private TemplateCategory templateCategory;

    /**
     * Dismissed by both API callbacks before their toast is shown.
     */
    private ProgressDialog progressDialog;
    /**
     * Footer views: the selected-question count and its singular or plural label, both refreshed
     * in onResume.
     */
    private TextView tv_item_count,questiontext;
    private int  itemCount = 0;
    /**
     * Taken from the launching intent and passed on unchanged as the "feedbackId" extra whenever
     * SelectedQuestionsActivity is opened.
     */
    private int feedbackId;
    private RelativeLayout static_footer;
    private List<String> strings = new ArrayList<String>();

    /**
     * Maps a question-type code (1 to 5, as produced by getQuestionType) to question texts; an
     * ArrayListMultimap keeps several values under one key in insertion order, so two textbox
     * questions can both sit under code 5.
     */
    private Multimap<Integer,String> previewHashList = ArrayListMultimap.create();
    /**
     * Picks the branch of addPreviewList; a value matching none of its five case labels leaves the
     * preview map empty.
     */
    String companyType = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initViews, because initViews looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_template_category);
        initViews();

    }

    private void initViews() {

        // Both extras are read before any view is filled, since the title and the adapter depend
        // on templateCategory.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            templateCategory = (TemplateCategory) bundle.getSerializable("selectedTemplate");
            // The extra is read as a Serializable and cast to Integer, then unboxed into the int
            // field.
            feedbackId = (Integer) bundle.getSerializable("feedbackId");
        }
        TextView textViewCategoryName = findViewById(R.id.questionsTemplateTitle);
        textViewCategoryName.setText(templateCategory.getCategoryName());
        static_footer = findViewById(R.id.static_footer);
        questiontext = findViewById(R.id.questiontext);
        // How many question the user select...
        tv_item_count = findViewById(R.id.tv_item_count);
        // Passing this as the listener routes the adapter's select and deselect events to
        // onItemSelected and onItemDeSelected.
        mAdapter = new QuestionsCategoryAdapter(this,templateCategory.getFeedbackDefaultTemplates(),this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_questions_template_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        findViewById(R.id.questionsTemplateCatergory_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the shared count at once; onResume sets it again each time the screen comes back
        // to the front.
        tv_item_count.setText(String.valueOf(CenterRepository.getCenterRepository().getItemCount()));
        // The preview button and the view image below do the same thing: open the selected
        // questions or ask for at least one.
        findViewById(R.id.preview_questions_fl).setOnClickListener(new
                            View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gate on the shared list, not on itemCount, so navigation only happens when the
                // repository holds at least one question.
                if (CenterRepository.getCenterRepository().getListOfQuestions().size()> 0) {
                    Intent intent = new Intent(QuestionsTemplateCategoryActivity.this, SelectedQuestionsActivity.class);
                    intent.putExtra("feedbackId",feedbackId);
                    startActivity(intent);
                } else
                    Toast.makeText(QuestionsTemplateCategoryActivity.this,"Select atleast one question",Toast.LENGTH_SHORT).show();
            }
        });
        // Second entry point with the same gate and the same extras as the preview button.
        findViewById(R.id.view_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CenterRepository.getCenterRepository().getListOfQuestions().size()> 0) {
                    Intent intent = new Intent(QuestionsTemplateCategoryActivity.this, SelectedQuestionsActivity.class);
                    intent.putExtra("feedbackId",feedbackId);
                    startActivity(intent);
                 } else
                    Toast.makeText(QuestionsTemplateCategoryActivity.this,"Select atleast one question",Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Rebuilds the preview map from hard-coded question texts for the pair of companyType and
     * template name; the name match ignores case. For example, "Restaurant" with "template 2"
     * gives keys 3, 5, 5, 2, 4, so get(5) returns the two "like" questions in the order they were
     * put.
     */
    private void addPreviewList(String templateName) {
        previewHashList = ArrayListMultimap.create();
        switch (companyType) {
            case "Restaurant":
                if (templateName.equalsIgnoreCase("Template 1")) {
                    FeedbackQuestionDescription description = new FeedbackQuestionDescription();
                    // Keys follow getQuestionType: 1 smiley, 2 star, 3 yes/no, 4 rating, 5
                    // textbox.
                    previewHashList.put(1,"How was the food quality?");
                    previewHashList.put(4,"Rate your dinning experience");
                    previewHashList.put(3,"Does the Restaurant Have a Sufficient Selection of Healthy Choices?");
                    previewHashList.put(2,"How would you rate the range of options on our menu?");
                    previewHashList.put(5,"Any comment or suggestion?");
                } else if (templateName.equalsIgnoreCase("Template 2")) {
                    previewHashList.put(3,"Was the Selection of Beverages Sufficient?");
                    previewHashList.put(5,"What Did You Like Best About Our Food and Services?");
                    previewHashList.put(5,"What Did You Not Like About Our Food and Services?");
                    previewHashList.put(2,"How Would You Rate the Cleanliness of the Restaurant?");
                    previewHashList.put(4,"How would you rate the taste of your meal?");
                } else if (templateName.equalsIgnoreCase("Template 3")) {
                    previewHashList.put(4,"How was the temperature of the food?");
                    previewHashList.put(2,"Please rate your visit on value for the money.");
                    previewHashList.put(5,"What was the best part of your visit?");
                    previewHashList.put(5,"What was the worst part of your visit?");
                    previewHashList.put(4,"How would you rate the value of our food?");
                } else if (templateName.equalsIgnoreCase("Template 4")) {
                    previewHashList.put(3,"Were you pleased with our drink offerings?");
                    previewHashList.put(4,"Please rate your visit on value for the money.");
                    previewHashList.put(3,"Is there anything you’d want to see on the menu that’s missing?");
                    previewHashList.put(3,"Do you find our menu has something for everyone?");
                    previewHashList.put(3,"If you have a dietary restriction, were you accommodated well today?");
                }
                break;
            case "Automobile":
                if (templateName.equalsIgnoreCase("Template 1")) {
                    previewHashList.put(1,"Quality of work performed?");
                    previewHashList.put(2,"How do you rate the courtesy and friendliness of service advisor");
                    previewHashList.put(4,"Please rate the exterior cleanliness of your vehicle");
                    previewHashList.put(4,"Overall, how would you rate the services provided to you?");
                    previewHashList.put(5,"Any comment or suggestion?");
                } else if (templateName.equalsIgnoreCase("Template 2")) {
                    previewHashList.put(1,"Making you feel comfortable?");
                    previewHashList.put(3,"Ease of obtaining an appointment?");
                    previewHashList.put(2,"On-time delivery");
                    previewHashList.put(2,"Promptness in handling repair work");
                    previewHashList.put(2,"Friendliness and helpfulness of cashiers?");
                }
                break;
            case "Gym":
                if (templateName.equalsIgnoreCase("Template 1")) {
                    previewHashList.put(1,"How happy are you with our gym equipment facilities?");
                    previewHashList.put(3,"Were the exercise instructions clear and understandable?");
                    previewHashList.put(4,"Rate Cleanliness of Gym equipment,changing room and bathrooms");
                    previewHashList.put(5,"What was the best part?");
                    previewHashList.put(5,"What was the worse part?");
                } else if (templateName.equalsIgnoreCase("Template 2")) {
                    previewHashList.put(4,"Rank your levels of satisfaction related to The Gym's operations");
                    previewHashList.put(2,"Personal Trainers");
                    previewHashList.put(5,"What type of equipment do you enjoy working out with?");
                    previewHashList.put(3,"Were you able to comfortably work out in the space given to you?");
                    previewHashList.put(3,"Did your instructor help motivate you?");
                }
                break;
            case "Events":
                if (templateName.equalsIgnoreCase("Template 1")) {
                    previewHashList.put(4,"how would you rate the event?");
                    previewHashList.put(2,"Rate your overall level of satisfaction with our event");
                    previewHashList.put(5,"What did you like most about the event?");
                    previewHashList.put(5,"What did you like least about the event?");
                    previewHashList.put(5,"Do you have any other suggestions or comments to help us improve our future events?");
                } else if (templateName.equalsIgnoreCase("Template 2")) {
                    previewHashList.put(5,"How do you think this event could have been improved?");
                    previewHashList.put(3,"Was this the first time you attended one of our events?");
                    previewHashList.put(3,"Based on your experience at this event, how likely are you to attend future events?");
                    previewHashList.put(3,"How likely are you to recommend our events to a friend/colleague?");
                    previewHashList.put(2,"How would you rate the event’s organization?");
                }
                break;
            case "Others":
                if (templateName.equalsIgnoreCase("Template 1")) {
                    previewHashList.put(1,"How was your experience with us?");
                    previewHashList.put(4,"Rate your experience");
                    previewHashList.put(3,"Did you find our staff helpful and courteous?");
                    previewHashList.put(5,"How can we make your experience even better?");
                    previewHashList.put(5,"Any comment or suggestion?");

                } else if (templateName.equalsIgnoreCase("Template 2")) {
                    previewHashList.put(3,"Did we meet your expectations?");
                    previewHashList.put(2,"How likely are you to repeat your business with us?");
                    previewHashList.put(5,"What would have made your experience with us better?");
                    previewHashList.put(3,"Were we able to satisfy your need?");
                    previewHashList.put(5,"Is there anything else you would like us to know about your experience?");
                } else if (templateName.equalsIgnoreCase("Template 3")) {
                    previewHashList.put(3,"Were you greeted in a friendly manner?");
                    previewHashList.put(5,"What would you like to see changed?");
                    previewHashList.put(5,"What would you say about your experience?");
                    previewHashList.put(5,"Which features do you love?");
                    previewHashList.put(5,"Which features aren’t useful to you?");

                }
                break;
        }
    }

    /**
     * Maps a question-type name to the code used as the preview key. The name is lowercased first,
     * so "Star" and "STAR" both give 2. Any unrecognised name falls back to 1, the same code as
     * smiley.
     */
    private  int getQuestionType(String questionType) {
        switch (questionType.toLowerCase()) {
            case "smiley":
                return 1;
            case "star":
                return 2;
            case "yesorno":
                return 3;
            case "rating":
                return 4;
            case "textbox":
                return  5;
            default:
                return 1;
        }
    }
    /**
     * The map is created afresh on each selection so questions from an earlier preview do not
     * carry over. For example, questions typed Star, TextBox and TextBox give {2: [q1], 5: [q2,
     * q3]}. The cast is needed because putExtra has no Multimap overload; ArrayListMultimap
     * implements Serializable.
     */
    @Override
    public void onItemSelected(FeedbackDefaultTemplates defaultTemplates) {
        // Build the preview from the selected template's questions, keyed by question type
        previewHashList = ArrayListMultimap.create();
        for (FeedbackDefaultTemplateQuestions feedbackTemplateQuestions : defaultTemplates.getFeedbackDefaultTemplateQuestions()) {
            previewHashList.put(getQuestionType(feedbackTemplateQuestions.getQuestionType()),feedbackTemplateQuestions.getDefaultQuestion());
        }
        Intent intent = new Intent(QuestionsTemplateCategoryActivity.this, PreviewActivity.class);
        intent.putExtra("previewList", (Serializable) previewHashList);
        startActivity(intent);
    }

    /**
     * Deselecting a template does nothing here; the preview is built only on selection.
     */
    @Override
    public void onItemDeSelected(FeedbackDefaultTemplates defaultTemplates) {
    }

    /**
     * Clearing the shared repository means selections made from this screen do not carry over once
     * it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CenterRepository.getCenterRepository().clearData();
    }

    /**
     * Only replies tagged "AddQuestions" are handled. A null response returns before the dialog is
     * dismissed. A reply that carries an error message is passed to failure, so errors share one
     * toast path.
     */
    @Override
    public void success(Object response, String requestTag) {
        if (requestTag.equals("AddQuestions")) {
            if (response == null)
                return;
            progressDialog.dismiss();
            GenericResponseModel responseModel = (GenericResponseModel) response;
            if (responseModel.getErrorMessage() != null) {
                failure(responseModel.getErrorMessage(), requestTag);
                return;
            }
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            TextView text = layout.findViewById(R.id.toster_text);
            // The result text is compared ignoring case; any other result shows "Failed".
            if (responseModel.getResult().equalsIgnoreCase("Question added successfully"))
                text.setText("Question added successfully");
            else text.setText("Failed");
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();

            // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from
            // FeedbackMainActivity cannot return to this screen; "CreateFeedback" is sent under
            // the "callback" key.
            Intent intent = new Intent(QuestionsTemplateCategoryActivity.this, FeedbackMainActivity.class);
            intent.putExtra("callback", "CreateFeedback");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Shows the error text in the same custom toast layout that success uses, again only for
     * "AddQuestions".
     */
    @Override
    public void failure(String error, String requestTag) {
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

    /**
     * The count can change while another screen is in front, so it is re-read here. A count of 0
     * hides the footer; 1 shows "Question Added" and 3 shows "Questions Added".
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_item_count.setText(String.valueOf(CenterRepository.getCenterRepository().getItemCount()));
        if (CenterRepository.getCenterRepository().getItemCount() == 0){
            static_footer.setVisibility(View.GONE);
        }else {
            if (CenterRepository.getCenterRepository().getItemCount() > 1) {
                questiontext.setText("Questions Added");
            } else {
                questiontext.setText("Question Added");
            }
            static_footer.setVisibility(View.VISIBLE);
        }
    }
}
