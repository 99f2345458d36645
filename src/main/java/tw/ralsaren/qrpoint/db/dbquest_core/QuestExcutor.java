/*
 * Hands finished responses to a Handler. postResponse wraps the request and its response in a
 * runnable and posts it to the handler's thread. There the request's excuteMessageFinish passes
 * the response to its callback, so the callback runs on the handler's thread, not the worker's.
 */
package tw.ralsaren.qrpoint.db.dbquest_core;

import android.os.Handler;

import java.util.concurrent.Executor;

public class QuestExcutor {

	Executor mMessageDelivary;

	public QuestExcutor(final Handler handler) {
		mMessageDelivary = new Executor() {
			@Override
			public void execute(Runnable command) {
				handler.post(command);
			}
		};
	}
	
	public void postResponse(QuestRequest<?> request, QuestResponse response){
		mMessageDelivary.execute(new MessageExcutorRunnable(request, response));
	}
	
	public class MessageExcutorRunnable implements Runnable {
		QuestRequest request;
		QuestResponse response;
		
		public MessageExcutorRunnable(QuestRequest request, QuestResponse response) {
			this.response = response;
			this.request = request;
		}
		
		@Override
		public void run() {
			request.excuteMessageFinish(response);
		}
		
	}	
}
