/*
 * Builds the README's example database, catalog and report in a temporary directory, runs the
 * report through JREngine and exports the result with ExportToXML. Each output is checked for its
 * text and validated against its schema with Xerces through Validate. Templates and catalogs are
 * checked twice: once through the public converters, which refuse without a licence, and once
 * through the OutputControl steps that come after that check. A bundled template schema is also
 * turned back into a .cls file and read again. A test that calls example() leaves its connection
 * in db, and closeDb closes it after that test.
 */
package jet.export.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Stack;
import java.util.Vector;

import jet.ReportEnv;
import jet.bean.JREngine;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.datastream.Communicator;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.ExampleResult;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTextField;
import jet.report.UpgradeName;
import jet.universe.JetUUniverse;
import jet.xml.Validate;
import jet.xml.XMLWriter;

import org.w3c.dom.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The result of the README's example report to XML and its schema; templates and catalogs to
 * XML only with a licence (none is installed); a template schema back to a template.
 */
class XMLExportTest {
	@TempDir
	File dir;
	/**
	 * Stays null in tests that never call example(), which is why closeDb checks it first.
	 */
	Connection db;

	/** The example's database, catalog (example.cat) and report (sales.cls) in dir. */
	void example() throws Exception {
		// The nanoTime suffix makes the database name differ from one call to the next, even
		// within a single run.
		db = ExampleResult.build(dir, "xmlexport" + System.nanoTime());
	}

	@AfterEach
	void closeDb() throws Exception {
		if (db != null) db.close();
	}

	String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	@Test
	void resultToXmlValidatesAgainstItsSchema() throws Exception {
		example();
		JREngine engine = ExampleResult.bean(dir, "sales.cls");
		engine.setParamValues("MinAmount=50");
		engine.runReport();
		Communicator comm = engine.getCommunicator();
		// With a null schema argument the export writes a schema of its own next to the XML. It
		// returns a stack holding the XML path and then the schema path.
		Stack out = ExportToXML.export(comm, new File(dir, "sales.xml").getPath(), true, null);
		// the schema's path lies on top of the XML's
		String xsd = (String) out.pop();
		String xml = (String) out.pop();
		assertEquals(new File(dir, "sales.xsd").getPath(), xsd);
		String text = read(xml);
		// When the schema is written beside the XML, the location holds only the file name, not
		// the full path.
		assertTrue(text.contains("xsi:noNamespaceSchemaLocation=\"sales.xsd\""), text);
		assertTrue(text.contains("<Page id=\"1\">"), text);
		assertTrue(text.contains("<Label1>Sales by region</Label1>"), text);
		assertTrue(text.contains("<SALES_REGION>West</SALES_REGION>"), text);
		assertTrue(text.contains("<SALES_PRODUCT>Grapes</SALES_PRODUCT>"), text);
		assertTrue(text.contains("<WithTax>165.00</WithTax>"), text);
		assertTrue(text.contains("<RegionTotal>350</RegionTotal>"), text);
		assertTrue(read(xsd).contains("public=\"ResultToXML\""));
		assertTrue(new Validate(xml, xsd).xercesSAXCheck());

		// a second export against the schema written by the first
		out = ExportToXML.export(comm, new File(dir, "again.xml").getPath(), true, xsd);
		// Given an existing schema, the export writes no new one and returns only the XML path.
		// That schema path is then placed verbatim in noNamespaceSchemaLocation.
		assertEquals(1, out.size());
		String again = (String) out.pop();
		assertTrue(read(again).contains("xsi:noNamespaceSchemaLocation=\"" + xsd + "\""), read(again));
		assertTrue(read(again).contains("<WithTax>165.00</WithTax>"));
		assertTrue(new Validate(again, xsd).xercesSAXCheck());
	}

	@Test
	void resultToXmlInFullModeValidatesAgainstItsSchema() throws Exception {
		ExampleResult r = ExampleResult.run();
		try {
			// the report header holds a text field named Label, as the sections' Label property
			Stack out = ExportToXML.export(r.comm, new File(dir, "full.xml").getPath(), false, null);
			String xsd = (String) out.pop();
			String xml = (String) out.pop();
			assertTrue(read(xml).contains("<Label>Smallest amount:</Label>"), read(xml));
			assertTrue(new Validate(xml, xsd).xercesSAXCheck());
		} finally {
			r.close();
		}
	}

	@Test
	void templateAndCatalogToXmlNeedALicence() throws Exception {
		example();
		// Precondition for the refusals below: no licence file is present.
		assertFalse(ReportEnv.getTextFile());
		String cls = new File(dir, "sales.cls").getPath();
		String cat = new File(dir, "example.cat").getPath();
		assertThrows(WriteFailureException.class, () -> ObjectToXML.JetFileToXML(cls, dir.getPath()));
		// the converters log the refusal and give no files
		assertNull(CLSToXML.clsToXML(cls, dir.getPath()));
		assertNull(CATToXML.catToXML(cat, dir.getPath()));
		File xml = new File(dir, "sales.cls.xml");
		// A stub file is written so the reader has a file to open, and it still refuses with
		// ReadFailureException.
		Files.write(xml.toPath(), "<Report/>".getBytes("UTF-8"));
		assertThrows(ReadFailureException.class, () -> new XMLToObject(xml.getPath()));
		// None of the refused calls has left a schema file behind.
		assertEquals(0, dir.list((d, n) -> n.endsWith(".xsd")).length);
	}

