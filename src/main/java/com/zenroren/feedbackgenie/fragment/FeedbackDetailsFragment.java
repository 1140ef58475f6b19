/*
 * Shows the signed-in user's feedback entries as a list and handles the actions on its rows. The
 * list is reloaded from the API when the fragment resumes, when the search text changes, and when
 * the status filter is applied. Every request goes through ApiRetrofitClient with a tag, and each
 * reply returns through success or failure, which branch on that tag. Changing a status or
 * deleting an entry ends with a fresh load. The search text and the chosen status names are kept
 * in fields, so every reload sends both whatever triggered it. The host must be
 * FeedbackMainActivity, and onCreateView must run before any load because loads use the shimmer
 * view it looks up.
 */
package com.zenroren.feedbackgenie.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.activity.CreateFeedbackActivity;
import com.zenroren.feedbackgenie.activity.FeedbackMainActivity;
import com.zenroren.feedbackgenie.activity.QuestionsTemplateActivity;
import com.zenroren.feedbackgenie.adapter.FeedbackAdapter;
import com.zenroren.feedbackgenie.api.ApiInterface;
import com.zenroren.feedbackgenie.api.ApiListener;
import com.zenroren.feedbackgenie.api.ApiRetrofitClient;
import com.zenroren.feedbackgenie.api.MyApplication;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.AccessTokenModel;
import com.zenroren.feedbackgenie.model.FeedbackModel;
import com.zenroren.feedbackgenie.model.GenericFeedbackModel;
import com.zenroren.feedbackgenie.model.GenericFeedbackSingleModel;
import com.zenroren.feedbackgenie.model.GenericResponseModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Retrofit;

public class FeedbackDetailsFragment extends Fragment implements ApiListener, FeedbackAdapter.FeedbackAdapterListener {

