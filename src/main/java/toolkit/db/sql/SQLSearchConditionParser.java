/*
 * Turns the text of an SQL search condition into a CritNode tree whose leaf nodes carry Predicate
 * objects built from the value and expression classes. Each grammar rule is a method that takes
 * tokens through jj_consume_token. Between alternatives it picks either by the cached kind of the
 * next token or by a bounded trial scan: an ...Ahead method sets a token budget, points jj_scanpos
 * and jj_lastpos at the current token and runs a scan... method that walks the same token chain
 * without consuming it. All rules share the token chain, the jj_ntk cache and the scan pointers,
 * so one parse on an instance must finish before another starts, and nameFinder must be set before
 * search_condition. main reads one condition from standard input or a file and prints the
 * resulting tree.
 */
package toolkit.db.sql;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * This class parses SQL search conditions
 */
public class SQLSearchConditionParser implements
 SQLSearchConditionParserConstants {
    /**
     * Consulted by Predicate.isLocal in boolean_factor and handed to the CritNode built for each
     * SRCH node and each predicate leaf; OR nodes are built with the no-argument constructor and
     * do not receive it.
     */
    public NameFinder nameFinder = null;
    /**
     * Supplies tokens on demand. Every fetch is linked into token.next, so a token first read
     * during a scan is reused when it is later consumed instead of being read again.
     */
    public SQLSearchConditionParserTokenManager token_source;
    /**
     * Character stream the token manager reads from. The constructor and ReInit that take a token
     * manager leave it untouched, so after that constructor it stays null.
     */
    SimpleCharStream jj_input_stream;
    /**
     * Last consumed token. Tokens fetched past it by jj_ntk, getToken or a scan hang off its next
     * chain and are consumed from there before the token manager is asked again.
     */
    public Token token;
    /**
     * Token whose kind jj_ntk() last cached.
     */
    public Token jj_nt;
    /**
     * Kind of the token after token, or -1 when it must be recomputed. Every consume and
     * getNextToken resets it to -1, and each switch reads it through jj_ntk==-1?jj_ntk():jj_ntk so
     * repeated switches on the same token do not look it up again.
     */
    private int jj_ntk;
    /**
     * Current position of a trial scan; choice and optional scans save it and move it back when an
     * alternative fails.
     */
    private Token jj_scanpos;
    /**
     * Furthest token any scan step has reached during the current lookahead; only stepping past it
     * spends budget.
     */
    private Token jj_lastpos;
    /**
     * Tokens left in the current lookahead budget, set by each ...Ahead method and lowered by
     * jj_scan_token.
     */
    private int jj_la;
    /**
     * Makes getToken count from jj_scanpos instead of token. Nothing in this class sets it; only
     * getToken reads it.
     */
    public boolean lookingAhead = false;
    /**
     * One instance made up front and thrown by jj_scan_token when the budget runs out on a match;
     * every ...Ahead method catches it and reports success.
     */
    private final LookaheadSuccess jj_ls = new LookaheadSuccess();

    // parse a search condition and break it into
    // the CritNode tree containing all the search criteria
    public final CritNode search_condition() throws ParseException {
        // Every SRCH node is a NODE_MORE, including those for parenthesized groups. nameFinder
        // must be set before this call, because it is passed to each node built here and to
        // Predicate.isLocal.
        CritNode critNd = new CritNode(nameFinder);

        critNd.setType(CritNode.NODE_MORE);
        critNd.setInfo("SRCH");
        // AND-joined factors become direct children of the SRCH node, and an OR adds a NODE_OR
        // child that holds what follows. For "a=1 AND b=2 OR c=3 OR d=4" the SRCH node gets
        // children a=1, b=2 and OR{c=3, OR{d=4}}.
        boolean_term(critNd);
        search_condition_1(critNd);

        // The returned node has no parent yet; for a parenthesized group boolean_factor attaches
        // it as a child of the enclosing node.
        return critNd;
    }

    // parse a boolean term and break it into CritNodes
    // then add this node to the parent node
    public final void boolean_term (CritNode parent) throws ParseException {
        boolean_factor(parent);					// start to parse the condition
        boolean_term_1(parent);					// try to parse "AND" followed by factor
    }

    public final 
    void search_condition_1(CritNode parent) throws ParseException {
        // Only kind OR continues the condition. Any other token, the end of input included,
        // returns to the caller, so the RPAREN closing a group is checked by boolean_factor, not
        // here.
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case OR:
			CritNode SearchCB = null;

            jj_consume_token(OR);
			// add a child for the OR node
			SearchCB = new CritNode();
			// The OR node holds no predicate. Its children are the ANDed factors after this OR,
			// plus one nested OR node for the next OR, so each further OR adds one level of depth.
			SearchCB.setType(CritNode.NODE_OR);
			SearchCB.setInfo("OR");
			parent.addChild(SearchCB);
			// parse the ANDed expression by subterm
            boolean_term(SearchCB);
			// then parse OR recursively
            search_condition_1(SearchCB);
            break;
        default:
            break;
        }
    }

    public final void boolean_factor(CritNode parent) throws ParseException {
        /* identifies those expressions which has a truth value */
	    /* e.g. predicate, parenthesized expressions */

        Predicate prd = null;
        Token tkNot = null;
		Token tkIs = null;
		Token tkTv = null;
		Token tkNot1 = null;
        // Ends up as either the group's SRCH node or a new predicate leaf; the truth-value suffix
        // and the final addChild below apply to whichever was built.
        CritNode SearchCB=null;
		String endTv=null;

        // optional leading "NOT"
        if (notAhead(200)) {
            // A NOT consumed here marks the whole factor through notId. So in "NOT EXISTS @q" the
            // exists predicate keeps bNot false while the leaf's notId is true. A second NOT, as
            // in "NOT NOT EXISTS @q", is left for the predicate, since kind NOT is among the
            // starters below.
            tkNot = jj_consume_token(NOT);
        }

        // "(", find the matching ")"
        if (parenthesizedSearchAhead(200)) {
            // The scan either matched LPAREN, a whole search condition and RPAREN, or spent its
            // 200-token budget while everything still matched. In the second case the RPAREN
            // consume below is what finally checks that the group closes.
            jj_consume_token(LPAREN);
            SearchCB = search_condition();
            jj_consume_token(RPAREN);
            if (tkNot != null) {
                SearchCB.notId = true;
            }
        } else {
            // not a parenthesized "(  search_condition )"
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            // An LPAREN reaching this switch starts a value or a row list rather than a group. For
            // "(a + 1) > b" the inner "a + 1" is not a predicate, so the group scan above failed
            // and predicate() reads "(a + 1)" as a row value.
            case LPAREN:
            case AT:
            case PLUS:
            case MINUS:
            case SET_FUNCTION:
            case COUNT:
            case LEFT:
            case DEFAULT:
            case FALSE:
            case MODULE:
            case NOT:
            case NULL:
            case RIGHT:
            case SUBSTRING:
            case TRUE:
            case UNIQUE:
            case EXISTS:
            case UNSIGNED_INTEGER:
            case DECIMAL_LITERAL:
            case APPROXIMATE_LITERAL:
            case STRING_LITERAL:
            case FN_ESCAPE:
            case TIME_ESCAPE:
            case TIMESTAMP_ESCAPE:
            case IDENTIFIER:
            case PARAM_MARKER:
                // predicate() picks one of ten forms by trial scans, so a token in this starter
                // list can still end in a ParseException there.
                prd = predicate();

				// Each predicate gets its own leaf node, and thePrd carries the parsed form.
				SearchCB = new CritNode(nameFinder);

                // A local predicate flags the node that collects this factor (the SRCH node or an
                // OR node), not the new leaf.
                if (prd.isLocal(nameFinder)) {
					parent.localId = true;
                }
                SearchCB.thePrd = prd;

				// here if the boolean_factor has a "NOT", not operator is set
				if (tkNot != null) {
					SearchCB.notId = true;
                }
                break;
            default:
                // Consuming kind -1 fails against the next token, which makes jj_consume_token
                // throw the error carrying that token's line and column. The bare ParseException
                // after it only covers a token of kind -1.
                jj_consume_token(-1);
                throw new ParseException();
            }
        }
		// take action for "is_clause_1"
		// "<identifier> IS [NOT] <truth value>"
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        // IS here is a truth test and needs TRUE, FALSE or UNKNOWN. "x IS NULL" does not reach it,
        // because null_predicate has already consumed IS [NOT] NULL. "a = b IS TRUE" does:
        // comparison_predicate takes "a = b" and this switch takes "IS TRUE".
        case IS:
            tkIs = jj_consume_token(IS);
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            case NOT:
                tkNot1 = jj_consume_token(NOT);
                break;
            default:
                break;
            }
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            case FALSE:
                tkTv = jj_consume_token(FALSE);
                break;
            case TRUE:
                tkTv = jj_consume_token(TRUE);
                break;
            case UNKNOWN:
                tkTv = jj_consume_token(UNKNOWN);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
            break;
        }
		// create the boolean factor for node info
		if (tkIs != null) {
			// For "(a=1) IS NOT TRUE" this builds " IS NOT " followed by the truth-value token's
			// image, so the text starts with a space and can be appended after the factor's own
			// text.
			SearchCB.truthValue = " IS ";
			if (tkNot1 != null) {
				SearchCB.truthValue += "NOT ";
			}
			SearchCB.truthValue += tkTv.image;
		}
		if (endTv != null) {
        	SearchCB.setInfo(endTv);
		}
        // Both forms, group and predicate, are added to the node passed in, which is why factors
        // joined by AND end up as siblings under one parent.
        parent.addChild(SearchCB);
    }

    public final 
    void boolean_term_1(CritNode parent) throws ParseException {
        // Each AND adds one more factor to the same parent, so "a=1 AND b=2 AND c=3" yields three
        // sibling children. Repetition is done by recursion, so the call depth grows with the
        // number of ANDs.
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case AND:
            jj_consume_token(AND);
            boolean_factor(parent);
			// after "AND", we have another term to parse
			// parse it recursively
            boolean_term_1(parent);
            break;
        default:
            break;
        }
    }

    public final Predicate predicate() throws ParseException {
        Predicate prd = new Predicate();

        // A scan that spends its whole budget while still matching counts as a match. So for an
        // operand longer than the budget, the first form that matches that far is chosen, and the
        // parse method then reports any later mismatch.
        if (betweenPredicateAhead(100)) {
            prd.obj = between_predicate();
            prd.type = Predicate.BETWEEN;
        } else if (inPredicateAhead(100)) {
            prd.obj = in_predicate();
            prd.type = Predicate.IN;
        } else if (likePredicateAhead(100)) {
            prd.obj = like_predicate();
            prd.type = Predicate.LIKE;
        } else if (nullPredicateAhead(100)) {
            prd.obj = null_predicate();
            prd.type = Predicate.NULL;
        } else if (quantifiedComparisonAhead(100)) {
            prd.obj = quantified_comparison_predicate();
            prd.type = Predicate.QANTIFIED;
        } else if (existsPredicateAhead(100)) {
            prd.obj = exists_predicate();
            prd.type = Predicate.EXISTS;
        } else if (uniquePredicateAhead(100)) {
            prd.obj = unique_predicate();
            prd.type = Predicate.UNIQUE;
        } else if (matchPredicateAhead(100)) {
            prd.obj = match_predicate();
            prd.type = Predicate.MATCH;
        } else if (overlapsPredicateAhead(100)) {
            prd.obj = overlaps_predicate();
            prd.type = Predicate.OVERLAPS;
        } else if (comparisonPredicateAhead(180)) {
            prd.obj = comparison_predicate();
            prd.type = Predicate.COMPARISON;
        } else {
            // None of the ten scans matched.
            jj_consume_token(-1);
            throw new ParseException();
        }
        return prd;

    }

    /**
     * Two row values around kind OVERLAPS; either side may be a parenthesized list, so "(a, b)
     * OVERLAPS (c, d)" gives two List row values.
     */
    public final PredicateOverlaps overlaps_predicate() throws ParseException {
        PredicateOverlaps prd = new PredicateOverlaps();

        prd.rowVal1 = row_value_constructor();
        jj_consume_token(OVERLAPS);
        prd.rowVal2 = row_value_constructor();

        return prd;
    }

    /**
     * An optional kind UNIQUE sets uniqueFlag, and an optional kind FULL or PARTIAL image is stored in range,
     * before the subquery.
     */
    public final PredicateMatch match_predicate() throws ParseException {
        PredicateMatch prd = new PredicateMatch();
		Token tkUnique = null;
		Token tkMatchType = null;

        prd.rowVal = row_value_constructor();
        jj_consume_token(MATCH);
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case UNIQUE:
            tkUnique = jj_consume_token(UNIQUE);
            break;
        default:
            break;
        }
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case FULL:
        case PARTIAL:
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            case FULL:
                tkMatchType = jj_consume_token(FULL);
                break;
            case PARTIAL:
                tkMatchType = jj_consume_token(PARTIAL);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
            break;
        }
        // The subquery is a reference made of AT and an identifier; anything else fails in
        // subquery's first consume.
        prd.subquery = subquery();

		if (tkUnique != null) {
			prd.unique = true;
		}
		if (tkMatchType != null) {
			prd.range = tkMatchType.image;
		}

        return prd;
    }

    /**
     * Same row value and operator as a comparison, then a quantifier and a subquery reference.
     * quantifier is a fixed upper-case string chosen by token kind, not the token's image, unlike
     * match_predicate, which keeps range as the image.
     */
    public final PredicateQuantified quantified_comparison_predicate() throws
    ParseException {
        PredicateQuantified prd = new PredicateQuantified();

        prd.rowVal = row_value_constructor();
        prd.operator = comp_op();

        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case ALL:
            jj_consume_token(ALL);
            prd.quantifier= "ALL";
            break;
        case ANY:
            jj_consume_token(ANY);
            prd.quantifier= "ANY";
            break;
        case SOME:
            jj_consume_token(SOME);
            prd.quantifier= "SOME";
            break;
        default:
            jj_consume_token(-1);
            throw new ParseException();
        }
        prd.subquery = subquery();

        return prd;
    }

    public final PredicateUnique unique_predicate() throws ParseException {
        PredicateUnique prd = new PredicateUnique();
		Token tkNot = null;

		switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case NOT:
            tkNot = jj_consume_token(NOT);
            break;
        default:
            break;
        }
        jj_consume_token(UNIQUE);
        prd.subquery = subquery();

		if (tkNot != null) {
			prd.bNot = true;
		}

        return prd;
    }

    public final PredicateExists exists_predicate() throws ParseException {
        PredicateExists prd = new PredicateExists();
		Token tkNot = null;

		switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case NOT:
            tkNot = jj_consume_token(NOT);
            break;
        default:
            break;
        }
        jj_consume_token(EXISTS);
        prd.subquery = subquery();

		if (tkNot != null) {
			prd.bNot = true;
		}

        return prd;
    }

    /**
     * rowVal may be a list, so "(a, b) IS NOT NULL" gives a List row value with bNot true.
     */
    final public PredicateNull null_predicate() throws ParseException {
        PredicateNull prd = new PredicateNull();
		Token tkNot = null;

        prd.rowVal = row_value_constructor();
        jj_consume_token(IS);
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case NOT:
            tkNot = jj_consume_token(NOT);
            break;
        default:
            break;
        }
        jj_consume_token(NULL);

		if (tkNot != null) {
			prd.bNot = true;
		}

        return prd;
    }

    /**
     * bNot records a NOT between the row value and IN. For "x NOT IN (1, 2)" rowVal is x, elements
     * holds 1 and 2, and bNot is true.
     */
    public final PredicateIn in_predicate() throws ParseException {
        PredicateIn prd = new PredicateIn();
		Token tkNot = null;
        ValueExpression valExp;

        prd.rowVal = row_value_constructor();
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case NOT:
            tkNot = jj_consume_token(NOT);
            break;
        default:
            break;
        }
        jj_consume_token(IN);
        // After kind IN, a leading kind AT is always read as a subquery reference. Otherwise a
        // value list needs at least one value expression, separated by kind COMMA and stored in vct
        // in order.
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case LPAREN:
            jj_consume_token(LPAREN);
            valExp = value_expression();
            // An empty list "()" fails here, because value_expression needs a primary and kind
            // RPAREN reaches the parse error in value_expression_primary.
            prd.elements.addElement(valExp);
            label_4:
            while (true) {
                switch (jj_ntk==-1?jj_ntk():jj_ntk) {
                case COMMA:
                    break;
                default:
                    break label_4;
                }
                jj_consume_token(COMMA);
                valExp = value_expression();
                prd.elements.addElement(valExp);
            }
            jj_consume_token(RPAREN);
            break;
        case AT:
            prd.subquery = subquery();
            break;
        default:
            jj_consume_token(-1);
            throw new ParseException();
        }

		if (tkNot != null) {
			prd.bNot = true;
		}

        return prd;
    }

    /**
     * The pattern and the optional escape after kind ESCAPE are both character value expressions. bNot
     * covers only a NOT between the operands.
     */
    final public PredicateLike like_predicate() throws ParseException {
        PredicateLike prd = new PredicateLike();
		Token tkNot = null;

        // The left operand is a character value expression, so for a, kind CONCAT, b, then LIKE,
        // charVal1 holds factor a with a CONCAT link to factor b instead of a numeric chain.
        prd.charVal1 = character_value_expression();
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case NOT:
            tkNot = jj_consume_token(NOT);
            break;
        default:
            break;
        }
        jj_consume_token(LIKE);
        prd.charVal2 = character_value_expression();		// start at the right side of "like"
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case ESCAPE:
            jj_consume_token(ESCAPE);
            // charVal3 stays unset when no ESCAPE follows.
            prd.charVal3 = character_value_expression();
            break;
        default:
            break;
        }

		if (tkNot != null) {
			prd.bNot = true;
		}

        return prd;
    }

    /**
     * The bounds are separated by kind AND, the same kind boolean_term_1 uses to join factors.
     * Because the between scan runs first in predicate(), a value, kind BETWEEN, a, kind AND, b is read
     * as one between predicate, not as two joined factors.
     */
    final public PredicateBetween between_predicate() throws ParseException {
        PredicateBetween prd = new PredicateBetween();
		Token tkNot = null;

        // Each bound is a full row value, so "(a, b) BETWEEN (1, 2) AND (3, 4)" parses with List
        // values on all three sides.
        prd.rowVal1 = row_value_constructor();
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case NOT:
            tkNot = jj_consume_token(NOT);
            break;
        default:
            break;
        }
        jj_consume_token(BETWEEN);
        prd.rowVal2 = row_value_constructor();
        jj_consume_token(AND);
        prd.rowVal3 = row_value_constructor();

		if (tkNot != null) {
			prd.bNot = true;
		}

        return prd;
    }

    /**
     * Reached only after the other nine scans fail. Each side may be a single value or a
     * parenthesized list, and the operator, with any outer-join marks, comes from comp_op.
     */
    final public PredicateComparison comparison_predicate() throws ParseException {
        PredicateComparison prd = new PredicateComparison();

        prd.rowVal1 = row_value_constructor();
        prd.operator = comp_op();
        prd.rowVal2 = row_value_constructor();

        return prd;
    }

    /**
     * Always numeric: type is NumericValue and obj holds a NumericValueExpression.
     */
    public final ValueExpression value_expression() throws ParseException {
        ValueExpression valExp = new ValueExpression();

		valExp.obj = numeric_value_expression();
		valExp.type = ValueExpression.NumericValue;	// set to numeric
        return valExp;
    }

    /**
     * A first character factor and a CONCAT chain that is null for a single factor, the same
     * right-nested shape as the numeric expressions.
     */
    public final CharValueExpression character_value_expression() throws ParseException {
        CharValueExpression valExp = new CharValueExpression();

		valExp.cf = character_factor();
		valExp.charVal1 = character_value_expression_1();
        return valExp;
    }

    /**
     * A COLLATE after the primary stores the string built by collate_clause in cc; without one, cc
     * keeps CharFactor's initial value.
     */
    public final CharFactor character_factor() throws ParseException {
        CharFactor cf = new CharFactor();

		cf.cp = character_primary();
		switch (jj_ntk==-1?jj_ntk():jj_ntk) {
		case COLLATE:
			cf.cc = collate_clause();
			break;
		default:
			break;
		}
		return cf;
    }

    /**
     * Always wraps value_expression_primary with type ValuePrimary, so any primary, a numeric
     * literal or a function call included, is accepted as a character operand.
     */
    public final CharPrimary character_primary() throws ParseException {
        CharPrimary cp = new CharPrimary();

        cp.obj = value_expression_primary();
		cp.type = CharPrimary.ValuePrimary;
		return cp;
    }

    /**
     * Returns null when no kind CONCAT follows, which ends the right-nested chain of character
     * factors.
     */
    final public CharValueExpression1
    character_value_expression_1() throws ParseException {
        CharValueExpression1 valExp = null;
        
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case CONCAT:
            valExp = new CharValueExpression1();
            jj_consume_token(CONCAT);
            valExp.cf = character_factor();
            valExp.charVal1 = character_value_expression_1();
            break;
        default:
            break;
        }
        return valExp;
    }

    /**
     * One term, then the PLUS, MINUS or CONCAT chain from numeric_value_expression_1, which is
     * null for a lone term.
     */
    public final NumericValueExpression numeric_value_expression() throws ParseException {
        NumericValueExpression valExp = new NumericValueExpression();

        valExp.term = term();
        valExp.numExp1 = numeric_value_expression_1();
        return valExp;
    }

    /**
     * Factors joined by ASTERISK or SOLIDUS bind tighter than PLUS and MINUS: "a PLUS b ASTERISK
     * c" gives term a, then a PLUS link whose term is b with a term_1 link to c.
     */
    public final Term term() throws ParseException {
        Term term = new Term();

        term.fct = factor();
        term.term1 = term_1();
        return term;
    }

    /**
     * Returns null when no kind PLUS, MINUS or CONCAT follows, which ends the chain. Operators nest to the
     * right: "a PLUS b MINUS c" gives term a, then numExp1 {sign PLUS's image, term b, numExp1 {sign MINUS's
     * image, term c, null}}.
     */
    public final NumericValueExpression1
    numeric_value_expression_1() throws ParseException {
        NumericValueExpression1 valExp = null;
        Token signToken = null;

        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case PLUS:
        case MINUS:
        // Kind CONCAT is also the joiner in character_value_expression_1. Which reading applies
        // depends on whether the caller came in through value_expression or
        // character_value_expression.
        case CONCAT:
            valExp = new NumericValueExpression1();
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            case PLUS:
                signToken = jj_consume_token(PLUS);
                break;
            case MINUS:
                signToken = jj_consume_token(MINUS);
                break;
            case CONCAT:
                signToken = jj_consume_token(CONCAT);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            valExp.term = term();
            valExp.numExp1 = numeric_value_expression_1();
			// The sign comes from the token read before the recursive calls, so it belongs to this
			// link, not to the nested ones.
			valExp.sign = signToken.image;
            break;
        default:
			valExp = null;
        }
        return valExp;
    }

    /**
     * Same right-nested shape as numeric_value_expression_1, for kinds ASTERISK and SOLIDUS. Returns null
     * when no operator with a following factor lies ahead.
     */
    public final Term1 term_1() throws ParseException {
        Term1 term = null;
        Token signToken = null;

        // Kind ASTERISK is also an outer-join mark in comp_op, so it counts as an operator only when a
        // factor follows it. For "a", kind ASTERISK, then a comparison operator, the scan fails at the
        // operator and the term ends after "a".
        if (termAhead(20)) {
            term = new Term1();
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            case ASTERISK:
                signToken = jj_consume_token(ASTERISK);
                break;
            case SOLIDUS:
                signToken = jj_consume_token(SOLIDUS);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            term.fct = factor();
            term.term1 = term_1();
			term.sign = signToken.image;
        }

        return term;
    }

    public final Factor factor() throws ParseException {
        Factor factor = new Factor();
		Token tkMinus = null;

		// An optional leading kind PLUS or MINUS is kept as the factor's sign image. Without one, sign
		// keeps Factor's initial value.
		switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case PLUS:
        case MINUS:
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            case PLUS:
                tkMinus = jj_consume_token(PLUS);
                break;
            case MINUS:
                tkMinus = jj_consume_token(MINUS);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
            break;
        }
        // A sign applies to this one primary: "MINUS a ASTERISK b" gives factor a with sign
        // MINUS's image, and the ASTERISK link to b is added afterwards by term_1.
        factor.numPrim = numeric_primary();
		if (tkMinus != null) {
			factor.sign = tkMinus.image;
		}

        return factor;
    }

    public final NumericPrimary numeric_primary() throws ParseException {
        NumericPrimary numPrim = new NumericPrimary();
		Token	tkTmp = null;
		Token	tkTmp1 = null;
		
        numPrim.obj = value_expression_primary();
		numPrim.type = NumericPrimary.ValuePrimary;		// value_expr_primary
        // At most one suffix follows a primary, and both kinds share extra. It holds either kinds
        // AT_KW and LOCAL as their two images joined by one space, or a collate clause string.
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case AT_KW:
        case COLLATE:
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            case AT_KW:
                tkTmp = jj_consume_token(AT_KW);
                // AT_KW must be followed by LOCAL; any other token fails in this consume.
                tkTmp1 = jj_consume_token(LOCAL);
                break;
            case COLLATE:
                numPrim.extra = collate_clause();
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
			break;
        }
		if (tkTmp != null) {
			numPrim.extra = tkTmp.image + " " + tkTmp1.image;
		}
        return numPrim;
    }

    public final ValueExpressionPrimary value_expression_primary() throws
    ParseException {
        ValueExpressionPrimary valExp = new ValueExpressionPrimary();

        // Kinds SET_FUNCTION and COUNT start set functions and the listed kinds start literals. Every other
        // start goes through the lookahead checks in the default branch.
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
		case SET_FUNCTION:
		case COUNT:
			valExp.obj = set_function_specification();
			valExp.type = ValueExpressionPrimary.SetFunc;
			break;

		// Kinds FALSE and TRUE are literals here, but after IS in boolean_factor they are truth values.
		case FALSE:
		case TRUE:
		case UNSIGNED_INTEGER:
		case DECIMAL_LITERAL:
		case APPROXIMATE_LITERAL:
		case STRING_LITERAL:
		case FN_ESCAPE:
		case TIME_ESCAPE:
		case TIMESTAMP_ESCAPE:
			valExp.obj = literal();
            valExp.type = ValueExpressionPrimary.Lit;
            break;

        default:
			// Kind AT can start a function, a mapping name or a subquery, so the checks run in
			// this order. With budget 3, kind AT, a name and kind LPAREN commit to a function. Kind AT
			// and a name followed by anything else fall through to mapping_name.
			if (otherFunctionsAhead(3)) {
				valExp.obj = other_functions();
				valExp.type = ValueExpressionPrimary.OtherFunc;
				break;
			} else if (mappingNameAhead(6)) {
				valExp.obj = mapping_name();
				valExp.type = ValueExpressionPrimary.MapName;
				break;
			} else if (parenthesizedValueAhead(10)) {
				// With budget 10, a group longer than ten matched tokens is committed on the
				// budget alone, and the RPAREN consume below then checks the rest.
				jj_consume_token(LPAREN);
            	valExp.obj = value_expression();
				valExp.type = ValueExpressionPrimary.ValExp;
				jj_consume_token(RPAREN);
				break;
			}
				
            // Only kinds MODULE and IDENTIFIER reach a column reference; any other token ends in a parse
            // error.
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            case MODULE:
            case IDENTIFIER:
				valExp.obj = column_reference();
				valExp.type = ValueExpressionPrimary.ColRef;
				break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
        }

        return valExp;
    }

    final public RowValueConstructor row_value_constructor() throws ParseException {
        RowValueConstructor valCtr = new RowValueConstructor();

        // A parenthesized list is tried before a single element. So "(x)" becomes a one-element
        // list with type List rather than a parenthesized value. The element branch leaves type at
        // RowValueConstructor's initial value.
        if (parenthesizedRowListAhead(10)) {
            jj_consume_token(LPAREN);
            valCtr.obj = row_value_constructor_list();
            jj_consume_token(RPAREN);
            valCtr.type = RowValueConstructor.List;
        } else {
			// A budget of 20 is shared by the value-expression, NULL and DEFAULT scans; if none
			// matches, the error reports the next token.
			if (rowValueElementAhead(20)) {
				valCtr.obj = row_value_constructor_element();
			} else {
            	jj_consume_token(-1);
            	throw new ParseException();
			}
        }

        return valCtr;
    }

    /**
     * One or more elements separated by COMMA, kept in order; the first element is required, so
     * "()" fails.
     */
    final public RowValueConstructorList row_value_constructor_list() throws ParseException {
        RowValueConstructorList vtList = new RowValueConstructorList();

        vtList.addElement(row_value_constructor_element());
        label_5:
        while (true) {
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            case COMMA:
                break;
            default:
                break label_5;
            }
            jj_consume_token(COMMA);
            vtList.addElement(row_value_constructor_element());
        }
        return vtList;
    }

    /**
     * A value expression is tried first. Only when it does not scan within 20 tokens do NULL
     * (type Null) and DEFAULT (type Default) apply.
     */
    final public RowValueConstructorElement row_value_constructor_element() throws ParseException {
        RowValueConstructorElement vtElem = new RowValueConstructorElement();

        if (rowValueExpressionAhead(20)) {
            vtElem.valExp = value_expression();
			vtElem.type = RowValueConstructorElement.ValExp;
		} else {
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
			case DEFAULT:
				jj_consume_token(DEFAULT);
				vtElem.type = RowValueConstructorElement.Default;
				break;
			case NULL:
				jj_consume_token(NULL);
				vtElem.type = RowValueConstructorElement.Null;
				break;
			default:
                jj_consume_token(-1);
                throw new ParseException();
			}
        }
        return vtElem;

    }

    /**
     * An optional kind ASTERISK or OUTER_JOIN on either side of the operator is kept as loj or roj. The type
     * codes do not follow kind order: EQ gives 0, NE gives 1, LT gives 2, GT gives 3, LE gives 4,
     * GE gives 5.
     */
    public final CompOprt comp_op() throws ParseException {
        Token tkPreOj = null;
		Token tkPostOj = null;
		Token tkOp = null;
		CompOprt operator = new CompOprt();
        
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case ASTERISK:
        case OUTER_JOIN:
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            case ASTERISK:
                tkPreOj = jj_consume_token(ASTERISK);
                break;
            case OUTER_JOIN:
                tkPreOj = jj_consume_token(OUTER_JOIN);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
			break;
        }
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case EQ:
            tkOp = jj_consume_token(EQ);
			operator.type = 0;
            break;
        case GT:
            tkOp = jj_consume_token(GT);
			operator.type = 3;
            break;
        case GE:
            tkOp = jj_consume_token(GE);
			operator.type = 5;
            break;
        case NE:
            tkOp = jj_consume_token(NE);
			operator.type = 1;
            break;
        case LT:
            tkOp = jj_consume_token(LT);
			operator.type = 2;
            break;
        case LE:
            tkOp = jj_consume_token(LE);
			operator.type = 4;
            break;
        default:
            jj_consume_token(-1);
            throw new ParseException();
        }
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case ASTERISK:
        case OUTER_JOIN:
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            case ASTERISK:
                tkPostOj = jj_consume_token(ASTERISK);
                break;
            case OUTER_JOIN:
                tkPostOj = jj_consume_token(OUTER_JOIN);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
			break;
        }
		// str keeps the operator token's image; loj and roj stay unset unless a mark appears on
		// that side.
		operator.str = tkOp.image;
		if (tkPreOj != null) {
			operator.loj = tkPreOj.image;
		}
		if (tkPostOj != null) {
			operator.roj = tkPostOj.image;
		}
		
        return operator;
    }

    /**
     * Reads either the module form or a chain of dot-separated identifiers, gives the last
     * identifier to col and the ones before it, right to left, to tab, sch and cat.
     */
    public final ColumnReference column_reference() throws ParseException {
        ColumnReference ref = new ColumnReference();
		int i;
		// Slots 0 to 2 hold qualifiers and the column name goes into the next free slot, which is
		// at most 3.
		Token tkTmp[] = new Token[4];
		int pos = 0;
		
		// Every slot starts null; the tests below use the highest non-null slot to tell how many
		// parts were read.
		for (i = 0; i < 4; i++) {
			tkTmp[i] = null;
		}
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        // Module form: kind MODULE, then table and column, each after kind PERIOD. modId marks this form,
        // and sch and cat stay unset.
        case MODULE:
            jj_consume_token(MODULE);
            jj_consume_token(PERIOD);
            tkTmp[0] = jj_consume_token(IDENTIFIER);
            jj_consume_token(PERIOD);
            tkTmp[1] = jj_consume_token(IDENTIFIER);
			ref.col = tkTmp[1].image;
			ref.tab = tkTmp[0].image;
			ref.modId = true;
            break;
        case IDENTIFIER:
			// collect up to three qualifiers in front of the column name
            while (qualifierAhead(2)) {
                Token tkQual = jj_consume_token(IDENTIFIER);
                jj_consume_token(PERIOD);
				// Only three qualifiers are stored. For "a.b.c.d.e" a, b and c fill slots 0 to 2,
				// d is consumed but not kept, and e goes into slot 3, giving cat a, sch b, tab c
				// and col e.
				if (pos < 3) {
					tkTmp[pos] = tkQual;
					pos++;
				}
            }
            // pos counts the stored qualifiers, so the column name lands right after them:
            // "db.t.c" stores db, t and then c in slot 2.
            tkTmp[pos] = jj_consume_token(IDENTIFIER);
			// For "db.t.c" slot 3 is empty and slot 2 is filled, so col is c, tab is t and sch is
			// db, while cat stays unset; a bare "c" sets only col.
			if (tkTmp[3] != null ) {
				ref.col = tkTmp[3].image;
				ref.tab = tkTmp[2].image;
				ref.sch = tkTmp[1].image;
				ref.cat = tkTmp[0].image;
			} else if (tkTmp[2] != null) {
				ref.col = tkTmp[2].image;
				ref.tab = tkTmp[1].image;
				ref.sch = tkTmp[0].image;
			} else if (tkTmp[1] != null) {
				ref.col = tkTmp[1].image;
				ref.tab = tkTmp[0].image;
			} else if (tkTmp[0] != null) {
				ref.col = tkTmp[0].image;
			}
            break;
        default:
            jj_consume_token(-1);
            throw new ParseException();
        }
        return ref;
    }

    // any function identifier e.g. abs()
    public final OtherFunction other_functions() throws ParseException {
        OtherFunction funcs = new OtherFunction();
        Token tkName = null;

        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case AT:
            // atId records a leading kind AT in front of the function name.
            jj_consume_token(AT);
            funcs.atId = true;
            break;
        default:
            break;
        }
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case LEFT:
            tkName = jj_consume_token(LEFT);
            break;
        case RIGHT:
            tkName = jj_consume_token(RIGHT);
            break;
        case SUBSTRING:
            tkName = jj_consume_token(SUBSTRING);
            break;
        case IDENTIFIER:
            tkName = jj_consume_token(IDENTIFIER);
            break;
        default:
            jj_consume_token(-1);
            throw new ParseException();
        }
        jj_consume_token(LPAREN);
        // This starter list decides whether any argument follows. With RPAREN next, "f()" yields a
        // function with no arguments. NULL, DEFAULT and NOT are not starters, so "f(NULL)" fails
        // at the RPAREN consume.
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case LPAREN:
        case AT:
        case PLUS:
        case MINUS:
        case SET_FUNCTION:
        case COUNT:
        case LEFT:
        case FALSE:
        case MODULE:
        case RIGHT:
        case SUBSTRING:
        case TRUE:
        case UNSIGNED_INTEGER:
        case DECIMAL_LITERAL:
        case APPROXIMATE_LITERAL:
        case STRING_LITERAL:
        case FN_ESCAPE:
        case TIME_ESCAPE:
        case TIMESTAMP_ESCAPE:
        case IDENTIFIER:
        case PARAM_MARKER:
            funcs.addElement(value_expression());
            label_8:
            while (true) {
                switch (jj_ntk==-1?jj_ntk():jj_ntk) {
                case COMMA:
                    break;
                default:
                    break label_8;
                }
                jj_consume_token(COMMA);
                funcs.addElement(value_expression());
            }
            break;
        default:
            break;
        }
        jj_consume_token(RPAREN);
        // The keyword names LEFT, RIGHT and SUBSTRING are stored by image in the same way as an
        // identifier name.
        funcs.funcName = tkName.image;
	
        return funcs;

    }

    /**
     * Either the count-star form, which sets only countAstId and leaves funcName unset, or kind SET_FUNCTION
     * or COUNT with an optional kind ALL or DISTINCT quantifier and exactly one argument.
     */
    public final SetFunction set_function_specification() throws ParseException {
        SetFunction func = new SetFunction();
		Token tkId = null;
		Token tkQual = null;

        // A budget of 3 covers only kinds COUNT, LPAREN and ASTERISK, so the closing kind RPAREN is not checked
        // here. If it is missing, the consume below raises the parse error instead.
        if (countStarAhead(3)) {
            jj_consume_token(COUNT);
            jj_consume_token(LPAREN);
            jj_consume_token(ASTERISK);
            jj_consume_token(RPAREN);
			func.countAstId = true;
        } else {
			switch (jj_ntk==-1?jj_ntk():jj_ntk) {
			case SET_FUNCTION:
			case COUNT:
				switch (jj_ntk==-1?jj_ntk():jj_ntk) {
				case SET_FUNCTION:
					tkId = jj_consume_token(SET_FUNCTION);
					break;
				case COUNT:
					tkId = jj_consume_token(COUNT);
					break;
				default:
					jj_consume_token(-1);
					throw new ParseException();
				}
				// "LPAREN [DISTINCT | ALL] <value expression> RPAREN"
				jj_consume_token(LPAREN);
				switch (jj_ntk==-1?jj_ntk():jj_ntk) {
				// [ALL | DISTINCT]
				case ALL:
				case DISTINCT:
					switch (jj_ntk==-1?jj_ntk():jj_ntk) {
					case ALL:
						tkQual = jj_consume_token(ALL);
						break;
					case DISTINCT:
						tkQual = jj_consume_token(DISTINCT);
						break;
					default:
						jj_consume_token(-1);
						throw new ParseException();
					}
					break;
				default:
					break;
				}
				func.valExp = value_expression();
				jj_consume_token(RPAREN);
				// On this path tkId is always set; quant stays unset without ALL or DISTINCT. For
				// COUNT, LPAREN, DISTINCT, x, RPAREN the count-star scan fails at x, so funcName
				// is COUNT's image, quant is DISTINCT's image and valExp is x.
				if (tkId != null) {
					func.funcName = tkId.image;
				}
				if (tkQual != null) {
					func.quant = tkQual.image;
				}
				break;
			default:
                jj_consume_token(-1);
                throw new ParseException();
			}
        }
        return func;
    }

	/**
	 * A leading kind AT sets hasAt and a leading PARAM_MARKER sets isSqlParam; the identifier's
	 * image becomes name either way.
	 */
	final public MappingName mapping_name() throws ParseException {
		Token tkName;
		MappingName mapName = new MappingName();
	  	
		switch (jj_ntk==-1?jj_ntk():jj_ntk) {
		case AT:
			jj_consume_token(AT);
			mapName.hasAt = true;
			break;
		case PARAM_MARKER:
			// Silent mapping of SQL parameter
			jj_consume_token(PARAM_MARKER);
			mapName.isSqlParam = true;
			break;
		default:
            jj_consume_token(-1);
            throw new ParseException();
		}
		// Both forms need an identifier next, so a PARAM_MARKER on its own fails here.
		tkName = jj_consume_token(IDENTIFIER);
		mapName.name = tkName.image;

		return mapName;
	}

	/**
	 * A subquery here is only kind AT followed by an identifier. Just its name is kept; no query
	 * text is parsed.
	 */
	public final Subquery subquery() throws ParseException {
		Token tkSubquery =null;

		jj_consume_token(AT);
		tkSubquery = jj_consume_token(IDENTIFIER);
        Subquery subq = new Subquery();
		subq.name = tkSubquery.image;
		return subq;
	}

    /**
     * Returns " COLLATE " followed by the column reference's toString, so the text starts with a
     * space and can be appended to an operand. The collation name is read as a column reference,
     * so a dotted name such as "s.c" is accepted.
     */
    public final String collate_clause() throws ParseException {
        String str = " COLLATE ";

        jj_consume_token(COLLATE);
        ColumnReference ref = column_reference();
        return str + ref.toString();
    }

    public final Literal literal() throws ParseException {
        Literal lit = new Literal();
		Token tkLit = null;
		OtherFunction of = null;
		
        // lit.type is 3 for kinds FALSE and TRUE, 4 for kind STRING_LITERAL and the escape form, 2 for
        // TIME_ESCAPE and 1 for TIMESTAMP_ESCAPE. Kinds UNSIGNED_INTEGER, DECIMAL_LITERAL and APPROXIMATE_LITERAL keep Literal's initial type.
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case FALSE:
        case TRUE:
            switch (jj_ntk==-1?jj_ntk():jj_ntk) {
            case FALSE:
                tkLit = jj_consume_token(FALSE);
                break;
            case TRUE:
                tkLit = jj_consume_token(TRUE);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            lit.type = 3;
            break;
        case UNSIGNED_INTEGER:
            tkLit = jj_consume_token(UNSIGNED_INTEGER);
            break;
        case DECIMAL_LITERAL:
            tkLit = jj_consume_token(DECIMAL_LITERAL);
            break;
        case APPROXIMATE_LITERAL:
            tkLit = jj_consume_token(APPROXIMATE_LITERAL);
            break;
        case STRING_LITERAL:
            tkLit = jj_consume_token(STRING_LITERAL);
            lit.type = 4;
            break;
        case FN_ESCAPE:
			// JDBC escape "{fn ...}"
            jj_consume_token(FN_ESCAPE);
            // The function inside the escape is parsed in full but only its toString is kept,
            // wrapped as "{fn ...}" in str; tkLit stays null on this path.
            of = other_functions();
            jj_consume_token(RBRACE);
			lit.type = 4;
			break;
        case TIME_ESCAPE:
			tkLit = jj_consume_token(TIME_ESCAPE);
			lit.type = 2;
			break;
        case TIMESTAMP_ESCAPE:
			tkLit = jj_consume_token(TIMESTAMP_ESCAPE);
			lit.type = 1;
			break;
        default:
            jj_consume_token(-1);
            throw new ParseException();
        }
		// str comes from the escape function for FN_ESCAPE and from the token image for every
		// other kind, TRUE and FALSE included.
		if (of != null) {
			lit.str = "{fn " + of.toString() + "}";
		} else {
        	lit.str = tkLit.image;
		}
        return lit;
    }

    public SQLSearchConditionParser(InputStream stream) {
        jj_input_stream = new SimpleCharStream(stream, 1, 1);
        token_source = new SQLSearchConditionParserTokenManager(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
    }

    /**
     * Reuses the stream and token manager objects for new input; replacing token drops the old
     * chain, and jj_ntk is cleared so no stale kind is read.
     */
    public void ReInit(InputStream stream) {
        jj_input_stream.ReInit(stream, 1, 1);
        token_source.ReInit(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
    }

    /**
     * Same setup as the InputStream constructor, reading characters from a Reader.
     */
    public SQLSearchConditionParser(Reader stream) {
        jj_input_stream = new SimpleCharStream(stream, 1, 1);
        token_source = new SQLSearchConditionParserTokenManager(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
    }

    public void ReInit(Reader stream) {
        jj_input_stream.ReInit(stream, 1, 1);
        token_source.ReInit(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
    }

    /**
     * Takes tokens straight from the given manager. jj_input_stream is not set, so the
     * stream-taking ReInit methods need an instance built from a stream.
     */
    public SQLSearchConditionParser(SQLSearchConditionParserTokenManager tm) {
        token_source = tm;
        token = new Token();
        jj_ntk = -1;
    }

    /**
     * Swaps the token manager and clears the chain and kind cache; jj_input_stream keeps whatever
     * it held.
     */
    public void ReInit(SQLSearchConditionParserTokenManager tm) {
        token_source = tm;
        token = new Token();
        jj_ntk = -1;
    }

    /**
     * Moves token one step along the chain, asking the token manager only when the chain ends, and
     * returns it if its kind matches. On a mismatch token is moved back, so token.next is the
     * offending token that generateParseException reports; the fetched token stays on the chain
     * for a later attempt.
     */
    private final Token jj_consume_token(int kind) throws ParseException {
        Token oldToken;
        if ((oldToken = token).next != null) token = token.next;
        else token = token.next = token_source.getNextToken();
        // The cached kind described the token just consumed, so it is cleared.
        jj_ntk = -1;
        if (token.kind == kind) {
            return token;
        }
        token = oldToken;
        throw generateParseException();
    }

    /**
     * Advances the trial scan by one token and returns true on a kind mismatch. Budget is spent
     * only when the scan steps past jj_lastpos, so rewinding and rescanning tokens already reached
     * costs nothing. When the budget hits 0 on a matching token at that frontier, jj_ls is thrown
     * to end the scan as a success.
     */
    private final boolean jj_scan_token(int kind) {
        if (jj_scanpos == jj_lastpos) {
            jj_la--;
            if (jj_scanpos.next == null) {
                // New tokens are linked into the shared chain, so the real parse consumes them
                // later without fetching them again.
                jj_lastpos = jj_scanpos = jj_scanpos.next = token_source.getNextToken();
            } else {
                jj_lastpos = jj_scanpos = jj_scanpos.next;
            }
        } else {
            jj_scanpos = jj_scanpos.next;
        }
        if (jj_scanpos.kind != kind) return true;
        // Example: with budget 2, qualifierAhead scans IDENTIFIER (budget 1) then PERIOD (budget
        // 0); PERIOD matches at the frontier, so the throw reports success.
        if (jj_la == 0 && jj_scanpos == jj_lastpos) throw jj_ls;
        return false;
    }

  /**
   * Consumes one token of any kind without checking it, walking the same chain as
   * jj_consume_token.
   */
  final public Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    return token;
  }

  /**
   * Peeks index tokens ahead without consuming; index 0 gives the base token itself, and tokens
   * not yet fetched are read and linked into the chain.
   */
  final public Token getToken(int index) {
    Token t = lookingAhead ? jj_scanpos : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Returns the kind of the token after token, fetching that token if the chain ends there, and
   * caches it in jj_ntk with the token in jj_nt.
   */
  private final int jj_ntk() {
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

  /**
   * Does nothing; this class keeps no tracing state.
   */
  public final void enable_tracing() {
  }

  public final void disable_tracing() {
  }

  /**
   * Reports the token after token, which after a failed consume is the one that did not match; it
   * needs token.next to be set, which jj_consume_token ensures before calling. A token of kind 0
   * is described by tokenImage[0] instead of its image.
   */
  public ParseException generateParseException() {
    Token errToken = token.next;
    int line = errToken.beginLine;
    int column = errToken.beginColumn;
    String encountered = errToken.kind == 0 ? SQLSearchConditionParserConstants.tokenImage[0] : errToken.image;
    return new ParseException("Parse error at line " + line + ", column " + column + ".  Encountered: " + encountered);
  }

    /*
     * Syntactic lookahead.  Each "...Ahead" method scans at most the given
     * number of tokens without consuming them and tells whether the input
     * can start the construct.  The scan methods return true when the
     * input does NOT match.
     */

    private final boolean quantifiedComparisonAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanQuantifiedComparison();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Used with budget 3 in value_expression_primary: three matching tokens, such as a name,
     * LPAREN and a first argument token, are enough to commit to a function.
     */
    private final boolean otherFunctionsAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanOtherFunctions();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean inPredicateAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanInPredicate();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean likePredicateAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanLikePredicate();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean nullPredicateAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanNullPredicate();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean parenthesizedValueAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanParenthesizedValue();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Scans a single token, so the budget of 200 from boolean_factor never comes close to running
     * out.
     */
    private final boolean notAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanNotKeyword();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean existsPredicateAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanExistsPredicate();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean termAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanTermOperation();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean parenthesizedSearchAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanParenthesizedSearchCondition();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean rowValueExpressionAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanRowValueExpression();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean uniquePredicateAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanUniquePredicate();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean comparisonPredicateAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanComparisonPredicate();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean rowValueElementAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanRowValueElement();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean parenthesizedRowListAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanParenthesizedRowList();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean mappingNameAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanMappingName();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Called before each qualifier in column_reference, so the loop stops at the first identifier
     * that is not followed by PERIOD.
     */
    private final boolean qualifierAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanQualifierPrefix();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean overlapsPredicateAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanOverlapsPredicate();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean betweenPredicateAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanBetweenPredicate();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean matchPredicateAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanMatchPredicate();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    private final boolean countStarAhead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !scanCountStar();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * This and the following one-token helpers only forward a fixed kind to jj_scan_token.
     */
    private final boolean scanKind41() {
        return jj_scan_token(DEFAULT);
    }

    private final boolean scanNullKeyword() {
        return jj_scan_token(NULL);
    }

    private final boolean scanNotKeyword() {
        return jj_scan_token(NOT);
    }

    private final boolean scanAllKeyword() {
        return jj_scan_token(ALL);
    }

    private final boolean scanSomeKeyword() {
        return jj_scan_token(SOME);
    }

    private final boolean scanAnyKeyword() {
        return jj_scan_token(ANY);
    }

    private final boolean scanMappingAt() {
        return jj_scan_token(AT);
    }

    private final boolean scanSqlParamMarker() {
        return jj_scan_token(PARAM_MARKER);
    }

    private final boolean scanFunctionAt() {
        return jj_scan_token(AT);
    }

    private final boolean scanKind14() {
        return jj_scan_token(EQ);
    }

    private final boolean scanKind24() {
        return jj_scan_token(GT);
    }

    private final boolean scanKind25() {
        return jj_scan_token(GE);
    }

    private final boolean scanKind26() {
        return jj_scan_token(NE);
    }

    private final boolean scanKind27() {
        return jj_scan_token(LT);
    }

    private final boolean scanKind28() {
        return jj_scan_token(LE);
    }

    private final boolean scanKind69() {
        return jj_scan_token(APPROXIMATE_LITERAL);
    }

    private final boolean scanKind70() {
        return jj_scan_token(STRING_LITERAL);
    }

    private final boolean scanKind79() {
        return jj_scan_token(TIME_ESCAPE);
    }

    private final boolean scanKind80() {
        return jj_scan_token(TIMESTAMP_ESCAPE);
    }

    /**
     * Choice pattern used throughout: remember jj_scanpos, try one alternative, and on failure
     * rewind and try the next; the scan fails only if every alternative fails.
     */
    private final boolean scanBooleanLiteral() {
        Token xsp = jj_scanpos;
        if (jj_scan_token(TRUE)) {
            jj_scanpos = xsp;
            if (jj_scan_token(FALSE)) return true;
        }
        return false;
    }

    private final boolean scanMatchType() {
        Token xsp = jj_scanpos;
        if (jj_scan_token(PARTIAL)) {
            jj_scanpos = xsp;
            if (jj_scan_token(FULL)) return true;
        }
        return false;
    }

    private final boolean scanSetQuantifier() {
        Token xsp = jj_scanpos;
        if (jj_scan_token(DISTINCT)) {
            jj_scanpos = xsp;
            if (jj_scan_token(ALL)) return true;
        }
        return false;
    }

    private final boolean scanSign() {
        Token xsp = jj_scanpos;
        if (jj_scan_token(PLUS)) {
            jj_scanpos = xsp;
            if (jj_scan_token(MINUS)) return true;
        }
        return false;
    }

    /**
     * The left and right outer-join marks scan the same two kinds.
     */
    private final boolean scanLeftOuterJoinMark() {
        Token xsp = jj_scanpos;
        if (jj_scan_token(OUTER_JOIN)) {
            jj_scanpos = xsp;
            if (jj_scan_token(ASTERISK)) return true;
        }
        return false;
    }

    private final boolean scanRightOuterJoinMark() {
        Token xsp = jj_scanpos;
        if (jj_scan_token(OUTER_JOIN)) {
            jj_scanpos = xsp;
            if (jj_scan_token(ASTERISK)) return true;
        }
        return false;
    }

    /**
     * Optional pattern: an optional part that fails only rewinds jj_scanpos and never fails the
     * whole scan, as with the marks on either side of the operator.
     */
    private final boolean scanCompOp() {
        Token xsp = jj_scanpos;
        if (scanLeftOuterJoinMark()) jj_scanpos = xsp;
        xsp = jj_scanpos;
        // Exactly one of the six operators must follow, tested here in a different order from
        // comp_op's switch.
        if (scanKind14()) {
            jj_scanpos = xsp;
            if (scanKind26()) {
                jj_scanpos = xsp;
                if (scanKind24()) {
                    jj_scanpos = xsp;
                    if (scanKind27()) {
                        jj_scanpos = xsp;
                        if (scanKind25()) {
                            jj_scanpos = xsp;
                            if (scanKind28()) return true;
                        }
                    }
                }
            }
        }
        xsp = jj_scanpos;
        if (scanRightOuterJoinMark()) jj_scanpos = xsp;
        return false;
    }

    /**
     * Mirrors subquery(): kind AT, then IDENTIFIER.
     */
    private final boolean scanSubquery() {
        if (jj_scan_token(AT)) return true;
        if (jj_scan_token(IDENTIFIER)) return true;
        return false;
    }

    /**
     * One IDENTIFIER and PERIOD pair.
     */
    private final boolean scanQualifierPrefix() {
        if (jj_scan_token(IDENTIFIER)) return true;
        if (jj_scan_token(PERIOD)) return true;
        return false;
    }

    private final boolean scanQualifiedColumnReference() {
        Token xsp;
        // Takes identifier and kind PERIOD pairs while they match, then needs a final identifier.
        // Unlike column_reference, this has no three-qualifier cap.
        while (true) {
            xsp = jj_scanpos;
            if (scanQualifierPrefix()) {
                jj_scanpos = xsp;
                break;
            }
        }
        // For "a.b" followed by a non-PERIOD token, the loop takes "a.", fails on b, rewinds to b,
        // and this step matches b as the column.
        if (jj_scan_token(IDENTIFIER)) return true;
        return false;
    }

    /**
     * Mirrors the MODULE branch of column_reference: MODULE, PERIOD, IDENTIFIER, PERIOD,
     * IDENTIFIER.
     */
    private final boolean scanModuleColumnReference() {
        if (jj_scan_token(MODULE)) return true;
        if (jj_scan_token(PERIOD)) return true;
        if (jj_scan_token(IDENTIFIER)) return true;
        if (jj_scan_token(PERIOD)) return true;
        if (jj_scan_token(IDENTIFIER)) return true;
        return false;
    }

    /**
     * The qualified form is tried first; a leading kind MODULE fails it and falls through to the
     * module form.
     */
    private final boolean scanColumnReference() {
        Token xsp = jj_scanpos;
        if (scanQualifiedColumnReference()) {
            jj_scanpos = xsp;
            if (scanModuleColumnReference()) return true;
        }
        return false;
    }

    private final boolean scanColumnReferencePrimary() {
        return scanColumnReference();
    }

    /**
     * Mirrors collate_clause: COLLATE, then a column reference.
     */
    private final boolean scanCollateClause() {
        if (jj_scan_token(COLLATE)) return true;
        if (scanColumnReference()) return true;
        return false;
    }

    private final boolean scanNumericCollate() {
        return scanCollateClause();
    }

    private final boolean scanCharCollate() {
        return scanCollateClause();
    }

    /**
     * AT_KW then LOCAL, in the order numeric_primary consumes them.
     */
    private final boolean scanNumericPrimarySuffixWords() {
        if (jj_scan_token(AT_KW)) return true;
        if (jj_scan_token(LOCAL)) return true;
        return false;
    }

    private final boolean scanNumericPrimarySuffix() {
        Token xsp = jj_scanpos;
        if (scanNumericCollate()) {
            jj_scanpos = xsp;
            if (scanNumericPrimarySuffixWords()) return true;
        }
        return false;
    }

    /**
     * FN_ESCAPE, a whole function call and RBRACE, matching literal's escape branch.
     */
    private final boolean scanJdbcFunctionLiteral() {
        if (jj_scan_token(FN_ESCAPE)) return true;
        if (scanOtherFunctionsBody()) return true;
        if (jj_scan_token(RBRACE)) return true;
        return false;
    }

    /**
     * Covers the same eight literal kinds as literal(); the escape alternative can scan many
     * tokens, while the others take one.
     */
    private final boolean scanLiteralChoice() {
        Token xsp = jj_scanpos;
        if (scanKind79()) {
            jj_scanpos = xsp;
            if (scanKind80()) {
                jj_scanpos = xsp;
                if (scanBooleanLiteral()) {
                    jj_scanpos = xsp;
                    if (scanKind70()) {
                        jj_scanpos = xsp;
                        if (scanJdbcFunctionLiteral()) {
                            jj_scanpos = xsp;
                            if (scanKind69()) {
                                jj_scanpos = xsp;
                                if (jj_scan_token(DECIMAL_LITERAL)) {
                                    jj_scanpos = xsp;
                                    if (jj_scan_token(UNSIGNED_INTEGER)) return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private final boolean scanLiteral() {
        return scanLiteralChoice();
    }

    /**
     * All four tokens of the count-star form. Inside a larger scan such as scanSetFunctionBody the
     * outer budget applies.
     */
    private final boolean scanCountStar() {
        if (jj_scan_token(COUNT)) return true;
        if (jj_scan_token(LPAREN)) return true;
        if (jj_scan_token(ASTERISK)) return true;
        if (jj_scan_token(RPAREN)) return true;
        return false;
    }

    /**
     * Mirrors the non-star branch of set_function_specification: COUNT or SET_FUNCTION, LPAREN,
     * optional ALL or DISTINCT, one value expression, RPAREN.
     */
    private final boolean scanAggregateCall() {
        Token xsp = jj_scanpos;
        if (jj_scan_token(COUNT)) {
            jj_scanpos = xsp;
            if (jj_scan_token(SET_FUNCTION)) return true;
        }
        if (jj_scan_token(LPAREN)) return true;
        xsp = jj_scanpos;
        if (scanSetQuantifier()) jj_scanpos = xsp;
        if (scanValueExpression()) return true;
        if (jj_scan_token(RPAREN)) return true;
        return false;
    }

    private final boolean scanSetFunctionBody() {
        Token xsp = jj_scanpos;
        if (scanCountStar()) {
            jj_scanpos = xsp;
            if (scanAggregateCall()) return true;
        }
        return false;
    }

    private final boolean scanSetFunction() {
        return scanSetFunctionBody();
    }

    private final boolean scanFunctionArgumentTail() {
        if (jj_scan_token(COMMA)) return true;
        if (scanValueExpression()) return true;
        return false;
    }

    /**
     * One value expression, then COMMA-led tails until one fails; a failed tail rewinds to before
     * its COMMA, so the caller sees that token next.
     */
    private final boolean scanFunctionArguments() {
        if (scanValueExpression()) return true;
        Token xsp;
        while (true) {
            xsp = jj_scanpos;
            if (scanFunctionArgumentTail()) {
                jj_scanpos = xsp;
                break;
            }
        }
        return false;
    }

    /**
     * Mirrors other_functions: optional AT, one of four name kinds, LPAREN, an optional argument
     * list and RPAREN. The argument list is tried by scanning instead of by a starter switch, so
     * when it fails the scan simply checks for RPAREN at that point.
     */
    private final boolean scanOtherFunctionsBody() {
        Token xsp = jj_scanpos;
        if (scanFunctionAt()) jj_scanpos = xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(LEFT)) {
            jj_scanpos = xsp;
            if (jj_scan_token(RIGHT)) {
                jj_scanpos = xsp;
                if (jj_scan_token(SUBSTRING)) {
                    jj_scanpos = xsp;
                    if (jj_scan_token(IDENTIFIER)) return true;
                }
            }
        }
        if (jj_scan_token(LPAREN)) return true;
        xsp = jj_scanpos;
        if (scanFunctionArguments()) jj_scanpos = xsp;
        if (jj_scan_token(RPAREN)) return true;
        return false;
    }

    private final boolean scanOtherFunctions() {
        return scanOtherFunctionsBody();
    }

    /**
     * AT or PARAM_MARKER, then IDENTIFIER.
     */
    private final boolean scanMappingNameTokens() {
        Token xsp = jj_scanpos;
        if (scanMappingAt()) {
            jj_scanpos = xsp;
            if (scanSqlParamMarker()) return true;
        }
        if (jj_scan_token(IDENTIFIER)) return true;
        return false;
    }

    private final boolean scanMappingName() {
        return scanMappingNameTokens();
    }

    /**
     * LPAREN, one value expression, RPAREN; a list such as "(a, b)" fails at COMMA.
     */
    private final boolean scanParenthesizedValue() {
        if (jj_scan_token(LPAREN)) return true;
        if (scanValueExpression()) return true;
        if (jj_scan_token(RPAREN)) return true;
        return false;
    }

    /**
     * Tries literal, set function, function, mapping name, group and column reference in turn. An
     * identifier followed by LPAREN matches as a function before the column reference is tried,
     * which agrees with the parse.
     */
    private final boolean scanValueExpressionPrimary() {
        Token xsp = jj_scanpos;
        if (scanLiteral()) {
            jj_scanpos = xsp;
            if (scanSetFunction()) {
                jj_scanpos = xsp;
                if (scanOtherFunctions()) {
                    jj_scanpos = xsp;
                    if (scanMappingName()) {
                        jj_scanpos = xsp;
                        if (scanParenthesizedValue()) {
                            jj_scanpos = xsp;
                            if (scanColumnReferencePrimary()) return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A primary plus an optional COLLATE or AT_KW LOCAL suffix.
     */
    private final boolean scanNumericPrimary() {
        if (scanValueExpressionPrimary()) return true;
        Token xsp = jj_scanpos;
        if (scanNumericPrimarySuffix()) jj_scanpos = xsp;
        return false;
    }

    /**
     * Optional PLUS or MINUS, then a numeric primary.
     */
    private final boolean scanFactor() {
        Token xsp = jj_scanpos;
        if (scanSign()) jj_scanpos = xsp;
        if (scanNumericPrimary()) return true;
        return false;
    }

    /**
     * One ASTERISK or SOLIDUS with its factor, then scanTermTail, which calls back here for the
     * next operation; this recursion allows any number of operations, each of which must be
     * complete to count.
     */
    private final boolean scanTermOperation() {
        Token xsp = jj_scanpos;
        if (jj_scan_token(ASTERISK)) {
            jj_scanpos = xsp;
            if (jj_scan_token(SOLIDUS)) return true;
        }
        if (scanFactor()) return true;
        if (scanTermTail()) return true;
        return false;
    }

    /**
     * Always returns false: a following operation is optional, and a failed one only rewinds
     * jj_scanpos to where it began.
     */
    private final boolean scanTermTail() {
        Token xsp = jj_scanpos;
        if (scanTermOperation()) jj_scanpos = xsp;
        return false;
    }

    private final boolean scanTerm() {
        if (scanFactor()) return true;
        if (scanTermTail()) return true;
        return false;
    }

    /**
     * Same recursion as scanTermOperation one level up, with PLUS, MINUS and CONCAT as operators
     * and a term as operand.
     */
    private final boolean scanNumericOperation() {
        Token xsp = jj_scanpos;
        if (jj_scan_token(PLUS)) {
            jj_scanpos = xsp;
            if (jj_scan_token(MINUS)) {
                jj_scanpos = xsp;
                if (jj_scan_token(CONCAT)) return true;
            }
        }
        if (scanTerm()) return true;
        if (scanNumericValueTail()) return true;
        return false;
    }

    private final boolean scanNumericValueTail() {
        Token xsp = jj_scanpos;
        if (scanNumericOperation()) jj_scanpos = xsp;
        return false;
    }

    private final boolean scanNumericValueExpression() {
        if (scanTerm()) return true;
        if (scanNumericValueTail()) return true;
        return false;
    }

    /**
     * Every value expression is scanned as numeric, as value_expression parses it.
     */
    private final boolean scanValueExpression() {
        return scanNumericValueExpression();
    }

    private final boolean scanRowValueExpression() {
        return scanValueExpression();
    }

    /**
     * Same order as row_value_constructor_element: value expression first, then NULL, then
     * DEFAULT.
     */
    private final boolean scanRowValueElementBody() {
        Token xsp = jj_scanpos;
        if (scanRowValueExpression()) {
            jj_scanpos = xsp;
            if (scanNullKeyword()) {
                jj_scanpos = xsp;
                if (scanKind41()) return true;
            }
        }
        return false;
    }

    private final boolean scanRowValueElement() {
        return scanRowValueElementBody();
    }

    private final boolean scanRowValueListTail() {
        if (jj_scan_token(COMMA)) return true;
        if (scanRowValueElementBody()) return true;
        return false;
    }

    /**
     * One element, then COMMA-led elements until a tail fails.
     */
    private final boolean scanRowValueList() {
        if (scanRowValueElementBody()) return true;
        Token xsp;
        while (true) {
            xsp = jj_scanpos;
            if (scanRowValueListTail()) {
                jj_scanpos = xsp;
                break;
            }
        }
        return false;
    }

    private final boolean scanParenthesizedRowList() {
        if (jj_scan_token(LPAREN)) return true;
        if (scanRowValueList()) return true;
        if (jj_scan_token(RPAREN)) return true;
        return false;
    }

    /**
     * List form first, then a single element, in the order row_value_constructor uses.
     */
    private final boolean scanRowValueConstructor() {
        Token xsp = jj_scanpos;
        if (scanParenthesizedRowList()) {
            jj_scanpos = xsp;
            if (scanRowValueElement()) return true;
        }
        return false;
    }

    private final boolean scanCharPrimary() {
        return scanValueExpressionPrimary();
    }

    /**
     * A primary with an optional COLLATE suffix; unlike the numeric form, AT_KW LOCAL is not
     * accepted here.
     */
    private final boolean scanCharFactor() {
        if (scanCharPrimary()) return true;
        Token xsp = jj_scanpos;
        if (scanCharCollate()) jj_scanpos = xsp;
        return false;
    }

    /**
     * CONCAT and a character factor, then further concatenations through
     * scanCharValueExpressionTail.
     */
    private final boolean scanConcatenation() {
        if (jj_scan_token(CONCAT)) return true;
        if (scanCharFactor()) return true;
        if (scanCharValueExpressionTail()) return true;
        return false;
    }

    private final boolean scanCharValueExpressionTail() {
        Token xsp = jj_scanpos;
        if (scanConcatenation()) jj_scanpos = xsp;
        return false;
    }

    private final boolean scanCharValueExpression() {
        if (scanCharFactor()) return true;
        if (scanCharValueExpressionTail()) return true;
        return false;
    }

    private final boolean scanEscapeClause() {
        if (jj_scan_token(ESCAPE)) return true;
        if (scanCharValueExpression()) return true;
        return false;
    }

    /**
     * Row value, optional NOT, BETWEEN, row value, AND, row value, as between_predicate consumes
     * them; anything after the upper bound, such as "AND" and another factor, is outside this
     * scan.
     */
    private final boolean scanBetweenPredicateTokens() {
        if (scanRowValueConstructor()) return true;
        Token xsp = jj_scanpos;
        if (jj_scan_token(NOT)) jj_scanpos = xsp;
        if (jj_scan_token(BETWEEN)) return true;
        if (scanRowValueConstructor()) return true;
        if (jj_scan_token(AND)) return true;
        if (scanRowValueConstructor()) return true;
        return false;
    }

    private final boolean scanBetweenPredicate() {
        return scanBetweenPredicateTokens();
    }

    private final boolean scanInSubquery() {
        return scanSubquery();
    }

    private final boolean scanInValueListTail() {
        if (jj_scan_token(COMMA)) return true;
        if (scanValueExpression()) return true;
        return false;
    }

    private final boolean scanInValueList() {
        if (jj_scan_token(LPAREN)) return true;
        if (scanValueExpression()) return true;
        Token xsp;
        while (true) {
            xsp = jj_scanpos;
            if (scanInValueListTail()) {
                jj_scanpos = xsp;
                break;
            }
        }
        if (jj_scan_token(RPAREN)) return true;
        return false;
    }

    /**
     * After IN, a subquery reference is tried before a parenthesized value list, mirroring
     * in_predicate's two branches.
     */
    private final boolean scanInPredicateTokens() {
        if (scanRowValueConstructor()) return true;
        Token xsp = jj_scanpos;
        if (jj_scan_token(NOT)) jj_scanpos = xsp;
        if (jj_scan_token(IN)) return true;
        xsp = jj_scanpos;
        if (scanInSubquery()) {
            jj_scanpos = xsp;
            if (scanInValueList()) return true;
        }
        return false;
    }

    private final boolean scanInPredicate() {
        return scanInPredicateTokens();
    }

    /**
     * Character operands on both sides, NOT optional before LIKE, and an optional ESCAPE clause at
     * the end.
     */
    private final boolean scanLikePredicateTokens() {
        if (scanCharValueExpression()) return true;
        Token xsp = jj_scanpos;
        if (jj_scan_token(NOT)) jj_scanpos = xsp;
        if (jj_scan_token(LIKE)) return true;
        if (scanCharValueExpression()) return true;
        xsp = jj_scanpos;
        if (scanEscapeClause()) jj_scanpos = xsp;
        return false;
    }

    private final boolean scanLikePredicate() {
        return scanLikePredicateTokens();
    }

    /**
     * Row value, IS, optional NOT, NULL.
     */
    private final boolean scanNullPredicateTokens() {
        if (scanRowValueConstructor()) return true;
        if (jj_scan_token(IS)) return true;
        Token xsp = jj_scanpos;
        if (jj_scan_token(NOT)) jj_scanpos = xsp;
        if (jj_scan_token(NULL)) return true;
        return false;
    }

    private final boolean scanNullPredicate() {
        return scanNullPredicateTokens();
    }

    /**
     * A comparison whose right side is ALL, SOME or ANY with a subquery reference; "a = b" fails
     * at b, which leaves it to the comparison scan.
     */
    private final boolean scanQuantifiedComparisonTokens() {
        if (scanRowValueConstructor()) return true;
        if (scanCompOp()) return true;
        Token xsp = jj_scanpos;
        if (scanAllKeyword()) {
            jj_scanpos = xsp;
            if (scanSomeKeyword()) {
                jj_scanpos = xsp;
                if (scanAnyKeyword()) return true;
            }
        }
        if (scanSubquery()) return true;
        return false;
    }

    private final boolean scanQuantifiedComparison() {
        return scanQuantifiedComparisonTokens();
    }

    /**
     * Optional NOT, EXISTS, subquery reference.
     */
    private final boolean scanExistsPredicateTokens() {
        Token xsp = jj_scanpos;
        if (jj_scan_token(NOT)) jj_scanpos = xsp;
        if (jj_scan_token(EXISTS)) return true;
        if (scanSubquery()) return true;
        return false;
    }

    private final boolean scanExistsPredicate() {
        return scanExistsPredicateTokens();
    }

    private final boolean scanUniquePredicateTokens() {
        Token xsp = jj_scanpos;
        if (jj_scan_token(NOT)) jj_scanpos = xsp;
        if (jj_scan_token(UNIQUE)) return true;
        if (scanSubquery()) return true;
        return false;
    }

    private final boolean scanUniquePredicate() {
        return scanUniquePredicateTokens();
    }

    /**
     * Row value, MATCH, optional UNIQUE, optional PARTIAL or FULL, subquery reference.
     */
    private final boolean scanMatchPredicateTokens() {
        if (scanRowValueConstructor()) return true;
        if (jj_scan_token(MATCH)) return true;
        Token xsp = jj_scanpos;
        if (jj_scan_token(UNIQUE)) jj_scanpos = xsp;
        xsp = jj_scanpos;
        if (scanMatchType()) jj_scanpos = xsp;
        if (scanSubquery()) return true;
        return false;
    }

    private final boolean scanMatchPredicate() {
        return scanMatchPredicateTokens();
    }

    private final boolean scanOverlapsPredicateTokens() {
        if (scanRowValueConstructor()) return true;
        if (jj_scan_token(OVERLAPS)) return true;
        if (scanRowValueConstructor()) return true;
        return false;
    }

    private final boolean scanOverlapsPredicate() {
        return scanOverlapsPredicateTokens();
    }

    /**
     * Row value, operator with any outer-join marks, row value.
     */
    private final boolean scanComparisonPredicateTokens() {
        if (scanRowValueConstructor()) return true;
        if (scanCompOp()) return true;
        if (scanRowValueConstructor()) return true;
        return false;
    }

    private final boolean scanComparisonPredicate() {
        return scanComparisonPredicateTokens();
    }

    /**
     * Same ten forms in the same order as predicate(); used when a boolean factor is scanned
     * inside a parenthesized-group lookahead.
     */
    private final boolean scanPredicateChoice() {
        Token xsp = jj_scanpos;
        if (scanBetweenPredicate()) {
            jj_scanpos = xsp;
            if (scanInPredicate()) {
                jj_scanpos = xsp;
                if (scanLikePredicate()) {
                    jj_scanpos = xsp;
                    if (scanNullPredicate()) {
                        jj_scanpos = xsp;
                        if (scanQuantifiedComparison()) {
                            jj_scanpos = xsp;
                            if (scanExistsPredicate()) {
                                jj_scanpos = xsp;
                                if (scanUniquePredicate()) {
                                    jj_scanpos = xsp;
                                    if (scanMatchPredicate()) {
                                        jj_scanpos = xsp;
                                        if (scanOverlapsPredicate()) {
                                            jj_scanpos = xsp;
                                            if (scanComparisonPredicate()) return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private final boolean scanPredicate() {
        return scanPredicateChoice();
    }

    /**
     * IS, optional NOT, then TRUE, FALSE or UNKNOWN.
     */
    private final boolean scanTruthTest() {
        if (jj_scan_token(IS)) return true;
        Token xsp = jj_scanpos;
        if (jj_scan_token(NOT)) jj_scanpos = xsp;
        xsp = jj_scanpos;
        if (jj_scan_token(TRUE)) {
            jj_scanpos = xsp;
            if (jj_scan_token(FALSE)) {
                jj_scanpos = xsp;
                if (jj_scan_token(UNKNOWN)) return true;
            }
        }
        return false;
    }

    /**
     * Mirrors boolean_factor: optional NOT, a group or a predicate, then an optional truth test.
     */
    private final boolean scanBooleanFactor() {
        Token xsp = jj_scanpos;
        if (scanNotKeyword()) jj_scanpos = xsp;
        xsp = jj_scanpos;
        if (scanParenthesizedSearchCondition()) {
            jj_scanpos = xsp;
            if (scanPredicate()) return true;
        }
        xsp = jj_scanpos;
        if (scanTruthTest()) jj_scanpos = xsp;
        return false;
    }

    /**
     * AND and a boolean factor, then more AND terms through scanAndTermTail; recursion depth
     * follows the number of ANDs scanned.
     */
    private final boolean scanAndTerm() {
        if (jj_scan_token(AND)) return true;
        if (scanBooleanFactor()) return true;
        if (scanAndTermTail()) return true;
        return false;
    }

    private final boolean scanAndTermTail() {
        Token xsp = jj_scanpos;
        if (scanAndTerm()) jj_scanpos = xsp;
        return false;
    }

    private final boolean scanBooleanTerm() {
        if (scanBooleanFactor()) return true;
        if (scanAndTermTail()) return true;
        return false;
    }

    /**
     * OR and a boolean term, repeated through scanOrTail.
     */
    private final boolean scanOrCondition() {
        if (jj_scan_token(OR)) return true;
        if (scanBooleanTerm()) return true;
        if (scanOrTail()) return true;
        return false;
    }

    private final boolean scanOrTail() {
        Token xsp = jj_scanpos;
        if (scanOrCondition()) jj_scanpos = xsp;
        return false;
    }

    /**
     * A boolean term and any OR tails. Nothing checks for the end of input, so a matching prefix
     * is enough.
     */
    private final boolean scanSearchCondition() {
        if (scanBooleanTerm()) return true;
        if (scanOrTail()) return true;
        return false;
    }

    /**
     * LPAREN, a search condition and RPAREN. Nested groups recurse through scanBooleanFactor, so
     * "((a=1))" scans both levels before the outer group counts as matched.
     */
    private final boolean scanParenthesizedSearchCondition() {
        if (jj_scan_token(LPAREN)) return true;
        if (scanSearchCondition()) return true;
        if (jj_scan_token(RPAREN)) return true;
        return false;
    }

  /**
   * Parses one search condition, from standard input when no argument is given or from the named
   * file after echoing its lines between braces, then prints the tree and the condition string.
   * More than one argument prints usage and returns.
   */
  public static void main(String args[]) {
	SQLSearchConditionParser	ssc = null;
	InputStream	in = null;

	if ((args.length < 0) || (args.length > 1)) {
		System.out.println("SQLSearchCondition Parser Version 0.0:  Usage is one of:");
		System.out.println("         java SQLSearchConditionParser < inputfile");
		System.out.println("OR");
		System.out.println("         java SQLSearchConditionParser inputfile");
		return;
	}
	else if (args.length == 0)
	{
		System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from standard input . . .");
		ssc = new SQLSearchConditionParser(System.in);
		// TestNameFinder1 supplies the nameFinder that search_condition needs.
		ssc.nameFinder = new TestNameFinder1();

	}
	else if (args.length == 1)
	{
		System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from file " + args[0] + " . . .");
		try
		{
			String 	sLine;

			// echo the input file before parsing it
			System.out.println("{");
			// The file is opened twice: once here for the echo, closed in the finally, and again
			// below as the stream the parser reads.
			BufferedReader	constructName = new BufferedReader(new FileReader(args[0]));
			try {
			while ((sLine = constructName.readLine()) != null) {
				System.out.println(sLine);
			}
			} finally {
				constructName.close();
			}
			System.out.println("}");

			// in is kept so the last finally can close it; on the standard input path it stays
			// null, so System.in is not closed.
			ssc = new SQLSearchConditionParser(in = new FileInputStream(args[0]));
			ssc.nameFinder = new TestNameFinder1();
		}
		catch (FileNotFoundException e)
		{
			// FileReader and FileInputStream both report a missing file as FileNotFoundException,
			// which is caught before the general IOException.
			System.out.println("SQLSearchCondition Parser Version 0.01:  File " + args[0] + " not found.");
			return;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
	}

	try
	{
		CritNode		root = new CritNode();

		root.setInfo("Root");
		root.setType(CritNode.NODE_MORE);
		// A ParseException here, or any other exception, is printed by the catch below instead of
		// being passed on.
		CritNode search = ssc.search_condition();
		System.out.println("SQLSearchCondition Parse Result:");
		search.printTree();
		System.out.println("/--------------------------------------------------------------");
		System.out.println(search.getConditionString());
		System.out.println("---------------------------------------------------------------/");
		System.out.println("SQLSearchCondition Parser Version 0.0:  SQLSearchCondition parsed successfully.");
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
		// A failure to close the stream is ignored.
		try { if (in != null) in.close(); } catch (IOException e) {}
	}
  }

}
