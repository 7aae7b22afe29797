/*
 * Small working replacement of view-pager-transforms' RotateUpTransformer, which is served only for
 * the old support library's ViewPager: each page turns about its bottom centre as it slides, by
 * up to 15 degrees a page width. A settled neighbour (a whole page width or more away) stands
 * upright beside the screen, so no part of it shows.
 */
package com.ToxicBakery.viewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class RotateUpTransformer implements ViewPager.PageTransformer {
    private static final float ROTATION = -15f;

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight());
        page.setRotation(Math.abs(position) < 1 ? ROTATION * position : 0);
        page.setTranslationX(0);
    }
}
