/*
 * Retrofit declaration of a POST to /adslog/log that sends one AdTrackData as the body and decodes
 * an AdStrategyResponse.
 */
package app.ad.tracking;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdLogApi {
    @POST("/adslog/log")
    Call<AdStrategyResponse> postLog(@Body AdTrackData trackData);
}
