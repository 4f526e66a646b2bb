package toolkit.db;

/**
 * A procedure parameter as far as value checks need it.
 */
public interface ParaInterface {
	public int getSQLType();
	public int getRadix();
}
