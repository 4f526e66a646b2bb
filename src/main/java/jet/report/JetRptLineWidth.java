/*
 * A unit number that both constructors initialize to ONE_POINT, the unit value of one pixel,
 * computed once when the class loads.
 */
package jet.report;

import guitools.toolkit.Unit;

import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * JetRptLineWidth: JetUnitNumber defaulting to ONE_POINT.
 */

public class JetRptLineWidth extends JetUnitNumber {
  public static int ONE_POINT = Unit.convertPixelToUnit(1);

  public JetRptLineWidth() {
    init();
  }


  public JetRptLineWidth(JetObject parent, String propertyName) {
    super(parent, propertyName);
    init();
  }

  private void init() {
    setInt(ONE_POINT);
  }
}
