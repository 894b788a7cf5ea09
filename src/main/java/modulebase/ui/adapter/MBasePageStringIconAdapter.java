/*
 * Feeds a ViewPager from three index-matched lists: pages, titles and icon resource ids. The icons
 * are only stored here and handed out through getIcons for callers to draw. addItem appends to all
 * three lists together, which keeps their indexes aligned, while each setter replaces one list
 * alone and does not notify the pager. getItemPosition keeps the PagerAdapter default, so
 * notifyDataSetChanged leaves existing pages in place rather than rebuilding them.
 */
package modulebase.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import modulebase.ui.pages.MBaseViewPage;

/**
 * ==============================================
 * 加载viewpage和tabText带图标
 */

public class MBasePageStringIconAdapter extends PagerAdapter {

    private ArrayList<MBaseViewPage> listPager = new ArrayList<>();
    private ArrayList<String> titls = new ArrayList<>();
    private ArrayList<Integer> icons = new ArrayList<>();

    public MBasePageStringIconAdapter() {
    }

    public MBasePageStringIconAdapter(ArrayList<MBaseViewPage> listPager, ArrayList<String> titls, ArrayList<Integer> icons) {
        this.listPager = listPager;
        this.titls = titls;
        this.icons = icons;
    }

    /**
     * After adding, the pager needs notifyDataSetChanged, since getCount grows with listPager.
     */
    public void addItem(MBaseViewPage pager, String title, int icon) {
        listPager.add(pager);
        titls.add(title);
        icons.add(icon);
    }

    @Override
    public int getCount() {
        return listPager.size();
    }

    public ArrayList<MBaseViewPage> getListPager() {
        return listPager;
    }

    public void setListPager(ArrayList<MBaseViewPage> listPager) {
        this.listPager = listPager;
    }

    public ArrayList<String> getTitls() {
        return titls;
    }

    public void setTitls(ArrayList<String> titls) {
        this.titls = titls;
    }

    public ArrayList<Integer> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<Integer> icons) {
        this.icons = icons;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is found again by position in the current listPager, not taken from the object
        // argument.
        container.removeView(listPager.get(position).getView());
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = listPager.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titls.get(position);
    }
}
