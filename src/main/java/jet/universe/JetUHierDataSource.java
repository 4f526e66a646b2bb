/*
 * Models a hierarchical data source inside a universe database, holding its class name, data URI,
 * schema URI, root name and a semicolon-separated parameter string as editable properties. When
 * InitAfterCreate runs with an XML element tree set, it walks that tree and builds nested tables
 * and columns from it, recording which table owns each selected field. Where formulas live as
 * ordinary children and are found, added, replaced or removed by case-insensitive name. Each add,
 * update or delete that changes them asks the parent database to reparse formulas. The URI getters
 * resolve bare file names against the universe's file path.
 */
package jet.universe;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;

public class JetUHierDataSource  extends JetUHDSTable
{
	public JetString className =new JetString (this,"ClassName");

	public JetString uri =new JetString(this,"URI");
	public JetString xsduri =new JetString(this,"XSDURI");
	public JetString rname =new JetString(this,"RootName");

	public JetString parameter = new JetString(this,"Parameter");
	
	/**
	 * Element tree read by InitAfterCreate; the table structure is only built if this is set
	 * beforehand, by the element constructor or setEltRoot.
	 */
	ElementNode eltRoot = null;
	public final static String strParameterDelimiter =";";

	public final static String interClass = "jet.datasource.hds.JetHDSDataSourceImpl";
	/**
	 * Maps each selected field's mapped resource name to the full name of the table that received
	 * it; stays null until addFields runs from this object.
	 */
	Hashtable fields;
	private Vector params = new Vector();
	private String rptUserName = null;
	
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUHierDataSource.class.getName());
	
	public void setClassName (String theClassName) {
		className.set(theClassName);
	}
	
	public void setRptUserName ( String userName ) {
		this.rptUserName = userName;
	}
	public String getRptUserName() {
		return this.rptUserName;
	}

	public Hashtable getAllFields (){
		return fields;
	}
	
	private void initEditFlags()
	{
		className.setEditFlag( 0 );
	}
	
	public boolean isEqualChildren(JetUResourceContainer target)
	{
		// Children must first match by class and by the superclass comparison before where
		// formulas are compared.
		boolean result=(target instanceof JetUHierDataSource && super.isEqualChildren(target));
		if (result) {
			Vector v1=getWhereFormulas();
			Vector v2=((JetUHierDataSource)target).getWhereFormulas();
			// Matching is by count plus a lookup of each of this side's names in the target, so
			// {A,B} equals {B,A}, and two sources with no where formulas are equal.
			if (v1==null && v2==null) return true;
			if (v1!=null && v2!=null && v1.size()==v2.size() ){
				JetUWhereFormula where;
				for (int i = 0; i < v1.size(); i++) {
					where = (JetUWhereFormula)v1.elementAt(i);
					if (JetUDBTreeNode.findNodeByName(v2,where.getResourceName())==null) return false;
				}
				return true;
			}
			return false;
		}
		return result;
	}
	
	
// --------------------------------------------------------------------------
	public void addHDSFormulaWhere(String whereName,String expr,Vector cons)
	{
		boolean bhasChanged = false;
		JetUWhereFormula fo = getWhereFormula(whereName);
		JetUHDSWhereFormula hdsWhere = null;
		// Only an existing HDS where formula counts; a plain where formula of the same name is
		// treated as absent here.
		if (fo != null && (fo instanceof JetUHDSWhereFormula))
			hdsWhere = (JetUHDSWhereFormula)fo;
			

		if(expr != null && !expr.equals("")){
			// An expression equal ignoring case leaves the formula, including its conditions,
			// untouched and triggers no reparse.
			if (hdsWhere == null || !expr.equalsIgnoreCase(hdsWhere.getExpression()) ) {
					
				if (hdsWhere == null) {
					createHDSWhereFormula(whereName,expr,cons);
				} else {
					hdsWhere.setExpression(expr);	
					hdsWhere.fillCondition(cons);	
				}
				bhasChanged = true;
			}
				
		} else {
			// A null or empty expression deletes the existing HDS where formula, if any.
			if (hdsWhere != null) {
				deleteWhereFormula(whereName);
				bhasChanged = true;
			}
		}
		if (bhasChanged) {
			// Reparse failures are swallowed, and logged only when debug logging is enabled.
			try {
				JetUDatabase db = getDatabase();
				db.parseFormulas(false);				
			} catch (Exception e) {
				if (logger.isDebugEnabled()){
						logger.error("",e);
				}
			}
		}


	}
