/*
 * Builds a live object tree from a report or catalog schema file and can write that tree out
 * through JetCWriter. The constructor does all the loading: it opens the schema with XSSerializer,
 * creates the OutputReport used for tag lookups, and picks the root element by the schema's
 * notation. It then calls loadObject, which recursively instantiates one JetObject per element
 * through the classNames table, applies each property's value and attaches children to their
 * parent. After the whole tree exists, it builds the naming system and applies the deferred
 * screen-reference instance names. The static toObject and getRptCatName methods wrap
 * construction, and writeFile relies on the rptName and object the constructor set.
 */
package jet.export.xml;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSSimpleElement;
import jet.jetc.JetCWriter;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JetRptReportPanel;
import jet.util.Propertiable;

import timer.Clocker;

public class XSDToObject extends OutputControl
{
	/**
	 * Reader for the opened schema; assigned only after the root element is found, and loadObject
	 * reads complex types and referenced elements from it.
	 */
	private XSSerializer xs;
	/**
	 * Base name of the output file and key of the report's complex type; taken from the element
	 * name for reports and from the Catalog type's name value for catalogs.
	 */
	private String rptName;
	private String schemaPath;
	private JetObject object;

	/**
	 * Screen-reference properties (type 10) mapped to their raw instance names, held back until
	 * the constructor has built the naming system for the whole tree.
	 */
	private java.util.Hashtable instanceNames = new java.util.Hashtable(6);

	/**
	 * Never reassigned in this class; when true, the first enum property name in
	 * PropertyValue.enumPropNames is resolved with the object's own type instead of 1.
	 */
	private boolean isReport = true;

