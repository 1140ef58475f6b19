/*
 * Drives the app's question-choosing, report and support screens under Robolectric against the
 * harness's stub server, by clicking views and then reading back toasts, started intents, server
 * state and the shared question list in CenterRepository. The preview, custom-question and
 * selected-question screens all add to and read from that one list, so each test starts with it
 * cleared. The helpers chain screens in a fixed order: openTemplates waits for six categories,
 * openCategory and openCustom click a row and launch the intent that click started, and
 * openPreview goes one step further. The responses fixture written by responsesFile feeds the
 * chart test's per-day counts.
 */
package com.zenroren.feedbackgenie;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.zenroren.feedbackgenie.activity.AddQuestionsActivity;
import com.zenroren.feedbackgenie.activity.FeedbackMainActivity;
import com.zenroren.feedbackgenie.activity.FeedbackReportActivity;
import com.zenroren.feedbackgenie.activity.PreviewActivity;
import com.zenroren.feedbackgenie.activity.QuestionsTemplateActivity;
import com.zenroren.feedbackgenie.activity.QuestionsTemplateCategoryActivity;
import com.zenroren.feedbackgenie.activity.ReportActivity;
import com.zenroren.feedbackgenie.activity.SelectedQuestionsActivity;
import com.zenroren.feedbackgenie.activity.SupportActivity;
import com.zenroren.feedbackgenie.adapter.CategoryAdapter;
import com.zenroren.feedbackgenie.fragment.ReportFragment;
import com.zenroren.feedbackgenie.helper.CenterRepository;
import com.zenroren.feedbackgenie.model.FeedbackQuestionDescription;
import com.zenroren.feedbackgenie.model.FeedbackQuestionDetails;
import com.zenroren.feedbackgenie.model.FeedbackQuestionsModel;
import com.zenroren.feedbackgenie.model.FeedbackQuestionsPostModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 13-16 and 18: template and custom questions, the report tabs, the response chart, support. */
public class QuestionsAndReportsTest extends AppHarness {

    /**
     * Compared verbatim with the app's toast when a sixth question is refused, in both the preview
     * and the custom-question tests.
     */
    private static final String LIMIT = "You cannot select more than 5 questions";
    /**
     * Compared verbatim with the toast shown when questions are submitted or previewed while none
     * are chosen.
     */
    private static final String NONE = "Select atleast one question";

