/*
 * Replaces the whole already-scan table with the list passed to setData. excuteMessage opens a
 * util, deletes every row and inserts each object inside one transaction, so the table holds
 * either the full new list or its old rows. The response's isSuccess and result are true only when
 * the transaction is marked successful; any exception is stored in response.error instead. An
 * empty list leaves the table empty.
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

public class RefreshAllGetActionAlreadyScanQuest extends QuestRequest<Boolean> {
	/**
	 * Holds its own copy of the list's references, so later adds or removes on the caller's list
	 * do not change what gets saved.
	 */
	ArrayList<GetActionAlreadyScanDetailObject> needSaveData = new ArrayList<>();
	Context context;

	public RefreshAllGetActionAlreadyScanQuest(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<GetActionAlreadyScanDetailObject> datas) {
		// Clearing first means a second setData call replaces the pending data rather than
		// appending to it.
		needSaveData.clear();
		needSaveData.addAll(datas);
	}

	@Override
	public QuestResponse<Boolean> excuteMessage() {
		QuestResponse<Boolean> response = new QuestResponse<>();
		GetActionDetailAlreadyScanDetailDbUtil dataDBUtil = null;
		boolean isSuccess = false;
		// Built outside the try, so a failure here is thrown to the caller rather than stored in
		// response.error.
		dataDBUtil = new GetActionDetailAlreadyScanDetailDbUtil(context.getApplicationContext());
		try {
			dataDBUtil.beginTransaction();
			dataDBUtil.deleteAll();
			for (GetActionAlreadyScanDetailObject data : needSaveData) {
				dataDBUtil.insert(data);
			}
			// The count is read inside the transaction, so it is the number of rows just inserted.
			Log.e(Const.TAG, "存資料SUCCESS 數量:" + dataDBUtil.getCount());
			// Reached only when every insert succeeded. On an exception the catch returns early,
			// but finally still ends the transaction, rolling back the delete too, and closes the
			// util.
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
		response.result = isSuccess;
		response.isSuccess = isSuccess;
		return response;
	}

	@Override
	public QuestRequest<Boolean> getThis() {
		return RefreshAllGetActionAlreadyScanQuest.this;
	}

}
