/*
 * Base container that keeps an ordered, growable array of child elements plus an optional title
 * label, and renders itself as one HTML tag that wraps the title, any subclass content and each
 * child in order. insert and remove keep each child's parent field pointing at the block that
 * holds it, and insert first detaches an element from any earlier parent, so an element sits in at
 * most one block. Subclasses supply updateSize to lay out children, using getTitleHeight as the
 * offset below the title and minWidth as the widest child.
 */
package jet.web.toolkit;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * 此类为所有容器的基类。
 * <p>Block是一组相关元素的集合，除基本组件外基本上都继承此类实现。Block除了具有Element的属性外，还
包括一个标题和一个子元素列表。标题是一个Lable对象，通常为可选项。标题右下对齐时，标题的右边线和内容的左
边线在同一位置，标题的宽度小与等于内容宽度，但只要有可能，标题应低于内容，不要超过了内容宽度。子元素即
为此Block中包含的内容，任何Element都可添加至此列表中，并以容器的形式输出到一个DIV中。
 */
public abstract class Block extends Element {
	/**
	 * 本容器各子组件的个数。
	 */
	int length;
	/**
	 * 存储本容器各子组件。
	 */
	Element[] children = new Element[4];
	/**
	 * 本容器的标题与内容块的间距，默认为0。
	 */
	int interval;
	
	/**
	 * 本容器的标题。
	 */
	Label title;

	/**
	 * 获得本容器各子组件中位于指定索引处的元素。
	 * @param index 索引。
	 * @return 返回定位于指定索引处的元素。
	 */
	public Element getChild(int index) {
		// Out-of-range indexes, including any index when the block is empty, yield null rather
		// than throwing.
		if (index < 0 || index >= length)
			return null;
		return children[index];
	}

	/**
	 * 输出当前对象流。
	 * @param prefix 当前组件的所有父级组件相对于当前组件的偏移标识。
	 * @param output 目标输出流。
	 */
	public void export(String prefix, PrintWriter output) throws IOException {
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
		StringBuffer buffer = toAttribute();
		if (buffer != null)
			output.print(buffer);
		// toStyle opens ' style="' without closing it, so the quote is written here; unlike
		// Element.export, the empty flag is not checked and a closing tag is always written.
		if ((buffer = toStyle()) != null) {
			output.print(buffer);
			output.print('"');
		}
		if ((buffer = toFunction()) != null)
			output.print(buffer);
		output.print('>');
		// Output order is the title, then subclass text content, then each child one tab deeper,
		// then the streaming content hook.
		if (title != null)
			title.export(inner, output);
		if ((buffer = toContent(inner)) != null)
			output.print(buffer);
		for (int i = 0; i < length; ++i) {
			children[i].export(inner, output);
		}
		toContent(inner, output);
		output.print(prefix);
		output.print("</");
		output.print(tag);
		output.print('>');
	}

	public Block() {
	}

	public Block(String tag) {
		super(tag);
	}

	public Block(Label title) {
		setTitle(title);
	}

	/**
	 * Assigns the title directly rather than through setTitle, so title must not be null here.
	 */
	public Block(String tag, Label title) {
		super(tag);
		this.title = title;
		title.parent = this;
	}

	/**
	 * Returns the widest child width, scanning from the last child; the result is 0 when there are
	 * no children.
	 */
	protected int minWidth() {
		int w = 0, i = length;
		Element e;
		while (--i >= 0) {
			e = children[i];
			if (e.width > w)
				w = e.width;
		}
		return w;
	}

	/**
	 * 在本容器的末尾添加一个子元素。
	 * @param element 将要添加的元素对象。
	 */
	public void add(Element element) {
		insert(element, length);
	}

