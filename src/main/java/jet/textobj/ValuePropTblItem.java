package jet.textobj;

/**
 * One entry of a ValuePropTbl: a value, its mapping name and its description.
 */
public class ValuePropTblItem {
    int value;
    String mappingName;
    String description;

    public ValuePropTblItem(int value, String mappingName, String description) {
        this.value = value;
        this.mappingName = mappingName;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getMappingName() {
        return mappingName;
    }

    public String getDescription() {
        return description;
    }
}
