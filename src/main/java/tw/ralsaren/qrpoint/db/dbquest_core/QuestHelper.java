/*
 * Lazily creates one shared holder of four started request queues, each with its own worker
 * threads; callers choose a queue and add requests to it.
 */
package tw.ralsaren.qrpoint.db.dbquest_core;

public class QuestHelper {
	static QuestHelper instance;
    private QuestQueue dbqueue;
    private QuestQueue dbloadqueue;
    private QuestQueue logqueue;
    private QuestQueue dbqueuefromsocket;
    
	private synchronized static void createInstance() {
        if (instance == null) {
            instance = new QuestHelper();
        }
    }
	
	/**
	 * The unlocked check skips locking once the instance exists; createInstance checks again under
	 * the class lock, so two racing first callers still get one instance.
	 */
	public static QuestHelper shareInstance() {
		if (instance == null) {
			createInstance();
		}
		
		return instance;
	}
    
    private QuestHelper() {
    	dbqueue = QuestPool.newMessageQueue(1);
    	// Four workers may run load requests at the same time; the other three queues have one
    	// worker each and run requests one at a time in priority order.
    	dbloadqueue = QuestPool.newMessageQueue(4);
    	dbqueuefromsocket = QuestPool.newMessageQueue(1);
    	logqueue = QuestPool.newMessageQueue(1);
	}
    
    public QuestQueue getDbQueue() {
    	return dbqueue;
    }
    
    public QuestQueue getDbLoadQueue() {
    	return dbloadqueue;
    }
    
    public QuestQueue getDbSocketQueue() {
    	return dbqueuefromsocket;
    }
    
    public QuestQueue getLogQueue() {
    	return logqueue;
    }
    
    /**
     * Quits only dbqueue's workers; the load, socket and log queues keep running.
     */
    public void stop() {
    	if (dbqueue != null) {
    		dbqueue.stop();
    	}
    }
}
