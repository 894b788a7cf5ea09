package app.net;

import java.util.Random;

import api.ApiContext;
import modulebase.net.req.MBaseReq;
import retrofit2.Retrofit;

/**
 * The requester of the app's own tasks (upload): the same server and start() as
 * request.BaseRequester, under the names its tasks use.
 */
public abstract class BaseRequester extends request.BaseRequester {
    private static final Random RANDOM = new Random();
    protected MBaseReq baseReq;

    public BaseRequester(ApiContext apiContext) {
        super(apiContext);
    }

    protected abstract void initReq();

    protected abstract void request(Retrofit retrofit, String tag);

    protected void setReq(MBaseReq req) {
        baseReq = req;
        setRequest(req);
    }

    @Override
    protected void initRequest() {
        initReq();
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        request(retrofit, null);
    }

    /** Eight random digits for the request's signature. */
    public static String getRandom() {
        return String.format("%08d", RANDOM.nextInt(100000000));
    }
}
