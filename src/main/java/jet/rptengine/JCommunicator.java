/*
 * JCommunicator is the local Communicator: it gathers the pages that report engines lay out into a
 * JDataStream and answers page, record, template, group and link queries on them. Engines register
 * through addReportEngine, initSubReport, getSubReport and addComponentEngine, and setDbBuffer
 * adds the matching DbBuffer, data stream and template tables; its first call creates the main
 * stream and the first DSPage. During layout append fills curPage and breakPage hands it to the
 * stream and opens the next numbered page, until finish or fault marks the end and wakes waiting
 * threads. The vectors engines, dbBuffers, dataStreams, templatesList and templateIndexList share
 * one position index, which subNameIndex maps names and keys to. Linked reports run in their own
 * communicators, held in linkComms or linkAncestors and addressed through getLinkedComm.
 */
package jet.rptengine;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import jet.ReportEnv;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.groupengine.DataBuffer;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroup;
import jet.groupengine.LeafGroupList;
import jet.groupengine.LeafGroupModel;
import jet.groupengine.MidGroup;
import jet.ie.PJFWriter;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JReportNLSSupport;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptTextObject;
import jet.udo.JRGroupListener;
import jet.udo.JRObjectRender;
import jet.udo.JRObjectResultCreator;
import jet.udo.UDODesc;
import jet.udo.UDOManager;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.RandomInputable;
import jet.util.TreeIterater;

import timer.Clocker;

/**
 * The object's own monitor guards the end-of-run waits in waitFinished, getDataStream, finish and
 * fault, while the separate lock obj only guards the creation of dataStream for getFastPassPage.
 */
public class JCommunicator implements Communicator {
	/**
	 * Starts at 1, so getPageNum reports pageCount - 1 finished pages; once the run has ended,
	 * isCurEngineFinished and isEngineFinished pin it to pageSeq - 1.
	 */
	private int pageCount = 1;
	/**
	 * Set by finish and fault and reset by clear; together with the page counters it decides
	 * whether the run counts as finished.
	 */
	private boolean bEnd;
	/**
	 * Makes sure the afterRun notification and the debug trace in isEngineFinished happen at most
	 * once.
	 */
	private boolean finishLogged;
	/**
	 * Set by lastPage and fault; isLastPage only answers true after that.
	 */
	private boolean lastPageReached;
	/**
	 * Null until the first setDbBuffer, or until fault puts a JNullStream here; getDataStream and
	 * getFastPassPage block while it is null.
	 */
	JDataStream dataStream;
	private DSPage curPage; // the physical page currently working on
	// template indexes of the last collected report
	private Hashtable currentTemplates;
	/**
	 * Maps a template to its creator, filled by collectTemplates: a JTextObjCreater, a
	 * JFieldCreater, a reflected user-defined creator or a JCrossTabCreater.
	 */
	private Hashtable creators = new Hashtable(3);
	/**
	 * Holds a render instance only for user-defined templates that take their preferred size from
	 * the render.
	 */
	private Hashtable renders = new Hashtable(3);
	// dirtyInfo records dirty vectors and their dirty pages, key is the
	// dirty vector, value is the dirty pages.
	private Hashtable dirtyInfo = new Hashtable(3);
	// dirtyRefs records the dirty vectors of each dirty page, key is the
	// dirty page, value is the dirty vectors.
	private IntKeyHashtable dirtyRefs = new IntKeyHashtable();
	/**
	 * Pipe mode only: numbers of pages that were still dirty when breakPage closed them; finish
	 * sends a refresh for each.
	 */
	private IntVector refreshPages = new IntVector();
	/**
	 * Shared by every collectTemplates call; clearMem resets it to an empty tree.
	 */
	private TreeIterater treeIterater = new TreeIterater();
	/**
	 * Holds this communicator (added once for each addReportEngine call) and linked communicators
	 * that produced records; findCommunicator searches it and clearLink prunes it, setting it to
	 * null once it is empty.
	 */
	Vector communicators = null;
	Locale locale;
	String encoding;
	TimeZone timezone;
	boolean singleThread;
	/**
	 * Notified once through notifyAfterRun and then dropped; finished and refresh below are only
	 * read when isPipe is set.
	 */
	Vector listeners;
	Vector finished;
	Vector refresh;
	boolean isPipe;
	boolean finish;
	boolean adHoc;
	Hashtable groupListeners = new Hashtable(3);
	int id;
	/**
	 * Start time in milliseconds; the debug trace reports the finish time minus this value as the
	 * run time.
	 */
	long start;
	DSTOC toc;
	boolean fastPass = false;
	// whether one detail panel be defined as a column
	boolean preDefinedCol = false;
	/**
	 * Lock used only to publish dataStream: setDbBuffer notifies on it and getFastPassPage waits
	 * on it.
	 */
	private final Object obj = new Object();
	/**
	 * Panels loaded by getSubReport on the DHTML or rerun path, keyed by sub-report name, so a
	 * later run reuses them instead of loading again.
	 */
	Hashtable subReports;
	Vector parallelBuffers = new Vector();
	/**
	 * For each parallel buffer, parallelLength holds its branch count and parallelPos the
	 * dbBuffers position of its first branch; -1 marks an unused slot and both arrays grow by ten
	 * slots together in setDbBuffer.
	 */
	int[] parallelLength = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	int[] parallelPos = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	private static JRLogger logger = (JRLogger) JRLogger
			.getLogger(JCommunicator.class.getName());
	/**
	 * Maps a template-set position that has no set of its own to the position it shares;
	 * getTplIndex answers -1 when there is no entry.
	 */
	Hashtable templateIndexes = new Hashtable();
	Hashtable refDataBufferIndexes = new Hashtable();
	/**
	 * Set by setCurDataStreamNoLock: curSubStream for sub-report engines, curDataStream for the
	 * others.
	 */
	DSDataStreamable curDataStream = null;
	DSDataStreamable curSubStream = null; // for sub 's streamble
	/**
	 * Maps record index to page number, for links into this report (as a linked report or as an
	 * ancestor that a link leads back to).
	 */
	Hashtable recordPages = new Hashtable(); // for linkreport

	// page sequence, begins from 1
	private int pageSeq = 1;
	/**
	 * Reset on each collectTemplates call, so it reflects only the panel collected last: true when
	 * one of its detail panels can be recycled.
	 */
	private boolean cacheSection;

	/**
	 * headerInfos gets one entry per initHeaderInfo call; templatesList holds Short-to-template
	 * tables and templateIndexList the reverse tables, one pair per collectTemplates or
	 * addComponentEngine call.
	 */
	private Vector headerInfos = new Vector(3);
	private Vector dbBuffers = new Vector(3);
	private Vector templatesList = new Vector(3);
	private Vector templateIndexList = new Vector(3);

	/**
	 * Pixel resolution that getPageFormat uses to convert page units into paper sizes.
	 */
	private int resolution = Unit.getResolution();
	/**
	 * Built on first use by getLeafGroupIndexes or getAllGroupBranch and shared by both.
	 */
	private Vector leafGroupIndexes;
	/**
	 * Cached result of getAllGroupBranch, built once on first call.
	 */
	private DSLeafGroup[][] allGroupBranches;
	CommFinder finder = new CommFinder();

	private Vector dataStreams = new Vector(3);
	/**
	 * Holds JReportEngine, JSubReportEngine and JQueryFloat entries; setDbBuffer repeats the last
	 * engine once for each extra parallel branch.
	 */
	private Vector engines = new Vector(3);
	private Vector subRoots = new Vector(3);
	/**
	 * Maps sub-report names, component instance names and "branch.engineHash" keys to positions in
	 * engines, dbBuffers and dataStreams.
	 */
	private Hashtable subNameIndex = new Hashtable(10);
	/**
	 * Next free engine position; setDbBuffer raises it by the extra branch count of a parallel
	 * buffer.
	 */
	private int engineCount = 0;
	/**
	 * Turns false in fault and never back, which lets isEngineFinished report the run as done at
	 * once.
	 */
	private boolean success = true;
	/**
	 * Keys in linkedInfos run from 0 upwards because addLinkInfo and setLinkedInfo both use the
	 * current size as the next key. Text entries come back as "String:" plus the text and comparer
	 * entries as "Integer:" plus the resolved page, so entries {0:"a.htm", 1:comparer found on
	 * page 3} give ["String:a.htm", "Integer:3"], and a comparer with no matching record gives
	 * "Integer:-1".
	 */
	public String[] getLinkTargets(){
		int size = linkedInfos.size();
		String[] res = new String[size];
		for(int i = 0; i < size; i++){
			Object obj = linkedInfos.get(new Integer(i));
			if(obj instanceof String){
				res[i] = "String:" + obj;
			}else{
				res[i] = "Integer:" + findLinkedPage((DbValueComparer)obj);
			}
		}
		return res;
	}
	/**
	 * A text entry makes the cast fail, and that case answers page 1; an unresolved comparer
	 * answers -1 through findLinkedPage.
	 */
	public int getLinkedPage(int index) {
		try {
			return findLinkedPage(
					(DbValueComparer) linkedInfos.get(new Integer(index)))
					.intValue();
		} catch (ClassCastException ex) {
			return 1;
		}
	}

	/**
	 * Removes page-footer sections whose SuppressInLastPage is true, reading the result's own
	 * property when the template flag is set by others and the template value otherwise. The
	 * heights of removed sections that are neither invisible nor underlays add up, and later
	 * footers that stay get that sum added to their y; for example removing a 40-unit footer moves
	 * the next footer from y 700 to 740. The returned sum tells the caller how much height was
	 * freed.
	 */
	public int checkSuppLastPage() {
		// check each section in current page
		int removedHeight = 0;
		Vector v = curPage.getChildren();
		for (int i = 0; i < v.size(); i++) {
			JRObjectResult element = (JRObjectResult) v.elementAt(i);
			if (element instanceof DSSection) {
				JetRptSection template = (JetRptSection) ((DSSection) element)
						.getTemplate();
				if (template instanceof JetRptPageFooterPanel) {
					boolean suppLastPage = false;
					if (((JetRptPageFooterPanel) template).suppressInLastPage
							.isChangeByOther()) {
						JetBoolean supp = (JetBoolean) element
								.getPropertyByName("SuppressInLastPage");
						suppLastPage = supp.get();
					} else {
						suppLastPage = ((JetRptPageFooterPanel) template).suppressInLastPage
								.get();
					}
					if (suppLastPage) {
						// hide section or field
						JetBoolean b = (JetBoolean) element
								.getPropertyByName("Invisible");
						JetBoolean u = (JetBoolean) element
								.getPropertyByName("Underlay");
						if (!b.get() && !u.get()) {
							removedHeight += ((DSSection) element).getHeight();
						}
						// Stepping i back keeps the loop on the element that slid into the removed
						// slot.
						v.removeElement(element);
						i--;
					} else if (removedHeight > 0) {
						// move up left fields
						((DSSection) element).setY(removedHeight
								+ ((DSSection) element).getY());
					}
				}
			}
		}
		return removedHeight;
	}

	/**
	 * Every call appends this communicator to communicators again and the engine to engines; the
	 * last engine added decides singleThread.
	 */
	public void addReportEngine(JReportEngine re) {
		if (communicators == null) {
			communicators = new Vector();
		}
		communicators.addElement(this);
		engines.addElement(re);
		engineCount++;
		singleThread = re.singleThread;
	}

	/**
	 * Full collection, so detail panels also get their recycle status.
	 */
	private void collectTemplates(JetRptReportPanel root) {
		collectTemplates(root, false);
	}

