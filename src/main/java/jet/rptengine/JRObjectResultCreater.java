/*
 * Builds report result objects from report templates for one record, through static methods. The
 * main engine createJRObjectResult switches on the template's object type. Some types come
 * straight from the engine's recycler, others go to field, cross tab, text object, subreport or
 * UDOManager creators, and containers (sections, tables, charts, maps) recurse back into it for
 * each child. Before building it can return null for suppressed templates or, with column-level
 * security on, for templates that use a denied field; afterwards it sets the template index,
 * parent, record-driven suppression and hyperlinks. Parallel overloads do the same for a
 * JQueryFloat with fewer types.
 */
package jet.rptengine;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSLabel;
import jet.datastream.DSMap;
import jet.datastream.DSOtherField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.AggDesc;
import jet.formula.JetRptFormula;
import jet.groupengine.Group;
import jet.groupengine.MidGroup;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptColumn;
import jet.report.JetRptControl;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMediaField;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.JetRptTOC;
import jet.report.JetRptTextObject;
import jet.report.SubReportLinks;
import jet.udo.ChartInterface;
import jet.udo.JRObjectRender;
import jet.udo.JRObjectResultCreator;
import jet.udo.JRObjectResultCreatorExt;
import jet.udo.UDOManager;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.engine.UUDSEngine;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

import util.Node;

/**
 * Has only static members; besides the logger, its only shared state is lock, and per-call state
 * lives in the engine or JQueryFloat passed in.
 */
class JRObjectResultCreater {
	/**
	 * Monitor that createMap waits on while a MidGroup has not finished breaking; each wait times
	 * out after 500 ms, so isBreak is rechecked even without a notify.
	 */
	static final Object lock = new Object();

	/**
	 * Used for errors only, each logged with an empty message and the exception.
	 */
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(JRObjectResultCreater.class.getName());

