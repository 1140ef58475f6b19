/*
 * Collects a name and e-mail, records the sign-in through AppAuthService, then looks up the firm
 * by e-mail. The lookup uses a plain Retrofit callback. A found firm is saved as JSON in
 * preferences and triggers a second call for the QR profile mapping, whose result comes back
 * through the ApiListener methods success and failure. FeedbackMainActivity opens only after that
 * mapping is saved. A user with a kept access token skips the form, because onCreate starts the
 * same lookup with the e-mail from the saved decoded token.
 */
package com.zenroren.feedbackgenie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.api.ApiInterface;
import com.zenroren.feedbackgenie.api.ApiListener;
import com.zenroren.feedbackgenie.api.ApiRetrofitClient;
import com.zenroren.feedbackgenie.api.MyApplication;
import com.zenroren.feedbackgenie.appauth.AppAuthService;
import com.zenroren.feedbackgenie.helper.ValidationHelper;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.AccessTokenModel;
import com.zenroren.feedbackgenie.model.FirmManagementModel;
import com.zenroren.feedbackgenie.model.GenericQrProfileMappingModel;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start. Signs the user in through AppAuthService, then routes by the firm registered under
 * the e-mail: none goes to FirmActivity, one goes to FeedbackMainActivity once its QR profile
 * mapping is kept.
 */
public class LoginActivity extends AppCompatActivity implements ApiListener {

    private EditText nameText;
    private EditText emailText;
    private TextInputLayout nameTextLayout;
    private TextInputLayout emailTextLayout;
    private ValidationHelper validation;
    private AppAuthService appAuthService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        // A kept token means the user is already signed in, so the firm lookup starts at once.
        if (!appAuthService.needsTokenRefresh()) {
            // The decoded token is the JSON of an AccessTokenModel that AppAuthService.signIn
            // wrote.
            String savedToken = SharedPreferenceManager.getString(getApplicationContext(), "IS_DECODED_ACCESSTOKEN_SAVED_IN_KEY", "");
            AccessTokenModel tokenModel = new Gson().fromJson(savedToken, AccessTokenModel.class);
            getFirmbyEmailId(tokenModel.getEmail());
        }
    }

    private void initViews() {
        nameText = findViewById(R.id.et_login_name);
        emailText = findViewById(R.id.et_login_email);
        nameTextLayout = findViewById(R.id.et_login_name_layout);
        emailTextLayout = findViewById(R.id.et_login_email_layout);
        validation = new ValidationHelper(this, this);
        // Created here, and onCreate asks it whether a token is kept right after initViews, so
        // initViews must run first.
        appAuthService = new AppAuthService(this);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validate()) {
                    showToast("Validation Failed");
                } else {
                    String email = emailText.getText().toString().trim();
                    // The sign-in is written to preferences before the lookup starts, so a later
                    // start of this screen takes the kept-token path even if this lookup never
                    // finishes.
                    appAuthService.signIn(nameText.getText().toString().trim(), email);
                    getFirmbyEmailId(email);
                }
            }
        });
    }

    private boolean validate() {
        boolean status = true;
        // The e-mail format is checked only when the field is filled, so an empty e-mail shows the
        // "required" message and not the format one.
        if (!validation.isEditTextFilled(nameText, nameTextLayout, getString(R.string.error_message_name))) {
            status = false;
        }
        if (!validation.isEditTextFilled(emailText, emailTextLayout, getString(R.string.error_message_emailrequire))) {
            status = false;
        } else if (!validation.isEditTextEmail(emailText, emailTextLayout, getString(R.string.error_message_email))) {
            status = false;
        }
        return status;
    }

    /**
     * The firm API answers 404 for an e-mail with no firm, which gives a null body.
     */
    private void getFirmbyEmailId(String email) {
        ApiInterface apiInterface = MyApplication.getClient("https://firms.sample-api.example/").create(ApiInterface.class);
        apiInterface.getFirmById(email).enqueue(new Callback<FirmManagementModel>() {
            @Override
            public void onResponse(Call<FirmManagementModel> call, Response<FirmManagementModel> response) {
                // With no firm body, the user goes to FirmActivity to register a firm, and this
                // screen closes.
                if (response.body() == null) {
                    startActivity(new Intent(LoginActivity.this, FirmActivity.class));
                    finish();
                    return;
                }
                FirmManagementModel firmManagementModel = response.body();
                // CreateFeedbackActivity later reads this key to take the firm's id as the tenant
                // id.
                SharedPreferenceManager.setStringValue(getApplicationContext(), "IS_FIRM_DETAIL_SAVED_IN_KEY", new Gson().toJson(firmManagementModel));
                ApiInterface qrInterface = MyApplication.getClient("https://client-api.example/").create(ApiInterface.class);
                // The firm id keys the QR mapping lookup, and its answer arrives in success or
                // failure under this tag.
                ApiRetrofitClient.callRetrofit(qrInterface.getQrProfileMappingByFirmId(firmManagementModel.getId(), null), "getQrProfileMappingByFirmId", LoginActivity.this, LoginActivity.this);
            }

            @Override
            public void onFailure(Call<FirmManagementModel> call, Throwable t) {
                // A network failure leaves the user on this screen with a generic message, and the
                // saved sign-in stays in place.
                showToast("Failed");
            }
        });
    }

    @Override
    public void success(Object response, String requestTag) {
        // Only this tag is handled; responses under any other tag are ignored.
        if (requestTag.equals("getQrProfileMappingByFirmId")) {
            // A null response leaves the user on the login screen without a message.
            if (response == null) {
                return;
            }
            GenericQrProfileMappingModel qrProfileMappingModel = (GenericQrProfileMappingModel) response;
            if (qrProfileMappingModel.getErrorMessage() != null) {
                failure(qrProfileMappingModel.getErrorMessage(), requestTag);
                return;
            }
            // FeedbackFullDetailsFragment reads this key back as a QrProfileMappingModel.
            SharedPreferenceManager.setStringValue(getApplicationContext(), "QR_PROFILE_MAPPING_SAVED_IN_KEY", new Gson().toJson(qrProfileMappingModel.getResult()));
            startActivity(new Intent(LoginActivity.this, FeedbackMainActivity.class));
            finish();
        }
    }

    @Override
    public void failure(String message, String requestTag) {
        if (requestTag.equals("getQrProfileMappingByFirmId")) {
            showToast(message);
        }
    }

    private void showToast(String message) {
        View layout = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView toast_text = layout.findViewById(R.id.toster_text);
        toast_text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