// --------------------------------------------------------------------------
	public boolean isSimilar(JetUResourceContainer target)
	{
		return super.isSimilar(target) && true;
	}
	
	/**
	 * Recursive: attributes and leaf elements carrying a selected field become columns of base,
	 * while non-leaf elements become nested tables added to base and are walked in turn.
	 */
	private void addFields (ElementNode eltRoot,JetUHDSTable base)
	{
		Vector v1= eltRoot.getChildren();
		JetUHDSField fl;
		JetUHDSTable pr=null;
		// Attribute nodes are appended after the element children, so they are visited last.
		v1.addAll(eltRoot.getAttributs().values());
		// The map is reset only at the top-level call, so recursive calls add into the same map.
		if (base == this) fields=new Hashtable();
 		for (int i = 0; i < v1.size(); i++) {
			if (v1.elementAt(i) instanceof jet.xml.model.AttValuesNode) {
				AttValuesNode attv = (AttValuesNode) v1.elementAt(i);
				fl=(JetUHDSField) attv.getObject();
				if (fl.isSelect()){
					fl.setResourceName(getMappingName(fl.getFldName(),base));
					base.addColumn(fl);	
					// A later field with the same mapped name overwrites the earlier table name.
					fields.put(fl.getResourceName(),base.getFullName());
				}
				else fl = null;
			}
			else
			if (v1.elementAt(i) instanceof jet.xml.model.ElementNode) {
				ElementNode xml = (ElementNode) v1.elementAt(i);
				if (xml.isLeaf()) {
					fl=(JetUHDSField) xml.getObject();
					if (fl.isSelect()){
						fl.setResourceName(getMappingName(fl.getFldName(),base));
						base.addColumn(fl);
						fields.put(fl.getResourceName(),base.getFullName());
					}
					else fl=null;
				} else {
					pr=new JetUHDSTable(xml);
					base.add(pr);
					addFields(xml,pr);
				}
			}
		}

	}
	
	public void hidePros()
	{
		JetProperty pro;
		// These three properties get edit flag 3; other properties keep their flags.
		String [] pns = {"URI", "XSDURI", "RootName"};
		for (int i = 0; i < pns.length; i++) {
			pro = nameToProperty(pns[i]);
			if (pro!=null) pro.setEditFlag(3);
		}
	}
	
// --------------------------------------------------------------------------
	public JetUWhereFormula createWhereFormula(String whereName,String str){
		JetUWhereFormula frm = new JetUWhereFormula (whereName,"",str);
		add(frm);
		// Initialised only after being added, so it already has this object as its parent.
		frm.InitAfterCreate();
		return frm;
	}
// --------------------------------------------------------------------------
	public void addFormulaWhere(String whereName,String expr){
		boolean bhasChanged = false;
		// Unlike addHDSFormulaWhere, any where formula matches here, and only its expression is
		// replaced.
		JetUFormula fo = getWhereFormula(whereName);
			if (expr != null && !expr.equals("")) {
				if (fo == null || !expr.equalsIgnoreCase(fo.getExpression())) {
					if (fo == null) {
						createWhereFormula(whereName,expr);
					} else {
						fo.setExpression (expr);
					}
					bhasChanged = true;
				}
			} else {
				if (fo != null) {
					deleteWhereFormula(whereName);
					bhasChanged = true;
				}
			}
			if (bhasChanged) {
				try {
					JetUDatabase db = getDatabase();
					db.parseFormulas(false);
				} catch (Exception e) {
					if (logger.isDebugEnabled()){
							logger.error("",e);
					}
				}
			}

	}
// --------------------------------------------------------------------------
	public void setEltRoot(ElementNode xml){
		eltRoot = xml;
	}
// --------------------------------------------------------------------------
	public void setRootName (String rootName){
		rname.set(rootName);
	}
// --------------------------------------------------------------------------
	public void setParameter (String parameter){
		this.parameter.set(parameter);
	}
// --------------------------------------------------------------------------
		public String getParameter(){
		return this.parameter.get();
	}
// --------------------------------------------------------------------------
	public String getRootName(){
		return rname.get();
	}
