package tw.ralsaren.qrpoint.db.dbquest;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import tw.ralsaren.qrpoint.Const;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestRequest;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestResponse;
import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailDBUtil;
import tw.ralsaren.qrpoint.object.GetActionDetailObject;

/**
 * Replaces every row of the action-detail table with the objects given to setData, in one
 * transaction. excuteMessage deletes all rows, inserts each object, logs the new row count and
 * marks the transaction successful. On an exception it returns a response with isSuccess false and
 * the error, and result is left unassigned.
 */
public class RefreshAllGetActionDetailQuest extends QuestRequest<Boolean> {
	/**
	 * setData clears and refills this list, so only the most recent call's objects are saved.
	 */
	ArrayList<GetActionDetailObject> needSaveData = new ArrayList<>();
	Context context;

	public RefreshAllGetActionDetailQuest(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<GetActionDetailObject> datas) {
		needSaveData.clear();
		needSaveData.addAll(datas);
	}

	@Override
	public QuestResponse<Boolean> excuteMessage() {
		QuestResponse<Boolean> response = new QuestResponse<>();
		GetActionDetailDBUtil dataDBUtil = null;
		boolean isSuccess = false;
		// Created before the try, so a constructor failure is thrown to the caller instead of
		// reaching response.error.
		dataDBUtil = new GetActionDetailDBUtil(context.getApplicationContext());
		try {
			dataDBUtil.beginTransaction();
			dataDBUtil.deleteAll();
			for (GetActionDetailObject data : needSaveData) {
				dataDBUtil.insert(data);
			}
			Log.e(Const.TAG, "存資料SUCCESS 數量:" + dataDBUtil.getCount());
			// Any failed insert skips this line. The finally block then ends the transaction, which
			// rolls back the delete as well, and closes the util on every path.
			dataDBUtil.setTransactionSuccessful();
			isSuccess = true;
		} catch (Exception e) {
			response.error = e;
			response.isSuccess = false;
			return response;
		} finally {
			dataDBUtil.endTransaction();
			dataDBUtil.close();
		}
		// Only reached after a successful commit, so both fields are true here.
		response.result = isSuccess;
		response.isSuccess = isSuccess;
		return response;
	}

	@Override
	public QuestRequest<Boolean> getThis() {
		return RefreshAllGetActionDetailQuest.this;
	}

}
