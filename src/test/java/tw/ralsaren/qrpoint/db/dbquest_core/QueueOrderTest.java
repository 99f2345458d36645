/*
 * Verifies ordering and error reporting of the two request queues. Quest and Message are minimal
 * requests that carry only a priority and a name. The ordering tests add six requests and drain
 * the queue's messageQueue directly, so no request is executed. The failure test sends a throwing
 * quest through a pool and waits on the main looper until its callback reports the error.
 */
package tw.ralsaren.qrpoint.db.dbquest_core;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import tw.ralsaren.qrpoint.util.message_engine.MessageQueue;
import tw.ralsaren.qrpoint.util.message_engine.MessageRequest;
import tw.ralsaren.qrpoint.util.message_engine.MessageResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Both queues run the higher priority first, then equal priorities first come first served. */
@RunWith(RobolectricTestRunner.class)
public class QueueOrderTest {

    /**
     * A QuestRequest whose priority is fixed at construction; excuteMessage returns null because
     * ordering tests only poll it.
     */
    static class Quest extends QuestRequest<String> {
        final Priority priority;
        final String name;

        Quest(Priority priority, String name) {
            this.priority = priority;
            this.name = name;
        }

        @Override
        public QuestResponse<String> excuteMessage() {
            return null;
        }

        @Override
        public QuestRequest<String> getThis() {
            return this;
        }

        @Override
        public Priority getPriority() {
            return priority;
        }
    }

    /**
     * The MessageRequest counterpart of Quest, with an empty finish hook since no message is run.
     */
    static class Message extends MessageRequest<String> {
        final Priority priority;
        final String name;

        Message(Priority priority, String name) {
            this.priority = priority;
            this.name = name;
        }

        @Override
        public MessageRequest<String> getThis() {
            return this;
        }

        @Override
        public Priority getPriority() {
            return priority;
        }

        @Override
        public MessageResult<String> excuteMessage() {
            return null;
        }

        @Override
        public void excuteMessageFinish(MessageResult<String> result) {
        }
    }

    @Test
    public void questQueueOrder() {
        QuestQueue queue = new QuestQueue();
        queue.add(new Quest(QuestRequest.Priority.NORMAL, "n1"));
        queue.add(new Quest(QuestRequest.Priority.LOW, "low"));
        queue.add(new Quest(QuestRequest.Priority.HIGH, "high"));
        queue.add(new Quest(QuestRequest.Priority.NORMAL, "n2"));
        queue.add(new Quest(QuestRequest.Priority.IMMEDIATE, "now"));
        queue.add(new Quest(QuestRequest.Priority.NORMAL, "n3"));
        String order = "";
        // Polling messageQueue directly reads the order the queue keeps, without any worker taking
        // items.
        while (!queue.messageQueue.isEmpty()) {
            order += ((Quest) queue.messageQueue.poll()).name + " ";
        }
        // Added as n1, low, high, n2, now, n3; IMMEDIATE comes first, then HIGH, the three NORMALs
        // in arrival order, and LOW last.
        assertEquals("now high n1 n2 n3 low ", order);
    }

    @Test
    public void failingQuestReportsItsError() {
        final ArrayList<QuestResponse<String>> got = new ArrayList<>();
        // The anonymous subclass keeps NORMAL priority but throws from excuteMessage.
        Quest quest = new Quest(QuestRequest.Priority.NORMAL, "fails") {
            @Override
            public QuestResponse<String> excuteMessage() {
                throw new IllegalStateException("disk full");
            }
        };
        quest.setCallback(new QuestCallback<String>() {
            @Override
            public void onGetResult(QuestResponse<String> result) {
                got.add(result);
            }
        });
        // The quest is handed to a queue made by QuestPool.newMessageQueue(1), which runs it.
        QuestPool.newMessageQueue(1).add(quest);
        long end = System.currentTimeMillis() + 5000;
        // The main looper is idled over and over until the callback fires or 5000 ms of wall-clock
        // time pass, so the test cannot hang.
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());
        assertFalse(got.get(0).isSuccess);
        // The failed response carries the thrown exception itself, so its message survives
        // unchanged.
        assertEquals("disk full", got.get(0).error.getMessage());
    }

    @Test
    public void messageQueueOrder() {
        MessageQueue queue = new MessageQueue();
        queue.add(new Message(MessageRequest.Priority.NORMAL, "n1"));
        queue.add(new Message(MessageRequest.Priority.LOW, "low"));
        queue.add(new Message(MessageRequest.Priority.HIGH, "high"));
        queue.add(new Message(MessageRequest.Priority.NORMAL, "n2"));
        queue.add(new Message(MessageRequest.Priority.IMMEDIATE, "now"));
        queue.add(new Message(MessageRequest.Priority.NORMAL, "n3"));
        String order = "";
        while (!queue.messageQueue.isEmpty()) {
            order += ((Message) queue.messageQueue.poll()).name + " ";
        }
        // MessageQueue must give the same order as QuestQueue for the same inputs.
        assertEquals("now high n1 n2 n3 low ", order);
    }
}
