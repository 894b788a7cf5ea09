/*
 * A subclass fills request in initRequest and sends it in doRequest. start builds a new Retrofit
 * on every call, with a Jackson converter that skips unknown fields and an executor that posts
 * callbacks to the main looper. Headers carry the saved token, and onBack hands a reply to the
 * ApiContext given at construction.
 */
package request;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import api.ApiContext;
import appkit.Prefs;
import modulebase.ui.activity.BaseApplication;
import appres.AppStrings;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * A request to the app's server, whose base URL is the string setting base_url: start() builds
 * the request, then Retrofit, and hands both to doRequest. Callbacks come on the main thread.
 */
public abstract class BaseRequester {
    private final ApiContext apiContext;
    protected Object request;

    public BaseRequester(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    protected abstract void initRequest();

    protected abstract void doRequest(Retrofit retrofit, String url);

    public void setRequest(Object request) {
        this.request = request;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The token is read from Prefs on every call, so the next request sends a changed token.
        headers.put("token", Prefs.getString(Prefs.KEY_TOKEN));
        return headers;
    }

    public void start() {
        initRequest();
        // Read from resources on every start and passed to doRequest together with the Retrofit
        // built on it.
        String url = BaseApplication.appContext.getString(AppStrings.baseUrl);
        ObjectMapper mapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .callbackExecutor(new Executor() {
                    // Posting to the main looper's handler runs every Retrofit callback on the
                    // main thread.
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        doRequest(retrofit, url);
    }

    public void onBack(int what, Object obj, String code, String message) {
        if (apiContext != null) {
            // With no ApiContext, the reply is dropped.
            apiContext.onBack(what, obj, code, message);
        }
    }
}
