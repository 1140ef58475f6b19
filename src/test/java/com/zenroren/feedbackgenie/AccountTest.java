/*
 * Robolectric tests drive the app's start-up, sign-in, firm registration, logo upload, profile
 * editing, logout and offline paths against the per-test API server that AppHarness starts. They
 * check both what the screens show (toasts, field errors, dialogs, started intents) and what the
 * server holds afterwards, read back through api(). Each test builds activities with Robolectric,
 * fills fields with type, clicks buttons, then uses waitUntil to run the main looper, because API
 * replies land there. Some tests repoint the "feedbackgenie.server" property at an address where
 * nothing answers, to force network failures. The helpers at the end reset the shared ShadowToast
 * or ShadowDialog state before the clicks they check.
 */
package com.zenroren.feedbackgenie;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenroren.feedbackgenie.activity.CreateFeedbackActivity;
import com.zenroren.feedbackgenie.activity.FeedbackMainActivity;
import com.zenroren.feedbackgenie.activity.FirmActivity;
import com.zenroren.feedbackgenie.activity.LoginActivity;
import com.zenroren.feedbackgenie.activity.ProfileActivity;
import com.zenroren.feedbackgenie.api.MyApplication;
import com.zenroren.feedbackgenie.appauth.AppAuthService;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.FeedbackModel;
import com.zenroren.feedbackgenie.model.FeedbackQuestionsModel;
import com.zenroren.feedbackgenie.model.FirmManagementModel;
import com.zenroren.feedbackgenie.model.QrProfileMappingModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 1-4, 17, 20, 21: start, sign in, firm registration, logo, profile, log out, offline. */
public class AccountTest extends AppHarness {

    /**
     * The signed-in user's address, which is also how firms are found on the server: putFirm sets
     * it as insertedBy, and getFirmById(EMAIL) reads the firm back.
     */
    private static final String EMAIL = "ann@cafe.example";

    @Test
    public void startKeepsPortraitAndStoresACrashReport() throws Exception {
        // The manifest's application class must be MyApplication, so the app.onCreate call below
        // runs the app's own start-up and not a default one.
        assertTrue(app instanceof MyApplication);
        // create() alone is enough to read the requested orientation, which the test expects to be
        // portrait.
        Activity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, login.getRequestedOrientation());

