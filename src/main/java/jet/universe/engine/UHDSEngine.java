/*
 * Runs a report query against a hierarchical data source (HDS) instead of a JDBC result set.
 * setQuery resolves the HDS resource. initQuery loads the data source class by reflection and
 * buffers the parameters the HDS refers to. putParameterToDataSource fills those values into a
 * parameter string. createDbQuery builds a tree of UFakeHDSTable nodes holding the fields that are
 * used, and getHierarchicalDataset hands that tree and the parameter string to the loaded source.
 * The HDS where formulas, keyed by expression in fmlWhere, are fed into the parent's local-where
 * and formula buffers, and end releases the dataset once per fetch.
 */
package jet.universe.engine;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.bean.EngSInfo;
import jet.datasource.JRColDesc;
import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRResultSetException;
import jet.datasource.JRSecurityHierarchicalDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUDBField;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.HDSNameFinder;
import jet.universe.psql.HDSWhereParser;
import jet.util.RecordFilter;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

/**
 * <ul>
 * <li>这个类用于执行HDS的查询.
 * </ul>
 */
public class UHDSEngine extends UQueryEngine {
	/**
	 * The HDS resource found by setQuery; it supplies the class name, URI, parameter text,
	 * parameter list and where formulas used throughout this engine.
	 */
	protected JetUHierDataSource uHDS;

	/**
	 * Created by loadHierarchicalDataSource only while still null, so repeated initQuery calls
	 * keep one instance.
	 */
	JRHierarchicalDataSource hierarchicalDataSource = null;

	/**
	 * Built by putParameterToDataSource and passed unchanged to the data source; stays null until
	 * that method has run.
	 */
	String parameterString = null;
	

	Hashtable valueCache   = new Hashtable();
	Hashtable fieldCache   = new Hashtable();
	/**
	 * Top node of the table tree built by createDbQuery; getHierarchicalDataset passes it to
	 * setUsedFields.
	 */
	UFakeHDSTable root     = null;

	/** HDS中的条件公式, 键为公式串, 值为对应的JetUWhereFormula.
	 */
   protected Hashtable fmlWhere;
   private EngSInfo instance=null;
   
   public void setInstance(EngSInfo inst){
   	instance=inst;
   }

	/**
	 * Adds every HDS where formula to fmlsInLocalWhere under its resource name, after the parent's
	 * formulas. The first formula met in Hashtable order that did not parse throws with its
	 * resource name, and formulas already added before it stay in the buffer.
	 */
	protected void putFormulasInLocalWhereToBuffer()
   throws FormulaHasGrammarError ,QueryWhereFormulaGrammarError
	{
		super.putFormulasInLocalWhereToBuffer();
		if ( fmlWhere==null )
			return;
		
		JetUWhereFormula formula;
		
		String key;
		
		for ( Enumeration e=fmlWhere.keys();e.hasMoreElements(); )
		{
			key=(String)e.nextElement();
			formula=(JetUWhereFormula)fmlWhere.get(key);
			if (!formula.isParsedOK())	
            throw new QueryWhereFormulaGrammarError(formula.getResourceName());
			fmlsInLocalWhere.putFormula(formula.getResourceName(),formula);
		}
	}


