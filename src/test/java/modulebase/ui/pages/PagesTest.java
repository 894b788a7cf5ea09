/*
 * Robolectric test of the view-page classes in a ViewPager. The nested Page subclass gives each
 * page a plain TextView and counts loadData calls, so the test can see when a page's loading layer
 * asks for data. The test checks several things in order: titles, the first load, a reload on tap,
 * page replacement through both adapters, and a page's onBack handling. Each replacement is
 * followed by idling the main looper, so the pager can rebuild its children before the assertions.
 */
package modulebase.ui.pages;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import modulebase.ui.adapter.MBasePageAdapter;
import modulebase.ui.adapter.MBasePageStringAdapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    static class Page extends MBaseViewPage {
        int loads;

        /**
         * The page keeps the activity in the inherited context field, which onCreateView uses to
         * build its view.
         */
        Page(Activity activity) {
            context = activity;
        }

        @Override
        protected View onCreateView() {
            return new TextView(context);
        }

        @Override
        protected void loadData() {
            loads++;
        }
    }

    /** J25: the pager shows each page with its loading layer, which loads the page's data. */
    @Test
    public void pagesLoadTheirDataInThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Page first = new Page(activity);
        Page second = new Page(activity);
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        MBasePageStringAdapter adapter = new MBasePageStringAdapter(
                new ArrayList<MBaseViewPage>(Arrays.asList(first, second)),
                new ArrayList<>(Arrays.asList("Today", "Week")));
        pager.setAdapter(adapter);
        // Idling lets the pager instantiate its pages, and that is what adds each page's view and
        // triggers the first load.
        ShadowLooper.idleMainLooper();
        assertEquals("Week", adapter.getPageTitle(1));
        // The page's view is added to the pager directly as one of its children.
        assertEquals(pager, first.getView().getParent());
        assertEquals(1, first.loads);
        ((android.view.ViewGroup) first.getView()).getChildAt(1).performClick();
        // The click above hit the second child of the page's view, its loading layer, so loadData
        // ran a second time.
        assertEquals(2, first.loads);

        // New pages take the old ones' place in the pager.
        Page third = new Page(activity);
        // setPages swaps both the page list and the titles. After idling, the pager holds only the
        // third page's view.
        adapter.setPages(new ArrayList<MBaseViewPage>(Arrays.asList(third)), new ArrayList<>(Arrays.asList("Month")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getChildCount());
        assertEquals(third.getView(), pager.getChildAt(0));
        // The plain adapter has no titles. Its setData replacement is checked the same way, by the
        // pager ending with one child.
        MBasePageAdapter plain = new MBasePageAdapter(new ArrayList<MBaseViewPage>(Arrays.asList(first, second)));
        pager.setAdapter(plain);
        ShadowLooper.idleMainLooper();
        plain.setData(new ArrayList<MBaseViewPage>(Arrays.asList(third)));
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getChildCount());

        // A page handles code -1302 as the activity does, by starting MainActivity.
        first.onBack(-1302, null, null, null);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
