/*
 * Reads an XML schema and turns the element named as root into a tree of HDSElementNode objects
 * that describe a hierarchical data source. buildTree loads the schema, attaches a
 * JetUHierDataSource to the root node and then recurses through addElementContents,
 * addSimpleElements, addRefElements and addExternalType, which call one another as references and
 * named types are resolved. Each leaf element and attribute gets a JetUHDSField from createField,
 * carrying its path, SQL type and date format. All these methods read the schema field, so they
 * rely on buildTree having set it.
 */
package jet.datasource.hds;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import jet.export.xml.LoadXSDException;
import jet.export.xml.XSSerializer;
import jet.export.xml.XSTypes;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSObject;
import jet.export.xml.xs.XSSimpleElement;
import jet.log.JRLogger;
import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.util.IntKeyHashtable;

public class AnalyXSD {
	//SQL Type 91 -> DATE, 92 -> TIME, 93-> DATETIME
	public static IntKeyHashtable TypFmtDef=new IntKeyHashtable();
	static {
		TypFmtDef.put(91, "yyyy-MM-dd");
		TypFmtDef.put(92,"HH:mm:ss");
		TypFmtDef.put(93,"yyyy-MM-dd'T'HH:mm:ss");
	}

    XSSerializer schema=null;
    
    HDSElementNode rootNode=null;
    String rootName=null;
    String schemaDir=null;
    String separator=":";
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(AnalyXSD.class.getName()) ;

	/**
	 * A LoadXSDException, including a wrapped IOException, is only logged at debug level. On that
	 * failure, or when the schema loads as null, getRootNode returns null instead of throwing.
	 */
	public AnalyXSD(String xmlFileName, String schemaName, String rootName,String schemaDirectory) {
	    
		try{
		    this.rootName=rootName;
	       schemaDir = schemaDirectory;
	       buildTree(xmlFileName, schemaName,rootName);
		}catch(LoadXSDException ex){
		    if (logger.isDebugEnabled())
		      logger.debug("Analyse XSD file" +"\n"+" Fail to analyse XSD!");
		}
	}
    
	public void buildTree(String xmlFileName, String schemaName,String rootName) throws LoadXSDException{
         
         try{
           schema  = XSSerializer.setExistXSFile(schemaName,false,false);
           
            if(schema == null) {
            	return;
            }
            XSElement thisEl = null;
		    
		    thisEl=schema.getElement(rootName);
		    if(thisEl!=null){
			    rootNode = new HDSElementNode(  rootName);
			    String tmpSourceXMLFile = xmlFileName;
			    String tmpSourceXSchema = schemaName;
                // When the XML file or schema lies directly in schemaDir, only its file name is
                // stored. The comparison ignores case and accepts the directory with or without a
                // trailing separator. For example, schemaDir "/data/" with "/data/a.xml" gives
                // "a.xml", while "/data/sub/a.xml" is kept whole.
                if(schemaDir!=null) {
                    File xmlFile = new File(tmpSourceXMLFile);
                    if(schemaDir.equalsIgnoreCase(xmlFile.getParent()+File.separator)||
                            schemaDir.equalsIgnoreCase(xmlFile.getParent())) {
                        tmpSourceXMLFile = xmlFile.getName();
                    }
                    
                    File schemaFile = new File( tmpSourceXSchema );
                    if(schemaDir.equalsIgnoreCase(schemaFile.getParent()+File.separator)||
                            schemaDir.equalsIgnoreCase(schemaFile.getParent())) {
                        tmpSourceXSchema = schemaFile.getName();
                    }
                }
			    rootNode.setObject(new JetUHierDataSource(thisEl.getName(),"jet.datasource.hds.JetHDSDataSourceImpl","",tmpSourceXMLFile,tmpSourceXSchema, this.rootName));
			    addElementContents(rootNode,thisEl, false);
		    }else{
		            if (logger.isDebugEnabled())
		        logger.error("Error root name:" +"\n"+" Fail to build tree!");
		    }
           
		} catch (IOException fe) {
		    throw new LoadXSDException("Fail to open the schema file : "+schemaName+" !" );
		}
	}
    
