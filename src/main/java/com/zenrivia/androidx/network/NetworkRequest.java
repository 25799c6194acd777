package com.zenrivia.androidx.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenrivia.androidx.R;

import java.util.concurrent.Executor;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The app's server calls. Every answer body is one JSON string: the encoded text that
 * Base64Utils.getDecodeInfo turns back into {"code":"200","object":...}.
 */
public interface NetworkRequest {

    @POST("systemConfig")
    Call<Object> systemConfig(@Body RequestBody body);

    @POST("XSchoolCategory")
    Call<Object> XSchoolCategory(@Body RequestBody body);

    @POST("XBanner")
    Call<Object> XBanner(@Body RequestBody body);

    @POST("XSchool")
    Call<Object> XSchool(@Body RequestBody body);

    @POST("XSchoolPointCity")
    Call<Object> XSchoolPointCity(@Body RequestBody body);

    @POST("XSchoolPointArea")
    Call<Object> XSchoolPointArea(@Body RequestBody body);

    @POST("XSchoolRelationData")
    Call<Object> XSchoolRelationData(@Body RequestBody body);

    @POST("XSchoolRelation")
    Call<Object> XSchoolRelation(@Body RequestBody body);

    @POST("XSchoolCollect")
    Call<Object> XSchoolCollect(@Body RequestBody body);

    @POST("XSchoolCollectLists")
    Call<Object> XSchoolCollectLists(@Body RequestBody body);

    @POST("XSchoolComment")
    Call<Object> XSchoolComment(@Body RequestBody body);

    @POST("XSchoolCommentAdd")
    Call<Object> XSchoolCommentAdd(@Body RequestBody body);

    @POST("XArticleCategory")
    Call<Object> XArticleCategory(@Body RequestBody body);

    @POST("XArticle")
    Call<Object> XArticle(@Body RequestBody body);

    @POST("XFeedbackCategory")
    Call<Object> XFeedbackCategory(@Body RequestBody body);

    @POST("XFeedbackAdd")
    Call<Object> XFeedbackAdd(@Body RequestBody body);

    @POST("userInfo")
    Call<Object> userInfo(@Body RequestBody body);

    @POST("userInfoUpdate")
    Call<Object> userInfoUpdate(@Body RequestBody body);

    @Multipart
    @POST("uploadAvatar")
    Call<Object> uploadAvatar(@Part MultipartBody.Part file);

    @POST("getCity")
    Call<Object> getCity(@Body RequestBody body);

    @POST("getArea")
    Call<Object> getArea(@Body RequestBody body);

    @POST("getCityName")
    Call<Object> getCityName(@Body RequestBody body);

    static NetworkRequest getInstance(Context context) {
        if (Holder.instance == null) {
            Holder.instance = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.server_base_url))
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers are handed to the callbacks on the main thread.
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build()
                    .create(NetworkRequest.class);
        }
        return Holder.instance;
    }

    class Holder {
        static NetworkRequest instance;
    }
}
