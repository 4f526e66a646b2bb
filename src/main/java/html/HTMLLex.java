/*
 * Splits an HTML byte stream into integer token codes. A caller loops on getToken and reads each
 * token's text with getString before the next call. Bytes are held in a growable buffer. The
 * pending token's text runs from head to curPos, and getToken drops it with consume() before it
 * scans on. The state field tracks where the scan is (text, tag name, attribute, value, entity),
 * while token also acts as a mode flag for skipped comments, declarations and unknown tags. Tag
 * and entity texts are looked up in the static keywords table, and reserve maps codes back to
 * text; carriage returns are removed and whitespace is collapsed as bytes are read, while line and
 * column counts feed getRow and getColumn.
 */
package html;

import guitools.toolkit.IntStack;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One instance scans one stream at a time. setStream must be called before getToken, since read()
 * uses the stream directly; calling it again resets all scan state.
 */
public class HTMLLex implements HTMLToken {

    /**
     * Returned by keywordAt for unmatched text and by getToken at end of input. When stored in
     * token, it makes getToken skip bytes up to the next '>'.
     */
    public static final int UNKNOWN = -1;
    /**
     * Reverse of keywords: maps a code to its tag or entity text, plus labels for codes that have
     * no keyword. HTMLNode.toString uses it.
     */
    public static final Hashtable reserve = new Hashtable();
    /**
     * Maps lower-case tag and entity text to a code. Opening tags are stored without '>' because
     * attributes may follow the name. Closing tags include '>' because they are matched only once
     * the '>' has been read.
     */
    public static final Hashtable keywords = new Hashtable();

    /**
     * Scan states kept in state: INITIAL is plain text, TKBEGIN follows '<', TKEND follows '</',
     * ATTRIBUTE is inside a tag after its name, EQUALS follows an attribute's '=', ATRVAL is a
     * quoted value and ATRVAL0 an unquoted one, AMPERSAND is inside an entity, NBSP holds a
     * decoded &nbsp; space, and COMMENT and COMMENT0 follow "<!" and "<!-".
     */
    public static final int INITIAL  = 0;
    public static final int COMMENT  = 1;
    public static final int COMMENT0 = 2;
    public static final int TKBEGIN  = 3;
    public static final int ATTRIBUTE= 4;
    public static final int EQUALS   = 5;
    public static final int ATRVAL   = 6;
    public static final int ATRVAL0  = 7;
    public static final int TKEND    = 8;
    public static final int AMPERSAND= 9;
    public static final int NBSP     = 10;

    /**
     * Initial buffer size, and the step by which read() grows a full buffer.
     */
    public static final int BUFFER = 512;

    /**
     * Unconsumed input is buffer[head, head + length). curPos lies between head and head + length
     * and marks the next byte to read, so buffer[head, curPos) is the text of the token being
     * built.
     */
    private byte[] buffer = new byte[BUFFER];
    private int head;
    private int length;
    private int curPos;
    private boolean eof;
    private InputStream in;
    /**
     * column counts bytes read on the current line. lineLengths gets one entry per newline read,
     * so its size is the number of completed lines.
     */
    private int column;
    private IntStack lineLengths = new IntStack();
    /**
     * One of the scan states above, or UNKNOWN after pending text has been returned at end of
     * input.
     */
    private int state;
    /**
     * Holds the last tag or entity code and also steers getToken: UNKNOWN skips to the next '>',
     * and 432, 434 and 436 select the comment handling at the top of the loop.
     */
    private int token;

