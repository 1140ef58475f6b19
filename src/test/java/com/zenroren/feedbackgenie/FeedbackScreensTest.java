/*
 * Robolectric tests drive the main screen and its fragments, the feedback list and details, and
 * the create/edit form against the harness's API server. Fixtures are put on the server through
 * createFeedback and addQuestion, while signedIn writes the user, cached firm and QR mapping into
 * shared preferences before any screen is built. The helpers find views inside whichever fragment
 * fills container_body, lay RecyclerViews out at a fixed size so row view holders exist, and read
 * the row titles in display order. Two tests put a local HttpServer in front of the API server,
 * either to record queries or to delay one reply, by repointing "feedbackgenie.server" at it;
 * forward relays each request to the real server. Loads are awaited by watching the shimmer
 * placeholders or toasts, and settle waits before checking that something did not happen.
 */
package com.zenroren.feedbackgenie;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenroren.feedbackgenie.activity.CreateFeedbackActivity;
import com.zenroren.feedbackgenie.activity.FeedbackMainActivity;
import com.zenroren.feedbackgenie.activity.FeedbackReportActivity;
import com.zenroren.feedbackgenie.activity.ProfileActivity;
import com.zenroren.feedbackgenie.activity.QuestionsTemplateActivity;
import com.zenroren.feedbackgenie.adapter.FeedbackAdapter;
import com.zenroren.feedbackgenie.adapter.FeedbackDetailsAdapter;
import com.zenroren.feedbackgenie.fragment.DashboardFragment;
import com.zenroren.feedbackgenie.fragment.FeedbackDetailsFragment;
import com.zenroren.feedbackgenie.fragment.FeedbackFullDetailsFragment;
import com.zenroren.feedbackgenie.fragment.GenerateQrCodeFragment;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.FeedbackModel;
import com.zenroren.feedbackgenie.model.FeedbackQuestionDescription;
import com.zenroren.feedbackgenie.model.FeedbackQuestionsPostModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Jobs 5-12 and 19: the main screen, its tabs, the feedback list and details, create/edit, share. */
public class FeedbackScreensTest extends AppHarness {

    /**
     * Shown in the drawer header and expected as the email query parameter of the QR page.
     */
    private static final String EMAIL = "asha+qr@cafe.example";
    /**
     * Kept so a test can pause and resume the same activity to trigger a reload.
     */
    private ActivityController<FeedbackMainActivity> controller;

    /** Signed in with the firm and QR mapping kept, as LoginActivity leaves it. */
    private void signedIn() {
        signIn("Asha Rao", EMAIL);
        // The firm id becomes the tenant id of created feedback, and the company name appears in
        // the share subject.
        SharedPreferenceManager.setStringValue(app, "IS_FIRM_DETAIL_SAVED_IN_KEY", "{\"id\":\"firm-7\",\"companyName\":\"Cafe Uno\"}");
        // The mapping URL contains a space, which the share and preview links are expected to
        // carry encoded as %20.
        SharedPreferenceManager.setStringValue(app, "QR_PROFILE_MAPPING_SAVED_IN_KEY", "{\"url\":\"https://client.example/f?firm=Cafe Uno\"}");
    }

    private FeedbackMainActivity main() {
        signedIn();
        // setup leaves the activity resumed, with its first fragment in the body.
        controller = Robolectric.buildActivity(FeedbackMainActivity.class).setup();
        return controller.get();
    }

