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

	/** a loop of joins gives one path per way to break it, each linking all tables without the loop */
	@Test
	public void loopGivesAlternativePaths() {
		Vector joins = new Vector();
		joins.addElement(new Join("A", "b", "=", "B", "id", 0, false));
		joins.addElement(new Join("B", "c", "=", "C", "id", 0, false));
		joins.addElement(new Join("C", "a", "=", "A", "id", 0, false));

		Path[] paths = new PathFinder().getPaths(joins, new String[] {"A", "B", "C"});

		assertEquals(3, paths.length);
		for (int i = 0; i < paths.length; i++) {
			assertEquals(2, paths[i].getJoins().length);
			for (int j = 0; j < i; j++)
				assertFalse(paths[i].isEqual(paths[j]));
		}
	}

	/** tables without a join between them give no path */
	@Test
	public void unjoinedTablesGiveNoPath() {
		Vector joins = new Vector();
		joins.addElement(new Join("A", "b", "=", "B", "id", 0, false));
		Path[] paths = new PathFinder().getPaths(joins, new String[] {"A", "B", "C"});
		assertEquals(1, paths.length);
		assertEquals(2, paths[0].getTables().length);
	}

	/** required tables the joins cannot connect give back the merged path */
	@Test
	public void unconnectedRequiredTablesKeepMainPath() {
		Path main = new Path("m");
		main.addJoin(new Join("A", "b", "=", "B", "id", 0, false));
		main.addJoin(new Join("C", "d", "=", "D", "id", 0, false));
		Path p = new PathFinder().getPaths(main, new String[] {"A", "C"}, new Vector());
		assertSame(main, p);
	}
}
