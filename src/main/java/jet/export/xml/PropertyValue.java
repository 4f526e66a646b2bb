/*
 * Translates report element property values to and from the enumeration names used in XML export,
 * and names element type codes and property type codes. The enumPropNames table links each
 * property name to an enumeration name and a names array. findEnumIndex searches that table, and
 * getEnumNames, getEnumerationType, isEnumeration, getInterValue and getEnumerationName all use
 * it. For most properties the stored value is just a position in the names array. Chart types,
 * legend anchors, read-only flags, transaction isolation, font styles, table types and label
 * locations instead go through explicit case tables, kept as forward and reverse pairs in
 * getInterValue and getEnumerationName. All members are static; failed lookups are logged through
 * the class logger and give null.
 */
package jet.export.xml;

import chart.ChartTypeInfo;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.Hashtable;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.report.JetRptField;
import jet.report.JetRptTextObject;

/**
 * Holds only static members, so callers use its tables and helpers without an instance.
 */
public class PropertyValue {

    /**
     * Position 0 is blank, so the twelve named alignments take stored values 1 to 12; for example
     * "CenterCenter" sits at position 5 and getInterValue returns Integer 5 for it through its
     * generic position branch.
     */
    private static final String[] alignmentNames = {
        "",
        "LeftTop",
        "CenterTop",
        "RightTop",
        "LeftCenter",
        "CenterCenter",
        "RightCenter",
        "LeftBottom",
        "CenterBottom",
        "RightBottom",
        "JustifyTop",
        "JustifyCenter",
        "JustifyBottom",
        };

    /**
     * Used by the CharBorderType row, which findEnumIndex picks for a BorderStyle property only
     * when the element type is positive with bit 0x40 set; other elements resolve BorderStyle to
     * borderStyleNames.
     */
    private static final String[] borderTypeNames = {
        "None",
        "Lined",
        "Raised",
        "Recess",
        "Shadow",
    };

    /**
     * Public. The order of these 38 names is tied to the cells that getInterValue and
     * getEnumerationName use for PrimaryType: positions 0 to 25 follow rows 0 to 4 of
     * chart.data.ChartTypeInfo.BUILTINTYPES, and later positions jump rows (26 to row 5, 27 to 29
     * to row 6, and so on). Inserting or reordering a name shifts every later mapping in both
     * methods.
     */
    public static final String[] primaryTypeNames = {
        "2DBarSideBySide",
        "2DBarStack",
        "2DBarPercent",
        "3DBarSideBySide",
        "3DBarStack",
        "3DBarPercent",
        "3DBarArray",
        "2DBenchSideBySide",
        "2DBenchStack",
        "2DBenchPercent",
        "3DBenchSideBySide",
        "3DBenchStack",
        "3DBenchPercent",
        "3DBenchArray",
        "2DLineArray",
        "2DLineStack",
        "2DLinePercent",
        "3DLineArray",
        "2DAreaArray",
        "2DAreaStack",
        "2DAreaPercent",
        "3DAreaArray",
        "3DAreaStack",
        "3DAreaPercent",
        "2DPieSideBySide",
        "3DPieSideBySide",
        "2DRadar",
        "2DGaugeDial",
        "2DGaugeBar",
        "2DGaugeBall",
        "3DSurface",
        "2DScatterArray",
        "2DScatterStack",
        "2DScatterSideBySide",
        "2DBubble",
        "2DHigh_LowStock",
        "2DHigh_Low_CloseStock",
        "2DOpen_High_Low_CloseStock",
    };

    /**
     * Names for a chart element's Type property: 43 entries whose positions getInterValue maps
     * onto chart.ChartTypeInfo.BUILTINTYPES. For example position 26,
     * "2DBarSideBySide-LineArray2Y", maps to BUILTINTYPES[5][0]. getEnumerationName maps back by
     * comparing the stored value with the same cells in the same order.
     */
    private static final String[] oldChartTypeNames = {
        "2DBarSideBySide",
        "2DBarStack",
        "2DBarPercent",
        "3DBarSideBySide",
        "3DBarStack",
        "3DBarPercent",
        "3DBarArray",
        "2DBenchSideBySide",
        "2DBenchStack",
        "2DBenchPercent",
        "3DBenchSideBySide",
        "3DBenchStack",
        "3DBenchPercent",
        "3DBenchArray",
        "2DLineArray",
        "2DLineStack",
        "2DLinePercent",
        "3DLineArray",
        "2DAreaArray",
        "2DAreaStack",
        "2DAreaPercent",
        "3DAreaArray",
        "3DAreaStack",
        "3DAreaPercent",
        "2DPieSideBySide",
        "3DPieSideBySide",
        "2DBarSideBySide-LineArray2Y",
        "2DBarStack-LineArray2Y",
        "2DBarPercent-LineArray2Y",
        "2DBarSideBySide-LineStack2Y",
        "2DBarStack-LineStack2Y",
        "2DBarPercent-LineStack2Y",
        "2DLineArray-LineArray2Y",
        "2DBarSideBySide-AreaStack2Y",
        "2DBarStack-AreaStack2Y",
        "2DBarPercent-AreaStack2Y",
        "2DHigh_Low_CloseStock",
        "2DOpen_High_Low_CloseStock",
        "2DRadar",
        "2DScatterArray",
        "2DScatterStack",
        "2DScatterSideBySide",
        "2DBubble",
    };

    /**
     * The first 24 entries of primaryTypeNames, in the same order; SecondType positions 0 to 23
     * map onto rows 0 to 3 of chart.data.ChartTypeInfo.BUILTINTYPES exactly as PrimaryType does.
     */
    private static final String[] secondTypeNames = {
        "2DBarSideBySide",
        "2DBarStack",
        "2DBarPercent",
        "3DBarSideBySide",
        "3DBarStack",
        "3DBarPercent",
        "3DBarArray",
        "2DBenchSideBySide",
        "2DBenchStack",
        "2DBenchPercent",
        "3DBenchSideBySide",
        "3DBenchStack",
        "3DBenchPercent",
        "3DBenchArray",
        "2DLineArray",
        "2DLineStack",
        "2DLinePercent",
        "3DLineArray",
        "2DAreaArray",
        "2DAreaStack",
        "2DAreaPercent",
        "3DAreaArray",
        "3DAreaStack",
        "3DAreaPercent"
    };

    /**
     * getInterValue turns these three positions into the strings "North", "South" and "West"
     * rather than integers. getEnumerationName reads this array directly to turn such strings back
     * into names.
     */
    private static final String[] labelLocationNames = {
        "HeadNote",
        "FootNote",
        "LeftNote"
    };

    /**
     * Stored by position through the generic branch: Intact 0, Percent 1, None 2.
     */
    private static final String[] chartLabelNames = {
        "Intact",
        "Percent",
        "None"
    };

    /**
     * Package-visible. Position 0 is blank, so the sixteen named system fields take values 1 to
     * 16; for example PageNumber is 12 and PageNofM is 16.
     */
    static final String[] fieldTypeNames = {
        "",
        "UserName",
        "PrintDate",
        "PrintTime",
        "FetchDate",
        "FetchTime",
        "ModifiedDate",
        "ModifiedTime",
        "RecordNumber",
        "GroupName",
        "GroupNumber",
        "TotalGroupNumber",
        "PageNumber",
        "TotalPageNumber",
        "SQLStatement",
        "TaskID",
        "PageNofM"
    };

    /**
     * Shared by the first BorderStyle row, the TopLine, BottomLine, LeftLine and RightLine rows
     * and BoundaryStyle, all under the enumeration name BorderType, so they store the same
     * positions.
     */
    private static final String[] borderStyleNames = {
        "None",
        "Solid",
        "Dashed",
        "Dotted",
        "Dashdot",
        "Double"
    };

    private static final String[] patternNames = {
        "None",
        "Percent50",
        "Horizontal",
        "Vertical",
        "Hatch",
        "Slash"
    };

    /**
     * The entries contain spaces; getInterValue matches them case-insensitively but otherwise
     * character for character, so "page header" gives 1 and "PageHeader" does not match.
     */
    private static final String[] recordLocationNames = {
        "Default",
        "Page Header",
        "Page Footer"
    };

    /**
     * Blank at position 0, so SolidLine is stored as 1 and DashDotLine as 4.
     */
    private static final String[] lineStyleNames = {
        "",
        "SolidLine",
        "DashLine",
        "DotLine",
        "DashDotLine"
    };

    /**
     * Stored by position: GIFJPG 0, BITMAP 1, AUTODETECT 2.
     */
    private static final String[] mediaTypeNames = {
        "GIFJPG",
        "BITMAP",
        "AUTODETECT"

    };

    /**
     * Reached through the row keyed "styleStatues", so a property lookup has to use that spelling,
     * casing aside.
     */
    private static final String[] styleStatusNames = {
        "Fixed",
        "Increasable"
    };

    /**
     * Stored by position, Top 0 to Right 3, through the attachedBorder row.
     */
    private static final String[] attachedBorderNames = {
        "Top",
        "Bottom",
        "Left",
        "Right"
    };

    /**
     * The stored value is not the position. getInterValue translates these in order to 17, 16, 18,
     * 1, 2, 33, 32 and 34, and getEnumerationName's legendAnchor switch reverses the same eight
     * pairs.
     */
    private static final String[] legendAnchorNames = {
        "Northeast",
        "North",
        "Northwest",
        "East",
        "West",
        "Southeast",
        "South",
        "Southwest"
    };

