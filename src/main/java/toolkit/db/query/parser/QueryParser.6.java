package toolkit.db.query.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An sql-parser for simple SELECT queries.
 */
public class QueryParser implements QueryParserTreeConstants, QueryParserConstants
{

    protected JJTQueryParserState   jjtree                     = new JJTQueryParserState();
    public QueryParserTokenManager  token_source;
    public Token                    token;
    /**
     * Holds the kind of the next token, or -1 when it has not been looked up yet. Each switch
     * below looks it up only on -1.
     */
    private int                     jj_ntk;
    // current scan position of the lookahead
    private Token                   $rac;
    // last token fetched during the lookahead
    private Token                   $sac;
    // remaining lookahead depth
    private int                     $tac;
    // generation counter of consumed tokens
    private int                     $uac;
    // generation at which each choice point was last checked
    private final int[]             $vac                       = new int[88];
    // saved lookahead calls per syntactic lookahead
    private final JJCalls[]         $wac;
    // true while the lookaheads are rescanned for error reporting
    private boolean                 $xac;
    // expected token sequences collected for error reporting
    private Vector                  $Aac;
    /**
     * Holds a copy of the sequence being ended, in the form stored in $Aac.
     */
    private int[]                   $Bac;
    /**
     * Holds the expected token kinds of the sequence currently being built; $Eac is its length.
     */
    private int[]                   $Dac;
    private int                     $Eac;


    /**
     * Grammar production:
     * WhereClause ::=
     * <WHERE> SearchCondition
     */
    final public void WhereClause() throws ParseException {
          ASTWhereClause jjtn000 = new ASTWhereClause(13);
          // This flag stays true while the node is open, so the node is closed exactly once: by
          // $Qcd on failure, or by $Rcd in finally.
          boolean jjtc000 = true;
          jjtree.$Scd(jjtn000);
          try {
            // Kind 59 is the WHERE keyword of the production.
            $uac(59);
            SearchCondition();
          } catch ( Throwable jjte000 ) {
          if (jjtc000 ) {
            jjtree.$Qcd(jjtn000);
            jjtc000 = false;
          } else {
            jjtree.$Pcd();
          }
          if (jjte000 instanceof RuntimeException) {
            throw (RuntimeException)jjte000;
          }
          if (jjte000 instanceof ParseException) {
            throw (ParseException)jjte000;
          }
          throw (Error)jjte000;
          } finally {
          if (jjtc000) { jjtree.$Rcd(jjtn000,true); }
          }
    }