   /**
    * <ul>
    * <li>初始化SecurityPolicy并创建一份WHERE过滤器的实例.
    * </ul>
    *
    * @param v 包含了SecurityPolicy定义的向量.
    */
   public void setSecPolicy(Vector v) {
      // The parent is set up first. The policy vector is then parsed against the HDS names to give
      // strLocalSecurity, the text the record filter below evaluates.
      super.setSecPolicy(v);

      Hashtable ht_special = new Hashtable();
      HDSNameFinder naf = new HDSNameFinder(uHDS);
      HDSWhereParser host = new HDSWhereParser(unvs.getSingleThread() ? 0 : 10000,v);

      strLocalSecurity = host.parse(naf).getFormulaString();
      
      // When the parsed text is null or blank, no filter is built here and secFilter keeps
      // whatever the parent left.
      if(!StringTools.nullOrAllSpaces(strLocalSecurity)) {
	      int i_spec;
	   
	      mpNames = DbTools.getMappingNamesInRawSql(strLocalSecurity);
	      for (int i=0; i<mpNames.size(); i++) {
	         String str_name = (String) mpNames.elementAt(i);
	
	         // isSpecialField gives -1 for an ordinary mapping name, which gets its SQL type from
	         // the universe; any other result is used as an Integer key for the universe's special
	         // field value.
	         i_spec = DbTools.isSpecialField(str_name);
	         if (i_spec==-1) {
	            htMPNameDescPairs.put( str_name, unvs.getSQLType(dataSourceName, strQueryName, str_name) );
	         } else {
	            ht_special.put(new Integer(i_spec), unvs.getSpecialField(i_spec));
	         }
	      }
	
	      // With a connection, the filter uses its date, timestamp and time formats to read
	      // literals; otherwise the two-argument constructor is used.
	      if (jCnnt != null)
	         secFilter = new RecordFilter(strLocalSecurity, htMPNameDescPairs,
	                                      jCnnt.getDateFormat(), jCnnt.getTimestampFormat(), jCnnt.getTimeFormat());
	      else
	         secFilter = new RecordFilter( strLocalSecurity, htMPNameDescPairs);
	      secFilter.setSpecFields( ht_special );
	      secFilter.setParameters( paramsBuff );
      }

   }


   /**
    * Instantiates the class named by the HDS through its no-argument constructor. Each reflective
    * failure maps to its own code: 1 for class not found, 2 for instantiation failure, 3 for
    * illegal access. A class that is not a JRHierarchicalDataSource fails on the cast instead.
    */
   private void loadHierarchicalDataSource() throws LoadUserDataSourceException {
		String strClassName="";

         strClassName = uHDS.getClassName();

         try {
            hierarchicalDataSource = (JRHierarchicalDataSource)Class.forName(strClassName).newInstance();
         } catch (ClassNotFoundException cnfe) {
            throw new LoadUserDataSourceException(1, strClassName);
         } catch (InstantiationException ie) {
            throw new LoadUserDataSourceException(2, strClassName);
         } catch (IllegalAccessException iae) {
            throw new LoadUserDataSourceException(3, strClassName);
         }
	}

   /**<ul>
    * <li> 返回该UserDataSource.
    */
	public JetUHierDataSource getDataSource() {
		return uHDS;
	}

	boolean released = false;

   /**
    * <ul>
    * <li> 释放资源和session.
    * </ul>
    *
    * <ul><li> releases reserved resources and session.
    * <li> 如果已经释放过,则什么也不做.
    * </ul>
    */
  public void end() throws java.sql.SQLException
  {
    // The flag makes a second end() a no-op; getHierarchicalDataset clears it, so each fetched
    // dataset is released once.
    if ( released )
       ;
   else {
    hierarchicalDataSource.releaseHierarchicalDataset();
    released = true;
  }
  }

  /**
   * Buffers every parameter the HDS can refer to, from three sources: names in its parameter text,
   * the URI when it is a parameter reference, and its explicit parameter list.
   */
  protected void putParamInHDSToBuf()
    throws JRUserDataSourceException
  {
    StringBuffer buffReplaced = new StringBuffer(uHDS.getParameter());
    String       paramName    = null;
    // The loop stops only when the call returns null, so it relies on each call taking the found
    // name out of buffReplaced.
    while((paramName=DbTools.getFirstParameterNameInString(buffReplaced,new StringBuffer()))!=null)
	  putParamToBuf(paramName);

    String strURI=uHDS.getURI();
    // A leading ':' or '@' marks the URI as a parameter name: ":SRC" buffers parameter "SRC".
    // createDbQuery applies the same rule when it sets the root URI.
    if(strURI.startsWith(":") || strURI.startsWith("@"))
    {
      strURI=strURI.substring(1);
      
      putParamToBuf(strURI);
    }
    
	Vector paras = uHDS.getParams();
	if ( paras!=null )
	{
	 int mx=paras.size();
	 for (int i=0;i<mx;i++) {
		  String pname = (String)paras.elementAt(i);
		  putParamToBuf(pname);
	 }
	}
  }