    static {

        // Entity texts map to the character that replaces them; getToken writes that byte over the
        // '&' and removes the rest of the entity.
        keywords.put("&nbsp;", new Integer((int)' '));
        keywords.put("&lt;", new Integer((int)'<'));
        keywords.put("&gt;", new Integer((int)'>'));
        keywords.put("&quot;", new Integer((int)'"'));
        keywords.put("&amp;", new Integer((int)'&'));

        keywords.put("<html", new Integer(261));
        keywords.put("</html>", new Integer(262));

        keywords.put("<head", new Integer(263));
        keywords.put("</head>", new Integer(264));

        keywords.put("<title", new Integer(265));
        keywords.put("</title>", new Integer(266));

        keywords.put("<meta", new Integer(267));
        keywords.put("<body", new Integer(268));
        keywords.put("</body>", new Integer(269));

        keywords.put("<div", new Integer(270));
        keywords.put("</div>", new Integer(271));

        keywords.put("<center", new Integer(272));
        keywords.put("</center>", new Integer(273));

        keywords.put("<span", new Integer(274));
        keywords.put("</span>", new Integer(275));
        keywords.put("<h1", new Integer(276));
        keywords.put("<h2", new Integer(277));
        keywords.put("<h3", new Integer(278));
        keywords.put("<h4", new Integer(279));
        keywords.put("<h5", new Integer(280));
        keywords.put("<h6", new Integer(281));
        keywords.put("</h1>", new Integer(282));
        keywords.put("</h2>", new Integer(283));
        keywords.put("</h3>", new Integer(284));
        keywords.put("</h4>", new Integer(285));
        keywords.put("</h5>", new Integer(286));
        keywords.put("</h6>", new Integer(287));

        keywords.put("<address", new Integer(288));
        keywords.put("</address>", new Integer(289));
        keywords.put("<bdo", new Integer(290));
        keywords.put("</bdo>", new Integer(291));

        keywords.put("<em", new Integer(292));
        keywords.put("</em>", new Integer(293));
        keywords.put("<strong", new Integer(294));
        keywords.put("</strong>", new Integer(295));
        keywords.put("<dfn", new Integer(296));
        keywords.put("</dfn>", new Integer(297));
        keywords.put("<code", new Integer(298));
        keywords.put("</code>", new Integer(299));
        keywords.put("<samp", new Integer(300));
        keywords.put("</samp>", new Integer(301));
        keywords.put("<kbd", new Integer(302));
        keywords.put("</kbd>", new Integer(303));
        keywords.put("<var", new Integer(304));
        keywords.put("</var>", new Integer(305));
        keywords.put("<cite", new Integer(306));
        keywords.put("</cite>", new Integer(307));
        keywords.put("<abbr", new Integer(308));
        keywords.put("</abbr>", new Integer(309));
        keywords.put("<blockquote", new Integer(310));
        keywords.put("</blockquote>", new Integer(311));
        keywords.put("<q", new Integer(312));
        keywords.put("</q>", new Integer(313));
        keywords.put("<sub", new Integer(314));
        keywords.put("</sub>", new Integer(315));
        keywords.put("<sup", new Integer(316));
        keywords.put("</sup>", new Integer(317));
        keywords.put("<p", new Integer(318));
        keywords.put("</p>", new Integer(319));
        keywords.put("<br", new Integer(320));
        keywords.put("<pre", new Integer(321));
        keywords.put("</pre>", new Integer(322));

        keywords.put("<ins", new Integer(323));
        keywords.put("</ins>", new Integer(324));
        keywords.put("<del", new Integer(325));
        keywords.put("</del>", new Integer(326));

        keywords.put("<ul", new Integer(327));
        keywords.put("</ul>", new Integer(328));
        keywords.put("<ol", new Integer(329));
        keywords.put("</ol>", new Integer(330));
        keywords.put("<li", new Integer(331));
        keywords.put("</li>", new Integer(332));
        keywords.put("<dl", new Integer(333));
        keywords.put("</dl>", new Integer(334));
        keywords.put("<dt", new Integer(335));
        keywords.put("</dt>", new Integer(336));
        keywords.put("<dd", new Integer(337));
        keywords.put("</dd>", new Integer(338));

        keywords.put("<dir", new Integer(339));
        keywords.put("</dir>", new Integer(340));
        keywords.put("<menu", new Integer(341));
        keywords.put("</menu>", new Integer(342));

        keywords.put("<table", new Integer(343));
        keywords.put("</table>", new Integer(344));
        keywords.put("<caption", new Integer(345));
        keywords.put("</caption>", new Integer(346));
        keywords.put("<thead", new Integer(347));
        keywords.put("</thead>", new Integer(348));
        keywords.put("<tfoot", new Integer(349));
        keywords.put("</tfoot>", new Integer(350));
        keywords.put("<tbody", new Integer(351));
        keywords.put("</tbody>", new Integer(352));
        keywords.put("<colgroup", new Integer(353));
        keywords.put("</colgroup>", new Integer(354));
        keywords.put("<col", new Integer(355));
        keywords.put("<tr", new Integer(356));
        keywords.put("</tr>", new Integer(357));
        keywords.put("<th", new Integer(358));
        keywords.put("</th>", new Integer(359));
        keywords.put("<td", new Integer(360));
        keywords.put("</td>", new Integer(361));

        keywords.put("<a",new Integer(362));
        keywords.put("</a>", new Integer(363));
        keywords.put("<link", new Integer(364));
        keywords.put("<base", new Integer(365));
        keywords.put("<img", new Integer(366));
        keywords.put("<object", new Integer(367));
        keywords.put("</object>", new Integer(368));
        keywords.put("<param", new Integer(369));
        keywords.put("<applet", new Integer(370));
        keywords.put("</applet>", new Integer(371));
        keywords.put("<map", new Integer(372));
        keywords.put("</map>", new Integer(373));
        keywords.put("<area", new Integer(374));
        keywords.put("<style", new Integer(375));
        keywords.put("</style>", new Integer(376));
        keywords.put("<listing", new Integer(377));
        keywords.put("</listing>", new Integer(378));
        keywords.put("<xmp", new Integer(379));
        keywords.put("</xmp>", new Integer(380));
        keywords.put("<tt", new Integer(381));
        keywords.put("</tt>", new Integer(382));
        keywords.put("<i", new Integer(383));
        keywords.put("</i>", new Integer(384));
        keywords.put("<b", new Integer(385));
        keywords.put("</b>", new Integer(386));
        keywords.put("<u", new Integer(387));
        keywords.put("</u>", new Integer(388));
        keywords.put("<s", new Integer(389));
        keywords.put("</s>", new Integer(390));
        keywords.put("<strike", new Integer(391));
        keywords.put("</strike>", new Integer(392));
        keywords.put("<big", new Integer(393));
        keywords.put("</big>", new Integer(394));
        keywords.put("<small", new Integer(395));
        keywords.put("</small>", new Integer(396));
        keywords.put("<font", new Integer(397));
        keywords.put("</font>", new Integer(398));
        keywords.put("<basefont", new Integer(399));
        keywords.put("<hr", new Integer(400));
        keywords.put("<frameset", new Integer(401));
        keywords.put("</frameset>", new Integer(402));
        keywords.put("<frame", new Integer(403));
        keywords.put("<noframes", new Integer(404));
        keywords.put("</noframes>", new Integer(405));
        keywords.put("<iframe", new Integer(406));
        keywords.put("</iframe>", new Integer(407));

        keywords.put("<form", new Integer(408));
        keywords.put("</form>", new Integer(409));
        keywords.put("<input", new Integer(410));
        keywords.put("<isindex", new Integer(411));
        keywords.put("<button", new Integer(412));
        keywords.put("</button>", new Integer(413));
        keywords.put("<select", new Integer(414));
        keywords.put("</select>", new Integer(415));
        keywords.put("<optgroup", new Integer(416));
        keywords.put("</optgroup>", new Integer(417));
        keywords.put("<option", new Integer(418));
        keywords.put("</option>", new Integer(419));
        keywords.put("<textarea", new Integer(420));
        keywords.put("</textarea>", new Integer(421));
        keywords.put("<label", new Integer(422));
        keywords.put("</label>", new Integer(423));
        keywords.put("<fieldset", new Integer(424));
        keywords.put("</fieldset>", new Integer(425));
        keywords.put("<legend", new Integer(426));
        keywords.put("</legend>", new Integer(427));

        keywords.put("<script", new Integer(428));
        keywords.put("</script>", new Integer(429));
        keywords.put("<noscript", new Integer(430));
        keywords.put("</noscript>", new Integer(431));

        // After '<', a '!' is checked against this key to enter declaration mode. "->" shares code
        // 433 with the end of a "<!--" comment.
        keywords.put("<!", new Integer(434));
        keywords.put("->", new Integer(433));

        keywords.put("<comment", new Integer(436));
        keywords.put("</comment>", new Integer(437));

        // Builds reserve by pairing the next value with the next key of the two enumerations. This
        // relies on both walking the table in the same order, so each code maps back to its text.
        Enumeration codes = keywords.elements();
        Enumeration tags = keywords.keys();
        while (codes.hasMoreElements())
            reserve.put(codes.nextElement(), tags.nextElement());

        // Codes with no keyword get labels here. The entries for 433, 434, 436 and 437 repeat what
        // the loop above already stored.
        reserve.put(new Integer(260), "<text>");
        reserve.put(new Integer(257), "<attribute>");
        reserve.put(new Integer(258), "<value>");
        reserve.put(new Integer(UNKNOWN), "<end of file>");
        reserve.put(new Integer(432), "<!--");
        reserve.put(new Integer(433), "->");
        reserve.put(new Integer(434), "<!");
        reserve.put(new Integer(435), ">");
        reserve.put(new Integer(436), "<comment");
        reserve.put(new Integer(437), "</comment>");
    }

