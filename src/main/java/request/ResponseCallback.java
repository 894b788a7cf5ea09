package request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a response to parseResponse and its result to the requester's ApiContext under the HTTP
 * status; a failed answer goes to onFailed, a failed call to onError, under the code they return.
 */
public class ResponseCallback<T> implements Callback<T> {
    private final BaseRequester requester;

    public ResponseCallback(BaseRequester requester, Object request) {
        this.requester = requester;
    }

    public Object parseResponse(Response<T> response) {
        return response.body();
    }

    public int onFailed(int type, String error) {
        return type;
    }

    public int onError(int type) {
        return type;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            requester.onBack(response.code(), parseResponse(response), null, null);
        } else {
            int what = onFailed(response.code(), response.message());
            requester.onBack(what, null, String.valueOf(response.code()), response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        requester.onBack(onError(-1), null, null, null);
    }
}
