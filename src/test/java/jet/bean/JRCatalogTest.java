package jet.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import jet.universe.ConnectionDesc;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The catalog bean: a catalog made, given a JDBC connection, tables and a file query, saved and
 * loaded again; its refusals come as JRCatalogException codes.
 */
class JRCatalogTest {

	File home;

	@BeforeEach
	void makeHome() throws Exception {
		// the formula classes of a catalog are compiled against the classes of the product
		System.setProperty("env.class.path", new File(JRCatalog.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		home = Files.createTempDirectory("jrhome").toFile();
		File bin = new File(home, "bin");
		bin.mkdirs();
		FileWriter w = new FileWriter(new File(bin, "report.ini"));
		w.write("tempPath=\ntemplatePath=\nhelpPath=\n");
		w.close();
	}

	JRCatalog bean(String catName) {
		JRCatalog cat = new JRCatalog();
		cat.setReportHome(home.getPath());
		cat.setCatName(catName);
		return cat;
	}

	@Test
	void newCatalogWithConnectionTablesAndFileQuerySavesAndLoads() throws Exception {
		java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:hsqldb:mem:catbean", "SA", "");
		c.createStatement().execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, REGION VARCHAR(20), AMOUNT INT)");
		String catName = new File(home, "test.cat").getPath();
		JRCatalog cat = bean(catName);
		cat.newCatalog();
		ConnectionDesc cd = new ConnectionDesc();
		cd.strName = "Orders";
		cd.strURL = "jdbc:hsqldb:mem:catbean";
		cd.strUser = "SA";
		cd.strPassword = "";
		cd.strDriver = "org.hsqldb.jdbcDriver";
		cat.addConnection(cd);
		Vector added = cat.addTableViews(null, "ORDERS", null, 0);
		assertNotNull(added);
		File sql = new File(home, "big.sql");
		FileWriter w = new FileWriter(sql);
		w.write("SELECT ID, AMOUNT FROM ORDERS WHERE AMOUNT > 10");
		w.close();
		cat.addFileQuery("BigOrders", sql);
		cat.saveCatalog();
		cat.closeCatalog();
		c.close();

		JRCatalog again = bean(catName);
		again.loadCatalog();
		assertEquals("jdbc:hsqldb:mem:catbean", again.getConnectionDesc().strURL);
		assertTrue(again.getFileQuerySQL("BigOrders").indexOf("AMOUNT > 10") > 0);
	}

	@Test
	void missingCatalogNameIsRefused() {
		JRCatalogException e = assertThrows(JRCatalogException.class, () -> bean(null).loadCatalog());
		assertEquals(1, e.getErrorCode());
	}

	@Test
	void catalogThatCannotBeReadIsRefused() {
		String catName = new File(home, "none.cat").getPath();
		JRCatalogException e = assertThrows(JRCatalogException.class, () -> bean(catName).loadCatalog());
		assertEquals(3, e.getErrorCode());
	}

	@Test
	void homeWithoutReportIniIsRefused() throws Exception {
		new File(home, "bin/report.ini").delete();
		JRCatalogException e = assertThrows(JRCatalogException.class, () -> bean("x.cat").newCatalog());
		assertEquals(0, e.getErrorCode());
	}
}