	/**
	 * asObject becomes addExternalType's asElement flag: when it is false, the contents of an
	 * extended external type are merged into parentNode itself. Base-type contents come first,
	 * then simple elements, then referenced elements, then attributes.
	 */
	private void addElementContents(HDSElementNode parentNode, XSElement thisEl, boolean asObject)
	{
		if(thisEl.isExternalType() && thisEl.isExtension())
		{
			addExternalType(parentNode, thisEl, asObject);
		}

		if(thisEl.simpleElements.size()>0){
			addSimpleElements(parentNode, thisEl.simpleElements.elements());
		}
		if(thisEl.getRefElements().size()>0){
			addRefElements(parentNode, thisEl.getRefElements().elements());
		}
		
		Enumeration e = thisEl.getAttElements().elements();
		while(e.hasMoreElements()){
		    XSAttribute thisXSAtt = null;
			thisXSAtt=(XSAttribute)e.nextElement();
			// Prohibited attributes are skipped; each other attribute becomes an attribute node of
			// parentNode that holds its field.
			if(!thisXSAtt.isProhibit()){
			    String pName=thisXSAtt.getName();
    			JetUHDSField dsf = createField(parentNode,thisXSAtt,thisXSAtt.getType(),thisXSAtt.isListType());
                parentNode.addAttribute(pName);
			    parentNode.getAttNode(pName).setObject(dsf);
			}
		}


		
	}
	
	
	
	/**
	 * @return Returns the rootNode.
	 */
	public HDSElementNode getRootNode() {
		return rootNode;
	}