	//logger
	private final static JRLogger logger = (JRLogger) JRLogger.getLogger(XSDToObject.class.getName());
	/**
	 * Maps the Catalog attribute of a schema element to the class created for it; lookup is exact
	 * and case-sensitive, and each class is instantiated by reflection, so it needs an accessible
	 * no-argument constructor.
	 */
	final static java.util.Hashtable classNames = new java.util.Hashtable();
	/**
	 * class map for XSDToObject.
	 */
	static 
	{
		//report
		classNames.put( "Report",					"jet.report.JetRptReportPanel"); 
		classNames.put( "Subreport",				"jet.report.JetRptSubReport"); 
		classNames.put( "ReportHeader",				"jet.report.JetRptHeaderPanel"); 
		classNames.put( "ReportFooter",				"jet.report.JetRptFooterPanel"); 
		classNames.put( "Detail",					"jet.report.JetRptDetail"); 
		classNames.put( "ArcShape",					"jet.report.JetRptArcShape"); 
		classNames.put( "Box",						"jet.report.JetRptGTBox"); 		
		classNames.put( "Line",						"jet.report.JetRptLine"); 
		classNames.put( "OvalShape",				"jet.report.JetRptOvalShape"); 
		classNames.put( "RoundBoxShape",			"jet.report.JetRptRoundBoxShape"); 
		classNames.put( "Label",					"jet.report.JetRptTextField"); 
		classNames.put( "DBField",					"jet.report.JetRptDBField"); 
		classNames.put( "MediaField",				"jet.report.JetRptMediaField"); 
		classNames.put( "Image",					"jet.report.JetRptPicture"); 
		classNames.put( "Text",						"jet.report.JetRptTextObject"); 
		classNames.put( "ChartPlatform",			"jet.report.JetRptChartPlatform"); 
		classNames.put( "ChartCoordinatepaper",		"jet.report.JetRptChartCoordinatepaper"); 
		classNames.put( "ChartLabel",				"jet.report.JetRptChartLabel"); 
		classNames.put( "ChartLegend",				"jet.report.JetRptChartLegend"); 
		classNames.put( "CTAggField",				"jet.report.JetRptCTAggField"); 
		classNames.put( "CTAggInfo",				"jet.report.JetRptCTAggInfo"); 
		classNames.put( "CTDBField",				"jet.report.JetRptCTHdDBField"); 
		classNames.put( "DataSource",				"jet.report.JetRptDataSource"); 
		classNames.put( "ReportHeaderPanel",		"jet.report.JetRptReportHeaderPanel"); 
		classNames.put( "PagePanel",				"jet.report.JetRptPagePanel"); 
		classNames.put( "PageHeaderPanel",			"jet.report.JetRptPageHeaderPanel"); 
		classNames.put( "DetailPanel",				"jet.report.JetRptDetailPanel"); 
		classNames.put( "PageFooterPanel",			"jet.report.JetRptPageFooterPanel"); 
		classNames.put( "ReportFooterPanel",		"jet.report.JetRptReportFooterPanel"); 
		classNames.put( "SpecialField",				"jet.report.JetRptSystemField"); 
		classNames.put( "GroupPanel",				"jet.report.JetRptGroupPanel"); 
		classNames.put( "GroupHeaderPanel",			"jet.report.JetRptGroupHeaderPanel");
		classNames.put( "CTCrossTab",				"jet.report.JetRptCTCrossTab");
		classNames.put( "CTTextField",				"jet.report.JetRptCTHdTextField");		
		classNames.put( "GroupFooterPanel",			"jet.report.JetRptGroupFooterPanel"); 
		classNames.put( "ParameterField",			"jet.report.JetRptParameterField"); 
		classNames.put( "DataObject",				"jet.report.JetRptQueryFloat"); 
		classNames.put( "DataObjectHeaderPanel",	"jet.report.JetRptCompHeaderPanel"); 
		classNames.put( "DataObjectFooterPanel",	"jet.report.JetRptCompFooterPanel"); 
		classNames.put( "DataObjectDetailPanel",	"jet.report.JetRptCompDetailPanel"); 
		classNames.put( "DataObjectGroupFooterPanel",	"jet.report.JetRptCompGroupFooterPanel"); 
		classNames.put( "DataObjectGroupHeaderPanel",	"jet.report.JetRptCompGroupHeaderPanel"); 
		classNames.put( "Table",					"jet.report.JetRptTable");
		classNames.put( "Column",					"jet.report.JetRptColumn");
		classNames.put( "ColAttribute",				"jet.report.JetRptColAttr");
		classNames.put( "ColContainer",				"jet.report.JetRptColumns");
		classNames.put( "JHyerLink",				"jet.udos.JHyperLinkTmpl");
		classNames.put( "JBrowser",					"jet.udos.JBrowserTmpl");
		
		classNames.put( "Catalog",					"jet.universe.JetUUniverse");
		classNames.put( "Database",					"jet.universe.JetUDatabase");
		classNames.put( "UField",					"jet.universe.JetUField");
		classNames.put( "JDBCConnection",			"jet.universe.JetUJDBCConnection");
		classNames.put( "JDBCSupportInfo",			"jet.universe.JetUJdbcSupportInfo");
		classNames.put( "JDBCTypeInfo",				"jet.universe.JetUJDBCTypeInfo");
		classNames.put( "TableView",					"jet.universe.JetUTableView");
		classNames.put( "Query",					"jet.universe.JetUQuery");
		classNames.put( "PSQLQuery",					"jet.universe.psql.JetRptPsqlQuery");
		classNames.put( "PSQLTable",					"jet.universe.psql.JetPsqlTable");
		classNames.put( "PSQLSelColumn",				"jet.universe.psql.JetPsqlSelColumn");
		classNames.put( "DocFolder",					"jet.universe.JetUDocFolder");
		classNames.put( "UserDefinedClassNode",			"jet.universe.JetUUserDefinedClassNode");
		classNames.put( "BuildInClassNode",				"jet.universe.JetUBuildInClassNode");
		classNames.put( "SubLink",					"jet.report.JetRptSubLink");
		classNames.put( "Formula",					"jet.universe.JetUFormula");
		classNames.put( "Summary",					"jet.universe.JetUSummary");
		classNames.put( "UFileQuery",					"jet.universe.JetUFileQuery");
		classNames.put( "FileQueryField",					"jet.universe.JetUFileQueryField");
		classNames.put( "FileQuery",			"jet.universe.psql.JetFileQuery");
		classNames.put( "SelectColumn",			"jet.universe.psql.JetStmtSelCol");
		classNames.put( "PsqlJoin",			"jet.universe.psql.JetPsqlJoin");
		classNames.put( "PsqlCondition",		"jet.universe.psql.JetPsqlCondition");
		classNames.put( "Parameter",			"jet.universe.JetUParameter");
		classNames.put( "AndCondition",			"jet.universe.psql.JetPsqlAndCondition");
		classNames.put( "UserDataSource",		"jet.universe.JetUUserDataSource");
		classNames.put( "UDSField",				"jet.universe.JetUUDSField"); 
		classNames.put( "ReportDoc",				"jet.universe.JetUReportDoc"); 
		classNames.put( "SCGroup",				"jet.universe.psql.JetSCGroup"); 
		classNames.put( "UPrejoins",			"jet.universe.JetUPrejoins"); 
		classNames.put( "UTableInfo",			"jet.universe.JetUTableInfo"); 
		classNames.put( "UColumnInfo",			"jet.universe.JetUColumnInfo"); 
		classNames.put( "UPath",				"jet.universe.JetUPath"); 
		classNames.put( "HierarchicalDataSource",		"jet.universe.JetUHierDataSource"); 
		classNames.put( "HDSTable",				"jet.universe.JetUHDSTable"); 
		classNames.put( "HDSField",				"jet.universe.JetUHDSField"); 
		classNames.put( "UACL",					"jet.universe.JetUAcl"); 

		classNames.put( "ACL",					"jet.acl.JetAcl");
		classNames.put( "ACLEntry",				"jet.acl.JetAclEntry");
		classNames.put( "Permission",			"jet.acl.JetPermission");
		classNames.put( "Policy",				"jet.acl.JetPolicy");
		classNames.put( "User",					"jet.acl.JetUser");
		classNames.put( "Role",					"jet.acl.JetRole");
		classNames.put( "Principal",			"jet.acl.JetPrinciple");
		
		classNames.put( "Input",				"jet.report.JetRptInput");
		classNames.put( "Select",				"jet.report.JetRptSelect");
		classNames.put( "SortCondition",		"jet.report.JetRptSort");
		classNames.put( "SortContainer",		"jet.report.JetRptSortContainer");
		classNames.put( "FilterCondition",		"jet.report.JetRptFilter");
		classNames.put( "FilterContainer",		"jet.report.JetRptFilterContainer");

	};

