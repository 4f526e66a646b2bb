/*
 * Declares, as plain getters, how a database driver writes SQL: text settings such as the quote
 * character, qualifier separator, extra keywords and function lists, and true/false flags for the
 * features it supports.
 */
package toolkit.db;

/**
 * What a database driver supports and how it writes names and functions.
 */
public interface SqlSupportInfo {
	String getDatabaseName();
	String getExtraKeywords();
	String getExtraNameChar();
	String getNumericFunctions();
	String getQualifierSeparator();
	String getQuoteChar();
	String getScalarFunctions();
	String getStringFunctions();
	String getTimeDateFunctions();
	/**
	 * The start and end positions are two separate flags, so an implementation can report either
	 * one, both or neither.
	 */
	boolean isQualifierAtEnd();
	boolean isQualifierAtStart();
	boolean isSupportAlias();
	boolean isSupportCorrelation();
	boolean isSupportFKey();
	boolean isSupportOuterJoin();
	boolean isSupportOwner();
	boolean isSupportPKey();
	boolean isSupportQualifier();
	boolean supportsCatalogsInProcedureCalls();
	boolean supportsSchemasInProcedureCalls();
}
