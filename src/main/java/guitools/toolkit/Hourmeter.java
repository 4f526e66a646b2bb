/*
 * Thread that sleeps interval milliseconds and then calls clock.clock() once, or repeatedly while
 * looping is true. endLoop stops any further call, and an interrupt logs the error and ends the
 * thread.
 */
package guitools.toolkit;

import jet.log.JRLogger;

 public class Hourmeter extends Thread {
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(Hourmeter.class.getName()) ;
	long interval;
	volatile boolean looping, stop;
	AlarmClock clock;
		
	public void endLoop() {
		stop = true;
		looping = false;
	}
		
	public Hourmeter(long ms, AlarmClock clock) {
	    interval = ms;
	    this.clock = clock;
	}
		
	public Hourmeter(long ms, AlarmClock c, boolean loop) {
	    interval = ms;
	    clock = c;
	    looping = loop;
	}

	public boolean isAlived() {
		if(stop == true || super.isAlive() == false)
			return false ;
		return true ;
	}

    public void run() {
	for(;;) {
	    try {
		Thread.sleep(interval);
	    }
	    catch (InterruptedException e) {
			if(logger.isErrorEnabled()) 
				logger.error("",e) ;
			return;
	    }
	    // stop is checked after the sleep, so endLoop called mid-sleep suppresses the pending
	    // call.
	    if(!stop) 
		clock.clock();
	    if(!looping) 
		break;
	}
    }
}
