/*
 * Robolectric tests of the web screen, which is opened with an MBaseWeb bean in its "bean" extra.
 * The bean's type decides the content: type 1 loads a URL with no header and no title bar, while
 * type 3 loads HTML text under a header and bar. The shared open helper runs the full activity
 * setup, so each assertion sees the laid-out screen.
 */
package modulebase.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zsyf.pharmacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import modulebase.ui.bean.MBaseWeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebFlyTest {

    private MBaseWebFlyActivity open(MBaseWeb bean) {
        Intent intent = new Intent().putExtra("bean", bean);
        return Robolectric.buildActivity(MBaseWebFlyActivity.class, intent).setup().get();
    }

    /** J19: type 1 loads the url, without the bar and without the header. */
    @Test
    public void urlPageLoadsItsUrl() {
        MBaseWeb bean = new MBaseWeb();
        bean.type = 1;
        bean.url = "http://127.0.0.1:18080/notice.html";
        MBaseWebFlyActivity activity = open(bean);
        // The WebView's shadow records the last URL loaded, so no network access is needed.
        android.webkit.WebView webView = activity.findViewById(R.id.webView);
        assertEquals(bean.url, shadowOf(webView).getLastLoadedUrl());
        // Plain http scripts are not run inside an https page.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // For type 1, the header row is gone and the layout has no barTitle view at all, so the
        // lookup gives null.
        assertEquals(View.GONE, activity.findViewById(R.id.webTitleLl).getVisibility());
        assertNull(activity.findViewById(R.id.barTitle));
    }

    /** Type 3 shows the html under its title and message header, with the bar's title. */
    @Test
    public void htmlPageShowsHeaderAndBar() {
        MBaseWeb bean = new MBaseWeb();
        bean.type = 3;
        bean.title = "Notice";
        bean.webTitle = "Opening hours";
        bean.htmlCode = "<p>9 to 5</p>";
        MBaseWebFlyActivity activity = open(bean);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webTitleLl).getVisibility());
        assertEquals("Opening hours", ((TextView) activity.findViewById(R.id.webTitleTv)).getText().toString());
        // The header shows only the web title. The message line stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.webMsgTv).getVisibility());
        assertEquals("Notice", ((TextView) activity.findViewById(R.id.barTitle)).getText().toString());
        // The HTML text is loaded with loadDataWithBaseURL. Only containment is checked, since the
        // page may wrap the markup.
        assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL().data.contains("<p>9 to 5</p>"));
    }
}
