/*
 * Factory that builds a MessageQueue and starts its worker threads before returning it, so
 * requests added afterwards are picked up at once.
 */
package tw.ralsaren.qrpoint.util.message_engine;

public class MessagePool {


    public static MessageQueue newMessageQueue() {
        MessageQueue messageQueue = new MessageQueue();
        messageQueue.start();
        return messageQueue;

    }

    public static MessageQueue newMessageQueue(int threadSize) {
        MessageQueue messageQueue = new MessageQueue(threadSize);
        messageQueue.start();
        return messageQueue;

    }


}
