package jet.convert;

/**
 * Read-only view of a number property measured in units.
 */
public interface UnitNumberInfo extends NumberInfo
{
    public int getUnit();

    public String toUnitString();
}
