package listener;

public interface LoadingListener {

    /** @param isRefresh true for a pull-to-refresh, false for loading more */
    void onLoading(boolean isRefresh);
}
