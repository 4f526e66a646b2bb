/*
 * Turns the token stream from HTMLLex into a chain of nodes that starts at an HTMLBaseFont root.
 * While doing so it measures text, spaces and images so that each open HTMLTable learns how wide
 * its cells need to be. parse(URL, InputStream) resets the root and hands the stream to the lexer.
 * The private parse loop then reads tokens until end of input and builds each new node from the
 * one before it. Three stacks carry nesting from token to token: fontStack gives the font for new
 * text and font nodes, tables holds the tables still open for width updates, and nodeStack holds
 * open tables, rows and cells so that closing tags can unwind them.
 */
package html;

import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;

/**
 * All parse state lives in fields. Each call to parse replaces the root and the three stacks, so
 * one instance runs one parse at a time.
 */
public class HTMLParser implements HTMLToken {

    /**
     * Passed to HTMLImage.getImage and used as the image observer in Image.getWidth when image
     * widths are measured for table cells.
     */
    HTMLBrowser browser;

    /**
     * The lexer is reused across parses; parse(URL, InputStream) gives it each new stream.
     */
    HTMLLex lex = new HTMLLex();
    /**
     * Document address, passed to HTMLImage.getImage when an image width has to come from the
     * loaded image.
     */
    URL url;
    /**
     * First node of the chain, and the font used whenever fontStack is empty.
     */
    private HTMLBaseFont root;
    /**
     * Font nodes opened by start tags; the top one styles new text, spaces and nested font nodes.
     * Closing tokens pop whatever is on top without checking which tag pushed it.
     */
    private Stack fontStack;
    /**
     * HTMLTable objects still open. The top one receives width updates, new rows and new cells.
     */
    private Stack tables;
    /**
     * Open tables, rows and cells, searched from the top to find what a closing tag, a new row or
     * a new cell must close.
     */
    private Stack nodeStack;

    /**
     * The root is rebuilt before reading, so no node from an earlier call is reused. An
     * IOException from the lexer reaches the caller through sneakyThrow.
     */
    public HTMLBaseFont parse(URL documentURL, InputStream istream)
            throws IOException {
        url = documentURL;
        root = new HTMLBaseFont();
        lex.setStream(istream);
        parse();
        return root;
    }

