/*
 * Lays out a report by walking its group tree: each Record, nested Group and GroupEnd fetched from
 * the report engine's data becomes header, detail and footer sections. These go to a vertical
 * JPageBreaker or a horizontal JHPageBreaker, and the constructor creates exactly one of the two.
 * The constructor indexes every section by its break container. prepareBranches then ties sections
 * to branches of a DbParallelBuffer, and the walk switches the current data stream and buffer
 * whenever a record or section belongs to another branch. Group listeners registered for a group
 * panel are fed that group's records before its headers are laid out. A pass runs through
 * startEngine (inline or on its own thread) or through restart, and both paths end by notifying
 * the listeners and the communicator.
 */
package jet.rptengine;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.exception.UserException;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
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
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.udo.JRGroupListener;
import jet.util.CPUToken;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;
import jet.util.tokenChecker;

import timer.Clocker;

class StreamEngine 
	implements Runnable, tokenChecker{
	JCommunicator communicator;
	JReportEngine reportEngine;
	/**
	 * Exactly one of pageBreaker and hPageBreaker is non-null, chosen in the constructor from
	 * report.horizontal; almost every method branches on which one is set.
	 */
	JPageBreaker pageBreaker;
	JHPageBreaker hPageBreaker;
	JetRptReportPanel report;	
    Thread engine;
    /**
     * Buffer of the data stream being written; starts as buffer 0 and is replaced by setBranchIdx
     * whenever the walk moves to another branch.
     */
    private DbBuffer currentBuffer;
    private Vector listeners;    
    /**
     * When true, records are not appended to currentBuffer and footers refresh the record against
     * its own model; run and restart also switch buffer 0 to optimized fetching.
     */
    boolean sortByServer = false;
    /**
     * Set by stop; the walk checks it after each record and each section and returns early.
     */
    private boolean stopped = false;
    int id;
    long start;
    long startRun;
    /**
     * Static, so the token stored by setToken is shared by every instance.
     */
    static CPUToken token;
    /**
     * noToken stays true until setToken receives a non-null token. hasToken is -1 before any
     * check, 1 after each checkToken call with true and -1 after the call with false. tokenTime
     * marks when the current slice began, so the elapsed milliseconds can be passed to the next
     * check.
     */
    private boolean noToken = true;
    private int hasToken = -1;
    private long tokenTime = 0;
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(StreamEngine.class.getName());
    private String logKey;
    /**
     * Accumulates only the time spent inside Group.fetch during fetchGroup and stays paused at all
     * other times.
     */
    private Clocker clocker;
    /**
     * Branch index whose buffer is currentBuffer; -1 until setBranchIdx first runs.
     */
    int curBranch = -1;
	
    /**
     * Buffers that received a peeked first record when a group header switched branch.
     * processRecord consumes the entry, so the first detail record reuses that row instead of
     * being appended again.
     */
    private Vector addedBuffers = new Vector();
	/**
	 * Sections keyed by their parent break container; a detail section directly inside a page
	 * panel is keyed by the page panel's parent instead.
	 */
	private Hashtable headerMap = new Hashtable( 5 );
	private Hashtable footerMap = new Hashtable( 5 );
	private Hashtable detailMap = new Hashtable( 5 );
	
	/**
	 * Sections whose branch index was not -1 when collected; prepareBranches resets them to -1
	 * when the data is not parallel.
	 */
	Vector branchSections = new Vector();
	/**
	 * Set by prepareBranches only when the engine's buffer is a DbParallelBuffer; while it is
	 * null, every record-to-branch lookup is skipped.
	 */
	DbParallelBuffer parallelBuffer = null;

	
	/**
	 * Only raises the flag, so the walk stops at its next check and the section in progress still
	 * finishes. The elapsed time is measured from startRun, which is set only when debug logging
	 * was on in startEngine.
	 */
	void stop()
	{
		stopped = true;
        if(logger.isDebugEnabled()){
			long endTime = System.currentTimeMillis();
			logger.debug("Trace info\n" +
				   this.toString() + "@" + 
				   "stop at@" +
				   new java.sql.Timestamp(endTime) + "@" +
				   "spend time@" + (endTime - startRun) +"ms");
        }
	}
	
	//see if group has registed listeners. all listeners's prepareFetchRecords() will be called here.
	static boolean prepareGroupListeners( JReportEngine reportEngine,
			JetRptGroupPanel groupPanel )
	{
		// Becomes true when at least one cross-tab listener was prepared with the engine's current
		// record rather than a record peeked from another branch; processGroupRecord then
		// refreshes that record in its buffer.
		boolean refreshRecord = false;
		Vector listeners = (Vector)reportEngine.communicator.groupListeners.get(groupPanel);
		if (listeners == null)
			return false;
		Group group = reportEngine.getCurrentGroup();
		int size = listeners.size();
		if (size == 0)
			return false;
		
		//all listeners call prepareFetchRecords()
		for (int i = 0; i < size; i++)
		{
			JRGroupListener listener = (JRGroupListener)listeners
					.elementAt(i);
			// A JCrossTabCreater is prepared with a record. When both the listener's branch and
			// the current record's branch are known and differ, the group's first record on the
			// listener's branch is used instead. Example: listener branch 2 and a current record
			// from branch 0 give peekFirstRecord(2).
			if (listener instanceof JCrossTabCreater)
			{
				DbParallelBuffer pBuffer = null;
				if( reportEngine.dataBuffer.getDbBuffer() instanceof DbParallelBuffer )
					pBuffer = (DbParallelBuffer)reportEngine.dataBuffer.getDbBuffer();
				Record record = reportEngine.getCurrentRecord();
				int branch = ((JCrossTabCreater)listener).getSectionBranch();
				int rmBranchIdx = -1;
				if( pBuffer != null )
					rmBranchIdx = pBuffer.getIndexByRM(record.getRecordModel());
				if( rmBranchIdx != -1 && branch != -1 && branch != rmBranchIdx)
				record = group.peekFirstRecord(branch);
				else{
					// Covers unknown and matching branches: the current record itself is passed
					// on, so the caller must refresh it afterwards.
					refreshRecord = true;
				}
				((JCrossTabCreater)listener).prepareFetchRecords(record);
				
			}
			else
				listener.prepareFetchRecords();
		}
		
		//all listeners call fetchNewRecord(Record record)
		fetchRecords(group, listeners);

		// finishFetchRecords runs only after the whole group, every branch included, has been fed.
		for (int i = 0; i < size; i++)
			//all listeners call finishFetchRecords()
			((JRGroupListener)listeners.elementAt(i)).finishFetchRecords();
		return refreshRecord;
	}
	
	//fetch new records to the listeners in the group.
	private static void fetchRecords(Group group, Vector listeners)
	{
		// branches[i] holds the section branch of each JCrossTabCreater; curBranchIdx ends as the
		// last of them that is not -1, and that branch is walked first.
		int curBranchIdx = -1;
		int size = listeners.size();
		// Entries for listeners of other types keep the array's default value 0.
		int[] branches = new int[size];
		int branch = -1;
		for (int i = 0; i < size; i++)
		{
			JRGroupListener listener = (JRGroupListener)listeners
					.elementAt(i);
			if (listener instanceof JCrossTabCreater)
			{
				branch = ((JCrossTabCreater)listener).getSectionBranch();
				branches[i] = branch;
				if (branch != -1 )
					curBranchIdx = branch;
			}
		}
		int currentIdx = 0;
		int curFlag = curBranchIdx;
		// Each peekOut index is read once, and currentIdx advances until the group's GroupEnd; a
		// nested Group is handed to the recursive overload with bothFetchFlag true.
		while (true)
		{
			Object object;
			if( curFlag != -1 && curBranchIdx != -1 )
				object = group.peekOut(currentIdx++, curBranchIdx);
			else
				object = group.peekOut(currentIdx++);
			if (object instanceof Record)
			{
				Record record = (Record) object;
				for (int i = 0; i < listeners.size(); i++)
				{
					JRGroupListener listener = (JRGroupListener)listeners
						.elementAt(i);
					// On the first branch, listeners bound to no branch (-1) or to that branch
					// receive the record.
					if( branches[i] == -1 || branches[i] == curBranchIdx)
						listener.fetchNewRecord(record);
				}
			}
			else if (object instanceof Group)
				fetchRecords((Group)object, listeners, branches, true, curFlag);
			else if (object instanceof GroupEnd)
			{
				// feed the remaining branches one after another
				while(true){
					// Each round marks the listeners of the branch just walked as done by setting
					// their entry to -1, then picks the first entry not yet done. Example: entries
					// [1, 2] start on branch 2. At GroupEnd they become [1, -1] and branch 1 is
					// walked, and the next round gives [-1, -1] and ends the loop.
					int unfinishedBranch = -1;
					for (int i = 0; i < size; i++)
					{
						if( branches[i] != -1 ) {
							if( branches[i] == curBranchIdx ) 
								branches[i] = -1;
							else if( unfinishedBranch == -1 )
								unfinishedBranch = branches[i];
						}							
					}
					if( unfinishedBranch == -1 ) break;
					
					curFlag = curBranchIdx = unfinishedBranch;
					currentIdx = 0;
					// Re-walks the group from index 0 for the chosen branch. Records go only to
					// listeners bound to that branch. Nested groups are walked with bothFetchFlag
					// false, so listeners whose entry is now -1, finished ones included, are not
					// fed again.
					while(true){
						object = group.peekOut(currentIdx++, curBranchIdx);
						if (object instanceof Record)
						{
							Record record = (Record)object;
							for (int i = 0; i < listeners.size(); i++)
							{
								JRGroupListener listener = (JRGroupListener)listeners
									.elementAt(i);
								if( branches[i] == curBranchIdx){
									listener.fetchNewRecord(record);
								}
							}
						}							
						else if (object instanceof Group)
							fetchRecords((Group)object, listeners, branches, false,
									curBranchIdx);
						else if (object instanceof GroupEnd)
						{
							break;
						}
					}
				}
				// The outer walk ends once every branch has been fed.
				break;
			}
		}
	}
	
	/**
	 * Feeds a nested group's records to the listeners until that group's own GroupEnd, recursing
	 * into deeper groups with the same flag and branch. With bothFetchFlag true, listeners whose
	 * entry is -1 receive the records as well; with false, only listeners bound to curBranchIdx
	 * do.
	 */
	private static void fetchRecords( Group group,  Vector listeners,
			int[] branches, boolean bothFetchFlag, int curBranchIdx )
	{
		int size = listeners.size();
		int currentIdx = 0;
		while (true)
		{
			Object object;
			// A branch of -1 reads the group's objects without a branch filter.
			if( curBranchIdx != -1 )
				object = group.peekOut(currentIdx++, curBranchIdx );
			else
				object = group.peekOut(currentIdx++);
			if (object instanceof Record)
			{
				Record record = (Record)object;
				for (int i = 0; i < listeners.size(); i++)
				{
					JRGroupListener listener = (JRGroupListener)listeners
							.elementAt(i);
					// bothFetchFlag :1. fetch the record; 2. non-fetch
					// the record who has been fetched;
					if( (bothFetchFlag && branches[i] == -1 ) || branches[i] == curBranchIdx )
						listener.fetchNewRecord(record);
				}
			}
			else if (object instanceof Group)
				fetchRecords((Group)object, listeners, branches, bothFetchFlag, curBranchIdx );
			else if (object instanceof GroupEnd)
			{
				return;
			}
				
		}
	}

	/**
	 * Only the value 0 makes inWait return true, and nothing else in this class stores 0.
	 */
	public void setHasToken(int flag) {
		hasToken = flag;
	}

	/**
	 * Assigns the static field, so every instance sees the last token set. A non-null token clears
	 * noToken, which turns on the checkToken calls in run and fetchGroup and the release at the
	 * end of run.
	 */
	public void setToken(CPUToken token ) {
		this.token = token;
		if ( token != null){
			noToken = false;
			token.register(this);
		}
	}

	/**
	 * Creation and start times are stamped only when debug logging is on.
	 */
	void startEngine()
	{
    	if(logger.isDebugEnabled()){
    		startRun = System.currentTimeMillis();
    		java.sql.Timestamp startTime = new java.sql.Timestamp(start);
    		String tmp = this.toString() + '@';
    		logger.debug("Trace info\n" +
				   tmp + "create at@" +
				   startTime);
    		java.sql.Timestamp aRun = new java.sql.Timestamp(startRun);
    		logger.debug("Trace info\n" +
				   tmp + "start at@" +
				   aRun  + "@" + "initiate time@" + (startRun - start) + "ms");    		
    	}

		// When reportEngine.singleThread is true the pass runs on the caller's thread instead of a new
		// "paging" thread.
		if (reportEngine.singleThread)
			run();
		else
		{
			// A destroyed thread group cannot accept new threads, so a fresh group replaces it on
			// the engine before the "paging" thread is created.
			if (reportEngine.group.isDestroyed())
				reportEngine.group = new ThreadGroup("report thread group");
			engine = new Thread(reportEngine.group, this, "paging");
			engine.start();
		}
	}
	
	/**
	 * The id suffix is set only when debug logging was on in the constructor; otherwise it stays
	 * 0.
	 */
	public String toString(){
		return super.toString() + '@' + id; 
	}
	
	/**
	 * True only after a checkToken call with true has set the flag to 1, or after setHasToken was
	 * given a positive value.
	 */
	public boolean hasToken() {
		if (hasToken <=0 ) 
			return false;
		return true;
	}
	
	/**
	 * The breaker choice and the section maps built here do not change afterwards; branch indexes
	 * on the sections are assigned later by prepareBranches, just before the walk.
	 */
	StreamEngine(JCommunicator c, JReportEngine engine)
	{
		logKey = JRLoggingUtil.getNDC();
		if(logger.isDebugEnabled()){
		
			start = System.currentTimeMillis();
			id = engine.id;
			logger.debug("Trace info\n" +
				   "single-thread is " +
				   engine.singleThread 
			);
		}	
		communicator = c;
		reportEngine = engine;
		report = engine.reportPanel;
		if( report.horizontal.get() )
			hPageBreaker = new JHPageBreaker();
		else
			pageBreaker = new JPageBreaker();
		this.collectSections( report );
	}
	
	//find all sections in report, and put them into headerMap & detailMap & footerMap
	private final void collectSections( JetRptReportPanel report )
	{
		// Query component subtrees are skipped whole, so their sections are never collected.
		TreeIterater iterater = new TreeIterater(report, false, true);
		JetObject jo;
		while ((jo = (JetObject)iterater.next()) != null)
		{
			if (jo instanceof JetRptQueryComponent)
			{
				iterater.skipBranch();
				continue;
			}
			if (jo instanceof JetRptSection)
			{
				JetRptSection section = (JetRptSection)jo;
				JetObject parent = (JetRptBreakContainer)section.getParent();
				if (section instanceof JetRptHeaderPanel)
				{
					Vector headerList = (Vector)headerMap.get(parent);
					if (headerList == null)
					{
						headerList = new Vector();
						headerMap.put(parent, headerList);
					}
					headerList.addElement(jo);
				}
				else if (section instanceof JetRptFooterPanel)
				{
					Vector footerList = (Vector)footerMap.get(parent);
					if (footerList == null)
					{
						footerList = new Vector();
						footerMap.put(parent, footerList);
					}
					footerList.addElement(jo);
				}
				else if (section instanceof JetRptDetailPanel)
				{
					// get first parent
					if (parent instanceof JetRptPagePanel)
						parent = (JetRptBreakContainer)parent.getParent();
					
					// A detail section directly under a page panel is grouped with the break
					// container that holds the page panel.
					Vector detailList = (Vector)detailMap.get(parent);
					if (detailList == null)
					{
						detailList = new Vector();
						detailMap.put(parent, detailList);
					}
					detailList.addElement(jo);
				}
				
				// Sections that already carry a branch are remembered, so prepareBranches can
				// clear them when the data has no parallel branches.
				if( section.getBranchIdx() != -1 )
					branchSections.add(section);
			}
		}
	}
	
    /**
     * prepare branchIdx and DbParallelBuffer returned by
     * parallelBuffer.getIndexByFields(Vector) for each section contains report
     * filed
     */
    private final void prepareBranches() throws UserException {

        // Fields that are keys in the engine's parameter table are removed first, so they never
        // influence which branch a section is bound to.
        Hashtable exclusiveParms = reportEngine.getParameters();
        if (reportEngine.dataBuffer.getDbBuffer() instanceof DbParallelBuffer) {
            Vector fields = null;
            parallelBuffer = (DbParallelBuffer) reportEngine.dataBuffer
                    .getDbBuffer();
            int branchIdx = 0;
			int[] indexes;
            Hashtable visited = new Hashtable();

            Vector sections = null;
            JetRptBreakContainer parent = null;
            Enumeration enu = headerMap.keys();
            while (enu.hasMoreElements()) {
                parent = (JetRptBreakContainer) enu.nextElement();
                sections = (Vector) headerMap.get(parent);

                int size = sections.size();
                for (int i = 0; i < size; i++) {
                    boolean matched = false;

                    JetRptSection section = (JetRptSection) sections
                            .elementAt(i);
                    fields = section.getSectionFields();
                    removeKeyed(exclusiveParms, fields);
                    // A section with no remaining fields stays unmatched and ends with branch -1.
                    if (fields != null && fields.size() > 0) {
                        indexes = parallelBuffer.getIndexByFields(fields);
                        // With any count of candidate indexes other than one, the branch is chosen
                        // by name from the break containers that follow the section's own. The
                        // loop ends on the last container in that chain, and its
                        // getFirstBranchName value is what remains. When no container follows, the
                        // section's own container supplies the first branch name. Without a name,
                        // the first candidate index is used.
                        if( indexes.length != 1 ){
                            String branchName = null;
                            JetRptBreakContainer mainParent = (JetRptBreakContainer)section.getParent();
                            JetRptBreakContainer next = mainParent.nextBreakContainer();
                            if( next == null )
                                branchName = mainParent.getFirstBranchName();
                            while( next != null ){
                            	if( next instanceof JetRptParallelGroupPanel )
                            		branchName = ((JetRptParallelGroupPanel)next).branchName.get();
                            	
                            	if( next.nextBreakContainer() == null )
                            		branchName = next.getFirstBranchName();
                            	next = next.nextBreakContainer();
                            }
                            
                            if( branchName != null ){
                            	branchIdx = parallelBuffer.getIndexRev(branchName);
                            	section.setBranchIdx(branchIdx);
                            	matched = true;
                            }
                            else{
                            	section.setBranchIdx(indexes[0]);
                            	matched = true;	
                            } 
                        }
                        else if (indexes.length == 1) {                               
                            // A single index of -1 raises a UserException built from a resource
                            // message. This aborts preparation, and with it the whole pass through
                            // the catch in run or restart.
                            if (indexes[0] == -1) {
                                UserException ue = new UserException(JResource
                                        .getMessage("ENG_USER_EXP_MULTIPLEBRANCHSECTION"));

                                if (logger.isErrorEnabled()) {
                                    logger.error("", ue);
                                }
                                throw ue;
                            }
                            section.setBranchIdx(indexes[0]);
                            matched = true;
                        } 
                    }
                    // Page headers bound to a branch record that branch's record model in visited,
                    // which is later handed to the vertical breaker.
                    if( section instanceof JetRptPageHeaderPanel ) {
                        if( section.getBranchIdx() != -1 )
                            visited.put(new Integer(section.getBranchIdx()), parallelBuffer.getRecordModel(section.getBranchIdx()));
                    }
                    if( !matched ){
                        section.setBranchIdx(-1);
                    }
                }
            }

            enu = footerMap.keys();
            while (enu.hasMoreElements()) {
                parent = (JetRptBreakContainer) enu.nextElement();
                sections = (Vector) footerMap.get(parent);
                int size = sections.size();
                for (int i = 0; i < size; i++) {
                    boolean matched = false;
                    JetRptSection section = (JetRptSection) sections
                            .elementAt(i);
                    fields = section.getSectionFields();
                    removeKeyed(exclusiveParms, fields);
                    if (fields != null && fields.size() > 0) {
                        indexes = parallelBuffer.getIndexByFields(fields);
                        // Footers choose the name of the last JetRptParallelGroupPanel after their
                        // container and fall back to the first candidate index when there is none;
                        // unlike headers, they have no first-branch-name fallback.
                        if (indexes.length != 1) {
                        	
                        	JetRptBreakContainer bc = (JetRptBreakContainer)section.getParent();
                        	bc = bc.nextBreakContainer();
                        	String branchName = null;
                        	while( bc != null ){
                        		if( bc instanceof JetRptParallelGroupPanel ){
                        			branchName = ((JetRptParallelGroupPanel)bc).branchName.get();
                        		}
                        		bc = bc.nextBreakContainer();
                        	}
                        	
                        	if( branchName != null){
                                branchIdx = parallelBuffer
                                        .getIndexRev(branchName);
                                section.setBranchIdx(branchIdx);
                                matched = true;
                        	}
                        	else{
                        		section.setBranchIdx(indexes[0]);
                        		matched = true;
                        	}
                        	
                        }else if (indexes.length == 1) {
                            if (indexes[0] == -1) {
                                UserException ue = new UserException(JResource
                                        .getMessage("ENG_USER_EXP_MULTIPLEBRANCHSECTION"));

                                if (logger.isErrorEnabled()) {
                                    logger.error("", ue);
                                }
                                throw ue;
                            }
                            section.setBranchIdx(indexes[0]);
                            matched = true;
                        } 
                    }
                    if( section instanceof JetRptPageFooterPanel ) {
                        if( section.getBranchIdx() != -1 )
                            visited.put(new Integer(section.getBranchIdx()), parallelBuffer.getRecordModel(section.getBranchIdx()));
                    }
                    
                    if( !matched )
                    	section.setBranchIdx(-1);
                }
            }

            enu = detailMap.keys();
            while (enu.hasMoreElements()) {
                parent = (JetRptBreakContainer) enu.nextElement();
                sections = (Vector) detailMap.get(parent);
                int size = sections.size();
                for (int i = 0; i < size; i++) {
                    boolean matched = false;
                    JetRptSection section = (JetRptSection) sections
                            .elementAt(i);
                    fields = section.getSectionFields();
                    removeKeyed(exclusiveParms, fields);
                    if (fields != null && fields.size() > 0) {
                        indexes = parallelBuffer.getIndexByFields(fields);
                        // Detail sections take the first candidate index whenever at least one
                        // exists, and fail only when that index is -1.
                        if (indexes.length >= 1) {
                            if (indexes[0] == -1) {
                                UserException ue = new UserException(JResource
                                        .getMessage("ENG_USER_EXP_MULTIPLEBRANCHSECTION"));

                                if (logger.isErrorEnabled()) {
                                    logger.error("", ue);
                                }
                                throw ue;
                            }
                            section.setBranchIdx(indexes[0]);
                            matched = true;
                        } 
                    }
                    if( !matched )
                        section.setBranchIdx(-1);
                }
            }
            // The branch-to-model map goes only to the vertical breaker.
            if( visited.size() > 0 && pageBreaker != null )
                pageBreaker.setBrachToRM(visited);

        }
        else{
            // Without parallel data, every section collected with a branch is reset to -1, so the
            // walk treats all sections as branchless.
            int size = branchSections.size();
            for( int i = 0; i < size; i++ ) {
                ((JetRptSection)branchSections.elementAt(i)).setBranchIdx(-1);
            }
        }
    }
    
	/**
	 * Removes in place each element of v that is a key with a non-null value in h. Walking from
	 * the end keeps the indexes still to be visited valid after a removal. A null v is ignored.
	 */
	static void removeKeyed(Hashtable h, Vector v)
	{
		if (v == null)
			return;
		for (int i = v.size() - 1; i >= 0; i--)
			if (h.get(v.elementAt(i)) != null)
				v.remove(i);
	}
	
	/**
	 * Walks the group tree with an explicit stack of open groups: o is the object being handled,
	 * and group and grpPanel describe the innermost open group. Each pass of the loop ends by
	 * fetching the next object from group.
	 */
	private void fetchGroup(Group group) throws UserException {

		Object o = group;
		Stack groupStack = new Stack();
		JetRptGroupPanel grpPanel = null;
		// The token is taken before any section is laid out and checked again after each group's
		// footers.
		if (!noToken) {
			token.checkToken(this, 0, true);
			hasToken = 1;
			tokenTime = System.currentTimeMillis();
		}

		while (true) {
			// A record fetched on its own, not as the first record of a newly entered group, is
			// appended to the buffer by processRecord.
			if (o instanceof Record) {
				// record in detailPanel
				processRecord((Record) o, grpPanel, true);
				if (stopped)
					return;
			} else if (o instanceof Group) {
				// Descends through freshly entered groups down to the first record of the
				// innermost one. The groups are collected in innerGroups from outermost to
				// innermost, so their headers come out in that order.
				Vector innerGroups = new Vector();
				Record record = null;

				while (true) {
					if (o instanceof Record) {
						record = (Record) o;
						// The first record is buffered here, in the buffer of its own branch,
						// which is why the later processRecord call passes addToBuffer false.
						if (!sortByServer) {
							if( parallelBuffer != null ){
								int rmBranchIdx = parallelBuffer.getIndexByRM(record.getRecordModel());	
								if( rmBranchIdx != -1 ){
                                    if(rmBranchIdx != curBranch)
                                        setBranchIdx(rmBranchIdx);
                                    else
                                        setCurDataStream(rmBranchIdx);
                                }
							}
							currentBuffer.addRecord(record);
						}						
						reportEngine.setCurrentRecord(record);

						break; // find lowest level group(contains record).
					} else if (o instanceof GroupEnd)
						break;

					group = (Group) o;
					// A group bound to a branch switches the current stream before its contents
					// are fetched.
					if (group.getBranchIdx() != -1)
                        this.setBranchIdx(group.getBranchIdx());
					innerGroups.addElement(o);
					groupStack.push(group);
					o = group.fetch();
				}

				// The groups just entered hold no record, so none of them gets headers or footers.
				// They are popped until an enclosing group yields something other than GroupEnd.
				if (o instanceof GroupEnd) {
					// e.g. T
					// <COMPANY NAME=A>
					// </COMPANY>
					// <COMPANY NAME=null>
					// </COMPANY>
					// </T>
					while (true) {
						if (groupStack.size() != 0 && groupStack.peek() == group)
							groupStack.pop();
						if (groupStack.size() == 0)
							break;
						group = (Group) groupStack.peek();
						reportEngine.setCurrentGroup(group);
						grpPanel = (JetRptGroupPanel) (group.getGroupModel().getModelCreater());
						o = group.fetch(); //skip GroupEnd o

						if (!(o instanceof GroupEnd))
							break;
					}
					// the fetched object is handled without fetching again
					if (groupStack.size() != 0)
						continue;
					// Every open group has ended, so the walk is over.
					return;
				}

				// Each newly entered group other than the report panel itself is registered with
				// the page breaker. Every newly entered group then gets its listeners and headers,
				// all driven by the innermost group's first record.
				for (int i = 0; i < innerGroups.size(); i++) {

					group = (Group) innerGroups.elementAt(i);
					reportEngine.setCurrentGroup(group);
					grpPanel = (JetRptGroupPanel) (group.getGroupModel().getModelCreater());
					if(!(grpPanel instanceof JetRptReportPanel)){
						if( pageBreaker != null  )
							pageBreaker.addGroup(grpPanel, group);
						else if( hPageBreaker != null )
							hPageBreaker.addGroup(grpPanel, group);
					}
					processGroupRecord(grpPanel, record);
				}

				// The first record is then laid out in the innermost group's detail sections.
				processRecord(record, grpPanel, false);
				if (stopped)
					return;
			} else if (o instanceof GroupEnd) {

				//group footers of the finished group
				addGrpFooters(group, grpPanel);

				if(!(grpPanel instanceof JetRptReportPanel)){
					if( pageBreaker != null )
						pageBreaker.addGroupEnd(grpPanel, group);
					else if( hPageBreaker != null )
						hPageBreaker.addGroupEnd(grpPanel, group);
				}						
				
				// The time used since the last check is reported, and the token is taken again.
				if (!noToken) {
					long currentTime = System.currentTimeMillis();
					long usedTime = currentTime - tokenTime;
					token.checkToken(this, usedTime, true);
					hasToken = 1;
					tokenTime = System.currentTimeMillis();
				}

				// The finished group's dirty entry in the communicator is dropped only after its
				// footers are laid out.
				communicator.removeDirtyInfo(group.getGroupByName());
				if (groupStack.size() != 0 && groupStack.peek() == group)
					groupStack.pop();
				// Closing the outermost group ends the walk.
				if (groupStack.size() == 0)
					break;
				group = (Group) groupStack.peek();
				reportEngine.setCurrentGroup(group);
				grpPanel = (JetRptGroupPanel) (group.getGroupModel().getModelCreater());
			}
			// Only the fetch itself is timed.
			clocker.restart();
			o = group.fetch();
			clocker.pause();
		}
	}
	
	public void setSortByServer(boolean sortByServer) {
		this.sortByServer = sortByServer;
	}

    void setListeners(Vector listener){
        this.listeners = listener;
        communicator.listeners = listener;
    }
	
    /**
     * Empties and drops both references; when both point at the same Vector, as after
     * setListeners, the second clear finds it already empty.
     */
    public void removeAllListeners(){
        if(listeners != null){
            this.listeners.removeAllElements();
            listeners = null;
        }
        if(communicator.listeners != null){
            communicator.listeners.removeAllElements();
            communicator.listeners = null;
        }
    }
    
    /**
     * Listeners registered for the panel are fed the group's records before the group's headers
     * are laid out.
     */
    private final void processGroupRecord(JetRptGroupPanel grpPanel,Record record)
    {
        //if the group has registered any group listeners, make sure they all call
        // finishFetchRecords()
        int index = record.getRecordIndex();
        if (prepareGroupListeners(reportEngine, grpPanel))
        {
            // refresh the record in the buffer of its branch
            if( parallelBuffer != null ){
                int rmBranchIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
                if( rmBranchIdx != -1 ){
                    if( rmBranchIdx != curBranch )
                        setBranchIdx(rmBranchIdx);
                    else
                        setCurDataStream(rmBranchIdx);
                }
            }
            // The index read on entry, before the listeners ran, is written back, so the refresh
            // targets the record's original row.
            record.setRecordIndex(index);
            currentBuffer.refreshRecord(record, false);
        }

        processGroupHeaders(grpPanel, record);
    }
    
    /**
     * When the group reports hasGlobalF, the footers are preceded by a refresh of the engine's
     * current record, which is the last record the walk set.
     */
    public final void addGrpFooters( Group group, JetRptGroupPanel grpPanel )
    throws UserException
    {
    	reportEngine.setCurrentGroup(group);
    	if( group.hasGlobalF() ){
    		Record record = reportEngine.getCurrentRecord();
			if( parallelBuffer != null ){
                int rmBranchIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
                if( rmBranchIdx != -1 ){
                    if( rmBranchIdx != curBranch)
                        setBranchIdx(rmBranchIdx);
                    else
                        this.setCurDataStream(rmBranchIdx);
                }
            }
			// With server sorting, the record refreshes against its own model. Otherwise it is
			// refreshed against the current buffer's model, and its own model is put back
			// afterwards.
			if( sortByServer )
				record.refresh(false);
			else{
                DbRecordModel drm = currentBuffer.getRecordModel();
                DbRecordModel prm = record.getRecordModel();
                record.setRecordModel(drm);
				record.refresh(false);
                record.setRecordModel(prm);
            }
		}
		this.processGroupFooters( grpPanel, reportEngine.getCurrentRecord() );
    }
	
    private void processGroupHeaders( JetRptGroupPanel grpPanel ,Record record)
    {
        
        if( pageBreaker != null ) {
            if( parallelBuffer != null ){
                int rmBranchIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
                if(rmBranchIdx == -1 ){
                    // fall back to the first data stream
                    rmBranchIdx = ((DbParallelBuffer)communicator.parallelBuffers.elementAt(0)).getIndexByRM(record.getRecordModel());
                }
                if( rmBranchIdx != -1 ){
                    if( rmBranchIdx != curBranch )
                        setBranchIdx(rmBranchIdx);
                    else
                        setCurDataStream(rmBranchIdx);
                }
            }
            pageBreaker.setRecord(record);
        }
        else
            hPageBreaker.setRecord(record);
            
        Vector grpHeaders = (Vector)headerMap.get(grpPanel);
        int headerSize = grpHeaders.size();
		// For the report panel, the breaker's header processing starts before the sections and is
		// reset after them, and each section goes through beginSection instead of processSection.
		// For other groups, vertical layouts first call security with the panel.
		if (grpPanel instanceof JetRptReportPanel)
		{
			if( pageBreaker != null )
				pageBreaker.processHeaders();
			else
				hPageBreaker.processHeaders();
		}
		else
		{
			if( pageBreaker != null )
				pageBreaker.security(grpPanel);
		}
        for (int i = 0; i < headerSize; i++)
        {
            // curBranch is read for each header because setBranchIdx in an earlier iteration may
            // have changed it.
            int tempInt = curBranch;
            JetRptHeaderPanel grpHeader = (JetRptHeaderPanel)grpHeaders.elementAt(i);
            int branch = grpHeader.getBranchIdx();
            if( branch != -1 ){
                if( tempInt != branch ){
                    // switch to the section's own branch
                    Record r = reportEngine.getCurrentGroup().peekFirstRecord(branch);
                    if( pageBreaker != null )
                        pageBreaker.setRecord(r);
                    else
                        hPageBreaker.setRecord(r);
                    setBranchIdx(branch);
                    // The peeked record is appended once per buffer; when that buffer already
                    // holds such a record, the peeked record is pointed at the buffer's last row
                    // instead. processRecord later takes the buffer out of addedBuffers.
                    if( !sortByServer ) {
                        if( addedBuffers.contains(currentBuffer))
                            r.setRecordIndex(currentBuffer.getCurrentEnd() - 1);
                        else{
                            currentBuffer.addRecord(r);
                            addedBuffers.add(currentBuffer);
                        }
                    }
                }
                else 
                    setCurDataStream(branch);
            }

            if (grpPanel instanceof JetRptReportPanel)
            {
		        if( pageBreaker != null )
    		        pageBreaker.beginSection(grpHeader);
    		    else
	    	        hPageBreaker.beginSection(grpHeader);
            }
			else
			{
				if( pageBreaker != null )
					pageBreaker.processSection(grpHeader);
				else
					hPageBreaker.processSection(grpHeader);
			}
            // A stop ends the header loop, but the report-panel reset below still runs.
            if (stopped)
            	break;
        }
		if (grpPanel instanceof JetRptReportPanel)
		{
			if( pageBreaker != null )
				pageBreaker.reset();
			else
				hPageBreaker.reset();
		}
    }

	private void processDetailSections(JetRptGroupPanel grpPanel,Record record)
	{
        if( pageBreaker != null )
            pageBreaker.setRecord(record);
        else
            hPageBreaker.setRecord(record);
        

        Vector detailSections = (Vector)detailMap.get(grpPanel);
        int detailSize = detailSections.size();

        
        for (int i = 0; i < detailSize; i++)
        {
            // In vertical layout, a section is laid out only when its branch equals the record's
            // branch. A branchless section always matches, because rmBranchIdx then stays -1. A
            // section on branch 1 is skipped for a record from branch 2, and every branch-bound
            // section is skipped when there is no parallel buffer. Horizontal layout lays out
            // every section.
            if( pageBreaker != null ){
                JetRptSection jo = (JetRptSection)detailSections.elementAt(i);
            
                int branch = jo.getBranchIdx();
                int rmBranchIdx = -1;
                if( branch != -1 && parallelBuffer != null )
                    rmBranchIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
                
                if( branch == rmBranchIdx ){
                    pageBreaker.processSection(jo);
                }
            }
            else
                hPageBreaker.processSection((JetRptSection)detailSections.elementAt(i));
            if (stopped)
            	break;  
        }
	}
	
	
    private void processGroupFooters( JetRptGroupPanel grpPanel ,Record record)
    {
        if( pageBreaker != null ) {
            if( parallelBuffer != null ){
                int rmBranchIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
                // When the record's model is not found in this engine's parallel buffer, the
                // communicator's first parallel buffer is tried instead.
                if( rmBranchIdx == -1 )
                    rmBranchIdx = ((DbParallelBuffer)communicator.parallelBuffers.elementAt(0)).getIndexByRM(record.getRecordModel());
    
                if( rmBranchIdx != -1 ){
                    if( rmBranchIdx != curBranch )
                        setBranchIdx(rmBranchIdx);
                    else
                        setCurDataStream(rmBranchIdx);
                }
            }
            pageBreaker.setRecord(record);
        }
        else
            hPageBreaker.setRecord(record);

        Vector grpFooterList = (Vector)footerMap.get(grpPanel);
        int footerSize = grpFooterList.size();
        for (int j = 0; j < footerSize; j++)
        {
           

            int tempInt = curBranch;
            JetRptSection section = (JetRptSection)grpFooterList.elementAt(j);
            int branch = section.getBranchIdx();
            if( branch != -1 ){
                if( tempInt != branch ){
                    // switch to the section's own branch
                    Record r = reportEngine.getCurrentGroup().peekLastRecord(branch);
                    if( pageBreaker != null )
                        pageBreaker.setRecord(r);
                    else
                        hPageBreaker.setRecord(r);
                    setBranchIdx(branch);
                    // Without server sorting, the peeked last record takes the index of the
                    // buffer's last row. An empty buffer gets the record appended, so a row exists
                    // for it.
                    if( !sortByServer)
                        r.setRecordIndex(currentBuffer.getCurrentEnd() - 1);
                    if( currentBuffer.getRecords() == 0 )
                        currentBuffer.addRecord(r);
                }
                else
                    setCurDataStream(branch);
            }
            
                        
            if( pageBreaker != null )
                pageBreaker.processSection(section);
            else
                hPageBreaker.processSection(section);
            if (stopped)
            	break;
        }
    }
	
    void restart()
    {
		try
		{

			if( pageBreaker != null )
				pageBreaker.init(reportEngine);
			else
				hPageBreaker.init(reportEngine);
			// Unlike run, the root comes from the existing data buffer rather than from a new
			// fetch on the engine, and there is no token handling or waiting for the communicator.
			Group group = reportEngine.dataBuffer.getRoot();
			currentBuffer = communicator.getDbBuffer(0);
			
			if( sortByServer )
            	currentBuffer.setOptimizeFetch(true);
			
            if( pageBreaker != null )
                pageBreaker.setRecordModel(currentBuffer.getRecordModel());
            else
                hPageBreaker.setRecordModel(currentBuffer.getRecordModel());
			
			clocker = new Clocker();
			clocker.pause();
			// Branch indexes must be assigned before the walk, because every branch check on a
			// section during fetchGroup reads them.
			this.prepareBranches();
			fetchGroup( group );
			
			if( pageBreaker != null ){
				// The access list is taken from the vertical breaker before finish is called.
				reportEngine.pageACL = pageBreaker.buildAcl();
				pageBreaker.finish();
			}
			else
				hPageBreaker.finish();
			
			
		}
		catch (Throwable r)
		{
            // Any failure sets the report level to 4, faults the communicator and passes the
            // throwable to each listener, each of which is cast to ThreadErrorListener.
            if (logger.isFatalEnabled())
            {
                logger.fatal("", r);
            }
            
			try
			{
				report.setLevel(4);
			}
			catch (UserException ue)
			{
                if (logger.isErrorEnabled())
                {
                    logger.error("", ue);
                }
			}
			communicator.fault();
			if (listeners != null)
			{
				int size = listeners.size();
				for (int i = 0; i < size; i++)
					((ThreadErrorListener)listeners.elementAt(i))
							.ThreadException(Thread.currentThread(), r);
			}
		}
		finally{
			// The finally block reports completion whether or not the pass failed; listeners are
			// told finished from last to first.
			EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
        	communicator.listeners = listeners;
			communicator.isEngineFinished();	
			
	        if( listeners != null ) {
                int size = listeners.size();
                for( int j = size - 1; j >= 0; j-- ) {
                    ((EngineListener)listeners.elementAt(j)).finished();
                }
            }
		}
    }
    
    /**
     * Makes branchIdx the current branch, and the communicator's stream, currentBuffer and the
     * breaker's record model all follow it. Callers use setCurDataStream instead when branchIdx
     * already equals curBranch, which updates only the stream.
     */
    private void setBranchIdx( int branchIdx ){
        
        curBranch = branchIdx;
        communicator.setCurDataStreamNoLock(branchIdx, reportEngine);
        currentBuffer = communicator.getDbBuffer(branchIdx, reportEngine );
        
        if( pageBreaker != null )
            pageBreaker.setRecordModel( currentBuffer.getRecordModel());
        else
            hPageBreaker.setRecordModel(currentBuffer.getRecordModel());
    }

	public boolean isSortByServer() 
	{
		return sortByServer;
	}

	/**
	 * True only while the flag is exactly 0.
	 */
	public boolean inWait() {
		if ( hasToken!=0)
			return false;
		return true;
	}

    
    private void setCurDataStream( int branch ){
        communicator.setCurDataStreamNoLock(branch, reportEngine);
    }

    // switch to the record's branch, keep it in the buffer and lay out the detail sections
    private final void processRecord( Record record, JetRptGroupPanel grpPanel, boolean addToBuffer )
    {
        if( parallelBuffer != null ){
            int rmBranchIdx = parallelBuffer.getIndexByRM(record.getRecordModel());
            if( rmBranchIdx != -1 ){
                if( rmBranchIdx != curBranch )
                    setBranchIdx(rmBranchIdx);
                else
                    setCurDataStream(rmBranchIdx);
            }
        }
        // A buffer that got a peeked first record during header processing is consumed here: the
        // record is pointed at that buffer's last row instead of being appended, and the buffer
        // leaves addedBuffers so later records are appended normally.
        if( addToBuffer && !sortByServer ){
            if( addedBuffers.contains(currentBuffer) ){
                addedBuffers.remove(currentBuffer);
                record.setRecordIndex(currentBuffer.getCurrentEnd() - 1);
            }
            else
                currentBuffer.addRecord(record);
        }
        reportEngine.setCurrentRecord(record);
        processDetailSections(grpPanel, record);
    }

    public void run(){
        // The diagnostic context captured in the constructor is reapplied, because this may run on
        // a new thread.
        if(logKey != null && !logKey.equals(JRLoggingUtil.getNDC()))
            JRLoggingUtil.setNDC(logKey);
    	if( !noToken ){
    		token.checkToken(this, 0, true);
    		hasToken = 1;
    		tokenTime = System.currentTimeMillis();
    	}
        
        Clocker total = new Clocker();
        total.reset();
    	try
    	{
			if( pageBreaker != null )
				pageBreaker.init(reportEngine);
			else
				hPageBreaker.init(reportEngine);
    		// The root group is fetched while the token is held.
    		Group group = (Group)reportEngine.fetch();
			currentBuffer = communicator.getDbBuffer(0);

			if( sortByServer )
            	currentBuffer.setOptimizeFetch(true);
			
            if( pageBreaker != null )
                pageBreaker.setRecordModel(currentBuffer.getRecordModel());
            else
                hPageBreaker.setRecordModel(currentBuffer.getRecordModel());
    	    
            // The time used for setup is reported with false and the flag is reset to -1;
            // fetchGroup takes the token again before laying out anything.
            if( !noToken ){
    	        long currentTime = System.currentTimeMillis();
    	        long usedTime = currentTime - tokenTime;
                token.checkToken(this, usedTime, false);
                hasToken = -1;
            }
    	    
       	    clocker = new Clocker();
       	    clocker.pause();
            this.prepareBranches();
    		fetchGroup( group );
            
	       	if( pageBreaker != null ){
				reportEngine.pageACL = pageBreaker.buildAcl();
				pageBreaker.finish();
			}
			else
				hPageBreaker.finish();
    	}
		catch (Throwable e)
		{
			if( logger.isFatalEnabled() )
				logger.fatal("", e);
			try
			{
				report.setLevel(4);
			}
			catch (UserException ue)
			{
				if( logger.isErrorEnabled() )
					logger.error("", ue);
			}
			communicator.fault();
			if (listeners != null)
			{
				int size = listeners.size();
				for (int i = 0; i < size; i++)
					((ThreadErrorListener)listeners.elementAt(i))
							.ThreadException(Thread.currentThread(), e);
			}
		}
		finally
		{

			if( !noToken ){
				token.release(this);
			}
        
			total.output("Mem Paging");
			
			EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
			communicator.listeners = listeners;
			if( !reportEngine.singleThread ) 
			{
				// Polls under the communicator's lock every 500 ms until it reports the engine
				// finished. Exceptions from wait are swallowed, so the loop ends only through
				// isEngineFinished.
				synchronized (communicator)
				{
					while (!communicator.isEngineFinished())
						try
						{
							communicator.wait(500);
						}
						catch (Exception e)
						{
						}
				}
			}
			else{
				// On the caller's thread, isEngineFinished is called once without waiting.
				communicator.isEngineFinished();	
			}
			
	        if( listeners != null ) {
                int size = listeners.size();
                for( int j = size - 1; j >= 0; j-- ) {
                    ((EngineListener)listeners.elementAt(j)).finished();
                }
            }
		}
        // total covers the whole pass and clocker only the fetches inside fetchGroup; clocker is
        // still null if the pass failed before it was created.
        total.output("Paging");
        if( clocker != null )
            clocker.output("Fetch from databuffer");

    	if(logger.isDebugEnabled()){
			long endTime = System.currentTimeMillis();
    		logger.debug("Trace info\n" +
    			       this.toString() + "@" + 
				   "end run at@" +
				   new Timestamp(endTime) + "@" +
				   "spend time@" + (endTime - startRun) +"ms");
        }
	}
}
