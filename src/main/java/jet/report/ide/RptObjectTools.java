/*
 * Static helpers that tie report objects to their data and layout. makeColDesc finds a column
 * descriptor for database, cross-tab aggregate, system and parameter fields, and getFont builds an
 * AWT font from an object's font properties. getPreferredSize combines both to size a field, while
 * getResourceEntity and getDisplayWidth look up the data-source resource behind a field.
 * getGroupOption and setGroupOption translate, in opposite directions, between a group panel's
 * flat vector properties and a GroupOption with its nested advanced or specified option.
 */
package jet.report.ide;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetString;
import jet.formula.DataType;
import jet.formula.DataTypeDef;
import jet.formula.SumaryFuncs;
import jet.groupengine.GroupModel;
import jet.groupengine.RangGroupBreaker;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDataSource;
import jet.report.JetRptDataSourceProperty;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.universe.JetUResourceEntity;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.PropertySetable;

public class RptObjectTools {
  /**
   * Floor for preferred widths, applied before the section clamp.
   */
  private static int minWidth = 60;
  /**
   * Cap for database field widths when autoFit is off, and the fallback when the text width cannot
   * be measured.
   */
  private static int maxWidth = 160;

  /**
   * Returns null for objects of other types, or when no data source is found.
   */
  public static DbColDesc makeColDesc(JetRptObject obj) {
    DbColDesc colDesc = null;
    if (obj instanceof JetRptDBField) {
      JetString colName = (JetString) obj.nameToProperty("ColumnName");

      // For a cross-tab aggregate the type comes from the aggregate function named by the sibling
      // JetRptCTAggInfo that shares its index.
      if (obj instanceof JetRptCTAggField) {
        int id = ( (JetRptCTAggField) obj).index.get();
        JetRptCTCrossTab ct = (JetRptCTCrossTab) obj.getParent();
        JetRptCTAggInfo aggInfo = null;

        if (ct != null) {
          Vector children = ct.getChildren();
          for (int i = 0; aggInfo == null && i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptCTAggInfo &&
                ( (JetRptCTAggInfo) child).index.get() == id) {
              aggInfo = (JetRptCTAggInfo) child;
            }
          }
          if (aggInfo != null) {
            JetRptDataSource dataSource = obj.getRptDataSource();
            if (dataSource != null) {
              try {
                String aggName = aggInfo.aggFunc.get();
                Method methods[] = SumaryFuncs.class.getMethods();
                // Every public SumaryFuncs method with that name is checked, so if several match,
                // the last one that converts without an exception wins.
                for (int i = 0; i < methods.length; i++) {
                  if (methods[i].getName().equals(aggName) &&
                      Modifier.isPublic(methods[i].getModifiers())) {
                    try {
                      int dataType = DataTypeDef.ClassToDataType(
                          methods[i].getReturnType());
                      // A return type of UNKNOWN falls back to the SQL type of the aggregated
                      // source field.
                      if (dataType == DataType.UNKNOWN) {
                        colDesc = dataSource.getSQLType(aggInfo.field.get());
                      } else {
                        // Variance kinds map back to their base type: a number variance reports as
                        // NUMBER and a time variance as DATETIME.
                        if (dataType == DataTypeDef.NUMVARIANCE) {
                          dataType = DataType.NUMBER;
                        } else if (dataType == DataTypeDef.TIMEVARIANCE) {
                          dataType = DataType.DATETIME;
                        }
                        colDesc = DataType.toDbColDesc(dataType, -1, -1);
                      }
                    } catch (Exception e) {}
                  }
                }
              } catch (Throwable ex) {
                // Any failure in the lookup falls through to the default descriptor below.
                colDesc = null;
              }
            }
          }
        }
        // When the data source, the aggregate info or a matching function is missing, a fixed
        // default descriptor under the column name is used.
        if (colDesc == null) {
          colDesc = new DbColDesc(colName.get(), 8,
                                  20, 3,
                                  2);
        }

      } else {
        // The field's own DataSource property wins; otherwise the data source reachable from the
        // object is used.
        JetRptDataSourceProperty dsp = (JetRptDataSourceProperty) obj.
            nameToProperty("DataSource");
        JetRptDataSource dataSource = dsp.get() == null ?
            obj.getRptDataSource() : dsp.get();
        if (dataSource != null) {
          colDesc = dataSource.getSQLType(colName.get());
        }
      }
    } else if (obj instanceof JetRptSystemField) {
      colDesc = JetRptSystemField.getColDescForType( ( (JetRptSystemField) obj).
                                                    fieldType.intValue());

    } else if (obj instanceof JetRptParameterField) {
      JetRptDataSourceProperty dsp = (JetRptDataSourceProperty) obj.
          nameToProperty("DataSource");
      JetRptDataSource dataSource = dsp.get() == null ?
          obj.getRptDataSource() : dsp.get();
      if (dataSource != null) {
        // Parameter fields are looked up by their parameter name rather than a column name.
        String fieldName = obj.nameToProperty("Parameter").toString();
        colDesc = dataSource.getSQLType(fieldName);
      }
    }
    return colDesc;
  }

  public static Font getFont(PropertySetable object) {
    // Uses the resolution reported by Unit.getResolution().
    return getFont(object, Unit.getResolution());
  }

  public static Font getFont(PropertySetable object, int resolution) {
    Font font = null;
    String fontName = null;
    int size = 0;
    int style = 0;

    Propertiable p1, p2, p3, p4;
    p1 = object.getPropertyByName("FontFace");
    p2 = object.getPropertyByName("FontSize");
    p3 = object.getPropertyByName("Bold");
    p4 = object.getPropertyByName("Italic");
    // All four properties must exist; otherwise null is returned.
    if (p1 != null && p2 != null && p3 != null && p4 != null) {
      fontName = (String) p1.getObject();
      size = ( (Number) p2.getObject()).intValue();
      // Bold and italic combine, so both set gives Font.BOLD | Font.ITALIC.
      if ( ( (Boolean) p3.getObject())) {
        style = Font.BOLD;
      }
      if ( ( (Boolean) p4.getObject())) {
        style |= Font.ITALIC;
      }
      // The size property is converted to pixels at the given resolution before the font is looked
      // up.
      size = guitools.toolkit.Unit.convertUnitToPixel(size, resolution);
      font = FontSets.getFont(fontName, style, size);
    }
    return font;
  }

  public static Dimension getPreferredSize(JetRptField field) {
    Font font = getFont(field);
    FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    // The width of M serves as the per-character width estimate.
    int fontSize = fontMetrics.charWidth('M');
    int height = 0, width = 0;
    boolean autoWidth = field.autoFit.get();
    DbColDesc colDesc = makeColDesc(field);
    // A descriptor with sqlType -1 counts as untyped and takes the text branch; otherwise the
    // width fits precision plus scale characters and is never narrower than now, e.g. M width 7,
    // precision 10, scale 2 gives 84, so a 50-wide field becomes 84.
    if (colDesc != null && colDesc.sqlType != -1) {
      // for nature field
      width = Math.max(field.width.get(), fontSize *
                       (colDesc.getPrecision() + colDesc.getScale()));
      // Without autoFit the width is capped at maxWidth, so 200 becomes 160.
      if (!autoWidth)
        width = Math.min(width, maxWidth);

    } else {
      // for user defined field
      try {
        // Text width plus two M widths of padding; if the Text property cannot be read, maxWidth
        // is used instead.
        width = fontMetrics.stringWidth(field.nameToProperty("Text").toString()) +
            fontSize * 2;
      } catch (Exception e) {
        width = maxWidth;
      }
    }
    width = Math.max(minWidth, width);
    // Adjust Width
    JetRptDataContainer dc = (JetRptDataContainer) field.getParent();
    // Walks up the container chain to the enclosing section.
    while (dc != null && ! (dc instanceof JetRptSection)) {
      dc = (JetRptDataContainer) dc.getParent();
    }
    if (dc != null) {
      // Keeps the field inside the section's right edge, which may undercut minWidth: section
      // width 500 and x 460 limit it to 40.
      width = Math.min(dc.width.get() - field.x.get(), width);
    }
    // At least one line of text plus its descent, and never less than the current height.
    height = Math.max(fontMetrics.getHeight() + fontMetrics.getDescent(),
                      field.height.get());

    return new Dimension(width, height);
  }

  public static JetUResourceEntity getResourceEntity(JetRptObject object) {
    JetUResourceEntity re = null;
    JetRptDataSourceProperty dsp = (JetRptDataSourceProperty) object.
        nameToProperty("DataSource");

    // Objects without a DataSource property get null.
    if (dsp != null) {
      JetRptDataSource dataSource = dsp.get() == null ?
          object.getRptDataSource() : dsp.get();

      if (object instanceof JetRptDBField) {
        JetString colName = (JetString) object.nameToProperty("ColumnName");
        if (dataSource != null) {
          re = dataSource.getResourceByName(colName.get());
        }
      } else if (object instanceof JetRptParameterField) {
        if (dataSource != null) {
          re = dataSource.getResourceByName(object.nameToProperty(
              "Parameter").toString());
        }
      }
    }

    return re;
  }

  /**
   * get the group option from the group panel
   * @param panel the source group panel
   * @return group option
   */
  public static GroupOption getGroupOption(JetRptGroupPanel panel) {
    GroupOption groupOption = new GroupOption(panel.groupBy.toUnitString(),
                                              GroupModel.getOrderForString(
        panel.groupOrder.get()));

    // Only parallel group panels carry a branch name.
    if (panel instanceof JetRptParallelGroupPanel) {
    	groupOption.setBranchName(((JetRptParallelGroupPanel) panel).branchName.get());
    }

    // Set before any specified option, which resets it to -1.
    groupOption.setSpecialFunction(panel.specFunc.get());


    int groupType = panel.groupType.get();

    if (groupType == JetRptGroupPanel.ADVANCEDSORT) {
      AdvanceOption advanceOption = new AdvanceOption();
      if (panel.needTopN.get()) {
        advanceOption.needTopN = true;
        advanceOption.topN = panel.topN.get();
        // A blank parameter binding leaves useParameterforTopN false and the parameter name null.
        if (panel.topN.getChangeByObjectName() != null && !panel.topN.getChangeByObjectName().trim().equals("")) {
          advanceOption.useParameterforTopN = panel.topN.canChangeByOthers();
          advanceOption.parameterNameforTopN = panel.topN.getChangeByObjectName();
        }
      }
      if (panel.keepOthers.get()) {
        advanceOption.keepOther = true;
        advanceOption.otherName = panel.othersName.get();
      }
      Vector sortBy = panel.sortBy.get();
      Vector sortOrder = panel.sortOrder.get();
      Vector branch = panel.branch.get();
      // sortBy and sortOrder are parallel vectors; branch may be shorter, and its missing entries
      // become null.
      int size = sortBy.size();
      Vector groupOrders = new Vector(size);
      for (int i = 0; i < size; i++) {
        String field = (String) sortBy.elementAt(i);
        String order = (String) sortOrder.elementAt(i);
        String branchName = null;

        if (i < branch.size()) {
          branchName = (String) branch.elementAt(i);
        }
        groupOrders.addElement(new SortOption(field, GroupModel.getOrderForString(
            order), branchName));
      }
      advanceOption.setSortOptions(groupOrders);
      groupOption.setAdvanceSortOption(advanceOption);
    } else if (groupType == JetRptGroupPanel.SPECIFIEDORDER) {
      SpecifiedOption specifiedOption = new SpecifiedOption();
      specifiedOption.includeOther = panel.keepOthers.get();
      specifiedOption.othersName = panel.othersName.get();
      Vector names = panel.specNames.get();
      Vector oprators = panel.specOperators.get();
      Vector oprands = panel.specOprands.get();
      Vector oprandsNum = panel.specOpNum.get();
      // Operands are stored flat and specOpNum gives how many belong to each group, e.g. counts
      // "2","1" over operands x,y,z give the first group x,y and the second z.
      int size = names.size();
      int oprandsIndex = 0;
      Vector vec = new Vector(size);
      for (int i = 0; i < size; i++) {
        String groupName = (String) names.elementAt(i);
        String operator = (String) oprators.elementAt(i);
        // Each count is stored as a decimal string.
        int op_size = Integer.parseInt( (String) oprandsNum.elementAt(i));
        int operatorInt = RangGroupBreaker.getOperatorByName(operator);
        Vector filloprander = new Vector(op_size);
        for (int k = 0; k < op_size; k++) {
          filloprander.addElement( oprands.elementAt(oprandsIndex + k));
        }
        vec.addElement(new SpecifiedDesc(groupName, operatorInt, filloprander));
        oprandsIndex += op_size;
      }
      specifiedOption.setSpecifiedDescs(vec);
      groupOption.setSpecifiedOption(specifiedOption);
    }
    return groupOption;
  }

  /**
   * save the group option to the group panel
   * @param panel the target group panel
   * @param option group option
   */
  public static void setGroupOption(JetRptGroupPanel panel, GroupOption option) {
    //reset group panel
    panel.groupBy.set(option.sortBy);
    panel.groupOrder.set(GroupModel.getStringForOrder(option.sortOrder));
    panel.specFunc.set(option.getSpecialFunction());

    // Every panel property is reset to its default first so settings from a previous group type do
    // not linger.
    panel.sortBy.clear();
    panel.sortOrder.clear();
    panel.branch.clear();
    panel.needTopN.set(false);
    panel.topN.set( -1);
    panel.topN.setChangeByObject(null);
    panel.specNames.clear();
    panel.specOperators.clear();
    panel.specOprands.clear();
    panel.specOpNum.clear();
    panel.keepOthers.set(false);
    panel.othersName.set("Others");

    if (option.isSpecified()) {
      SpecifiedOption specifiedOption = option.getSpecifiedOption();
      panel.keepOthers.set(specifiedOption.includeOther);
      panel.othersName.set(specifiedOption.othersName);
      Vector vec = specifiedOption.getSpecifiedDescs();
      for (int i = 0; i < vec.size(); i++) {
        SpecifiedDesc desc = (SpecifiedDesc) vec.elementAt(i);
        panel.specNames.add(desc.getGroupName());
        // Operators go in by presentation name, operands as strings, and each group's operand
        // count as a decimal string, the flat layout getGroupOption reads.
        panel.specOperators.add(RangGroupBreaker.getPresentationName(desc.
            getOperator())
                                );
        Vector operands = desc.getOprands();
        int size = operands.size();
        for (int k = 0; k < size; k++) {
          panel.specOprands.add(operands.elementAt(k).toString());
        }
        panel.specOpNum.add(Integer.toString(size));
      }
      // groupType is set to 2 for a specified-order group, 1 for an advanced sort and 0 otherwise.
      panel.groupType.set(2);
    } else {
      AdvanceOption advancedOption = option.getAdvanceSortOption();
      if (advancedOption != null) {
        if (advancedOption.needTopN) {
          panel.needTopN.set(true);
          // A non-empty parameter name binds topN to that parameter instead of a fixed count.
          if(advancedOption.parameterNameforTopN!=null && !advancedOption.parameterNameforTopN.equals("")) {
            panel.topN.setChangeByObject(advancedOption.parameterNameforTopN);
          }
          else {
            panel.topN.set(advancedOption.topN);
          }
        }
        else {
          panel.needTopN.set(false);
          panel.topN.set( -1);
          panel.topN.setChangeByObject(null);
        }
        if (advancedOption.keepOther) {
          panel.keepOthers.set(true);
          panel.othersName.set(advancedOption.otherName);
        }
        Vector vec = advancedOption.getSortOptions();
        for (int i = 0; i < vec.size(); i++) {
          SortOption so = (SortOption) vec.elementAt(i);
          panel.sortBy.add(so.sortBy);
          panel.sortOrder.add(GroupModel.getStringForOrder(so.sortOrder));
          // Branch is added even when null, keeping the three vectors the same length.
          panel.branch.add(so.branch);
        }
        panel.groupType.set(1);
      } else {
        panel.groupType.set(0);
        panel.needTopN.set(false);
        panel.topN.set( -1);
        panel.topN.setChangeByObject(null);
      }
    }
  }

  public static int getDisplayWidth(JetRptObject obj) {
    int displayWidth = 0;
    JetUResourceEntity re = getResourceEntity(obj);
    // Stays 0 unless a resource entity with a positive display width is found.
    if (re != null && re.displaywidth.get() > 0) {
      displayWidth = re.displaywidth.get();
    }
    return displayWidth;
  }

}
