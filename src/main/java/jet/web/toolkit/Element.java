/*
 * Base for every visual component: it holds position, size, colours, padding, borders, cursor,
 * overflow and visibility, and writes itself as a single HTML tag through export. export builds
 * the opening tag from class and id, then the hooks toAttribute, toStyle and toFunction, which
 * subclasses override to add attributes, inline CSS and event handlers; toContent supplies inner
 * text either as a returned buffer or written straight to the output. Integer style settings are
 * indexes into the static name arrays such as CURSOR, DISPLAY and OVERFLOW, and their setters drop
 * out-of-range values.
 */
package jet.web.toolkit;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * 此类为界面上所有可视组件的基类。
 * <p>Element实现了所有组件的以下属性：可能产生的外部事件和一些鼠标响应外观。这些属性的大部分是可选的，
如果这些属性没有被设置，在输出到外部静态文件时，将不会添加这一属性。Element中与UI界面相关的属性有：XY坐
标，宽度和高度，字体和字号以及前景色和背景色等。外部事件可以有0个或一个，如果这个对象需要提交给服务器，
那么对于WebSite而言，系统会默认的注册一个提交调用，这可以从此类的扩展类或继承类中看到。此类还实现了对所
有子组件管理的基本方法以及此组件相关信息的导出。
 */
public abstract class Element {
	public static final int ENTER = 13;
	public static final int SPACE = 32;
	public static final int UP = 38;
	public static final int DOWN = 40;
	public static final int DEL = 46;
	
	/**
	 * 各边位置的名称数组。
	 */
	public static final String[] POSITION = { "top", "right", "bottom", "left" };
	/**
	 * 相对于顶端。
	 */
	public static final int TOP = 0;
	/**
	 * 相对于右边。
	 */
	public static final int RIGHT = 1;
	/**
	 * 相对于底边。
	 */
	public static final int BOTTOM = 2;
	/**
	 * 相对于左边。
	 */
	public static final int LEFT = 3;
	/**
	 * 边位置的表示的个数。
	 */
	public static final int COUNT = 4;
	
	/**
	 * 此类包含的子组件显示模式的静态表示数组。
	 */
	public static final String[] DISPLAY = {
		"block", "inline", "list-item", "none" };
	/**
	 * 子组件以块的形式出现。
	 */
	public static final int BLOCK = 0;
	/**
	 * 子组件以线行的方式出现。
	 */
	public static final int INLINE = 1;
	/**
	 * 子组件以列表项的方式出现。
	 */
	public static final int LISTITEM = 2;
	/**
	 * 子组件以不可见的方式出现。
	 */
	public static final int NONE = 3;

	
	/**
	 * 鼠标指针的形状数组。
	 */
	public static final String[] CURSOR = { 
		"default", "auto", "crosshair", "hand", "move",
		"e-resize", "ne-resize", "nw-resize", "n-resize", "se-resize",
		"sw-resize", "s-resize", "w-resize", "text", "wait", "help" };
	/**
	 * 不设定光标形态。
	 */
	public static final int NOCURSOR = -1;
	/**
	 * 光标形态缺省      。
	 */
	public static final int DEFAULT = 0;
	/**
	 * 根据当前背景的内容而自动变化。
	 */
	public static final int AUTO = 1;
	/**
	 * 交叉光标。
	 */
	public static final int CROSSHAIR = 2;
	/**
	 * 超级链接风格的光标。
	 */
	public static final int HAND = 3;
	/**
	 * 方向变化指针。
	 */
	public static final int MOVE = 4;
	/**
	 * 向东对齐指针。
	 */
	public static final int E_RESIZE = 5;
	/**
	 * 向东北对齐指针。
	 */
	public static final int NE_RESIZE = 6;
	/**
	 * 向西北对齐指针。
	 */
	public static final int NW_RESIZE = 7;
	/**
	 * 向北对齐指针。
	 */
	public static final int N_RESIZE = 8;
	/**
	 * 向东南对齐指针。
	 */
	public static final int SE_RESIZE = 9;
	/**
	 * 向西南对齐指针。
	 */
	public static final int SW_RESIZE = 10;
	/**
	 * 向南对齐指针。
	 */
	public static final int S_RESIZE = 11;
	/**
	 * 向西对齐指针。
	 */
	public static final int W_RESIZE = 12;
	/**
	 * 文本输入指针。
	 */
	public static final int TEXT = 13;
	/**
	 * 等待指针。
	 */
	public static final int WAIT = 14;
	/**
	 * 帮助指针。
	 */
	public static final int HELP = 15;
	
