package jet.connect;

/**
 * Fills the group columns of a record, either from the group of the given index or from the
 * record's own number.
 */
public interface Groupable
{
    public void getValues(int groupIndex, Record r);

    public void getValuesByRecordNumber(Record r);

    public int size();
}
