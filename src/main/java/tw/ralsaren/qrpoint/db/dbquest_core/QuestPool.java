/*
 * Creates a queue and starts its worker threads before returning it; the no-argument form gives
 * one worker.
 */
package tw.ralsaren.qrpoint.db.dbquest_core;

public class QuestPool {	
	public static QuestQueue newMessageQueue() {
		QuestQueue messageQueue = new QuestQueue();
		messageQueue.start();
		return messageQueue;
	}
	
	public static QuestQueue newMessageQueue(int threadSize) {
		QuestQueue messageQueue = new QuestQueue(threadSize);
		messageQueue.start();
		return messageQueue;
	}
}
