/*
 * Sets up process-wide state when the app starts: a database helper, the ads SDK, a portrait lock
 * on every activity and a crash handler. Each crash becomes a text report of the stack trace, a
 * timestamp, and device and build details, which is logged and stored through the database helper.
 * getClient builds the shared Retrofit instance, whose OkHttp interceptor adds a bearer token read
 * from shared preferences to each request. onCreate must run before prepareLogs, reportLogs or any
 * request through getClient, since they read db and mInstance.
 */
package com.zenroren.feedbackgenie.api;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.appauth.AppAuthService;
import com.zenroren.feedbackgenie.database.DatabaseHelper;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.LogDetails;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApplication extends Application {

    public static final String TAG = "MyApplication";
    /**
     * Set in onCreate. The interceptor and getInstance read it, so both see null before then.
     */
    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;
    /**
     * The cached Retrofit instance, with connectionString holding the base URL it was last asked
     * for. getClient reuses the instance while that URL stays the same.
     */
    private static Retrofit retrofit;
    private static String connectionString = "";
    private static DatabaseHelper db;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the crash handler is installed, so reportLogs has a database to write to.
        db = new DatabaseHelper(this);
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, getString(R.string.admod_app_id));



        mInstance = this;

        registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs for every activity as it is created, so no screen rotates with the device.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        // Replaces the process-wide default handler. Uncaught exceptions go to
        // handleUncaughtException and then to the handler that was there before, which ends the
        // process.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handleUncaughtException(thread, throwable);
                if (previousHandler != null) previousHandler.uncaughtException(thread, throwable);
            }
        });
    }

    public void handleUncaughtException (Thread thread, Throwable e) {
        e.printStackTrace();

        prepareLogs(e);
    }

    /**
     * Builds the report by printing the stack trace into a StringWriter and joining it with
     * labelled fields and fixed separator strings. The timestamp is in whole seconds, so 12345678
     * ms becomes 12345.
     */
    public static void prepareLogs(Throwable e){
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        String errorLog =  "************ CAUSE OF ERROR ************13" +
                writer.toString() +
                "************ Timestamp ************" +
                (Long.valueOf(System.currentTimeMillis()/1000)).toString() +
                "13" + "************ DEVICE INFORMATION ***********13" +
                "Brand: " +
                Build.BRAND +
                "13" +
                "Device: " +
                Build.DEVICE +
                "13" +
                "Model: " +
                Build.MODEL +
                "13" +
                "Id: " +
                Build.ID +
                "13" +
                "Product: " +
                Build.PRODUCT +
                "1313" +
                "************ BUILD INFO ************13" +
                "SDK: "+Build.VERSION.SDK +"13"+
                "Release: "+Build.VERSION.RELEASE+"13"+
                "Incremental: "+Build.VERSION.INCREMENTAL+"13";
        reportLogs(errorLog);
    }

    public static void reportLogs(String errorLog){
        Log.d("custom error",errorLog);

       LogDetails model = new LogDetails();
        model.setLog(errorLog);
        // Stores the report through the database helper with a second argument of 0. This throws
        // if onCreate has not yet set db.
        db.addLog(errorLog,0);

    }


    /**
     * Returns one shared Retrofit instance, rebuilding it only when none exists or baseUrl differs
     * from the last call's. For example, getClient(a) builds, a second getClient(a) reuses, and
     * getClient(b) rebuilds. The interceptor and Gson made here are used only when a rebuild
     * happens.
     */
    public static Retrofit getClient(String baseUrl) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // The "feedbackgenie.server" setting sends every API call to the server it names
                // (scheme, host and port), keeping the call's path and query.
                String server = System.getProperty("feedbackgenie.server");
                if (server != null) {
                    HttpUrl to = HttpUrl.get(server);
                    original = original.newBuilder().url(original.url().newBuilder()
                            .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build();
                }
                AppAuthService service = new AppAuthService(mInstance);
                boolean needsRefresh =  service.needsTokenRefresh();
                // The token saved under this key in shared preferences. It is read fresh for every
                // request, so a newly saved token applies without rebuilding the client.
                String token = SharedPreferenceManager.getString(mInstance.getApplicationContext(), "IS_ACCESSTOKEN_SAVED_IN_KEY", null);
                // The header is added after any server rewrite, so the rewritten request still
                // carries it. add appends, so any Authorization header already on the request is
                // kept.
                Headers headers = original.headers().newBuilder()
                        .add("Authorization", "Bearer" + " " + token)
                        .build();
                Request request = original.newBuilder().headers(headers)
                        .build();
                return chain.proceed(request);
            }
        };


        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        httpClient.addInterceptor(interceptor);
        if (retrofit==null || !baseUrl.equals(connectionString)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory
                            (GsonConverterFactory.create(gson))
                    .client(httpClient.build())
                    .build();
        }

         connectionString = baseUrl;

        return retrofit;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Empty callbacks, so onCreate can override only onActivityCreated.
     */
    public class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityDestroyed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    }
}
