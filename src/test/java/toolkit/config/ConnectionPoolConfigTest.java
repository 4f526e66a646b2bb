package toolkit.config;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.junit.jupiter.api.Test;

public class ConnectionPoolConfigTest {

	/** Settings of the file reach a pool already registered for the same url */
	@Test
	public void settingsReachTheRegisteredPool() {
		ConnectionPoolConfig cfg = new ConnectionPoolConfig();
		PoolConfig pc = cfg.getConfig("jdbc:hsqldb:mem:pool");
		Properties props = new Properties();
		props.put("URL1", "jdbc:hsqldb:mem:pool");
		props.put("MaxCountURL1", "5");
		cfg.createConfig(props);
		assertSame(pc, cfg.getConfig("jdbc:hsqldb:mem:pool"));
		assertEquals(5, pc.getMaxCount());
	}
}
