/*
 * Searches the text objects on a communicator's report pages for a string and builds drill-down
 * pages that collect the sections of one group. findNext and findPrev keep one FindResult per
 * search string in findResults, so each call resumes from the previous hit for that string. A
 * drill-down first locates a starting section, either by record index and template index or by
 * matching formatted group names. drillDownGroupHeader or drillDownGroupFooter then gathers
 * neighbouring same-level sections into a new DSPage and scans on in the group's direction until a
 * group of the same or an outer level ends it.
 */
package jet.datastream;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.log.JRLogger;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;

/**
 * Find result of TextView
 */
public class CommFinder {

	/**
	 * Search state keyed by search string. findNext and findPrev update the same FindResult in
	 * place, so moving forward and backward for one string shares a single position.
	 */
	Hashtable findResults = new Hashtable(5);

	public CommFinder() {
	}

	/**
	 * Formats the value's toString() text with a CharBinaryFormat built from fmt and wraps the
	 * result in a DbChar. The drill-down methods use it so that the group name they compare with
	 * oldHead and newHead is the formatted text rather than the raw value.
	 */
	DbValue format(Object o, String fmt) {
		CharBinaryFormat bf = new CharBinaryFormat(fmt);
		DbChar originDc = new DbChar(bf.format(o.toString()));
		DbChar formatedDc = null;
		formatedDc = originDc;
		originDc = null;
		return formatedDc;
	}

	/**
	 * source is the searched-for text and dest is the object's text. Example: source "ab", dest
	 * "xABy", isMatch false: case-insensitive compares "xaby" with "ab", finds index 1 and returns
	 * true; case-sensitive returns false. With isMatch false, an empty source always matches,
	 * because indexOf("") is 0.
	 */
	public static final boolean compareString(String source, String dest, boolean isMatch, boolean isCaseSensitive) {
		boolean result = true;
		if (isMatch) {
			if (isCaseSensitive) {
				result = dest.equals(source);
			} else {
				result = dest.equalsIgnoreCase(source);
			}
		} else {
			if (isCaseSensitive) {
				result = (dest.indexOf(source) != -1);
			} else {
				result = (dest.toLowerCase().indexOf(source.toLowerCase()) != -1);
			}
		}
		return result;
	}