    /** Feedback 1 (the first one a test creates): two days of responses; feedback 2: three days across a month end. */
    @Override
    protected String responsesFile() {
        // Under target, so each run overwrites the fixture of the previous one.
        File file = new File("target/qr-responses.json");
        StringBuilder json = new StringBuilder("[");
        // Each row is feedback id, question type, date. Feedback 1 has 2 Star and 1 Smiley on 29
        // Jan, then TextBox, Yes OR No and 3 Rating Scale on 31 Jan, with nothing on 30 Jan.
        // Feedback 2 has Star only, on 30 Mar, 31 Mar and 2 Apr, with nothing on 1 Apr.
        String[][] rows = {{"1", "Star", "2024-01-29"}, {"1", "Star", "2024-01-29"}, {"1", "Smiley", "2024-01-29"},
                {"1", "TextBox", "2024-01-31"}, {"1", "Yes OR No", "2024-01-31"}, {"1", "Rating Scale", "2024-01-31"},
                {"1", "Rating Scale", "2024-01-31"}, {"1", "Rating Scale", "2024-01-31"},
                {"2", "Star", "2026-03-30"}, {"2", "Star", "2026-03-31"}, {"2", "Star", "2026-04-02"}};
        for (String[] r : rows) {
            // A comma goes before every object but the first: after "[" alone the length is 1, so
            // the first row gets none and every later row gets one.
            json.append(json.length() > 1 ? "," : "").append("{\"feedbackId\":").append(r[0]).append(",\"questionType\":\"")
                    .append(r[1]).append("\",\"date\":\"").append(r[2]).append("\"}");
        }
        try {
            // The closing "]" is appended here, just before the text is written as UTF-8.
            Files.write(file.toPath(), json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Rethrown unchecked, since the method declares no checked exception.
            throw new IllegalStateException(e);
        }
        // A relative path, resolved against the working directory of the test run.
        return file.getPath();
    }

    @Before
    public void noQuestionsChosen() {
        // The question list is a singleton shared across screens and tests; without clearing it,
        // questions chosen in one test would count toward the five-question limit in the next.
        CenterRepository.getCenterRepository().clearData();
    }

    // ---- the jobs

    @Test
    public void templateQuestionsAreAddedToTheFeedback() throws Exception {
        int id = createFeedback("Lunch", "open").getId();
        // A second template screen made before the first has its categories: each hides its own placeholder.
        Intent intent = new Intent(app, QuestionsTemplateActivity.class).putExtra("feedbackId", id);
        // Only create() is run, not the full setup, so neither screen has its categories yet when
        // the second one is built.
        QuestionsTemplateActivity first = Robolectric.buildActivity(QuestionsTemplateActivity.class, intent).create().get();
        QuestionsTemplateActivity second = Robolectric.buildActivity(QuestionsTemplateActivity.class, intent).create().get();
        // Both placeholders must be gone; if only one screen's placeholder were hidden, this
        // condition would never become true.
        waitUntil(() -> first.findViewById(R.id.shimmer_template).getVisibility() == View.GONE
                && second.findViewById(R.id.shimmer_template).getVisibility() == View.GONE);
        // The "Custom Questions" row, bound again to "Restaurant", shows its image untinted and fitted.
        RecyclerView grid = list(first, R.id.recycler_view_template_category);
        // Position 5 is the "Custom Questions" row, as openCustom asserts; list() lays the grid
        // out first so that this holder exists.
        CategoryAdapter.MyViewHolder custom = (CategoryAdapter.MyViewHolder) grid.findViewHolderForAdapterPosition(5);
        ((CategoryAdapter) grid.getAdapter()).onBindViewHolder(custom, 0);
        ImageView image = custom.itemView.findViewById(R.id.card_view_image);
        assertNull(image.getColorFilter());
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());

        QuestionsTemplateCategoryActivity category = openCategory(id).get();
        assertEquals("Restaurant", text(category, R.id.questionsTemplateTitle));
        Button add = openPreview(category, 0);                 // "Template 1"
        add.performClick();                                     // page 1, the smiley question
        ((ViewPager) add.getRootView().findViewById(R.id.view_pager)).setCurrentItem(4);
        add.performClick();                                     // page 5, the text box question
        // This frame opens the selected-questions screen.
        category.findViewById(R.id.preview_questions_fl).performClick();
        SelectedQuestionsActivity selected = launch(SelectedQuestionsActivity.class, next(category, SelectedQuestionsActivity.class)).get();
        selected.findViewById(R.id.btn_submit_questions).performClick();
        // A one-element array, because the lambda can only capture effectively final variables; it
        // keeps the intent, since getNextStartedActivity hands each started intent out only once.
        Intent[] main = {null};
        waitUntil(() -> (main[0] = shadowOf(selected).getNextStartedActivity()) != null);
        assertEquals(FeedbackMainActivity.class.getName(), main[0].getComponent().getClassName());
        assertEquals("CreateFeedback", main[0].getStringExtra("callback"));
        assertEquals("Question added successfully", lastToast());
        // Server order: the smiley question added first, then the text box question, each as
        // "description type".
        assertEquals("[How was the food quality? Smiley, Any comment or suggestion? TextBox]", held(id).toString());
    }

    @Test
    public void customQuestionIsAddedWithTheAnswerTypeOfItsTab() throws Exception {
        int id = createFeedback("Gym day", "open").getId();
        AddQuestionsActivity add = openCustom(id);
        // Tab 1 is the Star answer type, which is what the held question reports.
        View star = page(add, R.id.tabsAddQuestions, 1);
        ((EditText) star.findViewById(R.id.et_question)).setText("How clean were the showers?");
        star.findViewById(R.id.btn_add_question).performClick();
        add.findViewById(R.id.btn_selected_questions).performClick();
        SelectedQuestionsActivity selected = launch(SelectedQuestionsActivity.class, next(add, SelectedQuestionsActivity.class)).get();
        selected.findViewById(R.id.btn_submit_questions).performClick();
        // The toast appears only after the submit completes, so the test waits on it before asking
        // the server.
        waitUntil(() -> "Question added successfully".equals(lastToast()));
        assertEquals("[How clean were the showers? Star]", held(id).toString());
    }

