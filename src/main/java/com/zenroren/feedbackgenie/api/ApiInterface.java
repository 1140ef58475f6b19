/*
 * Declares the app's HTTP endpoints for Retrofit, which turns each method into a Call of the named
 * model. The endpoints cover feedbacks and their status, response-count reports, languages,
 * default and saved questions, QR profile mappings, log details, firm records and a logo upload.
 * Paths without a leading slash resolve under the base URL's path, while those starting with a
 * slash replace that path. For a base URL ending in /v1/, api/Feedbacks becomes /v1/api/Feedbacks,
 * but /api/Question stays /api/Question. A Retrofit Call can be executed only once.
 */
package com.zenroren.feedbackgenie.api;

import com.zenroren.feedbackgenie.model.FeedbackModel;
import com.zenroren.feedbackgenie.model.FeedbackQuestionsPostModel;
import com.zenroren.feedbackgenie.model.FirmManagementModel;
import com.zenroren.feedbackgenie.model.GenericFeedbackModel;
import com.zenroren.feedbackgenie.model.GenericFeedbackQuestionModel;
import com.zenroren.feedbackgenie.model.GenericFeedbackResposneCountModel;
import com.zenroren.feedbackgenie.model.GenericFeedbackSingleModel;
import com.zenroren.feedbackgenie.model.GenericLanguages;
import com.zenroren.feedbackgenie.model.GenericLogDetails;
import com.zenroren.feedbackgenie.model.GenericQrProfileMappingModel;
import com.zenroren.feedbackgenie.model.GenericResponseModel;
import com.zenroren.feedbackgenie.model.GenericTemplateCategory;
import com.zenroren.feedbackgenie.model.LogDetails;
import com.zenroren.feedbackgenie.model.QrProfileMappingModel;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("api/Feedbacks")
    Call<GenericFeedbackModel> getFeedback(@Query("Title") String title, @Query("Status") List<String> status);

    @GET("api/Feedbacks/{id}")
    Call<GenericFeedbackSingleModel> getFeedbackById(@Path("id") int feedbackId);

    @POST("api/Feedbacks")
    Call<GenericFeedbackSingleModel> createFeedback(@Body FeedbackModel feedbackModel);

    @PUT("api/Feedbacks/{id}")
    Call<GenericFeedbackSingleModel> editFeedback(@Path("id") int id, @Body FeedbackModel feedbackModel);

    @DELETE("api/Feedbacks/{id}")
    Call<GenericResponseModel> deleteFeedback(@Path("id") int id);

    @PUT("/api/Feedbacks/ChangeStatus")
    Call<GenericFeedbackSingleModel> changeFeedbackStatus(@Query("id") int id, @Query("changeStatusTo") String status);

    @GET("api/FeedbackReport/getResponseCountReport")
    Call<GenericFeedbackResposneCountModel> getResponseCountReportById(@Query("id") int id);

    @GET("api/Question/Language")
    Call<GenericLanguages> getLanguages();

    @GET("api/Question/DefaultQuestion")
    Call<GenericTemplateCategory> getTemplateQuestions();

    /**
     * Posts all the questions in one request, as a JSON array built by the Gson converter.
     */
    @POST("/api/Question")
    Call<GenericResponseModel> AddFeedbackQuestions(@Body List<FeedbackQuestionsPostModel> postModel);

    @GET("/api/Question/{MasterId}")
    Call<GenericFeedbackQuestionModel> getQuestions(@Path("MasterId") int masterId);

    @POST("api/ProfileMapping")
    Call<GenericQrProfileMappingModel> postProfileMapping(@Body QrProfileMappingModel qrProfileMappingModel);

    @GET("api/ProfileMapping/getQrProfileMappingByFirmId")
    Call<GenericQrProfileMappingModel> getQrProfileMappingByFirmId(@Query("firmId") String firmId, @Query("code") String qrCode);

    @POST("api/ClientFeedback/postLogDetails")
    Call<GenericLogDetails> postLogDetails(@Body LogDetails model);

    @GET("FirmManagement/GetFirmById/{insertedBy}")
    Call<FirmManagementModel> getFirmById(@Path("insertedBy") String insertedBy);

    @POST("FirmManagement/CreateFirmManagement")
    Call<FirmManagementModel> createFirm(@Body FirmManagementModel model);

    /**
     * Multipart lets the file go as one part. The Part must carry its own form name and content
     * type, since the annotation gives neither.
     */
    @Multipart
    @POST("FirmManagement/uploadLogo")
    Call<GenericResponseModel> uploadPoster(@Part MultipartBody.Part file);
}