  protected void putParamToBuf(String paramName)
  {
    // Names that are not found, or that name a non-parameter resource, are skipped without error.
    JetUResourceEntity entity=unvs.getDatabase(dataSourceName).getResourceByName(paramName);
    
    if(entity==null || !(entity instanceof JetUParameter))
     return;

    ParamDesc pd=((JetUParameter)entity).getParamDesc();
	 pd.setBeColumn(0);
	 // Stored under the upper-case name, so every lookup in paramsBuff here upper-cases the name
	 // first.
	 paramsBuff.put(paramName.toUpperCase(), pd);
  }


	protected void setQuery( String dsName, String qName )
	{
		super.setQuery(dsName, qName);
		
		// The cast assumes the named queriable is an HDS; any other resource type fails here with
		// ClassCastException.
		uHDS = (JetUHierDataSource) unvs.getQueriableByResourceName(dsName, qName);
	}


   /**<ul>
    * <li>Looks up the where formulas of the HDS named in the Hashtable
    * and stores them keyed by their expressions.
    *
    * <li>If "formulas" is null or empty, fmlWhere keeps its original value or null.
    *
    * @param formulas the Hashtable which contains the formula names and expressions
    */
   public void setFormulaWhere(Hashtable formulas) {
		// A null or empty map leaves fmlWhere as it was; otherwise fmlWhere is replaced, not
		// merged.
		if(formulas!=null)
		{
			if(formulas.size() < 1)
			{
				return;
			}
		
			fmlWhere = new Hashtable ();
			Enumeration e_name = formulas.keys();
		
			while(e_name.hasMoreElements())
			{
				String name = (String)e_name.nextElement();
				String expression = (String)formulas.get(name);

				// The key is the expression and the value is looked up by name, so two names with
				// the same expression leave one entry, the one enumerated last.
				fmlWhere.put(expression, uHDS.getWhereFormula(name));
				
			}
		}
   }


	/**<ul>
	* <li> 返回公式的概览.
	*/
	public String getFormulaWhere()
	{
		// Joins the resource names with " ; " in Hashtable key order: formulas A and B give "A ;
		// B" or "B ; A". The result is null when fmlWhere is null or empty.
		String strFormulas = null;

		if(fmlWhere != null)
		{
			for(Enumeration e = fmlWhere.keys(); e.hasMoreElements();)
			{
				String name = (String)e.nextElement();
				if(strFormulas == null)
				{
					strFormulas = ((JetUWhereFormula)fmlWhere.get(name)).getResourceName();
				}
				else
				{
					strFormulas = strFormulas + " ; " + ((JetUWhereFormula)fmlWhere.get(name)).getResourceName();
				}
			}
		}

		return strFormulas;
	}


	/**<ul>
	* <li> 根据名字返回相应的公式.
	*/
	public String getFormulaWhere(String key)
	{
           // The key is a formula expression, since fmlWhere is keyed by expression and not by
           // name.
           if(fmlWhere != null)
              return ((JetUWhereFormula)fmlWhere.get(key)).getResourceName();
           else
              return null;

	}
   
	/**
	 * Returns the compiled formula of the first entry enumerated, with no set order among several,
	 * or null when there are none.
	 */
	public JetRptFormula getRptFormulaWhere(){
           if(fmlWhere != null)
           {
              for(Enumeration e = fmlWhere.keys(); e.hasMoreElements();)
              {
      			 String name = (String)e.nextElement();
      			 return ((JetUWhereFormula)fmlWhere.get(name)).getRptFormula();
              }
           }
           return null;
    }
	
	
	public JetRptFormula getRptFormulaWhere(String key){
           if(fmlWhere != null)
              return ((JetUWhereFormula)fmlWhere.get(key)).getRptFormula();
           else
              return null;
    }
	

