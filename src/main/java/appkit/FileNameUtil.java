package appkit;

public class FileNameUtil {

    /**
     * The last path segment of a URL, without its query or fragment.
     */
    public static String fromUrl(String url) {
        String path = url.split("[?#]", 2)[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