    public HTMLLex() {
    }

    /**
     * Steps curPos back over the last byte read, so the next getByte returns it again; returns
     * false when no pending text is left. column is lowered, but a newline already pushed to
     * lineLengths stays there.
     */
    private boolean unread() {
        if (curPos > head) {
            curPos--;
            if (column > 0)
                column--;
            return true;
        }
        else return false;
    }

    /**
     * Deletes len bytes at off by shifting the buffered bytes after them left, with the range
     * clipped to the unconsumed data. curPos is set to off when it lay past off. Every caller
     * passes a range ending at curPos, so this is the same as moving curPos back by len. Example:
     * in "x&nbsp;" with the '&' already overwritten by ' ', removing "nbsp;" (off 2, len 5) leaves
     * "x " with curPos at 2.
     */
    private void removeRange(int off, int len) {
        if (len > length)
            len = length;
        if (off < head) {
            len = off + len - head;
            off = head;
        } else if (off + len > head + length)
                len = length - off;
        if (len > 0) {
            System.arraycopy(buffer, off + len, buffer, off, head + length - (off + len));
            if (off < curPos)
                curPos -= curPos - off;
            length -= len;
        }
    }

    /*
     * Returns a tag code from keywords, 260 for text, 257 for an attribute
     * name followed by '=', 259 for an attribute without value, 258 for a
     * value, ' ', '=' or '>' as their character codes, or -1 at end of input.
     * Comment and declaration codes (432..437) are kept in token while their
     * content is skipped.
     */
    public int getToken() throws IOException {
        // Drops the text of the previously returned token, so a caller must read it with getString
        // before calling again.
        consume();
        for(;;) {
            byte b = getByte();
            // At end of input, pending text is returned once as 260. state becomes UNKNOWN, so the
            // following call finds nothing pending, closes the stream and returns -1.
            if (eof) {
                if ((state == INITIAL || state == AMPERSAND) && head < curPos) {
                    state = UNKNOWN;
                    return 260;
                }
                in.close();
                return -1;
            }
            // Skip mode after an unknown tag name: each byte up to and including the next '>' is
            // consumed (e.g. the attributes of "<foo a=1>"), and then normal scanning resumes.
            if (token == UNKNOWN) {
                if (((char) b) == '>') {
                    token = INITIAL;
                    state = INITIAL;
                }
                consume();
                continue;
            }
            // Comment modes: 434 after "<!", 432 inside "<!--", 436 after a "<comment" tag. Bytes
            // are consumed as they come, except those that may belong to an end marker.
            if (token == 432 || token == 436 || token == 434)
                switch((char) b) {
                case '>':
                    // A "<!--" comment ends at a '>' whose preceding byte is a pending '-'. '-' is
                    // not consumed when read in this mode, so "-->" ends the comment, while
                    // "<!-->" does not, because nothing is pending before its '>'.
                    if (token == 432) {
                        if (curPos - head > 1 && byteAt(curPos - 2) == '-') {
                            token = 433;
                            state = INITIAL;
                        }
                    } else if (token == 434) {
                        // A declaration such as "<!DOCTYPE ...>" ends at its first '>', and no
                        // token is returned for it.
                        token = 435;
                        state = INITIAL;
                    } else if (state == TKEND) {
                        // Another closing tag inside the comment is dropped.
                        if (keywordAt() == 437)
                            token = 437;
                        state = INITIAL;
                    }
                    consume();
                    continue;
                // In "<comment" mode a '<' is kept pending, since it may start "</comment>"; in
                // the other modes it is dropped.
                case '<':
                    if (token == 436) {
                        state = TKBEGIN;
                        continue;
                    }
                    consume();
                    state = INITIAL;
                    continue;
                // After "<!", a first '-' moves COMMENT to COMMENT0 and a second one switches
                // token to 432, starting a comment. Any other byte after "<!" resets state to
                // INITIAL, so the rest is skipped as a declaration up to '>'.
                case '-':
                    if (token == 434) {
                        if (state == COMMENT) {
                            state = COMMENT0;
                        } else if (state == COMMENT0) {
                            token = 432;
                            state = INITIAL;
                        }
                        consume();
                    } else if (token == 436 && state != TKEND) {
                        state = INITIAL;
                        consume();
                    }
                    continue;
                // A '/' right after '<' in "<comment" mode keeps the bytes pending as a possible
                // closing tag.
                case '/':
                    if (state == TKBEGIN) {
                        state = TKEND;
                    } else {
                        state = INITIAL;
                        consume();
                    }
                    continue;
                // Bytes of a possible closing tag stay pending until '>' compares them with
                // "</comment>".
                default:
                    if (state != TKEND) {
                        state = INITIAL;
                        consume();
                    }
                    continue;
                }
            // Each byte is already part of the pending text here; the cases decide whether to
            // return a token, remove the byte, or keep scanning.
            switch ((char)b) {
            case ' ':
                switch (state) {
                // A space inside a tag ends an attribute name that has no '='. The space is
                // removed, so the pending text is the bare name, e.g. "checked".
                case ATTRIBUTE:
                    removeCurrent();
                    if (curPos - head > 0)
                        return 259;
                    continue;
                // Runs of spaces in text collapse to one: a space after a pending space is
                // removed, so "a   b" comes back as "a b".
                case INITIAL:
                    if (curPos - head > 1 && byteAt(curPos - 2) == ' ')
                        removeCurrent();
                    continue;
                // A decoded &nbsp; comes back as its own ' ' token, so the collapsing above never
                // drops it.
                case NBSP:
                    state = INITIAL;
                    return (int)' ';
                // A space ends an unquoted value. The space is removed and the value returned as
                // 258, e.g. "x" from "href=x y".
                case ATRVAL0:
                    if (curPos - head > 1) {
                        state = ATTRIBUTE;
                        removeCurrent();
                        return 258;
                    }
                    consume();
                    continue;
                // A space after a tag name ends the name: it is removed and the rest looked up, so
                // "<a " gives "<a" and 362, and scanning continues in ATTRIBUTE state. An unknown
                // name leaves token UNKNOWN, which makes the next bytes up to '>' be skipped.
                case TKBEGIN:
                    if (curPos - head == 1) {
                        state = INITIAL;
                        continue;
                    }
                    removeCurrent();
                    token = keywordAt();
                    if (token == UNKNOWN) {
                        state = INITIAL;
                        consume();
                        continue;
                    }
                    state = ATTRIBUTE;
                    return token;
                default:
                }
                continue;
            // A '<' ends pending text: it is unread and the text returned as 260. The next call
            // reads the '<' again with nothing pending and starts a tag.
            case '<':
                if ((state == INITIAL || state == AMPERSAND) && curPos - head > 1) {
                    unread();
                    state = INITIAL;
                    return 260;
                }
                state = TKBEGIN;
                continue;
            case '=':
                switch (state) {
                // A '=' ends an attribute name. It is unread, so the name is returned alone as
                // 257, and the next call reads it again in EQUALS state and returns '=' itself.
                case ATTRIBUTE:
                    unread();
                    state = EQUALS;
                    return 257;
                case EQUALS:
                    return (int)'=';
                default:
                }
                continue;
            case '>':
                switch (state) {
                // A '>' after an attribute name returns the name as 259. The '>' is unread either
                // way, so it is read again in INITIAL and returned as its own '>' token.
                case ATTRIBUTE:
                    unread();
                    state = INITIAL;
                    if (curPos - head > 0)
                        return 259;
                    continue;
                // For a tag with no attributes, e.g. "<br>", the '>' is unread so "<br" matches
                // 320, and '>' becomes the next token. An unknown tag is read through its '>' and
                // consumed.
                case TKBEGIN:
                    state = INITIAL;
                    unread();
                    token = keywordAt();
                    if (token != UNKNOWN)
                        return token;
                    getByte();
                    consume();
                    token = INITIAL;
                    continue;
                // A '>' also ends a value, quoted or not. It is unread, so the value comes back as
                // 258 and '>' follows as its own token.
                case ATRVAL:
                case ATRVAL0:
                    state = INITIAL;
                    unread();
                    return 258;
                // A closing tag is looked up with its '>' included, e.g. "</b>" gives 386, so no
                // separate '>' token follows. An unknown closing tag is consumed.
                case TKEND:
                    state = INITIAL;
                    token = keywordAt();
                    if (token != UNKNOWN)
                        return token;
                    consume();
                    token = INITIAL;
                    continue;
                case INITIAL:
                case EQUALS:
                    state = INITIAL;
                    return (int)'>';
                default:
                    continue;
                }
            case '/':
                if (state == TKBEGIN)
                    state = TKEND;
                continue;
            // Only "<!" enters declaration mode. The pending "<!" is consumed, and the bytes after
            // it are handled by the comment branch above.
            case '!':
                if (state == TKBEGIN && keywordAt() == 434) {
                    token = 434;
                    state = COMMENT;
                    consume();
                }
                continue;
            // Entity text stays pending from '&' until ';'. A '&' outside plain text is left as an
            // ordinary byte.
            case '&':
                if (state == INITIAL)
                    state = AMPERSAND;
                continue;
            case ';':
                if (state == AMPERSAND) {
                    // The entity starts at the last '&'. For "&#65;" curPos is off + 5, so the
                    // number text is 5 - 3 = 2 bytes long: "65".
                    int off = lastIndexOf((byte)'&');
                    if (byteAt(off + 1) == '#') {
                        // A number that does not parse, e.g. "&#zz;", throws inside parseCharRef
                        // and leaves the entity text as it is.
                        try {
                            token = parseCharRef(off + 2, curPos - off - 3);
                            // Code 133 is written as three '.' bytes over the start of the entity,
                            // which is at least six bytes long for that code, and 145 and 146
                            // become '\''. Any other code is stored as its low 8 bits.
                            if (token == 133) {
                                for (int i = 0;;) {
                                    setByteAt(off++, (byte)'.');
                                    ++i;
                                    if (i >= 3) 
                                        break;
                                }
                            }
                            else if (token == 145 || token == 146)
                                setByteAt(off++, (byte)'\'');
                            else setByteAt(off++, (byte)token);
                            // Drops the rest of the entity, so "&#65;" ends as "A" with curPos
                            // just after it.
                            removeRange(off, curPos - off);
                        } catch (NumberFormatException nfe) {}
                    } else {
                        // For a named entity the '&' becomes the character and the rest is
                        // removed, so "&lt;" becomes "<".
                        token = keywordAt(off, curPos - off);
                        if (token != UNKNOWN) {
                            // Decoded bytes sit behind curPos and are not read again, so "&lt;"
                            // gives a literal '<' in the text rather than starting a tag.
                            setByteAt(off++, (byte)token);
                            removeRange(off, curPos - off);
                            if (token == 32) {
                                // For &nbsp; the space is unread. Text before it is returned first
                                // as 260, and the space is read again in NBSP state.
                                unread();
                                state = NBSP;
                                if (curPos > head)
                                    return 260;
                                continue;
                            }
                        } else {
                            // If the whole text is not an entity, the text after the '&' is looked
                            // up instead, and on a match the '&' is overwritten with its code.
                            // Otherwise token is reset to 0 rather than left UNKNOWN, which would
                            // turn on skip mode.
                            off++;
                            token = keywordAt(off, curPos - off);
                            if (token != UNKNOWN) {
                                setByteAt(off - 1, (byte)token);
                                removeRange(off, curPos - off);
                            } else token = 0;
                        }
                    }
                    // Any ';' in AMPERSAND state ends the entity, decoded or not.
                    state = INITIAL;
                }
                continue;
            // A tab is turned into a space and unread, so the next pass handles it as ' ',
            // including the collapsing of runs.
            case '\t':
                setByteAt(curPos - 1, (byte)' ');
                unread();
                continue;
            case '\n':
                switch (state) {
                // In NBSP state a newline is removed and a ' ' token returned in its place.
                case NBSP:
                    removeCurrent();
                    state = INITIAL;
                    return (int)' ';
                // A newline ends an unquoted value like a space does. A newline with nothing
                // before it is just removed.
                case ATRVAL0:
                    if (curPos - head > 1) {
                        state = ATTRIBUTE;
                        removeCurrent();
                        return 258;
                    }
                    removeCurrent();
                    continue;
                // A newline ends a tag name like a space does. It is removed here, as a space is.
                case TKBEGIN:
                    if (curPos - head > 1) {
                        removeCurrent();
                        token = keywordAt();
                        if (token != UNKNOWN) {
                            state = ATTRIBUTE;
                            return token;
                        }
                        state = INITIAL;
                        consume();
                        continue;
                    }
                    // With only the newline pending there is no tag name; the newline becomes a
                    // space and scanning returns to text.
                    buffer[curPos - 1] = (byte)' ';
                    state = INITIAL;
                    continue;
                // In other states, such as inside a tag or a quoted value, a newline is removed.
                default:
                    removeCurrent();
                    continue;
                // In text a newline becomes a space unless a space precedes it, in which case it
                // is removed, so "a \nb" and "a\nb" both give "a b".
                case INITIAL:
                    if (curPos - head > 1) {
                        if (buffer[curPos - 2] == ' ') {
                            removeCurrent();
                            continue;
                        }
                        buffer[curPos - 1] = (byte)' ';
                        continue;
                    }
                    buffer[curPos - 1] = (byte)' ';
                    continue;
                }

            case '"':
                switch (state) {
                // The opening quote after '=' is consumed, so the value text starts after it.
                // Spaces, '=' and '/' are then kept in the value, and newlines are removed.
                case EQUALS:
                    consume();
                    state = ATRVAL;
                    continue;
                // The closing quote is removed and the value returned as 258. An empty value "" is
                // consumed without a token.
                case ATRVAL:
                    if (curPos - head > 1) {
                        state = ATTRIBUTE;
                        removeCurrent();
                        return 258;
                    }
                    state = ATTRIBUTE;
                    consume();
                    continue;
                default:
                    continue;
                }
            // The first ordinary byte after '=' starts an unquoted value; in other states the byte
            // simply stays in the pending text.
            default:
                if (state == EQUALS)
                    state = ATRVAL0;
                continue;
            }
        }
    }