    /**
     * Shortest engine overload: no x override (Integer.MIN_VALUE), no table security override, and
     * a created section may become the breaker's current section.
     */
    public static final JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template, 
                                                            Record record, DSContainable parent, Object breaker)
        throws UserException {
        return createJRObjectResult(engine, template, record, parent, breaker, Integer.MIN_VALUE, null, true);
    }

    /**
     * Same defaults as the overload above, but the caller decides whether createSection may set
     * the breaker's current section.
     */
    public static final JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template,
                                                            Record record, DSContainable parent, Object breaker,
                                                            boolean updateTOC)
        throws UserException {
        return createJRObjectResult(engine, template, record, parent, breaker, Integer.MIN_VALUE, null, updateTOC);
    }

    /**
     * Passes a position x on to the field creators; createSection uses this form with the value
     * from engine.fldToX, or Integer.MIN_VALUE when there is none.
     */
    public static final JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template, 
                                                            Record record, DSContainable parent, Object breaker, int x)
        throws UserException {
        return createJRObjectResult(engine, template, record, parent, breaker, x, null, true);
    }

    /**
     * clsInfos, when not null, replaces the engine's security settings for table columns only: its
     * first element is read as the denied-field Vector and its last as a Boolean that turns the
     * check on.
     */
    public static final JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template,
                                                            Record record, DSContainable containable,
                                                            Object breaker, int x,
                                                            Vector clsInfos)
        throws UserException {
        return createJRObjectResult(engine, template, record, containable, breaker, x, clsInfos, true);
    }

    /**
     * Full form reached by every other engine overload. Returns null when the template is
     * suppressed, denied by column security, or of a type with no branch below. Otherwise it
     * returns the built result with its template index and parent set and, for linkable templates
     * outside pipe mode, its link.
     */
    public static final JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template, 
                                                            Record record, DSContainable containable,
                                                            Object breaker, int x,
                                                            Vector clsInfos, boolean updateTOC)
        throws UserException {

        JRObjectResult jrObjectResult = null;
        // engine is dereferenced here first, so callers must pass a non-null engine.
        boolean doCLS = engine.doCLS;
        String name = null;
        int type = template.getObjectType();
        // With no records, templates marked SuppressedIfNoRecords are dropped here unless bit
        // 0x200 is set in their type; the section types 513 to 519 carry that bit and leave the
        // decision to isSuppressed in createSection. Example: 258 & 0x200 is 0, so null; 519 &
        // 0x200 is 512, so it goes on.
        if(engine != null && engine.isNoRecord() && template.suppressedIfNoRecords.get()) {
            if ((type & 0x200) != 512)
                return null;
        }

        // Shortcut only for a fixed Suppressed value on types without bit 0x200; a Suppressed
        // bound to data is evaluated per record after the switch.
        if((template.getObjectType() & 0x200) == 0 && !template.suppressed.isChangeByOther()) {
            if(template.suppressed.get()) return null;
        }
        // Each case either builds the result or returns null early; type codes are grouped by the
        // path they share, and any code not listed goes to default.
        switch(type) {
            //O B J E C T   T H A T   I S   V I S I A B L E
            case 16:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
                // These types need nothing from the record now; the recycler supplies the instance
                // and the template is attached for later property lookup.
                jrObjectResult = engine.getRecycler().create(type);
                jrObjectResult.setTemplate(template);
                break;
            case 33:
                JSubReportCreater subReportCreater = new JSubReportCreater();
                // A new JSubReportCreater per call; breaker and containable are passed on to it.
                jrObjectResult = subReportCreater.createJRObjectResult(engine, (JetRptSubReport) template, record, breaker, containable);
                break;
            case 34: {
                // With isDenyAll the cross tab is dropped; otherwise it is dropped if any DB field
                // child's column or any aggregate info's field is in deniedFlds. No other child
                // kinds are checked.
                if(doCLS) {
                    if(engine.isDenyAll)
                        return null;
                    Vector clds = ((JetRptCTCrossTab) template).getChildren();
                    for(int i = 0; i < clds.size(); i++) {
                        JetObject clnd = (JetObject) clds.elementAt(i);
                        if(clnd instanceof JetRptDBField) {
                            String uq = ((JetRptDBField) clnd).columnName.get();
                            if(engine.deniedFlds.contains(uq))
                                return null;
                        } else if(clnd instanceof JetRptCTAggInfo) {
                            String uq = ((JetRptCTAggInfo) clnd).field.get();
                            if(engine.deniedFlds.contains(uq))
                                return null;
                        }
                    }
                }
                // The cross tab creator is looked up from the communicator by template, and the
                // cast requires a JCrossTabCreater.
                JCrossTabCreater jctc = (JCrossTabCreater) engine.communicator.getCreator(template);
                jrObjectResult = jctc.createJRObjectResult(engine, (JetRptCTCrossTab) template, record);
                break;
            }
            case 36:
                // The text object creator is looked up per template and, unlike most branches,
                // also receives the containable.
                jrObjectResult = engine.communicator.getTextObjCreater((JetRptTextObject) template)
                    .createJRObjectResult(engine, (JetRptTextObject) template, record, containable);
                break;
            case 37:
                // A new JQueryFloatCreater per call; it gets neither the containable nor the
                // breaker.
                jrObjectResult = new JQueryFloatCreater().createJRObjectResult(engine, (JetRptQueryFloat) template, record);
                break;
            case 40: {
                if(doCLS) {
                    if(engine.isDenyAll)
                        return null;
                    // For maps the check also covers areas whose Name, BoundaryColor or FillColor
                    // is bound to another object, using that object's name.
                    Vector clds = ((JetRptMap) template).getChildren();
                    for(int i = 0; i < clds.size(); i++) {
                        JetObject clnd = (JetObject) clds.elementAt(i);
                        if(clnd instanceof JetRptDBField) {
                            name = ((JetRptDBField) clnd).columnName.get();
                            if(engine.deniedFlds.contains(name))
                                return null;
                        } else if(clnd instanceof JetRptArea) {
                            JetRptArea a = (JetRptArea) clnd;
                            if(a.name.isChangeByOther())
                                name = a.name.getChangeByObjectName();

                            if(name != null && engine.deniedFlds.contains(name)) {
                                return null;
                            }

                            if(a.boundaryColor.isChangeByOther())
                                name = a.boundaryColor.getChangeByObjectName();

                            if(name != null && engine.deniedFlds.contains(name)) {
                                return null;
                            }

                            if(a.fillColor.isChangeByOther())
                                name = a.fillColor.getChangeByObjectName();

                            if(name != null && engine.deniedFlds.contains(name)) {
                                return null;
                            }
                        }
                    }
                }
                // createMap builds the image, areas for subgroups and page numbers; the breaker is
                // used there only to reach the TOC.
                jrObjectResult = createMap(engine, (JetRptMap)template, record, containable, breaker);
                break;
            }
            case 69:
            case 70:
            case 72:
            case 74:
            case 75:
                jrObjectResult = engine.getRecycler().create(type);
                jrObjectResult.setTemplate(template);
                // In pipe mode these results are flagged dirty, like the chart below.
                if(engine.isPipe)
                    jrObjectResult.setDirty(true);
                break;
            case 71: {
                if(doCLS) {
                    if(engine.isDenyAll)
                        return null;
                    JetRptChartPlatform rca = (JetRptChartPlatform) template;
                    // Dependencies are the column names in group1, group2 and value; each is
                    // upper-cased before lookup, so denied names are matched in upper case.
                    Vector deps = rca.group1.get();
                    deps.addAll(rca.group2.get());
                    deps.addAll(rca.value.get());
                    for(int i = 0; i < deps.size(); i++) {
                        String uq = ((String) deps.elementAt(i)).toUpperCase();
                        if(engine.deniedFlds.contains(uq))
                            return null;
                    }
                }
                // Bounds come from X, Y, Width and Height evaluated against this record; then each
                // child template is built with the chart as parent and added, whether or not the
                // child result is null.
                DSChartPlatform chart = (DSChartPlatform) engine.getRecycler().create(type);
                chart.setTemplate(template);
                setBounds(chart, record);
                Vector v = ((JetContainable) template).getChildren();
                int ccount = v.size();
                for(int i = 0; i < ccount; i++) {
                    JRObjectResult r = createJRObjectResult(engine, (JRObjectTemplate) v.elementAt(i), record, chart, breaker);
                    chart.add(r);
                }
                jrObjectResult = chart;
				if(engine.isPipe)
					jrObjectResult.setDirty(true);
                break;
            }
            case 128:
                jrObjectResult = engine.getRecycler().create(type);
                jrObjectResult.setTemplate(template);
                // Bounds come from X, Y, Width and Height evaluated against the record; each bound
                // property is then set once more from its own value.
                setBounds((DSPicture) jrObjectResult, record);
                if(template.getPropertyByName("X").isChangeByOther()) {
                    ((DSPicture) jrObjectResult).setX(((Integer) jrObjectResult.getPropertyByName("X", record).getObject()).intValue());
                }
                if(template.getPropertyByName("Y").isChangeByOther()) {
                    ((DSPicture) jrObjectResult).setY(((Integer) jrObjectResult.getPropertyByName("Y", record).getObject()).intValue());
                }
                if(template.getPropertyByName("Width").isChangeByOther()) {
                    ((DSPicture) jrObjectResult).setWidth(((Integer) jrObjectResult.getPropertyByName("Width", record).getObject()).intValue());
                }
                if(template.getPropertyByName("Height").isChangeByOther()) {
                    ((DSPicture) jrObjectResult).setHeight(((Integer) jrObjectResult.getPropertyByName("Height", record).getObject()).intValue());
                }
                break;
            case 129: {
                JetRptMediaField mf = (JetRptMediaField) template;
				// Security for a media field checks only its own column.
				if(doCLS) {
					if(engine.isDenyAll)
						return null;
					name = mf.columnName.get();
					if(engine.deniedFlds.contains(name))
						return null;
				}
                jrObjectResult = engine.getRecycler().create(type);
                jrObjectResult.setTemplate(template);
                // No setBounds call here; only position and size properties bound to data are
                // copied into the result.
                if(template.getPropertyByName("X").isChangeByOther()) {
                    ((DSPicture) jrObjectResult).setX(((Integer) jrObjectResult.getPropertyByName("X", record).getObject()).intValue());
                }
                if(template.getPropertyByName("Y").isChangeByOther()) {
                    ((DSPicture) jrObjectResult).setY(((Integer) jrObjectResult.getPropertyByName("Y", record).getObject()).intValue());
                }
                if(template.getPropertyByName("Width").isChangeByOther()) {
                    ((DSPicture) jrObjectResult).setWidth(((Integer) jrObjectResult.getPropertyByName("Width", record).getObject()).intValue());
                }
                if(template.getPropertyByName("Height").isChangeByOther()) {
                    ((DSPicture) jrObjectResult).setHeight(((Integer) jrObjectResult.getPropertyByName("Height", record).getObject()).intValue());
                }
                // with autoFit the size is taken from the image itself
                if(mf.autoFit.get()) {
                    // Auto-fit reads the binary column named by the result's ColumnName property;
                    // the cast requires that cell to be a DbBinary.
                    DbBinary cell = (DbBinary) record.getCell((String) jrObjectResult.getPropertyByName("ColumnName").getObject());
                    if(!cell.isNull()) {
                        byte[] bitmap = cell.get();
                        int mediaType = ((Integer) jrObjectResult.getPropertyByName("MediaType").getObject()).intValue();
                        if(bitmap != null && bitmap.length > 0) {
                            // For MediaType 2 the code is detected from the bytes; then 0 goes
                            // through Toolkit.createImage and 1 through BitmapReader.loadFromBMP,
                            // and any other code leaves img null and the size unchanged.
                            if(mediaType == 2) {
                                mediaType = PictureFileFormatDetector.getPictureFileType(bitmap);
                            }
                            // The Canvas serves only as image observer and image factory for the
                            // tracker and BitmapReader source.
                            Component comp = new Canvas();
                            MediaTracker tracker = new MediaTracker(comp);
                            Image img = null;
                            if(mediaType == 0) {
                                img = Toolkit.getDefaultToolkit().
                                    createImage(bitmap);
                            } else if(mediaType == 1) {
                                DataInputStream input = new DataInputStream(new ByteArrayInputStream(bitmap));
                                BitmapReader breader = BitmapReader.loadFromBMP(input);
                                if(breader != null) {
                                    img = comp.createImage(breader.getMemImgSrc());
                                }
                            }
                            if(img != null) {
                                tracker.addImage(img, 0);
                                try {
                                    // Blocks until the image has loaded, so getWidth and getHeight
                                    // return real sizes instead of -1; an interrupt ends the wait
                                    // and is ignored.
                                    tracker.waitForID(0);
                                } catch(InterruptedException e) {
                                }
                                JRVisiableResult v0 = (JRVisiableResult) jrObjectResult;
                                // Both pixel sizes are converted to report units using the screen
                                // resolution and replace the result's size.
                                v0.setWidth(Unit.convertPixelToUnit(img.getWidth(comp), Toolkit.getDefaultToolkit().getScreenResolution()));
                                v0.setHeight(Unit.convertPixelToUnit(img.getHeight(comp), Toolkit.getDefaultToolkit().getScreenResolution()));
                            }
                        }
                    }
                }
                break;
            }
            //F I E L D  T H A T   I S    O T H E R  A C T I O N
            case 257:
            case 261:
            case 265: {
				// Only parameter fields are checked, by parameter name; other types in this group
				// skip security.
				if(doCLS && template instanceof JetRptParameterField) {
					if(engine.isDenyAll)
						return null;
					name = ((JetRptParameterField) template).param.get();
					if(name != null && engine.deniedFlds.contains(name))
						return null;
				}
                // A creator found through the communicator is reused; otherwise a new
                // JFieldCreater is made for this template only. x is passed on unchanged.
                JFieldCreater creater = (JFieldCreater) engine.communicator.getCreator(template);
                if(creater == null) {
                    creater = new JFieldCreater((JetRptField) template);
                }
                jrObjectResult = creater.createJRObjectResult(engine, record, x);
                break;
            }
            case 258:
            case 264:
            case 272: {
                if(doCLS) {
                    if(engine.isDenyAll)
                        return null;
                    name = ((JetRptDBField) template).columnName.get();
                    if(engine.deniedFlds.contains(name))
                        return null;
                }
                JFieldCreater creater = (JFieldCreater) engine.communicator.getCreator(template);
                if(creater == null) {
                    creater = new JFieldCreater((JetRptField) template);
                }
                jrObjectResult = creater.createJRObjectResult(engine, record, x);
				// In pipe mode, a DB field whose column resolves in the report's data source to a
				// universe formula can mark the current group's group-by name dirty through the
				// communicator. A sum formula in a detail panel always does; a non-global sum does
				// in a group header, group footer or report header; a group-by formula does in any
				// parent.
				if(template instanceof JetRptDBField && engine.isPipe) {
					JetRptDataSource ds = engine.reportPanel.getDataSource();
					String expression = ((JetRptDBField) template).columnName.toUnitString();
					JetUResourceEntity ure = engine.universe.getResourceByName(ds.sourceName.get(), ds.uQueryName.get(), expression);
					if(ure instanceof JetUFormula) {
						JetRptFormula formula = ((JetUFormula) ure).createJetRptFormula();
						if(formula.isSumFormula()) {
							JetContainable clnd = template.getParent();
							if(clnd instanceof JetRptDetailPanel) {
								engine.communicator.addDirtyInfo(engine.getCurrentGroup().getGroupByName());
							} else if(!formula.isGlobal() && (clnd instanceof JetRptGroupHeaderPanel ||
								clnd instanceof JetRptGroupFooterPanel || clnd instanceof JetRptReportHeaderPanel)) {
								engine.communicator.addDirtyInfo(engine.getCurrentGroup().getGroupByName());
							}
						} else if(formula.formulainfo.isGroupby) {
							engine.communicator.addDirtyInfo(engine.getCurrentGroup().getGroupByName());
						}
					}
				}
                break;
            }
            case 260: {
                // Security applies only to system fields of field type 9, checked against the
                // current group's group-by name.
                if(doCLS && ((JetRptSystemField) template).getFieldType() == 9) {
                    if(engine.isDenyAll)
                        return null;
                    if(engine.deniedFlds.contains(engine.getCurrentGroup().getGroupByName()))
                        return null;
                }
                JFieldCreater creater = (JFieldCreater) engine.communicator.getCreator(template);
                if(creater == null) {
                    creater = new JFieldCreater((JetRptField) template);
                }
                jrObjectResult = creater.createJRObjectResult(engine, record, x);
                String fieldType = template.getPropertyByName("FieldType").toString();
                // FieldType is compared by its string form; these two values are flagged dirty
                // only in pipe mode.
                if(engine.isPipe && (fieldType.equals("TotalGroupNumber") || fieldType.equals("TotalPageNumber"))) {
                    jrObjectResult.setDirty(true);
                }
                break;
            }
            //G R O U P   T H A T   I S   V I S I A B L E
            case 513:
            case 514:
            case 515:
            case 516:
            case 517:
            case 518:
            case 519: {
                // Sections come from createSection and are then tagged with the current group's
                // value and nesting depth.
                DSSection dss = (DSSection) createSection(engine, template, record, containable, breaker, type, updateTOC);
                Group cGroup = engine.getCurrentGroup();
                dss.groupValue = cGroup.getGroupName();
                DbValue fGroupValue;
                // A DbChar group value is cloned; any other value is replaced by an empty DbChar
                // that keeps the group value's encoding name when it has one.
                if(cGroup.getGroupName() != null && cGroup.getGroupName() instanceof DbChar) {
                    fGroupValue = (DbValue) cGroup.getGroupName().clone();
                } else {
                    fGroupValue = new DbChar("");
                    if(cGroup.getGroupName() != null && cGroup.getGroupName().getColDesc() != null &&
                        cGroup.getGroupName().getColDesc().getEncodingName() != null) {
                        DbColDesc colDesc = new DbColDesc(null, 12, 0, 0, 2);
                        colDesc.setEncodingName(cGroup.getGroupName().getColDesc().getEncodingName());
                        fGroupValue.setColDesc(colDesc);
                    }
                }
                int level = 0;
                Group parentGroup = cGroup.getParent();
                String fullName = cGroup.getGroupName() != null ? cGroup.getGroupName().toString() : "NULL";
                // level counts ancestor groups. For type 515, fullName is also prefixed with each
                // ancestor's name and "_", writing null names as NULL. Example: East under USA
                // under an unnamed root gives level 2 and fullName NULL_USA_East.
                for(; parentGroup != null; parentGroup = parentGroup.getParent()) {
                    level++;
                    if(type == 515) {
                        fullName = (parentGroup.getGroupName() == null ? "NULL" : parentGroup.getGroupName().toString()) + "_" + fullName;
                    }
                }
                if(type == 515) {
                    // substring(5) drops the first five characters, which in the example above is
                    // NULL_, leaving USA_East; fullGroupValue is set only for type 515.
                    fGroupValue.setValue(fullName.substring(5));
                    dss.fullGroupValue = fGroupValue;
                }
                // Type 519 gets one more level than the others, so in the example above a 519
                // section has groupLevel 3 and the rest 2.
                dss.groupLevel = level + (template.getObjectType() == 519 ? 1 : 0);
                jrObjectResult = dss;
                break;
            }
            //T A B L E   T H A T   I S   V I S I B L E
            case 16385: {
                // A table keeps only its JetRptColumn children; each must pass security and
                // suppression and, under a UUDSEngine, isInRst.
                DSTable table = new DSTable();
                table.setTemplate(template);
                Vector parents = ((JetContainable)template).getChildren();
                for(int i = 0; i < parents.size(); i++) {
                    Object parent0 = parents.elementAt(i);
                    if(parent0 instanceof JetRptColumn) {
                        JetRptColumn column = (JetRptColumn) parent0;
                        boolean p = false;
                        // Security settings come from clsInfos when given, else from the engine.
                        Vector fields = clsInfos != null ? (Vector) clsInfos.firstElement() : engine.deniedFlds;
                        boolean cls = clsInfos != null ? ((Boolean) clsInfos.lastElement()).booleanValue() : doCLS;
                        if(cls) {
                            JetObject[] references = column.refers.get();
                            for(int j = 0; j < references.length; j++) {
                                JetObject ref = references[j];
                                if(ref instanceof JetRptDBField) {
                                    name = ((JetRptDBField) ref).columnName.get();
                                    p = fields.contains(name);
                                    if(p)
                                        break;
                                }
                            }
                            // Equivalent to p || engine.isDenyAll: a column is denied when any
                            // referenced DB field's column is denied (the loop stops at the first)
                            // or when all is denied.
                            p = !(!p && !engine.isDenyAll);
                        }
                        // nsp is true when the column is shown. A data-bound Suppressed names a
                        // bit column read from the record under its upper-cased name. Example:
                        // bound to hide, record value HIDE false, column not denied, so shown.
                        boolean nsp = column.suppressed.isChangeByOther() ? 
                            !p && !((DbBit) record.getCell(column.suppressed.getObject().toString().toUpperCase())).get() : !column.suppressed.get() && !p;
                        boolean isUDO = engine.engine instanceof UUDSEngine;
                        // Columns that pass are built recursively with the same breaker and added
                        // in template order.
                        if(nsp && (!isUDO || (isUDO && ((UUDSEngine)engine.engine).isInRst(column))) ) {
                            table.add((DSColumn) createJRObjectResult(engine, (JRObjectTemplate) column, record, (DSTable) jrObjectResult, breaker));
                        }
                    }
                }
                jrObjectResult = table;
                break;
            }
            case 16386:
                // A column built on its own gets its template and nothing from the record.
                jrObjectResult = new DSColumn();
                jrObjectResult.setTemplate(template);
                break;
            case 65537:
            case 65538:
                // createControl copies only the data-bound X, Y, Width and Height into the
                // recycled control.
                jrObjectResult = createControl(engine, (JetRptControl) template, record, containable, breaker);
                break;
            default:
                try {
                    // Types with bit 0x1000 go to a creator found by the template's UDO name;
                    // every other unlisted type leaves the result null.
                    if((type & 0x1000) != 0) {
                        // For a JHyperLinkTmpl, a display value bound to a column is checked after
                        // upper-casing and trimming; an empty bound name skips the check,
                        // isDenyAll included.
                        if(doCLS && template instanceof JHyperLinkTmpl) {
                            JHyperLinkTmpl j = (JHyperLinkTmpl) template;
                            if(j.displayValue.isChangeByOther()) {
                                name = j.displayValue.getChangeByObjectName().toUpperCase().trim();
                                if(name.length() > 0) {
                                    if(engine.isDenyAll)
                                        return null;
                                    if(engine.deniedFlds.contains(name))
                                        return null;
                                }
                            }
                        }
                        JRObjectResultCreator coc = (JRObjectResultCreator) engine.communicator.getCreator(template);
                        if(coc == null) {
                            // Without a creator from the communicator, the class named by
                            // UDOManager is loaded and instantiated by reflection on each call;
                            // failures land in the catch below.
                            Class uc = Class.forName(UDOManager.getUDO(template.getUDOName()).getJRObjectResultCreator());
                            coc = ((JRObjectResultCreator) uc.newInstance());
                        }
                        // JRObjectResultCreatorExt creators also receive the engine.
                        if(coc instanceof JRObjectResultCreatorExt) {
                            jrObjectResult = ((JRObjectResultCreatorExt) coc).createJRObjectResult(template, record, engine);
                        } else {
                            jrObjectResult = coc.createJRObjectResult(template, record);
                        }
                        if(jrObjectResult != null)
                            jrObjectResult.setTemplate(template);
                        if(jrObjectResult != null && containable != null) {
                            jrObjectResult.setParent(containable);
                        }
                        // Chart results get their data through UDOChartTransfer, and container
                        // results get their children through createChildren before sizing.
                        if(jrObjectResult instanceof ChartInterface) {
                            new UDOChartTransfer().transportData(engine, (ChartInterface) jrObjectResult);
                        }
                        if(jrObjectResult instanceof DSContainer) {
                            createChildren(engine, (JetContainable) template, record, (DSContainer) jrObjectResult, breaker);
                        }
                        // let the render decide the preferred size
                        if(template.isGetPreferredSizeFromRender() && jrObjectResult instanceof JRVisiableResult) {
                            // The render is given the result's bounds and properties, then laid
                            // out so its preferred size reflects the content; layout exceptions
                            // are ignored.
                            JRObjectRender jor = engine.communicator.getRender(template);
                            ((Component)jor).setBounds(((JRVisiableResult) jrObjectResult).getBounds());
                            jor.setProperty(jrObjectResult);
                            try {
                                if(jor instanceof Container) {
                                    ((Container)jor).doLayout();
                                }
                            } catch(Exception e) {
                            }
                            // Each dimension is replaced, converted from pixels to units, only
                            // when the preferred size exceeds the template's value; otherwise it
                            // is left as is.
                            Dimension preferedSize = jor.getPreferredSize();
                            if(preferedSize.width > template.width.get()) {
                                ((JRVisiableResult) jrObjectResult).setWidth(Unit.convertPixelToUnit(preferedSize.width));
                            }
                            if(preferedSize.height > template.height.get()) {
                                ((JRVisiableResult) jrObjectResult).setHeight(Unit.convertPixelToUnit(preferedSize.height));
                            }
                        }
                    }
                } catch(Exception e) {
                    // Exceptions in the default branch are logged and not rethrown; jrObjectResult
                    // keeps whatever was assigned before the failure.
                    if(logger.isErrorEnabled()) {
                        logger.error("", e);//$NON-NLS-1$
                    }
                }
        } //switch
        // Shared finishing for all branches: template index, parent and per-record suppression.
        if(jrObjectResult != null) {
            jrObjectResult.setTemplateIndex((short) template.getTemplateIndex());
            if(containable != null) {
                jrObjectResult.setParent(containable);
            }
            // Sections (bit 0x200) and type 16386 skip this. For the others, Suppressed and, with
            // no records, SuppressedIfNoRecords are read from the result's properties, so values
            // bound to data are decided here.
            if((template.getObjectType() & 0x200) == 0 && template.getObjectType() != 16386) {
                if(((JetBoolean)jrObjectResult.getPropertyByName("Suppressed")).get()
                    || engine.isNoRecord() && ((JetBoolean)jrObjectResult.getPropertyByName("SuppressedIfNoRecords")).get())
                    return null;
            }
        }
        // Links are resolved only outside pipe mode; any link error is logged and the result
        // returned without a link.
        if(template.isLinkable() && !engine.isPipe) {
            try {
                JetProperty link = template.getLinkProperty();
                if(link != null && link instanceof JetLink) {
                    SubReportLinks willMap = (SubReportLinks)((JetLink)link).getValue(); 
                    // Report links need a non-empty target report name; the communicator returns
                    // the linked report index and writes the link group index into the one-element
                    // array, used as an out parameter.
                    if(((JetLink)link).linkReport()) {
                        if(willMap.rptName != null && willMap.rptName.length() != 0) {
							int[] linkgroup_idx = new int[1];
							SubReportLinks hlinks = willMap;
                            int linkedRpt = ((JCommunicator) engine.getCommunicator()).getLinkedReport(hlinks.rptName, hlinks.links, record, engine, linkgroup_idx, ((JetLink)link).isFiltered());
                            jrObjectResult.setLink(linkedRpt, -1, linkgroup_idx[0]);
                        }
                    } else { //URL Link
                        // URL links need a non-empty pattern; the value setLinkedInfo returns for
                        // the pattern and record is stored as the link, with -1 for both report
                        // indexes.
                        String urlPattern = willMap.urlValue;
                        if (urlPattern != null && urlPattern.length() > 0) {
							jrObjectResult.setLink(-1, -1, ((JCommunicator) engine.getCommunicator()).setLinkedInfo(urlPattern, record, engine));
						}
                    }
                }
            } catch(Exception e) {
                if(logger.isErrorEnabled()) {
                    logger.error("", e);//$NON-NLS-1$
                }
            }
        }
        // May be null when a branch above gave no result.
        return jrObjectResult;
    }
    
	/**
	 * Creates a section and its children. The current section of the breaker
	 * is updated only when updateTOC is set.
	 */
    static JRObjectResult createSection(JReportEngine engine, JRObjectTemplate template,
                                      Record record, DSContainable parent, Object breaker,
                                      int sectionType, boolean updateTOC) {
        // Catches any Throwable and rethrows it unchanged through sneakyThrow, so a checked
        // UserException from the recursive calls can leave this method, which declares none.
        try {
            JDSSection section = null;
            boolean subtract = false;
            boolean isHorizontal = engine.getReportPanel().horizontal.get();
            // Only a 519 detail panel with cache on in vertical layout takes a section from the
            // recycler keyed by the panel; a detail panel without cache or in horizontal layout
            // gets a new JDSSection, and all other types come from recycler.create.
            if(sectionType == 519 && template instanceof JetRptDetailPanel) {
                JetRptDetailPanel detailPanel = (JetRptDetailPanel) template;
                if(detailPanel.cache.booleanValue() && !isHorizontal) {
                    section = engine.getRecycler().take(detailPanel);
                    // The recycler's rec flag is read and cleared here; when it was true, subtract
                    // makes the code below skip building children into this section.
                    if(engine.getRecycler().rec) {
                        subtract = true;	//重用缓存的section时不再扫描内部对象
                        engine.getRecycler().rec = false;
                    }
                } else {
                    section = new JDSSection();
                }
            } else {
                section = (JDSSection) engine.getRecycler().create(sectionType);
            }

            // Reset before use, since the section may come from the recycler: record index,
            // parent, calculated flag, may-suppress list and template.
            section.setRecordIndex(record.getRecordIndex());

            section.setParent(parent);
            section.setCalculated(false);
            section.clearMaySuppressedObjs();
            section.setTemplate(template);
            section.isDHTML = engine.isDHTML;
            // A page parent gets the communicator's dataStream if set, else the page's; a
            // subreport parent gets curDataStream if set, else the stream for its subreport index.
            // Other parents leave the data stream as it is.
            if(parent instanceof DSPage) {
                if(engine.communicator.dataStream != null) {
                    section.setDataStream(engine.communicator.dataStream);
                } else {
                    section.setDataStream(((DSPage)parent).getDataStream());
                }
            } else if(parent instanceof DSSubReport) {
                if(engine.communicator.curDataStream != null) {
                    section.setDataStream(engine.communicator.curDataStream);
                } else {
                    int subIdx = ((DSSubReport)parent).getSubIdx();
                    section.setDataStream(engine.communicator.getDataStream(subIdx));
                }
            }
            // setCurrentDSSection is called before the children below are built.
            if(breaker != null && updateTOC) {
				if(breaker instanceof JPageBreaker)
					((JPageBreaker) breaker).setCurrentDSSection(section);
				else if(breaker instanceof JSubPageBreaker)
					((JSubPageBreaker) breaker).setCurrentDSSection(section);
            }
            
            // A suppressed section is returned without children and without its size being set
            // here.
            if(!isSuppressed(template, section, record, engine.isNoRecord())) {
                // max is the running extent along the layout direction: inner height (width when
                // horizontal), or the template's when that is -1; each child can only enlarge it.
                int max = isHorizontal ? section.getInnerWidth() : section.getInnerHeight();
                max = max == -1 ? (isHorizontal ? template.width.getUnit() : template.height.getUnit()) : max;
                if(!subtract) {
                    Vector children = ((JetContainable)template).getChildren();
                    for(int i = 0; i < children.size(); i++) {
                        Object renderNdx = children.elementAt(i);
                        if(renderNdx instanceof JRObjectTemplate) {
                            JRObjectTemplate t = (JRObjectTemplate) renderNdx;
                            JRVisiableResult r = null;
							// x stays Integer.MIN_VALUE unless engine.fldToX maps this child's
							// hashCode to a value; a mapped -1 skips the child altogether.
							int x = Integer.MIN_VALUE;
							if(engine.fldToX != null) {
								Integer X = (Integer) engine.fldToX.get(new Integer(t.hashCode()));
								if(X != null) {
									x = X.intValue();
								}
							}
							if(x != -1) {
								r = (JRVisiableResult) createJRObjectResult(engine, t, record, section, breaker, x);
							}
                            if(r != null) {
                                // Children with data-bound Suppressed are added and also listed as
                                // may-suppress; those with a fixed true Suppressed are not added.
                                if(t.suppressed.isChangeByOther())
                                    section.addMaySuppressedObj(r);
                                else if(t.suppressed.get())
                                    continue;
                                section.add(r);
                                // The subreport's block-height list has its first entry shifted in
                                // place by the subreport's y and is set on the section. Example: y
                                // 120 and first height 300 give 420.
                                if(t instanceof JetRptSubReport) {
                                    Vector viable = ((JDSSubReport) r).getBlockH();
                                    int subSize = (viable == null ? 0 : viable.size());
									if(subSize > 0) {
                                        int offset = t.y.getUnit();
                                        if(offset != 0) {
                                            int firstBH = ((Integer) viable.elementAt(0)).intValue();
                                            viable.setElementAt(new Integer(firstBH + offset), 0);
                                        }
										section.setBlockH(viable);
                                        if(((JDSSubReport) r).hasTemp())
                                            section.hasTempF();
                                    }
                                }
                                // -1 in the child's inner bounds means unset, so the template's
                                // value is used. Example: inner y -1, template y 50 and height 30
                                // give an extent of 80, so max becomes at least 80.
                                Rectangle r0 = r.getInnerBounds();
                                Rectangle r1 = new Rectangle(
									r0.x == -1 ? t.x.getUnit() : r0.x,
									r0.y == -1 ? t.y.getUnit() : r0.y,
									r0.width == -1 ? t.width.getUnit() : r0.width,
									r0.height == -1 ? t.height.getUnit() : r0.height);
                                max = Math.max(max, isHorizontal ? (r1.x + r1.width) : (r1.y + r1.height));
                            }
                        }
                    }
                }
                // The extent found above becomes the section's size along the layout direction.
                if(isHorizontal)
                    section.setWidth(max);
                else {
                    section.setHeight(max);
                    // across, a section spans its template: the page's printable width
                    section.setWidth(template.width.getUnit());
                }
            }
            return section;
        } catch(Throwable thrown) {
            // Same rethrow as in the other methods: the original Throwable leaves unchanged.
            throw sneakyThrow(thrown);
        }
    }

    //for JQueryFloat
    public static final JRObjectResult createJRObjectResult(JQueryFloat jQueryFloat, JRObjectTemplate template, 
                                                            Record record, DSContainable parent) throws UserException {
        // JQueryFloat counterpart of the engine overloads, with no x override.
        return createJRObjectResult(jQueryFloat, template, record, parent, Integer.MIN_VALUE);
    }

    public static final JRObjectResult createJRObjectResult(JQueryFloat jQueryFloat, JRObjectTemplate template, 
                                                            Record record, DSContainable parent, int x)
        throws UserException {
        JRObjectResult jrObjectResult = null;
        String name = null;
        // jQueryFloat is dereferenced here first; security settings, recycler and communicator all
        // come from it.
        boolean doCLS = jQueryFloat.doCLS;
        
        int type = template.getObjectType();
        // Same no-record and fixed-suppression shortcuts as the engine version.
        if(jQueryFloat != null && jQueryFloat.isNoRecord() && template.suppressedIfNoRecords.get()) {
            if ((type & 0x200) != 512)
                return null;
        }

        if((template.getObjectType() & 0x200) == 0 && !template.suppressed.isChangeByOther()) {
            if(template.suppressed.get()) return null;
        }
        // Handles a subset of the engine version's types; 33, 36, 37, 40, 129, 265, 272, 514, 517,
        // 16385, 16386 and any other code reach default and give null.
        switch(type) {
            //O B J E C T   T H A T   I S   V I S I A B L E
            case 16:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
                jrObjectResult = jQueryFloat.getRecycler().create(type);
                jrObjectResult.setTemplate(template);
                break;
            case 34: {
                if(doCLS) {
                    if(jQueryFloat.isDenyAll)
                        return null;
                    Vector clds = ((JetRptCTCrossTab) template).getChildren();
                    for(int i = 0; i < clds.size(); i++) {
                        JetObject clnd = (JetObject) clds.elementAt(i);
                        if(clnd instanceof JetRptDBField) {
                            String uq = ((JetRptDBField) clnd).columnName.get();
                            if(jQueryFloat.deniedFlds.contains(uq))
                                return null;
                        } else if(clnd instanceof JetRptCTAggInfo) {
                            String uq = ((JetRptCTAggInfo) clnd).field.get();
                            if(jQueryFloat.deniedFlds.contains(uq))
                                return null;
                        }
                    }
                }
                // Cross tabs use the creator's JQueryFloat overload.
                JCrossTabCreater jctc = (JCrossTabCreater) jQueryFloat.communicator.getCreator(template);
                jrObjectResult = jctc.createJRObjectResult(jQueryFloat, (JetRptCTCrossTab) template, record);
                break;
            }
            case 69:
            case 70:
            case 72:
            case 74:
            case 75:
                jrObjectResult = jQueryFloat.getRecycler().create(type);
                jrObjectResult.setTemplate(template);
                if(jQueryFloat.isPipe)
                    jrObjectResult.setDirty(true);
                break;
            case 71: {
                if(doCLS) {
                    if(jQueryFloat.isDenyAll)
                        return null;
                    JetRptChartPlatform rca = (JetRptChartPlatform) template;
                    Vector deps = rca.group1.get();
                    deps.addAll(rca.group2.get());
                    deps.addAll(rca.value.get());
                    for(int i = 0; i < deps.size(); i++) {
                        // Unlike the engine version, chart dependency names are compared as given,
                        // without upper-casing.
                        String uq = (String) deps.elementAt(i);
                        if(jQueryFloat.deniedFlds.contains(uq))
                            return null;
                    }
                }
                DSChartPlatform chart = (DSChartPlatform) jQueryFloat.getRecycler().create(type);
                chart.setTemplate(template);
                setBounds(chart, record);
                Vector v = ((JetContainable) template).getChildren();
                int ccount = v.size();
                for(int i = 0; i < ccount; i++) {
                    // Chart children recurse through the JQueryFloat version, without an x.
                    JRObjectResult r = createJRObjectResult(jQueryFloat, (JRObjectTemplate) v.elementAt(i), record, chart);
                    chart.add(r);
                }
                jrObjectResult = chart;
				if(jQueryFloat.isPipe)
					jrObjectResult.setDirty(true);
                break;
            }
            case 128:
                jrObjectResult = jQueryFloat.getRecycler().create(type);
                jrObjectResult.setTemplate(template);
                // Pictures take their bounds only through setBounds; no further property copying.
                setBounds((DSPicture) jrObjectResult, record);
                break;
            //F I E L D  T H A T   I S    O T H E R  A C T I O N
            case 257:
            case 261:
            {
				// The check runs for every field here, but only parameter fields supply a name;
				// others are dropped only by isDenyAll.
				if(doCLS) {
                    if(jQueryFloat.isDenyAll)
                        return null;
                    if(template instanceof JetRptParameterField)
                        name = ((JetRptParameterField) template).param.get();
                    if(name != null && jQueryFloat.deniedFlds.contains(name))
                    	return null;
                }
                JFieldCreater fieldCreater = (JFieldCreater) jQueryFloat.communicator.getCreator(template);
                if(fieldCreater == null) {
                    fieldCreater = new JFieldCreater((JetRptField) template);
                }
                jrObjectResult = fieldCreater.createJRObjectResult(jQueryFloat, record, x);
                break;
	        }
            case 258:
            case 264:
            {
                if(doCLS) {
                    if(jQueryFloat.isDenyAll)
                        return null;
                    name = ((JetRptDBField) template).columnName.get();
                    if(jQueryFloat.deniedFlds.contains(name))
                    	return null;
                }
                JFieldCreater fieldCreater = (JFieldCreater) jQueryFloat.communicator.getCreator(template);
                if(fieldCreater == null) {
                    fieldCreater = new JFieldCreater((JetRptField) template);
                }
                jrObjectResult = fieldCreater.createJRObjectResult(jQueryFloat, record, x);
                break;
            }
            case 260:
            {
                // isDenyAll drops only system fields of type 9, while the group-by name check
                // applies to every system field when security is on.
                if(doCLS) {
                    JetRptSystemField field = (JetRptSystemField) template;
                    if(jQueryFloat.isDenyAll && field.getFieldType() == 9)
                        return null;
					if(jQueryFloat.deniedFlds.contains(jQueryFloat.getCurrentGroup().getGroupByName()))
						return null;
                }
                JFieldCreater fieldCreater = (JFieldCreater) jQueryFloat.communicator.getCreator(template);
                if(fieldCreater == null) {
                    fieldCreater = new JFieldCreater((JetRptField) template);
                }
                jrObjectResult = fieldCreater.createJRObjectResult(jQueryFloat, record, x);
                String fieldType = template.getPropertyByName("FieldType").toString();
                if((fieldType.equals("TotalGroupNumber") || fieldType.equals("TotalPageNumber")) && jQueryFloat.isPipe) {
                    jrObjectResult.setDirty(true);
                }
                break;
            }
            case 513:
            case 515:
            case 516:
            case 518:
            case 519: {
                // Sections come from the JQueryFloat createSection; level counts ancestors as in
                // the engine version, and no fullGroupValue is built.
                DSSection dss = (DSSection)createSection(jQueryFloat, template, record, parent, type);
                Group group = jQueryFloat.getCurrentGroup();
                dss.groupValue = group.getGroupName();
                int level = 0;
                group = group.getParent();
                for(; group != null; group = group.getParent()) {
                    level++;
                }
                dss.groupLevel = level + (template.getObjectType() == 519 ? 1 : 0);
                jrObjectResult = dss;
                break;
            }
            case 65537:
            case 65538:
                // Controls come from the recycler without evaluating any bound position or size.
                jrObjectResult = jQueryFloat.getRecycler().create(type);
                jrObjectResult.setTemplate(template);
                break;
            default:
                break;
        } //switch
        if(jrObjectResult != null) {
            jrObjectResult.setTemplateIndex((short) template.getTemplateIndex());
            if(parent != null) {
                jrObjectResult.setParent(parent);
            }
            // Type 16386 is not excluded from this check here, and no hyperlinks are resolved
            // afterwards.
            if((template.getObjectType() & 0x200) == 0) {
                if(((JetBoolean)jrObjectResult.getPropertyByName("Suppressed")).get()
                    || jQueryFloat.isNoRecord() && ((JetBoolean)jrObjectResult.getPropertyByName("SuppressedIfNoRecords")).get())
                    return null;
            }
        }
        return jrObjectResult;
    }
    
    static JRObjectResult createSection(JQueryFloat jQueryFloat, JRObjectTemplate template,
                                      Record record, DSContainable parent,
                                      int sectionType) {
        // Same Throwable handling as the engine createSection.
        try {
            JDSSection section = null;
            boolean subtract = false;
            // Layout is always vertical here, so the section grows in height and its width is not
            // set.
            boolean isHorizontal = false;
            if(sectionType == 519 && template instanceof JetRptDetailPanel) {
                JetRptDetailPanel detailPanel = (JetRptDetailPanel) template;
                // The cache is used whenever enabled, with no layout condition.
                if(detailPanel.cache.booleanValue()) {
                    section = jQueryFloat.getRecycler().take(detailPanel);
                    if(jQueryFloat.getRecycler().rec) {
                        subtract = true;	//重用缓存的section时不再扫描内部对象
                        jQueryFloat.getRecycler().rec = false;
                    }
                } else {
                    section = new JDSSection();
                }
            } else {
                section = (JDSSection) jQueryFloat.getRecycler().create(sectionType);
            }
            section.isDHTML = jQueryFloat.isDHTML;
            section.setCalculated(false);
            section.clearMaySuppressedObjs();
            section.setTemplate(template);
            section.setParent(parent);
            section.setRecordIndex(record.getRecordIndex());

            // The data stream comes from the page, or for a subreport from the communicator by
            // subreport index.
            if(parent instanceof DSPage) {
                section.setDataStream(((DSPage)parent).getDataStream());
            } else if(parent instanceof DSSubReport) {
                int subIdx = ((DSSubReport)parent).getSubIdx();
                section.setDataStream(jQueryFloat.communicator.getDataStream(subIdx));
            }

            if(!isSuppressed(template, section, record, jQueryFloat.isNoRecord())) {
                int max = isHorizontal ? section.getInnerWidth() : section.getInnerHeight();
                max = max == -1 ? (isHorizontal ? template.width.getUnit() : template.height.getUnit()) : max;
                if(!subtract) {
                    Vector children = ((JetContainable)template).getChildren();
                    for(int i = 0; i < children.size(); i++) {
                        Object renderNdx = children.elementAt(i);
                        if(renderNdx instanceof JRObjectTemplate) {
                            JRObjectTemplate t = (JRObjectTemplate) renderNdx;
                            JRVisiableResult r = null;
							int x = Integer.MIN_VALUE;
							if(jQueryFloat.fldToX != null) {
								Integer X = (Integer) jQueryFloat.fldToX.get(new Integer(t.hashCode()));
								if(X != null) {
									x = X.intValue();
								}
							}
							// Children go through the JQueryFloat version; no breaker is set and
							// no subreport block heights are handled.
							if(x != -1) {
								r = (JRVisiableResult) createJRObjectResult(jQueryFloat, t, record, section, x);
							}
                            if(r != null) {
                                if(t.suppressed.isChangeByOther())
                                    section.addMaySuppressedObj(r);
                                else if(t.suppressed.get())
                                    continue;
                                section.add(r);
                                Rectangle r0 = r.getInnerBounds();
                                Rectangle r1 = new Rectangle(
                                    r0.x == -1 ? t.x.getUnit() : r0.x,
                                    r0.y == -1 ? t.y.getUnit() : r0.y,
                                    r0.width == -1 ? t.width.getUnit() : r0.width,
                                    r0.height == -1 ? t.height.getUnit() : r0.height);
                                max = Math.max(max, isHorizontal ? (r1.x + r1.width) : (r1.y + r1.height));
                            }
                        }
                    }
                }
                if(isHorizontal)
                    section.setWidth(max);
                else
                    section.setHeight(max);
            }
            return section;
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds one map area for group02: colors, link, alt text, boundary, a label, summary fields
     * and an anchor, with properties bound to data read from record.
     */
    private static DSArea createArea(JReportEngine engine, JetRptArea area,
                                     Record record, DSContainable parent, Object breaker,
                                     boolean isData, Group group02) {
        try {
            JetRptMap map = (JetRptMap) area.getParent();
            JetRptMapTextField label = map.getLabel();
            JetRptMapDBField[] summaries = map.getSummaries();
            // Each summary column is resolved in the report's data source; only universe formulas
            // yield a formula, others stay null and their summary is skipped below.
            JetRptFormula formulas[] = new JetRptFormula[summaries.length];
            for(int i = 0; i < formulas.length; i++) {
				JetRptDataSource ds = engine.reportPanel.getDataSource();
				String expression = summaries[i].columnName.toUnitString();
				JetUResourceEntity ure = engine.universe.getResourceByName(ds.sourceName.get(), ds.uQueryName.get(), expression);
				if(ure instanceof JetUFormula) {
					formulas[i] = ((JetUFormula) ure).createJetRptFormula();
				} else {
					formulas[i] = null;
				}
            }
            // group02 must have a non-null group name.
            String groupName = group02.getGroupName().toString();
            DSArea jsDSArea = (DSArea) engine.getRecycler().create(area.getObjectType());
            jsDSArea.setTemplate(area);
            jsDSArea.setTemplateIndex((short)area.getTemplateIndex());

            // 处理数据域值
            Propertiable name = area.getPropertyByName("Name");
            // The name comes from the record's column named by the property when bound, else from
            // the group name.
            if(name.isChangeByOther()) {
                DbValue value = record.getCell((String) name.getObject());
				jsDSArea.setName(value.toString());
            } else {
                jsDSArea.setName(groupName);
            }

            Propertiable fillColor = area.getPropertyByName("FillColor");
            if(fillColor.isChangeByOther()) {
                // Bound colors are parsed with Integer.decode, which takes decimal, 0x, # and
                // leading-0 octal text, e.g. #FF0000 gives 16711680; text that fails is logged and
                // the color left unset.
                try {
                    jsDSArea.setFillColor(Integer.decode(record.getCell((String) fillColor.getObject()).toString()).intValue());
                } catch(NumberFormatException e) {
					if(logger.isErrorEnabled()) {
						logger.error("", e);//$NON-NLS-1$
					}
                }
            } else {
                Color color = area.fillColor.get();
                if(color != null)
                    jsDSArea.setFillColor(color.getRGB());
            }

            fillColor = area.getPropertyByName("BoundaryColor");
            if(fillColor.isChangeByOther()) {
                try {
                    jsDSArea.setBoundaryColor(Integer.decode(record.getCell((String) fillColor.getObject()).toString()).intValue());
                } catch(NumberFormatException ex) {
					if(logger.isErrorEnabled()) {
						logger.error("", ex);//$NON-NLS-1$
					}
                }
            } else {
                Color color = area.boundaryColor.get();
                if(color != null)
                    jsDSArea.setBoundaryColor(color.getRGB());
            }

            // The static link is replaced by the record's value when Link is bound.
            String link = area.link.get();
            if(area.getPropertyByName("Link").isChangeByOther()) {
                link = record.getCell((String) area.getPropertyByName("Link").getObject()).toString();
            }
            jsDSArea.setLink(link);

            String alt = area.alt.get();
            Propertiable propertiable = area.getPropertyByName("Alt");
            boolean join = false;
            if(propertiable.isChangeByOther()) {
                DbValue value = record.getCell((String) propertiable.getObject());
                alt = value.toString();
            } else {
                // Without a bound Alt, altContentType 0 uses the group name and 1 builds alt from
                // summary values below; other values keep the static alt.
                int type = map.altContentType.intValue();
                if(type == 0)
                    alt = groupName;
                else if(type == 1)
                    join = true;
            }
            jsDSArea.setAlt(alt);

            jsDSArea.setBoundaryStyle(area.boundaryStyle.intValue());

            propertiable = area.getPropertyByName("BoundaryStyle");
            if(propertiable.isChangeByOther()) {
                String column = (String) propertiable.getObject();
                DbValue value = record.getCell(column);
                // Bound boundary style and width must be integer text; otherwise
                // NumberFormatException reaches the outer catch and is rethrown.
                jsDSArea.setBoundaryStyle(new Integer(value.toString()).intValue());
            }

            jsDSArea.setBoundaryWidth(area.boundaryWidth.get());
            propertiable = area.getPropertyByName("BoundaryWidth");
            if(propertiable.isChangeByOther()) {
                String column = (String) propertiable.getObject();
                DbValue value = record.getCell(column);
                jsDSArea.setBoundaryWidth(new Integer(value.toString()).intValue());
            }
            // The label is built at x 0 and its text set to the group name.
            DSField vr = (DSField) createJRObjectResult(engine, label, record, jsDSArea, breaker, 0);
            if(vr != null) {
                ((DSLabel) vr).setText(groupName);
                jsDSArea.add(vr);
            }
            String appender = "";
            for(int i = 0; i < summaries.length; i++) {
                // A summary is added only when built and backed by a formula; its value is the
                // group's aggregate for a clone of the formula's aggregate description. Example
                // join: values 10 and 20 build 10,20, and the trailing comma is trimmed below to
                // 10,20.
                vr = (DSField) createJRObjectResult(engine, summaries[i], record, jsDSArea, breaker, 0);
                if(vr != null && formulas[i] != null) {
                    DbValue value = group02.getAggValue((AggDesc) formulas[i].formulainfo.aggdesc.clone());
                    ((DSOtherField) vr).setValue(value);
                    jsDSArea.add(vr);
					if(join) {
						appender += value.toString() + ',';
					}
                }
            }
			if(join) {
				jsDSArea.setAlt(appender.endsWith(",") ? appender.substring(0, appender.length() - 1) : appender);
			}
            
            // the anchor joins the names of all parent groups with the group separator
            String anchor = group02.getGroupName().toString();
            StringBuffer buffer = new StringBuffer();
            Group parentGroup = group02.getParent();
            // Char 16 separates group names, outermost first. Example: East under USA whose parent
            // has no name gives USA, char 16, East. The walk stops at the first parent with a null
            // group name.
            int gSep = 16;
            while(parentGroup != null && parentGroup.getGroupName() != null) {
                buffer.append(parentGroup.getGroupName().toString()).append((char) gSep).append(anchor);
                anchor = buffer.toString();
                buffer.setLength(0);
                parentGroup = parentGroup.getParent();
            }
            jsDSArea.setAnchor(anchor);
            return jsDSArea;
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Group wrapper for a group panel; the template index is set only when panel is not null.
     */
    public static DSGroup createJRObjectResult(JetRptGroupPanel panel, DSContainable parent) throws UserException {
        DSGroup group = new DSGroup();
        group.setTemplate(panel);
        if(panel != null) {
            group.setTemplateIndex((short) panel.getTemplateIndex());
        }
        if(group != null && parent != null) {
            group.setParent(parent);
        }
        return group;
    }

	/**
	 * Same wrapper for a query float template.
	 */
	public static DSGroup createJRObjectResult(JetRptQueryFloat jqf, DSContainable parent) throws UserException {
        DSGroup group = new DSGroup();
        group.setTemplate(jqf);
        if(jqf != null) {
            group.setTemplateIndex((short) jqf.getTemplateIndex());
        }
        if(group != null && parent != null) {
            group.setParent(parent);
        }
        return group;
    }
    
    /**
     * Suppressed is read first, from the result and record when bound, fixed otherwise; only when
     * that is false and there are no records is SuppressedIfNoRecords checked the same way.
     */
    private final static boolean isSuppressed(JRObjectTemplate template, JRVisiableResult r,
        Record record, boolean isNoRecord) {
        boolean result = false;
        if(template.suppressed.isChangeByOther()) {
            result = ((JetBoolean)r.getPropertyByName("Suppressed", record)).get();
        } else {
            result = template.suppressed.get();
        }
        if(!result && isNoRecord) {
            if(template.suppressedIfNoRecords.isChangeByOther()) {
                result = ((JetBoolean)r.getPropertyByName("SuppressedIfNoRecords", record)).get();
            } else {
                result = template.suppressedIfNoRecords.get();
            }
        }
        return result;
    }

    /**
     * Gives each area the page number and anchor of the last child of rootNode whose anchor ends
     * with the area's name; areas with no match keep their values.
     */
    private static void setAreaPages(DSMap map, TOCNode rootNode) {
        
        Vector areas = map.getChildren();
        
        Node[] pages = rootNode.getNodes();
        
        for(int i = 0; i < areas.size(); i++) {
            DSArea area = (DSArea) areas.elementAt(i);
            for(int j = pages.length - 1; j >= 0; j--) {
                TOCNode node = (TOCNode) pages[j];
                String anchor = node.getAnchor();
                // endsWith matches the last anchor segment, e.g. an area named East matches USA,
                // separator, East.
                if(anchor.endsWith(area.getName())) {
                    area.setPageNum(node.getPage());
                    area.setAnchor(anchor);
                    break;
                }
            }
        }
        
    }

    /** The result takes its place and size from its template, as the fields do. */
    static void setBounds(JRVisiableResult r, Record record) {
        // Each property is evaluated against record, so bound values come from the data; all four
        // must yield Integer objects.
        r.setBounds(((Integer) r.getPropertyByName("X", record).getObject()).intValue(), ((Integer) r.getPropertyByName("Y", record).getObject()).intValue(),
                ((Integer) r.getPropertyByName("Width", record).getObject()).intValue(), ((Integer) r.getPropertyByName("Height", record).getObject()).intValue());
    }

    /**
     * Takes a control from the recycler and overrides only the position and size properties bound
     * to data with their values for this record.
     */
    private static JRVisiableResult createControl(JReportEngine engine, JetRptControl control,
                                             Record record, DSContainable parent, Object breaker) {
        JRVisiableResult result = (JRVisiableResult) engine.getRecycler().create(control.getObjectType());
        result.setTemplate(control);

        if(control.getPropertyByName("X").isChangeByOther()) {
            Integer x = (Integer) result.getPropertyByName("X", record).getObject();
            result.setX(x.intValue());
        }
        if(control.getPropertyByName("Y").isChangeByOther()) {
            Integer y = (Integer) result.getPropertyByName("Y", record).getObject();
            result.setY(y.intValue());
        }
        if(control.getPropertyByName("Width").isChangeByOther()) {
            Integer x = (Integer) result.getPropertyByName("Width", record).getObject();
            result.setWidth(x.intValue());
        }
        if(control.getPropertyByName("Height").isChangeByOther()) {
            Integer height = (Integer) result.getPropertyByName("Height", record).getObject();
            result.setHeight(height.intValue());
        }
        return result;
    }
    
    /**
     * Builds a map for the current group: name and bounds, the image and its zoom, then one area
     * per matching subgroup, then page numbers when a page breaker is at hand.
     */
    private static DSMap createMap(JReportEngine engine, JetRptMap jrptmap,
                                   Record record, DSContainable parent, Object breaker) {
        DSMap map = (DSMap) engine.getRecycler().create(jrptmap.getObjectType());
        map.setTemplate(jrptmap);
        
        Vector groups = null;
        Group group0 = engine.getCurrentGroup();

        DbValue fGroupValue = group0.getGroupName();
        String fName = jrptmap.name.get();
        // The group value is appended with _, e.g. map sales in group East becomes sales_East, and
        // stored as the map value; without a group value the plain name stays.
        if(fGroupValue != null) {
            fName += "_" + fGroupValue; //$NON-NLS-1$
            map.setValue(fGroupValue.toString());
        }
        map.setName(fName);

        if(jrptmap.getPropertyByName("X").isChangeByOther()) {
            Integer x = (Integer) map.getPropertyByName("X", record).getObject();
            map.setX(x.intValue());
        }

        if(jrptmap.getPropertyByName("Y").isChangeByOther()) {
            Integer y = (Integer) map.getPropertyByName("Y", record).getObject();
            map.setY(y.intValue());
        }

        if(jrptmap.getPropertyByName("Width").isChangeByOther()) {
            Integer x = (Integer) map.getPropertyByName("Width", record).getObject();
            map.setWidth(x.intValue());
        }

        if(jrptmap.getPropertyByName("Height").isChangeByOther()) {
            Integer height = (Integer) map.getPropertyByName("Height", record).getObject();
            map.setHeight(height.intValue());
        }

        Image image = null;
        Component component = new Canvas();
        MediaTracker tracker = null;
        // When isData is true the image comes from a binary column and areas are built per
        // subgroup from coordinates held in data; when false, areas are matched by name to
        // subgroups and use fixed coordinates.
        boolean result = jrptmap.isData.get();

        // 处理图片
        if(result) {
            String colName = (String) map.getPropertyByName("ColumnName").getObject();
            if(colName != null && colName.length() > 0) {
                DbBinary imageValue = (DbBinary) record.getCell(colName);
                if(!imageValue.isNull()) {
                    byte[] bitmap = imageValue.get();
                    // Detection runs only on non-empty bytes; otherwise -1 remains and no image is
                    // made.
                    int mediaType = -1; // unknown type
                    if(bitmap != null && bitmap.length > 0) {
                        mediaType = PictureFileFormatDetector.getPictureFileType(bitmap);
                    }
                    tracker = new MediaTracker(component);
                    if(mediaType == 0) {
                        image = Toolkit.getDefaultToolkit().createImage(bitmap);
                    } else if(mediaType == 1) {
                        DataInputStream input = new DataInputStream(new ByteArrayInputStream(bitmap));
                        BitmapReader breader = BitmapReader.loadFromBMP(input);
                        if(breader != null) {
                            image = component.createImage(breader.getMemImgSrc());
                        }
                    }
                    if(image != null) {
                        tracker.addImage(image, 0);
                        try {
                            tracker.waitForID(0);
                        } catch(InterruptedException ex) {
                            // do nothing
                        }
                    }

                }
            }
        }
        // Falls back to the ImageSource property when no data image was loaded.
        if(image == null) {
            image = (Image) map.getPropertyByName("ImageSource").getObject();
            tracker = new MediaTracker(component);
            if(image != null) {
                tracker.addImage(image, 0);
                try {
                    tracker.waitForID(0);
                } catch(InterruptedException ex) {
                    // do nothing
                }
            }
        }

        //ajust width and height
        int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        int height = map.getHeight();
        int width = map.getWidth();
        float XZoom = 1.0f;
        float YZoom = 1.0f;
        // Zoom is map size over image size in units. Example: map width 200 units and an image of
        // 100 units give XZoom 2.0; without an image both stay 1.0 and are not stored on the map.
        if(image != null) {
            int w = image.getWidth(component);
            int h = image.getHeight(component);
            XZoom = new Integer(width).floatValue() / Unit.convertPixelToUnit(w, resolution);
            YZoom = new Integer(height).floatValue() / Unit.convertPixelToUnit(h, resolution);
            map.setWZoom(XZoom);
            map.setHZoom(YZoom);
        }
        Hashtable subGroups = new Hashtable();
        // For a MidGroup the subgroups are read only after isBreak is true; each wait releases
        // lock for at most 500 ms, and an interrupt prints the stack trace and stops waiting.
        if(group0 instanceof MidGroup) {
			// wait until the group has finished breaking
			synchronized(lock){
				try {
					while(!group0.isBreak()) {
						lock.wait(500);
					}
				} catch(InterruptedException e2) {
					e2.printStackTrace();
				}
			}
            // Non-data maps index the subgroups by group name string for lookup by area name.
            groups = ((MidGroup)group0).getSubgroups();
            if(!result) {
                for(int k = 0; k < groups.size(); k++) {
                    Group subgroup = (Group) groups.elementAt(k);
                    subGroups.put(subgroup.getGroupName().toString(), subgroup);
                }
            }
        }

        int childrenCount = groups == null ? 0 : groups.size();
        int altContentType = jrptmap.altContentType.intValue();
        JetRptArea[] areas = jrptmap.getAreas();

        JPageBreaker pageBreaker = null;
        JHPageBreaker hPageBreaker = null;
		if(breaker instanceof JPageBreaker)
			pageBreaker = (JPageBreaker) breaker;
		else if(breaker instanceof JHPageBreaker)
			hPageBreaker = (JHPageBreaker) breaker;

        // Areas are built only with at least one subgroup and one area template; a group that is
        // not a MidGroup gets none.
        if(groups != null && childrenCount > 0 && areas.length > 0) {
            if(!result) {
                for(int i = 0; i < areas.length; i++) {
                    JetRptArea area = areas[i];
                    String name = area.name.get();
                    // Areas are processed in order, and processing stops at the first area whose
                    // name is null.
                    if(name == null) {
                        break;
                    }
                    Group subgroup = (Group) subGroups.get(name);
                    if(subgroup != null) {
                        // Coordinate 与 record 无关
                        Propertiable aAttr = area.getPropertyByName("Coordinates");
                        // Coordinates are fixed text here, scaled only by the map's zoom in
                        // setAreaShape.
                        String aValue = (String) aAttr.getObject();
                        DSArea jsDSArea = createArea(engine, area, record, map, breaker, false, subgroup);
                        map.add(jsDSArea);
                        setAreaShape(jsDSArea, false, aValue);
                    }
                }
                subGroups.clear();
            } else {
                // Data maps use only the first area as a pattern, and only when its Name equals
                // the first subgroup's group-by name, ignoring case.
                JetRptArea area = areas[0];
                String name = (String) area.getPropertyByName("Name").getObject();
                if(name.equalsIgnoreCase(((Group) groups.firstElement()).getGroupByName())) {
                    for(int i = 0; i < groups.size(); i++) {
                        Group subgroup = (Group) groups.elementAt(i);
                        Object o = subgroup.peek(0);
                        // Descends through first children until a Record, so each subgroup's first
                        // record supplies its area's values.
                        while(!(o instanceof Record)) {
                            o = ((Group)o).peek(0);
                        }
                        if(o instanceof Record) {
                            Record r = (Record) o;
                            Propertiable aAttr = area.getPropertyByName("Coordinates");
                            String aValue = (String) aAttr.getObject();
                            if(aValue != null && aValue.length() > 0) {
                                DSArea jsDSArea = createArea(engine, area, r, map, breaker, true, subgroup);
                                // Here Coordinates names the column holding the coordinate list;
                                // an area whose cell reads null in any case is built but not
                                // added.
                                aValue = r.getCell(aValue).toString();
                                if(!aValue.equalsIgnoreCase("null")) {
                                    map.add(jsDSArea);
                                    setAreaShape(jsDSArea, true, aValue);
                                }
                            }
                        }
                    }
                    Group sTempGroup = engine.getCurrentGroup();
                    Object tempObj = sTempGroup.peek(0);
                    while(!(tempObj instanceof Record)) {
                        tempObj = ((Group)tempObj).peek(0);
                    }
                }
            }

        }
		//添加对页码的支持
        if (parent instanceof DSSection && (pageBreaker != null || hPageBreaker != null)) {
            // Page numbers are filled only when the map sits in a section and the breaker is a
            // JPageBreaker or JHPageBreaker.
            int sectionType = ((DSSection)parent).getObjectType();
            // For section type 516 the search starts at the TOC root; for 518 the current TOC node
            // is walked up tocLevel minus group index times. Example: level 3 and group index 1
            // give two steps up.
            if(sectionType == 516) {
                setAreaPages(map, pageBreaker != null ? pageBreaker.rootNode : hPageBreaker.rootNode);
            } else if(sectionType == 518) {
                int groupIndex = engine.getCurrentGroup().getGroupModel().getGroupIndex();
                TOCNode node = pageBreaker != null ? pageBreaker.tocNode : hPageBreaker.currentTocNode;
                int currentTOCLevel = pageBreaker != null ? pageBreaker.tocLevel : hPageBreaker.groupDepth;
                int times = currentTOCLevel - groupIndex;
                for(int i = 0; i < times; i++) {
                    node = (TOCNode) node.getParent();
                }
                setAreaPages(map, node);
            }
        }
        return map;
    }
    
    // 设置MAP数据域形状及编制MAP字段布局
    private static void setAreaShape(DSArea area, boolean isData, String aValue) {
        // Turns aValue into the area's shape and bounds, then lays out the area's fields; the
        // area's parent must already be the map, which supplies the zoom.
        JetRptArea jrptArea = (JetRptArea) area.getTemplate();
        DSMap map = (DSMap) area.getParent();
        // 获取屏幕解析度
        int resolution = Toolkit.getDefaultToolkit().getScreenResolution();
        // extra size of one and a half pixels in report units
        int padding = Unit.convertPixelToUnit(1, resolution);
        // Integer arithmetic: if one pixel converts to 3 units, padding is 3 + 1 = 4.
        padding = padding + padding / 2;

        // Get XZoom and YZoom
        float XZoom = map.getWZoom();
        float YZoom = map.getHZoom();

        // Calculate shape's coordinates
        StringTokenizer tokenizer = new StringTokenizer(aValue, new String(","));
        // A token that fails to parse ends the loop with the error logged; the remaining entries
        // stay 0.
        int xyCount = tokenizer.countTokens();
        int[] XY = new int[xyCount];
        try {
            for(int i = 0; i < xyCount; i++) {
                String xy = tokenizer.nextToken();
                XY[i] = new Integer(xy.trim()).intValue();
            }
        } catch(java.lang.NumberFormatException ex) {
			if(logger.isErrorEnabled()) {
				logger.error("", ex);//$NON-NLS-1$
			}
        }

        // Fixed areas keep the template's shape type; data areas take it from the coordinate
        // count.
        int shapeType = jrptArea.type.intValue();
        if(isData) {
            if(xyCount == 3) { // circle
                shapeType = 2;
            } else if(xyCount == 4) { // Rectangle
                shapeType = 1;
            } else { // Polygon
                shapeType = 3;
            }
        }
        area.setShapeType(shapeType);
        switch(shapeType) {
            case 1:
                // Each value is scaled by its axis zoom, and data coordinates, taken as pixels,
                // are also converted to units; the third and fourth values are then used as width
                // and height.
                for(int i = 0; i < XY.length / 2; i++) {
                    XY[2 * i] = isData ? Unit.convertPixelToUnit(Math.round(XY[2 * i] * XZoom), resolution) : Math.round(XY[2 * i] * XZoom);
                    XY[2 * i + 1] = isData ? Unit.convertPixelToUnit(Math.round(XY[2 * i + 1] * YZoom), resolution) : Math.round(XY[2 * i + 1] * YZoom);
                }
                area.setX(XY[0]);
                area.setY(XY[1]);
                area.setWidth(XY[2]);
                area.setHeight(XY[3]);
                break;
            case 2:
                // The radius is scaled by the smaller zoom so the shape stays round. Example,
                // fixed: 10,20,5 with XZoom 2 and YZoom 1.5 gives centre 20,30, radius round(7.5)
                // = 8 and bounds 12,22,16,16.
                float r0 = XZoom;
                if(YZoom < r0)
                    r0 = YZoom;
                XY[0] = isData ? Unit.convertPixelToUnit(Math.round(XY[0] * XZoom), resolution) : Math.round(XY[0] * XZoom);
                XY[1] = isData ? Unit.convertPixelToUnit(Math.round(XY[1] * YZoom), resolution) : Math.round(XY[1] * YZoom);
                XY[2] = isData ? Unit.convertPixelToUnit(Math.round(XY[2] * r0), resolution) : Math.round(XY[2] * r0);
                int r = XY[2] * 2;
                
                area.setX(XY[0] - XY[2]);
                area.setY(XY[1] - XY[2]);
                area.setWidth(r);
                area.setHeight(r);
                break;
            case 3:
                // Points are scaled, then made relative to their bounding box. Example, zoom 1,
                // fixed: (10,10),(30,10),(20,40) give origin 10,10, points (0,0),(20,0),(10,30),
                // size 20 and 30 plus padding. With an odd count the last value is ignored.
                int nodeCount = xyCount / 2;
                int[][] XYs = new int[nodeCount][2];
                int startX = Integer.MAX_VALUE;
                int startY = Integer.MAX_VALUE;
                int endX = Integer.MIN_VALUE;
                int endY = Integer.MIN_VALUE;
                for(int i = 0; i < nodeCount; i++) {
                    int x = isData ? Unit.convertPixelToUnit(Math.round(XY[2 * i] * XZoom), resolution) : Math.round(XY[2 * i] * XZoom);
                    int y = isData ? Unit.convertPixelToUnit(Math.round(XY[2 * i + 1] * YZoom), resolution) : Math.round(XY[2 * i + 1] * YZoom);
                    XYs[i][0] = x;
                    XYs[i][1] = y;

                    startX = Math.min(startX, x);
                    startY = Math.min(startY, y);
                    endX = Math.max(endX, x);
                    endY = Math.max(endY, y);
                }
                for(int i = 0; i < nodeCount; i++) {
                    XYs[i][0] -= startX;
                    XYs[i][1] -= startY;
                }
                area.setPolygon(XYs);
                area.setX(startX);
                area.setY(startY);
                area.setWidth(endX - startX + padding);
                area.setHeight(endY - startY + padding);
                break;
            default:
                break;
        }

        // 编制MAP字段布局
        Rectangle bounds = area.getUnitBounds();
        Vector children = area.getChildren();
        // Each field is centred horizontally on its own and clipped to the area width when wider.
        if(bounds != null && children != null && children.size() > 0) {
            int childCount = children.size();
            int sumHeight = 0;
            int[] childrenHeights = new int[childCount];

            // set field's x and width
            int areaWidth = bounds.width;
            int areaHeight = bounds.height;

            for(int i = 0; i < childCount; i++) {
                JRVisiableResult vr = (DSField) children.elementAt(i);
                int fieldWidth = vr.getWidth();
                childrenHeights[i] = vr.getHeight();
                sumHeight += childrenHeights[i];

                int fieldX = areaWidth > fieldWidth ? (areaWidth - fieldWidth) / 2 : 0;
                vr.setX(fieldX);
                if(areaWidth < fieldWidth) {
                    vr.setWidth(areaWidth);
                }
            }

            // set field's y
            int startPosition = 0;
            boolean spare = false;
            int gap = Unit.convertPixelToUnit(5, resolution);
            // If all fields plus gaps fit the area height they are centred vertically with gaps;
            // otherwise they stack from 0 without gaps. Example: height 100, two fields of 20, gap
            // 5 units: start (100-40-5)/2 = 27, so y is 27 and 52.
            if(areaHeight >= sumHeight + gap * (childCount - 1)) {
                startPosition = (areaHeight - sumHeight - gap * (childCount - 1)) / 2;
                spare = true;
            }

            for(int i = 0; i < childCount; i++) {
                DSField vr = (DSField) children.elementAt(i);
                vr.setY(startPosition);
                startPosition += childrenHeights[i] + (spare ? gap : 0);
            }
        }
    }

    /**
     * A TOC result with only its template set.
     */
    public static DSTOC createDSTOC(JetRptTOC tocTemplate) throws UserException {
        DSTOC result = new DSTOC();
        result.setTemplate(tocTemplate);
        return result;
    }

    /**
     * Builds each template child through the engine createJRObjectResult and adds only non-null
     * results; any Throwable is rethrown unchanged.
     */
    private static void createChildren(JReportEngine engine, JetContainable container, Record record, DSContainable dsChar, Object breaker) {
        try {
            Vector children = container.getChildren();
            for(int i = 0; i < children.size(); i++) {
                Object item = children.elementAt(i);
                if(item instanceof JRObjectTemplate) {
                    JRVisiableResult vr = (JRVisiableResult) createJRObjectResult(engine, (JRObjectTemplate) item, record, dsChar, breaker);
                    if(vr != null) {
                        dsChar.add(vr);
                    }
                }
            }
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * JQueryFloat form of createChildren, with the same null filtering and rethrow.
     */
    private static void createChildren(JQueryFloat jQueryFloat, JetContainable container, Record record, DSContainable dsChar) {
        try {
            Vector children = container.getChildren();
            for(int i = 0; i < children.size(); i++) {
                Object item = children.elementAt(i);
                if(item instanceof JRObjectTemplate) {
                    JRVisiableResult vr = (JRVisiableResult) createJRObjectResult(jQueryFloat, (JRObjectTemplate) item, record, dsChar);
                    if(vr != null) {
                        dsChar.add(vr);
                    }
                }
            }
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    

    /**
     * No breaker, so a section created here never becomes a breaker's current section.
     */
    public static final JRObjectResult createJRObjectResult(JReportEngine engine, JRObjectTemplate template, Record record, DSContainable parent) throws UserException {
        return createJRObjectResult(engine, template, record, parent, null, Integer.MIN_VALUE, null, true);
    }

    // rethrows any throwable, including checked ones the caller does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked and the Throwable leaves as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(thrown) so the
        // compiler sees that path end.
        throw (T) thrown;
    }
    
}
