/*
 * Retrofit service with one POST to the base URL. It sends an app update request body with
 * caller-supplied headers and returns a wrapped version result.
 */
package app.update;

import java.util.Map;

import modulebase.net.req.app.AppUpdateReq;
import modulebase.net.res.MBaseResultObject;
import modulebase.net.res.app.AppRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface UpdateApi {

    @POST("./")
    Call<MBaseResultObject<AppRes>> checkUpdate(@HeaderMap Map<String, String> map, @Body AppUpdateReq data);

}
