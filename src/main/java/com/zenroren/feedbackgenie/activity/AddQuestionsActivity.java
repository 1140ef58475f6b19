/*
 * Hosts the custom-question editor: five tabs, a ViewPager fed by AddQuestionsAdapter, and two
 * buttons. Each page appends questions to the shared CenterRepository list. This activity reads
 * only the list's size, to decide whether SelectedQuestionsActivity may open, and passes on the
 * feedbackId it received. Because onDestroy empties the repository, the chosen list lasts only as
 * long as this screen.
 */
package com.zenroren.feedbackgenie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.adapter.AddQuestionsAdapter;
import com.zenroren.feedbackgenie.helper.CenterRepository;

/**
 * Custom questions: one tab per answer type (type ids 1 to 5 in tab order), each page an
 * AddQuestionsFragment that adds typed questions to CenterRepository.
 */
public class AddQuestionsActivity extends AppCompatActivity {
    /**
     * Id of the feedback the questions will belong to, or 0 when the caller sent no "feedbackId"
     * extra; it is only handed on, to the adapter and to SelectedQuestionsActivity.
     */
    private int feedbackId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_questions);
        feedbackId = getIntent().getIntExtra("feedbackId", 0);
        initViews();
    }

    private void initViews() {
        final ViewPager viewPager = findViewById(R.id.viewpagerAddQuestions);
        TabLayout tabLayout = findViewById(R.id.tabsAddQuestions);
        // Tab order fixes the type id each page writes: Smiley is position 0 and so type 1, and
        // Text box is position 4 and so type 5. Reordering the tabs changes the stored types.
        tabLayout.addTab(tabLayout.newTab().setText("Smiley"));
        tabLayout.addTab(tabLayout.newTab().setText("Star"));
        tabLayout.addTab(tabLayout.newTab().setText("Yes or No"));
        tabLayout.addTab(tabLayout.newTab().setText("Rating"));
        tabLayout.addTab(tabLayout.newTab().setText("Text box"));
        // The tab count is read after all five tabs are added, so the adapter is built for five
        // pages.
        viewPager.setAdapter(new AddQuestionsAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), feedbackId));

        // Swiping moves the tab highlight, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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

        findViewById(R.id.addQuestions_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_selected_questions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list blocks moving on and shows a toast instead.
                if (CenterRepository.getCenterRepository().getListOfQuestions().size() > 0) {
                    Intent intent = new Intent(AddQuestionsActivity.this, SelectedQuestionsActivity.class);
                    intent.putExtra("feedbackId", feedbackId);
                    startActivity(intent);
                } else
                    Toast.makeText(AddQuestionsActivity.this, "Select atleast one question", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chosen questions live in the shared CenterRepository, so leaving this screen
        // discards them, as QuestionsTemplateCategoryActivity does.
        CenterRepository.getCenterRepository().clearData();
    }
}
