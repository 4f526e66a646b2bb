/*
 * Parses SELECT statements by recursive descent. Production methods consume tokens from a
 * QueryParserTokenManager through jj_consume_token and peek at the next kind through the cached
 * jj_ntk. Each one either pushes AST nodes on the shared jjtree stack or returns text built from
 * token images. Where one token cannot pick an alternative, a jj_2_N entry point first scans the
 * linked token chain with jj_scanpos, jj_lastpos and the budget jj_la, consuming nothing, and only
 * then does the real production run. On failure, generateParseException combines the jj_la1 stamps
 * with a replay of saved scans to list the expected kinds. The static entry points parse,
 * parseColumn and main normalize whitespace first.
 */
package toolkit.db.query.parser;
import toolkit.db.sql.ParseException;

import toolkit.db.sql.Token;
import toolkit.db.sql.SimpleCharStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

public class QueryParser implements QueryParserTreeConstants,
                                    QueryParserConstants {
/*@bgen(jjtree)*/
  protected JJTQueryParserState jjtree = new JJTQueryParserState();


  /** Generated Token Manager. */
  public QueryParserTokenManager token_source;

  /**
   * Character stream under the token manager. Only the InputStream and Reader constructors assign
   * it. ReInit(InputStream) and ReInit(Reader) reinitialize it in place, so those two need an
   * instance made by one of those constructors.
   */
  SimpleCharStream jj_input_stream;

  /** Current token. */
  public Token token;

  /**
   * Kind of token.next, or -1 when it has not been looked up since the last move. Every switch
   * reads it as (jj_ntk==-1)?jj_ntk():jj_ntk, so the kind is computed once per position however
   * many switches test it.
   */
  private int jj_ntk;

  /**
   * Number of tokens a lookahead scan may still read past jj_lastpos. A jj_2_N entry point sets it
   * from its argument, and jj_scan_token decrements it only when the scan moves onto a token it
   * has not reached before.
   */
  private int jj_la;

  /**
   * Generation counter, raised by each successful consume and by getNextToken. jj_la1 stamps and
   * JJCalls.gen values are compared with it to tell records made at the current token from stale
   * ones.
   */
  private int jj_gen;

  /**
   * One slot per choice point, indexed 0 to 87 by the literal in each jj_la1[n] = jj_gen line. A
   * slot equal to jj_gen means that choice point fell through to its default at the current token.
   * generateParseException reads those slots together with the jj_la1_0, jj_la1_1 and jj_la1_2
   * masks.
   */
  private final int[] jj_la1 = new int[88];

  /**
   * One chain of JJCalls per lookahead entry point, jj_2_1 to jj_2_8, stored at index N-1. That
   * index is the one passed to jj_save and switched on in jj_rescan_token.
   */
  private final JJCalls[] jj_2_rtns = new JJCalls[8];

  /**
   * True only while jj_rescan_token replays saved scans. While it is set, jj_scan_token reports
   * each scanned kind to jj_add_error_token.
   */
  private boolean jj_rescan = false;

  /**
   * Counts successful consumes since the last sweep of jj_2_rtns. jj_consume_token runs a sweep
   * once this passes 100.
   */
  private int jj_gc = 0;


  /**
   * Expected-token sequences collected for the next ParseException, each an int[] of kinds.
   * generateParseException clears the list before it fills it.
   */
  private Vector jj_expentries = new Vector();

  /**
   * Kind that the last failed jj_consume_token wanted, or -1 when there is none.
   * generateParseException marks it as expected and then resets it.
   */
  private int jj_kind = -1;

  /**
   * Kinds of the expected sequence being built during a rescan, stored by position after the
   * current token. Positions of 100 or more do not fit and are dropped.
   */
  private int[] jj_lasttokens = new int[100];

    
    /**
     * Whitespace-normalized query text. Only parse and parseColumn set it. SQLSubquery slices it
     * by token column, so a parser made directly through a constructor has no text to slice.
     */
    private String stmt = null;

    
    /**
     * Holds token.next as jj_ntk() found it. It is null when that call had to fetch the token
     * itself.
     */
    public Token jj_nt;

    
    /**
     * Current position of a lookahead scan. Alternatives save it and restore it to backtrack, so a
     * failed alternative leaves the position unchanged.
     */
    private Token jj_scanpos;

    
    /**
     * Furthest token the current scan has reached. Moving past it costs one unit of jj_la, while
     * moving up to it again after a rewind costs nothing.
     */
    private Token jj_lastpos;

    
    /**
     * When true, getToken counts from jj_scanpos instead of from token.
     */
    public boolean lookingAhead = false;

    
    /**
     * Scratch array for one expected sequence. jj_add_error_token and generateParseException each
     * allocate a fresh one before adding it, so entries already stored in jj_expentries are never
     * overwritten.
     */
    private int[] jj_expentry;

    
    /**
     * Length of the sequence pending in jj_lasttokens; 0 means no sequence is pending.
     */
    private int jj_endpos;



/***************************************
 * START of Query Statement Production *
 ***************************************/

/**
 * <P>Parse and build the specified input stream</P>
 *
 * @param is InputStream
 */
  public QueryParser(InputStream is) {
    // The token manager reads from a character stream that counts lines and columns from 1.
    token_source = new QueryParserTokenManager(jj_input_stream = new SimpleCharStream(is, 1, 1));
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    // -1 never equals jj_gen, which starts at 0 and only grows between resets. So no choice point
    // counts as tried before the first real failure.
    for (int i = 0; i < 88; i++) jj_la1[i] = -1;
    // jj_save reads jj_2_rtns[index].gen without a null check, so every slot needs an entry before
    // the first lookahead runs.
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

/**
 * <P>Parse and build the specified Reader</P>
 *
 * @param r Reader
 */
  public QueryParser(Reader r) {
    // parse and parseColumn come in through this constructor with a StringReader. Because columns
    // start at 1 on a single line, SQLSubquery can map token columns onto stmt.
    token_source = new QueryParserTokenManager(jj_input_stream = new SimpleCharStream(r, 1, 1));
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 88; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

/**
 * <P>Parse and build the specified QueryParserTokenManager</P>
 *
 * @param tm QueryParserTokenManager
 */
  public QueryParser(QueryParserTokenManager tm) {
    // The caller's token manager is used as is, with whatever input it was built on, and
    // jj_input_stream is left unset.
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 88; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

/**
 * <P>Reinitialize with the specified input stream</P>
 *
 * @param is InputStream
 */
  public void ReInit(InputStream is) {
    // Reuses the existing character stream instead of building a new one, then points the token
    // manager at it again.
    jj_input_stream.ReInit(is, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    // Drops nodes left on the stack by an earlier parse, including those from a parse that failed
    // partway.
    jjtree.reset();

    jj_gen = 0;
    // jj_gen goes back to 0 and every stamp to -1 in the same step, so no old stamp can match the
    // new generation count.
    for (int i = 0; i < 88; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

/**
 * <P>Reinitialize with the specified Reader</P>
 *
 * @param r Reader
 */
  public void ReInit(Reader r) {
    jj_input_stream.ReInit(r, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jjtree.reset();

    jj_gen = 0;
    for (int i = 0; i < 88; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

/***************************************
 * START of ASTLocalTableReference Node *
 ***************************************/

  final public ASTLocalTableReference LocalTableReference() throws ParseException {
// Pushes a local table reference: kind MODULE, kind 80, the table name, then an optional alias
// with or without kind AS. Example: the tokens MODULE, 80, t, AS, x give table t with alias x.
ASTLocalTableReference jjtn000 = new ASTLocalTableReference(JJTLOCAL_TABLE_REFERENCE);
boolean jjtc000 = true;
jjtree.openNodeScope(jjtn000);Token localTableName = null, tableAlias = null;
    try {
      jj_consume_token(MODULE);
      jj_consume_token(80);
      localTableName = jj_consume_token(IDENTIFIER);
      // The outer case list accepts kind AS or IDENTIFIER as the start of an alias. Any other kind
      // leaves tableAlias null, and the node keeps no alias.
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case AS:
      case IDENTIFIER:
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case AS:
          jj_consume_token(AS);
          break;
        default:
          // Taking the default here still stamps slot 36, so an error at the next token can
          // include this choice point's alternatives among the expected kinds.
          jj_la1[36] = jj_gen;
          ;
        }
        tableAlias = jj_consume_token(IDENTIFIER);
        break;
      default:
        jj_la1[37] = jj_gen;
        ;
      }jjtn000.setTableName(localTableName);
      if (tableAlias != null) jjtn000.setAliasName(tableAlias);
      // The node is closed before returning, and the flag is cleared so finally does not close it
      // twice. There is no catch, so on a ParseException the finally block still closes the node
      // with whatever fields were set.
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      return jjtn000;
    } finally {
if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, true);
      }
    }
  }

/***************************************
 * START of ASTColumnReference Node *
 ***************************************/

  final public ASTColumnReference ColumnReference() throws ParseException {
  // Built with id 0 and never opened on jjtree, so the node goes only to the caller. Up to four
  // IDENTIFIER tokens joined by kind 80 are read, and names are assigned from the right, with the
  // last one always the column. Example: a, b, c gives schema a, table b, column c.
  ASTColumnReference jjtn000 = new ASTColumnReference(0);
  Token firstIdentifier = null, secondIdentifier = null,
            thirdIdentifier = null, fourthIdentifier = null;
      // A further part is read only when kind 80 follows, and never more than four parts in all. A
      // kind 80 after the fourth name is left for the caller, and most callers fail on it.
      firstIdentifier = jj_consume_token(IDENTIFIER);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 80:
        jj_consume_token(80);
        secondIdentifier = jj_consume_token(IDENTIFIER);
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 80:
          jj_consume_token(80);
          thirdIdentifier = jj_consume_token(IDENTIFIER);
          switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
          case 80:
            jj_consume_token(80);
            fourthIdentifier = jj_consume_token(IDENTIFIER);
            break;
          default:
            jj_la1[40] = jj_gen;
            ;
          }
          break;
        default:
          jj_la1[41] = jj_gen;
          ;
        }
        break;
      default:
        jj_la1[42] = jj_gen;
        ;
      }if (secondIdentifier == null) { // case firstIdentifier is a column name
        jjtn000.setColumnName(firstIdentifier); }
      else
      if (thirdIdentifier == null) { // case firstIdentifier is a table name
        jjtn000.setTableName(firstIdentifier);
        jjtn000.setColumnName(secondIdentifier); }
      else
      if (fourthIdentifier == null) { // case firstIdentifier is a schema name
        jjtn000.setSchemaName(firstIdentifier);
        jjtn000.setTableName(secondIdentifier);
        jjtn000.setColumnName(thirdIdentifier); }
      else            { //firstIdentifier is a catalog name
        jjtn000.setCatalogName(firstIdentifier);
        jjtn000.setSchemaName(secondIdentifier);
        jjtn000.setTableName(thirdIdentifier);
        jjtn000.setColumnName(fourthIdentifier); }
    return jjtn000;
  }

/***************************************
 * START of ASTLocalColumnReference Node *
 ***************************************/

  final public ASTLocalColumnReference LocalColumnReference() throws ParseException {
  // This node is likewise not pushed onto jjtree. The input must have exactly two parts after the
  // leading kind MODULE token.
  ASTLocalColumnReference jjtn000 = new ASTLocalColumnReference(0);
  Token tableName = null, columnName = null;
      jj_consume_token(MODULE);
      jj_consume_token(80);
      tableName = jj_consume_token(IDENTIFIER);
      jj_consume_token(80);
      columnName = jj_consume_token(IDENTIFIER);
      jjtn000.setTableName(tableName);
      jjtn000.setColumnName(columnName);
    return jjtn000;
  }

/***************************************
 * START of ASTAsterisk Node *
 ***************************************/

  final public void Asterisk() throws ParseException {/*@bgen(jjtree) #Asterisk(true) */
  // Pushes a node that carries nothing but its kind. The single token of kind 68 is consumed and
  // then discarded.
  ASTAsterisk jjtn000 = new ASTAsterisk(JJTASTERISK);
boolean jjtc000 = true;
jjtree.openNodeScope(jjtn000);
    try {
      jj_consume_token(68);
    } finally {
if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, true);
      }
    }
  }

  final public void SelectSubList() throws ParseException {
    // jj_2_1 scans up to 9 tokens for a table reference followed by kind 71, the shape
    // AllColumnsOfOneTable parses. Its longest table form, three dotted names and an alias after
    // AS, takes 7 tokens, so kind 71 is reached by token 8, within the budget. If the scan fails,
    // the next kind must start a value expression for DerivedColumn.
    if (jj_2_1(9)) {
      AllColumnsOfOneTable();
    } else {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case MODULE:
      case NULL:
      case UNSIGNED_NUMERIC_LITERAL:
      case STRING_LITERAL:
      case 64:
      case IDENTIFIER:
      case 72:
      case 81:
      case 82:
      case 83:
      case 84:
        DerivedColumn();
        break;
      default:
        jj_la1[8] = jj_gen;
        // Reached when the next kind starts neither form. jj_consume_token(-1) builds the error
        // from the choice points stamped at this token, slot 8 among them, since jj_kind is -1 and
        // adds nothing.
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
  }

  /**
   * Returns text, not a node. The result is either the image of the kind DEFAULT_ token or the
   * string ValueExpression builds, and RowValueConstructor calls this once per element.
   */
  final public String RowValueConstructorElement() throws ParseException {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case DEFAULT_:
        // This returns only the text of the kind DEFAULT_ token; no node is built for it.
        return jj_consume_token(DEFAULT_).image;
      case MODULE:
      case NULL:
      case UNSIGNED_NUMERIC_LITERAL:
      case STRING_LITERAL:
      case 64:
      case IDENTIFIER:
      case 72:
      case 81:
      case 82:
      case 83:
      case 84:
        return ValueExpression();
      default:
        // Any other kind is an error; slot 62 records that only DEFAULT_ or a value-expression
        // start was possible here.
        jj_la1[62] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
  }

  /**
   * Scan counterpart of a bare value expression: it matches when jj_3R_15 matches.
   */
  private final boolean jj_3R_1() {
    if (jj_3R_15()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Kind 79 on its own, the last comparison alternative jj_3R_19 tries.
   */
  private final boolean jj_3R_2() {
    if (jj_scan_token(79)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Optional ORDER BY part of the full query scan in lookaheadRule18.
   */
  private final boolean jj_3R_3() {
    if (jj_3R_16()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * A table reference scan followed by kind 71. jj_3_1 and lookaheadRule6 use it to recognize
   * AllColumnsOfOneTable before committing to it.
   */
  private final boolean jj_3R_4() {
    if (jj_3R_17()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(71)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * OVERLAPS followed by a row value scan, the same shape OverlapsPredicate parses.
   */
  private final boolean jj_3R_5() {
    if (jj_scan_token(OVERLAPS)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_21()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Wraps the join predicate scan jj_3R_19 as the first choice of lookaheadRule21.
   */
  private final boolean jj_3R_6() {
    if (jj_3R_19()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Kind 72, a complete search condition, then kind 73. BooleanFactor uses this through jj_2_5 to
   * tell a bracketed condition from a predicate whose row value starts with kind 72, and the scan
   * is replayed as slot 4.
   */
  private final boolean jj_3R_7() {
    if (jj_scan_token(72)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (lookaheadSearchCondition()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(73)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Comparison tail scan, the first predicate tail tried in jj_3R_43.
   */
  private final boolean jj_3R_8() {
    if (jj_3R_20()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Kind 81, the first prefix choice of jj_3R_51.
   */
  private final boolean jj_3R_9() {
    if (jj_scan_token(81)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * One of LEFT, RIGHT or FULL, each retried from xsp, then an optional OUTER. This is the same
   * choice QualifiedJoinClause makes before it looks for OUTER.
   */
  private final boolean jj_3R_10() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_22()) {
    jj_scanpos = xsp;
    if (jj_3R_23()) {
    jj_scanpos = xsp;
    if (jj_3R_24()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    xsp = jj_scanpos;
    // A missing OUTER rewinds to xsp, so the scan continues from the token right after the join
    // keyword.
    if (jj_3R_25()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Kind 84 as an operator choice in jj_3R_79.
   */
  private final boolean jj_3R_11() {
    if (jj_scan_token(84)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * The optional NOT in IS [NOT] NULL.
   */
  private final boolean jj_3R_12() {
    if (jj_scan_token(NOT)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * A string literal primary, one of the choices in jj_3R_89.
   */
  private final boolean jj_3R_13() {
    if (jj_scan_token(STRING_LITERAL)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * TRUE or FALSE, the first choice in the boolean factor scan jj_3R_54.
   */
  private final boolean jj_3R_14() {
    if (lookaheadRule37()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }
  /**
   * Bit masks for the choice points, 88 entries per table, with index i paired with jj_la1[i]. A
   * set bit marks a kind accepted at that choice point. The three tables and jj_la1 must keep the
   * same length and the same order.
   */
  private final int[] jj_la1_0 = {
      0x40020,0x0,0x1000000,0x2000000,0x0,0x40020,0x0,0x0,
      0x0,0x100,0x100,0x0,0x90802000,0x90802000,0x0,0x800000,
      0x0,0x10800000,0x10800000,0x0,0x0,0x0,0x0,0x0,
      0x0,0x1000,0x0,0x0,0x1000,0x20200,0x20200,0x0,
      0x0,0x0,0x100,0x100,0x100,0x100,0x0,0x0,
      0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,
      0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,
      0x40020,0x0,0x0,0x0,0x0,0x0,0x10000,0x0,
      0x0,0x40,0x0,0x200000,0x110000,0x0,0x200000,0x40000000,
      0x200000,0x0,0x40000000,0x110000,0x0,0xa0,0xa0,0x0,
      0x0,0x0,0x0,0x80000,0x0,0x0,0x800000,0x800000,};
  private final int[] jj_la1_1 = {
      0x0,0x8000000,0x0,0x0,0x800,0x0,0x0,0xa0000110,
      0xa0000110,0x0,0x0,0x0,0x808041,0x808041,0x40,0x8001,
      0x1000,0x808001,0x808001,0x4000200,0x4000200,0x10,0x0,0x0,
      0x0,0x0,0x0,0x20000010,0x0,0x0,0x0,0x10,
      0x0,0x0,0x0,0x0,0x0,0x0,0x10,0x0,
      0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,
      0x0,0x0,0x0,0xa0000100,0x10,0x0,0x0,0x0,
      0x0,0xa0000110,0xa0000110,0x0,0x0,0x0,0xa0000110,0x0,
      0x400,0x0,0x80,0x400000,0xa1000110,0x80,0x2400000,0x0,
      0x400000,0x0,0x2086,0xa1000110,0x0,0x40000,0x40000,0x80,
      0x80,0x0,0x80,0x0,0x80,0x1000000,0x4000,0x4000,};
  /**
   * Third mask table. Like the other two, it must stay at 88 entries, the bound of every loop over
   * jj_la1.
   */
  private final int[] jj_la1_2 = {
      0x0,0x0,0x0,0x0,0x0,0x0,0x40,0x1e0131,
      0x1e0121,0x0,0x20,0x40,0x0,0x0,0x0,0x0,
      0x0,0x0,0x0,0x0,0x0,0x60120,0xfc00,0x40,
      0x40,0x0,0x40,0x60020,0x0,0x0,0x0,0x20,
      0x10000,0x10000,0x0,0x20,0x0,0x20,0x60020,0x60000,
      0x10000,0x10000,0x10000,0x10000,0x10000,0x380000,0x380000,0x400010,
      0x400010,0x180000,0x180000,0x1,0x60020,0x100,0x10000,0x10000,
      0x0,0x1e0131,0x1e0131,0x40,0x40,0x100,0x1e0121,0x20100,
      0x0,0x0,0x0,0x0,0x1e0121,0x0,0x0,0x0,
      0x0,0x80fc00,0x0,0x1e0121,0x80fc00,0x0,0x0,0x0,
      0x0,0x100,0x0,0x0,0x0,0x0,0x0,0x0,};



    public static final ASTQueryStatement parse(String query)
                                         throws ParseException {
        // Whitespace is normalized before tokenizing, and the same normalized text is stored in
        // stmt. That way the column positions recorded on tokens index stmt directly.
        String stmt = adjustString(query);
        QueryParser queryparser = new QueryParser(new StringReader(
                    stmt));
        queryparser.stmt = stmt;
        // CompilationUnit returns the root it pushed. The QueryStatement node opened inside it is
        // the root's first child, which the cast relies on. A ParseException propagates to the
        // caller unchanged.
        return (ASTQueryStatement) queryparser.CompilationUnit().jjtGetChild(0);
    }

    /**
     * ASC, the first choice of jj_3R_41.
     */
    private final boolean jj_3R_27() {
        return (jj_scan_token(ASC));
    }

    public final void NamedColumnsJoin() throws ParseException {
        // Pushes the USING form of a join specification: USING, kind 72, one or more column
        // references separated by kind 70, then kind 73.
        ASTNamedColumnsJoin jjtn000 = new ASTNamedColumnsJoin(JJTNAMED_COLUMNS_JOIN);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        
        try {
        	
            jj_consume_token(USING);
            jj_consume_token(72);
            // Column references are parsed for syntax only, and the nodes they return are not kept
            // here.
            ColumnReferenceAbstract();
            
            label_3: 
            while (true) {
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                // The loop continues while kind 70 comes next. Slot 23 records where it stopped,
                // so a missing kind 73 can list kind 70 as an alternative.
                case 70:
                    ;
                    break;
                default:
                    jj_la1[23] = jj_gen;
                    break label_3;
                }
                jj_consume_token(70);
                ColumnReferenceAbstract();
            }
            jj_consume_token(73);
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            // Rethrows with the original type. ParseException is the only checked exception the
            // body can raise, so anything that is neither it nor a RuntimeException is an Error,
            // as the last cast assumes.
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, true);
            }
        }
    }

    public final String Predicate() throws ParseException {
        // Pushes a predicate node and fills it from a predicate object built off the stack. Two
        // starts are possible: a row value followed by a predicate tail, or EXISTS or UNIQUE
        // followed by a subquery. The method returns the node's image.
        ASTPredicate jjtn000 = new ASTPredicate(JJTPREDICATE);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        
        String qexp = null;
        ASTPredicate predicate = null;
        
        try {
        	
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case DEFAULT_:
            case MODULE:
            case NULL:
            case UNSIGNED_NUMERIC_LITERAL:
            case STRING_LITERAL:
            case 64:
            case IDENTIFIER:
            case 72:
            case 81:
            case 82:
            case 83:
            case 84:
                qexp = RowValueConstructor();
                
            	// Comparison operators are chosen from one token. The tails that can start with
            	// NOT need the lookaheads in the default branch.
            	switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 74:
                case 75:
                case 76:
                case 77:
                case 78:
                case 79:
                case 87:
                    predicate = ComparisonPredicate();
                    break;
                default:
                    jj_la1[73] = jj_gen;
                    // BETWEEN, IN and LIKE may all start with NOT, so two tokens are scanned.
                    // Example: NOT then IN fails jj_2_6 at the second token but matches jj_2_7.
                    // NOT then LIKE fails both and reaches case NOT below.
                    if (jj_2_6(2)) {
                        predicate = BetweenPredicate();
                    } else if (jj_2_7(2)) {
                        predicate = InPredicate();
                    } else {
                        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                        case IS:
                            predicate = NullPredicate();
                            break;
                        case LIKE:
                        case NOT:
                            predicate = LikePredicate();
                            break;
                        case MATCH:
                            predicate = MatchPredicate();
                            break;
                        case OVERLAPS:
                            predicate = OverlapsPredicate();
                            break;
                        default:
                            jj_la1[74] = jj_gen;
                            jj_consume_token(-1);
                            throw new ParseException();
                        }
                    }
                    break;
                } 
                break;
            // On the EXISTS and UNIQUE branches no row value is parsed, so qexp is still null when
            // it reaches setLeftExpression below.
            case EXISTS:
                predicate = ExistsPredicate();
                break;
            case UNIQUE:
                predicate = UniquePredicate();
                break;
            default:
                jj_la1[75] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }
            
            // Closes the node before attaching the predicate. jjtc000 is cleared so the finally
            // block does not close it a second time, and a later throw takes the popNode branch
            // instead of clearNodeScope.
            jjtree.closeNodeScope(jjtn000, true);
            jjtc000 = false;
            predicate.setLeftExpression(qexp);
            // The built predicate's fields are copied into the pushed node, so the returned image
            // comes from the node and not from the predicate object.
            jjtn000.copyFrom(predicate);
            return jjtn000.getImage();
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                throw (RuntimeException) jjte000;
            }
            if (jjte000 instanceof ParseException) {
                throw (ParseException) jjte000;
            }
            throw (Error) jjte000;
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000, true);
            }
        }
    }

    public final ASTUniquePredicate UniquePredicate()
                                             throws ParseException {
        // Not pushed on jjtree. It reads UNIQUE and then a subquery, which is stored as text on
        // the right side; Predicate later sets the left side, which is null on this path.
        ASTUniquePredicate jjtn000 = new ASTUniquePredicate(0);
        jj_consume_token(UNIQUE);
        jjtn000.setRightExpression(SubqueryAbstract());
        return jjtn000;
    }

    /**
     * Built like UniquePredicate. Only the row value after kind OVERLAPS is stored.
     */
    public final ASTOverlapsPredicate OverlapsPredicate()
                                                 throws ParseException {
        ASTOverlapsPredicate jjtn000 = new ASTOverlapsPredicate(0);
        jj_consume_token(OVERLAPS);
        jjtn000.setRightExpression(RowValueConstructor());
        return jjtn000;
    }

    /**
     * Tries jj_3R_66 first. On a miss it rewinds jj_scanpos to the saved token before trying jj_3R_31, so the
     * second alternative starts from the same place.
     */
    private final boolean jj_3R_28() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_66()) {
            jj_scanpos = xsp;
            if (jj_3R_31()) {
                return true;
            } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
                return false;
            }
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        return false;
    }

    /**
     * Optional WHERE part of the full query scan.
     */
    private final boolean jj_3R_29() {
        if (jj_3R_134()) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        return false;
    }

    /**
     * Returns a subquery as text. Kind 72 gives the bracketed statement text from SQLSubquery, and
     * kind 81 gives "@" plus a name from JRSubquery.
     */
    public final String SubqueryAbstract() throws ParseException {
        String qstr = null;
        
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 72:
            qstr = SQLSubquery();
            break;
        case 81:
            qstr = JRSubquery();
            break;
        default:
            // Any other kind is an error. Callers reach this method after already committing to a
            // subquery, so there is no fallback here.
            jj_la1[63] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
        
        return qstr;
    }

    /**
     * CROSS, JOIN and a table reference, the shape CrossJoinClause parses.
     */
    private final boolean jj_3R_30() {
        if (jj_scan_token(CROSS)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        if (jj_scan_token(JOIN)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        if (jj_3R_17()) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    // Syntactic lookahead of up to xla tokens for the subquery alternative.
    private final boolean jj_2_3(int xla) {
        // Both markers start at the current token, and jj_la holds the token budget.
        // Integer.MAX_VALUE, as passed from ValueExpressionPrimary, means no limit.
        jj_la = xla;
        jj_scanpos = jj_lastpos = token;

        boolean retval = !jj_3_3();
        jj_save(2, xla);
        return retval;
    }

    /**
     * Kind 68 as a function argument, the second choice in jj_3R_28.
     */
    private final boolean jj_3R_31() {
        if (jj_scan_token(68)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    /**
     * IDENTIFIER, up to two more dotted parts, then kind 72: the head of a function call. It is
     * replayed as slot 1.
     */
    private final boolean jj_3_2() {
        if (jj_scan_token(IDENTIFIER)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        Token xsp;
        xsp = jj_scanpos;
        // Without the dotted parts, the scan rewinds and expects kind 72 right after the first
        // name.
        if (jj_3R_92()) {
            jj_scanpos = xsp;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        if (jj_scan_token(72)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    /**
     * Kind 77 as a comparison operator in jj_3R_19.
     */
    private final boolean jj_3R_32() {
        if (jj_scan_token(77)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    /**
     * Scan counterpart of ValueExpression: a term (jj_3R_34), then any number of operator-and-term
     * pairs (jj_3R_79).
     */
    private final boolean jj_3R_15() {
        if (jj_3R_34()) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        Token xsp;
        while (true) {
            xsp = jj_scanpos;
            // A failed repetition rewinds to just before its operator and ends the loop, leaving
            // the following tokens for the caller's scan.
            if (jj_3R_79()) {
                jj_scanpos = xsp;

                break;
            } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
                return false;
            }
        }
        return false;
    }

    // Returns null unless the whole string parses as one column reference.
    public static final ASTColumnReferenceAbstract parseColumn(String stmt) {
		try {
	        // Same normalization as parse, so stmt and the token columns agree.
	        stmt = adjustString(stmt);

			QueryParser queryparser = new QueryParser(new StringReader(stmt));
			queryparser.stmt = stmt;
			// Every column reference form returns its node without using jjtree, so no root node
			// is opened first.
			ASTColumnReferenceAbstract col = queryparser.ColumnReferenceAbstract();

			// Peeks at the next token without consuming it. EOF there means the column used up the
			// whole string.
			Token t = queryparser.getToken(1);
			if (t.kind == EOF) {
				return col;
			}
		} catch(ParseException pe) {}
		
		return null;
	}
    
    // Replaces line breaks and tabs with spaces.
    private static String adjustString(String node_text) {
		int len = node_text.length();
		StringBuffer buf = new StringBuffer(len);
		int state = 32;
		for (int i=0; i<len; i++) {
			char c = node_text.charAt(i);
			if (c == '\n' || c=='\r' || c=='\t') {
				buf.append(' ');
				continue;
			}
			buf.append(c);
		}
		return buf.toString();
	}

    /**
     * PARTIAL, else FULL: the optional quantifier in the MATCH scan.
     */
    private final boolean jj_3R_33() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_141()) {
            jj_scanpos = xsp;
            if (jj_3R_46()) {
                return true;
            } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
                return false;
            }
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        return false;
    }

    /**
     * Scan counterpart of Term: a factor (jj_3R_63), then any number of operator-and-factor pairs
     * (jj_3R_122).
     */
    private final boolean jj_3R_34() {
        if (jj_3R_63()) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        Token xsp;
        while (true) {
            xsp = jj_scanpos;
            if (jj_3R_122()) {
                jj_scanpos = xsp;
                break;
            } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
                return false;
            }
        }
        return false;
    }

    /**
     * EXISTS followed by a subquery scan, matching ExistsPredicate.
     */
    private final boolean jj_3R_35() {
        if (jj_scan_token(EXISTS)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        if (jj_3R_72()) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    /**
     * OUTER on its own, optional after the join keyword in jj_3R_10.
     */
    private final boolean jj_3R_25() {
        if (jj_scan_token(OUTER)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    /**
     * ORDER, BY, one sort specification, then any number of kind 70 and sort-specification pairs.
     * It mirrors OrderByClause.
     */
    private final boolean jj_3R_16() {
        if (jj_scan_token(ORDER)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        if (jj_scan_token(BY)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        if (jj_3R_129()) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        Token xsp;
        while (true) {
            xsp = jj_scanpos;
            if (jj_3R_61()) {
                jj_scanpos = xsp;
                break;
            } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
                return false;
            }
        }
        return false;
    }

    /**
     * Scan counterpart of InPredicate: an optional NOT, then IN, then either a subquery (jj_3_8)
     * or kind 72, a value list and kind 73 (jj_3R_99). jj_3_7 wraps it, and Predicate runs it
     * through jj_2_7.
     */
    private final boolean jj_3R_36() {
        Token xsp;
        xsp = jj_scanpos;
        if (lookaheadKind39()) {
            jj_scanpos = xsp;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        if (jj_scan_token(IN)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        xsp = jj_scanpos;
        if (jj_3_8()) {
            jj_scanpos = xsp;
            if (jj_3R_99()) {
                return true;
            } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
                return false;
            }
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    /**
     * Opens no tree node. Each nested pair of kind 72 and 73 recurses once, so brackets must
     * balance or the inner call's jj_consume_token(73) fails.
     */
    public final void CompositeJoinPredicate() throws ParseException {
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case MODULE:
        case IDENTIFIER:
        case 81:
        case 82:
            // A join predicate begins with a column reference, so only the four kinds that start
            // one lead here.
            JoinPredicate();
            break;
        case 72:
            jj_consume_token(72);
            CompositeJoinPredicate();
            jj_consume_token(73);
            break;
        default:
            jj_la1[21] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
    }

    public final ASTNullPredicate NullPredicate() throws ParseException {
        ASTNullPredicate jjtn000 = new ASTNullPredicate(0);

        Token not = null;
        
        // Kind NOT is optional between IS and NULL. setPrefix is called only when it was present.
        jj_consume_token(IS);
        
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case NOT:
            not = jj_consume_token(NOT);
            break;
        default:
            jj_la1[84] = jj_gen;
            break;
        }
        jj_consume_token(NULL);
        
        if (not != null) {
            jjtn000.setPrefix(not);
        }
        return jjtn000;
    }

    public final ASTMatchPredicate MatchPredicate() throws ParseException {
        // Not pushed on jjtree. Only the subquery text, the optional UNIQUE and the optional
        // quantifier are stored here; Predicate adds the left side.
        ASTMatchPredicate jjtn000 = new ASTMatchPredicate(0);

        Token unique = null;

        Token t = null;
        
        String qexp = null;
        
        jj_consume_token(MATCH);
        
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case UNIQUE:
            unique = jj_consume_token(UNIQUE);
            break;
        default:
            jj_la1[85] = jj_gen;
            break;
        }
        // Kind UNIQUE and then one of kinds FULL or PARTIAL are each optional. The inner default is reachable
        // only if the outer switch lets another kind through, which it does not.
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case FULL:
        case PARTIAL:
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case FULL:
                t = jj_consume_token(FULL);
                break;
            case PARTIAL:
                t = jj_consume_token(PARTIAL);
                break;
            default:
                jj_la1[86] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
            jj_la1[87] = jj_gen;
            break;
        }
        
        // The subquery is required, and a missing one fails inside SubqueryAbstract.
        qexp = SubqueryAbstract();
        
        if (unique != null) {
            jjtn000.setUnique(unique);
        }
        
        if (t != null) {
            jjtn000.setQuantifier(t);
        }
        
        jjtn000.setRightExpression(qexp);
        return jjtn000;
    }
    
    /**
     * Optional GROUP BY part of the full query scan.
     */
    private final boolean jj_3R_37() {
        if (jj_3R_59()) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }
    
    /**
     * Scan counterpart of FromClauseElement: a table reference, then an optional cross or
     * qualified join.
     */
    private final boolean lookaheadRule2() {
        if (jj_3R_17()) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_55()) {
            jj_scanpos = xsp;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    /**
     * INNER, the first join type tried in lookaheadRule7.
     */
    private final boolean jj_3R_38() {
        if (jj_scan_token(INNER)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    /**
     * Kind 83 as the first operator choice in jj_3R_79.
     */
    private final boolean jj_3R_39() {
        if (jj_scan_token(83)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    /**
     * Scan counterpart of RowValueConstructorElement: DEFAULT_, else a value expression through
     * lookaheadRule45. jj_3_4 and jj_3R_104 both use it.
     */
    private final boolean lookaheadRule3() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_110()) {
            jj_scanpos = xsp;
            if (lookaheadRule45()) {
                return true;
            } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
                return false;
            }
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        return false;
    }

    public final String ValueExpressionPrimary() throws ParseException {
        // The local Token named NULL hides the inherited constant of the same name for the rest of
        // this method, so every NULL below refers to this variable.
        Token NULL = null;
        Token atom = null;
        Token other = null;
        String funcval = null;
        SimpleNode colval = null;

        // Literal kinds are decided from one token. Otherwise the method tries a function call
        // first, then a column reference, then a subquery, and last a bracketed expression, in
        // that order.
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 40:
            NULL = jj_consume_token(40);
            break;
        case UNSIGNED_NUMERIC_LITERAL:
            NULL = jj_consume_token(UNSIGNED_NUMERIC_LITERAL);
            break;
        case STRING_LITERAL:
            atom = jj_consume_token(STRING_LITERAL);
            break;
        case 64:
            atom = jj_consume_token(64);
            break;
        default:
            jj_la1[51] = jj_gen;
            // Six tokens cover the longest function head jj_3_2 checks: a name, two pairs of kind
            // 80 and a name, then kind 72. A name followed by anything else falls through to
            // ColumnReferenceAbstract.
            if (jj_2_2(6)) {
                funcval = FunctionCall();
            } else {
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case MODULE:
                case IDENTIFIER:
                case 81:
                case 82:
                    colval = ColumnReferenceAbstract();
                    break;
                default:
                    jj_la1[52] = jj_gen;
                    
                    if (jj_2_3(Integer.MAX_VALUE)) {
                        funcval = SQLSubquery();
                    } else {
                        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                        case 72:
                            // Reached when kind 72 does not start a SELECT. The inner value
                            // expression must be followed by kind 73.
                            other = jj_consume_token(72);
                            funcval = ValueExpression();
                            jj_consume_token(73);
                            break;
                        default:
                            jj_la1[53] = jj_gen;
                            jj_consume_token(-1);
                            throw new ParseException();
                        }
                    }
                    break;
                } // end switch

            }

            break;
        }
        // Kinds NULL and UNSIGNED_NUMERIC_LITERAL come back upper-cased and kinds STRING_LITERAL and 64 keep their image. A bracketed
        // expression is re-wrapped as "(" + text + ")", e.g. "(a+b)".
        if (NULL != null) {
            atom = NULL;
            return atom.image.toUpperCase();
        } else if (atom != null) {
            return atom.image;
        } else if (other != null) {
            return ('(' + funcval + ')');
        } else {
            // Here funcval is null only on the column path, which takes its text from the node's
            // image.
            return ((funcval != null) ? funcval : colval.getImage());
        }
    }

    /**
     * Kind 68, the first operator choice in jj_3R_122.
     */
    private final boolean jj_3R_40() {
        if (jj_scan_token(68)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    /**
     * ASC, else DESC. It is optional in the sort specification scan jj_3R_129.
     */
    private final boolean jj_3R_41() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_27()) {
            jj_scanpos = xsp;
            if (jj_3R_62()) {
                return true;
            } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
                return false;
            }
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        return false;
    }

    /**
     * Kind 80 and a name, then one or two more such pairs through jj_3R_140. This is the dotted
     * tail of a column reference of up to four parts.
     */
    private final boolean jj_3R_42() {
        if (jj_scan_token(80)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        if (jj_scan_token(IDENTIFIER)) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_140()) {
            jj_scanpos = xsp;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    /**
     * Scan counterpart of the row-value branch of Predicate. It reads a row value (jj_3R_21), then
     * tries comparison, BETWEEN, IN, LIKE, IS NULL, MATCH and OVERLAPS tails in turn, each from
     * xsp.
     */
    private final boolean jj_3R_43() {
        if (jj_3R_21()) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_8()) {
            jj_scanpos = xsp;
            if (lookaheadRule34()) {
                jj_scanpos = xsp;
                if (jj_3_7()) {
                    jj_scanpos = xsp;
                    if (jj_3R_78()) {
                        jj_scanpos = xsp;
                        if (jj_3R_109()) {
                            jj_scanpos = xsp;
                            if (jj_3R_119()) {
                                jj_scanpos = xsp;
                                if (jj_3R_49()) {
                                    return true;
                                } else if (jj_la == 0 &&
                                        (jj_scanpos == jj_lastpos)) {
                                    return false;
                                }
                            } else if (jj_la == 0 &&
                                    (jj_scanpos == jj_lastpos)) {
                                return false;
                            }
                        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
                            return false;
                        }
                    } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
                        return false;
                    }
                } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
                    return false;
                }
            } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
                return false;
            }
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }

        return false;
    }

    /**
     * Kind 81 and a name, the JRSubquery form; it is the first choice of jj_3R_72.
     */
    private final boolean jj_3R_44() {
        if (jj_3R_125()) {
            return true;
        } else if (jj_la == 0 && (jj_scanpos == jj_lastpos)) {
            return false;
        }
        return false;
    }

    /**
     * Tracing hooks with no effect; this parser keeps no trace state.
     */
    public final void enable_tracing() {
    }

    public final void disable_tracing() {
    }

    /**
     * Accepts one, two or three names joined by kind 80, with the last one the table name. For
     * example "a.b.c x" gives setCatalogName(a), setSchemaName(b), table c and alias x.
     */
    public final ASTTableReference TableReference() throws ParseException {
        // Pushed on the node stack. There is no catch, so on a ParseException finally still closes
        // the node with whatever names were set.
        ASTTableReference jjtn000 = new ASTTableReference(JJTTABLE_REFERENCE);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);

        Token aliasName = null;
        Token tableName = null;
        Token nObject = null;
        Token dbElement = null;
	
		try {
			nObject = jj_consume_token(IDENTIFIER);
			
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
			case 80:
				jj_consume_token(80);
				dbElement = jj_consume_token(IDENTIFIER);
			
				switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case 80:
					jj_consume_token(80);
					tableName = jj_consume_token(IDENTIFIER);
					break;
				default:
					jj_la1[32] = jj_gen;
					break;
				}
				break;
			default:
				jj_la1[33] = jj_gen;
				break;
			}
			// An alias may follow with or without kind AS before it. Kind AS alone, with no name
			// after it, fails at the next jj_consume_token(IDENTIFIER).
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
			case AS:
			case IDENTIFIER:
				switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case AS:
					jj_consume_token(AS);
					break;
				default:
					jj_la1[34] = jj_gen;
					break;
				}
				
				aliasName = jj_consume_token(IDENTIFIER);
				break;
			default:
				jj_la1[35] = jj_gen;
				break;
			}
			
			// Names are assigned from the right. With two parts the first goes to setSchemaName and the
			// second becomes the table name.
			if (dbElement == null) {
				jjtn000.setTableName(nObject);
			}
			else if (tableName == null){
				jjtn000.setSchemaName(nObject);
				jjtn000.setTableName(dbElement);
			}
			else {
				jjtn000.setCatalogName(nObject);
				jjtn000.setSchemaName(dbElement);
				jjtn000.setTableName(tableName);
			}
			if (aliasName != null)
				jjtn000.setAliasName(aliasName);
			}
			finally {
			if (jjtc000) {
				jjtree.closeNodeScope(jjtn000, true);
			}
		}
		// The return comes after the try, so finally has already closed the node by the time it is
		// reached.
		return jjtn000;
    }



  /**
   * Switches to another token manager without touching jj_input_stream. Otherwise it does the same
   * full reset as the stream ReInit methods, jjtree included.
   */
  public void ReInit(QueryParserTokenManager token_source) {
    this.token_source = token_source;
    token = new Token();
    jj_ntk = -1;
    jjtree.reset();
    jj_gen = 0;
    for (int i = 0; i < 88; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

    // Lookahead scans return true when the scanned phrase does not match.
    private final boolean lookaheadKind68() {
        if (jj_scan_token(68)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * ALL, ANY or SOME, each retried from saved: the optional quantifier in a comparison scan.
     */
    private final boolean lookaheadRule26() {
        Token saved = jj_scanpos;
        if (lookaheadRule14()) {
            jj_scanpos = saved;
            if (lookaheadRule17()) {
                jj_scanpos = saved;
                if (lookaheadRule19()) {
                    return true;
                }
                if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                    return false;
                }
            } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadKind83() {
        if (jj_scan_token(83)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * A column reference scan, the first sort-key choice in jj_3R_129.
     */
    private final boolean lookaheadRule27() {
        if (lookaheadRule42()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * Optional sign in the factor scan: kind 83, else kind 84.
     */
    private final boolean lookaheadRule28() {
        Token saved = jj_scanpos;
        if (lookaheadKind83()) {
            jj_scanpos = saved;
            if (lookaheadRule20()) {
                return true;
            }
            if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

  /**
   * Peeks at the kind after token without consuming anything. If the next token has not been
   * fetched, it is read from the token manager and linked as token.next, so a later consume or
   * scan finds it there. The kind stays cached in jj_ntk until the next move resets it.
   */
  final private int jj_ntk() {
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

    /**
     * Scan counterpart of QualifiedJoinClause: optional NATURAL, optional join type, JOIN, a table
     * reference, then an optional ON or USING specification.
     */
    private final boolean lookaheadRule29() {
        Token saved = jj_scanpos;
        if (lookaheadKind38()) {
            jj_scanpos = saved;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved1 = jj_scanpos;
        if (lookaheadRule7()) {
            jj_scanpos = saved1;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(JOIN)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_3R_17()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved2 = jj_scanpos;
        if (lookaheadRule24()) {
            jj_scanpos = saved2;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * Kind 70 and another row element, the repeated part of jj_3R_50.
     */
    private final boolean lookaheadRule30() {
        if (jj_scan_token(70)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule3()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * Kind 72, lookaheadRule21, then kind 73: the bracketed, recursive case of the join condition
     * scan.
     */
    private final boolean lookaheadRule31() {
        if (jj_scan_token(72)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule21()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(73)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    // Joins the images of the non-null tokens with the given separator.
    private static String joinImages(Token[] tokens, char separator) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i] != null) {
                // The separator goes before every non-null token except the one at index 0, so
                // null entries leave no gap. Example: images x, null, z with ' ' give "x z", and
                // x, y, null with '.' give "x.y". Both callers here put a non-null token at index
                // 0.
                if (i > 0) {
                    buffer.append(separator);
                }
                buffer.append(tokens[i].image);
            }
        }
        return buffer.toString();
    }

    /**
     * Scan counterpart of FromClause: FROM and one element, then kind 70 and element pairs until
     * one fails.
     */
    private final boolean lookaheadRule32() {
        if (jj_scan_token(FROM)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule2()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        // The loop also ends when the budget is spent at the frontier, which counts as a match
        // without scanning further.
        do {
            Token saved = jj_scanpos;
            if (lookaheadRule13()) {
                jj_scanpos = saved;
                return false;
            }
        } while (jj_la != 0 || jj_scanpos != jj_lastpos);
        return false;
    }

    private final boolean lookaheadKind8() {
        if (jj_scan_token(AS)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    public final String SQLSubquery() throws ParseException {
        // A full nested QueryStatement runs between the two tokens and pushes its own node.
        Token open = jj_consume_token(72);
        QueryStatement();
        Token close = jj_consume_token(73);
        // Columns count from 1, so stmt.substring(open.beginColumn, close.endColumn - 1) starts
        // just after the open token's first character and stops before the close token's last one.
        // Example: open at column 3 and close ending at column 20 give substring(3, 19), which is
        // columns 4 to 19. This needs stmt, which only parse and parseColumn set.
        return new StringBuffer().append('(').append(stmt.substring(open.beginColumn, close.endColumn - 1))
                .append(')').toString();
    }

    /**
     * Kind 72, a full query scan (lookaheadRule18), then kind 73: the SQL subquery shape.
     */
    private final boolean lookaheadRule33() {
        if (jj_scan_token(72)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule18()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(73)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

	public final String BooleanTerm() throws ParseException {
  // Pushes a node and returns the factors' text joined by " AND ". Example: factor texts f1 and f2
  // give "f1 AND f2". Unlike most productions here, failures go through handleNodeError and
  // discardNode.
  ASTBooleanTerm jjtn000 = new ASTBooleanTerm(JJTBOOLEAN_TERM);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
  StringBuffer buffer = new StringBuffer();
    try {
      buffer.append(BooleanFactor());
      label_1:
  while(true){
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case AND:
          ;
          break;
        default:
          // Recording the generation marks this choice point as tried at the current token, so
          // generateParseException lists kind AND among the expected kinds.
          jj_la1[65] = jj_gen;
          break label_1;
      }
    jj_consume_token(AND);
      String factor = BooleanFactor();
      buffer.append(" AND ").append(factor);
      }
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      return buffer.toString();
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.handleNodeError(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.discardNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
        } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
  }
    }

    private final boolean lookaheadKind64() {
        if (jj_scan_token(64)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

	public final String SearchCondition() throws ParseException {
  // Same pattern as BooleanTerm one level up: terms are joined by " OR ", and the joined text is
  // both stored on the node and returned.
  ASTSearchCondition jjtn000 = new ASTSearchCondition(JJTSEARCH_CONDITION);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
  StringBuffer buffer = new StringBuffer();
    try {
      buffer.append(BooleanTerm());
      label_2:
  while(true){
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case OR:
          ;
          break;
        default:
          jj_la1[64] = jj_gen;
          break label_2;
      }
    jj_consume_token(OR);
      String term = BooleanTerm();
      buffer.append(" OR ").append(term);
      }
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      String expression = buffer.toString();
      jjtn000.setExpression(expression);
      return expression;
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.handleNodeError(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.discardNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
        } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
  }
    }

    private final boolean lookaheadKind39() {
        if (jj_scan_token(NOT)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * Wraps the BETWEEN scan. jj_2_6 runs it, and it is replayed as slot 5.
     */
    private final boolean lookaheadRule34() {
        if (lookaheadRule8()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * OR and a boolean term, the repeated part of lookaheadSearchCondition.
     */
    private final boolean lookaheadOrBooleanTerm() {
        if (jj_scan_token(OR)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadBooleanTerm()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

	public final void HavingClause() throws ParseException {
  // Pushes a node for HAVING and a search condition. The condition's returned text is not used
  // here.
  ASTHavingClause jjtn000 = new ASTHavingClause(JJTHAVING_CLAUSE);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      jj_consume_token(HAVING);
      SearchCondition();
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.handleNodeError(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.discardNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
        } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
  }
    }

	public final ASTCollateClause CollateClause() throws ParseException {
  // The node is pushed on the stack and also returned. There is no catch, so on a ParseException
  // finally still closes it.
  ASTCollateClause jjtn000 = new ASTCollateClause(JJTCOLLATE_CLAUSE);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
  Token second = null;
  Token third = null;
    try {
      jj_consume_token(COLLATE);
      Token first = jj_consume_token(IDENTIFIER);
    // Kind 80 separates up to three identifiers of kind IDENTIFIER. A separator after the third identifier
    // is left for the caller.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 80:
        jj_consume_token(80);
        second = jj_consume_token(IDENTIFIER);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 80:
          jj_consume_token(80);
          third = jj_consume_token(IDENTIFIER);
        break;
      default:
        jj_la1[43] = jj_gen;
        ;
      }
      break;
    default:
      jj_la1[44] = jj_gen;
      ;
    }
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      // One, two or three dotted identifiers name the collation, its schema and its catalog
      if (second == null) {
        jjtn000.setCollationName(first);
      } else if (third == null) {
        jjtn000.setSchemaName(first);
        jjtn000.setCollationName(second);
      } else {
        jjtn000.setCatalogName(first);
        jjtn000.setSchemaName(second);
        jjtn000.setCollationName(third);
      }
      return jjtn000;
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
  }
    }

    private final boolean lookaheadKind79() {
        if (jj_scan_token(79)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * Kind 70 and a column reference, the repeated part of the USING scan jj_3R_56.
     */
    private final boolean lookaheadRule35() {
        if (jj_scan_token(70)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule42()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * Same sequence as jj_3R_7, used here as the second choice in the boolean factor scan.
     */
    private final boolean lookaheadParenthesizedSearchCondition() {
        if (jj_scan_token(72)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadSearchCondition()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(73)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * The ON form (lookaheadRule10), else the USING form (lookaheadRule16): the join specification
     * scan.
     */
    private final boolean lookaheadRule36() {
        Token saved = jj_scanpos;
        if (lookaheadRule10()) {
            jj_scanpos = saved;
            if (lookaheadRule16()) {
                return true;
            }
            if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * FALSE, else TRUE.
     */
    private final boolean lookaheadRule37() {
        Token saved = jj_scanpos;
        if (lookaheadRule9()) {
            jj_scanpos = saved;
            if (lookaheadRule25()) {
                return true;
            }
            if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * IS, an optional NOT, then NULL: scan counterpart of NullPredicate.
     */
    private final boolean lookaheadRule38() {
        if (jj_scan_token(IS)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved = jj_scanpos;
        if (jj_3R_12()) {
            jj_scanpos = saved;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(NULL)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * Scan counterpart of SelectSubList: a table reference followed by kind 71, else a value
     * expression with an optional alias.
     */
    private final boolean lookaheadRule39() {
        Token saved = jj_scanpos;
        if (lookaheadRule6()) {
            jj_scanpos = saved;
            if (lookaheadRule15()) {
                return true;
            }
            if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * Scan counterpart of SearchCondition: one boolean term, then OR-and-term pairs until one
     * fails.
     */
    private final boolean lookaheadSearchCondition() {
        if (lookaheadBooleanTerm()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        do {
            Token saved = jj_scanpos;
            if (lookaheadOrBooleanTerm()) {
                jj_scanpos = saved;
                return false;
            }
        } while (jj_la != 0 || jj_scanpos != jj_lastpos);
        return false;
    }

    private final boolean lookaheadKind38() {
        if (jj_scan_token(NATURAL)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * An optional AS and then a name: the alias of a local table reference in jj_3R_57.
     */
    private final boolean lookaheadRule40() {
        Token saved = jj_scanpos;
        if (lookaheadKind8()) {
            jj_scanpos = saved;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(IDENTIFIER)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

	public final String Factor() throws ParseException {
    // An optional sign of kind 83 or 84 is kept and placed directly before the primary's text,
    // with no space between them.
    Token sign = null;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 83:
    case 84:
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 83:
          sign = jj_consume_token(83);
        break;
      case 84:
          sign = jj_consume_token(84);
        break;
      default:
        jj_la1[49] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      jj_la1[50] = jj_gen;
      ;
    }
    String primary = ValueExpressionPrimary();
    // Example: a sign with image s and a primary giving p return "sp". Without a sign the
    // primary's text is returned unchanged. Factor opens no node of its own.
    return new StringBuffer().append(sign == null ? "" : sign.image).append(primary).toString();
  }

    /**
     * Kind 68 as the first choice of jj_3R_118, where it stands for the whole select list.
     */
    private final boolean lookaheadRule41() {
        if (lookaheadKind68()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * Scan counterpart of ColumnReferenceAbstract: the prefix form (lookaheadRule12), the dotted
     * form (lookaheadRule22), else the local form (lookaheadRule4), each tried from saved.
     */
    private final boolean lookaheadRule42() {
        Token saved = jj_scanpos;
        if (lookaheadRule12()) {
            jj_scanpos = saved;
            if (lookaheadRule22()) {
                jj_scanpos = saved;
                if (lookaheadRule4()) {
                    return true;
                }
                if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                    return false;
                }
            } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadKind74() {
        if (jj_scan_token(74)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadKind21() {
        if (jj_scan_token(FALSE)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadKind40() {
        if (jj_scan_token(NULL)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * COLLATE and a name, then up to two dotted parts, the same way CollateClause reads them.
     */
    private final boolean lookaheadCollateClause() {
        if (jj_scan_token(COLLATE)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(IDENTIFIER)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved = jj_scanpos;
        if (lookaheadRule11()) {
            jj_scanpos = saved;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule43() {
        if (lookaheadRule42()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

	public final void SortSpecification() throws ParseException {
  // Pushes a node for one sort key with an optional collation and an optional direction. None of
  // those parts is set on this node by this method.
  ASTSortSpecification jjtn000 = new ASTSortSpecification(JJTSORT_SPECIFICATION);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
    // The sort key is either a column reference or a kind UNSIGNED_NUMERIC_LITERAL token. Anything else records this
    // choice point and raises a ParseException.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case MODULE:
    case IDENTIFIER:
    case 81:
    case 82:
        ColumnReferenceAbstract();
      break;
    case UNSIGNED_NUMERIC_LITERAL:
        jj_consume_token(UNSIGNED_NUMERIC_LITERAL);
      break;
    default:
      jj_la1[27] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case COLLATE:
        CollateClause();
      break;
    default:
      jj_la1[28] = jj_gen;
      ;
    }
    // Optional ordering keyword ASC or DESC. Without either, nothing is consumed.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case ASC:
    case DESC:
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case ASC:
          jj_consume_token(ASC);
        break;
      case DESC:
          jj_consume_token(DESC);
        break;
      default:
        jj_la1[29] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      jj_la1[30] = jj_gen;
      ;
    }
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.handleNodeError(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.discardNode();
    }
    if (jjte000 instanceof RuntimeException) {
      throw (RuntimeException)jjte000;
    }
    if (jjte000 instanceof ParseException) {
      throw (ParseException)jjte000;
    }
    throw (Error)jjte000;
        } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
  }
    }

    private final boolean lookaheadKind86() {
        if (jj_scan_token(86)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

  public final ParseException generateParseException() {
    // Starts from an empty list so expectations left from an earlier error are not mixed in.
    jj_expentries.removeAllElements();
    boolean[] la1Tokens = new boolean[88];
    for (int i = 0; i < 88; i++) {
      la1Tokens[i] = false;
    }
    // A non-negative jj_kind is added as expected and then reset to -1, so it is reported only
    // once.
    if (jj_kind >= 0) {
      la1Tokens[jj_kind] = true;
      jj_kind = -1;
    }
    // Choice points whose jj_la1 entry equals the current jj_gen failed at the current token, so
    // their masks give the expected kinds. jj_la1_0 covers kinds 0 to 31, jj_la1_1 kinds 32 to 63
    // and jj_la1_2 kinds 64 to 95, so bit 5 of jj_la1_2 is kind 69. With only 88 slots in
    // la1Tokens, jj_la1_2 must keep bits 24 and up clear or the index runs past the array.
    for (int i = 0; i < 88; i++) {
      if (jj_la1[i] == jj_gen) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1Tokens[j] = true;
          }
          if ((jj_la1_1[i] & (1<<j)) != 0) {
            la1Tokens[32+j] = true;
          }
          if ((jj_la1_2[i] & (1<<j)) != 0) {
            la1Tokens[64+j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 88; i++) {
      if (la1Tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    jj_endpos = 0;
    // Replays the saved lookahead scans with jj_rescan on, which adds multi-token expected
    // sequences. jj_add_error_token(0, 0) then flushes any sequence still pending.
    jj_rescan_token();
    jj_add_error_token(0,0);
    // Copies the collected sequences into an array, one int[] each: single kinds from the masks
    // first, then any scanned sequences.
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.elementAt(i);
    }
    // token is the last consumed token here, because jj_consume_token restores it before calling
    // this method.
    return new ParseException(token, exptokseq, tokenImage);
  }

  /**
   * Advances one token with no kind check, fetching it if needed, and clears the cached jj_ntk.
   */
  final public Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    // Bumping the generation makes every jj_la1 entry recorded before this token stale, so error
    // reports only list alternatives tried at the current position.
    jj_gen++;
    return token;
  }

    /**
     * Wraps the qualified join scan, the second choice of jj_3R_55.
     */
    private final boolean lookaheadRule44() {
        if (lookaheadRule29()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    /**
     * Wraps the value expression scan, the second choice of lookaheadRule3.
     */
    private final boolean lookaheadRule45() {
        if (jj_3R_1()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadKind75() {
        if (jj_scan_token(75)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }



    /**
     * In each $-named scan method, true means the tokens at jj_scanpos do not match and false means they
     * do. The entry points negate the result into "lookahead succeeded".
     */
    private final boolean lookaheadRule6() {
        if (jj_3R_4()) return true;
        // Once the depth jj_la is used up and the scan has reached jj_lastpos, the scan stops and reports
        // a match without looking further.
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Kind 80 and a name, then optionally one more such pair: the dotted parts of a function name
     * in jj_3R_130.
     */
    private final boolean jj_3R_45() {
        Token xsp;
        if (jj_scan_token(80)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_scan_token(IDENTIFIER)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        // An optional element. If it fails, jj_scanpos is rewound to xsp so the failed attempt consumes
        // nothing.
        xsp = jj_scanpos;
        if (jj_3R_124()) jj_scanpos = xsp;
        else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * FULL, the second choice of jj_3R_33.
     */
    private final boolean jj_3R_46() {
        if (jj_scan_token(FULL)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean jj_2_7(int xla) {
        // The IN lookahead for Predicate. Slot 6 ties this scan to case 6 in jj_rescan_token,
        // which replays jj_3_7.
        jj_la = xla; jj_lastpos = jj_scanpos = token;
        boolean retval = !jj_3_7();
        jj_save(6, xla);
        return retval;
    }

    /**
     * The optional ALL or DISTINCT in the full query scan.
     */
    private final boolean jj_3R_47() {
        if (jj_3R_131()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Subquery scan; jj_2_8 runs it from InPredicate, and it is replayed as slot 7.
     */
    private final boolean jj_3_8() {
        if (jj_3R_72()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Kind 80 and a name, then optionally one more such pair: the dotted parts of a table
     * reference in jj_3R_68.
     */
    private final boolean jj_3R_48() {
        Token xsp;
        if (jj_scan_token(80)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_scan_token(IDENTIFIER)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        xsp = jj_scanpos;
        if (jj_3R_64()) jj_scanpos = xsp;
        else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * INNER, else LEFT, RIGHT or FULL with an optional OUTER, else UNION: the join type scan.
     */
    private final boolean lookaheadRule7() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_38()) {
            jj_scanpos = xsp;
            if (jj_3R_10()) {
                jj_scanpos = xsp;
                if (jj_3R_116()) return true;
                if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
            } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Parses an optional kind NOT token, then a kind IN token, then either a subquery or a
     * parenthesized value list. The node is returned directly and jjtree is never touched here.
     */
    public final ASTInPredicate InPredicate() throws ParseException {
        ASTInPredicate predicate = new ASTInPredicate(0);
        Token notToken = null;
        String s;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case NOT:
                notToken = jj_consume_token(NOT);
                break;
            default:
                // Records the consume count at which this choice point was passed without its
                // optional token. The index must stay below the 88 slots of jj_la1.
                jj_la1[80] = jj_gen;
                break;
        }
        jj_consume_token(IN);
        // Two tokens decide the branch. jj_3_8 matches a subquery start, either kind 72 then
        // SELECT or kind 81 then a name. Otherwise kind 72 opens a value list.
        if (jj_2_8(2)) {
            s = SubqueryAbstract();
        } else {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 72:
                    jj_consume_token(72);
                    String list = ValueExpressionList();
                    jj_consume_token(73);
                    // The list text comes from ValueExpressionList and is wrapped again. Example:
                    // elements a and b give "(a,b)".
                    s = new StringBuffer().append('(').append(list).append(')').toString();
                    break;
                default:
                    jj_la1[81] = jj_gen;
                    // Unless the next token's kind is -1, this call throws with jj_kind set to -1.
                    // The throw below is reached only if it returns.
                    jj_consume_token(-1);
                    throw new ParseException();
            }
        }
        // setPrefix is called only when the optional token was present, so a plain predicate keeps
        // its default.
        if (notToken != null) {
            predicate.setPrefix(notToken);
        }
        predicate.setRightExpression(s);
        return predicate;
    }

    public final ASTExistsPredicate ExistsPredicate() throws ParseException {
        // Not pushed on jjtree. It reads EXISTS and a subquery, kept as text on the right side.
        ASTExistsPredicate predicate = new ASTExistsPredicate(0);
        jj_consume_token(EXISTS);
        predicate.setRightExpression(SubqueryAbstract());
        return predicate;
    }

    /**
     * OVERLAPS tail, the last choice in jj_3R_43.
     */
    private final boolean jj_3R_49() {
        if (jj_3R_5()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Scans a kind-72 token, one lookaheadRule3 element, any number of lookaheadRule30 elements, then a kind-73 token.
     */
    private final boolean jj_3R_50() {
        Token xsp;
        if (jj_scan_token(72)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (lookaheadRule3()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        while (true) {
            xsp = jj_scanpos;
            if (lookaheadRule30()) { jj_scanpos = xsp; break; }
            if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        }
        if (jj_scan_token(73)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Scan counterpart of BetweenPredicate: an optional NOT, BETWEEN, a row value, AND, then
     * another row value.
     */
    private final boolean lookaheadRule8() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_70()) jj_scanpos = xsp;
        else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_scan_token(BETWEEN)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_3R_21()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_scan_token(AND)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_3R_21()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean jj_2_4(int xla) {
        // Slot 3. RowValueConstructor calls this with Integer.MAX_VALUE, so the whole element is
        // scanned with no early stop.
        jj_la = xla; jj_lastpos = jj_scanpos = token;
        boolean retval = !jj_3_4();
        jj_save(3, xla);
        return retval;
    }

    /**
     * Kind 81 or 82 followed by a name: the JRColumnReference form.
     */
    private final boolean jj_3R_51() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_9()) {
            jj_scanpos = xsp;
            if (jj_3R_96()) return true;
            if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_scan_token(IDENTIFIER)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * IS, an optional NOT, then TRUE, FALSE or UNKNOWN: the postfix BooleanFactor accepts.
     */
    private final boolean jj_3R_52() {
        Token xsp, xsp1;
        if (jj_scan_token(IS)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        xsp = jj_scanpos;
        if (jj_3R_95()) jj_scanpos = xsp;
        else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        xsp1 = jj_scanpos;
        if (jj_3R_108()) {
            jj_scanpos = xsp1;
            if (lookaheadKind21()) {
                jj_scanpos = xsp1;
                if (jj_3R_123()) return true;
                if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
            } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * A select sublist scan followed by any number of kind 70 pairs.
     */
    private final boolean jj_3R_53() {
        Token xsp;
        if (lookaheadRule39()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        while (true) {
            xsp = jj_scanpos;
            if (jj_3R_138()) { jj_scanpos = xsp; break; }
            if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        }
        return false;
    }

    /**
     * TRUE, the second choice of lookaheadRule37.
     */
    private final boolean lookaheadRule25() {
        if (jj_scan_token(TRUE)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Scan counterpart of BooleanFactor: an optional NOT; then TRUE or FALSE, a bracketed
     * condition, or a predicate; then an optional postfix.
     */
    private final boolean jj_3R_54() {
        Token xsp, xsp1, xsp2;
        xsp = jj_scanpos;
        if (jj_3R_139()) jj_scanpos = xsp;
        else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        xsp1 = jj_scanpos;
        if (jj_3R_14()) {
            jj_scanpos = xsp1;
            if (lookaheadParenthesizedSearchCondition()) {
                jj_scanpos = xsp1;
                if (jj_3R_136()) return true;
                if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
            } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        xsp2 = jj_scanpos;
        if (jj_3R_52()) jj_scanpos = xsp2;
        else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * The CROSS JOIN form, else a qualified join: the optional join after a FROM element.
     */
    private final boolean jj_3R_55() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_91()) {
            jj_scanpos = xsp;
            if (lookaheadRule44()) return true;
            if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * USING, kind 72, column references separated by kind 70, then kind 73: scan counterpart of
     * NamedColumnsJoin.
     */
    private final boolean jj_3R_56() {
        Token xsp;
        if (jj_scan_token(USING)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_scan_token(72)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (lookaheadRule42()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        while (true) {
            xsp = jj_scanpos;
            if (lookaheadRule35()) { jj_scanpos = xsp; break; }
            if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        }
        if (jj_scan_token(73)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * MODULE, kind 80, a name, then an optional alias: scan counterpart of LocalTableReference.
     */
    private final boolean jj_3R_57() {
        Token xsp;
        if (jj_scan_token(MODULE)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_scan_token(80)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_scan_token(IDENTIFIER)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        xsp = jj_scanpos;
        if (lookaheadRule40()) jj_scanpos = xsp;
        else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean jj_3R_58() {
        if (jj_scan_token(NOT)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Consumes the next token if its kind matches. This jj_consume_token(int) is a separate member from the
     * int field jj_gen, which counts consumes.
     */
    private final Token jj_consume_token(int kind) throws ParseException {
        Token oldToken;
        // Moves to the next token, fetching it from the token manager when nothing is linked yet.
        if ((oldToken = token).next != null) token = token.next;
        else token = token.next = token_source.getNextToken();
        // The cached kind belonged to the old position, so it is cleared.
        jj_ntk = -1;
        if (token.kind == kind) {
            jj_gen++;
            // Every 101st successful consume sweeps the lookahead cache. Entries with gen below
            // jj_gen drop their token reference, since replay only uses entries with gen above
            // jj_gen.
            if (++jj_gc > 100) {
                jj_gc = 0;
                for (int i = 0; i < jj_2_rtns.length; i++) {
                    JJCalls c = jj_2_rtns[i];
                    while (c != null) {
                        if (c.gen < jj_gen) c.first = null;
                        c = c.next;
                    }
                }
            }
            return token;
        }
        // A mismatch restores the previous token, so the wrong token stays unconsumed. jj_kind
        // then tells generateParseException which kind was wanted.
        token = oldToken;
        jj_kind = kind;
        throw generateParseException();
    }

    /** Get the specific Token. */
    public final Token getToken(int index) {
        // Index 0 returns the reference token itself, 1 the next token, and so on. Missing tokens
        // are fetched and linked, but nothing is consumed.
        Token t = lookingAhead ? jj_scanpos : token;
        for (int i = 0; i < index; i++) {
            if (t.next != null) t = t.next;
            else t = t.next = token_source.getNextToken();
        }
        return t;
    }

    /**
     * GROUP, BY and a grouping column, then kind 70 pairs: the scan of GroupByClause.
     */
    private final boolean jj_3R_59() {
        Token xsp;
        if (jj_scan_token(GROUP)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_scan_token(BY)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_3R_114()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        while (true) {
            xsp = jj_scanpos;
            if (jj_3R_115()) { jj_scanpos = xsp; break; }
            if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        }
        return false;
    }

    /**
     * The ON form of a join specification.
     */
    private final boolean lookaheadRule10() {
        if (jj_3R_107()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * The optional ALL or DISTINCT inside a function call scan.
     */
    private final boolean jj_3R_60() {
        if (jj_3R_131()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Kind 70 and a sort specification, the repeated part of jj_3R_16.
     */
    private final boolean jj_3R_61() {
        if (jj_scan_token(70)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_3R_129()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean jj_3R_62() {
        if (jj_scan_token(DESC)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * The dotted tail of the collation name scan.
     */
    private final boolean lookaheadRule11() {
        Token xsp;
        if (jj_scan_token(80)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_scan_token(IDENTIFIER)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        xsp = jj_scanpos;
        if (jj_3R_93()) jj_scanpos = xsp;
        else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Scan counterpart of Factor: an optional sign, then a primary (jj_3R_89).
     */
    private final boolean jj_3R_63() {
        Token xsp;
        xsp = jj_scanpos;
        if (lookaheadRule28()) jj_scanpos = xsp;
        else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_3R_89()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean jj_3R_64() {
        if (jj_scan_token(80)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_scan_token(IDENTIFIER)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * An unsigned numeric literal as a sort key, tried after the column form fails.
     */
    private final boolean jj_3R_65() {
        if (jj_scan_token(UNSIGNED_NUMERIC_LITERAL)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * This method is distinct from the int[] field jj_la1. Java keeps fields and methods in separate
     * namespaces.
     */
    private final boolean jj_3_1() {
        if (jj_3R_4()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean jj_2_2(int xla) {
        // Slot 1. ValueExpressionPrimary calls this with a budget of 6.
        jj_la = xla; jj_lastpos = jj_scanpos = token;
        boolean retval = !jj_3_2();
        jj_save(1, xla);
        return retval;
    }

    /**
     * Value list scan, the first function-argument choice in jj_3R_28.
     */
    private final boolean jj_3R_66() {
        if (jj_3R_73()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    public final void GroupingColumnReference() throws ParseException {
        // Pushes a node for one grouping column with an optional COLLATE. The if (true) wrappers
        // around the throws change nothing at run time.
        ASTGroupingColumnReference jjtn000 = new ASTGroupingColumnReference(JJTGROUPING_COLUMN_REFERENCE);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
            ColumnReferenceAbstract();
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case COLLATE:
                    CollateClause();
                    break;
                default:
                    jj_la1[25] = jj_gen;
                    break;
            }
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.popNode();
            }
            if (jjte000 instanceof RuntimeException) {
                {
                    if (true) throw (RuntimeException)jjte000;
                }
            }
            if (jjte000 instanceof ParseException) {
                {
                    if (true) throw (ParseException)jjte000;
                }
            }
            {
                if (true) throw (Error)jjte000;
            }
        } finally {
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000,  true);
            }
        }
    }

    /**
     * Wraps the plain table reference scan, the second choice of jj_3R_17.
     */
    private final boolean jj_3R_67() {
        if (jj_3R_68()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * A name, up to two dotted parts, then an optional alias: scan counterpart of TableReference.
     */
    private final boolean jj_3R_68() {
        Token xsp, xsp1;
        if (jj_scan_token(IDENTIFIER)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        xsp = jj_scanpos;
        if (jj_3R_48()) jj_scanpos = xsp;
        else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        xsp1 = jj_scanpos;
        if (jj_3R_133()) jj_scanpos = xsp1;
        else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * The EXISTS predicate scan, the first choice in jj_3R_94.
     */
    private final boolean jj_3R_69() {
        if (jj_3R_35()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean jj_3R_70() {
        if (jj_scan_token(NOT)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * HAVING and a search condition.
     */
    private final boolean jj_3R_71() {
        if (jj_scan_token(HAVING)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (lookaheadSearchCondition()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Opens no node of its own and returns text. Terms are joined by their operator token's image
     * with one space on each side. Example: terms t1 and t2 with an operator whose image is o give
     * "t1 o t2".
     */
    public final String ValueExpression() throws ParseException {
        String s2; Token t;
        StringBuffer ret = new StringBuffer();
        ret.append(Term());
        label_3:
        while (true) {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 83:
                case 84:
                case 85:
                    break;
                default:
                    jj_la1[45] = jj_gen;
                    break label_3;
            }
            // The first switch only decides whether to loop again; this switch consumes the
            // operator.
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 83:
                    t = jj_consume_token(83);
                    break;
                case 84:
                    t = jj_consume_token(84);
                    break;
                case 85:
                    t = jj_consume_token(85);
                    break;
                default:
                    jj_la1[46] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
            }
            s2 = Term();
            ret.append(' ').append(t.image).append(' ').append(s2);
        }
        return ret.toString();
    }

    /**
     * Expressions are joined by ',' with no space, so a, b, c give "a,b,c". RowValueConstructor
     * uses ", " instead.
     */
    public final String ValueExpressionList() throws ParseException {
        String s;
        StringBuffer ret = new StringBuffer();
        ret.append(ValueExpression());
        label_4:
        while (true) {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 70:
                    break;
                default:
                    jj_la1[59] = jj_gen;
                    break label_4;
            }
            jj_consume_token(70);
            s = ValueExpression();
            ret.append(',').append(s);
        }
        return ret.toString();
    }

    /**
     * Subquery scan: the kind 81 form first, else the SQL form.
     */
    private final boolean jj_3R_72() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_44()) {
            jj_scanpos = xsp;
            if (jj_3R_126()) return true;
            if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean jj_3R_24() {
        if (jj_scan_token(FULL)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * A value expression, then kind 70 and value expression pairs.
     */
    private final boolean jj_3R_73() {
        Token xsp;
        if (jj_3R_15()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        while (true) {
            xsp = jj_scanpos;
            if (jj_3R_80()) { jj_scanpos = xsp; break; }
            if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        }
        return false;
    }

    /**
     * ESCAPE and a value expression, optional in jj_3R_85.
     */
    private final boolean jj_3R_74() {
        if (jj_scan_token(ESCAPE)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_3R_15()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * The prefix column form.
     */
    private final boolean lookaheadRule12() {
        if (jj_3R_51()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Kind 70 and a FROM element, the repeated part of lookaheadRule32.
     */
    private final boolean lookaheadRule13() {
        if (jj_scan_token(70)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (lookaheadRule2()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean jj_3R_75() {
        if (lookaheadCollateClause()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Seven alternatives, each retried from xsp, followed by an optional lookaheadRule26 element and a
     * required jj_3R_21 element.
     */
    private final boolean jj_3R_20() {
        Token xsp, xsp1;
        xsp = jj_scanpos;
        if (jj_3R_128()) {
            jj_scanpos = xsp;
            if (lookaheadKind75()) {
                jj_scanpos = xsp;
                if (jj_3R_105()) {
                    jj_scanpos = xsp;
                    if (jj_3R_88()) {
                        jj_scanpos = xsp;
                        if (jj_3R_102()) {
                            jj_scanpos = xsp;
                            if (lookaheadKind79()) {
                                jj_scanpos = xsp;
                                if (jj_3R_113()) return true;
                                if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
                            } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
                        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
                    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
                } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
            } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        xsp1 = jj_scanpos;
        if (lookaheadRule26()) jj_scanpos = xsp1;
        else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_3R_21()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean lookaheadRule14() {
        if (jj_scan_token(ALL)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean jj_3R_76() {
        if (jj_scan_token(DISTINCT)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * Kind 72 then SELECT. It is replayed as slot 2.
     */
    private final boolean jj_3_3() {
        if (jj_scan_token(72)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_scan_token(SELECT)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean jj_3R_77() {
        if (jj_scan_token(AS)) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    private final boolean jj_3R_78() {
        if (jj_3R_85()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }

    /**
     * One operator of kind 83, 84 or 85, then a term: the loop body of ValueExpression.
     */
    private final boolean jj_3R_79() {
        Token xsp;
        xsp = jj_scanpos;
        if (jj_3R_39()) {
            jj_scanpos = xsp;
            if (jj_3R_11()) {
                jj_scanpos = xsp;
                if (jj_3R_117()) return true;
                if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
            } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        if (jj_3R_34()) return true;
        if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
        return false;
    }



    /**
     * Opens no node of its own and returns the call as text. Example: name f, quantifier text q
     * and argument text "x,y" give "f(q x,y)". Kind 68 as the argument gives "f(*)", and no
     * argument at all gives "f()".
     */
    final public String FunctionCall() throws ParseException {
StringBuffer sb = new StringBuffer();
String setQuantifier = null;
String valueList = null;

Token name1, name2 = null, name3 = null, star = null;

        name1 = jj_consume_token(IDENTIFIER);
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 80:
            jj_consume_token(80);
            name2 = jj_consume_token(IDENTIFIER);
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 80:
                jj_consume_token(80);
                name3 = jj_consume_token(IDENTIFIER);
                break;
            default:
                jj_la1[54] = jj_gen;
            }
            break;
        default:
            jj_la1[55] = jj_gen;
        }
        jj_consume_token(72);
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case ALL:
        case DISTINCT:
            setQuantifier = SetQuantifier();
            break;
        default:
            jj_la1[56] = jj_gen;
        }
        // The arguments are optional, so kind 73 may directly follow kind 72.
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case MODULE:
        case NULL:
        case UNSIGNED_NUMERIC_LITERAL:
        case STRING_LITERAL:
        case 64:
        case 68:
        case IDENTIFIER:
        case 72:
        case 81:
        case 82:
        case 83:
        case 84:
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case MODULE:
      case NULL:
      case UNSIGNED_NUMERIC_LITERAL:
      case STRING_LITERAL:
      case 64:
      case IDENTIFIER:
      case 72:
      case 81:
      case 82:
      case 83:
      case 84:
        valueList = ValueExpressionList();
        break;
      case 68:
        star = jj_consume_token(68);
        break;
      default:
        jj_la1[57] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      jj_la1[58] = jj_gen;
    }
    jj_consume_token(73);

            sb.append(joinImages(new Token[] { name1, name2, name3 }, '.'));
            sb.append('(');
            if (setQuantifier != null) {
                sb.append(setQuantifier).append(' ');
            }
            if (valueList != null) {
                sb.append(valueList);
            } else if (star != null) {
                sb.append("*");
            }
            sb.append(')');
            
    {if (true) return sb.toString();}
    // Unreachable. The return above sits inside if (true), so Java's reachability rules accept a
    // statement after it.
    throw new Error("Missing return statement in function");
  }

  /**
   * A value expression with an optional alias: the scan of DerivedColumn.
   */
  final private boolean lookaheadRule15() {
    if (jj_3R_83()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Kind 70 and a value expression, the repeated part of jj_3R_73.
   */
  final private boolean jj_3R_80() {
    if (jj_scan_token(70)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_15()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scan counterpart of RowValueConstructor: one element, else a bracketed element list.
   */
  final private boolean jj_3R_21() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_104()) {
    jj_scanpos = xsp;
    if (jj_3R_50()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

    final public void FromClauseElement() throws ParseException {
        // One table reference, optionally followed by a single cross or qualified join. A second
        // join after it is not taken here, and FromClause then expects kind 70 or the end of the
        // clause.
        TableReferenceAbstract();
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case CROSS:
        case FULL:
        case INNER:
        case JOIN:
        case LEFT:
        case NATURAL:
        case RIGHT:
        case UNION:
          switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
          case CROSS:
            CrossJoinClause();
            break;
          case FULL:
          case INNER:
          case JOIN:
          case LEFT:
          case NATURAL:
          case RIGHT:
          case UNION:
            QualifiedJoinClause();
            break;
          default:
            jj_la1[12] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
          }
            break;
        default:
            jj_la1[13] = jj_gen;
        }
    }

    final public ASTTableReferenceAbstract TableReferenceAbstract() throws ParseException {
        // The first token picks the node: a name starts TableReference and MODULE starts
        // LocalTableReference.
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case IDENTIFIER:
            return TableReference();
        case MODULE:
            return LocalTableReference();
        default:
            jj_la1[31] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
    }

  final public ASTColumnReferenceAbstract ColumnReferenceAbstract() throws ParseException {
        // The first token picks the form: kind 81 or 82 gives a JRColumnReference, a name gives a
        // ColumnReference, and MODULE gives a LocalColumnReference. None of these touches jjtree.
        ASTColumnReferenceAbstract columnRef = null;
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 81:
        case 82:
          columnRef = JRColumnReference();
            break;
        case IDENTIFIER:
          columnRef = ColumnReference();
            break;
        case MODULE:
          columnRef = LocalColumnReference();
            break;
        default:
            jj_la1[38] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
      {if (true) return columnRef;}
    throw new Error("Missing return statement in function");
  }

    final public void FromClause() throws ParseException {
  // Pushes a node for FROM and one or more elements separated by kind 70.
  ASTFromClause jjtn000 = new ASTFromClause(JJTFROM_CLAUSE);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
        try {
        jj_consume_token(FROM);
            FromClauseElement();
            label_1:
            while (true) {
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 70:
                    break;
                default:
                    jj_la1[11] = jj_gen;
                    break label_1;
                }
                jj_consume_token(70);
            FromClauseElement();
            }
    jjtree.closeNodeScope(jjtn000, true);
    jjtc000 = false;
        } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      {if (true) throw (RuntimeException)jjte000;}
    }
    if (jjte000 instanceof ParseException) {
      {if (true) throw (ParseException)jjte000;}
    }
    {if (true) throw (Error)jjte000;}
        } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
        }
    }

    final public void CrossJoinClause() throws ParseException {
  // Pushes a node for CROSS, JOIN and a table reference. The reference's returned node is not
  // stored here.
  ASTCrossJoinClause jjtn000 = new ASTCrossJoinClause(JJTCROSS_JOIN_CLAUSE);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
        try {
        jj_consume_token(CROSS);
        jj_consume_token(JOIN);
            TableReferenceAbstract();
        } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      {if (true) throw (RuntimeException)jjte000;}
    }
    if (jjte000 instanceof ParseException) {
      {if (true) throw (ParseException)jjte000;}
    }
    {if (true) throw (Error)jjte000;}
        } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
        }
    }

    final public void QualifiedJoinClause() throws ParseException {
// Pushes a node for an optional NATURAL, an optional join type, JOIN, a table reference and an
// optional ON or USING specification. Example: NATURAL, LEFT, OUTER, JOIN, t give a natural node
// with join type LEFT. OUTER itself is not stored.
ASTQualifiedJoinClause jjtn000 = new ASTQualifiedJoinClause(JJTQUALIFIED_JOIN_CLAUSE);
boolean jjtc000 = true;
jjtree.openNodeScope(jjtn000);
Token join = null;
Token joinType = null;
    try {
        // Every element before JOIN is optional, so JOIN alone is a valid start.
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case NATURAL:
          join = jj_consume_token(NATURAL);
            break;
        default:
            jj_la1[14] = jj_gen;
            ;
        }
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case FULL:
        case INNER:
        case LEFT:
        case RIGHT:
        case UNION:
          switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
          case FULL:
          case LEFT:
          case RIGHT:
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case FULL:
              joinType = jj_consume_token(FULL);
              break;
            case LEFT:
              joinType = jj_consume_token(LEFT);
              break;
            case RIGHT:
              joinType = jj_consume_token(RIGHT);
              break;
            default:
                jj_la1[15] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }
            // OUTER is accepted only after FULL, LEFT or RIGHT, never after INNER or UNION.
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case OUTER:
              jj_consume_token(OUTER);
              break;
            default:
                jj_la1[16] = jj_gen;
                ;
            }
            break;
          case INNER:
            joinType = jj_consume_token(INNER);
            break;
          case UNION:
            joinType = jj_consume_token(UNION);
            break;
          default:
                jj_la1[17] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
            jj_la1[18] = jj_gen;
            ;
        }
        jj_consume_token(JOIN);
        TableReferenceAbstract();
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case ON:
        case USING:
          JoinSpecification();
            break;
        default:
            jj_la1[19] = jj_gen;
            ;
        }
                            // The node is closed first and then given its flags; token NATURAL marks it
                            // natural.
                            jjtree.closeNodeScope(jjtn000, true);
                            jjtc000 = false;
                            if (join != null) {
                                jjtn000.setNatural(true);
                            }
                            if (joinType != null) {
                                jjtn000.setJoinType(joinType);
                            }
                            
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      {if (true) throw (RuntimeException)jjte000;}
    }
    if (jjte000 instanceof ParseException) {
      {if (true) throw (ParseException)jjte000;}
    }
    {if (true) throw (Error)jjte000;}
    } finally {
                 if (jjtc000) {
                    jjtree.closeNodeScope(jjtn000, true);
        }
    }
  }

  /**
   * Wraps the HAVING scan as an optional part of the full query scan.
   */
  final private boolean jj_3R_81() {
    if (jj_3R_71()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  final private boolean jj_3R_82() {
    if (jj_scan_token(ALL)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  final private boolean jj_2_5(int xla) {
    // Slot 4 ties this scan to case 4 in jj_rescan_token.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    // jj_3R_7 returns true on a mismatch, so the result is negated: true here means the lookahead
    // matched.
    boolean retval = !jj_3R_7();
    jj_save(4, xla);
    return retval;
  }

  /**
   * A value expression with an optional alias (jj_3R_120).
   */
  final private boolean jj_3R_83() {
    if (jj_3R_15()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_120()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * A name, then up to three dotted parts: the ColumnReference scan.
   */
  final private boolean jj_3R_84() {
    if (jj_scan_token(IDENTIFIER)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_42()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * An optional NOT, LIKE, a value expression, then an optional ESCAPE part: scan counterpart of
   * LikePredicate.
   */
  final private boolean jj_3R_85() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_58()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(LIKE)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_15()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    xsp = jj_scanpos;
    if (jj_3R_74()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * AND and a boolean factor, the repeated part of lookaheadBooleanTerm.
   */
  final private boolean jj_3R_86() {
    if (jj_scan_token(AND)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_54()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  final private boolean jj_3R_87() {
    if (jj_scan_token(UNIQUE)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  final public String RowValueConstructor() throws ParseException {
        StringBuffer sb = new StringBuffer();
        String expr;
        // The unlimited scan checks whether the input is one element. Example: kind 72, a value,
        // kind 70, another value, kind 73 fails, since no element form allows kind 70 before the
        // closing kind 73, so the list branch below runs. Kind 72, one value, kind 73 matches as a
        // bracketed expression.
        if (jj_2_4(Integer.MAX_VALUE)) {
            expr = RowValueConstructorElement();
            {if (true) return expr;}
        } else {
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 72:
                jj_consume_token(72);
                sb.append('(');
                expr = RowValueConstructorElement();
                sb.append(expr);
                label_20:
                while (true) {
                    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                    case 70:
                        break;
                    default:
                        jj_la1[60] = jj_gen;
                        break label_20;
                    }
                    jj_consume_token(70);
                    expr = RowValueConstructorElement();
                    // Elements after the first are joined with ", " and the whole list is wrapped
                    // again. Example: a and b give "(a, b)".
                    sb.append(", ").append(expr);
                }
                jj_consume_token(73);
                        sb.append(')');
                {if (true) return sb.toString();}
                break;
            default:
                jj_la1[61] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }
        }
    throw new Error("Missing return statement in function");
    }

  final public String BooleanFactor() throws ParseException {
  // Pushes a node with an optional NOT prefix, a body, and an optional IS [NOT] TRUE|FALSE|UNKNOWN
  // postfix, and returns the node's image.
  ASTBooleanFactor jjtn000 = new ASTBooleanFactor(JJTBOOLEAN_FACTOR);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
  String predicate;
    Token not = null;
    Token com2 = null;
    Token com3 = null;
    Token com4 = null;

    try {
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case NOT:
      not = jj_consume_token(NOT);
        break;
      default:
        jj_la1[66] = jj_gen;
        ;
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case FALSE:
      case TRUE:
        predicate = ExplicitBoolean();
        break;
      default:
        jj_la1[67] = jj_gen;
        // A leading kind 72 can open either a bracketed search condition or a predicate whose row
        // value starts with kind 72. The scan needs kind 73 right after a complete condition.
        // Example: kind 72, a, kind 73, kind 74, b fails, because a alone is not a condition, so
        // Predicate parses it with (a) as the row value.
        if (jj_2_5(Integer.MAX_VALUE)) {
          jj_consume_token(72);
          predicate = SearchCondition();
          jj_consume_token(73);
          predicate = new StringBuffer().append("(").append(predicate).append(")").toString();
        } else {
          switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
          case DEFAULT_:
          case EXISTS:
          case MODULE:
          case NULL:
          case UNIQUE:
          case UNSIGNED_NUMERIC_LITERAL:
          case STRING_LITERAL:
          case 64:
          case IDENTIFIER:
          case 72:
          case 81:
          case 82:
          case 83:
          case 84:
            predicate = Predicate();
            break;
          default:
            jj_la1[68] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
          }
        }
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case IS:
      com2 = jj_consume_token(IS);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case NOT:
        com3 = jj_consume_token(NOT);
        break;
      default:
        jj_la1[69] = jj_gen;
        ;
      }
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case FALSE:
        com4 = jj_consume_token(FALSE);
        break;
      case TRUE:
        com4 = jj_consume_token(TRUE);
        break;
      case UNKNOWN:
        com4 = jj_consume_token(UNKNOWN);
        break;
      default:
        jj_la1[70] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      jj_la1[71] = jj_gen;
      ;
    }
    jjtree.closeNodeScope(jjtn000, true);
    jjtc000 = false;
    if (not != null) {
      jjtn000.setPrefix(not);
    }
    // Fields are set only after the node is closed, as in Predicate.
    jjtn000.setBody(predicate);
    // The postfix is joined with single spaces, so IS with TRUE gives the two images separated by
    // one space.
    if (com2 != null) {
      // com3 may be null when the optional NOT is absent.
      jjtn000.setPostfix(joinImages(new Token[] { com2, com3, com4 }, ' '));
    }
    {if (true) return jjtn000.getImage();}
    } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    if (jjte000 instanceof RuntimeException) {
      {if (true) throw (RuntimeException)jjte000;}
    }
    if (jjte000 instanceof ParseException) {
      {if (true) throw (ParseException)jjte000;}
    }
    {if (true) throw (Error)jjte000;}
    } finally {
    if (jjtc000) {
      jjtree.closeNodeScope(jjtn000, true);
    }
      }
  throw new Error("Missing return statement in function");
  }

  /**
   * Records a finished lookahead scan in the chain kept for slot index. It reuses the first entry
   * whose generation is not ahead of jj_gen and appends a new entry only at the end of the chain.
   * jj_2_rtns[index] must already hold an entry, or p.gen fails.
   */
  final private void jj_save(int index, int xla) {
    JJCalls p = jj_2_rtns[index];
    while (p.gen > jj_gen) {
      if (p.next == null) { p = p.next = new JJCalls(); break; };
      p = p.next;
    }
    // gen is the current generation plus the tokens this scan used (xla - jj_la). Example: jj_gen 10,
    // xla 3 and 1 token left gives 12, so the entry is reused only once jj_gen reaches 12.
    p.gen = jj_gen + xla - jj_la; p.first = token; p.arg = xla;
  }

  /**
   * Kind 77 as a comparison alternative in jj_3R_20.
   */
  final private boolean jj_3R_88() {
    if (jj_scan_token(77)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * The USING form of a join specification.
   */
  final private boolean lookaheadRule16() {
    if (jj_3R_56()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

    /**
     * Factors joined by the images of kind 68 or 86 operators, one space on each side, the way
     * ValueExpression joins its terms. This method opens no node of its own.
     */
    final public String Term() throws ParseException {
        String expr;
        StringBuffer sb = new StringBuffer();
        sb.append(Factor());
        label_30:
        while (true) {
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 68:
            case 86:
                break;
            default:
                jj_la1[47] = jj_gen;
                break label_30;
            }
            Token t = null;
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 68:
                t = jj_consume_token(68);
                break;
            case 86:
                t = jj_consume_token(86);
                break;
            default:
                jj_la1[48] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }
            expr = Factor();
            sb.append(" ").append(t.image).append(" ").append(expr);
        }
        {if (true) return sb.toString();}
        throw new Error("Missing return statement in function");
    }

  /**
   * Scan counterpart of ValueExpressionPrimary. It tries NULL, numeric, string, kind 64, function
   * call, column reference, subquery, then a bracketed expression, each from xsp.
   */
  final private boolean jj_3R_89() {
    Token xsp;
    xsp = jj_scanpos;
    if (lookaheadKind40()) {
    jj_scanpos = xsp;
    if (jj_3R_100()) {
    jj_scanpos = xsp;
    if (jj_3R_13()) {
    jj_scanpos = xsp;
    if (lookaheadKind64()) {
    jj_scanpos = xsp;
    if (jj_3R_111()) {
    jj_scanpos = xsp;
    if (lookaheadRule43()) {
    jj_scanpos = xsp;
    if (jj_3R_101()) {
    jj_scanpos = xsp;
    if (jj_3R_137()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Kind 78 as a comparison alternative in jj_3R_19.
   */
  final private boolean jj_3R_90() {
    if (jj_scan_token(78)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Wraps the CROSS JOIN scan, the first choice of jj_3R_55.
   */
  final private boolean jj_3R_91() {
    if (jj_3R_30()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Kind 80 and a name, then optionally one more such pair: the dotted function name in jj_3_2.
   */
  final private boolean jj_3R_92() {
    if (jj_scan_token(80)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(IDENTIFIER)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_103()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

    final public void DerivedColumn() throws ParseException {
// Pushes a node holding a value expression's text and an optional alias.
ASTDerivedColumn jjtn000 = new ASTDerivedColumn(JJTDERIVED_COLUMN);
boolean jjtc000 = true;
jjtree.openNodeScope(jjtn000);Token alias = null;
String expr;
    try {
        expr = ValueExpression();
        // The alias may follow AS or stand alone as token IDENTIFIER. AS without a following IDENTIFIER fails.
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case AS:
        case IDENTIFIER:
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case AS:
                jj_consume_token(AS);
                break;
            default:
                jj_la1[9] = jj_gen;
                ;
            }
            alias = jj_consume_token(IDENTIFIER);
            break;
        default:
            jj_la1[10] = jj_gen;
            ;
        }
        jjtree.closeNodeScope(jjtn000, true);
        jjtc000 = false;
        jjtn000.setExpression(expr);
        if (alias != null) {
            jjtn000.setAliasName(alias);
        }
    } catch (Throwable jjte000) {
        if (jjtc000) {
            jjtree.clearNodeScope(jjtn000);
            jjtc000 = false;
        } else {
            jjtree.popNode();
        }
        if (jjte000 instanceof RuntimeException) {
            {if (true) throw (RuntimeException)jjte000;}
        }
        if (jjte000 instanceof ParseException) {
            {if (true) throw (ParseException)jjte000;}
        }
        {if (true) throw (Error)jjte000;}
    } finally {
        if (jjtc000) {
            jjtree.closeNodeScope(jjtn000, true);
        }
    }
  }

  final private boolean jj_3R_93() {
    if (jj_scan_token(80)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(IDENTIFIER)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scan counterpart of Predicate: EXISTS, else UNIQUE, else a row value with a predicate tail.
   */
  final private boolean jj_3R_94() {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_69()) {
    jj_scanpos = xsp;
    if (jj_3R_127()) {
    jj_scanpos = xsp;
    if (jj_3R_43()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }




    /**
     * Grammar production:
     * WhereClause ::=
     * <WHERE> SearchCondition
     */
    final public void WhereClause() throws ParseException {
          ASTWhereClause jjtn000 = new ASTWhereClause(JJTWHERE_CLAUSE);
          // This flag stays true while the node is open, so the node is closed exactly once: by
          // clearNodeScope on failure, or by closeNodeScope in finally.
          boolean jjtc000 = true;
          jjtree.openNodeScope(jjtn000);
          try {
            jj_consume_token(WHERE);
            SearchCondition();
          } catch ( Throwable jjte000 ) {
          if (jjtc000 ) {
            jjtree.clearNodeScope(jjtn000);
            jjtc000 = false;
          } else {
            jjtree.popNode();
          }
          if (jjte000 instanceof RuntimeException) {
            throw (RuntimeException)jjte000;
          }
          if (jjte000 instanceof ParseException) {
            throw (ParseException)jjte000;
          }
          throw (Error)jjte000;
          } finally {
          if (jjtc000) { jjtree.closeNodeScope(jjtn000,true); }
          }
    }


    /**
     * This is a scan step for a single token of kind NOT. Like every scan helper here, it returns
     * true on a mismatch and false on a match.
     */
    private final boolean jj_3R_95() {
        if (jj_scan_token(NOT)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Kind 82, the second prefix choice in jj_3R_51.
     */
    private final boolean jj_3R_96() {
        if (jj_scan_token(82)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * UNIQUE and a subquery scan.
     */
    private final boolean jj_3R_97() {
        if (jj_scan_token(UNIQUE)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_3R_72()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Kind 75 as a comparison alternative in jj_3R_19.
     */
    private final boolean jj_3R_98() {
        if (jj_scan_token(75)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * The sequence is kind 72, jj_3R_73 and kind 73. Each step may end the scan early as a success
     * once the depth is used up.
     */
    private final boolean jj_3R_99() {
        if (jj_scan_token(72)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_3R_73()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(73)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Syntactic lookahead number 5; returns true when the lookahead matches.
     */
    private final boolean jj_2_6(int depth) {
        jj_la = depth;
        jj_lastpos = jj_scanpos = token;
        boolean matched = !lookaheadRule34();
        // Slot 5 ties this call to case 5 in jj_rescan_token, which replays lookaheadRule34 when an error is reported.
        jj_save(5, depth);
        return matched;
    }


    /**
     * This is a sequence of five tokens: MODULE, 80, IDENTIFIER, 80, IDENTIFIER.
     */
    private final boolean lookaheadRule4() {
        if (jj_scan_token(MODULE)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(80)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(IDENTIFIER)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(80)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(IDENTIFIER)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Grammar production:
     * JoinPredicate ::=
     * ColumnReferenceAbstract ComparisonOperator ColumnReferenceAbstract
     */
    public final void JoinPredicate() throws ParseException {
        ASTJoinPredicate predicate = new ASTJoinPredicate(JJTJOIN_PREDICATE);
        boolean open = true;
        jjtree.openNodeScope(predicate);
        try {
            ASTColumnReferenceAbstract columnFrom = ColumnReferenceAbstract();
            Token operator;
            // Six operator kinds are accepted here; ComparisonPredicate also accepts kind 87.
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 74:
                    operator = jj_consume_token(74);
                    break;
                case 75:
                    operator = jj_consume_token(75);
                    break;
                case 76:
                    operator = jj_consume_token(76);
                    break;
                case 77:
                    operator = jj_consume_token(77);
                    break;
                case 78:
                    operator = jj_consume_token(78);
                    break;
                case 79:
                    operator = jj_consume_token(79);
                    break;
                default:
                    jj_la1[22] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
            }
            ASTColumnReferenceAbstract columnTo = ColumnReferenceAbstract();
            // The node is closed before its fields are set. From here on, a failure takes the popNode
            // branch and finally does not close the node again.
            jjtree.closeNodeScope(predicate, true);
            open = false;
            predicate.setColumnFrom(columnFrom);
            predicate.setOperator(operator);
            predicate.setColumnTo(columnTo);
        } catch (Throwable e) {
            if (open) {
                jjtree.clearNodeScope(predicate);
                open = false;
            } else {
                jjtree.popNode();
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            if (e instanceof ParseException) {
                throw (ParseException) e;
            }
            throw (Error) e;
        } finally {
            if (open) {
                jjtree.closeNodeScope(predicate, true);
            }
        }
    }


    /**
     * Grammar production:
     * ComparisonPredicate ::=
     * ComparisonOperator [ <ALL> | <ANY> | <SOME> ] RowValueConstructor
     */
    public final ASTComparisonPredicate ComparisonPredicate() throws ParseException {
        // Not pushed on jjtree. It stores the operator, the optional quantifier and the right-hand
        // row value text, and Predicate sets the left side.
        ASTComparisonPredicate predicate = new ASTComparisonPredicate(0);
        Token quantifier = null;
        Token operator;
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 74:
                operator = jj_consume_token(74);
                break;
            case 75:
                operator = jj_consume_token(75);
                break;
            case 76:
                operator = jj_consume_token(76);
                break;
            case 77:
                operator = jj_consume_token(77);
                break;
            case 78:
                operator = jj_consume_token(78);
                break;
            case 79:
                operator = jj_consume_token(79);
                break;
            case 87:
                operator = jj_consume_token(87);
                break;
            default:
                jj_la1[76] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
        // The quantifier is optional. If kind ALL, ANY or SOME does not come next, the row value follows
        // directly and no quantifier is set.
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case ALL:
            case ANY:
            case SOME:
                switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                    case ALL:
                        quantifier = jj_consume_token(ALL);
                        break;
                    case ANY:
                        quantifier = jj_consume_token(ANY);
                        break;
                    case SOME:
                        quantifier = jj_consume_token(SOME);
                        break;
                    default:
                        jj_la1[77] = jj_gen;
                        jj_consume_token(-1);
                        throw new ParseException();
                }
                break;
            default:
                jj_la1[78] = jj_gen;
                break;
        }
        String value = RowValueConstructor();
        predicate.setCompOp(operator);
        if (quantifier != null) {
            predicate.setQuantifier(quantifier);
        }
        predicate.setRightExpression(value);
        return predicate;
    }


    /**
     * Grammar production:
     * BetweenPredicate ::=
     * [ <NOT> ] <BETWEEN> RowValueConstructor <AND> RowValueConstructor
     */
    public final ASTBetweenPredicate BetweenPredicate() throws ParseException {
        // Not pushed on jjtree. Both bounds are read with RowValueConstructor.
        ASTBetweenPredicate predicate = new ASTBetweenPredicate(0);
        Token notToken = null;
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case NOT:
                notToken = jj_consume_token(NOT);
                break;
            default:
                jj_la1[79] = jj_gen;
                break;
        }
        jj_consume_token(BETWEEN);
        String lower = RowValueConstructor();
        jj_consume_token(AND);
        String upper = RowValueConstructor();
        if (notToken != null) {
            predicate.setPrefix(notToken);
        }
        // Example: bounds l and u give the right expression "l AND u".
        predicate.setRightExpression(new StringBuffer().append(lower).append(" AND ").append(upper).toString());
        return predicate;
    }


    /**
     * Grammar production:
     * LikePredicate ::=
     * [ <NOT> ] <LIKE> ValueExpression [ <ESCAPE> ValueExpression ]
     */
    public final ASTLikePredicate LikePredicate() throws ParseException {
        // Not pushed on jjtree. The pattern and the optional escape are each read with
        // ValueExpression.
        ASTLikePredicate predicate = new ASTLikePredicate(0);
        Token notToken = null;
        String escape = null;
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case NOT:
                notToken = jj_consume_token(NOT);
                break;
            default:
                jj_la1[82] = jj_gen;
                break;
        }
        jj_consume_token(LIKE);
        String pattern = ValueExpression();
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case ESCAPE:
                jj_consume_token(ESCAPE);
                escape = ValueExpression();
                break;
            default:
                jj_la1[83] = jj_gen;
                break;
        }
        if (notToken != null) {
            predicate.setPrefix(notToken);
        }
        if (escape != null) {
            // Example: pattern p and escape e give "p ESCAPE e". Without ESCAPE, the pattern text
            // is stored alone.
            predicate.setRightExpression(new StringBuffer().append(pattern).append(" ESCAPE ").append(escape).toString());
        } else {
            predicate.setRightExpression(pattern);
        }
        return predicate;
    }


    private final boolean jj_3R_100() {
        if (jj_scan_token(UNSIGNED_NUMERIC_LITERAL)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * The SQL subquery shape as a primary choice in jj_3R_89.
     */
    private final boolean jj_3R_101() {
        if (lookaheadRule33()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    private final boolean jj_3R_102() {
        if (jj_scan_token(78)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    private final boolean jj_3R_103() {
        if (jj_scan_token(80)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(IDENTIFIER)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Grammar production:
     * SetQuantifier ::=
     * <DISTINCT>
     * | <ALL>
     */
    final public String SetQuantifier() throws ParseException {
    // Pushes a node for ALL or DISTINCT and returns its image. There is no catch, so on a
    // ParseException finally still closes the node.
    ASTSetQuantifier jjtn000 = new ASTSetQuantifier(JJTSET_QUANTIFIER);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
    Token t;
    switch (( jj_ntk==-1 ) ? jj_ntk() : jj_ntk) {
    case ALL:
      t = jj_consume_token(ALL);
      break;
    case DISTINCT:
      t = jj_consume_token(DISTINCT);
      break;
    default:
      jj_la1[5] = jj_gen;
      jj_consume_token(-1);
      throw new ParseException();
    }
    jjtree.closeNodeScope(jjtn000, true);
    jjtc000 = false;
    jjtn000.setQuantifier( t );
    return jjtn000.getImage();
    } finally {
        if ( jjtc000) {
          jjtree.closeNodeScope(jjtn000, true);
        }
    }
    }


    /**
     * A single row element, the first choice of jj_3R_21.
     */
    private final boolean jj_3R_104() {
        if (lookaheadRule3()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Advances the lookahead scan by one token, fetching it from the token
     * manager when needed. Returns true when the token is not of the given kind.
     */
    private final boolean jj_scan_token(int kind) {
        // Stepping past the frontier spends one unit of budget, but stepping over tokens already
        // scanned does not. Example: with jj_la 2, an alternative that scans one token, fails and
        // rewinds, followed by one that scans two tokens, spends 2 in all.
        if (jj_scanpos == jj_lastpos) {
            jj_la--;
            // New tokens are linked into the same chain, so the real parse reads them later
            // without fetching them again.
            if (jj_scanpos.next == null) {
                Token last = jj_scanpos;
                Token nextToken = token_source.getNextToken();
                last.next = nextToken;
                jj_scanpos = nextToken;
                jj_lastpos = nextToken;
            } else {
                jj_lastpos = jj_scanpos = jj_scanpos.next;
            }
        } else {
            jj_scanpos = jj_scanpos.next;
        }
        if (jj_rescan) {
            // During a replay, pos counts the steps from the current token to the scanned one, 1
            // for the token right after it. The kind is recorded at that position.
            int pos = 0;
            Token current;
            for (current = this.token; current != null && current != jj_scanpos; current = current.next) {
                pos++;
            }
            // If the scan position is not reachable from the current token, nothing is recorded.
            if (current != null) {
                jj_add_error_token(kind, pos);
            }
        }
        if (jj_scanpos.kind == kind) {
            return false;
        }
        return true;
    }


    /**
     * Records an expected token sequence for the error message.
     */
    private void jj_add_error_token(int kind, int pos) {
        // Positions of 100 and up fall outside jj_lasttokens and are ignored.
        if (pos >= 100) {
            return;
        }
        // A position right after the pending sequence extends it. Example: from an empty sequence,
        // position 1 stores at index 0 and makes jj_endpos 1, then position 2 stores at index 1.
        if (pos == jj_endpos + 1) {
            jj_lasttokens[jj_endpos++] = kind;
            return;
        }
        // Any other position ends the current sequence. It is copied to a fresh array, so later
        // writes to jj_lasttokens cannot alter stored entries, and it is added to jj_expentries only if no equal
        // array is already there. With an empty sequence, only position 1 starts one and other
        // positions are dropped.
        if (jj_endpos != 0) {
            jj_expentry = new int[jj_endpos];
            for (int index = 0; index < jj_endpos; index++) {
                jj_expentry[index] = jj_lasttokens[index];
            }
            boolean exists = false;
            Enumeration entries = jj_expentries.elements();
            while (entries.hasMoreElements()) {
                int[] entry = (int[]) entries.nextElement();
                if (entry.length == jj_expentry.length) {
                    exists = true;
                    for (int index = 0; index < jj_expentry.length; index++) {
                        if (entry[index] != jj_expentry[index]) {
                            exists = false;
                            break;
                        }
                    }
                    if (exists) {
                        break;
                    }
                }
            }
            if (!exists) {
                jj_expentries.addElement(jj_expentry);
            }
            // A nonzero position then starts the next sequence at that length. It keeps the
            // earlier slots as a prefix and writes the kind into the last slot. Example: after a
            // three-kind sequence is stored, position 2 keeps the first kind and replaces the
            // second.
            if (pos != 0) {
                int[] lastTokens = jj_lasttokens;
                jj_endpos = pos;
                lastTokens[pos - 1] = kind;
            }
            return;
        }
    }


    /**
     * Reruns the saved syntactic lookaheads to collect expected tokens.
     */
    private final void jj_rescan_token() {
        // While this flag is set, every scan step reports its expected kind through jj_add_error_token.
        jj_rescan = true;
        int index = 0;
        do {
            JJCalls calls = jj_2_rtns[index];
            do {
                // Only entries whose recorded range reaches past jj_gen are replayed, each from
                // its saved token with its saved budget.
                if (calls.gen > jj_gen) {
                    jj_la = calls.arg;
                    jj_lastpos = jj_scanpos = calls.first;
                    // Slot numbers must match the ones the lookahead entry points pass on, e.g. 5
                    // from jj_2_6 and 7 from jj_2_8. Adding a lookahead means adding a case here and
                    // raising the loop bound of 8.
                    switch (index) {
                        case 0:
                            jj_3_1();
                            break;
                        case 1:
                            jj_3_2();
                            break;
                        case 2:
                            jj_3_3();
                            break;
                        case 3:
                            jj_3_4();
                            break;
                        case 4:
                            jj_3R_7();
                            break;
                        case 5:
                            lookaheadRule34();
                            break;
                        case 6:
                            jj_3_7();
                            break;
                        case 7:
                            jj_3_8();
                            break;
                        default:
                            break;
                    }
                }
                calls = calls.next;
            } while (calls != null);
        } while (++index < 8);
        jj_rescan = false;
    }


    private final boolean jj_3R_105() {
        if (jj_scan_token(76)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    private final boolean jj_3R_106() {
        if (jj_scan_token(MATCH)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved = jj_scanpos;
        if (jj_3R_87()) {
            jj_scanpos = saved;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved1 = jj_scanpos;
        if (jj_3R_33()) {
            jj_scanpos = saved1;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_3R_72()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    private final boolean jj_3R_107() {
        if (jj_scan_token(ON)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule21()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    private final boolean lookaheadRule19() {
        if (jj_scan_token(SOME)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Parses each line of the given file as a query statement and dumps the
     * parse tree. Lines starting with '#' are skipped.
     */
    public static void main(String[] args) throws ParseException {
        if (args.length < 1) {
            System.out.println("Please specify a file.");
            return;
        }
        System.out.println(new StringBuffer().append("Reading query statements from file '").append(args[0]).append("'.")
                .toString());
        try {
            // Each line goes through parse on its own, so a statement cannot span lines.
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(args[0])));
            try {
            int lineNumber = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                if (!line.startsWith("#")) {
                    System.out.println();
                    System.out.println(new StringBuffer().append("Read from line #").append(lineNumber).append(", query = ")
                            .toString());
                    System.out.println(line);
                    try {
                        // The statement node's dump is called with " ". A ParseException prints
                        // its stack trace, and reading continues with the next line.
                        parse(line).dump(" ");
                        System.out.println();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            } finally {
                // Closes the reader even when something other than a ParseException is thrown
                // while reading.
                reader.close();
            }
            return;
        } catch (FileNotFoundException e) {
            System.out.println(new StringBuffer().append("File ").append(new File(args[0])).append(" not found.")
                    .toString());
            return;
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
    }


    /**
     * TRUE as the first postfix value in jj_3R_52.
     */
    private final boolean jj_3R_108() {
        if (jj_scan_token(TRUE)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Wraps the IS NULL scan as a predicate tail in jj_3R_43.
     */
    private final boolean jj_3R_109() {
        if (lookaheadRule38()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    private final boolean jj_3R_19() {
        if (lookaheadRule42()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        // This is a choice of alternatives. Each failed one rewinds to the same saved position
        // before the next is tried, and the whole scan fails only when the last one, jj_3R_2, also
        // fails.
        Token saved = jj_scanpos;
        if (lookaheadKind74()) {
            jj_scanpos = saved;
            if (jj_3R_98()) {
                jj_scanpos = saved;
                if (jj_3R_132()) {
                    jj_scanpos = saved;
                    if (jj_3R_32()) {
                        jj_scanpos = saved;
                        if (jj_3R_90()) {
                            jj_scanpos = saved;
                            if (jj_3R_2()) {
                                return true;
                            }
                            if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                                return false;
                            }
                        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                            return false;
                        }
                    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                        return false;
                    }
                } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                    return false;
                }
            } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        // The sequence ends with lookaheadRule42 again, after whichever alternative matched.
        if (lookaheadRule42()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    public final ASTJRColumnReference JRColumnReference() throws ParseException {
        // Not pushed on jjtree. The prefix token and the column name are both stored.
        ASTJRColumnReference reference = new ASTJRColumnReference(0);
        Token prefix;
        // The prefix must be kind 81 or 82, and it must be followed by a token of kind IDENTIFIER as the
        // column name.
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 81:
                prefix = jj_consume_token(81);
                break;
            case 82:
                prefix = jj_consume_token(82);
                break;
            default:
                jj_la1[39] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
        }
        Token columnName = jj_consume_token(IDENTIFIER);
        reference.setPrefix(prefix);
        reference.setColumnName(columnName);
        return reference;
    }


    /**
     * DEFAULT_, the first choice of lookaheadRule3.
     */
    private final boolean jj_3R_110() {
        if (jj_scan_token(DEFAULT_)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Wraps the function call scan as a primary choice in jj_3R_89.
     */
    private final boolean jj_3R_111() {
        if (jj_3R_130()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * The sequence is kind SELECT, one optional part, two required parts, then four optional parts.
     */
    private final boolean lookaheadRule18() {
        if (jj_scan_token(SELECT)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved = jj_scanpos;
        if (jj_3R_47()) {
            jj_scanpos = saved;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_3R_118()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule32()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved1 = jj_scanpos;
        if (jj_3R_29()) {
            jj_scanpos = saved1;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved2 = jj_scanpos;
        if (jj_3R_37()) {
            jj_scanpos = saved2;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved3 = jj_scanpos;
        if (jj_3R_81()) {
            jj_scanpos = saved3;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved4 = jj_scanpos;
        if (jj_3R_3()) {
            jj_scanpos = saved4;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * The optional COLLATE part of a grouping column scan.
     */
    private final boolean jj_3R_112() {
        if (lookaheadCollateClause()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Kind 87, the last comparison alternative in jj_3R_20.
     */
    private final boolean jj_3R_113() {
        if (jj_scan_token(87)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * This is lookaheadRule42 followed by an optional jj_3R_112.
     */
    private final boolean jj_3R_114() {
        if (lookaheadRule42()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved = jj_scanpos;
        if (jj_3R_112()) {
            jj_scanpos = saved;
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * This is kind 70 followed by the jj_3R_114 sequence; in SelectList, kind 70 is the comma between
     * items.
     */
    private final boolean jj_3R_115() {
        if (jj_scan_token(70)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_3R_114()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Grammar production:
     * SelectList ::=
     * Asterisk
     * | SelectSubList { <COMMA> SelectSubList }
     */
    final public void SelectList() throws ParseException {
        ASTSelectList jjtn000 = new ASTSelectList(JJTSELECT_LIST);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
        try {
          // Kind 68 must stand alone. It is not a choice inside the loop below, so it cannot be
          // mixed with other items.
          switch (( jj_ntk==-1 ) ? jj_ntk() : jj_ntk) {
          case 68:
            Asterisk();
            break;
          case MODULE:
          case NULL:
          case UNSIGNED_NUMERIC_LITERAL:
          case STRING_LITERAL:
          case 64:
          case IDENTIFIER:
          case 72:
          case 81:
          case 82:
          case 83:
          case 84:
            SelectSubList();
            label_6:
            while (true) {
              switch (( jj_ntk==-1 ) ? jj_ntk() : jj_ntk) {
              case 70:
                ;
                break;
              default:
                jj_la1[6] = jj_gen;
                break label_6;
              }
              jj_consume_token(70);
              SelectSubList();
            }
            break;
          default:
            jj_la1[7] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
          }
        } catch (Throwable jjte000) {
          if (jjtc000) {
            jjtree.clearNodeScope(jjtn000);
            jjtc000 = false;
          } else {
            jjtree.popNode();
          }
          if (jjte000 instanceof RuntimeException) {
            throw (RuntimeException)jjte000;
          }
          if (jjte000 instanceof ParseException) {
            throw (ParseException)jjte000;
          }
          throw (Error)jjte000;
        } finally {
          if (jjtc000) {
            jjtree.closeNodeScope(jjtn000,true);
          }
        }
    }


    /**
     * UNION, the last join type in lookaheadRule7.
     */
    private final boolean jj_3R_116() {
        if (jj_scan_token(UNION)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Kind 85 as the last operator choice in jj_3R_79.
     */
    private final boolean jj_3R_117() {
        if (jj_scan_token(85)) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Syntactic lookahead number 7; returns true when the lookahead matches.
     */
    private final boolean jj_2_8(int depth) {
        jj_la = depth;
        jj_lastpos = jj_scanpos = token;
        boolean matched = !jj_3_8();
        // Slot 7 ties this call to case 7 in jj_rescan_token, which replays jj_3_8.
        jj_save(7, depth);
        return matched;
    }


    /**
     * This tries two alternatives from the same position: lookaheadRule41 first, then jj_3R_53.
     */
    private final boolean jj_3R_118() {
        Token saved = jj_scanpos;
        if (lookaheadRule41()) {
            jj_scanpos = saved;
            if (jj_3R_53()) {
                return true;
            }
            if (jj_la == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }


    /**
     * Wraps the MATCH scan as a predicate tail in jj_3R_43.
     */
    private final boolean jj_3R_119() {
        if (jj_3R_106()) {
            return true;
        }
        if (jj_la == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }



	public final SimpleNode CompilationUnit() throws ParseException {
		// Pushes the root node around exactly one query statement.
		ASTCompilationUnit jjtn000 = new ASTCompilationUnit(JJTCOMPILATION_UNIT);
		boolean jjtc000 = true;
		jjtree.openNodeScope(jjtn000);
		try {
			QueryStatement();
			// Requiring EOF makes any tokens left after a complete statement an error.
			jj_consume_token(EOF);
			jjtree.closeNodeScope(jjtn000, true);
			jjtc000 = false;
			{
				{
					return jjtn000;
				}
			}
		} catch (Throwable jjte000) {
			if (jjtc000) {
				jjtree.clearNodeScope(jjtn000);
				jjtc000 = false;
			} else {
				jjtree.popNode();
			}
			if (jjte000 instanceof RuntimeException)
				throw (RuntimeException) jjte000;

			if (jjte000 instanceof ParseException)
				throw (ParseException) jjte000;

			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				jjtree.closeNodeScope(jjtn000, true);
			}
		}
	}

	/**
	 * All scan helpers follow one convention. A true result means the tokens do not match. Once
	 * jj_la is 0 and jj_scanpos has reached jj_lastpos, the scan stops and reports a match without reading
	 * further. Here an optional jj_3R_121 part must be followed by token kind IDENTIFIER.
	 */
	private final boolean jj_3R_120() {
		Token saved = jj_scanpos;
		if (jj_3R_121()) {
			jj_scanpos = saved;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (jj_scan_token(IDENTIFIER))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * AS, optional before an alias name in jj_3R_120.
	 */
	private final boolean jj_3R_121() {
		if (jj_scan_token(AS))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * Kind 68, else kind 86, then a factor: the loop body of Term.
	 */
	private final boolean jj_3R_122() {
		Token saved = jj_scanpos;
		if (jj_3R_40()) {
			jj_scanpos = saved;
			if (lookaheadKind86())
				return true;
			else if (jj_la == 0 && jj_scanpos == jj_lastpos)
				return false;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (jj_3R_63())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * UNKNOWN, the last postfix value in jj_3R_52.
	 */
	private final boolean jj_3R_123() {
		if (jj_scan_token(UNKNOWN))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * The final dotted pair of a function name.
	 */
	private final boolean jj_3R_124() {
		if (jj_scan_token(80))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (jj_scan_token(IDENTIFIER))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	private final boolean jj_3R_125() {
		if (jj_scan_token(81))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (jj_scan_token(IDENTIFIER))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * ANY, the second quantifier choice in lookaheadRule26.
	 */
	private final boolean lookaheadRule17() {
		if (jj_scan_token(ANY))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * Kind 84, the second sign choice in lookaheadRule28.
	 */
	private final boolean lookaheadRule20() {
		if (jj_scan_token(84))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	public final ASTQueryStatement QueryStatement() throws ParseException {
		// Pushes a query statement node. Clauses are read in a fixed order: SELECT, an optional
		// ALL or DISTINCT, the select list, a required FROM clause, then optional WHERE, GROUP BY,
		// HAVING and ORDER BY. A clause out of that order is not consumed, and the caller sees it
		// as the next token.
		ASTQueryStatement jjtn000 = new ASTQueryStatement(JJTQUERY_STATEMENT);
		boolean jjtc000 = true;
		jjtree.openNodeScope(jjtn000);
		try {
			jj_consume_token(SELECT);
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case ALL:
				case DISTINCT:
					SetQuantifier();
					break;
				default:
					jj_la1[0] = jj_gen;
					;
			}
			SelectList();
			FromClause();
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case WHERE:
					WhereClause();
					break;
				default:
					jj_la1[1] = jj_gen;
					;
			}
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case GROUP:
					GroupByClause();
					break;
				default:
					jj_la1[2] = jj_gen;
					;
			}
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case HAVING:
					HavingClause();
					break;
				default:
					jj_la1[3] = jj_gen;
					;
			}
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case ORDER:
					OrderByClause();
					break;
				default:
					jj_la1[4] = jj_gen;
					;
			}
			jjtree.closeNodeScope(jjtn000, true);
			jjtc000 = false;
			{
				{
					return jjtn000;
				}
			}
		} catch (Throwable jjte000) {
			if (jjtc000) {
				jjtree.clearNodeScope(jjtn000);
				jjtc000 = false;
			} else {
				jjtree.popNode();
			}
			if (jjte000 instanceof RuntimeException)
				throw (RuntimeException) jjte000;

			if (jjte000 instanceof ParseException)
				throw (ParseException) jjte000;

			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				jjtree.closeNodeScope(jjtn000, true);
			}
		}
	}

	/**
	 * The SQL subquery shape, the second choice of jj_3R_72.
	 */
	private final boolean jj_3R_126() {
		if (lookaheadRule33())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * Scan counterpart of CompositeJoinPredicate: a join predicate, else the bracketed recursion.
	 */
	private final boolean lookaheadRule21() {
		Token saved = jj_scanpos;
		if (jj_3R_6()) {
			jj_scanpos = saved;
			if (lookaheadRule31())
				return true;
			else if (jj_la == 0 && jj_scanpos == jj_lastpos)
				return false;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * Wraps the UNIQUE scan, the second choice of jj_3R_94.
	 */
	private final boolean jj_3R_127() {
		if (jj_3R_97())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	private final boolean lookaheadBooleanTerm() {
		// Scan counterpart of BooleanTerm: one boolean factor, then AND-and-factor pairs.
		if (jj_3R_54())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		// This matches zero or more jj_3R_86 repetitions. The first mismatch rewinds to just before it
		// and ends the scan as a match.
		while (true) {
			Token saved = jj_scanpos;
			if (jj_3R_86()) {
				jj_scanpos = saved;
				return false;
			} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
				return false;
		}
	}

	/**
	 * Kind 74, the first comparison alternative in jj_3R_20.
	 */
	private final boolean jj_3R_128() {
		if (jj_scan_token(74))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * jj_3R_65 is tried only after lookaheadRule27 fails, and it starts from the same token. After that, jj_3R_75 and
	 * jj_3R_41 are each optional.
	 */
	private final boolean jj_3R_129() {
		Token saved = jj_scanpos;
		if (lookaheadRule27()) {
			jj_scanpos = saved;
			if (jj_3R_65())
				return true;
			else if (jj_la == 0 && jj_scanpos == jj_lastpos)
				return false;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		Token saved1 = jj_scanpos;
		if (jj_3R_75()) {
			jj_scanpos = saved1;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		Token saved2 = jj_scanpos;
		if (jj_3R_41()) {
			jj_scanpos = saved2;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * LEFT, the first choice of jj_3R_10.
	 */
	private final boolean jj_3R_22() {
		if (jj_scan_token(LEFT))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	public final String ExplicitBoolean() throws ParseException {
		// Pushes a node for TRUE or FALSE, sets its value and returns its image. There is no
		// catch, so on a ParseException finally still closes the node.
		ASTExplicitBoolean jjtn000 = new ASTExplicitBoolean(JJTEXPLICIT_BOOLEAN);
		boolean jjtc000 = true;
		jjtree.openNodeScope(jjtn000);
		Object constant = null;
		Token t;
		try {
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case FALSE:
					t = jj_consume_token(FALSE);
					break;
				case TRUE:
					t = jj_consume_token(TRUE);
					break;
				default:
					jj_la1[72] = jj_gen;
					;
					jj_consume_token(-1);
					{
						if (true)
							throw new ParseException();
					}
			}
			jjtree.closeNodeScope(jjtn000, true);
			jjtc000 = false;
			{
				{
					jjtn000.setValue(t);
					String value = jjtn000.getImage();

					return value;
				}
			}
		} finally {
			if (jjtc000) {
				jjtree.closeNodeScope(jjtn000, true);
			}
		}
	}

	public final String JRSubquery() throws ParseException {
		Object subQry = null;
		jj_consume_token(81);
		Token t = jj_consume_token(IDENTIFIER);
		// No tree node is built here. The result is "@" plus the image of the kind IDENTIFIER token, so an
		// image of "q1" gives "@q1".
		return "@" + t.image;
	}

	/**
	 * The dotted column form, the second choice of lookaheadRule42.
	 */
	private final boolean lookaheadRule22() {
		if (jj_3R_84())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * Scan counterpart of TableReferenceAbstract: the local form first, then the plain form, each
	 * from saved.
	 */
	private final boolean jj_3R_17() {
		Token saved = jj_scanpos;
		if (jj_3R_135()) {
			jj_scanpos = saved;
			if (jj_3R_67())
				return true;
			else if (jj_la == 0 && jj_scanpos == jj_lastpos)
				return false;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	public final void AllColumnsOfOneTable() throws ParseException {
		// Pushes a node for a table reference followed by kind 71. The qualifier stored on the
		// node is that reference's qualified name.
		ASTAllColumnsOfOneTable jjtn000 = new ASTAllColumnsOfOneTable(JJTALL_COLUMNS_OF_ONE_TABLE);
		boolean jjtc000 = true;
		jjtree.openNodeScope(jjtn000);
		Object tableName = null;
		try {
			ASTTableReferenceAbstract qualifier = TableReferenceAbstract();
			jj_consume_token(71);
			jjtree.closeNodeScope(jjtn000, true);
			jjtc000 = false;
			{
				{
					jjtn000.setQualifier(qualifier.getQualifiedName());
				}
			}
		} catch (Throwable jjte000) {
			if (jjtc000) {
				jjtree.clearNodeScope(jjtn000);
				jjtc000 = false;
			} else {
				jjtree.popNode();
			}
			if (jjte000 instanceof RuntimeException)
				throw (RuntimeException) jjte000;

			if (jjte000 instanceof ParseException)
				throw (ParseException) jjte000;

			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				jjtree.closeNodeScope(jjtn000, true);
			}
		}
	}

	/**
	 * Wraps the IN scan; jj_2_7 runs it, and it is replayed as slot 6.
	 */
	private final boolean jj_3_7() {
		if (jj_3R_36())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	public final void JoinSpecification() throws ParseException {
		// No node is built here. Kinds ON and USING select the two join forms, and any other kind
		// ends in a ParseException.
		switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
			case ON:
				JoinCondition();
				break;
			case USING:
				NamedColumnsJoin();
				break;
			default:
				jj_la1[20] = jj_gen;
				;
				jj_consume_token(-1);
				{
					if (true)
						throw new ParseException();
				}
		}
	}

	public final void JoinCondition() throws ParseException {
		// No node is built here: ON, then a join predicate that may be bracketed.
		jj_consume_token(ON);
		CompositeJoinPredicate();
	}

	/**
   * Perform lookahead for a fixed number of tokens.
   */

	private final boolean jj_2_1(int la) {
		jj_la = la;
		jj_lastpos = jj_scanpos = token;
		// Slot 0 ties this scan to case 0 in jj_rescan_token, which replays jj_3_1.
		boolean retVal = !jj_3_1();
		jj_save(0, la);
		return retVal;
	}

	/**
	 * The required order is kind IDENTIFIER, optional jj_3R_45, kind 72, optional jj_3R_60 and jj_3R_28, then kind 73.
	 */
	private final boolean jj_3R_130() {
		if (jj_scan_token(IDENTIFIER))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		Token saved = jj_scanpos;
		if (jj_3R_45()) {
			jj_scanpos = saved;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (jj_scan_token(72))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		Token saved1 = jj_scanpos;
		if (jj_3R_60()) {
			jj_scanpos = saved1;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		Token saved2 = jj_scanpos;
		if (jj_3R_28()) {
			jj_scanpos = saved2;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (jj_scan_token(73))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * DISTINCT, else ALL.
	 */
	private final boolean jj_3R_131() {
		Token saved = jj_scanpos;
		if (jj_3R_76()) {
			jj_scanpos = saved;
			if (jj_3R_82())
				return true;
			else if (jj_la == 0 && jj_scanpos == jj_lastpos)
				return false;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	private final boolean jj_3R_132() {
		if (jj_scan_token(76))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * An optional AS, then a name: a table alias.
	 */
	private final boolean jj_3R_133() {
		Token saved = jj_scanpos;
		if (jj_3R_77()) {
			jj_scanpos = saved;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (jj_scan_token(IDENTIFIER))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * WHERE and a search condition.
	 */
	private final boolean jj_3R_134() {
		if (jj_scan_token(WHERE))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (lookaheadSearchCondition())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * Wraps the optional join specification at the end of lookaheadRule29.
	 */
	private final boolean lookaheadRule24() {
		if (lookaheadRule36())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * Wraps the row element scan, replayed as slot 3.
	 */
	private final boolean jj_3_4() {
		if (lookaheadRule3())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * Wraps the local table reference scan, the first choice of jj_3R_17.
	 */
	private final boolean jj_3R_135() {
		if (jj_3R_57())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * Wraps the predicate scan as the last choice in jj_3R_54.
	 */
	private final boolean jj_3R_136() {
		if (jj_3R_94())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	public final void GroupByClause() throws ParseException {
		// Pushes a node for GROUP BY and one or more grouping columns separated by kind 70.
		ASTGroupByClause jjtn000 = new ASTGroupByClause(JJTGROUP_BY_CLAUSE);
		boolean jjtc000 = true;
		jjtree.openNodeScope(jjtn000);
		try {
			jj_consume_token(GROUP);
			jj_consume_token(BY);
			GroupingColumnReference();
			label_3: while (true) {
				switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
					case 70:
						;
						break;
					default:
						jj_la1[24] = jj_gen;
						break label_3;
				}
				jj_consume_token(70);
				GroupingColumnReference();
			}
		} catch (Throwable jjte000) {
			if (jjtc000) {
				jjtree.clearNodeScope(jjtn000);
				jjtc000 = false;
			} else {
				jjtree.popNode();
			}
			if (jjte000 instanceof RuntimeException)
				throw (RuntimeException) jjte000;

			if (jjte000 instanceof ParseException)
				throw (ParseException) jjte000;

			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				jjtree.closeNodeScope(jjtn000, true);
			}
		}
	}

	public final void OrderByClause() throws ParseException {
		// Same shape as GroupByClause, with sort specifications in place of grouping columns.
		ASTOrderByClause jjtn000 = new ASTOrderByClause(JJTORDER_BY_CLAUSE);
		boolean jjtc000 = true;
		jjtree.openNodeScope(jjtn000);
		try {
			jj_consume_token(ORDER);
			jj_consume_token(BY);
			SortSpecification();
			label_4: while (true) {
				switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
					case 70:
						;
						break;
					default:
						jj_la1[26] = jj_gen;
						break label_4;
				}
				jj_consume_token(70);
				SortSpecification();
			}
		} catch (Throwable jjte000) {
			if (jjtc000) {
				jjtree.clearNodeScope(jjtn000);
				jjtc000 = false;
			} else {
				jjtree.popNode();
			}
			if (jjte000 instanceof RuntimeException)
				throw (RuntimeException) jjte000;

			if (jjte000 instanceof ParseException)
				throw (ParseException) jjte000;

			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				jjtree.closeNodeScope(jjtn000, true);
			}
		}
	}

	/**
	 * Kind 72, a value expression, then kind 73: the bracketed primary scan.
	 */
	private final boolean jj_3R_137() {
		if (jj_scan_token(72))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (jj_3R_15())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (jj_scan_token(73))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * Kind 70 and a select sublist scan, the repeated part of jj_3R_53.
	 */
	private final boolean jj_3R_138() {
		if (jj_scan_token(70))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (lookaheadRule39())
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * FALSE, the first choice of lookaheadRule37.
	 */
	private final boolean lookaheadRule9() {
		if (jj_scan_token(FALSE))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * The optional leading NOT in the boolean factor scan.
	 */
	private final boolean jj_3R_139() {
		if (jj_scan_token(NOT))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * RIGHT, the second choice of jj_3R_10.
	 */
	private final boolean jj_3R_23() {
		if (jj_scan_token(RIGHT))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * The second and third dotted pairs of a column reference scan.
	 */
	private final boolean jj_3R_140() {
		if (jj_scan_token(80))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (jj_scan_token(IDENTIFIER))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		Token saved = jj_scanpos;
		if (jj_3R_142()) {
			jj_scanpos = saved;
		} else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * PARTIAL, the first choice of jj_3R_33.
	 */
	private final boolean jj_3R_141() {
		if (jj_scan_token(PARTIAL))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	/**
	 * The last dotted pair of a four-part column reference scan.
	 */
	private final boolean jj_3R_142() {
		if (jj_scan_token(80))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		if (jj_scan_token(IDENTIFIER))
			return true;
		else if (jj_la == 0 && jj_scanpos == jj_lastpos)
			return false;
		return false;
	}

	// Throws any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
}
