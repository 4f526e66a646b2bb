/*
 * Renders every page of a finished report into one PDF file by painting this viewer onto a PDF
 * graphics context. publishBackground gives the viewer a window when one is needed and calls
 * publish. publish waits for the report engine, opens a PdfExt document and sizes the viewer and
 * its client to the page and printable area in points. Then, for each page, it loads the page,
 * paints it and takes the next page graphics from the print job. The main and current
 * communicators are switched to resolution 72 for the run and restored afterwards.
 */
package jet.pdf;

import com.etymon.pj.exception.InvalidPdfObjectException;

import guitools.toolkit.DoingObject;
import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.IOException;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportChartPlatform;
import jet.thinviewer.JReportViewer;

/**
 * This example illustrate how to map REPVIEW report to a pdf file.
 * All pages are stored in one pdf file, each page instance in an indivisual page object.
 */
public class PDFTransfer extends JReportViewer implements DoingObject {

    //the file name to store the pdf pages
    String fileName;

    //the PDF document which is mapped from report
    PdfExt pdf;

    //the page boundary(in points unit)
    Rectangle bounds;

    //the PDF graphics which will covert all view operations to pdf operations
    Graphics pg;

    //if true, the margins are of 0 unit. Otherwide, margins are of the unit of the
    //report
    boolean noMargin;
    boolean isTrans;
    /**
     * Passed to the PDF graphics constructor; see the constructor for how the caller's compression
     * level is turned into this value.
     */
    int isCompress;
    static public String EXP=".pdf";

    public PDFTransfer(String fileName, Communicator comm) {
        this(fileName, comm, false, -1, false);
    }

    public PDFTransfer(String fileName, Communicator comm, boolean noMargin) {
        this(fileName, comm, noMargin, -1, false);
    }

    public PDFTransfer(String fileName, Communicator comm, boolean noMargin, int isCompress) {
        this(fileName, comm, noMargin, isCompress, false);
    }
    
    public PDFTransfer(String fileName, Communicator comm, boolean noMargin, int isCompress, boolean isTrans) {
        super(comm);
        
        // A name with no dot gets the .pdf suffix, so "report" becomes "report.pdf"; any dot, even
        // one in a directory part such as "out.d/report", leaves the name unchanged.
        this.fileName = (fileName.indexOf('.') == -1) ? fileName + EXP : fileName;
        this.noMargin = noMargin;
        // The caller's level is inverted: 30 stores 70, 0 stores 100, and 101 or -1 store -1.
        this.isCompress = (isCompress >= 0 && isCompress <= 100) ? 100 - isCompress : -1;
        this.isTrans = isTrans;
        
    }

    public void cancel() {
    }

    /**
     * Runs the whole export; the file list returned by publishBackground is dropped here.
     */
    public void doing() throws Exception {
        publishBackground();
    }

    public Component getContent() {
        return this;
    }

    /**
     * Unless the awt.toolkit property names the PJA toolkit class, the viewer is placed in a
     * visible Window under a new Frame, giving it a displayable parent while painting. Both are
     * disposed in the finally block even when publish throws. Returns a one-element Vector holding
     * the final file name.
     */
    public Vector publishBackground() throws IOException, InvalidPdfObjectException {
        Window w = null;
        Frame owner = null;
        String isPJA = System.getProperty("awt.toolkit");
        if (isPJA == null || !isPJA.equals("com.eteks.awt.PJAToolkit")) {
            owner = new Frame();
            w = new Window(owner);
            w.add((Component) this);
            w.setVisible(true);
        }
        try {
            // A plain 12-point font named Default is set before painting; PdfExt maps that name to
            // Times-Roman.
            setFont(new Font("Default", Font.PLAIN, 12));
            publish();
        } finally {
            if (w != null) {
                w.dispose();
                owner.dispose();
            }
        }
        Vector result = new Vector();
        result.addElement(fileName);
        return result;
    }

