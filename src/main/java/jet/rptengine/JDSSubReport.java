/*
 * Builds the result object for a subreport during report generation and cuts it into page-sized
 * parts. Sections are placed one at a time through layoutSection, which grows this object's width
 * or height and, in the repeated header/footer modes, moves running offsets and inserts header and
 * footer panels at each break; finishSetup then closes an open tile row and adds the table and the
 * geometry shapes. In the paged mode, append, appendBlank and breakPage fill a current page and
 * cache finished pages in a SubReportBuffer, and finish and removeBlankPage close the sequence.
 * split is called per outer page, first with noSplit true to measure and then with false to
 * commit, and keeps its progress in endYOfLastPage, splitChildren and splitPages so
 * getSplittedComponentInPage can return the part for a page. setReportPanel and setFormulaContext
 * must run before layout, because they supply the engines, the page buffer and the formula state.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.DSColumn;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.SubReportBuffer;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTable;

/**
 * Subreport result that outer page breaking can cut through SplittableDSComponent, either from its
 * own laid-out children or from pages buffered by breakPage.
 */
public class JDSSubReport extends DSSubReport implements SplittableDSComponent {
	/**
	 * Engine used for the recycler and for creating table and shape results; set by
	 * setReportPanel.
	 */
	private JReportEngine engine;
	// Engine that supplies the current record and the formula context.
	private JReportEngine currentEngine;

	/**
	 * Report template that supplies body objects, the table, the unit page width and the page
	 * footer panels.
	 */
	private JetRptReportPanel report;
	/**
	 * Geometry object templates that addGeometryShapes turns into shapes.
	 */
	private Vector bodyObjects;

	/**
	 * Shapes created by addGeometryShapes, each tied to a top and a bottom section by child index.
	 */
	private Vector shapes = new Vector();
	private Vector auxShapes = new Vector();
	/**
	 * Shapes whose top section has not yet been placed on a split part; reattachShapes moves an
	 * entry to bottomAttachedShapes once its top is shown and its bottom lies in a later part.
	 */
	private Vector topAttachedShapes;
	private Vector bottomAttachedShapes;
	/**
	 * Underlay sections still pending. For each one, underlayHeights holds the height this object
	 * must reach once a sibling or descendant section follows: its height when the underlay was
	 * added plus the underlay's own height.
	 */
	private Vector underlaySections = new Vector();
	private Hashtable underlayHeights = new Hashtable();
	/**
	 * Position along the current tiled row; tileMaxHeight is the tallest section in that row and
	 * is added to the size when the row closes.
	 */
	private int tileX;
	private int tileMaxHeight;
	/**
	 * Running offsets for the repeated header/footer modes. In columnar vertical mode, mainOffset
	 * runs down a column and crossOffset selects the column; in non-columnar horizontal mode,
	 * crossOffset runs across and mainOffset selects the row.
	 */
	private int crossOffset;
	private int mainOffset;
	boolean horizontal;
	boolean columnar;
	boolean repeatHeadersFooters;
	boolean lastFooter;

	/**
	 * Integer.MIN_VALUE means split has not summed these sizes yet.
	 */
	int headerSectionsSize = Integer.MIN_VALUE;
	int footerSectionsSize = Integer.MIN_VALUE;
	/**
	 * Length available before a break in layoutSection; footersTotal is subtracted once at the
	 * first section and added back by lastFooter.
	 */
	int limit;
	/**
	 * Distance the break axis advances at each break; it is also added to this object's width or
	 * height.
	 */
	int breakStep;
	int footersTotal;

	Vector headers;
	Vector footerSections;
	/**
	 * Number of trial (noSplit) split calls so far; repeated headers are only inserted from the
	 * second one on.
	 */
	int splitCount;
	int accumulatedHeaderSize;
	int accumulatedFooterSize;
	boolean fitsOnPage;
	boolean first = true;

	Vector headerPanels;
	Vector footerPanels;

	/**
	 * Marks the final stretch: layoutSection stops inserting repeated footers and headers, and the
	 * footer room taken from limit is given back.
	 */
	void lastFooter() {
		lastFooter = true;
		limit +=footersTotal;
	}


	private JetRptTable table;

	/**
	 * When set by setCache, clearMem leaves the page buffer alone.
	 */
	private boolean cached = false;
	private static JRLogger logger;

	static {
		logger = (JRLogger)JRLogger.getLogger(JDSSubReport.class.getName());
	}

	/**
	 * First outer page this subreport was split onto; -1 until split sets it.
	 */
	private int startPage = -1;
	/**
	 * Offset where the last committed part ended; -1 before the first split.
	 */
	private int endYOfLastPage = -1;
	/**
	 * Last page an embedded split was committed for, so repeated calls for that page do not
	 * advance endYOfLastPage again.
	 */
	private int prevPage = -1;

	/**
	 * Maps an outer page number to the part shown there. The buffer is 1-based, so for embedded
	 * subreports page n reads buffer page n - startPage + 1; with startPage 3 and n 5 that is
	 * buffer page 3. splitPages is 0-based, so the same case reads index 2. Before any split, the
	 * whole object is returned.
	 */
	public JRVisiableResult getSplittedComponentInPage(int n) {
		if (this.embedded) {
			if (this.startPage == -1)
				return this;
			DSSubReport page = this.pageBuffer.getPage(n - this.startPage + 1);
			// a page read back from the file has its sections' templates, not its own
			page.setTemplate(getTemplate());
			return page;
		}
		if (this.startPage == -1)
			return this;
		return (JRVisiableResult)this.splitPages.elementAt(n - this.startPage);
	}

	public void setStartPage(int pn) {
		this.startPage = pn;
	}

	/**
	 * 取得最后一页显示的节和应减去的高度
	 */
	public int checkSuppLastPage() {
		int height = 0;
		Vector sections = currentPage.getChildren();
		// Walks the page's sections in order. Each page footer suppressed on the last page is
		// removed, and its height is counted if it is visible and not an underlay. Any page footer
		// that is kept is moved down by the height removed so far. For example, removed footers of
		// 20 and 30 move a kept footer at y 100 to y 150.
		for (int i = 0; i < sections.size(); i++) {
			JRObjectResult sc = (JRObjectResult)sections.elementAt(i);
			if (sc instanceof DSSection) {
				JetRptSection s = (JetRptSection)((DSSection)sc).getTemplate();
				if (s instanceof JetRptPageFooterPanel) {
					JetRptPageFooterPanel pf = (JetRptPageFooterPanel)s;
					// When a formula drives the template property, the value is read from the
					// result object's property; otherwise the template's own value is used.
					boolean suppLast = pf.suppressInLastPage.isChangeByOther() ?
						((JetBoolean)sc.getPropertyByName("SuppressInLastPage")).get() : pf.suppressInLastPage.get();
					if (suppLast) {
						if (!((JetBoolean)sc.getPropertyByName("Invisible")).get()
							&& !((JetBoolean)sc.getPropertyByName("Underlay")).get()) {
							height += ((DSSection)sc).getHeight();
						}
						sections.removeElement(sc);
						// Steps back so the element that slid into the removed slot is not
						// skipped.
						i--;
					}
					else if (height > 0) {
						((DSSection)sc).setY(height + ((DSSection)sc).getY());
					}
				}
			}
		}
		return height;
	}

