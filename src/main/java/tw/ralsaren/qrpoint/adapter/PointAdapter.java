/*
 * Shows scanned point records in a list, one new PointCell per row with name, score and a status
 * icon. setDatas swaps in a copy of the data and refreshes; rows alternate white and light grey by
 * position.
 */
package tw.ralsaren.qrpoint.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;

import tw.ralsaren.qrpoint.R;
import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;
import tw.ralsaren.qrpoint.view.PointCell;

public class PointAdapter extends MBaseAdapter {

	ArrayList<GetActionAlreadyScanDetailObject> datas = new ArrayList<GetActionAlreadyScanDetailObject>();
	
	public PointAdapter(Context context) {
		super(context);
	}

	/**
	 * Copies rather than keeps the caller's list, so outside edits take effect only after another
	 * call; the redraw follows the copy.
	 */
	public void setDatas(ArrayList<GetActionAlreadyScanDetailObject> datas){
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public GetActionAlreadyScanDetailObject getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PointCell pointCell = new PointCell(context);
		// Height wraps the content, unlike the annotation rows, so ratioX here only scales the
		// cell's image.
		pointCell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		GetActionAlreadyScanDetailObject item = getItem(position);
		/* 設定圖片比例 */
		pointCell.setRatioX(ratioX);
		/* 設定名稱 */
		pointCell.nameText.setText(""+item.qp_name);
		/* 設定積分 */
		pointCell.pointText.setText(""+item.qp_score);
		/* 設定積分資格圖片 */

		if ("Y".equals(item.qp_status)) {
			pointCell.image.setImageResource(R.mipmap.icon_ok);
		} else if ("N".equals(item.qp_status)) {
			pointCell.image.setImageResource(R.mipmap.icon_no);
		} else {
			pointCell.image.setImageResource(R.mipmap.icon_up);
		}

		// Even positions are white and odd ones grey, so row 0 is white and row 1 is grey (233,
		// 233, 233).
		pointCell.setBackgroundColor(position %2 != 0 ? Color.argb(255, 233, 233, 233) : Color.WHITE);

		return pointCell;
	}

}
