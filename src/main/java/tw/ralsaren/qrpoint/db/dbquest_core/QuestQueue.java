/*
 * Keeps pending requests in one priority queue shared by a set of worker threads, with one
 * executor that posts results to the main thread. add stamps each request with this queue and an
 * increasing sequence number before inserting it. Workers then take the highest-priority, earliest
 * request and run it.
 */
package tw.ralsaren.qrpoint.db.dbquest_core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class QuestQueue {

	int threadSize = 1;
	public PriorityBlockingQueue<QuestRequest<?>> messageQueue;
	ArrayList<QuestThread> threadpools;
	public QuestExcutor excutor;
	private AtomicInteger mSequenceGenerator;

	public QuestQueue(int threadSize) {
		this.threadSize = threadSize;
		threadpools = new ArrayList<QuestThread>();
		mSequenceGenerator = new AtomicInteger();
		messageQueue = new PriorityBlockingQueue<QuestRequest<?>>();
		excutor = new QuestExcutor(new Handler(Looper.getMainLooper()));
	}
	
	public QuestQueue() {
		this(1);
	}


	/**
	 * Quits any workers left from an earlier start first, then starts threadSize new ones on the
	 * same queue and executor.
	 */
	public void start() {
		stop();
		for (int i = 0; i < threadSize; i++) {
			QuestThread thread = new QuestThread(messageQueue, excutor);
			thread.start();
			threadpools.add(thread);
		}
	}

	public void stop() {
		int counts = threadpools.size();
		for (int i = 0; i < counts; i++) {
			QuestThread thread = threadpools.get(i);
			if (thread != null) {				
				thread.quit();
			}
		}		
	}

	/**
	 * Counts up from 1, atomically, so requests added from different threads never share a number.
	 */
	public int getSequenceNumber() {
		return mSequenceGenerator.incrementAndGet();
	}

	/**
	 * The queue and sequence must be set before insertion, because compareTo reads mSequence while
	 * the heap places the request. For example, two NORMAL requests added in turn get 1 and 2 and
	 * run in that order on a one-worker queue.
	 */
	public <T> QuestRequest<T> add(QuestRequest<T> request) {
		request.setRequestQueue(this);
		request.setSequence(getSequenceNumber());
		if (messageQueue != null) {
			boolean returnValue = messageQueue.add(request);
			if (returnValue) {
				request.setRequestId(UUID.randomUUID().toString());
			}
		}
		return request;
	}
	
    /**
     * Drops a request only while it is still waiting; one a worker has already taken still runs
     * and delivers its response.
     */
    public <T> QuestRequest<T> remove(QuestRequest<T> request) {
        if(messageQueue != null)
            messageQueue.remove(request);
        return request;
    }
    
    public void clearAll(){
        messageQueue.clear();
    }



}
