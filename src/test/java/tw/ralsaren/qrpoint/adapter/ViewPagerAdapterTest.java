package tw.ralsaren.qrpoint.adapter;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {

    @Test
    public void pagesMapToItemsByModulo() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        ViewPagerAdapter adapter = new ViewPagerAdapter(RuntimeEnvironment.getApplication());
        assertEquals(1, adapter.getCount());
        pager.setAdapter(adapter);
        adapter.setParent(pager);
        adapter.setScreenWidth(1080);
        ArrayList<ViewPagerAdapter.ViewPagerItem> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ViewPagerAdapter.ViewPagerItem item = new ViewPagerAdapter.ViewPagerItem();
            item.position = i;
            item.text = "m" + (i + 1);
            items.add(item);
        }
        adapter.setData(items);
        assertEquals(6 * 260, adapter.getCount());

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
        pager.setCurrentItem(6 * 130 + 3, false);
        pager.setCurrentItem(13, false);
        pager.setCurrentItem(6 * 260 - 1, false);
        assertEquals("[3, 1, 5]", selected.toString());
    }
}
