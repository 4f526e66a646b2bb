/*
 * Base template for report objects: it holds geometry, visibility, export, background, style and
 * record-location settings as named Jet properties created in the constructor and sorted there
 * into editor groups. All moves and resizes funnel into reshape, which writes the four geometry
 * properties, so a subclass that overrides reshape sees every geometry change. The generic set
 * overloads let callers assign properties by name, with a few fields matched case-insensitively
 * and the rest looked up in the property table. A class-wide resolution, changed through
 * setResolution, drives convertSize for every instance.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.PropertyMapTable;
import jet.datastream.RecordLocation;
import jet.log.JRLogger;
import jet.util.Propertiable;

public abstract class JRObjectTemplate
    extends JetRptObject
    implements DSTemplatible, RecordLocation
{
    /**
     * Index of this template, kept only in memory and never persisted; it stays 0 until
     * setTemplateIndex is called.
     */
    private transient int templateIndex = 0;
    /**
     * One eighth of an inch expressed in units, computed once when the class loads.
     */
    protected static final int DEFAULT_FONTSIZE = Unit.convertInchToUnit(1.0 / 8.0);
    /**
     * Dots per inch used by convertSize; shared by all templates and changed only through the
     * package-level setResolution.
     */
    private static int resolution = 96;
    public static String CTTEXTFIELD_STL = "CTTextField";
    public static String CTAGGFIELD_STL = "CTAggField";
    public static String CTDBFIELD_STL = "CTDBField";
    public static String DATAOBJHEADERPANEL_STL = "DataObjectHeaderPanel";
    public static String RPTHEADERPANEL_STL = "ReportHeaderPanel";
    public static String DATAOBJFOOTERPANEL_STL = "DataObjectFooterPanel";
    public static String RPTFOOTERPANEL_STL = "ReportFooterPanel";
    public static String DATAOBJGRPHEADERPANEL_STL = "DataObjectGroupHeaderPanel";
    public static String GROUPHEADERPANEL_STL = "GroupHeaderPanel";
    public static String DATAOBJGRPFOOTERPANEL_STL = "DataObjectGroupFooterPanel";
    public static String GROUPFOOTERPANEL_STL = "GroupFooterPanel";
    public static String DATAOBJDETAILPANEL_STL = "DataObjectDetailPanel";
    public static String DETAILPANEL_STL = "DetailPanel";
    public static String ARCSHAPE_STL = "ArcShape";
    public static String BOX_STL = "Box";
    public static String LINE_STL = "Line";
    public static String OVALSHAPE_STL = "OvalShape";
    public static String ROUNDBOXSHAPE_STL = "RoundBoxShape";
    public static String LABEL_STL = "Label";
    public static String DBFIELD_STL = "DBField";
    public static String MEDIAFIELD_STL = "MediaField";
    public static String IMAGE_STL = "Image";
    public static String TEXT_STL = "Text";
    public static String CHARTPLATFORM_STL = "ChartPlatform";
    public static String DATAOBJECT_STL = "DataObject";
    public static String SUBREPORT_STL = "Subreport";
    public static String CTCROSSTAB_STL = "CTCrossTab";
    public static String PARAMETERFIELD_STL = "ParameterField";
    public static String SPECIALFIELD_STL = "SpecialField";
    public static String TABLE_STL = "Table";
    public static String COLUMN_STL = "Column";
    public static String MAP_STL = "Map";
    public static String MAPDBFIELD_STL = "MapDBField";
    public static String MAPLABEL_STL = "MapTextField";
    public static String PAGEHEADERPANEL_STL = "PageHeaderPanel";
    public static String PAGEFOOTERPANEL_STL = "PageFooterPanel";
    public JetUnitNumber x;
    public JetUnitNumber y;
    public JetUnitNumber width;
    public JetUnitNumber height;
    public JetBoolean invisible;
    public JetBoolean suppressed;
    public JetBoolean suppressedIfNoRecords;
    public JetColor backColor;
    public JetBoolean exportToCSV;
    public JetBoolean exportToXLS;
    public JetStringList style;
    public JetNumber rtfId;
    private int objectType;
    private JetString udoName;
    private JetString udoResultName;
    private JetString udoRenderName;
    protected JetString instName;
    public JetNumber columnIndex;
    public JetNumber rowIndex;
    public JetString wstyleGrp;
    public JetString wstyleName;
    public JetEnumeration location;
    public JetNumber objectIndex;
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(JRObjectTemplate.class.getName());

    public JRObjectTemplate()
    {
        x = new JetUnitNumber(this, "X");
        y = new JetUnitNumber(this, "Y");
        width = new JetUnitNumber(this, "Width");
        height = new JetUnitNumber(this, "Height");
        invisible = new JetBoolean(this, "Invisible", false);
        suppressed = new JetBoolean(this, "Suppressed", false);
        suppressedIfNoRecords = new JetBoolean(this, "SuppressedIfNoRecords", false);
        backColor = new JetColor(this, "Background", null, true);
        exportToCSV = new JetBoolean(this, "ExportToCSV", true);
        exportToXLS = new JetBoolean(this, "ExportToXLS", true);
        style = new JetStringList(this, "Style", "None");
        rtfId = new JetNumber(this, "RTFID");
        // 1 << 12 is 4096, the value setObjectType compares against, so a new template starts as
        // that type and its UDO name properties are not marked transient.
        objectType = 1 << 12;
        udoName = new JetString(this, "UDOName");
        udoResultName = new JetString(this, "UDOResultName");
        udoRenderName = new JetString(this, "UDORenderName");
        instName = new JetString(this, "Name_");
        columnIndex = new JetNumber(this, "ColumnIndex", -1);
        rowIndex = new JetNumber(this, "RowIndex", -1);
        wstyleGrp = new JetString(this, "WebStyleGroup");
        wstyleName = new JetString(this, "WebStyleName");
        location = new JetEnumeration(this, "RecordLocation");
        objectIndex = new JetNumber(this, "ObjectIndex", -1);
        // Each property was created above with the name that the group calls below refer to, so
        // creation has to come before grouping.
        try
        {
            addPropertyGroup("Geometry");
            addPropertyGroup("Color");
            addPropertyToGroup("X", "Geometry");
            addPropertyToGroup("Y", "Geometry");
            addPropertyToGroup("Width", "Geometry");
            addPropertyToGroup("Height", "Geometry");
            addPropertyToGroup("Background", "Color");
            addPropertyGroup("Others");
            addPropertyToGroup("Style", "Others");
            addPropertyToGroup("Invisible", "Others");
            addPropertyToGroup("Suppressed", "Others");
            addPropertyToGroup("SuppressedIfNoRecords", "Others");
            addPropertyToGroup("RecordLocation", "Others");
            addPropertyToGroup("ExportToCSV", "Others");
            addPropertyToGroup("ExportToXLS", "Others");
            // RecordLocation offers three choices, Default (0), Page Header (1) and Page Footer
            // (2), and starts on Default.
            location.add("Default", new Integer(0));
            location.add("Page Header", new Integer(1));
            location.add("Page Footer", new Integer(2));
            location.set(new Integer(0));
            location.setEditorType(JetProperty.CHOICE_EDITOR);
            x.setCanChangeByOthers(false);
            y.setCanChangeByOthers(false);
            width.setCanChangeByOthers(false);
            height.setCanChangeByOthers(false);
            // Only x and y get edit flag 1; width and height keep whatever flag the property
            // starts with.
            x.setEditFlag(1);
            y.setEditFlag(1);
            // Suppressed, Style and RTFID are marked transient, unlike the other flags set up
            // here.
            suppressed.setTransient(true);
            style.setCanChangeByOthers(false);
            style.setTransient(true);
            rtfId.setTransient(true);
            addPropertyGroup("Excel");
            addPropertyToGroup("ColumnIndex", "Excel");
            addPropertyToGroup("RowIndex", "Excel");
            columnIndex.setCanChangeByOthers(false);
            rowIndex.setCanChangeByOthers(false);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void setTemplateIndex(int index)
    {
        templateIndex = index;
    }

    public final int getTemplateIndex()
    {
        return templateIndex;
    }

    public final void setUDOName(String name)
    {
        udoName.set(name);
    }

    public final String getUDOName()
    {
        return udoName.get();
    }

    public boolean isGetPreferredSizeFromRender()
    {
        return false;
    }

    static void setResolution(int dpi)
    {
        resolution = dpi;
    }

    public Vector getChildren()
    {
        return null;
    }

    /**
     * Built from the plain get values of the geometry properties, while getUnitBound uses their
     * getUnit values.
     */
    public Rectangle getBound()
    {
        return new Rectangle(x.get(), y.get(), width.get(), height.get());
    }

    public Rectangle getUnitBound()
    {
        return new Rectangle(x.getUnit(), y.getUnit(), width.getUnit(), height.getUnit());
    }

    /**
     * A null rectangle is ignored and leaves the geometry unchanged.
     */
    public void setBound(Rectangle rectangle)
    {
        if(rectangle != null)
            reshape(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    /**
     * Maps the numeric id to a property name through PropertyMapTable, then resolves it like a
     * name lookup.
     */
    public Propertiable getProperty(short propertyId)
    {
        return getPropertyByName(PropertyMapTable.getPropertyName(propertyId));
    }

    public JetProperty getProperty(String name)
    {
        return nameToProperty(name);
    }

    public Propertiable getPropertyByName(String name)
    {
        return nameToProperty(name);
    }

    /**
     * Each call copies the name from the superclass into the Name_ property, so that property
     * reflects the name last read rather than being set on its own.
     */
    public String getInstName()
    {
        String name = super.getInstName();
        instName.set(name);
        return name;
    }

    /**
     * Keeps the current width and height and changes only the position.
     */
    public void move(int newX, int newY)
    {
        reshape(newX, newY, width.get(), height.get());
    }

    public void reshape(int newX, int newY, int newWidth, int newHeight)
    {
        x.set(newX);
        y.set(newY);
        width.set(newWidth);
        height.set(newHeight);
    }

    public boolean isViewableObject()
    {
        return true;
    }

    public int getObjectType()
    {
        return objectType;
    }

    /**
     * Transient flags on the three UDO names change only when the type actually changes; setting
     * the same type again does nothing.
     */
    protected void setObjectType(int type)
    {
        if(objectType != type)
        {
            objectType = type;
            // only the default object type keeps its UDO names when saved
            if(objectType != 4096)
            {
                udoName.setTransient(true);
                udoResultName.setTransient(true);
                udoRenderName.setTransient(true);
            }
            else
            {
                udoName.setTransient(false);
                udoResultName.setTransient(false);
                udoRenderName.setTransient(false);
            }
        }
    }

    /**
     * Nine names are matched case-insensitively to their fields; if such a field is null the call
     * falls through and sets nothing. Any other name is looked up in the property table, and only
     * unit-number and boolean properties are set there; other kinds are ignored. Booleans become
     * true for any non-zero value, so 2 and -1 both set true and only 0 sets false.
     */
    public void set(String name, int value)
    {
        if(name.equalsIgnoreCase("x"))
        {
            if(x != null)
            {
                x.set(value);
                return;
            }
        } else
        if(name.equalsIgnoreCase("y"))
        {
            if(y != null)
            {
                y.set(value);
                return;
            }
        } else
        if(name.equalsIgnoreCase("width"))
        {
            if(width != null)
            {
                width.set(value);
                return;
            }
        } else
        if(name.equalsIgnoreCase("height"))
        {
            if(height != null)
            {
                height.set(value);
                return;
            }
        } else
        if(name.equalsIgnoreCase("invisible"))
        {
            if(invisible != null)
            {
                invisible.set(value != 0);
                return;
            }
        } else
        if(name.equalsIgnoreCase("suppressed"))
        {
            if(suppressed != null)
            {
                suppressed.set(value != 0);
                return;
            }
        } else
        if(name.equalsIgnoreCase("suppressedIfNoRecords"))
        {
            if(suppressedIfNoRecords != null)
            {
                suppressedIfNoRecords.set(value != 0);
                return;
            }
        } else
        if(name.equalsIgnoreCase("exportToCSV"))
        {
            if(exportToCSV != null)
            {
                exportToCSV.set(value != 0);
                return;
            }
        } else
        if(name.equalsIgnoreCase("exportToXLS"))
        {
            if(exportToXLS != null)
            {
                exportToXLS.set(value != 0);
                return;
            }
        } else
        {
            JetProperty property = (JetProperty)getProperties().get(name);
            if(property != null)
                if(property instanceof JetUnitNumber)
                    ((JetUnitNumber)property).set(value);
                else
                if(property instanceof JetBoolean)
                    ((JetBoolean)property).set(value != 0);
            return;
        }
    }

    /**
     * "backColor" goes to the background property; for any other name only an enumeration property
     * found in the table is set, and all other kinds are skipped.
     */
    public void set(String name, String value)
    {
        if(name.equalsIgnoreCase("backColor"))
        {
            if(backColor != null)
            {
                backColor.set(value);
                return;
            }
        } else
        {
            JetProperty property = (JetProperty)getProperties().get(name);
            if(property != null && (property instanceof JetEnumeration))
                ((JetEnumeration)property).set(value);
        }
    }

    /**
     * Same dispatch as the string overload, except that the fallback sets only color properties.
     */
    public void set(String name, Color color)
    {
        if(name.equalsIgnoreCase("backColor"))
        {
            if(backColor != null)
            {
                backColor.set(color);
                return;
            }
        } else
        {
            JetProperty property = (JetProperty)getProperties().get(name);
            if(property != null && (property instanceof JetColor))
                ((JetColor)property).set(color);
        }
    }

    public void setBackground(Color color)
    {
        backColor.set(color);
    }

    public boolean isLinkable()
    {
        return false;
    }

    public JetProperty getLinkProperty()
    {
        return null;
    }

    public JRObjectTemplate getOwner()
    {
        return this;
    }

    /**
     * Width and height only; the position is left out.
     */
    public Dimension size()
    {
        return new Dimension(width.get(), height.get());
    }

    public Point getLocation()
    {
        return new Point(x.get(), y.get());
    }

    public void resize(Dimension dimension)
    {
        resize(dimension.width, dimension.height);
    }

    /**
     * Keeps the current position and routes through reshape like move.
     */
    public void resize(int newWidth, int newHeight)
    {
        reshape(x.get(), y.get(), newWidth, newHeight);
    }

    public boolean isGroupListener()
    {
        return false;
    }

    // converts a pixel size to units at the current resolution
    static public int convertSize(int pixels)
    {
        // At the default 96 dpi, 96 pixels stand for one inch, which Unit.convertPixelToUnit then
        // turns into units; after setResolution(72) the same 96 pixels cover more units.
        return Unit.convertPixelToUnit(pixels, resolution);
    }

}