	/**
	 * create instance from catalog with catalog name
	 * @param catName  jet catalog name
	 * @return jet object
	 * @throws LoadXSDException
	 */
	public static JetObject createObject( String catName ) throws LoadXSDException
	{
		// An unknown catalog name yields null here and ends in a LoadXSDException, so this method
		// never returns null.
		String clsName = (String)classNames.get( catName );
		JetObject obj = null;
		if ( clsName != null )
		{
			try
			{
				Class cls = Class.forName(clsName);
				// newInstance calls the no-argument constructor; a class that is not a JetObject
				// fails at this cast with an uncaught ClassCastException.
				obj = (JetObject) cls.newInstance();
			}
			catch(ClassNotFoundException e )
			{
				throw new LoadXSDException( e.getClass().getName() + " : " + e );
			}
			catch(InstantiationException e )
			{
				throw new LoadXSDException( e.getClass().getName() + " : " + e );
			}
			catch(IllegalAccessException e )
			{
				throw new LoadXSDException( e.getClass().getName() + " : " + e );
			}
			return obj;
		}
		else
		{
			throw new LoadXSDException( "Fail to find class name of <" + catName + "> !" );
		}
	}

	/**
	 * Counts occurrences of ch by jumping from one match to the next; for example
	 * countChar("x1xaxb", 'x') finds indexes 0, 2 and 4 and returns 3.
	 */
	private static int countChar( String str, char ch )
	{
		int count = 0;
		int start = 0;
		while( start < str.length() && start != -1 )
		{
			start = str.indexOf( ch, start );
			if ( start > -1 )
			{
				count++;
			}
			else
			{
				break;
			}
			start++;
		}
		return count;
	}

