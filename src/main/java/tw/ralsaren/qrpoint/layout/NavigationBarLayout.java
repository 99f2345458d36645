/*
 * Adds a fixed-height title bar to the top of the layout: a solid red backdrop view with a
 * centered white text view over it, both sized from ratioX in measureView. Subclasses use
 * getNavigationBarHeight to place their content below the bar.
 */
package tw.ralsaren.qrpoint.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tw.ralsaren.qrpoint.view.BaseLayout;

public class NavigationBarLayout extends BaseLayout {
    View titleBack;
    public TextView title;

    public NavigationBarLayout(Context context) {
        super(context);
    }

    public int getNavigationBarHeight() {
        // 148 units scaled by ratioX and truncated to whole pixels; for example ratioX 0.5 gives
        // 74.
        return (int) (ratioX * 148);
    }

    @Override
    protected void init() {
        super.init();
        Context context = getContext();
        titleBack = new View(context);
        titleBack.setBackgroundColor(Color.argb(0xFF, 0xf0, 0x29, 0x27));
        // Added before the title so the text is drawn over the backdrop.
        addView(titleBack);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        addView(title);
    }

    @Override
    protected void measureView() {
        super.measureView();
        RelativeLayout.LayoutParams params;

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getNavigationBarHeight());
        params.setMargins(0, 0, 0, 0);
        titleBack.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getNavigationBarHeight());
        params.setMargins(0, 0, 0, 0);
        title.setLayoutParams(params);
        // Size is in raw pixels, 50 units scaled by ratioX, so the text scales with the bar rather
        // than with the system font-size setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (ratioX * 50));

    }
}
