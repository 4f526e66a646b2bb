package jet.thinviewer.print;

import guitools.toolkit.TPaintBoard;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.Window;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.thinviewer.JReportViewer;
import jet.util.AwtTreeIterater;

/**
 *	Report printing base class
 */
 
 
public abstract class JReportPrintViewer extends JReportViewer {
  	
	protected TPaintBoard holder;

	private float printScale;
  
	protected Vector listeners = new Vector();
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportPrintViewer.class.getName());
	 
	/**
	 *	Constructor
	 * 	@param c the Communicator of the report
	 * 	@param s is the scale
	 */
	public JReportPrintViewer(Communicator c, float s) {
		super(c);
			
	    String OSName = System.getProperty("os.name");
		
		// on Windows 95/98 wait until the report engine has finished
		if (OSName.equals("Windows 95") || OSName.equals("Windows 98")) {
			// On Windows 95/98 the constructor blocks, checking every 100 ms under c's monitor,
			// until the engine finishes. An interrupt is only logged, and the wait goes on.
			synchronized (c) {
				while (!c.isEngineFinished()) {
					try {
						c.wait(100);
					} catch (InterruptedException e) {
						if (logger.isErrorEnabled()) {
							logger.error("", e);	
						}
					}
				}
			}
		}			
		printScale = s;
	}
	
	/**
	 *
	 * Add a JReportPrintListener<br>
	 * The specified listener will get notified when a print job starts and ends
	 *
	 * @param l	The listener
	 */
	public void addPrintListener(JReportPrintListener l) {
		// A duplicate is ignored, so each listener is notified only once per event.
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}
	
	// Lays out the client again and strips canvases, panels and scrollbars from it
	protected void addChild() {
		// The client is detached and emptied before it is rebuilt, so no earlier children remain.
		if (viewerClient.getParent() != null) {
			viewerClient.getParent().remove(viewerClient);
		}
		viewerClient.removeAll();
		super.addChildWithoutNotify();

		AwtTreeIterater iter = new AwtTreeIterater(viewerClient, false);
	    Vector removeList = new Vector();
	    Component com;
	    
	    // Matches are collected first and removed afterwards, so the tree is not changed while it
	    // is being walked.
	    while ((com = (Component) iter.next()) != null) {
			if (com instanceof Canvas || com instanceof Panel || com instanceof Scrollbar) {
				removeList.addElement(com);
			}
	    }
		
		try {
			for (int j=0;j<removeList.size();j++) {
				Component comp = (Component) removeList.elementAt(j);
				// If one removal throws, the rest are skipped, but addChildNotify still runs.
				comp.getParent().remove(comp);
		 	}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		super.addChildNotify();
  	}
	
	public void printEnd() {
		int size = listeners.size();
		for (int i=0;i<size;i++) {
			((JReportPrintListener) listeners.elementAt(i)).printEnd();
		}
  	}
	public void printStart() {
		int size = listeners.size();
		for (int i=0;i<size;i++) {
			((JReportPrintListener) listeners.elementAt(i)).printStart();
		}
  	}

	public Thread printReport(boolean waitFlag) {
		thread = new Thread(this);
		thread.start();
		
		if (waitFlag) {
			// With waitFlag set, the caller is blocked until the print thread ends, checking once
			// a second. Interrupts are ignored.
			synchronized (thread) {
				while (thread.isAlive()) {
					try {
						thread.wait(1000);
					} catch (InterruptedException e) {	
					}	
				}
			}
		}
		return thread;
	}

    /**
     * remove a JReportPrintListener
     */
    public void removePrintListener(JReportPrintListener l) {
		if(listeners.contains(l)) {
			listeners.removeElement(l);
		}
    }
    protected abstract void doPrint();
    
    public void run() {

		boolean isNDCPushed = false;

		if (logKey != null) {

			if (!logKey.equals(JRLoggingUtil.getNDC())) {
				JRLoggingUtil.setNDC(logKey);

				isNDCPushed = true;
			}
		}

		// the viewer is placed in a temporary window while printing
		Frame owner = new Frame();
		Window tmp = new Window(owner);   
		tmp.add(this);
		tmp.setVisible(true);
		
		// If doPrint throws, printEnd is skipped, but both windows are still disposed.
		try {
			printStart();
			doPrint();
			printEnd();
		} finally {
			tmp.dispose();
			owner.dispose();
		}
	}

}