	/**
	 * Numbers templates in tree order with one running Short index and appends one table pair to
	 * templatesList and templateIndexList, so the pair's position matches the order of calls.
	 * Group panels also hand a running group number to their header and footer children: the first
	 * group panel met gives its header and footer 0, the next gives 1. With onlyForQuery set,
	 * detail panels keep their recycle state and do not affect cacheSection.
	 */
	private void collectTemplates(JetRptReportPanel root, boolean onlyForQuery) {
		treeIterater.reset(root, false);
		short index = 0;
		Hashtable templates = new Hashtable();
		Hashtable indexes = new Hashtable();
		int groupModelIndex = 0;
		cacheSection = false;
		JetObject obj;
		Short holder;
		// The iterator yields null once the tree is exhausted, which ends the walk.
		while ((obj = (JetObject) treeIterater.next()) != null) {
			if (obj instanceof DSTemplatible && !(obj instanceof JetRptReportPanel)) {
				if (obj instanceof JRObjectTemplate) { // not including group
					// header/footer
					((JRObjectTemplate) obj).setTemplateIndex(index);
					holder = new Short(index++);
					templates.put(holder, obj);
					indexes.put(obj, holder);
				} else if (obj instanceof JetRptGroupPanel) {
					((JetRptGroupPanel) obj).setTemplateIndex(index);
					holder = new Short(index++);
					templates.put(holder, obj);
					indexes.put(obj, holder);
					Vector children = ((JetRptGroupPanel) obj).getChildren();
					for (int k = 0; k < children.size(); k++) {
						Object child = children.elementAt(k);
						if (child instanceof JetRptGroupHeaderPanel) {
							((JetRptGroupHeaderPanel) child).groupNumber
									.set(groupModelIndex);
						} else if (child instanceof JetRptGroupFooterPanel) {
							((JetRptGroupFooterPanel) child).groupNumber
									.set(groupModelIndex);
						}
					}
					groupModelIndex++;
				}
				// text object
				if (((DSTemplatible) obj).getObjectType() == 36) {
					// The text object's children are not walked; its creator supplies its dynamic
					// templates instead, and those take the next indexes.
					treeIterater.skipBranch();
					JTextObjCreater creator = new JTextObjCreater();
					creators.put(obj, creator);
					creator.rpt = (JetRptTextObject) obj;
					HashVector vec = creator.getDynTemplates();
					for (int k = 0; k < vec.size(); k++) {
						obj = (JetObject) vec.get(vec.elementAt(k));
						((JRObjectTemplate) obj).setTemplateIndex(index);
						holder = new Short(index++);
						templates.put(holder, obj);
						indexes.put(obj, holder);
					}
				// field object
				} else if ((((DSTemplatible) obj).getObjectType() & 0x100) != 0) {
					JFieldCreater creator = new JFieldCreater((JetRptField) obj);
					creators.put(obj, creator);
				}
				// user defined object
				if ((((DSTemplatible) obj).getObjectType() & 0x1000) != 0) {
					// The creator class named by the UDO description is built by reflection; any
					// failure here is logged and the template is left without a creator.
					try {
						JRObjectTemplate template = (JRObjectTemplate) obj;
						UDODesc udo = UDOManager.getUDO(template.getUDOName());
						template.nameToProperty("UDOResultName").set(
								udo.getResultObject());
						template.nameToProperty("UDORenderName").set(
								udo.getRenderObject());
						JRObjectResultCreator creator = (JRObjectResultCreator) Class
								.forName(udo.getJRObjectResultCreator())
								.newInstance();
						// Group-listener creators are registered under the nearest enclosing group
						// or query component so group events reach them.
						if (template.isGroupListener()) {
							Vector v = getGroupListeners((JRObjectTemplate) obj);
							v.addElement((JRGroupListener) creator);
							((JRGroupListener) creator).setTemplate(template);
						}
						if (template.isGetPreferredSizeFromRender()) {
							renders.put(obj, Class.forName(
									udo.getRenderObject()).newInstance());
						}
						creators.put(obj, creator);
					}catch (Exception ex) {
						if (logger.isErrorEnabled()){
							logger.error("", ex);
						}
					}
				} else if (obj instanceof JetRptCTCrossTab) {
					JCrossTabCreater creator = new JCrossTabCreater(
							(JetRptCTCrossTab) obj);
					creators.put(obj, creator);
					getGroupListeners((JRObjectTemplate) obj).addElement(
							creator);
				}
				else if (obj instanceof JetRptDetailPanel && !onlyForQuery) {
					JetRptDetailPanel drptSection = (JetRptDetailPanel) obj;
					// Recycle status is worked out once per panel; the refreshed flag stops later
					// runs from doing it again.
					if (!drptSection.isRefreshed()) {
						DSObjectRecycler.setRecycleStatus(drptSection);
						drptSection.setRefreshed(true);
					}
					if (drptSection.canBeRecycled()) {
						cacheSection = true;
					}
				}
			}
		}
		templatesList.addElement(templates);
		templateIndexList.addElement(indexes);
	}

	/**
	 * True only when the run has ended and pageCount has caught up with pageSeq - 1. The first
	 * true call fixes the count: with pageSeq 6 (pages 1 to 5 created) and pageCount 5, pageCount
	 * stays 5 and pageSeq becomes -1, so later calls always pass the page check.
	 */
	public boolean isCurEngineFinished() {
		if (pageCount >= pageSeq - 1) {
			if (bEnd && pageSeq != -1) {
				pageCount = pageSeq - 1;
				pageSeq = -1;
			}
			return bEnd;
		} else
			return false;
	}

	/**
	 * Walks from the end, so query-component entries added after the newest report engine are
	 * skipped; null only when engines holds no JReportEngine.
	 */
	private JReportEngine lastEngine() {
		for (int i = engines.size() - 1; i >= 0; i--) {
			if (engines.elementAt(i) instanceof JReportEngine)
				return (JReportEngine) engines.elementAt(i);
		}
		return null;
	}

	/**
	 * Set on linked communicators by getLinkedReport; the two-argument findCommunicator only
	 * matches a communicator whose flag equals the mode asked for.
	 */
	private boolean wholePage;

	void setWholePage(boolean b) {
		wholePage = b;
	}

	boolean isWholePage() {
		return wholePage;
	}

	/**
	 * Record blocks, index columns, blobs, group branches and content are only served by other
	 * Communicator implementations; each such method here throws a RuntimeException.
	 */
	public InputStream getRecordBlock(int start, int end) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	public FindResult findPrev(String txt, int searchIndex, boolean match,
			boolean whole) {
		return finder.findPrev(this, txt, searchIndex, match, whole);
	}

	/**
	 * Waits on this until setDbBuffer or fault has created the main stream; interruptions are
	 * swallowed and the loop checks again. notifyAll passes the wakeup on to other threads waiting
	 * in the same place.
	 */
	public synchronized DSDataStreamable getDataStream(int index) {
		while (dataStream == null) {
			try {
				wait();
			} catch (Exception e) {
			}
		}
		this.notifyAll();
		return (DSDataStreamable) dataStreams.elementAt(index);
	}
	/**
	 * Position relative to source; a source that is not in the list gives indexOf -1, so the
	 * lookup lands on index - 1.
	 */
	public DSDataStreamable getDataStream(DSDataStreamable source, int index) {
		int id = dataStreams.indexOf(source);
		return (DSDataStreamable) dataStreams.elementAt(id + index);
	}
	// remove the dirty info of the specified vector
	public void removeDirtyInfo(String vect){
		// Takes vect off every page it made dirty. A page whose list of dirty vectors becomes
		// empty leaves dirtyRefs, and if it is not the page being filled, in pipe mode with
		// refresh listeners and no longer dirty, each listener gets refresh for it. For example,
		// with vect on pages 2 and 3 and page 3 current, page 2 may be refreshed while page 3 only
		// loses its entry.
		DbValueComparer dvc = null;
		DbBuffer buf = null;
		int curP = -1;
		IntVector pags = (IntVector) dirtyInfo.remove(vect);
		if(pags!=null){
			//remove the curp from dirty pags
			pags.trimToSize();
			int[] ip = pags.getAllElements();
			for(int i = ip.length;--i >= 0;){
				int pageNum = ip[i];
				Vector vvect =(Vector)this.dirtyRefs.get(pageNum);
				vvect.removeElement(vect);
				if(vvect.size()==0){
					if(pageNum != this.currentPageNumber()){
						// Fetching the page may load it from the stream; read failures go through
						// getPage, which calls fault.
						DSPage dp = this.getPage(pageNum);
						if(this.isPipe && refresh != null && !dp.isDirty()){
							Enumeration enums = refresh.elements();
							while(enums.hasMoreElements()){
								EngineRefreshListener listener = (EngineRefreshListener) enums.nextElement();
								listener.refresh(pageNum);
							}
						}
					}
					this.dirtyRefs.remove(pageNum);
				}
			}
		}
	}

	/**
	 * Includes sub-report engines because they are JReportEngine instances too; query-component
	 * entries are skipped.
	 */
	public Vector getReports() {
		Vector result = new Vector();
		for (int i = 0; i < engines.size(); i++) {
			Object obj = engines.elementAt(i);
			if (obj instanceof JReportEngine) {
				JReportEngine e = (JReportEngine) obj;
				result.addElement(e.reportPanel);
			}
		}
		return result;
	}

	public void setPreDefinedCol(boolean defined) {
		preDefinedCol = defined;
	}

	/**
	 * Frees everything the run built: the stream, buffers, engines (panels only when neither ad
	 * hoc nor DHTML, the universe only through engine 0), template tables, creators, links and sub
	 * streams. Most collections are set to null afterwards, so the communicator cannot be used
	 * again. Any Throwable is logged and stops the remaining steps.
	 */
	public void clearMem() {
		try {
			if (dataStream != null) {
				dataStream.clearMem();
				dataStream = null;
			}
			curPage = null;
			treeIterater.reset(null, false);
			headerInfos.removeAllElements();
			if (dbBuffers != null) {
				for (int i = 0; i < dbBuffers.size(); i++) {
					((DbBuffer) dbBuffers.elementAt(i)).clearMem();
				}
				dbBuffers.removeAllElements();
				dbBuffers = null;
			}
			if (engines != null) {
				for (int i = 0; i < engines.size(); i++) {
					Object obj = engines.elementAt(i);
					if (obj instanceof JReportEngine) {
						JReportEngine e = (JReportEngine) obj;
						e.clearMem();
						if (!adHoc && (!e.isDHTML)) {
							e.reportPanel.free();
						}
						if (i == 0) {
							e.universe.free();
						}
					} else {
						JQueryFloat qe = (JQueryFloat) obj;
						qe.clearMem();
						if (i == 0) {
							qe.universe.free();
						}
					}
				}
				engines.removeAllElements();
				engines = null;
			}
			int size = templatesList.size();
			while (--size >= 0) {
				Object obj = templatesList.elementAt(size);
				if (obj instanceof Hashtable){
					((Hashtable)obj).clear();
				}
			}
			size = templateIndexList.size();
			while (--size >= 0) {
				Object obj = templateIndexList.elementAt(size);
				if (obj instanceof Hashtable){
					((Hashtable)obj).clear();
				}
			}
			templatesList.removeAllElements();
			templateIndexList.removeAllElements();
			Enumeration enums = creators.elements();
			while(enums.hasMoreElements()){
				Object obj = enums.nextElement();
				if(obj instanceof JTextObjCreater){
					((JTextObjCreater)obj).clearMem();
				}
			}
			creators.clear();
			renders.clear();
			groupListeners.clear();
			currentTemplates.clear();
			subNameIndex.clear();
			clearLink();
			dataStreams.removeAllElements();
			subRoots.removeAllElements();
			if (isPipe) {
				dirtyInfo.clear();
				dirtyRefs.clear();
				refreshPages.removeAllElements();
				dirtyInfo = null;
				dirtyRefs = null;
				refreshPages = null;
			}
			templatesList = null;
			templateIndexList = null;
			creators = null;
			renders = null;
			groupListeners = null;
			currentTemplates =null;
			subNameIndex = null;
			dataStreams = null;
			subRoots = null;
		} catch (Throwable t) {
			if (logger.isErrorEnabled()){
				logger.error("", t);
			}
		}
	}

