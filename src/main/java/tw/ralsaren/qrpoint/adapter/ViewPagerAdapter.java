/*
 * Drives a carousel-style ViewPager of PagerButton pages that loops over a short item list by
 * reporting many more pages than items and mapping each page index back to an item with a modulo.
 * setParent must come first, since setScreenWidth and setData use the parent pager. setScreenWidth
 * sets the overlap and hooks the page-change listener that forwards item indices to
 * OnPageSelectedListener. setData starts the pager near the middle so either direction can scroll,
 * and ScalePagerTransFormer lowers pages away from the centre and shows the hover image on the
 * centred one.
 */
package tw.ralsaren.qrpoint.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.view.PagerButton;

public class ViewPagerAdapter extends PagerAdapter {
	public static class ViewPagerItem {
		public int position = -1;
		public String text;
		public int imageRes;
		public int imageHoverRes;
	}

	Context context;
	/**
	 * Screen width in pixels; with integer division, mW / 4 is the width of one visible button.
	 */
	int mW;
	ArrayList<ViewPagerItem> items = new ArrayList<>();
	/**
	 * Last button built for each item index, keyed by index modulo the item count, not by page
	 * index.
	 */
	HashMap<Integer, PagerButton> pagerButtons = new HashMap<>();
	/** 實際高度 */
	int cellH;
	int topMargin;

	ViewPager parent;
	/** 是單純的移動位置 */
	boolean justMove = false;

	public ViewPagerAdapter(Context context) {
		this.context = context;
	}
	
	public PagerButton getView(int position){
		return pagerButtons.containsKey(position) ? pagerButtons.get(position) : null;
	}
	
	public int getViewSize(){
		return pagerButtons != null ? pagerButtons.size() : 0;
	}

	public interface OnPageSelectedListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
		void onPageSelected(int position);
	}

	OnPageSelectedListener onPageSelectedListener;

	public void setOnPageSelectedListener(OnPageSelectedListener l){
		this.onPageSelectedListener = l;
	}

	public void setParent(ViewPager parent){
		this.parent = parent;

		this.parent.setClipToPadding(false);
		// Keeps seven pages on each side of the current one attached, so neighbouring buttons stay
		// drawn.
		this.parent.setOffscreenPageLimit(7);

		this.parent.setPageTransformer(false, new ScalePagerTransFormer());
	}

	/**
	 * 設定螢幕寬度
	 * @param w
	 */
	public void setScreenWidth(int w){
		this.mW = w;
		// A negative margin of three quarters of the width makes pages overlap: mW = 1080 gives
		// 270 * 3, so -810 px.
		this.parent.setPageMargin(-(mW / 4 * 3));

		this.parent.addOnPageChangeListener(onPageChangeListener);
	}

	/** 按鈕內圖片的實際高度 */
	public void setCellH(int h){
		this.cellH = h;
	}

	/** 設定整個按鈕離上方尺吋 */
	public void setTopMargin(int top){
		this.topMargin = top;
	}

	public boolean isJustMove(){
		return justMove;
	}

	public void setData(ArrayList<ViewPagerItem> items) {
		// Lists with fewer than five items are ignored and the previous data stays.
		if (items.size() >= 5) {
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
			this.parent.post(new Runnable() {
				@Override
				public void run() {
					synchronized (parent) {
						justMove = true;
					}
					// Jumps without animation two pages before the middle, then after 200 ms
					// animates to the middle; with 5 items, count is 1300, so it goes from 648 to
					// 650, which maps to item 0. justMove is true during this, so callers can tell
					// the moves from user scrolls.
					parent.setCurrentItem(getCount() / 2 - 2, false);
					parent.postDelayed(new Runnable() {
						@Override
						public void run() {
							parent.setCurrentItem(getCount() / 2, true);
							synchronized (parent) {
								justMove = false;
							}
						}
					}, 200);

				}
			});
		}
	}

	@Override
	public int getCount() {
		/** 沒有資料時回傳1 */
		return items != null && items.size() > 0 ? items.size() * 260 : 1;
	}

	/** A blank item while there is no data, and for position -1, that of a page built from one. */
	public ViewPagerItem getItem(int position){
		return items.isEmpty() || position < 0 ? new ViewPagerItem() : items.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}


	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		// offset (偏移、差餉)
		// pixels (像素)
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			position = getNowSelectPosition(position);
			if(onPageSelectedListener != null)onPageSelectedListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			position = getNowSelectPosition(position);
			if(onPageSelectedListener != null)onPageSelectedListener.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) { 

		}
	};

	private int getNowSelectPosition(int position) {
		// Page 652 with 5 items reports item 2; with no items, 0.
		return items.size() > 0 ? position % items.size() : 0;
	}

	private PagerButton initView(int realposition, int listPosition) {
//		这个view有内容，自己配置
		PagerButton pagerButton = new PagerButton(context);
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
		pagerButton.setLayoutParams(layoutParams);
		// Padding of 1.5 buttons on each side leaves one button width in the middle: 1080 px gives
		// 405 + 405, leaving 270.
		pagerButton.setPadding((int) (mW / 4 * 1.5f), 0, (int) (mW / 4 * 1.5f), 0);
		pagerButton.setCellWidth(mW / 4);
		pagerButton.setTopMargin(topMargin);
		pagerButton.setCellHeight(cellH);
		ViewPagerItem item = getItem(realposition);
		pagerButton.setPosition(item.position);
		pagerButton.setListPosition(listPosition);
		pagerButton.text.setText(item.text);
		pagerButton.text.setTextColor(Color.WHITE);

		return pagerButton;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
//		保证position是从0开始的数字，每次循环都是0-->count-1
		int realPosition = 0;
		if (items.size() > 0) {
			// Page index wraps to item index, e.g. page 651 of 5 items is item 1.
			realPosition = position % items.size();
		}

		PagerButton pagerButton = null;
		boolean initialized = false;
		if (pagerButtons.containsKey(realPosition)) {
			pagerButtons.get(realPosition);
		}
		if (!initialized) {
			pagerButton = initView(realPosition, position);
//			设定好内容，放入集合中
			pagerButtons.put(realPosition, pagerButton);
		}


		if (pagerButton.getParent() != null) {
//			防止重复添加，将布局移除
			container.removeView(pagerButton);
		}

		pagerButton.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getParent() instanceof PagerButton) {
					int listPos = ((PagerButton) v.getParent()).getListPosition();
					int pos = ((PagerButton) v.getParent()).getPosition();

					Log.e(Const.TAG, "click list pos : " + listPos + " , pos : " + pos);
					if (parent != null){
						// Moves to the tapped button's page index, clamped at 0, so tapping a
						// neighbour centres it.
						parent.setCurrentItem(Math.max(listPos, 0), true);
					}
				}
			}
		});

