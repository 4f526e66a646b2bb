/*
 * Turns report panel definitions into chains of GroupModel objects for the grouping engine. Sort
 * groups form a linked chain in which each column's model is the parent of the next and the last
 * is a leaf; createSortGroups builds one such chain per branch name. createGroupModel builds one
 * level of a group hierarchy. It resolves the group column, which a parameter may replace, takes
 * sort and top-N settings from the following group panel, installs a normal or range breaker, and
 * turns group filters into record-aggregation filters. Column descriptors built along the way go
 * into the caller's colDescTable, which is shared across calls.
 */
package jet.rptengine;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetNumber;
import jet.formula.Functions;
import jet.formula.ParamDesc;
import jet.formula.RecAggregation;
import jet.formula.SpecFormula;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupModel;
import jet.groupengine.NormalGroupBreaker;
import jet.groupengine.RangGroupBreaker;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportPanel;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.engine.UHDSEngine;
import jet.util.DbValueComparer;

class JGroupInitializer {

    /**
     * Each element must be a String; any other type makes the cast throw ClassCastException.
     */
    private static String[] toStringArray(Vector v) {
	int c = v.size();
	String ret[] = new String[c];
	for(int i = 0; i < c; i++) {
	    ret[i] = (String)v.elementAt(i);
	}
	return ret;
    }
    
    //creat sort groups
    public static GroupModel createSortGroup(JetRptGroupPanel paner,
	JReportEngine rptEngine, JetUUniverse uverse,
			     Hashtable colDescTable) {
	return createSortGroup(paner.sortBy.toStringArray(),
			       paner.sortOrder.toStringArray(),
			       rptEngine, uverse, colDescTable);
    }
    
    /**
     * Model i becomes the parent of model i+1, so the first column is the outermost level; only
     * the first model is returned and the others are reached through it. sortOrder must be at
     * least as long as sortBy, and an empty sortBy returns null.
     */
    private static GroupModel createSortGroup(String[] sortBy, String[] sortOrder,
			     JReportEngine rptEngine, JetUUniverse uverse,
			     Hashtable colDescTable) {

	DbColDesc colDesc;
	GroupModel md = null;
	GroupModel ret1st = null;
	
	//construct model
	for(int i = 0; i < sortBy.length; i++) {
	    int order = GroupModel.getOrderForString(sortOrder[i]);
	    String colName = sortBy[i].toUpperCase();
	    // A sort column name that names a report parameter is replaced by that parameter's value.
	    // A bound second parameter then overrides the order: 0 when its value reads ASCENDING in
	    // any case, 1 otherwise.
	    ParamDesc paramDesc = rptEngine.getParameter(colName);
	    if(paramDesc != null) {
		colName = paramDesc.getValue().toString().toUpperCase();
		
		String binding = paramDesc.getBinding();
		if (binding != null) {
		    ParamDesc nextParamDesc = rptEngine.getParameter(binding);
		    if (nextParamDesc != null) {
			order = (nextParamDesc.getValue().toString().toUpperCase().equals("ASCENDING")
				 ? 0 : 1);
		    }
		}
		    
	    }
	    // colDescTable caches descriptors by uppercased name, so a column repeated across chains
	    // shares one descriptor; on a miss the engine supplies the SQL type and the result is
	    // cached.
	    colDesc = (DbColDesc)colDescTable.get(colName);
	    if(colDesc == null) {
		colDesc = rptEngine.getSQLType(colName);
		colDesc.setColName(colName);
		colDescTable.put(colName, colDesc);
	    }
	    
	    GroupModel newMd;
	    // The last column becomes the leaf, so with a single column the returned model is itself
	    // the leaf.
	    if(i == sortBy.length - 1) {
		newMd = new LeafGroupModel(colDesc, null, md,
			      0, -1, order,
			      3, null);
	    } else {
		newMd = new GroupModel(colDesc, null, md, 0, 
					-1, order,
					3, null);
	    }
	    newMd.setBreaker(new NormalGroupBreaker(newMd));
	    if(i == 0) {
		ret1st = newMd;
	    }
	    md = newMd;
	}
	return ret1st;
    }