    /**
     * Reads a pending byte before the one just read: positions from curPos - 1 on, and before
     * head, give -1. So byteAt(curPos - 2) is the byte preceding the current one, or -1 when there
     * is none.
     */
    private byte byteAt(int pos) {
        if (pos < head || pos >= curPos - 1)
            return -1;
        else return buffer[pos];
    }

    /**
     * Looks up the whole pending text, e.g. "<td" or "</td>".
     */
    private int keywordAt() {
        return keywordAt(head, curPos - head);
    }

    /**
     * Drops the first pending byte by moving head forward, which shortens what getString and
     * getLength report. Returns false when no text is pending.
     */
    public boolean backward() {
        if (head < curPos) {
            head++;
            length--;
            return true;
        }
        else return false;
    }

    /**
     * On any call after the first, positions, eof, line counts, state and token are reset, and a
     * grown buffer is replaced by one of BUFFER bytes.
     */
    public void setStream(InputStream inputStream) {
        if (in != null) {
            if (buffer.length > BUFFER)
                buffer = new byte[BUFFER];
            head = 0;
            length = 0;
            curPos = 0;
            eof = false;
            column = 0;
            lineLengths.clear();
            state = INITIAL;
            token = INITIAL;
        }
        in = inputStream;
    }

    /**
     * Text of the token last returned by getToken, after the removals it made (quotes, separators,
     * collapsed spaces). It stays valid until the next getToken call consumes it.
     */
    public String getString() {
        if (head < curPos)
            return new String(buffer, head, curPos - head);
        else return "";
    }

