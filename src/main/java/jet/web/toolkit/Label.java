package jet.web.toolkit;

/**
 * 此类提供WEB表格标题相关联属性。
 * <p>Label对象的组件，此对象可实现标签作为 Element 对象的内容。
 */
public class Label extends Text {
	/**
	 * 此Label中将要显示的文本。
	 */
	String text;
	/**
	 * 此Label的提示信息。
	 */
	String title;
	
	protected java.lang.StringBuffer toStyle() {
		java.lang.StringBuffer buffer = super.toStyle();
		// Relies, like Text.toStyle, on the base style ending with a declaration.
		buffer.append("; filter: ")
		.append(disable ? "DropShadow(Color=buttonhighlight, OffX=1, OffY=1)" :
			"none");
		return buffer;
	}
	
	/**
	 * 构造一个没有文本的标签。
	 */
	public Label() {
		this(null);
	}
	
	/**
	 * 构造自身对象，用指定文本来创建标签。
	 * @param text 此Label中将要显示的文本。
	 */
	public Label(String text) {
		this(text, null);
	}
	
	/**
	 * 构造自身对象，用指定文本来创建标签。
	 * @param text 此 Label 中将要显示的文本。
	 * @param title 此Label的提示信息。
	 */
	public Label(String text, String title) {
		clazz = "label";
		this.text = text;
		this.title = title;
	}
	
	/**
	 * 获得标签处的外部事件，如点击事件等。事件通常由事件名称为开头。
	 * @return 返回此标签处的外部事件。
	 */
	protected StringBuffer toFunction() {
		if (exec != null) {
			String op = exec.export();
			StringBuffer buffer = new StringBuffer(32);
			// Wraps the exported call as onclick=exec(...). With no exec, no handler is written.
			buffer.append(" onclick=exec(").append(op).append(')');
			return buffer;
		}
		return null;
	}
	
	/**
	 * 输出当前标签对象的属性。
	 * @return 返回本组件的属性。
	 */
	protected java.lang.StringBuffer toAttribute() {
		java.lang.StringBuffer buffer = new java.lang.StringBuffer(32);
		// With no tooltip, the buffer is empty rather than null, so export prints nothing for it.
		buffer.append(title != null ?
			new StringBuffer().append(" title=\"").append(title).
			append('"').toString() : "");
		return buffer;
	}

	/**
	 * 获得将要显示在标签处的文本。
	 * @param prefix 当前组件的所有父级组件相对于当前组件的偏移标识。
	 */
	protected java.lang.StringBuffer toContent(String prefix) {
		java.lang.StringBuffer buffer = new java.lang.StringBuffer(32);
		// The prefix puts the text one indent deeper than the tag. A null text writes only the
		// prefix.
		buffer.append(prefix).append(text == null ? "" : text);
		return buffer;
	}

	/**
	 * 返回此Label中将要显示的文本。
	 * @return 返回将要显示的文本信息。
	 */
	public String getText() {
		return text;
	}

	/**
	 * 设定此Label中将要显示的文本。
	 * @param text 此 Label 中将要显示的文本。
	 */
	public void setText(String text) {
		this.text = text;
	}
}
