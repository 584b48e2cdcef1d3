/*
 * Builds a Retrofit client for one of two base URLs and declares the HTTP calls it offers. Each
 * ApiClient reads the base URL once at construction and keeps its own ApiService, and JSON bodies
 * go through Gson in both directions. The calls are suspend functions and must be called from a
 * coroutine.
 */
package com.net.api

import com.data.bean.LoginRequest
import com.data.bean.LoginResponse
import com.data.bean.FeedbackRequest
import com.data.bean.FortuneResponse
import com.data.bean.SmileResponse
import com.data.bean.VersionConfig
import com.data.bean.VersionRequest
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * type 1: the app's own config server; 2: the JiSu data API.
 */
class ApiClient(type: Int) {

    /**
     * The URLs are mutable, but a change only affects ApiClient instances built after it.
     */
    companion object {
        /**
         * Base URLs, a setting: the system properties app.api.url / jisu.api.url when set.
         */
        var appBaseUrl: String = System.getProperty("app.api.url") ?: "http://localhost:8765/"
        /**
         * Retrofit requires a base URL that ends with "/", so any configured value must end with
         * one.
         */
        var jisuBaseUrl: String = System.getProperty("jisu.api.url") ?: "http://localhost:8765/"
    }

    /**
     * Only type 2 picks the second URL; every other value, including invalid ones, uses
     * appBaseUrl.
     */
    val service: ApiService = Retrofit.Builder()
        .baseUrl(if (type == 2) jisuBaseUrl else appBaseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}

/**
 * Only getUpdate returns this shape; data is null when the reply has none.
 */
class ApiResponse(val code: Int, val msg: String?, val data: VersionConfig?)

interface ApiService {

    /**
     * The paths are relative and are joined to the base URL chosen at construction.
     */
    @POST("app/config")
    suspend fun getUpdate(@Body request: VersionRequest): ApiResponse

    @POST("app/login")
    suspend fun login(@Body request: LoginRequest): LoginResponse

    /**
     * Feedback replies are read with the same class as login replies.
     */
    @POST("app/feedback")
    suspend fun feedback(@Body request: FeedbackRequest): LoginResponse

    /**
     * Each map entry becomes one query parameter on the request.
     */
    @GET("xiaohua/text")
    suspend fun getEveryDaySmileList(@QueryMap args: HashMap<String, Any?>): SmileResponse

    @GET("astro/fortune")
    suspend fun getFortune(@QueryMap args: HashMap<String, Any?>): FortuneResponse
}
