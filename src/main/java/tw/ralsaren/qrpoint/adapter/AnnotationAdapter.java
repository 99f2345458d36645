/*
 * Feeds a list of annotation entries to a list view. Each row is a new AnnotationCell showing the
 * title, content, an optional image loaded through the shared Volley loader, and a date. The row
 * height is derived from ratioX, which callers set through the base class before the list draws.
 */
package tw.ralsaren.qrpoint.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import tw.ralsaren.qrpoint.object.GetActionAnnotationObject;
import tw.ralsaren.qrpoint.util.VolleyQueue;
import tw.ralsaren.qrpoint.view.AnnotationCell;

public class AnnotationAdapter extends MBaseAdapter {
	/**
	 * Owned copy of the rows; setDatas replaces its contents rather than keeping the caller's
	 * list.
	 */
	ArrayList<GetActionAnnotationObject> datas = new ArrayList<GetActionAnnotationObject>();
	
	public AnnotationAdapter(Context context) {
		super(context);
	}

	/**
	 * Copies the given list so later changes by the caller do not show until the next call, then
	 * asks the list to redraw; an empty list gives zero rows.
	 */
	public void setDatas(ArrayList<GetActionAnnotationObject> datas){
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public GetActionAnnotationObject getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnnotationCell pointCell = new AnnotationCell(context);
		// Row height is (315 + 80) * ratioX, so ratioX = 2 gives 790 px; if setRatioX was never
		// called, ratioX is 0 and the height is 0.
		pointCell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (315 * ratioX + 80 * ratioX)));
		/* 設定圖片比例 */
		pointCell.setRatioX(ratioX);
		GetActionAnnotationObject item = getItem(position);
		/* 設定名稱 */
		pointCell.nameText.setText(""+item.news_title);

		String content = "" + item.news_content;
		// An image request is made only when a URL is present, otherwise the cell keeps its
		// default image.
		if (!TextUtils.isEmpty(item.news_img)){
			pointCell.image.setImageUrl(item.news_img, VolleyQueue.getInstance(context).getLoader());
		}
		/* 設定內容 */
		pointCell.pointText.setText("" + content);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// news_date is read as milliseconds since the epoch; a missing or non-numeric value
			// throws and falls through to time zero instead.
			pointCell.imageText.setText("" + sdf.format(new Date(Long.parseLong(item.news_date))));
		} catch (Exception e) {
			pointCell.imageText.setText(sdf.format(new Date(0)));
		}

		return pointCell;
	}

}
