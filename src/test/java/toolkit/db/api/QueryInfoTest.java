package toolkit.db.api;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class QueryInfoTest {

	private static QueryInfo ordersQuery() {
		QueryInfo qi = new QueryInfo();
		qi.addTable("Orders", "ORDERS", null, "PUBLIC", null);
		qi.addColumn("Customer", "CUSTOMER", "ORDERS.CUSTOMER", false, "Orders", 0);
		qi.addColumn("Amount", "AMOUNT", "ORDERS.AMOUNT", false, "Orders", 1);
		return qi;
	}

	/** a sublink is removed by the name it was added under */
	@Test
	public void subLinkIsRemovedByItsName() {
		QueryInfo qi = ordersQuery();
		qi.addSubLink("Customer", "=", "'Smith'");
		assertNotNull(qi.removeSubLink("Customer"));
		assertEquals(0, qi.getSubLinks().length);
	}

	/** a formula is found by the name it was added with */
	@Test
	public void formulaIsFoundByItsName() {
		QueryInfo qi = ordersQuery();
		qi.addFormula("Total", "Amount * 2", false);
		assertTrue(qi.getEntityByName("Total") instanceof FormulaInfo);
	}

	/** two computed columns, which have no column name, compare without error */
	@Test
	public void computedColumnsCompare() {
		QueryInfo qi = ordersQuery();
		qi.addColumn("Net", null, "AMOUNT - 1", true, null, 2);
		ColumnInfo net = qi.getColumn("NET");
		assertTrue(net.equals(new ColumnInfo("Net", null, "AMOUNT - 1", true, null, 2)));
	}

	/** the text of a connection does not show its password */
	@Test
	public void connectionTextHidesPassword() {
		QueryInfo qi = new QueryInfo();
		qi.setConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:orders", "SA", "s3cret",
			"yyyy-MM-dd", "HH:mm:ss", "yyyy-MM-dd HH:mm:ss", ConnectionInfo.TRANSACTION_DEFAULT, 0, 0, 0, 0);
		assertFalse(qi.getConnection().toString().contains("s3cret"));
	}
}
