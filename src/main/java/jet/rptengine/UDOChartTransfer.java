/*
 * Fills a chart's series vectors (names, colors, values) from the report engine's current group.
 * load resolves the first and second group column names, replacing each with the uppercased value
 * of a same-named report parameter when one exists, then walks child groups with peekOut until a
 * GroupEnd. With one level it builds a single series with one value per matching child. With two
 * levels it builds one series per first-level group, holding values from that group's second-level
 * children. alignData then reorders every series to the shared category list allNames. In the
 * one-level case load returns from inside its loop, so alignData is not reached.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbNumber;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.ParamDesc;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.udo.ChartInterface;

class UDOChartTransfer {
  public boolean isOneGroup = true;
  private Vector names;
  private Vector colors;
  private Vector values;
  private ChartInterface chart;
  private String secondGroupColumn;

  private Vector allNames = new Vector();

  /**
   * Appends to the newest series, so newGroup must have run first or lastElement throws
   * NoSuchElementException.
   */
  private void addName(String name) {
    ((Vector) names.lastElement()).addElement(name);
  }

  private void collectGroups(Group pGroup, final SynRecord synRecord) {
    DbValue groupname = null;
    Object item;
    int i = 0;

    DbRecordModel model = pGroup.getGroupModel().getRecordModel();

    Record rec = model.createRecord();

    // A child group is used only if its group-by column resolves to this same cell index.
    int index = model.indexOfCell(secondGroupColumn);

    while (true) {
      item = pGroup.peekOut(i);
      if (item instanceof Group) {
        Group childGroup = (Group) item;

        // Waits for the child to break before its first record is peeked.
        synRecord.waitForBreak(childGroup, false);

        if (model.indexOfCell(childGroup.getGroupByName()) == index) {
          childGroup.peekFirstRecord(rec);
          rec.refresh(false);

          final String key = childGroup.getGroupName().toString();

          // allNames gathers distinct category keys across all series in first-seen order and
          // fixes the column order later used by alignData.
          if (!allNames.contains(key))
            allNames.addElement(key);

          addName(key);

          // The color index is the child's peekOut position i, not a count of matched children.
          addColorIndex(i);

          addValue(rec);
        }
      }
      else if (item instanceof GroupEnd)
        return;

      i++;

    }
  }

  private void addColorIndex(int i) {
    ((Vector) colors.lastElement()).addElement(new Integer(i));
  }

  /**
   * The chart and its three vectors are stored before load, because every helper writes into them.
   */
  public void transportData(JReportEngine docengin, ChartInterface chart) {
    this.chart = chart;

    names = chart.getGroupNames();
    colors = chart.getGroupColors();

    values = chart.getGroupValues();

    load(docengin);
  }

  private void newGroup() {
    values.addElement(new Vector());
    names.addElement(new Vector());
    colors.addElement(new Vector());
  }

  private void load(JReportEngine docengin) {
    Group group = docengin.getCurrentGroup();

    String firstGroupName = chart.getFirstGroupName();
    String secondGroupName = chart.getSecondGroupName();

    ParamDesc paramDesc = docengin.getParameter(firstGroupName);
    if (paramDesc != null) // found the parameter
    {
      firstGroupName = paramDesc.getValue().toString().toUpperCase();
    }

    if (secondGroupName != null) {
      paramDesc = docengin.getParameter(secondGroupName);
      if (paramDesc != null) {
        secondGroupName = paramDesc.getValue().toString().toUpperCase();
      }
    }
    this.secondGroupColumn = secondGroupName;

    // An empty name, null, or the text "null" in any case all mean a single grouping level.
    if (secondGroupName == null || secondGroupName.equals("") ||
        secondGroupName.equalsIgnoreCase("null"))
      isOneGroup = true;
    else
      isOneGroup = false;

    DbRecordModel model = group.getGroupModel().getRecordModel();
    // Built with a null engine; it is only used with waitForBreak(group, false), which neither
    // refreshes nor looks up a current group.
    SynRecord synRecord = new SynRecord(model, (JReportEngine) null);
    Record rec = model.createRecord();
    Object item;

    int i = 0;
    int index = model.indexOfCell(firstGroupName);

    synRecord.waitForBreak(group, false);

    // if one group only
    if (isOneGroup) {
      DbValue sgroupname = null;
      boolean firstpass = false;
      i = 0;

      while (true) {
        item = group.peekOut(i);
        // On the first pass the single series is created, labelled with the first group column
        // name and given color index 0.
        if (!firstpass) {
          firstpass = true;
          newGroup();
          addColorIndex(0);
          addName(firstGroupName);
        }

        if (item instanceof Group) {
          Group sgroup = (Group) item;
          final String sgroupname2 = sgroup.getGroupByName();

          sgroup.peekFirstRecord(rec);
          rec.refresh(false);

          if (model.indexOfCell(sgroupname2) == index) {

            sgroupname = null;
            sgroupname = sgroup.getGroupName();
            addValue(rec);
            // Per series, names holds the label followed by the children, and values holds one
            // entry per child, so value j-1 pairs with name j.
            addColorIndex(i);
            addName(sgroupname.toString());
          }
        }
        else if (item instanceof GroupEnd) {
          return;
        }
        i++;
      }
    }

    // two grouping levels
    else {
      i = 0;
      DbValue groupname;

      while (!false) {

        item = group.peekOut(i);
        if (item instanceof Group) {
          synRecord.waitForBreak( (Group) item, false);

          {

            groupname = null;
            final String key = ( (Group) item).getGroupByName();

            if (model.indexOfCell(key) == index) {
              newGroup();
              ( (Group) item).peekFirstRecord(rec);
              rec.refresh(true);
              groupname = ( (Group) item).getGroupName();

              addName(groupname.toString());
              addColorIndex(i);
              collectGroups( (Group) item, synRecord);
            }
          }
        }
        else if (item instanceof GroupEnd) {
          break;
        }
        i++;
      }
    }
    alignData();
  }

  private void alignData() {
    // to align data
    int count1 = names.size();
    int count2 = allNames.size();

    // Each series becomes a vector the size of allNames, filled with NaN where it has no entry.
    // For example, with allNames [A,B,C], names [East,A,C] and values [3,5], it becomes [3,NaN,5].
    for (int i = 0; i < count1; i++) {
      Vector group = (Vector) values.elementAt(i);
      Vector names = (Vector) this.names.elementAt(i);

      Vector data = new Vector(count2);
      Float fd = new Float(Float.NaN);

      for (int j = 0; j < count2; j++)
        data.addElement(fd);

      // Starts at 1 because element 0 of each names vector is the series label.
      for (int j = 1; j < names.size(); j++) {
        String s = (String) names.elementAt(j);

        for (int k = 0; k < count2; k++) {
          String st = (String) allNames.elementAt(k);
          if (s.equals(st))
            data.setElementAt(group.elementAt(j - 1), k);
        }
      }

      values.setElementAt(data, i);
    }

    // color
    for (int i = 0; i < count1; i++) {
      // Colors shrink to the series' own index, followed by 0 to count2-1, so each category's
      // color is its position in allNames.
      Vector group = (Vector) colors.elementAt(i);
      Integer ig = (Integer) group.firstElement();
      group.removeAllElements();

      group.addElement(ig);

      for (int j = 0; j < count2; j++)
        group.addElement(new Integer(j));

      colors.setElementAt(group, i);
    }

    // names
    for (int i = 0; i < count1; i++) {
      // Names become the series label followed by the full allNames list, matching the realigned
      // values.
      Vector group = (Vector) names.elementAt(i);
      String in = (String) group.firstElement();
      group.removeAllElements();

      group.addElement(in);

      for (int j = 0; j < count2; j++)
        group.addElement(allNames.elementAt(j));

      names.setElementAt(group, i);
    }
  }

  private void addValue(Record rec) {
    Vector group = (Vector) values.lastElement();

    // The cell is cast to DbNumber, so a value column of any other type throws ClassCastException.
    DbNumber dbv = (DbNumber) rec.getCell(chart.getValueName());
    group.addElement(new Float(dbv.floatValue()));
  }

  private void addValue(int i) {
    Vector group = (Vector) values.lastElement();
    group.addElement(new Float(i));
  }

}
