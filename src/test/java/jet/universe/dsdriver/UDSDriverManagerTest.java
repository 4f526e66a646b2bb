/*
 * Tests the data source driver registry. It reads jrdata.drv from Env.binPath and keeps its
 * built-in CatalogQuery driver ahead of the file's entries. It looks drivers up by name and by
 * scheme, writes added drivers back to the file, and refuses malformed driver strings with a
 * numeric error type.
 */
package jet.universe.dsdriver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import jet.Env;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UDSDriverManagerTest
{
	@TempDir
	File dir;

	@Test
	public void readsAndWritesDriverFile() throws Exception
	{
		// The manager reads and writes jrdata.drv under this path, so it is pointed at the temp
		// folder.
		Env.binPath = dir.getPath() + File.separator;
		FileWriter w = new FileWriter(new File(dir, "jrdata.drv"));
		// A line has the form Name=scheme:/class;param;param. The second line has no scheme.
		w.write("Orders=jrquery:/pkg.OrdersDS;a=1;b\nno scheme here\n");
		w.close();

		// rollback rereads the file and replaces the drivers held in memory.
		UDSDriverManager.rollback();
		// the default driver comes first, the bad line is skipped
		Vector names = UDSDriverManager.getDriverNamesByScheme("jrquery");
		assertEquals("CatalogQuery", names.elementAt(0));
		assertEquals(2, UDSDriverManager.getDrivers().size());
		// The name lookup ignores case: orders finds Orders.
		UDSDriver orders = UDSDriverManager.getDriverByName("orders");
		assertEquals("pkg.OrdersDS", orders.getClassName());
		assertArrayEquals(new String[] {"a=1", "b"}, orders.getParams());

		UDSDriverManager.addDriver(new UDSDriver("Xml", "jrxml:/pkg.XmlDS"));
		UDSDriverManager.Save();
		List lines = Files.readAllLines(new File(dir, "jrdata.drv").toPath());
		// Only two lines are written: the built-in CatalogQuery driver is not saved to the file.
		assertEquals(2, lines.size());
		assertEquals("Orders=jrquery:/pkg.OrdersDS;a=1;b", lines.get(0));
		assertEquals("Xml=jrxml:/pkg.XmlDS", lines.get(1));

		UDSDriverManager.rollback();
		assertEquals(1, UDSDriverManager.getDriversByScheme("jrxml").size());
		assertNull(UDSDriverManager.getDriverByName("Missing"));
	}

	@Test
	public void badDriverStringsAreRefusedWithTheirCode()
	{
		UDSDriverFormatException e = assertThrows(UDSDriverFormatException.class, () -> new UDSDriver("D=jrquery:/"));
		// Error type 2 for an empty class name, type 1 for a class name whose last part starts
		// with a digit. The bad name can be read back through getClassName.
		assertEquals(2, e.getErrorType());
		e = assertThrows(UDSDriverFormatException.class, () -> new UDSDriver("D=jrquery:/pkg.1Bad"));
		assertEquals(1, e.getErrorType());
		assertEquals("pkg.1Bad", e.getClassName());
	}
}