    /**
     * Stored by position: Auto 0, Yes 1, No 2.
     */
    private static final String[] encodingNames = {
        "Auto",
        "Yes",
        "No"
    };

    /**
     * Default and Read Only are stored as 0 and 1, but Read Write is stored as -1 rather than 2;
     * getEnumerationName maps -1 back to this position 2.
     */
    private static final String[] readOnlyNames = {
        "Default",
        "Read Only",
        "Read Write"
    };

    /**
     * Stored by position: "Default(JDBC)" 0, "User Defined" 1.
     */
    private static final String[] extraNamePatternNames = {
        "Default(JDBC)",
        "User Defined"
    };

    /**
     * Stored not by position but as -333221, 0, 1, 2, 4 and 8 in this order; the two switches in
     * getInterValue and getEnumerationName hold that mapping.
     */
    private static final String[] transactionIsolationNames = {
        "Default",
        "None",
        "Read uncommitted",
        "Read committed",
        "Repeatable read",
        "Serializable"
    };

    /**
     * Stored by position: Unqualified 0, 2Part 1, 3Part 2.
     */
    private static final String[] qualifiedNamePatternNames = {
        "Unqualified",
        "2Part",
        "3Part",
    };

    /**
     * Stored as the single bits 1, 2, 4 and 8 in this order rather than by position.
     */
    private static final String[] tableTypeNames = {
        "Table",
        "View",
        "Alias",
        "Synonym"
    };


    /**
     * Stored by position: Vertical 0, Horizontal 1.
     */
    private static final String[] increaseOrientationNames = {
        "Vertical",
        "Horizontal"
    };

    /**
     * Stored by position: Sticker 0, SlimLeg 1, BestFit 2.
     */
    private static final String[] labelPositionNames = {
        "Sticker",
        "SlimLeg",
        "BestFit"
    };

    /**
     * Shared by the SortX and SortZ rows under the one ChartSortType enumeration.
     */
    private static final String[] sortNames = {
        "None",
        "Ascent",
        "Descent"
    };

    // Chart enumerations
    
    // Pen Style names
    private static final String[] penStyleNames = {
        "Solid Line",
        "Dotted",
        "Dashed",
        "Long Dashed",
        "Dash-Dotted",
        "2Dots,3Dashes",
        "Fine Dotted",
        "Line Dots",
        "2Dots,2Dashes",
        "Invisible"
    };
    
    /**
     * Shared by the many EndCapsType rows in enumPropNames, so each of those properties stores
     * Butt as 0, Round as 1 and Square as 2.
     */
    private static final String[] endCapsNames = {
        "Butt",
        "Round",
        "Square"
    };

    // Fill Pattern names
    private static final String[] fillPatternNames = {
        "None",
        "Color",
        "Texture",
        "Gradient",
        "Image"
    };

    // Texture Style names
    private static final String[] textureStyleNames = {
        "Small Dot",
        "Big Dot",
        "Horizontal Line",
        "Vertical Line",
        "Grid",
        "Diagonal Up",
        "Diagonal Down",
        "Diamond Grid",
        "Triangle",
        "Raised Rectangle",
        "Blurred Diamond",
        "None"
    };

    // Gradient Style
    private static final String[] gradientStyleNames = {
        "Linear",
        "Cyclic Linear",
        "Square Radial",
        "Round Radial"
    };

    // Gradient Style of the floor
    private static final String[] floorGradientStyleNames = {
        "Linear",
        "Cyclic Linear"
    };
    
    // Image Layout
    private static final String[] imageLayoutNames = {
        "Tile",
        "Center",
        "Scaled"
    };
    
    // ROTATION OR RESIZE
    private static final String[] modeNames = {
        "Rotation",
        "Resizing"
    };

    // Line joint names
    private static final String[] jointNames = {
        "Miter",
        "Round",
        "Bevel"
    };

    // Tick mark types names
    private static final String[] tickMarkNames = {
        "None",
        "Outside",
        "Inside",
        "Cross",
        "Outside"
    };

    // FontUnderLine names
    private static final String[] underlineNames = {
        "None",
        "Single",
        "Single Lower",
        "Bold Line",
        "Bold Lower",
        "Double Lines",
        "Bold Double",
        "Patterned Line",
        "Bold patterned"
    };

    // Font StrikeThrough names
    private static final String[] strikeThroughNames = {
        "None",
        "Thin Line",
        "Bold Line",
        "Double Lines"
    };

    // Font SpecialEffect names
    private static final String[] specialEffect1Names = {
        "None",
        "Embossed",
        "Engraved",
        "Shadowed",
        "Outlined",
        "Shadowed & Outlined"
    };

    // Font SpecialEffect names
    private static final String[] specialEffect2Names = {
        "None",
        "Superscript",
        "Subscript"
    };

    //Legend Layout
    private static final String[] layoutNames = {
        "Auto",
        "Top",
        "Right",
        "Bottom",
        "Left"
    };
    //Legend Text Alignment
    private static final String[] textAlignmentNames = {
        "Left",
        "Center",
        "Right",
        "Top",
        "Bottom"
    };
    /**
     * Eight names stored by position through the IconAlignment row; for example "Bottom-Right" is
     * 4.
     */
    private static final String[] iconAlignmentNames = {
        "Left-Top", "Left-Center", "Left-Bottom",
        "Bottom-Center", "Bottom-Right", "Right-Center", "Right-Top",
        "Top-Center"
    };

    /**
     * Shared by IconStyle and Grp2IconStyle; "No Icon" is position 9.
     */
    private static final String[] iconStyleNames = {
        "Rectangle",
        "Diamond",
        "TriangleUp",
        "TriangleDown",
        "TriangleLeft",
        "TriangleRight",
        "Circle",
        "Cross1",
        "Cross2",
        "No Icon",
    };

    /**
     * The first nine names of iconStyleNames without "No Icon", so for SeriesIconStyle the name
     * "No Icon" finds no position and is logged, and a stored 9 is out of range and is logged by
     * getEnumerationName.
     */
    private static final String[] seriesIconStyleNames = {
        "Rectangle",
        "Diamond",
        "TriangleUp",
        "TriangleDown",
        "TriangleLeft",
        "TriangleRight",
        "Circle",
        "Cross1",
        "Cross2",
    };
    //font style names
    private static final String[] fontStyleNames = {
        "Plain",
        "Bold",
        "Italic",
        "Bold Italic"
    };

    /**
     * Extends the nine icon shapes with None, Star1 and Star2 at positions 9 to 11; used by both
     * LineNodeStyle and MeanLineNodeStyle.
     */
    private static final String[] lineNodeStyleNames = {
        "Rectangle",
        "Diamond",
        "TriangleUp",
        "TriangleDown",
        "TriangleLeft",
        "TriangleRight",
        "Circle",
        "Cross1",
        "Cross2",
        "None",
        "Star1",
        "Star2"
    };

    /**
     * Shared by AxisXPlacement, AxisYPlacement and AxisY1Placement, each listed under its own
     * enumeration name.
     */
    private static final String[] axisPlacementNames = {
        "Origin",
        "Bottom"
    };

    /**
     * Stored by position: AxisDataFilter 0, LegendDataFilter 1.
     */
    private static final String[] labelFilterSourceNames = {
        "AxisDataFilter",
        "LegendDataFilter"
    };

    /**
     * A single entry, so 0 is the only stored value getEnumerationName can name for
     * IconImageLayout.
     */
    private static final String[] iconImageLayoutNames = {
        "Tile"
    };

    /**
     * Stored by position through the RadarArrowStyle row.
     */
    private static final String[] radarArrowStyleNames = {
        "Arrow1",
        "Arrow2",
        "Arrow3"
    };

    /**
     * Holds the same names as radarArrowStyleNames but is a separate array, used by
     * GaugeDialLineArrowStyle.
     */
    private static final String[] gaugeDialLineArrowNames = {
        "Arrow1",
        "Arrow2",
        "Arrow3"
    };

    private static final String[] meanLineTypeNames = {
        "None",
        "Line",
        "Curve1",
        "Curve2"
    };

    /**
     * Stored by position: Style1 0, Style2 1.
     */
    private static final String[] thresholdLineStyleNames = {
        "Style1",
        "Style2"
    };

    // Alternate Content
    private static final String[] altContentType = {
        "Name",
        "Value",
        "Customized"
    };

    /**
     * Used by the first Type row, which findEnumIndex returns for Type when the element type is
     * not a positive code with bit 0x40, and is neither 0 nor -2.
     */
    private static final String[] areaTypeNames ={
        "Default",
        "Rectangle",
        "Circle", "Polygon"
    };

    /**
     * Reached for Type only when the element type is -2, because findEnumIndex then lands three
     * rows past the first Type row.
     */
    private static final String[] inputTypeNames={
        "Text",
        "Password",
        "CheckBox",
        "Radio",
        "Hidden",
        "Button"
    };

    /**
     * Blanks at positions 0 and 3 put IN, INOUT and OUT at 1, 2 and 4. A blank name looked up in
     * getInterValue matches position 0 first, so it gives 0, never 3.
     */
    private static final String[] procedureParameterNames = {
    	"",
    	"IN",
    	"INOUT",	
    	"",
		"OUT"

     };

    // Folder types
    private static final String[] folderTypeNames={
    	"Table",
    	"View"
    };
    
