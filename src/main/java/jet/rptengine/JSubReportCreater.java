/*
 * Builds the data-stream result for one sub-report instance, driven by one record of the main
 * report. createJRObjectResult configures and starts the sub-report engine, passes it link values,
 * and fetches its root group. collectSections then files the header, footer and detail sections of
 * the sub-report's panel tree under their break containers, and assignBranches gives each section
 * a parallel-branch index. walkGroups then walks the groups, records and group ends the engine
 * returns. When the sub-report is embedded, sections go through a JSubPageBreaker; otherwise they
 * are laid out straight into the JDSSubReport. The current branch, data buffer, leaf-group list
 * and table-of-contents nodes are shared across these calls, and all of them are set up by
 * createJRObjectResult before the walk starts.
 */
package jet.rptengine;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbInteger;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.groupengine.LeafGroup;
import jet.groupengine.LeafGroupList;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.util.DbValueComparer;
import jet.util.TreeIterater;

class JSubReportCreater
{
	/**
	 * Separator character placed between the parts of every group anchor built in addGroup,
	 * addGroupEnd and createJRObjectResult.
	 */
	final char DELIM = 16;

	/** the constructed ds-subreport*/
	private JDSSubReport subReport = null;

	/** report panel of the report if have any , null if we don't have any*/
	private JetRptReportPanel reportPanel = null;

	/** main-stream report engine , upon which the sub-report engine is based*/
	private JReportEngine reportEngine;

	/** sub-report engine */
	private JSubReportEngine subEngine;

	/** SubIndex for the data stream initialized by subEngine */
	private int subIdx;

	/** communicator for the main-stream and sub - stream */
	private JCommunicator communicator;

	/**
	 * Visible page headers of the sub-report's page, used only when the parent panel asks for
	 * sub-report headers and footers to be shown. When it does not, this stays null, and
	 * writeHeaders skips the page-header pass.
	 */
	private Vector pageHeaders;
	/**
	 * Visible page footers, filled on the same condition as pageHeaders. While it is null,
	 * writeFooters adds no page footers.
	 */
	private Vector pageFooters;
	/**
	 * The parent passed to createJRObjectResult, which may be a page breaker or a sub page
	 * breaker. It is handed to JRObjectResultCreater with every section this class creates.
	 */
	private Object breaker = null;
	/**
	 * Created only for embedded sub-reports. The embedded* methods send their sections through it
	 * instead of laying them out directly.
	 */
	private JSubPageBreaker subPageBreaker = null;
	/**
	 * Selects the output path: the embedded* methods through the sub page breaker, or the write*
	 * methods with direct layout.
	 */
	private boolean embedded = false;
	/**
	 * Set by stop(). It is checked only inside the embedded header, detail and footer loops, which
	 * end after the section they are processing.
	 */
	private boolean stopped = false;
	/**
	 * Table-of-contents root for this sub-report instance. Its anchor is set in
	 * createJRObjectResult, and addGroup hangs group nodes under it.
	 */
	TOCNode rootNode;
	/**
	 * Last TOC node added by addGroup. The next group node becomes its child, its sibling, or a
	 * child of one of its ancestors.
	 */
	TOCNode currentNode;
	/**
	 * Group index of currentNode. addGroup compares it with the incoming group index to choose
	 * where the new node goes.
	 */
	int groupDepth ;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(JSubReportCreater.class.getName());

	/**
	 * set to 0 first,representing the global record bound to the instance of <code>Group</code>.
	 * walkGroups() will later adjust it to the grouping index of the latest created instance of 
	 * <code>LeafGroup</code> 
	 */
	private int currentLeafIndex;
	/**
	 * Leaf groups of the current buffer's record model. walkGroups appends each LeafGroup it
	 * meets, and the list size before the append becomes currentLeafIndex. setBranchIdx replaces
	 * the list when the branch changes.
	 */
	private LeafGroupList leafGroups;
	/**
	 * Buffer of the data stream currently selected. Records that come from another buffer are
	 * added to it. setBranchIdx swaps it per branch.
	 */
	private DbBuffer dbBuffer;
	private boolean ready = false;
	// DSSubReport's current branch
	int currentBranch = -1;
	
	/**
	 *  store the headers of break-containers
	 */
	private Hashtable headerPanels = new Hashtable(5);
	/**
	 *  store the footers of break-containers
	 */
	private Hashtable footerPanels = new Hashtable(5);;
	/**
	 *  store the details of break-containers
	 */
	private Hashtable detailPanels = new Hashtable(5);;

	// for parallel grouping
	/**
	 *  all sections that have a branch index. 
	 */
	Vector sections = new Vector();
	/**
	 * Non-null only when the sub engine's buffer is a DbParallelBuffer. Every branch lookup in
	 * this class is skipped while it is null, so a non-parallel sub-report never switches streams.
	 */
	DbParallelBuffer parallelBuffer = null;

	/**
	 * Holds no state of its own. Every field that matters is set by createJRObjectResult, which
	 * must run before any other method.
	 */
	JSubReportCreater()
	{
	}

	/**
	 * Only asks the embedded loops to end. The non-embedded write* paths do not read this flag.
	 */
	void stop()
	{
		this.stopped = true;
	}

