/*
 * One-shot thread that sleeps interval milliseconds, then calls alarm() on its Alarm.
 */
package timer;

class AlarmThread extends Thread{
	Alarm alarm;
	long interval;
	AlarmThread(Alarm pAlarm, long pInterval){
		alarm = pAlarm;
		interval = pInterval;
	}
	public void run(){
		// Any exception is swallowed, so an interrupt during sleep skips the alarm silently.
		try{
			sleep(interval);
			alarm.alarm();
		}catch(Exception e){}
	}
}