	/**
	 * After the parent maps the fields, each queried field must be a JetUHDSField of this very HDS
	 * object (an identity check); otherwise FldNotFoundInQuery names the field key.
	 */
	protected void initMappingFields()
		throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery
	{
		super.initMappingFields();
		for ( Enumeration e=htDbFields.keys(); e.hasMoreElements(); )
		{
			Object key=e.nextElement();
			JetUDBField field=(JetUDBField)htDbFields.get(key);
			if (!(field instanceof JetUHDSField))
				throw new FldNotFoundInQuery(strQueryName,(String)key);
			if (((JetUHDSField)field).getHDS()!=uHDS)
				throw new FldNotFoundInQuery(strQueryName,(String)key);
		}
	}

	/**
	 * <ul>
	 * <li> 得到相应的JRHierachicalDataset
	 * </ul>
	 */
  public JRHierarchicalDataset getHierarchicalDataset()
		throws JRUserDataSourceException
    {
      // Expects createDbQuery to have run already; before it, root and params are still null and
      // are passed on as null.
      String params=parameterString;
      JRHierarchicalDataset hds = null;

      released= false;

      hierarchicalDataSource.setUsedFields(root);
      // The security context is used only when the source supports it and a context is present;
      // otherwise the plain call is used.
      if (hierarchicalDataSource instanceof JRSecurityHierarchicalDataSource && secCxt != null)
         hds = ((JRSecurityHierarchicalDataSource)hierarchicalDataSource)
               .getHierarchicalDataset(secCxt,params);
      else
         hds = hierarchicalDataSource.getHierarchicalDataset(params);
      return hds; 
  }

   protected void initQuery() throws LoadUserDataSourceException {
	 // The data source is loaded only on the first call, but parameters are buffered again on
	 // every call.
	 if(hierarchicalDataSource==null)
		 loadHierarchicalDataSource();
		 
	 try {
		putParamInHDSToBuf();
	 } catch (JRUserDataSourceException rdse) {
	   // Any parameter failure is wrapped as code 3 with a fixed message, and the original
	   // exception is dropped.
	   throw new LoadUserDataSourceException(3,
											 "Can not load the parameter to a Properties object.");
	 }
   }



  /**
   * Rebuilds parameterString from the HDS parameter text. For each name the call finds, the text
   * it left in trivalent is appended, then the buffered value's toString(). After the loop,
   * trivalent is appended once more as the tail.
   */
  protected void putParameterToDataSource() {
    StringBuffer trivalent      = new StringBuffer();
    StringBuffer strUwhere      = new StringBuffer();
    StringBuffer buffReplaced   = new StringBuffer(uHDS.getParameter());
    String       paramName      = null;
    while((paramName=DbTools.getFirstParameterNameInString(buffReplaced,trivalent))!=null)
    {
      ParamDesc pd=(ParamDesc)paramsBuff.get(paramName.toUpperCase());

      if(pd!=null) {
          strUwhere.append(trivalent);
          strUwhere.append(pd.getValue().toString());
          continue;
       }

      // A name with no buffered value keeps the text before it, and only special field 0 adds a
      // value: the report user name, or "" when none is set.
      strUwhere.append(trivalent);
      switch(DbTools.isSpecialField(paramName)) {
		  case 0:
					strUwhere.append(rptUserName==null?"":rptUserName);
					break;
      }
    }
    strUwhere.append(trivalent);
    parameterString= strUwhere.toString();

  }


   /** 采用父方法.
    * <ul><li> 另外将引擎标记为使用用户数据源.
    * @see UQueryEngine
    */
   public UHDSEngine(JetUUniverse unvs, String dataSourceName, String qryName
   , Vector fillings, Vector parameters, Vector subLinks, boolean useAlias)
      throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError
      ,CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException
      , QueryWhereFormulaGrammarError
      , FldNotFoundInQuery, SubLinkError {

      // bUseUserDataSource is set only after super returns, so the parent constructor still sees
      // the field's earlier value.
      super(unvs, dataSourceName, qryName, fillings, parameters, subLinks, useAlias);
      bUseUserDataSource=true;
   }

