package tw.ralsaren.qrpoint.db.dbquest;

import android.content.Context;

import tw.ralsaren.qrpoint.db.dbquest_core.QuestRequest;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestResponse;
import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailAlreadyScanDetailDbUtil;
import tw.ralsaren.qrpoint.object.GetActionAlreadyScanDetailObject;

/**
 * Looks up one already-scan row by the id given to the constructor. excuteMessage puts whatever
 * searchByID returns in response.result with isSuccess true. Any exception gives isSuccess false
 * with the error stored and result unassigned. The util is closed on every path.
 */
public class SearchGetActionAlreadyScanByIdQuest extends QuestRequest<GetActionAlreadyScanDetailObject> {
	private String id;
	Context context;

	public SearchGetActionAlreadyScanByIdQuest(Context context, String id) {
		this.context = context;
		this.id = id;
	}

	@Override
	public QuestResponse<GetActionAlreadyScanDetailObject> excuteMessage() {
		QuestResponse<GetActionAlreadyScanDetailObject> response = new QuestResponse<>();
		// Always overwritten by the searchByID result before it is returned.
		GetActionAlreadyScanDetailObject data = new GetActionAlreadyScanDetailObject();
		GetActionDetailAlreadyScanDetailDbUtil dataDBUtil = new GetActionDetailAlreadyScanDetailDbUtil(context.getApplicationContext());
		try {
			data = dataDBUtil.searchByID(id);
			response.isSuccess = true;
			response.result = data;
		} catch (Exception e) {
			response.isSuccess = false;
			response.error = e;
		} finally {
			// Closing in finally releases the util even when the search throws.
			dataDBUtil.close();
		}
		return response;
	}

	@Override
	public QuestRequest<GetActionAlreadyScanDetailObject> getThis() {
		return SearchGetActionAlreadyScanByIdQuest.this;
	}

}
