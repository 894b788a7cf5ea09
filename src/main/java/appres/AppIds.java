/*
 * Re-exports view ids from the app's generated R class as constants: the update screen's version,
 * status, content and progress views, and the web screen's view, title and message views.
 */
package appres;

import com.zsyf.pharmacy.R;

/**
 * The view ids of the update and web screens.
 */
public class AppIds {
    public static final int updateVersion = R.id.updateVersion;
    public static final int updateStatus = R.id.updateStatus;
    public static final int updateContent = R.id.updateContent;
    public static final int updateProgress = R.id.updateProgress;
    public static final int webView = R.id.webView;
    public static final int webTitleLl = R.id.webTitleLl;
    public static final int webTitleTv = R.id.webTitleTv;
    public static final int webMsgTv = R.id.webMsgTv;
}