	/**
	 * open schema file and load it to an object instance.
	 * the file can be a report or catalog schema file.
	 *
	 */
	public XSDToObject( String schemaPath ) throws LoadXSDException
	{
		// Times the whole load; the elapsed time is printed at the end of the constructor.
		Clocker clocker = new Clocker();
		try 
		{
			// A null reader means the file could not be opened as a schema and is reported the
			// same way as an IOException.
			XSSerializer xsReader = XSSerializer.setExistXSFile( schemaPath, false );
			if ( xsReader == null )
			{
				throw new LoadXSDException( "Fail to open the schema file : " + schemaPath+" !");
			}
			String notation = xsReader.getNotation();
			this.schemaPath = schemaPath;
			// report must exist before any getTag call below.
			this.report = new OutputReport(this );
			if ( notation == null )
			{
				// Reached only when the notation is null, so the message always prints null for
				// it.
				throw new LoadXSDException( schemaPath + " schema file has error notation: " + notation + " !" );
			}
			//find the start element to create.
			XSElement element = null;
			// Report schemas start at the element tagged "report" and take their name from that
			// element; catalog schemas start at the "Catalog" element and read their name from its
			// complex type.
			if ( notation.equalsIgnoreCase( CLSToXML.rootTag ) )
			{
				element = xsReader.findElementByName(this.report.getTag( "report", false ));
				if ( element != null )
				{
					this.rptName = element.getName();
				}
			}
			else if ( notation.equalsIgnoreCase( CATToXML.rootTag ) )
			{
				element = xsReader.findElementByName( this.report.getTag( "Catalog", false ));
				XSComplexType cmpType = xsReader.getComplexType(this.report.getTag( "Catalog", false ));
				if ( cmpType != null )
				{
					this.rptName = cmpType.getValue(this.report.getTag("name", true) );
				}
			}
			// Any other notation, or a missing start element, leaves element null and aborts the
			// load.
			if ( element == null )
			{
				throw new LoadXSDException( "Fail to find the object element in " + schemaPath );
			}
			else
			{
				// xs and outPuts must be set before loadObject, which reads complex types from xs.
				this.xs = xsReader;
				this.outPuts = new Stack();
				this.object = this.loadObject(null, element );
				// Instance names from screen references are applied only after the naming system
				// exists for the complete tree.
				this.object.createNamingSystem();
				if ( this.instanceNames.size()  > 0)
				{
					for(Enumeration keys = this.instanceNames.keys();keys.hasMoreElements();)
					{
						JetReference ref = (JetReference) keys.nextElement();
						ref.setInstanceName((String)this.instanceNames.get(ref));
					}
				}

			}
		}
		catch ( IOException e )
		{
			// An IOException is rethrown with the same message as a schema that could not be
			// opened.
			throw new LoadXSDException( "Fail to open the schema file : " + schemaPath+" !");
		}
		clocker.output( schemaPath + " to Object :" );
	}

	/**
	 * write the result to the relative file path.
	 *
	 * @param path : the directory path.
	 * @param ext : the extension name of the output file.
	 */
	private void writeFile( String path, String ext ) throws WriteFailureException
	{
		Clocker c = new Clocker();
		// A null or blank extension is derived from the schema file name, and a missing dot is
		// added, so "cls" becomes ".cls".
		if ( ext == null || ext.trim().length() == 0 )
		{
			ext = defaultExtension( schemaPath );
		}
		if ( !ext.startsWith( "." ) )
		{
			ext = '.'+ext;
		}
		File dir = new File( path );
		String parent = null;
		// path may name a directory or a file; for a file its parent directory is used, and a bare
		// file name gives a null parent, which File treats as the working directory.
		if ( dir.isDirectory() )
		{
			parent = path;
		}
		else
		{
			parent = dir.getParent();
		}
		// The file name is rptName plus the extension, e.g. rptName "Sales" with ".cls" gives
		// "Sales.cls".
		File file = new File( parent, rptName + ext );
		JetCWriter jetc = new JetCWriter();
		jetc.write( object, file.getAbsolutePath(), rptName );
		// Each written file's absolute path is collected in outPuts, which getOutputs hands back
		// to the caller.
		outPuts.push( file.getAbsolutePath() );

		c.output("XML Write to file : " + file + " : ");
	}

	/**
	 * retrieve the catalog name from a report schema.
	 * @param schemaPath
	 * @return the catalog name, or null when it is not a report.
	 * @throws LoadXSDException
	 */
	public static String getRptCatName( String schemaPath ) throws LoadXSDException
	{
		// Loads the full object tree only to learn whether the schema is a report; catalogs return
		// null.
		XSDToObject xs = new XSDToObject(schemaPath);
		Object obj = xs.getObject();
		if ( obj instanceof JetRptReportPanel )
		{
			// The report's complex type is keyed by rptName, and its CatalogName value is the
			// answer.
			XSComplexType type = xs.xs.getComplexType(xs.rptName);
			return type.getValue( "CatalogName" );
		}
		else
		{
			return null;
		}
	}

