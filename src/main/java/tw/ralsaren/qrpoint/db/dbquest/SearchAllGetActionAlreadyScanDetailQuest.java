/*
 * Reads every row of the already-scan table into a list. excuteMessage asks the util for all items
 * and returns them in response.result with isSuccess true. On an exception it sets isSuccess
 * false, stores the error and leaves result unassigned. The util is closed on every path.
 */
package tw.ralsaren.qrpoint.db.dbquest;

import android.content.Context;

import java.util.ArrayList;

import tw.ralsaren.qrpoint.db.dbquest_core.QuestRequest;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestResponse;
import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailAlreadyScanDetailDbUtil;
import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;

public class SearchAllGetActionAlreadyScanDetailQuest extends QuestRequest<ArrayList<GetActionAlreadyScanDetailObject>> {
	Context context;

	public SearchAllGetActionAlreadyScanDetailQuest(Context context) {
		this.context = context;
	}

	@Override
	public QuestResponse<ArrayList<GetActionAlreadyScanDetailObject>> excuteMessage() {
		QuestResponse<ArrayList<GetActionAlreadyScanDetailObject>> response = new QuestResponse<>();
		// Replaced by getAllItem's list, so this empty list is never returned.
		ArrayList<GetActionAlreadyScanDetailObject> datas = new ArrayList<>();
		GetActionDetailAlreadyScanDetailDbUtil dataDBUtil = new GetActionDetailAlreadyScanDetailDbUtil(context.getApplicationContext());
		try {
			datas = dataDBUtil.getAllItem();
			response.isSuccess = true;
			response.result = datas;
		} catch (Exception e) {
			response.isSuccess = false;
			response.error = e;
		} finally {
			// Closing in finally releases the util whether or not the read failed.
			dataDBUtil.close();
		}
		return response;
	}

	@Override
	public QuestRequest<ArrayList<GetActionAlreadyScanDetailObject>> getThis() {
		return SearchAllGetActionAlreadyScanDetailQuest.this;
	}

}
