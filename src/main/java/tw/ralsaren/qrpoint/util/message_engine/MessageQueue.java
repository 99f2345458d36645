/*
 * Priority-ordered job queue served by a fixed number of MessageThread workers. add stamps each
 * request with this queue and a rising sequence number, records it in a set of current requests
 * and places it in the shared PriorityBlockingQueue. Workers take the head, run excuteMessage and
 * hand non-null results to the excutor, which delivers them on the main thread. start must run
 * before any request is processed.
 */
package tw.ralsaren.qrpoint.util.message_engine;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageQueue {
    private final Set<MessageRequest<?>> mCurrentRequests;
    private AtomicInteger mSequenceGenerator;
    public PriorityBlockingQueue<MessageRequest<?>> messageQueue;
    /**
     * Number of worker threads that start creates; the no-argument constructor uses 1.
     */
    int threadSize = 1;
    ArrayList<MessageThread> threadpools;
    public MessageExcutor excutor;


    public MessageQueue(int threadSize) {

        this.threadSize = threadSize;
        threadpools = new ArrayList<MessageThread>();
        mSequenceGenerator = new AtomicInteger();
        messageQueue = new PriorityBlockingQueue<MessageRequest<?>>();
        excutor = new MessageExcutor(new Handler(Looper.getMainLooper()));
        mCurrentRequests = new HashSet<MessageRequest<?>>();


    }

    public MessageQueue() {
        this(1);
    }


    public void start() {
        // Quits any workers from an earlier start first, so calling start again replaces the
        // running threads instead of adding to them.
        stop();
        for (int i = 0; i < threadSize; i++) {
            MessageThread messageThread = new MessageThread(messageQueue, excutor);
            messageThread.start();
            threadpools.add(messageThread);

        }

    }

    public void stop() {
        int size = threadpools.size();

        for (int i = 0; i < size; i++) {
            MessageThread messageThread = threadpools.get(i);

            if (messageThread != null) {
                messageThread.quit();
            }

        }


    }

    public int getSequenceNumber() {
        return mSequenceGenerator.incrementAndGet();
    }


    public <T> MessageRequest<T> add(MessageRequest<T> request) {
        // The queue and sequence are set before the request enters messageQueue, because ordering
        // there compares sequence numbers.
        request.setRequestQueue(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        request.setSequence(getSequenceNumber());

        if (messageQueue != null) {
            messageQueue.add(request);
        }

        return request;
    }


    /**
     * Only a request that is still waiting is taken out; one a worker has already taken still runs
     * and may deliver its result.
     */
    public <T> MessageRequest<T> remove(MessageRequest<T> request) {
        finish(request);
        if (messageQueue != null) {
            messageQueue.remove(request);
        }

        return request;
    }


    public void finish(MessageRequest request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }


    /**
     * Drops waiting requests only; requests already running finish normally.
     */
    public void clearAll() {
        messageQueue.clear();
    }


}
