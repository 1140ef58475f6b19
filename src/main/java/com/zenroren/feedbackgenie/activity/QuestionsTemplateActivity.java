/*
 * Shows a grid of feedback question template categories fetched from the server, with a shimmer
 * placeholder shown until the reply arrives. The `feedbackId` received in the launching intent is
 * passed on when a category is tapped. "Custom Questions" opens `AddQuestionsActivity`. Any other
 * category opens `QuestionsTemplateCategoryActivity` with that category.
 */
package com.zenroren.feedbackgenie.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.adapter.CategoryAdapter;
import com.zenroren.feedbackgenie.api.ApiInterface;
import com.zenroren.feedbackgenie.api.ApiListener;
import com.zenroren.feedbackgenie.api.ApiRetrofitClient;
import com.zenroren.feedbackgenie.api.MyApplication;
import com.zenroren.feedbackgenie.model.GenericTemplateCategory;
import com.zenroren.feedbackgenie.model.TemplateCategory;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;


public class QuestionsTemplateActivity extends AppCompatActivity implements ApiListener, CategoryAdapter.QuestionsAdapterListener {
    private int feedbackId;
    private CategoryAdapter mAdapter;
    private ProgressDialog progressDialog;
    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * This is the list that `mAdapter` displays. It is cleared and refilled in place, then the
     * adapter is notified. Assigning a new list instead would leave the adapter showing the old
     * one.
     */
    private List<TemplateCategory> templateCategory = new ArrayList<>();
    private String[] template_preview;
    private Multimap<Integer, String> previewHashList = ArrayListMultimap.create();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questions_template);
        initViews();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When the intent carries no extras, `feedbackId` stays 0 and that value is what gets
            // forwarded.
            feedbackId = (int) bundle.getSerializable("feedbackId");
        }
        mShimmerViewContainer = findViewById(R.id.shimmer_template);
        mShimmerViewContainer.startShimmerAnimation();
        mAdapter = new CategoryAdapter(this, templateCategory, this);
        // A two-column grid in which every item spans one column, so items appear two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int row = position % 4;
                return 1;
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view_template_category);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        template_preview = getResources().getStringArray(R.array.template_preview);
        findViewById(R.id.questionsTemplate_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTemplateQuestions();
    }

    private void getTemplateQuestions() {
        ApiInterface apiInterface = MyApplication.getClient("https://feedback.sample-api.example/").create(ApiInterface.class);
        // The reply comes back to `success` or `failure` under the "getTemplateQuestions" flag.
        ApiRetrofitClient.callRetrofit(apiInterface.getTemplateQuestions(), "getTemplateQuestions", this, this);
    }

    @Override
    public void success(Object result, String callFlag) {
        if (callFlag.equals("getTemplateQuestions")) {
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            // A null result clears the grid without showing a message.
            if (result == null) {
                templateCategory.clear();
                mAdapter.notifyDataSetChanged();
            } else {
                GenericTemplateCategory genericTemplateCategory = (GenericTemplateCategory) result;
                // An error message in the reply goes to `failure`, which shows it as a toast. The
                // list keeps its earlier contents.
                if (genericTemplateCategory.getErrorMessage() != null) {
                    failure(genericTemplateCategory.getErrorMessage(), callFlag);
                    return;
                }
                List<TemplateCategory> templateCategoryResult = genericTemplateCategory.getResult();
                templateCategory.clear();
                templateCategory.addAll(templateCategoryResult);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void failure(String message, String callFlag) {
        // The placeholder is stopped and hidden before the flag is checked, so it disappears for
        // any failed call.
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        if (callFlag.equals("getTemplateQuestions")) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            LayoutInflater inflater = getLayoutInflater();
            View parentView = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            ((TextView) parentView.findViewById(R.id.toster_text)).setText(message);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(parentView);
            toast.show();
        }
    }

    @Override
    public void onItemSelected(TemplateCategory templateCategory) {
        // The name is compared without regard to case. For example, "custom questions" also opens
        // the blank question editor.
        if (templateCategory.getCategoryName().equalsIgnoreCase("Custom Questions")) {
            Intent intent = new Intent(this, AddQuestionsActivity.class);
            intent.putExtra("feedbackId", feedbackId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, QuestionsTemplateCategoryActivity.class);
            intent.putExtra("selectedTemplate", templateCategory);
            intent.putExtra("feedbackId", feedbackId);
            startActivity(intent);
        }
    }

    /**
     * Required by `CategoryAdapter.QuestionsAdapterListener`. A removal has no effect on this
     * screen.
     */
    @Override
    public void onItemRemoved(TemplateCategory templateCategory) {

    }
}