    /**
     * Starts the publish.
     */
    public void publish() throws IOException, InvalidPdfObjectException {
        // The main resolution is saved and forced to 72 so one pixel equals one PDF point; the
        // finally block at the end restores it.
        int sv = mainComm.getResolution();
        mainComm.setResolution(72);
        res = 72;
        // Blocks in 500 ms waits on the communicator's monitor until the engine reports it has
        // finished; any exception, including interruption, is ignored and the loop keeps waiting.
        synchronized (mainComm) {
            while (!mainComm.isEngineFinished()) {
                try {
                    mainComm.wait(500);
                } catch (Exception e) {
                }
            }
        }

        add((Component) viewerClient);
        pdf = new PdfExt();
        // A new PdfExt is opened on every publish call, writing to the chosen file name.
        pdf.startFile(fileName);
        dataStream = (DataStream) mainComm.getDataStream(0);
        bounds = dataStream.getPageArea();
        // The page area arrives in report units and is converted to pixels at 72, that is to
        // points; this viewer is then sized to exactly one page.
        bounds.width = Unit.convertUnitToPixel(bounds.width, 72);
        bounds.height = Unit.convertUnitToPixel(bounds.height, 72);
        setBounds(0, 0, bounds.width, bounds.height);

        try {
            // The 2D graphics class is tried first; any Throwable, including a linkage error,
            // falls back to the plain PDFGraphics with the same page size, compression and
            // transparency settings.
            pg = new PDFGraphics2D(pdf, new Dimension(bounds.width, bounds.height), isCompress, isTrans);
        } catch(Throwable ex) {
            pg = new PDFGraphics(pdf, new Dimension(bounds.width, bounds.height), isCompress, isTrans);
        }
        pg.setClip(0, 0, bounds.width, bounds.height);
        Rectangle margins = dataStream.getPrintableArea();
        // With noMargin the client starts at the page origin; otherwise it is offset by the
        // printable area's origin. Width and height come from the printable area in both cases.
        if (!noMargin) {
            margins.x = Unit.convertUnitToPixel(margins.x, 72);
            margins.y = Unit.convertUnitToPixel(margins.y, 72);
        } else {
            margins.x = Unit.convertUnitToPixel(0, 72);
            margins.y = Unit.convertUnitToPixel(0, 72);
        }
        margins.width=Unit.convertUnitToPixel(margins.width,72);
        margins.height=Unit.convertUnitToPixel(margins.height,72);

        viewerClient.setBounds(margins);
        // pg must implement PrintGraphics; the print job it returns supplies a fresh graphics for
        // each following page.
        PrintJob pj = ((PrintGraphics) pg).getPrintJob();
        try {
        // The page total is read again on each pass. Each page is loaded without recording
        // undo/redo history, drawn at resolution 72 and painted into pg. That graphics is disposed
        // before the next one is taken from the print job, and the client's children are cleared
        // so pages do not pile up.
        for (int pageNum = 1; pageNum <= this.getTotalPageNumber(); pageNum++) {
            doSaveUndoRedoInfo = false;
            gotoPage(pageNum, false);
            doSaveUndoRedoInfo = true;
            int scur = curComm.getResolution();
            curComm.setResolution(72);
            addChild();

            String isPJA = System.getProperty("awt.toolkit");
            if (isPJA != null && isPJA.equals("com.eteks.awt.PJAToolkit")) {
                Vector allNodes = getAllNodes(viewerClient);
                JReportChartPlatform jrcp = null;
                new JReportChartPlatform();
                for (int index = 0; index < allNodes.size(); index++) {
                    Object node = allNodes.elementAt(index);
                    if (node instanceof JReportChartPlatform) {
                        jrcp = (JReportChartPlatform) node;
                    }
                }
            }
            paint(pg);
            pg.dispose();
            pg = pj.getGraphics();
            curComm.setResolution(scur);
            viewerClient.removeAll();
        }
        } finally {
        // Ends the print job after the last page, or when painting stops early.
        pj.end();
        mainComm.setResolution(sv);
        }
    }

    public Graphics getGraphics() {
        return super.getGraphics();
    }

    /**
     * Adds node, then recurses into the children of any TContainer, giving a depth-first list with
     * each parent before its children; a null child list counts as empty.
     */
    private void collectNodes(Vector nodes, Object node) {
        nodes.addElement(node);
        if (node instanceof TContainer) {
            Vector children = ((TContainer) node).getChildren();
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    collectNodes(nodes, children.elementAt(i));
                }
            }
        }
    }

    /**
     * Returns all descendants of cont, but not cont itself.
     */
    private Vector getAllNodes(TContainer cont) {
        Vector nodes = new Vector();
        Vector children = cont.getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                collectNodes(nodes, children.elementAt(i));
            }
        }
        return nodes;
    }
}