	/**
	 * 溢出的显示状态数组。
	 */
	public static final String[] OVERFLOW = { "visible", "hidden", "scroll", "auto" };
	/**
	 * 超出部分可见。
	 */
	public static final int VISIBLE = 0;
	/**
	 * 超出部分不可见。
	 */
	public static final int HIDDEN = 1;
	/**
	 * 滚动条方式出现。
	 */
	public static final int SCROLL = 2;
	/**
	 * 根据条件自动采用以上三种方式。
	 */
	public static final int OFAUTO = 3;
	
	/**
	 * 超级链接调用目标数组。
	 */
	public static final String[] TARGET = { "_blank", "_self", "_parent",
			"_top" };
	/**
	 * 在一个新的窗口（tab）打开。
	 */
	public static final int BLANK = 0;
	/**
	 * 在当前框架中打开。
	 */
	public static final int SELF = 1;
	/**
	 * 在所连接的父框架中打开。
	 */
	public static final int PARENT = 2;
	/**
	 * 在顶端的当前页面打开。
	 */
	public static final int TTOP = 3;
	
	/**
	 * A width or height at or below this is left out of the style; values between it and 0 are
	 * percentages, so -50 renders as 50%.
	 */
	public static final int NOSIZE = -101;
	/**
	 * An x or y equal to this omits top or left; the default 0 still writes top: 0px and left:
	 * 0px.
	 */
	public static final int NOLOCATION = Integer.MIN_VALUE;
	
	/**
	 * Read by subclasses such as Img and the tree icons to choose a greyed filter; Element's own
	 * style does not use it.
	 */
	boolean disable;
	/**
	 * When set, toStyle adds visibility: hidden.
	 */
	boolean invisible;
	/**
	 * 为true时只输出开始标签，不输出内容和结束标签。
	 */
	boolean empty;
	/**
	 * 此组件的X坐标。
	 */
	int x;
	/**
	 * 此组件的Y坐标。
	 */
	int y;

	/**
	 * 此组件的宽度大小。
	 */
	int width;
	/**
	 * 此组件的高度大小。
	 */
	int height;
	/**
	 * 此组件对子组件各边显示模式。
	 */
	int display;

	/**
	 * 此组件的光标形态。缺省为-1，即不输出光标样式。
	 */
	int cursor = -1;
	/**
	 * 此组件中的子组件边界上下左右补白大小的数组。子组件与组件边框之间的间隔数目。
	 */
	int[] padding = new int[4];
	/**
	 * 此组件中的子组件越过容器大小后的表现形态，如直接隐藏、出现滚动条以及不可见等形态。
	 */
	int overflow;
	/**
	 * The z-index value; any negative value, including the default -1, keeps z-index out of the
	 * style.
	 */
	int order = -1;
	/**
	 * 可见容器的标识。
	 */
	String tag = "div";
	
	/**
	 * 组件的样式。
	 */
	String clazz;
	/**
	 * 用于标识主键的ID值。
	 */
	String id;
	/**
	 * Written as background-color when non-null.
	 */
	String background;
	/**
	 * Written as the CSS color when non-null.
	 */
	String color;
	/**
	 * Written as clip only when non-empty.
	 */
	String clip;
	/**
	 * Holds one optional border per side, indexed TOP to LEFT; each non-null entry appends its own
	 * CSS through Border.export.
	 */
	Border[] border = new Border[4];
	boolean isShape = false;
	/**
	 * Maintained by Block when adding, removing or setting a title; Element itself has no setter
	 * for it.
	 */
	Block parent;
	
	/**
	 * The event source; Label turns it into an onclick attribute, while Element's own toFunction
	 * returns null.
	 */
	Execute exec;

	/**
	 * 获得本组件的ID。
	 * @return 返回本组件的名字。
	 */
	public String getID() {
		return id;
	}

	/**
	 * 获得此组件的X座标。
	 * @return 返回此组件的X座标。
	 */
	public int getX() {
		return x;
	}

