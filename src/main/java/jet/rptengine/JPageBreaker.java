package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetProperty;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSTOC;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.groupengine.Group;
import jet.report.JRObjectTemplate;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.security.PageACL;
import jet.util.Propertiable;

/**
 * The normal (vertical) page breaker of the main report: sections are placed one below the
 * other; a section that does not fit in what is left of the page body starts a new page or goes on
 * on the next page(s) (place). Each page gets the page headers at its top and the page footers at
 * the bottom of its body.
 * JHPageBreaker is the horizontal one; JSubPageBreaker asks this one for the area left on a page
 * (getAvailableArea, getUpdateArea, getPageHeight).
 */
class JPageBreaker {

	// joins the group names of an anchor, as in JHPageBreaker
	static final char DELIM = 16;

	JReportEngine engine;
	JetRptReportPanel report;
	JCommunicator communicator;
	Record record;
	Record evalRecord;
	Hashtable sectionQueue;

	// table of contents (DHTML)
	DSTOC toc;
	TOCNode rootNode;
	TOCNode tocNode;
	int tocLevel = 0;

	Vector headers;
	Vector footers;
	int pageNumber = 0;
	int pageHeight;
	/** bottom of the body: the page height less the visible page footers */
	int pageLimit;
	/** top of the body: below the page headers of the current page */
	int bodyTop = 0;
	int curY = 0;
	boolean pageStarted = false;
	boolean addingPageFH = false;
	JDSSection currentSection;
	Hashtable branchToRM;

	// page security: Grant of a secured group panel -> pages its groups are on (SecurityInfo);
	// the pages started outside a secured group are everyone's (rootSecurity)
	private Hashtable securityMap = new Hashtable();
	private SecurityInfo rootSecurity;
	private JetRptGroupPanel securityPanel;
	private String lastGrant;

	// last record evaluated, so formulas of a section are not run again for it on a later page,
	// save those of the page headers and footers
	private int lastRecordIndex = -1;
	private int lastPage = -1;
	private JetRptSection lastSection;

	JPageBreaker() {
	}

	void init(JReportEngine engine) {
		this.engine = engine;
		this.report = engine.reportPanel;
		this.communicator = engine.communicator;
		if (engine.isDHTML()) {
			try {
				toc = JRObjectResultCreater.createDSTOC(report.getTOC());
			} catch (UserException e) {
				throw new RuntimeException(e.getMessage());
			}
			communicator.setDSTOC(toc);
		}
		rootNode = new TOCNode();
		rootNode.setValue(report.getInstName());
		rootNode.setImg("file_16.gif");
		tocNode = rootNode;
		tocLevel = 0;

		pageNumber = 0;
		pageStarted = false;
		record = null;
		headers = report.getPage().getHeaders();
		footers = report.getPage().getFooters();
		pageHeight = report.getPage().getUnitPageHeight();
		pageLimit = pageHeight;
		for (int i = 0; i < footers.size(); i++) {
			JRObjectTemplate footer = (JetRptFooterPanel)footers.elementAt(i);
			if (!footer.invisible.get() && !footer.suppressed.get())
				pageLimit -= footer.height.getUnit();
		}
		securityMap.clear();
		rootSecurity = new SecurityInfo("public");
		securityPanel = null;
		lastGrant = null;
		engine.javaFormula.__sys__PAGENUMBER.set(1L);
	}

	void setRecordModel(DbRecordModel rm) {
		if (engine.formulaQueue != null) {
			sectionQueue = engine.formulaQueue.getSectionQueue();
			evalRecord = rm.createRecord();
		}
	}

	void setRecord(Record rec) {
		record = rec;
	}

	void setBrachToRM(Hashtable branchToRM) {
		this.branchToRM = branchToRM;
	}

	void setCurrentDSSection(JDSSection s) {
		currentSection = s;
	}

	/** Starts the first page: its page headers are placed. */
	void processHeaders() {
		if (!pageStarted) startNewPage();
	}

	/** Places a section of the report header. */
	void beginSection(JetRptSection s) {
		processSection(s);
	}

	void reset() {
	}

