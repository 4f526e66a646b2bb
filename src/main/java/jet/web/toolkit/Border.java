/*
 * Holds one side of a box border and appends it as a CSS border declaration; the width is always
 * written in px, while style and color are added only when not null.
 */
package jet.web.toolkit;

/**
 * 容器一边的外框：宽度、样式及颜色，输出为CSS的border-top等声明。
 */
public class Border {
	int width;
	String style;
	String color;

	public Border(int width, String style, String color) {
		this.width = width;
		this.style = style;
		this.color = color;
	}

	/**
	 * 输出本外框，side为顶边、右边、底边或左边的索引。前面总带分隔符。
	 */
	public void export(StringBuffer buffer, int side) {
		buffer.append("; border-").append(Element.POSITION[side]).append(": ").append(width).append("px");
		if (style != null)
			buffer.append(' ').append(style);
		if (color != null)
			buffer.append(' ').append(color);
	}
}
