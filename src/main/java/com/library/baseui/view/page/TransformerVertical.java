/*
 * Makes ViewPager pages move vertically by cancelling the horizontal slide and moving each page
 * down by position times its height.
 */
package com.library.baseui.view.page;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 垂直翻页动画
 */
public class TransformerVertical implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (0 <= position && position <= 1) {
        } else if (-1 < position) {

        } else if (-1 == position) {

        }
        // Counteract the default slide transition
        page.setTranslationX(page.getWidth() * -position);
        // For example, position 0.5 on a 1000 px tall page moves it 500 px down.
        page.setTranslationY(position * page.getHeight());
    }
}
