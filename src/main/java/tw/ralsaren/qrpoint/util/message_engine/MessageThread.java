/*
 * Worker loop for MessageQueue. It blocks on the shared queue, runs each request's excuteMessage
 * at background priority and passes any non-null result to the excutor for delivery. quit sets a
 * flag and interrupts the thread, which ends the loop once the blocking take is interrupted.
 */
package tw.ralsaren.qrpoint.util.message_engine;

import java.util.concurrent.BlockingQueue;

public class MessageThread extends Thread {

    private final BlockingQueue<MessageRequest<?>> queue;
    private final MessageExcutor excutor;


    private volatile boolean mQuit = false;

    public MessageThread(BlockingQueue<MessageRequest<?>> queue, MessageExcutor excutor) {
        this.queue = queue;
        this.excutor = excutor;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked" })
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            MessageRequest request;

            try {
                request = queue.take();
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored, and the thread waits again.
                if (mQuit) {
                    return;
                }
                continue;
            } catch (Exception e) {
                continue;
            }

            // An exception thrown by a request is swallowed, so that request gets no callback and
            // the worker moves on.
            try {

                if (request != null) {
                    MessageResult response = request.excuteMessage();

                    if (response != null) {
                        excutor.postResponse(request, response);
                    }

                }

            } catch (Exception e) {

            }

        }

    }


}
