package com.zenroren.feedbackgenie.appauth;

import android.content.Context;
import android.content.Intent;

import com.zenroren.feedbackgenie.activity.LoginActivity;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.AccessTokenModel;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * Plain stand-in for the sign-in service, which is not rebuilt here. It keeps the signed-in user
 * in the app's preferences: an opaque access token and the decoded token (name, e-mail) as JSON.
 */
public class AppAuthService {

    private Context context;

    public AppAuthService(Context context) {
        this.context = context;
    }

    public void signIn(String name, String email) {
        AccessTokenModel tokenModel = new AccessTokenModel();
        tokenModel.setName(name);
        tokenModel.setEmail(email);
        SharedPreferenceManager.setStringValue(context, "IS_ACCESSTOKEN_SAVED_IN_KEY", UUID.randomUUID().toString());
        SharedPreferenceManager.setStringValue(context, "IS_DECODED_ACCESSTOKEN_SAVED_IN_KEY", new Gson().toJson(tokenModel));
    }

    public boolean needsTokenRefresh() {
        return SharedPreferenceManager.getString(context, "IS_ACCESSTOKEN_SAVED_IN_KEY", "").equalsIgnoreCase("");
    }

    /**
     * Empties the user, firm and QR mapping keys and starts the login screen as a new task, so
     * Back cannot return to a signed-in screen.
     */
    public void signOut() {
        SharedPreferenceManager.setStringValue(context, "IS_ACCESSTOKEN_SAVED_IN_KEY", "");
        SharedPreferenceManager.setStringValue(context, "IS_DECODED_ACCESSTOKEN_SAVED_IN_KEY", "");
        SharedPreferenceManager.setStringValue(context, "IS_FIRM_DETAIL_SAVED_IN_KEY", "");
        SharedPreferenceManager.setStringValue(context, "QR_PROFILE_MAPPING_SAVED_IN_KEY", "");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
