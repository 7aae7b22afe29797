/*
 * Feeds a ViewPager one inflated page per string in the tutorial array, setting each page's text
 * from that string. The page count is the array length, and pages are created and removed on
 * demand by the pager.
 */
package caltatro.dice.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import caltatro.dice.R;

/**
 * The tutorial's pages: an image and one rule of the game each, from R.array.tutorial_pages.
 */
public class TutorialAdapter extends PagerAdapter {

    private final Context context;
    private final String[] pages;

    public TutorialAdapter(Context context) {
        this.context = context;
        // The strings are read once here, so getCount and instantiateItem index the same array.
        this.pages = context.getResources().getStringArray(R.array.tutorial_pages);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching; the page is added to the container explicitly below, as
        // PagerAdapter expects of instantiateItem.
        View page = LayoutInflater.from(context).inflate(R.layout.tutorial_page, container, false);
        ((TextView) page.findViewById(R.id.tutorial_text)).setText(pages[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView from instantiateItem for pages the pager lets go.
        container.removeView((View) object);
    }
}
