/*
 * Drives a cross-tab query. runReport builds the root group, runs the constant formulas and opens
 * the result set. Records are then pulled either by fetchRecord, which fetches one record and
 * finishes the buffer in the same call, or by next, which streams records and finishes the buffer
 * only when fetching fails. Each record is stored in dbBuffer, passed through the per-record
 * formulas and fed to the root group model. Both paths share count and isNoRecord, which runReport
 * resets, so runReport must run first.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.report.JetRptQueryFloat;
import jet.universe.JetUUniverse;

class JQueryCrossTab extends JQueryFloat {
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(JQueryCrossTab.class.getName());
    
    JQueryCrossTab(JetUUniverse uverse, JetRptQueryFloat reportModel,
		 JCommunicator jcomm, JavaFormula javaFormula) {
	super(uverse, reportModel, jcomm, false, 
	      javaFormula, false);
    }
    
    JQueryCrossTab(JetUUniverse uverse, JetRptQueryFloat reportModel,
		 JCommunicator jcomm, boolean b, JavaFormula javaFormula) {
	super(uverse, reportModel, jcomm, b, 
	      javaFormula, true);
    }
    
    /**
     * Whatever the fetch outcome, the record is then buffered, the record formulas run, it is
     * grouped, breaking runs and the buffer is finished. A NoRecordsFoundException, or any failure
     * on the first fetch, switches to no-record mode and uses the model's current record. End of
     * records is silent, and other errors are logged.
     */
    Record fetchRecord() {
	Record rec = null;
	try {
	    try {
		recordModel.fetch();
		rec = recordModel.currentRecord;
		count ++;
	    } catch (Throwable e) {
		if  (e instanceof NoRecordsFoundException || count == 0) {
		    isNoRecord = true;
		    rec = recordModel.currentRecord;
		    javaFormula.setNoRecord(true);
		} else if (!(e instanceof EndOfRecordsException)) {
		    if (logger.isErrorEnabled()) {
			logger.error("", e);
		    }
		}
	    }
	    
	} catch (Throwable e) {}	
	dbBuffer.addRecord(rec);
	if (recordFormulas !=null && recordFormulas.size() > 0) {
	    calSimRecord(rec);
	}
	
	if (root != null) {//process groups creation
	    root.grouping(rec);
	}
	breaking(); 
	  
	dbBuffer.finish();
	
	return rec;
    }
    
    /**
     * Constant formulas run once on a fresh record with index 0, and each result is written into
     * that record before the next formula runs.
     */
    protected void runReport() {
	FormulaQueue fmlQueue = fmlsContainer.getFormulaQueue();
	
	if (reportModel != null) {
	    root = reportModel.createGroup(null, null);
	}
	
	if (fmlQueue != null) {
	    recordFormulas = fmlQueue.getByRecordQueue(0);
	}
	
	if (fmlQueue != null) { 
	    Vector fmls = fmlQueue.getConstFmlQueue();
	    if (fmls != null) {
		//create record
		javaFormula.rec = recordModel.createRecord();
		javaFormula.rec.setRecordIndex(0);
		for (int i = 0; i < fmls.size(); i++) {
		    JetRptFormula code = (JetRptFormula)fmls.elementAt(i);
		    code.exec(javaFormula);
		    javaFormula.rec.update(code.getColDesc());
		}
	    }
	    
	}
	
	// A failed query is only logged; count and isNoRecord are reset either way.
	try {
	    getResultSet(); //query from data engine
	    recordModel.setResultSet(rs);	
	} catch (Exception e) {
	    if (logger.isErrorEnabled()) {
		logger.error("", e);
	    }
	}
	count = 0;
	isNoRecord = false;
    }
   
    
    /**
     * Returns each fetched record after it is buffered, run through the formulas and grouped. When
     * fetching throws, rec stays null and breaking and dbBuffer.finish run. In no-record mode the
     * model's current record is still buffered and grouped.
     */
    Record next() {
	Record rec = null;
	try {
	    try {
		recordModel.fetch();
		rec = recordModel.currentRecord;
		dbBuffer.addRecord(rec);
		
		count++;
				
		if (recordFormulas !=null && recordFormulas.size() > 0) {
		    calSimRecord(rec);
		}
		
		if (root != null) {//process groups creation
		    root.grouping(rec);
		}
	    }  catch (Throwable e) {
		if  (e instanceof NoRecordsFoundException || count == 0) {
		    isNoRecord = true;
		    dbBuffer.addRecord(recordModel.currentRecord);
		    javaFormula.setNoRecord(true);
		    if (recordFormulas !=null && recordFormulas.size() > 0) {
			calSimRecord(recordModel.currentRecord);
		    }
		    
		    if (root != null) {
			root.grouping(recordModel.currentRecord);
		    }
		} else if (!(e instanceof EndOfRecordsException)) {
		    if (logger.isErrorEnabled()) {
			logger.error("", e);
		    }
		}
		
		breaking(); 
		dbBuffer.finish();
	    }
	} catch (Throwable e) {}
	return rec;
    }

    public Record createRecord() {
	return recordModel.createRecord();
    }

}