    //to creat model
    public static final GroupModel createGroupModel(JetRptGroupPanel groupPanel,
						    JReportEngine engine,
						    GroupModel parent,//parent
						    int level, //level
						    boolean leaf,//is leaf?
						    Hashtable colDescTable) {
	//make colDesc according to group property
	DbColDesc colDesc = null;
	DbColDesc reDesc = null;
	DbColDesc specFuncDesc = null;
	
	JetUUniverse uverse = engine.universe;
	// For the report panel no group column is resolved, so colName and colDesc stay null.
	String colName = null;
	//group
	if (!(groupPanel instanceof JetRptReportPanel)) {
	    colName = groupPanel.groupBy.get();
	    ParamDesc paramDesc = engine.getParameter(colName);
	    if(paramDesc != null) {
		colName = paramDesc.getValue().toString();
		// A parameter-supplied name is re-decoded from its ISO-8859-1 bytes with the platform
		// charset, then uppercased and trimmed; if that throws, only the uppercase and trim are
		// applied. Names read straight from groupBy are used as they are.
		try {
		    colName = (new String(colName.getBytes("8859_1"))).toUpperCase().trim();
		} catch (Exception e) {
		    colName = colName.toUpperCase().trim();
		}
	    }
	    
	    if(colName != null && colName.trim().length() > 0) {
		colDesc = engine.getSQLType(colName);
		colDesc.setColName(colName);
		colDescTable.put(colName, colDesc);
    
		//handle special fuctions
		if (groupPanel.specFunc.get() != -1) {
		    // The special function gets its own unnamed descriptor that copies the target column's
		    // type, precision, scale and nullability. The formula is registered with the engine,
		    // and the same descriptor is attached to the model further down.
		    SpecFormula fc = new SpecFormula(groupPanel.specFunc.get());
		    fc.setTarget(colDesc);
		    specFuncDesc = new DbColDesc("", colDesc.getSqlType(), colDesc
						 .getPrecision(), colDesc
						 .getScale(), colDesc.getNullable());
		    fc.setColDesc(specFuncDesc);
		    engine.addSpecFormula(fc);
		}
	    }
	}
	
	//make grouping model
	int grpOrder ;
	// Specified grouping, type 2, ignores the panel's group order and always uses 0.
	if (groupPanel.groupType.get() == 2) {
	    grpOrder = 0;//reassign ascend for speclize order
	} else {
	    grpOrder = GroupModel.getOrderForString(groupPanel.groupOrder.get());
	}
	
	//construct sorting info
	int sOrder = -1;
	int topN = -1;
	String othersDesp = null;
	
	//resort engines,can only be sorted once
	if (parent != null && 
	    parent.getReprocess() == null &&
	    colDesc != null && grpOrder != 3 &&
	    engine.engine != null && engine.engine instanceof UHDSEngine) {
	    
	    //reorder
	    parent.setReprocess((DbColDesc)colDesc.clone());
	    // Only the first child to get here sets the parent's reprocess column, because later
	    // children see a non-null getReprocess(). It applies only when the data engine is a
	    // UHDSEngine, this level has a column, and its order is not 3.
	    parent.setReOrder(grpOrder);
	}		    
	
	//sort
	JetRptBreakContainer container = groupPanel;
	// Walks forward to the next group panel, ending with null if none follows.
	while ((container = container.nextBreakContainer()) != null) {
	    if (container instanceof JetRptGroupPanel) {
		break;
	    }
	}
	// When the parent already has a following model, the panel that supplies sort settings is
	// found relative to that model's creator instead, skipping the model and its siblings. For
	// example, with two siblings offset becomes 3, and the container at position 4 is requested.
	if (parent != null) {
	    GroupModel nextSibling = parent.nextGroupModel();
	    if (nextSibling != null) {
		int offset = 1;
		Vector siblings = nextSibling.getSiblings();
		if (siblings != null) { offset += siblings.size(); }
		JetRptBreakContainer siblingContainer = (JetRptBreakContainer)nextSibling.getModelCreater();
		Object next = siblingContainer.getNSiblingContainer(offset + 1);
		if (next instanceof JetRptBreakContainer) { container = (JetRptBreakContainer)next; }
	    }
	}
	JetRptGroupPanel nextPanel = (JetRptGroupPanel)container;
	// Only a following sort panel (type 1) contributes. Its first sort column becomes the re-sort
	// descriptor and its first order becomes sOrder; later sort columns are resolved but not used
	// here.
	if(nextPanel != null && nextPanel.groupType.get() == 1) {
	    //sort
	    Vector sortColumns = nextPanel.sortBy.get();
	    Vector sortOrders = nextPanel.sortOrder.get();
	    
	    for (int k = 0; k < sortColumns.size(); k++) {
		String cn = ((String)sortColumns.elementAt(k)).toUpperCase();
		ParamDesc pd = engine.getParameter(cn);
		if (pd != null) { cn = pd.getValue().toString().toUpperCase(); }
		
		if (k==0) {
		    reDesc = engine.getSQLType(cn);
		    reDesc.setColName(cn);
		    
		    colDescTable.put(cn, reDesc);
		    
		    sOrder = GroupModel.getOrderForString((String)sortOrders.elementAt(0));
		}	
	    }
	    
	    // Top-N and the label for the others bucket both come from that sort panel.
	    if(nextPanel.needTopN.get() == true) {
		topN = getTopN(nextPanel,engine);
		
		if (nextPanel.keepOthers.get()) {
		    othersDesp = nextPanel.othersName.get();
		}
	    }
	}
	GroupModel ret; 
	if(leaf) {//leaf model
	    // A leaf always takes its top-N from the report panel, replacing any value found above,
	    // while othersDesp keeps what the sort panel gave.
	    JetRptReportPanel rptPanel = JetRptReportPanel.getReportPanel(groupPanel);
	    topN = getTopN(rptPanel,engine);
	    ret = new LeafGroupModel(colDesc ,reDesc ,parent ,level,
				      topN , grpOrder, sOrder,othersDesp);
	} else {
	    //middle model
	    ret = new GroupModel(colDesc,reDesc,parent ,level,
			     topN, grpOrder, sOrder,othersDesp);
	}
	    
	//specialized grouping
	if (groupPanel.groupType.get() == 2) {
	    Vector specSortingNames = groupPanel.specNames.get();
	    Vector operators = groupPanel.specOperators.get();
	    Vector operands = groupPanel.specOprands.get();
	    Vector opNums = groupPanel.specOpNum.get();
	    // names has one extra slot after the c range names for the others bucket, which is an
	    // empty string when others are not kept.
	    int c = specSortingNames.size();
	    String[] names = new String[c + 1];
	    for (int i = 0; i < c; i++) {
		names[i] = (String)specSortingNames.elementAt(i);
	    }
	    names[c] = groupPanel.keepOthers.get() ? groupPanel.othersName.get () : "";
	    
	    int offset = 0;
	    int[] trueOperators = new int[c];
	    String[][] arrayOperands = new String[c][];
	    
	    for (int j = 0; j < c; j++) {
		trueOperators[j] = 
		RangGroupBreaker.getOperatorByName((String)operators.elementAt(j));
		
		
		// operands is one flat list. opNums[j] says how many operands belong to range j, and
		// offset moves past them. Example: opNums 2 then 1 give range 0 operands 0 and 1, and
		// range 1 operand 2.
		int s = Integer.parseInt((String)opNums.elementAt(j));
		arrayOperands[j] = new String[s];
		for (int k = 0; k < s; k++) {
		    String val = (String)operands.elementAt(offset+k);
		    // A value that starts with a double quote has its first and last characters stripped.
		    if (val.startsWith(""+(char)34) ) {
			arrayOperands[j][k] = val.substring(1, val.length() - 1);
		    } else { arrayOperands[j][k] = val; }
		}
		offset += s;		    
	    }
	    RangGroupBreaker breaker = new RangGroupBreaker(ret);
	    breaker.setProperties(trueOperators, names, arrayOperands);
	    ret.setSpecifiedOrder(breaker, groupPanel.keepOthers.get());
	} else {
	    ret.setBreaker(new NormalGroupBreaker(ret));
	}
	ret.setSpecFunc(specFuncDesc);
	if (groupPanel.specFunc.get() != -1) {
	    ret.specFuncName = Functions.getSpecFuncName(groupPanel.specFunc.get());
	}
	
	//process group filter
	if (groupPanel instanceof JetRptReportPanel) { return ret; }
	
	// The report panel returned earlier, so only group panels reach this point and get filters.
	Vector groupFilters = groupPanel.getGroupFilters();
	Vector filters = new Vector();
	Vector connectors = new Vector();
	int fc = (groupFilters == null ? 0 : groupFilters.size());
	
	JetRptReportPanel rptPanel = JetRptReportPanel.getReportPanel(groupPanel);
	String dbName = rptPanel.getDataSource().sourceName.get();
	
	for (int i = 0; i < fc; i++) {
	    JetRptGroupFilter gf = (JetRptGroupFilter)groupFilters.elementAt(i);
	    
	    //get object
	    String columnName = gf.exp1.get().toUpperCase();
	    String oper = gf.oper.get();
	    String value = gf.exp2.get();
	    boolean neg = gf.not.get();
	    String firstFore = gf.more.get();
	    String dbField = gf.dbField.get().toUpperCase();
	    String recFunc = gf.func.get();
	    // The filter's function picks the aggregation. MIN and MAX map to RECMIN and RECMAX, and
	    // EXIST maps to RECSATISFY, or to RECNOTSATISFY when negated. Any other function throws an
	    // Error.
	    if (recFunc.equalsIgnoreCase(JetRptGroupFilter.MIN)) {
		recFunc = "RECMIN";
	    } else if (recFunc.equalsIgnoreCase(JetRptGroupFilter.MAX)){
		recFunc = "RECMAX";
	    } else if (recFunc.equalsIgnoreCase(JetRptGroupFilter.EXIST)) {
		if (neg) {
		    recFunc = "RECNOTSATISFY";
		} else {
		    recFunc = "RECSATISFY";
		} 
	    } else {
		    throw new Error(JResource.getMessage("GROUPFILTER_2", recFunc));
	    }
	    
	    //convert value
	    DbValue dbValue = null;
	    // A value prefixed with @ or : names a parameter. If that parameter exists its value
	    // replaces the text; otherwise the prefixed text is used as it is.
	    if (value.startsWith("@") || value.startsWith(":")) {
		ParamDesc paramDesc = engine.getParameter(value.substring(1));
		if (paramDesc != null) {
		    dbValue = paramDesc.getValue();
		    value = dbValue.toString();
		}
	    }
	    
	    DbValueComparer dbc = new DbValueComparer();
	    dbc.columnName = columnName;
	    // The comparison value takes the filter column's SQL type, so the text is converted to
	    // that type below.
	    dbc.value = DbValue.makeDbValue(engine.getSQLType(dbc.columnName));
	    //set date
	    if (dbValue != null && dbValue instanceof DbDateTime) {
		((DbDateTime)dbc.value).set(((DbDateTime)dbValue).get());
	    } else if (dbc.value instanceof DbDateTime){
		// Text for date, timestamp or time columns is parsed with the matching format from the
		// report data source's JDBC connection; a parse failure raises an Error naming the value.
		String format;	    		    
		if (dbc.value instanceof DbDate) {
		    format = ((JetUJDBCConnection)(uverse.getDatabase(dbName).
						   getConnection()))
		                                                   .getDateFormat();
		} else if (dbc.value instanceof DbTimestamp) {
		    format = ((JetUJDBCConnection)(uverse.getDatabase(dbName).
					     	 getConnection()))
                                                             .getTimestampFormat();
		} else {
		    format = ((JetUJDBCConnection)(uverse.getDatabase(dbName).
					     	 getConnection()))
                                                             .getTimeFormat();
		}
		
		DateFormat df = new SimpleDateFormat(format);
		try {
		    ((DbDateTime)dbc.value).set(df.parse(value).getTime());
		} catch (Exception e) {
		    throw new Error(JResource.getMessage("GROUPFILTER_1",value));
		}
	    } else {
		dbc.value.setValue(value);
	    }
	    dbc.operator = DbValueComparer.getOperatorForNameLeft(oper);
	    
	    // Only the first element of mapCode's result is kept as this filter, and neg is passed
	    // inverted.
	    Object shortCut = 
            RecAggregation.mapCode(recFunc, dbField, colName, true, 
	                           dbc, 
			           !neg, false)[0];
	    filters.addElement(shortCut);
	    
	    // more holds the connector to the next filter. END stops the loop, and the last filter
	    // adds no connector, so connectors normally has one fewer entry than filters.
	    if (firstFore.equalsIgnoreCase("END")) { break; }
	    if (i == fc-1) { break; }
	    connectors.addElement(firstFore);
	}
	//add record filter
	ret.setGroupFilter(
	    filters, connectors);	    
	return ret;
    }
    
