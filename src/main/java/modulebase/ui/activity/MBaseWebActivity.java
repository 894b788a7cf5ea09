/*
 * Base activity hosting a WebViewFly: setWebView applies settings and a client, after which
 * subclasses load a URL or HTML fragment and can bridge JavaScript both ways. Long-pressed images
 * come back as base64 and are decoded for onBitmap, file choosing opens the gallery with the
 * result routed back to the view, and back presses walk page history first.
 */
package modulebase.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import appkit.Logger;
import imagekit.BitmapDecoder;
import modulebase.ui.action.MBaseNormalBar;
import modulebase.ui.view.web.WebViewFly;

public class MBaseWebActivity extends MBaseNormalBar {

    public String URL = "http://wx.portal.example/";
    private String urlTest = "https://www.duba.com";
    private String urlTest1 = "https://html5.media.example/assets/eyewear/?comefrom=app";
    private String urlTest2 = "http://test-wx.portal.example/clinic_test/?versin=1.0.112#/doc/article/5b641ed8e4b07be1883c3797";

    private WebViewFly webView;

    /**
     * Must run before any load or script method, since those use webView without a check; a null
     * argument is ignored and leaves the field unset.
     */
    protected void setWebView(WebViewFly webView) {
        if (webView == null) return;
        this.webView = webView;
        setSetting();
        setBarBackClose();
    }

    /**
     * Prepends a style rule making images borderless and full width, then loads the fragment as
     * UTF-8 HTML.
     */
    protected void setLoadingHtmlData(String html) {
        this.webView.loadDataWithBaseURL(null, "<style>img{border:0;width:100%;}</style>" + html, "text/html", "utf-8", null);
    }

    protected void setLoadingUrl(String url) {
        this.webView.loadUrl(url);
    }

    protected void setSetting() {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setMediaPlaybackRequiresUserGesture(false);//播放音频设置
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // Cache capped at 8 MB (1024 * 1024 * 8 bytes) and kept in the app's cache directory.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAllowFileAccess(true);
        settings.setAppCachePath(this.getApplication().getCacheDir().getAbsolutePath());
        settings.setDomStorageEnabled(true);

        webView.setOnWebClient(new ImageWebClient());
    }

    @Override
    protected void onBackBar() {
        finish();
    }


    @Override
    public void onBackPressed() {
        // Steps back through page history while possible; only when none is left does normal back
        // handling close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The null check covers subclasses that never called setWebView; the view is destroyed
        // before the superclass teardown runs.
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.clearCache(true);
            this.webView.clearHistory();
            this.webView.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("AddJavascriptInterface")
    protected void onJsCallAanroid(Object clsInterFace) {
        webView.addJavascriptInterface(clsInterFace, "android");
    }

    protected void onCallJs(){
        webView.loadUrl("javascript:callJS()");
    }

    protected void onCallJs19(){
        // Same call made through evaluateJavascript, whose callback receives the script's return
        // value and ignores it.
        webView.evaluateJavascript("javascript:callJS()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
            }
        });
    }

    /**
     * Subclass hook for an image decoded from a long press; empty by default.
     */
    protected void onBitmap(Bitmap bitmap) {

    }


    class ImageWebClient implements WebViewFly.WebClientCallback {
        @Override
        public void onTitleChanged(String title) {

        }

        @Override
        public void onImageLongClick(String data) {
            Logger.logWithTag("保存的图片", data);
            // Strip the data URI prefix to get the raw base64 payload
            data = data.replace("data:image/jpeg;base64,", "");
            // Only JPEG and PNG prefixes are stripped; other formats reach the decoder with their
            // prefix intact.
            data = data.replace("data:image/png;base64,", "");
            Logger.logWithTag("保存的图片", data);
            Bitmap bitmap = BitmapDecoder.base64ToBitmap(data);
            onBitmap(bitmap);
        }

        @Override
        public boolean onFileChooser(WebView view, ValueCallback<Uri[]> uris, WebChromeClient.FileChooserParams params) {
            Intent photoPickerIntent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Returning true claims the request; the picked image arrives through onActivityResult
            // under REQUEST_CODE_PICK_PHOTO.
            startActivityForResult(photoPickerIntent, REQUEST_CODE_PICK_PHOTO);
            return true;
        }
    }

    private static final int REQUEST_CODE_PICK_PHOTO = 12;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_PHOTO:
                // The intent goes to the view whatever the result code, so a cancelled pick passes
                // along possibly null data.
                webView.setWebData(data);
                break;
        }
    }
}
