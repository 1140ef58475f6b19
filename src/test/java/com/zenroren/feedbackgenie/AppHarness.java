package com.zenroren.feedbackgenie;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.zenroren.feedbackgenie.api.ApiInterface;
import com.zenroren.feedbackgenie.api.MyApplication;
import com.zenroren.feedbackgenie.appauth.AppAuthService;
import com.zenroren.feedbackgenie.model.FeedbackModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import feedbackapi.FeedbackApiServer;

/**
 * Base of the app's tests: a fresh stub API server on 127.0.0.1 for each test, with the app
 * pointed at it through the "feedbackgenie.server" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected FeedbackApiServer server;
    protected Application app;

    /** A responses file for the server, or null for none. */
    protected String responsesFile() {
        return null;
    }

    @Before
    public void startServer() {
        server = FeedbackApiServer.start(0, responsesFile());
        System.setProperty("feedbackgenie.server", "http://127.0.0.1:" + server.port() + "/");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        System.clearProperty("feedbackgenie.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds (API callbacks arrive there). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The text of the last toast, whether plain or the app's custom_toast view. */
    protected static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        if (ShadowToast.getLatestToast().getView() != null) {
            TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toster_text);
            if (text != null) return text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected void signIn(String name, String email) {
        new AppAuthService(app).signIn(name, email);
    }

    /** The feedback API as the app builds it. */
    protected static ApiInterface api() {
        return MyApplication.getClient("https://api.sample-service.example/").create(ApiInterface.class);
    }

    /** Creates a feedback on the server through the app's own API interface. */
    protected static FeedbackModel createFeedback(String title, String status) throws Exception {
        FeedbackModel model = new FeedbackModel();
        model.setTitle(title);
        model.setStartDate("2026-01-01T00:00:00.000Z");
        model.setEndDate("2027-12-31T00:00:00.000Z");
        model.setStatus(status);
        return api().createFeedback(model).execute().body().getResult();
    }
}
