/*
 * Checks that when the database fails partway through a query float's fetch loop, the loop stops
 * and logs the failure once. The test builds the example catalog and database in a temporary
 * directory. It swaps the float's record model for one whose fetch throws on its third call, then
 * feeds that model a real result set and a buffer. It runs the float while an appender collects
 * ERROR events from the JQueryFloat logger, then checks the rows counted and the single logged
 * exception. The appender and the old logger level are restored in finally, even when an assertion
 * fails.
 */
package jet.rptengine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.log.JRLogger;
import jet.report.ExampleResult;
import jet.report.JetRptDataSource;
import jet.report.JetRptQueryFloat;
import jet.universe.JetUUniverse;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

/**
 * The fetch loop of a query float on the README's example catalog (ReportExample).
 */
class JQueryFloatTest {

	@Test
	void databaseErrorAfterSomeRowsIsLogged() throws Exception {
		File home = Files.createTempDirectory("queryfloat").toFile();
		// The path ends with a separator, so a name appended to it falls inside the new directory.
		jet.Env.temporaryPath = home.getPath() + File.separator;
		Connection db = ExampleResult.build(home, "queryfloat");
		// Filled by append while q.run() executes; read only after run returns.
		final Vector events = new Vector();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				events.addElement(e);
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		};
		// The cast requires the logger returned here to be a JRLogger; the current level is kept
		// so finally can put it back.
		JRLogger logger = (JRLogger) JRLogger.getLogger(JQueryFloat.class.getName());
		Level level = logger.getLevel();
		try {
			JetUUniverse cat = JetUUniverse.LoadUniverse(new File(home, "example.cat").getPath());
			JetRptQueryFloat qf = new JetRptQueryFloat();
			qf.setDataSource(new JetRptDataSource(cat, cat.getDatabase().getResourceName(), "SalesQuery"));
			qf.queryName.set("SalesQuery");
			JQueryFloat q = new JQueryFloat(cat, qf, null, null);
			// the connection is lost after two rows
			DbColDesc[] cds = {new DbColDesc("REGION", Types.VARCHAR, 20, 0, 1)};
			// Counts fetch calls: calls 1 and 2 delegate to the real fetch and call 3 throws, so
			// exactly two rows get through before the error.
			q.recordModel = new DbRecordModel(cds, (Groupable) null) {
				int rows;
				public void fetch() throws SQLException {
					if (++rows > 2)
						throw new SQLException("connection lost");
					super.fetch();
				}
			};
			Statement st = db.createStatement();
			q.recordModel.setResultSet(st.executeQuery("SELECT REGION FROM SALES"));
			q.recordModel.setColumnMap(new int[] {-1, 0});
			q.dbBuffer = new DbBuffer(true, q.recordModel, 0, 4, 2);
			// The appender is attached only after setup, so only events raised during run() are
			// collected; ERROR still lets the failure's event through.
			logger.addAppender(appender);
			logger.setLevel(Level.ERROR);
			q.run();
			// Two rows, matching the two fetch calls that succeeded before the third threw.
			assertEquals(2, q.count);
			assertEquals(1, events.size());
			assertEquals("connection lost", ((LoggingEvent) events.elementAt(0)).getThrowableInformation().getThrowable().getMessage());
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(level);
			db.close();
		}
	}
}
