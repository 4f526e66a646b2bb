/*
 * Represents one named, typed report style as a tree node whose properties are copied from a
 * sample report object, and applies that style back to report objects. The JetObject constructor
 * sets name, type and description, then transProperties copies the sample's property groups and
 * properties into the node. The two apply methods walk the node's property table and push its
 * values onto a target, either directly or recorded in a PropertyAtomicDoAction. getStyleList and
 * the styleTypes table translate between object kinds and style types, and deleteStyle detaches
 * the node from its parent group.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.editor.DoAction;
import jet.controls.editor.PropertyAtomicDoAction;
import jet.export.xml.XMLToObject;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.util.HashVector;

public class JetUStyleNode extends JetUTreeNode implements JetUStyle
{
    /**
     * Meta properties that name and describe the style; apply(JRObjectTemplate) skips these three
     * names so only the copied appearance properties reach the template.
     */
    public JetString stlName = new JetString(this,"StyleName");
    public JetString stlType = new JetString(this,"StyleType");
    public JetString des = new JetString(this,"Description");
	/**
	 * Created lazily by getObjectInfo. Being transient, it is left out of Java serialization and
	 * is rebuilt on first use after the node is read back.
	 */
	transient ObjectInfo objInfo = null;
    JetObject srcObject = null;
    /**
     * Set only by the Hashtable constructor and returned by getObjProperties. The apply methods
     * read getProperties() instead, through a local of the same name, so this table does not feed
     * them.
     */
    private Hashtable props = null;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(JetUStyleNode.class.getName());

    // style type -> image type
    public static Hashtable styleTypes = new Hashtable();
    static {
        // Keys are style type strings as stored in stlType, and getImgType reads the values.
        // Several types share one image type: MediaField, CTAggField and CTDBField all map to
        // DBField. SpecialField maps to an empty string, and a type not listed here gives null.
        styleTypes.put("ArcShape",     "ArcShape");         
        styleTypes.put("Box",          "Box");             
        styleTypes.put("Line",         "Line");         
        styleTypes.put("OvalShape",    "OvalShape");         
        styleTypes.put("RoundBoxShape", "RoundBoxShape");         
        styleTypes.put("Label",        "Label");         
        styleTypes.put("DBField",      "DBField");         
		styleTypes.put("MediaField",   "DBField");         
		styleTypes.put("Image",        "Image");
        styleTypes.put("Text",         "Text");         
		styleTypes.put("ChartPlatform","Chart");
        styleTypes.put("ReportHeaderPanel","rptheader");         
        styleTypes.put("PageHeaderPanel","pageheader");         
        styleTypes.put("DetailPanel",   "detail");         
        styleTypes.put("PageFooterPanel", "pagefooter");         
        styleTypes.put("ReportFooterPanel",  "rptfooter");
        styleTypes.put("Subreport",     "subreport");         
		styleTypes.put("SpecialField",   "" );
		styleTypes.put("GroupHeaderPanel", "grpheader" );
		styleTypes.put("GroupFooterPanel", "grpfooter" );
		styleTypes.put("CTCrossTab",     "CrossTab");
		styleTypes.put("CTAggField",         "DBField");
		styleTypes.put("CTDBField",          "DBField");
		styleTypes.put("CTTextField",          "Label");
		styleTypes.put("ParameterField",          "Parameter");
				
		// Data object panels reuse the image types of the matching report panels.
		styleTypes.put("DataObject",			"DataObject");
		styleTypes.put("DataObjectHeaderPanel", "rptheader" );
		styleTypes.put("DataObjectFooterPanel", "rptfooter" );
		styleTypes.put("DataObjectDetailPanel", "detail" );
		styleTypes.put("DataObjectGroupFooterPanel", "grpfooter" );
		styleTypes.put("DataObjectGroupHeaderPanel", "grpheader" );
		
		styleTypes.put("Table",			"Table" );
		styleTypes.put("Column",			"Column" );

		styleTypes.put("Map",			"Map");
		styleTypes.put("MapDBField",        	"JetRptMapDBField");
		styleTypes.put("MapTextField", 		"JetRptMapTextField");
				
    }

    /**
     * Returns the group's style names that suit the given object, choosing the style type constant
     * from the object's numeric type code. Codes 263, 513, 515, 516, 518 and 519 are each shared
     * by two kinds of object, so an instanceof check picks between them. For example, an object of
     * type 263 that is a JetRptCTAggField gets the CTAGGFIELD_STL names. An unlisted code yields a
     * one-element list holding "None".
     */
    public static Vector getStyleList(JRObjectTemplate object, JetUStyleGroup styleGroup)
	{
		Vector ret = new Vector() ;

        switch(object.getObjectType())
        {
            case 18:
				ret.addAll( styleGroup.getStyleNameByType( JRObjectTemplate.ARCSHAPE_STL )) ;  
                break;
            case 23:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.BOX_STL)); 
                break;
            case 71:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.CHARTPLATFORM_STL)); 
                break;
            case 128:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.IMAGE_STL)); 
                break;
            case 257:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.LABEL_STL)); 
                break;
            case 22:         
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.LINE_STL)); 
                break;
			case 40:         
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.MAP_STL)); 
			break;
            case 19:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.OVALSHAPE_STL)); 
                break;
            case 20:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.ROUNDBOXSHAPE_STL)); 
                break;
            case 33:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.SUBREPORT_STL)); 
                break;
            case 36:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.TEXT_STL)); 
                break;
			case 16385:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.TABLE_STL)); 
                break;
			case 16386:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.COLUMN_STL)); 
                break;
            case 258:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.DBFIELD_STL));
                break;
			case 260:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.SPECIALFIELD_STL)); 
				break;
			case 34:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.CTCROSSTAB_STL)); 
				break;
			case 261:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.PARAMETERFIELD_STL)); 
				break;
			case 263:
				// Header text fields and aggregate fields have their own style types; any other
				// type 263 object falls back to the cross-tab DB field styles.
				if ( object instanceof JetRptCTHdTextField )
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.CTTEXTFIELD_STL));
				else if ( object instanceof JetRptCTAggField )
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.CTAGGFIELD_STL));
				else
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.CTDBFIELD_STL));
				break;
            case 129:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.MEDIAFIELD_STL));
                break;
            case 513:
				// Component header panels use data object styles and other type 513 panels use
				// report header styles. The detail, footer and group panel codes below split the
				// same way.
				if ( object instanceof JetRptCompHeaderPanel )
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.DATAOBJHEADERPANEL_STL)); 
				else
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.RPTHEADERPANEL_STL)); 
                break;
            case 519:
				if ( object instanceof JetRptCompDetailPanel )
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.DATAOBJDETAILPANEL_STL)); 
				else                   
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.DETAILPANEL_STL)); 
                break;
            case 516:
				if ( object instanceof JetRptCompFooterPanel )
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.DATAOBJFOOTERPANEL_STL)); 
				else
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.RPTFOOTERPANEL_STL)); 
                break;
            case 37:
				ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.DATAOBJECT_STL)); 
				break;
			case 518:
				if ( object instanceof JetRptCompGroupFooterPanel )
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL)); 
				else
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.GROUPFOOTERPANEL_STL)); 
				break;
			case 515:
				if ( object instanceof JetRptCompGroupHeaderPanel )
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL)); 
				else
					ret.addAll(styleGroup.getStyleNameByType( JRObjectTemplate.GROUPHEADERPANEL_STL)); 
				break;
            default:
				// not support this object
				ret.add("None");
        }
         
        return ret;
    }

    /**
     * Carries only the three meta properties from its field initializers. dupStyle builds one of
     * these to read that default property set.
     */
    public JetUStyleNode()
    {
    }

    /**
     * Keeps the given table for getObjProperties. Unlike the JetObject constructor, it creates no
     * Style group and copies no properties from an object.
     */
    public JetUStyleNode(Hashtable props, String name, String type, String desc)
    {
        this.props = props;
        setName(name);
        setType(type);
        setDesc(desc);
    }

    public JetUStyleNode(JetObject object, String name, String type, String desc)
    {
        setName(name);
        setType(type);
        setDesc(desc);
        setSrcObject(object);
        
        // init properties
        // properties: StyleName StyleType Description
        stlName.setEditFlag(0);
        stlType.setEditFlag(0);
        addPropertyGroup("Style");
        addPropertyToGroup("StyleName","Style");
        addPropertyToGroup("StyleType","Style");
        addPropertyToGroup("Description","Style");
        
        transProperties(object);
    }

    public String getInstancePrefix()
    {
        return "StyleNode";
    }

    protected void createObjectInfo()
    {
        objInfo = new ObjectInfo(this, null);
    }

    public Hashtable getObjProperties()
    {
        return props;
    }

    private void setSrcObject(JetObject object)
    {
        srcObject = object;
    }

    public JetObject getSrcObject()
    {
        return srcObject;
    }

    public void setDesc(String desc)
    {
        des.set(desc);
    }

    public String getDesc()
    {
        return des.get();
    }

    /**
     * Copies the style's values straight onto the template. Each value is passed as its string
     * form to the same-named property's set. Names the template lacks, where nameToProperty
     * returns null, are skipped, as are the three meta properties.
     */
    public void apply(JRObjectTemplate object)
    {
        Hashtable props = getProperties();
        Enumeration keys = props.keys();
        while (keys.hasMoreElements())
        {
            String name = (String) keys.nextElement();
            JetProperty en = object.nameToProperty(name);
            if (name.equalsIgnoreCase("StyleName"))
            {

            } else if (name.equalsIgnoreCase("StyleType"))
            {

            } else if (name.equalsIgnoreCase("Description"))
            {

            } else
            {
                JetProperty styleprop = (JetProperty) props.get(name);

                if (en != null)
                {
                    en.set(styleprop.toString());
                }
            }
        }
    }

    /**
     * Records the style's values on the object as one PropertyAtomicDoAction and adds that action
     * to da. Names missing from the object's property table are skipped. When no name matched,
     * nothing is added to da and null is returned.
     */
    public PropertyAtomicDoAction apply(DoAction da, JetObject object)
    {
        Hashtable props = getProperties();
        PropertyAtomicDoAction ado = new PropertyAtomicDoAction(object);
        Hashtable objProperties = object.getProperties();
        Enumeration keys = props.keys();
        while (keys.hasMoreElements())
        {
            String name = (String) keys.nextElement();
            JetProperty styleprop = (JetProperty) props.get(name);

            if(objProperties.get(name)==null){
            	continue;
            }
            
            JetProperty en = object.nameToProperty(name);
            // A unit number is not recorded as the style's value. A scratch JetUnitNumber takes
            // the style's getUnit() through setUnitValue, and the recorded string is its getUnit()
            // minus the target's current unit. For example, if the scratch number reports 10 and
            // the target 4, "6" is recorded.
            if (en instanceof JetUnitNumber)
            {
                JetUnitNumber un = new JetUnitNumber(null, "");
                un.setUnitValue(((JetUnitNumber) styleprop).getUnit());
                int unit = un.getUnit() - ((JetUnitNumber)en).getUnit();
                ado.addProperty(name, unit + "");
            } else
            {
                ado.addProperty(name, styleprop.toString());
            }
        }
        if (ado.getPropertiesName().size() > 0)
        {
            da.addAtomicAction(ado);
            return ado;
        } else
        {
            return null;
        }

    }

    /**
     * Builds a separate copy of this style. It creates a fresh object for the XML tag of the style
     * type, gives it the properties this node has, copies each value across as a string, then
     * wraps it in a new JetUStyleNode with the same name, type and description. Any exception is
     * logged and null is returned.
     */
    public JetUStyleNode dupStyle()
    {
        String typeTag;
        JetUStyleNode styleNode;
        styleNode = null;
        typeTag = getType();
        try
        {
            JetObject dup = XMLToObject.createObject(XMLToObject.getTag(typeTag));
            // A blank style node supplies the StyleName, StyleType and Description properties,
            // which are added to the new object under Style.
            JetObject demo = new JetUStyleNode();
            
            dup.addPropertyGroup("Style");
            Hashtable pros=demo.getProperties();
            Enumeration keys =pros.keys();
            while(keys.hasMoreElements()){
            	String name =(String) keys.nextElement();
            	dup.add(demo.nameToProperty(name));
            	dup.addPropertyToGroup(name, "Style");
            }
            
            // Collects the new object's property instances for exactly the names this node has.
            // All properties and groups are then cleared, so only those names are re-added.
            Hashtable props = new Hashtable();
            
            keys =this.getProperties().keys();
            while(keys.hasMoreElements()){
            	String name =(String) keys.nextElement();
            	props.put(name, dup.nameToProperty(name));
            }
            dup.removePropertiesAndGroups();
            keys=props.keys();
            while(keys.hasMoreElements()){
            	String name =(String) keys.nextElement();
            	String group=dup.getGroupNamebyPropName(name);
            	dup.add((JetProperty)props.get(name));
            	// Values are copied as strings, so the copy keeps its own property instances
            	// rather than this node's.
            	dup.nameToProperty(name).set(this.nameToProperty(name).toString());
            	// Groups emptied by removePropertiesAndGroups are recreated the first time one of
            	// their properties comes back.
            	if (!dup.propertyGroups.isEmpty() && dup.propertyGroups.containsKey(group)){
            		dup.addPropertyToGroup(name, group);	
            	}else{
            		dup.addPropertyGroup(group);
            		dup.addPropertyToGroup(name, group);
            	}
            	
            }            
            // This constructor runs transProperties on dup, so the new node receives dup's
            // properties and groups.
            styleNode = new JetUStyleNode(dup, getName(), typeTag, getDesc());
        }
        catch(Exception e)
        {
            if(logger.isErrorEnabled()) logger.error("", e);
        }
        return styleNode;
    }

    /**
     * Copies the sample object's group names and properties into this node, each property in its
     * original group. The four attach position properties are held back and added after all
     * others, each placed in Geometry whatever its original group was.
     */
    public void transProperties(JetObject object)
    {
        Hashtable PropertiesGroup = new Hashtable();
        HashVector propGroupMap = new HashVector();
        Enumeration groups = object.getPropertyGroups().keys();
        String group;
        String propertyName;
        Hashtable props;
        
        Hashtable bottomAttach = new Hashtable();
        boolean hasBottomAttachY = false, hasBottomAttachX = false;
        boolean hasTopAttachX = false, hasTopAttachY = false;

        // Registers every group of the object before any property is placed into one.
        do
        {
            if(!groups.hasMoreElements())
                break;
            group = (String)groups.nextElement();
            addPropertyGroup(group);
        } while(true);
        props = object.getProperties();
        // Each attach key that is present is moved from the table into bottomAttach and flagged,
        // so the general loop below does not add it.
        if(props.containsKey("TopAttachPosX"))
        {
            bottomAttach.put("TopAttachPosX", props.get("TopAttachPosX"));
            props.remove("TopAttachPosX");
            hasTopAttachX = true;
        }
        if(props.containsKey("TopAttachPosY"))
        {
            bottomAttach.put("TopAttachPosY", props.get("TopAttachPosY"));
            props.remove("TopAttachPosY");
            hasTopAttachY = true;
        }
        if(props.containsKey("BottomAttachPosY"))
        {
            bottomAttach.put("BottomAttachPosY", props.get("BottomAttachPosY"));
            props.remove("BottomAttachPosY");
            hasBottomAttachY = true;
        }
        if(props.containsKey("BottomAttachPosX"))
        {
            bottomAttach.put("BottomAttachPosX", props.get("BottomAttachPosX"));
            props.remove("BottomAttachPosX");
            hasBottomAttachX = true;
        }
        for(Enumeration _enum = props.keys(); _enum.hasMoreElements();)
        {
            propertyName = (String)_enum.nextElement();
            addProperty((JetProperty)props.get(propertyName));
            addPropertyToGroup(propertyName, object.getGroupNamebyPropName(propertyName));
        }

        // attach positions are added last, in the Geometry group
        if(hasTopAttachX)
        {
            add((JetProperty)bottomAttach.get("TopAttachPosX"));
            addPropertyToGroup("TopAttachPosX", "Geometry");
        }
        if(hasTopAttachY)
        {
            add((JetProperty)bottomAttach.get("TopAttachPosY"));
            addPropertyToGroup("TopAttachPosY", "Geometry");
        }
        if(hasBottomAttachX)
        {
            add((JetProperty)bottomAttach.get("BottomAttachPosX"));
            addPropertyToGroup("BottomAttachPosX", "Geometry");
        }
        if(hasBottomAttachY)
        {
            add((JetProperty)bottomAttach.get("BottomAttachPosY"));
            addPropertyToGroup("BottomAttachPosY", "Geometry");
        }
    }

    public String getName()
    {
        return stlName.get();
    }

    public void setName(String name)
    {
        stlName.set(name);
    }

    public String getType()
    {
        return stlType.get();
    }

	/**
	 * Looks the style type up in styleTypes, giving null for a type that is not listed.
	 */
	public String getImgType()
    {
        return (String)styleTypes.get(stlType.get());
    }

    public void setType(String type)
    {
        stlType.set(type);
    }

    /**
     * Forwards to deleteStyle and discards its result.
     */
    public void delete()
    {
        deleteStyle();
    }

    /**
     * Creates the info on first request, including after deserialization has left the transient
     * field null.
     */
    public ObjectInfo getObjectInfo()
    {
        if(objInfo == null)
        {
            createObjectInfo();
        }
        return objInfo;
    }

    /**
     * The parent is cast to JetUStyleGroup before removal. A node with no parent is left as it is,
     * and true is returned in both cases.
     */
    public boolean deleteStyle()
    {
        JetUTree parent = (JetUStyleGroup)getParent();
        
        if (parent != null)
        {
            parent.remove(this);
        }
        return true;
    }
    
}
