/*
 * Declares the Retrofit endpoint for file uploads: one multipart POST carrying the request fields,
 * a signature and the file itself.
 */
package app.upload;

import java.util.Map;

import modulebase.net.res.MBaseResultObject;
import modulebase.net.res.loading.AttaRes;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadApi {

    /**
     * Posted to ./, which Retrofit resolves against the base URL. Each RequestBody becomes a form
     * part under its annotated name, and the file part keeps the name it was given when built. The
     * header map is added to this call only.
     */
    @Multipart
    @POST("./")
    Call<MBaseResultObject<AttaRes>> uploadFile(@HeaderMap Map<String, String> headers,
                                                @Part("service") RequestBody service,
                                                @Part("version") RequestBody version,
                                                @Part("module") RequestBody module,
                                                @Part("fileType") RequestBody fileType,
                                                @Part("fileName") RequestBody fileName,
                                                @Part("spid") RequestBody spid,
                                                @Part("oper") RequestBody oper,
                                                @Part("channel") RequestBody channel,
                                                @Part("random") RequestBody random,
                                                @Part("sign") RequestBody sign,
                                                @Part MultipartBody.Part file);


}