    /**
     * Lower-cases the bytes so tags match in any case, e.g. "<TD" finds 360. A range outside the
     * pending text gives UNKNOWN.
     */
    private int keywordAt(int off, int len) {
        if (off >= head && off + len <= curPos) {
            String key = new String(buffer, off, len).toLowerCase();
            Integer code = (Integer)keywords.get(key);
            if (code != null)
                return code.intValue();
        }
        return UNKNOWN;
    }

    /**
     * getByte calls this when curPos has reached the end of the data. When the data fills the
     * whole array, it is copied into a larger array and at most BUFFER more bytes are read after
     * it; the larger array is kept only when the read returns data. Otherwise the unconsumed data
     * first moves to index 0, with curPos keeping its offset from head, and the free tail is
     * filled. A count of -1 sets eof, and stream exceptions pass through rethrow.
     */
    private void read() {
        if (length == buffer.length) {
            byte[] tmp = new byte[buffer.length + BUFFER];
            System.arraycopy(buffer, 0, tmp, 0, length);
            int count = 0;
            try {
                count = in.read(tmp, length, BUFFER);
            } catch (Throwable e) {
                throw rethrow(e);
            }
            if (count != -1) {
                length += count;
                buffer = tmp;
            } else {
                eof = true;
            }
        } else {
            if (head != 0) {
                if (head < buffer.length)
                    System.arraycopy(buffer, head, buffer, 0, length);
                curPos -= head;
                head = 0;
            }
            int count = 0;
            try {
                count = in.read(buffer, length, buffer.length - length);
            } catch (Throwable e) {
                throw rethrow(e);
            }
            if (count != -1) {
                length += count;
            } else {
                eof = true;
            }
        }
    }