	/**
	 * 在指定的容器索引处添加一个子元素。
	 * @param element 将要添加的元素对象。
	 * @param index 将要添加的位置。
	 * @return 成功返回true。
	 */
	public boolean insert(Element element, int index) {
		Element[] e;
		// The range check uses the length before any detach, and a move within this block then
		// shifts the index down. For example, with children A,B,C, insert(A,3) finds A at 0 < 3,
		// so the index becomes 2; removing A leaves B,C, and A is appended, giving B,C,A.
		if (index < 0 || index > length)
			return false;
		// An element has at most one parent block, so it is detached from its previous parent
		// before being placed here.
		if (element.parent == this && indexOf(element) < index)
			--index;
		if (element.parent != null)
			element.parent.remove(element);
		// A full array doubles in size, e.g. 4 slots grow to 8 when the fifth child arrives.
		if (children.length == length) {
			e = new Element[length + length];
			System.arraycopy(children, 0, e, 0, length);
			children = e;
		}
		// Shifts the tail right by one to open the slot.
		if (index < length) {
			System.arraycopy(children, index, children, index + 1, length
					- index);
			children[index] = element;
			++length;
		}
		else {
			children[length++] = element;
		}
		element.parent = this;
		return true;
	}

	public abstract void updateSize();

	/**
	 * 获取指定元素在本容器子组件列表中的位置。
	 * @param ele 条件元素对象。
	 * @return 返回指定元素在本容器子组件列表中的位置，如果收集不到该元素则返回－1。
	 */
	public int indexOf(Element ele) {
		// Matches by identity, not equals, and scans from the end, so the last occurrence wins.
		int i = length;
		while (--i > -1) {
			if (children[i] == ele)
				return i;
		}
		return -1;
	}

	/**
	 * 获得各子组件的一个复本数组。
	 * @return 返回各子组件复本数组。
	 */
	public Element[] getChildren() {
		// The copy is trimmed to length, so editing it leaves this block's children unchanged.
		Element[] ele = new Element[length];
		System.arraycopy(children, 0, ele, 0, length);
		return ele;
	}

	/**
	 * 获得标题与内容块间距。
	 * @return 本容器的标题与内容块的间距大小。
	 */
	public int getTitleInterval() {
		return interval;
	}

	/**
	 * 设置标题与内容块间距。
	 * @param interval 标题与内容块之间的间隔大小。
	 */
	public void setTitleInterval(int interval) {
		this.interval = interval;
	}

	public Label getTitle() {
		return title;
	}

	public void setTitle(Label title) {
		this.title = title;
		if (title != null)
			title.parent = this;
	}
	
	/**
	 * 获得标题高度大小。
	 * <p>如果无标题或标题高度小于标题与内容块的间隔，则返回间隔。否则返回标题的高度大小。
	 * @return 标题高度大小。
	 */
	protected int getTitleHeight() {
		// Uses the title's bottom edge, raised to interval if that is larger; e.g. a title with y
		// 2 and height 18, with interval 25, gives 25.
		int height = title == null ? 0 : title.y + title.height;
		if (interval > height)
			height = interval;
		return height;
	}

	/**
	 * 获得本组件中的子组件数目。
	 * @return 返回子组件数目。
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 从本容器中删除某一子组件。
	 * @param ele 条件组件。
	 * @return 成功删除此项则返回true。
	 */
	public boolean remove(Element ele){
		// An unknown element gives index -1, which remove(int) rejects with null, so the result is
		// false.
		if (remove(indexOf(ele)) == null)
			return false;
		return true;
	}

	/**
	 * 从本容器中删除指定位置上的子组件。
	 * @param index 子组件位于列表中的位置，第一个为0，
	 * @return 返回指定索引处被删除的元素，如果指定的索引中没有任何元素则返回null。
	 */
	public Element remove(int index){
		if (index < 0 || index >= length)
			return null;
		
		Element e = children[index];
		// Clears the back-link before compacting, so a later insert elsewhere does not try to
		// detach it from here.
		e.parent = null;
		if (index < length - 1)
			System.arraycopy(children, index + 1, children, index, length
					- index - 1);
		--length;
		return e;
	}
}
