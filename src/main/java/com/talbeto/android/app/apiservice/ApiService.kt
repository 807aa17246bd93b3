/*
 * Declares the app's HTTP calls for Retrofit, each as a path relative to the client's base URL
 * returning an RxJava Observable of the parsed body. Query parameters become URL parameters, and
 * login sends a form-encoded body. The view models in this document subscribe to these on the io
 * scheduler, observe on the main thread and handle results through BaseObserver.
 */
package com.talbeto.android.app.apiservice

import com.talbeto.android.app.entity.response.LoginRes
import com.talbeto.android.app.entity.response.MallHomeCatRes
import com.talbeto.android.app.entity.response.NotificationMessageRes
import com.talbeto.android.app.entity.response.OrderInfo
import com.talbeto.android.app.entity.response.ProfileUserInfo
import com.talbeto.android.app.entity.response.RepaymentDetailRes
import com.talbeto.android.app.entity.response.RootCatBean
import com.talbeto.android.app.entity.response.Tab2ShowRes
import com.talbeto.android.app.entity.response.VersionRes
import com.talbeto.android.app.entity.response.VoucherRecordSectionRes
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @GET("api/version/check")
    fun checkVersion(@Query("platform") platform: String, @Query("version") version: String): Observable<VersionRes>

    @FormUrlEncoded
    @POST("api/user/login")
    fun login(@Field("phone") phone: String, @Field("password") password: String): Observable<LoginRes>

    @GET("api/user/profile")
    fun getProfileUserInfo(): Observable<ProfileUserInfo>

    @GET("api/mall/home")
    fun mallHome(): Observable<MallHomeCatRes>

    @GET("api/mall/tab2")
    fun getTab2Show(): Observable<Tab2ShowRes>

    @GET("api/category/all")
    fun getAllCategories(): Observable<List<RootCatBean>>

    /**
     * Returns the same RootCatBean list shape as getAllCategories, narrowed by refId.
     */
    @GET("api/category/detail")
    fun getCategoryDetail(@Query("refId") refId: String): Observable<List<RootCatBean>>

    /**
     * page and size go straight into the query, so page 2 with size 20 requests
     * api/notification/list?page=2&size=20.
     */
    @GET("api/notification/list")
    fun getNotifications(@Query("page") page: Int, @Query("size") size: Int): Observable<List<NotificationMessageRes>>

    /**
     * getLoanRecords and getRepayRecords share the OrderInfo shape, which lets LoanRecordViewModel
     * zip them and one row layout show both.
     */
    @GET("api/loan/records")
    fun getLoanRecords(): Observable<List<OrderInfo>>

    @GET("api/repay/records")
    fun getRepayRecords(): Observable<List<OrderInfo>>

    @GET("api/repayment/detail")
    fun getRepaymentDetail(@Query("refId") refId: String): Observable<RepaymentDetailRes>

    @GET("api/coupon/records")
    fun getCouponRecords(): Observable<List<VoucherRecordSectionRes>>
}
