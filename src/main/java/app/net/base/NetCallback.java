package app.net.base;

/**
 * A request's call, run under a key on the request threads.
 */
public interface NetCallback<T> {

    void setTag(String tag);

    void start(String key);
}
