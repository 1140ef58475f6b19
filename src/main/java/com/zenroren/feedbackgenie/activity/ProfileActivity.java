/*
 * Shows and edits the signed-in user's firm profile and uploads a company logo. On start, the
 * email from the cached decoded access token is used to fetch the firm record, while any cached
 * record fills the form at once; the fetch result later overwrites both the form and the cache.
 * Tapping the logo or the username asks for storage permission, opens the gallery, and uploads the
 * picked file; the returned logo URL is kept in `logoUrl` and is only saved when the form is
 * submitted. Saving validates the required fields, copies the form into `firmManagementModel`, and
 * posts it. Both network calls report back through the `success` and `failure` callbacks, which
 * tell the calls apart by the flags "editFirm" and "uploadLogo".
 */
package com.zenroren.feedbackgenie.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenroren.feedbackgenie.R;
import com.zenroren.feedbackgenie.api.ApiInterface;
import com.zenroren.feedbackgenie.api.ApiListener;
import com.zenroren.feedbackgenie.api.ApiRetrofitClient;
import com.zenroren.feedbackgenie.api.MyApplication;
import com.zenroren.feedbackgenie.helper.ValidationHelper;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.AccessTokenModel;
import com.zenroren.feedbackgenie.model.FirmManagementModel;
import com.zenroren.feedbackgenie.model.GenericResponseModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements `ApiListener` so that `ApiRetrofitClient.callRetrofit` can report the save and upload
 * results to `success` and `failure`.
 */
public class ProfileActivity extends AppCompatActivity implements ApiListener {

    private EditText companyNameText;
    private EditText mobileNumberText;
    private EditText emailAddressText;
    private EditText pincodeText;

    private TextInputLayout companyNameTextLayout;
    private TextInputLayout mobileNumberTextLayout;
    private TextInputLayout emailAddressTextLayout;
    private TextInputLayout pincodeTextLayout;

    private ProgressDialog progressDialog;
    private ValidationHelper validation;

    private EditText noOfEmployeesText;
    private EditText proprietaryNameText;
    private EditText descriptionText;

    private Spinner companyType_spinner;
    private TextView tv_username;
    private TextInputEditText tv_company_name;

    /**
     * Holds the record being shown and edited. It is replaced by the cached copy, the fetch
     * response and the save response. `getUserInputData` changes it in place, so values the form
     * does not show are sent back unchanged.
     */
    private FirmManagementModel firmManagementModel = new FirmManagementModel();
    private String userEmailId;
    /**
     * This field is static, so the last spinner choice is shared by all instances of the screen.
     * It keeps that value until `CompanyTypeSelectedListener` writes it again.
     */
    private static String companyType = "Others";

