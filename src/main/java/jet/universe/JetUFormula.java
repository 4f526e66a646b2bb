/*
 * Represents a formula column: an expression string with SQL type, precision, scale, length and
 * radix properties, plus a FormulaInfo holding parse results such as the formula type, referenced
 * fields, group-by names and the parse tree root. Parsing goes through a JetRptFormula held in
 * rptFormula: createRptFormula builds or refreshes it with the current name and expression, and
 * HandleRptFormula copies its outcome into formulainfo through setFormulaType and then releases
 * it. InitAfterLoad rebuilds the SQL type and default sizes from the stored parse result.
 * getColDesc exposes a parsed formula as a column descriptor. Renaming or editing the expression
 * notifies the parent JetUDatabase through FormulaModified.
 */
package jet.universe;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.DataType;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;

import toolkit.db.gui.MappingSQLType;

public class JetUFormula extends JetUResourceField implements JetUFormulaInterface, JetUCloneable
{
        /**
         * These properties are created in init(), not at declaration, so they are non-null only
         * after init has run.
         */
        public JetNumber   sqlType;
        public JetNumber   precision;
        public JetNumber   length;
        public JetNumber   scale;
        public JetNumber   radix;

        public JetString   expr;

        /**
         * setFormulaType overwrites the fields of this object in place; it never replaces the
         * object.
         */
        public FormulaInfo  formulainfo;
        /**
         * Parser held only between createRptFormula and HandleRptFormula, which sets it back to
         * null.
         */
        protected jet.formula.JetRptFormula rptFormula = null;

        /**
         * Mirrors the last parse outcome; set by HandleRptFormula, or restored from
         * formulainfo.parseOK in InitAfterLoad.
         */
        private  boolean parsedOK = false;

        private static JRLogger  logger = (JRLogger)JRLogger.getLogger(JetUFormula.class.getName());

        public JetUFormula()
        {
        }

        public JetUFormula(String name, String desc, String expr)
        {
                super(name, desc);
                this.expr.set(expr);
        }

        public boolean isParsedOK()
        {
                return parsedOK;
        }

        public boolean isConstant()
        {
                // With no formula type, as after a failed parse cleared it, the formula is never
                // constant.
                if (formulainfo.formulatype == null)
                    return false;
                else {
                    // attribute 9 marks a constant formula
                    if (formulainfo.formulatype.getAttr() == 9 ){
                        return true;
                    }
                    else return false;
                }
        }

        public boolean isSimilar(JetUResourceEntity fml)
        {
                // fml must be a JetUFormula, since it is cast without a check; SQL type and
                // expression must both match on top of the inherited checks.
                if (super.isSimilar(fml) && sqlType.equal(((JetUFormula)fml).sqlType)
                        && expr.equal(((JetUFormula)fml).expr))
                        return true;
                return false;
        }

        public void InitAfterLoad()
        {
                super.InitAfterLoad();

                // The SQL type is mapped from the parsed data type, except for a summary whose SQL
                // type is already 3, which keeps it.
                if (formulainfo.formulatype != null && !(getSqlType() == 3 && this instanceof JetUSummary))
                setSqlType(DataType.FmlToSql(formulainfo.formulatype.getDataType()));

                // A precision of 0 is taken as unset, so precision and scale get the defaults for
                // the current SQL type.
                if ( getPrecision() == 0)
                        createProperties();

                parsedOK = formulainfo.parseOK;
        }

        public JetRptFormula createJetRptFormula()
        {
                // The parser comes back with this formula's current FormulaInfo attached.
                JetRptFormula fml = createRptFormula();
                fml.setFormulaInfo(formulainfo);
                return fml;
        }

        public void createProperties()
        {
                // Only elements 0 and 2 of the returned array are used, as precision and scale;
                // length and radix are left unchanged.
                int[] ints = MappingSQLType.getColumnProperty(getSqlType());

    		   setPrecision(ints[0]);
				setScale(ints[2]);
        }

