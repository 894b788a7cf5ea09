package core;

public interface LoadCallback {

    /** @param outPath the path of the image that was saved (its source path) */
    void onLoaded(int id, String outPath);
}