    private ImageView logoUrlImageView;
    /**
     * Request code that lets `onActivityResult` recognise the gallery pick.
     */
    public static final int GET_FROM_GALLERY = 3;
    private Uri selectedImage;
    private Bitmap FixBitmap;
    /**
     * Stays empty until a stored logo is displayed or an upload succeeds. It is copied into the
     * model only when the form is saved.
     */
    private String logoUrl = "";
    /**
     * Request code that links `onRequestPermissionsResult` to the permission request made in
     * `requestPermission`.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty `grantResults` means the request was cancelled, so the length check comes
        // first. When the permission is denied, nothing opens and no message is shown.
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startActivityForResult(new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GET_FROM_GALLERY);
    }

    private void requestPermission() {
        // Android 6.0 and later require the storage permission to be granted at run time. On older
        // releases it is granted at install, so the gallery opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GET_FROM_GALLERY);
        }
    }


    private void initView() {
        findViewById(R.id.profile_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.l1_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
            }
        });
        tv_username = findViewById(R.id.profile_username);
        companyNameText = findViewById(R.id.et_profile_company_name);
        mobileNumberText = findViewById(R.id.et_profile_mobile_number);
        emailAddressText = findViewById(R.id.et_profile_email);
        pincodeText = findViewById(R.id.et_profile_pincode);
        companyNameTextLayout = findViewById(R.id.et_profile_company_name_layout);
        mobileNumberTextLayout = findViewById(R.id.et_profile_mobile_number_layout);
        emailAddressTextLayout = findViewById(R.id.et_profile_email_layout);
        pincodeTextLayout = findViewById(R.id.et_profile_pincode_layout);
        noOfEmployeesText = findViewById(R.id.et_profile_no_of_employees);
        companyType_spinner = findViewById(R.id.spinner_companyType);
        // The listener is built after `companyType_spinner` has been assigned on the line above.
        // This order matters because its field initializer reads the spinner's current item.
        companyType_spinner.setOnItemSelectedListener(new ProfileActivity.CompanyTypeSelectedListener());
        proprietaryNameText = findViewById(R.id.et_profile_proprietary_name);
        descriptionText = findViewById(R.id.et_profile_description);
        Button btn_save_changes = findViewById(R.id.btn_profile_savechanges);
        validation = new ValidationHelper(ProfileActivity.this, this);
        Gson gson = new Gson();
        String savedAccessTokenString = SharedPreferenceManager.getString(getApplicationContext(), "IS_DECODED_ACCESSTOKEN_SAVED_IN_KEY", "");
        if (!savedAccessTokenString.equalsIgnoreCase("")) {
            AccessTokenModel decodedAccessTokenModel = gson.fromJson(savedAccessTokenString, AccessTokenModel.class);
            userEmailId = decodedAccessTokenModel.getEmail();
        }
        btn_save_changes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_save_changes.setEnabled(false);
                getUserInputData();
                btn_save_changes.setEnabled(true);
            }
        });
        companyNameText.addTextChangedListener(new ProfileActivity.MyTextWatcher(companyNameText));
        mobileNumberText.addTextChangedListener(new ProfileActivity.MyTextWatcher(mobileNumberText));
        emailAddressText.addTextChangedListener(new ProfileActivity.MyTextWatcher(emailAddressText));
        getFirmbyEmailId();
        // Must be assigned before `setValue` runs, because `setValue` loads the stored logo into
        // this view.
        logoUrlImageView = findViewById(R.id.uploadLogoImage);
        logoUrlImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission();
            }
        });
        findViewById(R.id.profile_username).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission();
            }
        });
        // Fills the form from the last cached record so the screen is populated without waiting
        // for the network.
        String savedFirmDetails = SharedPreferenceManager.getString(getApplicationContext(), "IS_FIRM_DETAIL_SAVED_IN_KEY", "");
        if (!savedFirmDetails.equalsIgnoreCase("")) {
            firmManagementModel = gson.fromJson(savedFirmDetails, FirmManagementModel.class);
            setValue();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_FROM_GALLERY && resultCode == RESULT_OK) {
            // `getData` carries the content URI of the picked image. `uploadImageToServer`
            // resolves it to a file path.
            selectedImage = data.getData();
            try {
                // If decoding throws, the upload is skipped and a toast says the image could not
                // be read.
                FixBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                uploadImageToServer();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(ProfileActivity.this, "The picked image could not be read", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(ProfileActivity.this, "The picked image could not be read", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Queries the media store's DATA column for the URI and returns the file path from the first
     * row. `uploadImageToServer` uses this path to build a `File`.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void uploadImageToServer() {
        // Sends the file at the resolved path as a multipart part named "image".
        File file = new File(getRealPathFromURI(selectedImage));
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        ApiInterface apiInterface = MyApplication.getClient("https://firms.sample-api.example/").create(ApiInterface.class);
        Call<GenericResponseModel> callUploadLogo = apiInterface.uploadPoster(body);
        // The dialog cannot be cancelled. Only the "uploadLogo" branches of `success` and
        // `failure` dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        ApiRetrofitClient.callRetrofit(callUploadLogo, "uploadLogo", this, this);
    }

    /**
     * Copies the current model into the widgets. Text fields with a null value are shown as empty
     * text. This method is called both from `initView` and from the fetch callback.
     */
    private void setValue() {
        companyNameText.setText(firmManagementModel.getCompanyName());
        mobileNumberText.setText(firmManagementModel.getMobileNumber());
        emailAddressText.setText(firmManagementModel.getEmailAddress());
        pincodeText.setText(String.valueOf(firmManagementModel.getZipcode()));
        // The spinner position is chosen by `getSelectedCompanyType`. For example, "Gym" selects
        // position 3. A null type selects position 0.
        int companyTypeSpinnerSelection = firmManagementModel.getCompanyType() != null ? getSelectedCompanyType(firmManagementModel.getCompanyType()) : 0;
        companyType_spinner.setSelection(companyTypeSpinnerSelection);
        proprietaryNameText.setText(firmManagementModel.getProprietaryName() != null ? firmManagementModel.getProprietaryName() : "");
        noOfEmployeesText.setText(firmManagementModel.getNoOfEmployees() != null ? firmManagementModel.getNoOfEmployees() : "");
        descriptionText.setText(firmManagementModel.getDescription() != null ? firmManagementModel.getDescription() : "");
        // The logo is loaded only when a URL is present and the activity is not closing, because
        // this also runs from the asynchronous fetch callback.
        if (firmManagementModel.getLogoUrl() != null && !firmManagementModel.getLogoUrl().equalsIgnoreCase("") && !isFinishing()) {
            Glide.with(this).load(firmManagementModel.getLogoUrl()).apply(new RequestOptions().fitCenterTransform()).into(logoUrlImageView);
            logoUrl = firmManagementModel.getLogoUrl();
        }
    }

