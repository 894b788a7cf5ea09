/*
 * Supplies a ViewPager with pages from a list of MBaseViewPage. instantiateItem adds each page's
 * view to the container and returns that view as the page key, so isViewFromObject compares by
 * identity and destroyItem removes the key itself. getItemPosition always answers POSITION_NONE,
 * so the notifyDataSetChanged in setData makes the pager drop and rebuild every page.
 */
package modulebase.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import modulebase.ui.pages.MBaseViewPage;

/**
 * ==============================================
 * 加载viewpage
 */

public class MBasePageAdapter extends PagerAdapter {

    public ArrayList<MBaseViewPage> pagers = new ArrayList<>();

    public MBasePageAdapter() {
    }

    public MBasePageAdapter(ArrayList<MBaseViewPage> pages) {
        // The caller's list itself is kept, so adding to it later changes getCount, and the pager
        // must then be told with notifyDataSetChanged.
        pagers = pages;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view instantiateItem added, which may belong to a list setData replaced.
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = pagers.get(position).getView();
        container.addView(view);
        return view;
    }

    public void setData(ArrayList<MBaseViewPage> data) {
        pagers = data;
        notifyDataSetChanged();
    }
}
