package jet.web.toolkit;

/**
 * 此类为WEB页面中文件的对象。
 * <p>Text对象的组件，此对象可实现文本的显示。文本对象实现了大多数文本的属性，
例如：字体、字号、字间距、线行高度等。文本包含文本内容，如段落、列表等。
 */
public abstract class Text extends Element {
	/**
	 * 字体样式数组。
	 */
	public static final String[] STYLE = { "normal", "italic", "oblique" };
	/**
	 * 正常的字体样式。
	 */
	public static final int NORMAL = 0;
	/**
	 * 斜体的字体样式。
	 */
	public static final int ITALIC = 1;
	/**
	 * 倾斜体的字体样式。
	 */
	public static final int OBLIQUE = 2;
	
	/**
	 * Index 0 ("normal") is the default and is never written. Indexes 4 to 12 map to the numeric
	 * weights 100 to 900.
	 */
	public static final String[] WEIGHT = { 
		"normal", "bold", "bolder", "lighter", "100", "200",
		"300", "400", "500", "600", "700", "800", "900" };
	/**
	 * 粗字体。
	 */
	public static final int BOLD = 1;
	/**
	 * 更粗字体 。
	 */
	public static final int BOLDER = 2;
	/**
	 * 较小字体。
	 */
	public static final int LIGHTER = 3;
	/**
	 * 具体的字符粗细数值－100。
	 */
	public static final int W100 = 4;
	/**
	 * 具体的字符粗细数值－200。
	 */
	public static final int W200 = 5;
	/**
	 * 具体的字符粗细数值－300。
	 */
	public static final int W300 = 6;
	/**
	 * 具体的字符粗细数值－400。
	 */
	public static final int W400 = 7;
	/**
	 * 具体的字符粗细数值－500。
	 */
	public static final int W500 = 8;
	/**
	 * 具体的字符粗细数值－600。
	 */
	public static final int W600 = 9;
	/**
	 * 具体的字符粗细数值－700。
	 */
	public static final int W700 = 10;
	/**
	 * 具体的字符粗细数值－800。
	 */
	public static final int W800 = 11;
	/**
	 * 具体的字符粗细数值－900。
	 */
	public static final int W900 = 12;
	
	/**
	 * 字符没有特殊样式。
	 */
	public static final int NONE = 0;
	/**
	 * 下划线。
	 */
	public static final int UNDERLINE = 0x1;
	/**
	 * 字符上划线。
	 */
	public static final int OVERLINE = 0x10;
	/**
	 * 删除线。
	 */
	public static final int LINE_THROUGH = 0x100;
	/**
	 * 字符显示有闪动效果。
	 */
	public static final int BLINK = 0x1000;
	
	/**
	 * 字符上下对齐一系列常量数组。
	 */
	public static final String[] VALIGN = { "baseline", "sub", "super", "top",
			"text-top", "middle", "bottom", "text-bottom" };
	/**
	 * 基线对齐。
	 */
	public static final int BASELINE = 0;
	/**
	 * 所属的下标与父级容器。
	 */
	public static final int SUB = 1;
	/**
	 * 所属的上标与父级容器。
	 */
	public static final int SUPER = 2;
	/**
	 * 容器顶端对齐。
	 */
	public static final int ATOP = 3;
	/**
	 * 字体与父级容器顶端对齐。
	 */
	public static final int TEXT_TOP = 4;
	/**
	 * 水平线中间对齐。
	 */
	public static final int MIDDLE = 5;
	/**
	 * 容器底端对齐。
	 */
	public static final int ABOTTOM = 6;
	/**
	 * 字体与父级容器底端对齐。
	 */
	public static final int TEXT_BOTTOM = 7;
	
	/**
	 * 组件内元素坐对齐一系列常量数组。
	 */
	public static final String[] HALIGN = { "left", "center", "right",
			"justify" };
	/**
	 * 容器左对齐。
	 */
	public static final int ALEFT = 0;
	/**
	 * 容器中央对齐。
	 */
	public static final int CENTER = 1;
	/**
	 * 容器右对齐。
	 */
	public static final int ARIGHT = 2;
	/**
	 * 平均对齐。
	 */
	public static final int JUSTIFY = 3;

	/**
	 * 字符的显示状态数组。
	 */
	public static final String[] TRANSFORM = { "none", "capitalize",
			"uppercase", "lowercase" };
	/**
	 * UC首字母大写，主要用于英文显示。
	 */
	public static final int CAPITALIZE = 1;
	/**
	 * UC全部大写，主要用于英文显示。
	 */
	public static final int UPPERCASE = 2;
	/**
	 * UC全部字母和字母小写，主要用于英文显示。
	 */
	public static final int LOWERCASE = 3;