	/**
	 * 设置此组件的X座标。
	 * @param x 此组件的X座标。
	 */
	public void setX(int x) {
		this.x = x;
	}

	/**
	 * 为组件添加或修改ID。
	 * @param ID 组件的ID。
	 */
	public void setID(String ID) {
		this.id = ID;
	}

	/**
	 * 非首项时先追加分隔符；返回值用作下一项的首项标识。
	 */
	boolean appendSeparator(StringBuffer buffer, boolean first) {
		// The first call writes nothing and returns false; each later call writes '; ' before its
		// entry and keeps returning false.
		if (first) {
			if (first)
				return false;
			return true;
		}
		buffer.append("; ");
		return first;
	}
	
	/**
	 * 获得本容器各边的外框。
	 * @param index 各边的索引。
	 * @return 返回本容器各边的外框。
	 */
	public Border getBorder(int index) {
		// An out-of-range side returns null, the same as a side with no border.
		if (index < 0 || index >= COUNT)
			return null;
		return border[index];
	}
	
	/**
	 * 设定本容器各边的样式。
	 * @param border 外框的样式。
	 * @param index 边外框的样式对应位置，即顶边、右边、底边以及左边。
	 */
	public void setBorder(Border border, int index) {
		// Invalid indexes are ignored silently.
		if (index < 0 || index >= COUNT)
			return;
		this.border[index] = border;
	}
	
	/**
	 * 设置本容器是否为形状容器。通常线条也属于形状组件。
	 * @param shape 形状标识。形状标识如果为true，则表示本容器为形状，否则就不是。
	 */
	public void setShape(boolean shape) {
		isShape = shape;
	}
	
	/**
	 * Hook for event attributes such as onclick, where null means none; the text is printed right
	 * after the other attributes, so it needs a leading space.
	 */
	protected java.lang.StringBuffer toFunction() {
		return null;
	}
	
	/**
	 * 获得组件的表现风格样式。
	 * @return 返回组件的表现风格样式。此样式的实现在相关的样式文件中。
	 */
	public String getClazz() {
		return clazz;
	}
	
	/**
	 * 判断此组件是否禁用。禁用组件处于灰色状态，不具备交互功能。
	 * @return 如果此组件禁用则返回true，否则返回false。
	 */
	public boolean disable() {
		return disable;
	}
	
	/**
	 * 设定此组件的禁用状态。禁用组件处于灰色状态，不具备交互功能。
	 * @param disable 如果组件的禁用状态为true，则标识此组件为禁用组件。
	 */
	public void disable(boolean disable) {
		this.disable = disable;
	}
	
	/**
	 * 设置组件的表现风格样式。
	 * @param clazz 组件的表现风格样式，此样式的实现在相关的样式文件中。
	 */
	protected void setClazz(String clazz) {
		this.clazz = clazz;
	}
	
	/**
	 * 获得此组件的剪切模式.
	 * @return 返回本容器剪切后处于无效的区域格式。
	 *  <p>本容器中各剪切边的表现格式例如“rect(5px 50px 50px 5px)”。
	 */
	public String getClip() {
		return clip;
	}
	
	/**
	 * 设置此组件在容器中的坐标以及此组件的大小。
	 * @param x 此组件的X坐标。
	 * @param y 此组件的Y坐标。
	 * @param width 此组件的宽度。
	 * @param height 此组件的高度。
	 */
	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * 设置此组件超出容器后剪切的部分区域格式。
	 * @param clip 表现格式为：clip: rect(auto auto 50px 30px);。
	 */
	public void setClip(String clip) {
		this.clip = clip;
	}

	/**
	 * 获得此组件对子组件不同的溢出处理模式。
	 * @return 返回此组件对子组件不同的溢出处理模式。具体数值应为常量Element.OVERFLOW数组中。
	 */
	public int getOverflow() {
		return overflow;
	}

	/**
	 * 设置此组件对子组件不同的溢出处理模式。
	 * @param overflow 此组件对子组件不同的溢出处理模式,具体数值应为常量Element.OVERFLOW数组中。
	 */
	public void setOverflow(int overflow) {
		// Out-of-range modes leave the current value unchanged; 0 (visible) is never written to
		// the style.
		if (overflow < 0 || overflow >= OVERFLOW.length)
			return;
		this.overflow = overflow;
	}

