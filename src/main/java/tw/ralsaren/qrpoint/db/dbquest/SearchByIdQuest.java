/*
 * Looks up one action-detail row by the id given to the constructor. excuteMessage puts whatever
 * searchByID returns in response.result with isSuccess true. Any exception gives isSuccess false
 * with the error, and the util is closed either way.
 */
package tw.ralsaren.qrpoint.db.dbquest;

import android.content.Context;

import tw.ralsaren.qrpoint.db.dbquest_core.QuestRequest;
import tw.ralsaren.qrpoint.db.dbquest_core.QuestResponse;
import tw.ralsaren.qrpoint.db.dbutil.GetActionDetailDBUtil;
import tw.ralsaren.qrpoint.object.GetActionDetailObject;

public class SearchByIdQuest extends QuestRequest<GetActionDetailObject> {
	private String id;
	Context context;

	public SearchByIdQuest(Context context, String id) {
		this.context = context;
		this.id = id;
	}

	@Override
	public QuestResponse<GetActionDetailObject> excuteMessage() {
		QuestResponse<GetActionDetailObject> response = new QuestResponse<>();
		// Always overwritten by the searchByID result before it is returned.
		GetActionDetailObject data = new GetActionDetailObject();
		GetActionDetailDBUtil dataDBUtil = new GetActionDetailDBUtil(context.getApplicationContext());
		try {
			data = dataDBUtil.searchByID(id);
			response.isSuccess = true;
			response.result = data;
		} catch (Exception e) {
			response.isSuccess = false;
			response.error = e;
		} finally {
			dataDBUtil.close();
		}
		return response;
	}

	@Override
	public QuestRequest<GetActionDetailObject> getThis() {
		return SearchByIdQuest.this;
	}

}
