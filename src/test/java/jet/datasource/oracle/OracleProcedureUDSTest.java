/*
 * Runs OracleProcedureUDS end to end. The test creates an HSQLDB table and a procedure, adds the
 * report parameter MINSAL and a data source of that class to a catalog loaded from the example
 * home, and saves the catalog. It then builds a report with two detail fields, saves it as
 * emp.cls, and runs it twice through the engine bean with different MINSAL values, comparing the
 * text of page 1. Both the catalog and the report are saved into the home directory before the
 * engine loads emp.cls.
 */
package jet.datasource.oracle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.ReportExample;
import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.jetc.LoaderNoCache;
import jet.report.ExampleResult;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptReportPanel;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.DataSourceInfo;

/**
 * The stored procedure data source in a catalog, run by the engine bean on the stand-in for an
 * Oracle server (jdbc:oracle:inproc:NAME over HSQLDB); the report parameter MINSAL goes to the
 * procedure's IN parameter, its ref cursor gives the rows.
 */
public class OracleProcedureUDSTest {

	@TempDir
	File home;

	@Test
	public void engineRunsTheProcedureWithTheReportParameter() throws Exception {
		Connection example = ExampleResult.build(home, "procexample");
		// Kept open until the end, because an HSQLDB in-memory database is dropped when its last
		// connection closes.
		Connection db = DriverManager.getConnection("jdbc:hsqldb:mem:emps", "SA", "");
		Statement st = db.createStatement();
		st.execute("CREATE TABLE EMP (NAME VARCHAR(20), SAL INT)");
		st.execute("INSERT INTO EMP VALUES ('Ada', 300), ('Bo', 90), ('Cy', 150), ('Di', 120)");
		// The first parameter is OUT and the second is IN MINSAL. The returned cursor gives the
		// rows with SAL >= MINSAL, highest salary first: with MINSAL 100 the salaries 300, 150 and
		// 120 pass and 90 is left out.
		st.execute("CREATE PROCEDURE PROC_EMP(OUT C INT, IN MINSAL INT) READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC "
			+ "DECLARE R CURSOR WITH RETURN FOR SELECT NAME, SAL FROM EMP WHERE SAL >= MINSAL ORDER BY SAL DESC; SET C = 0; OPEN R; END");

		JetUUniverse u = JetUUniverse.LoadUniverse(home.getPath(), "example.cat");
		JetUDatabase udb = u.getDatabase();
		// Declares MINSAL as an Integer report parameter with the default value 100.
		udb.addParameter("MINSAL", "smallest salary", "", "Integer", "100");
		// The key=value pairs are joined by &. The two placeholders of the call match the
		// procedure's two parameters, and PARAMVALUE=@MINSAL ties the procedure's value to the
		// report parameter, as the two runs below show.
		DataSourceInfo info = new DataSourceInfo("Emp", OracleProcedureUDS.class.getName(),
			"DRIVER=oracle.inproc.InProcessOracleDriver&URL=jdbc:oracle:inproc:emps&USER=SA&PSWD=&OWNER="
			+ "&PROCNAME=PROC_EMP&SQL={call PROC_EMP(?,?)}&REFCURSORINDEX=1&PARAMVALUE=@MINSAL",
			new JRUDSHostVariableContainer() {
				// Answers any name with a string parameter of value 100.
				public JRParameter getHostVariable(String name) { return new JRParameter(name, JRParameter.TYPE_STRING, "100"); }
				public Vector getHostVariables() { return new Vector(); }
				public String createNewHostVariables(String name, String type) { return null; }
				public void editParameter(String name) {}
			});
		info.initialize();
		// initialize must run first; a non-null return from addDataSource means the source was
		// added.
		assertNotNull(udb.addDataSource(info));
		u.Save();

		JetRptReportPanel rpt = ExampleResult.report(u, "EmpReport", "Emp");
		JetRptDetailPanel detail = new JetRptDetailPanel();
		rpt.getPage().add(detail, 1);
		String[] cols = {"NAME", "SAL"};
		for (int i = 0; i < cols.length; i++) {
			JetRptDBField f = new JetRptDBField();
			f.columnName.set(cols[i]);
			// Places the fields side by side, 120 units apart and 110 wide.
			f.x.set(i * 120);
			f.width.set(110);
			f.height.set(18);
			detail.add(f);
		}
		LoaderNoCache.save(rpt, rpt.getInstName(), new File(home, "emp.cls").getPath());

		JREngine engine = ExampleResult.bean(home, "emp.cls");
		engine.setParamValues("MINSAL=100");
		engine.runReport();
		// Each field prints its value, and the columns come out separated by two spaces.
		assertEquals("Ada  300\nCy  150\nDi  120\n", ReportExample.pageText(engine.getCommunicator().getPage(1)));
		// Raising MINSAL to 140 drops the row with salary 120 and leaves two rows.
		engine.setParamValues("MINSAL=140");
		engine.runReport();
		assertEquals("Ada  300\nCy  150\n", ReportExample.pageText(engine.getCommunicator().getPage(1)));
		db.close();
		example.close();
	}
}
