/*
 * Abstract viewer that prints a report on its own thread. printReport starts a thread that runs
 * run, which shows the viewer in a temporary window, calls printStart on the listeners, then the
 * subclass's doPrint, then printEnd, and disposes the window. On Windows 95 or 98, the constructor
 * blocks until the report engine finishes. addChild rebuilds the viewer's component tree and then
 * strips its Canvas, JPanel and JScrollBar descendants.
 */
package jet.swingviewer.print;

import guitools.toolkit.TPaintBoard;

import java.awt.Component;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JFrame;

import jet.datastream.Communicator;
import jet.log.JRLogger;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.print.JReportPrintListener;
import jet.util.AwtTreeIterater;

public abstract class JReportPrintViewer extends JReportViewer
{  
	protected TPaintBoard holder;
/**
 * The printable viewer.
 *
 */	
	protected java.util.Vector listeners = new java.util.Vector();
	private float scale;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(JReportPrintViewer.class.getName());
	
	public JReportPrintViewer(Communicator com, float scaleRatio)
	{		  
		super(com);		
		String osName = System.getProperty("os.name");          
	    if (osName.equals("Windows 95") || osName.equals("Windows 98"))
	    {
			// Waits in 100 ms slices on the communicator's monitor and rechecks isEngineFinished
			// each time, so it ends even without a notify; an interruption is logged and the wait
			// goes on.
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
	} // JReportPrintViewer
    
	public void removePrintListener(JReportPrintListener listener)
	{
		if(listeners.contains(listener))
			listeners.removeElement(listener);
	} // removePrintListener

	protected abstract void doPrint();

// print report in the thread, if wait =true, the thread will block

	public Thread printReport(boolean wait)
	{		
		// thread is a superclass field, and each call replaces it with a new thread running this
		// viewer's run.
		thread = new Thread(this);
		thread.start();
		if (wait)
		{
			synchronized (thread)
			{
               	// When wait is true, the caller rechecks the thread once a second; the nested
               	// loops together just block until run returns.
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
		// Matching components are collected first and removed afterwards, so the tree is not
		// changed while the iterator walks it.
		AwtTreeIterater iterater = new AwtTreeIterater(viewerClient, false);
		Component child = null;
		Vector temp = new Vector();
		while((child = (Component)iterater.next()) != null)
		{
			if(child instanceof java.awt.Canvas
				|| child instanceof javax.swing.JPanel
				|| child instanceof javax.swing.JScrollBar)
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
		// Duplicates are ignored, so each listener gets one call per event.
		if(!listeners.contains(listener))
			listeners.addElement(listener);
	} // addPrintListener	

	public void run()
	{
	   JFrame owner = new JFrame();
	   // Hosts the viewer in a window owned by a new JFrame; finally disposes both even if doPrint
	   // throws, though printEnd is then skipped.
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
		// The size is read once, so a listener added during the loop is not called for this event.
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
} // JReportPrintViewer