    // Gauge Dial Curve Styles
    private static final String[] gaugeDialCurveNames = {
        "OutIn",
        "Middle",
        "None"
        };
    
    // Gauge Dial Line Styles
    private static final String[] gaugeDialLineNames = {
        "Triangle",
        "Diamond",
        "Arrow"
        };
    
    /**
     * Stored by position: Value 0, CategoryName 1, SeriesName 2.
     */
    private static final String[] staticHintNames = {
    	"Value",
    	"CategoryName",
    	"SeriesName"
    	};
    
    /**
     * Stored by position, so "=" is 0 and "!=" is 5.
     */
    private final static String[] OperatorNames={
        "=",
        ">=",
        ">",
        "<",
        "<=",
        "!="
    };

    /**
     * Stored by position: AND 0, OR 1, END 2.
     */
    private final static String[] LogicNames={
        "AND",
        "OR",
        "END"
    };

    /**
     * Stored by position: Ascending 0, Descending 1.
     */
    private final static String[] orderNames = { "Ascending", "Descending"};

    /**
     * Each row holds a property name, an enumeration name and a names array. findEnumIndex returns
     * the first row whose column matches case-insensitively, so order matters: property-name
     * lookups reach the three rows after the first Type row, and the row after the first
     * BorderStyle row, only through the offsets findEnumIndex adds. Moving those rows would send
     * chart, procedure and input elements to the wrong arrays. The PageType and Orientation arrays
     * come from Unit when the class is initialised.
     */
    public final static Object enumPropNames[][] = {
        // Property Name, Enumerate Name, Names Array.
        {"BorderStyle", "BorderType", borderStyleNames},
        {"BorderStyle", "CharBorderType", borderTypeNames},
        {"Type", "AreaType",areaTypeNames},
        {"Type", "oldChartType", oldChartTypeNames},
        {"Type","ProcedureParameterType",procedureParameterNames},
        {"Type","InputType",inputTypeNames},
        {"PrimaryType", "ChartType", primaryTypeNames},
        {"SecondType", "ChartComboType", secondTypeNames},
        {"LabelValue", "ChartLabelType", chartLabelNames},
        {"LabelPosition", "ChartLabelPositionType", labelPositionNames},
        {"LabelLocation", "LabelLocationType", labelLocationNames},
        {"SortX","ChartSortType", sortNames},
        {"SortZ","ChartSortType", sortNames},
        {"Alignment", "AlignmentType", alignmentNames},
        {"PageType", "PageType", Unit.getPaperNames()},
        {"Orientation", "OrientationType", Unit.getOrientNames()},
        {"FieldType", "FieldType", fieldTypeNames},
        {"RecordLocation", "RecordLocationType", recordLocationNames},
        {"LineStyle", "LineType", lineStyleNames},
        {"PatternStyle", "PatternType", patternNames},
        {"MediaType", "MediaType", mediaTypeNames},
        {"styleStatues","StyleStatusType",styleStatusNames},
        {"attachedBorder","AttachedBorderType",attachedBorderNames},
        {"IncreaseOrientation","IncreaseOrientationType",increaseOrientationNames},
        {"TopLine", "BorderType", borderStyleNames},
        {"BottomLine", "BorderType", borderStyleNames},
        {"LeftLine", "BorderType", borderStyleNames},
        {"RightLine", "BorderType", borderStyleNames},

        // DataSet property enumerations
        {"EncodingPattern", "EncodingType", encodingNames},
        {"ReadOnly", "ReadOnlyType", readOnlyNames},
        {"ExtraNamePattern", "ExtraNamePatternType", extraNamePatternNames},
        {"TransactionIsolation", "TransactionIsolationType", transactionIsolationNames},
        {"QualifiedNamePattern", "QualifiedNamePatternType", qualifiedNamePatternNames},
        {"TableType", "TableType", tableTypeNames},
        {"legendAnchor", "LegendAnchorType", legendAnchorNames},

        // Chart Feature Properties
        {"PenStyle", "PenStyleType", penStyleNames},
        {"EndCaps", "EndCapsType", endCapsNames},
        {"FillPattern", "FillPatternType", fillPatternNames},
        {"TextureStyle", "TextureStyleType", textureStyleNames},
        {"GradientStyle", "GradientStyleType", gradientStyleNames},
        {"ImageLayout", "ImageLayoutType", imageLayoutNames},
        {"Mode", "ModeType", modeNames},
        
        {"LineJoint", "JointType", jointNames},
        {"GridXLineJoint", "JointType", jointNames},
        {"GridYLineJoint", "JointType", jointNames},
        {"GridZLineJoint", "JointType", jointNames},
        {"XYWallFillPattern", "FillPatternType", fillPatternNames},
        {"XYWallTextureStyle", "TextureStyleType", textureStyleNames},
        {"XYWallGradientStyle", "GradientStyleType", gradientStyleNames},
        {"YZWallFillPattern", "FillPatternType", fillPatternNames},
        {"YZWallTextureStyle", "TextureStyleType", textureStyleNames},
        {"YZWallGradientStyle", "GradientStyleType", gradientStyleNames},
        {"FloorFillPattern", "FillPatternType", fillPatternNames},
        {"FloorTextureStyle", "TextureStyleType", textureStyleNames},
        {"TickMarkTypeX", "TickMarkType", tickMarkNames},
        {"TickMarkTypeY", "TickMarkType", tickMarkNames},
        {"TickMarkTypeZ", "TickMarkType", tickMarkNames},
        {"AxisXPenLineJoint", "JointType", jointNames},
        {"TickMarkXPenLineJoint", "JointType", jointNames},
        {"AxisXFontUnderline","FontUnderLineType", underlineNames},
        {"AxisYFontUnderline","FontUnderLineType", underlineNames},
        {"AxisZFontUnderline","FontUnderLineType", underlineNames},
        {"AxisXFontStrikeThrough","StrikeThroughType", strikeThroughNames},
        {"AxisYFontStrikeThrough","StrikeThroughType", strikeThroughNames},
        {"AxisZFontStrikeThrough","StrikeThroughType", strikeThroughNames},
        {"AxisXFontSpecialEffect1","SpecialEffect1Type", specialEffect1Names},
        {"AxisYFontSpecialEffect1","SpecialEffect1Type", specialEffect1Names},
        {"AxisZFontSpecialEffect1","SpecialEffect1Type", specialEffect1Names},
        {"AxisXFontSpecialEffect2","SpecialEffect2Type", specialEffect2Names},
        {"AxisYFontSpecialEffect2","SpecialEffect2Type", specialEffect2Names},
        {"AxisZFontSpecialEffect2","SpecialEffect2Type", specialEffect2Names},

        {"FloorGradientStyle", "FloorGradientStyleType", floorGradientStyleNames},
        {"AxisXGradientStyle", "GradientStyleType", gradientStyleNames},
        {"AxisYGradientStyle", "GradientStyleType", gradientStyleNames},
        {"AxisZGradientStyle", "GradientStyleType", gradientStyleNames},

        // Pen styles
        {"GridXPenStyle", "PenStyleType", penStyleNames},
        {"GridYPenStyle", "PenStyleType", penStyleNames},
        {"GridZPenStyle", "PenStyleType", penStyleNames},
        {"AxisXPenStyle", "PenStyleType", penStyleNames},
        {"TickMarkXPenStyle", "PenStyleType", penStyleNames},
        {"AxisXFontPenStyle", "PenStyleType", penStyleNames},
        {"AxisYPenStyle", "PenStyleType", penStyleNames},
        {"TickMarkYPenStyle", "PenStyleType", penStyleNames},
        {"AxisYFontPenStyle", "PenStyleType", penStyleNames},
        {"AxisZPenStyle", "PenStyleType", penStyleNames},
        {"TickMarkZPenStyle", "PenStyleType", penStyleNames},
        {"AxisZFontPenStyle", "PenStyleType", penStyleNames},

        // End caps styles
        {"AxisXFontPenEndCaps", "EndCapsType", endCapsNames},
        {"AxisXPenEndCaps", "EndCapsType", endCapsNames},
        {"AxisYFontPenEndCaps", "EndCapsType", endCapsNames},
        {"AxisYPenEndCaps", "EndCapsType", endCapsNames},
        {"AxisZFontPenEndCaps", "EndCapsType", endCapsNames},
        {"AxisZPenEndCaps", "EndCapsType", endCapsNames},
        {"GridXEndCaps", "EndCapsType", endCapsNames},
        {"GridYEndCaps", "EndCapsType", endCapsNames},
        {"GridZEndCaps", "EndCapsType", endCapsNames},
        {"TickMarkXPenEndCaps", "EndCapsType", endCapsNames},
        {"TickMarkYPenEndCaps", "EndCapsType", endCapsNames},
        {"TickMarkZPenEndCaps", "EndCapsType", endCapsNames},

        // Line joint styles
        {"AxisXFontPenLineJoint", "JointType", jointNames},
        {"AxisYPenLineJoint", "JointType", jointNames},
        {"TickMarkYPenLineJoint", "JointType", jointNames},
        {"AxisYFontPenLineJoint", "JointType", jointNames},
        {"AxisZPenLineJoint", "JointType", jointNames},
        {"TickMarkZPenLineJoint", "JointType", jointNames},
        {"AxisZFontPenLineJoint", "JointType", jointNames},

        // Fill pattern styles
        {"AxisXFillPattern", "FillPatternType", fillPatternNames},
        {"AxisYFillPattern", "FillPatternType", fillPatternNames},
        {"AxisZFillPattern", "FillPatternType", fillPatternNames},

        // Texture styles
        {"AxisXTextureStyle", "TextureStyleType", textureStyleNames},
        {"AxisYTextureStyle", "TextureStyleType", textureStyleNames},
        {"AxisZTextureStyle", "TextureStyleType", textureStyleNames},

        {"Layout", "LayoutType", layoutNames},
        {"TextAlignment", "TextAlignmentType", textAlignmentNames},

        {"Grp2IconStyle", "IconStyleType", iconStyleNames},
        {"IconStyle", "IconStyleType", iconStyleNames},
        {"SeriesIconStyle", "SeriesIconStyleType", seriesIconStyleNames},
        {"IconPenStyle", "PenStyleType", penStyleNames},
        {"FontPenStyle", "PenStyleType", penStyleNames},
        {"IconEndCaps", "EndCapsType", endCapsNames},
        {"FontPenEndCaps", "EndCapsType", endCapsNames},
        {"IconLineJoint", "JointType", jointNames},
        {"FontPenLineJoint", "JointType", jointNames},
        {"IconFillPattern", "FillPatternType", fillPatternNames},
        {"FontFillPattern", "FillPatternType", fillPatternNames},
        {"IconTextureStyle", "TextureStyleType", textureStyleNames},
        {"FontTextureStyle", "TextureStyleType", textureStyleNames},
        {"IconGradientStyle", "GradientStyleType", gradientStyleNames},
        {"FontGradientStyle", "GradientStyleType", gradientStyleNames},
        {"IconAlignment","IconAlignmentType", iconAlignmentNames},

        {"FontUnderline","FontUnderLineType", underlineNames},
        {"FontStrikeThrough","StrikeThroughType", strikeThroughNames},
        {"FontSpecialEffect1","SpecialEffect1Type", specialEffect1Names},
        {"FontSpecialEffect2","SpecialEffect2Type", specialEffect2Names},

        {"AxisY2PenStyle", "PenStyleType", penStyleNames},
        {"AxisY2PenEndCaps", "EndCapsType", endCapsNames},
        {"AxisY2PenLineJoint", "JointType", jointNames},
        {"TickMarkY2PenStyle", "PenStyleType", penStyleNames},
        {"TickMarkY2PenEndCaps", "EndCapsType", endCapsNames},
        {"TickMarkY2PenLineJoint", "JointType", jointNames},
        {"FontStyle","fontStyleType", fontStyleNames},
        {"AxisY2FontUnderline","FontUnderLineType", underlineNames},
        {"AxisY1FontSpecialEffect1","SpecialEffect1Type", specialEffect1Names},
        {"AxisY2FontStrikeThrough","StrikeThroughType", strikeThroughNames},
        {"AxisY2FontSpecialEffect1","SpecialEffect1Type", specialEffect1Names},
        {"AxisY1FontSpecialEffect2","SpecialEffect2Type", specialEffect2Names},
        {"AxisY2FontSpecialEffect2","SpecialEffect2Type", specialEffect2Names},
        {"AxisY2FontPenStyle", "PenStyleType", penStyleNames},
        {"AxisY2FontPenEndCaps", "EndCapsType", endCapsNames},
        {"AxisY2FontPenLineJoint", "JointType", jointNames},
        {"AxisY2FillPattern", "FillPatternType", fillPatternNames},
        {"AxisY2TextureStyle", "TextureStyleType", textureStyleNames},
        {"AxisY2GradientStyle", "GradientStyleType", gradientStyleNames},

        {"AxisXFontStyle","fontStyleType", fontStyleNames},
        {"AxisY1FontStyle","fontStyleType", fontStyleNames},
        {"AxisY2FontStyle","fontStyleType", fontStyleNames},

        {"AxisY1FillPattern", "FillPatternType", fillPatternNames},
        {"AxisY1FontPenEndCaps", "EndCapsType", endCapsNames},
        {"AxisY1FontPenLineJoint", "JointType", jointNames},
        {"AxisY1FontPenStyle", "PenStyleType", penStyleNames},
        {"AxisY1FontStrikeThrough","StrikeThroughType", strikeThroughNames},
        {"AxisYFontStyle","fontStyleType", fontStyleNames},
        {"AxisZFontStyle","fontStyleType", fontStyleNames},
        {"AxisY1FontUnderline","FontUnderLineType", underlineNames},
        {"AxisY1GradientStyle", "GradientStyleType", gradientStyleNames},
        {"AxisY1PenEndCaps", "EndCapsType", endCapsNames},
        {"AxisY1PenLineJoint", "JointType", jointNames},
        {"AxisY1PenStyle", "PenStyleType", penStyleNames},
        {"AxisY1TextureStyle", "TextureStyleType", textureStyleNames},
        {"GridY1EndCaps", "EndCapsType", endCapsNames},
        {"GridY1LineJoint", "JointType", jointNames},
        {"GridY1PenStyle", "PenStyleType", penStyleNames},
        {"GridY2EndCaps", "EndCapsType", endCapsNames},
        {"GridY2LineJoint", "JointType", jointNames},
        {"GridY2PenStyle", "PenStyleType", penStyleNames},

        {"LineNodeStyle", "LineNodeStyleType", lineNodeStyleNames},
        {"TickMarkTypeY1", "TickMarkType", tickMarkNames},
        {"TickMarkTypeY2", "TickMarkType", tickMarkNames},
        {"TickMarkY1PenEndCaps", "EndCapsType", endCapsNames},
        {"TickMarkY1PenLineJoint", "JointType", jointNames},
        {"TickMarkY1PenStyle", "PenStyleType", penStyleNames},

        {"AxisXPlacement", "AxisXPlacementType", axisPlacementNames},

        {"LabelFilterSource", "LabelFilterSourceType", labelFilterSourceNames},

        {"IconImageLayout", "IconImageLayoutType", iconImageLayoutNames},

        {"RadarArrowStyle", "RadarArrowStyleType", radarArrowStyleNames},

        {"MeanLineType", "MeanLineTypeType", meanLineTypeNames},

        {"ThresholdLineStyle", "ThresholdLineStyleType", thresholdLineStyleNames},

        {"MeanLineNodeStyle", "LineNodeStyleType", lineNodeStyleNames},

        {"AxisYPlacement", "AxisYPlacementType", axisPlacementNames},
        {"AxisY1Placement", "AxisY1PlacementType", axisPlacementNames},

        // Hint enumeration
        {"StaticHintType","StaticHintType", staticHintNames},
        // Alternate Content
        {"AltContentType","AltContentType",altContentType},

        // Boundary Style
        {"BoundaryStyle","BorderType", borderStyleNames},

        {"FolderType","FolderType", folderTypeNames},
        // Gauge Dial Curve Styles
        {"GaugeDialCurveStyle", "GaugeDialCurveStyle", gaugeDialCurveNames},
        // Gauge Dial Line Styles
        {"GaugeDialLineStyle", "GaugeDialLineStyle", gaugeDialLineNames},
        // Gauge Dial Arrow Styles
        {"GaugeDialLineArrowStyle", "GaugeDialLineArrowStyle", gaugeDialLineArrowNames},
        // Wall Bound Fill Pattern
        {"WallBoundFillPattern", "FillPatternType", fillPatternNames},
        // Hint styles
        {"HintFontPenLineJoint", "JointType", jointNames},
        {"HintFontPenEndCaps", "EndCapsType", endCapsNames},
        {"HintFontPenStyle", "PenStyleType", penStyleNames},
    	{"ContourPenEndCaps", "EndCapsType", endCapsNames},
    	{"HintFontStyle","fontStyleType", fontStyleNames},
    	{"HintFontTextureStyle", "TextureStyleType", textureStyleNames},
    	{"HintFontFillPattern", "FillPatternType", fillPatternNames},
    	{"HintFontGradientStyle", "GradientStyleType", gradientStyleNames},
    	{"HintFontSpecialEffect1","SpecialEffect1Type", specialEffect1Names},
    	{"HintFontSpecialEffect2","SpecialEffect2Type", specialEffect2Names},
    	{"HintFontStrikeThrough","StrikeThroughType", strikeThroughNames},
		
    	{"ContourPenStyle", "PenStyleType", penStyleNames},
		{"ContourPenLineJoint", "JointType", jointNames},
		{"WallBoundFillTextureStyle", "TextureStyleType", textureStyleNames},
		{"HintFontUnderline","FontUnderLineType", underlineNames},
		{"WallBoundFillGradientStyle", "GradientStyleType", gradientStyleNames},
        
        {"Operator","OperatorType",OperatorNames},
        {"Logic","LogicType",LogicNames},
    	{"Order","OrderType", orderNames},
    };
    
    
    /**
     * Looks up a names array by enumeration name (column 1) rather than by property name; for
     * example "JointType" gives jointNames. Where several rows share an enumeration name, the
     * first row's array is returned. Returns null when no row matches.
     */
    static String[] getEnumNames(String propName) {
        String[] strNames = null;

        // The offsets in findEnumIndex test column 0 only, so a column-1 search always returns the
        // matched row itself.
        int index = findEnumIndex(propName, -1, 1);
        if (index > -1) {
            strNames = (String[]) enumPropNames[index][2];
        }
        return strNames;
    }

