/*
 * Shows one feedback's header (title, dates, status), its list of questions, and actions for
 * preview, sharing, reports and status changes. The feedback comes from the arguments bundle or,
 * when the "callback" argument is "feedbackMainActivity", from an API request for the current live
 * feedback. Every API request goes through ApiRetrofitClient with a string tag. The answer returns
 * to success or failure, which switch on that tag and update the view fields bound in
 * onCreateView. onAttach must store the activity before onCreateView runs, then initViews sets the
 * views that depend on status, and callApiQuestions loads the questions and a fresh copy of the
 * feedback.
 */
package com.zenroren.feedbackgenie.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.activity.FeedbackMainActivity;
import com.zenroren.feedbackgenie.activity.QuestionsTemplateActivity;
import com.zenroren.feedbackgenie.activity.ReportActivity;
import com.zenroren.feedbackgenie.adapter.FeedbackDetailsAdapter;
import com.zenroren.feedbackgenie.api.ApiInterface;
import com.zenroren.feedbackgenie.api.ApiListener;
import com.zenroren.feedbackgenie.api.ApiRetrofitClient;
import com.zenroren.feedbackgenie.api.MyApplication;
import com.zenroren.feedbackgenie.helper.MyDividerItemDecoration;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.FeedbackModel;
import com.zenroren.feedbackgenie.model.FeedbackQuestionsModel;
import com.zenroren.feedbackgenie.model.FirmManagementModel;
import com.zenroren.feedbackgenie.model.GenericFeedbackModel;
import com.zenroren.feedbackgenie.model.GenericFeedbackQuestionModel;
import com.zenroren.feedbackgenie.model.GenericFeedbackSingleModel;
import com.zenroren.feedbackgenie.model.QrProfileMappingModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for its own API calls and for the question adapter; the adapter's
 * selection callbacks are accepted but left empty.
 */
