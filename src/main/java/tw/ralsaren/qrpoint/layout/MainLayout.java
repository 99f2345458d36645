/*
 * Builds the app's main screen: a title bar from the parent class, a content area holding six page
 * views with at most one shown at a time, and a swipeable strip of page entries pinned to the
 * bottom. changePage is the switch point: it calls leave() on the outgoing page, hides every page,
 * makes the chosen one visible and current, sets the title from the adapter item, then refreshes
 * the page. dismissNowPage and showNowPage fade the current page out or in and disable the pager
 * while the fade runs. nowPage and nowPosition are shared by all of these and start as the action
 * page at position 0.
 */
package tw.ralsaren.qrpoint.layout;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.MainActivity;
import tw.ralsaren.qrpoint.R;
import tw.ralsaren.qrpoint.adapter.ViewPagerAdapter;
import tw.ralsaren.qrpoint.layout.container.ActionLayout;
import tw.ralsaren.qrpoint.layout.container.AnnotationLayout;
import tw.ralsaren.qrpoint.layout.container.ContainerLayout;
import tw.ralsaren.qrpoint.layout.container.OutSideLinkLayout;
import tw.ralsaren.qrpoint.layout.container.PersonLayout;
import tw.ralsaren.qrpoint.layout.container.PointLayout;
import tw.ralsaren.qrpoint.layout.container.QrLayout;
import tw.ralsaren.qrpoint.util.IntentFactory;

public class MainLayout extends NavigationBarLayout {
    /**
     * Parent of five of the six pages; it is added before super.init() adds the title bar views,
     * so the bar is drawn over it.
     */
    RelativeLayout container;

    public ViewPagerAdapter pagerAdapter;
    ImageView viewPagerBackground;
    public ActionLayout actionLayout;
    public QrLayout qrLayout;
    public OutSideLinkLayout outSideLinkLayout;
    public PointLayout pointLayout;
    public AnnotationLayout annotationLayout;
    public PersonLayout personLayout;
    public ViewPager viewPager;


    public MainLayout(Context context) {
        super(context);
    }


    /**
     * Index of the page held in nowPage, using the same numbering as the switch in changePage; 0
     * matches actionLayout, which init makes current.
     */
    int nowPosition = 0;
    /**
     * Set only while changePage runs; because that method's lock is reentrant, this flag is what
     * rejects a nested changePage made on the same thread from a page's leave() or refresh().
     */
    boolean isChangingNow = false;