	/**
	 * set value to property object.
	 */
	private void applyValue( String value, String propName, Propertiable prop, int objectType )
	{
		// Dispatches on the property type code: 3 enum, 2 color, 4 unit number, 0 reference, 9
		// string, 10 screen reference; any other code simply sets the raw text.
		switch( prop.getPropType() )
		{ 
			case 3: //enum
				// The XML holds the external enum text, which is converted to the internal value
				// for this object type; the enum is set only when that value differs from the
				// current one.
				Object str = PropertyValue.getInterValue(propName, value, objectType); //xml pre-defined enum value is save as java's bean value. so, get internal value;
				if ( !str.equals( ((JetEnumeration)prop).get() ) )
				{
					((JetEnumeration)prop).set( str );
				}
				break;
			case 2: //color
				// "Transparent" leaves the color untouched; otherwise the first two characters are
				// skipped and the rest is read as hex, so "0xFF0000" gives Color(0xFF0000).
				if ( !value.equalsIgnoreCase("Transparent") )
				{
					Color color =  new Color(Integer.parseInt( value.substring(2), 16));
					((JetColor) prop).set(color);
				}
				break;
			case 4: //unit number
				// Inches are converted to the internal unit and rounded half up, so a converted
				// value of 95.6 is stored as 96.
				double logicUnit = Unit.convertInchToUnit(Double.parseDouble(value));
				((JetUnitNumber) prop).setUnitValue( (int)(logicUnit+0.5));
				break;
			// Quote-separated reference lists get JetVector's delimiter in place of each quote,
			// then fall through so the generic set also receives the value.
			case 0: //class reference
				if ( prop instanceof JetReferences )
				{
					if ( value.indexOf('\'') > -1 )
					{
						value = value.replace('\'', JetVector.DELIM.charAt(0) );
					}
					((JetReferences)prop).set( value );
				}
				//falls through to set the value.
			default:
				prop.set( value );
				break;
			// loadObject only calls this with a non-empty value, so charAt(0) has a character to
			// read.
			case 9: //string
				//here can parse the text to delim elements.
				if ( OutputReport.isSeparatorChar(value.charAt(0)) )
				{
					char ch = value.charAt( 0 );
					// A counted list has the form c, count, c, then items separated by c; for
					// separator c, "c2cacb" has end 2 and len 2, and three c's match len+1.
					int end = value.indexOf( ch, 1 );
					if ( end > -1 )
					{
						try
						{
							int len = Integer.parseInt( value.substring( 1, end ) );
							if ( len > 0 && ( countChar( value, ch ) == len+1 ) )
							{
								//remove the length header, then replace ch to DELIM.
								end++;
								// Strips the header, leaving "acb", and swaps c for the delimiter;
								// a wrong count or a non-numeric header keeps the text unchanged.
								value = value.substring( end );
								value = value.replace( ch, JetVector.DELIM.charAt(0) );
							}
						}
						catch ( NumberFormatException e )
						{
							//nothing do when parser value fail.
						}
					}
				}
				prop.set( value );
				break;
			case 10: //screen reference
				// Screen references are not set here; the constructor applies them after the
				// naming system is built.
				this.instanceNames.put( prop, value );
				break;
		}
	}
	 /**
	  * use recursiveness, create element instance , set properties and save sub element to the tree.
	  * @param element : specify a object node to create object instance.
	  * @return : created instance for the spec node element.
	  */
	private JetObject loadObject( JetContainable parent, XSElement element ) throws LoadXSDException
	{
		//create instance by element catelog name.
		String catName = element.getAttDefault( "Catalog" );
		// createObject throws on an unknown catalog name, so obj is never null past this call, and
		// the instance name is the element name's last underscore-separated part.
		JetObject obj = null;
		obj = createObject( catName );
		obj.setInstName( getInstName( element.getName() ));
		if ( obj != null )
		{
			//set properties.
			java.util.Hashtable table = obj.getProperties();
			// Properties are visited in the order sortPropKey returns, each looked up in the
			// element's complex type.
			Object[] keys = XSSerializer.sortPropKey( table, false );
			XSComplexType cmpType = xs.getComplexType( element.getType() );
			boolean isAtt = false;
			for ( int i = 0; i < keys.length; i++ )
			{
				String key = (String) keys[i];
				// A property key with no XML tag is skipped and keeps its default.
				String tag = this.report.getTag( key, true );
				isAtt = false;
				if ( tag != null )
				{
					// Attribute tags carry a header that is trimmed before the value is read with
					// getAttDefault instead of getValue.
					if ( this.report.isAttStartTag( tag ) )
					{
						tag = XMLTags.trimHeader(tag);
						isAtt = true;
					}
					String value = null;
					if ( isAtt )
					{
						value = cmpType.getAttDefault( tag );
					}
					else
					{
						value = cmpType.getValue( tag );
					}
					Propertiable prop = (Propertiable) table.get( key );
					// Object type passed to enum conversion; 1 unless the enum-name rule below
					// applies.
					int interface0b = 1;
					if ( isReport && prop.getPropType() == 3 && key.equalsIgnoreCase( (String)PropertyValue.enumPropNames[0][0]) )
					{
						interface0b = this.report.getObjectType( obj );
					}
					//no value: mark the property as changed by the default of its simple element.
					if ( value == null )
					{
						XSSimpleElement simpleElement = cmpType.getSimpleElement( key );
						if ( simpleElement != null && simpleElement.getType() == null )
						{
							String defaultValue = simpleElement.getAttDefault( XSSerializer.CONDITION_FORMULA );
							if ( defaultValue != null && defaultValue.trim().length() > 0 )
							{
								prop.setChangeByObject( defaultValue.trim() );
							}
						}
					}

					// Empty values are ignored, so the property keeps its constructed default.
					if ( value != null && value.length() > 0 )
					{
						applyValue(value, key, prop, interface0b);
						// A property still marked as changed by another after a value was applied
						// is logged as an assertion error.
						if ( prop.isChangeByOther() && logger.isErrorEnabled() )
						{
							logger.error( "ASSERT\n"+ key + " is Changed by " + prop.getObject());
						}
					}
				}
			}
			//add complex element.
			Vector elements = element.getRefElements();
			XSElement referElement = null;
			if ( elements != null )
			{
				for ( int i = 0; i < elements.size(); i++ )
				{
					referElement = xs.getElement( ((RefElement)elements.elementAt(i)).getName() );
					loadObject( (JetContainable)obj, referElement );
				}
				
			}
		}
		// Each child adds itself to its parent only after its own children are loaded, in ref
		// order; the root has a null parent.
		if ( obj != null && parent != null )
		{
			parent.add( obj );
		}
		return obj;
	}

