package jet.datastream;

/**
 * A boolean that a called method can change for its caller.
 */
class Switcher {

	private boolean value;

	Switcher(boolean value) {
		this.value = value;
	}

	boolean getValue() {
		return value;
	}

	void setValue(boolean value) {
		this.value = value;
	}
}
