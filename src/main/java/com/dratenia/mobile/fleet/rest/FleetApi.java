/*
 * Declares the REST endpoints that ApiClient's RestAdapter turns into an implementation. Every
 * method except the POST logOut is synchronous: it runs on the calling thread, returns the parsed
 * response and throws a RetrofitError on failure. Paths are added to the adapter's endpoint, query
 * values are URL-encoded, bodies are written by the Gson converter, and responses go through the
 * data-envelope unwrapping.
 */
package com.dratenia.mobile.fleet.rest;

import com.dratenia.mobile.fleet.model.FeedbackMessage;
import com.dratenia.mobile.fleet.model.StoredConfiguration;
import com.dratenia.mobile.fleet.rest.model.AreaListResponse;
import com.dratenia.mobile.fleet.rest.model.ConfigurationResponse;
import com.dratenia.mobile.fleet.rest.model.DestinationListResponse;
import com.dratenia.mobile.fleet.rest.model.DestinationResponse;
import com.dratenia.mobile.fleet.rest.model.DeviceDataListResponse;
import com.dratenia.mobile.fleet.rest.model.DeviceListResponse;
import com.dratenia.mobile.fleet.rest.model.EntityListResponse;
import com.dratenia.mobile.fleet.rest.model.FeedbackResponse;
import com.dratenia.mobile.fleet.rest.model.GenericListResponse;
import com.dratenia.mobile.fleet.rest.model.ItemListResponse;
import com.dratenia.mobile.fleet.rest.model.KeyListResponse;
import com.dratenia.mobile.fleet.rest.model.LoginResponse;
import com.dratenia.mobile.fleet.rest.model.PromotionListResponse;
import com.dratenia.mobile.fleet.rest.model.SimpleStatusResponse;
import com.dratenia.mobile.fleet.rest.model.StatusListResponse;
import com.dratenia.mobile.fleet.rest.model.StatusOnlyResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface FleetApi {

    /**
     * Can be sent with no APP_TOKEN header, because the interceptor adds that header only for a
     * non-empty stored token.
     */
    @GET("/Login")
    LoginResponse logIn(@Query("companyUrl") String companyUrl, @Query("user") String username,
                        @Query("password") String password);

    /**
     * The from string is passed through unchanged as a query value.
     */
    @GET("/GetDevices")
    DeviceListResponse devices(@Query("from") String from);

    /**
     * Paged per single device: pageNum and pageSize are forwarded as given for devId.
     */
    @GET("/GetDestinations")
    DestinationListResponse destinations(
            @Query("devId") int deviceId,
            @Query("from") String from,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    /**
     * Retrofit repeats devIds once per array element, so {4, 9} becomes devIds=4&devIds=9, and an
     * empty array adds no devIds parameter.
     */
    @GET("/GetDestinationsForDevices")
    EntityListResponse devicesDestinations(
            @Query("devIds") int[] ids,
            @Query("from") String from,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    /**
     * The parameter names here are DeviceId and RouteType, capitalised unlike the devId used
     * elsewhere, and they must match the server exactly.
     */
    @GET("/GetRoutes")
    DeviceDataListResponse routes(
            @Query("DeviceId") int deviceId,
            @Query("RouteType") int routeType,
            @Query("from") String from,
            @Query("to") String to);

    @GET("/GetConfiguration")
    GenericListResponse deviceConfiguration();

    /**
     * The list is serialised by the Gson converter with nulls included and pretty printing, as set
     * in ApiClient.createGson.
     */
    @POST("/SendConfiguration")
    ConfigurationResponse sendDeviceConfiguration(@Body List<StoredConfiguration> storedConfiguration);

    /**
     * Takes no parameters, so only the interceptor headers identify the caller.
     */
    @GET("/GetGroups")
    ItemListResponse groups();

    /* Statusy */

    @GET("/GetCurrentStatusesFull")
    StatusListResponse currentStatusesFull(@Query("from") String from);

    /**
     * Returns the same StatusListResponse shape as the full statuses call and takes the same from
     * value.
     */
    @GET("/GetCurrentStatusesDifference")
    StatusListResponse currentStatusesDifferences(@Query("from") String from);

    /**
     * Paged form of the full statuses call; pageNum and pageSize are forwarded as given.
     */
    @GET("/GetCurrentStatusesFullWithPaging")
    StatusListResponse getCurrentStatusesFullWithPaging(@Query("from") String from,
                                                        @Query("pageNum") int pageNum,
                                                        @Query("pageSize") int pageSize);

    /* Wsparcie */

    @POST("/SendFeedback")
    FeedbackResponse feedback(@Body FeedbackMessage feedback);

    /* Tematyczne kampanie */

    @GET("/GetPromotions")
    PromotionListResponse promotions(@Query("pageNum") int pageNum,
                                     @Query("pageSize") int pageSize);

    /* Obszary */

    @GET("/GetAreas")
    AreaListResponse areas();

    /* Komunikacja */

    @GET("/GetGarminMessages")
    KeyListResponse messages(
            @Query("devId") int deviceId,
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize);

    /**
     * Every argument goes in the query string rather than the body, so the message text is
     * URL-encoded into the request URL.
     */
    @POST("/SendMessage")
    KeyListResponse sendMessage(@Query("devId") int deviceId,
                                @Query("type") int type,
                                @Query("message") String message);

    /**
     * Coordinates are sent as double query values, and the address argument is sent under the name
     * description.
     */
    @POST("/SendDestination")
    DestinationResponse sendDestination(
            @Query("devId") int deviceId,
            @Query("longitude") double longitude,
            @Query("latitude") double latitude,
            @Query("description") String address);

    /**
     * Sends the serial number and GCM registration id as query values of a POST with no body.
     */
    @POST("/RegisterOrChangeGCMDeviceModel")
    SimpleStatusResponse registerOrUpdateUserDevice(@Query("serialNum") String serialNum,
                                                    @Query("gcmRegId") String gcmRegId);

    /* Sesja */

    @GET("/Logout")
    StatusOnlyResponse logOut();

    /**
     * Unlike the GET overload, this one is asynchronous: it returns at once, reports to the
     * callback, and sends the stored configuration as the request body.
     */
    @POST("/Logout")
    void logOut(@Body List<StoredConfiguration> storedConfiguration,
                Callback<StatusOnlyResponse> listener);

}