        public void setFormulaType( FormulaInfo formulainfo)
        {
            // A non-null info has each parse field copied into this formula's own formulainfo. The
            // Vectors and the root are shared by reference, not copied. A non-null info must carry
            // a formula type, because getDataType is called on it. Null resets every field to the
            // unparsed state with fresh empty Vectors.
            if(formulainfo != null)
            {
				this.formulainfo.formulatype = formulainfo.formulatype;
				// This is the same rule as in InitAfterLoad: the SQL type is kept only when it is
				// 3 and this is a summary.
				if(getSqlType() != 3 || !( this instanceof JetUSummary))
                	setSqlType( DataType.FmlToSql( formulainfo.formulatype.getDataType()) );

            		this.formulainfo.setState(formulainfo.getState());
                this.formulainfo.isGlobal = formulainfo.isGlobal;
                this.formulainfo.isGroupby = formulainfo.isGroupby;
                this.formulainfo.GroupbyNames = formulainfo.GroupbyNames;
                this.formulainfo.refFormula = formulainfo.refFormula;
                this.formulainfo.refDBfield = formulainfo.refDBfield;
                this.formulainfo.refParameter = formulainfo.refParameter;
                this.formulainfo.refAggregation = formulainfo.refAggregation;
                this.formulainfo.callee = formulainfo.callee;
                this.formulainfo.parseOK = formulainfo.parseOK;
                this.formulainfo.root = formulainfo.root;
                this.formulainfo.aggdesc = formulainfo.aggdesc;
            }
            else
            {
				this.formulainfo.formulatype = null;
            	this.formulainfo.setState((byte)0);
                this.formulainfo.isGlobal = false;
                this.formulainfo.isGroupby = false;
                this.formulainfo.GroupbyNames = new Vector();
                this.formulainfo.refFormula = new Vector();
                this.formulainfo.refDBfield = new Vector();
                this.formulainfo.refParameter = new Vector();
                this.formulainfo.refAggregation = new Vector();
                this.formulainfo.callee = 0;
                this.formulainfo.parseOK = false;
                this.formulainfo.root = null;
                this.formulainfo.aggdesc = null;
            }
        }

    public DbColDesc getColDesc()
    {
            // A descriptor is built only for a successfully parsed formula. A parsed formula is
            // expected to have a non-null formula type. In every other case the result is null.
            if(formulainfo != null && formulainfo.parseOK == true)
            {
                    int datatype = formulainfo.formulatype.getDataType();
                    DbColDesc cd = new DbColDesc(getResourceName(), getSqlType(), getPrecision(), getScale(), 2);

                    if(datatype == DataType.CURRENCY)
                            cd.setCurrency(true);
                    // A formula of summaries (or global variables) is a group-level column; a
                    // formula of the record's fields is stored with each record.
                    cd.setGroupable(formulainfo.isGroupby);


					// These are the same helpers that JetUHDSField.getColDesc uses to finish its
					// descriptor.
					addCaseSensitiveInfo(cd);
					addEncodingPattern(cd);
                    return cd;
            }
            else
                    return null;
    }

        public FormulaInfo getFormulaInfo()
        {
                return formulainfo;
        }

        public jet.formula.JetRptFormula getRptFormula()
        {
                // If no parser is held, a fresh, fully configured one is built on every call and
                // is not stored.
                if(rptFormula != null)
                        return rptFormula;

                JetRptFormula fml = new JetRptFormula();
                fml.setDataSource(getDatabase());
                fml.setName(getResourceName());
                fml.setExpression(getExpression());
                fml.setFormulaInfo(formulainfo);
                fml.setColDesc(getColDesc());

                return fml;
        }

        public JetRptFormula createRptFormula()
        {
                // The held instance is reused but always refreshed. Unlike getRptFormula, this
                // sets no FormulaInfo or column descriptor.
                if(rptFormula == null)
                        rptFormula = new jet.formula.JetRptFormula();
                rptFormula.setDataSource(getDatabase());
                rptFormula.setName(getResourceName());
                rptFormula.setExpression(getExpression());

                return rptFormula;
        }

        public void setResourceName(String name)
        {
                super.setResourceName(name);
                // The rename is reported to the database, the same as an expression change.
                FormulaModified();
        }

        public Vector getRefParamFld()
        {
                return formulainfo.refParameter;
        }

        public Vector getRefDbFld()
        {
                return formulainfo.refDBfield;
        }

        public Vector getRefFormuFld()
        {
                return formulainfo.refFormula;
        }

        public int getLength()
        {
                return length.get();
        }

        public void setLength(int len)
        {
                length.set(len);
        }

        public int getScale()
        {
                return scale.get();
        }

        public void setScale(int s)
        {
                scale.set(s);
        }

        public int getRadix()
        {
                return radix.get();
        }

        public void setRadix(int r)
        {
                radix.set(r);
        }

        public int getPrecision()
        {
                return precision.get();
        }

        public void setPrecision(int p)
        {
                precision.set(p);
        }

        public String getExpression()
        {
                return expr.get();
        }

        public void setExpression(String exp)
        {
                expr.set(exp);
                FormulaModified();
        }

        public boolean isUsePageVars()
        {
                return formulainfo.isUsePageVar();
        }

        public boolean useSysVars()
        {
                return formulainfo.isSysVar();
        }

        public Vector getGroupByVector()
        {
                return formulainfo.GroupbyNames;
        }

        public boolean isGroupBy(String qualifiedFldName)
        {
                // Names are matched in upper case, so the stored group-by names must be upper-case
                // to match. A null argument throws.
                return formulainfo.GroupbyNames.contains( qualifiedFldName.toUpperCase()  ) ;
    	}

