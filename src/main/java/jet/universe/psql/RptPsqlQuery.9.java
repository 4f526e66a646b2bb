package jet.universe.psql;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbDate;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.log.JRLogger;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.ValueExpressionPrimary;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
	/** logger (debug/error) */
	private static JRLogger logger = (JRLogger)JRLogger.getLogger((RptPsqlQuery.$l6c != null ? RptPsqlQuery.$l6c : (RptPsqlQuery.$l6c = $vg("jet.universe.psql.RptPsqlQuery"))).getName());

	/** flag if the query is resolved */
	private transient boolean resolved = false;

	/** universe the query refers to */
	private transient JetUUniverse unvs = null;

	/** jdbc connection of the universe the query refers to */
	private transient JetUJDBCConnection $A5c = null;

	/** condition collected from the local parts of formula conditions */
	private transient String $C5c = "";

	/** flag if the query has been modified */
	private transient boolean bModified = false;

	/** parameters used in the query */
	private transient Hashtable $D4c = new Hashtable(5);

	private transient Hashtable $J5c = new Hashtable(5);

	private transient Hashtable $O5c = null;

	private transient Vector $T5c = null;

	private transient Vector $X5c = null;

	/** name of datasource */
	String dataSourceName = "";

	private String rptUserName;

	private transient Vector $c6c = null;

	private transient Vector $d6c = null;

	private transient Vector $e6c = null;

	private transient boolean $f6c = false;

	private transient Hashtable $g6c = null;

	private transient HashVector $h6c = null;
	private transient Hashtable $i6c = null;

	/**
	 * Creates a WHERE condition for a sql statement
	 *
	 * @param	formula				formula object
	 * @param	node				root node of parsed formula
	 * @param	params				list of added parameters as name and descriptions
	 * @param	unvs				universe used to load constant formulas
	 * @param	jdbcConnection		resolves references to DB-fields, parameters and formulas
	 *
	 * @return	formula string for a WHERE expression in sql statement
	 */
	public static String getSqlStringOfNode(JetUFormula formula,
											SqlwNode node,
											Hashtable params,
											JetUUniverse unvs,
											JetUJDBCConnection jdbcConnection,
											JetUJdbcSupportInfo supportInfo,
											String rptUserName)
	{
		String extranamechar = "";
		String quotechar = "\"";
		String extrakeywords = "";
		// With no support info, names are quoted with a double quote and no extra name characters
		// or keywords apply.
		if (supportInfo != null)
		{
			extranamechar = supportInfo.getExtraNameChar();
			quotechar = supportInfo.getQuoteChar();
			extrakeywords = supportInfo.getExtraKeywords();
		}

		// A constant formula is evaluated at once and rendered as a literal. If anything fails, it
		// is logged and the node tree is rendered instead.
		if ((formula != null) && formula.isConstant())
		{
			JetRptFormula rptFormula = formula.createJetRptFormula();
			try
			{
				JavaFormula fmlval = unvs.loadJavaFormula(formula.getDatabase().getResourceName());
				fmlval.__sys__USERNAME.set(rptUserName);
				fmlval.__sys__PRINTDATE.set(new Date().getTime());
				fmlval.__sys__PRINTTIME.set(new Date().getTime());

				Hashtable fparams = new Hashtable(params.size());
				Object npFrml = null;
				for (Enumeration e = params.keys(); e.hasMoreElements(); )
				{
					Object npTmp = e.nextElement();
					// Parameter objects used as keys become their upper-case resource names, which
					// matches the upper-case lookup on parameter names below. Other keys are kept
					// as given.
					if (npTmp instanceof JetUParameter)
					{
						npFrml = ((JetUParameter) npTmp).getResourceName().toUpperCase();
					}
					else
					{
						npFrml = npTmp;
					}
					Object tmp = params.get(npTmp);
					if (tmp instanceof ParamDesc)
					{
						fparams.put(npFrml, ((ParamDesc) tmp).getValue());
					}
					else
					{
						if (npTmp instanceof JetUParameter)
						{
							fparams.put(npFrml, ((JetUParameter) npTmp).getParamDesc().getValue());
						}
						else 
						{
							fparams.put(npFrml, tmp.toString());
						}
					}
				}
				fmlval.params = fparams;

				DbValue value = rptFormula.execConstFML(fmlval);
				String vartype = DataTypeDef.toString(rptFormula.formulainfo.formulatype.getDataType());
				// A type name wrapped in single quotes loses them before it is used as a parameter
				// type.
				if (vartype.startsWith("'")) vartype = vartype.substring(1, vartype.length());
				if (vartype.endsWith("'")) vartype = vartype.substring(0, vartype.length()-1);
				return getValueOfRptParameter(
					vartype,
					value, unvs, jdbcConnection, false, supportInfo);
			}
			catch (Throwable e)
			{
				if (logger.isErrorEnabled())
				{
					logger.error("", e);
				}
			}
		}

		if ((node == null) || (unvs == null))
			return null;

		int vartype = formula.formulainfo.formulatype.getDataType();
		String sign = null;
		switch (node.getAttr())
		{
			case 0:
				sign = " + ";
				// string concatenation
				if (vartype == 5)
					sign = getConcatOP(supportInfo);
				break;
			case 1:
				sign = " - ";
				break;
			case 2:
				sign = " * ";
				break;
			case 3:
				sign = " / ";
				break;
			case 6:
				sign = " < ";
				break;
			case 7:
				sign = " > ";
				break;
			case 8:
				sign = " = ";
				break;
			case 9:
				sign = " <= ";
				break;
			case 10:
				sign = " >= ";
				break;
			case 11:
				sign = " <> ";
				break;
			case 12:
				sign = " AND ";
				break;
			case 13:
				sign = " OR ";
				break;
			case 14:
			{
				String right = getSqlStringOfNode(formula, node.getRchild(), params, unvs, jdbcConnection, supportInfo);
				// NOT uses only the right child.
				if (right != null)
					right = "(" + " NOT " + "(" + right + "))";
				return right;
			}
			case 20:
			{
				String s = node.getValue();
				return s;
			}
			case 21:
			{
				String tabname = null;
				String colname = null;
				JetUResourceEntity jetentity = jdbcConnection.getDatabase().getResourceByName(node.getValue());
				if (jetentity != null)
				{
					if (jetentity instanceof JetUFldQueryField)
					{
						JetUFldQueryField fld = (JetUFldQueryField) jetentity;
						tabname = fld.getTable().getTableName();
						colname = fld.getFldName();
					}
					else if (jetentity instanceof JetUField)
					{
						JetUField fld = (JetUField) jetentity;
						tabname = fld.getTable().getTableName();
						colname = fld.getFldName();
					}
					else if (jetentity instanceof JetUParameter)
					{
						String paramName = ((JetUParameter) jetentity).getResourceName();
						// With no name or no parameter list, the parameter stays an "@"
						// placeholder in the SQL.
						if ((paramName == null) || (params == null))
						{
							return "@" + DbTools.quotedWhenNeed(paramName, extranamechar, quotechar, extrakeywords);
						}
						Object obj = params.get(paramName.toUpperCase());
						if (obj instanceof ParamDesc)
						{
							return getValueOfRptParameter(
								((ParamDesc) obj).type,
								((ParamDesc) obj).getValue(), unvs, jdbcConnection, false, supportInfo);
						}
						else
						{
							return null;
						}
					}
					else if (jetentity instanceof JetUFormula)
					{
						JetUFormula frml = (JetUFormula) jetentity;
						SqlwNode formulanode = null;
						try
						{
							formulanode = frml.getSqlWhere();
						}
						catch (Exception e)
						{
							return null;
						}
						return getSqlStringOfNode(frml, formulanode, params, unvs, jdbcConnection, supportInfo);
					}
					// Only fields yield text here, as quoted table name, a dot, then quoted column
					// name. Any other entity yields null.
					if ((tabname != null) && (colname != null))
					{
						return DbTools.quotedWhenNeed(tabname, extranamechar, quotechar, extrakeywords) + "." + DbTools.quotedWhenNeed(colname, extranamechar, quotechar, extrakeywords);
					}
				}
				return null;
			}
			default:
				return null;
		}

		String left = getSqlStringOfNode(formula, node.getLchild(), params, unvs, jdbcConnection, supportInfo);
		String right = getSqlStringOfNode(formula, node.getRchild(), params, unvs, jdbcConnection, supportInfo);
		if ((left != null) && (right != null))
			return "(" + right + sign + left + ")";
		else
			return null;
	}

	/** Resolve this PsqlTables with actual table definition
	 * Associate psqlcolumns with tableobjects
	 * @param unvs universe the tables are resolved against
	 */
	private void $c6c(JetUUniverse unvs)
	{
		if (unvs == null)
			return;

		Vector connections = getDatabase().getConnections();
		if (connections == null)
			return;

		int nsize = connections.size();
		if (nsize <= 0)
			return;

		int tsize = vTables.size();

		PsqlTable t = null;
		JetUTableView jt = null;

		// Walks backwards so that removing element i does not shift tables not yet visited.
		for (int i = tsize - 1; i >= 0; i--)
		{
			t = (PsqlTable) vTables.elementAt(i);
			if (t == null)
			{
				errors += JResource.getMessage("CAT_PSQL_2", new Object[] {String.valueOf(i), getMappingName()}) + "\n";

				// With checkId set, the unresolved table stays in place and only the error is
				// recorded.
				if (checkId == false)
				{
					vTables.removeElementAt(i);
					$g6c(i, null);
				}
				if (logger.isErrorEnabled())
				{
					logger.error(JResource.getMessage("CAT_PSQL_2", new Object[] {String.valueOf(i), getMappingName()}));
				}
			}
			else
			{
				jt = $A5c.GetTableOrViewByResourceName(t.getMappingName());
				if (jt == null)
				{
					errors += JResource.getMessage("CAT_PSQL_3", t.getMappingName()) + "\n";

					if (checkId == false)
					{
						vTables.removeElementAt(i);
						$g6c(i, t.getMappingName());
					}
					t.setNotResolved();

					if (logger.isErrorEnabled())
					{
						logger.error(JResource.getMessage("CAT_PSQL_3", t.getMappingName()));
					}
				}
				else
				{
					t.setName(jt.getTableName());
					t.qualifier = jt.getQualifier();
					t.owner = jt.getOwner();
					t.setShowMappingName(isShowMappingName());
					t.setDataObj(jt.getConnection());

					Vector fl = jt.getFields();
					if (fl != null)
					{
						int jcount = fl.size();
						PsqlColumn pc = null;
						JetUField fd = null;
						// Columns are rebuilt from the universe's field list on each resolve.
						// Earlier column definitions are discarded.
						t.getColumns().removeAllElements();
						for (int j = 0; j < jcount; j++)
						{
							fd = (JetUField) fl.elementAt(j);
							pc = new PsqlColumn(fd.getFldName(), fd.getSqlType(), null, fd.getPrecision(), fd.getPrecision(), fd.getScale(), 10, fd.getNullable(), null, fd.getArray());
							pc.setMappingName(fd.getResourceName());
							pc.setShowMappingName(isShowMappingName());
							t.addPsqlColumn(pc);
						}
					}
				}
			}
		}

		// Resolved only when getResolveErrors reports nothing, including errors from earlier
		// steps.
		if (getResolveErrors() != null)
			resolved = false;
		else
			resolved = true;
	}

	public boolean removeUnselectedTables()
	{
		boolean removed = false;
		// Walks backwards because tables are removed while iterating.
		for (int i = vTables.size() - 1; i >= 0; i--)
		{
			PsqlTable table = (PsqlTable)vTables.elementAt(i);
			boolean selected = false;
			// A table counts as selected only if some selected column refers to that same object.
			// Comparison is by identity, not by name.
			for (int n = 0; n != vSelCols.size(); n++)
			{
				PsqlSelColumn column = (PsqlSelColumn)vSelCols.elementAt(n);
				if (column.getPsqlTable() == table)
				{
					selected = true;
					break;
				}
			}
			if (!selected)
			{
				vTables.removeElement(table);
				removed = true;
			}
		}
		if (removed)
			$O5c();
		return removed;
	}

	/**
	 * Add formula
	 * @param jformula formula entity
	 * @return RptPsqlFormulaColumn if successful (or null)
	 */
	public RptPsqlFormulaColumn addUFormulaEntity(JetUFormula jformula)
	{
		if (jformula == null) return null;

		JetUDatabase universe = getDatabase();

		Vector tmpfieldlist = null;

		Vector jvftlist = RptPsqlTools.getRefTablesOfFormula(unvs, jformula);
		int jvftcount = jvftlist.size();
		JetUTableView juvft = null;
		PsqlTable refpt = null;
		for (int m = 0; m < jvftcount; m++)
		{
			juvft = (JetUTableView) jvftlist.elementAt(m);
			if (juvft != null)
			{
				String qualifier = juvft.getQualifier();
				String owner = juvft.getOwner();
				String tabname = juvft.getTableName();

				// Referenced tables already in the query are reused, and only missing ones are
				// added.
				refpt = PsqlTable.getTableByName(vTables, qualifier, owner, tabname, false);
				if (refpt == null)
				{
					refpt = RptPsqlTools.UTableToPsqlTable(juvft, isShowMappingName());
					if (refpt != null)
						vTables.addElement(refpt);
				}
			}
		}

		// The formula column is added before its references are walked. A formula reachable again
		// through those references is then already found by getPsqlFmlCol and is not added twice.
		RptPsqlFormulaColumn columnfrml = new RptPsqlFormulaColumn(jformula);
		vSelCols.addElement(columnfrml);

		tmpfieldlist = DbTools.concatVectors(jformula.getRefDbFld(), jformula.getRefFormuFld());
		int vcount = tmpfieldlist.size();
		String dbfldname = null;
		JetUResourceEntity fldEntity = null;

		if (vcount > 0)
		{
			for (int i = 0; i < vcount; i++)
			{
				dbfldname = (String) tmpfieldlist.elementAt(i);
				if (dbfldname != null)
				{
					fldEntity = universe.getResourceByName(dbfldname);
					if (fldEntity != null)
					{
						if (fldEntity instanceof JetUField)
						{
							JetUField fld = (JetUField) fldEntity;
							String colname = fld.getTable().getTableName() + "." + fld.getFldName();
							// A field already selected under the same table.column name is not
							// added again.
							if (PsqlSelColumn.getSelColByDBColumnName(vSelCols, colname) == null)
								addUFieldEntity(fld, fld.getResourceName(), null);
						}
						else if (fldEntity instanceof JetUQueryField)
						{
							merge(((JetUQueryField) fldEntity).getQuery().getPsqlQuery());
						}
						else if (fldEntity instanceof JetUFormula)
						{
							JetUFormula fml = (JetUFormula) fldEntity;
							if (RptPsqlTools.getPsqlFmlCol(vSelCols, fml) == null)
								addUFormulaEntity(fml);
						}
					}
				}
			}
		}
		bModified = true;
		return columnfrml;
	}

	/**
	 * Add UFldQueryFieldEntity
	 */
	public PsqlSelColumn addUFldQueryFieldEntity(JetUFldQueryField fldEntity, String qfldname)
	{
		if (fldEntity == null) return null;

		// Merges the field's whole query. This always returns null.
		this.merge(fldEntity.getQuery().getPsqlQuery());

		return null;
	}

	private boolean $d6c(
		StringBuffer stmtBuffer,
		CritNode critnode,
		String tagname,
		boolean andrelation,
		boolean lnfeed,
		Hashtable fparamlist,
		Vector idlist)
	{
		boolean appended = false;
		if (!StringTools.nullOrAllSpaces(tagname))
		{
			String cond = null;
			if (critnode == null)
			{
				if (($D4c == null) || (fparamlist == null) || (idlist == null))
				{
					cond = $X5c(tagname);
				}
				else
				{
					cond =
						FileQuery.getResolvedStatement(
							tagname,
							$D4c,
							fparamlist,
							$J5c,
							idlist,
							unvs,
							dataSourceName,
							$A5c, getSupportInfo(), sqlMapInfo);
				}
			}
			else
			{
				CritNode serverNode = critnode.getServerNode();
				// store condition from formula
				CritNode localNode = critnode.getLocalNode();
				String innerCondition = localNode.getFormulaString();

				// The local part of each condition is collected across calls and joined with " &&
				// ", with a line feed before it when lnfeed is set. Only the server part goes into
				// the SQL text.
				if (!StringTools.allSpaces(innerCondition))
				{
					if (!StringTools.allSpaces($C5c))
					{
						if (lnfeed)
							$C5c += "\n";
						$C5c += " && (" + innerCondition + ")";
					}
					else
						$C5c = "(" + innerCondition + ")";
				}

				cond = serverNode.getConditionString();
			}

			if (!StringTools.allSpaces(cond))
			{
				// " AND " goes in front only when asked for. The caller decides from earlier
				// return values whether a condition has already been written.
				if (andrelation)
				{
					if (lnfeed) stmtBuffer.append("\n");
					stmtBuffer.append(" AND ");
				}
				appended = true;
				stmtBuffer.append("(");
				stmtBuffer.append(cond);
				stmtBuffer.append(")");
			}
		}
		return appended;
	}

	private Vector $e6c(boolean remove)
	{
		Vector ber = new Vector();
		// Works on a copy, so vTables is not changed. Each table is taken out of the copy on its
		// first reference and so counted once.
		Vector vft = (Vector)vTables.clone();
		int nCount = vSelCols.size();
		for (int i = 0; i < nCount; i++)
		{
			PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
			if (col != null)
			{
				if (col.isCompCol())
				{
					JetUFormula fml = getDatabase().getFormulaByResourceName(col.getName());
					if (fml != null)
					{
						Object t = null;
						Vector vtl = RptPsqlTools.getRefTablesOfFormula(unvs, fml);
						int tcount = vtl.size();
						for (int j = 0; j < tcount; j++)
						{
							t = getTableByUTable((JetUTableView) vtl.elementAt(j));
							if (t != null)
							{
								if (vft.contains(t))
								{
									vft.removeElement(t);
									if (!remove)
										ber.addElement(t);
								}
							}
						}
					}
				}
				else 
				{
					PsqlTable t = col.getPsqlTable();
					if (t != null)
					{
						if (vft.contains(t))
						{
							vft.removeElement(t);
							if (!remove)
								ber.addElement(t);
						}
					}
				}
			}
		}

		// With remove set, this returns the tables no selected column refers to. Otherwise it
		// returns the referenced tables, in order of first reference.
		return remove ? vft : ber;
	}

	/**
	 * Resolves the mapping names used in the given statement.
	 */
	public String resolveMappingNames(String line)
	{
		return FileQuery.getResolvedStatement(line,
											  $D4c,
											  unvs, dataSourceName,
											  $A5c, getSupportInfo(), sqlMapInfo);
	}
	
	public String getRptPrintDate()
	{
		DbDate datestr = new DbDate();
		datestr.set(new Date().getTime());
		// The current time is formatted through the connection's support info.
		return convertDateString(datestr.toString(), null, null, $A5c.getSupportInfo());
	}

	private void setParameterValue(Object v, Object target, JetUParameter p)
	{
		if (v != null)
		{
			if ((v instanceof MappingName))
			{
				// The value in a ParamDesc takes precedence over the parameter's own type and
				// value.
				if ((target != null) && (target instanceof ParamDesc))
				{
					((MappingName) v).paramVal = getValueOfRptParameter(
						((ParamDesc) target).type,
						((ParamDesc) target).getValue(), unvs, $A5c, ((MappingName) v).isSqlParam, getSupportInfo());
					// localId is cleared only when a value was actually produced.
					if (((MappingName) v).paramVal != null)
						((MappingName) v).localId = false;
				}
				else
				{
					((MappingName) v).paramVal = getValueOfRptParameter(
						p.type.get(),
						p.getValue(), unvs, $A5c, ((MappingName) v).isSqlParam, getSupportInfo());
					if (((MappingName) v).paramVal != null)
						((MappingName) v).localId = false;
				}
			}
			else if (v instanceof ValueExpressionPrimary)
			{
				if ((target != null) && (target instanceof ParamDesc))
				{
					((ValueExpressionPrimary) v).paramValue = getValueOfRptParameter(
						((ParamDesc) target).type,
						((ParamDesc) target).getValue(), unvs, $A5c, ((MappingName) v).isSqlParam, getSupportInfo());
				}
			}
		}
	}

	/**
	 * Resolve formula column with formula object at this point
	 */
	private void $f6c()
	{
		int nCount = vSelCols.size();

		PsqlSelColumn pc = null;
		// Walks backwards because unresolved formula columns may be removed.
		for (int i = nCount - 1; i >= 0; i--)
		{
			pc = (PsqlSelColumn) vSelCols.elementAt(i);
			if (pc != null)
			{
				if (pc.isCompCol())
				{
					if (pc instanceof RptPsqlFormulaColumn)
					{
						JetUFormula jutmp = getDatabase().getFormulaByResourceName(pc.getName());
						if (jutmp != null)
							((RptPsqlFormulaColumn) pc).setUFormulaEntity(jutmp);
						else
						{
							errors += JResource.getMessage("CAT_PSQL_4", pc.getName()) + "\n";

							// With checkId set, the column stays and is marked not resolved.
							if (checkId == false)
								vSelCols.removeElementAt(i);
							pc.setNotResolved();
						}
					}
				}
			}
		}

		if (getResolveErrors() != null)
			resolved = false;
		else
			resolved = true;
	}

	/**
	 * Removes the columns of a removed table and sets an error message
	 * @param		tableIndex		index of table which columns to remove
	 * @param		mappingName		mapping name of table
	 */
	private void $g6c(int tableIndex, String mappingName)
	{
		PsqlSelColumn pc = null;
		for (int i = vSelCols.size() - 1; i >= 0; i--)
		{
			pc = (PsqlSelColumn) vSelCols.elementAt(i);
			if (pc != null)
			{
				// Columns of later tables move down one index to follow the removal of the table
				// at tableIndex. Columns of that table are reported and, unless checkId is set,
				// removed.
				if (pc.tableIndex > tableIndex)
				{
					pc.tableIndex--;
				}
				else if (pc.tableIndex == tableIndex)
				{
					errors += JResource.getMessage("CAT_PSQL_5", new Object[] {mappingName, pc.getMappingName()}) + "\n";

					if (checkId == false)
					{
						vSelCols.removeElementAt(i);
					}
					pc.setNotResolved();
				}
			}
		}
	}

	private void $h6c()
	{
		int nCount = vSelCols.size();
		PsqlSelColumn psc = null;
		boolean isseltbl = false;
		for (int i = 0; i < nCount; i++)
		{
			psc = (PsqlSelColumn) vSelCols.elementAt(i);
			isseltbl = psc.getPsqlTable() != null;
			if (!isseltbl)
			{
				// Only computed columns without a table that are not formula columns are parsed.
				// The fresh tables and vector passed in are discarded afterwards.
				if (psc.isCompCol()){
					if (!(psc instanceof RptPsqlFormulaColumn)){
						FileQuery.parseStatement(
							psc.getExpressionOfCompCol(),
							$D4c,
							new Hashtable(3),
							new Hashtable(3),
							new Vector(3),
							unvs,
							dataSourceName,
							$A5c,
							getSupportInfo(), sqlMapInfo,
							rptUserName);
					}
				}
			}
		}
	}

	/**
	 * Finds the single table matching the given table reference
	 */
	private static final PsqlTable $i6c(Vector tables, ASTTableReference tableRef)
	{
		try
		{
			Vector found = $T5c(tables, tableRef.getCatalogName(), tableRef.getSchemaName(), tableRef.getTableName());
			// Exactly one table must match. Zero or several matches stop the reload.
			if (found.size() == 0)
			{
				throw new ReloadQueryException("The table of '" + tableRef.getQualifiedName() + "' does not match with a table name or alias name used in the query.");
			}
			if (found.size() > 1)
			{
				throw new ReloadQueryException("Ambiguous table defined: '" + tableRef.getQualifiedName() + "'!");
			}
			return (PsqlTable) found.elementAt(0);
		}
		catch (Throwable e)
		{
			// The ReloadQueryException thrown above, and anything else caught here, reaches the
			// caller unwrapped.
			throw rethrow$(e);
		}
	}

	/** rethrows the given throwable unchanged, without wrapping it */
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original throwable is thrown as it is. A
		// checked exception can leave without being declared or wrapped. The RuntimeException
		// return type only lets callers write "throw rethrow$(e)".
		throw (T) thrown;
	}

}
