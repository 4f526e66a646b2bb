package jet.report.xls;

/**
 * Marks the classes that write the data parts of a workbook (strings, labels, document
 * properties).
 */
public interface DataConstants {
}