    /**
     * This is a scan step for a single token of kind 39. Like every scan helper here, it returns
     * true on a mismatch and false on a match.
     */
    private final boolean $bfd() {
        if ($nac(39)) {
            return true;
        }
        // Once the depth is used up and the scan sits on the newest fetched token, the scan stops
        // as a success and later elements are not examined.
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $cfd() {
        if ($nac(82)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $dfd() {
        if ($nac(56)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($Fed()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $efd() {
        if ($nac(75)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    /**
     * The sequence is kind 72, $Hed and kind 73. Each step may end the scan early as a success
     * once the depth is used up.
     */
    private final boolean $ffd() {
        if ($nac(72)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($Hed()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($nac(73)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    /**
     * Syntactic lookahead number 5; returns true when the lookahead matches.
     */
    private final boolean $gfd(int depth) {
        // The scan starts at the last consumed token with the given depth. The helper's result is
        // inverted because helpers return true on a mismatch.
        $tac = depth;
        $sac = $rac = token;
        boolean matched = !$Jdd();
        // Slot 5 ties this call to case 5 in $pac, which replays $Jdd when an error is reported.
        $sac(5, depth);
        return matched;
    }


    /**
     * This is a sequence of five tokens: 36, 80, 69, 80, 69.
     */
    private final boolean $hfd() {
        if ($nac(36)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($nac(80)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($nac(69)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($nac(80)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($nac(69)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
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
        ASTJoinPredicate predicate = new ASTJoinPredicate(11);
        boolean open = true;
        jjtree.$Scd(predicate);
        try {
            ASTColumnReferenceAbstract columnFrom = ColumnReferenceAbstract();
            Token operator;
            // Only kinds 74 to 79 are accepted as the operator here, while ComparisonPredicate
            // also accepts 87.
            switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                case 74:
                    operator = $uac(74);
                    break;
                case 75:
                    operator = $uac(75);
                    break;
                case 76:
                    operator = $uac(76);
                    break;
                case 77:
                    operator = $uac(77);
                    break;
                case 78:
                    operator = $uac(78);
                    break;
                case 79:
                    operator = $uac(79);
                    break;
                default:
                    // This records that choice point 22 was checked at this generation before the
                    // error is raised. Optional choices elsewhere record the same way without
                    // throwing.
                    $vac[22] = $uac;
                    $uac(-1);
                    throw new ParseException();
            }
            ASTColumnReferenceAbstract columnTo = ColumnReferenceAbstract();
            // The node is closed before its fields are set. From here on, a failure takes the $Pcd
            // branch and finally does not close the node again.
            jjtree.$Rcd(predicate, true);
            open = false;
            predicate.setColumnFrom(columnFrom);
            predicate.setOperator(operator);
            predicate.setColumnTo(columnTo);
        } catch (Throwable e) {
            if (open) {
                jjtree.$Qcd(predicate);
                open = false;
            } else {
                jjtree.$Pcd();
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
                jjtree.$Rcd(predicate, true);
            }
        }
    }


    /**
     * Grammar production:
     * ComparisonPredicate ::=
     * ComparisonOperator [ <ALL> | <ANY> | <SOME> ] RowValueConstructor
     */
    public final ASTComparisonPredicate ComparisonPredicate() throws ParseException {
        // Unlike WhereClause and JoinPredicate, this node is never pushed onto jjtree; the caller
        // gets it as the return value.
        ASTComparisonPredicate predicate = new ASTComparisonPredicate(0);
        Token quantifier = null;
        Token operator;
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 74:
                operator = $uac(74);
                break;
            case 75:
                operator = $uac(75);
                break;
            case 76:
                operator = $uac(76);
                break;
            case 77:
                operator = $uac(77);
                break;
            case 78:
                operator = $uac(78);
                break;
            case 79:
                operator = $uac(79);
                break;
            case 87:
                operator = $uac(87);
                break;
            default:
                $vac[76] = $uac;
                $uac(-1);
                throw new ParseException();
        }
        // The quantifier is optional. If kind 5, 7 or 50 does not come next, the row value follows
        // directly and no quantifier is set.
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 5:
            case 7:
            case 50:
                switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
                    case 5:
                        quantifier = $uac(5);
                        break;
                    case 7:
                        quantifier = $uac(7);
                        break;
                    case 50:
                        quantifier = $uac(50);
                        break;
                    default:
                        $vac[77] = $uac;
                        $uac(-1);
                        throw new ParseException();
                }
                break;
            default:
                $vac[78] = $uac;
                break;
        }
        String value = RowValueConstructor();
        predicate.$Ccd(operator);
        if (quantifier != null) {
            predicate.$Dcd(quantifier);
        }
        predicate.$Hcd(value);
        return predicate;
    }


    /**
     * Grammar production:
     * BetweenPredicate ::=
     * [ <NOT> ] <BETWEEN> RowValueConstructor <AND> RowValueConstructor
     */
    public final ASTBetweenPredicate BetweenPredicate() throws ParseException {
        ASTBetweenPredicate predicate = new ASTBetweenPredicate(0);
        Token notToken = null;
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 39:
                notToken = $uac(39);
                break;
            default:
                $vac[79] = $uac;
                break;
        }
        // Kinds 10 and 6 are the BETWEEN and AND keywords of the production, and kind 39 before
        // them is NOT.
        $uac(10);
        String lower = RowValueConstructor();
        $uac(6);
        String upper = RowValueConstructor();
        if (notToken != null) {
            predicate.$ycd(notToken);
        }
        // The image joins both bounds, e.g. lower 1 and upper 10 give "1 AND 10".
        predicate.$Hcd(new StringBuffer().append(lower).append(" AND ").append(upper).toString());
        return predicate;
    }


    /**
     * Grammar production:
     * LikePredicate ::=
     * [ <NOT> ] <LIKE> ValueExpression [ <ESCAPE> ValueExpression ]
     */
    public final ASTLikePredicate LikePredicate() throws ParseException {
        ASTLikePredicate predicate = new ASTLikePredicate(0);
        Token notToken = null;
        String escape = null;
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 39:
                notToken = $uac(39);
                break;
            default:
                $vac[82] = $uac;
                break;
        }
        $uac(33);
        String pattern = ValueExpression();
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 19:
                $uac(19);
                escape = ValueExpression();
                break;
            default:
                $vac[83] = $uac;
                break;
        }
        if (notToken != null) {
            predicate.$ycd(notToken);
        }
        // The escape text is appended only when an ESCAPE clause was present, so pattern P and
        // escape E give "P ESCAPE E".
        if (escape != null) {
            predicate.$Hcd(new StringBuffer().append(pattern).append(" ESCAPE ").append(escape).toString());
        } else {
            predicate.$Hcd(pattern);
        }
        return predicate;
    }


    private final boolean $ifd() {
        if ($nac(61)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $jfd() {
        if ($Gdd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $kfd() {
        if ($nac(78)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $lfd() {
        if ($nac(80)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($nac(69)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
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
    ASTSetQuantifier jjtn000 = new ASTSetQuantifier(2);
    boolean jjtc000 = true;
    jjtree.$Scd(jjtn000);
    try {
    Token t;
    switch (( jj_ntk==-1 ) ? jj_ntk() : jj_ntk) {
    case 5:
      t = $uac(5);
      break;
    case 18:
      t = $uac(18);
      break;
    default:
      $vac[5] = $uac;
      $uac(-1);
      throw new ParseException();
    }
    // The node is closed before the token is stored. A failure before this point has no catch
    // here, so finally closes the node with true.
    jjtree.$Rcd(jjtn000, true);
    jjtc000 = false;
    jjtn000.$Dcd( t );
    return jjtn000.getImage();
    } finally {
        if ( jjtc000) {
          jjtree.$Rcd(jjtn000, true);
        }
    }
    }


    private final boolean $mfd() {
        if ($bdd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    /**
     * Advances the lookahead scan by one token, fetching it from the token
     * manager when needed. Returns true when the token is not of the given kind.
     */
    private final boolean $nac(int kind) {
        // At the frontier of what has been scanned, each step uses up one unit of the remaining
        // depth. Steps over tokens that were already scanned cost nothing.
        if ($rac == $sac) {
            $tac--;
            // A token fetched here is linked into the token chain, so the real parse later
            // consumes this same token instead of reading it a second time.
            if ($rac.next == null) {
                Token last = $rac;
                Token nextToken = token_source.getNextToken();
                last.next = nextToken;
                $rac = nextToken;
                $sac = nextToken;
            } else {
                $sac = $rac = $rac.next;
            }
        } else {
            $rac = $rac.next;
        }
        // This runs only during the error rescan. The position is the distance from the last
        // consumed token, e.g. 1 for the token right after it. When the scan position cannot be
        // reached from that token, nothing is recorded.
        if ($xac) {
            int pos = 0;
            Token current;
            for (current = this.token; current != null && current != $rac; current = current.next) {
                pos++;
            }
            if (current != null) {
                $oac(kind, pos);
            }
        }
        // The result is inverted: false means the expected kind was found, and every scan helper
        // treats that as success.
        if ($rac.kind == kind) {
            return false;
        }
        return true;
    }


    /**
     * Records an expected token sequence for the error message.
     */
    private void $oac(int kind, int pos) {
        // Positions of 100 or more are ignored, which caps the length of any recorded sequence.
        if (pos >= 100) {
            return;
        }
        // A position one past the current length extends the sequence being built.
        if (pos == $Eac + 1) {
            $Dac[$Eac++] = kind;
            return;
        }
        // Any other position ends the current sequence. It is copied to a fresh array, so later
        // writes to $Dac cannot alter stored entries, and it is added to $Aac only if no equal
        // array is already there. With an empty sequence, only position 1 starts one and other
        // positions are dropped.
        if ($Eac != 0) {
            $Bac = new int[$Eac];
            for (int index = 0; index < $Eac; index++) {
                $Bac[index] = $Dac[index];
            }
            boolean exists = false;
            Enumeration entries = $Aac.elements();
            while (entries.hasMoreElements()) {
                int[] entry = (int[]) entries.nextElement();
                if (entry.length == $Bac.length) {
                    exists = true;
                    for (int index = 0; index < $Bac.length; index++) {
                        if (entry[index] != $Bac[index]) {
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
                $Aac.addElement($Bac);
            }
            // The next sequence keeps the first pos-1 kinds and puts kind in the last slot. For
            // example, current [a, b] with pos 2 and kind c stores [a, b] and continues with [a,
            // c]; pos 3 would instead have extended it to [a, b, c].
            if (pos != 0) {
                int[] lastTokens = $Dac;
                $Eac = pos;
                lastTokens[pos - 1] = kind;
            }
            return;
        }
    }


    /**
     * Reruns the saved syntactic lookaheads to collect expected tokens.
     */
    private final void $pac() {
        // While this flag is set, every scan step reports its expected kind through $oac.
        $xac = true;
        int index = 0;
        do {
            // Each of the eight slots must hold at least one entry, because the inner loop reads
            // calls.gen before it checks for null.
            JJCalls calls = $wac[index];
            do {
                // Only entries whose generation is still ahead of the consumed-token counter are
                // replayed, each from its saved first token and depth.
                if (calls.gen > $uac) {
                    $tac = calls.$0A;
                    $sac = $rac = calls.first;
                    // Slot numbers must match the ones the lookahead entry points pass on, e.g. 5
                    // from $gfd and 7 from $Dfd. Adding a lookahead means adding a case here and
                    // raising the loop bound of 8.
                    switch (index) {
                        case 0:
                            $vac();
                            break;
                        case 1:
                            $GQc();
                            break;
                        case 2:
                            $PQc();
                            break;
                        case 3:
                            $QQc();
                            break;
                        case 4:
                            $ndd();
                            break;
                        case 5:
                            $Jdd();
                            break;
                        case 6:
                            $Xfd();
                            break;
                        case 7:
                            $bed();
                            break;
                        default:
                            break;
                    }
                }
                calls = calls.next;
            } while (calls != null);
        } while (++index < 8);
        // The flag is cleared again so that ordinary lookaheads do not record expected tokens.
        $xac = false;
    }


    private final boolean $nfd() {
        if ($nac(76)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $ofd() {
        if ($nac(34)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        // This is an optional element. If it does not match, the position is rewound and the scan
        // goes on with the next element. If it matches and the depth is used up, the scan ends as
        // a success.
        Token saved = $rac;
        if ($2ed()) {
            $rac = saved;
        } else if ($tac == 0 && $rac == $sac) {
            return false;
        }
        Token saved1 = $rac;
        if ($1cd()) {
            $rac = saved1;
        } else if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($Fed()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $pfd() {
        if ($nac(41)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($Pfd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $qfd() {
        if ($nac(50)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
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
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(args[0])));
            int lineNumber = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                // The line is counted before the '#' check, so the printed number is its position
                // in the file, comment lines included.
                lineNumber++;
                if (!line.startsWith("#")) {
                    System.out.println();
                    System.out.println(new StringBuffer().append("Read from line #").append(lineNumber).append(", query = ")
                            .toString());
                    System.out.println(line);
                    // A parse error on one line is printed, and the remaining lines are still
                    // read.
                    try {
                        parse(line).dump(" ");
                        System.out.println();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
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


    private final boolean $rfd() {
        if ($nac(54)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $sfd() {
        if ($Qdd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $tfd() {
        if ($Wdd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        // This is a choice of alternatives. Each failed one rewinds to the same saved position
        // before the next is tried, and the whole scan fails only when the last one, $idd, also
        // fails.
        Token saved = $rac;
        if ($Xdd()) {
            $rac = saved;
            if ($efd()) {
                $rac = saved;
                if ($0fd()) {
                    $rac = saved;
                    if ($Zcd()) {
                        $rac = saved;
                        if ($6ed()) {
                            $rac = saved;
                            if ($idd()) {
                                return true;
                            }
                            if ($tac == 0 && $rac == $sac) {
                                return false;
                            }
                        } else if ($tac == 0 && $rac == $sac) {
                            return false;
                        }
                    } else if ($tac == 0 && $rac == $sac) {
                        return false;
                    }
                } else if ($tac == 0 && $rac == $sac) {
                    return false;
                }
            } else if ($tac == 0 && $rac == $sac) {
                return false;
            }
        } else if ($tac == 0 && $rac == $sac) {
            return false;
        }
        // The sequence ends with $Wdd again, after whichever alternative matched.
        if ($Wdd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    public final ASTJRColumnReference JRColumnReference() throws ParseException {
        ASTJRColumnReference reference = new ASTJRColumnReference(0);
        Token prefix;
        // The prefix must be kind 81 or 82, and it must be followed by a token of kind 69 as the
        // column name.
        switch (jj_ntk == -1 ? jj_ntk() : jj_ntk) {
            case 81:
                prefix = $uac(81);
                break;
            case 82:
                prefix = $uac(82);
                break;
            default:
                $vac[39] = $uac;
                $uac(-1);
                throw new ParseException();
        }
        Token columnName = $uac(69);
        reference.$ycd(prefix);
        reference.setColumnName(columnName);
        return reference;
    }


    private final boolean $ufd() {
        if ($nac(16)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $vfd() {
        if ($Yfd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    /**
     * The sequence is kind 49, one optional part, two required parts, then four optional parts.
     */
    private final boolean $wfd() {
        if ($nac(49)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        Token saved = $rac;
        if ($aed()) {
            $rac = saved;
        } else if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($Efd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($Edd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        Token saved1 = $rac;
        if ($Wcd()) {
            $rac = saved1;
        } else if ($tac == 0 && $rac == $sac) {
            return false;
        }
        Token saved2 = $rac;
        if ($7cd()) {
            $rac = saved2;
        } else if ($tac == 0 && $rac == $sac) {
            return false;
        }
        Token saved3 = $rac;
        if ($Ved()) {
            $rac = saved3;
        } else if ($tac == 0 && $rac == $sac) {
            return false;
        }
        Token saved4 = $rac;
        if ($jdd()) {
            $rac = saved4;
        } else if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $xfd() {
        if ($0dd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $yfd() {
        if ($nac(87)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    /**
     * This is $Wdd followed by an optional $xfd.
     */
    private final boolean $zfd() {
        if ($Wdd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        Token saved = $rac;
        if ($xfd()) {
            $rac = saved;
        } else if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    /**
     * This is kind 70 followed by the $zfd sequence; in SelectList, kind 70 is the comma between
     * items.
     */
    private final boolean $Afd() {
        if ($nac(70)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        if ($zfd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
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
        ASTSelectList jjtn000 = new ASTSelectList(3);
        boolean jjtc000 = true;
        jjtree.$Scd(jjtn000);
        try {
          // Kind 68 selects the asterisk form. The listed kinds are the tokens that can start a
          // select item, and any other token is an error.
          switch (( jj_ntk==-1 ) ? jj_ntk() : jj_ntk) {
          case 68:
            Asterisk();
            break;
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
            SelectSubList();
            label_6:
            while (true) {
              switch (( jj_ntk==-1 ) ? jj_ntk() : jj_ntk) {
              case 70:
                ;
                break;
              default:
                $vac[6] = $uac;
                break label_6;
              }
              $uac(70);
              SelectSubList();
            }
            break;
          default:
            $vac[7] = $uac;
            $uac(-1);
            throw new ParseException();
          }
        } catch (Throwable jjte000) {
          if (jjtc000) {
            jjtree.$Qcd(jjtn000);
            jjtc000 = false;
          } else {
            jjtree.$Pcd();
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
            jjtree.$Rcd(jjtn000,true);
          }
        }
    }


    private final boolean $Bfd() {
        if ($nac(55)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $Cfd() {
        if ($nac(85)) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    /**
     * Syntactic lookahead number 7; returns true when the lookahead matches.
     */
    private final boolean $Dfd(int depth) {
        $tac = depth;
        $sac = $rac = token;
        boolean matched = !$bed();
        // Slot 7 ties this call to case 7 in $pac, which replays $bed.
        $sac(7, depth);
        return matched;
    }


    /**
     * This tries two alternatives from the same position: $Vdd first, then $jed.
     */
    private final boolean $Efd() {
        Token saved = $rac;
        if ($Vdd()) {
            $rac = saved;
            if ($jed()) {
                return true;
            }
            if ($tac == 0 && $rac == $sac) {
                return false;
            }
        } else if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }


    private final boolean $Ffd() {
        if ($ofd()) {
            return true;
        }
        if ($tac == 0 && $rac == $sac) {
            return false;
        }
        return false;
    }

}