	/**
	 * 此容器中不能文本内容的字体，默认为"Arial"。
	 */
	String fontFamily = "Arial";// 宋体等
	/**
	 * 字号大小。
	 */
	int fontSize = 12; // 像素。必须是“少数 + px”
	/**
	 * 字体样式。
	 * @param 值可以是常规的、斜体或倾斜体。
	 */
	int fontStyle; // 可以是常规的、斜体或倾斜体。
	/**
	 * 字体的显示权重数值，或意识的粗细。
	 * @param value 是一个数字或为粗的、特粗、较细、粗体、正常以及特细。
	 */
	int fontWeight; // 可以是一个数字或为粗的、特粗、较细、粗体、正常以及特细。
	/**
	 * 单词间的间距。
	 * @param 值可以是负数。
	 */
	int wordSpacing; // 单词间的间距。值可以是负数。
	/**
	 * 字母间的间距。
	 * @param 值可以是负数。
	 */
	int letterSpacing; // 字母间的间距。
	/**
	 * 文本的效果。
	 * @param value 可以是无文本修饰、下划线、上划线、删除线和闪烁。
	 */
	int decoration; // 可以是无文本修饰、下划线、上划线、删除线和闪烁。
	/**
	 * 文本的垂直对齐方式。
	 * @param value 应确定对齐方式，值可以是百分比。 
	 */
	int vAlign; // 可以是百分比或这几个关键字：基线、下标、上标、顶部与文本顶部、
				// 中部与文本中部、底部与底端。
	/**
	 * 文本的水平对齐方式。
	 * @param value 是左对齐、两端对齐或居中对齐。
	 */
	int hAlign; // 可以是左对齐、两端对齐或居中对齐。
	/**
	 * 控制文本大小写。
	 * @param value 可以是首字母大写、大写、小写和无。
	 */
	int transform; // 可以是首字母大写、大写、小写和无。
	/**
	 * 文本的缩进。
	 * @param 可以是负数。
	 */
	int indent; // 可以是负数。
	/**
	 * Line height in pixels. A value of 0 or less writes nothing.
	 */
	int lineHeight;
	boolean underline;
	
	protected java.lang.StringBuffer toStyle() {
		java.lang.StringBuffer buffer = super.toStyle();
		// A null family suppresses the font-family declaration.
		if (fontFamily != null) {
			buffer.append("; font-family: ").append(fontFamily);
		}
		// Unlike the other fields, 0 is still written as "font-size: 0px". Only negative values
		// are left out.
		if (fontSize >= 0) {
			buffer.append("; font-size: ").append(fontSize).append("px");
		}
		// Indexed fields treat 0 as the default and skip it. Any positive value must be an index
		// into its array.
		if (fontStyle > 0) {
			buffer.append("; font-style: ").append(STYLE[fontStyle]);
		}
		if (fontWeight > 0) {
			buffer.append("; font-weight: ").append(WEIGHT[fontWeight]);
		}
		// Spacing and indent are written only when positive. Zero or negative values produce no
		// declaration.
		if (wordSpacing > 0) {
			buffer.append("; word-spacing: ").append(wordSpacing).append("px");
		}
		if (letterSpacing > 0) {
			buffer.append("; letter-spacing: ").append(letterSpacing).append("px");
		}
		// Flags combine into one declaration. UNDERLINE | LINE_THROUGH = 0x101 gives
		// "text-decoration: underline line-through".
		if (decoration > 0) {
			buffer.append("; text-decoration:");
			if ((decoration & UNDERLINE) == UNDERLINE) {
				buffer.append(" underline");
			}
			if ((decoration & OVERLINE) == OVERLINE) {
				buffer.append(" overline");
			}
			if ((decoration & LINE_THROUGH) == LINE_THROUGH) {
				buffer.append(" line-through");
			}
			if ((decoration & BLINK) == BLINK) {
				buffer.append(" blink");
			}
		}
		if (vAlign > 0) {
			buffer.append("; vertical-align: ").append(VALIGN[vAlign]);
		}
		if (hAlign > 0) {
			buffer.append("; text-align: ").append(HALIGN[hAlign]);
		}
		if (transform > 0) {
			buffer.append("; text-transform: ").append(TRANSFORM[transform]);
		}
		if (indent > 0) {
			buffer.append("; text-indent: ").append(indent).append("px");
		}
		if (lineHeight > 0) {
			buffer.append("; line-height: ").append(lineHeight).append("px");
		}
		if (underline) {
			buffer.append("; text-decoration: ").append("underline");
		}
		return buffer;
	}

