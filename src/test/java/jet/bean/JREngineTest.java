package jet.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The engine bean holds to the environment: without a valid report home nothing is run.
 */
class JREngineTest {

	@Test
	void runIsRefusedWithoutReportEnvironment() throws Exception {
		File home = Files.createTempDirectory("nohome").toFile();
		JREngine engine = new JREngine();
		engine.setReportHome(home.getPath());
		engine.setCatName(new File(home, "a.cat").getPath());
		engine.setReportName(new File(home, "a.cls").getPath());
		assertThrows(Exception.class, () -> engine.runReport());
		assertNull(engine.getCommunicator());
	}
}