	/**
	 * Gives every header, footer and detail section a branch index in the parallel buffer, or -1
	 * when it belongs to no branch. The section's fields are run through StreamEngine.removeKeyed
	 * with the report parameters, and then looked up with getIndexByFields. A single valid index
	 * is used directly. A single -1 logs a multiple-branch error and leaves the section at -1.
	 * Several indexes lead to a search for a branch name along the break-container chain. Branches
	 * of page headers and page footers are collected for the sub page breaker.
	 */
	private final void assignBranches()
	{
		int i;
		Hashtable paramTable = reportEngine.getParameters();
		if ( this.subEngine.dataBuffer.getDbBuffer() instanceof DbParallelBuffer )
		{
			this.parallelBuffer = (DbParallelBuffer)this.subEngine.dataBuffer.getDbBuffer();
			
			Hashtable branches = new Hashtable();
			boolean bSet;
			i = 0;
			for ( Enumeration ekeys = headerPanels.keys(); ekeys.hasMoreElements(); )
			{
				JetRptBreakContainer breakContainer = (JetRptBreakContainer)ekeys.nextElement();
				Vector headers = (Vector)headerPanels.get(breakContainer);
				int headerSize = headers.size();
				for ( int k = 0; k < headerSize; k++)
				{
					JetRptSection section = (JetRptSection)headers.elementAt(k);
					bSet = false;
					Vector fields = section.getSectionFields();
					// The same parameter table is used for every section. A section with no fields
					// left after this step keeps bSet false and ends at branch -1.
					StreamEngine.removeKeyed(paramTable, fields);
					if ( fields != null && fields.size() > 0 )
					{
						int[] infos = this.parallelBuffer.getIndexByFields(fields);
						if ( infos.length == 1 )
						{
							if ( infos[0] != -1 )
							{
								section.setBranchIdx(infos[0]);
								bSet = true;
							}
							else
							{
								UserException e = new UserException(JResource.getMessage("ENG_USER_EXP_MULTIPLEBRANCHSECTION"));
								if ( logger.isErrorEnabled() )
									logger.error("", e);
							}
						}
						else
						{
							String branchName = null;
							JetRptBreakContainer parentContainer = (JetRptBreakContainer)section.getParent();
							
							//first handle the skin situation
							if ( parentContainer.nextBreakContainer() == null )
							{
								branchName = parentContainer.getFirstBranchName();
							}
							// Walks down the chain of inner break containers. The name of the last
							// parallel group panel wins, unless the innermost container is
							// reached, whose first branch name then replaces it. Example: parent,
							// then parallel panel "A", then innermost panel X gives X's first
							// branch name, not "A".
							for ( JetRptBreakContainer bc = parentContainer.nextBreakContainer(); bc != null; bc = bc.nextBreakContainer())
							{
								if ( bc instanceof JetRptParallelGroupPanel )
									branchName = ((JetRptParallelGroupPanel)bc).branchName.get();
								if ( bc.nextBreakContainer() == null )
								{
									//skin case skip the records from branch other than cur person
									branchName = bc.getFirstBranchName();
								}
							}
							// With no name found, the first index returned for the fields is taken
							// as the default branch.
							if ( branchName != null )
							{
								section.setBranchIdx(this.parallelBuffer.getIndexRev(branchName));
								bSet = true;
							}
							else
							{
								// assign the default branch
								section.setBranchIdx(infos[0]);
								bSet = true;
							}
						}
					}

					// Only page header sections register their branch's record model. That table
					// is passed to the sub page breaker below.
					if ( section instanceof JetRptPageHeaderPanel && section.getBranchIdx() != -1 )
					{
						DbRecordModel rm = this.parallelBuffer.getRecordModel(section.getBranchIdx());
						branches.put(new Integer(section.getBranchIdx()), rm);
					}
					if ( !bSet )
					{
						section.setBranchIdx(-1);
					}
				}//end for headers size 
			}//end for header panels

			for ( Enumeration ekeys = footerPanels.keys(); ekeys.hasMoreElements(); )
			{
				JetRptBreakContainer breakContainer = (JetRptBreakContainer)ekeys.nextElement();
				Vector headers = (Vector)footerPanels.get(breakContainer);
				int footerSize = headers.size();
				for ( int k = 0; k < footerSize; k++)
				{
					JetRptSection section = (JetRptSection)headers.elementAt(k);
					bSet = false;
					Vector fields = section.getSectionFields();
					StreamEngine.removeKeyed(paramTable, fields);
					if ( fields != null && fields.size() > 0 )
					{
						int[] infos = this.parallelBuffer.getIndexByFields(fields);
						if ( infos.length == 1 )
						{
							if ( infos[0] != -1 )
							{
								section.setBranchIdx(infos[0]);
								bSet = true;
							}
							else
							{
								UserException e = new UserException(JResource.getMessage("ENG_USER_EXP_MULTIPLEBRANCHSECTION"));
								if ( logger.isErrorEnabled() )
									logger.error("", e);
							}
						}
						else
						{
							String branchName = null;
							// Unlike headers, footers take the name only from the last parallel
							// group panel in the chain. There is no innermost-container override.
							for ( JetRptBreakContainer bc = ((JetRptBreakContainer)section.getParent()).nextBreakContainer(); bc != null; bc = bc.nextBreakContainer())
							{
								if ( bc instanceof JetRptParallelGroupPanel )
									branchName = ((JetRptParallelGroupPanel)bc).branchName.get();
							}
							if ( branchName != null )
							{
								section.setBranchIdx(this.parallelBuffer.getIndexRev(branchName));
								bSet = true;
							}
							else
							{
								// assign the default branch
								section.setBranchIdx(infos[0]);
								bSet = true;
							}
						}
					}

					if ( section instanceof JetRptPageFooterPanel && section.getBranchIdx() != -1 )
					{
						DbRecordModel rm = this.parallelBuffer.getRecordModel(section.getBranchIdx());
						branches.put(new Integer(section.getBranchIdx()), rm);
					}
					if ( !bSet )
					{
						section.setBranchIdx(-1);
					}
				}//end for footers size
			}//end for footer panels

			for ( Enumeration ekeys = detailPanels.keys(); ekeys.hasMoreElements(); )
			{
				JetRptBreakContainer breakContainer = (JetRptBreakContainer)ekeys.nextElement();
				Vector headers = (Vector)detailPanels.get(breakContainer);
				int detailSize = headers.size();
				for ( int k = 0; k < detailSize; k++)
				{
					JetRptSection section = (JetRptSection)headers.elementAt(k);
					bSet = false;
					Vector fields = section.getSectionFields();
					StreamEngine.removeKeyed(paramTable, fields);
					if ( fields != null && fields.size() > 0 )
					{
						int[] infos = this.parallelBuffer.getIndexByFields(fields);
						// Details accept any number of indexes and take the first valid one. There
						// is no branch-name lookup as there is for headers and footers.
						if ( infos.length >= 1 )
						{
							if ( infos[0] != -1 )
							{
								section.setBranchIdx(infos[0]);
								bSet = true;
							}
							else
							{
								UserException e = new UserException(JResource.getMessage("ENG_USER_EXP_MULTIPLEBRANCHSECTION"));
								if ( logger.isErrorEnabled() )
									logger.error("", e);
							}
						}
					}

					if ( !bSet )
					{
						section.setBranchIdx(-1);
					}
				}//end for details size
			}//end for detail panels

			// The sub page breaker exists only when embedded, so non-embedded reports never
			// receive the branch-to-model table.
			if ( branches.size() > 0 && this.subPageBreaker != null )
			{
				this.subPageBreaker.setBrachToRM(branches);
			}
		}
		else
		{
			// Without a parallel buffer, every section collected with a branch index is reset to
			// -1. The later branch checks then see no branch.
			for ( i = 0; i < sections.size(); i++ )
			{
				((JetRptSection)sections.elementAt(i)).setBranchIdx(-1);
			}
		}
	}

