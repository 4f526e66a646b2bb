/*
 * Runs one report query and feeds its rows into grouping. runReport builds the root group,
 * evaluates the constant formulas once, can build a map of field x offsets that skips hidden
 * columns, and opens the result set. It then calls run, either on the calling thread or on a new
 * "databuffer" thread. run fetches records until fetch throws. Each record is added to the buffer,
 * gets its per-record formulas evaluated, and is passed to the root group. On exit it signals any
 * waiters through breaking() and finishes the buffer. runReport has to come first, because run
 * depends on the root, the formula queue and the result set that it sets up.
 */
package jet.rptengine;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.groupengine.Group;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSystemVariable;
import jet.report.JetRptTable;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * Implements Runnable so that run can either be called directly or serve as the body of the
 * "databuffer" thread.
 */
class JQueryFloat extends JQueryInitialize implements java.lang.Runnable
{
  boolean isDHTML;
  /**
   * The top group, created by runReport from the report model; fetch returns it.
   */
  Group root = null;		
  /**
   * By-record formula queue 0, evaluated against every fetched record; it stays null until
   * runReport sets it.
   */
  Vector recordFormulas = null;
  /**
   * The number of records run has read so far. It decides whether a thrown exception is treated as
   * "no records" or as a normal end.
   */
  int    count = 0;
  protected Group currentGroup = null;
  protected Record currentRecord = null;
  int recordIndex = 0;
  boolean isNoRecord = false;
  protected java.lang.Thread groupEngine;
  protected boolean isPipe = false;
  /**
   * Maps a field's hash code to its shifted x offset, or to -1 when the field's column is hidden.
   */
  public Hashtable fldToX;
  protected SecurityContext secCxt = null;
  protected Vector deniedFlds = null;
  protected boolean isDenyAll = false;
  /**
   * When true, buildFieldMap also hides columns whose database fields are listed in deniedFlds, or
   * every column when isDenyAll is set.
   */
  protected boolean doCLS = false;

  private static JRLogger logger = (JRLogger) JRLogger.getLogger(JQueryFloat.class.getName());

  public void stop()
  {
  }

	protected String logKey;
	
  JQueryFloat (JetUUniverse universe,
	       JetRptQueryFloat jrqf,
	       JCommunicator communicator, JavaFormula fb)
  {
		super(universe, jrqf, communicator, false, fb, true);
		// Captures the creating thread's logging context so run can restore it when it executes on
		// the worker thread.
		logKey = JRLoggingUtil.getNDC();
  }
  
  
	JQueryFloat (JetUUniverse universe, JetRptQueryFloat jrqf,
			 JCommunicator communicator, boolean isDemo, JavaFormula fb)
	{
		super(universe, jrqf, communicator, isDemo, fb, true);
		logKey = JRLoggingUtil.getNDC();
	}

	JQueryFloat (JetUUniverse universe,
			 JetRptQueryFloat jrqf,
			 JCommunicator communicator, boolean isDemo, JavaFormula fb, boolean autoClose)
	{
		super(universe, jrqf, communicator, isDemo, fb, autoClose);
		logKey = JRLoggingUtil.getNDC();
	}
	
	public void setCurrentRecord(Record currentRecord) {
		this.currentRecord = currentRecord;
		// The record must be non-null, because its index is read straight away to keep recordIndex
		// in step.
		this.recordIndex = this.currentRecord.getRecordIndex();
	}
  public Record getCurrentRecord() { return currentRecord; }
  public boolean isNoRecord() { return isNoRecord; }
  public void setPipe(boolean b) { this.isPipe = b; }

  /**
   * Passes the break to the root group, then wakes one thread waiting on this object's monitor.
   * notify has to be called while holding that monitor.
   */
  void breaking()
  {
    if (root != null)
      root.breaking();
    synchronized(this)
    {
      try
      {
	notify();
      }
      catch(Exception e)
	{
          if (logger.isErrorEnabled()) {
            logger.error("", e);
          }
      }
    }
  }

