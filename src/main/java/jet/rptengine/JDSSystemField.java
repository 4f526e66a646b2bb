/*
 * A system field result that can be broken across pages. split hands each page's slice to a
 * JDSFieldSplitter, created from this field on first use, and keeps one result per page indexed
 * from startPage; endYOfLastPage advances only when left is false, and getSplittedComponentInPage
 * returns the page's result.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSSystemField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSSystemField extends DSSystemField implements SplittableDSField {
  JDSFieldSplitter splitter;
  private int startPage = -1;
  private int endYOfLastPage = -1;
  private Vector pageResults = null;

  /**
   * Falls back to this field when it was never split or the page is past the stored results.
   */
  public JRVisiableResult getSplittedComponentInPage(int page) {
    if (startPage != -1 && page - startPage < pageResults.size()) {
      return (JRVisiableResult) pageResults.elementAt(page - startPage);
    }
    else {
      return (JRVisiableResult) this;
    }
  }

  JDSSystemField() {
  }

  JDSSystemField(DbValue v) {
    super(v);
  }

  /**
   * Each page starts at the previous committed end, or 0 on the first call, and ends at that start
   * plus the height of the splitter's result; splitting the same page again overwrites its slot.
   */
  public int split(int page, int height, boolean left) throws UserException {
    if (splitter == null) {
      splitter = JDSFieldSplitter.create(this);
    }
    int endY, startY;
    JRVisiableResult result;
    if (endYOfLastPage == -1) {
      startPage = page;
      startY = 0;
      pageResults = new Vector();

      result = splitter.split(startY, height, left);
      endY = startY + result.getHeight();

    }
    else {
      startY = endYOfLastPage;
      result = splitter.split(startY, height, left);
      endY = startY + result.getHeight();
    }

    if (pageResults.size() == page - startPage + 1) {
      pageResults.setElementAt(result, page - startPage);
    }
    else {
      pageResults.addElement(result);
    }
    if (!left) {
      endYOfLastPage = endY;
    }

    return endY;
  }

  public int getEndYOfLastPage() {
    return endYOfLastPage;
  }

  public void setSplitter(JDSFieldSplitter splitter) {
    this.splitter = splitter;
  }

  /**
   * The splitter is shared, while the page list is a shallow Vector copy, so later splits of one
   * field do not change the other's list.
   */
  public JDSSystemField dup(JDSSystemField field) {
    super.dup(field);
    field.splitter = this.splitter;
    field.startPage = this.startPage;
    field.endYOfLastPage = this.endYOfLastPage;
    field.pageResults = pageResults == null ? null : (Vector) pageResults.clone();
    return field;
  }

  public Object clone() {
    return dup(new JDSSystemField());
  }
}