	public Hashtable getSubNameIndex() {
		return subNameIndex;
	}

	/**
	 * Registers an embedded sub report only once per instance name plus ".cls"; repeated calls do
	 * nothing. The new JSubReportEngine shares the universe of the last report engine and copies
	 * id, start time, locale, time zone, encoding and the external query runner of engine 0. Its
	 * subNameIndex entry is the engineCount value it was given, which matches its position in
	 * engines while engines and engineCount grow together.
	 */
	public void initSubReport(JetRptReportPanel root)
			throws ReadFailureException {
		String subName = root.getInstName() + ".cls";
		Integer index = (Integer) subNameIndex.get(subName);
		if (index == null) {
			JEngineInitializer last = lastEngine();
			if (((JetBoolean) root.nameToProperty("nationalLanguageSupport"))
					.get()) {
				try {
					// Language resources are resolved against the last engine's report path; a
					// read failure is logged and the sub report runs without them.
					JReportNLSSupport.doProcessNLS(root, last.getRptPath()
							+ subName, locale, null);
				} catch (IOException e) {
					if (logger.isErrorEnabled())
						logger.error("", e);
				}
			}
			JetObject.afterNewTree(root);
			JSubReportEngine subre = new JSubReportEngine(last.universe, root,
					this, singleThread);
			subre.setID(id);
			subre.setStart(start);
			subre.setLocale(locale);
			subre.setTimeZone(timezone);
			subre.setEncoding(encoding);
			engines.addElement(subre);
			subre.setExternalQueryRunner(getReportEngine(0)
					.getExternalQueryRunner());
			subNameIndex.put(subName, new Integer(engineCount++));
			collectTemplates(root);
		}
	}

	/**
	 * Fills a chart dataset with record positions once the run has finished; until then it returns
	 * without change. When the chart works at summary level or has no x column while grouping by
	 * x, only its record index is added.
	 */
	public void makeChartDataset(int recNo, DSChartDataset cr) {
		if(!isCurEngineFinished()){
			return;
		}
		if ((cr.getSLevel() || cr.x == null || cr.x.length() < 1)
				&& cr.xGroup) {
			cr.addXRecord(cr.recordIndex);
			return;
		}

		// The chart's group is found by counting the leaf group's depth and climbing depth minus
		// groupLevel levels; a negative difference leaves grp at the leaf group.
		Group grp = (Group) ((LeafGroup) ((LeafGroupList) cr.groupList)
				.getLeafGroups().elementAt(cr.leafIndex));
		Vector v = null;
		int bIdx = grp.getBranchIdx();
		int count = 0;
		while (grp.getParent() != null) {
			count++;
			grp = grp.getParent();
		}
		grp = (Group) ((LeafGroup) ((LeafGroupList) cr.groupList)
				.getLeafGroups().elementAt(cr.leafIndex));
		int levels = count - cr.groupLevel;
		for (int i = 0; i < levels; i++) {
			grp = grp.getParent();
		}
		int recCount = cr.recordIndex;
		// For footers the record index sits at the end of the group, so it is moved back to the
		// group's first record: index 19 in a group of 10 records gives 10.
		if (cr.isFooter()) {
			if (bIdx != -1) {
				recCount -= grp.sizeOfRecords(bIdx);
				recCount++;
			} else {
				recCount -= grp.sizeOfRecords();
				recCount++;
			}
		}
		// Adds the start record, then the name of each subgroup and the record count of every
		// subgroup but the last; subgroups starting at record 10 with 3, 5 and 2 records give x
		// records 10, 3, 5. Subgroups not in the chart's branch are skipped and counted in
		// stepBack so z slots stay dense.
		if (cr.xGroup) {
			v = ((MidGroup) grp).getSubgroups();
			cr.addXRecord(recCount);
			int recNumber = recCount;
			int j = 0;
			int vSize = v.size();
			int stepBack = 0;
			for (int i = 0; i < vSize; i++) {
				Group xGrp = (Group) v.elementAt(i);
				if (bIdx != -1) {
					xGrp = xGrp.get(bIdx);
					if (!xGrp.getGroupModel().isChildBranch(bIdx)) {
						stepBack++;
						continue;
					}
				}
				cr.addXValue(xGrp.getGroupName());

				int xRecCount = 0;
				if (bIdx != -1) {
					xRecCount = xGrp.sizeOfRecords(bIdx);
				} else {
					xRecCount = xGrp.sizeOfRecords();
				}
				if (cr.b3D) {
					// In 3D each x item gets its start record minus one, then the record counts of
					// all z subgroups but the last, and the names of all z subgroups; without z
					// grouping it gets the start and the x item's count.
					if (cr.zGroup) {
						Vector zGroups = ((MidGroup) xGrp).getSubgroups();
						cr.addZRecord(i - stepBack, recNumber - 1);
						for (j = 0; j < zGroups.size() - 1; j++) {
							Group grpZ = (Group) zGroups.elementAt(j);
							if (bIdx != -1) {
								grpZ = grpZ.get(bIdx);
							}
							cr.addZValue(i - stepBack, grpZ.getGroupName());
							if (bIdx != -1) {
								cr.addZRecord(i - stepBack, grpZ
										.sizeOfRecords(bIdx));
							} else {
								cr.addZRecord(i - stepBack, grpZ
										.sizeOfRecords());
							}
						}
						Group grpZ = (Group) zGroups.lastElement();
						if (bIdx != -1) {
							grpZ = grpZ.get(bIdx);
						}
						cr.addZValue(i - stepBack, grpZ.getGroupName());
					} else {
						cr.addZRecord(i - stepBack, recNumber - 1);
						cr.addZRecord(i - stepBack, xRecCount);
					}
				}
				recNumber += xRecCount;
				if (i != vSize - 1)
					cr.addXRecord(xRecCount);
			}
		} else {
			// Non-DHTML output gets a start record and a count (1 when the chart level lies below
			// the leaf group); DHTML output gets every record index of the group and nothing at
			// all when the level lies below the leaf.
			if (!getReportEngine(0).isDHTML()) {
				cr.addXRecord(recCount);
				if (levels < 0) {
					cr.addXRecord(1);
				} else {
					if (bIdx != -1) {
						cr.addXRecord(grp.sizeOfRecords(bIdx));
					} else {
						cr.addXRecord(grp.sizeOfRecords());
					}
				}
			} else {
				cr.setDhtml(true);
				if (levels < 0)
					return;
				int[] recs;
				if (bIdx != -1) {
					recs = grp.allRecords(bIdx);
				} else {
					recs = grp.allRecords();
				}
				for (int i = 0; i < recs.length; i++) {
					cr.addXRecord(recs[i]);
				}
			}
		}
	}

	/**
	 * Returns at once while pageCount is still 1; otherwise waits on this until finish or fault
	 * sets finish, retrying after interruptions.
	 */
	public synchronized void waitFinished() {
		while (!finish && pageCount > 1) {
			try {
				wait();
			} catch (java.lang.InterruptedException e) {
				continue;
			}
		}
	}

	public Hashtable getparams() {
		return getReportEngine(0).getParameters();
	}

	/**
	 * Notifies EngineListener1 listeners from last to first and then drops the list, so later
	 * calls do nothing.
	 */
	void notifyAfterRun() {
		if (listeners != null) {
			int size = listeners.size();
			while (--size >= 0) {
				EngineListener l = (EngineListener) listeners.elementAt(size);
				if (l instanceof EngineListener1) {
					((EngineListener1) l).afterRun();
				}
			}
			listeners = null;
		}
	}

	/**
	 * Starts at position 1, so the main engine keeps running; exceptions from stopping an engine
	 * are ignored.
	 */
	public void stopAll() {
		if (engines == null || engines.size() == 0)
			return;
		for (int i = 1; i < engines.size(); i++) {
			Object obj = engines.elementAt(i);
			try {
				if (obj instanceof JSubReportEngine) {
					((JReportEngine) obj).stop();
				} else if (obj instanceof JQueryFloat) {
					((JQueryFloat) obj).stop();
				}
			} catch (Exception e) {
			}
		}
	}

	public void initFonts() throws IOException {
	}

	// / for datastream&pagestream /
	JTextObjCreater getTextObjCreater(JetRptTextObject jet) {
		return (JTextObjCreater) creators.get(jet);
	}

	JRObjectRender getRender(JRObjectTemplate tmplt) {
		return (JRObjectRender) renders.get(tmplt);
	}

	/**
	 * The first DbBuffer belongs to the main report; 0 when the main engine has no record.
	 */
	public int getRecNum() {
		if (getReportEngine(0).isNoRecord()) {
			return 0;
		}
		DbBuffer dbbuffer = (DbBuffer) dbBuffers.firstElement();
		return dbbuffer.countRecords();
	}

	/** The database connection of the main engine, null when it has none. */
	Connection getConnection() {
		if (engines == null || engines.size() == 0 || !(engines.elementAt(0) instanceof JEngineInitializer))
			return null;
		return ((JEngineInitializer) engines.elementAt(0)).getConnection();
	}

	/** Closes the database connection of the main engine. */
	void disconnect() throws SQLException {
		Connection c = getConnection();
		if (c != null)
			c.close();
	}

	void incrementPageCount() {
		pageCount++;
	}

	/**
	 * Only the first comparer is kept, stored under the next key and marked unresolved with -1
	 * until findLinkedPage finds its page; an empty vector stores the text "null" instead. The
	 * returned key is what getLinkedPage and getLinkTargets look up.
	 */
	private int addLinkInfo(Vector comps) {
		int result = 0;
		result = linkedInfos.size();
		try {
			DbValueComparer comp = (DbValueComparer) comps.firstElement();
			linkIndexes.put(comp, new Integer(-1));
			linkedInfos.put(new Integer(result), comp);
		} catch (NoSuchElementException ne) {
			linkedInfos.put(new Integer(result), "null");
		}
		return result;
	}

	/**
	 * A copy of the cached linked report panels; empty when no link has been followed yet.
	 */
	public Vector getAllLinkReports() {
		Vector reports = new Vector();
		if (linkReports != null) {
			Enumeration elements = linkReports.elements();
			while (elements.hasMoreElements()) {
				reports.addElement(elements.nextElement());
			}
			return reports;
		} else
			return reports;
	}

	/**
	 * Record model 0 is always the main report; when the first parallel buffer starts at position
	 * 0 its branches count too, so parallelPos[0] = 0 and parallelLength[0] = 3 make 0, 1 and 2
	 * main.
	 */
	public boolean isMain(int recNum) {
		if (recNum == 0)
			return true;
		if (parallelPos[0] == 0 && recNum < parallelLength[0])
			return true;
		return false;
	}

	/**
	 * Listener lists are created on first request and keyed by the template's nearest enclosing
	 * group or query component.
	 */
	private Vector getGroupListeners(JRObjectTemplate tmplt) {
		Object key = getGroup(tmplt);
		Vector v = (Vector) groupListeners.get(key);
		if (v == null) {
			v = new Vector(3);
			groupListeners.put(key, v);
		}
		return v;
	}

