/*
 * Holds one printable object in a tree of holders and steps through its rows. A root holder owns
 * its printable; every other holder fetches its printable from the parent's printable at iIndex
 * and caches it until marked stale. next advances the active detail child first and advances this
 * holder only once that child is exhausted, like nested loops. After each advance, the children
 * are marked stale so they re-fetch from the new row.
 */
package jet.datasource.sanfrancisco;

import java.util.Vector;

/**
 *
 * Business Object Holder Class.
 *
 */
public class POHolder extends PropHolder {
  protected JRPrintable po = null;
  protected String strClassName = null;

  protected Vector vecChildren = new Vector();
  protected PropHolder activeDetailChild = null;
  private boolean isRootHolder = false;
  private boolean isFirstNext = true;

  protected boolean bIsFresh = false;
  protected boolean bIsAccessed = false;
  protected String propName = null;

  /**
   * With no parent, resolvePrintable returns po directly.
   */
  public POHolder(JRPrintable po, boolean bIsCollection) {
    super(null, 0, bIsCollection);
    this.po = po;
    isRootHolder = true;
  }

  public POHolder(JRPrintable po, String strClassName, boolean bIsCollection) {
    this(po, bIsCollection);
    this.strClassName = strClassName;
  }

  public POHolder(POHolder parent, int iIndex, boolean bIsCollection) {
    super(parent, iIndex, bIsCollection);
    this.parent = parent;
    this.iIndex = iIndex;
    this.bIsCollection = bIsCollection;
  }

  public POHolder(POHolder parent, String strClassName, int iIndex, boolean bIsCollection) {
    this(parent, iIndex, bIsCollection);
    this.strClassName = strClassName;
  }

  void setActiveDetailChild(PropHolder activeDetailChild) {
    this.activeDetailChild = activeDetailChild;
  }

  PropHolder getActiveDetailChild() {
    return activeDetailChild;
  }

  public boolean next() throws JRPrintableException {
    // The first call only loads the root's first row, because its detail child has no row yet to
    // advance.
    if (isRootHolder && isFirstNext) {
      boolean rtn = nextValue();
      isFirstNext = false;
      return rtn;
    }
    if (activeDetailChild != null && activeDetailChild.next()) {
      return true;
    }

    return nextValue();
  }

  boolean nextValue() {
    try {
      boolean bAdvance;
      resolvePrintable();
      if (po != null) {
        // A collection asks its printable for the next row; a single-valued holder yields one row,
        // after which bIsAccessed stops further advances.
        bAdvance = bIsCollection ? po.next() : (! bIsAccessed);
      } else {
        bAdvance = false;
      }
      if (bAdvance) {
        setChildrenFresh(false);
        if (activeDetailChild != null) {
          activeDetailChild.nextValue();
        }
        if (! bIsCollection) {
          bIsAccessed = true;
        }
      }
      return bAdvance;
    } catch (Throwable thrown) {
      // sneakyThrow always throws, so this throw exists only for the compiler; checked exceptions
      // from the printable pass through undeclared.
      throw sneakyThrow(thrown);
    }
  }

  void addChild(PropHolder prop) {
    vecChildren.addElement(prop);
  }

  /**
   * A non-root holder reuses its cached printable until its fresh flag is cleared. A null parent
   * printable yields null, which makes nextValue return false.
   */
  JRPrintable resolvePrintable() {
    try {
      if (isRootHolder || bIsFresh) {
        return po;
      }
      JRPrintable JRParent = parent.resolvePrintable();
      if (JRParent != null) {
        po = (JRPrintable) JRParent.getPropertyValueAt(iIndex);
      } else {
        po = null;
      }
      // A null result is cached too, so a missing parent printable keeps this holder empty until
      // its fresh flag is cleared.
      bIsFresh = true;
      return po;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public String getName() {
    return propName;
  }

  public void setName(String propName) {
    this.propName = propName;
  }

  void setChildrenFresh(boolean bIsFresh) {
    int i, iSize = vecChildren.size();
    PropHolder ph = null;
    for (i = 0; i < iSize; i++) {
      ph = (PropHolder)vecChildren.elementAt(i);
      ph.setFresh(bIsFresh);
    }
  }

  /**
   * Propagates through the whole subtree, so clearing the flag makes every descendant re-fetch on
   * its next access.
   */
  public void setFresh(boolean bIsFresh) {
    this.bIsFresh = bIsFresh;
    setChildrenFresh(bIsFresh);
  }

  public String getClassName() {
    return strClassName;
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
