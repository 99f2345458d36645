/*
 * Updates or adds already-scan rows one object at a time. For each object from setData,
 * excuteMessage deletes any stored row with its qp_id and inserts the object. An empty list
 * returns success without opening the database. There is no transaction, so on an exception the
 * objects handled before it stay written, and the response carries the error with isSuccess false.
 */
package tw.ralsaren.qrpoint.db.dbquest;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestRequest;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestResponse;
import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailAlreadyScanDetailDbUtil;
import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;

public class ReplaceGetActionAlreadyScanDetailQuest extends QuestRequest<Boolean> {
	ArrayList<GetActionAlreadyScanDetailObject> needSaveData = new ArrayList<>();
	Context context;

	public ReplaceGetActionAlreadyScanDetailQuest(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<GetActionAlreadyScanDetailObject> datas) {
		needSaveData.clear();
		needSaveData.addAll(datas);
	}

	@Override
	public QuestResponse<Boolean> excuteMessage() {
		QuestResponse<Boolean> response = new QuestResponse<>();
		GetActionDetailAlreadyScanDetailDbUtil dataDBUtil = null;
		boolean isSuccess = false;
		// With nothing to save, no util is created, so the finally block with its close is never
		// reached.
		if (needSaveData.size() <= 0) {
			response.isSuccess = true;
			response.result = true;
		} else {
			dataDBUtil = new GetActionDetailAlreadyScanDetailDbUtil(context.getApplicationContext());
			try {
				for (GetActionAlreadyScanDetailObject data : needSaveData) {
					// Deleting first lets the insert stand in for an update, or a plain insert
					// when no row has this qp_id.
					dataDBUtil.delete(data.qp_id);
					dataDBUtil.insert(data);
				}
				Log.e(Const.TAG, "更新資料SUCCESS 數量:" + dataDBUtil.getCount());
				isSuccess = true;
			} catch (Exception e) {
				response.error = e;
				response.isSuccess = false;
				return response;
			} finally {
				dataDBUtil.close();
			}
			response.result = isSuccess;
			response.isSuccess = isSuccess;
		}
		return response;
	}

	@Override
	public QuestRequest<Boolean> getThis() {
		return ReplaceGetActionAlreadyScanDetailQuest.this;
	}

}
