/*
 * Each worker loops until it is quit. quit raises a volatile flag and interrupts the thread, which
 * breaks a blocking take and makes the loop return. An interrupt without the flag is ignored, and
 * so is any other exception thrown outside a request's own run, so the worker keeps going.
 */
package tw.ralsaren.qrpoint.db.dbquest_core;

import java.util.concurrent.BlockingQueue;

/**
 * Worker that takes requests, runs them off the main thread and posts non-null responses through
 * delivery; a request that throws gets a failed response carrying the exception.
 */
public class QuestThread extends Thread {
	private final BlockingQueue<QuestRequest<?>> queue;
	private final QuestExcutor delivery;
	private volatile boolean mQuit = false;

	public QuestThread(BlockingQueue<QuestRequest<?>> queue, QuestExcutor excutor) {
		this.queue = queue;
		this.delivery = excutor;
		
	}
	
	public void quit() {
		// The flag is set before the interrupt, so the catch below already sees it and returns
		// instead of continuing.
		mQuit = true;
		interrupt();
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {			
			try {
				// Blocks while the queue is empty; several workers may wait on the same queue, and
				// each request goes to only one of them.
				QuestRequest<?> request = queue.take();
				@SuppressWarnings("unchecked")
				QuestRequest<Object> message = (QuestRequest<Object>) request;
				if (message != null) {									
						try {
							QuestResponse<Object> result = message.excuteMessage();			
							if (result != null) {
								delivery.postResponse(message, result);
							}
						} catch (Exception e) {
							QuestResponse<Object> failed = new QuestResponse<>();
							failed.isSuccess = false;
							failed.error = e;
							delivery.postResponse(message, failed);
						}
						
				}				
			}
			catch (InterruptedException e) {
				 if (mQuit) {
	                     return;
	                }
	                continue;
			} 
			catch (Exception e) {
			}
		}		
	}

}
