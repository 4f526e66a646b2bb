package toolkit.db.query.parser;

/**
 * Parser for the query grammar. It builds some nodes through jjtree and returns others directly.
 * It also runs a syntactic lookahead that walks the same token chain as the real parse without
 * consuming.
 */
public class QueryParser implements QueryParserTreeConstants,QueryParserConstants {
    protected JJTQueryParserState jjtree = new JJTQueryParserState();
    /** Generated Token Manager. */
    public QueryParserTokenManager token_source;
    /** Current token. */
    public Token token;
    /** Kind of the next token, or -1 while it has not been fetched. */
    private int jj_ntk;
    /** Scan position during a syntactic lookahead. */
    private Token $rac;
    /** Last token a running lookahead is allowed to reach. */
    private Token $sac;
    /** Remaining lookahead depth. */
    private int $tac;
    /**
     * While true, getToken counts from the lookahead position $rac instead of the consumed
     * position token.
     */
    public boolean lookingAhead = false;
    /** Number of tokens consumed so far. */
    private int $uac;
    /** For each choice point, the consume count at which it was last passed. */
    private final int[] $vac = new int[88];
    /** Memoized lookahead calls. */
    private final JJCalls[] $wac;
    /** Consumes since the memoized lookahead calls were last pruned. */
    private int $yac;
    /** Token kind that was expected when consuming last failed. */
    private int $Cac;

