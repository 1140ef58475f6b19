/*
 * Shows feedback reports through a tab bar kept in step with a ViewPager: one "Overall" tab plus a
 * "Q1".."Qn" tab for each question of the feedback passed in the intent. The feedback and its
 * questions are held in static fields so other code, such as the report fragments, can read them
 * through the static getters. A radio group writes the date filter into ReportFragment's static
 * fields and rebuilds the tabs and pages. onDestroy puts the filter back to the last-7-days
 * default and empties the question list.
 */
package com.zenroren.feedbackgenie.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioGroup;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.adapter.ReportAdapter;
import com.zenroren.feedbackgenie.fragment.ReportFragment;
import com.zenroren.feedbackgenie.model.FeedbackModel;
import com.zenroren.feedbackgenie.model.FeedbackQuestionsModel;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends AppCompatActivity{
    public TabLayout mTabLayout;
    public ViewPager viewPager;
    /**
     * Static, so it outlives this activity until the next onCreate overwrites it; onDestroy resets
     * only feedbackList.
     */
    private static FeedbackModel feedbackModel;
    private static List<FeedbackQuestionsModel> feedbackList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Both extras are read before initViews, because building the tabs needs the question
            // count and the feedback id.
            feedbackModel = (FeedbackModel) bundle.getSerializable("feedbackModel");
            feedbackList = (List<FeedbackQuestionsModel>) bundle.getSerializable("feedbackQuestionsModel");
        }
        initViews();
    }

    public static FeedbackModel getFeedbackModel(){
        return feedbackModel;
    }

    public static List<FeedbackQuestionsModel> getFeedbackQuestions(){
        return feedbackList;
    }

    private void initViews() {
        viewPager = findViewById(R.id.viewpagerReport);
        mTabLayout = findViewById(R.id.tabsReport);

        findViewById(R.id.report_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Swiping the pager moves the selected tab; the tab listener below does the reverse.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        setDynamicFragmentToTabLayout();

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        RadioGroup radioGroup = findViewById(R.id.daily_weekly_button_view);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each option writes the filter name and its unit into ReportFragment, then
                // rebuilds so newly created fragments read the new filter; any other id leaves the
                // filter as it was.
                switch (i){
                    case R.id.last3monthsradio:
                        ReportFragment.selectedFilter = "last3month";
                        ReportFragment.selectedFilterType = "Month";
                        setDynamicFragmentToTabLayout();
                        break;
                    case R.id.last4weeksradio:
                        ReportFragment.selectedFilter = "last4week";
                        ReportFragment.selectedFilterType = "Week";
                        setDynamicFragmentToTabLayout();
                        break;
                    case R.id.last7daysradio:
                        ReportFragment.selectedFilter = "Last7days";
                        ReportFragment.selectedFilterType = "Day";
                        setDynamicFragmentToTabLayout();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Removing every tab first keeps repeated calls from piling up tabs. The page count is the
     * question count plus one; for 3 questions the tabs are Overall, Q1, Q2, Q3, which makes 4
     * pages. A new adapter is set each time so the pages are recreated, and the view returns to
     * the first page.
     */
    public void setDynamicFragmentToTabLayout() {
        mTabLayout.removeAllTabs();
        mTabLayout.addTab(mTabLayout.newTab().setText("Overall"));
        for(int i=1;i<=feedbackList.size();i++){
            mTabLayout.addTab(mTabLayout.newTab().setText("Q"+i));
        }
        ReportAdapter adapter = new ReportAdapter(getSupportFragmentManager(),
                mTabLayout.getTabCount(),feedbackModel.getId());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the same values the last-7-days option sets, so the next report opens with that
        // filter.
        ReportFragment.selectedFilter = "Last7days";
        ReportFragment.selectedFilterType = "Day";
        feedbackList = new ArrayList<>();
    }
}
