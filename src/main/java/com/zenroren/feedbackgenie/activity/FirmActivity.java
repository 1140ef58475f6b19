/*
 * Registers a company from a form and then sets up its default feedback through a chain of server
 * calls. The add button validates the fields, builds a FirmManagementModel and posts it. Each
 * reply comes back to success or failure under a string tag, and success starts the next call in
 * the order createFirm, postProfileMapping, createFeedback, getTemplateQuestions, AddQuestions,
 * after which the user is signed out. The steps share data through shared preferences, where the
 * saved firm JSON supplies the tenant id, and through the static companyType and feedbackId
 * fields. A separate path picks a gallery image, uploads it as the logo and keeps its URL for the
 * firm post.
 */
package com.zenroren.feedbackgenie.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.zenroren.feedbackgenie.appauth.AppAuthService;
import com.zenroren.feedbackgenie.helper.ValidationHelper;
import com.zenroren.feedbackgenie.manager.SharedPreferenceManager;
import com.zenroren.feedbackgenie.model.AccessTokenModel;
import com.zenroren.feedbackgenie.model.FeedbackDefaultTemplateQuestions;
import com.zenroren.feedbackgenie.model.FeedbackModel;
import com.zenroren.feedbackgenie.model.FeedbackQuestionDescription;
import com.zenroren.feedbackgenie.model.FeedbackQuestionsPostModel;
import com.zenroren.feedbackgenie.model.FirmManagementModel;
import com.zenroren.feedbackgenie.model.GenericFeedbackSingleModel;
import com.zenroren.feedbackgenie.model.GenericQrProfileMappingModel;
import com.zenroren.feedbackgenie.model.GenericResponseModel;
import com.zenroren.feedbackgenie.model.GenericTemplateCategory;
import com.zenroren.feedbackgenie.model.QrProfileMappingModel;
import com.zenroren.feedbackgenie.model.TemplateCategory;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.joda.time.DateTime;

/**
 * Serves as its own ApiListener, so every server call started here reports back to success or
 * failure with the tag it was started with, and the tag decides which branch handles the reply.
 */
public class FirmActivity  extends AppCompatActivity implements ApiListener {

    private EditText companyNameText;
    private EditText emailAddressText;
    private EditText mobileNumberText;
    private EditText pincodeText;
    private EditText noOfEmployeesText;
    private EditText proprietaryNameText;
    private TextView profile_username;
    private EditText descriptionText;

    private TextInputLayout companyNameTextLayout;
    private TextInputLayout emailAddressTextLayout;
    private TextInputLayout mobileNumberTextLayout;
    private TextInputLayout pincodeTextLayout;

    private Spinner companyType_spinner;
    /**
     * Static, so the chosen type belongs to the class rather than to one screen instance and lasts
     * while the process lives. It starts as "Others", is changed by the spinner listener, is
     * replaced by the server's value after createFirm succeeds, and is finally matched against
     * template category names in addDefaultQuestions.
     */
    private  static String companyType = "Others";

    /**
     * Holds the template categories from the last getTemplateQuestions reply. The list object is
     * never replaced; it is cleared and refilled in place, and it is emptied when that reply is
     * null or carries an error.
     */
    private List<TemplateCategory> templateCategory = new ArrayList<>();

    /**
     * Replaced by each upload or form submit. During registration the same dialog stays up across
     * the whole call chain and is dismissed only by the AddQuestions reply, by a null reply or by
     * a failure.
     */
    private ProgressDialog progressDialog;

