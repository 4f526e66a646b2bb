/*
 * Runnable that passes one stored Throwable, with the thread running it, to every
 * ThreadErrorListener in the engine's listener vector, doing nothing when that vector is null.
 */
package jet.rptengine;

import jet.util.ThreadErrorListener;

class ThreadErrorNotifier implements Runnable {

   final JReportEngine reportEngine;
   private final Throwable error;

   ThreadErrorNotifier(JReportEngine engine, Throwable error) {

      this.error = error;
      this.reportEngine = engine;
   }

   public void run() {

      if(this.reportEngine.listeners != null) {
         int size = this.reportEngine.listeners.size();

         for(int i = 0; i < size; ++i) {
            ThreadErrorListener listener = (ThreadErrorListener)this.reportEngine.listeners.
               elementAt(i);
            listener.ThreadException(Thread.currentThread(), this.error);
         }

      }
   }
}
