/*
 * Changes the qp_status of one already-scan row to "Y" or "N". excuteMessage reads the row for the
 * id given to the constructor, sets the status from isScan, deletes the stored row and inserts the
 * changed copy. Any exception gives isSuccess false with the error, and the util is closed either
 * way.
 */
package tw.ralsaren.qrpoint.db.dbquest;

import android.content.Context;

import tw.ralsaren.qrpoint.db.dbquest_core.QuestRequest;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestResponse;
import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailAlreadyScanDetailDbUtil;
import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;

public class RefreshGetActionAlreadyScanByIdQuest extends QuestRequest<Boolean> {
	private String id;
	Context context;
	/**
	 * Defaults to false, so the row is marked "N" unless setIsScan(true) runs before
	 * excuteMessage.
	 */
	boolean isScan;

	public RefreshGetActionAlreadyScanByIdQuest(Context context, String id) {
		this.context = context;
		this.id = id;
	}

	public void setIsScan(boolean isScan) {
		this.isScan = isScan;
	}

	@Override
	public QuestResponse<Boolean> excuteMessage() {
		QuestResponse<Boolean> response = new QuestResponse<>();
		GetActionAlreadyScanDetailObject data = new GetActionAlreadyScanDetailObject();
		GetActionDetailAlreadyScanDetailDbUtil dataDBUtil = new GetActionDetailAlreadyScanDetailDbUtil(context.getApplicationContext());
		try {
			data = dataDBUtil.searchByID(id);
			data.qp_status = isScan ? "Y" : "N";
			// The row is replaced by deleting it and inserting the changed copy.
			dataDBUtil.delete(id);
			dataDBUtil.insert(data);
			response.isSuccess = true;
			response.result = true;
		} catch (Exception e) {
			response.isSuccess = false;
			response.error = e;
		} finally {
			dataDBUtil.close();
		}
		return response;
	}

	@Override
	public QuestRequest<Boolean> getThis() {
		return RefreshGetActionAlreadyScanByIdQuest.this;
	}
}