	/**
	 * Not range-checked. A positive value must be an index into TRANSFORM.
	 */
	public void setTransform(int transform) {
		this.transform = transform;
	}

	/**
	 * 获得此类容器的表现字体样式。
	 * @return 返回字体样式的数值,具体数值应为常量Text.Transform数组中。
	 */
	public int getTransform() {
		return transform;
	}
	
	/**
	 * 字体的粗细程度,或者说显示的权重数值。
	 * @param weight 字体的显示权重数值，
	 *  字体的显示权重数值，它的有效值为100、200、300 、400、500、600 、700、800 、
	 * 900或weight 之一，数值越大，表示的字体越粗。
	 */
	public void setFontWeight(int weight) {
		// Stored as an index into WEIGHT, not as a numeric weight. For example, W700 is 10.
		fontWeight = weight;
	}
	
	/**
	 * 获取本文本内容所使用的粗细数值。
	 * @return 返回字体的显示权重数值，
	 *  字体的显示权重数值，它的有效值为100、200、300 、400、500、600 、700、800 、
	 * 900或weight 之一，数值越大，表示的字体越粗。
	 */
	public int getFontWeight() {
		return fontWeight;
	}
	
	/**
	 * 设置文本中字符所显示的效果。
	 * @param decoration 文本的效果，可以是无文本修饰、下划线、上划线、删除线和闪烁。
	 */
	public void setDecoration(int decoration) {
		// Takes a bitwise OR of the decoration flags.
		this.decoration = decoration;
	}
	
	/**
	 * 获取文本中字符所显示的效果。
	 * @return 文本的效果，可以是无文本修饰、下划线、上划线、删除线和闪烁。
	 *  <p>
	 * 	Text.NONE -- 字符没有特殊显示样式；
	 * 	Text.UNDERLINE -- 字符下划线显示；|
	 *	Text.OVERLINE -- 字符上划线显示；|
	 *	Text.LINE_THROUGH -- 字符中心删除线显示；|
	 *	Text.BLINK -- 字符显示闪烁效果。
	 */
	public int getDecoration() {
		return decoration;
	}

	/**
	 * 构造含有内容的容器。
	 * @param tag 建立的内容容器类型名。
	 */
	public Text(String tag) {
		super(tag);
	}

	/**
	 * 构造含有内容的容器。
	 */
	public Text() {
	}

	/**
	 * 设置此类容器的表现字体。
	 * @param family 此类容器的表现字体名称，如默认的为“Arial”。
	 */
	public void setFontFamily(String family) {
		fontFamily = family;
	}

	/**
	 * 获取此类容器的表现字体。
	 * @return 返回此类容器的表现字体名称，如默认的为“Arial”。
	 */
	public String getFontFamily() {
		return fontFamily;
	}

	/**
	 * 设置此类容器的字体大小单位。
	 * @param size 此类容器的字体大小像素单位。
	 */
	public void setFontSize(int size) {
		fontSize = size;
	}

	/**
	 * 获得此类容器的字体大小单位。
	 * @return 返回此类容器的字体大小像素单位。
	 */
	public int getFontSize() {
		return fontSize;
	}
	
	/**
	 * 设置此类容器的字间距。
	 * @param spacing 字设置此类容器的字间距，通常作为一个字与字之间的间隔值来理解，
	 * 它的有效值为单位为px，也可以设置normal值，表示默认的无间距 。如值大于 0，
	 * 则为英语词汇加大间距。这样做的效果总是显示整个单词。当值为0或负数值时是不可以的。
	 */
	public void setWordSpacing(int spacing) {
		wordSpacing = spacing;
	}

	/**
	 * 获取此类容器的字间距。
	 * @return 获取此类容器的字间距，通常作为一个字与字之间的间隔值来理解，
	 * 它的有效值为单位为px，也可以设置normal值，表示默认的无间距 。如值大于 0，
	 * 则为英语词汇加大间距。这样做的效果总是显示整个单词。当值为0或负数值时是不可以的。
	 */
	public int getWordSpacing() {
		return wordSpacing;
	}