	/**
	 *walk through the groups and records , add groups and records 
	 * to subReport
	 *@param group the first group to walk through
	 */
	private void walkGroups(Group group) throws UserException
	{
		// Walks the sub engine's output, starting at the root group, with a stack of open groups.
		// When a Group is fetched, the inner loop descends through nested groups until the first
		// Record, collecting each group. Headers for all collected groups are written outer to
		// inner, and then that record's details. Further records take the processRecord path. A
		// GroupEnd writes footers and the group end, pops the group and resumes its parent. The
		// walk returns when the stack empties. Example: R, then G1, then record r1 gives grps [R,
		// G1], headers of R and then G1, then the details of r1.
		Object next = group;
		Stack stack = new Stack();
		JetRptGroupPanel curGrp = null;
		while (true)
		{
			if (next instanceof Group)
			{
				//accumulate all the group values in a buffer
				Vector grps = new Vector();
				// Nested groups opened before the first record all share that record, so they are
				// buffered here and written together once the record arrives.
				int groupIdx = -1;
				while ( true )
				{
					// The first record reached under the new groups ends the descent. It is bound
					// to the innermost leaf group and becomes the current record before any header
					// is evaluated.
					if (next instanceof Record)
					{
						Record rec=(Record) next;
						// Cell 0 of each record holds the grouping instance. It is set to the
						// latest leaf group's index so that formulas can tell which leaf group the
						// record belongs to.
						DbInteger gInstance=(DbInteger)rec.getCell(0);
						// store the grouping instance in the global field
						gInstance.set(currentLeafIndex);
						// A record built on a different buffer, for example another branch's
						// buffer, is copied into the current buffer so that its record index
						// points into it.
						if ( rec.getRecordModel().getDbBuffer() != this.dbBuffer )
						{
							this.dbBuffer.addRecord(rec);
						}
						subEngine.setCurrentRecord(rec);
						for ( int k = 0; k < grps.size(); k ++ )
						{
							group = (Group)grps.elementAt(k);
							subEngine.setCurrentGroup(group);
							curGrp = (JetRptGroupPanel)group.getGroupModel().getModelCreater();
							// Embedded reports let the page breaker add the group. Otherwise the
							// DSGroup goes straight into the sub-report.
							if (this.embedded)
								this.subPageBreaker.addGroup(curGrp, group);
							else
								addGroup(curGrp, group); // add group to sub report from top to down
							processPanel(curGrp);
						}
						// curGrp is now the innermost collected panel, so the details are looked
						// up under the deepest group. The record is already current, so
						// checkBranch is false.
						processRecord(rec, curGrp, false);
						break;
					}
					else
					{
						group = (Group)next;

						// A group bound to a branch switches the stream before its record is
						// fetched. A group with branch -1 leaves the current branch as it is.
						int idx = group.getBranchIdx();
						if ( idx != -1 )
							setBranchIdx(idx);

						grps.addElement(next);
						// Leaf groups are numbered by their position in the buffer's leaf-group
						// list. Example: two leaf groups already stored means this one gets index
						// 2.
						if ( next instanceof LeafGroup )
						{
							Vector v= leafGroups.getLeafGroups();
							currentLeafIndex = v.size();
							v.addElement(next);
						}
						// The stack mirrors the nesting. On a GroupEnd, the group on top is the
						// one being closed.
						stack.push(group);
						next=group.fetch();
					}
				}//end machine for one group with multiple accumulated panel 
			}
			else if (next instanceof Record)
			{
				// A later record in an already open group. processRecord does the binding, buffer
				// add and current-record update that the first-record path did inline.
				processRecord((Record)next, curGrp, true);
			}
			else if (next instanceof GroupEnd)
			{
				// group is the group whose fetch returned this GroupEnd, so its footers are
				// written against the last current record.
				addGrpFooters(group, curGrp);
				if (embedded)
					this.subPageBreaker.addGroupEnd(curGrp, group);
				else
					addGroupEnd(curGrp, group);
				
				// The pop happens only when the top of the stack is the ending group, so a
				// mismatched end leaves the stack untouched.
				if ( stack.size() != 0 && stack.peek() == group)
					stack.pop();

				// The outermost group has ended. The last current record's index marks the end of
				// the sub-report's records.
				if ( stack.size() == 0 )
				{
					subReport.setEndRecord(subEngine.getCurrentRecord().getRecordIndex() );
					return;
				}

				// Later fetches continue from the parent group, and its panel becomes the target
				// for the following records and footers.
				group = (Group)stack.peek();
				this.subEngine.setCurrentGroup(group);
				curGrp = (JetRptGroupPanel)group.getGroupModel().getModelCreater();
			}
			// Every branch except the early return fetches the next object from the group that is
			// now current.
			next = group.fetch();
		}
	}

	/**
	 * Lays out the group panel's headers directly into the sub-report. A header is skipped only
	 * when its suppressed property is not changed by another source and is true. A header bound to
	 * a branch other than the current one uses that branch's first record in the current group.
	 * After the stream switch, that record's index is set to the buffer's current end. If any
	 * header of this panel is a report header, the repeated page headers follow, rendered with the
	 * group's record and also kept in subReport.headers.
	 */
	private void writeHeaders( JetRptGroupPanel grpPnl, Record rec) throws UserException
	{
		String headerName = null;
		boolean hasReportHeader = false;
		if (grpPnl instanceof JetRptReportPanel)
		{
			headerName = "ReportHeader";
		}
		else
		{
			try
			{
				Object obj = rec.getCell(grpPnl.groupBy.get());
				obj.toString();
			}
			catch (Exception e) {}
		}
		
		Vector headers = (Vector)this.headerPanels.get(grpPnl);

		int size = headers.size();
		for ( int i = 0; i < size; i++)
		{
			// Re-read for each header, because an earlier header in the loop may have switched the
			// branch.
			int idx = this.currentBranch;
			JetRptHeaderPanel header = (JetRptHeaderPanel)headers.elementAt(i);
			if ( !hasReportHeader && header instanceof JetRptReportHeaderPanel )
			{
				hasReportHeader = true;
			}

			if ( header.suppressed.isChangeByOther() || !header.suppressed.get() )
			{
				int nCurBranch = header.getBranchIdx();
				Record rc = rec;
				if ( nCurBranch != -1 )
				{
					if ( idx != nCurBranch )
					{
						// peek the first record
						rc = this.subEngine.getCurrentGroup().peekFirstRecord(nCurBranch);
						this.setBranchIdx(nCurBranch);
						rc.setRecordIndex(this.dbBuffer.getCurrentEnd());
					}
					else
					{
						// Same branch: reselecting the stream is enough, because dbBuffer and
						// leafGroups already belong to it.
						this.selectStream(nCurBranch);
					}
				}
				addSection((JDSSection)JRObjectResultCreater.createJRObjectResult(this.subEngine, header, rc, this.subReport, breaker),rc);

			}
		}

		// Page headers come after the report header's sections. In writeFooters, page footers come
		// before the report footer.
		if ( hasReportHeader && this.pageHeaders != null )
		{
			for (int i = 0; i < this.pageHeaders.size(); i++)
			{
				JetRptHeaderPanel jrObjectHeader = (JetRptHeaderPanel) this.pageHeaders.elementAt(i);
				JDSSection section = (JDSSection) JRObjectResultCreater.createJRObjectResult(this.subEngine,jrObjectHeader, rec, this.subReport, breaker);
				addSection(section,rec);
				this.subReport.headers.addElement(section);
			}
		}
	}
	
	/**
	 * Lays out a panel's details for one record, directly into the sub-report. A detail is written
	 * only when its branch equals the branch the parallel buffer gives the record's model. Without
	 * a parallel buffer, or for a detail with branch -1, the record branch stays -1, so only
	 * details with branch -1 are written. Example: a detail on branch 1 and a record of branch 0
	 * gives no section.
	 */
	private void writeDetails( JetRptGroupPanel grpPnl, Record rec ) throws UserException
	{
		Vector details = (Vector)this.detailPanels.get(grpPnl);
		int size = details.size();
		for ( int i = 0; i < size; i++)
		{
			JetRptDetailPanel detail = (JetRptDetailPanel)details.elementAt(i);
			if ( detail.suppressed.isChangeByOther() || !detail.suppressed.get() )
			{
				int nCurBranch = detail.getBranchIdx(), nRecBranchIdx = -1;
				if ( nCurBranch != -1 && this.parallelBuffer != null )
				{
					nRecBranchIdx = this.parallelBuffer.getIndexByRM(rec.getRecordModel());
				}
				if ( nCurBranch == nRecBranchIdx )
				{
					addSection((JDSSection)JRObjectResultCreater.createJRObjectResult(this.subEngine, detail, rec, this.subReport, breaker),rec);
				}
			}
		}
	}

