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

    @Multipart
    @POST("./")
    Call<MBaseResultObject<AttaRes>> uploadFile(@HeaderMap Map<String, String> headers,
                                                @Part("service") RequestBody value0,
                                                @Part("version") RequestBody value1,
                                                @Part("module") RequestBody value2,
                                                @Part("fileType") RequestBody value3,
                                                @Part("fileName") RequestBody value4,
                                                @Part("spid") RequestBody value5,
                                                @Part("oper") RequestBody value6,
                                                @Part("channel") RequestBody value7,
                                                @Part("random") RequestBody value8,
                                                @Part("sign") RequestBody value9,
                                                @Part MultipartBody.Part file);


}