	/**
	 * 设置此类容器的字上下间的对齐方式。
	 * @param align 表现字符垂直方向上的对齐方式，值可以是百分比。
	 * 可以是百分比或其中的一个关键字：Text.BASELINE、Text.SUB、Text.SUPER、
	 * Text.ATOP、Text.TEXT_TOP、Text.MIDDLE、Text.ABOTTOM或Text.TEXT_BOTTOM。
	 * <p>Text.BASELINE: 字符显示在相对于父级容器的基线上。
	 * <p>Text.SUB: 字符为字所属的下标。
	 * <p>Text.SUPER: 字符为字所属的上标。
	 * <p>Text.ATOP: 显示的字符与父级容器的顶端对齐。
	 * <p>Text.TEXT_TOP: 字符的顶端与父级容器的字体顶端对齐。
	 * <p>Text.MIDDLE: 显示的字符居于父级容器的水平线中间。
	 * <p>Text.ABOTTOM: 显示的字符与父级容器底端对齐。
	 * <p>Text.TEXT_BOTTOM: 显示的字符底端与父级容器的字体底端对齐。
	 */
	public void setVAlign(int align) {
		// Not range-checked. A positive value must be an index into VALIGN.
		vAlign = align;
	}

	/**
	 * 获取此类容器的字上下间的对齐方式。
	 * @return 表现字符垂直方向上的对齐方式，值可以是百分比。
	 * @see jet.web.toolkit.Text#setVAlign(int)
	 */
	public int getVAlign() {
		return vAlign;
	}

	/**
	 * 设置此类容器的字左右间的对齐方式。
	 * @param align 表现字符水平方向上的对齐方式，值可以是百分比。具体分为
	 * Text.ALEFT、Text.CENTER、Text.ARIGHT和Text.JUSTIFY。
	 * <p>Text.ALEFT: 字符左对齐。
	 * <p>Text.CENTER: 字符居中。
	 * <p>Text.ARIGHT: 字符右对齐。
	 * <p>Text.JUSTIFY: 字符和单行两端对齐显示。
	 */
	public void setHAlign(int align) {
		// Not range-checked. A positive value must be an index into HALIGN.
		hAlign = align;
	}

	/**
	 * 获取此类容器的字左右间的对齐方式。
	 * @return 表现字符水平方向上的对齐方式，值可以是百分比。
	 * @see jet.web.toolkit.Text#setHAlign(int)
	 */
	public int getHAlign() {
		return hAlign;
	}
	
	/**
	 * 设置文本的行高。
	 */
	public void setLineHeight() {
		lineHeight = lineHeight;
	}

	/**
	 * 设置文本的行高。
	 * @param lineHeight 文本的行高，单位为像素。
	 */
	public void setLineHeight(int lineHeight) {
		this.lineHeight = lineHeight;
	}

	/**
	 * 设置文本的缩进大小。
	 * @param indent 文本的缩进。值是百分比或具体数据。
	 */
	public void setIndent(int indent) {
		this.indent = indent;
	}

	/**
	 * 获取文本的缩进大小。
	 * @return 获取文本的缩进大小。值是百分比或具体数据。
	 */
	public int getIndent() {
		return indent;
	}

	/**
	 * 获取文本的行高。
	 * @return 文本的行高。
	 */
	public int getLineHeight() {
		return lineHeight;
	}

	/**
	 * 设置此类容器的字左右间的间隔大小，通常作为一个字与字之间的间隔值来理解，
	 * 它的有效值为单位为px，也可以设置normal，值表示默认间隔。如值大于 0，
	 * 则增加字的间距。这样做的效果总是显示整个字符的显示效果或加大间距。
	 * 当值为0或负数值时是不可以的。
	 * @param spacing 此类容器的字左右间的间隔大小。
	 */
	public void setLetterSpacing(int spacing) {
		letterSpacing = spacing;
	}

	/**
	 * 获得此类容器的字左右间的间隔大小，通常作为一个字与字之间的间隔值来理解，
	 * 它的有效值为单位为px，也可以设置normal，值表示默认间隔。如值大于 0，
	 * 则增加字的间距。这样做的效果总是显示整个字符的显示效果或加大间距。
	 * 当值为0或负数值时是不可以的。
	 * @return 返回此类容器的字左右间的间隔大小。
	 */
	public int getLetterSpacing() {
		return letterSpacing;
	}

	/**
	 * 设置字符的表现风格样式，具体风格实现在相关的样式文件中。
	 * @param style 此类容器的字符的表现风格样式，具体为Text.STYLE中。
	 */
	public void setFontStyle(int style) {
		// Not range-checked. A positive value must be an index into STYLE.
		fontStyle = style;
	}

	/**
	 * 获得字符的表现风格样式。
	 * @return 字符的表现风格样式，具体为Text.STYLE中。
	 */
	public int getFontStyle() {
		return fontStyle;
	}
}