    /**
     * Maps a stored type name to a spinner position. Known names give positions 1 to 4, and
     * "Others" or any unknown name gives 5. The method never returns 0.
     */
    private int getSelectedCompanyType(String type) {
        switch (type) {
            case "Restaurant":
                return 1;
            case "Automobile":
                return 2;
            case "Gym":
                return 3;
            case "Events":
                return 4;
            case "Others":
                return 5;
            default:
                return 5;
        }
    }

    /**
     * Runs only after `validate` passes. It writes every form field into the shared model and
     * posts the whole model through `createFirm`. The result is handled under the "editFirm" flag.
     */
    private void getUserInputData() {
        if (!validate()) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            ((TextView) view.findViewById(R.id.toster_text)).setText("Validation Failed");
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
        } else {
            firmManagementModel.setCompanyName(companyNameText.getText().toString());
            firmManagementModel.setMobileNumber(mobileNumberText.getText().toString());
            firmManagementModel.setEmailAddress(emailAddressText.getText().toString());
            // An empty pincode leaves the model's previous zipcode in place instead of parsing an
            // empty string.
            if (!pincodeText.getText().toString().equalsIgnoreCase("")) {
                firmManagementModel.setZipcode(Integer.parseInt(pincodeText.getText().toString()));
            }
            firmManagementModel.setNoOfEmployees(noOfEmployeesText.getText().toString());
            firmManagementModel.setCompanyType(companyType);
            firmManagementModel.setProprietaryName(proprietaryNameText.getText().toString());
            firmManagementModel.setDescription(descriptionText.getText().toString());
            DateTime currentTime = DateTime.now();
            // Joda's `DateTime.toString` produces an ISO-8601 timestamp, which is stored as the
            // last update time.
            firmManagementModel.setLastUpdate(currentTime.toString());
            // Sends the URL from the latest successful upload. If the user uploaded nothing new,
            // it sends the URL of the logo that was loaded from the record.
            firmManagementModel.setLogoUrl(logoUrl);
            ApiInterface apiInterface = MyApplication.getClient("https://firms.sample-api.example/").create(ApiInterface.class);
            Call<FirmManagementModel> callEditCompanyDetails = apiInterface.createFirm(firmManagementModel);
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            ApiRetrofitClient.callRetrofit(callEditCompanyDetails, "editFirm", this, this);
        }
    }

    private void hideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view holds focus, because the window token is
        // taken from that view.
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void getFirmbyEmailId() {
        ApiInterface apiInterface = MyApplication.getClient("https://firms.sample-api.example/").create(ApiInterface.class);
        Call<FirmManagementModel> callFirmDetails = apiInterface.getFirmById(userEmailId);
        callFirmDetails.enqueue(new Callback<FirmManagementModel>() {
            @Override
            public void onResponse(Call<FirmManagementModel> call, Response<FirmManagementModel> response) {
                // An empty body, or a failed call (whose handler is empty), leaves the cached
                // values on screen.
                if (response.body() == null) {
                    return;
                }
                FirmManagementModel firmManagementModel = response.body();
                ProfileActivity.this.firmManagementModel = firmManagementModel;
                Gson gson = new Gson();
                SharedPreferenceManager.setStringValue(getApplicationContext(), "IS_FIRM_DETAIL_SAVED_IN_KEY", gson.toJson(firmManagementModel));
                setValue();
            }

            @Override
            public void onFailure(Call<FirmManagementModel> call, Throwable t) {

            }
        });
    }


    // Every field is validated so that all errors are shown at once.
    private boolean validate() {
        // `status` is only ever set to false. Each field still gets its own check, and the error
        // text is set on its layout.
        boolean status = true;
        if (!validation.isEditTextFilled(companyNameText, companyNameTextLayout, getString(R.string.error_message_companyname))) {
            status = false;
        }
        // The mobile format check runs only when the field is filled, so an empty field shows only
        // the "required" message.
        if (validation.isEditTextFilled(mobileNumberText, mobileNumberTextLayout, getString(R.string.error_message_mobile_required))) {
            if (!validation.isEditTextMobileNumber(mobileNumberText, mobileNumberTextLayout, getString(R.string.error_message_mobilenumber_invalid))) {
                status = false;
            }
        } else {
            status = false;
        }
        if (validation.isEditTextFilled(emailAddressText, emailAddressTextLayout, getString(R.string.error_message_emailrequire))) {
            if (!validation.isEditTextEmail(emailAddressText, emailAddressTextLayout, getString(R.string.error_message_email))) {
                status = false;
            }
        } else {
            status = false;
        }
        return status;
    }

    @Override
    public void success(Object result, String callFlag) {
        // A null save result only dismisses the dialog, and the screen stays open.
        if (callFlag.equals("editFirm")) {
            progressDialog.dismiss();
            if (result == null) {
                return;
            } else {
                FirmManagementModel firmManagementModel = (FirmManagementModel) result;
                this.firmManagementModel = firmManagementModel;
                // The record is cached and the success toast is shown only when the save returns a
                // non-null record.
                finish();
                Gson gson = new Gson();
                SharedPreferenceManager.setStringValue(getApplicationContext(),"IS_FIRM_DETAIL_SAVED_IN_KEY",gson.toJson(firmManagementModel));
                LayoutInflater inflater = getLayoutInflater();
                View parentView = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
                ((TextView) parentView.findViewById(R.id.toster_text)).setText("Company profile successfully edited");
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(parentView);
                toast.show();
            }
        } else if (callFlag.equals("uploadLogo")) {
            progressDialog.dismiss();
            GenericResponseModel genericResponseModel = (GenericResponseModel) result;
            // A non-null error message in the upload response is sent to `failure`, which shows
            // that message as a toast.
            if (genericResponseModel.getErrorMessage() != null) {
                failure(genericResponseModel.getErrorMessage(), "uploadLogo");
            } else {
                Glide.with(this).load(genericResponseModel.getResult()).apply(new RequestOptions().fitCenterTransform()).into(logoUrlImageView);
                // Stores the returned URL so that the next save includes it in the model.
                logoUrl = genericResponseModel.getResult();
            }

        }
    }

    @Override
    public void failure(String message, String callFlag) {
        if (callFlag.equals("editFirm")) {
            progressDialog.dismiss();
            LayoutInflater inflater = getLayoutInflater();
            View parentView = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
            ((TextView) parentView.findViewById(R.id.toster_text)).setText("Failed");
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(parentView);
            toast.show();
        } else if (callFlag.equals("uploadLogo")) {
            progressDialog.dismiss();
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gives live feedback as the user types in the company name, mobile number and email fields.
     * The view id picks the check, which mirrors the matching part of `validate`. The pincode
     * field has no watcher.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_profile_company_name:
                    validation.isEditTextFilled(companyNameText, companyNameTextLayout, getString(R.string.error_message_companyname));
                    break;
                case R.id.et_profile_mobile_number:
                    if (validation.isEditTextFilled(mobileNumberText, mobileNumberTextLayout, getString(R.string.error_message_mobile_required))) {
                        validation.isEditTextMobileNumber(mobileNumberText, mobileNumberTextLayout, getString(R.string.error_message_mobilenumber_invalid));
                    }
                    break;
                case R.id.et_profile_email:
                    if (validation.isEditTextFilled(emailAddressText, emailAddressTextLayout, getString(R.string.error_message_emailrequire))) {
                        validation.isEditTextEmail(emailAddressText, emailAddressTextLayout, getString(R.string.error_message_email));
                    }
                    break;
            }
        }
    }

    public class CompanyTypeSelectedListener implements AdapterView.OnItemSelectedListener {
        // The item shown initially counts as "Others".
        String firstItem = String.valueOf(companyType_spinner.getSelectedItem());

        /**
         * Compares the current selection with the item that was selected when the listener was
         * built. When they match, the type is forced to "Others". Otherwise the type is the
         * selected item's text.
         */
        public void onItemSelected(AdapterView<?> parent,
                                   View v, int pos, long id) {
            if (firstItem.equals(companyType_spinner.getSelectedItem())) {
                companyType = "Others";
            } else {
                companyType = parent.getItemAtPosition(pos).toString();
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