public class FeedbackFullDetailsFragment extends Fragment implements ApiListener,FeedbackDetailsAdapter.FeedbackDetaislAdapterListener {
    private View layoutView;
    private AppBarLayout appbarFeedback;
    private ApiInterface apiService;
    /**
     * Question rows shown by the recycler view; handed to the adapter once, later refilled in
     * place by the "getQuestions" answer, and sent to the report screen as an extra.
     */
    private List<FeedbackQuestionsModel> feedbackList = new ArrayList<>();
    private FeedbackDetailsAdapter mAdapter;
    /**
     * Each instance's own placeholders, set by its onCreateView.
     */
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Placeholder for the header card while the live feedback is being fetched; it is started and
     * stopped separately from mShimmerViewContainer.
     */
    private ShimmerFrameLayout shimmer_view_container_feedback;
    private TextView emptyView, no_live_feedback, title, startDate, endDate,status,dynamic_status;
    private LayoutInflater layoutInflater;
    /**
     * Host activity captured in onAttach and used as the Context for preferences, dialogs, toasts,
     * Custom Tabs and intents.
     */
    private Activity activity;
    /**
     * Feedback currently shown; null until it arrives from the arguments or the
     * "getCurrentFeedback" answer, then replaced by each "getFeedbackById" answer and changed
     * locally after a status change.
     */
    private FeedbackModel feedbackModel;
    private LinearLayout livePreview, l1Dash, feedbackFullDetails_layout,ll_preview_share,llReportExpire;
    private CardView card_feedback_full_details,card_shimmer;
    private QrProfileMappingModel qrProfileMappingModel;
    public ImageView dynamicImage;
    String   tenantId = "";
    /**
     * qrMappingUrl stays empty unless a QR profile mapping is saved in preferences; preview and
     * share both refuse to act while it is empty.
     */
    private String url = "",tenantName,qrMappingUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_feedback_full_details, container, false);

        // Kept so the success and failure handlers can inflate the custom toast layout after
        // onCreateView has returned.
        layoutInflater = inflater;

        Gson gson = new Gson();

        // The saved mapping is a JSON string of QrProfileMappingModel; the empty default means
        // none is saved, so the URL keeps its empty value.
        String savedQrProfileMapping = SharedPreferenceManager.getString(activity, "QR_PROFILE_MAPPING_SAVED_IN_KEY", "");

        if (!savedQrProfileMapping.equalsIgnoreCase("")) {
            qrProfileMappingModel = gson.fromJson(savedQrProfileMapping, QrProfileMappingModel.class);
            // Spaces are percent-encoded so the URL parses and shares as one token, e.g. "my form"
            // becomes "my%20form"; no other character is touched.
            qrMappingUrl = qrProfileMappingModel.getUrl().replace(" " ,"%20");
        }


       feedbackFullDetails_layout= layoutView.findViewById(R.id.feedbackFullDetails_layout);
       no_live_feedback=layoutView.findViewById(R.id.no_live_feedback);
       // The content layout starts visible and the "no live feedback" message hidden; the live
       // path flips these if its request finds nothing or fails.
       feedbackFullDetails_layout.setVisibility(View.VISIBLE);
       no_live_feedback.setVisibility(View.GONE);

        // Retrofit service built once per view; getCurrentFeedback and callApiQuestions both send
        // their requests through it.
        apiService = MyApplication.getClient("https://api.feedback.example/").create(ApiInterface.class);
        mShimmerViewContainer = layoutView.findViewById(R.id.shimmer_view_container_questions);
        shimmer_view_container_feedback = layoutView.findViewById(R.id.shimmer_view_container_feedback);

        livePreview = layoutView.findViewById(R.id.layout_preview_action);
        ll_preview_share = layoutView.findViewById(R.id.ll_preview_share);

        // Report button in the preview/share row; it sends the feedback and the questions as they
        // are at the moment of the click.
        layoutView.findViewById(R.id.layout_report_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("feedbackModel",feedbackModel);
                // The cast lets the list go through putExtra; it holds because the field is an
                // ArrayList, which implements Serializable.
                intent.putExtra("feedbackQuestionsModel", (Serializable)feedbackList);
                activity.startActivity(intent);

            }
        });

        // Report row that initViews and the stop handler show only for expired feedback; it opens
        // the same report screen as the button above.
        llReportExpire = layoutView.findViewById(R.id.ll_report_view);

        llReportExpire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("feedbackModel",feedbackModel);
                intent.putExtra("feedbackQuestionsModel", (Serializable)feedbackList);
                activity.startActivity(intent);
            }
        });

        layoutView.findViewById(R.id.layout_share_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFeedback();

            }
        });

        ((FeedbackMainActivity) activity).getNavigation().getMenu().findItem(R.id.navigation_dashboard).setIcon(R.drawable.ic_outline_dashboard_black_24dp);

        // Both the firm JSON and the decoded access token must be saved for the tenant fields to
        // be filled; otherwise tenantName stays null and tenantId stays empty.
        String savedFirmManagementData = SharedPreferenceManager.getString(activity.getApplicationContext(), "IS_FIRM_DETAIL_SAVED_IN_KEY", "");

        String savedDecodedAccessTokenData = SharedPreferenceManager.getString(activity.getApplicationContext(), "IS_DECODED_ACCESSTOKEN_SAVED_IN_KEY", "");

        if (!savedDecodedAccessTokenData.equalsIgnoreCase("") && !savedFirmManagementData.equalsIgnoreCase("")) {

            FirmManagementModel fmm = gson.fromJson(savedFirmManagementData, FirmManagementModel.class);
            tenantId = fmm.getId();
            tenantName = fmm.getCompanyName();

        }
        // view live feedback link in the web page
        livePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With no saved mapping URL there is nothing to open, so a toast replaces the
                // Custom Tab.
                if (!qrMappingUrl.equalsIgnoreCase("")) {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(activity, Uri.parse(qrMappingUrl));


                } else {
                    Toast.makeText(activity, "Preview not supported", Toast.LENGTH_LONG).show();
                }

            }
        });
        //close button
        layoutView.findViewById(R.id.feedback_full_details_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from the list, Close pops the back stack entry that opening added and the
                // list comes back. Opened from the Live tab (no entry), a new list replaces this
                // fragment without a back stack entry, so Back does not return here.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
                FeedbackDetailsFragment fragment = new FeedbackDetailsFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container_body, fragment);
                transaction.commit();
            }
        });


        //dynamic icon click listener
        layoutView.findViewById(R.id.ll_dynamic_full_status).setOnClickListener(new View.OnClickListener() {
            // The action depends on the status at click time: "open" opens the question template
            // screen, "draft" asks to go live, "live" asks to stop, and "expired" or any other
            // value does nothing.
            @Override
            public void onClick(View v) {
                // feedbackModel must already be set; on the live path it stays null until the
                // fetch has answered.
                if (feedbackModel.getStatus().equalsIgnoreCase("open")) {
                    Intent i = new Intent(getActivity(), QuestionsTemplateActivity.class);
                    i.putExtra("feedbackId", feedbackModel.getId());
                    activity.startActivity(i);
                } else if (feedbackModel.getStatus().equalsIgnoreCase("draft")) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                    builder1.setMessage("The current live feedback will moved to expired. And you cannot revert it back.");
                    builder1.setPositiveButton(
                            "yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Runs only after the user confirms; the views change later,
                                    // when success receives the "changeFeedbackStatus" answer.
                                    changeFeedbackStatus(feedbackModel.getId(), "live");
                                }
                            });
                    builder1.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert11 = builder1.create();

                    alert11.show();
                    // Button colours are set after show, since AlertDialog returns its buttons
                    // only once the dialog has been created.
                    alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#d50000"));
                    alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1faa00"));
                } else if (feedbackModel.getStatus().equalsIgnoreCase("live")) {
                    // A feedback titled "Default" (in any case) cannot be stopped; the check runs
                    // before any dialog appears.
                    if (feedbackModel.getTitle().equalsIgnoreCase("Default")) {
                        Toast.makeText(activity, "Default feedback can't be stopped", Toast.LENGTH_LONG).show();

                    } else {


                        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                        builder1.setMessage("Are you sure to stop this feedback?");
                        builder1.setPositiveButton(
                                "yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Stopping sends "expired"; the dialog offers no way to
                                        // undo it.
                                        changeFeedbackStatus(feedbackModel.getId(), "expired");
                                    }
                                });
                        builder1.setNegativeButton(
                                "No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        AlertDialog alert11 = builder1.create();
                        alert11.show();
                        alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#d50000"));
                        alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1faa00"));
                    }
                }

            }
        });

        emptyView = layoutView.findViewById(R.id.feedback_empty_view);
        card_feedback_full_details = layoutView.findViewById(R.id.card_feedback_full_details);
        card_feedback_full_details.setVisibility(View.VISIBLE);
        card_shimmer = layoutView.findViewById(R.id.card_shimmer);
        l1Dash = layoutView.findViewById(R.id.l1_dash_feedback_title);
        appbarFeedback = layoutView.findViewById(R.id.appbarlayout_feedback_full_details);
        // The adapter is built over feedbackList, which success later refills in place.
        mAdapter = new FeedbackDetailsAdapter(getActivity(), feedbackList, this,false,false);

        RecyclerView recyclerView = layoutView.findViewById(R.id.recycler_view_feedback_full_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new MyDividerItemDecoration(activity, DividerItemDecoration.VERTICAL, 45));
        recyclerView.setAdapter(mAdapter);


        title = layoutView.findViewById(R.id.feedback_details_title);
        startDate = layoutView.findViewById(R.id.feedback_details_start_date);
        endDate = layoutView.findViewById(R.id.feedback_details_end_date);
        status = layoutView.findViewById(R.id.feedback_details_status);
        dynamic_status = layoutView.findViewById(R.id.tv_dynamic_full_status);
        dynamicImage = layoutView.findViewById(R.id.img_dynamic_full_status);
        // The "callback" argument picks the data source. "feedbackMainActivity" fetches the live
        // feedback from the API; any other value expects a FeedbackModel under "feedbackModel". A
        // bundle must carry the "callback" string, and without a bundle nothing loads.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String args = (String) bundle.getSerializable("callback");
            if (args.equalsIgnoreCase("feedbackMainActivity")) {
                getCurrentFeedback();

            } else {
                feedbackModel = (FeedbackModel) bundle.getSerializable("feedbackModel");
                // initViews writes to the views looked up above, so it has to run after all of
                // them are bound.
                initViews();
            }
        }

        return layoutView;
    }

    // implement share feedback

    private void shareFeedback() {
        // Sharing needs the mapping URL; the text is the subject, then " Click here", a space and
        // the URL, e.g. "Give your valuable feedback to <firm> using this link. Click here <url>".
        if (!qrMappingUrl.equalsIgnoreCase("")) {
            String subject = "Give your valuable feedback to " + tenantName + " using this link.";

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            String message=subject+" Click here";
            sendIntent.putExtra(Intent.EXTRA_TEXT, message +" "+qrMappingUrl);
            // The chooser asks the user to pick the target app on each share.
            startActivity(Intent.createChooser(sendIntent, "Share via:"));
        } else {
            Toast.makeText(activity, "Share feedback not supported", Toast.LENGTH_LONG).show();
        }

    }

    /*
    get the current feedback started here
    if there are no active feedback report that to user
    if api call success call api again for questions
     */
    private void getCurrentFeedback() {
        // Hides the header card and dashboard row and shows the shimmer placeholders until
        // "getCurrentFeedback" answers in success or failure.
        card_shimmer.setVisibility(View.VISIBLE);
        l1Dash.setVisibility(View.GONE);
        ll_preview_share.setVisibility(View.VISIBLE);
        llReportExpire.setVisibility(View.GONE);
        card_feedback_full_details.setVisibility(View.GONE);
        shimmer_view_container_feedback.setVisibility(View.VISIBLE);
        shimmer_view_container_feedback.startShimmerAnimation();
        mShimmerViewContainer.startShimmerAnimation();
        // The request filters by status and asks only for "live" feedback; the first argument is
        // passed as null.
        List<String> status = new ArrayList<>();
        status.add("live");
        ApiRetrofitClient.callRetrofit(apiService.getFeedback(null, status), "getCurrentFeedback", activity, this);

    }

    /*
    Show the feedback data and set the views for its status
     */

    private void initViews() {


        // Needs feedbackModel set and both dates at least ten characters long; substring(0, 10)
        // keeps the first ten, and a shorter string throws StringIndexOutOfBoundsException.
        title.setText(feedbackModel.getTitle());
        startDate.setText(feedbackModel.getStartDate().substring(0, 10));
        endDate.setText(feedbackModel.getEndDate().substring(0, 10));
        // Each of the four known statuses sets the label, the action text, the icon and its tint,
        // and the visibility of the preview/share row and the expired report row. Any other status
        // leaves the views as they were.
        if (feedbackModel.getStatus().equalsIgnoreCase("open")) {
            status.setText("Open");
            status.setTextColor(Color.parseColor("#c79400"));
            dynamic_status.setText("Add Questions");
            ll_preview_share.setVisibility(View.GONE);
            llReportExpire.setVisibility(View.GONE);
            dynamic_status.setTextColor(Color.parseColor("#c79400"));
            dynamicImage.setColorFilter(ContextCompat.getColor(activity, R.color.open), android.graphics.PorterDuff.Mode.MULTIPLY);
            dynamicImage.setImageResource(R.drawable.ic_question_answer_white_18dp);
        } else if (feedbackModel.getStatus().equalsIgnoreCase("draft")) {
            status.setText("Draft");
            status.setTextColor(Color.parseColor("#1e88e5"));
            dynamic_status.setText("Go Live");
            dynamic_status.setTextColor(Color.parseColor("#1faa00"));
            dynamicImage.setColorFilter(ContextCompat.getColor(activity, R.color.green), android.graphics.PorterDuff.Mode.MULTIPLY);
            dynamicImage.setImageResource(R.drawable.ic_live_tv_white_18dp);
            ll_preview_share.setVisibility(View.GONE);
            llReportExpire.setVisibility(View.GONE);
        } else if (feedbackModel.getStatus().equalsIgnoreCase("live")) {
            // "live" is labelled "Online" here, and it is the only status that shows the
            // preview/share row.
            status.setText("Online");
            ll_preview_share.setVisibility(View.VISIBLE);
            status.setTextColor(Color.parseColor("#1faa00"));
            dynamic_status.setText("Stop");
            llReportExpire.setVisibility(View.GONE);
            dynamicImage.setImageResource(R.drawable.ic_stop_white_18dp);
            dynamic_status.setTextColor(Color.parseColor("#d50000"));
            dynamicImage.setColorFilter(ContextCompat.getColor(activity, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else if (feedbackModel.getStatus().equalsIgnoreCase("expired")) {
            status.setText("Expired");
            status.setTextColor(Color.parseColor("#d50000"));
            dynamic_status.setText("Expired");
            ll_preview_share.setVisibility(View.GONE);
            llReportExpire.setVisibility(View.VISIBLE);
            dynamicImage.setImageResource(R.drawable.ic_access_time_white_18dp);
            dynamic_status.setTextColor(Color.parseColor("#d50000"));
            dynamicImage.setColorFilter(ContextCompat.getColor(activity, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        // The guide runs only once: the flag defaults to true and is set to false right after the
        // first showing.
        if (SharedPreferenceManager.getBoolean(activity, "FEEDBACK_FULL_DETAILS_FIRST_TIME", true)) {
            tapview();
            SharedPreferenceManager.setBooleanValue(activity, "FEEDBACK_FULL_DETAILS_FIRST_TIME", false);
        }
    }


    /*
        call api to change the feedback status
         */
    private void changeFeedbackStatus(int feedbackId, String status) {
        // Builds its own service from the client instead of using apiService; the answer comes
        // back tagged "changeFeedbackStatus".
        ApiRetrofitClient.callRetrofit(MyApplication.getClient("https://api.feedback.example/").create(ApiInterface.class).changeFeedbackStatus(feedbackId, status), "changeFeedbackStatus", getActivity(), this);
    }

    /*
    This method is from Fragment class
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; every later use of activity depends on this having run
        // before onCreateView.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }

    }

    private void tapview() {
        // One-step guide that points at the status icon; the listener methods are empty, so
        // finishing or cancelling it needs no handling.
        new TapTargetSequence(activity)
                .targets(
                        TapTarget.forView(layoutView.findViewById(R.id.img_dynamic_full_status), "Change Status", "You can change your feedback status here !")
                                .targetCircleColor(R.color.primaryBlue)
                                .titleTextColor(R.color.white)
                                .titleTextSize(25)
                                .descriptionTextSize(15)
                                .descriptionTextColor(R.color.white)
                                .drawShadow(true)
                                .cancelable(true)
                                .tintTarget(true)
                                .transparentTarget(true)
                                .outerCircleColor(R.color.primaryBlue)
                )
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {

                    }


                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {

                    }
                })
                .start();
    }

    /*
    after success view the changes in the same fragment
     */

    @Override
    public void success(Object object, String callback) {
        // Each block handles one tag, and the tags are distinct, so at most one block does work on
        // a call.
        if (callback.equals("getCurrentFeedback")) {
            shimmer_view_container_feedback.stopShimmerAnimation();
            shimmer_view_container_feedback.setVisibility(View.GONE);
            // Placeholders are cleared before the null check, so an empty answer still stops the
            // shimmer.
            card_shimmer.setVisibility(View.GONE);
            if (object == null) {
                // A null answer leaves the header hidden and shows no message.
                return;
            }
            GenericFeedbackModel genericModelResult = (GenericFeedbackModel) object;
            // An error message in the body goes to failure under the same tag.
            if (genericModelResult.getErrorMessage() != null) {
                failure(genericModelResult.getErrorMessage(), callback);
            } else {

                if (genericModelResult.getResult().size() > 0) {
                    // Only the first live feedback is shown; with two live items, the second is
                    // ignored.
                    feedbackModel = genericModelResult.getResult().get(0);
                    emptyView.setVisibility(View.GONE);
                    card_feedback_full_details.setVisibility(View.VISIBLE);
                    feedbackFullDetails_layout.setVisibility(View.VISIBLE);
                    no_live_feedback.setVisibility(View.GONE);
                    initViews();
                    // initViews fills the header at once; callApiQuestions then loads the
                    // questions and a fresh copy of the feedback.
                    callApiQuestions();
                } else {

                    feedbackFullDetails_layout.setVisibility(View.GONE);
                    no_live_feedback.setVisibility(View.VISIBLE);
                    card_feedback_full_details.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    // An empty result is treated as a failure with a fixed message, which failure
                    // shows as a toast along with the no-live-feedback view.
                    failure("There is no activated feedback", "getCurrentFeedback");
                }

            }
        }
        if (callback.equals("getQuestions")) {
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            if (object == null) {
                // A null question answer empties the list and shows the empty view, so rows from
                // an earlier load do not stay.
                feedbackList.clear();
                mAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            GenericFeedbackQuestionModel genericModelResult = (GenericFeedbackQuestionModel) object;
            if (genericModelResult.getErrorMessage() != null) {
                failure(genericModelResult.getErrorMessage(), callback);
            } else {
                List<FeedbackQuestionsModel> items = genericModelResult.getResult();
                // clear followed by addAll keeps the list object the adapter was given;
                // notifyDataSetChanged then redraws the rows.
                feedbackList.clear();
                feedbackList.addAll(items);
                if (feedbackList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                mAdapter.notifyDataSetChanged();

            }
        }
        if (callback.equals("getFeedbackById")) {
            if (object == null) {
                failure("Failed", "getFeedbackById");
            } else {
                GenericFeedbackSingleModel genericModelResult = (GenericFeedbackSingleModel) object;
                if (genericModelResult.getErrorMessage() != null) {
                    failure(genericModelResult.getErrorMessage(), callback);
                } else {
                    // The server copy replaces the local model and initViews redraws the header,
                    // so a status changed on another screen shows up on return.
                    feedbackModel = genericModelResult.getResult();
                    initViews();

                }
            }

        }
        if (callback.equals("changeFeedbackStatus")) {

            if (object == null) {
                failure("Failed", "changeFeedbackStatus");
            } else {
                GenericFeedbackSingleModel genericModelResult = (GenericFeedbackSingleModel) object;
                if (genericModelResult.getErrorMessage() != null) {
                    failure(genericModelResult.getErrorMessage(), callback);
                } else {

                    // Success toast built from the inflater saved in onCreateView.
                    View layout = layoutInflater.inflate(R.layout.custom_toast, (ViewGroup) layoutView.findViewById(R.id.custom_toast_container));
                    TextView tv = layout.findViewById(R.id.toster_text);
                    tv.setText("Feedback Successfully Changed");
                    Toast toast = new Toast(activity.getApplicationContext());
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();

                    // The update follows the status before the change: draft goes to live and live
                    // goes to expired. Any other status gets only the toast.
                    if (feedbackModel.getStatus().equalsIgnoreCase("draft")) {
                        status.setText("Live");
                        status.setTextColor(Color.parseColor("#1faa00"));
                        dynamic_status.setText("Stop");
                        dynamicImage.setImageResource(R.drawable.ic_stop_white_18dp);
                        dynamic_status.setTextColor(Color.parseColor("#d50000"));
                        dynamicImage.setColorFilter(ContextCompat.getColor(activity, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
                        // Setting the model's status means the status button offers the next step
                        // without another request.
                        feedbackModel.setStatus("live");
                        livePreview.setVisibility(View.VISIBLE);
                        ll_preview_share.setVisibility(View.VISIBLE);
                    } else if (feedbackModel.getStatus().equalsIgnoreCase("live")) {
                        status.setText("Expired");
                        status.setTextColor(Color.parseColor("#d50000"));
                        dynamic_status.setText("Expired");
                        dynamicImage.setImageResource(R.drawable.ic_access_time_white_18dp);
                        dynamic_status.setTextColor(Color.parseColor("#d50000"));
                        dynamicImage.setColorFilter(ContextCompat.getColor(activity, R.color.red), android.graphics.PorterDuff.Mode.MULTIPLY);
                        feedbackModel.setStatus("expired");
                        ll_preview_share.setVisibility(View.GONE);
                        // After stopping, the preview/share row hides and the expired report row
                        // shows, matching what initViews does for "expired".
                        llReportExpire.setVisibility(View.VISIBLE);

                    }
                }
            }

        }
    }


    @Override
    public void failure(String errorBody, String callback) {
        // A failed question load stops its shimmer and shows the empty view; feedbackList keeps
        // whatever it held.
        if (callback.equals("getQuestions")) {
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // These three tags show errorBody in the custom toast; "getCurrentFeedback" builds its own
        // toast below.
        if (callback.equals("changeFeedbackStatus") || callback.equals("getQuestions") || callback.equals("getFeedbackById")) {
            View layout = layoutInflater.inflate(R.layout.custom_toast, (ViewGroup) layoutView.findViewById(R.id.custom_toast_container));
            TextView tv = layout.findViewById(R.id.toster_text);
            tv.setText(errorBody);
            Toast toast = new Toast(activity.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
        if (callback.equals("getCurrentFeedback")) {
            card_shimmer.setVisibility(View.GONE);
            card_feedback_full_details.setVisibility(View.GONE);
            shimmer_view_container_feedback.stopShimmerAnimation();
            shimmer_view_container_feedback.setVisibility(View.GONE);

            // This branch uses getLayoutInflater and looks up the toast container in the activity,
            // not in the saved inflater and layout.
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) activity.findViewById(R.id.custom_toast_container));
            TextView tv = layout.findViewById(R.id.toster_text);
            if (errorBody.equalsIgnoreCase("There is no activated feedback")) {
                tv.setText("There is no activated feedback");
            } else {
                tv.setText(errorBody);
            }
            // The whole details layout gives way to the "no live feedback" message.
            feedbackFullDetails_layout.setVisibility(View.GONE);
            no_live_feedback.setVisibility(View.VISIBLE);
            Toast toast = new Toast(activity.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both shimmer animations stop while the fragment is paused; the next request starts them
        // again.
        mShimmerViewContainer.stopShimmerAnimation();
        shimmer_view_container_feedback.stopShimmerAnimation();
    }

    /**
     * Sends two requests with the same feedback id: the questions under "getQuestions" and the
     * feedback itself under "getFeedbackById". Each answer updates its own views. feedbackModel
     * must be set.
     */
    private void callApiQuestions() {
        mShimmerViewContainer.startShimmerAnimation();
        ApiRetrofitClient.callRetrofit(apiService.getQuestions(feedbackModel.getId()), "getQuestions", getActivity(), this);
        ApiRetrofitClient.callRetrofit(apiService.getFeedbackById(feedbackModel.getId()), "getFeedbackById", getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the questions on every resume once a feedback is known, e.g. after coming back
        // from the question template or report screen. On the live path, success starts the first
        // load instead.
        if (feedbackModel != null) {
            callApiQuestions();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            String args = (String) bundle.getSerializable("callback");
            // Opened from the feedback list ("feedbackDetails"), the screen hides the activity's
            // app bar and bottom navigation along with the dashboard row. Any other callback shows
            // the dashboard row and hides this fragment's own app bar.
            if (args.equals("feedbackDetails")) {
                l1Dash.setVisibility(View.GONE);
                AppBarLayout appBarLayout = ((FeedbackMainActivity) activity).getAppBarLayout();
                if (appBarLayout != null) {
                    appBarLayout.setVisibility(View.GONE);
                }
                BottomNavigationView bnv = ((FeedbackMainActivity) activity).getNavigation();
                if (bnv != null) {
                    bnv.setVisibility(View.GONE);
                    bnv.getMenu().findItem(R.id.navigation_dashboard).setIcon(R.drawable.ic_outline_dashboard_black_24dp);
                }
            } else {
                l1Dash.setVisibility(View.VISIBLE);
                appbarFeedback.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Selection events from the adapter are ignored on this screen.
     */
    @Override
    public void onItemSelected(FeedbackQuestionsModel item) {

    }

    @Override
    public void onItemDeSelected(FeedbackQuestionsModel item) {

    }

    @Override
    public void onFeedbackDeSelected(FeedbackQuestionsModel item) {

    }
}