    /**
     * Sort columns are split by branch name, keeping their order within each branch, and one chain
     * is built per branch. Example: sortBy A,B,C with branch x,y,x gives branch x the chain A then
     * C, and branch y the chain B. branch and sortOrder must be as long as sortBy.
     */
    public static Hashtable createSortGroups(JetRptGroupPanel gp,
	JReportEngine rptEngine, JetUUniverse uverse,
			     Hashtable colDescTable) {
        String[] sortBy = gp.sortBy.toStringArray();
	String[] sortOrder = gp.sortOrder.toStringArray();
	String[] branch = gp.branch.toStringArray();
	
	//construct groups according to branch name
	Hashtable hsBy = new Hashtable();
	Hashtable hsOrder = new Hashtable();
	for(int i = 0; i < sortBy.length; i++) {
	    Vector branchSortBy = (Vector)hsBy.get(branch[i]);
	    Vector branchSortOrder;
	    if(branchSortBy == null) {
		branchSortBy = new Vector();
		branchSortBy.addElement(sortBy[i]);
		branchSortOrder = new Vector();
		branchSortOrder.addElement(sortOrder[i]);
		hsBy.put(branch[i], branchSortBy);
		hsOrder.put(branch[i], branchSortOrder);
	    } else {
		branchSortBy.addElement(sortBy[i]);
		branchSortOrder = (Vector)hsOrder.get(branch[i]);
		branchSortOrder.addElement(sortOrder[i]);
	    }   
	}
	    
	//construct model
	Hashtable groups = new Hashtable();
	Enumeration keys = hsBy.keys();
	while(keys.hasMoreElements()) {
	    String key = (String)keys.nextElement();
	    Vector branchSortBy = (Vector)hsBy.get(key);
	    Vector branchSortOrder = (Vector)hsOrder.get(key);
	    String[] names = toStringArray(branchSortBy);
	    String[] orders = toStringArray(branchSortOrder);
	    groups.put(key, createSortGroup(names, orders, rptEngine, uverse, colDescTable));
	}	
	return groups;
    }
    
    /**
     * Reads the panel's fixed top-N. When it is marked as changed by another object that has a
     * name, that parameter's numeric value wins instead; the parameter must exist and hold a
     * DbNumber.
     */
    private static int getTopN(JetRptGroupPanel cp, JReportEngine engine) {
	int topN = -1;
	JetNumber topNo = cp.topN;
	topN = topNo.get();
	String changeBy =  topNo.getChangeByObjectName();
	if (topNo.isChangeByOther() && changeBy != null) {
	    DbNumber value = (DbNumber)((engine.getParameter(changeBy))
					.getValue());
	    topN = value.intValue();
	}
	return topN;
    }
    
}