	/**
	 * Returns the index of the section among the page's top-level children, compared with equals,
	 * or -1 if it is absent or the page cannot be read. The collect and scan helpers start from
	 * this index.
	 */
	private int indexOfSection(DataStream ds, int currentPageNo, DSSection section) {
		try {
			Vector v = ds.getPage(currentPageNo).getChildren();
			int c = v.size();
			for (int i = 0; i < c; i++) {
				JRObjectResult result = (JRObjectResult) v.elementAt(i);
				if (result instanceof DSSection) {
					DSSection current = (DSSection) result;
					if (section.equals(current))
						return i;
				}
			}
			return -1;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Find the next result contain the string
	 * @param com communicator
	 * @param findString to search
	 * @param startTemplate the start object index
	 * @param isMatch option whether the whole string must match
	 * @param isCaseSensitive option whether match case
	 * @return the FindResult structure
	 */
	public FindResult findNext(Communicator com, String findString, int startTemplate, boolean isMatch, boolean isCaseSensitive) {
		// Scanning starts at the page of the last hit and stops at the next hit. Objects are
		// counted in tree order; on the page of the last hit those at or before currentPos are
		// skipped. A result page of -1 means nothing
		// was found or an error occurred.
		DataStream ds = (DataStream) com.getDataStream(0);
		// A string not searched before gets a fresh FindResult, stored at once so that later calls
		// resume from it.
		FindResult f = (FindResult) findResults.get(findString);
		TreeIterater ti = new TreeIterater();
		if (f == null) {
			f = new FindResult();
			findResults.put(findString, f);
		}
		try {
			int pageNo = com.getPageNum();
			JRObjectResult jro = null;
			// Resumes on the page of the last hit; -1, left by a miss or a failure, restarts at
			// page 1. Example: with a last hit on page 3 at position 7, scanning restarts on page
			// 3 and skips positions 1 to 7.
			int startPage = f.page != -1 ? f.page : 1;
			pages: for (int i = startPage; i <= pageNo; i++) {
				DSPage pp = ds.getPage(i);
				ti.reset(pp, false, false);
				int pos = 0;
				int sec = 0;
				while ((jro = (JRObjectResult) ti.next()) != null) {
					// pos counts every object in tree order, sections included, so currentPos is a
					// position on the page whatever the object's type.
					pos++;
					// section objects
					if ((jro.getObjectType() & 0x200) == 0x200) {
						// Sections are counted before the skip test below, so sec stays correct
						// for objects that come after the skipped region.
						sec++;
						continue;
					}
					// Skips the previous hit and everything before it, but only on that hit's
					// page, so the same object is not reported twice.
					if (i == f.page && pos <= f.currentPos)
						continue;
					// text objects
					if ((jro.getObjectType() & 0x100) == 0x100) {
						if (compareString(findString, jro.toString(), isMatch, isCaseSensitive)) {
							// Records the hit. f.section is the number of sections that precede it
							// on the page.
							f.page = pp.getPageNum();
							f.section = sec;
							f.object = jro.getTemplateIndex();
							f.currentPos = pos;
							// The labelled break leaves both loops with jro non-null. The miss
							// test below depends on that.
							break pages;
						}
					}
				}
			}
			// jro is null only when the iterator of the last page scanned ran out, or when there
			// were no pages at all. Either way nothing was found, and the next call starts again
			// from page 1.
			if (jro == null) {
				f.page = -1;
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
			f.page = -1;
		}
		return f;
	}

	/**
	 * Walks the top-level sections from startPage forward, in three phases. First it finds the
	 * starting section by record index and template index. Next it finds a GroupNumber section
	 * named oldHead, a phase skipped when oldHead is null. Last it finds a GroupNumber section
	 * named newHead whose template BranchIdx equals branchIdx, and fills the target page from that
	 * section. Names are compared ignoring case. Returns null if no such section appears before
	 * the last page or if a page read fails.
	 */
	private DSPage drillDownForward(
		Communicator com,
		int startPage,
		int sectionCriterion,
		short templateIdx,
		int branchIdx,
		String oldHead,
		String newHead) {
		DataStream ds = (DataStream) com.getDataStream(0);
		// An empty page on the same stream; the header and footer helpers fill its children
		// vector.
		DSPage targetPage = new DSPage(ds);
		int totalPages = com.getPageNum();
		boolean canStart = false;
		boolean canCollect = false;
		// Default format for character group values. It is replaced by the GroupValueFormat of any
		// chart platform inside a section. The last one seen wins and stays in effect for later
		// sections and pages.
		String dateFormat = "XXXXXXXXX...";
		try {
			for (int pg = startPage; pg <= totalPages; pg++) {
				DSPage p2 = ds.getPage(pg);
				Vector headVec = p2.getChildren();
				int headCount = headVec.size();
				for (int i = 0; i < headCount; i++) {
					JRObjectResult headJro = (JRObjectResult) headVec.elementAt(i);
					if (headJro instanceof DSSection) {
						DSSection currentSection = (DSSection) headJro;
						Vector childVec = currentSection.getChildren();
						int size = childVec.size();
						for (int s = 0; s < size; s++) {
							Object o = childVec.elementAt(s);
							if (o instanceof DSChartPlatform) {
								DSChartPlatform csf = (DSChartPlatform) o;
								dateFormat = (String) csf.getPropertyByName("GroupValueFormat").getObject();
							}
						}

						if (canCollect) {
							DbValue groupValue = currentSection.groupValue;
							// A null group value compares as the text "NULL".
							String cName = "NULL";
							if (groupValue != null) {
								if (groupValue instanceof DbChar) {
									groupValue = format(groupValue, dateFormat);
								}
								cName = groupValue.toString();
							}
							int headBrIdx = ((Integer) headJro.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
							if (cName.equalsIgnoreCase(newHead) && headJro.getPropertyByName("GroupNumber") != null && headBrIdx == branchIdx) {
								int headLevelValue = ((Integer) headJro.getPropertyByName("GroupNumber").getObject()).intValue();
								// group header
								if (headJro.getObjectType() == 515) {
									drillDownGroupHeader(ds, pg, i, groupValue, headLevelValue, totalPages, targetPage, branchIdx);
								} else
									drillDownGroupFooter(ds, pg, i, groupValue, headLevelValue, totalPages, targetPage, branchIdx);
								// Stops at the first match; later sections are not examined.
								return targetPage;
							}
						} else {
							// After the starting section, this phase only looks for oldHead. The
							// continue skips the starting-section test.
							if (canStart) {
								DbValue groupValue = currentSection.groupValue;
								String cName = "NULL";
								if (groupValue != null) {
									if (groupValue instanceof DbChar) {
										groupValue = format(groupValue, dateFormat);
									}
									cName = groupValue.toString();
								}
								if (cName.equalsIgnoreCase(oldHead) && headJro.getPropertyByName("GroupNumber") != null)
									canCollect = true;
								continue;
							}
							int index = currentSection.getRecordIndex();
							short tempIdx = headJro.getTemplateIndex();
							// The starting section itself is never the target, because a match
							// here only sets flags. Testing begins with the section that follows
							// it.
							if (index == sectionCriterion && tempIdx == templateIdx) {
								canStart = true;
								if (oldHead == null)
									canCollect = true;
							}
						}
					}
				}
			}
		} catch (IOException e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
			return null;
		}
		// Reached when the pages ran out without a match.
		if (logger.isDebugEnabled())
			logger.debug(
				"Drilldown info\n"
					+ "+Maybe surpress group header/footer");
		return null;
	}

	/**
	 * Mirror of drillDownForward with the same three phases. It walks from startPage down to page
	 * 1, and on each page from the last top-level child to the first.
	 */
	private DSPage drillDownBackward(
		Communicator com,
		int startPage,
		int sectionCriterion,
		short templateIdx,
		int branchIdx,
		String oldHead,
		String newHead) {
		DataStream ds = (DataStream) com.getDataStream(0);
		DSPage targetPage = new DSPage(ds);
		int totalPages = com.getPageNum();
		boolean canStart = false;
		boolean canCollect = false;
		String dateFormat = "XXXXXXXXX...";
		try {

			for (int pg = startPage; pg > 0; pg--) {
				DSPage p2 = ds.getPage(pg);
				Vector headVec = p2.getChildren();
				int headCount = headVec.size();
				for (int i = headCount - 1; i >= 0; i--) {
					JRObjectResult headJro = (JRObjectResult) headVec.elementAt(i);
					if (headJro instanceof DSSection) {
						DSSection currentSection = (DSSection) headJro;
						Vector childVec = currentSection.getChildren();
						int size = childVec.size();
						for (int s = 0; s < size; s++) {
							Object o = childVec.elementAt(s);
							if (o instanceof DSChartPlatform) {
								DSChartPlatform csf = (DSChartPlatform) o;
								dateFormat = (String) csf.getPropertyByName("GroupValueFormat").getObject();
							}
						}
						if (canCollect) {
                            DbValue groupValue = currentSection.groupValue;
                            String cName = "NULL";
                            if (groupValue != null) {
                                if (groupValue instanceof DbChar) {
                                    groupValue = format(groupValue, dateFormat);
                                }
                                cName = groupValue.toString();
                            }
							int footBrIdx = ((Integer) headJro.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
							if (cName.equalsIgnoreCase(newHead) && headJro.getPropertyByName("GroupNumber") != null && footBrIdx == branchIdx) {
								int headLevelValue = ((Integer) headJro.getPropertyByName("GroupNumber").getObject()).intValue();
								// group header
								if (headJro.getObjectType() == 515) {
									drillDownGroupHeader(ds, pg, i, groupValue, headLevelValue, totalPages, targetPage, branchIdx);
								} else
									drillDownGroupFooter(ds, pg, i, groupValue, headLevelValue, totalPages, targetPage, branchIdx);
								return targetPage;
							}
						} else {
							if (canStart) {
                                DbValue groupValue = currentSection.groupValue;
                                String cName = "NULL";
                                if (groupValue != null) {
                                    if (groupValue instanceof DbChar) {
                                        groupValue = format(groupValue, dateFormat);
                                    }
                                    cName = groupValue.toString();
                                }
                                if (cName.equalsIgnoreCase(oldHead) && headJro.getPropertyByName("GroupNumber") != null)
									canCollect = true;
								continue;
							}
							int index = currentSection.getRecordIndex();
							short tempIdx = headJro.getTemplateIndex();
							if (index == sectionCriterion && tempIdx == templateIdx) {
								canStart = true;
								if (oldHead == null)
									canCollect = true;
							}
						}
					}
				}
			}
		} catch (IOException e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
			return null;
		}
		if (logger.isDebugEnabled())
			logger.debug("Drilldown info\n" + "Maybe surpress group header/footer");
		return null;
	}

	/**
	 * From index start forward on one page, adds to targetVec each group footer at currentLevel
	 * whose template BranchIdx equals oldBrIdx; the start index itself is included. It ignores
	 * non-sections and report and page headers and footers. Returns true at the first other
	 * relevant section, which ends the run. Returns false at the page end, so the caller goes on
	 * to the next page. Example: children [footer L2 br1, footer L2 br1, detail], start 0, level
	 * 2, branch 1: both footers are added and it returns true at the detail.
	 */
	private boolean collectLeadingObjects(int start, DSPage currentPage, Vector targetVec, int currentLevel, int oldBrIdx) {
		boolean objectGot = false;

		Vector childVec = currentPage.getChildren();
		int size = childVec.size();

		for (int j = start; j < size; j++) {
			JRObjectResult objectResult = (JRObjectResult) childVec.elementAt(j);
			int type = objectResult.getObjectType();
			// sections other than page header/footer and report header/footer
			if ((type & 0x200) == 0x200
				&& type != 514
				&& type != 517
				&& type != 513
				&& type != 516) {
				int headBrIdx = ((Integer) objectResult.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
				// group footer
				if (type == 518) {
					int levelValue = ((Integer) objectResult.getPropertyByName("GroupNumber").getObject()).intValue();
					if (levelValue == currentLevel) {
						if (headBrIdx == oldBrIdx)
							targetVec.addElement(objectResult);
						continue;
					} else
						return true;
				}
				objectGot = true;
				return objectGot;
			}
		}
		return objectGot;
	}

	/**
	 * Find the previous result contain the string
	 * @param com communicator
	 * @param findString to search
	 * @param startTemplate the start object index
	 * @param isMatch option whether the whole string must match
	 * @param isCaseSensitive option whether match case
	 * @return the FindResult structure
	 */
	public FindResult findPrev(Communicator com, String findString, int startTemplate, boolean isMatch, boolean isCaseSensitive) {
		// Mirror of findNext: scanning starts at the page of the last hit (the last page when there
		// is none) and walks pages and objects backward to the previous hit. Objects are counted
		// in tree order as in findNext; on the page of the last hit those at or after currentPos
		// are skipped. A result page of -1 means nothing was found or an error occurred.
		DataStream ds = (DataStream) com.getDataStream(0);
		FindResult f = (FindResult) findResults.get(findString);
		TreeIterater ti = new TreeIterater();
		if (f == null) {
			f = new FindResult();
			findResults.put(findString, f);
		}
		try {
			// Resumes on the page of the last hit; 0 or -1 starts from the last page.
			int startPage = f.page > 0 ? f.page : com.getPageNum();
			JRObjectResult jro = null;
			pages: for (int i = startPage; i > 0; i--) {
				DSPage pp = ds.getPage(i);
				ti.reset(pp, false, false);
				// the page's objects in tree order, so they can be walked from the last
				Vector objs = new Vector();
				// Counts all sections on the page first. Walking back decrements it at each
				// section, so at any object it equals the number of sections before it, the same
				// value findNext records.
				int sec = 0;
				while ((jro = (JRObjectResult) ti.next()) != null) {
					objs.addElement(jro);
					if ((jro.getObjectType() & 0x200) == 0x200)
						sec++;
				}
				// pos runs from size down to 1, the same 1-based numbering as findNext. A
				// currentPos stored by either method therefore marks the same object.
				for (int pos = objs.size(); pos > 0; pos--) {
					jro = (JRObjectResult) objs.elementAt(pos - 1);
					// section objects; sec then counts the sections before the object, as in findNext
					if ((jro.getObjectType() & 0x200) == 0x200) {
						sec--;
						continue;
					}
					// Skips the previous hit and everything after it, on that hit's page only.
					if (i == f.page && pos >= f.currentPos)
						continue;
					// text objects
					if ((jro.getObjectType() & 0x100) == 0x100) {
						if (compareString(findString, jro.toString(), isMatch, isCaseSensitive)) {
							f.page = pp.getPageNum();
							f.section = sec;
							f.object = jro.getTemplateIndex();
							f.currentPos = pos;
							break pages;
						}
					}
				}
				// Without this reset, jro would keep the last object visited on a page with no
				// hit, and the miss test would fail after the first page.
				jro = null;
			}
			// A null jro here means no page before the last hit held one.
			if (jro == null) {
				// The next backward search starts again from the last page.
				f.page = -1;
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
			f.page = -1;
		}
		return f;
	}

	/**
	 * Shared by all instances for search and drill-down errors; debug output is written only when
	 * debug is enabled.
	 */
	private static JRLogger logger;

	static {
		logger =
			(JRLogger) JRLogger.getLogger(CommFinder.class
					.getName());
	}

	/**
	 * Maps a section type code to a readable name for diagnostics. Unknown codes give "error
	 * type:" plus the code, for example "error type:520".
	 */
	private String dump(int type) {
		String result = null;
		switch (type) {
			case 513:
				result = "report header panel";
				break;
			case 514:
				result = "page header panel";
				break;
			case 515:
				result = "group header panel";
				break;
			case 518:
				result = "group footer panel";
				break;
			case 517:
				result = "page footer panel";
				break;
			case 516:
				result = "report footer panel";
				break;
			case 519:
				result = "detail panel";
				break;
			default :
				result = "error type:" + type;
				break;
		}
		return result;
	}

	/**
	 * From index begin forward, appends each relevant section of branchIdx to targetVec. Headers
	 * and footers at levelValue or an outer level (GroupNumber <= levelValue) decide whether to
	 * continue. renewNeed becomes true after a same-level footer. After that, even a header with
	 * an equal group value starts a new group: that header is removed again and the method returns
	 * true with renewNeed false, which is the caller's stop signal. Example at level 1: detail and
	 * footer L1 are kept; then header L1 "B" against "A" is removed and scanning stops.
	 */
	private boolean scanForwardGroups(int begin, DbValue groupValue, int levelValue, DSPage currentPage, Vector targetVec, Switcher renewNeed, int branchIdx) {
		boolean scan = false;
		Vector childVec = currentPage.getChildren();
		int size = childVec.size();
		for (int j = begin; j < size; j++) {
			JRObjectResult objectResult = (JRObjectResult) childVec.elementAt(j);
			int type = objectResult.getObjectType();
			if ((type & 0x200) == 0x200
				&& type != 514
				&& type != 517
				&& type != 513
				&& type != 516) {
				int headBrIdx = ((Integer) objectResult.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
				if (headBrIdx == branchIdx)
					targetVec.addElement(objectResult);
				// group header or group footer
				if (type == 515 || type == 518) {
					int levelValue2 = ((Integer) objectResult.getPropertyByName("GroupNumber").getObject()).intValue();
					if (levelValue2 <= levelValue) {
						scan = true;
						if (type == 515) {
                            DbValue currentGroupValue = ((DSSection) objectResult).groupValue;
							// The two values count as equal only if both are non-null, equals
							// holds, and their SQL types agree when both descriptors exist. A null
							// group value therefore ends the scan at the first same-or-outer
							// header.
							if (groupValue != null
								&& currentGroupValue != null
								&& (groupValue.desc != null
									&& currentGroupValue.desc != null
									&& groupValue.desc.getSqlType() == currentGroupValue.desc.getSqlType()
									|| groupValue.desc == null
									|| currentGroupValue.desc == null)
								&& groupValue.equals(currentGroupValue)
								&& !renewNeed.getValue()) {
								scan = false;
							} else {
								if (headBrIdx == branchIdx)
									targetVec.removeElement(objectResult);
								renewNeed.setValue(false);
								return scan;
							}
						} else if (levelValue2 != levelValue) {
							if (headBrIdx == branchIdx)
								targetVec.removeElement(objectResult);
							renewNeed.setValue(false);
							return scan;
						} else if (!renewNeed.getValue()) {
							renewNeed.setValue(true);
						}

					}
				}
			}
		}
		return scan;
	}

	/**
	 * Mirror of scanForwardGroups walking backward; begin -1 means the last child. Sections are
	 * inserted at the front so the vector keeps page order. Here footers play the continuing-group
	 * role. Their group values are compared with equals only, without the SQL type test. A
	 * same-level header sets renewNeed, and an outer-level header ends the scan.
	 */
	private boolean scanBackwardGroups(
	    int begin,
	    DbValue groupValue,
	    int levelValue,
	    DSPage currentPage,
	    Vector targetVec,
	    Switcher renewNeed,
	    int branchIdx) {
		boolean scan = false;
		Vector childVec = currentPage.getChildren();
		if (begin == -1)
			begin = childVec.size() - 1;
		for (int j = begin; j >= 0; j--) {
			JRObjectResult objectResult = (JRObjectResult) childVec.elementAt(j);
			int type = objectResult.getObjectType();
			if ((type & 0x200) == 0x200
				&& type != 514
				&& type != 517
				&& type != 513
				&& type != 516) {
				int headBrIdx = ((Integer) objectResult.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
				if (headBrIdx == branchIdx)
					targetVec.insertElementAt(objectResult, 0);
				if (type == 515 || type == 518) {
					int levelValue2 = ((Integer) objectResult.getPropertyByName("GroupNumber").getObject()).intValue();
					if (levelValue2 <= levelValue) {
						scan = true;
						if (type == 518) {
                            DbValue currentGroupValue = ((DSSection) objectResult).groupValue;
							if (groupValue != null
								&& currentGroupValue != null
								&& groupValue.equals(currentGroupValue)
								&& !renewNeed.getValue()) {
								scan = false;
							} else {
								if (headBrIdx == branchIdx)
									targetVec.removeElement(objectResult);
								renewNeed.setValue(false);
								return scan;
							}
						} else if (levelValue2 != levelValue) {
							if (headBrIdx == branchIdx)
								targetVec.removeElement(objectResult);
							renewNeed.setValue(false);
							return scan;
						} else if (!renewNeed.getValue()) {
							renewNeed.setValue(true);
						}
					}
				}
			}
		}
		return scan;
	}
	/**
	 * Dispatches by section type. A group header (515) or report header (513) searches forward
	 * from startPage; a group footer (518) or report footer (516) searches backward. Any other
	 * type, or a commIdx for which com.isMain is false, returns null.
	 */
	public DSPage getDrillDownPage(
		Communicator com,
		int commIdx,
		int startPage,
		int sectionCriterion,
		short templateIdx,
		int branchIdx,
		int type,
		String oldHead,
		String newHead) {

		DSPage targetPage = null;
		if (com.isMain(commIdx)) {
			// group header or report header
			if (type == 515 || type == 513) {
				//forward
				targetPage = drillDownForward(com, startPage, sectionCriterion, templateIdx, branchIdx, oldHead, newHead);
			// group footer or report footer
			} else if (type == 518 || type == 516) {
				//backward
				targetPage = drillDownBackward(com, startPage, sectionCriterion, templateIdx, branchIdx, oldHead, newHead);
			}
		}
		return targetPage;
	}

	/**
	 * Get the drill down page for group
	 * @param com the communicator
	 * @param commIdx the subcomm index
	 * @param startPage the page number containing the section
	 * @param sectionCriterion the record index of the section
	 * @param templateIdx the templete idx of group head/foot panel
	 * @param branchIdx the branch index
	 * @return the drilldown page
	 */
	public DSPage getDrillDownPage(Communicator com, int commIdx, int startPage, int sectionCriterion, short templateIdx, int branchIdx) {
		DSPage targetPage = null;
		// Drill-down is only built when com.isMain(commIdx) holds.
		if (!com.isMain(commIdx)) {
			return targetPage; // still null
		} else {
			DataStream ds = (DataStream) com.getDataStream(0);
			int totalPages = com.getPageNum();
			targetPage = new DSPage(ds);

			DSSection criterion = findSection(ds, startPage, sectionCriterion, templateIdx);
			DbValue groupValue;
			// findSection returns null when nothing matches. The catch turns the resulting
			// NullPointerException into a null group value, and the null check below then leaves
			// the target page empty.
			try {
				groupValue = criterion.groupValue;
			} catch (NullPointerException ne) {
				groupValue = null;
			}
			if (criterion != null) {
				// The collect and scan helpers start from the section's position among the page's
				// top-level children.
				int sectionIdx = indexOfSection(ds, startPage, criterion);
				int sectionLevelValue = ((Integer) criterion.getPropertyByName("GroupNumber").getObject()).intValue();
				// group header
				if (criterion.getObjectType() == 515) {
					drillDownGroupHeader(ds, startPage, sectionIdx, groupValue, sectionLevelValue, totalPages, targetPage, branchIdx);
				} else {
					drillDownGroupFooter(ds, startPage, sectionIdx, groupValue, sectionLevelValue, totalPages, targetPage, branchIdx);
				}
			}
			return targetPage;
		}
	}

	/**
	 * Builds the page for a group header. Step 1 inserts the same-level headers directly before
	 * it, the header itself included, moving to earlier pages while a page runs out. Step 2
	 * appends the following sections with scanForwardGroups, from the next child and then on the
	 * following pages, until a stop. A page read error ends collection quietly and keeps what was
	 * gathered.
	 */
	private void drillDownGroupHeader(
		DataStream ds,
		int startPage,
		int sectionIdx,
		DbValue groupValue,
		int levelValue,
		int totalPages,
		DSPage targetPage,
		int branchIdx) {

		Vector targetVec = targetPage.getChildren();
		DSPage currentPage;
		try {
			currentPage = ds.getPage(startPage);

			//------- step 1: get objects from the 1st page
			if (!collectBackwardObjects(sectionIdx, currentPage, targetVec, levelValue))
				for (int p = startPage - 1; p > 0; p--) {
					DSPage page = ds.getPage(p);
					if (collectBackwardObjects(-1, page, targetVec, levelValue))
						break;
				}
			//--------step 2: scan the 2 pages
			Switcher renew = new Switcher(false);
			if (scanForwardGroups(sectionIdx + 1, groupValue, levelValue, currentPage, targetVec, renew, branchIdx)) {
				// Stops only when the scan returned true and renew was reset; otherwise the group
				// continues on the next page.
				if (!renew.getValue())
					return;
			}
			for (int p = startPage + 1; p <= totalPages; p++) {
				DSPage page = ds.getPage(p);
				if (scanForwardGroups(0, groupValue, levelValue, page, targetVec, renew, branchIdx)) {
					if (!renew.getValue())
						return;
				}
			}
		} catch (IOException e) {
		}
	}
	/**
	 * Mirror of drillDownGroupHeader for a footer. Step 1 collects the same-level footers of
	 * oldBrIdx forward from the footer itself. Step 2 inserts earlier sections with
	 * scanBackwardGroups, on this page and then on earlier pages.
	 */
	private void drillDownGroupFooter(
		DataStream ds,
		int startPage,
		int sectionIdx,
		DbValue groupValue,
		int levelValue,
		int totalPages,
		DSPage targetPage,
		int oldBrIdx) {
		Vector targetVec = targetPage.getChildren();
		try {
			DSPage currentPage = ds.getPage(startPage);
			//------- step 1: get objects from the current page
			if (!collectLeadingObjects(sectionIdx, currentPage, targetVec, levelValue, oldBrIdx))
				for (int p = startPage + 1; p <= totalPages; p++) {
					DSPage page = ds.getPage(p);
					if (collectLeadingObjects(0, page, targetVec, levelValue, oldBrIdx))
						break;
				}
			//--------step 2: scan the 2 pages
			Switcher renew = new Switcher(false);
			// With sectionIdx 0 nothing precedes the footer on this page. Passing -1 would instead
			// mean "from the last child" and rescan the whole page.
			if (sectionIdx > 0 && scanBackwardGroups(sectionIdx - 1, groupValue, levelValue, currentPage, targetVec, renew, oldBrIdx)) {
				if (!renew.getValue())
					return;
			}
			for (int p = startPage - 1; p > 0; p--) {
				DSPage page = ds.getPage(p);
				if (scanBackwardGroups(-1, groupValue, levelValue, page, targetVec, renew, oldBrIdx)) {
					if (!renew.getValue())
						return;
				}
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Returns the last top-level section on the page whose record index and template index both
	 * match, because later matches overwrite earlier ones. Returns null if none matches or the
	 * page cannot be read.
	 */
	private DSSection findSection(DataStream ds, int pageCriterion, int sectionCriterion, short templateIdx) {
		DSSection result = null;
		try {
			Vector v = ds.getPage(pageCriterion).getChildren();
			int c = v.size();
			for (int i = 0; i < c; i++) {
				JRObjectResult tmpResult = (JRObjectResult) v.elementAt(i);
				if (tmpResult instanceof DSSection) {
					int index = ((DSSection) tmpResult).getRecordIndex();
					short tempIdx = tmpResult.getTemplateIndex();
					if (index == sectionCriterion && tempIdx == templateIdx) {
						result = (DSSection) tmpResult;
					}
				}
			}
			return result;
		} catch (IOException e) {
			return result;
		}
	}

	/**
	 * From begin backward (-1 means the last child), inserts same-level group headers at the
	 * front, with no branch filter. Returns true at the first other relevant section, or false at
	 * the page start so the caller tries the previous page. Example: [header L1, header L2, header
	 * L2*], begin 2, level 2: the result is [L2, L2*] and it returns true at L1.
	 */
	private boolean collectBackwardObjects(int begin, DSPage currentPage, Vector targetVec, int currentLevel) {
		boolean objectGot = false;
		Vector childVec = currentPage.getChildren();
		if (begin == -1)
			begin = childVec.size() - 1;
		for (int j = begin; j >= 0; j--) {
			JRObjectResult objectResult = (JRObjectResult) childVec.elementAt(j);
			int type = objectResult.getObjectType();
			if ((type & 0x200) == 0x200
				&& type != 514
				&& type != 517
				&& type != 513
				&& type != 516) {
				// group header
				if (type == 515) {
					int levelValue = ((Integer) objectResult.getPropertyByName("GroupNumber").getObject()).intValue();
					if (levelValue == currentLevel) {
						targetVec.insertElementAt(objectResult, 0); //add to the head position
						continue;
					} else
						return true; // from outter layer
				}
				objectGot = true;
				return objectGot;
			}
		}
		return objectGot;
	}
}
