/*
 * Turns the text of a template into a tree of template objects, using recursive descent over a
 * small hand-written lexer. nextToken reads characters one at a time through next, which tracks
 * line and column. peek buffers at most one token in token.next, and consume takes that token only
 * when it has the expected kind. parse reads the class header and creates the root, body handles
 * set and declare entries recursively, and value reads property values straight from the
 * characters, so it relies on no token being buffered when it is called.
 */
package jet.jetc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;

/**
 * Reads a text template (.rpt), as b2t.save writes it:
 * <pre>
 * class Name [extends ClassName] {
 *     set Property = value;
 *     declare ClassName InstName = {
 *         ...
 *     };
 * }
 * </pre>
 * A value is a sequence of string literals ("...", which may span lines, with \n, \" and \\
 * escapes), which are joined,
 * $$Name for a property linked to another object, or any other text up to the ';'.
 */
public class JetCParser
{
    /**
     * Token kinds, which are also the indexes into tokenImage; 0 is the end of the input and is
     * the kind a new Token starts with.
     */
    public static final int EOF = 0;
    public static final int CLASS = 1;
    public static final int EXTENDS = 2;
    public static final int DECLARE = 3;
    public static final int SET = 4;
    public static final int LBRACE = 5;
    public static final int RBRACE = 6;
    public static final int ASSIGN = 7;
    public static final int SEMICOLON = 8;
    public static final int IDENTIFIER = 9;
    public static final int STRING = 10;
    public static final int VALUE = 11;

    /**
     * Display form of each token kind, indexed by kind, which ParseException uses to name the
     * expected tokens.
     */
    public static final String[] tokenImage = {
        "<EOF>", "\"class\"", "\"extends\"", "\"declare\"", "\"set\"", "\"{\"", "\"}\"",
        "\"=\"", "\";\"", "<IDENTIFIER>", "<STRING>", "<VALUE>"
    };

    /** class of a template whose class line has no extends part */
    static final String DEFAULT_CLASS = "jet.report.JetRptReportPanel";

    private Reader in;
    /**
     * The current character, not yet part of any token: -2 before the first read and -1 at the end
     * of the input.
     */
    private int ch = -2;
    /**
     * Position of ch; the first character of a line has column 1, because next resets column to 0
     * on a newline and then counts the read.
     */
    private int line = 1;
    private int column = 0;

    /** the last token taken */
    public Token token;

    private int version;

    /**
     * InputStreamReader without a charset decodes with the platform default charset.
     */
    public JetCParser(InputStream stream)
    {
        in = new InputStreamReader(stream);
        token = new Token();
    }

    public JetCParser(Reader reader)
    {
        in = reader;
        token = new Token();
    }

    /**
     * Reads the template and returns its root object. version is the format of the file; from
     * 0x00010005 on its first line (the version) has been read already.
     */
    public JetObject parse(int version) throws ParseException, IOException, ClassNotFoundException,
        InstantiationException, IllegalAccessException
    {
        this.version = version;
        if(version > 0x00010004)
            line = 2;
        consume(CLASS);
        String name = name();
        String className = DEFAULT_CLASS;
        // peek looks ahead without taking the token, so a class line without extends keeps
        // DEFAULT_CLASS.
        if(peek().kind == EXTENDS)
        {
            consume(EXTENDS);
            className = consume(IDENTIFIER).image;
        }
        JetObject root = newObject(className);
        // Only a JetRootable root takes the class line's name as its instance name.
        if(root instanceof JetRootable)
            root.setInstName(name);
        consume(LBRACE);
        body(root);
        consume(RBRACE);
        // Requiring EOF makes any text after the closing brace an error.
        consume(EOF);
        return root;
    }

    public int getVersion()
    {
        return version;
    }

    private JetObject newObject(String className) throws ParseException, ClassNotFoundException,
        InstantiationException, IllegalAccessException
    {
        // Loads the class by its fully qualified name and creates it through its no-argument
        // constructor; a class that is not a JetObject is rejected.
        Class c = Class.forName(className);
        if(!JetObject.class.isAssignableFrom(c))
            throw new ParseException(className + " is not a template object class at line " + token.beginLine
                                     + ", column " + token.beginColumn + ".");
        return (JetObject)c.newInstance();
    }

