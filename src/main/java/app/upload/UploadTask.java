/*
 * Sends one local file to the server as a signed multipart request and lets callers check or
 * cancel running uploads. setFile must be called before request. request names the file, fills a
 * fresh random value, signs it, builds every form part and starts the call through a
 * RequesterCallback tagged with the tag or the file path. isUploading and cancelUploads look up
 * running work through RequestExecutor, and cancelUploads cancels each future it finds with
 * interruption allowed.
 */
package app.upload;

import android.text.TextUtils;

import appkit.AppInfo;
import appkit.Md5Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import api.ApiContext;
import app.net.BaseRequester;
import app.net.RequesterCallback;
import app.net.base.NetCallback;
import app.threadpool.RequestExecutor;

import modulebase.net.req.loading.UploadingBeanReq;
import modulebase.net.res.MBaseResultObject;
import modulebase.net.res.loading.AttaRes;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UploadTask extends BaseRequester {
    /**
     * Created in initReq and registered through setReq; request fills its random value and reads
     * its fields into form parts.
     */
    private UploadingBeanReq requestBean;
    private File file;

    public UploadTask(ApiContext apiContext) {
        super(apiContext);
    }

    @Override
    protected void initReq() {
        requestBean = new UploadingBeanReq();
        setReq(requestBean);
    }

    /**
     * file must be set through setFile first, because its name is read right away.
     */
    @Override
    protected void request(Retrofit retrofit, String tag) {
        String fileName = file.getName();
        // For IMAGE uploads, a name not ending in lower-case .png or .jpg gets .png appended, e.g.
        // photo.jpeg becomes photo.jpeg.png and A.PNG becomes A.PNG.png. The file content itself
        // is unchanged.
        if ("IMAGE".equals(requestBean.fileType)) {
            if (!(fileName.endsWith(".png") || fileName.endsWith(".jpg"))) {
                fileName+= ".png";
            }
        }
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("file", fileName,
                RequestBody.create(MediaType.parse("multipart/form-data"), file));


        // A fresh random value per request; it must be set before the parts and the signature
        // below read it.
        requestBean.random = BaseRequester.getRandom();

        String versionCode = AppInfo.getInstance().getVersionCode();
        baseReq.setVersion(versionCode);

        RequestBody servicePart = RequestBody.create(null, requestBean.service);
        RequestBody versionPart = RequestBody.create(null, requestBean.version);
        RequestBody modulePart = RequestBody.create(null, requestBean.module);
        RequestBody fileTypePart = RequestBody.create(null, requestBean.fileType);
        RequestBody fileNamePart = RequestBody.create(null, fileName);
        RequestBody spidPart = RequestBody.create(null, requestBean.spid);
        RequestBody operPart = RequestBody.create(null, requestBean.oper);
        RequestBody channelPart = RequestBody.create(null, requestBean.channel);
        RequestBody randomPart = RequestBody.create(null, requestBean.random);

        Map<String, String> headers = new HashMap<String, String>();
        // 签名：md5(md5(key) + spid + random)
        String userKey = "YOUR_SIGN_KEY";
        // The random value enters the signature and is also sent as its own part. The resulting
        // sign value goes out both as a header and as the sign part.
        String md5String = Md5Util.md5(userKey) + requestBean.spid + requestBean.random;
        String sign = Md5Util.md5(md5String);
        headers.put("sign", sign);
        RequestBody signPart = RequestBody.create(null, sign);

        Call<MBaseResultObject<AttaRes>> call = retrofit.create(UploadApi.class).uploadFile(headers, servicePart, versionPart, modulePart, fileTypePart, fileNamePart, spidPart, operPart, channelPart, randomPart, signPart, fileBody);
        // Returns the body's obj as the result. It replaces the incoming codes with 801 on error
        // and 800 on success, whatever status arrived.
        NetCallback<MBaseResultObject<AttaRes>> callback = new RequesterCallback<MBaseResultObject<AttaRes>>(this, call) {
            @Override
            public Object getResult(Response<MBaseResultObject<AttaRes>> response) {
                return response.body().obj;
            }

            @Override
            public int onError(int errorCode, String engineMsg) {
                return super.onError(801, engineMsg);
            }

            @Override
            public int onSuccess(int status) {
                return super.onSuccess(800);
            }
        };
        String filePath = file.getAbsolutePath();
        // An empty tag falls back to the file's absolute path, and that path is also passed to
        // start.
        callback.setTag(TextUtils.isEmpty(tag) ? filePath : tag);
        callback.start(filePath);
    }

    /**
     * judge file is uploading.
     */
    public boolean isUploading(String tag) {
        // Returns false for an empty tag, for a tag with no future, or for a finished or cancelled
        // future; it returns true only while that work is pending.
        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        Future future = RequestExecutor.getInstance().getFuture(tag);
        if (future == null || future.isDone()) {
            return false;
        }

        return true;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void cancelUploads(List<String> pathList) {
        // A null or empty list does nothing. Paths with no future are skipped, and each future
        // found is cancelled with interruption allowed.
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        for (int i = 0; i < pathList.size(); i++) {
            String path = pathList.get(i);
            Future future = RequestExecutor.getInstance().getFuture(path);
            if (future != null) {
                future.cancel(true);
            }
        }
    }
}