	private void addRefElements(HDSElementNode parentNode, Enumeration e)
    {
        RefElement thisXSRefEl = null;
	    XSElement thisXSEl =null;
	    
	    while(e.hasMoreElements())
	    {
	    	//由故，ref它不是一个真正的元素，ref 的名称一般指向某个具体的element的name，其定义
	    	//在ref标签之外
	    	thisXSRefEl=(RefElement)e.nextElement();
	    	thisXSEl = schema.getElement(thisXSRefEl.getName());
		    HDSElementNode dlen = new HDSElementNode(  thisXSEl.getName());
		    // A referenced element that only names an external type, with no children or
		    // attributes of its own, is expanded by addExternalType as a new child rather than
		    // appended here.
		    boolean asElement = !(thisXSEl.isExternalType() && thisXSEl.getRefElements().size()<=0 &&
			            thisXSEl.getAttElements().size()<=0 && thisXSEl.simpleElements.size()<=0);
		    
		    if(asElement){
		    	parentNode.appendChild(dlen);
		    }else{
		    	addExternalType(parentNode, thisXSEl, true);
		    }
		    // An element with no contents gets a field on its node as a leaf. Otherwise its
		    // contents are added under its node by recursion, and an external base type is merged
		    // into that same node.
		    if((thisXSEl.getRefElements().size()<=0 && thisXSEl.getAttElements().size()<=0 && thisXSEl.simpleElements.size()<=0))
		    {
		        JetUHDSField dsf = createField(parentNode,thisXSEl,thisXSEl.getType(),thisXSEl.isListType());
			    dlen.setObject(dsf);
		    }else{
		        addElementContents(dlen,thisXSEl, !thisXSEl.isExternalType());
		    }
	    }
    }
    private void addSimpleElements(HDSElementNode parentNode, Enumeration e)
    {
        XSSimpleElement thisXSSimpleEl = null;
        while(e.hasMoreElements())
	    {
		    thisXSSimpleEl=(XSSimpleElement)e.nextElement();
		   
		    // A simple element of a named type is expanded by addExternalType into a child node;
		    // any other becomes a leaf child that carries its field.
		    if(thisXSSimpleEl.isExternalType()){
		    	addExternalType(parentNode, thisXSSimpleEl, true);
		    }else{
			    JetUHDSField dsf = createField(parentNode,thisXSSimpleEl,thisXSSimpleEl.getType(),thisXSSimpleEl.isListType());
			    
			    HDSElementNode dlen = new HDSElementNode(thisXSSimpleEl.getName());
				dlen.setObject(dsf);
				parentNode.appendChild(dlen);
		    }
	    }
    }
    private void addExternalType(HDSElementNode parentNode, XSSimpleElement thisXSSimpleEl, boolean asElement){
    	
    	HDSElementNode dlen = new HDSElementNode(thisXSSimpleEl.getName());
    	if(asElement){
    		parentNode.appendChild(dlen);
    	}else{
    		dlen = parentNode;
    	}
    	//1 先在复杂类型中寻找
    	XSComplexType thisComplex = schema.getComplexType(thisXSSimpleEl.getType());
    	if(thisComplex!=null){
    		// For an extension, only the simple elements of the base complex type are added, and
    		// only one level deep.
    		if(thisComplex.isExternalType() && thisComplex.isExtension())
    		{
	    		XSComplexType thisComplexsup = schema.getComplexType(thisComplex.getType());
	    		if(thisComplexsup!=null && thisComplexsup.simpleElements.size()>0)
					addSimpleElements(dlen, thisComplexsup.simpleElements.elements());
    		}
    		if(thisComplex.simpleElements.size()>0)
				addSimpleElements(dlen, thisComplex.simpleElements.elements());

			if(thisComplex.getRefElements().size()>0)
				addRefElements(dlen, thisComplex.getRefElements().elements());
    		Enumeration e = thisComplex.getAttElements().elements();
    		while(e.hasMoreElements()){
    		    XSAttribute thisXSAtt = null;
    			thisXSAtt=(XSAttribute)e.nextElement();
    			if(!thisXSAtt.isProhibit()){
    			    String pName=thisXSAtt.getName();
					JetUHDSField dsf = createField(dlen,thisXSAtt,thisXSAtt.getType(),thisXSAtt.isListType());
    			    dlen.addAttribute(pName);
    			    dlen.getAttNode(pName).setObject(dsf);
    			}
    		}
    		// A complex type ends the lookup, so a list or enum type with the same name is never
    		// consulted.
    		return;
    	}
    	//2.  看看是不是在简单类型中      		 		
		XSSimpleElement XSListSimple = (XSSimpleElement)schema.listTypes.get((thisXSSimpleEl.getType()).toUpperCase());
		//3.看看是不是枚举类型中
		XSSimpleElement XSEnumSimple = XSListSimple == null?(XSSimpleElement)schema.enumTypes.get((thisXSSimpleEl.getType()).toUpperCase()):null;
		//将此做为父节点简单节点
		XSSimpleElement thisXSSimpleType = XSListSimple!=null?XSListSimple:XSEnumSimple;
		// The field takes the list or enum type's own base type and is marked as an array only for
		// a list type. If neither lookup matches, dlen gets no field.
		if(thisXSSimpleType!=null){
			dlen.setObject(createField(parentNode,thisXSSimpleEl,thisXSSimpleType.getType(), XSListSimple!=null));
		}
    }
    /**
     * The full name is the parent's full path, a dot and the object's name. Only simple elements
     * can be nullable. A prefixed type such as "xs:date" is cut after its first colon to "date",
     * and a null type keeps code -1. TypFmtDef supplies formats for codes 91 to 93; any other code
     * gets an empty string. Width is fixed at 255 and scale at 0.
     */
    JetUHDSField createField(HDSElementNode parentNode, XSObject thisXSObj, String typeName,boolean isArray){
    	String fullName = thisXSObj.getName();
    	fullName = parentNode.getFullPath()+"."+fullName;
    	
    	boolean allowNull = thisXSObj instanceof XSSimpleElement?((XSSimpleElement)thisXSObj).isNullable():false;
		boolean isAtt= false;
		if(thisXSObj instanceof XSAttribute){
			isAtt=true;
		}
		int type = -1;
		if(typeName != null)
		{
//			namespace:id
			int tmpIndex= typeName.indexOf(separator);
			if(tmpIndex > -1)
			    typeName = typeName.substring(tmpIndex + 1);
		    type =XSTypes.getSQLType(typeName);
		}
		String typeFormat = (String)TypFmtDef.get(type);
		
		if(typeFormat==null){
		    typeFormat ="";
		}
		int scale = 0, width = 255;
        boolean IsNullable = allowNull;
        boolean isKey = false;
        String columnName = thisXSObj.getName();
    	return new JetUHDSField(columnName,"",columnName,fullName,typeFormat,type,width,scale,IsNullable?1:0,isKey,isAtt,isArray);
    }
}
