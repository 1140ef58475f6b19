/*
 * Main screen that swaps fragments in the R.id.container_body area from a bottom navigation bar,
 * with a side drawer and a toolbar menu for profile, support, sharing and logout. onCreate wires
 * the toolbar, drawer toggle and both navigation listeners, then picks the first page from the
 * "callback" intent extra. Bottom-bar taps go through mOnNavigationItemSelectedListener, which
 * swaps each item's filled or outline icon and calls displayView or getCurrentFeedback to replace
 * the container. onResume fills the drawer header from the JSON token and firm details kept in
 * SharedPreferenceManager. None of the fragment swaps use the back stack, so onBackPressed decides
 * where Back goes.
 */
package com.zenroren.feedbackgenie.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.appauth.AppAuthService;
import com.zenroren.feedbackgenie.fragment.DashboardFragment;
import com.zenroren.feedbackgenie.fragment.FeedbackDetailsFragment;
import com.zenroren.feedbackgenie.fragment.FeedbackFullDetailsFragment;
import com.zenroren.feedbackgenie.fragment.GenerateQrCodeFragment;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.AccessTokenModel;
import com.zenroren.feedbackgenie.model.FirmManagementModel;
import com.google.gson.Gson;

public class FeedbackMainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Exposed through getters, with navigation, so hosted fragments can reach the bottom bar and
     * the app bar.
     */
    private AppBarLayout appBarLayout;
    private BottomNavigationView navigation;

    public BottomNavigationView getNavigation() {
        return navigation;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    /**
     * Drawer view; onResume reads header view 0 from it, so it must be assigned in onCreate before
     * the first onResume.
     */
    private NavigationView navigationView;

    /**
     * Shows FeedbackFullDetailsFragment, which displayView cannot build because it has no case for
     * navigation_current_feedback.
     */
    private void getCurrentFeedback() {
        FeedbackFullDetailsFragment fragment = new FeedbackFullDetailsFragment();
        Bundle args = new Bundle();
        // The fragment gets the string "feedbackMainActivity" under the "callback" key.
        args.putSerializable("callback", "feedbackMainActivity");
        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        // Commits without addToBackStack, so Back does not return to the previous fragment;
        // onBackPressed handles it.
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_main);

        navigation = findViewById(R.id.navigation);
        appBarLayout = findViewById(R.id.main_appbarlayout);

        // Must be set before displayView runs below, because the start-page branch reads and
        // changes this bar's menu.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Feedback Genie");
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();


        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // extras is null when the activity is started with no extras, so callbackPage stays empty
        // and the else branch runs.
        Bundle extras = getIntent().getExtras();
        String callbackPage = "";
        if (extras != null) {
            callbackPage = extras.getString("callback", "");
        }

        // A "CreateFeedback" caller (case ignored) opens on the feedback details tab with that
        // item checked and given its filled icon.
        if (callbackPage.equalsIgnoreCase("CreateFeedback")) {
            displayView(R.id.navigation_feedback_details);
            navigation.getMenu().findItem(R.id.navigation_feedback_details).setChecked(true);
            navigation.getMenu().findItem(R.id.navigation_feedback_details).setIcon(R.drawable.ic_feedback_white_24dp);
        } else {
            // Otherwise the first bottom-menu item is shown, and the filled dashboard icon is put
            // on it.
            int navigationid = navigation.getMenu().getItem(0).getItemId();
            displayView(navigationid);
            navigation.getMenu().getItem(0).setIcon(R.drawable.ic_dashboard_black_24dp);
        }

    }

    /**
     * Maps a bottom-menu id to a new fragment instance. Unknown ids, navigation_current_feedback
     * among them, leave fragment null, so the container is left as it is.
     */
    private void displayView(int id) {
        Fragment fragment = null;
        switch (id) {
            case R.id.navigation_dashboard:
                fragment = new DashboardFragment();
                break;
            case R.id.navigation_feedback_details:
                fragment = new FeedbackDetailsFragment();
                break;
            case R.id.navigation_generate_qr:
                fragment = new GenerateQrCodeFragment();
                break;
            default:
                break;
        }
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        MenuItem dashboard = navigation.getMenu().findItem(R.id.navigation_dashboard);
        MenuItem detailsFeedback = navigation.getMenu().findItem(R.id.navigation_feedback_details);
        MenuItem currentFeedback = navigation.getMenu().findItem(R.id.navigation_current_feedback);
        switch (item.getItemId()) {
            case R.id.navigation_dashboard:
                dashboard.setIcon(R.drawable.ic_dashboard_black_24dp);
                detailsFeedback.setIcon(R.drawable.ic_outline_feedback_black_24dp);
                currentFeedback.setIcon(R.drawable.ic_outline_live_tv_black_24dp);
                displayView(R.id.navigation_dashboard);
                return true;
            case R.id.navigation_feedback_details:
                dashboard.setIcon(R.drawable.ic_outline_dashboard_black_24dp);
                detailsFeedback.setIcon(R.drawable.ic_feedback_white_24dp);
                displayView(R.id.navigation_feedback_details);
                currentFeedback.setIcon(R.drawable.ic_outline_live_tv_black_24dp);
                return true;
            case R.id.navigation_current_feedback:
                dashboard.setIcon(R.drawable.ic_outline_dashboard_black_24dp);
                detailsFeedback.setIcon(R.drawable.ic_outline_feedback_black_24dp);
                currentFeedback.setIcon(R.drawable.ic_live_tv_black_24dp);
                getCurrentFeedback();
                return true;
            case R.id.navigation_generate_qr:
                dashboard.setIcon(R.drawable.ic_outline_dashboard_black_24dp);
                detailsFeedback.setIcon(R.drawable.ic_outline_feedback_black_24dp);
                currentFeedback.setIcon(R.drawable.ic_outline_live_tv_black_24dp);
                // Opens a Custom Tab whose URL carries the stored user's email, encoded with
                // Uri.encode; the GenerateQrCodeFragment is then shown behind it.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                CustomTabsIntent customTabsIntent = builder.build();
                // The saved token is JSON for AccessTokenModel; with nothing saved the default ""
                // is returned and url stays empty.
                String accessToken = SharedPreferenceManager.getString(getApplicationContext(), "IS_DECODED_ACCESSTOKEN_SAVED_IN_KEY", "");
                String url = "";
                if (!accessToken.equalsIgnoreCase("")) {
                    Gson gson = new Gson();
                    AccessTokenModel tokenModel = gson.fromJson(accessToken, AccessTokenModel.class);
                    url = "https://feedbackclientapi.example/qrcodeoperation?email=" + Uri.encode(tokenModel.getEmail());
                }
                customTabsIntent.launchUrl(FeedbackMainActivity.this, Uri.parse(url));
                displayView(R.id.navigation_generate_qr);
                return true;

        }
        return false;
    };

    /**
     * Back is handled in order: close an open drawer, else pop a back-stack entry, else leave from
     * the dashboard, else go back to the dashboard.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                // Only the dashboard tab lets Back finish the activity; any other tab returns to
                // the dashboard first.
                int id = navigation.getSelectedItemId();
                if (id == R.id.navigation_dashboard) {
                    super.onBackPressed();
                } else {
                    // Moves the bottom bar selection to the dashboard, and the replace below puts
                    // a fresh DashboardFragment in the container.
                    navigation.setSelectedItemId(R.id.navigation_dashboard);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container_body, new DashboardFragment());
                    fragmentTransaction.commit();
                }
            }
        }
    }

    private void logout() {
        // Sign-out is done entirely by AppAuthService, built with this activity.
        AppAuthService appAuthService = new AppAuthService(FeedbackMainActivity.this);
        appAuthService.signOut();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Toolbar menu items logOut and shareApp reuse the same helpers as the drawer; other
            // items go to the default handling.
            case R.id.logOut:
                logout();
                return true;
            case R.id.shareApp:
                shareApp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_logout) {
            logout();
        } else if (id == R.id.nav_profile) {
            Intent intent = new Intent(FeedbackMainActivity.this, ProfileActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_support) {
            Intent intent = new Intent(FeedbackMainActivity.this, SupportActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            shareApp();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds a plain-text ACTION_SEND message: subject is the app label plus a hint, and the text
     * is that subject, "Click here" and the store link for this package, each separated by a
     * space.
     */
    private void shareApp() {
        // labelRes is the resource id of the application label, so getString gives the app's
        // display name.
        int stringId = getApplicationInfo().labelRes;
        String appPackageName = getPackageName(); // package name of the app
        String extra = " (Open it in Google Play Store to Download the Application)";
        String subject = getString(stringId) +  extra;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        String msg = subject + " " + "Click here";
        String app_url = "https://play.google.com/store/apps/details?id=" + appPackageName;
        msg = msg + " " + app_url;
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        // createChooser makes the system show an app picker titled "Share via:" each time.
        startActivity(Intent.createChooser(shareIntent, "Share via:"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Gson gson = new Gson();
        AccessTokenModel tokenModel;
        String savedToken = SharedPreferenceManager.getString(getApplicationContext(), "IS_DECODED_ACCESSTOKEN_SAVED_IN_KEY", "");
        // The header is filled only when a token is saved; the firm logo is tried only inside that
        // branch.
        if (!savedToken.equalsIgnoreCase("")) {
            tokenModel = gson.fromJson(savedToken, AccessTokenModel.class);
            TextView UserName = navigationView.getHeaderView(0).findViewById(R.id.tv_login_username);
            TextView EmailId = navigationView.getHeaderView(0).findViewById(R.id.tv_login_emailid);
            UserName.setText(tokenModel.getName());
            EmailId.setText(tokenModel.getEmail());
            String savedFirmDetails = SharedPreferenceManager.getString(getApplicationContext(), "IS_FIRM_DETAIL_SAVED_IN_KEY", "");
            if (!savedFirmDetails.equalsIgnoreCase("")) {
                FirmManagementModel firmDetailModel = gson.fromJson(savedFirmDetails, FirmManagementModel.class);
                // Glide loads the logo only when the URL is neither null nor empty, so a missing
                // logo leaves whatever image the header already has.
                if ((firmDetailModel.getLogoUrl() != null) && (!firmDetailModel.getLogoUrl().equalsIgnoreCase(""))) {
                    ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.img_login_profile);
                    Glide.with(FeedbackMainActivity.this).load(firmDetailModel.getLogoUrl())
                            .apply(RequestOptions.fitCenterTransform()).into(imageView);
                }

            }
        }


    }

}