	/**
	 * Loads and registers a sub report the first time ref is asked for and afterwards returns the
	 * panel of the registered engine. In DHTML or rerun mode loaded panels are cached in
	 * subReports through a non-caching loader; otherwise a locale-aware ReportLoader is used each
	 * time. Templates are collected with onlyForQuery set, so detail panels of these sub reports
	 * neither get recycle status nor change cacheSection.
	 */
	public JetRptReportPanel getSubReport(String ref)
			throws ReadFailureException {
		JetRptReportPanel tpl;
		Integer index = (Integer) subNameIndex.get(ref);
		if (index == null) {
			JReportEngine last = lastEngine();
			Clocker clocker = new Clocker();
			File f = new File(last.getRptPath(), ref);
			if (last.isDHTML || getReportEngine(0).isReRun()) {
				if (subReports != null) {
					tpl = (JetRptReportPanel) subReports.get(ref);
				} else {
					tpl = null;
				}
				if(tpl==null){
					LoaderNoCache ldr = new LoaderNoCache(f
							.getParent(), f.getName());
					tpl = (JetRptReportPanel) ldr.loadNoInit();
					tpl.setPath(ldr.getFilePath());
					if(subReports==null){
						subReports = new Hashtable();
					}
					subReports.put(ref, tpl);
				}
			}else{
				ReportLoader ldr = new ReportLoader(f
						.getParent(), f.getName());
				tpl = (JetRptReportPanel) ldr.loadNoInit(locale);
				tpl.setPath(ldr.getFilePath());
			}
			if (((JetBoolean) tpl
					.nameToProperty("nationalLanguageSupport")).get()) {
				try {
					JReportNLSSupport.doProcessNLS(tpl, last.getRptPath()
							+ ref, locale, null);
				} catch (IOException e) {
					if (logger.isErrorEnabled())
						logger.error("", e);
				}
			}
			tpl.getDataSource().setUniverse(last.universe);
			JetObject.afterNewTree(tpl);
			// Logs the load time of the sub report through the clock started before loading.
			clocker.output("Load subreport : " + f);
			JSubReportEngine subre = new JSubReportEngine(last.universe, tpl,
					this, singleThread);
			subre.setID(id);
			subre.setStart(start);
			subre.setLocale(locale);
			subre.setTimeZone(timezone);
			subre.setEncoding(encoding);
			engines.addElement(subre);
			subre.setExternalQueryRunner(getReportEngine(0)
					.getExternalQueryRunner());
			subNameIndex.put(ref, new Integer(engineCount++));
			collectTemplates(tpl, true);
		} else {
			JReportEngine subre = (JReportEngine) engines
					.elementAt(index.intValue());
			tpl = subre.reportPanel;
		}
		return tpl;
	}

