/*
 * Feeds a ViewPager with MBaseViewPage views plus a parallel title list that getPageTitle reads.
 * Pages and titles are matched by index, so the title list needs at least as many entries as there
 * are pages, or getPageTitle throws IndexOutOfBoundsException. setPages swaps both lists and
 * rebuilds every page, while setPagesTitle swaps the titles only and sends no change notice.
 */
package modulebase.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import modulebase.ui.pages.MBaseViewPage;

/**
 * 加载viewpage和tabText
 */

public class MBasePageStringAdapter extends PagerAdapter {

    public ArrayList<MBaseViewPage> pagers = new ArrayList<>();
    public ArrayList<String> titls = new ArrayList<>();

    public MBasePageStringAdapter() {
    }

    public MBasePageStringAdapter(ArrayList<MBaseViewPage> pager,ArrayList<String> title) {
        pagers = pager;
        titls=title;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page.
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
        // The object is the view instantiateItem added, which may belong to a list setPages replaced.
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = pagers.get(position).getView();
        container.addView(view);
        return view;
    }

    public void setPages(ArrayList<MBaseViewPage> pager,ArrayList<String> title) {
        pagers = pager;
        titls=title;
        notifyDataSetChanged();
    }

    /**
     * Callers must call notifyDataSetChanged themselves before the pager reads the new titles.
     */
    public void setPagesTitle(ArrayList<String> title) {
        titls=title;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titls.get(position);
    }
}