    /**
     * In each $-named scan method, true means the tokens at $rac do not match and false means they
     * do. The entry points negate the result into "lookahead succeeded".
     */
    private final boolean $6dd() {
        if ($kdd()) return true;
        // Once the depth $tac is used up and the scan has reached $sac, the scan stops and reports
        // a match without looking further.
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $7dd() {
        Token xsp;
        if ($nac(80)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($nac(69)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        // An optional element. If it fails, $rac is rewound to xsp so the failed attempt consumes
        // nothing.
        xsp = $rac;
        if ($Kfd()) $rac = xsp;
        else if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $8dd() {
        if ($nac(23)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    /**
     * Lookahead entry point that allows at most xla tokens. The scan starts at the current token,
     * and its result is negated, so true means the alternative fits.
     */
    private final boolean $9dd(int xla) {
        $tac = xla; $sac = $rac = token;
        boolean retval = !$Xfd();
        $sac(6, xla);
        return retval;
    }

    private final boolean $aed() {
        if ($Zfd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $bed() {
        if ($Fed()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $ced() {
        Token xsp;
        if ($nac(80)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($nac(69)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        xsp = $rac;
        if ($xed()) $rac = xsp;
        else if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    /**
     * Alternatives are tried in order, each starting again from xsp. Only the last one can end the
     * method with a mismatch.
     */
    private final boolean $ded() {
        Token xsp;
        xsp = $rac;
        if ($9cd()) {
            $rac = xsp;
            if ($qdd()) {
                $rac = xsp;
                if ($Bfd()) return true;
                if ($tac == 0 && $rac == $sac) return false;
            } else if ($tac == 0 && $rac == $sac) return false;
        } else if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    /**
     * Parses an optional kind-39 token, then a kind-27 token, then either a subquery or a
     * parenthesized value list. The node is returned directly and jjtree is never touched here.
     */
    public final ASTInPredicate InPredicate() throws ParseException {
        ASTInPredicate predicate = new ASTInPredicate(0);
        Token notToken = null;
        String s;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 39:
                notToken = $uac(39);
                break;
            default:
                // Records the consume count at which this choice point was passed without its
                // optional token. The index must stay below the 88 slots of $vac.
                $vac[80] = $uac;
                break;
        }
        $uac(27);
        // A two-token lookahead decides between a subquery and a kind-72 list. Only when it fails
        // is the next token kind checked.
        if ($Dfd(2)) {
            s = SubqueryAbstract();
        } else {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 72:
                    $uac(72);
                    String list = ValueExpressionList();
                    $uac(73);
                    // The list is wrapped in parentheses. For example, values a and b give
                    // "(a,b)", with no space after the comma.
                    s = new StringBuffer().append('(').append(list).append(')').toString();
                    break;
                default:
                    $vac[81] = $uac;
                    // Unless the next token's kind is -1, this call throws with $Cac set to -1.
                    // The throw below is reached only if it returns.
                    $uac(-1);
                    throw new ParseException();
            }
        }
        // setNot is called only when the optional token was present, so a plain predicate keeps
        // its default.
        if (notToken != null) {
            predicate.setNot(notToken);
        }
        predicate.setExpression(s);
        return predicate;
    }

    public final ASTExistsPredicate ExistsPredicate() throws ParseException {
        ASTExistsPredicate predicate = new ASTExistsPredicate(0);
        $uac(20);
        predicate.setExpression(SubqueryAbstract());
        return predicate;
    }

    private final boolean $eed() {
        if ($ldd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    /**
     * Scans a kind-72 token, one $bdd element, any number of $Bdd elements, then a kind-73 token.
     */
    private final boolean $fed() {
        Token xsp;
        if ($nac(72)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($bdd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        // Zero-or-more repetition. The first failing element is rewound and ends the loop.
        while (true) {
            xsp = $rac;
            if ($Bdd()) { $rac = xsp; break; }
            if ($tac == 0 && $rac == $sac) return false;
        }
        if ($nac(73)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $ged() {
        Token xsp;
        xsp = $rac;
        if ($Ded()) $rac = xsp;
        else if ($tac == 0 && $rac == $sac) return false;
        if ($nac(10)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($Ued()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($nac(6)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($Ued()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $HQc(int xla) {
        $tac = xla; $sac = $rac = token;
        boolean retval = !$QQc();
        $sac(3, xla);
        return retval;
    }

    private final boolean $hed() {
        Token xsp;
        xsp = $rac;
        if ($pdd()) {
            $rac = xsp;
            if ($cfd()) return true;
            if ($tac == 0 && $rac == $sac) return false;
        } else if ($tac == 0 && $rac == $sac) return false;
        if ($nac(69)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $ied() {
        Token xsp, xsp1;
        if ($nac(30)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        xsp = $rac;
        if ($bfd()) $rac = xsp;
        else if ($tac == 0 && $rac == $sac) return false;
        xsp1 = $rac;
        if ($rfd()) {
            $rac = xsp1;
            if ($Ydd()) {
                $rac = xsp1;
                if ($Jfd()) return true;
                if ($tac == 0 && $rac == $sac) return false;
            } else if ($tac == 0 && $rac == $sac) return false;
        } else if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $jed() {
        Token xsp;
        if ($Rdd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        while (true) {
            xsp = $rac;
            if ($7fd()) { $rac = xsp; break; }
            if ($tac == 0 && $rac == $sac) return false;
        }
        return false;
    }

    private final boolean $ked() {
        if ($nac(54)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $led() {
        Token xsp, xsp1, xsp2;
        xsp = $rac;
        if ($9fd()) $rac = xsp;
        else if ($tac == 0 && $rac == $sac) return false;
        xsp1 = $rac;
        if ($udd()) {
            $rac = xsp1;
            if ($Ndd()) {
                $rac = xsp1;
                if ($5fd()) return true;
                if ($tac == 0 && $rac == $sac) return false;
            } else if ($tac == 0 && $rac == $sac) return false;
        } else if ($tac == 0 && $rac == $sac) return false;
        xsp2 = $rac;
        if ($ied()) $rac = xsp2;
        else if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $med() {
        Token xsp;
        xsp = $rac;
        if ($7ed()) {
            $rac = xsp;
            if ($3dd()) return true;
            if ($tac == 0 && $rac == $sac) return false;
        } else if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $ned() {
        Token xsp;
        if ($nac(58)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($nac(72)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($Wdd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        while (true) {
            xsp = $rac;
            if ($Mdd()) { $rac = xsp; break; }
            if ($tac == 0 && $rac == $sac) return false;
        }
        if ($nac(73)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $oed() {
        Token xsp;
        if ($nac(36)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($nac(80)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($nac(69)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        xsp = $rac;
        if ($Udd()) $rac = xsp;
        else if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $ped() {
        if ($nac(39)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    /**
     * Consumes the next token if its kind matches. This $uac(int) is a separate member from the
     * int field $uac, which counts consumes.
     */
    private final Token $uac(int kind) throws ParseException {
        Token oldToken;
        // Tokens already fetched by a lookahead or by getToken are reused, so each token is read
        // from token_source once.
        if ((oldToken = token).next != null) token = token.next;
        else token = token.next = token_source.getNextToken();
        // Forces the next switch to read the kind of the new current token.
        jj_ntk = -1;
        if (token.kind == kind) {
            $uac++;
            // After more than 100 successful consumes, memo entries older than the current consume
            // count drop their token reference, and the count starts again.
            if (++$yac > 100) {
                $yac = 0;
                for (int i = 0; i < $wac.length; i++) {
                    JJCalls c = $wac[i];
                    while (c != null) {
                        if (c.gen < $uac) c.first = null;
                        c = c.next;
                    }
                }
            }
            return token;
        }
        // On a mismatch, the current token is restored. The fetched token stays linked as
        // token.next and is reused on the next attempt.
        token = oldToken;
        // The expected kind is stored before the exception is built.
        $Cac = kind;
        throw generateParseException();
    }

    /** Get the specific Token. */
    public final Token getToken(int index) {
        // Index 0 returns the start token itself, and so does any negative index. Missing tokens
        // are fetched and linked so later consumes reuse them.
        Token t = lookingAhead ? $rac : token;
        for (int i = 0; i < index; i++) {
            if (t.next != null) t = t.next;
            else t = t.next = token_source.getNextToken();
        }
        return t;
    }

    private final boolean $qed() {
        Token xsp;
        if ($nac(24)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($nac(11)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($zfd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        while (true) {
            xsp = $rac;
            if ($Afd()) { $rac = xsp; break; }
            if ($tac == 0 && $rac == $sac) return false;
        }
        return false;
    }

    private final boolean $red() {
        if ($pfd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $sed() {
        if ($Zfd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $ted() {
        if ($nac(70)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($Tfd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $ued() {
        if ($nac(17)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $ved() {
        Token xsp;
        if ($nac(80)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($nac(69)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        xsp = $rac;
        if ($9ed()) $rac = xsp;
        else if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $wed() {
        Token xsp;
        xsp = $rac;
        if ($zdd()) $rac = xsp;
        else if ($tac == 0 && $rac == $sac) return false;
        if ($5ed()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $xed() {
        if ($nac(80)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($nac(69)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $yed() {
        if ($nac(61)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    /**
     * This method is distinct from the int[] field $vac. Java keeps fields and methods in separate
     * namespaces.
     */
    private final boolean $vac() {
        if ($kdd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $WQc(int xla) {
        $tac = xla; $sac = $rac = token;
        boolean retval = !$GQc();
        $sac(1, xla);
        return retval;
    }

    private final boolean $zed() {
        if ($Hed()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    /**
     * Parses a column reference with an optional collate clause and wraps it in a jjtree node.
     */
    public final void GroupingColumnReference() throws ParseException {
        ASTGroupingColumnReference jjtn000 = new ASTGroupingColumnReference(15);
        boolean jjtc000 = true;
        // The scope must be opened before the children are parsed, so that nodes they push become
        // this node's children.
        jjtree.openNodeScope(jjtn000);
        try {
            ColumnReferenceAbstract();
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 12:
                    CollateClause();
                    break;
                default:
                    $vac[25] = $uac;
                    break;
            }
        } catch (Throwable jjte000) {
            // If parsing failed while the scope was still open, the scope is discarded. jjtc000 is
            // cleared so finally does not close it a second time.
            if (jjtc000) {
                jjtree.clearNodeScope(jjtn000);
                jjtc000 = false;
            } else {
                // Here the scope had already been closed, so only the node itself is removed from
                // the stack.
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
            // On normal completion the node is closed unconditionally and takes the children
            // pushed since the scope opened.
            if (jjtc000) {
                jjtree.closeNodeScope(jjtn000,  true);
            }
        }
    }

    private final boolean $Aed() {
        if ($Bed()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Bed() {
        Token xsp, xsp1;
        if ($nac(69)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        xsp = $rac;
        if ($ced()) $rac = xsp;
        else if ($tac == 0 && $rac == $sac) return false;
        xsp1 = $rac;
        if ($1fd()) $rac = xsp1;
        else if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Ced() {
        if ($3cd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Ded() {
        if ($nac(39)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Eed() {
        if ($nac(25)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($Sdd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    /**
     * Terms joined by operator tokens of kinds 83 to 85, read left to right into one string.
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
                    // Any other token ends the expression. It is left unconsumed for the caller.
                    $vac[45] = $uac;
                    break label_3;
            }
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 83:
                    t = $uac(83);
                    break;
                case 84:
                    t = $uac(84);
                    break;
                case 85:
                    t = $uac(85);
                    break;
                default:
                    $vac[46] = $uac;
                    $uac(-1);
                    throw new ParseException();
            }
            s2 = Term();
            // Each operator gets one space on both sides. For example, terms a and b with an
            // operator whose image is "-" give "a - b".
            ret.append(' ').append(t.image).append(' ').append(s2);
        }
        return ret.toString();
    }

    /**
     * One or more value expressions separated by kind-70 tokens, joined with a bare comma.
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
                    $vac[59] = $uac;
                    break label_4;
            }
            $uac(70);
            s = ValueExpression();
            ret.append(',').append(s);
        }
        return ret.toString();
    }

    private final boolean $Fed() {
        Token xsp;
        xsp = $rac;
        if ($gdd()) {
            $rac = xsp;
            if ($Ofd()) return true;
            if ($tac == 0 && $rac == $sac) return false;
        } else if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Ged() {
        if ($nac(23)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Hed() {
        Token xsp;
        if ($0cd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        while (true) {
            xsp = $rac;
            if ($Ted()) { $rac = xsp; break; }
            if ($tac == 0 && $rac == $sac) return false;
        }
        return false;
    }

    private final boolean $Ied() {
        if ($nac(19)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($0cd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Jed() {
        if ($hed()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Ked() {
        if ($nac(70)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($8cd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Led() {
        if ($0dd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    /**
     * Seven alternatives, each retried from xsp, followed by an optional $wdd element and a
     * required $Ued element.
     */
    private final boolean $Med() {
        Token xsp, xsp1;
        xsp = $rac;
        if ($Sfd()) {
            $rac = xsp;
            if ($5dd()) {
                $rac = xsp;
                if ($nfd()) {
                    $rac = xsp;
                    if ($3ed()) {
                        $rac = xsp;
                        if ($kfd()) {
                            $rac = xsp;
                            if ($Ldd()) {
                                $rac = xsp;
                                if ($yfd()) return true;
                                if ($tac == 0 && $rac == $sac) return false;
                            } else if ($tac == 0 && $rac == $sac) return false;
                        } else if ($tac == 0 && $rac == $sac) return false;
                    } else if ($tac == 0 && $rac == $sac) return false;
                } else if ($tac == 0 && $rac == $sac) return false;
            } else if ($tac == 0 && $rac == $sac) return false;
        } else if ($tac == 0 && $rac == $sac) return false;
        xsp1 = $rac;
        if ($wdd()) $rac = xsp1;
        else if ($tac == 0 && $rac == $sac) return false;
        if ($Ued()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Ned() {
        if ($nac(5)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Oed() {
        if ($nac(18)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $PQc() {
        if ($nac(72)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        if ($nac(49)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Ped() {
        if ($nac(8)) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Qed() {
        if ($0ed()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }

    private final boolean $Red() {
        Token xsp;
        xsp = $rac;
        if ($add()) {
            $rac = xsp;
            if ($rdd()) {
                $rac = xsp;
                if ($Cfd()) return true;
                if ($tac == 0 && $rac == $sac) return false;
            } else if ($tac == 0 && $rac == $sac) return false;
        } else if ($tac == 0 && $rac == $sac) return false;
        if ($2cd()) return true;
        if ($tac == 0 && $rac == $sac) return false;
        return false;
    }
}