  protected void runReport()
  {
    FormulaQueue formulaQueue = this.fmlsContainer.getFormulaQueue();
    if (reportModel != null)
      root = reportModel.createGroup(null, null);
    if (dataBuffer != null)
      dataBuffer.setRoot(root);
    if (formulaQueue != null)
      recordFormulas = formulaQueue.getByRecordQueue(0);
    if (formulaQueue != null) {
	// The constant formulas run once, against a fresh record whose index is 0. After each exec the
	// record is updated with that formula's column, so later formulas in the queue see earlier
	// results.
	Vector constFmlQueue = formulaQueue.getConstFmlQueue();
	if (constFmlQueue != null) {
	    this.initSystemVariables();
	    javaFormula.rec = this.recordModel.createRecord();
	    javaFormula.rec.setRecordIndex(0);
	    for (int i = 0; i < constFmlQueue.size(); i++) {
		JetRptFormula formula =
		    (JetRptFormula)constFmlQueue.elementAt(i);
		formula.exec(javaFormula);
		javaFormula.rec.update(formula.getColDesc());
	    }
	}
    }
    // The field map reads suppression flags from the record prepared above.
    if (fldMapEnabled)
    	buildFieldMap(javaFormula.rec);

    try
    {
    	// If opening the result set fails, the error is only logged and reading still starts.
    	getResultSet();
    	recordModel.setResultSet(rs);
    }
    catch(Exception e)
      {
	if (logger.isErrorEnabled()) {
            logger.error("", e);
        }
      }
    count = 0;
    isNoRecord = false;
    // In single-thread mode the whole fetch loop completes before runReport returns. Otherwise
    // runReport returns at once while the new thread reads.
    if (communicator.singleThread) {
      run ();
    }
    else
    { 
      groupEngine = new java.lang.Thread(this, "databuffer");
      groupEngine.start();
    }
  }

  // Maps each field's hash code to its x offset after removing hidden columns, or -1 when its column is hidden.
  private void buildFieldMap(Record r) {
  	// An empty table turns mapping off for this object; later calls return here straight away.
  	if (table.size() <=0) {
  		fldMapEnabled = false;
  		return;
  	}
  	if (fldToX != null)
  		fldToX.clear();
  	else
  		fldToX = new Hashtable();
  	// Sums the widths of the hidden columns seen so far, so each visible field moves left by that
  	// amount. Take a hidden column of width 50 before a field at x 150: the field maps to 100.
  	int width = 0;
  	JetRptTable xTable = (JetRptTable)table.elementAt(0);
  	Enumeration enumeration = xTable.getChildren().elements();
  	while (enumeration.hasMoreElements()) {
  		boolean found = false;
  		JetRptColumn column = (JetRptColumn)enumeration.nextElement();
  		JetObject[] children = column.refers.get();
  		if (doCLS) {
  			for (int i = 0; i < children.length; i++) {
  				if (children[i] instanceof JetRptDBField) {
  					JetRptDBField rf = (JetRptDBField) children[i];
		    		String columnName = rf.columnName.get();
		    		if (deniedFlds.contains(columnName)) {
		    			found = true;
		    			break;
		    		}
		    	}
		    }
		    // isDenyAll hides the column even when none of its fields is denied.
		    if (found || isDenyAll)
		    	found = true;
		    else
		    	found = false;
	    }
    	// If the suppression flag is driven by another value, that value names a record cell
    	// (upper-cased) that is read as a bit. Otherwise the column's own flag is used.
    	if ((column.suppressed.isChangeByOther() ? !((DbBit)r.getCell(column.suppressed.getObject().toString().toUpperCase())).get() : !column.suppressed.get()) && !found) {
	    	for (int i = 0; i < children.length; i++) {
  				fldToX.put(new Integer(children[i].hashCode()), new Integer(((JRObjectTemplate)children[i]).x.getUnit() - width));
  			}
  		}
  		else {
  			width += column.width.getUnit();
  			for (int i = 0; i < children.length; i++) {
  				fldToX.put(new Integer(children[i].hashCode()), new Integer(-1));
  			}
  		}
  	}
  }
  
  private boolean fldMapEnabled = true;  

  /**
   * Locks javaFormula so that setting rec, clearing agg and running every formula happen as one
   * step with respect to other code that locks it.
   */
  protected void calSimRecord(Record objs)
  {
      int size = recordFormulas.size();
      synchronized(javaFormula)
      {
	  this.javaFormula.rec = objs;
	  this.javaFormula.agg = null;
	  for (int i = 0; i < size; i++)
	  {
	      JetRptFormula formula = (JetRptFormula)recordFormulas.elementAt(i);
	      formula.exec(this.javaFormula);
	      objs.update(formula.getColDesc());
	  }
      }
  }

