/*
 * Builds an event-detail screen in code: a back image at the top left and, below the navigation
 * bar, a scrolling white panel stacking a title, a divider line, a network image, a long text
 * body, an image and an empty bottom view. init creates and nests the views (this, then
 * swipeRefreshLayout, then sc, then backLayout). measureView gives each view its size and a first
 * top margin that assumes a title height of 94*ratioX. A pre-draw listener then recomputes the top
 * margins from the measured heights of the title, body and gogoAndroid, so the stack follows the
 * real text length. Every size and offset is a multiple of the inherited ratioX, with mW as the
 * full width.
 */
package tw.ralsaren.qrpoint.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import tw.ralsaren.qrpoint.R;

public class AnnotationDetailLayout extends NavigationBarLayout {
    /**
     * detail, titledetail, back, gogoAndroid, image and buttomView are public so callers can set
     * text, images and click handling. The others are reached only inside this class.
     */
    ScrollView sc;
    public TextView detail,titledetail;
    ImageView lineView;
    public ImageView back,gogoAndroid;
    RelativeLayout backLayout,swipeRefreshLayout;
    public NetworkImageView image;
    public View buttomView;

    public AnnotationDetailLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(){
        super.init();
        Context context = getContext();
        back = new ImageView(context);
        back.setScaleType(ImageView.ScaleType.FIT_CENTER);
        back.setImageResource(R.mipmap.return1);
        addView(back);


        // Despite its name this is a plain RelativeLayout. measureView offsets it below the
        // navigation bar so the scroll area never covers back, which sits in the bar's height.
        swipeRefreshLayout = new RelativeLayout(context);
        addView(swipeRefreshLayout);

        sc = new ScrollView(context);
        swipeRefreshLayout.addView(sc);



        // Single child of the ScrollView. Every content view is a child of it and is positioned
        // only by top and left margins, not by RelativeLayout rules.
        backLayout = new RelativeLayout(context);

        sc.addView(backLayout);
        backLayout.setBackgroundColor(Color.WHITE);
        image = new NetworkImageView(context);
        image.setDefaultImageResId(R.mipmap.banner2);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        backLayout.addView(image);

        titledetail =new TextView(context);
        titledetail.setText("活動標題");
        backLayout.addView(titledetail);
        titledetail.setTextColor(Color.argb(255,43,43,43));
        titledetail.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        lineView = new ImageView(context);
        lineView.setImageResource(R.mipmap.line);
        lineView.setScaleType(ImageView.ScaleType.FIT_XY);
        backLayout.addView(lineView);

        detail =new TextView(context);
        detail.setText("活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容" +
                "活動內容活動內容活動內容活動內容活動內容活動內容");
        backLayout.addView(detail);
        detail.setTextColor(Color.argb(255,43,43,43));
        detail.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        gogoAndroid =new ImageView(context);
        backLayout.addView(gogoAndroid);
        gogoAndroid.setImageResource(R.mipmap.android_gogo);
        gogoAndroid.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // An empty view whose bottom is the lowest in backLayout, so its 300*ratioX height becomes
        // blank space after the last image when the panel wraps its content.
        buttomView = new View(context);
        backLayout.addView(buttomView);



        // Once title and detail have been measured, stack the views below their actual heights.
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        // These are zero until the first layout pass has run, which the check
                        // below relies on.
                        int titleDetailH = titledetail.getHeight();
                        int detailH = detail.getHeight();
                        int gogoH=gogoAndroid.getHeight();



                        // Skips passes before measurement. The listener stays registered and
                        // reapplies the same margins on each later pre-draw. Only margins change;
                        // widths and heights stay as set in measureView.
                        if(detailH>0&&titleDetailH>0)
                        {
                            RelativeLayout.LayoutParams rrl = (RelativeLayout.LayoutParams)lineView.getLayoutParams();
                            // Worked example with ratioX=1 and a 60px title: line top = 40+60 =
                            // 100, image top = 100+6+20 = 126.
                            rrl.setMargins((int)(ratioX * 40), (int) (ratioX*40+titleDetailH),0, 0);
                            lineView.setLayoutParams(rrl);
                            rrl = (RelativeLayout.LayoutParams)image.getLayoutParams();
                            rrl.setMargins((int)(ratioX*40), (int) (ratioX*40+titleDetailH+ratioX*6+ratioX*20),0, 0);
                            image.setLayoutParams(rrl);
                            rrl = (RelativeLayout.LayoutParams)detail.getLayoutParams();
                            // Continuing the example: detail top = 126+556+20 = 702.
                            rrl.setMargins((int)(ratioX*40), (int) (ratioX*40+titleDetailH+ratioX*6+ratioX*20+ratioX*556+ratioX*20),0, 0);
                            detail.setLayoutParams(rrl);
                            rrl = (RelativeLayout.LayoutParams)gogoAndroid.getLayoutParams();
                            // gogoAndroid top = 722 plus detailH. That is 702 plus a 20px gap plus
                            // the body height.
                            rrl.setMargins((int)(ratioX*40), (int) (ratioX*40+titleDetailH+ratioX*6+ratioX*20+ratioX*556+ratioX*20+ratioX*20)+detailH,0, 0);
                            gogoAndroid.setLayoutParams(rrl);
                            rrl = (RelativeLayout.LayoutParams)buttomView.getLayoutParams();
                            // buttomView top = 742 plus detailH plus gogoH. Its top margin sets
                            // how far the scroll content extends.
                            rrl.setMargins(0, (int) (ratioX*40+titleDetailH+ratioX*6+ratioX*20+ratioX*556+ratioX*20+ratioX*20+ratioX*20)+detailH+gogoH,0, 0);
                            buttomView.setLayoutParams(rrl);
                        }
                        // Returning true lets the current frame draw. The new margins take effect
                        // on the layout pass that setLayoutParams requests.
                        return true;
                    }
                });
    }
    @Override
    protected void measureView(){
        super.measureView();
        RelativeLayout.LayoutParams rrl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rrl.setMargins(0,getNavigationBarHeight(),0, 0);
        swipeRefreshLayout.setLayoutParams(rrl);
        // The back image is 154*ratioX wide and exactly as tall as the navigation bar.
        rrl = new RelativeLayout.LayoutParams((int) (154 * ratioX), getNavigationBarHeight());
        back.setLayoutParams(rrl);


        RelativeLayout.LayoutParams srl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        sc.setLayoutParams(srl);
        // ScrollView is a FrameLayout, so its child needs FrameLayout params. WRAP_CONTENT height
        // lets the panel grow past the screen and scroll.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        backLayout.setLayoutParams(fl);


        // Width mW-80*ratioX leaves a 40*ratioX gutter on each side. The same width is used for
        // the line, image and detail.
        rrl = new RelativeLayout.LayoutParams((int)(mW-ratioX*80), ViewGroup.LayoutParams.WRAP_CONTENT);
        rrl.setMargins((int)(ratioX * 40), (int) (ratioX*40), 0, 0);
        titledetail.setLayoutParams(rrl);
        // Text size is given in pixels scaled by ratioX, not in sp, so it follows the layout's
        // scaling.
        titledetail.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(50*ratioX));


        rrl = new RelativeLayout.LayoutParams((int)(mW-ratioX*80), (int)(ratioX*6));
        // Assumes a 94*ratioX title height until the pre-draw listener replaces it with the
        // measured one.
        rrl.setMargins((int)(ratioX * 40),  (int) (ratioX*40+94*ratioX), 0, 0);
        lineView.setLayoutParams(rrl);





        // The image has a fixed 556*ratioX height. Its FIT_XY scale type stretches the bitmap to
        // fill it.
        rrl = new RelativeLayout.LayoutParams((int) (mW-ratioX*80), (int) (ratioX*556));
        rrl.setMargins((int)(ratioX*40), (int) (ratioX*40+94*ratioX+ratioX*6+20*ratioX),0, 0);
        image.setLayoutParams(rrl);
        rrl = new RelativeLayout.LayoutParams((int) (mW-ratioX*80), ViewGroup.LayoutParams.WRAP_CONTENT);
        rrl.setMargins((int)(ratioX*40), (int) (ratioX*40+94*ratioX+ratioX*6+20*ratioX+556*ratioX+20*ratioX),0, 0);
        detail.setLayoutParams(rrl);
        detail.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(45*ratioX));


        rrl = new RelativeLayout.LayoutParams((int) (275 * ratioX),(int)(ratioX*80));
        // The top margin starts at zero here. Only the pre-draw listener moves gogoAndroid below
        // the body text.
        rrl.setMargins((int)(ratioX*40),0,0, 0);
        gogoAndroid.setLayoutParams(rrl);



        // Also starts at the top. Its real offset comes from the pre-draw listener.
        rrl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ratioX * 300));
        rrl.setMargins( 0,0,0, 0);
        buttomView.setLayoutParams(rrl);
    }

}