    /**
     * Pending text up to its first space, or all of it when there is none; "a b" gives "a".
     */
    public String getFirstWord() {
        int stoppos = indexOf((byte)' ');
        if (stoppos == -1)
            stoppos = curPos;
        if (head < stoppos)
            return new String(buffer, head, stoppos - head);
        else return "";
    }

    public int indexOf(byte chr) {
        return indexOf(chr, head);
    }

    /**
     * Searches forward from start up to curPos - 1; a start outside the pending text returns -1.
     * The result is a buffer index, which read() can shift when it moves data to the front.
     */
    public int indexOf(byte chr, int start) {
        if (start >= head && start < curPos) {
            for (int i = start;; i++) {
                if (i >= curPos)
                    return -1;
                if (buffer[i] == chr)
                    return i;
            }
        } else {
            return -1;
        }
    }

    /**
     * Writes only inside the pending text; any other position is ignored.
     */
    private void setByteAt(int pos, byte b) {
        if (pos >= head && pos < curPos)
            buffer[pos] = b;
    }

    /**
     * Returns the byte at curPos and moves past it, reading more input when the data is used up;
     * at end of input it returns -1 with eof set. A carriage return is deleted instead of
     * returned: it is shifted out when text is pending and skipped by advancing head when not, so
     * "\r\n" is seen as "\n".
     */
    private byte getByte() {
        if (curPos == head + length) {
            read();
            if (eof)
                return -1;
        }
        if (buffer[curPos] == 0x0d) {
            if (curPos > head)
                System.arraycopy(buffer, curPos + 1, buffer, curPos, (head + length) - curPos - 1);
            else {
                head++;
                curPos++;
            }
            length--;
            return getByte();
        }
        // A newline stores the line's byte count, the newline included, and the next line starts
        // again at 0.
        column++;
        if (buffer[curPos] == (byte)'\n') {
            lineLengths.push(column);
            column = 0;
        }
        return buffer[curPos++];
    }