	/**
	 * 将报表尾节的顶边移到指定高度
	 * @param height int
	 */
	public void RFToBottom(int height, JetRptSection sup) {
		int h = height;
		Vector sections = currentPage.getChildren();
		// Scans backwards from the last section and skips page footers. Report footers are stacked
		// upward from height and moved down only, never up; the scan stops at any other section or
		// after sup. Example: with height 500, a visible footer of 40 at y 300 moves to 460, and a
		// visible footer of 30 above it moves to 430.
		for (int i = sections.size() - 1; i >= 0; i--) {
			JRObjectResult sc = (JRObjectResult)sections.elementAt(i);
			if (sc instanceof DSSection) {
				JetRptSection sec = (JetRptSection)((DSSection)sc).getTemplate();
				if (sec instanceof JetRptPageFooterPanel) {
					continue;
				}
				else if (sec instanceof JetRptReportFooterPanel) {
					if (!((JetBoolean)sc.getPropertyByName("Invisible")).get()
						&& !((JetBoolean)sc.getPropertyByName("Underlay")).get()) {
						h -= ((DSSection)sc).getHeight();
					}
					if (h > ((DSSection)sc).getY()) {
						((DSSection)sc).setY(h);
					}
					if (sec == sup)
						break;
				}
				else {
					break;
				}
			}
		}

	}

	/**
	 * Offsets recorded each time a block of pagesPerBlock pages closes, plus the final one
	 * recorded by finish.
	 */
	public Vector getBlockH() {
		return this.blockHeights;
	}

	/**
	 * Places one section result. The section's formulas run first, and sections that are
	 * suppressed, blank and blank-suppressed, or invisible are dropped without being added.
	 */
	void layoutSection(JDSSection s) {
		try {
			JetRptSection t = (JetRptSection)s.getTemplate();
			calculate(t, currentEngine.getCurrentRecord());
			boolean suppressed = t.suppressed.isChangeByOther() ?
				((JetBoolean)s.getPropertyByName("Suppressed")).get() : t.suppressed.get();
			boolean suppressBlank = t.suppressBlankSection.isChangeByOther() ?
				((JetBoolean)s.getPropertyByName("SuppressBlankSection")).get() : t.suppressBlankSection.get();
			boolean suppressed2 = suppressed || (suppressBlank && s.getChildren().size() == 0);
			boolean invisible = t.invisible.isChangeByOther() ?
				((JetBoolean)s.getPropertyByName("Invisible")).get() : t.invisible.get();
			if (invisible || suppressed2)
				return;
			// A pending underlay is released when a sibling or descendant of it is laid out, and
			// this object grows to at least the underlay's recorded bottom.
			if (underlaySections.size() > 0) {
				// Iterates a copy because matching entries are removed from underlaySections
				// inside the loop.
				Vector us = (Vector)underlaySections.clone();
				for (int i = 0; i < us.size(); i++) {
					JDSSection uds = (JDSSection)us.elementAt(i);
					if (uds.isSibling(s) || uds.isDescendant(s)) {
						setHeight(Math.max(getHeight(), ((Integer)underlayHeights.get(uds)).intValue()));
						underlayHeights.remove(uds);
						underlaySections.removeElement(uds);
					}
				}
			}
			// 在充满第一页之前，瓦立节占一行的高度
			boolean tiledRow = s.getObjectType() == 519
				&& ((JetBoolean)s.getPropertyByName("TileDetailSection")).get()
				&& ((JetBoolean)s.getPropertyByName("TileHorizontal")).get();
			// A non-tiled section first closes any open tile row by adding the row's tallest
			// height (to the width in horizontal mode), so the section starts past the row.
			if (!tiledRow && tileMaxHeight != 0) {
				if (this.horizontal)
					setWidth(getWidth() + tileMaxHeight);
				else
					setHeight(getHeight() + tileMaxHeight);
				tileX = 0;
				tileMaxHeight = 0;
			}

			if (columnar) {
				if (!horizontal) {
					// On the very first section, the summed page footer heights are reserved from
					// limit, so there is room to print the footers before each break.
					if(repeatHeadersFooters && mainOffset==0 && crossOffset==0 && first){
						footerPanels=report.getPage().getFooters();
						int n= footerPanels.size();
						while(--n>=0) {
							footersTotal += ((JetRptFooterPanel)footerPanels.elementAt(n)).height.getUnit();
						}
						limit -= footersTotal;
						first=false;
					}

					int height = s.getHeight();
					// When the section would cross limit, footers are printed starting exactly at
					// limit. A new column then starts breakStep further along, and the header
					// panels are repeated at its top. Example: with limit 500, mainOffset 480 and
					// height 40, footers go from 500, crossOffset grows by breakStep, and
					// mainOffset restarts at the total header height.
					if (mainOffset + height > limit) {
						// 打印最后一页的PageFooter
						if(repeatHeadersFooters && !lastFooter){
							mainOffset=limit; // MUST BE EQUAL limit!!!
							for (int i = 0; i < footerPanels.size(); i++) {
								JetRptFooterPanel footer = (JetRptFooterPanel)footerPanels.elementAt(i);
								JDSSection jsec = (JDSSection)JRObjectResultCreater.createJRObjectResult(currentEngine, footer,
									currentEngine.getCurrentRecord(), this, null);
								jsec.setX(crossOffset);
								jsec.setY(mainOffset);
								super.add(jsec);
								mainOffset += jsec.getHeight();
							}
						}
						mainOffset = 0;
						crossOffset += breakStep;
						setWidth(getWidth()+breakStep);

						if(repeatHeadersFooters && !lastFooter){
							for (int i = 0; i < headerPanels.size(); i++) {
								JetRptHeaderPanel header = (JetRptHeaderPanel)headerPanels.elementAt(i);
								JDSSection jsec = (JDSSection)JRObjectResultCreater.createJRObjectResult(currentEngine, header,
									currentEngine.getCurrentRecord(), this, null);
								jsec.setX(crossOffset);
								jsec.setY(mainOffset);
								super.add(jsec);
								mainOffset += jsec.getHeight();
							}
						}

					}
					// The section is placed at the current offsets even right after a break, so a
					// section longer than limit still lands in the new column.
					s.setX(crossOffset);
					s.setY(mainOffset);
					mainOffset += height;
				}
				else {
					// In columnar horizontal mode, sections follow one another along x at this
					// object's current width, which grows further down.
					s.setX(this.getWidth());
				}
			}
			else {
				if (horizontal) {
					// Mirrors the columnar branch with the axes swapped: footer widths are
					// reserved from limit, and an overflow starts a new row breakStep lower.
					if(repeatHeadersFooters && mainOffset==0 && crossOffset==0 && first){
						footerPanels=report.getPage().getFooters();
						int n= footerPanels.size();
						while(--n>=0) {
							footersTotal += ((JetRptFooterPanel)footerPanels.elementAt(n)).width.getUnit();
						}
						limit -= footersTotal;
						first=false;
					}
					int width = s.getWidth();
					if (crossOffset + width > limit) {
						// 打印最后一页的PageFooter
						if(repeatHeadersFooters && !lastFooter){
							crossOffset=limit; // MUST BE EQUAL limit!!!
							for (int i = 0; i < footerPanels.size(); i++) {
								JetRptFooterPanel footer = (JetRptFooterPanel)footerPanels.elementAt(i);
								JDSSection jsec = (JDSSection)JRObjectResultCreater.createJRObjectResult(currentEngine, footer,
									currentEngine.getCurrentRecord(), this, null);
								jsec.setX(crossOffset);
								jsec.setY(mainOffset);
								super.add(jsec);
								crossOffset += jsec.getWidth();
							}
						}
						crossOffset = 0;
						mainOffset += breakStep;
						setHeight(getHeight()+breakStep);

						if(repeatHeadersFooters && !lastFooter){
							for (int i = 0; i < headerPanels.size(); i++) {
								JetRptHeaderPanel header = (JetRptHeaderPanel)headerPanels.elementAt(i);
								JDSSection jsec = (JDSSection)JRObjectResultCreater.createJRObjectResult(currentEngine, header,
									currentEngine.getCurrentRecord(), this, null);
								jsec.setX(crossOffset);
								jsec.setY(mainOffset);
								super.add(jsec);
								crossOffset += jsec.getWidth();
							}
						}
					}
					s.setX(crossOffset);
					s.setY(mainOffset);
					crossOffset += width;
				}
				else {
					// Plain vertical mode stacks each section at the current height.
					s.setY(this.getHeight());
				}
			}
			// An underlay does not grow this object; its bottom is remembered and applied when a
			// related section follows.
			boolean underlay = ((Boolean)s.getPropertyByName("Underlay").getObject()).booleanValue();
			if (underlay) {
				// 占位节在添加到报表页的最后，需要将其高度不在已有内容的行处绘制
				underlayHeights.put(s, new Integer(getHeight() + s.getHeight()));
				underlaySections.addElement(s);
			}
			else if (tiledRow) {
				// 瓦立节占一行的高度
				if (tileX + s.getWidth() > report.getPage().getUnitPageWidth()) {
					setHeight(getHeight() + tileMaxHeight);
					s.setY(getHeight());
					tileX = 0;
					tileMaxHeight = 0;
				}
				s.setX(tileX);
				tileX += s.getWidth();
				tileMaxHeight = Math.max(s.getHeight(), tileMaxHeight);
			}
			else if (columnar) {
				// Columnar horizontal mode grows the width and plain vertical mode grows the
				// height; the repeated header/footer modes grow through breakStep instead.
				if (horizontal) {
					setWidth(getWidth() + s.getWidth());
				}
			}
			else {
				if (!horizontal) {
					setHeight(getHeight() + s.getHeight());
				}
			}
			super.add(s);
		}
		catch (Throwable ex) {
			// rethrow passes any throwable, checked ones included, up unchanged.
			throw rethrow(ex);
		}
	}

