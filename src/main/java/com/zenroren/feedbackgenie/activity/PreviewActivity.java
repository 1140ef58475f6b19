/*
 * Shows a swipeable preview of candidate feedback questions and lets the user add each one to, or
 * remove it from, the shared selection held by CenterRepository. The question map arrives through
 * the launching intent; each entry becomes one pager slide, and a slide's position is matched back
 * to its entry by walking the map's entries in iteration order. The Add/Remove button label
 * doubles as state: it is recomputed whenever a page is shown and decides what a tap does. A
 * one-time tap-target hint highlights that button.
 */
package com.zenroren.feedbackgenie.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.helper.CenterRepository;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.FeedbackQuestionDescription;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreviewActivity extends AppCompatActivity {

    /**
     * Built once in onCreate over the same map the activity holds, so pager positions and entry
     * indexes line up.
     */
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * Rebuilt on every page change; holds one bullet view per slide.
     */
    private TextView[] dots;
    /**
     * One slide layout id per map entry; its size drives both the pager count and the dot count.
     */
    private List<Integer> layouts = new ArrayList<>();
    private Button btnSkip, btnNext;
    private ViewPager viewPager;
    /**
     * Keys are compared with question type ids and values with question descriptions, so each
     * entry is one question of a given type.
     */
    private Multimap<Integer, String> hashMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the launching intent put a serializable Multimap under "previewList"; without it
        // the entry walk below has nothing to iterate.
        hashMap = (Multimap<Integer, String>) getIntent().getSerializableExtra("previewList");

        // Lets content draw under the status bar, which changeStatusBarColor then makes
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_preview);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);

        // Sets the label for page 0 only, since onPageSelected is not called for the initial page;
        // the first entry is the one shown first.
        Iterator it = hashMap.entries().iterator();
        if (it.hasNext()) {
            Map.Entry keyValuePair = (Map.Entry) it.next();
            btnNext.setText("Add");
            for (FeedbackQuestionDescription description : CenterRepository.getCenterRepository()
                    .getListOfQuestions()) {
                // A question counts as selected when both its type id and its description
                // (ignoring case) match a stored one.
                if (description.getTypeId() == (int) keyValuePair.getKey() &&
                        description.getDescription().equalsIgnoreCase((String) keyValuePair
                                .getValue())) {
                    btnNext.setText("Remove");
                }
            }
        }

        // size() counts entries, not keys, so two questions sharing a type id still get two
        // slides.
        for (int i = 0; i < hashMap.size(); i++)
            layouts.add(R.layout.preview_slide);

        // adding bottom dots
        addBottomDots(0);

        // making notification bar transparent
        changeStatusBarColor();

        myViewPagerAdapter = new MyViewPagerAdapter(hashMap);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The limit applies only when adding; removing is allowed even with five selected.
                if (!btnNext.getText().toString().equalsIgnoreCase("Remove") &&
                        CenterRepository.getCenterRepository().getListOfQuestions().size() >= 5) {
                    Toast.makeText(PreviewActivity.this,
                            "You cannot select more than 5 questions",
                            Toast.LENGTH_LONG).show();
                } else {

                    // Offset 0 gives the current page index, which is the position of the entry to
                    // act on.
                    int position = getItem(0);

                    Iterator iterator = hashMap.entries().iterator();
                    int index = 0;

                    // Walks to the entry whose index equals the page position, e.g. on page 2 of
                    // three slides the third entry is used.
                    while (iterator.hasNext()) {
                        Map.Entry question = (Map.Entry) iterator.next();

                        if (index == position) {
                            FeedbackQuestionDescription description = new
                                    FeedbackQuestionDescription();
                            description.setDescription((String) question.getValue());
                            description.setTypeId((Integer) question.getKey());
                            // The label still reads as before the tap here, so "Remove" means the
                            // shown question is already selected.
                            if (btnNext.getText().toString().equalsIgnoreCase("Remove")) {
                                for (FeedbackQuestionDescription selectedQuestion : CenterRepository
                                        .getCenterRepository()
                                        .getListOfQuestions()) {
                                    if (selectedQuestion.getTypeId() == (Integer) question.getKey() &&
                                            selectedQuestion.getDescription().equalsIgnoreCase((String) question
                                                    .getValue())) {
                                        CenterRepository.getCenterRepository().getListOfQuestions()
                                                .remove(selectedQuestion);
                                        // Stops after the first match, so at most one stored copy
                                        // is removed and the for-each loop never continues over
                                        // the list it just changed.
                                        break;
                                    }
                                }
                            } else {
                                CenterRepository.getCenterRepository().addQuestion(description);
                            }
                        }
                        index++;
                    }
                    // Flips the label and count only after the list change, keeping the label in
                    // step with the repository.
                    if (btnNext.getText().toString().equals("Remove")) {
                        btnNext.setText("Add");
                        CenterRepository.getCenterRepository().updateItemCount(false);
                        Toast.makeText(PreviewActivity.this, "Question Removed", Toast
                                .LENGTH_SHORT).show();
                    } else {
                        btnNext.setText("Remove");
                        CenterRepository.getCenterRepository().updateItemCount(true);
                        Toast.makeText(PreviewActivity.this, "Question Added", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
        // The flag defaults to true, so the hint runs on the first visit and is switched off right
        // after being started.
        if (SharedPreferenceManager.getBoolean(PreviewActivity.this, "TEMPLATE_FIRST_TIME", true)) {
            tapview();
            SharedPreferenceManager.setBooleanValue(PreviewActivity.this, "TEMPLATE_FIRST_TIME",
                    false);
        }
    }


    /**
     * Highlights the Add/Remove button with a title and description; the sequence can be
     * dismissed, and its callbacks do nothing.
     */
    private void tapview() {

        new TapTargetSequence(PreviewActivity.this).targets(TapTarget.forView(findViewById(R.id
                .btn_next), "Add Question", "Add question options will be available here !")
                .targetCircleColor(R.color.white)
                .titleTextColor(R.color.bg_screen2)
                .titleTextSize(25).descriptionTextSize(15)
                .descriptionTextColor(R.color.bg_screen2)
                .drawShadow(true)
                .cancelable(true).tintTarget(true).transparentTarget(true).outerCircleColor(R
                        .color.white)).listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {

            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {
            }
        }).start();
    }

    //  viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {


        // Recomputes the Add/Remove label for the newly shown entry against the current selection,
        // and moves the active dot.
        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);

            CenterRepository.getCenterRepository().getListOfQuestions();

            Iterator iterator = hashMap.entries().iterator();
            int index = 0;

            while (iterator.hasNext()) {
                Map.Entry question = (Map.Entry) iterator.next();

                if (index == position) {
                    btnNext.setText("Add");
                    for (FeedbackQuestionDescription description : CenterRepository
                            .getCenterRepository()
                            .getListOfQuestions()) {
                        if (description.getTypeId() == (int) question.getKey() &&
                                description.getDescription().equalsIgnoreCase((String) question
                                        .getValue())) {
                            btnNext.setText("Remove");
                        }
                    }
                    // Only one entry can match the position, so the walk ends here.
                    break;
                }
                index++;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /*
        *  adding few dots at the bottom of the screen
    */
    private void addBottomDots(int currentPage) {
        // Dots are recreated from scratch each time rather than recolored, so the count always
        // follows the number of layouts.
        dots = new TextView[layouts.size()];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // Every dot takes the page-specific inactive color, then the current one gets the
            // matching active color below.
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards the empty case, where an empty map yields no dots and no current dot to color.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Returns the current pager index shifted by i.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /*
     * Making notification bar transparent
     */
    private void changeStatusBarColor() {
        // Status bar color can only be set from Lollipop on, so older versions keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * View pager adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        /**
         * Same map as the activity's field, passed in so the adapter can resolve a position to its
         * entry.
         */
        private Multimap<Integer, String> hashMap;
        /**
         * These five fields refer to the views of the most recently instantiated slide and are
         * overwritten on each instantiateItem call.
         */
        LinearLayout smiley_preview;
        LinearLayout rating_preview;
        LinearLayout like_dislike_preview;
        LinearLayout star_preview;
        LinearLayout customtext_preview;


        public MyViewPagerAdapter(Multimap<Integer, String> hashMap) {
            this.hashMap = hashMap;
        }

        /**
         * Cycles four background colors by position, e.g. position 5 gives 5 % 4 = 1 and so
         * bg_screen1; a negative input leaves a negative remainder and falls to the default.
         */
        private int getDrawableBg(int number) {
            switch (number % 4) {
                case 0:
                    return R.color.bg_screen2;
                case 1:
                    return R.color.bg_screen1;
                case 2:
                    return R.color.bg_screen3;
                case 3:
                    return R.color.bg_screen4;
            }
            return R.color.bg_screen1;
        }

        /**
         * Hides all five answer previews, then shows the one for type 1 to 5; any other type
         * leaves every preview hidden.
         */
        private void setSmileyVisibility(int number) {
            smiley_preview.setVisibility(View.GONE);
            rating_preview.setVisibility(View.GONE);
            like_dislike_preview.setVisibility(View.GONE);
            star_preview.setVisibility(View.GONE);
            customtext_preview.setVisibility(View.GONE);
            switch (number) {
                case 1:
                    smiley_preview.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    star_preview.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    like_dislike_preview.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    rating_preview.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    customtext_preview.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each slide is inflated from its own layout id, then filled from the entry at the
            // same position.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts.get(position), container, false);
            TextView previewTextQuestion = view.findViewById(R.id.tv_question_preview);
            RelativeLayout relativeLayout = view.findViewById(R.id.rl_preview_bg);

            smiley_preview = view.findViewById(R.id.ll_smiley_preview);
            rating_preview = view.findViewById(R.id.ll_rating_preview);
            like_dislike_preview = view.findViewById(R.id.ll_like_dislike_preview);
            star_preview = view.findViewById(R.id.ll_star_preview);
            // setSmileyVisibility uses these fields, so it must run in this same call before
            // another slide is instantiated.
            customtext_preview = view.findViewById(R.id.ll_customtext_preview);

            Iterator it = hashMap.entries().iterator();
            int index = 0;
            while (it.hasNext()) {
                Map.Entry keyValuePair = (Map.Entry) it.next();
                if (index == position) {
                    previewTextQuestion.setText((String) keyValuePair.getValue());
                    // Background and question text come from the position, so a slide looks the
                    // same each time it is recreated.
                    relativeLayout.setBackground(ContextCompat.getDrawable(PreviewActivity.this,
                            getDrawableBg(position)));
                    setSmileyVisibility((int) keyValuePair.getKey());
                    break;
                }
                index++;
            }
            container.addView(view);

            // The view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public int getCount() {
            // Matches the entry count because layouts was filled one per entry.
            return layouts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the page view that instantiateItem added, as the pager asks when the page
            // leaves its kept range.
            container.removeView(view);
        }
    }
}