	/**
	 * Embedded counterpart of writeHeaders. It aligns the stream with the record's branch, tells
	 * the page breaker the record, and passes each header to the breaker. Report panel headers are
	 * queued as overflow sections after a placeholder, and layoutHeaders then places them above
	 * the page headers. Other panels' headers are processed one by one.
	 */
	private void embeddedHeaders( JetRptGroupPanel grpPnl, Record rec)
	{
		if ( this.subPageBreaker != null )
		{
			if ( this.parallelBuffer != null )
			{
				int nBranchIdx = this.parallelBuffer.getIndexByRM(rec.getRecordModel());
				if ( nBranchIdx == -1 )
				{
					// The record model is not found in this sub-report's parallel buffer, so the
					// lookup falls back to the first parallel buffer held by the communicator.
					nBranchIdx = ((DbParallelBuffer)communicator.parallelBuffers.elementAt(0)).getIndexByRM(rec.getRecordModel());
				}
				//if branch changes, reset the mainstream's current branch 
				if ( nBranchIdx != -1 )
				{
					if ( nBranchIdx != this.currentBranch )
					{//not equal to currentBranch , set to new branch
						this.setBranchIdx(nBranchIdx);
					}
					else
					{//equal to currentBranch, reselect substream
						this.selectStream(nBranchIdx);
					}
				}
			}
			this.subPageBreaker.setRecord(rec); // set current record to sub page breaker
		}
		Vector headers = (Vector)this.headerPanels.get(grpPnl);
		int size = headers.size();
		
		boolean isReportPanel = false;
		// Report panel headers go through addOverflowSection, above the page headers that
		// layoutHeaders lays out after them.
		if ( grpPnl instanceof JetRptReportPanel && this.subPageBreaker != null )
		{
			isReportPanel = true;
			this.subPageBreaker.placeholder();
		}
		
		for ( int i = 0; i < size; i++)
		{
			int idx = this.currentBranch;
			JetRptSection header = (JetRptHeaderPanel)headers.elementAt(i);
			int nCurBranch = header.getBranchIdx();
			if ( nCurBranch != -1 )
			{
				if ( idx != nCurBranch )
				{
					// peek the first record
					rec = this.subEngine.getCurrentGroup().peekFirstRecord(nCurBranch);
					if ( this.subPageBreaker != null )
					{
						this.subPageBreaker.setRecord(rec);
					}
					this.setBranchIdx(nCurBranch);
					// The peeked record is given the buffer's current end as its index. This is
					// the same rule that writeHeaders uses.
					rec.setRecordIndex(this.dbBuffer.getCurrentEnd());
				}
				else
				{
					this.selectStream(nCurBranch);
				}
			}
			if ( isReportPanel )
			{
				if ( this.subPageBreaker != null )
					this.subPageBreaker.addOverflowSection(header);
			}
			else
			{
				if ( this.subPageBreaker != null )
					this.subPageBreaker.processSection(header);
			}
			if ( this.stopped )
				break;
		}
		if ( isReportPanel && this.subPageBreaker != null )
		{
			this.subPageBreaker.layoutHeaders();
		}
	}
	
	/**
	 * Embedded counterpart of writeDetails, with the same rule: a detail is processed only when
	 * its branch matches the record's branch. Nothing is processed when there is no sub page
	 * breaker.
	 */
	private void embeddedDetails(JetRptGroupPanel grpPnl, Record rec )
	{
		Vector details = (Vector)this.detailPanels.get(grpPnl);
		if ( this.subPageBreaker != null )
		{
			this.subPageBreaker.setRecord(rec); // set current record to sub page breaker
		}
		int size = details.size();
		for ( int i = 0; i < size; i++)
		{
			if ( this.subPageBreaker != null )
			{
				JetRptSection detail = (JetRptDetailPanel)details.elementAt(i);
				int nCurBranch = detail.getBranchIdx(), nRecBranchIdx = -1;
				if ( nCurBranch != -1 && this.parallelBuffer != null )
				{
					nRecBranchIdx = this.parallelBuffer.getIndexByRM(rec.getRecordModel());
				}
				if ( nCurBranch == nRecBranchIdx )
				{
					this.subPageBreaker.processSection(detail);
				}
			}
			if ( this.stopped )
				break;
		}
	}
	
	/**
	 * Embedded counterpart of writeFooters. It aligns the stream with the record's branch, then
	 * passes each footer to the page breaker. A footer on another branch uses that branch's last
	 * record in the current group.
	 */
	private void embeddedFooters(JetRptGroupPanel grpPnl, Record rec)
	{
		if ( this.subPageBreaker != null )
		{
			if ( this.parallelBuffer != null )
			{
				int nBranchIdx = this.parallelBuffer.getIndexByRM(rec.getRecordModel());
				if ( nBranchIdx == -1 )
				{
					nBranchIdx = ((DbParallelBuffer)communicator.parallelBuffers.elementAt(0)).getIndexByRM(rec.getRecordModel());
				}
				//if branch changes, reset the mainstream's current branch 
				if ( nBranchIdx != -1 )
				{
					if ( nBranchIdx != this.currentBranch )
					{//not equal to currentBranch , set to new branch
						this.setBranchIdx(nBranchIdx);
					}
					else
					{//equal to currentBranch, reselect substream
						this.selectStream(nBranchIdx);
					}
				}
			}
			this.subPageBreaker.setRecord(rec); // set current record to sub page breaker
		}

		Vector footers = (Vector)this.footerPanels.get(grpPnl);
		int size = footers.size();
		// Read once before the loop. Each footer is therefore compared with the branch at entry,
		// even after an earlier footer has switched it.
		int idx = this.currentBranch;
		for ( int i = 0; i < size; i++)
		{
			JetRptSection footer = (JetRptSection)footers.elementAt(i);
			int nCurBranch = footer.getBranchIdx();
			if ( nCurBranch != -1 )
			{
				if ( idx != nCurBranch )
				{
					// peek the last record
					rec = this.subEngine.getCurrentGroup().peekLastRecord(nCurBranch);
					if ( this.subPageBreaker != null )
					{
						this.subPageBreaker.setRecord(rec);
					}
					this.setBranchIdx(nCurBranch);
					// A peeked last record gets the index of the last record already in the buffer
					// (current end minus 1). Headers use the current end itself.
					rec.setRecordIndex(this.dbBuffer.getCurrentEnd() - 1);
				}
				else
				{
					this.selectStream(nCurBranch);
				}
			}
			if ( this.subPageBreaker != null )
			{
				this.subPageBreaker.processSection(footer);
			}

			if ( this.stopped )
				break;
		}
	}

	/**
	 * Lays out a panel's footers directly into the sub-report. Before the first report footer,
	 * lastFooter is called and the repeated page footers are rendered and kept in
	 * subReport.footerSections. This happens even when that report footer turns out to be
	 * suppressed, because the check comes before the suppression test. A footer on another branch
	 * uses that branch's last record at current end minus 1.
	 */
	private void writeFooters( JetRptGroupPanel grpPnl, Record rec ) throws UserException
	{
		Vector footers = (Vector)this.footerPanels.get(grpPnl);
		int size = footers.size();
		boolean hasReportFooter = false;

		for ( int i = 0, idx = this.currentBranch; i < size; i++)
		{
			JetRptFooterPanel footer = (JetRptFooterPanel)footers.elementAt(i);

			if ( !hasReportFooter && this.pageFooters != null && footer instanceof JetRptReportFooterPanel)
			{//we haven't added ReportFooter-related JetRptSection to DSSections
				//so we add the page footers
				//different with headers
				this.subReport.lastFooter();
				for (int j = 0; j < this.pageFooters.size(); j++)
				{
					JetRptFooterPanel jrObjectFooter = (JetRptFooterPanel) this.pageFooters.elementAt(j);

					JDSSection section = (JDSSection) JRObjectResultCreater.createJRObjectResult(this.subEngine, jrObjectFooter, rec, this.subReport, breaker);
					addSection(section,rec);
					this.subReport.footerSections.addElement(section);
				}
				hasReportFooter = true;
			}
			
			if ( footer.suppressed.isChangeByOther() || !footer.suppressed.get() )
			{
				// get current branch
				int nCurBranch = footer.getBranchIdx();
				Record rc = rec;
				if ( nCurBranch != -1 )
				{
					if ( idx != nCurBranch )
					{
						// peek the last record
						rc = this.subEngine.getCurrentGroup().peekLastRecord(nCurBranch);
						this.setBranchIdx(nCurBranch);
						rc.setRecordIndex(this.dbBuffer.getCurrentEnd() - 1);
					}
					else
					{
						this.selectStream(nCurBranch);
					}
				}
				addSection((JDSSection)JRObjectResultCreater.createJRObjectResult(this.subEngine, footer, rc, this.subReport, breaker),rc);
			}
		}
	}
	
