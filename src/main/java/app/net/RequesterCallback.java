/*
 * Runs a Retrofit call synchronously on the request executor under a key, then posts the outcome
 * to the owning requester on the main thread. A response counts as success only when it is
 * successful and has a non-null body; onSuccess then maps the HTTP code and getResult extracts the
 * object. Every other outcome goes through onError, with -1 for exceptions. The tag set before
 * start travels along as onBack's code argument.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import app.net.base.NetCallback;
import app.threadpool.RequestExecutor;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs the call on the request threads under its key, then reports on the main thread:
 * getResult's object under onSuccess's code, or the error under onError's code.
 */
public class RequesterCallback<T> implements NetCallback<T> {
    /**
     * One main-looper handler is shared by all instances, so every result reaches onBack on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final BaseRequester requester;
    private final Call<T> call;
    private String tag;

    public RequesterCallback(BaseRequester requester, Call<T> call) {
        this.requester = requester;
        this.call = call;
    }

    /**
     * Override these three hooks to change what onBack receives; by default they pass the body and
     * the codes through unchanged.
     */
    public Object getResult(Response<T> response) {
        return response.body();
    }

    public int onError(int errorCode, String message) {
        return errorCode;
    }

    public int onSuccess(int status) {
        return status;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void start(String key) {
        RequestExecutor.getInstance().submit(key, new Runnable() {
            @Override
            public void run() {
                try {
                    Response<T> response = call.execute();
                    if (response.isSuccessful() && response.body() != null) {
                        back(onSuccess(response.code()), getResult(response), tag, null);
                    } else {
                        back(onError(response.code(), response.message()), null, tag, response.message());
                    }
                } catch (Exception e) {
                    // An exception raised while the thread is interrupted is not reported at all.
                    if (!Thread.currentThread().isInterrupted()) {
                        back(onError(-1, String.valueOf(e.getMessage())), null, tag, e.getMessage());
                    }
                }
            }
        });
    }

    private void back(final int what, final Object obj, final String code, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                requester.onBack(what, obj, code, message);
            }
        });
    }
}
