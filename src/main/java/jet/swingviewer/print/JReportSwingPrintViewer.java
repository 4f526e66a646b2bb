/*
 * Abstract AWT viewer that prints a report on its own thread. printReport starts a thread that
 * runs run, which shows the viewer in a Window owned by a new Frame, calls printStart on the
 * listeners, then the subclass's doPrint, then printEnd, and disposes both. On Windows 95 or 98,
 * the constructor blocks until the report engine finishes. addChild rebuilds the component tree
 * and removes its Canvas, Panel and Scrollbar descendants.
 */
package jet.swingviewer.print;

import guitools.toolkit.TPaintBoard;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.log.JRLogger;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.print.JReportPrintListener;
import jet.util.AwtTreeIterater;

public abstract class JReportSwingPrintViewer extends JReportViewer
{  
	protected TPaintBoard holder;
/**
 * The printable viewer.
 *
 */	
	protected java.util.Vector listeners = new java.util.Vector();
	private float scale;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(JReportSwingPrintViewer.class.getName());
	
	public JReportSwingPrintViewer(Communicator com, float scaleRatio)
	{		  
		super(com);		
		String osName = System.getProperty("os.name");          
	    if (osName.equals("Windows 95") || osName.equals("Windows 98"))
	    {
			// Waits in 100 ms slices on the communicator's monitor and rechecks isEngineFinished,
			// so it ends even without a notify; an interruption is logged and the wait continues.
			synchronized(com)
			{
	    	  while(!com.isEngineFinished())
	    	  {
                try
                {
				  com.wait(100);
                }
                catch (InterruptedException ex)
                {
                  if (logger.isErrorEnabled())
                  {
                  	logger.error("", ex);
                  }
                }
			  }
			}
	    }					
		
		scale = scaleRatio;	
	} // JReportSwingPrintViewer
    
	public void removePrintListener(JReportPrintListener listener)
	{
		if(listeners.contains(listener))
			listeners.removeElement(listener);
	} // removePrintListener

	protected abstract void doPrint();

// print report in the thread, if wait =true, the thread will block

	public Thread printReport(boolean wait)
	{		
		// Replaces the inherited thread field on each call; the new thread runs this viewer's run.
		thread = new Thread(this);
		thread.start();
		if (wait)
		{
			synchronized (thread)
			{
               	// When wait is true, the caller rechecks the thread every second; the nested loops
               	// together block until run returns.
               	while(thread.isAlive()) 
				do 
				{
					try 
					{	thread.wait(1000);}
					catch(InterruptedException e)
					{}
				}while(thread.isAlive());
			}
		}			
		return thread;
	}

	protected void addChild()
	{
		if (viewerClient.getParent() != null)
		{
			viewerClient.getParent().remove(viewerClient);
		}
		viewerClient.removeAll();
		super.addChildWithoutNotify();
		// Components are gathered first and removed afterwards, so the tree is not changed during
		// the iteration.
		AwtTreeIterater iterater = new AwtTreeIterater(viewerClient, false);
		Component child = null;
		Vector temp = new Vector();
		while((child = (Component)iterater.next()) != null)
		{
			if(child instanceof java.awt.Canvas
				|| child instanceof java.awt.Panel
				|| child instanceof java.awt.Scrollbar)
				temp.addElement(child);
		}	
		// remove the collected components from their parents
		try
		{
			for(int i = 0; i < temp.size(); i++)
			{		
				Component comp = (Component)temp.elementAt(i);
				comp.getParent().remove(comp);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		super.addChildNotify();
	} // addChild

 /* add a JReportPrintListener*/
	public void addPrintListener(JReportPrintListener listener)
	{
		// Duplicates are skipped, so each listener is notified once per event.
		if(!listeners.contains(listener))
			listeners.addElement(listener);
	} // addPrintListener	
    
    /**
     * Rounds half up for non-negative values, for example 2.5 gives 3 and 2.4 gives 2; for
     * negatives the cast truncates toward zero, so -2.7 gives -2.
     */
    int roundToInt(double doubleVal) {
        int intVal = (int) doubleVal;
        if (doubleVal - intVal >= 0.5)
            intVal++;

        return intVal;
    }

	public void run()
	{
	   Frame owner = new Frame();
	   // finally disposes the window and its owner even if doPrint throws, in which case printEnd
	   // is not called.
	   Window frm=new Window(owner);   
	   try
	   {
	   frm.add(this);
	   frm.setVisible(true);
		printStart();
		this.doPrint();	
		printEnd();
	   }
	   finally
	   {
		frm.dispose();
		owner.dispose();
	   }
	} // run		
 /**
 * When the print is end, will call this method and notify the listener.
 *                         
 */
	public void printEnd()
	{
		// The listener count is read once, so a listener added during the loop is not notified
		// this time.
		int	length = listeners.size();
		for(int i = 0; i < length; i++)
			((JReportPrintListener)listeners.elementAt(i)).printEnd();
	} // printEnd
	
 /**
 * Call this method when the begin print, will call this method and notify the listener.
 *                         
 */	
	public void printStart()
	{
		int	length = listeners.size();
		for(int i = 0; i < length; i++)
			((JReportPrintListener)listeners.elementAt(i)).printStart();
	}// printStart
} // JReportSwingPrintViewer