	/**
	 * add instance of <code>DSGroup</code> to DSSubReport
	 */
	void addGroup(JetRptGroupPanel groupPanel, Group group ) throws UserException
	{
		// Builds the start marker for a group, with flag -1 where addGroupEnd uses 1, and adds a
		// TOC node for every group below the report level. Index 1 starts under the root. A deeper
		// index nests under currentNode. An equal index becomes a sibling. A shallower index
		// climbs groupDepth - groupIndex + 1 levels first. Example: depth 3 and index 2 climbs
		// twice, then adds a child at depth 2.
		DSGroup dsgroup = JRObjectResultCreater.createJRObjectResult( groupPanel, this.subReport);

		String anchorName = null;
		int groupIndex = group.getGroupModel().getGroupIndex();
		if (groupIndex == 0)//report
		{
			//set anchor to rootnode
			dsgroup.setAnchor( rootNode.getAnchor() );
			dsgroup.setName("report");
		}
		
		if (groupIndex > 0 )
		{
			String anchor = group.getGroupName().toString();
			String groupBy = group.getGroupByName();
			
			TOCNode node = new TOCNode();

			if (groupIndex == 1)//root
			{			
				rootNode.add(node);
				
				currentNode = node;
				groupDepth = 1;
				// Anchors are the parent anchor, then DELIM, then the group's name value, so each
				// anchor carries the full path from the root.
				anchorName = rootNode.getAnchor() + DELIM + anchor;				
			}
			else if (groupIndex > groupDepth)
			{
				anchorName = currentNode.getAnchor() + DELIM + anchor;
				
				currentNode.add(node);
				
				currentNode = node;
				groupDepth = groupIndex;
			}
			else if (groupIndex == groupDepth)
			{
				TOCNode secNode = (TOCNode)currentNode.getParent();				
				secNode.add(node);
				
				anchorName = ((TOCNode)currentNode.getParent()).getAnchor()+ DELIM + anchor;

				currentNode = node;
			}
			else if (groupIndex < groupDepth)
			{
				// lookup a correct section node
				for (int i = groupDepth; i >= groupIndex; i--)
				{
					if(currentNode.getParent()!=null)
						currentNode=(TOCNode)currentNode.getParent();
					else
					{
						break;
					}
				}

				currentNode.add(node);
				
				// In this case the anchor text comes from the main report engine's current group
				// name, not from this group. A null name gives empty text.
				DbValue child = reportEngine.currentGroup.getGroupName();
				if ( child == null )
				{
					anchor = "";
				}
				else
				{
					anchor = child.toString();
				}
				anchorName = currentNode.getAnchor() + DELIM +anchor;

				currentNode = node;
				groupDepth = groupIndex;
			}
							
			node.setAnchor( anchorName );
			dsgroup.setAnchor( anchorName );

			node.setValue( anchor );
			dsgroup.setName(groupBy);
			node.setImg("group.gif");
			node.setName( groupBy );
	
		}
		dsgroup.setFlag(-1);
		this.subReport.add(dsgroup);
	}

	/**
	 * A main-report parameter with the column's name takes priority over a record cell of the same
	 * name.
	 */
	private DbValue getDbValue(String col, Record rec)
	{
		DbValue val;
		ParamDesc param = this.reportEngine.getParameter(col);
		if (param != null)
			val = param.getValue();
		else
			val = (DbValue)rec.getCell(col).clone();
		return val;
	}

	/**
	 * Writes a group panel's headers for the current record. When
	 * StreamEngine.prepareGroupListeners returns true, the stream is first aligned with the
	 * record's branch, and the record is refreshed in the current buffer. Headers then go to the
	 * embedded or the direct path.
	 */
	private final void processPanel(JetRptGroupPanel curGrp) throws UserException
	{
		Record rc = this.subEngine.getCurrentRecord();

		if ( StreamEngine.prepareGroupListeners(this.subEngine, curGrp))
		{
			// Saved because the branch switch below runs before the refresh. The record keeps this
			// index when it is refreshed.
			int recordIdx = rc.getRecordIndex();
			if ( this.parallelBuffer != null )
			{
				int nBranchIdx = this.parallelBuffer.getIndexByRM(rc.getRecordModel());
				//if branch changes, reset the mainstream's current branch 
				if ( nBranchIdx != -1 )
				{
					if ( nBranchIdx != this.currentBranch )
					{//not equal to currentBranch , set to new branch
						this.setBranchIdx(nBranchIdx);
					}
					else
					{//equal to currentBranch, reselect substream
						this.selectStream(nBranchIdx);
					}
				}
			}
			rc.setRecordIndex(recordIdx);
			
			this.dbBuffer.refreshRecord(rc, false);
		}

		if ( this.embedded )
			this.embeddedHeaders(curGrp, this.subEngine.getCurrentRecord());
		else
			this.writeHeaders(curGrp, this.subEngine.getCurrentRecord());
	}

	// add as evaluate footers dealt by non-embedded subreport
	public final void addGrpFooters(Group group, JetRptGroupPanel curGrp) throws UserException
	{
		// Makes the closing group current, so footer formulas run in its context.
		this.subEngine.setCurrentGroup(group);
		// evaluate global fields to current record before excute the footer
		if ( group.hasGlobalF() )
		{
			Record rc = this.subEngine.getCurrentRecord();
			if ( this.parallelBuffer != null )
			{
				int nBranchIdx = this.parallelBuffer.getIndexByRM(rc.getRecordModel());
				//if branch changes, reset the mainstream's current branch 
				if ( nBranchIdx != -1 )
				{
					if ( nBranchIdx != this.currentBranch )
					{//not equal to currentBranch , set to new branch
						this.setBranchIdx(nBranchIdx);
					}
					else
					{//equal to currentBranch, reselect substream
						this.selectStream(nBranchIdx);
					}
				}
			}
			DbRecordModel recRm = this.dbBuffer.getRecordModel();
			DbRecordModel rc_rm = rc.getRecordModel();
			rc.setRecordModel(recRm);
			rc.refresh(false);
			rc.setRecordModel(rc_rm);
		}
		if ( this.embedded )
			this.embeddedFooters(curGrp, this.subEngine.getCurrentRecord());
		else
			this.writeFooters(curGrp, this.subEngine.getCurrentRecord());
	}

	/**
	 * add new section to sub report
	 * @param section section to add
	 * @param rc record whose index is set on the section
	 */
	private void addSection(DSSection section,Record rc)
	{
		// Each section remembers the index of the record that produced it. It is then laid out in
		// the sub-report at once.
		section.setRecordIndex(rc.getRecordIndex());
		subReport.layoutSection((JDSSection)section);
	}

	/**
	 * set branch idx 
	 */
	private void setBranchIdx(int nBranchIdx)
	{
		// A full branch switch: the data stream, the buffer, the leaf groups, the formula context
		// and the breaker's model all move together. selectStream changes only the stream, so use
		// it only when the branch is unchanged.
		this.currentBranch = nBranchIdx;
		
		this.communicator.setCurDataStreamNoLock(this.currentBranch, this.subEngine);
		this.dbBuffer = this.communicator.getDbBuffer(this.currentBranch, this.subEngine);
		this.leafGroups = (LeafGroupList)this.dbBuffer.getRecordModel().getGroupable();
		this.subReport.setFormulaContext(this.subEngine, this.dbBuffer.getRecordModel());
		if ( this.embedded )
			this.subPageBreaker.setModel(this.dbBuffer.getRecordModel());
	}

