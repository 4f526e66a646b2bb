package guitools;

import java.awt.Component;

/**
 * A peer container that places its children itself instead of through add().
 */
public interface SpecialAWT {
	public void addSpecial(Component c);
}
