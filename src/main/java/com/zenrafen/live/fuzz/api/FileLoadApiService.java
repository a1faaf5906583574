/*
 * Two file-transfer calls: downloadFile takes a full URL through @Url, which overrides the base
 * URL, and returns the raw body; uploadFile sends a multipart POST to upload with a description
 * part and one file part.
 */
package com.zenrafen.live.fuzz.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface FileLoadApiService {
    @GET
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    @Multipart
    @POST("upload")
    Call<ResponseBody> uploadFile(@Part("description") RequestBody description, @Part MultipartBody.Part file);
}