    private String name() throws ParseException, IOException
    {
        // A quoted name may hold keywords, spaces or other characters that an identifier cannot.
        Token t = peek();
        if(t.kind == STRING)
            return consume(STRING).image;
        return consume(IDENTIFIER).image;
    }

    private void body(JetObject obj) throws ParseException, IOException, ClassNotFoundException,
        InstantiationException, IllegalAccessException
    {
        // Each pass handles one entry; the closing brace is left for the caller to consume, so
        // parse and the declare branch each check their own brace.
        while(true)
        {
            Token t = peek();
            if(t.kind == SET)
            {
                consume(SET);
                String key = consume(IDENTIFIER).image;
                consume(ASSIGN);
                // Called right after consume(ASSIGN), when no token is buffered, because value
                // reads raw characters from ch.
                Token v = value();
                consume(SEMICOLON);
                setProperty(obj, key, v);
            }
            else if(t.kind == DECLARE)
            {
                consume(DECLARE);
                String className = consume(IDENTIFIER).image;
                String instName = name();
                consume(ASSIGN);
                consume(LBRACE);
                JetObject child = newObject(className);
                child.setInstName(instName);
                if(!(obj instanceof JetContainable))
                    throw new ParseException(obj.getClass().getName() + " can not hold " + className + " at line "
                                             + t.beginLine + ", column " + t.beginColumn + ".");
                ((JetContainable)obj).add(child);
                body(child);
                consume(RBRACE);
                consume(SEMICOLON);
            }
            else if(t.kind == RBRACE)
                return;
            else
                throw new ParseException(token, new int[][] {{SET}, {DECLARE}, {RBRACE}}, tokenImage);
        }
    }

    /**
     * The value after '=': one or more string literals, or the plain text up to ';'.
     */
    private Token value() throws ParseException, IOException
    {
        // Looking at the raw character, not at peek, decides between strings and plain text before
        // the lexer can split plain text into identifiers and symbols.
        skipSpace();
        if(ch == '"')
        {
            Token first = consume(STRING);
            StringBuffer sb = new StringBuffer(first.image);
            // Adjacent literals are joined, so "ab" "cd" gives abcd; the last peek leaves the ';'
            // token buffered for the caller's consume.
            while(peek().kind == STRING)
                sb.append(consume(STRING).image);
            // The joined token is not made current: token stays on the last literal, whose next is
            // the buffered ';'.
            Token v = new Token(STRING, sb.toString());
            v.beginLine = first.beginLine;
            v.beginColumn = first.beginColumn;
            return v;
        }
        Token t = new Token(VALUE, null);
        t.beginLine = line;
        t.beginColumn = column;
        StringBuffer sb = new StringBuffer();
        // Plain text runs to the next ';' or the end of the input and is trimmed, so "  12 pt ;"
        // gives 12 pt; plain text can not contain a ';'.
        while(ch != ';' && ch != -1)
        {
            sb.append((char)ch);
            next();
        }
        t.image = sb.toString().trim();
        t.endLine = line;
        t.endColumn = column;
        // Empty text, as in "set A = ;", is an error; t is linked as token.next so the exception
        // reports it as the unexpected token.
        if(t.image.length() == 0)
        {
            token.next = t;
            throw new ParseException(token, new int[][] {{STRING}, {VALUE}}, tokenImage);
        }
        // Making t current, with no next, lets the following peek start lexing at the ';'.
        token.next = t;
        token = t;
        return t;
    }

    private void setProperty(JetObject obj, String key, Token v)
    {
        // Property names the object does not know are skipped silently.
        JetProperty prop = obj.nameToProperty(key);
        if(prop == null)
            return;
        String s = v.image;
        // Only plain text can link ("$$Name") or clear a reference (null); the same text in quotes
        // is stored literally.
        if(v.kind == VALUE && s.startsWith("$$"))
            prop.setChangeByObject(s.substring(2));
        else if(prop instanceof JetReference)
        {
            if(v.kind == VALUE && s.equals("null"))
                ((JetReference)prop).setReference(null);
            else
                ((JetReference)prop).set(s);
        }
        else
            prop.setUnitValue(s);
    }

