/*
 * Image element rendered as a lone img tag: src, alt and map go into attributes, and the style
 * adds a filter that greys the image when disabled, plus zeroed font size and line height.
 */
package jet.web.toolkit;

/**
 * 此类为HTML图片的对象。
 * <p>Img对象的组件，此对象可实现图片的访问，图片既可用于阴影背景，
以表现层次结构，可用于标识显示，也可作为一般UI中独立的切换图片。
 */
public class Img extends Element{
	/**
	 * 组件资源路径。
	 */
	String src;
	/**
	 * 非图片下的字符标识。
	 */
	String alt;
	/**
	 * 热点链接。
	 */
	String map;

	/**
	 * 创建一个图片对象。
	 * @param src 组件资源路径。
	 */
	public Img(String src) {
		this(src, null);
	}

	/**
	 * 创建一个图片对象。
	 * @param src 组件资源路径。
	 * @param alt 非图片下的字符标识。
	 */
	public Img(String src, String alt) {
		super("img");
		clazz = "img";
		// Tells export to write only the opening tag, with no content or closing tag.
		empty = true;
		this.src = src;
		this.alt = alt;
	}
	
	/**
	 * 获得客户端图片热点链接图。
	 * @return 返回图片链接页地址。
	 */
	public String getMap() {
		return map;
	}
	
	/**
	 * 设置客户端图片热点链接图。
	 * @param map 图片链接页地址。
	 */
	public void setMap(String map) {
		this.map = map;
	}
	
	protected java.lang.StringBuffer toAttribute() {
		java.lang.StringBuffer buffer = new java.lang.StringBuffer(64);
		buffer.append(" src=\"").append(src).append('"');
		if (alt != null) {
			buffer.append(" alt=\"").append(alt).append('"');
		}
		if (map != null && map.length() > 0) {
			// Adds '#' when it is missing: map menu becomes #menu, and #menu is kept as is.
			buffer.append(" map=\"").append((map.charAt(0) == '#'? map : '#' + map)).append('"');
		}
		return buffer;
	}

	protected java.lang.StringBuffer toStyle() {
		java.lang.StringBuffer buffer = super.toStyle();
		// Appends after the base style, which always ends with a declaration, so the leading '; '
		// separates correctly.
		buffer.append("; filter: ")
		.append(disable ? "Gray() DropShadow(Color=buttonhighlight, OffX=1, OffY=1)" :
			"none")
		.append("; font-family: Arial; font-size: 0px; line-height: 0px");
		return buffer;
	}
}
