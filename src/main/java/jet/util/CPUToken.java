/*
 * Limits how many registered checkers may run at once, using one counting gate shared through a
 * static instance. buildToken creates that instance once, with number+1 slots and a slowdown
 * table; later calls only record the engine. Each checker calls register and then calls checkToken
 * repeatedly. Each call pauses for a time scaled by the current engine count, then keeps its slot,
 * hands it over, takes a free one, or waits for one. freeToken and release give a slot back,
 * passing it straight to a parked waiter when there is one instead of lowering the active count.
 */
package jet.util;

import java.util.Vector;

import jet.bean.JREngine;

public class CPUToken
{
    /**
     * Slots currently in use, guarded by this object's monitor.
     */
    int aliveCount;
    /**
     * Checkers parked in this.wait(); each notify that wakes one is paired with a decrement here.
     */
    int waitCount;
    int licenseNumber;
    static Vector checkers = new Vector();
    static Vector engines = new Vector();
    static CPUToken token;
    static double[] factor;
    /**
     * A monitor kept apart from this, so that the notify calls meant for slot waiters do not cut
     * short the timed pause in checkToken.
     */
    static final Object waitLock = new Object();

    public synchronized int getTokenNumber(){
        return licenseNumber;
    }

    /**
     * Only a checker that was registered changes the counts. A holder passes its slot straight to
     * a waiter, leaving aliveCount unchanged, or frees it. A waiting non-holder leaves waitCount,
     * and if a slot is free, one waiter is woken and counted as active.
     */
    public synchronized void release(tokenChecker checker){
        engines.removeElement(checker);
        if(checkers.removeElement(checker)){
            if(checker.hasToken()){
                if(waitCount > 0){
                    waitCount--;
                    notify();
                }else if(aliveCount > 0){
                    aliveCount--;
                }
            }else{
                if(checker.inWait()){
                    waitCount--;
                }
                if(aliveCount < licenseNumber && waitCount > 0){
                    waitCount--;
                    aliveCount++;
                    notify();
                }
            }
        }
    }

    public int getLicense(){
        return licenseNumber;
    }
    public synchronized static CPUToken getToken(){
        return token;
    }
    CPUToken(int token)
    {
        licenseNumber = token;
    }

    /**
     * Does the same handover as release but leaves the lists alone, then marks the checker with
     * state -1.
     */
    public synchronized void freeToken(tokenChecker checker){
        if(waitCount > 0){
            waitCount--;
            notify();
        }else if(aliveCount > 0){
            aliveCount--;
        }
        checker.setHasToken(-1);
    }

    public synchronized int getAliveNumber(){
        return aliveCount;
    }
    public boolean checkToken(tokenChecker checker,long waitTime,boolean isActive)
    {
        boolean isHasToken = checker.hasToken();
        // The pause grows with the engine count: with factor 0.6, a waitTime of 100 becomes 60,
        // and with factor 0 there is no pause at all.
        long timeout = Math.round(waitTime * getFactor());
        if( timeout > 0){
            synchronized(waitLock){
                try{
                    waitLock.wait(timeout);
                } catch (InterruptedException ex) {
                }
            }
        }
        if(!isActive){
            if(isHasToken){
                freeToken(checker);
            }
            return false;
        }
        synchronized(this){
            // A holder yields when someone is waiting: it wakes one waiter, marks itself 0 and
            // parks, so the slot changes hands without changing aliveCount.
            if(waitCount > 0 && isHasToken){
                this.notify();
                checker.setHasToken(0);
                try {
                    this.wait();
                } catch (InterruptedException ex) {
                }
                return false;
            }else if(!isHasToken){
                if(aliveCount >= licenseNumber){
                    try{
                        waitCount ++;
                        checker.setHasToken(0);
                        this.wait();
                    }catch(InterruptedException ex){
                    }
                    return false;
                }else{
                    checker.setHasToken(1);
                    aliveCount ++;
                }
            }
        }
        return true;
    }
    /**
     * The index is the engine count minus one, clamped to the table: 3 engines read factor[2], and
     * more engines than entries read the last entry.
     */
    public synchronized double getFactor()
    {
        int size = engines.size() -1;
        if(size < 0) size = 0;
        if( size > ( factor.length -1) ) return factor[factor.length - 1];
        return factor[size];
    }

    public synchronized void setTokenFactor(float f){

    }
    public synchronized void register(tokenChecker checker){
        checkers.addElement(checker);
        if(checker instanceof JREngine){
            if(!engines.contains(checker)){
                engines.addElement(checker);
            }
        }
    }

    public synchronized static CPUToken buildToken(int begin,int number,JREngine engine){
        if(!engines.contains(engine)){
            engines.addElement(engine);
        }
        if(token != null) return token;
        // Each entry is factor[i-1] = (i/begin)^(ln1.6/ln2) - 1 for i above begin, else 0, so
        // twice begin gives 0.6. For example, begin 2 gives about 0, 0, 0.32 and 0.6 for i = 1..4,
        // and a begin of 0 leaves every entry at 0.
        double A = Math.log(1.6);
        double B = Math.log(2);
        token = new CPUToken(number + 1);
        factor = new double[number];
        for(int i =1 ; i<= number; i++){
            if(i > begin && begin != 0)
                 factor[i - 1] = Math.exp( Math.log(((double) i)/begin) * A / B)-1;
            else factor[i - 1] = 0;
        }
        return token;
    }
}