    /**
     * Reads tokens until the end-of-input token and turns each one into nodes, font changes and
     * table updates. node is always the most recently built node and is passed to each new node's
     * constructor. htmltext is the last text node of the current run, or null after anything that
     * breaks the run. first is true at the start of a block, and while it is true a text made of a
     * lone space is dropped.
     */
    private void parse() {
        try {
            HTMLNode node = root;
            HTMLText htmltext = null;
            // Set by text tokens and read only for text inside a table, where the same token has
            // already set it.
            FontMetrics fm = null;

            // maxw holds the widest single word, space run or image in the current run and goes to
            // updateCellWidth as its first value; tablew holds the run's running width and goes as
            // the second.
            int maxw = 0;
            int tablew = 0;
            int currentw = 0;

            // Name from the last attribute-name token, consumed by the next attribute-value token.
            String attr = null;
            boolean first = true;

            HTMLTable currentTable = null;

            // Fresh stacks for each parse, so tags left open by an earlier document do not affect
            // this one.
            fontStack = new Stack();
            tables = new Stack();
            nodeStack = new Stack();

            // The loop has no exit condition of its own; it ends only through the end-of-input
            // return or a thrown exception.
            do {
                int tok = lex.getToken();
                switch (tok) {
                    // end of input
                    case -1:
                        // The end node is added first so that an open table can record it as its
                        // end. Only the innermost open table is closed; any outer tables stay on
                        // the stack.
                        node = new HTMLNode(tok, node);
                        if (!tables.isEmpty()) {
                            currentTable = (HTMLTable) tables.pop();
                            currentTable.setEnd(node);
                        }

                        return;

                    case 32:
                        // A run of space tokens shares one HTMLSpace node whose count grows,
                        // rather than getting one node per space.
                        if (node.token == tok) {
                            ((HTMLSpace) node).count++;
                        } else {
                            // A new space node ends the current text run, so the next text starts
                            // a fresh word.
                            node = new HTMLSpace(node);
                            ((HTMLSpace) node).font = ((currentFont()).getFont());
                            // A space after a block start counts as content, so a later lone-space
                            // text is no longer dropped for being first.
                            first = false;
                            htmltext = null;

                            maxw = 0;
                            tablew = 0;
                            currentw = 0;
                        }
                        if (!tables.isEmpty()) {
                            // The run's whole width is reported as both values, because spaces
                            // have no word that must stay unbroken. With a space width of 4 and a
                            // count of 3, both values are 12, and each further space token reports
                            // the larger total again.
                            int w = Toolkit.getDefaultToolkit().getFontMetrics(((HTMLSpace) node).font).charWidth(' ') * ((HTMLSpace) node).count;
                            maxw = currentw + w;
                            currentw = 0;
                            currentTable = (HTMLTable) tables.peek();
                            currentTable.updateCellWidth(maxw, maxw);
                        }
                        break;

                    // end of a tag
                    case 62:
                        // Dispatches on the tag node built when the tag opened; its attributes
                        // have been attached to it by now.
                        switch (node.token) {
                            case 343:
                                // Table attributes are only complete once the tag closes, so
                                // properties are applied here and not when the table token first
                                // arrives.
                                currentTable = (HTMLTable) node;
                                currentTable.updateProperties();
                                break;

                            case 358:
                            case 360:
                                // A cell's content widths start from zero once its tag is
                                // complete.
                                if (!tables.isEmpty()) {
                                    maxw = 0;
                                    tablew = 0;
                                }
                                break;

                            case 366:
                                if (!tables.isEmpty()) {

                                    // Images sitting directly in the table, outside any row or
                                    // cell, are not measured.
                                    if ((((HTMLNode) nodeStack.peek()).token) != 343) {
                                        int imgwidth;
                                        // A "width" attribute takes precedence over the loaded
                                        // image. A non-numeric value falls back to the loaded
                                        // image.
                                        String width = node.getProperty("width");
                                        if (width != null) {
                                            try {
                                                imgwidth = Integer.parseInt(width);
                                            } catch (NumberFormatException e) {
                                                Image img = ((HTMLImage) node).getImage(url, browser);
                                                imgwidth = img == null ? 0 : img.getWidth(browser);
                                            }
                                        } else {
                                            HTMLImage im = (HTMLImage) node;
                                            // Image.getWidth returns -1 while the width is not yet
                                            // known; an image that could not be loaded counts as 0.
                                            Image img = im.getImage(url, browser);
                                            imgwidth = img == null ? 0 : img.getWidth(browser);
                                        }
                                        // A negative width attribute is clamped here as well.
                                        if (imgwidth < 0) {
                                            imgwidth = 0;
                                        }
                                        // Worked case: with maxw 50, tablew 30 and an image width
                                        // of 120, maxw becomes 120 and tablew becomes 150 for
                                        // updateCellWidth.
                                        if (imgwidth > maxw) {
                                            maxw = imgwidth;
                                        }

                                        tablew += imgwidth;

                                        currentTable = (HTMLTable) tables.peek();
                                        currentTable.updateCellWidth(maxw, tablew);
                                    }
                                }
                                break;

                            default:
                                break;
                        }
                        break;

                    case 257:
                        // Attribute names are lower-cased so that lookups such as
                        // getProperty("width") match whatever case the document used.
                        attr = lex.getString().toLowerCase();
                        break;

                    case 258:
                        // Values keep their case, as paths and list types need it.
                        node.setProperty(attr, lex.getString());
                        // Cleared so that the next value token cannot pick up this name again.
                        attr = null;
                        break;

                    case 259:
                        // An attribute written without a value is stored with the value "true".
                        node.setProperty(lex.getString().toLowerCase(), "true");
                        break;

                    case 260:
                        // The text starts with a space at the lexer's head. A text that is only
                        // that space is dropped after a block start or after text that already
                        // ends in a space, so spaces never double up.
                        if (lex.indexOf((byte) ' ') == lex.getHead()) {
                            if (lex.getLength() == 1) {
                                if (first ||
                                        (htmltext != null &&
                                        htmltext.text.charAt(htmltext.text.length() - 1) == ' '
                                        )) {
                                    // continue jumps to the while (true) test, so the next token
                                    // is read without building a node.
                                    continue;
                                }
                            } else {
                                if (first || (htmltext != null && htmltext.text.charAt(htmltext.text.length() - 1) == ' ')) {
                                    // A longer text in the same position calls lex.backward()
                                    // before its string is read.
                                    lex.backward();
                                }
                            }
                        }

                        HTMLFont font = currentFont();

                        // The new text starts a new word when there is no previous text, the
                        // previous text ends in a space, or this text starts with one. Otherwise
                        // it joins onto the previous text's last word.
                        if (htmltext == null || htmltext.text.charAt(htmltext.text.length() - 1) == ' ' || lex.indexOf((byte) ' ') == lex.getHead()) {
                            if (!tables.isEmpty()) {
                                maxw = currentw;
                                tablew = 0;
                                currentw = 0;
                                // Inside a table, a new word starts a new measured run.
                                fm = Toolkit.getDefaultToolkit().getFontMetrics(font.getFont());
                            }
                        } else {
                            fm = Toolkit.getDefaultToolkit().getFontMetrics(font.getFont());
                            // For joined text, the previous text node's width and height are set
                            // from the first word of the new text, measured in the current font.
                            htmltext.width = fm.stringWidth(lex.getFirstWord());
                            htmltext.height = fm.getAscent() + fm.getDescent();

                            if (!tables.isEmpty()) {
                                // A zero width restarts the run, with tablew set to the previous
                                // text's full width. Otherwise the joined piece's width is added
                                // to maxw, so a word split across two text tokens is measured as
                                // one.
                                if (htmltext.width <= 0) {
                                    maxw = currentw;
                                    tablew = fm.stringWidth(htmltext.text);
                                    currentw = 0;
                                } else {
                                    maxw += htmltext.width;
                                    currentw = 0;
                                }
                            }
                        }

                        // The third argument is true only when a previous text exists and has just
                        // been given a positive width, meaning this text continues its word.
                        htmltext = new HTMLText(lex.getString(), node, !(htmltext == null || htmltext.width <= 0));
                        first = false;
                        htmltext.font = font.getFont();
                        node = htmltext;
                        if (!tables.isEmpty()) {
                            if ((((HTMLNode) nodeStack.peek()).token) != 343) {
                                // Walks the words one by one to keep maxw at the widest. With word
                                // widths 20, 45 and 30, maxw becomes 45 unless it was already
                                // larger. tablew then grows by the whole text's width, spaces
                                // included.
                                String[] arr = getFirstWord(htmltext.text);
                                int word = fm.stringWidth(arr[0]);
                                if (word > maxw) {
                                    maxw = word;
                                }
                                while (arr[1] != null) {
                                    arr = getFirstWord(arr[1]);
                                    word = fm.stringWidth(arr[0]);
                                    if (word > maxw) {
                                        maxw = word;
                                    }
                                }
                                tablew += fm.stringWidth(htmltext.text);
                                currentTable = (HTMLTable) tables.peek();
                                currentTable.updateCellWidth(maxw, tablew);
                            }
                        }
                        break;

                    // Block-starting tokens set first and then fall through to the run reset
                    // below.
                    case 268:
                    case 272:
                    case 318:
                    case 327:
                    case 329:
                    case 333:
                    case 339:
                    case 341:
                        first = true;
                    // These break the text run and reset the measured widths without marking a
                    // block start.
                    case 261:
                    case 263:
                    case 265:
                    case 267:
                    case 270:
                    case 274:
                    case 345:
                    case 367:
                    case 370:
                    case 372:
                    case 374:
                    case 400:
                        htmltext = null;
                        maxw = 0;
                        tablew = 0;
                        currentw = 0;

                        node = new HTMLNode(tok, node);
                        break;

                    // These reset both the block start and the run state, then fall through to
                    // just building a node.
                    case 262:
                    case 264:
                    case 266:
                    case 269:
                    case 271:
                    case 273:
                    case 275:
                    case 311:
                    case 319:
                    case 328:
                    case 330:
                    case 332:
                    case 334:
                    case 336:
                    case 338:
                    case 340:
                    case 342:
                    case 346:
                    case 368:
                    case 371:
                    case 373:
                        first = true;
                        htmltext = null;
                        maxw = 0;
                        tablew = 0;
                        currentw = 0;
                    // These only add a node and leave the text and width state untouched.
                    case 315:
                    case 317:
                    case 363:
                    case 376:
                    case 402:
                    case 405:
                    case 407:
                    case 409:
                    case 413:
                    case 415:
                    case 417:
                    case 419:
                    case 421:
                    case 423:
                    case 425:
                    case 427:
                    case 429:
                    case 431:
                        node = new HTMLNode(tok, node);
                        break;

                    // headings: bold, with a size derived from the level
                    case 276:
                    case 277:
                    case 278:
                    case 279:
                    case 280:
                    case 281:
                        // The heading font builds on the current font, gains style bit 1 and is
                        // pushed, so the text under it uses it.
                        node = new HTMLFont(currentFont(), tok, node);
                        ((HTMLFont) node).style |= 1;
                        // Token 276 gets the last SIZES index and each later token one less.
                        // With 7 entries, 276 gives "6" and 281 gives "1".
                        node.properties.put("size", Integer.toString(HTMLFont.SIZES.length - (tok - 276) - 1));
                        fontStack.push(node);
                        break;

                    // Closing tokens that also end a block, falling through to the font-closing
                    // group.
                    case 282:
                    case 283:
                    case 284:
                    case 285:
                    case 286:
                    case 287:
                        first = true;
                        htmltext = null;
                        maxw = 0;
                        tablew = 0;
                        currentw = 0;
                    case 289:
                    case 293:
                    case 295:
                    case 297:
                    case 299:
                    case 301:
                    case 303:
                    case 305:
                    case 307:
                    case 322:
                    case 378:
                    case 380:
                    case 382:
                    case 384:
                    case 386:
                    case 388:
                    case 390:
                    case 392:
                    case 394:
                    case 396:
                    case 398:
                        // Font-closing tokens add their node and pop the top font, so the text
                        // after them uses the enclosing font; an empty stack is left as it is.
                        node = new HTMLNode(tok, node);
                        if (!fontStack.isEmpty()) {
                            fontStack.pop();
                        }
                        break;

                    case 288:
                    case 292:
                    case 296:
                    case 306:
                    case 383:
                        // Opens a font node with style bit 2 set on top of the current font.
                        node = new HTMLFont(currentFont(), tok, node);
                        ((HTMLFont) node).style |= 2;
                        fontStack.push(node);
                        break;

                    case 294:
                    case 385:
                        // Opens a font node with style bit 1 set on top of the current font.
                        node = new HTMLFont(currentFont(), tok, node);
                        ((HTMLFont) node).style |= 1;
                        fontStack.push(node);
                        break;

                    case 298:
                    case 300:
                    case 304:
                        // HTMLSfw nodes take the current font and are pushed like other font
                        // nodes, so a font-closing token pops them.
                        node = new HTMLSfw(currentFont(), tok, node);
                        fontStack.push(node);
                        break;

                    case 302:
                        node = new HTMLFont(currentFont(), tok, node);
                        ((HTMLFont) node).style |= 1;
                        // Style bit 1 is set together with the "MonoSpaced" face property.
                        node.properties.put("face", "MonoSpaced");
                        fontStack.push(node);
                        break;

                    case 310:
                    case 331:
                    case 335:
                    case 337:
                        if (!tables.isEmpty()) {
                            int indent = 40;
                        }

                        // Breaks the text run and the width state but, unlike the block group,
                        // leaves first as it was.
                        htmltext = null;
                        maxw = 0;
                        tablew = 0;
                        currentw = 0;

                        node = new HTMLNode(tok, node);
                        break;

                    case 314:
                    case 316:
                    case 362:
                    case 364:
                    case 365:
                    case 369:
                    case 375:
                    case 401:
                    case 403:
                    case 404:
                    case 406:
                    case 408:
                    case 410:
                    case 411:
                    case 412:
                    case 414:
                    case 416:
                    case 418:
                    case 420:
                    case 422:
                    case 424:
                    case 426:
                    case 428:
                    case 430:
                        // Plain nodes with no effect on fonts, text runs or widths.
                        node = new HTMLNode(tok, node);
                        break;

                    case 320:
                        // Resets the run state but keeps first unchanged, so a lone-space text
                        // after this token is kept if first was false.
                        htmltext = null;
                        maxw = 0;
                        tablew = 0;
                        currentw = 0;

                        node = new HTMLNode(tok, node);
                        break;

                    case 321:
                    case 377:
                    case 379:
                    case 381:
                        // Font nodes with the "MonoSpaced" face and no added style bit.
                        node = new HTMLFont(currentFont(), tok, node);
                        node.properties.put("face", "MonoSpaced");
                        fontStack.push(node);
                        break;

                    // table start
                    case 343:
                        first = true;
                        htmltext = null;
                        maxw = 0;
                        tablew = 0;
                        currentw = 0;

                        // The table goes on both stacks: on tables for width updates, and on
                        // nodeStack as the floor where row and cell unwinding stops.
                        currentTable = new HTMLTable(node);
                        tables.push(currentTable);
                        nodeStack.push(currentTable);
                        node = currentTable;
                        break;

                    // table end: close any open cells up to the table
                    case 344:
                        first = true;
                        htmltext = null;
                        maxw = 0;
                        tablew = 0;
                        currentw = 0;

                        // The end node becomes the innermost open table's end. Outer tables stay
                        // open.
                        node = new HTMLNode(tok, node);
                        if (!tables.isEmpty()) {
                            currentTable = ((HTMLTable) tables.pop());
                            currentTable.setEnd(node);
                        }
                        // Unwinds down to the table entry, which is removed last. Each open bold
                        // cell passed on the way gets a closing 359 node and has its font popped,
                        // which keeps fontStack matched with the push made when that cell opened.
                        while (!nodeStack.isEmpty()) {
                            HTMLNode n = (HTMLNode) nodeStack.peek();
                            if (n.token == 343) {
                                nodeStack.pop();
                                break;
                            }
                            if (n.token == 358) {
                                node = new HTMLNode(359, node);
                                if (!fontStack.isEmpty()) {
                                    fontStack.pop();
                                }
                            }
                            nodeStack.pop();
                        }
                        break;

                    // new row
                    case 356:
                        // Rows outside any table are ignored.
                        if (!tables.isEmpty()) {
                            first = true;
                            htmltext = null;
                            maxw = 0;
                            tablew = 0;
                            currentw = 0;

                            node = new HTMLNode(tok, node);

                            currentTable = (HTMLTable) tables.peek();
                            currentTable.newTr();


                            // Closes the previous row. Cells are unwound down to the last row
                            // entry, which is removed, or down to the table, which stays. Open
                            // bold cells get closing nodes, as on table end.
                            while (!nodeStack.isEmpty()) {
                                HTMLNode n = (HTMLNode) nodeStack.peek();
                                if (n.token == 343) {
                                    break;
                                }
                                if (n.token == 356) {
                                    nodeStack.pop();
                                    break;
                                }
                                if (n.token == 358) {
                                    node = new HTMLNode(359, node);
                                    if (!fontStack.isEmpty()) {
                                        fontStack.pop();
                                    }
                                }
                                nodeStack.pop();
                            }
                            // The current node is pushed so that later cells and rows unwind down
                            // to it.
                            nodeStack.push(node);
                        }
                        break;

                    case 357:
                        // Unwinds the same way as a new row but runs even outside a table. The
                        // row's closing node is added after any cell-closing nodes.
                        while (!nodeStack.isEmpty()) {
                            HTMLNode n = (HTMLNode) nodeStack.peek();
                            if (n.token == 343) {
                                break;
                            }
                            if (n.token == 356) {
                                nodeStack.pop();
                                break;
                            }
                            if (n.token == 358) {
                                node = new HTMLNode(359, node);
                                if (!fontStack.isEmpty()) {
                                    fontStack.pop();
                                }
                            }
                            nodeStack.pop();
                        }
                        first = true;
                        htmltext = null;
                        maxw = 0;
                        tablew = 0;
                        currentw = 0;

                        node = new HTMLNode(tok, node);
                        break;

                    // bold table cell
                    case 358:
                        // Cells outside any table are ignored.
                        if (!tables.isEmpty()) {
                            // A new cell closes the earlier cells of its row, but stops at the row
                            // or table without removing it.
                            while (!nodeStack.isEmpty()) {
                                HTMLNode n = (HTMLNode) nodeStack.peek();
                                if (n.token == 343) {
                                    break;
                                }
                                if (n.token == 356) {
                                    break;
                                }
                                if (n.token == 358) {
                                    node = new HTMLNode(359, node);
                                    if (!fontStack.isEmpty()) {
                                        fontStack.pop();
                                    }
                                }
                                nodeStack.pop();
                            }

                            // The bold cell is an HTMLFont with style bit 1, pushed on both stacks
                            // so its text is bold and a later closing token can pop both.
                            node = new HTMLFont(currentFont(), tok, node);
                            ((HTMLFont) node).style |= 1;
                            fontStack.push(node);
                            nodeStack.push(node);

                            first = true;
                            htmltext = null;
                            maxw = 0;
                            tablew = 0;
                            currentw = 0;

                            currentTable = (HTMLTable) tables.peek();
                            // The table learns of the new cell through a FieldInfo built from the
                            // cell's node.
                            currentTable.addFieldInfo(new FieldInfo(node));
                        }
                        break;

                    case 359:


                        // Closes only the innermost bold cell: its closing node is added, its font
                        // popped and its entry removed. Plain cell entries above it are removed on
                        // the way. If a row or the table is reached first, no node is added.
                        while (!nodeStack.isEmpty()) {
                            HTMLNode n = (HTMLNode) nodeStack.peek();
                            if (n.token == 343) {
                                break;
                            }
                            if (n.token == 356) {
                                break;
                            }
                            if (n.token == 358) {
                                node = new HTMLNode(tok, node);
                                if (!fontStack.isEmpty()) {
                                    fontStack.pop();
                                }
                                nodeStack.pop();

                                break;
                            }
                            nodeStack.pop();
                        }

                        first = true;
                        htmltext = null;
                        maxw = 0;
                        tablew = 0;
                        currentw = 0;

                        break;


                    // plain table cell
                    case 360:
                        if (!tables.isEmpty()) {
                            // Same unwinding as for a bold cell, but the plain cell gets a plain
                            // HTMLNode and pushes no font.
                            while (!nodeStack.isEmpty()) {
                                HTMLNode n = (HTMLNode) nodeStack.peek();
                                if (n.token == 343) {
                                    break;
                                }
                                if (n.token == 356) {
                                    break;
                                }
                                if (n.token == 358) {
                                    node = new HTMLNode(359, node);
                                    if (!fontStack.isEmpty()) {
                                        fontStack.pop();
                                    }
                                }
                                nodeStack.pop();
                            }
                            node = new HTMLNode(tok, node);
                            nodeStack.push(node);

                            first = true;
                            htmltext = null;
                            maxw = 0;
                            tablew = 0;
                            currentw = 0;

                            currentTable = (HTMLTable) tables.peek();
                            currentTable.addFieldInfo(new FieldInfo(node));
                        }
                        break;

                    case 361:
                        // Stops at the table or row, at a bold cell (which it closes just as an
                        // explicit bold-cell end does), or at an entry with this token (which it
                        // removes). Any other entry is removed on the way, and then this token's
                        // own node is added.
                        while (!nodeStack.isEmpty()) {
                            HTMLNode n = (HTMLNode) nodeStack.peek();
                            if (n.token == 343) {
                                break;
                            }
                            if (n.token == 356) {
                                break;
                            }
                            if (n.token == 358) {
                                node = new HTMLNode(359, node);
                                if (!fontStack.isEmpty()) {
                                    fontStack.pop();
                                }
                                nodeStack.pop();

                                break;
                            }
                            if (n.token == 361) {
                                nodeStack.pop();
                                break;
                            }
                            nodeStack.pop();
                        }

                        first = true;
                        htmltext = null;
                        maxw = 0;
                        tablew = 0;
                        currentw = 0;

                        node = new HTMLNode(tok, node);
                        break;

                    // image
                    case 366:
                        // Images break the text run. Their width is measured when the end-of-tag
                        // token arrives, after their width attribute is known.
                        htmltext = null;
                        maxw = 0;
                        tablew = 0;
                        currentw = 0;

                        node = new HTMLImage(node);
                        break;

                    case 387:
                        node = new HTMLFont(currentFont(), tok, node);
                        ((HTMLFont) node).style |= 4;
                        fontStack.push(node);
                        break;

                    case 389:
                    case 391:
                        node = new HTMLFont(currentFont(), tok, node);
                        ((HTMLFont) node).style |= 8;
                        fontStack.push(node);
                        break;

                    case 393:
                        // HTMLBig and HTMLSmall take the current font and are pushed like other
                        // font nodes, so a font-closing token pops them.
                        node = new HTMLBig(currentFont(), node);
                        fontStack.push(node);
                        break;

                    case 395:
                        node = new HTMLSmall(currentFont(), node);
                        fontStack.push(node);
                        break;

                    case 397:
                        node = new HTMLFont(currentFont(), tok, node);
                        // A font node that adds no style bit of its own.
                        fontStack.push(node);
                        break;

                    case 399:
                        // An HTMLBaseFont node goes on fontStack like the others, so later text
                        // takes it as the current font.
                        node = new HTMLBaseFont(node);
                        fontStack.push(node);
                        break;

                    // Tokens without a case build nothing.
                    default:
                        break;
                }
            } while (true);
        } catch (Throwable t) {
            // Rethrows anything from the loop unchanged, so an IOException from the lexer reaches
            // the caller of parse(URL, InputStream), which declares it. The throw keyword only
            // satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(t);
        }
    }

    /**
     * The browser is kept for loading images and measuring their widths in table cells.
     */
    public HTMLParser(HTMLBrowser b) {
        super();
        browser = b;
    }

    /**
     * Splits off the first word: one leading space is dropped, then the text is cut at the next
     * space. "ab cd" gives "ab" and "cd"; "ab " and "ab" both give "ab" and null. An empty string
     * makes charAt(0) throw. With two spaces between words, the rest keeps one leading space,
     * which the next call drops.
     */
    public static String[] getFirstWord(String text) {
        if (text.charAt(0) == ' ') {
            text = text.substring(1);
        }
        String[] s = new String[2];

        int index = text.indexOf(' ');
        if (index == -1) {
            s[0] = text;
            s[1] = null;
        } else {
            s[0] = text.substring(0, index);
            s[1] = index == (text.length() - 1) ? null : text.substring(++index);
        }
        return s;
    }

    /**
     * Returns the innermost open font, or the root when no font tag is open.
     */
    private HTMLFont currentFont() {
        if (fontStack.size() > 0) {
            return (HTMLFont) fontStack.peek();
        } else {
            return root;
        }
    }

    // rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so at run time the original throwable is thrown as it is.
        throw (T) thrown;
    }

}