   /**
    * Maps each expression to its compiled formula; returns null when fmlWhere is null or empty.
    */
   public Hashtable getRptFormulaWheres_h(){
           Hashtable hs = null;
	    if(fmlWhere != null)
	    {
               if(fmlWhere.size() < 1)
               {
                  return null;
               }
               hs = new Hashtable();
    		Enumeration e_name = fmlWhere.keys();

		while(e_name.hasMoreElements())
		{
			String name = (String)e_name.nextElement();
    			hs.put(name,((JetUWhereFormula)fmlWhere.get(name)).getRptFormula());
		}
            }
            return hs;
    }
   public boolean supportOrderBy()
  {
    return false;
  }

	/**
	 * Table paths of the local-where fields, one entry per branch, each holding the deepest path
	 * seen; null until purifyFldsInLocalWhereCon finds a field.
	 */
	Vector breakBranches = null;

	public Vector getBreakBranch()
  	{
    	return breakBranches;
  	}

  	public UFakeHDSTable getRoot()
  	{
    		return root;
  	}

	/**
	 * This engine gives no JDBC result set or column metadata; rows come through
	 * getHierarchicalDataset.
	 */
	public ResultSet getResultSet(){
		return null;
	}

	protected void _getResultSet() throws java.sql.SQLException,ClassNotFoundException, ParameterFormatInvalid {
	}

	public void updateSubLink(Vector subLinks) {
           super.updateSubLink(subLinks);
	   // The parameter string is rebuilt only when parameter links exist, so the next fetch sees
	   // what paramsBuff now holds.
	   if ( !paramLinks.isEmpty() )
		putParameterToDataSource();
	}

	public Vector getTotalCols(){
		return null;
	}

	protected void setUserDefinedSqlString()
	{
	}
	public JRColDesc[] getColDescs(){
	 return null;
	}

  /** 分支处理的函数之一.
    * <ul><li> 计算子树的范围.
    */
  protected void purifyFldsInLocalWhereCon()
	throws CannotFindFrmlRefFld, FormulaHasGrammarError
  {
    for(Enumeration e=htDbFieldsInLocalWhere.keys();e.hasMoreElements();)
    {
      String fldname=(String)e.nextElement();

      JetUHDSField field=(JetUHDSField)htDbFieldsInLocalWhere.get(fldname);
      String fullHDSpath=((JetUHDSTable)field.getParent()).getFullName();
      String fullname=field.getFullName();

      if(breakBranches!=null)
      {
        boolean b=false;
        for(int i=0,mx=breakBranches.size(); i<mx; i++)
        {
          String tb=(String)breakBranches.elementAt(i);
          int length_tb=tb.length();
          int length_hds=fullHDSpath.length();
          // len is the shorter length. "r.ab" against "r.a" gives 3, and the prefixes match, but
          // the next character is 'b' and not '.', so they stay separate branches.
          int len=length_tb>length_hds?length_hds:length_tb;

          // The first min(length) characters are compared and the longer path must go on with '.',
          // so a path that is an ancestor of another counts as the same branch. For example, stored
          // "r.a" and new "r.a.b" match, and the entry becomes the longer "r.a.b".
          if(tb.substring(0,len).equals(fullHDSpath.substring(0,len))
             && (length_tb==length_hds || (length_tb>len?tb:fullHDSpath).charAt(len)=='.'))
          {
            b=true;

            // The longer path replaces the stored one; a shorter ancestor leaves the deeper stored
            // path in place.
            if(length_hds>len)
              breakBranches.setElementAt(fullHDSpath, i);

            break;
          }
        }
        if(!b)
          breakBranches.addElement(fullHDSpath);
      }
      else
      {
        breakBranches=new Vector();
        breakBranches.addElement(fullHDSpath);
      }

	if(htDbFields.containsKey(fldname))
	  htDbFieldsInLocalWhere.remove(fldname);
    }

  }

