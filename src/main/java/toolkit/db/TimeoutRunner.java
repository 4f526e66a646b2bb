package toolkit.db;

/**
 * Executes a given task with a specified duration set in milliseconds.
 */
public class TimeoutRunner {

	private int timeout;
	private Runnable task = null;
	
	public TimeoutRunner( Runnable task, int timeout )
	{
		this.task = task;
		this.timeout = timeout;
	}
	
	public synchronized void go()
	{		
		if (task == null) return;
	
		// A timeout of zero or less runs the task on the calling thread with no limit.
		if (timeout <= 0)
		{
			task.run();
			return;
		}
		
		Thread t = new Thread( task );
		t.start();
		
		// Swallow InterruptedException from the current thread
		//
		try
		{ 
			// wait releases this monitor, so a doNotify from the task can end the wait before the
			// timeout.
			wait( timeout );
		}
		catch(InterruptedException e) {}
		// Stop t if it has not completed.
		//
		try
		{ 
			if (t.isAlive()) 
			{
				t.stop();
			}
		}
		catch(Throwable e)
		{
			// Fall back to interrupting t where stopping threads is not supported.
			t.interrupt();
		}
	}
	
	public synchronized void doNotify()
	{
		if (timeout > 0) 
			notifyAll();
	}
}