	/**
	 * 获得此组件的宽度。
	 * @return 返回此组件的宽度。
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * 设置此组件的宽度。
	 * @param width 此组件的宽度。如为负数，则为百分比。
	 */
	public void setWidth(int width) {
		// Negative values above NOSIZE mean percent, so -30 becomes width: 30%.
		this.width = width;
	}

	/**
	 * 设置鼠标指针在组件上移动的形状。
	 * @param cursor 设置指针在组件上移动的形状。具体数值应为常量Element.CURSOR数组中。-1为不显示。
	 */
	public void setCursor(int cursor) {
		// -1 is accepted as no cursor; anything outside -1 to 15 is ignored.
		if (cursor < -1 || cursor >= CURSOR.length)
			return;
		this.cursor = cursor;
	}
	
	/**
	 * 获得当前组件鼠标指针的表现形态。
	 * @return 返回指针在组件上移动的形状。具体数值应为常量Element.CURSOR数组中。-1为不显示。
	 */
	public int getCursor() {
		return cursor;
	}

	/**
	 * 输出当前对象流。
	 * @param prefix 当前组件的所有父级组件相对于当前组件的偏移标识。
	 * @param output 目标输出流。
	 * @throws java.io.IOException
	 */
	public void export(String prefix, PrintWriter output) throws IOException {
		java.lang.StringBuffer buffer;
		String inner = prefix + '\t';
		output.print(prefix);
		output.print('<');
		output.print(tag);
		if (clazz != null && clazz.length() > 0) {
			output.print(" class=\"");
			output.print(clazz);
			output.print('"');
		}
		if (id != null && id.length() > 0) {
			output.print(" id=\"");
			output.print(id);
			output.print('"');
		}
		// Attributes come after class and id, so the hook's text must start with a space.
		if ((buffer = toAttribute()) != null)
			output.print(buffer);
		// The buffer opens ' style="' and is closed by the quote printed here; a null buffer
		// writes no style attribute.
		if ((buffer = toStyle()) != null) {
			output.print(buffer);
			output.print('"');
		}
		if ((buffer = toFunction()) != null)
			output.print(buffer);
		output.print('>');
		// Empty elements such as images stop after the opening tag, with no content or closing
		// tag; no newline is written here, so line breaks depend on prefix and content.
		if (!empty) {
			if ((buffer = toContent(inner)) != null)
				output.print(buffer);
			// The streaming content hook runs after the buffered one, and a subclass may use
			// either or both.
			toContent(inner, output);
			output.print(prefix);
			output.print("</");
			output.print(tag);
			output.print('>');
		}
	}
	
	/**
	 * 设置或取消对本容器的不可视化状态。.
	 * @param invisible 组件的不可视状态标识。如果invisible 为真，则组件不可见，否则可见。
	 */
	public void invisible(boolean invisible) {
		this.invisible = invisible;
	}

	/**
	 * 查询本容器是否处于不可视状态。.
	 * @return 组件的不可视状态标识。
	 */
	public boolean invisible() {
		return invisible;
	}

	/**
	 * 获得组件对子组件不同的显示模式。具体数值应为常量Element.DISPLAY数组中。
	 * @return 组件对子组件不同的显示模式。具体数值应为常量Element.DISPLAY数组中。
	 */
	public int getDisplay() {
		return display;
	}

	/**
	 * 设置组件对子组件不同的显示模式。
	 * @param display 具体数值应为常量Element.DISPLAY数组中。
	 */
	public void setDisplay(int display) {
		// Out-of-range values are ignored; 0 (block) is the default and is not written.
		if (display < 0 || display >= DISPLAY.length)
			return;
		this.display = display;
	}
	
	/**
	 * 获取本容器中可能出现的外部事件。
	 * @return 返回本容器中可能出现的外部事件，如果没有回调事件则为null。
	 * <p>外部事件通常为引用调用JavaScript函数，类型为Execute。
	 * 实际内容应为一条函数调用语句，类似为"exec('loadMeta(this)')"。
	 * 子容器还可添加一个服务器模块名称以及此模块中的方法，如"exec('LOAD META', 'loadMeta')"。
	 */
	public Execute getExecute() {
		return exec;
	}
	
