/*
 * Renders every page of a report into a PostScript file by painting this viewer component into a
 * PSPrinter graphics, one page at a time. doing and publishBackground are the entry points. Unless
 * the configured AWT toolkit is the one it checks for, publishBackground gives the component a
 * peer inside a Window, calls publish, and disposes the window afterwards. publish switches the
 * communicators to 72 dots per inch, waits for the engine, sizes the component to the page, loops
 * over the pages and returns the output file name. The print job is ended and the main resolution
 * restored in a finally block.
 */
package jet.ps;

import com.mirevo.awt.ps.PSPrinter;

import guitools.toolkit.DoingObject;
import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportViewer;

public class PSTransfer extends JReportViewer implements DoingObject  {
    /**
     * Output path. The constructor appends EXP when the given name holds no dot, and both publish
     * methods return it.
     */
    String fileName = null;
    boolean noMargin = false;
    /**
     * Page area of the first data stream, converted to pixels at 72 per inch in publish.
     */
    Rectangle  bounds;

    /**
     * Graphics for the current page; after each page it is replaced with a fresh one taken from
     * the print job.
     */
    PSPrinter pg;
    public Component getContent(){return this;}

    public String publishBackground()throws IOException{
          Window  wnd = null;

           String kitName = System.getProperty("awt.toolkit");

          // Unless the awt.toolkit property names the class checked here, the viewer is placed in
          // a Window with a new Frame owner and given a peer through addNotify before painting.
          // With that toolkit no window is created.
          if(kitName == null || ! kitName.equals("com.eteks.awt.PJAToolkit")){
                  wnd = new Window(new java.awt.Frame());
                    wnd.add(this);
                  addNotify();
                  wnd.setVisible(true);
             }

                setFont( new Font("Default", Font.PLAIN, 12) );

              try{
                publish();
              } finally {
           // Uses the same toolkit test as above, so the owner Frame and the Window are disposed
           // only when they were created, even if publish throws.
           if(kitName == null || !kitName.equals("com.eteks.awt.PJAToolkit")){
                     wnd.getOwner().dispose();
                     wnd.dispose();
           }
              }

             return(fileName);
    }

    /**
     * Always reports the component as showing, whether or not it sits in a visible window.
     */
    public boolean  isShowing(){
        return(true);
    }


    public PSTransfer(String fileName, Communicator mainComm){
        this(fileName, mainComm, false);
    }

    public PSTransfer(String fileName, Communicator mainComm, boolean noMargin) {
        super(mainComm);
        // A name with no dot at all gets EXP appended: report becomes report.ps, while a name such
        // as a.b/report is kept as given because it already holds a dot.
        this.fileName = (fileName.indexOf('.')==-1)?(fileName+EXP):fileName;
        this.noMargin = noMargin;
    }

    public void doing() throws Exception{
         publishBackground();
    }

    /**
     * Collects every descendant of root in depth-first pre-order, excluding root itself. For
     * children [A, C] where A holds B, the result is [A, B, C]. Returns an empty vector when root
     * has no child list.
     */
    private Vector getAllNodes(TContainer root){
        Vector  nodes = new Vector();
        Vector  children = root.getChildren();

        if(children == null){
            return(nodes);
        }
        for(int i=0; i<children.size(); i++){
            addNodes(nodes, children.elementAt(i));
        }
        return(nodes);
    }

    private void addNodes(Vector nodes, Object comp){
        nodes.addElement(comp);
        // Non-containers are leaves: they are recorded but not descended into.
        if(!(comp instanceof TContainer)){
             return;
        }
        Vector  children = ((TContainer)comp).getChildren();
        if(children == null){
              return;
        }

        for(int i=0; i<children.size(); i++){
                addNodes(nodes, children.elementAt(i));
        }
        return;
    }

    public void cancel() {}

