/*
 * Checks that a text column of a grid box stays fixed after being marked fixed twice.
 */
package guitools.gridbox;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.util.Vector;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * A column of the grid box.
 */
public class GridBoxColTest {
	@Test
	public void fixingAFixedColumnKeepsItFixed() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "a grid box needs a display: run under Xvfb");
		GridBox box = new GridBox(0, 0);
		TextColumn col = new TextColumn(box, "C0", new Vector());
		// The second call repeats the status the column already has; afterwards the column must
		// still report that it is fixed.
		col.updateFixedStatus(true);
		col.updateFixedStatus(true);
		assertTrue(col.isFixed());
	}
}