	/**
	 * 获取此组件的背景色或背景图片，此属性决定以图片优先或颜色优先。
	 * @return 此组件的背景色，或用this引用此组件背景作为layerID的背景名称。
	 */
	public String getBackground() {
		return background;
	}
	
	/**
	 * 设定此组件的背景色或背景图片，此属性决定以图片优先或颜色优先。
	 * @param background 此组件的背景色，或用this引用此组件背景作为layerID的背景名称。
	 */
	public void setBackground(String background) {
		this.background = background;
	}
	
	/**
	 * 为本容器设定外部事件。
	 * @param exec 本容器可能出现的外部事件。
	 * <p>对于用户某些常用函数指定调用脚本语句，此语句跟随在on+事件名称之后。
	 * 如onClick()、onMouseover()等。Execute类型的内容为函数调用语句，
	 * 如"loadMeta(this, true)"，如果此函数与考虑不是同一个文件中的方法，可用以下模式调用:
	 * "loadMeta(abc.jsp, this, true)"。
	 */
	public void setExecute(Execute exec) {
		this.exec = exec;
	}
	
	/**
	 * 获得本容器中组件边界各边上下左右补白大小的数组。
	 * @param index 本组件边界各边的索引。
	 * @return 返回子组件与组件边框之间的间隔大小。
	 */
	public int getPadding(int index) {
		// A bad side index reads as 0.
		if (index < 0 || index >= COUNT)
			return 0;
		return padding[index];
	}
	
	/**
	 * 创建一个指定类型的组件对象。
	 * @param tagname 提定的组件类型标识名称。
	 */
	public Element(String tagname) {
		tag = tagname;
	}	
	
	public Element() {
	}
	
	public static String getColor(int rgb) {
		// Drops the first two hex digits, which for an ARGB value are the alpha: 0xFF336699 gives
		// #336699. It expects toHexString to produce eight digits, meaning a nonzero top byte.
		return '#' + Integer.toHexString(rgb).substring(2);
	}
	
	/**
	 * 设置此组件中子组件与组件边框四边的边距值。
	 * @param order 边的顺序。具体顺序为上右下左，即为0，1，2，3，也可以用常量 下、上左右[0-3]表示。
	 * @param padding 此组件中子组件边界上下左右补白大小的数组。子组件与组件边框之间的间隔数目。
	 */
	public void setPadding(int order, int padding) {
		// An order outside 0 to 3 is ignored.
		if (order >= 0 && order < COUNT)
			this.padding[order] = padding;
	}

	/**
	 * 统一此组件中子组件与组件边框四边的边距值。
	 * @param padding 此组件中子组件与组件边框四边的边距值。
	 */
	public void setPadding(int padding) {
		// Sets all four sides, walking from LEFT back to TOP.
		int i = COUNT;
		while (--i >= 0)
			this.padding[i] = padding;
	}
	
	/**
	 * 获得本组件所处的容器。
	 * @return 返回本组件所处的容器，如果没有添加到某个容器中就为null。
	 */
	public Block getParent() {
		return parent;
	}

	/**
	 * 获得此组件的Y座标。
	 * @return 返回此组件的Y座标。
	 */
	public int getY() {
		return y;
	}

	/**
	 * 设置此组件的Y座标。
	 * @param y 设置此组件的Y座标。
	 */
	public void setY(int y) {
		this.y = y;
	}

	/**
	 * 获得此组件的浮动值。
	 * @return 返回组件的浮动值，此值越大组件将覆盖在其它重叠组件之上。如果未设定其值则为－1。
	 */
	public int getZIndex() {
		return order;
	}

	/**
	 * 设置此组件的浮动值。
	 * @param order 此组件的表现浮动值，此值越大组件将覆盖在其它重叠组件之上。
	 */
	public void setZIndex(int order) {
		this.order = order;
	}
	
	/**
	 * 判断本容器是否为形状容器。通常线条也属于形状组件。
	 * @return 如果形状标识如果为true，则表示本容器为形状，否则就不是。
	 */
	public boolean isShape() {
		return isShape;
	}

