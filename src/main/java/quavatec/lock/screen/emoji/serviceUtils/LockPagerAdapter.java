/*
 * Backs the lock window's ViewPager with a list of ready-made views: each position's view is added
 * to the pager when needed and removed when dropped. The view itself serves as the page key, which
 * isViewFromObject compares by identity.
 */
package quavatec.lock.screen.emoji.serviceUtils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The pages of the lock window: setPage(View, int) puts a page at a position.
 */
public class LockPagerAdapter extends PagerAdapter {

    private ArrayList<View> pages = new ArrayList<>();

    /**
     * A position past the end appends rather than padding: on an empty list, setPage(v, 2) puts v
     * at position 0.
     */
    public void setPage(View page, int position) {
        if (position < pages.size()) {
            pages.set(position, page);
        } else {
            pages.add(page);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