//		将布局加入容器，并且将正确的布局返回
		container.addView(pagerButton);
		return pagerButton;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removal is the only cleanup; the map entry for the item index stays until another page
		// with that index is built.
		container.removeView((View) object);
	}

	/**
	 * 画面卷动时调整按钮的下移位置与图片
	 */
	class ScalePagerTransFormer implements ViewPager.PageTransformer {

		float MIN_SCALE = 0.7f;
		float MAX_SCALE = 1.2f;
		float MOVE_DOWN_SCALE = 0.3f;

		@Override
		public void transformPage(View page, float position) {
			float pageHeight = page.getHeight();

			// Beyond 0.9 of a page from centre, a button sits fully lowered by 30 % of its height
			// with its normal image.
			if (position < -0.9f || position > 0.9f) {
				page.setTranslationY(pageHeight * MOVE_DOWN_SCALE);
				if(page instanceof PagerButton){
					((PagerButton)page).image.setImageResource(getItem(((PagerButton)page).getPosition()).imageRes);
				}
			} else { 
				float absPos = Math.abs(position);
				// Falls linearly from 1 at the centre to 0 at 0.9 away; at position 0.45 it is
				// 0.5, giving a drop of 0.15 of the page height.
				float scaleFactor = 1 - absPos / 0.9f;

				if(page instanceof PagerButton){
					// Only the button within a tenth of a page of centre gets the hover image.
					if(absPos < 0.1){
						((PagerButton)page).image.setImageResource(getItem(((PagerButton)page).getPosition()).imageHoverRes);
					}else{
						((PagerButton)page).image.setImageResource(getItem(((PagerButton)page).getPosition()).imageRes);
					}
				}
				page.setTranslationY(pageHeight * MOVE_DOWN_SCALE * (1 - scaleFactor));
            }

		}

	}

}
