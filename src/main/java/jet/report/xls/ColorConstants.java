package jet.report.xls;

/**
 * Constants of the workbook's colour palette.
 */
public interface ColorConstants {
  /** number of colours a PALETTE record holds (indexes 8 to 63) */
  int DFCOLORCOUNT = 56;
}
