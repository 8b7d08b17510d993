/*
 * Declares the backend's HTTP calls for Retrofit, which builds an implementation through
 * Retrofit.create. Each method only returns a Call, and nothing is sent until the caller executes
 * or enqueues it. Paths are relative to the base URL given to each Retrofit builder. The same
 * interface therefore serves the purchase screen's server and the main screen's content server.
 */
package br.com.cyrerex.vod.apiCyrerex;

import java.util.List;

import br.com.cyrerex.vod.billingManagement.entity.Product;
import br.com.cyrerex.vod.billingManagement.entity.Purchase;
import br.com.cyrerex.vod.contentManagement.entity.LiveStreamEventInfo;
import br.com.cyrerex.vod.gcmManagement.entity.UserSystemDeviceToken;
import br.com.cyrerex.vod.userManagement.entity.User;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraQuery;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraResponse;
import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The backend's calls: the GraphQL "chimera" API and the plain endpoints beside it.
 */
public interface APICyrerex {

    /**
     * The access token goes as the raw Authorization header value, with nothing added to it, and
     * the query object is serialized as the JSON body.
     */
    @POST("graphql")
    Call<ChimeraResponse> graphQL(@Header("Authorization") String accessToken, @Body ChimeraQuery chimeraQuery);

    @GET("accounts/{accountId}/events/{eventId}")
    Call<LiveStreamEventInfo> getLiveStreamEventInfo(@Path("accountId") String accountId, @Path("eventId") String eventId);

    @GET("accounts/{accountId}/events/{eventId}/videos/{videoId}")
    Call<LiveStreamEventInfo> getLiveStreamVideoInfo(@Path("accountId") String accountId, @Path("eventId") String eventId,
                                                     @Path("videoId") String videoId);

    @POST("push/token")
    Call<Void> sendPushToken(@Body UserSystemDeviceToken userSystemDeviceToken);

    /**
     * The single Integer fills the {ids} segment, so IIabUI.MOBILE_PRODUCTS_IDS, which is 1,
     * requests products/1.
     */
    @GET("products/{ids}")
    Call<List<Product>> getProductsToSell(@Path("ids") Integer mobileProductsIds);

    /**
     * The answer has no body (Void), so the caller learns the outcome only from the HTTP status.
     */
    @POST("users/{id}/subscriptions")
    Call<Void> hasSubscribed(@Path("id") Long userId, @Body Purchase purchase);

    /** OAuth token: answers the user's id, name, accessToken and accessTokenExpiresIn. */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<User> getAccessToken(@Field("grant_type") String grantType, @Field("client_id") String clientId,
                              @Field("client_secret") String clientSecret, @Field("username") String username,
                              @Field("password") String password);

    /**
     * The User object is the JSON request body, and the answer is read back into a User.
     */
    @POST("users")
    Call<User> createAccount(@Body User user);

    @POST("users/password")
    Call<Void> generateTokenToUpdateAccountPassword(@Body User user);
}
