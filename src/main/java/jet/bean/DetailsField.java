/*
 * Pairs a field name with an integer SQL type code, which mappingIntToSQLType turns into a type
 * name through a new MappingSQLType.
 */
package jet.bean;

import toolkit.db.gui.MappingSQLType;

public class DetailsField {
	String fieldName;
	int dataType;

	public int getDataType() {
		return dataType;
	}

	public DetailsField(String fieldName, int datatype) {
		this.fieldName = fieldName;
		this.dataType = datatype;
	}
    public  String mappingIntToSQLType() {
	MappingSQLType mapping = new MappingSQLType();
	return mapping.mapSQLTypeToString(this.dataType);
}
	public String getFieldName() {
		return this.fieldName;
	}
}