	/**
	 * Returns the text after the last underscore, so "Report_Sales" gives "Sales"; a name without
	 * an underscore is returned whole.
	 */
	private static String getInstName( String catName )
	{
		int uds = catName.lastIndexOf( '_');
		if ( uds > -1 )
		{
			return catName.substring( uds+1 );
		}
		return catName;
	}

	/**
	 * load schema from binary to instance
	 * @param xsFilePath : binary schema file path
	 * @return object instance
	 */
	public static JetObject toObject( String xsFilePath ) throws LoadXSDException
	{
		// Builds the tree and returns its root without writing anything.
		XSDToObject xs = new XSDToObject(xsFilePath);
		return xs.getObject();
	}

	/**
	 * load binary schema to instance, and write to files
	 * @param xsFilePath : binary file path
	 * @param path : the path name to output
	 * @return the output file names
	 * @throws WriteFailureException
	 * @throws LoadXSDException
	 */
	public static Vector toObject( String xsFilePath, String path ) throws WriteFailureException,  LoadXSDException
	{
		// A null extension makes writeFile derive one from the schema file name.
		return toObject( xsFilePath, path, null );
	}

	/**
	 * load binary schema to instance, and write to files, the ext decide the extension name.
	 * @param xsFilePath
	 * @param path
	 * @param ext
	 * @return a vector of file name
	 * @throws WriteFailureException
	 * @throws LoadXSDException
	 */
	public static Vector toObject( String xsFilePath, String path, String ext ) throws WriteFailureException,  LoadXSDException
	{
		// Writes exactly one file, so the returned vector holds that single absolute path.
		XSDToObject obj = new XSDToObject(xsFilePath);
		obj.writeFile(path, ext);
		return obj.getOutputs();
	}

	/**
	 * Takes the part after the last underscore and drops its own extension, so "Sales_cls.xsd"
	 * gives "cls"; without an underscore the result is ".cls".
	 */
	private static String defaultExtension( String schemaPath )
	{
		String def = ".cls";
		File file = new File( schemaPath );
		String name = file.getName();
		int index = name.lastIndexOf( '_' );
		if ( index > -1 )
		{
			def = name.substring( index+1 );
			index = def.lastIndexOf( '.' );
			if ( index > -1 )
			{
				def = def.substring( 0, index );
			}
		}
		return def;
	}
	/**
	 * return jet object instance
	 * @return object instance
	 */
	private JetObject getObject()
	{
		return this.object;
	}
}
