package toolkit.db.query.parser;
import java.io.InputStream;
import java.io.Reader;
import java.util.Vector;

/**
 * The parser keeps one tree-builder state for its whole life, so only ReInit clears nodes left
 * over from an earlier or failed parse.
 */
public class QueryParser/*@bgen(jjtree)*/implements QueryParserTreeConstants, QueryParserConstants {/*@bgen(jjtree)*/
  protected JJTQueryParserState jjtree = new JJTQueryParserState();

/***************************************
 * START of Query Statement Production *
 ***************************************/

/**
 * <P>Parse and build the specified input stream</P>
 *
 * @param is InputStream
 */
  public QueryParser(InputStream is) {
    // Line and column numbering of the input both start at 1.
    token_source = new QueryParserTokenManager(jj_input_stream = new SimpleCharStream(is, 1, 1));
    token = new Token();
    // A value of -1 means the kind of the next token is not known yet; the switch statements below
    // fetch it only when they need it.
    jj_ntk = -1;
    jj_gen = 0;
    // Each of the 88 choice points starts at -1, so none of them looks as if it was passed in the
    // current generation.
    for (int i = 0; i < 88; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

/**
 * <P>Parse and build the specified Reader</P>
 *
 * @param r Reader
 */
  public QueryParser(Reader r) {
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
    // This reuses jj_input_stream, so it applies only to a parser built from an InputStream or a
    // Reader.
    jj_input_stream.ReInit(is, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    // Without this reset, nodes from a previous parse could stay on the tree stack and be attached
    // to the next tree.
    jjtree.reset();

    jj_gen = 0;
    for (int i = 0; i < 88; i++) jj_la1[i] = -1;
    // New JJCalls entries drop any lookahead results cached from the previous input.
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
ASTLocalTableReference jjtn000 = new ASTLocalTableReference(20);
// The flag records whether the scope is still open, so the finally block closes it only once.
boolean jjtc000 = true;
jjtree.openNodeScope(jjtn000);Token localTableName = null, tableAlias = null;
    try {
      jj_consume_token(36);
      jj_consume_token(80);
      localTableName = jj_consume_token(69);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 8:
      case 69:
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 8:
          jj_consume_token(8);
          break;
        default:
          // Records that this optional choice was passed without a match in the current
          // generation.
          jj_la1[36] = jj_gen;
          ;
        }
        tableAlias = jj_consume_token(69);
        break;
      default:
        jj_la1[37] = jj_gen;
        ;
      }jjtn000.setTableName(localTableName);
      if (tableAlias != null) jjtn000.setAliasName(tableAlias);
      jjtree.closeNodeScope(jjtn000, true);
      // The scope was already closed above, so the finally block must not close it again.
      jjtc000 = false;
      return jjtn000;
    } finally {
// When a ParseException is thrown, the scope is still closed here, so the tree stack stays
// balanced.
if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, true);
      }
    }
  }

/***************************************
 * START of ASTColumnReference Node *
 ***************************************/

  final public ASTColumnReference ColumnReference() throws ParseException {
  // No node scope is opened, so this node never goes onto jjtree; the caller gets it only from the
  // return value.
  ASTColumnReference jjtn000 = new ASTColumnReference(0);
  Token firstIdentifier = null, secondIdentifier = null,
            thirdIdentifier = null, fourthIdentifier = null;
      firstIdentifier = jj_consume_token(69);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 80:
        jj_consume_token(80);
        secondIdentifier = jj_consume_token(69);
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 80:
          jj_consume_token(80);
          thirdIdentifier = jj_consume_token(69);
          switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
          case 80:
            jj_consume_token(80);
            fourthIdentifier = jj_consume_token(69);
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
  // leading kind-36 token.
  ASTLocalColumnReference jjtn000 = new ASTLocalColumnReference(0);
  Token tableName = null, columnName = null;
      jj_consume_token(36);
      jj_consume_token(80);
      tableName = jj_consume_token(69);
      jj_consume_token(80);
      columnName = jj_consume_token(69);
      jjtn000.setTableName(tableName);
      jjtn000.setColumnName(columnName);
    return jjtn000;
  }

/***************************************
 * START of ASTAsterisk Node *
 ***************************************/

  final public void Asterisk() throws ParseException {/*@bgen(jjtree) #Asterisk(true) */
  ASTAsterisk jjtn000 = new ASTAsterisk(4);
boolean jjtc000 = true;
// The node stays on the tree stack for the enclosing production to take up, since nothing is
// returned.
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
    // The syntactic lookahead runs before the switch, so AllColumnsOfOneTable wins whenever it
    // matches, even on a first token that DerivedColumn would also accept.
    if (jj_3_lookahead(9)) {
      AllColumnsOfOneTable();
    } else {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 36:
      case 40:
      case 61:
      case 63:
      case 64:
      case 69:
      case 72:
      case 81:
      case 82:
      case 83:
      case 84:
        DerivedColumn();
        break;
      default:
        jj_la1[8] = jj_gen;
        // Consuming kind -1 matches no token and records the failure before the exception is
        // thrown.
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
  }

  final public String RowValueConstructorElement() throws ParseException {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 16:
        // This returns only the text of the kind-16 token; no node is built for it.
        return jj_consume_token(16).image;
      case 36:
      case 40:
      case 61:
      case 63:
      case 64:
      case 69:
      case 72:
      case 81:
      case 82:
      case 83:
      case 84:
        return ValueExpression();
      default:
        jj_la1[62] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
  }

  /**
   * In the lookahead routines, true means the input did not match and false means it matched. A
   * false result also comes early once the lookahead budget is spent and the scan is at its last
   * position.
   */
  private final boolean jj_3R_1() {
    if (jj_3R_15()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_2() {
    if (jj_scan_token(79)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_3() {
    if (jj_3R_16()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_4() {
    if (jj_3R_17()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(71)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_5() {
    if (jj_scan_token(45)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_21()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_6() {
    if (jj_3R_19()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_7() {
    if (jj_scan_token(72)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_18()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(73)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_8() {
    if (jj_3R_20()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_9() {
    if (jj_scan_token(81)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Each failed alternative rewinds jj_scanpos to xsp before the next one is tried. Only when all
   * three fail does this return true.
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
    // This trailing part is optional, so a failed try only rewinds the scan position and does not
    // fail the whole routine.
    if (jj_3R_25()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_11() {
    if (jj_scan_token(84)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_12() {
    if (jj_scan_token(39)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_13() {
    if (jj_scan_token(63)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  private final boolean jj_3R_14() {
    if (jj_3R_26()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /** Generated Token Manager. */
  public QueryParserTokenManager token_source;
  SimpleCharStream jj_input_stream;
  /** Current token. */
  public Token token;
  private int jj_ntk;
  private Token jj_scanpos, jj_lastpos;
  private int jj_la;
  private int jj_gen;
  /**
   * This array must keep as many entries as the choice-point numbers used with it, which is the 88
   * filled by the constructors and by ReInit.
   */
  private final int[] jj_la1 = new int[88];
  /**
   * jj_la1_0, jj_la1_1 and jj_la1_2 are indexed by the same choice-point numbers as jj_la1, so
   * each must also keep 88 entries.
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
  /**
   * There is one entry per syntactic lookahead. These entries are rebuilt by every constructor and
   * by ReInit.
   */
  private final JJCalls[] jj_2_rtns = new JJCalls[8];
  private boolean jj_rescan = false;
  private int jj_gc = 0;

  private Vector jj_expentries = new Vector();
  private int jj_kind = -1;
  private int[] jj_lasttokens = new int[100];

}