    /**
     * Ends the pending token: head moves to curPos, and the bytes passed over leave the unconsumed
     * length.
     */
    private void consume() {
        length -= curPos - head;
        head = curPos;
    }

    public int lastIndexOf(byte chr) {
        return lastIndexOf(chr, curPos - 1);
    }

    /**
     * Completed lines plus the current one when it has bytes: after "ab\nc" this is 1 + 1 = 2, but
     * right after "ab\n" it is 1.
     */
    public int getRow() {
        return lineLengths.getSize() + (column != 0 ? 1 : 0);
    }

    /**
     * Searches backward from start down to head. Like indexOf, it returns a buffer index, or -1
     * when start is outside the pending text.
     */
    public int lastIndexOf(byte chr, int start) {
        if (start >= head && start < curPos) {
            for (int i = start;; i--) {
                if (i < head)
                    return -1;
                if (buffer[i] == chr)
                    return i;
            }
        } else {
            return -1;
        }
    }

    /**
     * Parses the digits of a numeric entity, in decimal, or in hexadecimal after 'x' or 'X': "41"
     * gives 41, and "x41" gives 65. A range outside the pending text throws NumberFormatException,
     * as a bad digit does, and the ';' handler catches both.
     */
    private int parseCharRef(int off, int len) {
        if (off >= head && off + len <= curPos) {
            char chr = (char)buffer[off];
            if (chr == 'x' || chr == 'X')
                return Integer.parseInt(new String(buffer, off + 1, len - 1), 16);
            return Integer.parseInt(new String(buffer, off, len), 10);
        } else {
            throw new NumberFormatException("out of buffer range");
        }
    }

    /**
     * Buffer index where the pending text starts. It changes when read() moves data to the front.
     */
    public int getHead() {
        return head;
    }

    /**
     * Deletes the byte just read by shifting the later buffered bytes left. If that byte was a
     * newline, the length stored for its line drops by one, and the line is still counted by
     * getRow.
     */
    private void removeCurrent() {
        if (curPos > head) {
            if (column == 0 && buffer[curPos - 1] == (byte)'\n') {
                column = lineLengths.pop() - 1;
                lineLengths.push(column);
                column = 0;
            }
            if (curPos < head + length)
                System.arraycopy(buffer, curPos, buffer, curPos - 1, head + length - curPos);
            length--;
            curPos--;
        }
    }

    public int getLength() {
        return curPos - head;
    }

    /**
     * One-based column of the next byte: after reading "ab" on a line, column is 2 and this
     * returns 3.
     */
    public int getColumn() {
        return column + 1;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so no throws clause is needed. The
        // erased cast lets the original exception, such as an IOException from the stream, reach
        // getToken's caller unchanged. Callers write throw rethrow(e), so the compiler treats the
        // call as never completing.
        throw (T) thrown;
    }

}