    private View layoutView;
    private Activity activity;
    private FeedbackAdapter mAdapter;
    /**
     * The adapter is built with this same list, and success refills it in place rather than
     * reassigning it.
     */
    private ArrayList<FeedbackModel> feedbackList = new ArrayList<FeedbackModel>();
    private ShimmerFrameLayout mShimmerViewContainer;
    private LayoutInflater layoutInflater;
    private String tenantId="";
    /**
     * Stays null until the user types, and is passed unchanged as the search text of each list
     * request.
     */
    private String searchValue=null;
    /**
     * The latest list request, kept so that the next load can cancel it.
     */
    private Call<GenericFeedbackModel> feedbackCall;
    /**
     * Status names sent with each list request; they are rebuilt only by the filter dialog's OK
     * and Clear all buttons.
     */
    private List<String> status=new ArrayList<>();
    String[] filterItems;
    boolean checkedFilterItems[];
    /**
     * Positions into filterItems that are ticked, in the order they were ticked; unlike
     * checkedFilterItems, this list outlives the view, so ticks survive a view recreation.
     */
    ArrayList<Integer> mFilterItems = new ArrayList<>();
    private TextView emptyView;
    public FeedbackDetailsFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires FeedbackMainActivity as host; it marks this tab as checked, gives the
        // dashboard its outline icon and gives this tab the white feedback icon.
        BottomNavigationView navigation = ((FeedbackMainActivity) activity).getNavigation();
        navigation.getMenu().findItem(R.id.navigation_feedback_details).setChecked(true);
        navigation.getMenu().findItem(R.id.navigation_dashboard).setIcon(R.drawable.ic_outline_dashboard_black_24dp);
        navigation.getMenu().findItem(R.id.navigation_feedback_details).setIcon(R.drawable.ic_feedback_white_24dp);
        layoutView = inflater.inflate(R.layout.fragment_feedback_details, container, false);
        emptyView = layoutView.findViewById(R.id.empty_view);
        filterItems=getResources().getStringArray(R.array.filter_item);
        // A fresh array on each onCreateView, ticked at the positions kept in mFilterItems, so the
        // dialog shows the filter that the list is under after the view is recreated.
        checkedFilterItems=new boolean[filterItems.length];
        for (int position : mFilterItems) checkedFilterItems[position] = true;
        layoutView.findViewById(R.id.filter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity,
                        R.style.AppThemeAlertDialog);
                mBuilder.setCustomTitle(LayoutInflater.from(getActivity()).inflate(R.layout.simple_dialog_header,
                        null));
                // The dialog writes each tap back into checkedFilterItems, and this listener
                // mirrors the tap in mFilterItems.
                mBuilder.setMultiChoiceItems(filterItems, checkedFilterItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position, boolean isChecked) {
                        if (isChecked) {
                            mFilterItems.add(position);
                        } else {
                            // Integer.valueOf makes remove drop the matching value rather than an
                            // index; with mFilterItems [2, 0], unticking 0 leaves [2], whereas
                            // remove(0) as an int would drop the 2.
                            mFilterItems.remove((Integer.valueOf(position)));
                        }
                    }
                });

                // Not cancelable, so the dialog closes only through one of its three buttons.
                mBuilder.setCancelable(false);
                mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Status names are rebuilt in tick order: ticking the third item and then
                        // the first gives mFilterItems [2, 0] and status [filterItems[2],
                        // filterItems[0]]; the list then reloads with the current search text.
                        status.clear();
                        for (int i=0;i<mFilterItems.size();i++){
                            status.add(filterItems[mFilterItems.get(i)]);
                        }
                        getFeedbackDetails(searchValue);

                    }
                });

                // Closes without reloading; ticks made in this dialog remain in mFilterItems and
                // checkedFilterItems and take effect at the next OK.
                mBuilder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });

                mBuilder.setNeutralButton("Clear all", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The array is reset in place because the same array is handed to the next
                        // dialog; both lists are then emptied and the list reloads with no status
                        // filter.
                        for (int i = 0; i < checkedFilterItems.length; i++) {
                            checkedFilterItems[i] = false;
                        }
                        mFilterItems.clear();
                        status.clear();
                        getFeedbackDetails(searchValue);

                    }
                });

                mBuilder.create().show();
            }
        });

        Gson gson = new Gson();
        String savedToken = SharedPreferenceManager.getString(activity.getApplicationContext(),
                "IS_DECODED_ACCESSTOKEN_SAVED_IN_KEY", "");

        // The tenant is read only when a decoded token has been saved as JSON.
        if (!savedToken.equalsIgnoreCase("")) {
            AccessTokenModel tokenModel = gson.fromJson(savedToken, AccessTokenModel.class);
            tenantId = tokenModel.getTenant();
        }
        mShimmerViewContainer = layoutView.findViewById(R.id.shimmer_view_container);
        // Passing this fragment as listener routes row actions to onItemSelected,
        // onFeedbackSelected, onEditSelected and onDeleteSelected.
        mAdapter = new FeedbackAdapter(getActivity(), feedbackList,FeedbackDetailsFragment.this,false,false);
        RecyclerView recyclerView = (RecyclerView) (layoutView.findViewById(R.id.recycler_view_feedback_search_models));
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Kept so that success and failure can inflate their custom toasts.
        layoutInflater = inflater;
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = layoutView.findViewById(R.id.action_search_view);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        // Integer.MAX_VALUE lets the search view stretch across the full width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setQueryHint("Search Here");
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // reload the feedback list when query submitted
                searchValue = query;
               getFeedbackDetails(searchValue);
                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // reload the feedback list when text is changed
                searchValue = query;
                // A request starts on every keystroke; getFeedbackDetails cancels the previous
                // one.
                getFeedbackDetails(searchValue);
                return false;
            }
        });
        // The flag defaults to true and is set to false right after the tour starts, so the tour
        // is shown once.
        if(SharedPreferenceManager.getBoolean(activity,"FEEDBACK_DETAILS_FIRST_TIME",true)){
            tapview();
            SharedPreferenceManager.setBooleanValue(activity,"FEEDBACK_DETAILS_FIRST_TIME",false);
        }
        return layoutView;
    }

    /**
     * Runs a one-step guided tour that highlights the filter button with text explaining the four
     * statuses; the listener callbacks are empty, so finishing or cancelling only closes the
     * overlay.
     */
    private void tapview() {
        TapTargetSequence tapTargetSequence=new TapTargetSequence(activity)
                .targets(
                        TapTarget.forView(layoutView.findViewById(R.id.filter_btn), "Filter",
                                "You can filer by \"Open Status\" -> This status contains " +
                                        "no questions. \"Draft Status\" -> This status contains" +
                                        " atleast one question. \"Live Status\" -> " +
                                        "This is current activated status. \"Expired Status\" -> " +
                                        "No edit or delete operation can perform on this status")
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
                });
        tapTargetSequence.start();
    }

    /**
     * Shows the shimmer placeholder and sends the list request with the given text and the current
     * status names; the reply comes back as getFeedback in success or failure, and both hide the
     * shimmer.
     */
    private void getFeedbackDetails(String text) {
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmerAnimation();
        // Builds the client and the service anew on each load.
        Retrofit retrofit_ = MyApplication.getClient("https://api.sample-service.example/");
        ApiInterface apiService = retrofit_.create(ApiInterface.class);
        Call<GenericFeedbackModel> call = apiService.getFeedback(text,status);
        // A newer load cancels the one still under way, so a late reply for older search text
        // never replaces the list.
        if (feedbackCall != null) feedbackCall.cancel();
        feedbackCall = call;
        ApiRetrofitClient.callRetrofit(call, "getFeedback", getActivity(), this);
    }

    /**
     * Sends a request only for a draft entry, asking the server to make it live; for any other
     * status nothing is sent, and the reply comes back as changeFeedbackStatus.
     */
    private void changeFeedbackStatus(FeedbackModel feedbackModel){
        Retrofit retrofit_ = MyApplication.getClient("https://api.sample-service.example/");
        ApiInterface apiService = retrofit_.create(ApiInterface.class);
        Call<GenericFeedbackSingleModel> call=null;
        if(feedbackModel.getStatus().equalsIgnoreCase("draft")){
            call=apiService.changeFeedbackStatus(feedbackModel.getId(),"live");
            ApiRetrofitClient.callRetrofit(call, "changeFeedbackStatus", getActivity(), this);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getFeedbackDetails(searchValue);
        AppBarLayout appBarLayout = ((FeedbackMainActivity) Objects.requireNonNull(getActivity())).getAppBarLayout();
        if (appBarLayout != null) {
            appBarLayout.setVisibility(View.VISIBLE);
        }
        BottomNavigationView navigation = ((FeedbackMainActivity) getActivity()).getNavigation();
        if (navigation != null) {
            navigation.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void success(Object response, String requestTag) {
        if(requestTag.equals("getFeedback")){
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
            // A null list reply clears the rows; the shimmer has already been hidden above.
            if (response == null) {
                feedbackList.clear();
                mAdapter.notifyDataSetChanged();
                return;
            }
            GenericFeedbackModel genericFeedbackModel = (GenericFeedbackModel) response;
            if (genericFeedbackModel.getErrorMessage() != null) {
                // Hands the server's message to failure, which shows it as a toast.
                failure(genericFeedbackModel.getErrorMessage(), requestTag);
                return;
            }
            List<FeedbackModel> feedbackModels = genericFeedbackModel.getResult();
            // Sorts ascending by parsed insert time and then reverses, so the newest entry comes
            // first: with A inserted before B, the sort gives [A, B] and the reverse gives [B, A].
            Collections.sort(feedbackModels, new Comparator<FeedbackModel>() {
                public int compare(FeedbackModel one, FeedbackModel other) {
                    return DateTime.parse(one.getInsertOn()).compareTo(DateTime.parse(other.getInsertOn()));
                }
            });
            Collections.reverse(feedbackModels);
            feedbackList.clear();
            feedbackList.addAll(feedbackModels);
            // The empty view is shown only when a reply carries no rows.
            if (feedbackList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
        }

        if(requestTag.equals("changeFeedbackStatus")){
            if (response == null) {
                failure("Failed", "changeFeedbackStatus");
                return;
            }
            GenericFeedbackSingleModel genericFeedbackModel = (GenericFeedbackSingleModel) response;
            if (genericFeedbackModel.getErrorMessage() != null) {
                failure(genericFeedbackModel.getErrorMessage(), requestTag);
                return;
            }
            // The toast uses the custom layout and the kept inflater; the list then reloads so
            // that the new status appears.
            View customToastView = layoutInflater.inflate(R.layout.custom_toast, (ViewGroup) layoutView.findViewById(R.id.custom_toast_container));
            TextView toastText = customToastView.findViewById(R.id.toster_text);
            toastText.setText("Feedback successfully changed");
            Toast toast = new Toast(activity.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(customToastView);
            toast.show();
            getFeedbackDetails(searchValue);
        }

        if (requestTag.equals("deleteFeedback")) {
            if (response == null) {
                failure("Failed", "deleteFeedback");
                return;
            }
            GenericResponseModel genericResponseModel = (GenericResponseModel) response;
            if (genericResponseModel.getErrorMessage() != null) {
                failure(genericResponseModel.getErrorMessage(), requestTag);
                return;
            }
            View customToastView = layoutInflater.inflate(R.layout.custom_toast, (ViewGroup) layoutView.findViewById(R.id.custom_toast_container));
            TextView toastText = customToastView.findViewById(R.id.toster_text);
            // Only a result equal to "Deleted successfully", ignoring case, counts as a success;
            // any other result shows Failed, and the list reloads either way.
            if (genericResponseModel.getResult().equalsIgnoreCase("Deleted successfully")) {
                toastText.setText("Feedback successfully deleted");
            } else {
                toastText.setText("Failed");
            }
            Toast toast = new Toast(activity.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(customToastView);
            toast.show();
            getFeedbackDetails(searchValue);
        }
    }

    @Override
    public void failure(String errorMessage, String requestTag) {
        if(requestTag.equals("getFeedback")){
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
        }

        if(requestTag.equals("deleteFeedback") || requestTag.equals("changeFeedbackStatus") || requestTag.equals("getFeedback")) {
            View customToastView = layoutInflater.inflate(R.layout.custom_toast, (ViewGroup) layoutView.findViewById(R.id.custom_toast_container));
            TextView toastText = customToastView.findViewById(R.id.toster_text);
            toastText.setText(errorMessage);
            Toast toast = new Toast(activity.getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(customToastView);
            toast.show();
        }
    }
   @Override
    public void onItemSelected(FeedbackModel feedbackModel) {
        FeedbackFullDetailsFragment feedbackFullDetailsFragment =new FeedbackFullDetailsFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("feedbackModel",feedbackModel);
        bundle.putSerializable("callback","feedbackDetails");
        feedbackFullDetailsFragment.setArguments(bundle);
        FragmentTransaction ft = ((AppCompatActivity)activity).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_body,feedbackFullDetailsFragment);
        ft.addToBackStack("null");
        ft.commit();

    }

    @Override
    public void onItemDeSelected(FeedbackModel feedbackModel) {

    }

    @Override
    public void onFeedbackSelected(FeedbackModel feedbackModel) {
       if(feedbackModel.getStatus().equalsIgnoreCase("open")){
            Intent intent=new Intent(getActivity(),QuestionsTemplateActivity.class);
            intent.putExtra("feedbackId",feedbackModel.getId());
            activity.startActivity(intent);
        }else if(feedbackModel.getStatus().equalsIgnoreCase("draft")){
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity,R.style.AppThemeAlertDialog);
            alertDialogBuilder.setMessage("The current live feedback will moved to expired. And you cannot revert it back.");
            alertDialogBuilder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Action for 'Yes'
                            changeFeedbackStatus(feedbackModel);
                        }
                    });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // The buttons exist only after show(), so their colours are set afterwards: red for
            // No, green for yes.
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#d50000"));
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1faa00"));

        }
    }

    @Override
    public void onEditSelected(FeedbackModel feedbackModel) {
        Intent intent=new Intent(getActivity(),CreateFeedbackActivity.class);
        intent.putExtra("feedbackModel",feedbackModel);
        intent.putExtra("createOrEdit","Edit");
        activity.startActivity(intent);
    }

    @Override
    public void onDeleteSelected(FeedbackModel feedbackModel) {
        Retrofit retrofit_ = MyApplication.getClient("https://api.sample-service.example/");
        ApiInterface apiService = retrofit_.create(ApiInterface.class);
        Call<GenericResponseModel> call = apiService.deleteFeedback(feedbackModel.getId());
        ApiRetrofitClient.callRetrofit(call, "deleteFeedback", getActivity(), FeedbackDetailsFragment.this);
    }
}