    @Override
    protected void init() {
        final Context context = getContext();
        container = new RelativeLayout(context);
        addView(container);
        container.setBackgroundColor(Color.WHITE);

        // Runs after the container is added, so the title bar lands above it; the pager background
        // and pager added next sit above both.
        super.init();
        setBackgroundColor(Color.BLACK);

        viewPagerBackground = new ImageView(context);
        viewPagerBackground.setImageResource(R.mipmap.menu_bg);
        addView(viewPagerBackground);
        viewPagerBackground.setScaleType(ImageView.ScaleType.FIT_XY);

        // Added after its background image so it is drawn over it; measureView gives both the same
        // bottom-strip bounds.
        viewPager = new ViewPager(context);
        addView(viewPager);

        pagerAdapter = new ViewPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setParent(viewPager);


        actionLayout = new ActionLayout(context);

        container.addView(actionLayout);
        title.setText("活動資訊");
        nowPage = actionLayout;


        qrLayout = new QrLayout(context);
        container.addView(qrLayout);
        qrLayout.setVisibility(View.GONE);
        qrLayout.helper.onResume();

        outSideLinkLayout = new OutSideLinkLayout(context);
        container.addView(outSideLinkLayout);
        outSideLinkLayout.setVisibility(View.GONE);

        pointLayout = new PointLayout(context);
        container.addView(pointLayout);
        pointLayout.setVisibility(View.GONE);

        annotationLayout = new AnnotationLayout(context);
        container.addView(annotationLayout);
        annotationLayout.setVisibility(View.GONE);

        personLayout = new PersonLayout(context);
        // Unlike the other pages, the person page goes onto this layout itself, after the pager,
        // so it is drawn above the bottom strip rather than inside the container.
        addView(personLayout);
        personLayout.setVisibility(View.GONE);

        // Opens the change-password screen with no transition animation; getContext() must be an
        // Activity or the casts throw ClassCastException.
        personLayout.changePasswordBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).startActivity(IntentFactory.buildIntentToChangePasswordActivity((Activity) getContext()));
                ((Activity) getContext()).overridePendingTransition(0, 0);
            }
        });

    }

    /**
     * dismissNowPage, showNowPage and refreshNowPage do nothing while this is null.
     */
    public ContainerLayout nowPage;

    /**
     * Fades the current page to transparent over 300 ms with the pager disabled; when the fade
     * ends the page is set GONE, the pager is re-enabled, and run, if given, is posted to the
     * container's queue rather than called inside the animation callback.
     */
    public void dismissNowPage(final Runnable run) {
        if (nowPage != null) {
            viewPager.setEnabled(false);


            nowPage.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    nowPage.setVisibility(View.GONE);
                    viewPager.setEnabled(true);
                    if (run != null) {
                        container.post(run);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });


        }
    }

    public synchronized void showNowPage(final Runnable run) {
        if (nowPage != null) {
            viewPager.setEnabled(false);
            // Shown before the fade, so a page that dismissNowPage hid fades in.
            nowPage.setVisibility(View.VISIBLE);

            // Animates from the current alpha to fully opaque over 300 ms, so a page hidden by
            // dismissNowPage fades from 0 to 1; the end callback re-enables the pager and posts
            // run the same way dismissNowPage does.
            nowPage.animate().alphaBy(0f).alpha(1.0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    nowPage.setVisibility(View.VISIBLE);
                    viewPager.setEnabled(true);
                    if (run != null) {
                        container.post(run);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        }
    }

    public synchronized boolean checkIsNowPage(int  position) {
        return position == nowPosition;
    }


    public int getNowPosition() {
        return nowPosition;
    }

    public synchronized void refreshNowPage() {
        if (nowPage != null)
            nowPage.refresh();
    }

    public boolean isChangingNow() {
        return isChangingNow;
    }

    /**
     * Ignored while another change is in progress or when position is already current. Example:
     * changePage(2) from position 0 calls leave() on the action page, hides all six pages, shows
     * pointLayout, sets the title to item 2's text and refreshes it; a second changePage(2) then
     * logs and returns.
     */
    public void changePage(final int position) {
        synchronized (this) {
            if (isChangingNow) {
                Log.e(Const.TAG, "isChangingNow");
                return;
            }
            if (position == nowPosition) {
                Log.e(Const.TAG, "position==nowPosition");
                return;
            }
            isChangingNow = true;
            viewPager.setEnabled(false);
            // Recorded before the pages are swapped, so checkIsNowPage already reports the new
            // position during leave() and refresh().
            nowPosition = position;
            nowPage.leave();

            ViewPagerAdapter.ViewPagerItem item = pagerAdapter.getItem(position);

            // Every page is hidden first so that at most one is visible after the switch, whatever
            // was showing before.
            outSideLinkLayout.setVisibility(GONE);
            annotationLayout.setVisibility(GONE);
            actionLayout.setVisibility(GONE);
            qrLayout.setVisibility(GONE);
            pointLayout.setVisibility(GONE);
            personLayout.setVisibility(GONE);
            // Positions map to pages as 0 action, 1 QR, 2 point, 3 outside link, 4 person, 5
            // annotation, which differs from the order init builds them in.
            switch (position) {
                case 0:
                    nowPage = actionLayout;
                    actionLayout.setVisibility(VISIBLE);
                    break;
                case 1:
                    nowPage = qrLayout;
                    qrLayout.setVisibility(VISIBLE);
                    break;
                case 2:
                    nowPage = pointLayout;
                    pointLayout.setVisibility(VISIBLE);
                    break;
                case 3:
                    nowPage = outSideLinkLayout;
                    outSideLinkLayout.setVisibility(VISIBLE);
                    break;
                case 4:
                    nowPage = personLayout;
                    personLayout.setVisibility(VISIBLE);
                    break;
                case 5:
                    nowPage = annotationLayout;
                    annotationLayout.setVisibility(VISIBLE);
                    break;

                // Any other position gets a green ContainerLayout with empty refresh and leave, so
                // the setRatioX and refresh calls below and the next leave call still have a
                // target.
                default:
                    ContainerLayout view = new ContainerLayout(getContext()) {
                        @Override
                        public void refresh() {

                        }

                        @Override
                        public void leave() {

                        }
                    };
                    view.setBackgroundColor(Color.GREEN);

                    nowPage = view;

                    break;
            }

            title.setText(item.text);
            nowPage.setRatioX(ratioX);
            nowPage.refresh();

            // Cleared before the queued work below runs, so a queued runnable that calls
            // changePage is accepted.
            isChangingNow = false;
            viewPager.setEnabled(true);
            // The context must be a MainActivity here; the cast throws otherwise.
            MainActivity mainActivity = (MainActivity) getContext();

            synchronized (this) {
                // Only the oldest queued runnable is removed and run, synchronously under the
                // lock; if it calls changePage and that call is accepted, that call runs the next
                // one, so queued page changes drain one per call.
                if (mainActivity.changePageRuns.size() > 0) {
                    Runnable run = mainActivity.changePageRuns.remove(0);
                    run.run();
                }
            }
        }

    }


    @Override
    protected void measureView() {
        super.measureView();
        RelativeLayout.LayoutParams params;


        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);

        // The five pages share one params object with a top margin equal to the bar height, so
        // they start just below the title bar.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, getNavigationBarHeight(), 0, 0);
        actionLayout.setLayoutParams(params);
        outSideLinkLayout.setLayoutParams(params);
        pointLayout.setLayoutParams(params);
        personLayout.setLayoutParams(params);
        annotationLayout.setLayoutParams(params);


        // The QR page instead fills the whole area from the top and is given the bar height to
        // handle itself.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        qrLayout.setLayoutParams(params);
        qrLayout.setNavigationBarHeight(getNavigationBarHeight());


        // The pager and its background share one bottom-anchored box 372 units tall, with a top
        // margin of mH minus that height. Example: ratioX 0.5 and mH 960 give a 186 px strip
        // starting at 774.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ratioX * 372));
        params.setMargins(0, (int) (mH - ratioX * 372), 0, 0);
        viewPagerBackground.setLayoutParams(params);
        viewPager.setLayoutParams(params);

        // The adapter's 56-unit top margin plus its 316-unit cell height add up to the 372-unit
        // strip height.
        pagerAdapter.setScreenWidth(mW);
        pagerAdapter.setTopMargin((int) (ratioX * 56));
        pagerAdapter.setCellH((int) (ratioX * 316));
    }
}