	/**
	 * For each geometry template, scans the children in order for a section whose template is the
	 * shape's top attachment, then, from that point on, for one whose template is the bottom
	 * attachment. Each such pair creates a shape that carries both child indexes. When top and
	 * bottom are the same section, both indexes are equal; a top with no later bottom creates
	 * nothing.
	 */
	private void addGeometryShapes() {
		try {
			// Iterates a copy because super.add appends the new shapes to the children.
			Vector childs = (Vector)getChildren().clone();
			for (int i = 0; i < bodyObjects.size(); i++) {
				JetRptGeometryObject shapeT = (JetRptGeometryObject)bodyObjects.elementAt(i);
				JetRptSection topSection = (JetRptSection)shapeT.topAttach.getObject();
				JetRptSection bottomSection = (JetRptSection)shapeT.bottomAttach.getObject();
				boolean found = false;
				int topIndex = -1;
				for (int j = 0; j < childs.size(); j++) {
					if (childs.elementAt(j) instanceof DSSection) {
						JetRptSection sectionT = (JetRptSection)((DSSection)childs.elementAt(j)).getTemplate();
						if (!found && sectionT == topSection) {
							found = true;
							topIndex = j;
						}
						if (found && sectionT == bottomSection) {
							found = false;
							DSShape shape = (DSShape)JRObjectResultCreater.createJRObjectResult(engine, shapeT, null, this, null);
							shape.setTopAttachIndex(topIndex);
							shape.setBottomAttachIndex(j);
							this.shapes.addElement(shape);
							super.add(shape);
						}
					}
				}
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Runs after layout ends. It closes an open tile row, adds the table across all sections,
	 * creates the shapes and starts every shape in topAttachedShapes; notify wakes a thread
	 * waiting on this object's monitor. Exceptions are logged, not thrown.
	 */
	synchronized void finishSetup() {
		try {
			if(tileMaxHeight!=0){
				if (this.horizontal)
					setWidth(getWidth() + tileMaxHeight);
				else
					setHeight(getHeight() + tileMaxHeight);
				tileX = 0;
				tileMaxHeight = 0;
			}

			addTable(null);

			addGeometryShapes();
			topAttachedShapes = (Vector)shapes.clone();
			bottomAttachedShapes = new Vector();
			notify();
		}
		catch (Exception exception) {
			if (logger.isErrorEnabled())
				logger.error("", exception);
		}
	}

	/**
	 * append(null) only makes sure a current page exists. The first value stored for a column on a
	 * page is kept, while addFLevelValue keeps the last.
	 */
	public void addHLevelValue(String colName, DbValue v) {
		append(null);
		if (this.currentPage.pageHLevelValues == null)
			this.currentPage.pageHLevelValues = new Hashtable<String, DbValue>();
		if (this.currentPage.pageHLevelValues.get(colName) == null)
			this.currentPage.pageHLevelValues.put(colName, v);
	}


	/**
	 * Finds where this subreport ends on outer page startPage within height, returning that end
	 * offset. With noSplit true it only measures. With false it commits: it builds the part,
	 * records it in splitPages and advances endYOfLastPage.
	 */
	public int split(int startPage, int height, boolean noSplit) throws UserException {
		int lastChildPageSplitHeight = 0;

		// 设置起始页号
		if (this.embedded) {
			// Embedded subreports are already paged by breakPage, so this branch only reads
			// heights from the buffer and always returns before a part is built.
			int toTalPage = this.getTotalPageNum();
			// The first call with more than one buffered page fixes startPage and starts the
			// running end at 0.
			if (this.endYOfLastPage == -1 && toTalPage > 1) {
				this.startPage = startPage;
				this.endYOfLastPage = 0;
			}

			// For a page not yet committed, the matching buffer page supplies its height and
			// receives the totals and the record range.
			if (startPage > prevPage)
			{
				if (toTalPage > 1) {
					DSSubReport tempPage = pageBuffer.getPage(startPage - this.startPage + 1);
					lastChildPageSplitHeight = tempPage.getHeight();
					tempPage.setTotalPageNumber(getTotalPageNum());
					tempPage.setBegRecord(getBegRecord());
					tempPage.setEndRecord(getEndRecord());
				}
				else
					lastChildPageSplitHeight = getHeight();
			}

			// A commit adds that page's height to the running end; buffered pages of 700 and 300
			// give 700 after the first and 1000 after the second.
			if (!noSplit && startPage > prevPage) {
				if (toTalPage > 1)
					this.endYOfLastPage = this.endYOfLastPage + lastChildPageSplitHeight;
				else
					this.endYOfLastPage = lastChildPageSplitHeight;
				prevPage = startPage;
			}

			//如果是尝试,仅返回当前的高度
			if (noSplit && startPage != prevPage) {
				if (noSplit) {
					if (toTalPage > 1)
						return (lastChildPageSplitHeight + this.endYOfLastPage);
					else
						return lastChildPageSplitHeight;
				}
			}
			else
				return endYOfLastPage;
		}

		// Non-embedded path: a fresh part from the recycler copies the template, position, width
		// and record range of this object.
		DSSubReport result = (DSSubReport)this.engine.getRecycler().create(this.getObjectType());

		result.setSubIdx(this.getSubIdx());
		result.setTemplate(getTemplate());
		result.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
		result.setX(this.getX());
		result.setWidth(this.getWidth());
		result.setBegRecord(getBegRecord());
		result.setEndRecord(getEndRecord());

		// 计算起始点
		int startOffset = this.endYOfLastPage;
		// On the first split, the children are copied into splitChildren, which then shrinks as
		// sections finish; later parts sit at 0 on their page.
		if (startOffset == -1) {
			this.startPage = startPage;
			startOffset = 0;
			this.splitPages = new Vector();
			this.splitChildren = (Vector)this.getChildren().clone();
		}
		else {
			if (columnar)
				result.setX(0);
			else
				result.setY(0);
		}

		// The part starts where the previous part ended, so children keep their whole-report
		// coordinates and the part shows the window from startOffset on.
		if (columnar)
			result.setStartXPos(startOffset);
		else
			result.setStartYPos(startOffset);

		// maxYOffset tracks the furthest end any child reaches, starting from this object's full
		// length.
		int maxYOffset = columnar ? this.getWidth() : this.getHeight();

		// Make room for the repeated header and footer sections of each split part
		if(repeatHeadersFooters && horizontal==columnar){
			JRVisiableResult detail = (JRVisiableResult)getParent();
			// The header and footer section sizes are summed once and cached.
			if (headerSectionsSize == Integer.MIN_VALUE) {
				headerSectionsSize = 0;
				for (int i = headers.size(); --i >= 0;)
					headerSectionsSize += horizontal ? ((JDSSection)headers.elementAt(i)).getWidth() : ((JDSSection)headers.elementAt(i)).getHeight();
			}
			if (footerSectionsSize == Integer.MIN_VALUE) {
				footerSectionsSize = 0;
				for (int i = footerSections.size(); --i >= 0;)
					footerSectionsSize += horizontal ? ((JDSSection)footerSections.elementAt(i)).getWidth() : ((JDSSection)footerSections.elementAt(i)).getHeight();
			}
			// Every trial is counted. If the first trial cannot even hold headers plus footers,
			// the count is undone and the start offset is returned, meaning nothing fits.
			if(noSplit)splitCount++;
			if(splitCount==1 && noSplit && height<headerSectionsSize+footerSectionsSize){
				splitCount--;
				return startOffset;
			}
			// fitsOnPage turns true once a trial shows the rest (plus repeated headers after the
			// first part) fits in height, and then stays true.
			if(!fitsOnPage && noSplit)
				fitsOnPage = height >=
				(maxYOffset - startOffset + (splitCount>1?headerSectionsSize:0));
			// From the second trial on, each trial adds another header block: it shrinks the
			// usable height and grows this object and its parent detail. Each commit adds another
			// footer block and shifts the part start back by all headers and footers inserted so
			// far.
			if(splitCount>1){
				if(!noSplit){
					accumulatedFooterSize += footerSectionsSize;
					if(horizontal){
						result.setStartXPos(result.getStartXPos() - accumulatedHeaderSize - accumulatedFooterSize);
					}
					else
						result.setStartYPos(result.getStartYPos() - accumulatedHeaderSize - accumulatedFooterSize);
				}
				else{
					accumulatedHeaderSize += headerSectionsSize;
					height -= accumulatedHeaderSize;
					maxYOffset += accumulatedHeaderSize;
					if (horizontal){
						detail.setWidth(detail.getWidth()+headerSectionsSize);
						setWidth(getWidth()+headerSectionsSize);
					}
					else{
						detail.setHeight(detail.getHeight()+headerSectionsSize);
						setHeight(getHeight()+headerSectionsSize);
					}
				}
			}
			// While the rest does not fit, each trial also reserves footer room and grows this
			// object by a footer block; once it fits, only the footers accumulated so far are
			// reserved.
			if(noSplit && splitCount>0){
				if(!fitsOnPage){
					if(height< accumulatedFooterSize)
						height -= footerSectionsSize;
					height -= footerSectionsSize + accumulatedFooterSize;
					maxYOffset += footerSectionsSize + accumulatedFooterSize;
					if (horizontal){
						detail.setWidth(detail.getWidth()+footerSectionsSize);
						setWidth(getWidth()+footerSectionsSize);
					}else{
						detail.setHeight(detail.getHeight()+footerSectionsSize);
						setHeight(getHeight()+footerSectionsSize);
					}
				}
				else{
					if(height<0)
						height -= footerSectionsSize;
					height -= accumulatedFooterSize;
					maxYOffset += accumulatedFooterSize;
				}
			}
		}

		// The cut position; sections are checked against it in child order. Example: startOffset
		// 1000 and height 600 give 1600.
		int limit = startOffset + height;
		Vector children = (Vector)this.splitChildren.clone();
		int count = children.size();
		boolean limitMoved = false;

		for (int i = 0; i < count; i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JDSSection) {
				JDSSection jsec = (JDSSection)obj;
				Rectangle sBounds = jsec.getUnitBounds();
				int min = columnar ? sBounds.x : sBounds.y;
				int max = columnar ? sBounds.x + sBounds.width : sBounds.y + sBounds.height;
				// Only sections that start before the cut take part; sections wholly after it wait
				// for later parts.
				if (min < limit) {
					boolean finishedPrevPage = jsec.getEndYOfLastPage() != -1;
					// A section that starts inside the part, crosses the cut and has no split
					// progress goes whole to the next part: the cut moves to its top and the scan
					// stops.
					if (min != startOffset && max > limit && !finishedPrevPage) {
						limit = min;
						break;
					}
					// A section that crosses the cut, or was already partly shown, is split
					// itself, and its end plus its own start becomes a candidate cut. A resumed
					// section gets the part's full height, while a fresh one gets only the room
					// below its top.
					if (max > limit || finishedPrevPage) {
						//检查子节点，找到下一个分页位置
						int result1;
						if (finishedPrevPage)
							result1 = min + jsec.split(startPage, limit - startOffset, noSplit);
						else
							result1 = min + jsec.split(startPage, limit - min, noSplit);
						// In a trial, if the child has more left to show than this object, this
						// object grows by the difference.
						if (noSplit) {
							//查询是否需要添加额外的空间
							int offset = jsec.getHeight() - jsec.getEndYOfLastPage()
								- (this.getHeight() - endYOfLastPage);
							if (offset > 0) {
								this.setHeight(this.getHeight() + offset);
								maxYOffset = this.getHeight();
							}
						}

						// The first child cut replaces the limit, and later ones can only push it
						// further, so the part ends at the furthest child cut.
						if (max > limit) {
							if (limitMoved)
								limit = Math.max(result1, limit);
							else {
								limit = result1;
								limitMoved = true;
							}
						}
						maxYOffset = Math.max(maxYOffset, result1);
					}

					// A section that ends within the cut is done, and a commit removes it from
					// splitChildren so later parts skip it.
					if (max <= limit) {
						maxYOffset = Math.max(maxYOffset, max);
						if (!noSplit) {
							//如果节点在该页清楚,从"下一页切分子列表"中去掉该页节点
							this.splitChildren.removeElement(jsec);
						}
					}
					//或者添加到打印页切分节点列表.如果不在该页清楚,切分位置及该节点以下的内容将被切掉.
					result.add(jsec.getSplittedComponentInPage_C(startPage));
				}
			}
			else if (obj instanceof DSGroup) {
				//分组添加时不考虑分页,只根据所包含的数据行是否全部添加到
				//如果在该页,则一直将该组节放到该页.
				//如果不可能清除,则移动到下一页
				if (noSplit) {
					// A trial, while start is -1, records in end the index of the last group
					// child. After the trial, start is set to 0, so the commit adds the groups at
					// indexes 0 through end.
					if (start == -1)
						end = i;
				}
				else {
					if (i >= start && i <= end) {
						result.add((DSGroup)obj);
						groups.addElement(obj);
					}
				}
			}
		}

		if (!noSplit) {
			if (limitMoved) {
				//如果不是按规定高度,而是从线上被切就将完成的"组"随着切除并移到下一页
				//节点保留占位的位置.这样切分页开头会出现空隙,而处于逻辑的考虑,这是必要的
				Vector resultChild = result.getChildren();
				// When a child moved the cut, the groups added in this commit come back out of the
				// part and remain in splitChildren for the next one.
				for (int i = groups.size(); --i >= 0;) {
					resultChild.removeElement(groups.elementAt(i));
					groups.removeElementAt(i);
				}
			}
			else {
				// Otherwise the groups are final: they leave splitChildren, and start and end
				// reset for the next trial.
				for (int i = groups.size(); --i >= 0;) {
					splitChildren.removeElement(groups.elementAt(i));
					groups.removeElementAt(i);
				}
				start = -1;
				end = 0;
			}
		}
		else
			start = 0;

		if(repeatHeadersFooters && horizontal==columnar){
			// On commits after the first trial, new header panels are laid end to end from limit -
			// height, less the accumulated header and footer sizes.
			if(splitCount>1 && !noSplit){
				int footerStartOffset=(limit-height)-accumulatedHeaderSize-accumulatedFooterSize;
				for (int i = 0; i < headerPanels.size(); i++) {
					JetRptHeaderPanel header = (JetRptHeaderPanel)headerPanels.elementAt(i);
					JDSSection jsec = (JDSSection)JRObjectResultCreater.createJRObjectResult(currentEngine, header,
						currentEngine.getCurrentRecord(), result, null);
					if(horizontal){
						jsec.setX(footerStartOffset);
						footerStartOffset+=jsec.getWidth();
					}
					else {
						jsec.setY(footerStartOffset);
						footerStartOffset+=jsec.getHeight();
					}
					result.add(jsec);
				}
			}

			// If the rest still did not fit, footer panels are appended at the cut and the cut
			// moves past them.
			if(!fitsOnPage && !noSplit){
				for (int i = 0; i < footerPanels.size(); i++) {
					JetRptFooterPanel footer = (JetRptFooterPanel)footerPanels.elementAt(i);
					JDSSection jsec = (JDSSection)JRObjectResultCreater.createJRObjectResult(currentEngine, footer,
						currentEngine.getCurrentRecord(), result, null);
					if(horizontal){
						jsec.setX(limit);
						limit+=jsec.getWidth();
					}
					else {
						jsec.setY(limit);
						limit+= jsec.getHeight();
					}
					result.add(jsec);
				}
			}
			// The cut then moves by all the space inserted for repeated sections, so the recorded
			// end covers it.
			if(splitCount>1 && !noSplit)
				limit += accumulatedHeaderSize + accumulatedFooterSize;
		}

		// 设置最后的偏移量
		int newEnding = Math.min(limit, maxYOffset);
		// The end is the nearer of the cut and the furthest child end. If that equals the part's
		// start, nothing fit: a UserException naming the page is thrown, and startPage is cleared
		// if no part exists yet.
		if ((columnar ? result.getStartXPos() : result.getStartYPos()) == newEnding) {
			if (splitPages.size() == 0) {
				this.startPage = -1;
			}
			throw new UserException(JResource.getMessage("ENG_USER_EXP_SUBRPT", new Integer(startPage)));
		}
		// The part runs from its start to the end; start 1000 and end 1550 give 550.
		if (columnar)
			result.setWidth(newEnding - result.getStartXPos());
		else
			result.setHeight(newEnding - result.getStartYPos());

		// Only a commit advances endYOfLastPage and adds this part's shapes and table.
		if (!noSplit) {
			this.endYOfLastPage = newEnding;
			reattachShapes(result);
			addTable(result);
		}

		//如果是新增页面，直接添加到打印列表,否则覆盖打印列表中相应页的打印节点
		if (splitPages.size() == startPage - this.startPage + 1)
			splitPages.setElementAt(result, startPage - this.startPage);
		else
			splitPages.addElement(result);
		// Trials store their part in splitPages too, and a later call for the same page overwrites
		// that slot. After a commit, the returned end is the next part's start.
		return newEnding;
	}

	/**
	 * Each call overwrites, so the page keeps the last value per column.
	 */
	public void addFLevelValue(String c, DbValue v) {
		append(null);
		if (this.currentPage.pageFLevelValues == null)
			this.currentPage.pageFLevelValues = new Hashtable<String, DbValue>();
		this.currentPage.pageFLevelValues.put(c, v);
	}


	/**
	 * Builds one table result spanning the sections of this object (sr null) or of a split part.
	 * Scanning from the end, it finds the first and last section indexes and sums the heights of
	 * the visible sections, then creates the table at the first section's record.
	 */
	private void addTable(DSSubReport sr) {
		try {
			if (this.table != null) {
				Vector childs;
				if (sr == null)
					childs = getChildren();
				else
					childs = sr.getChildren();

				int begIdx = -1;
				int endIdx = -1;
				int height = 0;
				DSSection firstSection = null;

				for (int i = childs.size(); --i >= 0;) {
					Object obj = childs.elementAt(i);
					if (obj instanceof DSSection) {
						if (endIdx == -1) {
							endIdx = i;
							begIdx = i;
							firstSection = (DSSection)obj;
						}
						else {
							firstSection = (DSSection)obj;
							begIdx = i;
						}

						DSSection sc = (DSSection)obj;
						JetRptSection template = (JetRptSection)sc.getTemplate();
						boolean mbeInvisible = template.invisible.isChangeByOther() ?
							((JetBoolean)sc.getPropertyByName("Invisible")).get() : template.invisible.get();

						if (!mbeInvisible)
							height += ((DSSection)obj).getUnitBounds().height;
					}
				}

				// With no sections there is nothing to span, so no table is added.
				if (firstSection == null)
					return;
				// The creator receives the engine's denied fields and its doCLS flag, in that
				// order.
				Vector params = new Vector();
				params.add(currentEngine.deniedFlds);
				params.add(new Boolean(currentEngine.doCLS));
				DSTable rtable = (DSTable)JRObjectResultCreater.createJRObjectResult(engine,
							this.table, firstSection.getRecord(), this, null,
							Integer.MIN_VALUE, params);
				if (rtable != null) {
					rtable.setTopAttachIndex(begIdx);
					rtable.setBottomAttachIndex(endIdx);
					Rectangle bounds = firstSection.getUnitBounds();
					int y = bounds.y;
					// In a part, sections keep whole-report coordinates, so the part's start
					// offset is subtracted.
					if (sr != null)
						y -= sr.getStartYPos();
					rtable.setX(bounds.x);
					rtable.setY(y);
					rtable.setHeight(height);
					Vector columnsInTable = rtable.getChildren();
					int w = 0;
					// Columns are laid side by side at their template widths and stretched to the
					// table height; widths 100 and 80 give x 0 and 100 and a table width of 180.
					for (int j = 0; j < columnsInTable.size(); j++) {
						DSColumn column = (DSColumn)columnsInTable.elementAt(j);
						JetRptColumn columnT = (JetRptColumn)column.getTemplate();
						column.setWidth(columnT.width.getUnit());
						column.setHeight(height);
						column.setX(w);
						w += columnT.width.getUnit();
					}
					// A table whose columns add up to no width is not added.
					if (w > 0) {
						rtable.setWidth(w);
						if (sr == null)
							super.add(rtable);
						else
							sr.add(rtable);
					}
				}
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	public int getEndYOfLastPage() {
		return this.endYOfLastPage;
	}

	/**
	 * 将最后的页结束位置赋给子报表
	 */
	public void setEndYOfLastPage(int endY) {
		this.endYOfLastPage = endY;
	}

	/**
	 * Closes the current page at page pno: sets its height to endAdd unless pend is set without
	 * fix, and caches it in the buffer. Unless pend is set, it then opens the next page at the new
	 * pageEndY. With pend on page 1, the page is not buffered; its children move straight into
	 * this object instead.
	 */
	public int breakPage(int pno, int endAdd, boolean pend, boolean fix) {
		if (this.currentPage == null) {
			this.currentPage = (DSSubReport)this.engine.getRecycler().create(33);
			this.currentPage.setSubIdx(this.getSubIdx());
			this.currentPage.setTemplate(getTemplate());
			this.currentPage.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
			this.currentPage.setX(this.getX());
			this.currentPage.setWidth(this.getWidth());
			this.currentPage.setStartYPos(0);
			this.currentPage.setHeight(0);
		}

		currentPage.setPageNumber(pno);
		currentPage.setPPHeaderH(getPPHeaderH());
		currentPage.setPPFooterH(getPPFooterH());
		if (!pend || fix)
			currentPage.setHeight(endAdd);

		if (!pend || (pno != 1))
			this.pageBuffer.cachePage(currentPage);

		// pageEndY is the running offset where the next page starts.
		this.pageEndY = currentPage.getHeight() + currentPage.getStartYPos();
		// for big report, map big y to small y.
		if (!pend && (pno % this.pagesPerBlock == 0)) {
			this.blockHeights.addElement(new Integer(this.pageEndY - 1));
			this.pageEndY = 1;
		}
		if (!pend) {
			this.currentPage = (DSSubReport)this.engine.getRecycler().create(33);
			this.currentPage.setPageNumber(pno + 1);

			this.currentPage.setSubIdx(this.getSubIdx());
			this.currentPage.setTemplate(getTemplate());
			this.currentPage.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
			this.currentPage.setX(this.getX());
			this.currentPage.setWidth(this.getWidth());
			this.currentPage.setHeight(0);

			this.currentPage.setStartYPos(pageEndY);
			if (columnar)
				this.currentPage.setX(0);
			else
				this.currentPage.setY(0);
		}
		else if (pno == 1) {
			// 一页的情况，将子报表的内容拷贝到详细节

			Vector ch = this.currentPage.getChildren();
			for (int i = 0; i < ch.size(); i++)
				super.add((JRObjectResult)ch.elementAt(i));

			this.pageHLevelValues = this.currentPage.pageHLevelValues;
			this.pageFLevelValues = this.currentPage.pageFLevelValues;
			this.setTotalPageNumber(1);
			this.setPageNumber(1);
			this.setHeight(currentPage.getHeight());
			this.currentPage = null;
		}

		// Any call marks the subreport as embedded, so split and getSplittedComponentInPage read
		// from the page buffer.
		embedded = true;
		return this.pageEndY;
	}

	/**
	 * Copies state into a new instance through dup.
	 */
	public Object clone() {
		JDSSubReport clone = new JDSSubReport();
		return dup(clone);
	}

	/**
	 * Closes paging. The last page (the last buffered page, or this object when there is at most
	 * one) is stretched to lastpageheight if shorter, and pageEndY moves by the same amount. Then
	 * this object's height and page total are set and the final block offset is recorded. A
	 * failure while reading the last page is ignored.
	 */
	public void finish(int lastpageheight) {
		int totalPageNum = this.pageBuffer.size();
		DSSubReport lastPage = null;
		try {
			lastPage = totalPageNum > 1 ? this.pageBuffer.getPage(totalPageNum) : this;
			int h = lastPage.getHeight();
			if (h < lastpageheight) {
				lastPage.setHeight(lastpageheight);
				this.pageEndY = this.pageEndY + lastpageheight - h;
			}
		}
		catch (Exception ex) {
		}

		setHeight(this.pageEndY);
		if (totalPageNum > 0)
			this.setTotalPageNumber(totalPageNum);
		if (this.pageEndY-1 > 0)
			this.blockHeights.addElement(new Integer(this.pageEndY - 1));
	}

	public void clearMem() {
		if (!cached)
			this.pageBuffer.clearMem();
	}
	////////////////////////////////////////////////private section////////////////////////////
	private Hashtable sectionFormulas;
	/**
	 * Scratch record that calculate moves to the previous and current record indexes.
	 */
	private transient Record formulaRecord;
	/**
	 * Page being filled by append; null before the first append and after a single-page result is
	 * folded into this object.
	 */
	private DSSubReport currentPage = null;
	private SubReportBuffer pageBuffer;

	boolean embedded = false;
	/**
	 * -1 until the first page opens.
	 */
	private int pageEndY = -1;
	private Vector blockHeights = new Vector();
	private int pagesPerBlock = 100;

	/**
	 * Binds the engine and the report template. The page buffer is sized from the report's result
	 * buffer setting and reads the data stream for this subreport's index.
	 */
	void setReportPanel(JReportEngine engine, JetRptReportPanel report) {
		this.engine = engine;
		this.report = report;
		JCommunicator comm = (JCommunicator)engine.getCommunicator();
		this.pageBuffer = new SubReportBuffer(report.resultBufferSize.get(), comm.getDataStream(getSubIdx()));
		this.bodyObjects = report.getBodyObjects();
		this.table = report.getTable();
	}

	public void setCache() {
		this.cached = true;
	}

	/**
	 * Runs a section's formulas for record. If the previous record is within this subreport's
	 * range, next/prev formulas first run on it with record number curRecNo. On the current
	 * record, numbered curRecNo + 1, next/prev formulas run before the others. Each result is
	 * written back into formulaRecord. Example: begRecord 10 and index 12 give curRecNo 2, so
	 * record 11 runs as 2 and record 12 as 3.
	 */
	final boolean calculate(JetRptSection section, Record record) {
		if (sectionFormulas == null)
			return false;
		Vector ff = (Vector)sectionFormulas.get(section);
		if (ff != null) {
			int fSize = ff.size();
			JetRptFormula formula = null;
			int recIndex = record.getRecordIndex();
			int curRecNo = recIndex - getBegRecord();
			if (recIndex - 1 >= getBegRecord()) {
				formulaRecord.setRecordIndex(recIndex - 1);
				formulaRecord.refresh(false);
				// The formula environment belongs to the engine, so it stays locked while it
				// points at formulaRecord.
				synchronized (currentEngine.javaFormula) {
					currentEngine.javaFormula.setEnvironment(formulaRecord);
					currentEngine.javaFormula.__sys__RECORDNUMBER.set(curRecNo);
					for (int i = 0; i < fSize; i++) {
						formula = (JetRptFormula)ff.elementAt(i);
						if (formula.isNextPrev()) {
							formula.exec(currentEngine.javaFormula);
							formulaRecord.update(formula.getColDesc());
						}
					}
				}
			}
			formulaRecord.setRecordIndex(recIndex);
			formulaRecord.refresh(false);
			synchronized (currentEngine.javaFormula) {
				currentEngine.javaFormula.setEnvironment(formulaRecord);
				currentEngine.javaFormula.__sys__RECORDNUMBER.set(curRecNo + 1);
				for (int i = 0; i < fSize; i++) {
					formula = (JetRptFormula)ff.elementAt(i);
					if (formula.isNextPrev()) {
						formula.exec(currentEngine.javaFormula);
						formulaRecord.update(formula.getColDesc());
					}
				}
				for (int i = 0; i < fSize; i++) {
					formula = (JetRptFormula)ff.elementAt(i);
					if (!formula.isNextPrev()) {
						formula.exec(currentEngine.javaFormula);
						formulaRecord.update(formula.getColDesc());
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Start offset of the page being filled, or 0 when none is open.
	 */
	public int getCurPStart() {
		if (this.currentPage != null)
			return this.currentPage.getStartYPos();
		return 0;
	}

	/**
	 * Adds shape copies to a committed part. Each bottom-attached shape gets a copy in every part;
	 * when its bottom section is in the part and its bottom position falls inside it, the copy is
	 * tied there and the shape leaves the list. A top-attached shape gets a copy only if its top
	 * section and position are in the part. If its bottom lies beyond the part or its bottom index
	 * is still -1, it moves to the bottom list.
	 */
	private void reattachShapes(DSSubReport result) {
		try {
			Vector childs = this.getChildren();
			// Copies are iterated because both shape lists change inside the loops.
			Vector resultChilds = (Vector)result.getChildren().clone();

			// 处理底部关联的几何节点
			Vector bshapes = (Vector)bottomAttachedShapes.clone();
			for (int k = 0; k < bshapes.size(); k++) {
				DSShape shape = (DSShape)bshapes.elementAt(k);
				Object attachedChild = childs.elementAt(shape.getBottomAttachIndex());
				DSShape cshape = null;
				JetRptGeometryObject shapeT = (JetRptGeometryObject)shape.getTemplate();
				for (int i = 0; i < resultChilds.size(); i++) {
					Object rObj = resultChilds.elementAt(i);
					if (rObj instanceof DSSection) {
						DSSection section = (DSSection)rObj;
						if (section.equals(attachedChild)) {
							int sectTop = section.getStartYPos();
							int sectBottom = sectTop + section.getHeight();
							int posY = shapeT.bottomAttachPosY.getUnit();
							if (posY >= sectTop && posY <= sectBottom) {
								cshape = (DSShape)JRObjectResultCreater.createJRObjectResult(engine,
											shapeT, null, this, null);
								if (cshape != null) {
									cshape.setBottomAttachIndex(i);
								}
								bottomAttachedShapes.removeElement(shape);
							}
							break;
						}
					}
				}
				if (cshape == null)
					cshape = (DSShape)JRObjectResultCreater.createJRObjectResult(engine,
								shapeT, null, this, null);

				result.add(cshape);
			}

			// 处理顶部关联的几何节点
			Vector tshapes = (Vector)topAttachedShapes.clone();
			for (int k = 0; k < tshapes.size(); k++) {
				DSShape shape = (DSShape)tshapes.elementAt(k);
				Object resultChild, topChild = childs.elementAt(shape.getTopAttachIndex());
				Object bottomChild = childs.elementAt(shape.getBottomAttachIndex());
				DSShape cshape = null;
				JetRptGeometryObject shapeT = (JetRptGeometryObject)shape.getTemplate();
				for (int i = 0; i < resultChilds.size(); i++) {
					resultChild = resultChilds.elementAt(i);
					if (resultChild instanceof DSSection) {
						DSSection section0 = (DSSection)resultChild;
						int sectTop = section0.getStartYPos();
						int sectBottom = sectTop + section0.getHeight();
						if (section0.equals(topChild)) {
							int posY = shapeT.topAttachPosY.getUnit();
							if (posY >= sectTop && posY <= sectBottom) {
								cshape = (DSShape)JRObjectResultCreater.createJRObjectResult(engine,
											shapeT, null, this, null);
								cshape.setTopAttachIndex(i);
							}
						}
						if (cshape != null && section0.equals(bottomChild)) {
							if (shapeT.bottomAttachPosY.getUnit() > sectBottom) {
								// reattach at bottom
								bottomAttachedShapes.addElement(shape);
								topAttachedShapes.removeElement(shape);
							}
							else
								cshape.setBottomAttachIndex(i);
						}
					}
				}
				if (cshape != null) {
					result.add(cshape);
					if (cshape.getBottomAttachIndex() == -1 && !bottomAttachedShapes.contains(shape)) {
						bottomAttachedShapes.addElement(shape);
						topAttachedShapes.removeElement(shape);
					}
				}
			}
		}
		catch (Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Discards the open page. If exactly one page was buffered, its children move into this
	 * object, which then reports a single page of that height.
	 */
	public void removeBlankPage() {
		if (currentPage != null)
			currentPage.removeAll();
		currentPage = null;
		// 只有一页的情况，将子报表的内容拷贝到详细节
		if (pageBuffer.size() == 1) {
			currentPage = pageBuffer.getPage(1);
			Vector ch = currentPage.getChildren();
			for (int i = 0; i < ch.size(); i++)
				super.add((JRObjectResult)ch.elementAt(i));

			this.setTotalPageNumber(1);
			this.setPageNumber(1);
			this.setHeight(currentPage.getHeight());
			this.currentPage = null;
			return;
		}
	}

	public boolean hasTemp() {
		if (this.pageBuffer == null)
			return false;
		return this.pageBuffer.hasTemp();
	}

	/**
	 *
	 * @param engine JReportEngine
	 * @param recordModel DbRecordModel
	 */
	void setFormulaContext(JReportEngine engine, DbRecordModel recordModel) {
		this.currentEngine = engine;
		// Without formulaQueue, sectionFormulas stays null and calculate always returns false.
		if (currentEngine.formulaQueue != null) {
			this.sectionFormulas = currentEngine.formulaQueue.getSectionQueue();
			// Each subreport gets its own scratch record from the model, used only by calculate.
			this.formulaRecord = recordModel.createRecord();
		}
	}

	/**
	 * Parts built by split, indexed by outer page minus startPage.
	 */
	private Vector splitPages=null;
	private Vector splitChildren = null;

	/**
	 * Group bookkeeping between a trial split and its commit: start is -1 before a trial, end
	 * holds the last group index seen, and groups holds the groups added by the last commit.
	 */
	int start = -1;
	int end;
	Vector groups = new Vector();

	/**
	 * Copies state into result after the superclass copy. The engines, report, page buffer, table,
	 * headers and footerSections are shared. Shape, underlay, formula and panel collections get
	 * shallow copies, so list edits stay separate while elements are shared. Split progress,
	 * currentPage and cached are not copied, so result keeps its own initial values for them.
	 */
	public JDSSubReport dup(JDSSubReport result) {
		super.dup(result);

		result.engine = this.engine;
		result.currentEngine = this.currentEngine;
		result.report = this.report;
		result.bodyObjects = this.bodyObjects;
		result.pageBuffer = this.pageBuffer;
		result.table = this.table;
		result.sectionFormulas = sectionFormulas == null ? null : (Hashtable)sectionFormulas.clone();
		result.embedded = this.embedded;
		result.shapes = (Vector)this.shapes.clone();
		result.auxShapes = (Vector)this.auxShapes.clone();
		result.topAttachedShapes = topAttachedShapes == null ? null : (Vector)topAttachedShapes.clone();
		result.bottomAttachedShapes = bottomAttachedShapes == null ? null : (Vector)bottomAttachedShapes.clone();
		result.underlaySections = (Vector)this.underlaySections.clone();
		result.underlayHeights = (Hashtable)this.underlayHeights.clone();
		result.tileX = tileX;
		result.tileMaxHeight = tileMaxHeight;
		result.crossOffset = crossOffset;
		result.mainOffset = mainOffset;
		result.horizontal = horizontal;
		result.columnar = columnar;
		result.repeatHeadersFooters = repeatHeadersFooters;
		result.lastFooter = lastFooter;
		result.headerSectionsSize = headerSectionsSize;
		result.footerSectionsSize = footerSectionsSize;
		result.limit = limit;
		result.breakStep = breakStep;
		result.footersTotal = footersTotal;
		result.headers = headers;
		result.footerSections = footerSections;
		result.splitCount = splitCount;
		result.accumulatedHeaderSize = accumulatedHeaderSize;
		result.accumulatedFooterSize = accumulatedFooterSize;
		result.fitsOnPage = fitsOnPage;
		result.first = first;
		result.headerPanels = headerPanels==null ? null : (Vector)headerPanels.clone();
		result.footerPanels = footerPanels==null ? null : (Vector)footerPanels.clone();

		return result;
	}

	/**
	 * Adds obj to the current page. If no page is open, one is first opened at pageEndY (x when
	 * columnar, y otherwise), and pages after the first sit at 0 on the cross axis. A null obj
	 * only ensures that a page exists.
	 */
	public synchronized void append(JRObjectResult obj) {
		if (this.currentPage == null) {
			this.currentPage = (DSSubReport)this.engine.getRecycler().create(33);
			this.currentPage.setSubIdx(this.getSubIdx());
			this.currentPage.setTemplate(getTemplate());
			this.currentPage.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
			this.currentPage.setX(this.getX());
			this.currentPage.setWidth(this.getWidth());
			this.currentPage.setHeight(0);
			if (this.pageEndY > 0 || this.blockHeights.size() > 0) {
				if (columnar)
					currentPage.setX(0);
				else
					this.currentPage.setY(0);
			}
			// Opening the first page turns pageEndY from -1 to 0.
			if (this.pageEndY == -1)
				this.pageEndY = 0;

			if (columnar)
				this.currentPage.setStartXPos(this.pageEndY);
			else
				this.currentPage.setStartYPos(this.pageEndY);
		}
		if (obj != null)
			this.currentPage.add(obj);
		embedded = true;
	}

	public synchronized void append(JRObjectResult obj, int limit, boolean add) {
		append(obj);

		// 自动调整报表页面的高度
		if (obj instanceof JRVisiableResult && !add) {
			int yOffset = Math.max(((JRVisiableResult)obj).getY() - currentPage.getStartYPos()
						+ ((JRVisiableResult)obj).getHeight(), currentPage.getHeight());
			this.currentPage.setHeight(Math.min(yOffset, limit));
		}
	}

	/**
	 * Adds blank length to the open page, capped at limit; a page must already be open through
	 * append.
	 */
	public synchronized void appendBlank(int add, int limit) {
		int endAdd = Math.min(this.currentPage.getHeight() + add, limit);
		this.currentPage.setHeight(endAdd);
	}

	// Rethrows any throwable without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The RuntimeException return type lets callers write throw rethrow(ex), so the statement
		// ends the method without declaring checked exceptions.
		throw (T)thrown;
	}

}