    /**
     * Starts from the Hashtable returned by getEditalbeJetProp. A field whose parent is a text
     * object has its size, position, wrapping, border and shadow entries removed from that
     * returned table itself, and QualifyName and Name_ are not filtered in that branch. Any other
     * component gets a filtered clone from checkProperties instead.
     */
    static Hashtable getEditableProperties(JetObject jetComponent) {

        Hashtable props = jetComponent.getEditalbeJetProp();

        // a field linked into a text object drops its layout and border properties
        if(jetComponent instanceof JetRptField && jetComponent.getParent() instanceof JetRptTextObject ){

        	// Hashtable.remove returns null for an absent key, so a field without some of these
        	// entries goes through these calls unchanged.
        	props.remove("AutoFit");
        	props.remove("WordWrap");
             	props.remove("BorderWidth");
        		props.remove("TopLine");
        		props.remove("BottomLine");
        		props.remove("Shadow");
        		props.remove("BorderColor");
        		props.remove("ShadowColor");
        		props.remove("LeftLine");
        		props.remove("RightLine");
        		props.remove("X");
        		props.remove("Y");
        		props.remove("Width");
        		props.remove("Height");
        }else{
        	// checkProperties returns a new table, so the table from getEditalbeJetProp keeps its
        	// QualifyName and Name_ entries on this path.
        	props=checkProperties(props);
        }
        return props;
    }
    
