package jet.rptengine;

/**
 * A field that can be broken over pages; its splitter breaks its text into lines.
 */
interface SplittableDSField extends SplittableDSComponent {

	public void setSplitter(JDSFieldSplitter splitter);
}
