package toolkit.db.query.parser;

public class QueryParser implements QueryParserTreeConstants, QueryParserConstants {
	protected JJTQueryParserState jjtree = new JJTQueryParserState();
	public Token token;
	private int jj_ntk;
	private Token $rac;
	private Token $sac;
	private int $tac;
	private int $uac;
	/**
	 * Each entry is written at one choice point. The indexes used below (0 to 4, 20, 24, 26 and
	 * 72) must stay under 88.
	 */
	private final int[] $vac = new int[88];

	/**
	 * This is the root rule: one query statement, which must be followed by EOF.
	 */
	public final SimpleNode CompilationUnit() throws ParseException {
		ASTCompilationUnit jjtn000 = new ASTCompilationUnit(0);
		boolean jjtc000 = true;
		jjtree.$Scd(jjtn000);
		try {
			QueryStatement();
			$uac(EOF);
			// The node is closed before returning and the flag is cleared, so the finally block
			// does not close it a second time.
			jjtree.$Rcd(jjtn000, true);
			jjtc000 = false;
			{
				{
					return jjtn000;
				}
			}
		} catch (Throwable jjte000) {
			// The flag selects the cleanup. The node is still open only if the failure came before
			// it was closed.
			if (jjtc000) {
				jjtree.$Qcd(jjtn000);
				jjtc000 = false;
			} else {
				jjtree.$Pcd();
			}
			if (jjte000 instanceof RuntimeException)
				throw (RuntimeException) jjte000;

			if (jjte000 instanceof ParseException)
				throw (ParseException) jjte000;

			// Only ParseException is declared, and the try body can throw no other checked
			// exception. Anything left at this point is therefore an Error.
			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				jjtree.$Rcd(jjtn000, true);
			}
		}
	}

	/**
	 * All scan helpers follow one convention. A true result means the tokens do not match. Once
	 * $tac is 0 and $rac has reached $sac, the scan stops and reports a match without reading
	 * further. Here an optional $Hfd part must be followed by token kind 69.
	 */
	private final boolean $Gfd() {
		Token saved = $rac;
		if ($Hfd()) {
			// On a mismatch the cursor rewinds, so the optional part consumes nothing and the next
			// step starts from the same token.
			$rac = saved;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		if ($nac(69))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Hfd() {
		if ($nac(8))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Ifd() {
		Token saved = $rac;
		if ($cdd()) {
			$rac = saved;
			if ($2dd())
				return true;
			else if ($tac == 0 && $rac == $sac)
				return false;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		if ($wed())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Jfd() {
		if ($nac(57))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Kfd() {
		if ($nac(80))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		if ($nac(69))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Lfd() {
		if ($nac(81))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		if ($nac(69))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Mfd() {
		if ($nac(7))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Nfd() {
		if ($nac(84))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	public final ASTQueryStatement QueryStatement() throws ParseException {
		ASTQueryStatement jjtn000 = new ASTQueryStatement(1);
		boolean jjtc000 = true;
		jjtree.$Scd(jjtn000);
		try {
			$uac(49);
			// A jj_ntk of -1 means the next token kind is not cached yet, so jj_ntk() is called to
			// peek at it.
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case 5:
				case 18:
					SetQuantifier();
					break;
				default:
					$vac[0] = $uac;
					;
			}
			// The clauses come in a fixed order: select list and from, then the optional where,
			// group by, having and order by. Each optional clause is chosen by looking at a single
			// peeked token kind.
			SelectList();
			FromClause();
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case 59:
					WhereClause();
					break;
				default:
					$vac[1] = $uac;
					;
			}
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case 24:
					GroupByClause();
					break;
				default:
					$vac[2] = $uac;
					;
			}
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case 25:
					HavingClause();
					break;
				default:
					$vac[3] = $uac;
					;
			}
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case 43:
					OrderByClause();
					break;
				default:
					$vac[4] = $uac;
					;
			}
			jjtree.$Rcd(jjtn000, true);
			jjtc000 = false;
			{
				{
					return jjtn000;
				}
			}
		} catch (Throwable jjte000) {
			if (jjtc000) {
				jjtree.$Qcd(jjtn000);
				jjtc000 = false;
			} else {
				jjtree.$Pcd();
			}
			if (jjte000 instanceof RuntimeException)
				throw (RuntimeException) jjte000;

			if (jjte000 instanceof ParseException)
				throw (ParseException) jjte000;

			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				jjtree.$Rcd(jjtn000, true);
			}
		}
	}

	private final boolean $Ofd() {
		if ($Gdd())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Pfd() {
		Token saved = $rac;
		if ($mdd()) {
			$rac = saved;
			if ($Cdd())
				return true;
			else if ($tac == 0 && $rac == $sac)
				return false;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Qfd() {
		if ($dfd())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Rfd() {
		if ($led())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		// This matches zero or more $1ed repetitions. The first mismatch rewinds to just before it
		// and ends the scan as a match.
		while (true) {
			Token saved = $rac;
			if ($1ed()) {
				$rac = saved;
				return false;
			} else if ($tac == 0 && $rac == $sac)
				return false;
		}
	}

	private final boolean $Sfd() {
		if ($nac(74))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	/**
	 * $yed is tried only after $ydd fails, and it starts from the same token. After that, $Led and
	 * $ddd are each optional.
	 */
	private final boolean $Tfd() {
		Token saved = $rac;
		if ($ydd()) {
			$rac = saved;
			if ($yed())
				return true;
			else if ($tac == 0 && $rac == $sac)
				return false;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		Token saved1 = $rac;
		if ($Led()) {
			$rac = saved1;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		Token saved2 = $rac;
		if ($ddd()) {
			$rac = saved2;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Ufd() {
		if ($nac(32))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	public final String ExplicitBoolean() throws ParseException {
		ASTExplicitBoolean jjtn000 = new ASTExplicitBoolean(25);
		boolean jjtc000 = true;
		jjtree.$Scd(jjtn000);
		Object constant = null;
		Token t;
		try {
			switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
				case 21:
					t = $uac(21);
					break;
				case 54:
					t = $uac(54);
					break;
				default:
					$vac[72] = $uac;
					;
					$uac(-1);
					{
						if (true)
							throw new ParseException();
					}
			}
			// This method has no catch block. On failure, the finally block still closes the node.
			jjtree.$Rcd(jjtn000, true);
			jjtc000 = false;
			{
				{
					// t is always assigned at this point, because the default branch throws.
					jjtn000.setValue(t);
					String value = jjtn000.getImage();

					return value;
				}
			}
		} finally {
			if (jjtc000) {
				jjtree.$Rcd(jjtn000, true);
			}
		}
	}

	public final String JRSubquery() throws ParseException {
		Object subQry = null;
		$uac(81);
		Token t = $uac(69);
		// No tree node is built here. The result is "@" plus the image of the kind-69 token, so an
		// image of "q1" gives "@q1".
		return "@" + t.image;
	}

	private final boolean $Vfd() {
		if ($Zed())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Wfd() {
		Token saved = $rac;
		if ($4fd()) {
			$rac = saved;
			if ($Aed())
				return true;
			else if ($tac == 0 && $rac == $sac)
				return false;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	public final void AllColumnsOfOneTable() throws ParseException {
		ASTAllColumnsOfOneTable jjtn000 = new ASTAllColumnsOfOneTable(6);
		boolean jjtc000 = true;
		jjtree.$Scd(jjtn000);
		Object tableName = null;
		try {
			ASTTableReferenceAbstract qualifier = TableReferenceAbstract();
			$uac(71);
			jjtree.$Rcd(jjtn000, true);
			jjtc000 = false;
			{
				{
					// The qualifier is set only after the node is closed, and it comes from the
					// table reference parsed before token 71.
					jjtn000.setQualifier(qualifier.getQualifiedName());
				}
			}
		} catch (Throwable jjte000) {
			if (jjtc000) {
				jjtree.$Qcd(jjtn000);
				jjtc000 = false;
			} else {
				jjtree.$Pcd();
			}
			if (jjte000 instanceof RuntimeException)
				throw (RuntimeException) jjte000;

			if (jjte000 instanceof ParseException)
				throw (ParseException) jjte000;

			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				jjtree.$Rcd(jjtn000, true);
			}
		}
	}

	private final boolean $Xfd() {
		if ($6cd())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	public final void JoinSpecification() throws ParseException {
		// No node is built here. Kinds 41 and 58 select the two join forms, and any other kind
		// ends in a ParseException.
		switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
			case 41:
				JoinCondition();
				break;
			case 58:
				NamedColumnsJoin();
				break;
			default:
				$vac[20] = $uac;
				;
				$uac(-1);
				{
					if (true)
						throw new ParseException();
				}
		}
	}

	public final void JoinCondition() throws ParseException {
		$uac(41);
		CompositeJoinPredicate();
	}

	/**
   * Perform lookahead for a fixed number of tokens.
   */

	private final boolean $tac(int la) {
		// Both scan cursors start at the current token, and token itself is not moved here. The
		// scan helpers return true on a mismatch, which is why the result is negated.
		$tac = la;
		$sac = $rac = token;
		boolean retVal = !$vac();
		$sac(0, la);
		return retVal;
	}

	/**
	 * The required order is kind 69, optional $7dd, kind 72, optional $sed and $Vcd, then kind 73.
	 */
	private final boolean $Yfd() {
		if ($nac(69))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		Token saved = $rac;
		if ($7dd()) {
			$rac = saved;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		if ($nac(72))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		Token saved1 = $rac;
		if ($sed()) {
			$rac = saved1;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		Token saved2 = $rac;
		if ($Vcd()) {
			$rac = saved2;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		if ($nac(73))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $Zfd() {
		Token saved = $rac;
		if ($Oed()) {
			$rac = saved;
			if ($Wed())
				return true;
			else if ($tac == 0 && $rac == $sac)
				return false;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $0fd() {
		if ($nac(76))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $1fd() {
		Token saved = $rac;
		if ($Ped()) {
			$rac = saved;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		if ($nac(69))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $2fd() {
		if ($nac(59))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		if ($Sdd())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $3fd() {
		if ($Odd())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $QQc() {
		if ($bdd())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $4fd() {
		if ($oed())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $5fd() {
		if ($afd())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	/**
	 * The success path never closes the node inside the try block; the finally block does that.
	 * OrderByClause works the same way.
	 */
	public final void GroupByClause() throws ParseException {
		ASTGroupByClause jjtn000 = new ASTGroupByClause(14);
		boolean jjtc000 = true;
		jjtree.$Scd(jjtn000);
		try {
			$uac(24);
			$uac(11);
			// At least one reference is required, and each further reference must be preceded by a
			// kind-70 token.
			GroupingColumnReference();
			label_3: while (true) {
				switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
					case 70:
						;
						break;
					default:
						$vac[24] = $uac;
						break label_3;
				}
				$uac(70);
				GroupingColumnReference();
			}
		} catch (Throwable jjte000) {
			if (jjtc000) {
				jjtree.$Qcd(jjtn000);
				jjtc000 = false;
			} else {
				jjtree.$Pcd();
			}
			if (jjte000 instanceof RuntimeException)
				throw (RuntimeException) jjte000;

			if (jjte000 instanceof ParseException)
				throw (ParseException) jjte000;

			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				jjtree.$Rcd(jjtn000, true);
			}
		}
	}

	public final void OrderByClause() throws ParseException {
		ASTOrderByClause jjtn000 = new ASTOrderByClause(17);
		boolean jjtc000 = true;
		jjtree.$Scd(jjtn000);
		try {
			$uac(43);
			$uac(11);
			// At least one sort specification is required, and each further one must be preceded
			// by a kind-70 token.
			SortSpecification();
			label_4: while (true) {
				switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
					case 70:
						;
						break;
					default:
						$vac[26] = $uac;
						break label_4;
				}
				$uac(70);
				SortSpecification();
			}
		} catch (Throwable jjte000) {
			if (jjtc000) {
				jjtree.$Qcd(jjtn000);
				jjtc000 = false;
			} else {
				jjtree.$Pcd();
			}
			if (jjte000 instanceof RuntimeException)
				throw (RuntimeException) jjte000;

			if (jjte000 instanceof ParseException)
				throw (ParseException) jjte000;

			throw (Error) jjte000;
		} finally {
			if (jjtc000) {
				jjtree.$Rcd(jjtn000, true);
			}
		}
	}

	private final boolean $6fd() {
		if ($nac(72))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		if ($0cd())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		if ($nac(73))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $7fd() {
		if ($nac(70))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		if ($Rdd())
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $8fd() {
		if ($nac(21))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $9fd() {
		if ($nac(39))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $agd() {
		if ($nac(47))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $bgd() {
		if ($nac(80))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		if ($nac(69))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		Token saved = $rac;
		if ($dgd()) {
			$rac = saved;
		} else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $cgd() {
		if ($nac(46))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	private final boolean $dgd() {
		if ($nac(80))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		if ($nac(69))
			return true;
		else if ($tac == 0 && $rac == $sac)
			return false;
		return false;
	}

	// Throws any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T { throw (T) t; }

}