    private Token consume(int kind) throws ParseException, IOException
    {
        // On a mismatch, token stays on the last taken token and the bad token stays buffered.
        Token t = peek();
        if(t.kind != kind)
            throw new ParseException(token, new int[][] {{kind}}, tokenImage);
        token = t;
        return t;
    }

    private Token peek() throws ParseException, IOException
    {
        if(token.next == null)
            token.next = nextToken();
        return token.next;
    }

    private void next() throws IOException
    {
        // The line count goes up when moving past a newline, not when reading it, so the newline
        // belongs to the line it ends.
        if(ch == '\n')
        {
            line++;
            column = 0;
        }
        ch = in.read();
        column++;
    }

    private void skipSpace() throws IOException
    {
        // The first call reads the first character.
        if(ch == -2)
            next();
        while(ch != -1 && Character.isWhitespace((char)ch))
            next();
    }

    private static boolean isNameChar(int c)
    {
        // '.' and '$' keep a dotted class name such as jet.report.JetRptBox as one identifier.
        return c == '_' || c == '.' || c == '$' || Character.isLetterOrDigit((char)c);
    }

    private Token nextToken() throws ParseException, IOException
    {
        skipSpace();
        Token t = new Token();
        t.beginLine = line;
        t.beginColumn = column;
        if(ch == -1)
        {
            t.kind = EOF;
            t.image = "";
        }
        else if(ch == '"')
        {
            StringBuffer sb = new StringBuffer();
            next();
            while(ch != '"')
            {
                // The partial string, with its opening quote, is linked as the next token before
                // the error is thrown.
                if(ch == -1)
                {
                    t.kind = STRING;
                    t.image = "\"" + sb;
                    token.next = t;
                    throw new ParseException("Unterminated string at line " + t.beginLine + ", column "
                                             + t.beginColumn + ".");
                }
                // \n, \" and \\ are decoded; any other backslash is kept and the character after
                // it is read again as ordinary text, so "a\tb" stays a\tb.
                if(ch == '\\')
                {
                    next();
                    if(ch == 'n')
                        sb.append('\n');
                    else if(ch == '"' || ch == '\\')
                        sb.append((char)ch);
                    else
                    {
                        sb.append('\\');
                        continue;
                    }
                    next();
                    continue;
                }
                sb.append((char)ch);
                next();
            }
            // Skips the closing quote.
            next();
            t.kind = STRING;
            t.image = sb.toString();
        }
        else if(isNameChar(ch))
        {
            StringBuffer sb = new StringBuffer();
            while(ch != -1 && isNameChar(ch))
            {
                sb.append((char)ch);
                next();
            }
            String s = sb.toString();
            t.image = s;
            // Keywords match case-sensitively, so Class is an identifier.
            if(s.equals("class"))
                t.kind = CLASS;
            else if(s.equals("extends"))
                t.kind = EXTENDS;
            else if(s.equals("declare"))
                t.kind = DECLARE;
            else if(s.equals("set"))
                t.kind = SET;
            else
                t.kind = IDENTIFIER;
        }
        else
        {
            t.image = String.valueOf((char)ch);
            switch(ch)
            {
                case '{': t.kind = LBRACE; break;
                case '}': t.kind = RBRACE; break;
                case '=': t.kind = ASSIGN; break;
                case ';': t.kind = SEMICOLON; break;
                default:
                    // The unexpected character is linked as the next token before the error is
                    // thrown.
                    token.next = t;
                    throw new ParseException("Unexpected character '" + t.image + "' at line " + line
                                             + ", column " + column + ".");
            }
            // A single-character token consumes its character only once it is recognised.
            next();
        }
        // The end position is that of the character just after the token.
        t.endLine = line;
        t.endColumn = column;
        return t;
    }
}