	public JetRptReportPanel getSubReport(int subIdx) {
		JReportEngine subre = (JReportEngine) engines.elementAt(subIdx);
		return subre.reportPanel;
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public FindResult findNext(String txt, int searchIndex, boolean match,
			boolean whole) {
		return finder.findNext(this, txt, searchIndex, match, whole);
	}

	public DSLeafGroup getGroupBranch(int branch, int idx) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	/**
	 * Writes this communicator's pages and data to the file through PJFWriter.
	 */
	public void saveTo(String file) throws IOException {
		PJFWriter writer = new PJFWriter(file, this);
		writer.write();
	}

	public JReportEngine getReportEngine(int i) {
		return (JReportEngine) engines.elementAt(i);
	}

	public JQueryFloat getCompEngine(int i) {
		return (JQueryFloat) engines.elementAt(i);
	}
	/**
	 * @see jet.datastream.Communicator#getParallelLength()
	 */
	public int[] getParallelLength() {
		return parallelLength;
	}
	public void setAdHoc(boolean b) {
		adHoc = b;
	}
	/**
	 * The finder assembles sections from several pages; each is replaced by its clone and the
	 * clones are stacked from y 0, so heights 30 and 50 give y 0 and 30. A null page is returned
	 * unchanged.
	 */
	public DSPage getDrillDownPage(int page, int level, int leafIdx, short branch, int recNum){
		DSPage p = finder.getDrillDownPage(this, page, level, leafIdx, branch, recNum);
		// the sections come from several pages: copies of them are laid out one below the other
		Vector v = p == null ? new Vector() : p.getChildren();
		for (int i = 0, y = 0; i < v.size(); i++) {
			DSSection s = (DSSection)((DSSection)v.elementAt(i)).clone();
			s.setY(y);
			y += s.getHeight();
			v.setElementAt(s, i);
		}
		return p;
	}
	public DSPage getDrillDownPage(int level, int subid, int leaf, short branch,
			int branchIndex, int pageIndex, String from, String title){
		return finder.getDrillDownPage(this, level, subid, leaf, branch,
				branchIndex, pageIndex, from, title);
	}

	/**
	 * Waits on obj until setDbBuffer has created the stream. In fast-pass buffer mode, once a page
	 * has been fetched the DbBuffer drops its records from the page's first record index on,
	 * unless that index is negative.
	 */
	public DSPage getFastPassPage(int pageNum) {
		synchronized(obj) {
			while(dataStream==null){
				try {
					obj.wait();
				}catch (InterruptedException e) {
					continue;
				}
			}
		}
		DSPage page = dataStream.getFastPassPage(pageNum);
		DbBuffer buf = (DbBuffer) dbBuffers.elementAt(0);
		if (buf.isFastPass() && page != null) {
			int rIdx = page.getFirstRIdx();
			if (rIdx >= 0) {
				buf.removeDbPage(rIdx);
			}
		}
		return page;
	}

	/**
	 * Hands the finished page to the stream, the fast-pass variant when fastPass is set. In pipe
	 * mode a page that is still dirty is marked ignored and its number queued for a refresh at
	 * finish; currentPageNumber is read before curPage is replaced, so it is the closed page's
	 * number.
	 */
	public void breakPage() {
		if (!fastPass)
			dataStream.addPage(curPage);
		else
			dataStream.addFastPassPage(curPage);
		if(isPipe && curPage.isDirty()){
			curPage.setIgnore(true);
			refreshPages.addElement(currentPageNumber());
		}
		curPage = new DSPage(this.dataStream, this.pageSeq++);
	}
	/**
	 * Like getDataStream but answers null instead of waiting while there is no stream.
	 */
	public DSDataStreamable getDataStreamNoLock(int index) {
		if(dataStream==null){
			return null;
		}
		return (DSDataStreamable) dataStreams.elementAt(index);
	}
	/**
	 * With pageCount 6, pages 5 and above count as last, but only after lastPage or fault has run.
	 */
	public boolean isLastPage(int pageNum) {
		if (pageNum >= pageCount - 1 && lastPageReached) {
			return true;
		}
		return false;
	}

	DSPage getCurPage() {
		return curPage;
	}

	/**
	 * Matches the part before the first dot case-insensitively against each communicator's main
	 * panel instance name, so "Sales.cls" matches a panel named "Sales"; null when none matches.
	 */
	private JCommunicator findCommunicator(String instName) {
		JCommunicator result = this;
		String revInstName = instName;
		int idx;
		if ((idx = revInstName.indexOf(".")) != -1) {
			revInstName = revInstName.substring(0, idx);
		}
		int size = communicators.size();
		for (int i = 0; i < communicators.size(); i++) {
			result = (JCommunicator) communicators.elementAt(i);
			if (revInstName.equalsIgnoreCase(result.getReportEngine(0)
					.getReportPanel().getInstName())) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Only the first communicator with a matching name is looked at; if its whole-page flag
	 * differs from bWhole the answer is null, even if a later one would match.
	 */
	private JCommunicator findCommunicator(String InstName, boolean bWhole) {
		JCommunicator result = this;
		String revInstName = InstName;
		int idx;
		if ((idx = revInstName.indexOf(".")) != -1) {
			revInstName = revInstName.substring(0, idx);
		}
		int size = communicators.size();
		for (int i = 0; i < communicators.size(); i++) {
			result = (JCommunicator) communicators.elementAt(i);
			if (revInstName.equalsIgnoreCase(result.getReportEngine(0)
					.getReportPanel().getInstName())) {
				if (result.isWholePage() == bWhole)
					return result;
				else
					return null;
			}
		}
		return null;
	}

	/**
	 * Counts every entry in engines, including the repeats added for parallel branches.
	 */
	public int reportCount() {
		return engines.size();
	}

	public DSDataStreamable getMainDataStream() {
		return dataStream;
	}

	public InputStream getIndexColumn(DbColDesc desc) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}
	public InputStream getIndexColumn(int id) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	/**
	 * recNum is used as the engine position whose root group is measured.
	 */
	public int sizeOfRecord(int recNum) {
		return getReportEngine(recNum).getDataBuffer().getRoot()
				.sizeOfRecords();
	}
	/**
	 * Only sub-report engines have a cache buffer; other positions give null.
	 */
	public DbBuffer getCacheDbBuffer(int recNum) {
		DbBuffer cache = null;
		JReportEngine re = getReportEngine(recNum);
		if (re instanceof JSubReportEngine) {
			JSubReportEngine subre = (JSubReportEngine) re;
			cache = subre.getCacheBuffer();
		}
		return cache;
	}

	public int sizeOfRecord(int recNum, int leafIdx) {
		return getReportEngine(recNum).getDataBuffer().getRoot()
				.sizeOfRecords(leafIdx);
	}
	/**
	 * pageIdx is 0-based across this report and then each linked report in order: with 10 own
	 * pages and linked reports of 4 and 6 pages, index 12 is page 3 of the first linked report.
	 * Paper and printable areas are converted from units to pixels at the current resolution, and
	 * a page wider than tall becomes landscape, reverse landscape when os.name is "mac os" and
	 * os.arch is "powerpc". Indexes past the total throw IndexOutOfBoundsException.
	 */
	public PageFormat getPageFormat(int pageIdx) throws IndexOutOfBoundsException{
		PageFormat format = new PageFormat();
		if (pageIdx < getPhysicalTotalPageNum()) {
			Paper p = new Paper();
			DataStream stream = null;
			int total1 = getPageNum();
			if(pageIdx<total1){
				stream = getPage(pageIdx + 1).getDataStream();
			}else{
				int totalPre = total1;
				if(linkComms!=null){
					for(int i=0; i<linkComms.size();i++){
						Communicator mComm = (Communicator) linkComms
						.elementAt(i);
						if(pageIdx-totalPre < mComm.getPageNum()){
							stream = mComm.getPage(pageIdx - totalPre + 1).getDataStream();
							break;
						}
						totalPre += mComm.getPageNum();
					}
				}
			}
			Rectangle page = stream.getPageArea();
			Rectangle print = stream.getPrintableArea();
			int orientation = PageFormat.PORTRAIT;
			p.setSize(Unit.convertUnitToPixel(page.width, resolution),
					Unit.convertUnitToPixel(page.height, resolution));
			p.setImageableArea(Unit.convertUnitToPixel(print.x, resolution),
					Unit.convertUnitToPixel(print.y, resolution),
					Unit.convertUnitToPixel(print.width, resolution),
					Unit.convertUnitToPixel(print.height, resolution));
			if (page.width > page.height) {
				if (System.getProperty("os.name").toLowerCase().equals(
						"mac os")
						&& System.getProperty("os.arch").toLowerCase()
								.equals("powerpc")) {
					orientation = PageFormat.REVERSE_LANDSCAPE;
				} else {
					orientation = PageFormat.LANDSCAPE;
				}
			}
			format.setPaper(p);
			format.setOrientation(orientation);
		} else {
			throw new IndexOutOfBoundsException();
		}
		return format;
	}

	public int[] getParallelPos() {
		return parallelPos;
	}

	public ReportHeaderInfo getHeaderInfo(int engineIdx) {
		return (ReportHeaderInfo) headerInfos.elementAt(engineIdx);
	}

	/**
	 * Compares hash codes from the end down to position 1, so the highest match wins when parallel
	 * branches repeat an engine; both the main engine and an engine not in the list give 0.
	 */
	public int getEngineIndex(JReportEngine e) {
		for (int i = engines.size() - 1; i > 0; i--) {
			if (e.hashCode() == engines.elementAt(i).hashCode()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * -1 means the record model has its own template set at its own position.
	 */
	public int getTplIndex(int recNum) {
		Integer idx = (Integer) templateIndexes.get(new Integer(recNum));
		if (idx != null)
			return idx.intValue();
		else
			return -1;
	}

	public int getRefDatabufferIndex(int recNum) {
		Integer idx = (Integer) refDataBufferIndexes.get(new Integer(recNum));
		if (idx != null)
			return idx.intValue();
		else
			return -1;
	}
	/**
	 * Resets for another run while keeping the root engine: sub engines, links, streams, template
	 * tables and header infos are dropped, and the root is registered again. initHeaderInfo
	 * rebuilds its templates, a new stream gets the first page (pageSeq goes from 1 to 2), and
	 * every DbBuffer past position 0 is removed, its memory cleared unless the output is DHTML.
	 * The root engine is read before engines is emptied.
	 */
	synchronized void clear() {
		clearLink();
		dataStream.clearMem();
		dataStream = null;
		pageCount = 1;
		pageSeq = 1;
		bEnd = false;
		lastPageReached = false;
		JReportEngine rootEngine = getReportEngine(0);
		dataStreams.removeAllElements();
		engines.removeAllElements();
		subRoots.removeAllElements();
		subNameIndex.clear();
		engineCount = 0;
		headerInfos.removeAllElements();
		templatesList.removeAllElements();
		templateIndexList.removeAllElements();
		if (isPipe) {
			dirtyInfo.clear();
			dirtyRefs.clear();
			refreshPages.removeAllElements();
		}
		addReportEngine(rootEngine);
		initHeaderInfo(rootEngine.reportPanel);
		dataStream = new JDataStream(this, id, rootEngine.reportPanel.resultBufferSize
				.get());
		dataStream.setID(id);
		dataStreams.addElement(dataStream);
		curPage = new DSPage(this.dataStream, this.pageSeq++);
		int count = dbBuffers.size();
		boolean dhtml = getReportEngine(0).isDHTML();
		while (--count >= 1) {
			DbBuffer buf = (DbBuffer) dbBuffers.remove(count);
			if(!dhtml){
				buf.clearMem();
			}
		}
		dbBuffers.setSize(1);
	}

	/**
	 * The template's "Report" property names the sub report whose engine position is wanted.
	 */
	public int getSubIdx(DSTemplatible tocLeaf) {
		String name = (String) tocLeaf.getPropertyByName("Report").getObject();
		return subIndex(name);
	}

	Object getCreator(JRObjectTemplate tmplt) {
		return creators.get(tmplt);
	}

	/**
	 * Any invalid position gives a new empty table instead of an exception.
	 */
	public Hashtable getTemplates(int i) {
		try {
			return (Hashtable) templatesList.elementAt(i);
		} catch (Exception e) {
			return new Hashtable();
		}
	}
	public InputStream getBlob(int rIdx, int cIdx, long pos) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	public void setResolution(int res) {
		resolution = res;
	}

	public int getResolution() {
		return resolution;
	}

	/**
	 * Decodes the index that getLinkedReport returns: 0 is this communicator, 1 to n are linkComms
	 * entries from 0, and values above 256 are linkAncestors entries, so 258 gives linkAncestors
	 * element 1. Null when the needed list does not exist.
	 */
	public Communicator getLinkedComm(int idx) {
		if (idx > 256) {
			idx -= 257;
			if (idx >= 0 && linkAncestors != null) {
				return (Communicator) linkAncestors.elementAt(idx);
			} else {
				return null;
			}
		}
		if (--idx == -1)
			return this;
		else if (linkComms == null)
			return null;
		else
			return (Communicator) linkComms.elementAt(idx);
	}

	public int getPageNum() {
		return pageCount - 1;
	}

	public void fault(){
		fault(null);
	}
	/**
	 * In pipe mode refresh listeners hear about a non-null cause first. The run is then marked
	 * failed: a missing stream becomes a JNullStream, otherwise a blank page 1 is added and the
	 * stream finished; the last engine's header info and templates are set up, pageCount is raised
	 * and connections are closed, ignoring their errors. The finally block sets bEnd,
	 * lastPageReached and finish, wakes waiters on this and fires finished listeners in pipe mode,
	 * even when the steps before it throw.
	 */
	public void fault(Throwable t) {
		if (isPipe && refresh != null && t!=null) {
			Enumeration enums = refresh.elements();
			while(enums.hasMoreElements()){
				EngineRefreshListener refresher = (EngineRefreshListener)enums.nextElement();
				refresher.fault(t);
			}
		}
		try{
			success = false;
			if(dataStream == null){
				dataStream = new JNullStream(this);
				dataStreams.addElement(dataStream);
			}else{
				if (!fastPass) {
					dataStream.addPage(new DSPage(dataStream, 1));
				} else {
					dataStream.addFastPassPage(new DSPage(dataStream, 1));
				}
				dataStream.finish();
			}
			initHeaderInfo(lastEngine().reportPanel);
			currentTemplates = (Hashtable) templateIndexList.lastElement();
			pageCount++;
			// force to close all connection
			int size = engines.size();
			for (int i = 0; i < size; i++) {
				Object obj = engines.elementAt(i);
				try {
					if (obj instanceof JReportEngine) {
						((JReportEngine) obj).closeConnectionOnFinish();
					} else if (obj instanceof JQueryFloat) {
						((JQueryFloat) obj).closeConnectionOnFinish();
					}
				} catch (Exception ex) {
				}
			}
		}catch(Throwable ex){
			synchronized (this) {
				bEnd = true;
				lastPageReached = true;
				notifyAll();
			}
		}finally{
			synchronized (this) {
				bEnd = true;
				lastPageReached = true;
				finish = true;
				notifyAll();
				if (isPipe && finished != null) {
					Enumeration enums = finished.elements();
					while (enums.hasMoreElements()) {
						FinishedListener mListener = (FinishedListener) enums
								.nextElement();
						mListener.finished();
					}
				}
			}
		}
	}

	/**
	 * Walks the group models of the main buffer's root through nextToMe and keeps the group index
	 * of each leaf model; the result is computed once and cached.
	 */
	public Vector getLeafGroupIndexes(int recmodel) {
		if (leafGroupIndexes != null) {
			return leafGroupIndexes;
		}
		leafGroupIndexes = new Vector();
		GroupModel groupModel = getReportEngine(0).getDataBuffer().getRoot()
				.getGroupModel();
		do {
			if (groupModel instanceof LeafGroupModel) {
				leafGroupIndexes.addElement(new Integer(groupModel
						.getGroupIndex()));
			}
		} while ((groupModel = groupModel.nextToMe()) != null);
		return leafGroupIndexes;
	}

	public int getParallelBufSize() {
		return parallelBuffers.size();
	}

	protected void setLinkComm() {
		this.linkComm = true;
	}

	/**
	 * begin .the follow content is about linked report
	 */
	private Vector linkComms;

	private Vector linkAncestors;

	// record the linked pages and linked position index
	// key:DbValueComparer value:Integer
	private Hashtable linkIndexes = new Hashtable();

	// the linkedInfo for textobject
	// key:Integer value:String or DbValueComparer
	private Hashtable linkedInfos = new Hashtable();

	/**
	 * Climbs parents to the nearest group panel or query component; null when the template has
	 * neither above it.
	 */
	static JetContainable getGroup(JRObjectTemplate tmplt) {
		Object mTmplt = tmplt;
		Object parent = null;
		while ((parent = ((JetObject) mTmplt).getParent()) != null) {
			if (parent instanceof JetRptGroupPanel
					|| parent instanceof JetRptQueryComponent) {
				return (JetContainable) parent;
			}
			mTmplt = parent;
		}
		return null;
	}

	public TimeZone getTimeZone() {
		return timezone;
	}

	/**
	 * In pipe mode each queued dirty page is sent to every refresh listener, the last queued
	 * first. Then the page is dropped, the run marked ended, every DbBuffer finished and every
	 * engine's connection closed with errors ignored, before the stream is finished. Setting
	 * finish and calling notifyAll releases threads in waitFinished; it is legal here because the
	 * method holds the lock on this.
	 */
	public synchronized void finish() {
		if (isPipe) {
			refreshPages.trimToSize();
			if(refresh != null && refreshPages.size()>0){
				int[] tmp = refreshPages.getAllElements();
				for(int m = tmp.length;--m>=0;){
					int page = tmp[m];
					Enumeration enums = refresh.elements();
					while(enums.hasMoreElements()){
						EngineRefreshListener refresher = (EngineRefreshListener)enums.nextElement();
						refresher.refresh(page);
					}
				}	
			}
		}
		curPage = null;
		bEnd = true;
		int size = dbBuffers.size();
		for (int i = 0; i < size; i++){
			DbBuffer db = (DbBuffer) dbBuffers.elementAt(i);
			db.finish();				
		}
		// force to close all connection
		size = engines.size();
		for (int i = 0; i < size; i++) {
			Object obj = engines.elementAt(i);
			try {
				if (obj instanceof JReportEngine) {
					((JReportEngine) obj).closeConnectionOnFinish();
				} else if (obj instanceof JQueryFloat) {
					((JQueryFloat) obj).closeConnectionOnFinish();
				}
			} catch (Exception ex) {
			}
		}
		dataStream.finish();
		finish = true;
		notifyAll();
		if (isPipe && finished != null) {
			Enumeration enums = finished.elements();
			while (enums.hasMoreElements()) {
				FinishedListener mListener = (FinishedListener) enums
						.nextElement();
				mListener.finished();
			}
		}
	}

	public boolean isInMemory(int pageNum) {
		return dataStream.isInMemory(pageNum);
	}

	public void setFastPass(boolean fastPass) {
		this.fastPass = fastPass;
	}

	/**
	 * subIdx counts from 1, and missing slots below it are filled with null: with an empty list,
	 * subIdx 3 gives [null, null, [obj]].
	 */
	void addSubRoot(int subIdx, Object obj) {
		int size = subIdx - 1 - subRoots.size();
		for (int i = 0; i < size; i++) {
			subRoots.addElement(null);
		}
		if (subRoots.size() == subIdx - 1) {
			subRoots.addElement(new Vector(10));
		} else if (subRoots.elementAt(subIdx - 1) == null) {
			subRoots.setElementAt(new Vector(10), subIdx - 1);
		}
		Vector roots = (Vector) subRoots.elementAt(subIdx - 1);
		roots.addElement(obj);
	}

	public String getEncoding() {
		return encoding;
	}

	/**
	 * Registers a query-component engine under instName with the next engine position. A buffer, a
	 * sub stream and a template entry are added only when dbBuffers does not already cover the new
	 * count; the component then reuses the template set of engineIdx, and templateIndexes records
	 * that sharing under the new position.
	 */
	public void addComponentEngine(JQueryInitialize initialize, String instName, int engineIdx) {
		engines.addElement(initialize);
		subNameIndex.put(instName, new Integer(engineCount++));
		boolean needBuffer = dbBuffers.size() >= engineCount ? false : true;
		if (needBuffer) {
			dbBuffers.addElement(initialize.dbBuffer);
			JSubStream subds = new JSubStream(this, engines.size()-1);
			dataStreams.addElement(subds);
			templateIndexes.put(new Integer(templatesList.size()), new Integer(engineIdx));
			templatesList.addElement(templatesList.elementAt(engineIdx));
			templateIndexList.addElement(templateIndexList.elementAt(engineIdx));
		}
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * @see jet.datastream.Communicator#getAllGroupBranch(int)
	 */
	public DSLeafGroup[][] getAllGroupBranch(int idx) {
		// Built once and cached. One DSGroupModel is made per group model with its preprocess
		// column index (or -1), group-by name and TOC mask and underline, filling leafGroupIndexes
		// on the way if it is not built yet.
		if (this.allGroupBranches == null) {
			Vector gms = new Vector(5);
			Group g = getReportEngine(0).getDataBuffer().getRoot();
			GroupModel gm = g.getGroupModel();
			boolean needNew = leafGroupIndexes != null ? false : true;
			if (needNew) {
				leafGroupIndexes = new Vector();
			}
			do {
				if (needNew && gm instanceof LeafGroupModel) {
					leafGroupIndexes.addElement(new Integer(gm.getGroupIndex()));
				}
				DbColDesc pre = gm.getPreprocess();
				DSGroupModel dsgm = new DSGroupModel(new int[0],
						pre != null ? pre.getColIndex() : -1);
				dsgm.setGroupBy(pre != null ? pre.getColName() : null);
				dsgm.setTOCParams(gm.getMask(), gm.getUnderline());
				gms.addElement(dsgm);
			} while ((gm = gm.nextToMe()) != null);
			int gModelSize = gms.size();
			Vector[] dsGroups = new Vector[gModelSize];
			for (int i = 0; i < gModelSize; i++)
				dsGroups[i] = new Vector();
			// Walks the group tree depth first; sibling branches of each group are pushed on a
			// stack and walked after the current tree is exhausted, and every group is filed under
			// its model index.
			TreeIterater iter = new TreeIterater();
			iter.reset(g, false);
			Group ng;
			Stack mStack = new Stack();
			while (true) {
				if ((ng = (Group) iter.next()) != null) {
					dsGroups[ng.getGroupModel().getGroupIndex()].addElement(ng);
					Vector v1 = ng.getSiblings();
					int size = v1 == null ? 0 : v1.size();
					for (int i = 0; i < size; i++) {
						mStack.push(v1.elementAt(i));
					}
					continue;
				}
				// continue with the pushed sibling branches
				if(mStack.size()!=0){
					ng = (Group) mStack.pop();
					iter.reset(ng, false);
					gm = ng.getGroupModel();
					int num = gm.getGroupIndex();
				}
				// Reached only when the iterator is exhausted and the stack is empty. Models are
				// handled in order and each DSLeafGroup links to its parent's DSLeafGroup, which
				// is found only if the parent's model came earlier.
				if (ng == null) {
					Hashtable parents = new Hashtable();
					allGroupBranches = new DSLeafGroup[gModelSize][];
					for (int i = 0; i < gModelSize; i++) {
						DSGroupModel dsgm = (DSGroupModel) gms.elementAt(i);
						Vector v = dsGroups[i];
						int size = v.size();
						DSLeafGroup[] branch = new DSLeafGroup[size];
						allGroupBranches[i] = branch;
						for (int j = 0; j < size; j++) {
							Group grp = (Group) v.elementAt(j);
							DSLeafGroup lg = new DSLeafGroup(0, dsgm, grp.getGroupName());
							// record sibling and parent info
							if (grp.getParent() != null) {
								lg.setParent((DSLeafGroup) parents.get(grp.getParent()));
							}
							parents.put(grp, lg);
							branch[j] = lg;
						}
					}
					break;
				}
			}
		}
		return this.allGroupBranches;
	}

	/**
	 * A read failure faults the whole run and returns an empty page with the asked number, so
	 * callers still get a page object.
	 */
	public DSPage getPage(int index) {
		DSPage page = null;
		try {
			page = dataStream.getPage(index);
		} catch (IOException e) {
			this.fault(e);
			page = new DSPage(this.dataStream, index);
		}
		return page;
	}

	public void removeBlankPage() {
		if (curPage != null) {
			curPage.removeAll();
		}
		curPage = null;
	}

	public void lastPage() {
		lastPageReached = true;
	}

	/**
	 * Adds the totals of linked communicators, which include their own linked reports in turn.
	 */
	public int getPhysicalTotalPageNum() {
		int all = getPageNum();
		if (linkComms != null) {
			for (int i = 0; i < linkComms.size(); i++) {
				Communicator mComm = (Communicator) linkComms.elementAt(i);
				all += mComm.getPhysicalTotalPageNum();
			}
			return all;
		} else {
			return all;
		}
	}

	/**
	 * Answers 1 while there is no current page, before the first page and after finish or
	 * removeBlankPage.
	 */
	int currentPageNumber() {
		if (curPage == null) {
			return 1;
		} else {
			return curPage.getPageNum();
		}
	}

	public boolean getCacheSection() {
		return cacheSection;
	}

	public Hashtable getSubReports() {
		return subReports;
	}

	public void setSubReports(Hashtable subReports) {
		this.subReports = subReports;
	}

	/**
	 * The page of each appended section's record is remembered for findLinkedPage.
	 */
	public synchronized void append(JRObjectResult child) {
		curPage.getChildren().addElement(child);
		child.setParent(curPage);
		if (child instanceof DSSection) {
			Record record = ((DSSection) child).getRecord();
			recordPages.put(new Integer(record.getRecordIndex()), new Integer(
					curPage.getPageNum()));
		}
	}

	public String getLinkedInfo(int key) {
		return (String) linkedInfos.get(new Integer(key));
	}

	/**
	 * Uses the same page mapping across linked reports as getPageFormat and marks the page as last
	 * when pageIdx + 1 reaches the physical total.
	 */
	public Printable getPrintable(int pageIdx) throws IndexOutOfBoundsException{
		int total1 = getPageNum();
		DSPage printable = null;
		if(pageIdx<total1){
			printable = getPage(pageIdx+1);
		}else{
			int totalPre = total1;
			if(linkComms!=null){
				for(int i=0; i<linkComms.size();i++){
					Communicator mComm = (Communicator) linkComms
					.elementAt(i);
					if(pageIdx-totalPre < mComm.getPageNum()){
						printable = mComm.getPage(pageIdx - totalPre + 1);
						break;
					}
					totalPre += mComm.getPageNum();
				}
			}
		}
		printable.setLastPage(pageIdx+1 >= getPhysicalTotalPageNum());
		return printable;
	}

	/**
	 * Adds one ReportHeaderInfo per call and then collects the panel's templates, so both lists
	 * grow in step. The TOC is attached only when the main engine produces DHTML.
	 */
	private void initHeaderInfo(JetRptReportPanel report) {
		ReportHeaderInfo headerInfo = new ReportHeaderInfo();
		if (ReportEnv.ie() || report.ie()) {
			headerInfo.setie(1);
		}
		headerInfo.background = report.background.get();
		headerInfo.setEmbFonts(report.fontNamess.toString());

		JetRptPagePanel page = report.getPage();
		headerInfo.setPaperArea(page.getUnitBounds());
		headerInfo.setPrintableArea(page.getUnitClientBounds());
		// for excel
		headerInfo.setExcelBufSize(report.excelBufferSize.get());
		headerInfo.setRowsPerSheet(report.rowsPerSheet.get());
		headerInfo.setRootLabel(report.rootLabel.get());
		headerInfo.setColWidthList(report.colWidthList.get());
		headerInfo.setPreDefinedCol(report.columned.get());
		headerInfos.addElement(headerInfo);
		collectTemplates(report);
		if (getReportEngine(0).isDHTML()) {
			headerInfo.setTOC(toc);
		}
	}

	/**
	 * The -1 stored by addLinkInfo means not yet resolved. A hit is cached in linkIndexes but a
	 * miss is not, so the next call scans again. Only records whose page was noted in append can
	 * be found.
	 */
	private Integer findLinkedPage(DbValueComparer comp) {
		if (((Integer) linkIndexes.get(comp)).intValue() != -1) {
			return (Integer) linkIndexes.get(comp);
		}
		if (dbBuffers != null) {
			// Scans the main buffer's records in order; getRecNum is read again on each turn.
			for (int i = 0; i < getRecNum(); i++) {
				Record record = dataStream.getRecord(i);
				if (comp.compare(record)) {
					Integer pagenum = (Integer) recordPages.get(new Integer(
							record.getRecordIndex()));
					if (pagenum != null) {
						linkIndexes.put(comp, pagenum);
						return pagenum;
					}
				}
			}
		}
		return new Integer(-1);
	}

	/**
	 * The text has the form "<n><name>rest". When n is not -1 the value of the parameter or column
	 * named inside the second brackets is inserted into rest at position n: "<4><ID>page.htm" with
	 * ID 7 gives "page7.htm". With n -1 the second brackets are dropped, so "<-1><ID>page.htm"
	 * gives "page.htm". The result is stored under the next key, which is returned.
	 */
	public int setLinkedInfo(String linkedInfo, Record record,
			JReportEngine engine) {
		Integer index = new Integer(linkedInfo.substring(
				linkedInfo.indexOf("<") + 1, linkedInfo.indexOf(">")));
		linkedInfo = linkedInfo.substring(linkedInfo.indexOf(">") + 1);
		String linkedInfoStr = null;
		if (index.intValue() != -1) {
			String linkinfo = linkedInfo.substring(
					linkedInfo.indexOf("<") + 1, linkedInfo.indexOf(">"))
					.toString();
			linkinfo = getDbValue(linkinfo, record, engine).toString();
			linkedInfo = linkedInfo.substring(linkedInfo.indexOf(">") + 1);
			linkedInfoStr = linkedInfo.substring(0, index.intValue())
					+ linkinfo + linkedInfo.substring(index.intValue());
		} else {
			linkedInfo = linkedInfo.substring(linkedInfo.indexOf(">") + 1);
			linkedInfoStr = linkedInfo;
		}
		int key = linkedInfos.size();
		linkedInfos.put(new Integer(key), linkedInfoStr);
		return key;
	}
	/**
	 * Records the current page under vect and vect under the current page, skipping duplicates;
	 * marking vector "v" twice on page 2 gives dirtyInfo {v:[2]} and dirtyRefs {2:[v]}.
	 */
	public void addDirtyInfo(String vect){
		int curP = currentPageNumber();
		IntVector pags =(IntVector)dirtyInfo.get(vect) ;
		if(pags==null){
			pags = new IntVector();
			pags.addElement(curP);
		}else{
			if(pags.indexOf(curP)==-1)
			pags.addElement(curP);
		}
			dirtyInfo.put(vect,pags);
			Vector visers = (Vector)dirtyRefs.get(curP);
			if(visers==null){
				visers = new Vector();
				visers.addElement(vect);
			}else{
				if(!visers.contains((vect)))
				visers.addElement(vect);
			}
			dirtyRefs.put(curP,visers);
	}
	public boolean isPreDefinedCol() {
		return preDefinedCol;
	}

	/**
	 * Walks the current page from the bottom, passing page footers and stacking report-footer
	 * sections up from pageHeight: each visible non-underlay footer lowers the mark by its height
	 * and is moved down to the mark when that lies below it. With pageHeight 1000 and footers of
	 * 30 and 50 (the 30 appended last) they go to y 970 and 920. It stops at the given section or
	 * at the first other section.
	 */
	public void RFToBottom(int pageHeight, JetRptSection section) {
		int curH = pageHeight;
		Vector v = curPage.getChildren();
		for (int i = v.size() - 1; i >= 0; i--) {
			JRObjectResult result = (JRObjectResult) v.elementAt(i);
			if (result instanceof DSSection) {
				JetRptSection holder = (JetRptSection) ((DSSection) result).getTemplate();
				if (holder instanceof JetRptPageFooterPanel) {
					continue;
				} else if (holder instanceof JetRptReportFooterPanel) {
					JetBoolean b = (JetBoolean) result.getPropertyByName("Invisible");
					JetBoolean underlay = (JetBoolean) result.getPropertyByName("Underlay");
					if (!b.get() && !underlay.get())
						curH -= ((DSSection) result).getHeight();
					if (curH > ((DSSection) result).getY())
						((DSSection) result).setY(curH);
					if (holder == section)
						return;
				} else {
					return;
				}
			}
		}
	}

	public RandomInputable getContent() {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	/**
	 * A name that was never registered makes the unboxing throw NullPointerException.
	 */
	public int subIndex(String name) {
		return ((Integer) subNameIndex.get(name)).intValue();
	}

	public int getNumberOfPages() {
		return getPhysicalTotalPageNum();
	}

	/**
	 * A report parameter with that name wins over a record column; column values are cloned before
	 * use.
	 */
	private DbValue getDbValue(String linkinfo, Record record,
			JReportEngine engine) {
		DbValue value;
		ParamDesc desc = engine.getParameter(linkinfo);
		if (desc != null) {
			value = desc.getValue();
		} else {
			value = (DbValue) record.getCell(linkinfo).clone();
		}
		return value;
	}

	public void update(DSPage page) throws IOException {
		dataStream.update(page);
	}

	/**
	 * After a fault, or always in single-thread mode, the answer is true at once. Otherwise the
	 * rules of isCurEngineFinished apply, and every linked communicator must also have finished.
	 * The first true answer notifies listeners and logs the run time once.
	 */
	public boolean isEngineFinished() {
		if ((!success && bEnd) || singleThread) {
			if (!finishLogged) {
				finishLogged = true;
				notifyAfterRun();
				if (logger.isDebugEnabled()) {
					long finishAt = System.currentTimeMillis();
					Timestamp finishTimestamp = new Timestamp(finishAt);
					String prefix = toString() + '@' + id + '@';
					StringBuffer msg = new StringBuffer().append("Trace info\n").append(prefix)
							.append("engine finish at@").append(finishTimestamp)
							.append("@spend time@").append(finishAt - start);
					logger.debug(msg.toString());
				}
			}
			return true;
		}
		if (pageCount >= pageSeq - 1) {
			if (bEnd && pageSeq != -1) {
				pageCount = pageSeq - 1;
				pageSeq = -1;
			}
			if (bEnd && linkComms != null) {
				for (int i = 0; i < linkComms.size(); i++) {
					JCommunicator mComm = (JCommunicator) linkComms.elementAt(i);
					if (!mComm.isEngineFinished()) {
						return false;
					}
				}
			}
			if (bEnd && !finishLogged) {
				finishLogged = true;
				notifyAfterRun();
				if (logger.isDebugEnabled()) {
					long finishAt = System.currentTimeMillis();
					Timestamp finishTimestamp = new Timestamp(finishAt);
					String prefix = toString() + '@' + id + '@';
					StringBuffer msg = new StringBuffer().append("Trace info\n").append(prefix)
							.append("engine finish at@").append(finishTimestamp)
							.append("@spend time@").append(finishAt - start);
					logger.debug(msg.toString());
				}
			}
			return bEnd;
		} else
			return false;
	}

	public void setLinkReportsEntry(long linkReportsEntry) {
		this.linkReportsEntry = linkReportsEntry;
	}

	public JetRptReportPanel getReportPanel(int reportIdx) {
		JReportEngine engine = (JReportEngine) engines.elementAt(reportIdx);
		return engine.reportPanel;
	}

	public long getLinkReportsEntry() {
		return linkReportsEntry;
	}
	/**
	 * The key is the "branch.engineHash" form registered by setDbBuffer for parallel branches.
	 */
	public void setCurDataStreamNoLock(int id, JReportEngine re) {
		String key = id + "." + re.hashCode();
		int index = ((Integer) subNameIndex.get(key)).intValue();
		if (re instanceof JSubReportEngine) {
			curSubStream = ((DSDataStreamable) dataStreams.elementAt(index));
		} else {
			curDataStream = ((DSDataStreamable) dataStreams.elementAt(index));
		}
	}

	public int getSubCount() {
		return engineCount;
	}

	public Vector getLinkAncestors() {
		return linkAncestors;
	}

	public int getLinkedReport(final String repName, final Vector subLinks,
			final Record record, final JReportEngine re, final int[] pageidx)
			throws ReadFailureException, EngingPreinitException, InvalidParameterException {
		return getLinkedReport(repName, subLinks, record, re, pageidx, false);
	}

	/**
	 * Cache of linked report panels keyed by report name plus "0" in whole-page mode and "1"
	 * otherwise.
	 */
	private Hashtable linkReports;

	private boolean linkComm = false;

	long linkReportsEntry = 0;

	/**
	 * Returns the index getLinkedComm decodes: the 1-based position in linkComms, 256 plus the
	 * position in linkAncestors, or -1 when a linked run produced no records. pageidx[0] receives
	 * the key of the link info stored in the linked communicator, or -1.
	 */
	public int getLinkedReport(final String repName, final Vector subLinks,
			final Record record, final JReportEngine re, final int[] pageidx, boolean isWholePage)
			throws ReadFailureException, EngingPreinitException, InvalidParameterException {
		if (linkReports == null) {
			linkReports = new Hashtable(5);
		}
		String holder = isWholePage ? "0" : "1";
		JetRptReportPanel lksReport = (JetRptReportPanel) linkReports.get(repName + holder);
		JReportEngine engine = null;
		JCommunicator linkedSubComm = null;
		// true if the returned index refers to the link ancestors
		boolean isAncestor = false;
		int addInfo = -1;
		boolean needRunSub = false;
		boolean needCopyPreSubRun = false;
		Hashtable rvector = null;
		int size = subLinks.size();
		Hashtable engineArgs = new Hashtable();
		boolean noRecord = false;
		// The panel comes from the cache, from a running communicator of that name and mode, or is
		// loaded from the last engine's report path.
		if (lksReport == null) {
			linkedSubComm = findCommunicator(repName, isWholePage);
			if (linkedSubComm != null) {
				lksReport = linkedSubComm.getReportPanel(0);
			} else {
				JEngineInitializer last = lastEngine();
				File f = new File(last.getRptPath() + repName);
				ReportLoader ldr = new ReportLoader(f.getParent(), f.getName());
				lksReport = (JetRptReportPanel) ldr.loadNoInit();
				lksReport.setPath(ldr.getFilePath());
			}
		}
		if(lksReport.getDataSource().getUniverse()==null){
			lksReport.getDataSource().setUniverse(re.universe);
		}
		// The engine is preinitialised to learn the linked report's parameters before deciding how
		// to run it.
		engine = new JReportEngine(re.universe, lksReport, singleThread);
		engine.setUserName(re.getSystemVariable().getUserName());
		engine.preinitEngine();
		Hashtable args = engine.getParameters();
		// needCopyPreSubRun turns on when any link's sub column is a parameter of the linked
		// report, and rvector keeps those parameters so such links are left out of the comparers
		// later. needRunSub turns on when such a parameter differs from the main column: a sub
		// column CUSTID that is a parameter, linked to main column ID, starts a new run.
		if (args != null) {
			for (int i = 0; i < size; i++) {
				JetRptSubLink l = (JetRptSubLink) subLinks.elementAt(i);
				String argsName = l.subColumn.get().toUpperCase();
				String detailName = l.mainColumn.get().toUpperCase();
				getDbValue(l.mainColumn.toString(), record, re).toString();
				if (!needCopyPreSubRun && args.get(argsName) != null) {
					needCopyPreSubRun = true;
					rvector = args;
				}
				if (args.get(argsName) != null && !argsName.equalsIgnoreCase(detailName)) {
					needRunSub = true;
					break;
				}
			}
		}
		int rtn;
		// Runs the linked report with parameter values taken from the current record. Whole-page
		// mode makes each detail panel fill whole pages, and the call polls every 500 ms until the
		// linked run finishes. A run without records is removed from linkComms and answers -1;
		// otherwise its communicator joins communicators.
		if (needRunSub) {
			if (isWholePage) {
				TreeIterater iter = new TreeIterater(lksReport, true);
				Object jobj = null;
				while ((jobj = iter.next()) != null) {
					if (jobj instanceof JetRptDetailPanel) {
						((JetRptDetailPanel) jobj).fillWholePage.set(true);
					}
				}
			}
			JReportEngine aengine = lastEngine();
			lksReport.getDataSource().setUniverse(aengine.universe);
			JetObject.afterNewTree(lksReport);
			linkReports.put(repName + holder, lksReport);
			if (linkComms == null){
				linkComms = new Vector();
			}
			engine.setSubLink(null);
			engine.preinitEngine();
			engine.setLocale(re.getLocale());
			try {
				if (args != null) {
					for (int i = 0; i < size; i++) {
						JetRptSubLink l = (JetRptSubLink) subLinks.elementAt(i);
						String argsName = l.subColumn.get().toUpperCase();
						String argValue = getDbValue(l.mainColumn.toString(), record, re).toString();
						if (args.get(argsName) != null) {
							engineArgs.put(argsName, argValue);
						}
					}
					engine.initParamsWithValues(engineArgs, aengine.getLocale());
				}
			} catch (Exception e) {
				if (logger.isErrorEnabled())
					logger.error("", e);
			}
			engine.setLinkedRpt(true);
			engine.start();
			linkComms.addElement(engine.getCommunicator());
			linkedSubComm = (JCommunicator) engine.getCommunicator();
			linkedSubComm.setWholePage(isWholePage);
			synchronized (linkedSubComm) {
				while (!linkedSubComm.isEngineFinished()) {
					try {
						linkedSubComm.wait(500);
					} catch (InterruptedException e) {
						if (logger.isErrorEnabled())
							logger.error("", e);
					}
				}
			}
			rtn = engine.isNoRecord() ? -1 : linkComms.size();
			if(rtn==-1){
				noRecord = true;
				linkComms.removeElement(linkedSubComm);
			}else{
				communicators.addElement(linkedSubComm);
			}
		} else {
			// Without a parameter-driven run, an uncached report either reuses a running
			// communicator of that name as an ancestor, or is loaded and started with the calling
			// engine's parameters, without waiting for it.
			lksReport = (JetRptReportPanel) linkReports.get(repName + holder);
			if (lksReport == null) {
				linkedSubComm = findCommunicator(repName, isWholePage);
				if (linkedSubComm != null) {
					if (linkAncestors == null) {
						linkAncestors = new Vector();
					}
					linkAncestors.addElement(linkedSubComm);
					JetRptReportPanel rpt = linkedSubComm.getReportPanel(0);
					linkReports.put(repName + holder, rpt);
					isAncestor = true;
					rtn = linkAncestors.size();
				} else {
					JReportEngine aengine = lastEngine();
					Clocker clocker = new Clocker();
					File f = new File(aengine.getRptPath() + repName);
					ReportLoader ldr = new ReportLoader(f.getParent(), f.getName());
					JetRptReportPanel rpt = (JetRptReportPanel) ldr.loadNoInit();
					rpt.setPath(ldr.getFilePath());
					if (isWholePage) {
						TreeIterater iter = new TreeIterater(rpt, true);
						Object jobj = null;
						while ((jobj = iter.next()) != null) {
							if (jobj instanceof JetRptDetailPanel) {
								((JetRptDetailPanel) jobj).fillWholePage.set(true);
							}
						}
					}
					rpt.getDataSource().setUniverse(aengine.universe);
					JetObject.afterNewTree(rpt);
					clocker.output("Load linked report : " + f);
					linkReports.put(repName + holder, rpt);
					engine = new JReportEngine(re.universe, rpt, singleThread);
					engine.setUserName(re.getSystemVariable().getUserName());
					if (linkComms == null){
						linkComms = new Vector();
					}
					engine.setSubLink(null);
					engine.preinitEngine();
					engine.setLocale(re.getLocale());
					try {
						engine.initParamsWithDesc(re.getParameters(), aengine.getLocale());
					} catch (Exception e) {
						if (logger.isErrorEnabled()){
							logger.error("", e);
						}
					}
					engine.setLinkedRpt(true);
					engine.start();
					linkComms.addElement(engine.getCommunicator());
					linkedSubComm = (JCommunicator) engine.getCommunicator();
					rtn = linkComms.size();
				}
			} else {
				// A cached report is searched in linkComms first, then in linkAncestors; a match
				// in the second list is returned as an ancestor.
				isAncestor = false;
				// search the linked communicators first, then the ancestors
				int j = 0;
				do {
					Vector vlinkComms = j == 0 ? linkComms : linkAncestors;
					rtn = -1;
					if (vlinkComms != null) {
						for (int i = 0; i < vlinkComms.size(); i++) {
							linkedSubComm = (JCommunicator) vlinkComms.elementAt(i);
							if (linkedSubComm.getReportPanel(0).getInstName()
									.equalsIgnoreCase(lksReport.getInstName())) {
								rtn = i + 1;
								break;
							}
						}
						if (rtn != -1) {
							break;
						}
					}
					isAncestor = true;
				} while (++j < 2);
			}
		}
		// Each link becomes a comparer: the linked column, the main column's value in the current
		// record and the named operator. Links whose sub column is a parameter of the linked
		// report are left out when needCopyPreSubRun is set.
		Vector comps = null;
		if (subLinks != null) {
			comps = new Vector(size);
			for (int i = 0; i < size; i++) {
				JetRptSubLink l = (JetRptSubLink) subLinks.elementAt(i);
				DbValueComparer comp = new DbValueComparer();
				comp.columnName = l.subColumn.get().toUpperCase();
				comp.value = getDbValue(l.mainColumn.toString(), record, re);
				comp.operator = DbValueComparer.getOperatorForName(l.operator
						.toString());
				if (!needCopyPreSubRun || rvector.get(comp.columnName) == null) {
					comps.addElement(comp);
				}
			}
		}
		pageidx[0] = -1;
		if (comps != null) {
			if (linkedSubComm != null && !noRecord) {
				pageidx[0] = linkedSubComm.addLinkInfo(comps);
			}
		}
		if (isAncestor) {
			return 256 + rtn;
		} else {
			return rtn;
		}
	}

	public DSTOC getDSTOC() {
		return toc;
	}

	public void setDSTOC(DSTOC toc) {
		this.toc = toc;
	}

	/**
	 * Frees linked communicators but only forgets ancestors, which belong to other runs. This
	 * communicator and null entries leave communicators, which is set to null once empty.
	 */
	public void clearLink() {
		if (linkComms != null) {
			for (int i = 0; i < linkComms.size(); i++) {
				Communicator comm = (Communicator) linkComms.elementAt(i);
				try {
					comm.clearMem();
					comm = null;
				} catch (Exception e) {
				}
			}
			linkComms.removeAllElements();
		}
		if (linkAncestors != null) {
			linkAncestors.removeAllElements();
			linkAncestors = null;
		}
		if (linkReports != null) {
			linkReports.clear();
		}
		linkReports = null;
		for (int i = 0; i < communicators.size(); i++) {
			JCommunicator comm = (JCommunicator) communicators.elementAt(i);
			if (comm == null || comm == this)
				communicators.removeElement(comm);
		}
		if (communicators.size() == 0)
			communicators = null;
	}

	public DbBuffer getDbBuffer(int engineIdx) {
		return (DbBuffer) dbBuffers.elementAt(engineIdx);
	}

	/**
	 * Positions hold either a JReportEngine or a JQueryFloat; each keeps its own DataBuffer.
	 */
	public DataBuffer getDataBuffer(int i) {
		Object obj = engines.elementAt(i);
		if (obj instanceof JReportEngine) {
			return ((JReportEngine) obj).getDataBuffer();
		} else
			return ((JQueryFloat) obj).getDataBuffer();
	}

	/**
	 * Adds the last engine's buffer when fewer buffers than engines exist. The record model is
	 * cloned when onlyInCurLocation is false, or when this is not the first buffer and not the
	 * fast-pass no-temp-file case; later buffers also clone their groupables. A new buffer gets
	 * this communicator's threading mode, does not wait for fetches, and keeps 4 pages once any
	 * engine is registered.
	 */
	public void setDbBuffer(DbBuffer dbBuf, boolean onlyInCurLocation) {
		JEngineInitializer lastEngine = lastEngine();
		JetRptReportPanel reportPanel = lastEngine.reportPanel;
		boolean needBuffer = dbBuffers.size() >= engineCount ? false : true;
		DbBuffer[] bufs = null;
		int start = engineCount - 1;
		boolean isParallel = false;
		if (needBuffer) {			
			DbRecordModel root = dbBuf.getRecordModel();
			isParallel = root.isParallel();
			if (dbBuffers.size() != 0 
					&& (!fastPass || !reportPanel.noTempFile.get())
					|| !onlyInCurLocation) {
				DbRecordModel child = (DbRecordModel) root.clone();
				if (dbBuffers.size() != 0) {
					// clone the groupables so that the new buffer does not
					// share them
					LeafGroupList groupable = (LeafGroupList) child.getGroupable();
					if (groupable == null) {
						Hashtable ngroupables = child.getGroupables();
						Hashtable ret = new Hashtable();
						for (Enumeration enums = ngroupables.keys(); enums
								.hasMoreElements();) {
							Object obj = enums.nextElement();
							ret.put(obj, ((LeafGroupList) ngroupables.get(obj)).clone());
						}
						child.setGroupables(ret);
					} else {
						child.setGroupable((LeafGroupList) groupable.clone());
					}
				}
				if (isParallel) {
					dbBuf = new DbParallelBuffer(child,
							((DbParallelBuffer) dbBuf).getBranchs());
				} else {
					dbBuf = new DbBuffer(child);
				}
				dbBuf.setSingleThread(singleThread);
				dbBuf.setNeedWaitFetch(false);
				if (engineCount > 0)
					dbBuf.setPageCount(4);
			}
			// A parallel buffer stores each branch buffer: with 3 branches, 1 buffer present and
			// engineCount 2, parallelPos gets 1 and parallelLength 3, the branch keys map to
			// positions 1, 2 and 3, branches 2 and 3 share the template and buffer references of
			// 1, and engineCount becomes 4.
			if (isParallel) {
				parallelBuffers.add(dbBuf);
				int[] indexes = ((DbParallelBuffer) dbBuf).getAllIndex();
				bufs = ((DbParallelBuffer) dbBuf).getBuffers();
				int len = bufs.length;
				int size = dbBuffers.size();
				int idx = parallelBuffers.size() - 1;
				if (idx >= parallelPos.length) {
					int[] parallelPosTmp = new int[parallelPos.length + 10];
					int[] parallelLengthTmp = new int[parallelLength.length + 10];
					System.arraycopy(parallelPos, 0, parallelPosTmp, 0,
							parallelPos.length);
					System.arraycopy(parallelLength, 0, parallelLengthTmp, 0,
							parallelLength.length);
					parallelPos = parallelPosTmp;
					parallelLength = parallelLengthTmp;
				}
				parallelLength[idx] = len;
				parallelPos[idx] = size;
				for (int i = 0; i < len; i++) {
					subNameIndex.put(indexes[i] + "." + lastEngine.hashCode(),
							new Integer(engineCount + i - 1));
					dbBuffers.addElement(bufs[i]);
					if (i > 0) {
						templateIndexes.put(new Integer(size + i),
								new Integer(size));
						refDataBufferIndexes.put(new Integer(size + i),
								new Integer(size));
					}
				}
				engineCount += len - 1;
			} else {
				dbBuffers.addElement(dbBuf);
			}
		}
		// The first call creates the main stream under obj and notifies getFastPassPage, opens
		// page 1, and in multi-threaded mode wakes getDataStream. Later calls that added a buffer
		// add a sub stream for the last engine.
		if (dataStream == null) {
			initHeaderInfo(reportPanel);
			synchronized (obj) {
				dataStream = new JDataStream(this, id,
						reportPanel.resultBufferSize.get());
				obj.notifyAll();
			}
			dataStream.setID(id);
			dataStreams.addElement(dataStream);
			curPage = new DSPage(this.dataStream, this.pageSeq++);
			currentTemplates = (Hashtable) templateIndexList.lastElement();
			if (!singleThread) {
				synchronized (this) {
					try {
						notify();
					} catch (Exception e) {
					}
				}
			}
		} else {
			if (needBuffer)
				dataStreams.addElement(new JSubStream(this,
						engines.size() - 1));
		}
		// one engine, template set and sub stream for each further parallel buffer
		if (isParallel && needBuffer && bufs != null) {
			int len = bufs.length;
			for (int i = 1; i < len; i++) {
				engines.addElement(lastEngine);
				templatesList.addElement(templatesList.lastElement());
				templateIndexList.addElement(templateIndexList.lastElement());
				JSubStream subds = new JSubStream(this, start + i);
				dataStreams.addElement(subds);
			}
		}
	}

	/**
	 * Looks up the buffer of a parallel branch by the "branch.engineHash" key registered in
	 * setDbBuffer.
	 */
	public DbBuffer getDbBuffer(int id, JReportEngine re) {
		String key = id + "." + re.hashCode();
		int index = ((Integer) subNameIndex.get(key)).intValue();
		return (DbBuffer) dbBuffers.elementAt(index);
	}

	/**
	 * subIdx counts from 1, as in addSubRoot.
	 */
	public Vector getSubRoots(int subIdx) {
		return (Vector) subRoots.elementAt(subIdx - 1);
	}

	/**
	 * Turns a section type code into a readable name; any other code gives "error type:" followed
	 * by the code.
	 */
	String dump(int type) {
		String sType = null;
		switch (type) {
		case 513:
			sType = "report header panel";
			break;
		case 514:
			sType = "page header panel";
			break;
		case 515:
			sType = "group header panel";
			break;
		case 516:
			sType = "report footer panel";
			break;
		case 517:
			sType = "page footer panel";
			break;
		case 518:
			sType = "group footer panel";
			break;
		case 519:
			sType = "detail panel";
			break;
		default:
			sType = "error type:" + type;
			break;
		}
		return sType;
	}
	public InputStream getIndexPages(DbValue range) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	public Vector getLinkComms() {
		return linkComms;
	}

	/**
	 * False once fault has run; nothing sets it back.
	 */
	public boolean isSuccess() {
		return success;
	}

}