	/**
	 * Files every section of the panel tree under its parent break container, in tree order, into
	 * the header, footer or detail table. Query component subtrees are skipped. Details under a
	 * page panel are filed under the page panel's parent, so that they are found with the group
	 * panel that writeDetails receives. Sections that already carry a branch index are also kept
	 * in sections.
	 */
	private final void collectSections( JetRptReportPanel rootPanel )
	{
		TreeIterater treeIterater = new TreeIterater(rootPanel, false, true);
		JetObject jrObject;
		
		while ( (jrObject = (JetObject)treeIterater.next()) != null)
		{
			if ( jrObject instanceof JetRptQueryComponent)
			{
				treeIterater.skipBranch();
				continue;
			}
			if ( jrObject instanceof JetRptSection )
			{
				JetRptSection section = (JetRptSection)jrObject;
				JetObject beakContainer= (JetRptBreakContainer)section.getParent();
				
				// collect headers
				if ( section instanceof JetRptHeaderPanel )
				{
					Vector headers = (Vector)this.headerPanels.get(beakContainer);
					if ( headers == null )
					{
						headers = new Vector();
						this.headerPanels.put(beakContainer, headers);
					}
					headers.addElement(section);
				}
				else if ( section instanceof JetRptFooterPanel )
				{
					Vector footers = (Vector)this.footerPanels.get(beakContainer);
					if ( footers == null )
					{
						footers = new Vector();
						this.footerPanels.put(beakContainer, footers);
					}
					footers.addElement(section);
				}
				else if ( section instanceof JetRptDetailPanel)
				{
					if ( beakContainer instanceof JetRptPagePanel )
						beakContainer = (JetRptBreakContainer)beakContainer.getParent();
					Vector details = (Vector)this.detailPanels.get(beakContainer);
					if ( details == null )
					{
						details = new Vector();
						this.detailPanels.put(beakContainer, details);
					}
					details.addElement(section);
				}
				if ( section.getBranchIdx() != -1 )
				{
					this.sections.add(section);
				}
			}
		}
	}
	
	
	
	/**
	 * add a group's end to the sub report
	 */
	void addGroupEnd(JetRptGroupPanel groupPanel, Group grp) throws UserException
	{
		// Builds the end marker for a group, with flag 1. Its anchor is rebuilt from the group's
		// own name and the names of its ancestors, stopping at index 0 or a missing name, and
		// prefixed with the root anchor. Example: C at index 3 under B and A gives root, A, B, C
		// joined by DELIM. This matches the anchor addGroup builds for the same group in a normal
		// nesting.
		int groupIndex = grp.getGroupModel().getGroupIndex();
		DSGroup dsgroup = JRObjectResultCreater.createJRObjectResult(groupPanel, this.subReport);
		if (groupIndex == 0)//report
		{
			//set anchor to rootnode
			dsgroup.setAnchor(rootNode.getAnchor());
			dsgroup.setName("report");
		}
		else
		{
			String anchor = grp.getGroupName().toString();
			String groupBy = grp.getGroupByName();
			if ( groupIndex > 1 )
			{
				while (true)
				{
					grp = grp.getParent();
					if ( grp == null || grp.getGroupModel().getGroupIndex() <= 0 || grp.getGroupName() == null )
					{
						break;
					}
					String groupName = grp.getGroupName().toString();
					anchor = groupName + DELIM + anchor;
				}
			}
			dsgroup.setAnchor(rootNode.getAnchor() + DELIM + anchor);
			dsgroup.setName(groupBy);
		}
		dsgroup.setFlag(1);
		this.subReport.add(dsgroup);
	}
	
	private void selectStream(int branchIdx)
	{
		// Reselects the branch's stream without touching dbBuffer, leafGroups or the formula
		// context.
		this.communicator.setCurDataStreamNoLock(branchIdx,this.subEngine);
	}
	
	/**
	 * Aligns the stream with the record's branch and writes the panel's details for the record.
	 * With checkBranch true, it also binds cell 0 to the current leaf index, adds a foreign record
	 * to the buffer, and makes the record current. walkGroups passes false for the first record
	 * under new groups, because it has already done that work.
	 */
	private final void processRecord( Record rec, JetRptGroupPanel panel, boolean checkBranch ) throws UserException
	{
		int nBranchIdx = -1;
		if ( this.parallelBuffer != null )
		{
			nBranchIdx = this.parallelBuffer.getIndexByRM(rec.getRecordModel());
		}
		if ( nBranchIdx != -1 )
		{
			if ( this.currentBranch != nBranchIdx )
			{
				this.setBranchIdx(nBranchIdx);
			}
			else
			{
				this.selectStream(nBranchIdx);
			}
		}
		if ( checkBranch )
		{
			DbInteger gInstance=(DbInteger)rec.getCell(0);
			// store the grouping instance in the global field
			gInstance.set(currentLeafIndex);
			if ( rec.getRecordModel().getDbBuffer() != this.dbBuffer )
			{
				this.dbBuffer.addRecord(rec);
			}
			this.subEngine.setCurrentRecord(rec);
		}
		if ( this.embedded )
			this.embeddedDetails(panel, rec);
		else
			this.writeDetails(panel, rec);
	}

