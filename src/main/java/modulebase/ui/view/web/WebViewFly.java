/*
 * A WebView that installs its own page and chrome clients, drives an optional progress bar, and
 * forwards page titles, file-chooser requests and image long-presses to an optional callback. An
 * optional header view above the page is collapsed and expanded by moving its top padding between
 * minus its height and zero as the finger drags, either on the header itself or on the page while
 * the page sits at its top. The loading flag, set in onPageStarted and cleared in onPageFinished,
 * is read by goBack and by the progress handler. setWebData answers the file callback that
 * onShowFileChooser stored, so it only acts after a chooser was shown.
 */
package modulebase.ui.view.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import progress.WebProgressView;

public class WebViewFly extends WebView {
    private WebProgressView progressView;
    private UiHandler uiHandler = new UiHandler();
    private ValueCallback fileCallback;
    private WebClientCallback webClient;
    private String loadedUrl;
    private View headView;
    private int  headHeight;
    private boolean headHidden;
    private int touchY=0;
    private boolean loading;

    public WebViewFly(Context context, AttributeSet attri) {
        super(context.getApplicationContext(), attri);
        initWeb(context);
    }

    /**
     * Treats the header as hidden when there is none, when it is GONE, or while its measured
     * height is still 0 before layout. The first non-zero height is cached in headHeight, which
     * scrollHead uses as its lower bound.
     */
    private boolean isHeadHidden(){
        if(headView==null||headView.getVisibility()== View.GONE)
            return true;
        if(headHeight==0)
            headHeight = headView.getHeight();
        return  headHeight==0?true:false;
    }

