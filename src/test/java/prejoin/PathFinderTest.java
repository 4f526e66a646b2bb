package prejoin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

public class PathFinderTest {

	@Test
	public void joinPathBetweenThreeTables() {
		Vector joins = new Vector();
		joins.addElement(new Join("Orders", "CustId", "=", "Customers", "Id", 0, false));
		joins.addElement(new Join("Orders", "ProdId", "=", "Products", "Id", 0, false));

		Path[] paths = new PathFinder().getPaths(joins, new String[] {"Customers", "Orders", "Products"});

		assertEquals(1, paths.length);
		assertEquals(2, paths[0].getJoins().length);
		assertEquals(3, paths[0].getTables().length);
	}
}
