/*
 * Pairs a report result object with its formula information.
 */
package jet.report.xls;

import jet.datastream.JRObjectResult;

class SumInfo {
  JRObjectResult o; FormulaInfo formula;
  SumInfo(JRObjectResult r, FormulaInfo f) {
    o = r; formula = f;
  }
}