        public boolean isGroupBy()
        {
                // True as soon as at least one group-by name is recorded.
                if(formulainfo.GroupbyNames.size() == 0)
                        return false;
                else
                return true;
        }

        public boolean canSummary()
        {
                //filters out constant, global and group-by formulas
                if(isParsedOK() && !isConstant() && ! formulainfo.isGlobal )
                {
                        // A formula can be summarised only if it is parsed, not constant, not
                        // global and has no group-by names.
                        if(!isGroupBy())
                                return true;
                    }
                    return false;
        }

		public String getDefinition()
		{
			String definition = "expression: " + getExpression();

			return definition;
		}

		public String getInstancePrefix()
		{
				return "Formula";
		}

		public String toString()
        {

                return "Formula [ " + getExpression() + " ]";
        }

        public JetUDBTreeNode copy()
        {
                JetUDatabase thisComposite = getDatabase();
                String fldName = getResourceName();
                String temp = fldName;
                int    i = 1;

                // For a field "Total", the names tried are "Copy of Total", then "Copy (2) of
                // Total", "Copy (3) of Total" and so on. The number starts at 2 because i is
                // incremented before use. The loop stops at the first name the database does not
                // already hold.
                String newname = "Copy of " + temp;

                while( thisComposite.IsMappingNameExist(newname))
                {
                        temp = "Copy (" + String.valueOf(++i) + ") of ";
                        newname = temp + fldName;
                }

                JetUFormula formula = newFormulaNamed(newname);

                // setResourceName runs after the property copy, so the copy ends up with the
                // unique name and the database is notified.
                JetObject.copyProperties(formula, this);
                formula.setResourceName(newname);

                return formula;
        }

        private JetUFormula newFormulaNamed(String newname)
        {
                JetUFormula formula = new JetUFormula(newname,
                                                      getDesc(),
                                                      getExpression());

                // The new formula takes this formula's parser, either the held one or a freshly
                // built one. Its parse state comes from HandleRptFormula, and its precision and
                // scale default from the resulting SQL type.
                formula.rptFormula = getRptFormula();
                formula.HandleRptFormula();
                formula.createProperties();
                return formula;
        }

        public void InitAfterCreate()
        {
                super.InitAfterCreate();
                FormulaModified();
        }

        public void FormulaModified()
        {
                // Does nothing when the formula has no parent database.
                JetUDatabase composite = getDatabase();

                if(composite != null)
                {
                        composite.FormulaModified();
                }
        }

        public JetUFormula createNew()
        {
                // Same name and expression, re-parsed through newFormulaNamed.
                return newFormulaNamed(getResourceName());
        }

        public JetUDatabase getDatabase()
        {
                // The parent must be a JetUDatabase or null; any other parent fails the cast.
                return (JetUDatabase)getParent();
        }

        public void HandleRptFormula()
        {
                try
                {
                        // rptFormula must be set before this call, or it throws a
                        // NullPointerException. If a syntax error or ring exception is thrown, it
                        // is logged and parsedOK and formulainfo keep their previous values.
                        if( rptFormula.isparsedOK() )
                        {
                                parsedOK = true;
								setFormulaType( rptFormula.getFormulaInfo(null) );
                        }
                        else
                        {
                                parsedOK = false;
								setFormulaType(null);
                        }

                } catch( FormulaSyntaxErrorException fe)
                {
                        if (logger.isErrorEnabled())
                                logger.error("", fe);
               }
                catch( FormulaRingException fe)
                {
                        if (logger.isErrorEnabled())
                                logger.error("", fe);
                }

                // The parser is released on every path that ends normally, including after a
                // logged exception.
                rptFormula = null;
        }

        void init()
        {
				super.init();
                // Each property name given here is also the key used for its group entry below.
                sqlType = new JetNumber(this, "SQLType");
                precision = new JetNumber(this, "Precision");
                length = new JetNumber(this, "Length");
                scale = new JetNumber(this, "Scale");
                radix = new JetNumber(this, "Radix");
                expr = new JetString(this, "Expression");
                formulainfo = new FormulaInfo(this, "formulainfo");

                addPropertyToGroup("SQLType", "General");
                addPropertyToGroup("Precision", "General");
                addPropertyToGroup("Scale", "General");
                addPropertyToGroup("Length", "General");
                addPropertyToGroup("Radix", "General");
                addPropertyToGroup("Expression", "General");
                addPropertyToGroup("formulainfo", "General");
        }

        public int getSqlType()
        {
                return sqlType.get();
        }

		public void setSqlType(int type)
		{
			sqlType.set(type);
		}

        public jet.formula.SqlwNode getSqlWhere() throws Exception
    {
	// This is the parse tree root, which is null after a failed parse or a reset.
	return formulainfo.root;
        }
}