    @Test
    public void reportHasOverallAndOneTabPerQuestionWithTheChosenPeriod() throws Exception {
        int id = createFeedback("Spring menu", "live").getId();
        // Pairs of type id and text. Going by the assertions below, type 5 gives a text box report
        // page (Q1) and type 1 is Smiley (Q2).
        postQuestions(id, 5, "Anything else?", 1, "How was the food?");
        FeedbackMainActivity main = Robolectric.setupActivity(FeedbackMainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_current_feedback);
        // The list view may not exist yet, hence the null check; the test waits until both posted
        // questions are shown.
        waitUntil(() -> {
            RecyclerView questions = main.findViewById(R.id.recycler_view_feedback_full_details);
            return questions != null && questions.getAdapter().getItemCount() == 2;
        });
        main.findViewById(R.id.layout_report_action).performClick();
        ActivityController<ReportActivity> controller = launch(ReportActivity.class, next(main, ReportActivity.class));
        ReportActivity report = controller.get();
        TabLayout tabs = report.findViewById(R.id.tabsReport);
        // One Overall tab plus one tab per question: 1 + 2 = 3.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Overall Q1 Q2", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        String assets = "file:///android_asset/";
        assertEquals(assets + "overall_feedback_report.html", url(page(report, R.id.tabsReport, 0)));
        assertEquals(assets + "question_textbox_report.html", url(page(report, R.id.tabsReport, 1)));
        assertEquals(assets + "feedback_question_report.html", url(page(report, R.id.tabsReport, 2)));
        ReportFragment.WebAppInterface bridge = bridge(page(report, R.id.tabsReport, 2));
        assertEquals(id, bridge.getFeedbackId());
        // The bridge exposes the same base URL the harness server listens on.
        assertEquals("http://127.0.0.1:" + server.port() + "/", bridge.getFeedbackUrl());
        assertEquals("How was the food? Smiley", bridge.getQuestionDescription() + " " + bridge.getQuestionType());
        // The filter before any radio button is clicked: last 7 days, grouped by day.
        assertEquals("Last7days Day", bridge.getSelectedFilter() + " " + bridge.getSelectedFilterType());
        int[] radios = {R.id.last3monthsradio, R.id.last4weeksradio, R.id.last7daysradio};
        String[] filters = {"last3month Month", "last4week Week", "Last7days Day"};
        // Each radio click must update the bridge of the page fetched after it. The last click
        // goes back to the 7-day default, so it checks switching back, not only the starting
        // state.
        for (int i = 0; i < radios.length; i++) {
            report.findViewById(radios[i]).performClick();
            bridge = bridge(page(report, R.id.tabsReport, 1));
            assertEquals(filters[i], bridge.getSelectedFilter() + " " + bridge.getSelectedFilterType());
        }
        // Runs the report screen through the rest of its lifecycle, so a failure in pause, stop or
        // destroy fails this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void responseChartHasFiveDataSetsWithTheCountsPerDay() throws Exception {
        // The first created feedback gets id 1, the id of the fixture's first eight rows.
        createFeedback("Live", "live");                         // feedback 1: the responses file's
        FeedbackMainActivity main = Robolectric.setupActivity(FeedbackMainActivity.class);
        main.findViewById(R.id.btn_responses_report).performClick();
        Intent[] started = {null};
        waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(FeedbackReportActivity.class.getName(), started[0].getComponent().getClassName());
        BarChart chart = launch(FeedbackReportActivity.class, started[0]).get().findViewById(R.id.chart1);
        // Five sets in the fixed order Star, Rating, Smiley, Textbox, Yes or no. Each has one
        // entry per day from first to last response, with x as yymmdd, so 30 Jan shows 0
        // everywhere. Rating is 3 from the three "Rating Scale" rows.
        assertEquals("[Star 240129=2 240130=0 240131=0, Rating 240129=0 240130=0 240131=3, "
                + "Smiley 240129=1 240130=0 240131=0, Textbox 240129=0 240130=0 240131=1, "
                + "Yes or no 240129=0 240130=0 240131=1]", dataSets(chart));
        // The x-axis formatter turns yymmdd back into dd/MM/yy: 240131 becomes 31/01/24.
        assertEquals("31/01/24", chart.getXAxis().getValueFormatter().getFormattedValue(240131f));
        createFeedback("Spring", "open");                       // feedback 2: 30/03, 31/03 and 02/04/26
        // Opened straight with feedbackId 2 rather than through the main screen.
        BarChart monthEnd = launch(FeedbackReportActivity.class, new Intent(app, FeedbackReportActivity.class)
                .putExtra("feedbackId", 2)).get().findViewById(R.id.chart1);
        // 260401 is present with zeros although no row has it, so the day range is stepped by
        // calendar day across the month end; 260331 is followed by 260401, not 260332.
        String zeros = " 260330=0 260331=0 260401=0 260402=0";
        assertEquals("[Star 260330=1 260331=1 260401=0 260402=1, Rating" + zeros + ", Smiley" + zeros
                + ", Textbox" + zeros + ", Yes or no" + zeros + "]", dataSets(monthEnd));
    }