    /**
     * publish the report to postscript.
     * @return the reuturn value is the file name.
     */
    public String publish() throws IOException {
        // The old resolution is saved so the finally block can restore it. At 72 per inch one
        // pixel equals one PostScript point.
        int oldRes = mainComm.getResolution();
        int newRes = 72;
        mainComm.setResolution( newRes );
        res = newRes;
        // Waits on the communicator's monitor, waking on notify or every 500 ms, until the engine
        // reports finished. Any exception from wait is swallowed and the loop goes on.
        synchronized(mainComm){
            while(!mainComm.isEngineFinished()){
                try{
                    mainComm.wait( 500 );
                } catch(Exception ex){
                }
            }
        }
        add(viewerClient);
        pg =new  PSPrinter( new File( fileName ), noMargin );
        dataStream = (DataStream) mainComm.getDataStream(0);
        bounds = dataStream.getPageArea();
        bounds.width = Unit.convertUnitToPixel(bounds.width, newRes);
        bounds.height = Unit.convertUnitToPixel(bounds.height, newRes);

        setBounds( 0, 0, bounds.width, bounds.height );
        // Page size is passed in inches: a 612 by 792 pixel page at 72 per inch gives 8.5 by 11.
        pg.setPageSize(bounds.width/72.0, bounds.height/72.0);
        PrintJob pj = pg.getPrintJob();
        pg.setClip( 0, 0, bounds.width, bounds.height );
        Rectangle printableArea = dataStream.getPrintableArea();
        // With noMargin the printable area is moved to the page origin; its width and height are
        // still converted from the data stream.
        if(noMargin){
            printableArea.x = Unit.convertUnitToPixel(0, newRes);
            printableArea.y = Unit.convertUnitToPixel(0, newRes);
        } else {
            printableArea.x = Unit.convertUnitToPixel(printableArea.x, newRes);
            printableArea.y = Unit.convertUnitToPixel(printableArea.y, newRes);
        }
        printableArea.width = Unit.convertUnitToPixel(printableArea.width, newRes);
        printableArea.height = Unit.convertUnitToPixel(printableArea.height, newRes);
        viewerClient.setBounds( printableArea );
        try{
        for( int i=1; i<= getTotalPageNumber(); i++)
        {
            // Undo and redo recording is switched off only around the page change, so paging here
            // leaves no history entries.
            doSaveUndoRedoInfo = false;
            gotoPage( i, false );
            doSaveUndoRedoInfo = true;
            // curComm is set to 72 per inch for this page and restored to its own resolution after
            // painting.
            int pageResolution = curComm.getResolution();
            curComm.setResolution(newRes);
            addChild();
            // Support Eteks PJA toolkit
            String kitName = System.getProperty("awt.toolkit");
            if(kitName != null && kitName.equals("com.eteks.awt.PJAToolkit")){
                   Vector  roots = getAllNodes(viewerClient);
                   new JReportChartPlatform();
                  for(int j=0; j<roots.size(); j++){
                       Object  comp = roots.elementAt(j);
                        if(comp instanceof JReportChartPlatform){
                            JReportChartPlatform chart = (JReportChartPlatform )comp;
                        }
                  }
            }
            try{
                this.paint(pg);
            } finally {
                // Each page except the last is closed with dispose, and the last one with
                // disposeEndPage. This runs even if paint throws.
                if(i< getTotalPageNumber())
                    pg.dispose();
                else if(i == getTotalPageNumber())
                    pg.disposeEndPage();
            }
            // The next page paints into a new graphics taken from the same print job.
            pg =(PSPrinter )pj.getGraphics();
            curComm.setResolution(pageResolution);
            // Clears the page's components so that the next addChild starts from an empty client.
            viewerClient.removeAll();
        }
        } finally {
        // Ends the job after the last page has been painted, or when painting stops early.
        pj.end();
        mainComm.setResolution( oldRes );
        }
        return( fileName );
    }

    public Graphics getGraphics(){
        return(super.getGraphics());
    }

    public final static  String  EXP = ".ps";
}
