package toolkit.db.query.parser;
import java.util.Vector;

/**
 * SQL query parser that builds a node tree while parsing.
 */
public class QueryParser implements QueryParserTreeConstants, QueryParserConstants {
    protected JJTQueryParserState jjtree = new JJTQueryParserState();
    private String stmt = null;
    public QueryParserTokenManager token_source;
    public Token token;
    public Token jj_nt;
    private int jj_ntk;
    private Token jj_scanpos;
    private Token jj_lastpos;
    private int jjLa;
    private int jjGen;
    /**
     * Holds one slot per choice point, storing the generation at which it was last tried. The size
     * of 88 matches the loops in ReInit and generateParseException.
     */
    private final int[] jjLa1 = new int[88];
    private final int[] jj_la1_0;
    private final int[] jj_la1_1;
    private final int[] jj_la1_2;
    private final JJCalls[] jj_2_rtns;
    private Vector jjExpentries;
    private int[] jjExpentry;
    private int jjKind;
    private int jjEndpos;

  public void ReInit(QueryParserTokenManager token_source) {
    this.token_source = token_source;
    // The blank token is a sentinel placed before the first real token. Parsing walks token.next
    // from it.
    token = new Token();
    // -1 means the next token's kind has not been peeked yet.
    jj_ntk = -1;
    jjtree.reset();
    jjGen = 0;
    // -1 never equals a generation, which starts at 0 and only grows, so no choice point counts as
    // failed on the new input.
    for (int i = 0; i < 88; i++) jjLa1[i] = -1;
    // Replaces every JJCalls entry with a new one, so none from the previous input are reused.
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

    // Lookahead scans return true when the scanned phrase does not match.
    private final boolean lookaheadKind68() {
        if (jj_scan_token(68)) {
            return true;
        }
        // Lookahead methods return true on a mismatch. This test means the lookahead budget is
        // spent and the scan has reached the last position, which counts as a match. Both exits
        // here return false.
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule26() {
        // Alternatives: the scan position is rewound to saved before each next alternative is
        // tried, and true comes back only when all three fail.
        Token saved = jj_scanpos;
        if (lookaheadRule14()) {
            jj_scanpos = saved;
            if (lookaheadRule17()) {
                jj_scanpos = saved;
                if (lookaheadRule19()) {
                    return true;
                }
                if (jjLa == 0 && jj_scanpos == jj_lastpos) {
                    return false;
                }
            } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadKind83() {
        if (jj_scan_token(83)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule27() {
        if (lookaheadRule42()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule28() {
        Token saved = jj_scanpos;
        if (lookaheadKind83()) {
            jj_scanpos = saved;
            if (lookaheadRule20()) {
                return true;
            }
            if (jjLa == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

  /**
   * Peeks at the next token's kind and caches it in jj_ntk. A freshly read token is linked into
   * token.next so that getNextToken later consumes the same token instead of reading past it.
   */
  final private int jj_ntk() {
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

    private final boolean lookaheadRule29() {
        Token saved = jj_scanpos;
        // Optional element: a mismatch rewinds to saved and scanning goes on with the following
        // element.
        if (lookaheadKind38()) {
            jj_scanpos = saved;
        } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved1 = jj_scanpos;
        if (lookaheadRule7()) {
            jj_scanpos = saved1;
        } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(31)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule23()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved2 = jj_scanpos;
        if (lookaheadRule24()) {
            jj_scanpos = saved2;
        } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule30() {
        if (jj_scan_token(70)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule3()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule31() {
        if (jj_scan_token(72)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule21()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(73)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    // Joins the images of the non-null tokens with the given separator.
    private static String joinImages(Token[] tokens, char separator) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i] != null) {
                // The separator depends on the array index, not on the first token printed, so
                // {null, a, b} joined with '.' yields ".a.b".
                if (i > 0) {
                    buffer.append(separator);
                }
                buffer.append(tokens[i].image);
            }
        }
        return buffer.toString();
    }

    private final boolean lookaheadRule32() {
        if (jj_scan_token(22)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule2()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        // Zero or more repetitions: a failed iteration rewinds to its start and ends the loop as a
        // match. Otherwise the loop repeats until the lookahead budget is spent.
        do {
            Token saved = jj_scanpos;
            if (lookaheadRule13()) {
                jj_scanpos = saved;
                return false;
            }
        } while (jjLa != 0 || jj_scanpos != jj_lastpos);
        return false;
    }

    private final boolean lookaheadKind8() {
        if (jj_scan_token(8)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    public final String SQLSubquery() throws ParseException {
        Token open = consumeToken(72);
        QueryStatement();
        Token close = consumeToken(73);
        // Token columns are used as offsets into stmt, which must hold the statement text. With
        // "(SELECT x)", the '(' has beginColumn 1 and the ')' has endColumn 10, so substring(1, 9)
        // is "SELECT x" and the result is "(SELECT x)".
        return new StringBuffer().append('(').append(stmt.substring(open.beginColumn, close.endColumn - 1))
                .append(')').toString();
    }

    private final boolean lookaheadRule33() {
        if (jj_scan_token(72)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule18()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(73)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

	public final String BooleanTerm() throws ParseException {
  ASTBooleanTerm jjtn000 = new ASTBooleanTerm(23);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
  StringBuffer buffer = new StringBuffer();
    try {
      buffer.append(BooleanFactor());
      label_1:
  while(true){
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 6:
          ;
          break;
        default:
          // Recording the generation marks this choice point as tried at the current token, so
          // generateParseException lists kind 6 among the expected kinds.
          jjLa1[65] = jjGen;
          break label_1;
      }
    consumeToken(6);
      String factor = BooleanFactor();
      buffer.append(" AND ").append(factor);
      }
      // Closing the scope and clearing jjtc000 before returning keeps the finally block from
      // closing the node a second time.
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      return buffer.toString();
    } catch (Throwable jjte000) {
    // If the scope is still open, an exception pops the node through handleNodeError. Once the
    // scope has closed, the node is discarded instead.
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
    // Only a RuntimeException, a ParseException or an Error can reach this point, since the method
    // declares no other checked exception.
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
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

	public final String SearchCondition() throws ParseException {
  ASTSearchCondition jjtn000 = new ASTSearchCondition(22);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
  StringBuffer buffer = new StringBuffer();
    try {
      buffer.append(BooleanTerm());
      label_2:
  while(true){
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 42:
          ;
          break;
        default:
          jjLa1[64] = jjGen;
          break label_2;
      }
    consumeToken(42);
      String term = BooleanTerm();
      buffer.append(" OR ").append(term);
      }
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      String expression = buffer.toString();
      // The expression is stored after the node has closed. It holds the terms joined with " OR ",
      // and each term holds its factors joined with " AND ".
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
        if (jj_scan_token(39)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule34() {
        if (lookaheadRule8()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadOrBooleanTerm() {
        if (jj_scan_token(42)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadBooleanTerm()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

	public final void HavingClause() throws ParseException {
  ASTHavingClause jjtn000 = new ASTHavingClause(16);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
      consumeToken(25);
      // The string that SearchCondition returns is dropped here. SearchCondition keeps it on its
      // own node.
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
  ASTCollateClause jjtn000 = new ASTCollateClause(21);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
  Token second = null;
  Token third = null;
    try {
      consumeToken(12);
      Token first = consumeToken(69);
    // Kind 80 separates up to three identifiers of kind 69. A separator after the third identifier
    // is left for the caller.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 80:
        consumeToken(80);
        second = consumeToken(69);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 80:
          consumeToken(80);
          third = consumeToken(69);
        break;
      default:
        jjLa1[43] = jjGen;
        ;
      }
      break;
    default:
      jjLa1[44] = jjGen;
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
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule35() {
        if (jj_scan_token(70)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadRule42()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadParenthesizedSearchCondition() {
        if (jj_scan_token(72)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (lookaheadSearchCondition()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(73)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule36() {
        Token saved = jj_scanpos;
        if (lookaheadRule10()) {
            jj_scanpos = saved;
            if (lookaheadRule16()) {
                return true;
            }
            if (jjLa == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule37() {
        Token saved = jj_scanpos;
        if (lookaheadRule9()) {
            jj_scanpos = saved;
            if (lookaheadRule25()) {
                return true;
            }
            if (jjLa == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule38() {
        if (jj_scan_token(30)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved = jj_scanpos;
        if (lookaheadRule5()) {
            jj_scanpos = saved;
        } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(40)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule39() {
        Token saved = jj_scanpos;
        if (lookaheadRule6()) {
            jj_scanpos = saved;
            if (lookaheadRule15()) {
                return true;
            }
            if (jjLa == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadSearchCondition() {
        if (lookaheadBooleanTerm()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        do {
            Token saved = jj_scanpos;
            if (lookaheadOrBooleanTerm()) {
                jj_scanpos = saved;
                return false;
            }
        } while (jjLa != 0 || jj_scanpos != jj_lastpos);
        return false;
    }

    private final boolean lookaheadKind38() {
        if (jj_scan_token(38)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule40() {
        Token saved = jj_scanpos;
        if (lookaheadKind8()) {
            jj_scanpos = saved;
        } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(69)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

	public final String Factor() throws ParseException {
    Token sign = null;
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 83:
    case 84:
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 83:
          sign = consumeToken(83);
        break;
      case 84:
          sign = consumeToken(84);
        break;
      // The outer case already limits the kind to 83 or 84, so this branch is not reached through
      // the outer switch.
      default:
        jjLa1[49] = jjGen;
        consumeToken(-1);
        throw new ParseException();
      }
      break;
    default:
      jjLa1[50] = jjGen;
      ;
    }
    String primary = ValueExpressionPrimary();
    // The sign image is prepended without a space, so a sign "-" with primary "x" gives "-x". With
    // no sign, the primary is returned unchanged.
    return new StringBuffer().append(sign == null ? "" : sign.image).append(primary).toString();
  }

    private final boolean lookaheadRule41() {
        if (lookaheadKind68()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule42() {
        Token saved = jj_scanpos;
        if (lookaheadRule12()) {
            jj_scanpos = saved;
            if (lookaheadRule22()) {
                jj_scanpos = saved;
                if (lookaheadRule4()) {
                    return true;
                }
                if (jjLa == 0 && jj_scanpos == jj_lastpos) {
                    return false;
                }
            } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
                return false;
            }
        } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadKind74() {
        if (jj_scan_token(74)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadKind21() {
        if (jj_scan_token(21)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadKind40() {
        if (jj_scan_token(40)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadCollateClause() {
        if (jj_scan_token(12)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        if (jj_scan_token(69)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        Token saved = jj_scanpos;
        if (lookaheadRule11()) {
            jj_scanpos = saved;
        } else if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule43() {
        if (lookaheadRule42()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

	public final void SortSpecification() throws ParseException {
  ASTSortSpecification jjtn000 = new ASTSortSpecification(18);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
    try {
    // The sort key is either a column reference or a kind 61 token. Anything else records this
    // choice point and raises a ParseException.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 36:
    case 69:
    case 81:
    case 82:
        ColumnReferenceAbstract();
      break;
    case 61:
        consumeToken(61);
      break;
    default:
      jjLa1[27] = jjGen;
      consumeToken(-1);
      throw new ParseException();
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 12:
        CollateClause();
      break;
    default:
      jjLa1[28] = jjGen;
      ;
    }
    // Optional ordering keyword of kind 9 or kind 17. Without either, nothing is consumed.
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 9:
    case 17:
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 9:
          consumeToken(9);
        break;
      case 17:
          consumeToken(17);
        break;
      default:
        jjLa1[29] = jjGen;
        consumeToken(-1);
        throw new ParseException();
      }
      break;
    default:
      jjLa1[30] = jjGen;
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
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

  public final ParseException generateParseException() {
    jjExpentries.removeAllElements();
    boolean[] la1Tokens = new boolean[88];
    for (int i = 0; i < 88; i++) {
      la1Tokens[i] = false;
    }
    // A non-negative jjKind is added as expected and then reset to -1, so it is reported only
    // once.
    if (jjKind >= 0) {
      la1Tokens[jjKind] = true;
      jjKind = -1;
    }
    // Choice points whose jjLa1 entry equals the current jjGen failed at the current token, so
    // their masks give the expected kinds. jj_la1_0 covers kinds 0 to 31, jj_la1_1 kinds 32 to 63
    // and jj_la1_2 kinds 64 to 95, so bit 5 of jj_la1_2 is kind 69. With only 88 slots in
    // la1Tokens, jj_la1_2 must keep bits 24 and up clear or the index runs past the array.
    for (int i = 0; i < 88; i++) {
      if (jjLa1[i] == jjGen) {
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
        // Each expected kind becomes a one-token sequence in the exception.
        jjExpentry = new int[1];
        jjExpentry[0] = i;
        jjExpentries.addElement(jjExpentry);
      }
    }
    jjEndpos = 0;
    jjResetState();
    jjAddErrorEntries(0,0);
    int[][] exptokseq = new int[jjExpentries.size()][];
    for (int i = 0; i < jjExpentries.size(); i++) {
      exptokseq[i] = (int[])jjExpentries.elementAt(i);
    }
    return new ParseException(token, exptokseq, tokenImage);
  }

  final public Token getNextToken() {
    // Reuses a token that jj_ntk() or a lookahead scan already linked into the chain before asking
    // the token source for a new one.
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    // Bumping the generation makes every jjLa1 entry recorded before this token stale, so error
    // reports only list alternatives tried at the current position.
    jjGen++;
    return token;
  }

    private final boolean lookaheadRule44() {
        if (lookaheadRule29()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadRule45() {
        if (lookaheadRule1()) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }

    private final boolean lookaheadKind75() {
        if (jj_scan_token(75)) {
            return true;
        }
        if (jjLa == 0 && jj_scanpos == jj_lastpos) {
            return false;
        }
        return false;
    }
}
