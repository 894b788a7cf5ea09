/*
 * Web screen driven by an MBaseWeb extra named bean. Its type decides whether the bar is shown and
 * whether a URL or an HTML fragment is loaded. The bean's title fills the bar, and its webTitle
 * and webMsg fill a header above the content.
 */
package modulebase.ui.activity;

import appres.AppIds;
import appres.AppLayouts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import modulebase.ui.bean.MBaseWeb;
import modulebase.ui.view.web.WebViewFly;
import app.util.JsonUtil;
import appkit.Logger;

public class MBaseWebFlyActivity extends MBaseWebActivity {

    private int type;
    private LinearLayout webTitleLl;
    TextView webTitleTv, webMsgTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is cast without a check, so a null bean throws at the next line; type 1 or 2
        // hides the bar, and any other value, including 3, shows it.
        MBaseWeb webBean = (MBaseWeb) getObjectExtra("bean");
        this.type = webBean.type;

        boolean isBar = !(type == 1 || type == 2);
        setContentView(AppLayouts.activity_web, isBar);

        setBarColor();
        setBarBack();

        WebViewFly webView = (WebViewFly) findViewById(AppIds.webView);
        webTitleLl = (LinearLayout) findViewById(AppIds.webTitleLl);
        webTitleTv = (TextView) findViewById(AppIds.webTitleTv);
        webMsgTv = (TextView) findViewById(AppIds.webMsgTv);
        Logger.logWithTag("WebBean:", JsonUtil.toJson(webBean));
        String title = webBean.title;
        if (!TextUtils.isEmpty(title)) {
            setBarTvText(1, title);
        }
        setWebView(webView);
        // The header is handed to the view and hidden; setContent shows it again only for types 2
        // and 3, when webTitle or webMsg is non-empty.
        webView.setWebViewHead(webTitleLl);
        webTitleLl.setVisibility(View.GONE);
        setContent(webBean);
    }

    private void setContent(MBaseWeb webBean) {
        switch (type) {
            case 1:
                webTitleLl.setVisibility(View.GONE);
                setLoadingUrl(webBean.url);
                break;
            case 2:
            case 3:
                setMsg(webBean.webTitle, webBean.webMsg);
                setLoadingHtmlData(webBean.htmlCode);
                break;
            // Any type other than 1, 2 or 3 goes to setContentOther, which does nothing unless a
            // subclass overrides it.
            default:
                setContentOther(webBean);
                break;
        }
    }

    protected void setContentOther(MBaseWeb webBean) {

    }

    private void setMsg(String webTitle, String webMsg) {
        int titleVisible = TextUtils.isEmpty(webTitle) ? View.GONE : View.VISIBLE;
        int msgVisible = TextUtils.isEmpty(webMsg) ? View.GONE : View.VISIBLE;
        webTitleTv.setText(webTitle);
        webMsgTv.setText(webMsg);
        webTitleTv.setVisibility(titleVisible);
        webMsgTv.setVisibility(msgVisible);
        if (titleVisible == View.GONE && msgVisible == View.GONE) {
            webTitleLl.setVisibility(View.GONE);
        } else {
            webTitleLl.setVisibility(View.VISIBLE);
        }
    }
}
