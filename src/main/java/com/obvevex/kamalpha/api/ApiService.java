/*
 * Declares Retrofit calls that each take a full URL: a streamed GET and a buffered GET that both
 * send a caller-supplied Range header, and a HEAD request that returns headers only.
 */
package com.obvevex.kamalpha.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    @Streaming
    Call<ResponseBody> downloadContent(
            @Url String url,
            @Header("Range") String range
    );

    // telechargement ressource partielle si possible
    @GET
    Call<ResponseBody> getFilePartial(@Url String url,
                               @Header("Range") String range);

    @HEAD
    Call<Void> headFile(@Url String url);

}
