package toolkit.db.query.parser;
import java.io.StringBufferInputStream;
import java.util.Vector;

public class QueryParser implements QueryParserTreeConstants,
                                    QueryParserConstants {
    protected JJTQueryParserState jjtree = new JJTQueryParserState();
    
    /**
     * Set only by the static entry points after construction. It stays null for parsers built any
     * other way.
     */
    private String stmt = null;
    
    public QueryParserTokenManager token_source;
    
    SimpleCharStream $qac;
    
    public Token token;
    
    public Token jj_nt;
    
    private int jj_ntk;
    
    private Token $rac;
    
    private Token $sac;
    
    private int $tac;
    
    public boolean lookingAhead = false;
    
    private int $uac;
    
    /**
     * One slot per recorded choice point. The indices written below go up to 87, so a new choice
     * point needs a larger array.
     */
    private final int[] $vac = new int[88];
    
    private final int[] jj_la1_0;
    
    private final int[] jj_la1_1;
    
    private final int[] jj_la1_2;
    
    private final JJCalls[] $wac;
    
    private boolean $xac;
    
    private int $yac;
    
    private Vector $Aac;
    
    private int[] $Bac;
    
    private int $Cac;
    
    private int[] $Dac;
    
    private int $Eac;

    /**
     * Line breaks and tabs are flattened to spaces before lexing. The parser's result is taken as
     * its first child and cast, so a first child of another type throws ClassCastException.
     */
    public static final ASTQueryStatement parse(String query)
                                         throws ParseException {
        String stmt = adjustString(query);
        QueryParser queryparser = new QueryParser(new StringBufferInputStream(
                    stmt));
        // Holds the flattened text, not the caller's string, so any use of this field sees spaces
        // where line breaks and tabs were.
        queryparser.stmt = stmt;
        return (ASTQueryStatement) queryparser.CompilationUnit().jjtGetChild(0);
    }

    private final boolean $Ucd() {
        return ($nac(9));
    }

    /**
     * Kind 72 and 73 bracket a list of one or more column references separated by kind 70. An
     * empty list fails in ColumnReferenceAbstract.
     */
    public final void NamedColumnsJoin() throws ParseException {
        ASTNamedColumnsJoin jjtn000 = new ASTNamedColumnsJoin(12);
        boolean jjtc000 = true;
        jjtree.$Scd(jjtn000);
        
        try {
        	
            $uac(58);
            $uac(72);
            ColumnReferenceAbstract();
            
            label_3: 
            while (true) {
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 70:
                    ;
                    break;
                default:
                    $vac[23] = $uac;
                    break label_3;
                }
                $uac(70);
                ColumnReferenceAbstract();
            }
            $uac(73);
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.$Qcd(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.$Pcd();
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
                jjtree.$Rcd(jjtn000, true);
            }
        }
    }

    public final String Predicate() throws ParseException {
        ASTPredicate jjtn000 = new ASTPredicate(26);
        boolean jjtc000 = true;
        jjtree.$Scd(jjtn000);
        
        String qexp = null;
        ASTPredicate predicate = null;
        
        try {
        	
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 16:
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
                qexp = RowValueConstructor();
                
            	// After the row value, a comparison is chosen from the next token alone. Between
            	// and in need a two-token syntactic lookahead, and only then are the
            	// single-keyword forms tried.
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
                    $vac[73] = $uac;
                    // The between check runs before the in check. An input that would satisfy both
                    // goes to BetweenPredicate.
                    if ($gfd(2)) {
                        predicate = BetweenPredicate();
                    } else if ($9dd(2)) {
                        predicate = InPredicate();
                    } else {
                        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                        case 30:
                            predicate = NullPredicate();
                            break;
                        case 33:
                        case 39:
                            predicate = LikePredicate();
                            break;
                        case 34:
                            predicate = MatchPredicate();
                            break;
                        case 45:
                            predicate = OverlapsPredicate();
                            break;
                        default:
                            $vac[74] = $uac;
                            $uac(-1);
                            throw new ParseException();
                        }
                    }
                    break;
                } 
                break;
            // On the EXISTS and UNIQUE branches no row value is parsed, so qexp is still null when
            // it reaches $Gcd below.
            case 20:
                predicate = ExistsPredicate();
                break;
            case 56:
                predicate = UniquePredicate();
                break;
            default:
                $vac[75] = $uac;
                $uac(-1);
                throw new ParseException();
            }
            
            // Closes the node before attaching the predicate. jjtc000 is cleared so the finally
            // block does not close it a second time, and a later throw takes the $Pcd branch
            // instead of $Qcd.
            jjtree.$Rcd(jjtn000, true);
            jjtc000 = false;
            predicate.$Gcd(qexp);
            jjtn000.$Fcd(predicate);
            return jjtn000.getImage();
        } catch (Throwable jjte000) {
            if (jjtc000) {
                jjtree.$Qcd(jjtn000);
                jjtc000 = false;
            } else {
                jjtree.$Pcd();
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
                jjtree.$Rcd(jjtn000, true);
            }
        }
    }

    /**
     * Node id 0 and no push onto jjtree: the node exists only as the returned object, for the
     * caller to attach.
     */
    public final ASTUniquePredicate UniquePredicate()
                                             throws ParseException {
        ASTUniquePredicate jjtn000 = new ASTUniquePredicate(0);
        $uac(56);
        jjtn000.$Hcd(SubqueryAbstract());
        return jjtn000;
    }

    /**
     * Built like UniquePredicate. Only the row value after kind 45 is stored.
     */
    public final ASTOverlapsPredicate OverlapsPredicate()
                                                 throws ParseException {
        ASTOverlapsPredicate jjtn000 = new ASTOverlapsPredicate(0);
        $uac(45);
        jjtn000.$Hcd(RowValueConstructor());
        return jjtn000;
    }

    /**
     * Tries $zed first. On a miss it rewinds $rac to the saved token before trying $Ycd, so the
     * second alternative starts from the same place.
     */
    private final boolean $Vcd() {
        Token xsp;
        xsp = $rac;
        if ($zed()) {
            $rac = xsp;
            if ($Ycd()) {
                return true;
            } else if ($tac == 0 && ($rac == $sac)) {
                return false;
            }
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        return false;
    }

    private final boolean $Wcd() {
        if ($2fd()) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        return false;
    }

    /**
     * Only kinds 72 and 81 can start a subquery. Any other kind throws ParseException after
     * recording slot 63.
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
            $vac[63] = $uac;
            $uac(-1);
            throw new ParseException();
        }
        
        return qstr;
    }

    private final boolean $Xcd() {
        if ($nac(13)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        if ($nac(31)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        if ($Wfd()) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    // Syntactic lookahead of up to xla tokens for the subquery alternative.
    private final boolean $FQc(int xla) {
        // Both markers start at the current token, and $tac holds the token budget.
        // Integer.MAX_VALUE, as passed from ValueExpressionPrimary, means no limit.
        $tac = xla;
        $rac = $sac = token;

        // The scan helpers return true when their alternative does not match, so the result is
        // inverted.
        boolean retval = !$PQc();
        $sac(2, xla);
        return retval;
    }

    private final boolean $Ycd() {
        if ($nac(68)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    private final boolean $GQc() {
        if ($nac(69)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        Token xsp;
        xsp = $rac;
        if ($8ed()) {
            $rac = xsp;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        if ($nac(72)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    private final boolean $Zcd() {
        if ($nac(77)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    private final boolean $0cd() {
        if ($2cd()) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        Token xsp;
        while (true) {
            xsp = $rac;
            if ($Red()) {
                $rac = xsp;

                break;
            } else if ($tac == 0 && ($rac == $sac)) {
                return false;
            }
        }
        return false;
    }

    // Returns null unless the whole string parses as one column reference.
    public static final ASTColumnReferenceAbstract parseColumn(String stmt) {
		try {
	        stmt = adjustString(stmt);

			QueryParser queryparser = new QueryParser(new StringBufferInputStream(stmt));
			queryparser.stmt = stmt;
			ASTColumnReferenceAbstract col = queryparser.ColumnReferenceAbstract();

			// Peeks at the next token without consuming it. Kind 0 is the end-of-input token, so a
			// match means the column used up the whole string.
			Token t = queryparser.getToken(1);
			if (t.kind == 0) {
				return col;
			}
		} catch(ParseException pe) {}
		
		return null;
	}
    
    // Replaces line breaks and tabs with spaces.
    private static String adjustString(String node_text) {
		// Output length always equals input length, one space per replaced character, e.g.
		// "a\r\nb" becomes "a  b" with two spaces. A null argument throws NullPointerException
		// here.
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

    private final boolean $1cd() {
        Token xsp;
        xsp = $rac;
        if ($cgd()) {
            $rac = xsp;
            if ($8dd()) {
                return true;
            } else if ($tac == 0 && ($rac == $sac)) {
                return false;
            }
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        return false;
    }

    private final boolean $2cd() {
        if ($wed()) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        Token xsp;
        while (true) {
            xsp = $rac;
            if ($Ifd()) {
                $rac = xsp;
                break;
            } else if ($tac == 0 && ($rac == $sac)) {
                return false;
            }
        }
        return false;
    }

    private final boolean $3cd() {
        if ($nac(20)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        if ($Fed()) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    private final boolean $4cd() {
        if ($nac(44)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    private final boolean $5cd() {
        if ($nac(43)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        if ($nac(11)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        if ($Tfd()) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        Token xsp;
        while (true) {
            xsp = $rac;
            if ($ted()) {
                $rac = xsp;
                break;
            } else if ($tac == 0 && ($rac == $sac)) {
                return false;
            }
        }
        return false;
    }

    private final boolean $6cd() {
        Token xsp;
        xsp = $rac;
        if ($Idd()) {
            $rac = xsp;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        if ($nac(27)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        xsp = $rac;
        if ($bed()) {
            $rac = xsp;
            if ($ffd()) {
                return true;
            } else if ($tac == 0 && ($rac == $sac)) {
                return false;
            }
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    /**
     * Opens no tree node. Each nested pair of kind 72 and 73 recurses once, so brackets must
     * balance or the inner call's $uac(73) fails.
     */
    public final void CompositeJoinPredicate() throws ParseException {
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 36:
        case 69:
        case 81:
        case 82:
            JoinPredicate();
            break;
        case 72:
            $uac(72);
            CompositeJoinPredicate();
            $uac(73);
            break;
        default:
            $vac[21] = $uac;
            $uac(-1);
            throw new ParseException();
        }
    }

    public final ASTNullPredicate NullPredicate() throws ParseException {
        ASTNullPredicate jjtn000 = new ASTNullPredicate(0);

        Token not = null;
        
        // Kind 39 is optional between 30 and 40. $ycd is called only when it was present.
        $uac(30);
        
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 39:
            not = $uac(39);
            break;
        default:
            $vac[84] = $uac;
            break;
        }
        $uac(40);
        
        if (not != null) {
            jjtn000.$ycd(not);
        }
        return jjtn000;
    }

    public final ASTMatchPredicate MatchPredicate() throws ParseException {
        ASTMatchPredicate jjtn000 = new ASTMatchPredicate(0);

        Token unique = null;

        Token t = null;
        
        String qexp = null;
        
        $uac(34);
        
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 56:
            unique = $uac(56);
            break;
        default:
            $vac[85] = $uac;
            break;
        }
        // Kind 56 and then one of kinds 23 or 46 are each optional. The inner default is reachable
        // only if the outer switch lets another kind through, which it does not.
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 23:
        case 46:
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 23:
                t = $uac(23);
                break;
            case 46:
                t = $uac(46);
                break;
            default:
                $vac[86] = $uac;
                $uac(-1);
                throw new ParseException();
            }
            break;
        default:
            $vac[87] = $uac;
            break;
        }
        
        qexp = SubqueryAbstract();
        
        if (unique != null) {
            jjtn000.$Ecd(unique);
        }
        
        if (t != null) {
            jjtn000.$Dcd(t);
        }
        
        jjtn000.$Hcd(qexp);
        return jjtn000;
    }
    
    private final boolean $7cd() {
        if ($qed()) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }
    
    private final boolean $8cd() {
        if ($Wfd()) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        Token xsp;
        xsp = $rac;
        if ($med()) {
            $rac = xsp;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    private final boolean $9cd() {
        if ($nac(28)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    private final boolean $add() {
        if ($nac(83)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    private final boolean $bdd() {
        Token xsp;
        xsp = $rac;
        if ($ufd()) {
            $rac = xsp;
            if ($4dd()) {
                return true;
            } else if ($tac == 0 && ($rac == $sac)) {
                return false;
            }
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        return false;
    }

    public final String ValueExpressionPrimary() throws ParseException {
        Token NULL = null;
        Token atom = null;
        Token other = null;
        String funcval = null;
        SimpleNode colval = null;

        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 40:
            NULL = $uac(40);
            break;
        case 61:
            NULL = $uac(61);
            break;
        case 63:
            atom = $uac(63);
            break;
        case 64:
            atom = $uac(64);
            break;
        default:
            $vac[51] = $uac;
            // The function-call lookahead of six tokens runs before the column-reference switch,
            // so an input accepted by both is parsed as a function call.
            if ($WQc(6)) {
                funcval = FunctionCall();
            } else {
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 36:
                case 69:
                case 81:
                case 82:
                    colval = ColumnReferenceAbstract();
                    break;
                default:
                    $vac[52] = $uac;
                    
                    // Tried before the plain bracketed expression, since both start with kind 72.
                    // If this lookahead fails, the bracket is read as a grouped value expression.
                    if ($FQc(Integer.MAX_VALUE)) {
                        funcval = SQLSubquery();
                    } else {
                        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                        case 72:
                            other = $uac(72);
                            funcval = ValueExpression();
                            $uac(73);
                            break;
                        default:
                            $vac[53] = $uac;
                            $uac(-1);
                            throw new ParseException();
                        }
                    }
                    break;
                } // end switch

            }

            break;
        }
        // Kinds 40 and 61 come back upper-cased and kinds 63 and 64 keep their image. A bracketed
        // expression is re-wrapped as "(" + text + ")", e.g. "(a+b)".
        if (NULL != null) {
            atom = NULL;
            return atom.image.toUpperCase();
        } else if (atom != null) {
            return atom.image;
        } else if (other != null) {
            return ('(' + funcval + ')');
        } else {
            // colval is non-null here only when the column-reference branch ran. On every other
            // path funcval was set.
            return ((funcval != null) ? funcval : colval.getImage());
        }
    }

    private final boolean $cdd() {
        if ($nac(68)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    private final boolean $ddd() {
        Token xsp;
        xsp = $rac;
        if ($Ucd()) {
            $rac = xsp;
            if ($ued()) {
                return true;
            } else if ($tac == 0 && ($rac == $sac)) {
                return false;
            }
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        return false;
    }

    private final boolean $edd() {
        if ($nac(80)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        if ($nac(69)) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        Token xsp;
        xsp = $rac;
        if ($bgd()) {
            $rac = xsp;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    private final boolean $fdd() {
        if ($Ued()) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        Token xsp;
        xsp = $rac;
        if ($odd()) {
            $rac = xsp;
            if ($Jdd()) {
                $rac = xsp;
                if ($Xfd()) {
                    $rac = xsp;
                    if ($Qed()) {
                        $rac = xsp;
                        if ($sfd()) {
                            $rac = xsp;
                            if ($Ffd()) {
                                $rac = xsp;
                                if ($eed()) {
                                    return true;
                                } else if ($tac == 0 &&
                                        ($rac == $sac)) {
                                    return false;
                                }
                            } else if ($tac == 0 &&
                                    ($rac == $sac)) {
                                return false;
                            }
                        } else if ($tac == 0 && ($rac == $sac)) {
                            return false;
                        }
                    } else if ($tac == 0 && ($rac == $sac)) {
                        return false;
                    }
                } else if ($tac == 0 && ($rac == $sac)) {
                    return false;
                }
            } else if ($tac == 0 && ($rac == $sac)) {
                return false;
            }
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }

        return false;
    }

    private final boolean $gdd() {
        if ($Lfd()) {
            return true;
        } else if ($tac == 0 && ($rac == $sac)) {
            return false;
        }
        return false;
    }

    public final void enable_tracing() {
    }

    public final void disable_tracing() {
    }

    /**
     * Accepts one, two or three names joined by kind 80, with the last one the table name. For
     * example "a.b.c x" gives $Nbd(a), $Mbd(b), table c and alias x.
     */
    public final ASTTableReference TableReference() throws ParseException {
        ASTTableReference jjtn000 = new ASTTableReference(19);
        boolean jjtc000 = true;
        jjtree.$Scd(jjtn000);

        Token aliasName = null;
        Token tableName = null;
        Token nObject = null;
        Token dbElement = null;
	
		// With no catch block jjtc000 stays true, so the finally block closes the node even when
		// parsing throws.
		try {
			nObject = $uac(69);
			
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
			case 80:
				$uac(80);
				dbElement = $uac(69);
			
				switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case 80:
					$uac(80);
					tableName = $uac(69);
					break;
				default:
					$vac[32] = $uac;
					break;
				}
				break;
			default:
				$vac[33] = $uac;
				break;
			}
			// An alias may follow with or without kind 8 before it. Kind 8 alone, with no name
			// after it, fails at the next $uac(69).
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
			case 8:
			case 69:
				switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case 8:
					$uac(8);
					break;
				default:
					$vac[34] = $uac;
					break;
				}
				
				aliasName = $uac(69);
				break;
			default:
				$vac[35] = $uac;
				break;
			}
			
			// Names are assigned from the right. With two parts the first goes to $Mbd and the
			// second becomes the table name.
			if (dbElement == null) {
				jjtn000.setTableName(nObject);
			}
			else if (tableName == null){
				jjtn000.$Mbd(nObject);
				jjtn000.setTableName(dbElement);
			}
			else {
				jjtn000.$Nbd(nObject);
				jjtn000.$Mbd(dbElement);
				jjtn000.setTableName(tableName);
			}
			if (aliasName != null)
				jjtn000.setAliasName(aliasName);
			}
			finally {
			if (jjtc000) {
				jjtree.$Rcd(jjtn000, true);
			}
		}
		return jjtn000;
    }

}