    /**
     * Request code for the storage permission; onRequestPermissionsResult opens the picker only
     * when this code comes back.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    private Uri selectedImage;
    private Bitmap FixBitmap;
    private ImageView logoUrlImageView;
    /**
     * URL returned by the logo upload and sent in the firm post; it stays empty when no logo has
     * been uploaded.
     */
    private String logoUrl="";
    private ValidationHelper validation;
    /**
     * Static id of the feedback made by createFeedback, stored before getTemplateQuestions is
     * called and read by addDefaultQuestions as the master id of every question it posts.
     */
    private static int feedbackId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firm);
        // All view lookups and listeners are set here, so any field used by the callbacks is
        // assigned before the user can trigger them.
        initViews();
    }

    private void initViews() {

        companyNameText = findViewById(R.id.et_company_name);
        mobileNumberText = findViewById(R.id.et_mobile_number);
        emailAddressText = findViewById(R.id.et_email_address);
        pincodeText = findViewById(R.id.et_pincode);

        companyNameTextLayout =findViewById(R.id.et_company_name_layout);
        mobileNumberTextLayout =findViewById(R.id.et_mobile_number_layout);
        emailAddressTextLayout=findViewById(R.id.et_email_address_layout);
        pincodeTextLayout =findViewById(R.id.et_pincode_layout);

        noOfEmployeesText = findViewById(R.id.et_no_of_employees);

        companyType_spinner = findViewById(R.id.spinner_companyType);
        // Set before the text watchers and the add button, so the spinner's initially selected
        // item is already in place when CompanyTypeSelectedListener records it.
        companyType_spinner.setOnItemSelectedListener(new CompanyTypeSelectedListener());

        proprietaryNameText = findViewById(R.id.et_proprietary_name);
        descriptionText = findViewById(R.id.et_description);

        // Only these three fields get live validation; pincode, number of employees, proprietary
        // name and description are checked neither while typing nor on submit.
        companyNameText.addTextChangedListener(new MyTextWatcher(companyNameText));
        mobileNumberText.addTextChangedListener(new MyTextWatcher(mobileNumberText));
        emailAddressText.addTextChangedListener(new MyTextWatcher(emailAddressText));

        Button buttonAddFirm = findViewById(R.id.btn_add_firm);
        buttonAddFirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is turned back on as soon as getUserInputData returns, whether
                // validation failed or the createFirm call was handed to ApiRetrofitClient.
                buttonAddFirm.setEnabled(false);
                getUserInputData();
                buttonAddFirm.setEnabled(true);
            }
        });

        findViewById(R.id.firm_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Tapping the background layout takes the keyboard away from the focused field.
        findViewById(R.id.vehicle_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirmActivity.this.hideKeyBoard();
            }
        });
        logoUrlImageView = findViewById(R.id.uploadLogoImage);
        // The logo image and the caption under it both start the same permission and picker path.
        logoUrlImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission();
            }
        });

        profile_username = findViewById(R.id.profile_username);
        profile_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission();
            }
        });
        // Built with this activity twice, as the context and as the ApiListener argument, before
        // any watcher or button can use it.
        validation =new ValidationHelper(this,this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is requested, so the first grant result decides whether the picker
        // opens; an interrupted request delivers no result and opens nothing. Request code 3 is
        // the one onActivityResult checks for.
        if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, 3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the picker started by requestPermission or onRequestPermissionsResult;
        // other codes and cancelled picks do nothing here.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // The picked image is decoded and then uploaded from its file path. A read error
            // shows a toast, and no upload starts.
            selectedImage = data.getData();
            try {
                FixBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                uploadImageToServer();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(FirmActivity.this, "The picked image could not be read", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(FirmActivity.this, "The picked image could not be read", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Turns the content URI from the picker into a file system path by asking the content resolver
     * for the media DATA column of the first row of the result.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    /**
     * Sends the picked file as a multipart form part named "image" to the registration service.
     * The progress dialog shown here is dismissed in the uploadLogo branch of success or failure,
     * and on success the returned URL becomes logoUrl.
     */
    private void uploadImageToServer(){
        File file = new File(getRealPathFromURI(selectedImage));
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        ApiInterface FileUploadService = MyApplication.getClient("https://registration.example/").create(ApiInterface.class);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading...");
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.show();
        ApiRetrofitClient.callRetrofit(FileUploadService.uploadPoster(body),"uploadLogo",FirmActivity.this,FirmActivity.this);
    }

    private void requestPermission() {
        // From Android 6.0 storage access must be granted at run time, so the picker opens only
        // after the grant comes back; earlier versions grant it at install time and open the
        // picker at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        }else{
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, 3);
        }
    }

    /**
     * On a failed validation only the custom toast is shown and no request is made; otherwise the
     * form values are copied into a FirmManagementModel and posted with the createFirm tag.
     */
    private void getUserInputData() {
        if (!validate()) {
            View layout =getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.custom_toast_container));
            TextView toast_text = layout.findViewById(R.id.toster_text);
            toast_text.setText("Validation Failed");
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        } else {

            Gson gson = new Gson();
            // The saved decoded access token is JSON; its email becomes insertedBy, and when
            // nothing is saved insertedBy is an empty string.
            String gsonAccessTokenDecode = SharedPreferenceManager.getString(getApplicationContext(),"IS_DECODED_ACCESSTOKEN_SAVED_IN_KEY","");
            String createdBy ="";
            if(!gsonAccessTokenDecode.equalsIgnoreCase("")) {
                AccessTokenModel tokenModel = gson.fromJson(gsonAccessTokenDecode, AccessTokenModel.class);
                 createdBy =tokenModel.getEmail();
            }


            FirmManagementModel firmManagementModel= new FirmManagementModel();
            firmManagementModel.setCompanyName(companyNameText.getText().toString());
            firmManagementModel.setMobileNumber(mobileNumberText.getText().toString());
            firmManagementModel.setLogoUrl(logoUrl);
            firmManagementModel.setInsertedBy(createdBy);
            firmManagementModel.setInsertedOn(DateTime.now().toString());
            firmManagementModel.setEmailAddress(emailAddressText.getText().toString());
            // Zipcode is left unset for an empty pincode. Otherwise Integer.parseInt reads it, and
            // it throws NumberFormatException for text that is not a whole number, such as "56
            // 001", because validate does not check this field.
            if(!pincodeText.getText().toString().equalsIgnoreCase("")) {
                firmManagementModel.setZipcode(Integer.parseInt(pincodeText.getText().toString()));
            }
            firmManagementModel.setNoOfEmployees(noOfEmployeesText.getText().toString());
            firmManagementModel.setCompanyType(companyType);
            firmManagementModel.setProprietaryName(proprietaryNameText.getText().toString());
            firmManagementModel.setDescription(descriptionText.getText().toString());
            ApiInterface apiInterface = MyApplication.getClient("https://registration.example/").create(ApiInterface.class);

            progressDialog = new ProgressDialog(FirmActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progressDialog.show();
            ApiRetrofitClient.callRetrofit(apiInterface.createFirm(firmManagementModel), "createFirm", FirmActivity.this, FirmActivity.this);
        }
    }

    /**
     * Runs every check without stopping at the first failure, so all invalid fields show their
     * error at once. For mobile and email the format check runs only when the field is filled, so
     * an empty field shows only its required message.
     */
    private boolean validate()
    {
        boolean status = true;
        if (!validation.isEditTextFilled(companyNameText, companyNameTextLayout, getString(com.zenroren.feedbackgenie.R.string.error_message_companyname))) {
            status = false;
        }
        if (!validation.isEditTextFilled(mobileNumberText, mobileNumberTextLayout, getString(com.zenroren.feedbackgenie.R.string.error_message_mobile_required))) {
            status = false;
        } else if (!validation.isEditTextMobileNumber(mobileNumberText, mobileNumberTextLayout, getString(com.zenroren.feedbackgenie.R.string.error_message_mobilenumber_invalid))) {
            status = false;
        }
        if (!validation.isEditTextFilled(emailAddressText, emailAddressTextLayout, getString(com.zenroren.feedbackgenie.R.string.error_message_emailrequire))) {
            status = false;
        } else if (!validation.isEditTextEmail(emailAddressText, emailAddressTextLayout, getString(com.zenroren.feedbackgenie.R.string.error_message_email))) {
            status = false;
        }
       return status;
    }

    /**
     * Makes the default feedback for the new firm: titled "Default", live, running from now to 100
     * years from now. The tenant id is the id in the firm JSON saved by the createFirm branch of
     * success, which must run first; with nothing saved the tenant id is empty.
     */
    private void createDefaultFeedback() {
        FeedbackModel feedbackModel=new FeedbackModel();
        feedbackModel.setTitle("Default");
        feedbackModel.setStartDate(DateTime.now().toString());
        feedbackModel.setEndDate(DateTime.now().plusYears(100).toString());
        Gson gson = new Gson();
        String gsonFirmManagementModel = SharedPreferenceManager.getString(getApplicationContext(),"IS_FIRM_DETAIL_SAVED_IN_KEY","");
        String tenantId ="";
        if(!gsonFirmManagementModel.equalsIgnoreCase("")) {
            FirmManagementModel model = gson.fromJson(gsonFirmManagementModel, FirmManagementModel.class);
            tenantId = model.getId();
        }
        feedbackModel.setTenantId(tenantId);
        feedbackModel.setStatus("live");
        ApiInterface apiInterface = MyApplication.getClient("https://feedback-api.example/").create(ApiInterface.class);
        ApiRetrofitClient.callRetrofit(apiInterface.createFeedback(feedbackModel), "createFeedback", FirmActivity.this, FirmActivity.this);

    }

    /**
     * Fetches every template category with its default questions; the reply reaches the
     * getTemplateQuestions branch of success, which fills templateCategory and then calls
     * addDefaultQuestions.
     */
    private void getDefaultQuestions() {
        ApiInterface apiInterface = MyApplication.getClient("https://feedback-api.example/").create(ApiInterface.class);
        ApiRetrofitClient.callRetrofit(apiInterface.getTemplateQuestions(), "getTemplateQuestions", FirmActivity.this, FirmActivity.this);

    }

    /**
     * Maps a question type name to its numeric type id without regard to case, for example "Star"
     * becomes "star" and gives 2. Any name not listed, such as "slider", falls back to 1, the same
     * id as "smiley".
     */
    private int getQuestionType(String questionType){
        int typeId;
        switch (questionType.toLowerCase()) {
            case "smiley":
                typeId = 1;
                break;
            case "star":
                typeId = 2;
                break;
            case "yesorno":
                typeId = 3;
                break;
            case "rating":
                typeId = 4;
                break;
            case "textbox":
                typeId = 5;
                break;
            default:
                typeId = 1;
        }
        return typeId;
    }

    /**
     * Collects the default questions of the category whose name matches companyType, ignoring
     * case, taking only the first template of that category. The map is keyed by type id, so two
     * questions of one type keep only the later one, and an unknown type can replace a smiley
     * question.
     */
    private void addDefaultQuestions(){

        Map<Integer,String> questionMap = new HashMap<>();

        for(TemplateCategory data :templateCategory){
            if(data.getCategoryName().equalsIgnoreCase(companyType)){
                List<FeedbackDefaultTemplateQuestions> questions = data.getFeedbackDefaultTemplates().get(0).getFeedbackDefaultTemplateQuestions();
                for(FeedbackDefaultTemplateQuestions question:questions){
                    questionMap.put(getQuestionType(question.getQuestionType()),question.getDefaultQuestion());
                 }
             }
         }

        // Every posted question is tagged with the single language "English", together with the
        // fixed language id 2 set on each description below.
        List<String> selectedLanguage = new ArrayList<>();
        selectedLanguage.add("English");

        List<List<FeedbackQuestionDescription>> questionList = new ArrayList<>();
        List<FeedbackQuestionDescription> feedbackQuestionDescriptionList = new ArrayList<>();

        ApiInterface apiInterface = MyApplication.getClient("https://feedback-api.example/").create(ApiInterface.class);

        List<FeedbackQuestionsPostModel> feedbackQuestionsPostModels = new ArrayList<>();

        // Each map entry becomes its own one-item list, and a fresh list is started after each add
        // so that entries never share a list. For example, {1: "How was your visit?", 2: "Rate our
        // service"} yields two lists and then two post models.
        for (Map.Entry entry:questionMap.entrySet()){
            FeedbackQuestionDescription questionDescription = new FeedbackQuestionDescription();
            questionDescription.setLanguageId(2);
            questionDescription.setDescription((String)entry.getValue());
            questionDescription.setTypeId((Integer) entry.getKey());
            feedbackQuestionDescriptionList.add(questionDescription);
            questionList.add(feedbackQuestionDescriptionList);
            feedbackQuestionDescriptionList = new ArrayList<>();
        }
        // One post model is made per question, all with the same languages and the static
        // feedbackId as master id, and all of them go in a single AddQuestions request. With no
        // matching category the map is empty and an empty list is posted.
        for(List list:questionList) {
            FeedbackQuestionsPostModel postModel = new FeedbackQuestionsPostModel();
            postModel.setLanguages(selectedLanguage);
            postModel.setQuestions(list);
            postModel.setMasterId(feedbackId);
            feedbackQuestionsPostModels.add(postModel);
        }
        ApiRetrofitClient.callRetrofit(apiInterface.AddFeedbackQuestions(feedbackQuestionsPostModels),"AddQuestions",FirmActivity.this,FirmActivity.this);
    }
        /**
         * Checks a field again after every edit with the same messages validate uses, choosing the
         * check by the id of the watched view.
         */
        private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_company_name:
                    validation.isEditTextFilled(companyNameText, companyNameTextLayout, getString(com.zenroren.feedbackgenie.R.string.error_message_companyname));
                    break;

                case R.id.et_mobile_number:
                    if (validation.isEditTextFilled(mobileNumberText, mobileNumberTextLayout, getString(com.zenroren.feedbackgenie.R.string.error_message_mobile_required))) {
                        validation.isEditTextMobileNumber(mobileNumberText, mobileNumberTextLayout, getString(com.zenroren.feedbackgenie.R.string.error_message_mobilenumber_invalid));
                    }
                    break;
                case R.id.et_email_address:
                    if (validation.isEditTextFilled(emailAddressText, emailAddressTextLayout, getString(com.zenroren.feedbackgenie.R.string.error_message_emailrequire))) {
                        validation.isEditTextEmail(emailAddressText, emailAddressTextLayout, getString(com.zenroren.feedbackgenie.R.string.error_message_email));
                    }
                    break;
            }
        }
    }

    /**
     * The field initializer runs when the listener is built in initViews, so firstItem is the
     * spinner's selected item at that moment, normally the first entry.
     */
    public class CompanyTypeSelectedListener implements AdapterView.OnItemSelectedListener {
        String firstItem = String.valueOf(companyType_spinner.getSelectedItem());

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Picking the item equal to the first entry stores "Others"; any other item stores its
            // own text. The comparison calls String.equals on the selected item itself, so it
            // matches only when that item is a String with the same characters.
            if (firstItem.equals(companyType_spinner.getSelectedItem())) {
                companyType = "Others";
            } else {
                companyType = parent.getItemAtPosition(position).toString();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private void hideKeyBoard() {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Only hide when a view has focus
        if (getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 0);
    }

    /**
     * Links the new firm, by its id and name, to a QR id and a client URL built from that id, and
     * posts the mapping with the postProfileMapping tag.
     */
    private  void postProfileMapping(String id,String companyName){
        ApiInterface qrInterface = MyApplication.getClient("https://client-api.example/").create(ApiInterface.class);
        QrProfileMappingModel qrProfileMappingModel = new QrProfileMappingModel();
        // Marks the mapping as entered by hand rather than automated.
        qrProfileMappingModel.setAutomated(false);
        qrProfileMappingModel.setCompanyName(companyName);
        // Both the URL id and the QR id are the current epoch time in seconds, read once. For
        // example, 1700000000123 ms gives "1700000000".
        String qrId = String.valueOf(System.currentTimeMillis() / 1000L);
        qrProfileMappingModel.setUrl("https://client-app.example/?id=" + qrId);
        qrProfileMappingModel.setQrId(qrId);
        qrProfileMappingModel.setRegistrationId(id);
        ApiRetrofitClient.callRetrofit(qrInterface.postProfileMapping(qrProfileMappingModel),"postProfileMapping",FirmActivity.this,FirmActivity.this);
    }

    @Override
    public void success(Object response, String tag) {
        // After a firm is created, the server's company type replaces the spinner value, so
        // template matching later uses what the server stored. The firm JSON is saved before
        // postProfileMapping starts, because createDefaultFeedback reads its id from there.
        if(tag.equals("createFirm")) {

            if(response== null){
                progressDialog.dismiss();
                return;
            }
            FirmManagementModel model = (FirmManagementModel) response;
            companyType = model.getCompanyType();
            Gson gson = new Gson();
            String gsonFirmManagementModel = gson.toJson(model);
            SharedPreferenceManager.setStringValue(getApplicationContext(),"IS_FIRM_DETAIL_SAVED_IN_KEY",gsonFirmManagementModel);
            postProfileMapping(model.getId(),model.getCompanyName());
        }

        // An error message in the body is sent to failure, which dismisses the dialog and shows
        // it; otherwise the chain goes on to the default feedback.
        if(tag.equals("postProfileMapping")) {
            if (response == null) {
                progressDialog.dismiss();
                return;
            }
            GenericQrProfileMappingModel qrProfileMappingModel = (GenericQrProfileMappingModel) response;
            if(qrProfileMappingModel.getErrorMessage()!=null){
                failure(qrProfileMappingModel.getErrorMessage(),"postProfileMapping");
            }else {
                createDefaultFeedback();
            }
        }
        // The new feedback id is kept in the static field for addDefaultQuestions. The first-time
        // flags are all set to true before the templates are fetched.
        if(tag.equals("createFeedback")) {
            if(response== null){
                progressDialog.dismiss();
                return;
            }
            GenericFeedbackSingleModel model = (GenericFeedbackSingleModel) response;
            feedbackId = model.getResult().getId();

            SharedPreferenceManager.setBooleanValue(this,"ADD_QUESTION_FIRST_TIME",true);
            SharedPreferenceManager.setBooleanValue(this,"DASHBOARD_FIRST_TIME",true);
            SharedPreferenceManager.setBooleanValue(this,"FEEDBACK_DETAILS_FIRST_TIME",true);
            SharedPreferenceManager.setBooleanValue(this,"FEEDBACK_FULL_DETAILS_FIRST_TIME",true);
            SharedPreferenceManager.setBooleanValue(this,"QUESTIONS_TEMPLATE_CATEGORY_FIRST_TIME",true);
            SharedPreferenceManager.setBooleanValue(this,"TEMPLATE_FIRST_TIME",true);
            getDefaultQuestions();
        }
        // Last step of registration: the dialog closes, a success toast asks the user to log in
        // again, and AppAuthService signs the user out.
        if(tag.equals("AddQuestions")){
            if(response==null){
                progressDialog.dismiss();
                return;
            }
            progressDialog.dismiss();
            View layout =getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.custom_toast_container));
            TextView toast_text = layout.findViewById(R.id.toster_text);
            toast_text.setText("Company Successfully Registered. Login again!");
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            AppAuthService appAuthService = new  AppAuthService(FirmActivity.this);
            appAuthService.signOut();
        }
        // The dialog is dismissed before the reply is cast, and unlike the other branches there is
        // no null check. On success Glide shows the uploaded image scaled to fit, and its URL
        // becomes the logoUrl sent with createFirm.
        if(tag.equals("uploadLogo")) {
            progressDialog.dismiss();
            GenericResponseModel uploadImage = (GenericResponseModel) response;
            if(uploadImage.getErrorMessage()!=null){
                failure(uploadImage.getErrorMessage(),"uploadLogo");
            }else {
                Glide.with(FirmActivity.this)
                        .load(uploadImage.getResult())
                        .apply(RequestOptions.fitCenterTransform())
                        .into(logoUrlImageView);
                logoUrl = uploadImage.getResult();
                profile_username.setText("Change Company Logo");
            }
        }
        // A null or error reply clears templateCategory so that no stale categories remain; a good
        // reply replaces the list's contents and then builds and posts the default questions.
        if(tag.equals("getTemplateQuestions")) {
            if(response==null){
                templateCategory.clear();
                progressDialog.dismiss();
                return;
            }
            GenericTemplateCategory model = (GenericTemplateCategory)response;
            if(model.getErrorMessage()!=null){
                templateCategory.clear();
                failure(model.getErrorMessage(),tag);
            }else {
                List<TemplateCategory> templateCategories= model.getResult();
                templateCategory.clear();
                templateCategory.addAll(templateCategories);
                addDefaultQuestions();
            }

    }

    }

    @Override
    public void failure(String message, String tag) {
        // Any failure of createFirm shows the fixed "Firm already exists" text, and the server
        // message is not shown.
        if(tag.equals("createFirm")) {
            progressDialog.dismiss();
            View layout =getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.custom_toast_container));
            TextView toast_text = layout.findViewById(R.id.toster_text);
            toast_text.setText("Firm already exists");
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
        // The remaining branches dismiss the dialog and show the message passed in, whether it
        // came from the call itself or from an error message found in a reply body by success.
        if(tag.equals("createFeedback")) {
            progressDialog.dismiss();
            View layout =getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.custom_toast_container));
            TextView toast_text = layout.findViewById(R.id.toster_text);
            toast_text.setText(message);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
        if(tag.equals("AddQuestions")){
            progressDialog.dismiss();
            View layout =getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.custom_toast_container));
            TextView toast_text = layout.findViewById(R.id.toster_text);
            toast_text.setText(message);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
        // Logo upload and profile mapping failures use a plain toast rather than the custom toast
        // layout.
        if(tag.equals("uploadLogo")) {
            progressDialog.dismiss();
            Toast.makeText(FirmActivity.this,message,Toast.LENGTH_LONG).show();

        }
        if(tag.equals("postProfileMapping")) {
            progressDialog.dismiss();
            Toast.makeText(FirmActivity.this,message,Toast.LENGTH_LONG).show();

        }
        if(tag.equals("getTemplateQuestions")) {
            progressDialog.dismiss();
            View layout =getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.custom_toast_container));
            TextView toast_text = layout.findViewById(R.id.toster_text);
            toast_text.setText(message);
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }
}