	/**
	 * constructs the subreport and puts it to JReportEngine
	 * @exception UserException
	 */
	final JRObjectResult createJRObjectResult(JReportEngine reportEngine, JetRptSubReport subRptPanel, Record psRec, Object parent, DSContainable dsParent) throws UserException
	{	
		// The engine and communicator must be set first. Every step below, and every other method,
		// reads them.
		this.reportEngine = reportEngine;
		this.communicator = reportEngine.communicator;
		if (parent != null)
			this.breaker = parent;
		
		reportEngine.getCurrentGroup();
		// Wraps the main record. The wrapper is used to evaluate the sub-report's properties, to
		// read link values, and to receive return values.
		Record rec = new SynRecord(reportEngine, psRec); //prepare the SynRecord
		int nNumOfJetRptLinks=0;		
		subReport = (JDSSubReport) reportEngine.getRecycler().create(subRptPanel.getObjectType());
		subReport.setTemplate(subRptPanel);

		// A property changed by another source is evaluated against the record. Otherwise the
		// static value is used.
		this.embedded = subRptPanel.embedded.isChangeByOther() ? ((JetBoolean)subReport.getPropertyByName("Embedded", rec)).get() : subRptPanel.embedded.get();

		JetBoolean suppressed = (JetBoolean)subReport.getPropertyByName("Suppressed", rec);
		
		// A suppressed sub-report never starts its engine. The else branch below only nulls its
		// return values and yields null.
		if ( !suppressed.get() )
		{
			try
			{
				JetRptReportPanel parentPanel = reportEngine.getReportPanel();
				String hetName = null;
				// reuse the sub-report panel if it has been run 
				hetName = subRptPanel.report.toString();
				JetRptReportPanel panel = reportEngine.getSubReportPanel(hetName);
				if (panel != null)
				{
					this.reportPanel = panel;
					communicator.initSubReport(reportPanel);
				}
				else
				{
					this.reportPanel = communicator.getSubReport(hetName);
				}
					
				subReport.horizontal = this.reportPanel.horizontal.get();
				subReport.columnar = parentPanel.horizontal.get();

				subReport.repeatHeadersFooters = parentPanel.showSubHeaderFooter.get();

				// columnar comes from the parent's orientation, and horizontal from the
				// sub-report's. Columnar with horizontal gives width 0. Columnar with vertical
				// fixes the width to the page width and steps by the panel height. Non-columnar
				// with horizontal fixes the height to the page height and steps by the panel
				// width. Otherwise the height starts at 0.
				if ( subReport.columnar )
				{
					if (subReport.horizontal)
					{
						subReport.setWidth(0);
					}
					else
					{
						subReport.limit = reportPanel.getPage().getUnitPageWidth();
						
						subReport.setWidth(subReport.limit);
						subReport.breakStep = subRptPanel.height.getUnit();
						subReport.setHeight(subReport.breakStep);
					}
				}
				else
				{
					if (subReport.horizontal)
					{
						subReport.limit = reportPanel.getPage().getUnitPageHeight();
						subReport.setHeight(subReport.limit);					
						subReport.breakStep = subRptPanel.width.getUnit();
						subReport.setWidth(subReport.breakStep);
					}
					else
					{
						subReport.setHeight(0);
					}
				}

				communicator = reportEngine.communicator;

				String mainType = subRptPanel.nameToProperty("Report").toString();
				// The sub engine and the data-stream slot are found by the sub-report's Report
				// property. subIdx also keys the return-value lookup later.
				subIdx = communicator.subIndex(mainType);
				subReport.setSubIdx(subIdx);
				subEngine = (JSubReportEngine)communicator.getReportEngine(subIdx);
				
				// check if it contains any sub link, true: no cache
				boolean hasImageLink = false;
				// With caching on, a stored result for this panel (keyed by its hashCode) is
				// cloned and returned without running the engine. This reuse is skipped when the
				// panel has a sub link that is not a return value, since its result depends on the
				// main record.
				if(subRptPanel.cache.get())
				{
					//set subReport to cache
					subReport.setCache();
					Vector v = subRptPanel.getChildren();
					int vSize = v.size();
					for ( int i = 0; i< vSize; i++)
					{
						Object child = v.elementAt(i);
						if ( child instanceof JetRptSubLink && !(child instanceof JetRptSubReturnValue) )
						{
							hasImageLink = true;
							break;
						}
					}
					int iID = subRptPanel.hashCode();
					if( !hasImageLink && subEngine.getDSSubRpt(iID) != null )
					{
						subReport = (JDSSubReport) subEngine.getDSSubRpt(iID).clone();
						// Only the start page changes on the clone. It comes from the nearest
						// JPageBreaker, reached through any chain of sub page breakers.
						if(parent instanceof JPageBreaker)
						{
							subReport.setStartPage(((JPageBreaker)parent).getCurrentPageNumber());
						}
						else if(parent instanceof JSubPageBreaker)
						{
							Object tmpBreaker = ((JSubPageBreaker)parent).getParentBreaker();
							while(tmpBreaker instanceof JSubPageBreaker)
							{
								tmpBreaker = ((JSubPageBreaker)tmpBreaker).getParentBreaker();
							}
							if(tmpBreaker instanceof JPageBreaker)
							{
								subReport.setStartPage(((JPageBreaker)tmpBreaker).getCurrentPageNumber());
							}
							tmpBreaker = null;
						}
						return subReport;
					}
				}
				//use the connection of parent engine 
				Connection con=reportEngine.getConnection();

				// The parent's open connection is preferred. Connection settings are copied only
				// when at least one of them is set.
				if(con!=null)
					this.subEngine.setConnection( con );
				else if(reportEngine.strURL != null
				        || reportEngine.strUID != null
						|| reportEngine.strPSWD != null
						|| reportEngine.strJdbcDriver != null)
				{
					this.subEngine.setConnection( reportEngine.strURL,
				                              reportEngine.strUID,
				                              reportEngine.strPSWD,
				                              reportEngine.strJdbcDriver );
				}				
				Locale curLocale = reportEngine.getLocale();				
				if ( curLocale != null )
				{
					subEngine.setLocale(curLocale);
				}
				
				this.subEngine.setFetchSupportInfo(reportEngine.getFetchSupportInfo());
				
				this.subEngine.getSystemVariable().setModifiedDate(reportEngine.getSystemVariable().getModifiedDate());
				this.subEngine.setUserName(reportEngine.getSystemVariable().getUserName());
				this.subEngine.setSecurityContext(reportEngine.secCxt);
				// process the page headers and footers to show
				if ( subReport.repeatHeadersFooters )
				{
					this.pageHeaders = this.reportPanel.getPage().getHeaders();
					int hsize = this.pageHeaders.size();
					// Iterates backwards, so removing an element does not skip the one after it.
					// Only headers whose invisible property is fixed to true are removed;
					// formula-driven ones are kept.
					while ( --hsize >= 0 )
					{
						JRObjectTemplate header = (JetRptHeaderPanel)this.pageHeaders.elementAt(hsize);
						if ( !header.invisible.isChangeByOther() && header.invisible.get())
						{
							this.pageHeaders.removeElement(header);
						}
					}
				    this.pageFooters = reportPanel.getPage().getFooters();
					int psize = this.pageFooters.size();
				    while ( --psize >= 0 )
				    {
						JRObjectTemplate footer = (JetRptFooterPanel)this.pageFooters.elementAt(psize);
				    	if ( !footer.invisible.isChangeByOther() && footer.invisible.get())
				    	{
							this.pageFooters.removeElement(footer);
				    	}
				    }
					subReport.headerPanels = pageHeaders;
					subReport.footerPanels = pageFooters;
					subReport.headers = new Vector();
					subReport.footerSections = new Vector();
				}
	
				// Each sub link that is not a return value becomes a comparer on the upper-cased
				// sub column. Its value is the main parameter or record cell, and its operator is
				// looked up by name.
				Vector sublinkparams = new Vector(15);
				
				Vector children = subRptPanel.getChildren();
				int chSize = children.size();
				Object link = null;
				for ( int i = 0; i < chSize; i++ )
				{
					link = children.elementAt(i);
					if ( link instanceof JetRptSubLink && !(link instanceof JetRptSubReturnValue) )
					{
						JetRptSubLink jetrptLink = (JetRptSubLink)link;
						DbValueComparer v = new DbValueComparer();
						v.columnName = jetrptLink.subColumn.get().toUpperCase();
						v.value = getDbValue(jetrptLink.mainColumn.toString(),rec);
						v.operator = DbValueComparer.getOperatorForName(jetrptLink.operator.toString());
						sublinkparams.addElement(v);
						nNumOfJetRptLinks++;//find JetRptSubLink
					}
				}
	
				// get series parameters if has been defined series in the parent formula
				Hashtable parentFormulaSeriesHashTable = reportEngine.subLinkParams ;
				int ssize = parentFormulaSeriesHashTable.size();
				// Series parameters come from the parent formula. An entry is used only when its
				// mapped main field equals the sub-report's source name and a parameter exists,
				// and it is added with operator 0.
				if (nNumOfJetRptLinks==0 && ssize>0)
				{
					sublinkparams = new Vector();
				}
				if (ssize>0)
				{
					Enumeration e = parentFormulaSeriesHashTable.keys();
					while ( e.hasMoreElements() )
					{
						DbValueComparer value;
						Object varvar = null;
						String subEngineFieldName = (String)e.nextElement();
						ParamDesc param = reportEngine.getParameter(subEngineFieldName);
						// get series fieldname
						String mainEngineFieldName = (String)parentFormulaSeriesHashTable.get(subEngineFieldName);
	
						if (subRptPanel.sourceName.get().equals(mainEngineFieldName))
						{
							if (param != null)
							{
								value = new DbValueComparer();
								value.columnName = subEngineFieldName;
								value.value = param.getValue();
								value.operator = 0;
								sublinkparams.add(value);
							}
						}
					}
				}
				// An empty list is passed as null rather than as an empty vector.
				if (sublinkparams.size() != 0)
				{
					subEngine.setSubLink(sublinkparams);
				}
				else
				{
					subEngine.setSubLink(null);
				}
				subEngine.setCache(subRptPanel.cache.get() || reportEngine.isReRunSave() || reportEngine.isReRun());
				subEngine.setReRun(reportEngine.isReRun());
				// Records per page and maximum page number, in that order.
				int[] lm = new int[2];
		
				lm[0] = subRptPanel.recordsPerPage.get();
				lm[1] = subRptPanel.maxPageNumber.get();
				subEngine.setCacheSizes( lm );
				///////////////////set the limits/////////////////
				this.subEngine.preinitEngine();
				// start up subEngine
				this.subEngine.start();
				// now init the data stream of the communicator
				Group grp = (Group)this.subEngine.fetch();
				// The root group is fetched before the buffer is read, because the communicator
				// has a buffer for this slot only after addSubRoot.
				communicator.addSubRoot( subIdx, grp );
				this.dbBuffer = communicator.getDbBuffer(subIdx);
				this.leafGroups = (LeafGroupList)dbBuffer.getRecordModel().getGroupable();

				// after the fetch, which gives the sub-report its data stream
				subReport.setReportPanel(reportEngine, this.reportPanel);
				subReport.setFormulaContext(this.subEngine, dbBuffer.getRecordModel());

				// For a buffer that is not an FFP buffer, the sub-report's records begin at the
				// buffer's current end, so records already present are not counted. Example: an
				// end of 40 gives begIdx 40.
				int begIdx = 0;
				if (!subEngine.isFFPDbBuf())
					begIdx = dbBuffer.getCurrentEnd();
				subReport.setBegRecord(begIdx);
				
				if ( this.embedded )
				{
					// The parent container's template type decides whether the page breaker treats
					// the sub-report as placed in a table.
					int type = ((DSContainer)dsParent).getTemplate().getObjectType();
					boolean isTable = type == 514 || type == 517;
					this.subPageBreaker = new JSubPageBreaker(parent, subReport, isTable);
					this.subPageBreaker.start(this.subEngine, begIdx);
					this.subPageBreaker.setModel(this.dbBuffer.getRecordModel());
				}
				this.subEngine.setDHTML( true );

				rootNode = new TOCNode();
				rootNode.setValue(parentPanel.getInstName());

				// When the main engine is inside a group (index above 0), the root anchor is that
				// group's name, then DELIM, then the sub-report name. Otherwise it is the name
				// alone. Example: group "East" and report "Sales" gives "East", DELIM, "Sales".
				Group currentGroup = reportEngine.currentGroup; // for detail report
				int nGrpIdx = currentGroup.getGroupModel().getGroupIndex(); 
				if ( nGrpIdx > 0 )
				{
					String nCurGroupAnchor = currentGroup.getGroupName().toString();
					rootNode.setAnchor(nCurGroupAnchor+DELIM+hetName);
				}
				else
				{
					rootNode.setAnchor(hetName);
				}
				currentNode=rootNode;
				if ( this.embedded )
				{
					// The breaker gets a clone, so the TOC nodes that addGroup hangs on rootNode
					// do not appear in the breaker's copy.
					this.subPageBreaker.setRootNode((TOCNode)rootNode.clone());
				}
				// The order matters: assignBranches reads the tables that collectSections fills,
				// and walkGroups reads the branch indexes that assignBranches sets.
				collectSections(this.reportPanel);
				// assign the break branches
				this.assignBranches();
				try
				{
					// A UserException from the walk is printed and flagged on the sub-report, so
					// finish still runs.
					walkGroups(grp);
				}
				catch (UserException e)
				{
					e.printStackTrace();
					subReport.setError(true);
				}
				// Runs even after a UserException in the walk, so a partly built sub-report is
				// still completed.
				if ( this.embedded )
					this.subPageBreaker.finish();
				else
					this.subReport.finishSetup();
			}
			catch (Exception e)
			{
				// Failures flag the sub-report as an error. A UserException is rethrown after
				// logging, so for it the return values below are not computed.
				if (logger.isErrorEnabled())
					logger.error("",e);
				
				// exception should be handled by parent subreport
				subReport.setError(true);
				// Other exceptions are logged and flagged but not rethrown, and the return values
				// below are still computed when a sub engine was obtained.
				if (e instanceof UserException)
					throw (UserException)e;
			}
			//check hide if no records
			if (subRptPanel.suppressEmpty.get() && (this.subEngine == null || this.subEngine.dataBuffer == null || this.subEngine.dataBuffer.isNoRecord()))
			{
				// With suppressEmpty set, a missing engine, a missing buffer or no records
				// discards the result. The return values below are then set to null.
				subReport = null;
			}
				/**
				 * caculate return values
				 */
				Vector children = subRptPanel.getChildren();
				int rSize = children.size();
				for ( int i = 0; i < rSize; i++ )
				{
					Object child = children.elementAt(i);
					// Each return value is read from the sub engine by upper-cased sub column and
					// subIdx. It goes to a main parameter when one has the name, and otherwise
					// into the main record's field, which is then updated.
					if ( child instanceof JetRptSubReturnValue && subEngine != null )
					{
						JetRptSubLink jrlink = (JetRptSubReturnValue)child;
						DbValue v = subEngine.getReturnValue(jrlink.subColumn.toString().toUpperCase(), subIdx);
						ParamDesc param = reportEngine.getParameter(jrlink.mainColumn.toString());
						if ( subReport == null )
						{
							v.setNull();
						}
						if ( param != null )
						{
							param.set(v);
						}
						else
						{
							String fieldName = jrlink.mainColumn.toString();
							rec.getCell(fieldName).setValue(v);
							rec.update(fieldName);
						}
					}
				}
				// Ends this run of the sub engine. Any exception from the call is ignored, so the
				// return is not affected.
				try
				{
					// clear the sub report for the current transaction
					subEngine.clear();
				}
				catch (Exception ex)
				{}
			}
			else
			{
				// set the return values to null
				Vector ret = subRptPanel.getChildren();
				int size = ret.size();
				for ( int i = 0; i < size; i++ )
				{
					Object child = ret.elementAt(i);
					// A suppressed sub-report still clears its return targets, so the main report
					// does not keep values from an earlier run.
					if ( child instanceof JetRptSubReturnValue )
					{
						ParamDesc param = reportEngine.getParameter(((JetRptSubReturnValue)child).mainColumn.toString());
						if ( param != null )
						{
							DbValue v =  param.getValue();
							v.bNull = true;
							param.set(v);
						}
						else
						{
							String fieldName = ((JetRptSubReturnValue)child).mainColumn.toString();
							DbValue v = rec.getCell(fieldName);
							v.setNull();
							rec.update(fieldName);
						}
					}
				}
				subReport = null;
			}
			// Stores a clone under the same hashCode key that the cache check above reads. Later
			// hits clone it again, so the returned object and the stored one stay separate.
			if(subRptPanel.cache.get() && subReport != null && subEngine != null)
			{
				JDSSubReport newdssubrpt = (JDSSubReport) subReport.clone();
				subEngine.setDSSubRpt(subRptPanel.hashCode(),newdssubrpt);
			}
			
			
		return subReport;
	}

}