    /**
     * Keys that checkProperties drops. Hashtable keys compare with equals, so only these exact
     * spellings are removed, not other casings.
     */
    private static String HIDDEN_PROPERTY_NAMES[]={"QualifyName","Name_"};
    
    /**
     * Returns props without the hidden keys, leaving the argument as it was. A null props throws
     * NullPointerException at the clone call.
     */
    public  static Hashtable checkProperties(Hashtable props){
        // Hashtable.clone is shallow: the new table has its own entries but shares the key and
        // value objects, so the removals below touch only the copy.
        Hashtable newProps=(Hashtable)props.clone();
        for (int i=0;i<HIDDEN_PROPERTY_NAMES.length;i++)
        {
            newProps.remove(HIDDEN_PROPERTY_NAMES[i]);
        }
        return newProps;
    }

    /**
     * Returns the enumeration name (column 1) of the row that findEnumIndex picks by property
     * name, so the element type can decide the row. For "Type", a chart code such as 65 (65 & 0x40
     * = 64) gives "oldChartType", eleType 0 gives "ProcedureParameterType", -2 gives "InputType"
     * and any other code "AreaType".
     */
    static String getEnumerationType(int eleType, String propName) {
        int index;
        String type = null;

        index = findEnumIndex(propName, eleType, 0);
        if (index > -1) {
            type = (String) enumPropNames[index][1];
        }
        // Column 1 of each row is a non-null string, so type is null only when no row has this
        // property name, and that is the case this logs.
        if ((type == null) && logger.isErrorEnabled())
            logger.error("GetEnumerationType\nFail to find [" + eleType
                    + "] value in propName: " + propName);
        return type;
    }

    /**
     * Maps an exact element type code to a name. No bits are tested, so only listed codes resolve;
     * any other code is logged and yields "UNKNOW".
     */
    static String getParticularType(int eleType) {
        String eleName = "";
        // Labels match whole codes; for example 80 (0x50) is not listed and reaches default, even
        // though getGeneralType would call it SHAPE.
        switch (eleType) {
        case 1:
            eleName = "REPORT_OBJECT";
            break;
        case 2:
            eleName = "ERROR";
            break;
        case 16:
            eleName = "SHAPE";
            break;
        // Shape codes 16 to 23 all carry bit 0x10, so getGeneralType answers SHAPE for them before
        // reaching this method; these finer names come only from direct calls.
        case 18:
            eleName = "ARCSHAPE";
            break;
        case 19:
            eleName = "OVALSHAPE";
            break;
        case 20:
            eleName = "ROUNDBOXSHAPE";
            break;
        case 22:
            eleName = "LINE";
            break;
        case 23:
            eleName = "BOX";
            break;
        // the following types fall through and are reported as CONTAINER
        case 40:
            // Each assignment in this run is overwritten by the next one. For example 42 sets TOC,
            // then TOCNODE, then TOCGRP and finally CONTAINER before the break.
            eleName = "MAP";
        case 265:
            eleName = "MAPLABEL";
        case 272:
            eleName = "MAPDBFIELD";
        case 41:
            eleName = "AREA";
        case 42:
            eleName = "TOC";
        case 43:
            eleName = "TOCNODE";
        case 44:
            eleName = "TOCGRP";
        case 32:
            eleName = "CONTAINER";
            break;
        case 33:
        case 37:
            eleName = "SUB_REPORT";
            break;
        case 34:
            eleName = "CROSS_TAB";
            break;
        case 36:
            eleName = "TEXTOBJECT";
            break;
        case 64:
            eleName = "CHART";
            break;
        // The chart codes 64 to 75 all carry bit 0x40, so getGeneralType reports CHART for them;
        // these names come only from direct calls.
        case 65:
            eleName = "BARCHART";
            break;
        case 66:
            eleName = "PIECHART";
            break;
        case 67:
            eleName = "LINECHART";
            break;
        case 68:
            eleName = "AREACHART";
            break;
        case 69:
            eleName = "CHARTLABEL";
            break;
        case 70:
            eleName = "CHARTLEGEND";
            break;
        case 71:
            eleName = "CHARTPLATFORM";
            break;
        case 72:
            eleName = "CHARTCOORDINATEPAPER";
            break;
        case 73:
            eleName = "CHARTDATASOURCE";
            break;
        case 74:
            eleName = "CHART2DCOORDINATEPAPER";
            break;
        case 75:
            eleName = "CHART3DCOORDINATEPAPER";
            break;
        case 128:
            // 128 and 129 carry bit 0x80, so getGeneralType reports PICTURE for both and never
            // calls here for them.
            eleName = "PICTURE";
            break;
        case 129:
            eleName = "MEDIAFIELD";
            break;
        case 256:
            eleName = "FIELD";
            break;
        case 257:
            eleName = "TEXTFIELD";
            break;
        case 258:
            eleName = "DBFIELD";
            break;
        case 259:
            eleName = "GROUPFIELD";
            break;
        case 260:
            eleName = "SYSTEMFIELD";
            break;
        case 261:
            eleName = "PARAMETERFIELD";
            break;
        case 262:
            eleName = "OTHERFIELD";
            break;
        case 263:
            eleName = "JETRPTCTFIELD";
            break;
        case 512:
            eleName = "SECTION";
            break;
        case 513:
            eleName = "REPORT_HEADER_PANEL";
            break;
        case 514:
            eleName = "PAGE_HEADER_PANEL";
            break;
        case 515:
            eleName = "GROUP_HEADER_PANEL";
            break;
        case 516:
            eleName = "REPORT_FOOTER_PANEL";
            break;
        case 517:
            eleName = "PAGE_FOOTER_PANEL";
            break;
        case 518:
            eleName = "GROUP_FOOTER_PANEL";
            break;
        case 519:
            eleName = "DETAIL_PANEL";
            break;
        case 520:
            eleName = "SMART_HEADER";
            break;
        case 521:
            eleName = "SMART_FOOTER";
            break;
        // falls through to the unknown type
        case 1024:
            eleName = "GROUPFILTER";
        // Though it sits mid-switch, default runs only when no label matches, so 4096, 8192 and
        // 16384 to 16386 below it still resolve. 1024 reaches default by falling through and is
        // logged in hex, as "400".
        default:
            if (logger.isErrorEnabled())
                logger.error("getParticularType\nFail to Get the Type of ["
                        + Integer.toHexString(eleType) + "].");
            eleName = "UNKNOW";
            break;
        case 4096:
            eleName = "UDO";
            break;
        case 8192:
            eleName = "REFERENCE";
            break;
        case 16384:
            eleName = "GRID";
            break;
        case 16385:
            eleName = "TABLE";
            break;
        case 16386:
        	eleName = "COLUMN";
        	break;
        }
        return eleName;

    }

