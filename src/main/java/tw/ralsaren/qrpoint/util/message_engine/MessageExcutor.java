/*
 * Bridges worker threads to the thread of a given Handler. postResponse wraps a request and its
 * result in a Runnable and posts it, so excuteMessageFinish runs on that Handler's thread.
 * MessageQueue builds it with a main-looper Handler, so result callbacks run on the UI thread.
 */
package tw.ralsaren.qrpoint.util.message_engine;

import android.os.Handler;

import java.util.concurrent.Executor;

public class MessageExcutor {

    Executor mMessageDelivary;

    public MessageExcutor(final Handler mHandler) {
        super();
        // Every command goes through Handler.post, so callbacks run in the order they were posted.
        mMessageDelivary = new Executor() {
            @Override
            public void execute(Runnable command) {
                mHandler.post(command);
            }
        };
    }


    public void postResponse(MessageRequest<?> request, MessageResult response) {
        mMessageDelivary.execute(new MessageExcutorRunnable(request, response));
    }

    @SuppressWarnings({"rawtypes" })
    public class MessageExcutorRunnable implements Runnable {
        MessageResult response;

        MessageRequest request;

        @SuppressWarnings({"unchecked" })
        public MessageExcutorRunnable(MessageRequest request,
                                      MessageResult response) {
            this.response = response;

            this.request = request;

        }

        @Override
        public void run() {
            request.excuteMessageFinish(response);

        }

    }
}
