/*
 * Checks that DataSourceInfo.initialize fails with code 7 when a parameter refers to a name that
 * no host variable defines.
 */
package toolkit.db;

import static org.junit.jupiter.api.Assertions.*;

import jet.datasource.LoadUserDataSourceException;

import org.junit.jupiter.api.Test;

public class DataSourceInfoTest {

	/** A parameter named without host variables fails with code 7 */
	@Test
	public void unknownParameterGivesCode7() {
		// The third argument sets MINSAL from @MINSAL, which nothing defines here.
		DataSourceInfo info = new DataSourceInfo("Orders", "x.OrdersUDS", "MINSAL=@MINSAL");
		LoadUserDataSourceException e = assertThrows(LoadUserDataSourceException.class, () -> info.initialize());
		assertEquals(7, e.getCode());
	}
}