    /**
     * Clamps the header's top padding to the range from -headHeight to 0. For example, with
     * headHeight 120 and padding -100, a drag of -50 gives -150, clamped to -120, so the header is
     * fully collapsed. headHeight must already be measured, which isHeadHidden or the header's
     * touch listener does first.
     */
    private void scrollHead( int addH){
        int y = headView.getPaddingTop();
        y += addH;
        if(y<-headHeight)
            y=-headHeight;
        if(y>0)
            y=0;
        headView.setPadding(0,y,0,0);
    }
    @Override
    public void goBack() {
        // If a page is still loading, loading stops and the bar is reset to 1 before navigating
        // back.
        if(loading)
            stopLoading();
        if(loading&&progressView!=null)
            progressView.setProgress(1);
        super.goBack();
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if(headView!=null)
            headHidden = headView.getVisibility()== View.GONE;
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        if(headView!=null)
            headHidden = headView.getVisibility()== View.GONE;
        super.loadUrl(url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isHeadHidden()){
            return super.onTouchEvent(event);
        }
        int headTop = headView.getPaddingTop();
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                this.touchY = (int) event.getRawY();
                break;
            // addY is the change since the previous event, not since the press, because touchY is
            // moved forward on every event. For example, touchY 500 and rawY 480 give addY -20,
            // meaning the finger moved up.
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                int moveY = (int) rawY;
                int addY = (int) (rawY - touchY);
                touchY = moveY;
                int webScY = getScrollY();
                if(webScY==0&&-headTop==headHeight){// 在最上方,且头部已完全收起,上滑交给网页
                    if(addY<0)
                        return  super.onTouchEvent(event);
                }
                if(webScY>0){// 网页未在顶部,交给网页滚动
                    return   super.onTouchEvent(event);
                }
                // Reached when the page is at its top and either the header is not fully collapsed
                // or the finger moves down. The header absorbs the move and the event is consumed,
                // so the page does not scroll. For example, with padding -120, headHeight 120 and
                // addY +30, the padding becomes -90.
                scrollHead(addY);
                return true;
        }
        // DOWN, UP and other actions still reach the WebView. DOWN records its position first, so
        // the first MOVE is measured from the press.
        return  super.onTouchEvent(event);

    }


    /**
     * Receives message 1 whenever the progress reaches 50 or more. Its handling only logs.
     */
    class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            log("UiHandler","-----------------" );

        }
    }

    public  void  initWeb(Context context) {
        WebViewClient pClient = new FlyPageClient();
        WebChromeClient  cClient = new FlyChromeClient();
        setWebViewClient(pClient);
        setWebChromeClient(cClient);
        setOnLongClickListener(new LongClickListener());
    }

    public  void setOnWebClient(WebClientCallback client){
        this.webClient = client;
    }

    public void setProgressView(WebProgressView progressView) {
        this.progressView = progressView;
    }

    /**
     * A null intent, meaning the chooser was cancelled, passes null and clears the pending
     * callback. Otherwise the intent's single data URI is passed as a one-element array.
     */
    public  void  setWebData(Intent data){
        if(fileCallback==null)
            return;
        if(data==null){
            fileCallback.onReceiveValue(null);
            fileCallback=null;
            return;
        }
        Uri uri = data.getData();
        fileCallback.onReceiveValue(new Uri[]{uri});
    }

    /**
     * Touches on the header always collapse or expand it and are consumed here. This shares touchY
     * with onTouchEvent, and headHeight is measured lazily on the first touch.
     */
    public  void setWebViewHead(View head){
        if(head==null)
            return;
        this.headView = head;
        this.headHidden = head.getVisibility()== View.GONE;
        headView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if( headHeight==0)
                    headHeight = headView.getHeight();
                int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        touchY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float rawY = event.getRawY();
                        int moveY = (int) rawY;
                        int addY = (int) (rawY - touchY);
                        touchY = moveY;
                        scrollHead(addY);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Without a callback this returns false, so the default long-press handling runs. Otherwise
     * every long-press is consumed, but only image hits are reported, with the image URL from
     * getExtra.
     */
    class LongClickListener implements  View.OnLongClickListener{

        @Override
        public boolean onLongClick(View view) {
            if(webClient==null)
                return false;
            WebView.HitTestResult detail =  getHitTestResult();
            if(detail.getType()== WebView.HitTestResult.IMAGE_TYPE ||
                    detail.getType()== WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                String url = detail.getExtra();
                webClient.onImageLongClick(url);
            }
            return true;
        }
    }

    class FlyChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public View getVideoLoadingProgressView() {

            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            log("onProgressChanged","进度"+newProgress+" url:"+view.getUrl());
            super.onProgressChanged(view, newProgress);
            // The message is sent on every progress update from 50 upward, not just once.
            if(newProgress>=50)
                uiHandler.sendEmptyMessage(1);
            if(progressView==null)
                return;
            // While loading, a report of 100 is ignored, so the bar reaches 100 only through
            // onPageFinished. Repeated values are skipped.
            if(loading&&newProgress==100){
                return;
            }
            if(progressView.getProgress()==newProgress){
                return;
            }
            progressView.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(webClient!=null)
                webClient.onTitleChanged(title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Stored so setWebData can deliver the picked file later. Returning true without a
            // callback tells the WebView the app will answer the request.
            fileCallback = filePathCallback;
            if(webClient!=null)
                return  webClient.onFileChooser(webView,filePathCallback,fileChooserParams);
            return true;
        }
    }

    class FlyPageClient extends  WebViewClient{

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            log("-----结束---------","url："+view.getUrl()+" s:"+url);
            // This clears loading and completes the bar. loadedUrl keeps only the first URL that
            // ever finished.
            loading = false;
            if(progressView!=null)
                progressView.setProgress(100);
            if(TextUtils.isEmpty(loadedUrl)){
                loadedUrl = url;
            }
            log("onPageFinished","-----------------" );
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loading = true;

            log("-----开始---------","url："+view.getUrl()+" s:"+url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            log("-----重定向---------","url："+getUrl()+" url:"+url);

            // Returning false lets the WebView load every URL itself.
            return false;
        }
    }


    // 日志输出已关闭
    private void log(String tag,String s){
    }

    /**
     * Receives page titles, file-chooser requests, which return whether the request is handled,
     * and long-pressed image URLs.
     */
    public  interface  WebClientCallback{
        void onTitleChanged(String title);

        boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void onImageLongClick(String url);
    }
}
