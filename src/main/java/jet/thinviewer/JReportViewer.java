/*
 * Renders one report page at a time as a tree of AWT components and paints them, with page numbers
 * counted across every communicator reached from the main one. Navigation goes through selectPage,
 * which records an undo state and sets the current communicator, data stream and local page
 * number. gotoPage() then stops any render thread, clears the old components and starts run again.
 * run sizes the viewer from the data stream when needed, addChildWithoutNotify turns each object
 * of the DSPage into a render from createRender, and addChildNotify attaches the filled
 * viewerClient so paint can draw it in layers. Mouse and key handling add link following with a
 * hand cursor, drag selection of fields drawn in XOR mode, and Ctrl+C copying of that selection as
 * tab-separated text, while undo and redo replay saved page and scroll positions through gotoPage.
 */
package jet.thinviewer;

import guitools.toolkit.EvaluationTool;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TContainer;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import html.HelpFrame;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Stack;
import java.util.Vector;

import jet.JViewResource;
import jet.connect.DbChar;
import jet.connect.Record;
import jet.controls.editor.UndoRedoListener;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.ie.PJFCommunicator;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.udo.JRObjectLinkRender;
import jet.udo.JRObjectRender;
import jet.udos.IEExecuter;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.SystemTools;
import jet.util.TempFile;
import jet.util.TreeIterater;

/**
 * Render report to AWT Screen.
 * This class is a AWT Container, it has a <code>run</code> method that 
 * render a report in every communicator to AWT screen which this communicator 
 * holds.
 * This class also provides interface to navigate report in linked communicator, 
 * and view report in multi-thread or single thread mode.
 * 
 * <P>
 * The supported detail report objects list below:<br>
 * JReportContainer<br>
 * JReportSection<br>
 * JReportField<br>
 * JReportLine<br>
 * JReportTable<br>
 * JReportColumn<br>
 * JReportRoundBoxShape<br>
 * JReportGTBox<br>
 * JReportOvalShape<br>
 * JReportArcShape<br>
 * JReportBarcode<br>
 * JReportMediaField<br>
 * JReportCTCrossTab<br>
 * JReportTextObject<br>
 * JReportMap<br>
 * JReportArea<br>
 * JReportSubReport<br>
 */

