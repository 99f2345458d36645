/*
 * Base type for work run by MessageQueue. Subclasses do the work in excuteMessage on a worker
 * thread and receive the result in excuteMessageFinish on the excutor's thread. Queue order comes
 * from getPriority and from the sequence set by MessageQueue.add.
 */
package tw.ralsaren.qrpoint.util.message_engine;

public abstract class MessageRequest<T> implements Comparable<MessageRequest<T>> {

    public MessageQueue queue;


    public Integer mSequence;

    public final MessageRequest<?> setSequence(int sequence) {
        mSequence = sequence;
        return getThis();
    }

    public abstract MessageRequest<T> getThis();

    public void setRequestQueue(MessageQueue queue) {
        this.queue = queue;

    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }


    /**
     * For example, HIGH against NORMAL gives 1 - 2 = -1, so the HIGH request is taken first. Two
     * NORMAL requests with sequences 3 and 5 give -2, so the older one goes first. mSequence must
     * already be set, as add does.
     */
    @Override
    public int compareTo(MessageRequest<T> another) {
        Priority left = this.getPriority();
        Priority right = another.getPriority();

        // higher priority first, then FIFO by sequence
        return left == right ?
                this.mSequence - another.mSequence :
                right.ordinal() - left.ordinal();
    }


    public abstract MessageResult<T> excuteMessage();

    public abstract void excuteMessageFinish(MessageResult<T> result);


    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }
}