        // The crash goes on to the handler that was there before the app started.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects what the earlier handler receives, which shows that the app's handler passes
        // the crash on instead of swallowing it.
        List<Throwable> passedOn = new ArrayList<>();
        // Installed before app.onCreate, so this recorder is the handler the app finds already in
        // place and is expected to chain to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        IllegalStateException boom = new IllegalStateException("acc boom");
        try {
            app.onCreate();
            // Calls whatever default handler onCreate left installed, which the test expects to be
            // the app's own.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        } finally {
            // Restores the real handler even if an assertion fails, so crashes in later tests are
            // not routed into this list.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Exactly one throwable, and the very same object, must reach the earlier handler.
        assertEquals(java.util.Collections.singletonList(boom), passedOn);
        // Reads the stored crash report straight from the app's SQLite file, read-only so the test
        // changes nothing; try-with-resources closes both the cursor and the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("feedbackgenie.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT log, flag FROM logs", null)) {
            assertTrue(row.moveToFirst());
            // The stored log text carries the exception class and its message.
            assertTrue(row.getString(0).contains("IllegalStateException: acc boom"));
            // The test expects the flag column of a freshly stored report to be 0.
            assertEquals(0, row.getInt(1));
        }
    }

    @Test
    public void launcherRoutesANewUserToFirmAndAKnownFirmToTheMainScreen() throws Exception {
        // The launch intent is resolved from the manifest, and the same intent is reused for both
        // starts below so each follows the real launch path.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        type(login, R.id.et_login_name, "Ann");
        type(login, R.id.et_login_email, EMAIL);
        login.findViewById(R.id.btn_login).performClick();
        // A user with no firm on the server is sent to FirmActivity. nextStarted waits because
        // this choice follows an API reply.
        assertEquals(FirmActivity.class.getName(), nextStarted(login));

        // Puts a firm and a QR mapping for it on the server, so the second start finds both.
        FirmManagementModel firm = putFirm("Ann's Cafe");
        QrProfileMappingModel mapping = new QrProfileMappingModel();
        mapping.setRegistrationId(firm.getId());
        mapping.setQrId("qr-42");
        api().postProfileMapping(mapping).execute();
        // Signed in now, so the next start looks the firm up at once.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(FeedbackMainActivity.class.getName(), nextStarted(again));
        // Both the firm and the mapping are cached as JSON in shared preferences; contains checks
        // that the firm id and the QR id appear there.
        assertTrue(pref("IS_FIRM_DETAIL_SAVED_IN_KEY").contains(firm.getId()));
        assertTrue(pref("QR_PROFILE_MAPPING_SAVED_IN_KEY").contains("qr-42"));
    }

    @Test
    public void loginWithANetworkFailureShowsAToastAndStays() throws Exception {
        // Overrides the harness address for this test only, so the login call fails to connect;
        // AppHarness clears the property afterwards.
        System.setProperty("feedbackgenie.server", "http://127.0.0.1:1/");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_name, "Ann");
        type(login, R.id.et_login_email, EMAIL);
        login.findViewById(R.id.btn_login).performClick();
        // The failure is reported with a "Failed" toast once the callback reaches the main looper.
        waitUntil(() -> "Failed".equals(lastToast()));
        // The login screen neither navigates nor finishes on failure, so the user can retry.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registeringAFirmCreatesItsMappingAndLiveDefaultFeedbackThenSignsOut() throws Exception {
        // Signs the user in first, so the firm is registered under EMAIL.
        signIn("Ann", EMAIL);
        FirmActivity form = firmForm("Ann's Cafe");
        ((Spinner) form.findViewById(R.id.spinner_companyType)).setSelection(1); // Restaurant
        // Idles the main looper so the spinner's selection is delivered before the click reads the
        // company type.
        shadowOf(getMainLooper()).idle();
        form.findViewById(R.id.btn_add_firm).performClick();
        // A successful registration ends with this toast and a start of LoginActivity, so the user
        // signs in again.
        waitUntil(() -> "Company Successfully Registered. Login again!".equals(lastToast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // Reads the new firm back by the user's email to check that the form values were saved.
        FirmManagementModel firm = api().getFirmById(EMAIL).execute().body();
        assertEquals("Ann's Cafe", firm.getCompanyName());
        assertEquals("Restaurant", firm.getCompanyType());
        // Registration also created a QR profile mapping whose registration id is the firm's id.
        assertEquals(firm.getId(), api().getQrProfileMappingByFirmId(firm.getId(), null).execute().body()
                .getResult().getRegistrationId());
        // Registration leaves exactly one feedback: titled "Default", already live, and owned by
        // the firm through its tenant id.
        List<FeedbackModel> feedbacks = api().getFeedback(null, null).execute().body().getResult();
        assertEquals(1, feedbacks.size());
        assertEquals("Default", feedbacks.get(0).getTitle());
        assertEquals("live", feedbacks.get(0).getStatus());
        assertEquals(firm.getId(), feedbacks.get(0).getTenantId());
        // Collects the first detail's description of each question. The Restaurant type is
        // expected to give five questions, including the food-quality one.
        List<String> questions = new ArrayList<>();
        for (FeedbackQuestionsModel q : api().getQuestions(feedbacks.get(0).getId()).execute().body().getResult()) {
            questions.add(q.getQuestionDetails().get(0).getDescription());
        }
        assertEquals(5, questions.size());
        assertTrue(questions.contains("How was the food quality?"));
    }

    @Test
    public void aSecondFirmForTheSameUserIsRefused() throws Exception {
        // The firm exists for EMAIL before the form opens, so the second registration must be
        // refused.
        putFirm("Ann's Cafe");
        signIn("Ann", EMAIL);
        FirmActivity form = firmForm("Ann's Other Cafe");
        form.findViewById(R.id.btn_add_firm).performClick();
        waitUntil(() -> "Firm already exists".equals(lastToast()));
        // The server keeps the first firm's name and has no default feedback, which shows the
        // refused attempt sent no writes.
        assertEquals("Ann's Cafe", api().getFirmById(EMAIL).execute().body().getCompanyName());
        assertTrue(api().getFeedback(null, null).execute().body().getResult().isEmpty());
    }

    @Test
    public void pickedLogoIsUploadedAndKeptForTheNextSave() throws Exception {
        signIn("Ann", EMAIL);
        putFirm("Ann's Cafe");
        // A real 4x4 PNG is written to disk, so the uploaded bytes can later be compared with the
        // bytes the server serves.
        File png = new File("target/acc-logo.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Static because Robolectric creates the provider instance itself, so the file has to be
        // set before registration.
        LogoProvider.file = png;
        Robolectric.setupContentProvider(LogoProvider.class, "acc.logo");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Waits until the server's copy of the firm fills the form before starting the upload.
        waitUntil(() -> "Ann's Cafe".equals(text(profile, R.id.et_profile_company_name)));

        profile.findViewById(R.id.uploadLogoImage).performClick();
        ShadowActivity shadow = shadowOf(profile);
        // Clicking upload first requests WRITE_EXTERNAL_STORAGE. Granting is simulated by passing
        // the same request code back with PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Once permission is granted, the gallery picker opens on the external images URI.
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        // Returns the picked image URI, which the app reads through LogoProvider; the wait ends
        // when the upload's progress dialog is closed.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://acc.logo/1")));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Saving sends the firm with the uploaded logo's URL, and the profile finishes when the
        // save succeeds.
        profile.findViewById(R.id.btn_profile_savechanges).performClick();
        waitUntil(profile::isFinishing);
        String logoUrl = api().getFirmById(EMAIL).execute().body().getLogoUrl();
        // Fetches the served logo and compares it byte for byte with the PNG that was picked.
        try (InputStream served = new URL(logoUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), com.google.common.io.ByteStreams.toByteArray(served));
        }

        // The firm form picks from the user's photos too; a request that delivers no result opens nothing.
        FirmActivity firm = Robolectric.buildActivity(FirmActivity.class).setup().get();
        firm.findViewById(R.id.uploadLogoImage).performClick();
        ShadowActivity.PermissionsRequest firmAsked = shadowOf(firm).getLastRequestedPermission();
        // Cleared so the assertion below sees only what the permission result itself starts.
        shadowOf(firm).clearNextStartedActivities();
        // Empty grant results, as a cancelled request delivers, must not open the picker.
        firm.onRequestPermissionsResult(firmAsked.requestCode, firmAsked.requestedPermissions, new int[0]);
        assertNull(shadowOf(firm).getNextStartedActivity());
        firm.onRequestPermissionsResult(firmAsked.requestCode, firmAsked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(firm).getNextStartedActivity().getData());
    }

    @Test
    public void profileShowsTheCachedFirmThenTheServerCopyAndSavesTheEdit() throws Exception {
        signIn("Ann", EMAIL);
        FirmManagementModel firm = putFirm("Server Cafe");
        // Renames only the local copy, so the cached name and the server's name differ and each
        // can be told apart on screen.
        firm.setCompanyName("Cached Cafe");
        // Writes the changed copy under the preference key that the profile screen reads its
        // cached firm from.
        SharedPreferenceManager.setStringValue(app, "IS_FIRM_DETAIL_SAVED_IN_KEY", new Gson().toJson(firm));
        // Server unreachable: the cached copy stays on screen.
        System.setProperty("feedbackgenie.server", "http://127.0.0.1:1/");
        // With the server unreachable, the cached name must already be on screen right after
        // setup, with no wait.
        ProfileActivity cached = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Cached Cafe", text(cached, R.id.et_profile_company_name));

        // Points the app back at the harness server, so the next profile screen can load the
        // server copy.
        System.setProperty("feedbackgenie.server", "http://127.0.0.1:" + server.port() + "/");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitUntil(() -> "Server Cafe".equals(text(profile, R.id.et_profile_company_name)));
        // "Gym" is the type putFirm set, so the spinner too shows the server copy.
        assertEquals("Gym", ((Spinner) profile.findViewById(R.id.spinner_companyType)).getSelectedItem());
        type(profile, R.id.et_profile_company_name, "Edited Cafe");
        profile.findViewById(R.id.btn_profile_savechanges).performClick();
        waitUntil(profile::isFinishing);
        // A successful save shows this toast, updates the server and refreshes the cached JSON.
        assertEquals("Company profile successfully edited", lastToast());
        assertEquals("Edited Cafe", api().getFirmById(EMAIL).execute().body().getCompanyName());
        assertTrue(pref("IS_FIRM_DETAIL_SAVED_IN_KEY").contains("Edited Cafe"));
    }

    @Test
    public void eachInvalidFieldOfTheLoginFirmAndProfileFormsShowsItsErrorAndSendsNothing() {
        // Each form is first filled with valid values, so every rejects call breaks exactly one
        // field.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_name, "Ann");
        type(login, R.id.et_login_email, EMAIL);
        rejects(login, R.id.btn_login, R.id.et_login_name, "", R.id.et_login_name_layout, "Enter your name");
        rejects(login, R.id.btn_login, R.id.et_login_email, "", R.id.et_login_email_layout, "Enter the email address");
        rejects(login, R.id.btn_login, R.id.et_login_email, "ann@", R.id.et_login_email_layout, "Enter a valid email address");
        // After the rejected logins, AppAuthService still reports that a token refresh is needed,
        // so no usable sign-in was stored.
        assertTrue(new AppAuthService(app).needsTokenRefresh());

        // firmForm fills every validated field with accepted values; the company type spinner is
        // left as it is.
        FirmActivity firm = firmForm("Cafe");
        int add = R.id.btn_add_firm;
        rejects(firm, add, R.id.et_company_name, "", R.id.et_company_name_layout, "Enter the company name");
        rejects(firm, add, R.id.et_mobile_number, "", R.id.et_mobile_number_layout, "Enter the mobile number");
        // Five digits are refused, while the ten-digit number used elsewhere is accepted.
        rejects(firm, add, R.id.et_mobile_number, "12345", R.id.et_mobile_number_layout, "Enter a valid mobile number");
        rejects(firm, add, R.id.et_email_address, "", R.id.et_email_address_layout, "Enter the email address");
        rejects(firm, add, R.id.et_email_address, "ann@", R.id.et_email_address_layout, "Enter a valid email address");

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        type(profile, R.id.et_profile_company_name, "Cafe");
        type(profile, R.id.et_profile_mobile_number, "9876543210");
        type(profile, R.id.et_profile_email, "hello@cafe.example");
        int save = R.id.btn_profile_savechanges;
        rejects(profile, save, R.id.et_profile_company_name, "", R.id.et_profile_company_name_layout, "Enter the company name");
        rejects(profile, save, R.id.et_profile_mobile_number, "", R.id.et_profile_mobile_number_layout, "Enter the mobile number");
        // A letter inside an otherwise ten-character number is refused.
        rejects(profile, save, R.id.et_profile_mobile_number, "98765x3210", R.id.et_profile_mobile_number_layout, "Enter a valid mobile number");
        rejects(profile, save, R.id.et_profile_email, "", R.id.et_profile_email_layout, "Enter the email address");
        // An address without '@' is refused.
        rejects(profile, save, R.id.et_profile_email, "hello.cafe.example", R.id.et_profile_email_layout, "Enter a valid email address");
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLoginAsANewTask() {
        signIn("Ann", EMAIL);
        // Stores a minimal cached firm, so the main screen opens as it would for a registered
        // user.
        SharedPreferenceManager.setStringValue(app, "IS_FIRM_DETAIL_SAVED_IN_KEY", "{\"id\":\"f1\"}");
        FeedbackMainActivity main = Robolectric.buildActivity(FeedbackMainActivity.class).setup().get();
        // clickMenuItem dispatches the toolbar's Logout item as though it were tapped.
        shadowOf(main).clickMenuItem(R.id.logOut);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Both flags must be set, which clears the back stack, so Back cannot return to the
        // signed-out main screen.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, next.getFlags() & newTask);
        // Logout clears the sign-in, so a token refresh is needed, and the cached firm is reset to
        // the empty string.
        assertTrue(new AppAuthService(app).needsTokenRefresh());
        assertEquals("", pref("IS_FIRM_DETAIL_SAVED_IN_KEY"));
    }

    @Test
    public void offlineSavesReportNoInternetShowTheAlertAndSendNothing() throws Exception {
        signIn("Ann", EMAIL);
        // The create form is opened in "Create" mode and filled with valid values, so only the
        // connectivity check can stop the save.
        CreateFeedbackActivity create = Robolectric.buildActivity(CreateFeedbackActivity.class,
                new Intent(app, CreateFeedbackActivity.class).putExtra("createOrEdit", "Create")).setup().get();
        type(create, R.id.et_feedback_title, "Summer menu");
        type(create, R.id.et_feedback_start_date, "2026-06-01");
        type(create, R.id.et_feedback_end_date, "2026-06-30");
        FirmActivity firm = firmForm("Ann's Cafe");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        type(profile, R.id.et_profile_company_name, "Cafe");
        type(profile, R.id.et_profile_mobile_number, "9876543210");
        type(profile, R.id.et_profile_email, "hello@cafe.example");
        // Lets start-up work on the main looper finish before the network is removed.
        shadowOf(getMainLooper()).idle();
        // With no active network info, the app's connectivity check sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        offlineSave(create, R.id.btn_save_feedback);
        // The create form also shows this toast, besides the alert that offlineSave checks.
        assertEquals("Internet is not available", lastToast());
        offlineSave(profile, R.id.btn_profile_savechanges);
        offlineSave(firm, R.id.btn_add_firm);
        // The server shows no feedback and no firm for EMAIL (404), so none of the three saves
        // reached it.
        assertTrue(api().getFeedback(null, null).execute().body().getResult().isEmpty());
        assertEquals(404, api().getFirmById(EMAIL).execute().code());
        // No form finishes, so the user's input stays on screen.
        assertFalse(create.isFinishing() || profile.isFinishing() || firm.isFinishing());
    }

    /** Saves with the network off: any progress dialog is closed again, and the "No Internet" alert shows. */
    private static void offlineSave(Activity form, int button) {
        // Clears the dialog record so that getShownDialogs and getLatestDialog cover only this
        // click.
        ShadowDialog.reset();
        form.findViewById(button).performClick();
        // Every dialog shown by the click is either the alert or already closed, so a progress
        // dialog opened for the save must have been dismissed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertTrue(shown instanceof AlertDialog || !shown.isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Internet is not available", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Runs queued main-looper work before the next form is tried, so one form's leftovers do
        // not reach the next check.
        shadowOf(getMainLooper()).idle();
    }

    /** Serves one picked image: its file path through the DATA column, its bytes through openFile. */
    public static class LogoProvider extends ContentProvider {
        /**
         * Set by the test before the provider is registered, and read by each instance.
         */
        static File file;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the projection, selection and order, and always returns one row with the file's
         * path in the DATA column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {file.getAbsolutePath()});
            return cursor;
        }
        /**
         * Always opens the file read-only, whatever mode the caller asks for.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * The provider is read-only: insert returns null, and delete and update report 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** With only this field bad: its error, "Validation Failed", and no "Loading..." dialog (nothing sent). */
    private static void rejects(Activity form, int button, int field, String bad, int layout, String message) {
        // The valid value is kept so it can be put back at the end, leaving the form valid for the
        // next call.
        EditText edit = form.findViewById(field);
        String good = edit.getText().toString();
        edit.setText(bad);
        // Reset so lastToast reflects only this click.
        ShadowToast.reset();
        form.findViewById(button).performClick();
        assertEquals(message, error(form, layout));
        assertEquals("Validation Failed", lastToast());
        // getLatestDialog is null only if no dialog has been shown in this test, so a loading
        // dialog opened by any earlier call would also fail here.
        assertNull(ShadowDialog.getLatestDialog());
        // Restores the valid value, so the next call finds only its own field broken.
        edit.setText(good);
    }

    private FirmActivity firmForm(String companyName) {
        // The company name varies by test, while the mobile number, email and pincode are fixed
        // values that pass validation.
        FirmActivity form = Robolectric.buildActivity(FirmActivity.class).setup().get();
        type(form, R.id.et_company_name, companyName);
        type(form, R.id.et_mobile_number, "9876543210");
        type(form, R.id.et_email_address, "hello@cafe.example");
        type(form, R.id.et_pincode, "560001");
        return form;
    }

    /** A firm on the server for EMAIL, put there through the app's own API interface. */
    private static FirmManagementModel putFirm(String name) throws Exception {
        // Creates the firm with no UI, through the app's API interface, with insertedBy set to
        // EMAIL so lookups by EMAIL find it.
        FirmManagementModel firm = new FirmManagementModel();
        firm.setCompanyName(name);
        firm.setMobileNumber("9876543210");
        firm.setEmailAddress("hello@cafe.example");
        firm.setCompanyType("Gym");
        firm.setInsertedBy(EMAIL);
        // Returns the server's copy, which carries the id the server assigned.
        return api().createFirm(firm).execute().body();
    }

    private String nextStarted(Activity activity) throws Exception {
        // peek does not consume the intent, so the get on the next line returns that same one.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private String pref(String key) {
        // The "" default lets tests treat a missing key and a cleared value the same way.
        return SharedPreferenceManager.getString(app, key, "");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        // Returns null when the layout shows no error, so callers can compare it directly with a
        // message.
        return error == null ? null : error.toString();
    }
}
