/*
 * Lays out a parsed chain of HTML nodes as GUI blocks and content for an HTMLBrowser.
 * compose(root) resets all layout state, then walks the chain through next and hands each node to
 * compose(node) until a node with token -1 is reached. compose(node) moves a shared cursor,
 * current, through a tree of BlockInfo blocks linked by parent, and keeps stacks for fonts,
 * anchors, open lists with their item numbers, and open tables. Text is wrapped word by word
 * through a three-slot words array shared by getFirstWord, consumeWord and flushText. When
 * breakBlock learns from the browser that the scroll state changed, it requests a recompose and
 * sets quit, which ends the current pass.
 */
package html;

import guitools.toolkit.IntStack;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;

public class HTMLCompositor implements HTMLToken {
	/**
	 * Values for state: it stays INITIAL except between the nodes handled by cases 265 and 266,
	 * when text is collected into title instead of being laid out.
	 */
	public static final int INITIAL = 0;
	public static final int TITLE = 1;
	/**
	 * Pixel step used to indent nested lists and indented blocks; compose also lays out nothing
	 * when the width or client height is at or below it.
	 */
	public static final int INDENT = 40;
	/**
	 * Set by breakBlock once a recompose has been requested, so compose(root) stops walking nodes.
	 */
	boolean quit;
	int state;
	String title;
	Dimension size;
	/**
	 * Nodes that change the font; the top one is cast to HTMLFont by currentFont, which falls back
	 * to root when the stack is empty.
	 */
	private Stack fontStack;
	/**
	 * The top node's href and name are applied to each new text, space or image item.
	 */
	private Stack anchorStack;
	/**
	 * Open list nodes, innermost on top; start holds, in step with it, the next item number for
	 * each list.
	 */
	private Stack list;
	private Stack tables;
	IntStack start;
	URL baseUrl;
	HTMLNode node;
	HTMLBrowser browser;
	HTMLBaseFont root;
	/**
	 * The block that receives new content; layout moves up through parent when blocks close or
	 * fill.
	 */
	BlockInfo current;
	BodyInfo body;
	/**
	 * A list label waiting to be placed as the first item of the next paragraph that newPInfo
	 * creates.
	 */
	GUIContent pendingContent;
	/**
	 * When the current block cannot take the given height, it is closed and the cursor climbs to
	 * the first ancestor that can; true tells the caller that any PInfo it holds is stale.
	 */
	private boolean isFull(int height) {
		if (current.isFull(height)) {
			breakBlock();
			while(current.isFull(height)) {
				current = current.parent;
			}
			return true;
		}
		return false;
	}
	public HTMLCompositor(HTMLBrowser browser) {
		this.browser = browser;
	}
	/**
	 * Returns the fallback for any value that is not a plain integer, e.g. "12" gives 12 but
	 * "12px" gives the fallback.
	 */
	private static int parseNumber(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
	// words[0]: remaining text, words[1]: text pending for the line, words[2]: current word
	private void consumeWord(String[] words) {
		words[1] += words[2];
		if (isWordEnd(words)) {
			words[0] = null;
		} else {
			words[0] = words[0].substring(words[2].length());
		}
		words[2] = "";
	}
	/**
	 * Finds, without consuming it, the next word of the remaining text; a word keeps its own
	 * leading space, so " bar" stays " bar" away from a line head. Null remaining text yields an
	 * empty word.
	 */
	public void getFirstWord(PInfo info, String[] words) {
		if (words[0] == null) {
			words[2] = "";
			return;
		}
		// At the head of a line, with no text pending for it, a leading space is dropped.
		if (info.isHead() && words[1].length() == 0 && words[0].charAt(0) == ' ') {
			// A lone space at a line head uses up the remaining text but is still reported as the
			// word " ".
			if (words[0].length() == 1) {
				words[0] = null;
				words[2] = " ";
			} else {
				words[0] = words[0].substring(1);
				int k = words[0].indexOf(' ');
				words[2] = k == -1 ? words[0] : words[0].substring(0, k);
			}
		} else {
			// Searching from index 1 when the text starts with a space keeps that space inside the
			// word instead of ending the word at once.
			int k = words[0].indexOf(' ', 
						words[0].charAt(0) == ' ' ? 1 : 0);
			words[2] = k == -1 ? words[0] : words[0].substring(0, k);
		}
	}
	/**
	 * True when the current word is the last one of this node: nothing remains, or the word covers
	 * all the remaining text.
	 */
	private boolean isWordEnd(String[] words) {
		return !(words[0] != null && words[2].length() != words[0].length());
	}
	/**
	 * The new paragraph is placed inside current with no gap and becomes current, so later text
	 * flows into it.
	 */
	private PInfo newPInfo() {
		PInfo info = new PInfo(browser.textInfos);
		current.updateInfo(info, 0);
		current = current.addBlock(info);
		if (pendingContent != null) {
			info.addContent(pendingContent);
			pendingContent = null;
		}
		return info;
	}
	public void compose(HTMLBaseFont root) {
		this.root = root;
		// Too narrow or too short a view gets no layout: compose ends without starting and no body
		// is set.
		if (browser.composeWidth <= INDENT || browser.getClientSize().height <= INDENT) {
			browser.endCompose();
			return;
		}
		browser.startCompose();
		browser.clearTextObjects();
		state = INITIAL;
		title = "";
		node = root;
		body = new BodyInfo(browser.hyperlinkable, browser.composeWidth, node);
		current = body;
		body.block.setForeground(SystemColor.windowText);
		fontStack = new Stack();
		anchorStack = new Stack();
		list = new Stack();
		tables = new Stack();
		baseUrl = browser.getBase();
		start = new IntStack();
		quit = false;
		// Relies on the chain ending in a node with token -1. A quit return skips endCompose,
		// since the browser has already been told to recompose.
		for(;;) {
			compose(node);
			if (quit) return;
			if (node.token == -1) {
				browser.setBody((GUIBody)body.block);
				browser.setBackground(SystemColor.window);
				break;
			}
			node = node.next;
		}
		browser.endCompose();
	}
	/**
	 * Dispatches on the node's token; tokens not listed are ignored. Several cases fall through on
	 * purpose to share the closing or cell logic below them.
	 */
	void compose(HTMLNode node) {
		switch(node.token) {
			case -1:
				// Closes the open block so the final body size is known before the body is
				// installed.
				breakBlock();
				return;
			case 32: {
				HTMLFont font = currentFont();
				String text = " ";
				// The text holds count spaces, with at least one, so a count of 0 or 1 both give "
				// ".
				for (int i = 0; i < ((HTMLSpace)node).count - 1; i++) {
					text += ' ';
				}
				GUIText gtext = new GUIText(browser.hyperlinkable, font.getFont(), 
						font.getProperty("color"), text);
				applyAnchor(gtext);
				Dimension size = gtext.getPreferredSize();
				isFull(size.height);
				PInfo info = getPInfo();
				// A line that already holds content is broken when the item is too wide. An item
				// at the head of a line is placed even when it overflows, so an over-wide item
				// cannot keep breaking empty lines.
				if (info.remains() < size.width && !info.isHead()) {
					info.breakContent();
					if (isFull(size.height)) info = getPInfo();
				}
				info.addContent(gtext);
				return;
			}
			case 260: {
				if (state == TITLE) {
					title += ((HTMLText)node).text;
					return;
				}
				// A single-space text outside any paragraph is dropped, so whitespace between
				// blocks does not open an empty paragraph.
				if (!((HTMLText)node).text.equals(" ") || current instanceof PInfo) {
					String[] words = new String[3];
					words[0] = ((HTMLText)node).text;
					words[1] = "";
					HTMLFont font = currentFont();
					Font f = font.getFont();
					String color = font.getProperty("color");
					FontMetrics g = Toolkit.getDefaultToolkit().
											getFontMetrics(f);
					// Line height is ascent plus descent; room for it is made before the paragraph
					// is fetched.
					isFull(g.getAscent()+g.getDescent());
					PInfo info = getPInfo();
					this.getFirstWord(info, words);
					// For collapsible text whose first word does not fit in what is left of the
					// line, that word is flushed onto the current line, the line is closed, and
					// the rest starts on a new line.
					if (((HTMLText)node).collapsible && info.remains() 
							<= g.stringWidth(words[2])) {
						consumeWord(words);
						flushText(info, words, f, color, true);
						isFull(g.getAscent()+g.getDescent());
						info = getPInfo();
						getFirstWord(info, words);
					}
					// Runs until remaining, pending and current text are all empty. consumeWord
					// always advances through the text, so the loop ends even when one word is
					// wider than the line.
					while(words[0] != null || 
							words[1].length() > 0 || words[2].length() > 0) {
						int remains = info.remains();
						int length = g.stringWidth(words[1]) +
								g.stringWidth(words[2]);
						// The node's trailing width is counted only for its last word.
						if (isWordEnd(words)) {
							length += ((HTMLText)node).width;
						}
						// Overflow: pending text is flushed with a line break, then the word is
						// fetched again under the line-head rule and starts the new line. Example:
						// remains 50, "foo" 20 plus " bar" 35 gives 55, so "foo" ends the line and
						// "bar" begins the next without its space.
						if (remains < length) {
							flushText(info, words, f, color, true);
							if (isFull(g.getAscent()+g.getDescent())) {
								info = getPInfo();
							}
							getFirstWord(info, words);
							consumeWord(words);
							getFirstWord(info, words);
						} else if (remains == length) {
							// If the last word fits in width but the paragraph cannot take the
							// node's height, it is moved to a fresh paragraph further down.
							if (isWordEnd(words) && info.isFull(((HTMLText)node).height)) {
								flushText(info, words, f, color, true);
								isFull(((HTMLText)node).height);
								info = getPInfo();
								getFirstWord(info, words);
								consumeWord(words);
								flushText(info, words, f, color, false);
							} else {
								consumeWord(words);
								flushText(info, words, f, color, 
												((HTMLText)node).width == 0 ||
															!isWordEnd(words));
							}
						} else {
							// Only the last word of the node forces a flush; earlier words just
							// gather in the pending text.
							if (isWordEnd(words)) {
								if (info.isFull(((HTMLText)node).height)) {
									flushText(info, words, f, color, true);
									isFull(((HTMLText)node).height);
									info = getPInfo();
									getFirstWord(info, words);
								}
								consumeWord(words);
								flushText(info, words, f, color, false);
								getFirstWord(info, words);
							} else {
								consumeWord(words);
								getFirstWord(info, words);
							}
						}
					}
				}
				return;
			}
			case 265:
				state = TITLE;
				return;
			case 266:
				// Hands over the text gathered while in the title state and returns to normal
				// layout.
				browser.setTitle(title);
				state = INITIAL;
				return;
			// Body attributes: bgcolor sets both the body block and the browser background; text
			// sets the default foreground; the three link colors are stored on the browser.
			case 268: {
				body.background = node.getProperty("background");
				String value = node.getProperty("bgcolor");
				if (value != null) {
					body.block.setBackground(
							HTMLColor.getColor(value));
					browser.setBackground(body.block.getBackground());
				}
				value = node.getProperty("text");
				if (value != null) {
					body.block.setForeground(
							HTMLColor.getColor(value));
				}
				value = node.getProperty("link");
				if (value != null) {
					browser.link = HTMLColor.getColor(value);
				}
				value = node.getProperty("alink");
				if (value != null) {
					browser.aLink = HTMLColor.getColor(value);
				}
				value = node.getProperty("vlink");
				if (value != null) {
					browser.visitedLink = HTMLColor.getColor(value);
				}
				return;
			}
			case 272: {
				breakBlock();
				BlockInfo info = new BlockInfo("center", node);
				current.updateInfo(info, 0);
				current = current.addBlock(info);
				return;
			}
			// Closes the open block and climbs one level; the body block, which has no parent, is
			// never left.
			case 273: case 311: case 319: case 334:
			case 346: {
				breakBlock();
				if (current.parent!=null) {
					current = current.parent;
				}
				return; 
			}
			// Opens an aligned block with an ascent-sized gap above it and pushes the node as the
			// font, so text inside uses it.
			case 276: case 277: case 278: case 279: 
				case 280: case 281: {
				breakBlock();
				BlockInfo info = new BlockInfo(
										node.getProperty("align"), node);
				FontMetrics g = Toolkit.getDefaultToolkit().
										getFontMetrics(currentFont().getFont());
				current.updateInfo(info, g.getAscent());
				current = current.addBlock(info);
				fontStack.push(node);
				return;
			}
			case 282: case 283: case 284: case 285:
				case 286: case 287: {
				// After closing the block, control falls through to pop the font pushed when it
				// opened.
				breakBlock();
				if (current.parent!=null) {
					current = current.parent;
				}
			}
			case 289: case 293: case 295: case 297:
				case 299: case 301: case 303: case 305:
				case 307: case 322: case 378: case 380:
				case 382: case 384: case 386: case 388:
				case 390: case 392: case 394: case 396:
				case 398: {
				// Guarded so that a closing node without a matching open one is ignored.
				if (!fontStack.isEmpty()) {
					fontStack.pop();
				}
				return;
			}
			case 288: case 292: case 294: case 296:
				case 298: case 300: case 302: case 304:
				case 306: case 321: case 377: case 379:
				case 381: case 383: case 385: case 387:
				case 389: case 391: case 393: case 395:
				case 397: {
				fontStack.push(node);
				return;
			}
			case 310: {
				breakBlock();
				BlockInfo info = new BlockInfo();
				FontMetrics g = Toolkit.getDefaultToolkit().
						getFontMetrics(currentFont().getFont());
				current.updateInfo(info, g.getAscent());
				Point pos = info.block.getLocation();
				// Top-level lists get an ascent-sized gap; nested lists get no gap and are shifted
				// right and narrowed by INDENT.
				pos.x += INDENT;
				info.block.setLocation(pos);
				info.bw -= 2 * INDENT;
				current = current.addBlock(info);
				return;
			}
			case 318: case 333: {
				breakBlock();
				BlockInfo info = new BlockInfo(
										node.getProperty("align"), node);
				FontMetrics g = Toolkit.getDefaultToolkit().
									getFontMetrics(currentFont().getFont());
				current.updateInfo(info, g.getAscent());
				current = current.addBlock(info);
				return;
			}
			case 320: {
				HTMLFont font = currentFont();
				PInfo info = getPInfo();
				info.addContent(new GUIBreak(browser.hyperlinkable,
						font.getFont(), font.getProperty("color")));
				if (node.getProperty("clear") != null) {
					breakBlock();
				} else {
					info.breakContent();
				}
				return;
			}
			case 327: case 329: case 339: case 341: {
				breakBlock();
				BlockInfo info = new BlockInfo(
										node.getProperty("align"), node);
				FontMetrics g = Toolkit.getDefaultToolkit().
						getFontMetrics(currentFont().getFont());
				current.updateInfo(info, list.size() > 0 ? 0 : g.getAscent());
				current = current.addBlock(info);
				// nested lists are indented
				if (list.size() > 0) {
					Point pos = current.block.getLocation();
					pos.x +=INDENT;
					current.block.setLocation(pos);
					current.bw -= INDENT;
				}
				list.push(node);
				int no = 1;
				// Only token 329 reads start; a missing or non-numeric start gives 1.
				if (node.token == 329) {
					String value = node.getProperty("start");
					if (value != null) {
						no = parseNumber(value, 1);
					}
				}
				start.push(no);
				return;
			}
			// Pops the innermost list, climbs to the block opened for a node of the same token,
			// then one level more to leave it, and drops that list's item counter.
			case 328: case 330: case 340: case 342: {
				if (!list.isEmpty()) {
					breakBlock();
					HTMLNode node2 = (HTMLNode)list.pop();
					while (current.parent != null) {
						if (current.node.token == node2.token) break;
						current = current.parent;
					}
					if (current.parent!=null) {
						current = current.parent;
					}
					if (!start.empty()) {
						start.pop();
					}
					return;
				}
				return;
			}
			case 331: {
				if (!list.isEmpty()) {
					breakBlock();
					// Climbs back to the innermost list's own block, so each item starts directly
					// inside it.
					while (current.parent != null) {
						if (current.node == list.peek()) break;
						current = current.parent;
					}
					HTMLNode node2 = (HTMLNode)list.peek();
					String value = node.getProperty("type");
					if (value == null) {
						value = node2.getProperty("type");
					}
					// Lists other than tokens 327, 339 and 341 get a number label: with a counter
					// of 5, the label shows 5 and 6 is pushed for the next item. A class property
					// blanks the label text.
					if (node2.token != 327 && node2.token != 341 
							&& node2.token != 339) {
						// numbered item
						int s = start.pop();
						GUINumLbl lbl = new GUINumLbl(browser.hyperlinkable, 
								currentFont().getFont(), currentFont().
										getProperty("color"), 
								HTMLListType.getType(value, false), s);
						if (node2.getProperty("class")!=null) {
							lbl.text = "";
						}
						s++;
						start.push(s);
						lbl.setSize(lbl.getPreferredSize());
						pendingContent = lbl;
						return;
					}
					int type;
					if (node2.getProperty("class") == null) {
						// With no type given, the outermost list uses type 5 and nested ones 7,
						// unless the nearest enclosing list with token 327 decides: its type plus
						// one when its type is given and below 7, otherwise 6.
						if (value == null) {
							type = list.size() == 1 ?  5 : 7;
							for(int i = list.size() - 2; i >= 0; i--) {
								HTMLNode node2a = (HTMLNode)list.elementAt(i);
								if (node2a.token == 327) {
									String outerValue = node2a.getProperty("type");
									int outerType = HTMLListType.getType(outerValue, true);
									if (outerValue != null && outerType < 7) {
										type = outerType + 1;
										break;
									}
									type = 6;
									break;
								}
							}
						} else {
							type = HTMLListType.getType(value, true);
						}
					} else {
						// A class property on the list gives type -1 instead.
						type = -1;
					}
					GUIListLabel lbl = new GUIListLabel(browser.hyperlinkable, 
							currentFont().getFont(), type);
					lbl.setSize(lbl.getPreferredSize());
					pendingContent = lbl;
					return;
				}
				return;
			}
			// Closes the open block and climbs to the innermost list's block, stopping there.
			case 332: {
				if (!list.isEmpty()) {
					breakBlock();
					while (current.parent != null) {
						if (current.node == list.peek()) return;
						current = current.parent;
					}
				}
				return;
			}
			case 335: case 336: case 338: {
				breakBlock();
				return;
			}
			case 337: {
				breakBlock();
				// breakBlock has just left any paragraph, so this is a new paragraph, shifted
				// right by INDENT and narrowed by INDENT on each side.
				BlockInfo info = getPInfo();
				info.bw -= 2 * INDENT;
				Point pos = info.block.getLocation();
				pos.x += INDENT;
				info.block.setLocation(pos);
				return;
			}
			case 343: {
				breakBlock();
				// Leaves the open block so the table sits beside it, except inside a cell, where
				// the table nests.
				if (current.parent != null && !(current instanceof CellInfo)) {
					current = current.parent;
				}
				TableInfo info = new TableInfo(
						node.getProperty("align"), 
							node, (HTMLTable)node);
				FontMetrics g = Toolkit.getDefaultToolkit().
						getFontMetrics(currentFont().getFont());
				int width = current.block.getSize().width;
				// A current block of width zero has no width yet, so the body width is used
				// instead.
				if (width == 0) {
					width = body.bw;
				}
				current.updateInfo(info, g.getAscent());
				current = current.addBlock(info);
				info.setTableWidth(width);
				tables.push(node);
				return;
			}
			case 344: {
				// Climbs to the innermost row container or table, closes it, and leaves it.
				breakBlock();
				if (!tables.isEmpty()) {
					while (!(current instanceof TabInfo || current instanceof TableInfo)) {
						current = current.parent;
					}
					breakBlock();
					// Leaves the row container, if there is one, and then the table block.
					if (current instanceof TabInfo) current = current.parent;
					current = current.parent;
					tables.pop();
					HTMLTable table = tables.isEmpty() ? 
							null : (HTMLTable)tables.peek();
				}
				return;
			}
			case 345: {
				breakBlock();
				String value = node.getProperty("align");
				if (value == null) {
					value = "center";
				}
				BlockInfo info = new BlockInfo(value, node);
				FontMetrics g = Toolkit.getDefaultToolkit().
									getFontMetrics(currentFont().getFont());
				current.updateInfo(info, g.getAscent());
				current = current.addBlock(info);
				return;
			}
			// Climbs to the innermost table or row container. At a table, it first creates the
			// container, using the table's border, width and cell spacing, with a descent-sized
			// gap, then starts a new row.
			case 356: {
				breakBlock();
				if (!tables.isEmpty()) {
					while (!(current instanceof TableInfo
							|| current instanceof TabInfo)) {
						current = current.parent;
					}
					breakBlock();
					if (current instanceof TableInfo) {
						HTMLTable table = (HTMLTable)tables.peek();
						TabInfo info = new TabInfo(table, 
								((TableInfo)current).table.border, 
								((TableInfo)current).getTableWidth(), 
								((TableInfo)current).table.cellSpacing);
						FontMetrics g = Toolkit.getDefaultToolkit().
								getFontMetrics(currentFont().getFont());
						current.updateInfo(info, g.getDescent());
						current = current.addBlock(info);
					}
					((TabInfo)current).addTr();
				}
				return;
			}
			// Only closes the open block inside the innermost table; the cursor stays at its row
			// container or table.
			case 357: {
				if (!tables.isEmpty()) {
					breakBlock();
					while (!(current instanceof TableInfo
							|| current instanceof TabInfo)) {
						current = current.parent;
					}
					breakBlock();
				}
				return;
			}
			case 358: {
				// Pushes the node as the font and falls through to the cell logic, so text in this
				// kind of cell uses its font.
				fontStack.push(node);
			}
			case 360: {
				if (!tables.isEmpty()) {
					if (!(current instanceof TableInfo
							|| current instanceof TabInfo )) {
						breakBlock();
					}
					// Stops at a table, a row container or a block opened by token 356, creating
					// the container when a table is reached, and then enters the cell the
					// container returns for this node.
					while (!(current instanceof TableInfo
							|| current instanceof TabInfo
							|| current.node.token == 356 )) {
						current = current.parent;
					}
					if (current instanceof TableInfo) {
						HTMLTable table = (HTMLTable)tables.peek();			
						TabInfo info = new TabInfo(table, 
								((TableInfo)current).table.border, 
								((TableInfo)current).getTableWidth(), 
								((TableInfo)current).table.cellSpacing);
						FontMetrics g = Toolkit.getDefaultToolkit().
								getFontMetrics(currentFont().getFont());
						current.updateInfo(info, g.getDescent());
						current = current.addBlock(info);
					}
					current = ((TabInfo)current).getCellInfo(node);
					return;
				}
				return;
			}
			case 359: {
				if (!fontStack.isEmpty()) {
					// Pops the cell's font and falls through to close the cell.
					fontStack.pop(); 
				}
			}
			case 361: {
				if (!tables.isEmpty()) {
					if (!(current instanceof TableInfo
							|| current instanceof TabInfo )) {
						breakBlock();
					}
					// Leaves the innermost cell by one level; reaching a row container first stops
					// without climbing further.
					while (!(current instanceof TableInfo)) {
						if (current instanceof TabInfo) return;
						if (current instanceof CellInfo) {
							current = current.parent;
							return;
						}
						current = current.parent;
					}
				}
				return;
			}
			case 362: {
				anchorStack.push(node);
				return;
			}
			case 363: {
				if (!anchorStack.isEmpty()) {
					anchorStack.pop();
				}
				return;
			}
			// A malformed href is ignored; a valid one becomes the base for later images and the
			// browser's base URL.
			case 365: {
				URL link;
				String value = node.getProperty("href");
				if (value != null) {
					try {
						link = new URL(value);
					} catch (MalformedURLException e) {
						return;
					}
					browser.baseURL = link;
					baseUrl = link;
				}
				return;
			}
			case 366: {
				HTMLImage htmlImage = (HTMLImage)node;
				GUIImage image = new GUIImage(browser.hyperlinkable, 
						node.getProperty("src"), node.
								getProperty("alt"),  htmlImage.getImage(
										baseUrl, browser));
				applyAnchor(image);
				String value = node.getProperty("height"); 
				// Each numeric attribute keeps the image's own value when it does not parse.
				if (value != null) image.height = 
					parseNumber(value, image.height);
				value = node.getProperty("width"); 
				if (value != null) image.width = 
					parseNumber(value, image.width);
				value = node.getProperty("border"); 
				if (value != null) image.border = 
					parseNumber(value, image.border);
				value = node.getProperty("hspace"); 
				if (value != null) image.hspace = 
					parseNumber(value, image.hspace);
				value = node.getProperty("vspace"); 
				if (value != null) image.vspace = 
					parseNumber(value, image.vspace);
				Dimension size = image.getPreferredSize();
				value = node.getProperty("align"); 
				// floating image: text flows in a block beside it
				if (value != null && (value.equalsIgnoreCase("left") || value.equalsIgnoreCase("right"))) {
					breakBlock();
					isFull(size.height);
					image.setSize(size);
					Dimension dim = current.block.getSize();
					int index = current.bw - size.width;
					image.setLocation(
							(value.equalsIgnoreCase("left") || index < 0) ? 
									0 : index , dim.height);
					current.block.add(image);
					// With no room left beside the image, no side paragraph is made and the block
					// just grows by the image height.
					if (index > 0) {
						BlockInfo info = new PInfo(browser.textInfos);
						current.updateInfo(info, 0);
						info.bw = index;
						info.bh = size.height;
						if (value.equalsIgnoreCase("left")) info.block.setLocation(
								size.width, dim.height);
						dim.height += size.height;
						dim.width = size.width;
						current.block.setSize(dim);
						current = current.addBlock(info);
					} else {
						dim.height += size.height;
						dim.width = size.width;
						current.block.setSize(dim);
					}
					return;
				}
				if (value != null) {
					image.align = HTMLAlign.create(value);
				}
				// An inline image is placed like a space: room for its height first, then a line
				// break if it is too wide for a line that already holds content.
				isFull(size.height);
				PInfo info = getPInfo();
				if (info.remains() < size.width && !info.isHead()) {
					info.breakContent();
					if (isFull(size.height)) info = getPInfo();
				}
				info.addContent(image);
				return;
			}
			case 400: {
				breakBlock();
				BlockInfo info = new BlockInfo();
				current.updateInfo(info, 0);					
				Dimension size = current.block.getSize();
				String value = node.getProperty("width");
				int width;
				if (value != null) {
					// A percent width is taken of the new block's width, e.g. "50%" of 600 gives
					// 300; an unparsable percentage counts as 100.
					if (value.length() > 0 && value.charAt(value.length() -1) == '%') {
						width = (int)(info.bw * 
								parseNumber(
										value.substring(0, value.length()-1), 100)
											/ 100.0);							
					} else {
						width = parseNumber(value, info.bw);
					}
				} else {
					width = info.bw;
				}
				value = node.getProperty("size");
				int breadth = value == null ? 3 : parseNumber(value, 3);
				GUIHRuler ruler = new GUIHRuler();
				FontMetrics g = Toolkit.getDefaultToolkit().
							getFontMetrics(currentFont().getFont());
				int s = g.getDescent();
				// The rule sits one descent below the current block bottom. Example: block height
				// 100, descent 4 and size 3 put the rule at y 104, and the block grows to 111.
				int height = size.height + s;
				value = node.getProperty("align");
				int left = info.block.getLocation().x;
				if (value != null) {
					if (value.equalsIgnoreCase("right")) {
						left += info.bw - width;
					} else if (value.equalsIgnoreCase("center")) {
						left += (info.bw - width)/2;
					}
				}
				ruler.setBounds(left, height, width, breadth);
				value = node.getProperty("noshade");
				// Any noshade value except "false" removes the shading.
				if (value != null && !value.equalsIgnoreCase("false")) ruler.noShade = true;
				current.block.add(ruler);
				size.height += s + breadth + s; 
				if (size.width < width) {
					size.width = width;
				}
				current.block.setSize(size);
				breakBlock();
				return;
			}
			default:
				break;
		}
	}
	/**
	 * If closing the block reports a change, the browser gets the new body height. A true result
	 * from updateScroll means a recompose was started, so quit is set and no more layout is done.
	 */
	private void breakBlock() {
		if (current.breakBlock()) {
			if (browser.updateScroll(body.block.getSize().height)) {
				quit = true;
				browser.recompose();
				return;
			}
		}
		// Leaves any open paragraph, so the next content starts a new one.
		while (current.parent != null && current instanceof PInfo) {
			current = current.parent;
		}
	}
	private PInfo getPInfo() {
		return (current instanceof PInfo) ? ((PInfo)current): newPInfo();
	}
	private void flushText(PInfo info, String[] words, Font font, 
								String color, boolean breakNeeded) {
		// Pending text becomes one GUIText with the current font, color and anchor; a leading
		// space is dropped at a line head.
		if (words[1].length() > 0) {
			if (info.isHead() && words[1].charAt(0) == ' ') {
				words[1] = words[1].substring(1);
			}
			GUIText gtext = new GUIText(browser.hyperlinkable, font, color, words[1]);
			info.addContent(gtext);
			applyAnchor(gtext);
			words[1] = "";
		}
		// The line is broken even when nothing was pending, when breakNeeded is set.
		if (breakNeeded) {
			info.breakContent();
		}
	}
	private HTMLFont currentFont() {
		return fontStack.size() > 0 ? 
				(HTMLFont)fontStack.peek() : root;
	}
	/**
	 * Only the innermost open anchor applies; content outside any anchor is left unchanged.
	 */
	private void applyAnchor(GUIContent gtext) {
		if (!anchorStack.isEmpty()) {
			HTMLNode node = (HTMLNode)anchorStack.peek();
			gtext.setHRef(node.getProperty("href"));
			gtext.setAnchor(node.getProperty("name"));
		}
	}
}