public class JReportViewer extends TContainer
        implements Runnable, ChartDrillDownImplementor {
    /**
     * Color of the dashed margin lines that paint draws while showMargin is on; changed by
     * setMarginLineColor.
     */
    private Color marginColor = Color.blue;

    /**
     * Constants show to render for error.
     */

    public static final int STATUS_ERROR = -1;

    /**
     * Constants show to render for pending.
     */
    public static final int STATUS_PENDING = 0;

    /**
     * Constants show to render for running currently.
     */
    public static final int STATUS_RUNNING = 1;

    /**
     * Constants show to render for stop now.
     */
    public static final int STATUS_STOP = 2;

    /**
     * Constants show to render for OK now.
     */
    public static final int STATUS_OK = 4;

    /**
     * runThread sets STATUS_RUNNING, addChildNotify sets STATUS_OK unless a stop is in progress, a
     * page that can't be read or a section render that fails sets STATUS_ERROR, and killThread
     * sets STATUS_STOP.
     */
    protected int status = STATUS_PENDING;
    /**
     * Data stream of curComm that pages are read from; selectPage and run reload it with
     * curComm.getDataStream(0), and while it is null run recomputes the viewer layout.
     */
    protected DataStream dataStream = null;
    /**
     * Communicator whose page is shown, which changes when navigation crosses into another
     * communicator of the tree; mainComm stays the root used for totals, offsets and resolution.
     */
    protected Communicator curComm = null;
    protected Communicator mainComm = null;

    /**
     * The number of the current page in every communicator.
     */
    protected int curPageNumber = 1;
    /**
     * Holds the render components of the shown page; run sets its bounds to the printable area in
     * pixels, and paint clips all drawing to those bounds.
     */
    protected TContainer viewerClient = new TContainer();
    /**
     * Render thread started by runThread when usingThread is set; killThread joins it and sets it
     * back to null.
     */
    protected Thread thread = null;
    protected JetRptDrillDown drillDownImplement = null;
    protected JetRptShowPageLabel showPageNumberImplement = null;
    protected viewerSizeChangedListener sizeChangedListener = null;
    /**
     * Created by the first addClickActionListener call, so it stays null while no listener is
     * registered.
     */
    private Vector clickListeners = null;
    protected UndoRedoListener undoRedoListener;
    /**
     * Raised by killThread while it waits, so the object loop in addChildWithoutNotify ends early
     * and addChildNotify leaves status unchanged.
     */
    private boolean stopping = false;

    private boolean showMargin;

    /**
     * Width of the last table painted; sections are sized to it.
     */
    private int tableWidth = -1;

    /**
     * ChartDataTool class, using reflect method to get it,
     * because ChartDataTool class is optional
     */
    static Class chartDataToolClass;

    /** for Logging */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportViewer.class.getName());

    /** for Logging */
    protected String logKey;

    /**
     * If the instance of this class is in a Thread which
     * created by itself.
     */
    boolean usingThread = true;

    /**
     * Screen resolution used for every unit-to-pixel conversion; run copies it from mainComm and
     * hands it on to curComm.
     */
    protected int res;

    /**
     * Set by selectPage when the target communicator is a different object from the current one,
     * so run recomputes sizes and tells the size listener that the contents changed.
     */
    protected boolean isChangeCommunicator = false;
    protected String groupby = "";

    /**
     * Drag selection state: selecting is set by a left press, selectionStart keeps the press
     * point, selection holds the chosen JReportField renders in reading order, and selectionRect
     * is the highlight last drawn in XOR mode.
     */
    boolean selecting = false;
    Rectangle selectionRect = null;
    Point selectionStart = null;
    Vector selection = null;
    /**
     * Supplies the temporary shortcut files written when a URL link is opened on Windows NT.
     */
    TempFile tempFile = new TempFile("", "~url", "url");
    /**
     * One frame shared by all viewers, created the first time a URL can't be launched through the
     * system.
     */
    static HelpFrame helpFrame;
    /**
     * oldCursor and linkedComponent remember the link component under the pointer that was given
     * the hand cursor, so removeLink can put its cursor back.
     */
    private Cursor oldCursor;
    private Component linkedComponent;
    /**
     * Each entry is the int[3] from captureViewState: global page number, then horizontal and
     * vertical scroll positions.
     */
    private Stack undoStack = new java.util.Stack();
    private Stack redoStack = new java.util.Stack();
    /**
     * Turned off by undo and redo while they jump, so selectPage records no new state and
     * gotoPage() leaves the scroll position for them to restore.
     */
    protected boolean doSaveUndoRedoInfo = true;

    static {
        try {
            // loadClass turns a missing class into NoClassDefFoundError, which this catch absorbs,
            // leaving chartDataToolClass null when the class is absent.
            chartDataToolClass = loadClass("jet.datastream.ChartDataTool");
        } catch (Throwable tx) {
			// default value is null
        }
    }

    /**
     * Set the size change listener.
     */
    public void setSizeChangedListener(viewerSizeChangedListener listener) {
        // Navigation resets scrolling through this listener, undo and redo restore scrolling
        // through it, and run calls changeContentsSize on it after a communicator change.
        sizeChangedListener = listener;
    }

    public void addClickActionListener(ClickActionListener l) {
        // The list is created lazily; addElement does no duplicate check, so a listener added
        // twice is called twice by clickOnField.
        if (clickListeners == null) {
            clickListeners = new Vector(3);
        }

        clickListeners.addElement(l);
    }

    /**
     * Kill the render thread.
     * This method will wait then thread is stop.
     */
    public synchronized void killThread() {
        // Raising stopping before the join makes a render in progress leave its object loop soon,
        // so the join doesn't wait for a whole page; the flag is lowered only after the thread has
        // ended.
        if (thread != null) {
            stopping = true;

            try {
                thread.join();
            } catch (InterruptedException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e);
                }
            }

            thread = null;
            stopping = false;
        }

        // Status becomes STATUS_STOP even when no thread was running.
        status = STATUS_STOP;
    }

    public String getDSSectionName(DSSection dss) {
        // A section with no group value is named with the fixed text "Report".
        if (dss.groupValue == null) {
            return "Report";
        }

        // Character group values are decoded from their raw bytes with the communicator's
        // encoding; a value whose column index is -1 uses toString instead, and an unsupported
        // encoding also falls back to toString.
        if (dss.groupValue instanceof DbChar && curComm.getEncoding() != null) {
            if (dss.groupValue != null && dss.groupValue.getColDesc() != null
                    && dss.groupValue.getColDesc().getColIndex() == -1) {
                return dss.groupValue.toString();
            } else {
                try {
                    return new String(((DbChar) dss.groupValue).getRaw(), curComm.getEncoding());
                } catch (java.io.UnsupportedEncodingException e) {
                    return dss.groupValue.toString();
                }
            }
        } else {
            return dss.groupValue.toString();
        }
    }

    public int toPage(int pn) {
        // Numbers outside 1..total are clamped before navigating and the number actually used is
        // returned; asking for the current page does nothing. Example: with 8 pages in all,
        // toPage(12) goes to page 8 and returns 8, and toPage(0) goes to page 1.
        if (getCurrentPageNumber() != pn) {
            if (pn > getTotalPageNumber()) {
                pn = getTotalPageNumber();
            } else if (pn < 1) {
                pn = 1;
            }

            gotoPage(pn);
        }

        return pn;
    }

    /**
     * Go to a page, numbered over all communicators of the report.
     *
     * @param page     the number of page(index) to goto
     * @return         a message telling whether the page was found
     */
    public String gotoPage(int page) {
        return gotoPage(page, true);
    }

    public String gotoPage(int page, boolean reload) {
        // The no-more-page message comes back for numbers below 1, for numbers past the last
        // communicator, and when a tree node has no communicator.
        String resultStr = JViewResource.getMessage("TV_NOMOREPAGE");
        if (page < 1) {
            return resultStr;
        }

        try {
            // Communicators are walked in TreeIterater order from mainComm, subtracting each one's
            // page count until the rest fits. Example: with 3 pages in the main communicator and 5
            // in the next, page 6 passes the first (6 - 3 = 3) and selects page 3 of the second.
            TreeIterater li = new TreeIterater(new CommNode(mainComm), false);
            Communicator comm = null;
            CommNode node = null;
            while ((node = (CommNode) li.next()) != null) {
                comm = node.getComm();
                if (comm == null) {
                    return resultStr;
                }

                int subpage = comm.getPageNum();
                if (page <= subpage) {
                    selectPage(page, comm);
                    // With reload false only the position changes and nothing is rendered.
                    if (reload) {
                        gotoPage();
                    }
                    return JViewResource.getMessage("TV_OK");
                }

                page -= subpage;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
        return resultStr;
    }

    private void gotoPage() {
        // The order matters: the old render thread must end before clear recycles its components,
        // and only then may runThread fill viewerClient again.
        killThread();
        clear();
        runThread();
        // Scrolling is reset to the top left only for an ordinary navigation; undo and redo apply
        // their saved position afterwards.
        if (doSaveUndoRedoInfo && sizeChangedListener != null) {
            sizeChangedListener.scrolls(0, 0);
            sizeChangedListener.setScrollPosition(0, 0);
        }
        // The page label gets the global current and total page numbers and the engine-finished
        // flag from reportEnd.
        if (showPageNumberImplement != null) {
            showPageNumberImplement.setCurrentPageNumber(getCurrentPageNumber(),
                    getTotalPageNumber(),
                    reportEnd());
        }
    }

    /**
     * Recycle all of objects in the viewerClient.
     */
    public void freeViewerObject() {
        // Each render in the client, with its children, goes back to ViewerRecycler.
        for (int i = 0; i < viewerClient.getComponentCount(); i++) {
            freeViewerObject(viewerClient.getComponent(i));
        }
    }

    static void freeViewerObject(Component comp) {
        // JReportChartPlatform is a special object, it must not be free.
        if (comp instanceof JReportChartPlatform) {
            return;
        } else if (comp instanceof Container) {
            Container temp = (Container) comp;
            for (int i = 0; i < temp.getComponentCount(); i++) {
                freeViewerObject(temp.getComponent(i));
            }
        }
        ViewerRecycler.recycleObject(comp);
    }

    /**
     * Set the drill down interface.
     */
    public void setDrillDownImplement(JetRptDrillDown implement) {
        drillDownImplement = implement;
    }

    /**
     * Drill down.
     */
    public void drillDown(String title, DSSection dss) {
        // Nothing happens without a drill-down implementation. The page is fetched from curComm
        // with the section's sub index, the page number local to curComm, the record and template
        // indexes and the template's BranchIdx, and the card is labelled with the decoded group
        // name or the TV_NULL message.
        if (drillDownImplement != null) {
            DSPage page = curComm.getDrillDownPage(dss.getDataStream().getSubIndex(),
                    curPageNumber,
                    dss.getRecordIndex(),
                    dss.getTemplateIndex(),
                    ((Integer) dss.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue());
            drillDownImplement.addDrillDownCard(page,
                    title,
                    (dss.groupValue == null ? JViewResource.getMessage(
                            "TV_NULL")
                                    : getDSSectionName(dss)),
                    dataStream);
        }
    }

    /**
     * Execute the goto page from the click event.
     */
    public void gotoPage(JRObjectResult obj) {
        // A link index other than -1 names a linked communicator whose page for the link condition
        // is looked up; only a page above 0 is selected and rendered, otherwise nothing happens.
        int iIndex = obj.getLinkComm();

        if (iIndex != -1) {
            int ip = curComm.getLinkedComm(iIndex).getLinkedPage(obj.
                    getLinkCondition());

            if (ip > 0) {
                selectPage(ip, curComm.getLinkedComm(iIndex));
                gotoPage();
                return;
            }
        } else {
            // Without a linked communicator the link condition is resolved to a URL by curComm; a
            // null URL or a null curComm does nothing.
            String url = (curComm == null) ? null : curComm.getLinkedInfo(
                    obj.getLinkCondition());

            if (url != null) {
                try {
                    Runtime rt = Runtime.getRuntime();

                    // On Windows NT the URL is written into a temporary internet shortcut file
                    // that is opened through cmd start; the calling thread waits for that process,
                    // then up to three more seconds on this object, before the file is deleted.
                    if (SystemTools.isWinNT) {
                        File f = tempFile.createTempFile();

                        java.io.FileOutputStream fos = new java.io.FileOutputStream(f);
                        java.io.PrintWriter pw = new java.io.PrintWriter(fos);

                        pw.println("[InternetShortcut]");
                        pw.println("URL=" + url);
                        pw.println("Modified=F0DB6E5C9293BE0179");
                        pw.close();
                        fos.close();
                        // wait for process terminated itself
                        Process p = rt.exec("cmd /c start " + f.getAbsolutePath());

                        p.waitFor();
                        synchronized (this) {
                            try {
                                this.wait(3000);
                            } catch (Exception ex) {
                            }
                        }
                        f.delete();

                    }
                    else {
                        // On other systems the URL is passed to a start command.
                        rt.exec(new String[] {"start", url});
                    }
                } catch (Exception e) {
                    // Any failure to launch, including an error while writing the file, shows the
                    // URL in the shared HelpFrame instead; a URL that can't be parsed is only
                    // logged.
                    try {
                        if (helpFrame == null) {
                            helpFrame = new HelpFrame();
                        }
                        helpFrame.setLocation(new java.net.URL(url));
                    } catch (java.io.IOException e1) {
                        if (logger.isErrorEnabled()) {
                            logger.error("", e1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Get the dataStream instance in the which from communicator.
     */
    public DataStream getDataStream() {
        // Replaced by selectPage and run whenever the shown communicator changes.
        return dataStream;
    }

    /**
     * Set the dataStream instance in this class, it is really
     * get a dataStream from a communicator class.
     */
    public void setDataStream(DataStream ds) {
        dataStream = ds;
    }

    protected void processMouseMotionEvent(MouseEvent event) {
        // During a drag that began with a left press, the selection is rebuilt from scratch for
        // each event, from the press point to the current point.
        if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
            if (selecting) {
                Point eventPoint = event.getPoint();

                if (selection == null) {
                    selection = new java.util.Vector();
                } else {
                    selection.removeAllElements();
                }
                Rectangle newSelection = computeSelection(selectionStart,
                        eventPoint);

                // The highlight is redrawn only when the new rectangle differs and at least one
                // field is selected: XOR painting the old rectangle erases it and painting the new
                // one draws it. With nothing selected, selectionRect keeps its previous value.
                if (!newSelection.equals(selectionRect) && selection.size() > 0) {
                    Graphics g = getGraphics();

                    try {
                        paintSelection(g);
                        selectionRect = newSelection;
                        paintSelection(g);
                    } finally {
                        g.dispose();
                    }
                }
            }
        } else if (event.getID() == MouseEvent.MOUSE_MOVED) {
            // On a plain move, the linkable component found under the pointer gets a hand cursor;
            // moving onto another link restores the earlier cursor first, and moving off every
            // link restores it too.
            Component target = isLinkable(this, event.getPoint());

            if (target != null) {
                if (target != linkedComponent) {
                    removeLink();
                    oldCursor = target.getCursor();
                    target.setCursor(new Cursor(Cursor.HAND_CURSOR));
                    linkedComponent = target;
                }
                super.processMouseMotionEvent(event);
                return;
            }

            removeLink();
        }
        super.processMouseMotionEvent(event);
    }

    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            // Ctrl+C on key press copies the selection; the event still goes on to the superclass.
            if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_C) {
                copySelection();
            }
        }
        super.processKeyEvent(e);
    }

    private void clearSelection() {
        // Painting the current rectangle again in XOR mode erases the highlight before the state
        // is reset.
        Graphics g = getGraphics();

        try {
            paintSelection(g);
        } finally {
            g.dispose();
        }
        selectionRect = null;
        selection = null;
        selecting = false;
    }

    /**
     * Make a render from loaded from report template.
     *
     * @return          Render instance
     * @param object    Instance of JRObject
     */
    static JRObjectRender createRender(JRObjectResult object) {
        int type = object.getObjectType();
        JRObjectRender render = null;

        // An object whose Invisible property is true gets no render, so null is returned; a
        // missing property or value counts as visible.
        Propertiable prop = object.getPropertyByName("Invisible");

        if (prop == null || prop.getObject() == null ||
                !((Boolean) prop.getObject()).booleanValue()) {
            // The order of tests matters: 264 also has bit 0x100 set, so the barcode test must
            // stay before the field mask test or barcodes would get a JReportField.
            if (type == 264) {
                // Renders are taken by class from ViewerRecycler, the same pool freeViewerObject
                // hands them back to.
                render = (JRObjectRender) ViewerRecycler.getObject(JReportBarcode.class);
            } else if ((type & 0x100) == 0x100) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportField.class);
            } else if (type == 16385) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportTable.class);
            } else if (type == 16386) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportColumn.class);
            } else if (type == 23) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportGTBox.class);
            } else if (type == 22) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportLine.class);
            } else if (type == 20) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportRoundBoxShape.class);
            } else if (type == 18) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportArcShape.class);
            } else if (type == 19) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportOvalShape.class);
            } else if (type == 34) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportCTCrossTab.class);
            } else if (type == 33) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportSubReport.class);
            } else if (type == 37) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportSubReport.class);
            } else if (type == 36) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportTextObject.class);
            } else if (type == 71) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportChartPlatform.class);
            } else if (type == 72) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportChartCoordinatepaper.class);
            } else if (type == 74) {
                render = (JRObjectRender) ViewerRecycler.getObject(
                        JReportChart2DCoordinatepaper.class);
            } else if (type == 75) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportChartCoordinatepaper.class);
            } else if (type == 70) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportChartLegend.class);
            } else if (type == 69) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportChartLabel.class);
            } else if (type == 40) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportMap.class);
            } else if (type == 41) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportArea.class);
            } else if (type == 129) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportMediaField.class);
            } else if (type == 128) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportPicture.class);
            } else if ((type & 0x200) ==
                    0x200) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportSection.class);
            } else if (type == 32) {
                render = (JRObjectRender) ViewerRecycler.getObject(JReportContainer.class);
            } else if (type == 8192) {
                // A reference object gets the render made, by the same rules, for the object it
                // refers to.
                return createRender(((DSReference) object).getRefData());
            } else if ((type & 0x1000) != 0) {
                // Other objects with bit 0x1000 set name their render class in UDORenderName and
                // get a new instance of it; any failure, including a missing property or class, is
                // logged and leaves null.
                try {
                    render = (JRObjectRender) Class.forName((String) object.getPropertyByName("UDORenderName").getObject()).newInstance();
                } catch (Exception e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", e);
                    }
                }
            }
        }
        // Null is also returned for every type not matched above.
        return render;
    }

    /**
     * Set the screen resolution.
     */
    public void setResolution(int r) {
        // run replaces this value with mainComm's resolution each time it recomputes the layout.
        res = r;
    }

    protected void addChild() {
        // The page's renders are built first, then the client is attached and validated.
        addChildWithoutNotify();
        addChildNotify();
    }

    private int[] captureViewState() {
        // The page number is global, from getCurrentPageNumber; both scroll values stay 0 without
        // a size listener.
        int[] result = new int[3]; // pageNumber, x,y scrolls info
        result[0] = getCurrentPageNumber();
        if (sizeChangedListener != null) {
            int[] size = sizeChangedListener.getScrollPosition();
            result[1] = size[0];
            result[2] = size[1];
        }
        return result;
    }

    /**
     * Get status.
     * @return the status of this class, render, stop, pending or ok.
     */
    public int getStatus() {
        return status;
    }

    private int getPageOffset() {
        // Sums the page counts of the communicators met before curComm in tree order, giving the
        // global number just before curComm's first page. Example: if curComm is reached after
        // communicators with 3 and 4 pages, the offset is 7 and its local page 2 is global page 9.
        int ret = 0;
        TreeIterater li = new TreeIterater(new CommNode(mainComm), false);
        Communicator comm = null;
        CommNode node = null;
        while ((node = (CommNode) li.next()) != null) {
            comm = node.getComm();
            if (comm == curComm) {
                break;
            }
            ret += comm.getPageNum();
        }
        return ret;
    }

    public void clearMem() {
        // Releases the data stream and the client's contents and drops the viewer's references;
        // afterwards viewerClient, both communicators and all listeners are null.
        if (dataStream != null) {
            dataStream.clearMem();
            dataStream = null;
        }
        curPageNumber = 1;
        if (viewerClient != null) {
            viewerClient.removeAll();
            viewerClient = null;
        }
        if (thread != null) {
            thread.stop();
        }
        drillDownImplement = null;
        showPageNumberImplement = null;
        dataStream = null;
        curComm = null;
        mainComm = null;
        sizeChangedListener = null;
        if (clickListeners != null) {
            clickListeners.removeAllElements();
        }
        clickListeners = null;
        undoRedoListener = null;
        try {
            finalize();
        } catch (Throwable tx) {
        }
    }

    /**
     * Add the client to the viewer class, then execute it.
     */
    protected void addChildNotify() {
        // The client filled by addChildWithoutNotify becomes visible only once it is added here.
        add(viewerClient);

        // The awt.toolkit system property is read only when the main communicator isn't a
        // PJFCommunicator, and the component tree is validated unless that property names the PJA
        // toolkit.
        String tk = null;
        if (!(mainComm instanceof PJFCommunicator)) {
            tk = System.getProperty("awt.toolkit");
        }
        if (tk == null || !tk.equals("com.eteks.awt.PJAToolkit")) {
            synchronized (getTreeLock()) { validateTree(); } // JDK 1.7+ asks for the tree lock
        }
        // A render cut short by killThread does not report success; killThread sets STATUS_STOP
        // after the join.
        if (!stopping) {
            status = STATUS_OK;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Trace info\n" +
                    "After add child for page " + curPageNumber);
        }
    }

    public void removeLink() {
        // The cursor is put back only when it still differs from the saved one, and only then are
        // oldCursor and linkedComponent cleared.
        if (oldCursor != null &&
                !oldCursor.equals(linkedComponent.getCursor())) {
            linkedComponent.setCursor(oldCursor);
            oldCursor = null;
            linkedComponent = null;
        }
    }

    public boolean hasLink(DSField obj) {
        // A communicator link counts only when curComm exists, the linked communicator exists and
        // its page for the condition is not negative, so a page of 0 still counts here; any other
        // link counts when curComm resolves the condition to a non-null URL.
        int iIndex = obj.getLinkComm();

        if (iIndex != -1) {
            if (curComm != null) {
                Communicator linkcomm = curComm.getLinkedComm(iIndex);

                if (linkcomm != null) {
                    int ip = linkcomm.getLinkedPage(obj.getLinkCondition());

                    if (ip < 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            String url = (curComm == null) ? null : curComm.getLinkedInfo(
                    obj.getLinkCondition());

            if (url == null) {
                return false;
            }

            return true;
        }
        return true;
    }

    public void clickOnField(Record rd) {
        // Every registered listener gets the record, in the order they were added; with no
        // listeners nothing happens.
        if (clickListeners != null) {
            for (int i = 0; i < clickListeners.size(); i++) {
                ((ClickActionListener) clickListeners.elementAt(i)).
                        clickOnField(rd);
            }
            return;
        }
    }

    /**
     * Get main communicator.
     * The main communicator is the one this viewer was created with.
     */
    public Communicator getMainCommunicator() {
        return mainComm;
    }

    /**
     * Select page(communicator and page number in the communicator).
     *
     * @param pa    page number in the communicator
     * @param con   communicator instance
     */
    private void selectPage(int pa, Communicator con) {
        // The state saved is the view before this change, which undo returns to; undo and redo
        // turn saving off while they jump.
        if (doSaveUndoRedoInfo) {
            pushUndoState();
        }
        // The identity check decides whether run must recompute the layout for another
        // communicator.
        if (curComm != con) {
            curComm = con;
            isChangeCommunicator = true;
        } else {
            isChangeCommunicator = false;
        }
        // pa is a page number local to con, starting at 1, not a global one.
        dataStream = (DataStream) curComm.getDataStream(0);
        curPageNumber = pa;
    }

    /**
     * Render the first page.
     */
    public String firstPage() {
        return gotoPage(1);
    }

    /**
     * Render the next page.
     */
    public String nextPage() {
        // Works in global numbers; past the last page gotoPage returns the no-more-page message
        // and the view is unchanged.
        int curPageNo = getCurrentPageNumber();
        curPageNo++;
        return gotoPage(curPageNo);
    }

    /**
     * Render the final page.
     */
    public String lastPage() {
        // getTotalPageNumber is at least 1, so this always asks for an existing number.
        return gotoPage(getTotalPageNumber());
    }

    /**
     * Get Communicator, not main communicator because it can be changed.
     */
    public Communicator getCommunicator() {
        return curComm;
    }

    private static Class loadClass(String className) {
        // The Error thrown here is absorbed by the static initializer's Throwable catch.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException tx) {
            throw new NoClassDefFoundError(tx.getMessage());
        }
    }

    public void copySelection() {
        // Fields arrive sorted by top then left from collectSelected. A field whose top lies above
        // the bottom of the row's first field joins that row at its place by x, and a field
        // starting at or below that bottom ends the row.
        int sSize = selection == null ? 0 : selection.size();

        if (sSize > 0) {
            java.awt.datatransfer.Clipboard cb = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
            String clipValue = "";
            Rectangle bounds = null;
            Vector rows = new Vector();

            for (int i = 0; i < sSize; i++) {
                JReportField rt = (JReportField) selection.elementAt(i);
                Rectangle rst = rt.mapBoundsToBoard();

                if (bounds == null) {
                    bounds = rst;
                    rows.addElement(rt);
                } else if (rst.y < bounds.y + bounds.height) {
                    // Binary search for the insert point by x; a field with equal x goes before
                    // the existing one. Example: for row x values 0, 50 and 90, a new field at x
                    // 50 is inserted at index 1.
                    int index = 0, minx = 0, maxx = rows.size();

                    // binary search for the position by x
                    while (minx != maxx) {
                        index = (minx + maxx) / 2;
                        if (rst.x > ((TransparentPeer) rows.elementAt(index)).mapBoundsToBoard().x) {
                            minx = ++index;
                        } else {
                            maxx = index;
                        }
                    }
                    rows.insertElementAt(rt, index);
                }
                // A finished row is written as its texts joined by tabs plus a newline. Example: A
                // and B on one line and C below give "A\tB\nC\n", and a single field A gives
                // "A\n".
                if (rst.y >= bounds.y + bounds.height || i == sSize - 1) {
                    for (int j = 0; j < rows.size(); j++) {
                        JReportField rtj = (JReportField) rows.elementAt(j);
                        clipValue += (j == 0 ? "" : "\t") +
                                rtj.text;
                    }
                    clipValue += "\n";
                    // A last field that itself started a new row is written on its own line, as
                    // the loop won't run again to flush it.
                    if (i != 0 && i == sSize - 1 && rst.y >= bounds.y + bounds.height) {
                        clipValue += (rt.text + "\n");
                    } else {
                        rows.removeAllElements();
                        bounds = rst;
                        rows.addElement(rt);
                    }
                }
            }
            StringSelection value = new StringSelection(clipValue);

            // The clipboard is given no owner, so nothing is told when the contents are replaced.
            cb.setContents(value, null);
        }
    }

    private Rectangle computeSelection(Point start, Point end) {
        // Drag points are mapped to board coordinates and made into a rectangle with non-negative
        // size. Example: dragging from (100, 40) to (20, 10) gives x 20, y 10, width 80 and height
        // 30.
        Point ps1 = mapToBoard(start.x, start.y);
        Point ps2 = mapToBoard(end.x, end.y);
        Rectangle selectionRect = new Rectangle(Math.min(ps1.x, ps2.x),
                Math.min(ps1.y, ps2.y),
                Math.abs(ps1.x - ps2.x),
                Math.abs(ps1.y - ps2.y));

        // Only top-level children that are TContainers are searched, and the caller must have
        // supplied selection as an empty vector for them to fill.
        for (int i = 0; i < viewerClient.getComponentCount(); i++) {
            TransparentPeer comp = (TransparentPeer) viewerClient.getComponent(i);

            if (comp.mapBoundsToBoard().intersects(selectionRect)) {
                if (comp instanceof TContainer) {
                    collectSelected(selectionRect, (TContainer) comp, selection);
                }
            }
        }

        // The rectangle becomes the union of the selected fields' bounds, so the highlight hugs
        // the fields; with no fields it keeps the dragged rectangle. It is then mapped back to
        // this component's coordinates.
        for (int i = 0; i < selection.size(); i++) {
            Rectangle rt = ((TransparentPeer) selection.elementAt(i)).
                    mapBoundsToBoard();

            if (i == 0) {
                ps1.x = rt.x;
                ps1.y = rt.y;
                ps2.x = rt.x + rt.width;
                ps2.y = rt.y + rt.height;
            } else {
                ps1.x = Math.min(rt.x, ps1.x);
                ps1.y = Math.min(rt.y, ps1.y);
                ps2.x = Math.max(rt.x + rt.width, ps2.x);
                ps2.y = Math.max(rt.y + rt.height, ps2.y);
            }
        }

        selectionRect.x = ps1.x;
        selectionRect.y = ps1.y;
        selectionRect.width = ps2.x - ps1.x;
        selectionRect.height = ps2.y - ps1.y;
        mapToComp(selectionRect);
        return selectionRect;

    }

    public int getTotalPageNumber() {
        // Uses the main communicator's physical total over the whole report; a count of 0 is
        // reported as 1, so navigation and labels always have at least one page.
        int n = mainComm.getPhysicalTotalPageNum();
        if (n == 0) {
            return 1;
        }
        return n;
    }

    private void collectSelected(Rectangle rt,
            TContainer cp,
            Vector collector) {
        // Descends into each intersecting container and inserts each intersecting JReportField so
        // collector stays sorted by top, then left; other leaf components are skipped.
        for (int i = 0; i < cp.getComponentCount(); i++) {
            if (cp.getComponent(i) instanceof TransparentPeer) {
                TransparentPeer tp = (TransparentPeer) cp.getComponent(i);
                Rectangle rs = tp.mapBoundsToBoard();

                if (rs.intersects(rt)) {
                    if (tp instanceof TContainer) {
                        collectSelected(rt, (TContainer) tp, collector);
                    } else if (tp instanceof JReportField) {
                        int index = 0, minx = 0, maxx = collector.size();

                        // binary search for the position by y, then x
                        while (minx != maxx) {
                            index = (minx + maxx) / 2;
                            Rectangle rst = ((TransparentPeer) collector.elementAt(
                                    index)).mapBoundsToBoard();

                            // Example: with fields at (y 0, x 50) and (y 20, x 0), a new field at
                            // (y 0, x 10) lands at index 0; a field equal in both y and x goes
                            // before the existing one.
                            if (rs.y > rst.y || rs.y == rst.y && rs.x > rst.x) {
                                minx = ++index;
                            } else {
                                maxx = index;
                            }
                        }
                        collector.insertElementAt(tp, index);
                    }
                }
            }
        }
    }

    /**
     * This method is run method in the Tread for this class
     * <i>NOTE: This method is the core method that render page.<B>
     * It execute the render for every JRObject in the page.</B></i>
     */
    public void run() {
        boolean logged = false;
        // The logging context key captured by the constructor is applied when it differs from the
        // running thread's, so render-thread log lines carry the creator's key.
        if (logKey != null && !logKey.equals(JRLoggingUtil.getNDC())) { // if is in thread, we set NDC
            JRLoggingUtil.setNDC(logKey);
            logged = true;
        }
        // The layout is computed on the first render or after a communicator change; otherwise the
        // earlier sizes are kept.
        if (dataStream == null || isChangeCommunicator) {
            res = mainComm.getResolution();
            curComm.setResolution(res);

            dataStream = (DataStream) curComm.getDataStream(0);

            Insets insets = getInsets();

            // The printable area, converted from report units to pixels at res and shifted by the
            // insets, becomes the client's bounds; the page area only supplies this viewer's size.
            Rectangle rt = dataStream.getPrintableArea();

            rt.x = Unit.convertUnitToPixel(rt.x, res) + insets.left;
            rt.y = Unit.convertUnitToPixel(rt.y, res) + insets.top;
            rt.width = Unit.convertUnitToPixel(rt.width, res);
            rt.height = Unit.convertUnitToPixel(rt.height, res);
            viewerClient.setBounds(rt);

            rt = dataStream.getPageArea();
            rt.x = Unit.convertUnitToPixel(rt.x, res) + insets.left;
            rt.y = Unit.convertUnitToPixel(rt.y, res) + insets.top;
            rt.width = Unit.convertUnitToPixel(rt.width, res);
            rt.height = Unit.convertUnitToPixel(rt.height, res);
            setSize(rt.width, rt.height);

        }

        // Builds and attaches the renders for curPageNumber of the data stream set above.
        addChild();
        if (isChangeCommunicator && sizeChangedListener != null) {
            sizeChangedListener.changeContentsSize();
        }
        // A page that failed to load leaves curPageNumber at -1 and is not repainted.
        if (curPageNumber != -1) {
            repaint();
        }
    }

    public void setMarginLineColor(Color color) {
        marginColor = color;
    }

    private void pushUndoState() {
        // A new navigation discards every redo state, and the listener is told both stack sizes.
        undoStack.push(captureViewState());
        if (redoStack != null) {
            redoStack.removeAllElements();
        }
        if (undoRedoListener != null) {
            undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
        }
    }

    /**
     * Returns the current page number.
     */
    public int getCurrentPageNumber() {
        // Global number is the offset plus the local number. Example: with 3 pages in the main
        // communicator and local page 3 in the next, this returns 6.
        int n = getPageOffset();
        if (n != 0) {
            return n + curPageNumber;
        }
        return curPageNumber;
    }

    /**
     * The main viewer is grouped by nothing, so every group can be drilled down.
     */
    boolean isNotGroupBy(String str) {
        return true;
    }

    public void setShowPageNumberImplement(JetRptShowPageLabel showPageNumberImplement) {
        // gotoPage() updates this label after each navigation.
        this.showPageNumberImplement = showPageNumberImplement;
    }

    public void undo() {

        // The current view goes to the redo stack, saving is turned off so selectPage neither
        // pushes a state nor empties the redo stack, and the saved global page is opened. The
        // saved scroll is then applied by scrolling by minus the saved amounts and setting the
        // position; with a render thread, the page can still be rendering when this happens.
        if (!undoStack.empty()) {
            int[] info = (int[]) undoStack.pop();

            if (info != null) {
                redoStack.push(captureViewState());
                doSaveUndoRedoInfo = false;
                gotoPage(info[0]);
                doSaveUndoRedoInfo = true;
                if (sizeChangedListener != null) {
                    sizeChangedListener.scrolls(-info[1], -info[2]);
                    sizeChangedListener.setScrollPosition(info[1], info[2]);
                }
                if (undoRedoListener != null) {
                    undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
                }
            }
        }
    }

    /**
     * First view a report, and set the size of the render part.
     * <p>
     * When you must render a report first time, please execute this method, not
     * <code>setDataStream</code> and run().
     *
     * @param resX          pixes in x position
     * @param resY          pixes in y position
     * @param width         the width of the render part
     * @param height        the hight of the render part
     */
    public void firstViewReport(int resX, int resY, int width, int height) {
        // Starts at local page 1 of the current communicator; when dataStream is still null, run
        // replaces this size with the page area size.
        curPageNumber = 1;
        setSize(width, height);
        runThread();
    }

    public void reload() {
        // Re-renders the current page in the same order as gotoPage(), leaving scroll position,
        // undo history and page label untouched.
        killThread();
        clear();
        runThread();
    }

    private void paintSelection(Graphics g) {
        // XOR mode makes a second identical fill restore the original pixels, which is how the
        // highlight is erased; an empty or null rectangle draws nothing.
        if (selectionRect != null && !selectionRect.isEmpty()) {
            g.setXORMode(Color.darkGray);
            g.setColor(Color.black);
            g.fillRect(selectionRect.x,
                    selectionRect.y,
                    selectionRect.width,
                    selectionRect.height);
            g.setPaintMode();
        }
    }

    /**
     * Render the previous page.
     * see gotoPage() method.
     */
    public String prevPage() {
        // From page 1 this asks for page 0, which gotoPage rejects with the no-more-page message.
        int curPageNo = getCurrentPageNumber();
        curPageNo--;
        return gotoPage(curPageNo);
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        // Told both stack sizes after each push, undo and redo.
        undoRedoListener = listener;
    }

    /**
     * Show the report margin in a colorful line.
     */
    public void showMargin(boolean show) {
        // Repaints only when the setting really changes.
        if (showMargin != show) {
            showMargin = show;
            repaint();
        }
    }

    /**
     * Get the show report margin option.
     */
    public boolean isShowingMargin() {
        return showMargin;
    }

    /**
     * Set this class use thread to run or not.
     */
    public void setUsingThread(boolean yesNo) {
        // When false, runThread renders on the calling thread before it returns.
        usingThread = yesNo;
    }

    /**
     * Always accepts the name.
     */
    boolean checkName(String name) {
        return true;
    }

    /**
     * Return the original size of this render.
     * In some case you wants to know the size of the internal viewerClient, not the command
     * TContainer.<BR>
     * <I>NOTE: They are the same in most time.</I>
     *
     * @return      return the viewerClient region.
     */
    public Rectangle getViewerArea() {
        // The client's bounds are the printable area in pixels, offset by the insets, as set by
        // run.
        return viewerClient.getBounds();
    }

    /**
     * Run the current render class in the thread.
     */
    public synchronized void runThread() {
        // Status is set before rendering starts, so callers see STATUS_RUNNING at once; this
        // method and killThread lock the same object, so a start and a join don't overlap.
        status = STATUS_RUNNING;
        if (usingThread) {
            thread = new Thread(this);
            thread.start();
        } else {
            run();
        }
    }

    public void redo() {
        // Mirror of undo: the current view goes to the undo stack and the popped state is opened
        // with saving turned off.
        if (!redoStack.empty()) {
            int[] info = (int[]) redoStack.pop();

            if (info != null) {
                undoStack.push(captureViewState());
                doSaveUndoRedoInfo = false;
                gotoPage(info[0]);
                doSaveUndoRedoInfo = true;
                if (sizeChangedListener != null) {
                    sizeChangedListener.scrolls(-info[1], -info[2]);
                    sizeChangedListener.setScrollPosition(info[1], info[2]);
                }
                if (undoRedoListener != null) {
                    undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
                }
            }
        }
    }

    /**
     * Constructor.
     * Enables key, mouse and mouse motion events.
     */
    public JReportViewer() {
        // Leaves both communicators null and captures the creating thread's logging context key
        // for run.
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        logKey = JRLoggingUtil.getNDC();
    }

    /**
     * Constructor.
     */
    public JReportViewer(DataStream dataStream) {
        // dataStream stays null here, so the first run computes the layout from the communicator.
        this(dataStream.getCommunicator());
    }

    /**
     * Constructor, creates a viewer for the given communicator.
     */
    public JReportViewer(Communicator c) {
        // The logging key is taken on the creating thread so the render thread can reuse it; the
        // given communicator is both the main and the current one.
        logKey = JRLoggingUtil.getNDC();
        curComm = c;
        mainComm = curComm;
        enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /**
     * The method that process all of the mouse events.
     */
    protected void processMouseEvent(MouseEvent event) {
        int evtId = event.getID();

        // A press erases the highlight of an earlier selection; only the left button starts a new
        // drag selection, and focus is requested so Ctrl+C reaches processKeyEvent.
        if (evtId == MouseEvent.MOUSE_PRESSED) {
            if (selecting) {
                clearSelection();
            }

            if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) > 0) {
                selectionStart = event.getPoint();
                selecting = true;
            }
            requestFocus();
        } else if (evtId == MouseEvent.MOUSE_RELEASED) {
            // follow the link under the mouse
            if (linkedComponent != null) {
                // On release over a link, only communicator links are followed, and only to a page
                // above 0; the hand cursor is restored first, and URL links aren't opened here.
                JRObjectResult obj = (JRObjectResult) ((JRObjectLinkRender) linkedComponent).
                        getProperties();
                int iIndex = obj.getLinkComm();
                int ip = -1;

                if (iIndex != -1) {
                    ip = curComm.getLinkedComm(iIndex).getLinkedPage(obj.
                            getLinkCondition());
                }

                removeLink();
                if (iIndex != -1 && ip > 0) {
                    selectPage(ip, curComm.getLinkedComm(iIndex));
                    gotoPage();
                }
            }
            repaint();
        }

        /* forward  events */
        super.processMouseEvent(event);
    }

    /**
     * Paint the current page on the viewer class.
     *
     * NOTE:First, paint the margin area.
     * Then it groups the visible components that meet the clip region
     * and paints them on the clip region.
     *
     * @param g     the Graphics instance
     */
    public void paint(Graphics g) {
        if (logger.isDebugEnabled()) {
            logger.debug("Trace info\n" +
                    "before paint the page " + curPageNumber +
                    ",clipBounds:" + g.getClipBounds());
        }

        // clear panel with background color
        Insets i2 = getInsets();
        // Bounds and insets define the area to clear; vr, the client's bounds, is used below to
        // place children and to clip.
        Rectangle rt = getBounds();

        Rectangle clip = g.getClipBounds();
        Rectangle vr = viewerClient.getBounds();

        try {
            // The background of the first header info fills the area inside the insets; a
            // communicator without header info throws ArrayIndexOutOfBoundsException, which leaves
            // the background unpainted.
            if (curComm.getHeaderInfo(0).background != null) {
                g.setColor(curComm.getHeaderInfo(0).background);
                g.fillRect(i2.left,
                        i2.top,
                        rt.width - 1 - i2.left - i2.right,
                        rt.height - 1 - i2.top - i2.bottom);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // ignored
        }

        // Dashes 4 pixels long, every 8 pixels, are drawn just outside any client edge that is
        // inset from this viewer. Example: a client at y 30 with a top inset of 0 gets dashes on
        // row 29 from x 0 to 4, 8 to 12 and so on.
        if (showMargin) {
            Insets insets = i2;
            Rectangle rs = rt;
            Rectangle prt = vr;
            boolean hMargin = prt.y > insets.top || prt.height <
                    rs.height - insets.top - insets.bottom;

            g.setColor(marginColor);
            if (hMargin) {
                for (int x = insets.left; x <
                        rs.width - 1 - insets.left - insets.right; x += 8) {
                    if (prt.y > insets.top) {
                        g.drawLine(x, prt.y - 1, x + 4, prt.y - 1);
                    }

                    if (prt.height < rs.height - insets.top - insets.bottom) {
                        g.drawLine(x,
                                prt.y + prt.height,
                                x + 4,
                                prt.y + prt.height);
                    }
                }
            }

            if (prt.x > insets.left ||
                    prt.width < rs.width - insets.left - insets.right) {
                for (int y = insets.top; y <
                        rs.height - 1 - insets.top - insets.bottom; y += 8) {
                    if (prt.x > insets.left) {
                        g.drawLine(prt.x - 1, y, prt.x - 1, y + 4);
                    }

                    if (prt.width < rs.width - insets.left - insets.right) {
                        g.drawLine(prt.x + prt.width,
                                y,
                                prt.x + prt.width,
                                y + 4);
                    }
                }
            }
        }

        // Everything below is clipped to the part of the dirty area inside the client; the
        // original clip is put back at the end.
        Rectangle origClip = clip;
        clip = clip.intersection(vr);
        g.setClip(clip);
        if (logger.isDebugEnabled()) {
            logger.debug("Trace info\n" +
                    "after paint margin, clipBounds:" + g.getClipBounds());
        }

        try {
            int i = 0;
            int count = viewerClient.getComponentCount();

            java.util.Vector vschart = new java.util.Vector();
            java.util.Vector tContainerv = new java.util.Vector();
            Component tobj = null;

            // Group the visible components by kind
            for (i = count - 1; i >= 0; i--) {
                // Children are walked from the last down; their bounds are relative to the client,
                // so they are shifted by its origin before the clip test.
                Component nobj = viewerClient.getComponent(i);
                Rectangle rst = nobj.getBounds();

                rst.x += vr.x;
                rst.y += vr.y;
                if (nobj.isVisible() && clip != null &&
                        clip.intersects(rst)) {
                    //Table must be rendered separately
                    //because all sections underneath it should render over it
                    if (nobj instanceof JReportTable) {
                        // Only one table is painted: each table met later in this walk replaces
                        // the earlier one, and its width stays in tableWidth across paints.
                        tableWidth = rst.width;
                        tobj = nobj;
                        // A render with an eraser has its visible part filled with its background
                        // before anything is drawn over it.
                        if (((TransparentPeer) nobj).hasEraser()) {
                            Rectangle rdraw = clip.intersection(rst);

                            g.setColor(nobj.getBackground());
                            g.fillRect(rdraw.x,
                                    rdraw.y,
                                    rdraw.width,
                                    rdraw.height);
                        	}
                    }
                    //Sections are rendered after the table
                    else if (nobj instanceof JReportContainer) {
                        // Sections are widened to the last table width seen in this or an earlier
                        // paint; tableWidth stays -1 until a table has been met.
                        if (tableWidth != -1) {
							// Sections of a page take the width of the last table
                            if (nobj instanceof JReportSection) {
                                ((JReportSection) nobj).setLineWidth(
                                        tableWidth);
                            }
                        }
                        tContainerv.addElement(nobj);

                        if (((TransparentPeer) nobj).hasEraser()) {
                            Rectangle rdraw = clip.intersection(rst);

                            g.setColor(nobj.getBackground());
                            g.fillRect(rdraw.x,
                                    rdraw.y,
                                    rdraw.width,
                                    rdraw.height);
                        }
                    }
                    //Shapes and other objects are rendered in two passes below
                    else {
                        vschart.addElement(nobj);
                    }
                }
            }

            //Render the table
            if (tobj != null) {
                // The table is painted first, through graphics translated to its origin, so
                // sections and shapes can draw over it.
                Rectangle rst = tobj.getBounds();

                rst.x += vr.x;
                rst.y += vr.y;

                Graphics r = g.create(rst.x, rst.y, rst.width, rst.height);

                try {
                    tobj.paint(r);
                } catch (Exception ex) {
                    if (logger.isErrorEnabled()) {
                        logger.error("paint table error", ex);
                    }
                } finally {
                    r.dispose();
                }
            }

            //Render the sections
            int schart = vschart.size();
            int containerSize = tContainerv.size();
            i = 0;
            // One loop covers both lists: first the other objects, of which only those with an
            // eraser get their interior painted, then every section. Shape fills thus lie under
            // sections, while the outlines drawn by the next loop lie on top.
            while (i < schart + containerSize) {
                // Inorder to optimize performance, we do not render the transparent content.
                Component comp;
                if (i < schart) {
                    comp = (Component) vschart.elementAt(i);
                    if (!((TComponent) comp).hasEraser()) {
                        i++;
                        continue;
                    }
                } else {
                    comp = (Component) tContainerv.elementAt(i - schart);
                }

                Rectangle rst = comp.getBounds();

                rst.x += vr.x;
                rst.y += vr.y;
                Graphics r = g.create(rst.x, rst.y, rst.width, rst.height);

                try {
                    if (i < schart) {
                        ((FigurePeer) comp).paintInterior(r);
					} else {
                        comp.paint(r);
                    	}
                } catch (Exception ex) {
                    if (logger.isErrorEnabled()) {
                        logger.error("paint component error", ex);
                    }
                } finally {
                    r.dispose();
                }

                i++;
            }

            if (logger.isDebugEnabled()) {
                logger.debug("Trace info\n" +
                        "after paint sections, clipBounds:" + g.getClipBounds());
            }
            //Render the shapes and barcodes
            for (i = 0; i < schart; i++) {
                // Outlines of all the other objects go last; each paint failure is logged and the
                // rest are still drawn.
                TComponent comp = (TComponent) vschart.elementAt(i);
                Rectangle rst = comp.getBounds();

                rst.x += vr.x;
                rst.y += vr.y;

                Graphics r = g.create(rst.x, rst.y, rst.width, rst.height);

                try {
                    ((FigurePeer) comp).paintShape(r);
                } catch (Exception e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("paint shape error", e);
                    }
                } finally {
                    r.dispose();
                }
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("paint error: " + getClass(), e);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Trace info\n" +
                    "after paint geometry objects, clipBounds:" + g.getClipBounds());
        }

        // When dataStream.ie() returns 1, EvaluationTool writes its text 2 inches right and 1 inch
        // down from the client's corner.
        if (dataStream != null && dataStream.ie() == 1) {
            EvaluationTool.writeEvaluation(g,
                    vr.x + Unit.convertInchToPixel(2.0),
                    vr.y + Unit.convertInchToPixel(1.0));
        }

        // The selection highlight is drawn last so a repaint doesn't cover it.
        paintSelection(g);
        g.setClip(origClip);
        if (logger.isDebugEnabled()) {
            logger.debug("Trace info\n" +
                    "paint end, clipBounds:" + g.getClipBounds());
        }
    }

    public Component isLinkable(Container parent, Point loc) {
        // Descends through getComponentAt, translating the point into each child's coordinates,
        // and returns the first component whose result has a link page or link communicator other
        // than -1. It stops when nothing or the container itself is found. Example: a point at
        // (120, 80) over a child at (100, 50) is tested inside that child as (20, 30).
        Component comp = parent.getComponentAt(loc);

        if (comp instanceof JRObjectLinkRender) {
            PropertySetable ps = ((JRObjectLinkRender) comp).getProperties();

            if (ps != null && ps instanceof JRObjectResult) {
                JRObjectResult jror = (JRObjectResult) ps;

                if (jror.getLinkPage() != -1 || jror.getLinkComm() != -1) {
                    return comp;
                }
            }
        }
        if (comp != null && comp instanceof Container && comp != parent) {
            Point translated = comp.getLocation();

            translated.x = loc.x - translated.x;
            translated.y = loc.y - translated.y;
            return this.isLinkable((Container) comp, translated);
        }
        return null;
    }

    private void dumpStack(Stack stk) {
        // Prints a copy of the stack to standard error, one line for each saved state.
        Stack tmp = (Stack) stk.clone();

        System.err.println("--------------size:" + tmp.size());
        for (int i = 0; i < tmp.size(); i++) {
            dumpState((int[]) tmp.elementAt(i));
        }
    }

    public boolean reportEnd() {
        // Passed to the page label together with the current and total page numbers.
        return mainComm.isEngineFinished();
    }

    /**
     * Create children from this page in the report, and set some properties to them.
     * If you need to render a report to other client, you must overwrite this method
     * and aadChild method.
     */
    protected void addChildWithoutNotify() {
        // Communicator fonts are loaded only when no user fonts are registered; a failure there is
        // ignored.
        if (!FontSets.hasUserFonts()) {
            try {
                curComm.initFonts();
            } catch (Exception e) {}
        }

        DSPage page = null;

        try {
            // A missing or unreadable page sets curPageNumber to -1 and STATUS_ERROR and builds
            // nothing.
            page = dataStream.getPage(curPageNumber);
            if (page == null) {
                if (logger.isErrorEnabled()) {
                    logger.error("Get this report page error: " +
                            curPageNumber,
                            new Exception());
                }
                curPageNumber = -1;
                status = STATUS_ERROR;
                return;
            }
        } catch (java.io.IOException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Get this report page error: " +
                        curPageNumber,
                        e);
            }
            curPageNumber = -1;
            status = STATUS_ERROR;
            return;
        }

        // effectTop and effectBottom bound lines and boxes that have no attachment: each shown
        // non-underlay section of type 514 pushes the top down to its bottom, and each shown
        // section of type 517 pulls the bottom up to its top. The defaults are row 0 and the
        // client's last row.
        int effectTop = 0;
        int effectBottom = viewerClient.getSize().height - 1;

        JRObjectResult jobj;
        java.util.Vector vsec = new java.util.Vector();
        Object tobj = null;
        int pSize = page.size();

        if (logger.isDebugEnabled()) {
            logger.debug("Trace info\n" +
                    "Number of all GUI object in this page:" + curPageNumber +
                    ", " + pSize);
        }

        // killThread's stopping flag ends this loop between objects.
        for (int i = 0; !stopping && i < pSize; i++) {
            jobj = page.getObject(i);

            int type = jobj.getObjectType();

            if ((type & 0x200) ==
                    0x200) { // section
                DSSection dss = (DSSection) jobj;

                // vsec lists the sections built so far, so a shape can attach only to a section
                // that comes before it in the page and was rendered without error.
                if (!((Boolean) dss.getPropertyByName("Invisible").getObject()).
                        booleanValue()) {
                    Rectangle bounds = dss.getBounds();

                    if ( ! ((Boolean) dss.getPropertyByName("Underlay").getObject()).
                            booleanValue()) {
                        if (type == 514) {
                            effectTop = Math.max(effectTop,
                                    bounds.y + bounds.height);
                        }
                    }
                    if (type == 517) {
                        effectBottom = Math.min(effectBottom, bounds.y);
                    }

                    try {
                        JReportSection rpt = (JReportSection) createRender(dss);
                        rpt.setProperty(dss);
                        rpt.setBounds(bounds);

                        rpt.createChildren(dss);

                        vsec.addElement(dss);
                        // Sections go in at index 0 while shapes and tables are appended, so in
                        // the client's child order every section comes before them.
                        viewerClient.add(rpt, 0);
                    } catch (Exception e) {
                        if (logger.isErrorEnabled()) {
                            logger.error("", e);
                        }
                        status = STATUS_ERROR;
                    }
                } else {
                    vsec.addElement(null);
                }
            } else if (type == 22 ||
                    type == 23 ||
                    type == 19 ||
                    type == 18 ||
                    type == 20) {
                // Invisible shapes are skipped; a missing or unreadable Invisible property is
                // ignored and the shape is shown.
                try {
                    if (((Boolean) jobj.getPropertyByName("Invisible").
                            getObject()).booleanValue()) {
                        continue;
                    }
                } catch (Exception ex) {
                }
                DSShape shape = (DSShape) jobj;
                PropertySetable jobj0 = shape.getTemplate();
                int startX = 0;
                int startY = 0;
                int endX = 0;
                int endY = 0;
                int startId = shape.getTopAttachIndex();
                int endId = shape.getBottomAttachIndex();
                boolean good = true;

                // Without a top attachment the shape starts at effectTop with a base x of 0.
                if (startId == -1) {
                    startY = effectTop;
                } else {
                    JRObjectResult jror = page.getObject(startId);

                    if (jror instanceof DSContainer &&
                            vsec.contains(jror)) {
                        DSContainer dssc = (DSContainer) jror;
                        Rectangle bounds = dssc.getBounds();

                        startX = bounds.x;
                        // The attach position is taken relative to the section's start. Example:
                        // TopAttachPosY 1500 in a section starting at 1200 gives 300 units,
                        // converted to pixels and capped at the section's last row, bounds.height
                        // - 1.
                        int sy = ((Integer) jobj0.getPropertyByName(
                                "TopAttachPosY").getObject()).intValue() -
                                dssc.getStartYPos();

                        startY = bounds.y + Math.min(Unit.convertUnitToPixel(
                                sy,
                                res),
                                bounds.height - 1);
                    } else {
                        // Attaching to an object that isn't a built section drops the shape.
                        good = false;
                    }
                }
                if (endId == -1) {
                    endY = effectBottom;
                } else {
                    JRObjectResult jror = page.getObject(endId);

                    if (jror instanceof DSContainer &&
                            vsec.contains(jror)) {
                        DSContainer dssc = (DSContainer) jror;
                        Rectangle bounds = dssc.getBounds();

                        endX = bounds.x;
                        int iv = ((Integer) jobj0.getPropertyByName(
                                "BottomAttachPosY").getObject()).intValue();
                        int iv1 = Unit.convertUnitToPixel(iv -
                                dssc.getStartYPos(),
                                res);
                        int sectionHeight = dssc.getHeight();
                        int startAtX = ((Integer) jobj0.getPropertyByName(
                                "TopAttachPosX").getObject()).intValue();
                        int endAtX = ((Integer) jobj0.getPropertyByName(
                                "BottomAttachPosX").getObject()).intValue();

                        // A bottom point within 0.015 inch of the section height, on a shape whose
                        // two ends share a section x and an x offset, is stretched to the
                        // section's full bottom edge.
                        if (Unit.convertUnitToInch(sectionHeight) -
                                Unit.convertUnitToInch(iv) <= 0.015 &&
                                startX == endX && startAtX == endAtX) {
                            endY = bounds.y + bounds.height;
                        } else {
                            endY = bounds.y + Math.min(iv1, bounds.height - 1);
                        }

                        // A bottom attachment at position 0 on a shape that isn't flat moves up by
                        // one pixel.
                        if (iv == 0 && startY != endY) {
                            endY--;
                        }
                    } else {
                        good = false;
                    }
                }
                if (good) {
                    JRObjectRender rnd = createRender(jobj);

                    if (rnd != null) {
                        rnd.setProperty(shape);

                        // Each x is the attached section's x plus its converted attach offset.
                        int left = startX +
                                Unit.convertUnitToPixel(((Integer) jobj0.getPropertyByName("TopAttachPosX").getObject()).intValue(),
                                res);
                        int right = endX +
                                Unit.convertUnitToPixel(((Integer) jobj0.getPropertyByName("BottomAttachPosX").getObject()).intValue(),
                                res);

                        // Boxes get inclusive bounds, so left 10 and right 50 make a width of 41;
                        // lines get their two end points, and a render that is neither gets no
                        // position here.
                        if (rnd instanceof JReportGTBox) {
                            ((Component) rnd).setBounds(left,
                                    startY,
                                    right - left + 1,
                                    endY - startY + 1);
                        } else if (rnd instanceof JReportLine) {
                            ((JReportLine) rnd).setCoordinates(left,
                                    startY,
                                    right,
                                    endY);
                        }

                        viewerClient.add((Component) rnd);
                    }
                }
            } else if (type == 16385) {
                // Any children left on the table render are removed before a column render is
                // added for each DSColumn child; columns whose render is null are skipped.
                DSTable dst = (DSTable) jobj;
                JReportTable tableRender = (JReportTable) createRender(jobj);

                tableRender.setProperty(dst);
                tableRender.setBounds(dst.getBounds());
                tableRender.removeAll();

                Vector vc = dst.getChildren();

                for (int a = 0; a < vc.size(); a++) {
                    DSColumn dsc = (DSColumn) vc.elementAt(a);

                    JReportColumn column = (JReportColumn) createRender(
                            dsc);

                    if (column != null) {
                        column.setProperty(dsc);
                        column.setBounds(dsc.getBounds());
                        tableRender.add(column);
                    }
                }
                viewerClient.add(tableRender);
            }
        }
    }

    private void dumpState(int[] info) {
        // Prints the values of one saved state on a single line.
        System.err.println("------------dump info");
        for (int i = 0; i < info.length; i++) {
            System.err.print("------------" + info[i]);
        }
        System.err.println("");
    }

    private void clear() {
        // Erases any selection highlight, detaches the client, recycles every render in it and
        // empties it, then repaints.
        if (tpb != null) {
            tpb.lockUpdate();
        }
        if (selecting) {
            clearSelection();
        }
        remove(viewerClient);
        freeViewerObject();
        viewerClient.removeAll();
        if (tpb != null) {
            tpb.unlockUpdate();
        }
        repaint();
    }

    /**
     * Drill down from a chart and show the result in a new card.
     *
     * @param name  value passed to the drill down
     * @param type  value passed to the drill down, also the card's name
     * @param dss   the section that holds the chart
     */
    public void drilldownInChart(String name,
            String type,
            DSSection dss) {
        // Like drillDown, but the section's object type and the name and type values are also
        // passed to the communicator.
        if (drillDownImplement != null) {
            DSPage page = curComm.getDrillDownPage(dss.getDataStream().getSubIndex(),
                    curPageNumber,
                    dss.getRecordIndex(),
                    dss.getTemplateIndex(),
                    ((Integer) dss.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),
                    dss.getObjectType(),
                    name,
                    type);

            if (page != null) {
                // The card title is the Group property of the page's first object when its type is
                // 515, otherwise of the last object when its type is 518, otherwise empty; type
                // becomes the card's name.
                String sstr = "";
                DSPage dspage = page;
                JRObjectResult dsc = dspage.getObject(0);

                if (dsc.getObjectType() == 515) {
                    sstr = (String) dsc.getPropertyByName("Group").getObject();
                } else {
                    dsc = dspage.getObject(dspage.size() - 1);
                    if (dsc.getObjectType() == 518) {
                        sstr = (String) dsc.getPropertyByName("Group").
                                getObject();
                    }
                }
                drillDownImplement.addDrillDownCard(dspage,
                        sstr,
                        type,
                        dataStream);
            }
        }
    }

    public void drilldownInChart(String url, DSSection dss) { //used to execute the url when user choice url in the chart popup menu.
        // The url is handed to IEExecuter.execute with two null arguments.
        IEExecuter e = new IEExecuter();

        e.execute(null, null, url);
    }
}