    /** The chart's data sets once loaded: each label with its day=count entries. */
    private String dataSets(BarChart chart) throws Exception {
        // The chart's data is loaded asynchronously; getData stays null until then.
        waitUntil(() -> chart.getData() != null);
        BarData data = chart.getBarData();
        List<String> sets = new ArrayList<>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            BarDataSet set = (BarDataSet) data.getDataSetByIndex(i);
            StringBuilder s = new StringBuilder(set.getLabel());
            // x and y are truncated to int: x is the yymmdd day and y the count.
            for (BarEntry e : set.getValues()) s.append(" ").append((int) e.getX()).append("=").append((int) e.getY());
            sets.add(s.toString());
        }
        // List.toString gives the "[a, b, ...]" form the assertions compare against.
        return sets.toString();
    }

    @Test
    public void supportOpensFromTheDrawerAndCloses() {
        FeedbackMainActivity main = Robolectric.setupActivity(FeedbackMainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_support, 0);
        SupportActivity support = launch(SupportActivity.class, next(main, SupportActivity.class)).get();
        support.findViewById(R.id.support_close_btn).performClick();
        // The close button finishes the support screen rather than starting another.
        assertTrue(support.isFinishing());
    }

    // ---- the rules

    @Test
    public void previewTogglesAddAndRemoveAndRefusesASixthQuestion() throws Exception {
        QuestionsTemplateCategoryActivity category = openCategory(createFeedback("Dinner", "open").getId()).get();
        Button add = openPreview(category, 0);                 // "Template 1": five questions
        ViewPager pager = add.getRootView().findViewById(R.id.view_pager);
        // Each of the five pages starts at "Add" and turns to "Remove" once clicked, so five
        // questions end up chosen.
        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page);
            assertEquals("Add", add.getText().toString());
            add.performClick();
            assertEquals("Remove", add.getText().toString());
        }
        // The pager is still on page 5, so this click removes that question: the label is back to
        // "Add", there is a toast and 4 remain.
        add.performClick();                                     // page 5 again: taken out
        assertEquals("Add Question Removed 4", add.getText() + " " + lastToast() + " " + chosen());
        // Page 1 still reads "Remove", so the label follows each page's own question, not the last
        // click.
        pager.setCurrentItem(0);
        assertEquals("Remove", add.getText().toString());
        pager.setCurrentItem(4);
        add.performClick();                                     // and back in: five
        // The second template's first question would be a sixth.
        Button other = openPreview(category, 1);               // "Template 2"
        other.performClick();
        // Refused: the button stays "Add", the LIMIT toast shows and the count stays 5.
        assertEquals("Add " + LIMIT + " 5", other.getText() + " " + lastToast() + " " + chosen());
    }

    @Test
    public void customQuestionNeedsTextAndAtMostFive() throws Exception {
        AddQuestionsActivity add = openCustom(createFeedback("Gym", "open").getId());
        // With nothing chosen, the button shows NONE and starts no screen.
        add.findViewById(R.id.btn_selected_questions).performClick();
        assertEquals(NONE, lastToast());
        assertNull(shadowOf(add).getNextStartedActivity());
        // Tab 4 is the text box answer type.
        View textBox = page(add, R.id.tabsAddQuestions, 4);
        // With empty text, the error is set on the input layout and nothing is added, which the 0
        // below checks.
        textBox.findViewById(R.id.btn_add_question).performClick();
        assertEquals("Enter the question", String.valueOf(((TextInputLayout) textBox.findViewById(R.id.et_question_layout)).getError()));
        assertEquals(0, chosen());
        // Six attempts: the first five are added and the sixth is refused with LIMIT.
        for (int i = 1; i <= 6; i++) {
            ((EditText) textBox.findViewById(R.id.et_question)).setText("Question " + i);
            textBox.findViewById(R.id.btn_add_question).performClick();
        }
        assertEquals(LIMIT + " 5", lastToast() + " " + chosen());
    }

    @Test
    public void removingSelectedQuestionsUpdatesTheCountAndNothingIsSentWithoutQuestions() throws Exception {
        int id = createFeedback("Brunch", "open").getId();
        ActivityController<QuestionsTemplateCategoryActivity> controller = openCategory(id);
        QuestionsTemplateCategoryActivity category = controller.get();
        Button add = openPreview(category, 0);
        add.performClick();
        ((ViewPager) add.getRootView().findViewById(R.id.view_pager)).setCurrentItem(1);
        add.performClick();
        // The count labels are read after a pause and resume of the category screen, which is
        // where the test expects them to be refreshed.
        controller.pause().resume();
        // The plural form for 2; the singular "Question Added" is checked for 1 below.
        assertEquals("2 Questions Added", text(category, R.id.tv_item_count) + " " + text(category, R.id.questiontext));
        category.findViewById(R.id.preview_questions_fl).performClick();
        SelectedQuestionsActivity selected = launch(SelectedQuestionsActivity.class, next(category, SelectedQuestionsActivity.class)).get();
        RecyclerView rows = list(selected, R.id.recycler_view_selected_questions);
        // Removes the first selected question, leaving the second page's question at row 0.
        row(rows, 0).findViewById(R.id.btn_question_remove).performClick();
        // list() is called again so the re-laid list has a holder for the changed row 0.
        assertEquals("Rate your dinning experience", text(row(list(selected, R.id.recycler_view_selected_questions), 0), R.id.tv_question_view));
        controller.pause().resume();
        assertEquals("1 Question Added", text(category, R.id.tv_item_count) + " " + text(category, R.id.questiontext));
        row(list(selected, R.id.recycler_view_selected_questions), 0).findViewById(R.id.btn_question_remove).performClick();
        // The first reference still reaches the same adapter, which is now empty.
        assertEquals(0, rows.getAdapter().getItemCount());
        selected.findViewById(R.id.btn_submit_questions).performClick();
        // Lets the work posted by the click run before the toast is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(NONE, lastToast());
        assertNull(shadowOf(selected).getNextStartedActivity());
        // The status is still "open", so nothing reached the server.
        assertEquals("open", api().getFeedbackById(id).execute().body().getResult().getStatus());
        controller.pause().resume();
        // With zero questions the footer on the category screen is hidden.
        assertEquals(View.GONE, category.findViewById(R.id.static_footer).getVisibility());
        category.findViewById(R.id.preview_questions_fl).performClick();
        // The preview frame also refuses with NONE and starts nothing.
        assertEquals(NONE, lastToast());
        assertNull(shadowOf(category).getNextStartedActivity());
    }

    // ---- helpers

    private static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned screen is
        // fully shown.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The Intent the activity started, checked to name the expected screen. */
    private static Intent next(Activity from, Class<?> to) {
        // Runs posted work first, so an activity started from a posted task is seen. Each started
        // intent is handed out once, and if none was started the next line throws.
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** QuestionsTemplateActivity as the app opens it, with the categories loaded from the server. */
    private QuestionsTemplateActivity openTemplates(int feedbackId) throws Exception {
        Intent intent = new Intent(app, QuestionsTemplateActivity.class).putExtra("feedbackId", feedbackId);
        QuestionsTemplateActivity templates = launch(QuestionsTemplateActivity.class, intent).get();
        // Six categories, the last being "Custom Questions" at position 5.
        waitUntil(() -> list(templates, R.id.recycler_view_template_category).getAdapter().getItemCount() == 6);
        return templates;
    }

    /** The first category, "Restaurant". */
    private ActivityController<QuestionsTemplateCategoryActivity> openCategory(int feedbackId) throws Exception {
        QuestionsTemplateActivity templates = openTemplates(feedbackId);
        // The clickable card inside the row, not the row itself, opens the category.
        row(list(templates, R.id.recycler_view_template_category), 0).findViewById(R.id.card_template).performClick();
        return launch(QuestionsTemplateCategoryActivity.class, next(templates, QuestionsTemplateCategoryActivity.class));
    }

    /** The last category, "Custom Questions". */
    private AddQuestionsActivity openCustom(int feedbackId) throws Exception {
        QuestionsTemplateActivity templates = openTemplates(feedbackId);
        View custom = row(list(templates, R.id.recycler_view_template_category), 5);
        assertEquals("Custom Questions", text(custom, R.id.card_view_image_title));
        custom.findViewById(R.id.card_template).performClick();
        return launch(AddQuestionsActivity.class, next(templates, AddQuestionsActivity.class)).get();
    }

    /** Opens the preview of a template of the category; returns its Add/Remove button. */
    private static Button openPreview(QuestionsTemplateCategoryActivity category, int template) {
        row(list(category, R.id.recycler_view_questions_template_category), template).findViewById(R.id.btn_start).performClick();
        // btn_next on the preview screen is the button that reads "Add" or "Remove".
        return launch(PreviewActivity.class, next(category, PreviewActivity.class)).get().findViewById(R.id.btn_next);
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Measuring and laying out at a fixed large size makes the RecyclerView create holders for
        // every row here, so row() can find them by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Throws a NullPointerException if the position has no laid-out holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Selects the tab and returns the view of the pager's fragment for that position. */
    private static View page(FragmentActivity activity, int tabs, int position) {
        ((TabLayout) activity.findViewById(tabs)).getTabAt(position).select();
        // Lets the pager create the fragment for the newly selected tab.
        shadowOf(getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matched by the "position" argument rather than list order, since the fragment
            // manager can also hold the neighbouring pages; every fragment here must have
            // arguments.
            if (f.isAdded() && f.getView() != null && f.getArguments().getInt("position") == position) return f.getView();
        }
        throw new AssertionError("no page " + position);
    }

    private static String url(View page) {
        // The last URL the web view was asked to load.
        return shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
    }

    private static ReportFragment.WebAppInterface bridge(View page) {
        // The bridge object registered on the page's web view under the name "Android".
        return (ReportFragment.WebAppInterface) shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("Android");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int chosen() {
        // The count of questions currently chosen in the shared repository.
        return CenterRepository.getCenterRepository().getListOfQuestions().size();
    }

    /** Questions of the feedback on the server, as "description type". */
    private static List<String> held(int feedbackId) throws Exception {
        List<String> held = new ArrayList<>();
        for (FeedbackQuestionsModel q : api().getQuestions(feedbackId).execute().body().getResult()) {
            // Only the first details entry of each question is read.
            FeedbackQuestionDetails d = q.getQuestionDetails().get(0);
            held.add(d.getDescription() + " " + d.getQuestionType());
        }
        return held;
    }

    /** Posts questions (type id, text, ...) as SelectedQuestionsActivity does. */
    private static void postQuestions(int feedbackId, Object... typeAndText) throws Exception {
        List<FeedbackQuestionsPostModel> posts = new ArrayList<>();
        // Steps through pairs, so an odd count throws ArrayIndexOutOfBoundsException and a wrong
        // element type throws ClassCastException.
        for (int i = 0; i < typeAndText.length; i += 2) {
            FeedbackQuestionDescription d = new FeedbackQuestionDescription();
            d.setTypeId((Integer) typeAndText[i]);
            d.setDescription((String) typeAndText[i + 1]);
            d.setLanguageId(2);
            FeedbackQuestionsPostModel post = new FeedbackQuestionsPostModel();
            post.setLanguages(Collections.singletonList("English"));
            // One post per question, each holding a single description, all for the same master
            // id.
            post.setQuestions(Collections.singletonList(d));
            post.setMasterId(feedbackId);
            posts.add(post);
        }
        // The response is not checked; a failed post shows up later, as missing questions in the
        // report.
        api().AddFeedbackQuestions(posts).execute();
    }
}