	/**
	 * 返回所有条件公式的名字; 没有公式时返回null.
	 */
	public String[] getFormulaWheres() {
		// Resource names in Hashtable key order; null when fmlWhere is null or empty.
		String[] strFormulas = null;

		if(fmlWhere != null)
		{
			int mx = fmlWhere.size();
			if(mx < 1 )
			{
               return null;
            }
			strFormulas = new String[mx];

			int i=0;
			for(Enumeration e = fmlWhere.keys(); e.hasMoreElements();)
			{
				String name = (String)e.nextElement();
				strFormulas[i++] =  ((JetUWhereFormula)fmlWhere.get(name)).getResourceName();
            
			} // end of for
		} // end of if
		return strFormulas;
	}

	/**
	 * 	<ul>
	 * <li>将HDS的条件公式放入公式容器.
	 */
	protected void prepareBuffers() {
		// Registers each HDS where formula in fmlsContainer under its resource name, after the
		// parent's buffers are set.
		super.prepareBuffers();
		if ( this.fmlWhere!=null ) {
			Enumeration e=fmlWhere.keys();
			while ( e.hasMoreElements() ) {
				String key=(String)e.nextElement();
				JetUWhereFormula u=(JetUWhereFormula)fmlWhere.get(key);
				fmlsContainer.setFormulaWhere( u.getResourceName() ,u);
			}
		}
	}
	
	/**
	 * Compiled formulas in Hashtable key order; null when fmlWhere is null or empty.
	 */
	public JetRptFormula[] getRptFormulaWheres() {
           JetRptFormula[] jetRptFormula = null;
	    if(fmlWhere != null)
	    {
            	int mx = fmlWhere.size();
            	if(mx < 1 )
            	{
               		return null;
            	}
		jetRptFormula  = new JetRptFormula[mx];

		int i=0;
		for(Enumeration e = fmlWhere.keys(); e.hasMoreElements();)
		{
			String name = (String)e.nextElement();
			jetRptFormula[i++] =  ((JetUWhereFormula)fmlWhere.get(name)).getRptFormula();
            
		}
            }
            return jetRptFormula;
        }
	
