package dalvania;

import jet.JResource;

/**
 * An Error, so it passes through the IOException-only signatures of the readers.
 */
class GUIError extends Error {
	public GUIError(String mes) {
		super(mes);
	}

	public GUIError() {
		super();
	}

	/**
	 * Throws in every case: class-not-found and instantiation failures get resource messages keyed
	 * with the class name, anything else its type and message.
	 */
	static void rethrow(Exception e, String classname) {
		if (e instanceof ClassNotFoundException)
			throw new GUIError(JResource.getMessage("GUIError0", classname));
		else if (e instanceof InstantiationException)
			throw new GUIError(JResource.getMessage("GUIError1", classname));
		else
			throw new GUIError(e.getClass().getName() + " : " + e.getMessage());
	}
}