    private static Fragment body(FeedbackMainActivity a) {
        // Views are looked up inside the fragment that currently fills container_body.
        return a.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private static View view(FeedbackMainActivity a, int id) {
        return body(a).getView().findViewById(id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void tab(FeedbackMainActivity a, int id) {
        // Clicks the bottom navigation item's view, then idles so the fragment transaction commits
        // before the caller checks the body.
        a.getNavigation().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the feedback list tab and waits for its first load. */
    private FeedbackMainActivity list() throws Exception {
        FeedbackMainActivity a = main();
        tab(a, R.id.navigation_feedback_details);
        loaded(a);
        return a;
    }

    private void loaded(FeedbackMainActivity a) throws Exception {
        // A list load is treated as finished once its shimmer placeholder is hidden.
        waitUntil(() -> view(a, R.id.shimmer_view_container).getVisibility() == View.GONE);
    }

    private static RecyclerView laidOut(View recycler) {
        RecyclerView rv = (RecyclerView) recycler;
        // RecyclerView creates row holders only after measure and layout. The tall fixed size lets
        // the few rows in these tests all get holders; without it,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    private static View row(FeedbackMainActivity a, int position) {
        // Lays out again on each call, so the holder reflects the adapter's latest data after a
        // reload.
        return laidOut(view(a, R.id.recycler_view_feedback_search_models))
                .findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(FeedbackMainActivity a) {
        List<String> titles = new ArrayList<>();
        RecyclerView rv = laidOut(view(a, R.id.recycler_view_feedback_search_models));
        // Reads one title per adapter item, in display order.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) titles.add(text(row(a, i), R.id.tv_title));
        return titles;
    }

    private Intent started(Activity a) throws Exception {
        // The one-slot array lets the lambda keep the intent it consumed, since
        // getNextStartedActivity removes it.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private void settle() throws Exception {
        // Keeps idling the main looper for about 300 ms, so late callbacks run before a test
        // asserts that nothing happened.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog; its listener runs from the main looper. */
    private static void press(int button) {
        // Takes the button of the most recent dialog, so callers must open the dialog just before
        // pressing.
        dialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String status(int id) throws Exception {
        // Reads the status straight from the server, not from the screen.
        return api().getFeedbackById(id).execute().body().getResult().getStatus();
    }

    /** Answers the exchange with the stand-in server's reply to the same request. */
    private void forward(HttpExchange ex) throws IOException {
        byte[] body;
        // Re-requests the same path and query from the harness server, and always answers 200 with
        // its body.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + ex.getRequestURI()).openStream()) {
            body = ByteStreams.toByteArray(in);
        }
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Adds one question with a detail per text, in English and then Hindi. */
    private static void addQuestion(int feedbackId, String... texts) throws Exception {
        List<FeedbackQuestionDescription> questions = new ArrayList<>();
        for (String text : texts) {
            FeedbackQuestionDescription q = new FeedbackQuestionDescription();
            q.setDescription(text);
            // Every detail gets the same type and language ids; only the description differs.
            q.setTypeId(1);
            q.setLanguageId(2);
            questions.add(q);
        }
        FeedbackQuestionsPostModel post = new FeedbackQuestionsPostModel();
        post.setLanguages(asList("English", "Hindi"));
        post.setQuestions(questions);
        // The master id ties the question to the feedback, and the call sends a list of one post.
        post.setMasterId(feedbackId);
        api().AddFeedbackQuestions(asList(post)).execute();
    }

    @Test
    public void mainScreenSwitchesTabsShowsTheUserAndHasItsMenus() {
        // The main screen opens on the dashboard; the two tab clicks show that switching works in
        // both directions.
        FeedbackMainActivity a = main();
        assertTrue(body(a) instanceof DashboardFragment);
        tab(a, R.id.navigation_feedback_details);
        assertTrue(body(a) instanceof FeedbackDetailsFragment);
        tab(a, R.id.navigation_dashboard);
        assertTrue(body(a) instanceof DashboardFragment);

        NavigationView drawer = a.findViewById(R.id.nav_view);
        // The drawer header shows the name and email that signIn stored.
        assertEquals("Asha Rao", text(drawer.getHeaderView(0), R.id.tv_login_username));
        assertEquals(EMAIL, text(drawer.getHeaderView(0), R.id.tv_login_emailid));
        // performIdentifierAction dispatches the drawer's profile item as though it were tapped.
        drawer.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        assertEquals(ProfileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertEquals("Share App", toolbar.getMenu().findItem(R.id.shareApp).getTitle());
        assertEquals("Logout", toolbar.getMenu().findItem(R.id.logOut).getTitle());
    }

    @Test
    public void dashboardCreatesAFeedbackAndOpensTheLiveOnesReport() throws Exception {
        // A live feedback must exist, otherwise the report button shows a toast instead of opening
        // the report.
        int live = createFeedback("Summer", "live").getId();
        FeedbackMainActivity a = main();
        a.findViewById(R.id.btn_create_feedback).performClick();
        // The create button starts the form at once, in "Create" mode, with no server call.
        Intent create = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateFeedbackActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("Create", create.getStringExtra("createOrEdit"));

        a.findViewById(R.id.btn_responses_report).performClick();
        // The report needs the live feedback's id from the server, so the start is awaited.
        Intent report = started(a);
        assertEquals(FeedbackReportActivity.class.getName(), report.getComponent().getClassName());
        // The -1 default would show a missing extra; the id must match the live feedback created
        // above.
        assertEquals(live, report.getIntExtra("feedbackId", -1));
    }

    @Test
    public void listShowsNewestFirstSearchesByTitleAndShowsTheEmptyView() throws Exception {
        createFeedback("Alpha", "open");
        createFeedback("Beta", "draft");
        createFeedback("Gamma", "live");
        FeedbackMainActivity a = list();
        // Newest first: the reverse of the order in which they were created.
        assertEquals(asList("Gamma", "Beta", "Alpha"), titles(a));
        assertEquals(View.GONE, view(a, R.id.empty_view).getVisibility());

        // The adapter's title filter leaves the shown rows alone on its worker thread (performFiltering)
        // and swaps them when it publishes the result on the main thread.
        FeedbackAdapter adapter = (FeedbackAdapter) laidOut(view(a, R.id.recycler_view_feedback_search_models)).getAdapter();
        // Reflection calls the protected performFiltering directly; its result is never published,
        // so the adapter still shows all 3 rows.
        Method performFiltering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        performFiltering.setAccessible(true);
        performFiltering.invoke(adapter.getFilter(), "alp");
        assertEquals(3, adapter.getItemCount());
        // filter() publishes its result, after which only "Alpha" remains.
        adapter.getFilter().filter("alp");
        assertEquals(asList("Alpha"), titles(a));
        // Clears the local filter before the search-view checks below.
        adapter.getFilter().filter("");

        // A selected row bound to another feedback shows that one's state, and a tap selects it.
        List<String> events = new ArrayList<>();
        // A dynamic proxy implements the listener and records each call's method name with the
        // title of its first argument.
        FeedbackAdapter.FeedbackAdapterListener listener = (FeedbackAdapter.FeedbackAdapterListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {FeedbackAdapter.FeedbackAdapterListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + " " + ((FeedbackModel) args[0]).getTitle());
                    return null;
                });
        // A mutable list, so the model at position 0 can be swapped in place below.
        List<FeedbackModel> shown = new ArrayList<>(asList(createFeedback("Delta", "open")));
        RecyclerView single = new RecyclerView(a);
        single.setLayoutManager(new LinearLayoutManager(a));
        single.setAdapter(new FeedbackAdapter(a, shown, listener, false, false));
        RecyclerView.ViewHolder holder = laidOut(single).findViewHolderForAdapterPosition(0);
        // The first tap selects the row bound to Delta.
        holder.itemView.performClick();
        // Swaps the model behind position 0 and binds the same holder again, as a recycled row
        // would be.
        shown.set(0, createFeedback("Epsilon", "open"));
        ((FeedbackAdapter) single.getAdapter()).onBindViewHolder((FeedbackAdapter.MyViewHolder) holder, 0);
        // Rebinding to another feedback clears the selection, so the next tap reports Epsilon.
        assertFalse(holder.itemView.isSelected());
        holder.itemView.performClick();
        assertEquals(asList("onItemSelected Delta", "onItemSelected Epsilon"), events);

        SearchView search = (SearchView) view(a, R.id.action_search_view);
        // setQuery without submit; the list is expected to search as the text changes and reload
        // from the server.
        search.setQuery("alp", false);
        loaded(a);
        assertEquals(asList("Alpha"), titles(a));
        // A query that matches nothing gives an empty list and shows the empty view.
        search.setQuery("zzz", false);
        loaded(a);
        assertEquals(Collections.emptyList(), titles(a));
        assertEquals(View.VISIBLE, view(a, R.id.empty_view).getVisibility());

        // The reply for older search text, held back until the newer one is answered, does not replace the list.
        CountDownLatch newerAnswered = new CountDownLatch(1);
        CountDownLatch olderAnswered = new CountDownLatch(1);
        ExecutorService threads = Executors.newCachedThreadPool();
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(threads);
        slow.createContext("/", ex -> {
            // The raw query "Title=a" marks the request sent for the older text "a".
            boolean older = "Title=a".equals(ex.getRequestURI().getRawQuery());
            try {
                // The older request waits up to 5 s for the newer one to be answered, so its reply
                // always arrives last.
                if (older) newerAnswered.await(5, TimeUnit.SECONDS);
                forward(ex);
            } catch (IOException | InterruptedException cancelled) {
                // the app dropped the call
            } finally {
                (older ? olderAnswered : newerAnswered).countDown();
            }
        });
        slow.start();
        // From here on, the app's calls go through the delaying server.
        System.setProperty("feedbackgenie.server", "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
        try {
            // Two quick queries: the request for "a" is held back while the one for "alp" is
            // answered first.
            search.setQuery("a", false);
            search.setQuery("alp", false);
            waitUntil(() -> newerAnswered.getCount() == 0);
            olderAnswered.await(1, TimeUnit.SECONDS); // never sent if the app cancelled it first
            settle();
            // The list keeps the "alp" result even after the late reply for "a".
            assertEquals(asList("Alpha"), titles(a));
        } finally {
            slow.stop(0);
            // shutdownNow interrupts a handler that is still waiting on its latch.
            threads.shutdownNow();
        }
    }

    @Test
    public void rowActionsAddQuestionsEditGoLiveAndDelete() throws Exception {
        // Newest first gives Beta, Alpha, Default, so row 0 is Beta and row 1 is Alpha.
        int old = createFeedback("Default", "live").getId();
        int alpha = createFeedback("Alpha", "open").getId();
        int beta = createFeedback("Beta", "draft").getId();
        FeedbackMainActivity a = list();

        // The chip on an open row opens the questions template for that feedback.
        row(a, 1).findViewById(R.id.chip_feedback).performClick();
        Intent questions = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionsTemplateActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals(alpha, questions.getIntExtra("feedbackId", -1));

        // The row's overflow button opens a popup menu, whose edit item starts the form in "Edit"
        // mode with the row's model.
        row(a, 1).findViewById(R.id.feedback_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.edit_menu, 0);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(CreateFeedbackActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Edit", edit.getStringExtra("createOrEdit"));
        assertEquals(alpha, ((FeedbackModel) edit.getSerializableExtra("feedbackModel")).getId());

        // Going live asks first; the reloaded list shows the old live feedback expired.
        row(a, 0).findViewById(R.id.chip_feedback).performClick();
        // Going live is confirmed in a dialog before the status call is sent.
        press(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> "Feedback successfully changed".equals(lastToast()));
        loaded(a);
        assertEquals("live", status(beta));
        // After the reload, Beta in row 0 shows "Live" and Default in row 2 shows "Expired", so
        // only one feedback is live at a time.
        assertEquals("Live", text(row(a, 0), R.id.chip_feedback_expired_live));
        assertEquals("Expired", text(row(a, 2), R.id.chip_feedback_expired_live));
        assertEquals("expired", status(old));

        // Row 1 is still Alpha; deleting it leaves Beta and Default.
        row(a, 1).findViewById(R.id.feedback_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.delete_menu, 0);
        waitUntil(() -> "Feedback successfully deleted".equals(lastToast()));
        loaded(a);
        assertEquals(asList("Beta", "Default"), titles(a));
    }

    @Test
    public void aLiveRowCannotBeEditedOrDeleted() throws Exception {
        // Created as open, so its menu opens.
        int id = createFeedback("Gamma", "open").getId();
        FeedbackMainActivity a = list();
        row(a, 0).findViewById(R.id.feedback_menu).performClick();
        // The popup is kept so its items can be used after the feedback has gone live.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The feedback goes live while its menu is open; the list reloads on resume.
        api().changeFeedbackStatus(id, "live").execute();
        // Pausing and resuming makes the list reload and pick up the live status.
        controller.pause().resume();
        loaded(a);
        // Lays the list out, so row 0 is bound to the reloaded live feedback before the old menu
        // is used.
        row(a, 0);

        popup.getMenu().performIdentifierAction(R.id.edit_menu, 0);
        // The menu acts on the row's current status: editing is refused and no form starts.
        assertEquals("You can't edit live feedback", lastToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        popup.getMenu().performIdentifierAction(R.id.delete_menu, 0);
        assertEquals("You can't delete live feedback", lastToast());
        // Gives a delete call time to reach the server before the status check.
        settle();
        assertEquals("live", status(id));
        // A live row's menu does not open.
        row(a, 0).findViewById(R.id.feedback_menu).performClick();
        // The latest popup is still the old one, so tapping the menu of a live row opened none.
        assertSame(popup, ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void statusFilterSendsTickedStatusesInOrderClearsDismissesAndSurvivesTheDetails() throws Exception {
        createFeedback("Alpha", "open");
        createFeedback("Beta", "draft");
        createFeedback("Gamma", "live");
        createFeedback("Old", "expired");
        // A recorder in front of the stand-in server keeps each list query.
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            // String.valueOf turns a missing query into "null", which marks a load with no filter.
            sent.add(String.valueOf(ex.getRequestURI().getRawQuery()));
            forward(ex);
        });
        recorder.start();
        System.setProperty("feedbackgenie.server", "http://127.0.0.1:" + recorder.getAddress().getPort() + "/");
        try {
            FeedbackMainActivity a = list();
            view(a, R.id.filter_btn).performClick();
            // The filter dialog lists the statuses as Open, Draft, Live and Expired at positions 0
            // to 3.
            ListView items = dialog().getListView();
            items.performItemClick(null, 2, 2);
            items.performItemClick(null, 0, 0);
            press(AlertDialog.BUTTON_POSITIVE);
            loaded(a);
            // The query carries the ticked statuses in the order they were ticked: Live (position
            // 2), then Open (position 0).
            assertEquals("Status=Live&Status=Open", sent.get(sent.size() - 1));
            assertEquals(asList("Gamma", "Alpha"), titles(a));

            view(a, R.id.filter_btn).performClick();
            // Ticking Expired and then cancelling sends no request.
            dialog().getListView().performItemClick(null, 3, 3);
            press(AlertDialog.BUTTON_NEGATIVE);
            settle();
            // Two queries so far: the first load and the filtered one.
            assertEquals(2, sent.size());
            assertEquals(asList("Gamma", "Alpha"), titles(a));

            view(a, R.id.filter_btn).performClick();
            // The neutral button clears the filter, so the reload sends no query and all four
            // feedbacks return.
            press(AlertDialog.BUTTON_NEUTRAL);
            loaded(a);
            assertEquals("null", sent.get(sent.size() - 1));
            assertEquals(asList("Old", "Gamma", "Beta", "Alpha"), titles(a));

            // Back from a row's details, the dialog shows the filter that the list is under.
            view(a, R.id.filter_btn).performClick();
            // Ticks Draft and Live, which leaves Gamma and Beta.
            dialog().getListView().performItemClick(null, 1, 1);
            dialog().getListView().performItemClick(null, 2, 2);
            press(AlertDialog.BUTTON_POSITIVE);
            loaded(a);
            assertEquals(asList("Gamma", "Beta"), titles(a));
            // Opens a row's details and comes back with Back, so the list's filter has to survive
            // the round trip.
            row(a, 0).findViewById(R.id.customer_clickable_layout).performClick();
            shadowOf(getMainLooper()).idle();
            a.onBackPressed();
            shadowOf(getMainLooper()).idle();
            loaded(a);
            assertEquals(asList("Gamma", "Beta"), titles(a));
            view(a, R.id.filter_btn).performClick();
            ListView ticked = dialog().getListView();
            ticked.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            ticked.layout(0, 0, 1080, 2000);
            // Draft and Live are still ticked when the dialog reopens.
            assertEquals("false true true false", ticked.isItemChecked(0) + " " + ticked.isItemChecked(1)
                    + " " + ticked.isItemChecked(2) + " " + ticked.isItemChecked(3));
            // Unticks Draft and Live and ticks Open, so only Alpha matches.
            ticked.performItemClick(null, 1, 1);
            ticked.performItemClick(null, 2, 2);
            ticked.performItemClick(null, 0, 0);
            press(AlertDialog.BUTTON_POSITIVE);
            loaded(a);
            assertEquals(asList("Alpha"), titles(a));
        } finally {
            recorder.stop(0);
        }
    }

    @Test
    public void detailsShowTheFeedbackMoveItFromDraftToLiveToExpiredAndCloseToTheList() throws Exception {
        // Starts as a draft, so the status row can move it to live and then to expired.
        FeedbackModel beta = createFeedback("Beta", "draft");
        int id = beta.getId();
        addQuestion(id, "How was the food?");
        // This question has two details, one per language.
        addQuestion(id, "How was the service?", "Seva kaisi thi?");
        FeedbackMainActivity a = list();
        row(a, 0).findViewById(R.id.customer_clickable_layout).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(body(a) instanceof FeedbackFullDetailsFragment);
        // Waits until both question rows have loaded.
        waitUntil(() -> ((RecyclerView) view(a, R.id.recycler_view_feedback_full_details)).getAdapter().getItemCount() == 2);
        settle();
        View details = body(a).getView();
        assertEquals("Beta", text(details, R.id.feedback_details_title));
        // Shows the date part of the start date "2026-01-01T00:00:00.000Z" that createFeedback
        // set.
        assertEquals("2026-01-01", text(details, R.id.feedback_details_start_date));
        assertEquals("Draft", text(details, R.id.feedback_details_status));
        RecyclerView questions = laidOut(view(a, R.id.recycler_view_feedback_full_details));
        View question = questions.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("How was the food?", text(question, R.id.tv_row_questions_1));
        // The selected two-language row, bound again to the first question, shows one detail and no selection.
        FeedbackDetailsAdapter.MyViewHolder second = (FeedbackDetailsAdapter.MyViewHolder) questions.findViewHolderForAdapterPosition(1);
        // The second language line is visible for the two-detail question.
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.l1q2).getVisibility());
        second.itemView.performClick();
        ((FeedbackDetailsAdapter) questions.getAdapter()).onBindViewHolder(second, 0);
        assertEquals("How was the food?", text(second.itemView, R.id.tv_row_questions_1));
        assertEquals(View.GONE, second.itemView.findViewById(R.id.l1q2).getVisibility());
        assertFalse(second.itemView.isSelected());

        // Each tap on the status row asks for confirmation; draft moves to live, and live to
        // expired.
        details.findViewById(R.id.ll_dynamic_full_status).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> text(details, R.id.feedback_details_status).equals("Live"));
        assertEquals("live", status(id));
        details.findViewById(R.id.ll_dynamic_full_status).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> text(details, R.id.feedback_details_status).equals("Expired"));
        assertEquals("expired", status(id));

        // Close returns to the list that opened the details; Back then leaves one fragment in the body.
        details.findViewById(R.id.feedback_full_details_close_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(body(a) instanceof FeedbackDetailsFragment);
        // Each return starts two list loads, the newer cancelling the older: the list comes back every time.
        for (int i = 0; i < 40; i++) {
            loaded(a);
            row(a, 0).findViewById(R.id.customer_clickable_layout).performClick();
            shadowOf(getMainLooper()).idle();
            view(a, R.id.feedback_full_details_close_btn).performClick();
            shadowOf(getMainLooper()).idle();
        }
        loaded(a);
        a.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // After Back, the body holds exactly one view, the dashboard's.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.container_body)).getChildCount());
        assertTrue(body(a) instanceof DashboardFragment);

        // Two details screens made before either has loaded: each hides its own placeholders.
        FeedbackFullDetailsFragment first = new FeedbackFullDetailsFragment();
        FeedbackFullDetailsFragment again = new FeedbackFullDetailsFragment();
        for (FeedbackFullDetailsFragment f : asList(first, again)) {
            Bundle arguments = new Bundle();
            // The same arguments that the list passes when it opens a details screen.
            arguments.putSerializable("feedbackModel", beta);
            arguments.putSerializable("callback", "feedbackDetails");
            f.setArguments(arguments);
            a.getSupportFragmentManager().beginTransaction().add(R.id.container_body, f).commitNow();
        }
        waitUntil(() -> first.getView().findViewById(R.id.shimmer_view_container_questions).getVisibility() == View.GONE
                && again.getView().findViewById(R.id.shimmer_view_container_questions).getVisibility() == View.GONE);
    }

    @Test
    public void liveTabShowsTheLiveFeedbackAndDefaultCannotBeStopped() throws Exception {
        // An expired feedback and a live one exist; the live tab must pick the live one.
        createFeedback("Spring", "expired");
        int id = createFeedback("Default", "live").getId();
        FeedbackMainActivity a = main();
        tab(a, R.id.navigation_current_feedback);
        assertTrue(body(a) instanceof FeedbackFullDetailsFragment);
        waitUntil(() -> text(body(a).getView(), R.id.feedback_details_title).equals("Default"));
        settle();
        // On the live tab the live status reads "Online", not "Live".
        assertEquals("Online", text(body(a).getView(), R.id.feedback_details_status));

        // Records the latest dialog before the tap, so any new dialog would be noticed.
        Object before = ShadowDialog.getLatestDialog();
        view(a, R.id.ll_dynamic_full_status).performClick();
        assertEquals("Default feedback can't be stopped", lastToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("live", status(id));
    }

    @Test
    public void withNothingLiveTheLiveTabAndTheReportSayThereIsNoActivatedFeedback() throws Exception {
        createFeedback("Spring", "draft");
        FeedbackMainActivity a = main();
        // With nothing live, the report button shows a toast and starts nothing.
        a.findViewById(R.id.btn_responses_report).performClick();
        waitUntil(() -> "There is no activated feedback".equals(lastToast()));
        assertNull(shadowOf(a).getNextStartedActivity());

        // Reset so the wait below sees the tab's own toast, not the one left by the report button.
        ShadowToast.reset();
        tab(a, R.id.navigation_current_feedback);
        waitUntil(() -> "There is no activated feedback".equals(lastToast()));
        // The no-live view shows and the details card stays hidden.
        assertEquals(View.VISIBLE, view(a, R.id.no_live_feedback).getVisibility());
        assertEquals(View.GONE, view(a, R.id.card_feedback_full_details).getVisibility());
    }

    @Test
    public void qrTabOpensTheQrPageForTheUserAndShowsItInTheWebView() {
        FeedbackMainActivity a = main();
        tab(a, R.id.navigation_generate_qr);
        // The QR tab starts an external VIEW intent and also loads the same page in its WebView.
        Intent custom = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, custom.getAction());
        assertEquals("/qrcodeoperation", custom.getData().getPath());
        // The page is addressed by the signed-in user's email.
        assertEquals(EMAIL, custom.getData().getQueryParameter("email"));

        assertTrue(body(a) instanceof GenerateQrCodeFragment);
        Uri page = Uri.parse(shadowOf((WebView) view(a, R.id.webViewQr)).getLastLoadedUrl());
        assertEquals("/qrcodeoperation", page.getPath());
        assertEquals(EMAIL, page.getQueryParameter("email"));
    }

    private CreateFeedbackActivity form(String createOrEdit, FeedbackModel model) {
        // In "Create" mode the model extra is null.
        Intent intent = new Intent(app, CreateFeedbackActivity.class).putExtra("createOrEdit", createOrEdit).putExtra("feedbackModel", model);
        return Robolectric.buildActivity(CreateFeedbackActivity.class, intent).setup().get();
    }

    private static void save(Activity c, String title, String start, String end) {
        ((EditText) c.findViewById(R.id.et_feedback_title)).setText(title);
        ((EditText) c.findViewById(R.id.et_feedback_start_date)).setText(start);
        ((EditText) c.findViewById(R.id.et_feedback_end_date)).setText(end);
        c.findViewById(R.id.btn_save_feedback).performClick();
    }

    private static CharSequence error(Activity c, int layout) {
        return ((TextInputLayout) c.findViewById(layout)).getError();
    }

    @Test
    public void createSavesAnOpenFeedbackForTheFirmAndEditRenamesIt() throws Exception {
        signedIn();
        CreateFeedbackActivity c = form("Create", null);
        // Dates are entered as yyyy-MM-dd.
        save(c, "Autumn", "2026-09-01", "2026-09-30");
        // Saving a new feedback opens the questions template with the new feedback's id.
        Intent questions = started(c);
        assertEquals(QuestionsTemplateActivity.class.getName(), questions.getComponent().getClassName());
        FeedbackModel saved = api().getFeedbackById(questions.getIntExtra("feedbackId", -1)).execute().body().getResult();
        assertEquals("Autumn", saved.getTitle());
        assertEquals("open", saved.getStatus());
        // The tenant id comes from the cached firm's id, "firm-7".
        assertEquals("firm-7", saved.getTenantId());
        assertTrue(saved.getStartDate().startsWith("2026-09-01"));

        CreateFeedbackActivity e = form("Edit", saved);
        // The edit form opens filled with the model's values.
        assertEquals("Autumn", ((EditText) e.findViewById(R.id.et_feedback_title)).getText().toString());
        save(e, "Autumn menu", "2026-09-01", "2026-10-15");
        // Saving an edit finishes the form instead of starting another screen.
        waitUntil(e::isFinishing);
        FeedbackModel edited = api().getFeedbackById(saved.getId()).execute().body().getResult();
        assertEquals("Autumn menu", edited.getTitle());
        assertTrue(edited.getEndDate().startsWith("2026-10-15"));
    }

    @Test
    public void createFormRejectsAnEmptyTitleAndUnreadableDatesAndSendsNothing() throws Exception {
        signedIn();
        CreateFeedbackActivity c = form("Create", null);
        // A title that is only a space is refused, and the start date gets no error.
        save(c, " ", "2026-09-01", "2026-09-30");
        assertEquals("Validation Failed", lastToast());
        assertEquals(c.getString(R.string.error_message_feedback_title), String.valueOf(error(c, R.id.et_feedback_title_layout)));
        assertNull(error(c, R.id.et_feedback_start_date_layout));

        // "01/09/2026" is in the wrong format and September has no 31st, so both dates are refused
        // while the title error clears.
        save(c, "Autumn", "01/09/2026", "2026-09-31");
        assertNull(error(c, R.id.et_feedback_title_layout));
        assertEquals(c.getString(R.string.error_message_start_date), String.valueOf(error(c, R.id.et_feedback_start_date_layout)));
        assertEquals(c.getString(R.string.error_message_end_date), String.valueOf(error(c, R.id.et_feedback_end_date_layout)));
        settle();
        assertNull(shadowOf(c).getNextStartedActivity());
        // Nothing was saved and no screen started.
        assertTrue(api().getFeedback(null, null).execute().body().getResult().isEmpty());
    }

    @Test
    public void shareSendsTheAppAndTheLiveFeedbackLinkAndPreviewOpensIt() throws Exception {
        createFeedback("Summer", "live");
        FeedbackMainActivity a = main();
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.shareApp, 0);
        // The app link is shared through a chooser that wraps the send intent; the text starts
        // with the app name and ends with the package id parameter.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Feedback Genie") && text.endsWith("?id=com.zenroren.feedbackgenie"));

        tab(a, R.id.navigation_current_feedback);
        waitUntil(() -> text(body(a).getView(), R.id.feedback_details_title).equals("Summer"));
        // The cached mapping URL with its space encoded as %20.
        String link = "https://client.example/f?firm=Cafe%20Uno";
        view(a, R.id.layout_share_action).performClick();
        // The live feedback's share button also goes through a chooser; the inner intent carries
        // the subject and the link.
        Intent share = (Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Give your valuable feedback to Cafe Uno using this link.", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + link));
        view(a, R.id.layout_preview_action).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        // Preview opens the same link in a VIEW intent.
        assertEquals(link, preview.getDataString());
    }
}