  public void clear()
  {
    super.clear();
    if (groupEngine != null)
      groupEngine.stop();
  }

  public void setCurrentGroup(Group currentGroup)
  {
    this.currentGroup = currentGroup;
  }
  public synchronized Object fetch()
  {
    return root;
  }
	/**
	 * Creates the system date and time holders if they are missing. The modified pair is copied
	 * from the system variable when it has a date, and the print pair is set to the current time
	 * on each call.
	 */
	private void initSystemVariables() {
		if (javaFormula == null) {
			return;
		}
		JetRptSystemVariable systemVariable = getSystemVariable();
		if (systemVariable == null) {
			return;
		}
		if (javaFormula.__sys__MODIFIEDDATE == null) {
			javaFormula.__sys__MODIFIEDDATE = new DbDate();
		}
		if (javaFormula.__sys__MODIFIEDTIME == null) {
			javaFormula.__sys__MODIFIEDTIME = new DbTime();
		}
		if (javaFormula.__sys__PRINTDATE == null) {
			javaFormula.__sys__PRINTDATE = new DbDate();
		}
		if (javaFormula.__sys__PRINTTIME == null) {
			javaFormula.__sys__PRINTTIME = new DbTime();
		}
		if (systemVariable.getModifiedDate() != null) {
			javaFormula.__sys__MODIFIEDDATE.set(systemVariable.getModifiedDate().getTime());
			javaFormula.__sys__MODIFIEDTIME.set(systemVariable.getModifiedDate().getTime());
		}
		javaFormula.__sys__PRINTDATE.set(new Date().getTime());
		javaFormula.__sys__PRINTTIME.set(new Date().getTime());
	}
	
  public void run()
  {
		// Restores the creating thread's logging context when run executes on another thread.
		if (logKey != null && !logKey.equals(JRLoggingUtil.getNDC())) {
			JRLoggingUtil.setNDC(logKey);
		}
    try
    {
      // There is no normal exit; the loop ends only when fetch or the per-record processing
      // throws.
      for (;;)
      {
	    recordModel.fetch();
        Record currentRecord = recordModel.currentRecord;
		dbBuffer.addRecord(currentRecord);
		count++;
		if (recordFormulas != null && recordFormulas.size() > 0)
			calSimRecord(currentRecord);
		if (root != null)
			root.grouping(currentRecord);
	  }
    }
    catch(Throwable e)
      {
		   // When there are no rows, the model's current record is still buffered, formulated and
		   // grouped, with the formula context marked as no-record.
		   if ((e instanceof NoRecordsFoundException) || count == 0)
		  {
		      isNoRecord = true;
		      dbBuffer.addRecord(recordModel.currentRecord);
		      this.javaFormula.setNoRecord(true);
		      if (recordFormulas != null && recordFormulas.size() > 0)
			  calSimRecord(recordModel.currentRecord);
		      if (root != null)
			  root.grouping(recordModel.currentRecord);
		  }
		   else if (!(e instanceof EndOfRecordsException))
		  {
		      // Any other failure after rows were read is logged; the rows so far are kept.
		      if (logger.isErrorEnabled()) {
		          logger.error("", e);
		      }
		  }
	  // Reached on every way out of the loop: waiters are woken and the buffer is closed.
	  breaking();
      dbBuffer.finish();
      return;
      }
  }

  public Group getCurrentGroup()
  {
    return currentGroup;
  }


  public void closeConnectionOnFinish()
  {
	  // Does nothing when there is no communicator or no connection; a failed disconnect is only
	  // logged.
	  if ((communicator == null) || (communicator.getConnection() == null))
	      return;
	  try
	  {
	      communicator.disconnect();
	  }
	  catch(Throwable e)
	  {
	      if (logger.isErrorEnabled()) {
	          logger.error("", e);
	      }
	  }
  }
  
  /**
   * Drops the group, formula and record references. The engine thread is stopped by clear and
   * again here before the reference is released.
   */
  public void clearMem()
  {
    super.clearMem();
    clear();
    root = null;
    if (recordFormulas != null)
    {
      recordFormulas.removeAllElements();
      recordFormulas = null;
    }
    currentGroup = null;
    currentRecord = null;
    if (groupEngine != null)
    {
      groupEngine.stop();
      groupEngine = null;
    }
  }
  
  public void setSecurityContext(SecurityContext secCxt) { this.secCxt = secCxt; }
}