	/** What ObjectToXML.writeObject does for each object, without the Name and mapping extras. */
	static void write(OutputReport report, Element parent, JetObject jo, String name) {
		// Reuses or creates the complex type that collects the properties of this tag and class.
		// The element is created with its fourth flag false only for JetRootable objects.
		XSComplexType props = report.getOrCreateComplexType(XMLToObject.getTag(name), jo.getClass().getName());
		Element e = report.createElement(parent, name, null, !(jo instanceof JetRootable), name);
		// Only the root element carries the XSI namespace and points at out.xsd, the schema named
		// after the output file "out".
		if (parent == null) {
			e.setAttribute("xmlns:xsi", SchemaSymbols.URI_XSI);
			e.setAttribute("xsi:noNamespaceSchemaLocation", "out.xsd");
			report.document.appendChild(e);
		}
		report.setAttributes(e, jo.getProperties(), jo, props);
		if (jo instanceof JetContainable) {
			Vector v = ((JetContainable) jo).getChildren();
			for (int i = 0; i < v.size(); i++) {
				JetObject c = (JetObject) v.elementAt(i);
				String n = UpgradeName.getInstancePrefix(c);
				// A text field whose prefix is Label is written under the tag TextField. This
				// keeps it apart from the Label name that sections already use for a property, as
				// in the full-mode test.
				write(report, e, c, n.equals("Label") && c instanceof JetRptTextField ? "TextField" : n);
			}
		}
	}

	/**
	 * The steps ObjectToXML takes behind the licence check (a new schema here: the shipped one it
	 * loads is absent), called directly on the example's template and catalog.
	 */
	@Test
	void templateAndCatalogToXmlStepsBehindTheCheck() throws Exception {
		example();
		// Each row holds the file to read, its root tag, the notation the schema must declare, and
		// a text the XML must contain.
		String[][] files = {{"sales.cls", "Report", "ReportToXML", "Sales by region"}, {"example.cat", "Catalog", "CatalogToXML", "SalesQuery"}};
		for (int i = 0; i < files.length; i++) {
			JetObject o = new JetCReader().read(new File(dir, files[i][0]).getPath());
			o.createNamingSystem(true);
			// The naming system and afterNewTree ready the tree as ObjectToXML does before it
			// writes anything.
			JetObject.afterNewTree(o);
			if (o instanceof JetUUniverse)
				((JetUUniverse) o).PrepareBeforeSaveForXMLCat();
			OutputControl oc = new OutputControl() {};
			// notation is static and shared by every OutputControl, so it is set on each pass
			// before initReport builds the report.
			OutputControl.notation = files[i][2];
			oc.VERSION = "1.2";
			oc.initReport();
			oc.setOutputFile(new File(dir, "out").getPath());
			write(oc.report, null, o, files[i][1]);
			File xml = new File(dir, "out.xml");
			Writer w = new OutputStreamWriter(new FileOutputStream(xml), "UTF-8");
			XMLWriter x = new XMLWriter();
			x.setOutput(w);
			x.writeNode(oc.report.document);
			// The writer is closed here so that all of the XML is on disk before it is read back
			// and validated.
			w.close();
			// Returns the path of the schema built from the complex types that write() collected,
			// which is checked for the notation.
			String xsd = oc.writeSchemaFile();
			assertTrue(read(xml.getPath()).contains(files[i][3]), files[i][0]);
			assertTrue(read(xsd).contains("public=\"" + files[i][2] + "\""));
			assertTrue(new Validate(xml.getPath(), xsd).xercesSAXCheck(), files[i][0]);
		}
	}

	@Test
	void templateSchemaBackToTemplate() throws Exception {
		File xsd = new File(dir, "Sales_cls.xsd");
		// Copies the bundled schema under the name Sales_cls.xsd, and the template written from it
		// is named Sales.cls, as the next assertions show.
		Files.copy(XMLExportTest.class.getResourceAsStream("sales_cls.xsd"), xsd.toPath());
		// The catalog name is read from the schema alone, before any template is written.
		assertEquals("example.cat", XSDToObject.getRptCatName(xsd.getPath()));
		Vector out = XSDToObject.toObject(xsd.getPath(), dir.getPath());
		assertEquals(new File(dir, "Sales.cls").getAbsolutePath(), out.elementAt(0));
		JetRptReportPanel rpt = (JetRptReportPanel) new JetCReader().read((String) out.elementAt(0));
		// The report's first child is its page panel, and the page's first child is the Title text
		// field.
		JetRptPagePanel page = (JetRptPagePanel) rpt.getChildren().elementAt(0);
		JetRptTextField title = (JetRptTextField) page.getChildren().elementAt(0);
		assertEquals("Title", title.getInstName());
		assertEquals("Sales by region", title.text.get());
	}
}