// --------------------------------------------------------------------------
	public JetUHierDataSource cloneHDS(){
		// The constructor carries the resource name, class name and parameter; the element tree
		// and field map are not copied.
		JetUHierDataSource uhds = new JetUHierDataSource(getResourceName(),getClassName(),getParameter());
		uhds.setDesc(getDesc());
		uhds.setURI(getURIValue());
		uhds.setXSDURI(getXSDValue());
		uhds.setRootName(getRootName());
		uhds.setMaxRows(getMaxRows());
		uhds.setMaxDuration(getMaxDuration());
		uhds.setFullName(getFullName());
		uhds.setRptUserName(rptUserName);
		// Where formulas are copied as fresh clones before the other children.
		copyWhereFormulas(uhds);	
		cloneChildren(uhds);
		JetObject.copyProperties(uhds,this);
		return uhds;
	}
// --------------------------------------------------------------------------
	public Vector getParams ()
	{
		return params;
	}
// --------------------------------------------------------------------------
	public String getURIValue(){
		return uri.get();
	}
	
	public String getXSDValue(){
		return xsduri.get();
	}
// --------------------------------------------------------------------------	
	public JetUHierDataSource (){
		initEditFlags();
	}
	
	public JetUHierDataSource (String resourceName,String className,String aParameter){
		// URI, XSD URI and root name start empty.
		this (resourceName,className,aParameter,"","","");
	}
// --------------------------------------------------------------------------	
	public JetUHierDataSource (ElementNode theEltRoot, String uri){
		// The superclass builds its table state from the element tree; the class name is then
		// forced to interClass.
		super (theEltRoot);
		this.uri.set(uri);
		this.eltRoot = theEltRoot;
		initEditFlags();
		this.className.set(interClass);
	}
	
	//构造分层数据源
	public JetUHierDataSource (String aResourceName,String aClassName,String aParameter,String aURI,String anXSDURI,String aRootName)
	{
		// The resource name doubles as the full name.
		super (aResourceName,"", aResourceName);
		className.set( aClassName );
		parameter.set(aParameter);
		uri.set(aURI);
		xsduri.set(anXSDURI);
		rname.set(aRootName);
		initEditFlags();
		className.set(aClassName);
	}
	
	public void InitAfterCreate()
	{
		super.InitAfterCreate();
		// Builds tables and columns only after the superclass has initialised.
		if (eltRoot != null) addFields(eltRoot,this);	
	}
	
	public String getInstancePrefix()
	{
		return "HierarchicalDataSource";
	}
// --------------------------------------------------------------------------
	public JetUWhereFormula getWhereFormula (String resourceName)
	{
		JetObject aChild;
		Vector children =getChildren();
		int size =children.size();
		// Returns the first where formula whose name matches ignoring case, or null.
		for (int i =0;i <size ;i ++ )
		{
			aChild = (JetObject)children.elementAt(i);
			if (aChild instanceof JetUWhereFormula &&
				(( JetUWhereFormula)aChild).getResourceName().equalsIgnoreCase(resourceName)){
				return ( JetUWhereFormula)aChild;
			}
		}
		return null;
	}