	/**
	 * 获得此组件的高度。
	 * @return 返回此组件的高度。
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * 设置此组件的高度。
	 * @param height 此组件的高度。如为负数，则为百分比。
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Hook for extra attributes; the text must begin with a space because it follows the tag,
	 * class or id directly.
	 */
	protected java.lang.StringBuffer toAttribute() {
		return null;
	}

	/**
	 * Buffered inner content, given the child indent as prefix; null writes nothing.
	 */
	protected java.lang.StringBuffer toContent(String prefix) {
		return null;
	}
	
	/**
	 * Streaming alternative to toContent(String), written after it; the default writes nothing.
	 */
	protected void toContent(String prefix, PrintWriter output) throws IOException {
	}

	/**
	 * 获得此组件的前景色。
	 * @return 返回此组件的前景色。此颜色通常为字体默认颜色，但不排除其它组件。
	 */
	public String getForeground() {
		return color;
	}

	/**
	 * 设置此组件的前景色。
	 * @param color 此组件的前景色。此颜色通常为字体默认颜色，但不排除其它组件。
	 */
	public void setForeground(String color) {
		this.color = color;
	}
	
	protected java.lang.StringBuffer toStyle() {
		// Always returns a buffer that opens ' style="' with no closing quote, which export adds.
		java.lang.StringBuffer buffer = new java.lang.StringBuffer(256);
		boolean first = true;
		buffer.append(" style=\"");
		// The defaults x = y = 0 still emit top and left at 0px; only NOLOCATION suppresses them.
		if (y != NOLOCATION) {
			first = appendSeparator(buffer, first);
			buffer.append("top: ").append(y).append("px");
		}
		if (x != NOLOCATION) {
			first = appendSeparator(buffer, first);
			buffer.append("left: ").append(x).append("px");
		}
		// The default width 0 emits width: 0px; width -50 gives width: 50%, and width -101 emits
		// nothing.
		if (width > NOSIZE) {
			first = appendSeparator(buffer, first);
			buffer.append("width: ");
			if (width < 0) {
				buffer.append(Integer.toString(-width)).append('%');
			}
			else {
				buffer.append(Integer.toString(width)).append("px");
			}
		}
		if (height > NOSIZE) {
			first = appendSeparator(buffer, first);
			buffer.append("height: ");
			if (height < 0) {
				buffer.append(Integer.toString(-height)).append('%');
			}
			else {
				buffer.append(Integer.toString(height)).append("px");
			}
		}
		// Indexes CURSOR, which setCursor keeps within range.
		if (cursor != -1) {
			first = appendSeparator(buffer, first);
			buffer.append("cursor: ").append(CURSOR[cursor]);
		}
		if (order >= 0) {
			first = appendSeparator(buffer, first);
			buffer.append("z-index: ").append(order);
		}
		if (background != null) {
			first = appendSeparator(buffer, first);
			buffer.append("background-color: ").append(background);
		}
		if (color != null) {
			first = appendSeparator(buffer, first);
			buffer.append("color: ").append(color);
		}
		// 0 is block, the default, and is left out.
		if (display != 0) {
			first = appendSeparator(buffer, first);
			buffer.append("display: ").append(DISPLAY[display]);
		}
		if (invisible) {
			first = appendSeparator(buffer, first);
			buffer.append("visibility: ").append("hidden");
		}
		int i = 0;
		// Padding is always written, e.g. padding: 0px 0px 0px 0px by default, so the buffer
		// always holds at least one declaration and subclasses can start their own entries with ';
		// '.
		first = appendSeparator(buffer, first);
		buffer.append("padding:");
		do {
			buffer.append(' ').append(padding[i]).append("px");
		} while (++i < 4);
		i = 0;
		// Border.export writes its own text for side i; no '; ' separator is written here for
		// borders.
		do {
			if (border[i] != null) {
				border[i].export(buffer, i);
			}
		} while (++i < 4);
		if (clip != null && clip.length() > 0) {
			first = appendSeparator(buffer, first);
			buffer.append("clip: ").append(clip);
		}
		// overflow 0 (visible) is omitted.
		if (overflow > 0) {
			first = appendSeparator(buffer, first);
			buffer.append("overflow: ").append(OVERFLOW[overflow]);
		}
		return buffer;
	}
}