	/**
	 * Lays out a section for the current record. A section suppressed for good only runs its
	 * formulas, so running values stay current.
	 */
	void processSection(JetRptSection s) {
		if (!pageStarted) startNewPage();
		if (!s.suppressed.isChangeByOther() && s.suppressed.get()) {
			calculate(s, record);
			return;
		}
		calculate(s, record);
		JDSSection sec = createSection(s, record);
		if (sec == null) return;
		if (isSet(s, record, "Suppressed")) return;
		if (sec.getChildren().size() == 0 && isSet(s, record, "SuppressBlankSection")) return;
		Vector blocks = sec.getBlockH();
		if (blocks == null || blocks.size() == 0) {
			place(sec, s);
			return;
		}
		// a section holding a sub-report is placed block by block, as JSubPageBreaker.processSection
		// does; a block after the first starts a new page
		for (int i = 0; i < blocks.size(); i++) {
			sec.setHeight(((Integer)blocks.elementAt(i)).intValue());
			sec.setBlock(i + 1);
			if (i != 0) {
				breakPage();
				sec.setEndYOfLastPage(0);
			}
			place(sec, s);
		}
	}

	private JDSSection createSection(JetRptSection s, Record rec) {
		try {
			JDSSection sec = (JDSSection)JRObjectResultCreater.createJRObjectResult(engine, s, rec, communicator.getCurPage(), this);
			if (sec != null) sec.setDataStream(communicator.getDataStream(0));
			return sec;
		} catch (UserException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Puts the section below the last one. A section that does not fit in the rest of the page body
	 * goes to a new page when the page has content and it may not cross a page (or no room is
	 * left); otherwise it is split there, this page's piece placed and the rest goes on on the next
	 * page(s), as JSubPageBreaker.layoutSection does.
	 */
	private void place(JDSSection sec, JetRptSection s) {
		int end = sec.getEndYOfLastPage();
		int h = Math.max(sec.getHeight(), 0) - (end == -1 ? 0 : end);
		int remaining = pageLimit - curY;
		boolean invisible = isSet(s, record, "Invisible");
		boolean split = !invisible && h > remaining;
		if (split && curY > bodyTop && (end == -1 || remaining <= 0) && (!isSet(s, record, "CanCrossPage") || remaining <= 0)) {
			breakPage();
			place(sec, s);
			return;
		}
		if (split || end != -1) {
			// nothing of a split section is left for this page
			if (!split && h <= 0) return;
			try {
				sec.split(pageNumber, remaining, false);
			} catch (UserException e) {
				// a split failing on a fresh page never succeeds; on a used page the section moves on
				if (curY == bodyTop) throw new RuntimeException(e.getMessage());
				breakPage();
				place(sec, s);
				return;
			}
			h = sec.getEndYOfLastPage() - end;
		}
		currentSection = (JDSSection)sec.getSplittedComponentInPage(pageNumber);
		currentSection.setX(0);
		currentSection.setY(curY);
		if (!invisible) {
			communicator.append(currentSection);
			if (!isSet(s, record, "Underlay")) curY += h;
		}
		// the rest of a split section goes on on the next page
		if (split) {
			breakPage();
			place(sec, s);
		}
	}

	/** Ends the page with its page footers and starts the next one. */
	private void breakPage() {
		endPage();
		communicator.breakPage();
		startNewPage();
	}

	/** A new page: the page number goes up and the page headers are placed at its top. */
	private void startNewPage() {
		pageNumber++;
		pageStarted = true;
		engine.javaFormula.__sys__PAGENUMBER.set(pageNumber);
		curY = 0;
		addingPageFH = true;
		try {
			for (int i = 0; i < headers.size(); i++) {
				JetRptHeaderPanel h = (JetRptHeaderPanel)headers.elementAt(i);
				if (h.suppressed.get() && !h.suppressed.isChangeByOther()) continue;
				calculate(h, record);
				JDSSection hs = createSection(h, record);
				if (hs == null || isSet(h, record, "Suppressed") || isSet(h, record, "Invisible")) continue;
				hs.setX(0);
				hs.setY(curY);
				communicator.getCurPage().add(hs);
				curY += Math.max(hs.getHeight(), 0);
			}
		} finally {
			addingPageFH = false;
		}
		bodyTop = curY;
		if (securityPanel != null) markSecurity(securityPanel);
		else rootSecurity.add(pageNumber);
	}

	/** Places the page footers below the body of the page. */
	private void endPage() {
		addingPageFH = true;
		try {
			int y = pageLimit;
			for (int i = 0; i < footers.size(); i++) {
				JetRptFooterPanel f = (JetRptFooterPanel)footers.elementAt(i);
				if (f.suppressed.get() && !f.suppressed.isChangeByOther()) continue;
				if (f.invisible.get()) continue;
				calculate(f, record);
				JDSSection fs = createSection(f, record);
				if (fs == null || isSet(f, record, "Suppressed")) continue;
				fs.setX(0);
				fs.setY(y);
				communicator.getCurPage().add(fs);
				y += Math.max(fs.getHeight(), 0);
			}
		} finally {
			addingPageFH = false;
		}
	}

	/** The last page is ended and the communicator told that the result is complete. */
	void finish() {
		if (!pageStarted) startNewPage();
		endPage();
		if (toc != null) toc.setTOCNode(rootNode);
		communicator.breakPage();
		communicator.finish();
	}

	/**
	 * A group starts: a start marker (DSGroup, flag -1) goes on the page and the group gets a node
	 * in the table of contents, under the node of the level above. The report level (0) is not a
	 * group of its own.
	 */
	void addGroup(JetRptGroupPanel groupPanel, Group group) throws UserException {
		int level = group.getGroupModel().getGroupLevel();
		if (level <= 0) return;
		if (!pageStarted) startNewPage();
		String groupName = group.getGroupName() == null ? "" : group.getGroupName().toString();
		while (tocLevel >= level && tocNode != rootNode) {
			tocNode = (TOCNode)tocNode.getParent();
			tocLevel--;
		}
		String anchor = tocNode == rootNode ? groupName : tocNode.getAnchor() + DELIM + groupName;
		TOCNode node = new TOCNode();
		node.setValue(groupName);
		node.setImg("group.gif");
		node.setName(group.getGroupByName());
		node.setAnchor(anchor);
		node.setPage(pageNumber);
		tocNode.add(node);
		tocNode = node;
		tocLevel = level;

		DSGroup dsGroup = JRObjectResultCreater.createJRObjectResult(groupPanel, communicator.getCurPage());
		dsGroup.setFlag(-1);
		dsGroup.setAnchor(anchor);
		dsGroup.setName(group.getGroupByName());
		dsGroup.setY(curY);
		communicator.getCurPage().add(dsGroup);
	}

	/** A group ends: an end marker (flag 1) with the same anchor goes on the page. */
	void addGroupEnd(JetRptGroupPanel groupPanel, Group group) throws UserException {
		if (groupPanel == securityPanel) securityPanel = null;
		int level = group.getGroupModel().getGroupLevel();
		if (level <= 0) return;
		String anchor = group.getGroupName() == null ? "" : group.getGroupName().toString();
		for (Group g = group.getParent(); g != null && g.getGroupModel().getGroupLevel() > 0; g = g.getParent())
			anchor = (g.getGroupName() == null ? "" : g.getGroupName().toString()) + DELIM + anchor;
		DSGroup dsGroup = JRObjectResultCreater.createJRObjectResult(groupPanel, communicator.getCurPage());
		dsGroup.setFlag(1);
		dsGroup.setAnchor(anchor);
		dsGroup.setName(group.getGroupByName());
		dsGroup.setY(curY);
		communicator.getCurPage().add(dsGroup);
	}

	/**
	 * The pages from now on belong to the groups of a secured panel, until its group ends. A Grant
	 * bound to a formula or column takes its value in the group's record; a page holding rows
	 * breaks when the Grant changes, so one page holds one Grant's rows.
	 */
	void security(JetRptGroupPanel panel) {
		if (!panel.isSecurity()) return;
		if (panel.grant.isChangeByOther()) {
			String name = ((String)panel.grant.getChangeByObject()).toUpperCase();
			JetRptFormula f = engine.frmlsBuff == null ? null : (JetRptFormula)engine.frmlsBuff.get(name);
			DbValue v = null;
			try {
				if (f == null) v = record.getCell(name);
			} catch (NullPointerException e) {
				// the record model throws for a column it doesn't hold
			}
			if (f != null) {
				evalRecord.setRecordIndex(record.getRecordIndex());
				evalRecord.refresh(false);
				synchronized (engine.javaFormula) {
					engine.javaFormula.setEnvironment(evalRecord);
					f.exec(engine.javaFormula);
					evalRecord.update(f.getColDesc());
				}
				v = evalRecord.getCell(name);
			}
			// no such column: the field name is the Grant
			panel.grant.set(v == null ? name : v.toString());
		}
		boolean changed = !panel.grant.get().equals(lastGrant);
		lastGrant = panel.grant.get();
		securityPanel = panel;
		if (changed && curY > bodyTop) breakPage();
		markSecurity(panel);
	}

	private void markSecurity(JetRptGroupPanel panel) {
		String key = panel.grant.get();
		if (key == null) return;
		SecurityInfo info = (SecurityInfo)securityMap.get(key);
		if (info == null) {
			info = new SecurityInfo(key);
			securityMap.put(key, info);
		}
		info.add(pageNumber == 0 ? 1 : pageNumber);
	}

	/**
	 * Each user of a Grant (split on '|') gets the pages of its groups and everyone's pages, null
	 * when no group is secured.
	 */
	PageACL buildAcl() {
		if (securityMap.isEmpty()) return null;
		PageACL acl = new PageACL();
		for (Enumeration e = securityMap.elements(); e.hasMoreElements(); ) {
			SecurityInfo info = (SecurityInfo)e.nextElement();
			info.merge(rootSecurity);
			StringTokenizer users = new StringTokenizer(info.name, "|");
			while (users.hasMoreTokens())
				acl.put(users.nextToken().trim(), info.getPages());
		}
		return acl;
	}

	int getCurrentPageNumber() {
		return pageNumber;
	}

	boolean getAddingPageFH() {
		return addingPageFH;
	}

	/** The height of a page body. */
	int getPageHeight() {
		return pageLimit - bodyTop;
	}

	/**
	 * {top y, height, 1 if a fresh page} of what is left of page n: on the current page below the
	 * last section, on a later page the whole body. The top is 0, as in JSubPageBreaker: the
	 * sub-report's rows start at its own top.
	 */
	int[] getAvailableArea(int n) {
		if (n <= pageNumber)
			return new int[] {0, Math.max(pageLimit - curY, 0), 0};
		return new int[] {0, pageLimit - bodyTop, 1};
	}

	/**
	 * {pages to advance, height, 1 if a new page} when a child goes on to page n, as in
	 * JSubPageBreaker: a section that may cross a page goes on with no extra height, else it moves
	 * to the next page whole.
	 */
	int[] getUpdateArea(int n) {
		if (isSet((JetRptSection)currentSection.getTemplate(), record, "CanCrossPage")) return new int[] {1, 0, 0};
		return new int[] {Math.max(n - pageNumber, 0), pageLimit - bodyTop, 1};
	}

	int getAvailablePageHeightForChildren(int n) {
		return getAvailableArea(n)[1];
	}

	/**
	 * The value of a boolean property of a section for a record: a property bound to a formula
	 * takes the formula's value in the record; one bound to a column the record lacks is not set.
	 */
	static boolean isSet(JRObjectTemplate t, Record rec, String name) {
		Propertiable p = t.getPropertyByName(name);
		if (p == null) return false;
		if (p.isChangeByOther() && rec != null && p instanceof JetProperty) {
			String bound = ((JetProperty)p).getChangeByObjectName();
			DbValue v = null;
			try {
				v = bound == null ? null : rec.getCell(bound.toUpperCase());
			} catch (NullPointerException e) {
				// the record model throws for a column it doesn't hold: not set
			}
			if (v instanceof DbBit) return ((DbBit)v).get();
			if (v != null) return "true".equalsIgnoreCase(v.toString().trim());
			return false;
		}
		Object o = p.getObject();
		return o instanceof Boolean && ((Boolean)o).booleanValue();
	}

	/** Runs the formulas of the section for the record; false when it has none. */
	final boolean calculate(JetRptSection section, Record rec) {
		if (sectionQueue == null || rec == null) return false;
		Vector order = (Vector)sectionQueue.get(section);
		if (order == null) return false;
		int idx = rec.getRecordIndex();
		if (lastRecordIndex == idx) {
			if (lastPage == pageNumber || lastSection != section || addingPageFH) lastSection = section;
			else return false;
		} else {
			lastRecordIndex = idx;
			lastPage = pageNumber;
			lastSection = section;
		}
		evalRecord.setRecordIndex(idx);
		evalRecord.refresh(false);
		synchronized (engine.javaFormula) {
			engine.javaFormula.setEnvironment(evalRecord);
			engine.javaFormula.__sys__RECORDNUMBER.set(idx + 1);
			for (int j = 0; j < order.size(); j++) {
				JetRptFormula f = (JetRptFormula)order.elementAt(j);
				if (f.isNextPrev()) {
					f.exec(engine.javaFormula);
					evalRecord.update(f.getColDesc());
				}
			}
			for (int j = 0; j < order.size(); j++) {
				JetRptFormula f = (JetRptFormula)order.elementAt(j);
				if (!f.isNextPrev()) {
					f.exec(engine.javaFormula);
					evalRecord.update(f.getColDesc());
				}
			}
		}
		return true;
	}
}