	/**
	 * Builds the table tree in h, keyed by dotted path. For a field under "r.a.b", nodes "r",
	 * "r.a" and "r.a.b" are created if missing, each with the previous prefix as parent. Columns
	 * are numbered from 1 in append order per node: queried columns first with the flag false,
	 * then local-where columns with the flag true.
	 */
	protected void createDbQuery()
   throws JRUserDataSourceException, LoadUserDataSourceException, JRResultSetException
  {
   // Rebuilds parameterString here so the later getHierarchicalDataset call uses current parameter
   // values.
   putParameterToDataSource();

	 
   Hashtable h = new Hashtable();
   int i=0;

//  write the queried fields first

   boolean first = true;
   for(Enumeration e=htDbFields.keys(); e.hasMoreElements();)
   {
    Object key=e.nextElement();

    JetUHDSField field=(JetUHDSField)htDbFields.get(key);

    String hdsFullName = ((JetUHDSTable)field.getParent()).getFullName();
    JetUHDSTable tHDS = (JetUHDSTable)field.getParent();
    String fullName=field.getFullName();

    StringTokenizer st = new StringTokenizer( hdsFullName, "." );
    String tHDSPath = "";
    UFakeHDSTable tHDS2 = null;
    // When the field's table node already exists, the path walk is skipped and the column goes
    // straight onto it.
    if(( tHDS2 = (UFakeHDSTable) h.get(hdsFullName)) == null)
    {
      first = true;
      UFakeHDSTable prev;
      while( st.hasMoreTokens() )
      {
       // On the first token tHDSPath is "", which has no entry, so prev is null only for a
       // top-level node; this is how the root is found.
       prev = (UFakeHDSTable) h.get(tHDSPath);
       if(first)
       {
         tHDSPath = tHDSPath + st.nextToken();
         first = false;
       }
       else
           tHDSPath = tHDSPath + "."+st.nextToken();

       if((tHDS2 = (UFakeHDSTable) h.get(tHDSPath)) == null)
       {
         tHDS2 = new UFakeHDSTable(tHDSPath,prev);
         h.put(tHDSPath,tHDS2);

				 // find the ancestor table with this path, starting from the field's table
				 JetUHDSTable tHDS3 = tHDS;
				 while(tHDS3 != null)
				 {
				   if(tHDS3.getFullName().equals(tHDSPath))
				   {
				   	// A new node takes its attribute flag from the HDS table with the same path
				   	// among the field's ancestors.
				   	tHDS2.setAttrib(tHDS3.isAttrib());
				   	break;
				   }
				   tHDS3 = (JetUHDSTable)tHDS3.getParent();
				 }

         // The root's URI is a buffered parameter value when the URI starts with ':' or '@'.
         // ":SRC" with SRC buffered as x gives "x"; without a buffered value it stays "SRC".
         if(prev==null)
         {
         	root = tHDS2;
         	String strURI=uHDS.getURI();
         	if(strURI.startsWith(":") || strURI.startsWith("@"))
         	{
         	  strURI=strURI.substring(1);
         	  ParamDesc pd=(ParamDesc)paramsBuff.get(strURI.toUpperCase());
         	  if(pd!=null)
         	    strURI=pd.getValue().toString();
         	}
         	root.setURI(strURI);
         }
       }
      }
     }

     tHDS2.appendColumn((String)key, fullName,
                       false, field.getSqlType(), field.getFormat()
                       ,field.isArray(), field.isAttribute()
                       , i = tHDS2.getCols().size()+1 );
   }

//  write the fields of the local where conditions now
	if ( htDbFieldsInLocalWhere!=null ) {
		for(Enumeration e=htDbFieldsInLocalWhere.keys(); e.hasMoreElements();)
		{
			Object key=e.nextElement();
			JetUHDSField field=(JetUHDSField)htDbFieldsInLocalWhere.get(key);
			String hdsFullName=((JetUHDSTable)field.getParent()).getFullName();
			boolean isAttr	  =((JetUHDSTable)field.getParent()).isAttrib();
			String fullName=field.getFullName();
			StringTokenizer st=new StringTokenizer(hdsFullName,".");
			String tHDSPath = "";
			UFakeHDSTable tHDS2=null;
			if ( (tHDS2=(UFakeHDSTable)h.get(hdsFullName))==null)
			{
			  first = true;
			  UFakeHDSTable prev;
			  while( st.hasMoreTokens() )
			  {
				prev = (UFakeHDSTable) h.get(tHDSPath);
				if(first)
				{
				  tHDSPath = tHDSPath + st.nextToken();
				  first = false;
				}
				else
					tHDSPath = tHDSPath + "."+st.nextToken();

				if((tHDS2 = (UFakeHDSTable) h.get(tHDSPath)) == null)
				{
				  tHDS2 = new UFakeHDSTable(tHDSPath,prev);
				  h.put(tHDSPath,tHDS2);
				  if(prev==null)
				  {
					  root=tHDS2;
					  String strURI=uHDS.getURI();
					  if(strURI.startsWith(":") || strURI.startsWith("@"))
					  {
						  strURI=strURI.substring(1);
						  ParamDesc pd=(ParamDesc)paramsBuff.get(strURI.toUpperCase());
						  if(pd!=null)
							  strURI=pd.getValue().toString();
					  }
					  root.setURI(strURI);
				  }
				}
			  }
			}

			// Set on every pass, so the field's own table flag overwrites whatever the node held,
			// even for a node made in the first loop.
			tHDS2.setAttrib(isAttr);
			tHDS2.appendColumn((String)key, fullName, true,
							field.getSqlType(), field.getFormat(), field.isArray()
								, field.isAttribute(), i = tHDS2.getCols().size()+1);
		}
	}
  }

	public boolean supportServerSubLink() {
		return false;
	}
	
	void reset() {
	}

	// Hierarchical data sources are never cached, so there are no parameter names to collect.
	void collectParamNames() {
	}

	/**
	 * True when there are local links or where formulas. setFormulaWhere only ever assigns
	 * fmlWhere a map with at least one entry.
	 */
	public boolean haveLocalWhere() {
		if ( localLinks.isEmpty()&&fmlWhere==null )
			return false;
		else
			return true;
	}

	public EngSInfo getInstance() {
		return instance;
	}
}
