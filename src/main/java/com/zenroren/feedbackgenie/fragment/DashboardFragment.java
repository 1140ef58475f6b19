/*
 * Dashboard tab with two buttons: one opens CreateFeedbackActivity, the other asks the API for
 * feedbacks whose status is live and, when the reply arrives, opens FeedbackReportActivity for the
 * first one. The host activity captured in onAttach is the context for every intent, for the
 * request and for the toast, so the click handlers need the fragment to be attached. The request
 * reports back through the ApiListener methods under the tag getCurrentFeedback. success sends
 * server errors and an empty result on to failure, which shows the message in a custom long toast.
 * onResume makes the host's app bar and bottom navigation visible again.
 */
package com.zenroren.feedbackgenie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.activity.CreateFeedbackActivity;
import com.zenroren.feedbackgenie.activity.FeedbackMainActivity;
import com.zenroren.feedbackgenie.activity.FeedbackReportActivity;
import com.zenroren.feedbackgenie.api.ApiInterface;
import com.zenroren.feedbackgenie.api.ApiListener;
import com.zenroren.feedbackgenie.api.ApiRetrofitClient;
import com.zenroren.feedbackgenie.api.MyApplication;
import com.zenroren.feedbackgenie.model.GenericFeedbackModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0 of FeedbackMainActivity: starts a new feedback, or opens the response chart of the live
 * feedback.
 */
public class DashboardFragment extends Fragment implements ApiListener {
    /**
     * Inflated root, kept so failure can find the toast container inside it.
     */
    private View layoutView;
    /**
     * Inflater from onCreateView, reused by failure to build the toast layout.
     */
    private LayoutInflater layoutInflater;
    /**
     * Host activity set in onAttach; it stays null if the fragment is attached to a context that
     * is not an Activity.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        layoutInflater = inflater;

        layoutView.findViewById(R.id.btn_create_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CreateFeedbackActivity.class);
                // Sends Create under the createOrEdit key, which CreateFeedbackActivity reads from
                // its intent.
                intent.putExtra("createOrEdit", "Create");
                activity.startActivity(intent);
            }
        });

        layoutView.findViewById(R.id.btn_responses_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report screen needs a feedback id, so the live feedback is fetched first,
                // and the screen opens only from success.
                getCurrentFeedback();
            }
        });
        return layoutView;
    }

    private void getCurrentFeedback() {
        // The status filter holds only live, and null is passed as the first getFeedback argument.
        List<String> status = new ArrayList<>();
        status.add("live");
        ApiInterface apiService = MyApplication.getClient("https://api.sample-service.example/").create(ApiInterface.class);
        // callRetrofit gets the activity as context and this fragment as listener; the reply comes
        // later through success or failure under this tag.
        ApiRetrofitClient.callRetrofit(apiService.getFeedback(null, status), "getCurrentFeedback", activity, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; the handlers, onResume and the toast all go through
        // this field.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The details screen hides the host's app bar and bottom navigation, so they are shown
        // again here.
        AppBarLayout appBarLayout = ((FeedbackMainActivity) activity).getAppBarLayout();
        // Either view may be null on the host, so each one is checked before it is shown.
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.VISIBLE);
        }
        BottomNavigationView navigation = ((FeedbackMainActivity) activity).getNavigation();
        if (navigation != null) {
            navigation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void success(Object response, String requestTag) {
        // Replies under any other tag are ignored.
        if (requestTag.equals("getCurrentFeedback")) {
            // A null response ends here with no message shown.
            if (response == null) {
                return;
            }
            GenericFeedbackModel genericFeedbackModel = (GenericFeedbackModel) response;
            // A server error message is handled before the result is read, and it is shown through
            // failure under the same tag.
            if (genericFeedbackModel.getErrorMessage() != null) {
                failure(genericFeedbackModel.getErrorMessage(), requestTag);
            } else if (genericFeedbackModel.getResult().size() > 0) {
                // Only the first live feedback is reported, as on the live feedback tab.
                Intent intent = new Intent(activity, FeedbackReportActivity.class);
                // Only the id goes to the report screen; for example, a result of three live
                // feedbacks opens the report for index 0.
                intent.putExtra("feedbackId", genericFeedbackModel.getResult().get(0).getId());
                activity.startActivity(intent);
            } else {
                // An empty result list is reported like an error, with a fixed message.
                failure("There is no activated feedback", requestTag);
            }
        }
    }

    @Override
    public void failure(String errorMessage, String requestTag) {
        if (requestTag.equals("getCurrentFeedback")) {
            // The custom toast layout is inflated against the container found in the fragment's
            // own view.
            View layout = layoutInflater.inflate(R.layout.custom_toast, (ViewGroup) layoutView.findViewById(R.id.custom_toast_container));
            TextView toastText = layout.findViewById(R.id.toster_text);
            toastText.setText(errorMessage);
            // The toast uses the application context and the inflated view instead of a default
            // text toast.
            Toast toast = new Toast(activity.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }
}
