/*
 * Shows one page of a feedback report in a WebView, picking a bundled HTML page from the position
 * argument. Position 0 is the overall report, and any other position n is the question at index n
 * - 1 in ReportActivity's question list. The page reads its data back through WebAppInterface,
 * exposed to scripts as Android, which uses the same model, question list and position.
 */
package com.zenroren.feedbackgenie.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.activity.ReportActivity;
import com.zenroren.feedbackgenie.model.FeedbackModel;
import com.zenroren.feedbackgenie.model.FeedbackQuestionsModel;

import java.util.ArrayList;
import java.util.List;

public class ReportFragment extends Fragment {
    private Activity activity;
    private LayoutInflater layoutInflater;
    private WebView webView;
    private FeedbackModel feedbackModel;
    private View view;
    /**
     * Static, so these values are shared by every instance; the pages read them through
     * getSelectedFilter and getSelectedFilterType.
     */
    public static String selectedFilter = "Last7days";
    public static String selectedFilterType = "Day";
    private List<FeedbackQuestionsModel> feedbackList=new ArrayList<FeedbackQuestionsModel>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        layoutInflater = inflater;
        initViews(view);
        this.view = view;
        return view;
    }

    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    private void initViews(View view) {
        webView = view.findViewById(R.id.web);
        // The interface is added before any page loads, so the page's scripts can call it from the
        // start.
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        webView.getSettings().setJavaScriptEnabled(true);
        // Requires ReportActivity to hold the model and the questions before the view is created,
        // and the arguments to contain position.
        feedbackModel = ReportActivity.getFeedbackModel();
        feedbackList=ReportActivity.getFeedbackQuestions();

        // Position 2, for example, reads feedbackList.get(1), and the type of its first question
        // detail picks the text-box page or the general question page.
        if(getArguments().getInt("position")==0){
            webView.loadUrl("file:///android_asset/overall_feedback_report.html");
        }else if(feedbackList.get(getArguments().getInt("position")-1).getQuestionDetails().get(0).getQuestionType().equalsIgnoreCase("TextBox")){
            webView.loadUrl("file:///android_asset/question_textbox_report.html");
        }else{
            webView.loadUrl("file:///android_asset/feedback_question_report.html");
        }
    }

    /**
     * Each getter answers a call from the page's script; the question getters index position - 1
     * and use the first detail, so they assume a position above 0.
     */
    public class WebAppInterface {

        @JavascriptInterface
        public int getFeedbackId() {
            return feedbackModel.getId();
        }

        @JavascriptInterface
        public String getFeedbackTitle() {
            return feedbackModel.getTitle();
        }

        @JavascriptInterface
        public String getQuestionId() {
            return feedbackList.get(getArguments().getInt("position")-1).getQuestionId();
        }

        @JavascriptInterface
        public String getQuestionDescription() {
            return feedbackList.get(getArguments().getInt("position")-1).getQuestionDetails().get(0).getDescription();
        }

        @JavascriptInterface
        public String getQuestionType() {
            return feedbackList.get(getArguments().getInt("position")-1).getQuestionDetails().get(0).getQuestionType();
        }

        @JavascriptInterface
        public String getSelectedFilter() {
            return selectedFilter;
        }

        @JavascriptInterface
        public String getSelectedFilterType() {
            return selectedFilterType;
        }

        @JavascriptInterface
        public String getFeedbackUrl() {
            // The "feedbackgenie.server" setting points the pages at the same server as the API calls.
            return System.getProperty("feedbackgenie.server", "https://api.sample-service.example/");
        }
    }
}
