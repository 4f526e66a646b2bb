package toolkit.db.query.parser;

public class QueryParser implements QueryParserTreeConstants
                                   ,QueryParserConstants {

protected JJTQueryParserState jjtree = new JJTQueryParserState();
public Token token;
/**
 * Caches the kind of the next token; -1 means it has not been looked up yet, so jj_ntk() is
 * called.
 */
private int jj_ntk;
// current position of a lookahead scan
private Token $rac;
// last token a lookahead scan may reach
private Token $sac;
// tokens left for the current lookahead
private int $tac;
// generation counter, advanced with each consumed token
private int $uac;
// generation at which each choice point was last passed
private final int[] $vac = new int[88];
// saved lookahead calls
private final JJCalls[] $wac;

    /**
     * Returns the call as text: up to three names joined by '.', then the optional set quantifier,
     * then either a value list or "*" in parentheses. An empty argument list gives "name()".
     */
    final public String FunctionCall() throws ParseException {
StringBuffer sb = new StringBuffer();
String setQuantifier = null;
String valueList = null;

Token name1, name2 = null, name3 = null, star = null;

        name1 = $uac(69);
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 80:
            $uac(80);
            name2 = $uac(69);
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 80:
                $uac(80);
                name3 = $uac(69);
                break;
            default:
                $vac[54] = $uac;
            }
            break;
        default:
            $vac[55] = $uac;
        }
        $uac(72);
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 5:
        case 18:
            setQuantifier = SetQuantifier();
            break;
        default:
            $vac[56] = $uac;
        }
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 36:
        case 40:
        case 61:
        case 63:
        case 64:
        case 68:
        case 69:
        case 72:
        case 81:
        case 82:
        case 83:
        case 84:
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
        valueList = ValueExpressionList();
        break;
      case 68:
        star = $uac(68);
        break;
      default:
        $vac[57] = $uac;
        $uac(-1);
        throw new ParseException();
      }
      break;
    default:
      $vac[58] = $uac;
    }
    $uac(73);

            // name2 and name3 stay null when their parts are absent.
            sb.append($Ddd(new Token[] { name1, name2, name3 }, '.'));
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
    throw new Error("Missing return statement in function");
  }

  final private boolean $Sed() {
    if ($Yed()) return true;
    // In these scan helpers true means mismatch. Once the budget is spent and the scan stands on
    // the last token it may reach, the rest counts as matched, so false is returned.
    if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $Ted() {
    if ($nac(70)) return true;
    if ($tac == 0 && $rac == $sac) return false;
    if ($0cd()) return true;
    if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $Ued() {
    Token xsp;
    // Each alternative starts from the saved position. The method returns true only when every
    // alternative fails.
    xsp = $rac;
    if ($mfd()) {
    $rac = xsp;
    if ($fed()) return true;
    if ($tac == 0 && $rac == $sac) return false;
    } else if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

    final public void FromClauseElement() throws ParseException {
        TableReferenceAbstract();
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 13:
        case 23:
        case 28:
        case 31:
        case 32:
        case 38:
        case 47:
        case 55:
          switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
          case 13:
            CrossJoinClause();
            break;
          case 23:
          case 28:
          case 31:
          case 32:
          case 38:
          case 47:
          case 55:
            QualifiedJoinClause();
            break;
          default:
            $vac[12] = $uac;
            $uac(-1);
            throw new ParseException();
          }
            break;
        default:
            $vac[13] = $uac;
        }
    }

    final public ASTTableReferenceAbstract TableReferenceAbstract() throws ParseException {
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 69:
            return TableReference();
        case 36:
            // this branch yields no table reference
            LocalTableReference();
            throw new Error("Missing return statement in function");
        default:
            $vac[31] = $uac;
            $uac(-1);
            throw new ParseException();
        }
    }

  final public ASTColumnReferenceAbstract ColumnReferenceAbstract() throws ParseException {
        ASTColumnReferenceAbstract columnRef = null;
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 81:
        case 82:
          columnRef = JRColumnReference();
            break;
        case 69:
          columnRef = ColumnReference();
            break;
        case 36:
          columnRef = LocalColumnReference();
            break;
        default:
            $vac[38] = $uac;
            $uac(-1);
            throw new ParseException();
        }
      {if (true) return columnRef;}
    throw new Error("Missing return statement in function");
  }

    final public void FromClause() throws ParseException {
  ASTFromClause jjtn000 = new ASTFromClause(8);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
        try {
        $uac(22);
            FromClauseElement();
            label_1:
            while (true) {
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 70:
                    break;
                default:
                    $vac[11] = $uac;
                    break label_1;
                }
                $uac(70);
            FromClauseElement();
            }
    // The node is closed before jjtc000 is cleared. If an exception comes later, the catch then
    // pops the finished node instead of clearing an open scope.
    jjtree.closeNodeScope(jjtn000, true);
    jjtc000 = false;
        } catch (Throwable jjte000) {
    if (jjtc000) {
      jjtree.clearNodeScope(jjtn000);
      jjtc000 = false;
    } else {
      jjtree.popNode();
    }
    // Unchecked exceptions are rethrown first, then ParseException. Anything left must be an
    // Error, because the method declares no other checked exception.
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
  ASTCrossJoinClause jjtn000 = new ASTCrossJoinClause(9);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
        try {
        $uac(13);
        $uac(31);
            // On success the scope is still open here, so the finally block closes it.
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
ASTQualifiedJoinClause jjtn000 = new ASTQualifiedJoinClause(10);
boolean jjtc000 = true;
jjtree.openNodeScope(jjtn000);
Token join = null;
Token joinType = null;
    try {
        // Every element before 31 is optional, so 31 alone is a valid start.
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 38:
          join = $uac(38);
            break;
        default:
            $vac[14] = $uac;
            ;
        }
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 23:
        case 28:
        case 32:
        case 47:
        case 55:
          switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
          case 23:
          case 32:
          case 47:
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 23:
              joinType = $uac(23);
              break;
            case 32:
              joinType = $uac(32);
              break;
            case 47:
              joinType = $uac(47);
              break;
            default:
                $vac[15] = $uac;
                $uac(-1);
                throw new ParseException();
            }
            // 44 is accepted only after 23, 32 or 47, never after 28 or 55.
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 44:
              $uac(44);
              break;
            default:
                $vac[16] = $uac;
                ;
            }
            break;
          case 28:
            joinType = $uac(28);
            break;
          case 55:
            joinType = $uac(55);
            break;
          default:
                $vac[17] = $uac;
                $uac(-1);
                throw new ParseException();
            }
            break;
        default:
            $vac[18] = $uac;
            ;
        }
        $uac(31);
        TableReferenceAbstract();
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 41:
        case 58:
          JoinSpecification();
            break;
        default:
            $vac[19] = $uac;
            ;
        }
                            // The node is closed first and then given its flags; token 38 marks it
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

  final private boolean $Ved() {
    if ($Eed()) return true;
    if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $Wed() {
    if ($nac(5)) return true;
    if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $Xed(int xla) {
    // The scan starts at the current token with a budget of xla tokens. With Integer.MAX_VALUE the
    // budget never runs out in practice, so only a full match or a mismatch ends the scan.
    $tac = xla; $sac = $rac = token;
    // $ndd returns true on a mismatch, so the result is negated: true here means the lookahead
    // matched.
    boolean retval = !$ndd();
    // The call is recorded whether the scan matched or not.
    $sac(4, xla);
    return retval;
  }

  final private boolean $Yed() {
    if ($0cd()) return true;
    if ($tac == 0 && $rac == $sac) return false;
    Token xsp;
    xsp = $rac;
    // This part is optional: a mismatch rewinds to xsp instead of failing the whole scan.
    if ($Gfd()) $rac = xsp;
    else if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $Zed() {
    if ($nac(69)) return true;
    if ($tac == 0 && $rac == $sac) return false;
    Token xsp;
    xsp = $rac;
    if ($edd()) $rac = xsp;
    else if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $0ed() {
    Token xsp;
    xsp = $rac;
    if ($ped()) $rac = xsp;
    else if ($tac == 0 && $rac == $sac) return false;
    if ($nac(33)) return true;
    if ($tac == 0 && $rac == $sac) return false;
    if ($0cd()) return true;
    if ($tac == 0 && $rac == $sac) return false;
    xsp = $rac;
    if ($Ied()) $rac = xsp;
    else if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $1ed() {
    if ($nac(6)) return true;
    if ($tac == 0 && $rac == $sac) return false;
    if ($led()) return true;
    if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $2ed() {
    if ($nac(56)) return true;
    if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final public String RowValueConstructor() throws ParseException {
        StringBuffer sb = new StringBuffer();
        String expr;
        // The unbounded lookahead is tried first. Only when it fails is a leading 72 taken as the
        // start of a list, giving "(a, b, c)". A match returns the single element without
        // parentheses.
        if ($HQc(Integer.MAX_VALUE)) {
            expr = RowValueConstructorElement();
            {if (true) return expr;}
        } else {
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 72:
                $uac(72);
                sb.append('(');
                expr = RowValueConstructorElement();
                sb.append(expr);
                label_20:
                while (true) {
                    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                    case 70:
                        break;
                    default:
                        $vac[60] = $uac;
                        break label_20;
                    }
                    $uac(70);
                    expr = RowValueConstructorElement();
                    sb.append(", ").append(expr);
                }
                $uac(73);
                        sb.append(')');
                {if (true) return sb.toString();}
                break;
            default:
                $vac[61] = $uac;
                $uac(-1);
                throw new ParseException();
            }
        }
    throw new Error("Missing return statement in function");
    }

  final public String BooleanFactor() throws ParseException {
  ASTBooleanFactor jjtn000 = new ASTBooleanFactor(24);
  boolean jjtc000 = true;
  jjtree.openNodeScope(jjtn000);
  String predicate;
    Token not = null;
    Token com2 = null;
    Token com3 = null;
    Token com4 = null;

    try {
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 39:
      not = $uac(39);
        break;
      default:
        $vac[66] = $uac;
        ;
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 21:
      case 54:
        predicate = ExplicitBoolean();
        break;
      default:
        $vac[67] = $uac;
        // Predicate also accepts 72, so one token cannot choose between a parenthesised search
        // condition and a predicate. The full lookahead decides.
        if ($Xed(Integer.MAX_VALUE)) {
          $uac(72);
          predicate = SearchCondition();
          $uac(73);
          // The inner condition is wrapped, e.g. "x" becomes "(x)".
          predicate = new StringBuffer().append("(").append(predicate).append(")").toString();
        } else {
          switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
          case 16:
          case 20:
          case 36:
          case 40:
          case 56:
          case 61:
          case 63:
          case 64:
          case 69:
          case 72:
          case 81:
          case 82:
          case 83:
          case 84:
            predicate = Predicate();
            break;
          default:
            $vac[68] = $uac;
            $uac(-1);
            throw new ParseException();
          }
        }
    }
    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
    case 30:
      com2 = $uac(30);
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 39:
        com3 = $uac(39);
        break;
      default:
        $vac[69] = $uac;
        ;
      }
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 21:
        com4 = $uac(21);
        break;
      case 54:
        com4 = $uac(54);
        break;
      case 57:
        com4 = $uac(57);
        break;
      default:
        $vac[70] = $uac;
        $uac(-1);
        throw new ParseException();
      }
      break;
    default:
      $vac[71] = $uac;
      ;
    }
    jjtree.closeNodeScope(jjtn000, true);
    jjtc000 = false;
    if (not != null) {
      jjtn000.setNot(not);
    }
    jjtn000.setBody(predicate);
    if (com2 != null) {
      // com3 may be null when the optional 39 is absent.
      jjtn000.setOperator($Ddd(new Token[] { com2, com3, com4 }, ' '));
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
   * whose generation is not ahead of $uac and appends a new entry only at the end of the chain.
   * $wac[index] must already hold an entry, or p.gen fails.
   */
  final private void $sac(int index, int xla) {
    JJCalls p = $wac[index];
    while (p.gen > $uac) {
      if (p.next == null) { p = p.next = new JJCalls(); break; };
      p = p.next;
    }
    // gen is the current generation plus the tokens this scan used (xla - $tac). Example: $uac 10,
    // xla 3 and 1 token left gives 12, so the entry is reused only once $uac reaches 12.
    p.gen = $uac + xla - $tac; p.first = token; p.arg = xla;
  }

  final private boolean $3ed() {
    if ($nac(77)) return true;
    if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $4ed() {
    if ($ned()) return true;
    if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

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
                $vac[47] = $uac;
                break label_30;
            }
            Token t = null;
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 68:
                t = $uac(68);
                break;
            case 86:
                t = $uac(86);
                break;
            default:
                $vac[48] = $uac;
                $uac(-1);
                throw new ParseException();
            }
            expr = Factor();
            // Factors x and y joined by an operator token with image op give "x op y". Further
            // factors append in the same way, left to right.
            sb.append(" ").append(t.image).append(" ").append(expr);
        }
        {if (true) return sb.toString();}
        throw new Error("Missing return statement in function");
    }

  final private boolean $5ed() {
    Token xsp;
    // Eight alternatives are tried in this order, each from the same saved position; the first one
    // that matches ends the search.
    xsp = $rac;
    if ($Zdd()) {
    $rac = xsp;
    if ($ifd()) {
    $rac = xsp;
    if ($tdd()) {
    $rac = xsp;
    if ($Hdd()) {
    $rac = xsp;
    if ($vfd()) {
    $rac = xsp;
    if ($1dd()) {
    $rac = xsp;
    if ($jfd()) {
    $rac = xsp;
    if ($6fd()) return true;
    if ($tac == 0 && $rac == $sac) return false;
    } else if ($tac == 0 && $rac == $sac) return false;
    } else if ($tac == 0 && $rac == $sac) return false;
    } else if ($tac == 0 && $rac == $sac) return false;
    } else if ($tac == 0 && $rac == $sac) return false;
    } else if ($tac == 0 && $rac == $sac) return false;
    } else if ($tac == 0 && $rac == $sac) return false;
    } else if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $6ed() {
    if ($nac(78)) return true;
    if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $7ed() {
    if ($Xcd()) return true;
    if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $8ed() {
    if ($nac(80)) return true;
    if ($tac == 0 && $rac == $sac) return false;
    if ($nac(69)) return true;
    if ($tac == 0 && $rac == $sac) return false;
    Token xsp;
    xsp = $rac;
    if ($lfd()) $rac = xsp;
    else if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

    final public void DerivedColumn() throws ParseException {
ASTDerivedColumn jjtn000 = new ASTDerivedColumn(7);
boolean jjtc000 = true;
jjtree.openNodeScope(jjtn000);Token alias = null;
String expr;
    try {
        expr = ValueExpression();
        // The alias may follow 8 or stand alone as token 69. 8 without a following 69 fails.
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 8:
        case 69:
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 8:
                $uac(8);
                break;
            default:
                $vac[9] = $uac;
                ;
            }
            alias = $uac(69);
            break;
        default:
            $vac[10] = $uac;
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

  final private boolean $9ed() {
    if ($nac(80)) return true;
    if ($tac == 0 && $rac == $sac) return false;
    if ($nac(69)) return true;
    if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

  final private boolean $afd() {
    Token xsp;
    xsp = $rac;
    if ($Ced()) {
    $rac = xsp;
    if ($Qfd()) {
    $rac = xsp;
    if ($fdd()) return true;
    if ($tac == 0 && $rac == $sac) return false;
    } else if ($tac == 0 && $rac == $sac) return false;
    } else if ($tac == 0 && $rac == $sac) return false;
    return false;
  }

}
