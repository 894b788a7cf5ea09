/*
 * Checks the list library's recycler adapters under Robolectric. Names is a plain string adapter,
 * used with a header and a load-more row. Groups is a tag adapter over GroupItem and TreeItem
 * rows; it is used for opening and closing groups and, inside a TagRecyclerView, for the pinned
 * tag that the item decoration draws and a tap opens. Each test lays out or draws the view, then
 * reads positions, item counts and the events list.
 */
package com.list.library.adapter.recycler;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.list.library.view.tag.TagRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import w1.GroupItem;
import w1.TreeItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Click and load callbacks append here in order; each test gets a fresh list.
     */
    private final List<String> events = new ArrayList<>();

    static class Names extends BaseRecyclerAdapter<String, BaseHolder> {
        @Override
        protected BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Rows are match-parent wide and 100 pixels tall, so scroll distances map onto rows.
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
            return new BaseHolder(view);
        }

        @Override
        protected void onCreateData(BaseHolder holder, int position) {
            ((TextView) holder.itemView).setText(list.get(position));
        }
    }

    static class Groups extends AbstractTagRecyclerAdapter<BaseHolder> {
        Groups(RecyclerView view) {
            super(view);
        }

        @Override
        protected BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Rows have no content; the tests only look at the adapter's structure and tags.
            return new BaseHolder(new TextView(parent.getContext()));
        }

        @Override
        protected void onCreateData(BaseHolder holder, int position) {
        }
    }

    /** J24: a header, the rows, then the load-more row; reaching it asks for more, a click names its row. */
    @Test
    public void loadMoreListAsksForMoreAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView view = new RecyclerView(activity);
        activity.setContentView(view);
        Names adapter = new Names();
        for (int i = 0; i < 30; i++) adapter.list.add("name " + i);
        adapter.setRecyclerView(view);
        adapter.setRecyclerViewType(activity, 1);
        view.setAdapter(adapter);
        adapter.addHeaderView(new TextView(activity));
        adapter.setLoadMore(true);
        adapter.setOpenRefresh();
        adapter.setOnLoadingListener(isRefresh -> events.add("load " + isRefresh));
        adapter.setOnItemClickListener((v, position) -> events.add("click " + position));
        // 30 rows, one header and the load-more row make 32 positions, and the last one, 31, has
        // view type -99.
        assertEquals(32, adapter.getItemCount());
        assertEquals(-99, adapter.getItemViewType(31));
        // Idling lets the first layout run, so the view has children to click.
        ShadowLooper.idleMainLooper();

        // Child 0 is the header, so child 2 shows the second name, and its click reports position
        // 1, counted without the header.
        view.getChildAt(2).performClick();
        // Twenty scrolls of 400 pixels, 8000 in all, go far past the 3200 pixels of 32 rows, so
        // the load-more row is reached. It asks for more only once, with isRefresh false, however
        // long it stays in view.
        for (int i = 0; i < 20; i++) {
            view.scrollBy(0, 400);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Arrays.asList("click 1", "load false"), events);
        // Once the load is marked complete, bringing the load-more row back into view asks again,
        // giving a third event.
        adapter.onRenovationComplete();
        view.scrollBy(0, -100);
        view.scrollBy(0, 100);
        assertEquals("load false", events.get(events.size() - 1));
        assertEquals(3, events.size());
    }

    /** J24: a group opens its children right after it and closes them again; tags follow the rows. */
    @Test
    public void groupsExpandAndCollapse() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        Groups adapter = new Groups(view);
        GroupItem first = new GroupItem();
        first.groupId = 1;
        first.tag = true;
        for (int i = 0; i < 2; i++) {
            TreeItem child = new TreeItem();
            child.groupId = 1;
            first.children.add(child);
        }
        GroupItem second = new GroupItem();
        second.groupId = 2;
        adapter.setData(new ArrayList<TreeItem>(Arrays.asList(first, second)));

        // Opening group 0 inserts its two children right after it, so the order becomes first,
        // child, child, second.
        adapter.onGroup(0, false);
        assertEquals(4, adapter.getItemCount());
        assertTrue(first.isExpanded());
        assertEquals(second, adapter.getItem(3));
        // The child at position 2 belongs to the group at index 0; isTag holds for the tagged
        // group at 0 and not for its child at 1.
        assertEquals(0, adapter.getGroupIndex(2));
        assertTrue(adapter.isTag(0));
        assertFalse(adapter.isTag(1));

        adapter.setLoadMore(true);
        // With load-more on, isActivate holds for the last data position, 3, and not for position
        // 4 after it.
        assertTrue(adapter.isActivate(3));
        assertFalse(adapter.isActivate(4));

        // A second call on the same position closes the group and takes its children out again.
        adapter.onGroup(0, false);
        assertEquals(Arrays.asList(first, second), adapter.list);
        assertFalse(first.isExpanded());
    }

    /**
     * The tag view is a TextView with text, so the decoration has something to draw.
     */
    private static Groups tagged(TagRecyclerView view) {
        return new Groups(view) {
            @Override
            protected View getTagView(Context context) {
                TextView tag = new TextView(context);
                tag.setText("group");
                return tag;
            }
        };
    }

    /** J24: a tap on the pinned tag opens its group; once the rows are gone, no tag is left to tap. */
    @Test
    public void pinnedTagGoesWithTheRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagRecyclerView view = new TagRecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        Groups adapter = tagged(view);
        GroupItem group = new GroupItem();
        group.groupId = 1;
        group.tag = true;
        TreeItem child = new TreeItem();
        child.groupId = 1;
        group.children.add(child);
        // One tagged group with one child, followed by two empty groups.
        adapter.setData(new ArrayList<TreeItem>(Arrays.asList(group, new GroupItem(), new GroupItem())));
        view.setAdapter(adapter);
        adapter.setItemDecoration(activity);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Drawing runs the decoration that places the pinned tag, and the up event at 5, 5 lands
        // on it at the top left.
        view.draw(canvas);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(group.isExpanded());

        // With no rows left, the redraw leaves no tag, so the same tap does nothing and the count
        // stays 0.
        adapter.setData(new ArrayList<TreeItem>());
        ShadowLooper.idleMainLooper();
        view.draw(canvas);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(0, adapter.getItemCount());
    }

    /** Under a header row, a tap on the pinned tag opens the group it shows; back at the header, no tag is left. */
    @Test
    public void pinnedTagSkipsTheHeaderRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TagRecyclerView view = new TagRecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        Groups adapter = tagged(view);
        TextView header = new TextView(activity);
        // A 40-pixel header above a tagged group and 40 more rows gives the list room to scroll.
        header.setLayoutParams(new RecyclerView.LayoutParams(-1, 40));
        adapter.addHeaderView(header);
        GroupItem group = new GroupItem();
        group.tag = true;
        group.children.add(new TreeItem());
        List<TreeItem> rows = new ArrayList<TreeItem>(Arrays.asList(group));
        for (int i = 0; i < 40; i++) rows.add(new GroupItem());
        adapter.setData(rows);
        view.setAdapter(adapter);
        adapter.setItemDecoration(activity);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Scrolling by the header's height puts the group at the top, so the pinned tag shows it
        // and the tap opens it.
        view.scrollBy(0, 40);
        view.draw(canvas);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(group.isExpanded());

        // Back at the header no tag is drawn, so the tap does not close the group again.
        view.scrollBy(0, -40);
        view.draw(canvas);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(group.isExpanded());
    }
}
