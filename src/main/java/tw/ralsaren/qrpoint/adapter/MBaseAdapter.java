/*
 * Shared base for the list adapters, holding the context used to build cells and the screen-width
 * ratio passed to each cell.
 */
package tw.ralsaren.qrpoint.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class MBaseAdapter extends BaseAdapter {
	/** 螢幕寬度比例 */
	protected float ratioX;
	
	/** Context */
	Context context;

	public MBaseAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 設定比例
	 * @param ratioX
	 */
	public void setRatioX(float ratioX) {
		this.ratioX = ratioX;
	}


}