    /**
     * Converts an enumeration name read from XML into the value to store. It finds the property's
     * row using the element type and takes the case-insensitive position of enuName in that row's
     * names array. It then returns that position as an Integer, or translates it through a
     * property-specific table. LabelLocation yields a String. After logging, null is returned when
     * the name is not in the array or the table has no case for its position.
     */
    public static Object getInterValue(String propName, String enuName, int eleType) {
        int index = findEnumIndex(propName, eleType, 0);
        // propName has to match a row in enumPropNames, since the index found is used directly to
        // pick the array.
        String[] enuNames = (String[]) enumPropNames[index][2];
        int value = -1;
        Object obj = null;
        // The first match wins, so a repeated name resolves to its lower position. tickMarkNames
        // lists Outside at 1 and at 4, and "outside" gives 1.
        for (int i = 0; i < enuNames.length; i++) {
            if (enuName.equalsIgnoreCase(enuNames[i])) {
                value = i;
                break;
            }
        }
        // value stays -1 when enuName is absent, which skips every branch and leads to the error
        // log below.
        if (value > -1) {
            // These property tests use equals, not equalsIgnoreCase, so a name that found its row
            // under different casing skips the translation. For example "labellocation" with
            // "FootNote" returns Integer 1 instead of "South".
            if (propName.equals("LabelLocation")) {
                // The only branch that returns a String instead of an Integer.
                switch (value) {
                case 0:
                    obj = "North";
                    break;
                case 1:
                    obj = "South";
                    break;
                case 2:
                    obj = "West";
                    break;
                }
            }
            else if (propName.equals("Type")
                    && ((eleType > 0) && ((eleType & 0x40) == 64))) {
                // Positions from oldChartTypeNames map onto chart.ChartTypeInfo.BUILTINTYPES
                // family by family: 0-6 row 0, 7-13 row 1, 14-17 row 2, 18-23 row 3, 24-25 row 4,
                // 26-31 row 5, 32 row 6, 33-35 row 7, 36-37 row 8, 38 row 9, 39-41 row 10, 42 row
                // 11. For example "3DLineArray" at position 17 gives BUILTINTYPES[2][3].
                switch (value) {
                case 0:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][0]);
                    break;
                case 1:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][1]);
                    break;
                case 2:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][2]);
                    break;
                case 3:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][3]);
                    break;
                case 4:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][4]);
                    break;
                case 5:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][5]);
                    break;
                case 6:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[0][6]);
                    break;
                case 7:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][0]);
                    break;
                case 8:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][1]);
                    break;
                case 9:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][2]);
                    break;
                case 10:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][3]);
                    break;
                case 11:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][4]);
                    break;
                case 12:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][5]);
                    break;
                case 13:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[1][6]);
                    break;
                case 14:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[2][0]);
                    break;
                case 15:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[2][1]);
                    break;
                case 16:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[2][2]);
                    break;
                case 17:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[2][3]);
                    break;
                case 18:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][0]);
                    break;
                case 19:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][1]);
                    break;
                case 20:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][2]);
                    break;
                case 21:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][3]);
                    break;
                case 22:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][4]);
                    break;
                case 23:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[3][5]);
                    break;
                case 24:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[4][0]);
                    break;
                case 25:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[4][1]);
                    break;
                case 26:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[5][0]);
                    break;
                case 27:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[5][1]);
                    break;
                case 28:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[5][2]);
                    break;
                case 29:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[5][3]);
                    break;
                case 30:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[5][4]);
                    break;
                case 31:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[5][5]);
                    break;
                case 32:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[6][0]);
                    break;
                case 33:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[7][0]);
                    break;
                case 34:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[7][1]);
                    break;
                case 35:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[7][2]);
                    break;
                case 36:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[8][0]);
                    break;
                case 37:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[8][1]);
                    break;
                case 38:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[9][0]);
                    break;
                case 39:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[10][0]);
                    break;
                case 40:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[10][1]);
                    break;
                case 41:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[10][2]);
                    break;
                case 42:
                    obj = new Integer(ChartTypeInfo.BUILTINTYPES[11][0]);
                    break;
                }
            }else if (propName.equals("PrimaryType")
                    && ((eleType > 0) && ((eleType & 0x40) == 64))) {
                // PrimaryType uses chart.data.ChartTypeInfo, a different class from the imported
                // chart.ChartTypeInfo that Type uses, and groups differently after position 25: 26
                // row 5, 27-29 row 6, 30 row 7, 31-33 row 8, 34 row 9, 35-37 row 10. For example
                // "2DGaugeBar" at 28 gives BUILTINTYPES[6][1].
                switch (value) {
                case 0:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][0]);
                    break;
                case 1:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][1]);
                    break;
                case 2:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][2]);
                    break;
                case 3:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][3]);
                    break;
                case 4:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][4]);
                    break;
                case 5:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][5]);
                    break;
                case 6:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][6]);
                    break;
                case 7:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][0]);
                    break;
                case 8:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][1]);
                    break;
                case 9:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][2]);
                    break;
                case 10:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][3]);
                    break;
                case 11:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][4]);
                    break;
                case 12:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][5]);
                    break;
                case 13:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][6]);
                    break;
                case 14:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][0]);
                    break;
                case 15:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][1]);
                    break;
                case 16:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][2]);
                    break;
                case 17:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][3]);
                    break;
                case 18:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][0]);
                    break;
                case 19:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][1]);
                    break;
                case 20:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][2]);
                    break;
                case 21:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][3]);
                    break;
                case 22:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][4]);
                    break;
                case 23:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][5]);
                    break;
                case 24:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[4][0]);
                    break;
                case 25:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[4][1]);
                    break;
                case 26:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[5][0]);
                    break;
                case 27:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[6][0]);
                    break;
                case 28:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[6][1]);
                    break;
                case 29:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[6][2]);
                    break;
                case 30:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[7][0]);
                    break;
                case 31:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[8][0]);
                    break;
                case 32:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[8][1]);
                    break;
                case 33:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[8][2]);
                    break;
                case 34:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[9][0]);
                    break;
                case 35:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[10][0]);
                    break;
                case 36:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[10][1]);
                    break;
                case 37:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[10][2]);
                    break;
                }
            }else if (propName.equals("SecondType")
                    && ((eleType > 0) && ((eleType & 0x40) == 64))) {
                // SecondType covers only positions 0 to 23, with the same cell for each position
                // as PrimaryType, rows 0 to 3 of chart.data.ChartTypeInfo.BUILTINTYPES.
                switch (value) {
                case 0:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][0]);
                    break;
                case 1:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][1]);
                    break;
                case 2:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][2]);
                    break;
                case 3:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][3]);
                    break;
                case 4:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][4]);
                    break;
                case 5:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][5]);
                    break;
                case 6:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[0][6]);
                    break;
                case 7:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][0]);
                    break;
                case 8:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][1]);
                    break;
                case 9:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][2]);
                    break;
                case 10:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][3]);
                    break;
                case 11:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][4]);
                    break;
                case 12:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][5]);
                    break;
                case 13:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[1][6]);
                    break;
                case 14:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][0]);
                    break;
                case 15:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][1]);
                    break;
                case 16:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][2]);
                    break;
                case 17:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[2][3]);
                    break;
                case 18:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][0]);
                    break;
                case 19:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][1]);
                    break;
                case 20:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][2]);
                    break;
                case 21:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][3]);
                    break;
                case 22:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][4]);
                    break;
                case 23:
                    obj = new Integer(chart.data.ChartTypeInfo.BUILTINTYPES[3][5]);
                    break;
                }
            }else if (propName.equals("legendAnchor")) {
                // Worked pairs: "North" at position 1 becomes 16 and "Southwest" at 7 becomes 34.
                // The legendAnchor switch in getEnumerationName holds the same eight pairs
                // reversed.
                switch (value) {
                case 0:
                    obj = new Integer(17);
                    break;
                case 1:
                    obj = new Integer(16);
                    break;
                case 2:
                    obj = new Integer(18);
                    break;
                case 3:
                    obj = new Integer(1);
                    break;
                case 4:
                    obj = new Integer(2);
                    break;
                case 5:
                    obj = new Integer(33);
                    break;
                case 6:
                    obj = new Integer(32);
                    break;
                case 7:
                    obj = new Integer(34);
                    break;
                }
            }
            else if (propName.equals("ReadOnly")) {
                // Position 2, Read Write, becomes -1; positions 0 and 1 are stored unchanged.
                if (value == 2) {
                    obj = new Integer( -1);
                } else {
                    obj = new Integer(value);
                }
            }
            else if (propName.equals("TransactionIsolation")) {
                // From position 4 on the values stop following positions: Repeatable read at 4
                // becomes 4, but Serializable at 5 becomes 8.
                switch (value) {
                case 0:
                    // sentinel for the default isolation level
                    obj = new Integer( -333221);
                    break;
                case 1:
                    obj = new Integer(0);
                    break;
                case 2:
                    obj = new Integer(1);
                    break;
                case 3:
                    obj = new Integer(2);
                    break;
                case 4:
                    obj = new Integer(4);
                    break;
                case 5:
                    obj = new Integer(8);
                    break;
                }
            }
            else if (propName.equals("FontStyle")|| propName.equals("AxisXFontStyle")
            		|| propName.equals("AxisYFontStyle")|| propName.equals("AxisZFontStyle")
            		|| propName.equals("AxisY1FontStyle") || propName.equals("AxisY2FontStyle")) {
                // The java.awt.Font constants equal the positions here (PLAIN 0, BOLD 1, ITALIC 2,
                // BOLD|ITALIC 3), so the result matches the generic branch. The switch ties each
                // name to its Font constant.
                switch (value) {
                case 0:
                    obj = new Integer(Font.PLAIN);
                    break;
                case 1:
                    obj = new Integer(Font.BOLD);
                    break;
                case 2:
                    obj = new Integer(Font.ITALIC);
                    break;
                case 3:
                    obj = new Integer(Font.BOLD|Font.ITALIC);
                    break;
                }
            } else if (propName.equals("TableType")) {
                // For example "view" becomes 2 and "synonym" 8. Each name gets one bit, and
                // getEnumerationName names only single bits, so a combined value such as 6 has no
                // name on the way back.
                switch (value) {
                case 0:
                    obj = new Integer(1);
                    break;
                case 1:
                    obj = new Integer(2);
                    break;
                case 2:
                    obj = new Integer(4);
                    break;
                case 3:
                    obj = new Integer(8);
                    break;
                }

            } else if ((value > -1) && (value < enuNames.length))
                obj = new Integer(value);
        }

        // Reached both for a name missing from the array and for a special branch without a case
        // for the position. JRLogger.ary formats the valid names into the message.
        if (obj == null) {
            // log the error
            if (logger.isErrorEnabled())
                logger.error("Get Enumeration Internal Value\nFail to get the enumeration value of [" + propName
                        + "] : [" + enuName + "] in " + JRLogger.ary("type:", enuNames)
                );
        }

        // Either a String (LabelLocation only), an Integer, or null after logging.
        return obj;
    }

    /**
     * Classifies an element type code by testing bits in a fixed order; the first set bit wins.
     * 0x10 gives SHAPE, 0x40 CHART, 0x80 PICTURE and bit 1 REPORT_OBJECT. 0x100, 0x200 and 0x20,
     * and codes with none of these bits, go to getParticularType for the exact name. For example
     * 18 returns SHAPE, not ARCSHAPE, and 4096 matches no bit and returns UDO.
     */
    static String getGeneralType(int eleType) {
        String eleName = "";
        // The order matters: 257 (0x101) meets the 0x100 test before bit 1 and returns TEXTFIELD.
        // Testing bit 1 earlier would turn such field codes into REPORT_OBJECT.
        if ((eleType & 0x10) == 16)
            eleName = "SHAPE";
        else if ((eleType & 0x40) == 64)
            eleName = "CHART";
        else if ((eleType & 0x80) == 128)
            eleName = "PICTURE";
        else if ((eleType & 0x100) == 256)
            eleName = getParticularType(eleType);
        else if ((eleType & 0x200) == 512)
            eleName = getParticularType(eleType);
        else if ((eleType & 0x20) == 32)
            eleName = getParticularType(eleType);
        else if ((eleType & 1) == 1)
            eleName = "REPORT_OBJECT";
        else
            eleName = getParticularType(eleType);

        return eleName;
    }

    /**
     * True when any row's property name matches, casing aside. The -1 element type may shift the
     * index for Type or BorderStyle, but the answer depends only on whether a row was found.
     */
    public static boolean isEnumeration(String propName) {
        int index = findEnumIndex(propName, -1, 0);
        if (index <= -1) {
            return false;
        } else
            return true;
    }

    /**
     * Scans enumPropNames linearly, comparing column colIndex (0 for property name, 1 for
     * enumeration name) case-insensitively, and stops at the first match. Returns -1 when nothing
     * matches. For property-name lookups of Type or BorderStyle, the element type can pick a row a
     * fixed distance past the matched one.
     */
    private static int findEnumIndex(String propName, int eleType, int colIndex) {
        int resIndex = -1;

        for (int i = 0; i < enumPropNames.length; i++) {
            // The cast holds because columns 0 and 1 are Strings in every row; passing 2 would
            // fail here, since that column holds arrays.
            String str = (String) enumPropNames[i][colIndex];
            // String.equalsIgnoreCase returns false for null, so a null propName matches nothing
            // and gives -1.
            if (str.equalsIgnoreCase(propName)) {
                // chart elements use the following row, eleType 0 the second and -2 the third
            	if (colIndex == 0
                    && (propName.equalsIgnoreCase("Type") || propName.equalsIgnoreCase("BorderStyle"))
                    && ((eleType > 0) && ((eleType & 0x40) == 64))) {
                    // For chart elements, BorderStyle moves from row 0 (BorderType) to row 1
                    // (CharBorderType) and Type from row 2 (AreaType) to row 3 (oldChartType). The
                    // eleType > 0 test matters because negative codes such as -1 and -2 have bit
                    // 0x40 set in two's complement and would otherwise count as charts.
                    resIndex = i + 1;
                } else if (colIndex == 0 && eleType == 0 && propName.equalsIgnoreCase("Type")) {
                	// eleType 0 on Type lands two rows on, at the ProcedureParameterType row;
                	// BorderStyle with 0 stays on row 0.
                	resIndex =i+2;
                }
                else if (colIndex == 0 && eleType == -2 && propName.equalsIgnoreCase("Type")) {
                	// eleType -2 on Type lands three rows on, at the InputType row.
                	resIndex =i+3;
                }
                else {
                    // Every other match, including each column-1 search, returns the matched row.
                    resIndex = i;
                }
                break;
            }
        }
        return resIndex;
    }

    /**
     * Checks the prefix of the java.version system property, so "1.1.8" gives true and "1.8.0"
     * false.
     */
    static boolean isJDK11() {
        return System.getProperty("java.version").startsWith("1.1");
    }

    // Log 4j
    /**
     * The logger is named "jet.export.xml.PropertyValue". Static fields initialize in textual
     * order, so every table above is built before logger exists.
     */
    static private JRLogger logger = (JRLogger) JRLogger.getLogger(PropertyValue.class.getName());

    // get the property type
    static String getPropType(int eleType) {
        // Stays null for an unknown code, so after the error is logged the caller gets null; codes
        // 0 to 9 each have a name, whatever the order of the case labels.
        String eleName = null;
        switch (eleType) {
        case 0:
            eleName = "IGNORED";
            break;
        case 9:
            eleName = "VECTOR";
            break;
        case 1:
            eleName = "BOOLEAN";
            break;
        case 6:
            eleName = "STRING";
            break;
        case 5:
            eleName = "NUMBER";
            break;
        case 4:
            eleName = "UNIT";
            break;
        case 2:
            eleName = "COLOR";
            break;
        case 7:
            eleName = "IMAGE";
            break;
        case 8:
            eleName = "CUSTOMER";
            break;
        case 3:
            eleName = "ENUMERATION";
            break;
        default:
            //default fail to get information
            if (logger.isErrorEnabled())
                logger.error("getPropertyType\nUnknow Propertiable type :" + eleType);
            break;
        }
        return eleName;
    }

    /**
     * Reverse of getInterValue: turns a stored property value back into the enumeration name
     * written to XML. It reads an Integer value, finds the row by property name and element type,
     * and applies the property-specific tables of getInterValue in reverse. Otherwise it takes the
     * name at that position, logging when the position is outside the array. Null comes back for
     * an unknown property or a special value with no matching case.
     */
    static String getEnumerationName(int eleType,
                                     String propName,
                                     Object propValue) {
        int index;
        String enuName = null;
        // A null or non-Integer propValue leaves value at 0, so most properties resolve to their
        // first name; for example a null PenStyle gives "Solid Line".
        int value = 0;
        if (propValue instanceof Integer) {
            value = ((Integer) propValue).intValue();
        }

        String key = propName;
        index = findEnumIndex(key, eleType, 0);
        if (index > -1) {
            String[] enuNames = (String[]) enumPropNames[index][2];
            if (enuNames != null) {
                // Handles the String form that getInterValue produces. An Integer LabelLocation
                // skips this branch and is named by position through the generic branch. An
                // unknown string leaves the result null without a log.
                if (propValue instanceof String && key.equals("LabelLocation")) {
                    String position = (String) propValue;
                    if (position.equals("North"))
                        enuName = labelLocationNames[0];
                    else if (position.equals("South"))
                        enuName = labelLocationNames[1];
                    else if (position.equals("West"))
                        enuName = labelLocationNames[2];
                }
                else if (key.equals("Type")
                    && ((eleType > 0) && ((eleType & 0x40) == 64))) {
                    // The cells are tested in the same order getInterValue assigns them, and the
                    // first equal cell decides the name. A value equal to no cell leaves the
                    // result null without a log.
                    if (value == ChartTypeInfo.BUILTINTYPES[0][0]) {
                        enuName = oldChartTypeNames[0];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[0][1]) {
                        enuName = oldChartTypeNames[1];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[0][2]) {
                        enuName = oldChartTypeNames[2];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[0][3]) {
                        enuName = oldChartTypeNames[3];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[0][4]) {
                        enuName = oldChartTypeNames[4];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[0][5]) {
                        enuName = oldChartTypeNames[5];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[0][6]) {
                        enuName = oldChartTypeNames[6];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][0]) {
                        enuName = oldChartTypeNames[7];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][1]) {
                        enuName = oldChartTypeNames[8];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][2]) {
                        enuName = oldChartTypeNames[9];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][3]) {
                        enuName = oldChartTypeNames[10];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][4]) {
                        enuName = oldChartTypeNames[11];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][5]) {
                        enuName = oldChartTypeNames[12];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[1][6]) {
                        enuName = oldChartTypeNames[13];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[2][0]) {
                        enuName = oldChartTypeNames[14];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[2][1]) {
                        enuName = oldChartTypeNames[15];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[2][2]) {
                        enuName = oldChartTypeNames[16];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[2][3]) {
                        enuName = oldChartTypeNames[17];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[3][0]) {
                        enuName = oldChartTypeNames[18];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[3][1]) {
                        enuName = oldChartTypeNames[19];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[3][2]) {
                        enuName = oldChartTypeNames[20];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[3][3]) {
                        enuName = oldChartTypeNames[21];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[3][4]) {
                        enuName = oldChartTypeNames[22];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[3][5]) {
                        enuName = oldChartTypeNames[23];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[4][0]) {
                        enuName = oldChartTypeNames[24];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[4][1]) {
                        enuName = oldChartTypeNames[25];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[5][0]) {
                        enuName = oldChartTypeNames[26];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[5][1]) {
                        enuName = oldChartTypeNames[27];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[5][2]) {
                        enuName = oldChartTypeNames[28];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[5][3]) {
                        enuName = oldChartTypeNames[29];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[5][4]) {
                        enuName = oldChartTypeNames[30];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[5][5]) {
                        enuName = oldChartTypeNames[31];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[6][0]) {
                        enuName = oldChartTypeNames[32];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[7][0]) {
                        enuName = oldChartTypeNames[33];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[7][1]) {
                        enuName = oldChartTypeNames[34];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[7][2]) {
                        enuName = oldChartTypeNames[35];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[8][0]) {
                        enuName = oldChartTypeNames[36];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[8][1]) {
                        enuName = oldChartTypeNames[37];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[9][0]) {
                        enuName = oldChartTypeNames[38];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[10][0]) {
                        enuName = oldChartTypeNames[39];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[10][1]) {
                        enuName = oldChartTypeNames[40];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[10][2]) {
                        enuName = oldChartTypeNames[41];
                    } else if (value == ChartTypeInfo.BUILTINTYPES[11][0]) {
                        enuName = oldChartTypeNames[42];
                    }
                }
                else if (key.equals("PrimaryType")
                    && ((eleType > 0) && ((eleType & 0x40) == 64))) {
                    // Uses chart.data.ChartTypeInfo, as getInterValue's PrimaryType branch does,
                    // so both directions read the same cells. For example a value equal to
                    // BUILTINTYPES[8][2] names position 33, "2DScatterSideBySide".
                    if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][0]) {
                        enuName = primaryTypeNames[0];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][1]) {
                        enuName = primaryTypeNames[1];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][2]) {
                        enuName = primaryTypeNames[2];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][3]) {
                        enuName = primaryTypeNames[3];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][4]) {
                        enuName = primaryTypeNames[4];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][5]) {
                        enuName = primaryTypeNames[5];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][6]) {
                        enuName = primaryTypeNames[6];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][0]) {
                        enuName = primaryTypeNames[7];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][1]) {
                        enuName = primaryTypeNames[8];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][2]) {
                        enuName = primaryTypeNames[9];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][3]) {
                        enuName = primaryTypeNames[10];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][4]) {
                        enuName = primaryTypeNames[11];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][5]) {
                        enuName = primaryTypeNames[12];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][6]) {
                        enuName = primaryTypeNames[13];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][0]) {
                        enuName = primaryTypeNames[14];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][1]) {
                        enuName = primaryTypeNames[15];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][2]) {
                        enuName = primaryTypeNames[16];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][3]) {
                        enuName = primaryTypeNames[17];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][0]) {
                        enuName = primaryTypeNames[18];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][1]) {
                        enuName = primaryTypeNames[19];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][2]) {
                        enuName = primaryTypeNames[20];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][3]) {
                        enuName = primaryTypeNames[21];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][4]) {
                        enuName = primaryTypeNames[22];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][5]) {
                        enuName = primaryTypeNames[23];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[4][0]) {
                        enuName = primaryTypeNames[24];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[4][1]) {
                        enuName = primaryTypeNames[25];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[5][0]) {
                        enuName = primaryTypeNames[26];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[6][0]) {
                        enuName = primaryTypeNames[27];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[6][1]) {
                        enuName = primaryTypeNames[28];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[6][2]) {
                        enuName = primaryTypeNames[29];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[7][0]) {
                        enuName = primaryTypeNames[30];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[8][0]) {
                        enuName = primaryTypeNames[31];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[8][1]) {
                        enuName = primaryTypeNames[32];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[8][2]) {
                        enuName = primaryTypeNames[33];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[9][0]) {
                        enuName = primaryTypeNames[34];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[10][0]) {
                        enuName = primaryTypeNames[35];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[10][1]) {
                        enuName = primaryTypeNames[36];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[10][2]) {
                        enuName = primaryTypeNames[37];
                    }
                } else if (key.equals("SecondType")
                    && ((eleType > 0) && ((eleType & 0x40) == 64))) {
                    // Only rows 0 to 3 are compared, so for SecondType a value from a later row,
                    // such as a pie type, leaves the name null.
                    if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][0]) {
                        enuName = secondTypeNames[0];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][1]) {
                        enuName = secondTypeNames[1];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][2]) {
                        enuName = secondTypeNames[2];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][3]) {
                        enuName = secondTypeNames[3];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][4]) {
                        enuName = secondTypeNames[4];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][5]) {
                        enuName = secondTypeNames[5];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[0][6]) {
                        enuName = secondTypeNames[6];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][0]) {
                        enuName = secondTypeNames[7];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][1]) {
                        enuName = secondTypeNames[8];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][2]) {
                        enuName = secondTypeNames[9];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][3]) {
                        enuName = secondTypeNames[10];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][4]) {
                        enuName = secondTypeNames[11];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][5]) {
                        enuName = secondTypeNames[12];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[1][6]) {
                        enuName = secondTypeNames[13];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][0]) {
                        enuName = secondTypeNames[14];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][1]) {
                        enuName = secondTypeNames[15];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][2]) {
                        enuName = secondTypeNames[16];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[2][3]) {
                        enuName = secondTypeNames[17];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][0]) {
                        enuName = secondTypeNames[18];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][1]) {
                        enuName = secondTypeNames[19];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][2]) {
                        enuName = secondTypeNames[20];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][3]) {
                        enuName = secondTypeNames[21];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][4]) {
                        enuName = secondTypeNames[22];
                    } else if (value == chart.data.ChartTypeInfo.BUILTINTYPES[3][5]) {
                        enuName = secondTypeNames[23];
                    }

                } else if (key.equals("legendAnchor")) {
                    // For example 33 gives "Southeast" and 2 gives "West"; any value outside the
                    // eight listed gives null without a log.
                    switch (value) {
                    case 17:
                        enuName = legendAnchorNames[0];
                        break;
                    case 16:
                        enuName = legendAnchorNames[1];
                        break;
                    case 18:
                        enuName = legendAnchorNames[2];
                        break;
                    case 1:
                        enuName = legendAnchorNames[3];
                        break;
                    case 2:
                        enuName = legendAnchorNames[4];
                        break;
                    case 33:
                        enuName = legendAnchorNames[5];
                        break;
                    case 32:
                        enuName = legendAnchorNames[6];
                        break;
                    case 34:
                        enuName = legendAnchorNames[7];
                        break;
                    }
                }
                else if (key.equals("ReadOnly")) {
                    // -1 names Read Write; 0 and 1 index readOnlyNames directly.
                    if (value == -1)
                        enuName = readOnlyNames[2];
                    else
                        enuName = readOnlyNames[value];
                }
                else if (key.equals("TransactionIsolation")) {
                    // -333221 is the Default value that getInterValue stores; 4 and 8 name
                    // Repeatable read and Serializable, and any other value gives null.
                    switch (value) {
                    case -333221:
                        enuName = transactionIsolationNames[0];
                        break;
                    case 0:
                        enuName = transactionIsolationNames[1];
                        break;
                    case 1:
                        enuName = transactionIsolationNames[2];
                        break;
                    case 2:
                        enuName = transactionIsolationNames[3];
                        break;
                    case 4:
                        enuName = transactionIsolationNames[4];
                        break;
                    case 8:
                        enuName = transactionIsolationNames[5];
                        break;
                    }
                }
                else if (key.equals("FontStyle")|| key.equals("AxisXFontStyle")
                		|| key.equals("AxisYFontStyle")|| key.equals("AxisZFontStyle")
                		|| key.equals("AxisY1FontStyle") || key.equals("AxisY2FontStyle")) {
                    // Font.BOLD|Font.ITALIC is a constant expression, so it can be a case label.
                    // Any other style value gives null without a log.
                    switch (value) {
                    case Font.PLAIN:
                        enuName = fontStyleNames[0];
                        break;
                    case Font.BOLD:
                        enuName = fontStyleNames[1];
                        break;
                    case Font.ITALIC:
                        enuName = fontStyleNames[2];
                        break;
                    case Font.BOLD|Font.ITALIC:
                        enuName = fontStyleNames[3];
                        break;
                    }
                } else if (key.equals("TableType")) {
                    // Only the single values 1, 2, 4 and 8 are named; 0 or a combination such as 6
                    // gives null without a log.
                    switch (value) {
                    case 1:
                        enuName = tableTypeNames[0];
                        break;
                    case 2:
                        enuName = tableTypeNames[1];
                        break;
                    case 4:
                        enuName = tableTypeNames[2];
                        break;
                    case 8:
                        enuName = tableTypeNames[3];
                        break;
                    }
                } else if ((value > -1) && (value < enuNames.length))
                    enuName = enuNames[value];
                else {
                    //fail to get information
                    if (logger.isErrorEnabled())
                        logger.error("GetEnumerationValue\nFail to get the enumeration value of [" + key + "]"
                                     + ", [" + propValue + "] in " + JRLogger.ary("type:", enuNames)
                        );
                }
            }
        }
        return enuName;
    }

    /**
     * True for the codes 257, 258, 260 and 261, which getParticularType names TEXTFIELD, DBFIELD,
     * SYSTEMFIELD and PARAMETERFIELD, and for any code with bit 0x200 set, which includes the
     * section and panel codes 512 to 521. For example 515 gives true, while 256, 259 and 262 give
     * false.
     */
    static boolean isSpecialType(int eleType) {
        if ( eleType == 258
                 || eleType == 257
                 || eleType == 260
                 || eleType == 261	      
            || (eleType & 0x200) == 512)
            return true;
        return false;

    }
}
