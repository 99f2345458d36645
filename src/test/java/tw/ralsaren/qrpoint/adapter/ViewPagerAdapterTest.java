/*
 * Checks how ViewPagerAdapter turns a large page count into a small list of menu items. With no
 * data the adapter reports one page, and one page is laid out. After six items are set it reports
 * 6 × 260 pages. The selection listener receives each page index reduced modulo the item count.
 */
package tw.ralsaren.qrpoint.adapter;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {

    @Test
    public void pagesMapToItemsByModulo() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(screen);
        ViewPagerAdapter adapter = new ViewPagerAdapter(screen);
        // Before setData the count is 1, so the pager still has a page to lay out.
        assertEquals(1, adapter.getCount());
        pager.setAdapter(adapter);
        adapter.setParent(pager);
        // The parent pager and the 1080 px width are set before layout so the adapter can size its
        // page.
        adapter.setScreenWidth(1080);
        // laid out before the menu items arrive: one empty page
        screen.setContentView(pager, new ViewGroup.LayoutParams(1080, 372));
        // Idling the main looper runs the pending layout pass, after which exactly one child
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getChildCount());
        ArrayList<ViewPagerAdapter.ViewPagerItem> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ViewPagerAdapter.ViewPagerItem item = new ViewPagerAdapter.ViewPagerItem();
            item.position = i;
            item.text = "m" + (i + 1);
            items.add(item);
        }
        adapter.setData(items);
        // Six items give 6 × 260 = 1560 pages.
        assertEquals(6 * 260, adapter.getCount());

        // The list is final so the anonymous listener can add to it.
        final ArrayList<Integer> selected = new ArrayList<>();
        adapter.setOnPageSelectedListener(new ViewPagerAdapter.OnPageSelectedListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // Page 783 (6 × 130 + 3) is item 3, page 13 is item 1, and page 1559 is item 5, since 1559
        // = 6 × 259 + 5.
        pager.setCurrentItem(6 * 130 + 3, false);
        pager.setCurrentItem(13, false);
        pager.setCurrentItem(6 * 260 - 1, false);
        assertEquals("[3, 1, 5]", selected.toString());
    }
}