// --------------------------------------------------------------------------
	public JetUWhereFormula deleteWhereFormula (String resourceName)
	{
		JetObject aChild;
		Vector children =getChildren();
		int size =children.size();
		for (int i =0;i <size ;i ++ )
		{
			aChild = (JetObject)children.elementAt(i);
			if (aChild instanceof JetUWhereFormula &&
				(( JetUWhereFormula)aChild).getResourceName().equalsIgnoreCase(resourceName)){
				// Removes only the first match, by index, and returns it; null if none matched.
				remove(i);
				return ( JetUWhereFormula)aChild;
			}
		}
		return null;
	}
	
	
	public JetUHDSWhereFormula createHDSWhereFormula (String whereName,String str,Vector cons){
		JetUHDSWhereFormula frm = new JetUHDSWhereFormula (whereName,"",str,cons);
		add(frm);
		frm.InitAfterCreate();
		return frm;
	}

	private void copyWhereFormulas(JetUHierDataSource hds){
		Vector where=getWhereFormulas();
		// A null formula list counts as zero formulas.
		int size = where!=null?where.size():0;
		JetUWhereFormula whe,who;
		String desc="";
		for (int i = 0; i < size; i++) {
			who = (JetUWhereFormula)where.elementAt(i);
			whe=who.cloneEntity();
			// The description is saved before InitAfterCreate and written back after it, so the
			// clone keeps the source's description.
			desc=whe.getDesc();
			whe.InitAfterCreate();
            whe.setDesc(desc);
			hds.add(whe);
		}
	}
	
	public String [] parseParameter(){
		String[] arRe = null;
		if (parameter != null){
			// StringTokenizer skips empty tokens: "a;;b;" gives ["a","b"] and an empty string
			// gives an empty array.
			StringTokenizer st = new StringTokenizer (parameter.get(),strParameterDelimiter);
			Vector v = new Vector ();
			while (st.hasMoreTokens())
			{
				v.addElement (st.nextToken());
			}
			int size = v.size();
			arRe = new String [size];
			for (int i =0;i <size ;i ++ )
				arRe[i] =(String)v.elementAt(i);
		}
		return arRe;
	}

	public void setURI(String aURI){
		uri.set(aURI);
	}
	public String getURI(){
		String _uri = (uri!=null?uri.get():null);
		if (_uri!=null){
			// A value containing the platform separator is returned unchanged.
			if ( _uri.indexOf(File.separator)>-1 ){

			}
			else if ( ! _uri.startsWith("file:") 
				&& ! _uri.startsWith("http:") 
				&& ! _uri.startsWith("ftp:") ){
				
				// Only a bare name ending in .xml, compared case-sensitively, is resolved:
				// "orders.xml" becomes the universe file path plus "orders.xml". The parent must
				// be a JetUDatabase for this cast.
				if ( _uri.endsWith(".xml") ){
					
					_uri = (((JetUDatabase)getParent()).getUniverse().getFilePath())+_uri;
				}
			}
			
		}
		return _uri;		
	}
	public void setXSDURI(String aXSDURI){
		xsduri.set(aXSDURI);
	}
	public String getXSDURI(){
		String _xsduri =(xsduri!=null?xsduri.get():null);
		// Blank or null values are returned as they are.
		if (_xsduri!=null && _xsduri.trim().length() > 0){
			// A value containing the separator or "://" is kept as is; any other name, such as
			// "schema.xsd", is prefixed with the universe file path.
			if (_xsduri.indexOf(File.separator)>-1 || _xsduri.indexOf("://")>-1 ){

			}
			else{
				_xsduri = (((JetUDatabase)getParent()).getUniverse().getFilePath())+_xsduri;
			}			
		}
		return _xsduri;		
	}

// --------------------------------------------------------------------------
	public Vector getWhereFormulas(){
		Vector re= new Vector();
		JetObject aChild;
		Vector children =getChildren();
		int size =children.size();
		for (int i =0;i <size ;i ++ )
		{
			aChild = (JetObject)children.elementAt(i);
			if (aChild instanceof JetUWhereFormula){
				re.addElement(aChild);
			}
		}	
		// Null rather than an empty vector when there are no where formulas, so callers check for
		// null.
		if (re.size()>0) return re;
		else return null;
	}

// -------------------------------------------------------------------------- 
	public void addHDSFormulaWheres(Vector vWheName,Vector vWheExp,Vector vWheCon){
		boolean bhasChanged = false;
		// The three vectors are read in parallel by index, so the expression and condition vectors
		// must be at least as long as the name vector.
		for (int i=0;i<vWheName.size();i++){
			String whereName = (String) vWheName.elementAt(i);
			String expr = (String) vWheExp.elementAt(i);					
			Vector cons = (Vector) vWheCon.elementAt(i);			
			JetUWhereFormula fo = getWhereFormula(whereName);
			JetUHDSWhereFormula hdsWhere = null;
			if (fo != null && (fo instanceof JetUHDSWhereFormula))
				hdsWhere = (JetUHDSWhereFormula)fo;
				

			if(expr != null && !expr.equals("")){
				if (hdsWhere == null || !expr.equalsIgnoreCase(hdsWhere.getExpression()) ) {
						
					if (hdsWhere == null) {
						createHDSWhereFormula(whereName,expr,cons);
					} else {
						hdsWhere.setExpression(expr);
						hdsWhere.fillCondition(cons);	
					}
					bhasChanged = true;
				}						
			} else {
				if (hdsWhere != null) {
					deleteWhereFormula(whereName);
					bhasChanged = true;
				}
			}				
		}
		// One reparse covers the whole batch, however many formulas changed.
		if (bhasChanged) {
			try {
				JetUDatabase db = getDatabase();
				db.parseFormulas(false);				
			} catch (Exception e) {
				if (logger.isDebugEnabled()){
						logger.error("",e);
				}
			}
		}
	}
	public String getClassName () {
		return className.get();
	}			
}
