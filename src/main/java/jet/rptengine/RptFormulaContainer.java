package jet.rptengine;

import java.awt.Frame;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.FormulaContainer;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.Functions;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.universe.JetUDBField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.HashVector;

public class RptFormulaContainer implements FormulaContainer {

    /**
     * Cache of computed branch strings keyed by upper-case formula name; created lazily by
     * computeBranch, which also reads it for referenced formulas and aggregation fields that have
     * no fldToBranch entry.
     */
    private Hashtable formulaToBranch;
    /**
     * Field name to branch string; when this is null, queueFormulas and computePass skip all
     * branch computation.
     */
    private Hashtable fldToBranch;
    /**
     * Passed with queryName to every universe lookup in this class except getSQLType, which passes
     * only this source name.
     */
    private String sourceName = "";
    private String queryName;
    /**
     * Name-keyed and ordered; after checkDAG the order is dependency order, which computeBranch
     * and propagateFlags rely on.
     */
    private HashVector formulas = null; //contains JetRptFormula
    private JetUUniverse universe;

    /**
     * Where-formulas only, built by setFormulaWhere; addFormulaWithRefs reads from here, not from
     * formulas.
     */
    private HashVector allFormulas = null; //contains JetRptFormula

    /**
     * A group name may be a key here, in which case the ParamDesc value replaces it;
     * queueFormulas, computePass, computeBranch and setGUIinfo call get on it without a null
     * check, so it must be set first.
     */
    private Hashtable parameters = null; //contains ParamDesc
    private VarsTable gVarTable = new VarsTable();
    /**
     * Formula name to either one JetRptSection or a Vector of sections; checkDAG and
     * setFormulaToSection store a clone so entries added by propagateFlags stay local.
     */
    private Hashtable formulaToSection = null; // contains all formulas'containing section
    /**
     * Positions in this vector serve as group indexes for the queue, and its size is passed as the
     * group count.
     */
    private Vector groupOrder; // contains group names in order
    /**
     * Upper-case names of where-formulas, in the order setFormulaWhere received them.
     */
    private Vector whereNames;
    /**
     * Branch prefix to Integer group index, used to pick among equal group names in groupOrder.
     */
    private Hashtable branchToGroupIdx;
    FormulaQueue formulaQueue = new FormulaQueue();
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(RptFormulaContainer.class.getName());

    /*
     * @return   Hashtable for group branch
     */
    public Hashtable getFormulaToBranch() {
        // Null until computeBranch first runs.
        return formulaToBranch;
    }

    public HashVector getFormulas() {
        return formulas;
    }

    /**
     * The source name keeps its field default with this constructor; only the three-argument form
     * sets it.
     */
    public RptFormulaContainer(JetUUniverse un, String qryName) {
        universe = un;
        queryName = qryName;
        formulas = new HashVector();
    }

    public RptFormulaContainer(JetUUniverse ru, String source, String qryName) {
        this(ru, qryName);
        sourceName = source;
    }

    public void removeFrml(String Name) {
        // The key is matched as given; the interface-based putFormula stores names upper-cased, so
        // callers must pass that form.
        formulas.remove(Name);
    }

    public FormulaQueue getFormulaQueue() {
        return formulaQueue;
    }

    /*
     * Collects the names of the db fields referenced by the formulas.
     * @return  Vector of upper-case db field names, each once
     * @exception CannotFindFrmlRefFld a referenced field is missing or not a db field
     */
    public Vector getNameOfRefDbFlds() throws CannotFindFrmlRefFld,
            FormulaHasGrammarError {
        JetRptFormula frml = null;
        JetUResourceEntity entity = null;
        Vector vct = null;
        String name = null;
        int i = 0, j = 0;
        Vector names = new Vector();
        // Example: formula A referencing cust and AMT and formula B referencing CUST yield CUST
        // and AMT once each.
        for (Enumeration en = formulas.keys(); en.hasMoreElements();) {
            name = (String) en.nextElement();
            frml = (JetRptFormula) formulas.get(name);
            vct = frml.getRefDbFld();
            for (j = 0, i = vct.size(); j < i; j++) {
                // The db field name is upper-cased before both the universe lookup and the
                // duplicate check, so case variants collapse into one entry.
                name = ((String) vct.elementAt(j)).toUpperCase();
                entity = universe.getResourceByName(sourceName, queryName,
                        name);
                // One unresolved or non-db reference aborts the whole collection rather than being
                // skipped.
                if (entity == null || !(entity instanceof JetUDBField)) {
                    throw new CannotFindFrmlRefFld(frml.name.get(), name);
                }
                // A db field referenced twice, even by two different formulas, is named once.
                if (!names.contains(name))
                    names.addElement(name);
            }
        }
        return names;
    }

    /*
     * return the DbColDesc of a formula.
     * @param  fmlName  String  the name of a formula
     * @see  JetUDBField
     * @return  the database ColDesc,  null represents the field but not a db-field.
     */
    public DbColDesc getDbSQLType(String fmlName) {
        // A missing resource fails the instanceof test too, so unknown names and non-db resources
        // both give null.
        JetUResourceEntity entity = getResourceByName(fmlName);
        if (entity instanceof JetUDBField) {
            return entity.getColDesc();
        }
        return null;
    }

    /**
     * Routes every formula of the ordered set into formulaQueue, computing passes, group indexes
     * and, when fldToBranch is set, cached branches; checkDAG calls it after ordering and
     * propagateFlags.
     */
    private void queueFormulas() {
        // Only the section queue is emptied here, so repeated runs do not stack section entries
        // from earlier runs.
        Hashtable sectionQueue = formulaQueue.getSectionQueue();
        if (sectionQueue != null) {
            sectionQueue.clear();
        }
        // Where-formulas are queued first, each one preceded by every formula it references.
        int whereNameSize = whereNames == null ? 0 : whereNames.size();
        for (int i = 0; i < whereNameSize; i++) {
            addFormulaWithRefs((String) whereNames.elementAt(i));
        }
        boolean fldToBranched = fldToBranch != null ? true : false;
        JetRptFormula frml = null;
        // Runs in the current order of formulas, so after checkDAG a formula is handled after
        // everything it references; k is the number of groups given to the queue.
        for (int i = 0, j = formulas.size(), k = groupOrder.size(); i < j; i++) {
            frml = (JetRptFormula) formulas.get(formulas.elementAt(i));
            // Runs for every formula before its kind is tested, so its aggregations are registered
            // with the queue even when the formula itself ends up in the constant queue.
            int pass = computePass(frml);
            // The tests run in this order, so a formula matching an earlier test never reaches the
            // system-variable, summary or per-record handling below it.
            if (frml.formulainfo.formulatype.getAttr() == 9) {
                formulaQueue.addConstFmlQueue(frml);
            } else if (frml.useSysVars() || frml.isNextPrev()) {
                formulaQueue.putSectionQueue(frml, formulaToSection);

                JetRptSection section;
                if (fldToBranched) {
                    // The section entry may be one section or a Vector; only the first section of
                    // a Vector feeds the branch, and a missing entry gives a null section, which
                    // computeBranch accepts.
                    Object obj = formulaToSection.get(frml.getName());
                    if (obj instanceof Vector) {
                        section = (JetRptSection) ((Vector) obj).elementAt(0);
                        computeBranch(frml, section, -1);
                    } else {
                        section = (JetRptSection) obj;
                        computeBranch(frml, section, -1);
                    }
                }
            } else if (frml.isSumFormula()) {
                // The summary's group index becomes the deepest, that is highest, position in
                // groupOrder among all of its full group names.
                Vector gpName = frml.getFullGroup();
                int gpNameId = -1;
                for (int index = gpName.size() - 1; index >= 0; index--) {
                    String fullStr = (String) gpName.elementAt(index);
                    // A group name that names a parameter is replaced by that parameter's value
                    // before it is searched for.
                    ParamDesc desc = (ParamDesc) parameters.get(fullStr);
                    if (desc != null) {
                        fullStr = desc.getValue().toString();
                    }
                    int pos = groupOrder.indexOf(fullStr);
                    // A group not found by exact name is matched when one name is the other plus
                    // AggDesc.delim and a suffix, in either direction, and the first such entry
                    // wins.
                    if (pos == -1) { //medium group
                        for (int idx = 0, cnt = groupOrder.size(); idx < cnt;
                                idx++) {
                            String delayGp = (String) groupOrder.elementAt(idx);
                            if (delayGp.
                                    startsWith(fullStr + AggDesc.delim) ||
                                    fullStr.
                                    startsWith(delayGp + AggDesc.delim)
                                    ) {
                                pos = idx;
                                break;
                            }
                        }
                    }
                    // Keeps the maximum seen. Example: groupOrder [A, B] and full groups [A, C]
                    // with C unmatched give positions 0 and -1, so the index is 0; it stays -1
                    // when no group matches.
                    gpNameId = pos < gpNameId ? gpNameId : pos;
                } //end for
                // expectGroup comes from the section placement set in setGUIinfo and wins when it
                // sits at or after the computed group; an expectGroup missing from groupOrder only
                // wins while the index is still -1.
                if (frml.expectGroup != null) {
                    int idx = groupOrder.indexOf(frml.expectGroup);
                    if (idx >= gpNameId) {
                        gpNameId = idx;
                    }
                }
                if (fldToBranched) {
                    //find the final group idx
                    JetRptSection section;
                    Object obj = formulaToSection.get(frml.getName());

                    if (obj instanceof Vector) {
                        section = (JetRptSection) ((Vector) obj).elementAt(0);
                    } else {
                        section = (JetRptSection) obj;
                    }
                    // Summaries pass their group index so the group's own branch is part of the
                    // longest-branch choice.
                    String branch = computeBranch(frml, section, gpNameId);
                    if (branchToGroupIdx != null) {
                        for (Enumeration enu = branchToGroupIdx.keys();
                                enu.hasMoreElements(); ) {
                            String str = (String) enu.nextElement();
                            // A key matches when the branch equals it or continues it after a dot,
                            // so key 1.2 matches branch 1.2.3 but not 1.23.
                            if (branch.equals(str) ||
                                    branch.startsWith(str + ".")) {
                                int idx = ( (Integer) branchToGroupIdx.get(str)).
                                        intValue();
                                // The index only changes when the key's group carries the same
                                // name as the current one, which selects among repeated names in
                                // groupOrder; -1 is never changed.
                                if (gpNameId != -1 && groupOrder.elementAt(gpNameId).equals(
                                        groupOrder.elementAt(idx))) {
                                    gpNameId = idx; //resolve the global summary's finality
                                }
                            }
                        }
                    }
                }

                // GUIinfo 2 is set for header sections, 3 for footers and 1 for detail sections; a
                // global summary with any other value is not queued here.
                if (frml.isGlobal()) {
                    if (frml.GUIinfo == 2) {
                        formulaQueue.addGlobalHSumQueue(frml, gpNameId, k);
                    } else if (frml.GUIinfo == 3) {
                        formulaQueue.addGlobalFSumQueue(frml, gpNameId, k);
                    } else if (frml.GUIinfo == 1) {
                        // Summaries always go to pass 1 or later, even when computePass returned 0
                        // or -1.
                        formulaQueue.addByRecordFormula(frml,
                                pass < 1 ? 1 : pass);
                    }
                } else {
                    formulaQueue.addSumFormula(frml, pass < 1 ? 1 : pass,
                                               gpNameId, k);
                }
            } else {
                // The branch is computed only to cache it for later formulas that reference this
                // one.
                if (fldToBranched) {
                    JetRptSection section;
                    Object obj = formulaToSection.get(frml.getName());
                    if (obj instanceof Vector) {
                        section = (JetRptSection) ((Vector) obj).elementAt(0);
                    } else {
                        section = (JetRptSection) obj;
                    }
                    computeBranch(frml, section, -1);
                }

                // Group-by formulas go to pass 1 or later; all other per-record formulas go to
                // pass 0.
                if (frml.formulainfo.isGroupby) {
                    formulaQueue.addByRecordFormula(frml,
                            pass < 1 ? 1 : pass);
                } else {
                    formulaQueue.addByRecordFormula(frml, 0);
                }
            }
        }
    }

    /**
     * Adds a where-formula to the queue depth-first, after each formula it references, so with W
     * referencing X and X referencing Y the queue receives Y, X, W.
     */
    private void addFormulaWithRefs(String formulaName) {
        if (formulaName == null) {
            return;
        }
        JetRptFormula frml = (JetRptFormula) allFormulas.get(formulaName);
        int j;
        Vector refFormuFld = frml.getRefFormuFld();
        if ( (j = refFormuFld.size()) == 0) {
            formulaQueue.addFWhere(frml);
            return;
        }
        for (int i = 0; i < j; i++) {
            formulaName = (String) refFormuFld.elementAt(i);
            addFormulaWithRefs(formulaName);
        }
        formulaQueue.addFWhere(frml);
    }

    /*
     * Adds a where-formula to the separate where-formula set, keeping the
     * report formulas untouched.
     */
    public void setFormulaWhere(String name, JetUFormulaInterface formula) {
        // putFormula writes into formulas, so the field is pointed at the where-set for the call;
        // referenced formulas it pulls in recursively land in the where-set as well.
        HashVector saved = formulas;
        if (allFormulas == null) {
            formulas = new HashVector();
            // The where-set and its name list are created together on the first call.
            whereNames = new Vector();
        } else {
            formulas = allFormulas;
        }
        // Upper-cased to match the key under which putFormula stores the formula.
        whereNames.addElement(name.toUpperCase());
        putFormula(name, formula);
        allFormulas = formulas;
        // Restores the report formulas so that later lookups, parsing and checkDAG never see
        // where-formulas.
        formulas = saved;
    }

    public boolean containsReal(String name) {
        // Checks only the report formulas, not the where-set.
        return formulas.contains(name);
    }

    public JetUResourceEntity getResourceByName(String name) {
        return universe.getResourceByName(sourceName, queryName, name);
    }

    public VarsTable getGVarTable() {
        return gVarTable;
    }

    public SymbolInfo getParameterType(String name) {
        JetUResourceEntity ent = universe.getResourceByName(sourceName,
                queryName, name);
        // A missing resource and a resource that is not a JetUParameter both give null.
        if (ent == null) {
            return null;
        }
        if (ent instanceof JetUParameter) {
            return ( (JetUParameter) ent).getInfo();
        } else {
            return null;
        }
    }

    public DbColDesc getSQLType(String name) {
        // Resolved by source name alone; the query name is not passed.
        return universe.getSQLType(sourceName, name);
    }

    public JetRptFormula getFormula(String fName) {
        // A lower-case name misses this lookup, but putFormula upper-cases it and returns the
        // stored formula instead of creating a second one.
        JetRptFormula frml = (JetRptFormula) formulas.get(fName);
        if (frml == null) {
            JetUResourceEntity ent = universe.getResourceByName(sourceName,
                    queryName, fName);
            // Only formula resources are created on demand; any other kind of name returns null.
            if (ent != null && ent instanceof JetUFormulaInterface) {
                frml = putFormula(fName, (JetUFormulaInterface) ent);
            }
        }
        return frml;
    }

    public void parseFormulas(boolean force) throws FormulaRingException,
            ParseFormulaFailedException {
        // Parses every report formula, trying each failed formula a second time and reporting only
        // failures that persist into that second round.
        if (formulas == null) {
            return;
        }
        // A forced run clears the global variable table and marks every formula unparsed so all
        // are parsed again.
        if (force) {
            Enumeration enu = formulas.Elements();
            gVarTable.clearUp();
            try {
                // The loop ends only when the enumeration throws NoSuchElementException, which the
                // empty catch below absorbs.
                for (; ; ) {
                    JetRptFormula frml = (JetRptFormula) enu.nextElement();
                    frml.setParseStatus(false);
                }
            } catch (NoSuchElementException ex) {
            }
        }
        Vector excepts = new Vector();
        try {
            // One converter instance is shared by all formulas in both rounds.
            FormulatoJava ftj = new FormulatoJava("fmlwhere", null);
            boolean allParsed = true;
            int index = 0;
            // The first round only records that something failed; if nothing failed the loop stops
            // after one round, otherwise the second round collects each syntax error, since
            // allParsed is never reset.
            do {
                // The size is read again each time, so formulas added while parsing are also
                // visited.
                for (int i = 0; i < formulas.size(); i++) {
                    try {
                        JetRptFormula frml = getFormula( (String) formulas.elementAt(
                                i));
                        frml.parseFormula(ftj);
                    } catch (FormulaSyntaxErrorException ex) {
                        if (index == 0) {
                            allParsed = false;
                        } else {
                            excepts.addElement(ex);
                        }
                    }
                }
            } while (!allParsed && ++index < 2);
            if (excepts.size() > 0) {
                throw new ParseFormulaFailedException(excepts);
            }
        } catch (ParseFormulaFailedException ex) {
            throw ex;
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("", ex);
            }
        }
    }

    protected void setParameter(Hashtable param) {
        // A null table becomes an empty one, so later lookups of group names by parameter name
        // find nothing instead of failing.
        if (param != null) {
            parameters = param;
        } else {
            parameters = new Hashtable();
        }
    }

    /**
     * Maps each upper-case parameter name referenced by any formula to its JetUParameter; a name
     * used by several formulas is stored once, and an unresolved or non-parameter name throws.
     */
    public Hashtable getRefParameters() throws CannotFindFrmlRefFld {
        Hashtable result = new Hashtable();
        JetRptFormula frml = null;
        JetUResourceEntity entity = null;
        Vector names = null;
        String formulaName = null;
        String name = null;
        for (Enumeration en = formulas.keys(); en.hasMoreElements(); ) {
            formulaName = (String) en.nextElement();
            frml = (JetRptFormula) formulas.get(formulaName);
            names = frml.getRefParamFld();
            for (int i = 0, j = names.size(); i < j; i++) {
                name = ( (String) names.elementAt(i)).toUpperCase();
                entity = universe.getResourceByName(sourceName, queryName, name);
                if (entity == null || !(entity instanceof JetUParameter)) {
                    throw new CannotFindFrmlRefFld(formulaName, name);
                } else {
                    result.put(name, entity);
                }
            }
        }
        return result;
    }

    /**
     * Returns null when no formula references a parameter; names are upper-cased but not checked
     * against the universe, and a name referenced twice appears twice.
     */
    public Vector getRefParameterNames() {
        Vector vct = null;
        String name = null;
        JetRptFormula frml = null;
        Vector refParamFld = null;
        int i, j;
        for (Enumeration en = formulas.keys(); en.hasMoreElements(); ) {
            name = (String) en.nextElement();
            frml = (JetRptFormula) formulas.get(name);
            refParamFld = frml.getRefParamFld();
            for (i = 0, j = refParamFld.size(); i < j; i++) {
                name = (String) refParamFld.elementAt(i);
                if (vct == null) {
                    vct = new Vector(1);
                }
                vct.addElement(name.toUpperCase());
            }
        }
        return vct;
    }

    /**
     * Returns null when nothing is referenced; unlike getNameOfRefDbFlds, names are not validated
     * and duplicates are kept.
     */
    public Vector getRefDbFldsNameOnly() {
        JetRptFormula frml = null;
        Vector vct = null;
        Vector nameVct = null;
        String name = null;
        String fName = null;
        int i, j;
        for (Enumeration en = formulas.keys(); en.hasMoreElements(); ) {
            name = (String) en.nextElement();
            frml = (JetRptFormula) formulas.get(name);
            nameVct = frml.getRefDbFld();
            for (i = 0, j = nameVct.size(); i < j; ) {
                fName = ( (String) nameVct.elementAt(i++)).toUpperCase();
                if (vct == null) {
                    vct = new Vector(1);
                }
                vct.addElement(fName);
            }
        }
        return vct;
    }

    /**
     * Maps each upper-case db field name referenced by any formula to its universe entity,
     * throwing on the first name that is missing or not a db field.
     */
    public Hashtable getRefDbFlds() throws CannotFindFrmlRefFld,
            FormulaHasGrammarError {
        JetRptFormula frml = null;
        JetUResourceEntity entity = null;
        Vector vct = null;
        String name = null;
        String fName = null;
        int i, j;
        Hashtable result = new Hashtable();
        for (Enumeration en = formulas.keys(); en.hasMoreElements(); ) {
            name = (String) en.nextElement();
            frml = (JetRptFormula) formulas.get(name);
            vct = frml.getRefDbFld();
            for (i = 0, j = vct.size(); i < j; ) {
                fName = ( (String) vct.elementAt(i++)).toUpperCase();
                entity = universe.getResourceByName(sourceName, queryName,
                        fName);
                if (entity == null || !(entity instanceof JetUDBField)) {
                    throw new CannotFindFrmlRefFld(frml.name.get(), fName);
                }
                result.put(fName, entity);
            }
        }
        return result;
    }

    public void putFormula(String name, JetRptFormula formula) {
        // The name argument is overwritten by the formula's own name, which becomes the key.
        name = formula.name.get();
        // An existing entry is kept and its references are not followed again.
        if (!formulas.containsKey(name)) {
            formulas.put(name, formula);
        } else {
            return;
        }
        JetUResourceEntity entity = this.universe
                .getResourceByName(sourceName, queryName, name);
        // Formulas with no matching formula resource in the universe are stored but pull in
        // nothing further.
        if (entity == null || !(entity instanceof JetUFormulaInterface)) {
            return;
        }
        JetUFormulaInterface ufml = (JetUFormulaInterface) entity;
        Vector nameVct = ufml.getRefFormuFld();
        int i, j;
        // Each referenced formula resource is built and stored through the other overload, so the
        // whole reference tree is loaded; references that do not resolve to formula resources are
        // skipped.
        for (i = 0, j = nameVct.size(); i < j; i++) {
            name = (String) nameVct.elementAt(i);
            entity = this.universe.getResourceByName(sourceName, queryName,
                    name);
            if (entity == null || !(entity instanceof JetUFormulaInterface)) {
                continue;
            }
            // Because each formula is stored before its references are followed, a reference cycle
            // stops at the entry already stored.
            putFormula(name, (JetUFormulaInterface) entity);
        }
    }

    /**
     * to generate a JetRptFormula according to JetUFormulaInterface and put it
     * into the formulas.
     * @param name
     *            String the formula's name
     * @param formula
     *            JetUFormulaInterface
     * @see jet.universe.JetUFormulaInterface
     * @see FormulaInfo
     */
    public JetRptFormula putFormula(String name, JetUFormulaInterface formula) {
        // Upper-casing here makes lookups case-insensitive for callers and gives all formulas
        // built here upper-case keys.
        name = name.toUpperCase();
        JetRptFormula rptFml = (JetRptFormula) formulas.get(name);
        if (rptFml == null) {
            int sqlType = 0;
            // Summaries become JetRptSummary objects built from function, field and group; the
            // special-function variant is used only when a non-empty special function is set.
            if (formula instanceof JetUSummary) {
                JetUSummary sum = (JetUSummary) formula;
                String function = sum.getFunction();
                String fieldName = sum.getFieldName();
                String groupName = sum.getGroupByFld();
                sqlType = sum.getSqlType();
                rptFml = new JetRptSummary();
                rptFml.setDataSource(this);
                rptFml.setName(name);
                String spec = sum.getSpecFunc();
                if (spec != null && spec.length() > 0) {
                    ( (JetRptSummary) rptFml).
                            setExpression(function, fieldName, groupName, spec);
                } else {
                    ( (JetRptSummary) rptFml).
                            setExpression(function, fieldName, groupName);
                }
            } else {
                rptFml = new JetRptFormula(name, formula.getExpression(), this);
            }
            rptFml.formulainfo = (FormulaInfo) formula.getFormulaInfo().clone();
            // sqlType stays 0 for plain formulas, so only a summary whose sql type is DECIMAL passes
            // that type to its aggregation descriptors.
            if (sqlType == Types.DECIMAL) {
                Vector refAgg = rptFml.formulainfo.refAggregation;
                for (int i = 0; i < refAgg.size(); i++) {
                    ((Aggregation)refAgg.elementAt(i)).getAggDesc().setSumSqlType(sqlType);
                }
                if(rptFml.formulainfo.aggdesc != null){
                   rptFml.formulainfo.aggdesc.setSumSqlType(sqlType);
                }
            }
            // The cast assumes every JetUFormulaInterface passed in is also a JetUResourceEntity.
            rptFml.setColDesc( ( (JetUResourceEntity) formula).getColDesc());
            // Stored through the JetRptFormula overload, which also loads the formula's references
            // from the universe.
            putFormula(name, rptFml);
        }
        return rptFml;
    }

    /**
     * Orders formulas so references come first, then propagates flags and queues them; returns the
     * reordered set, or null when a reference cycle is found.
     */
    public HashVector checkDAG(Frame parent, Hashtable formulaToSection,
                               Vector groupOrder, Hashtable parameters) {
        // All shared state is set before the loop because isRootFormula reads formulaToSection
        // through setGUIinfo.
        this.parameters = parameters;
        if (this.formulaToSection != null) {
            this.formulaToSection.clear();
        }
        this.formulaToSection = (Hashtable) formulaToSection.clone();
        this.groupOrder = groupOrder;
        Vector noRefedFields = new Vector();
        Vector refedFields;
        // Each round removes the formulas none of whose references remain. Example: A references B
        // and B references C, so the rounds remove C, then B, then A.
        for (; ; ) {
            if (formulas.size() == 0) {
                break;
            }
            refedFields = removeRootFormulas(formulas);
            for (int i = 0; i < refedFields.size(); i++) {
                noRefedFields.addElement(refedFields.elementAt(i));
            }
            // A round that removes nothing while formulas remain means every leftover formula
            // takes part in a cycle or depends on one; the removed roots are not put back in that
            // case.
            if (refedFields.size() == 0) {
                if (formulas.size() == 0) {
                    break; //search all
                }
                return null;
            }
        }
        // Re-added in removal order, C, B, A in the example, so every formula follows the formulas
        // it references.
        for (int size = noRefedFields.size(), k = 0; k < size; k++) {
            formulas.addElement(noRefedFields.elementAt(k));
        }
        propagateFlags();
        queueFormulas();
        return formulas;
    }

    /**
     * set the "fldToBranch".
     */
    public void setFldToBranch(Hashtable fldToBranch) {
        this.fldToBranch = fldToBranch;
    }

    protected void setGroupOrder(Vector groupOrder) {
        this.groupOrder = groupOrder;
    }

    /**
     * Walks from last to first, so a referencing formula is handled before the formulas it
     * references, and GUIinfo and expectGroup pushed down to a referenced global formula can move
     * further down the chain in the same walk.
     */
    private void propagateFlags() {
        Vector refFormuFld;
        for (int index = formulas.size() - 1; index > -1; index--) {
            JetRptFormula frml = (JetRptFormula) formulas.get(formulas.
                    elementAt(index));
            // Global header and footer formulas that use no system variables are marked as sums.
            if (!frml.formulainfo.isSysVar() && frml.formulainfo.isGlobal) {
                if (frml.GUIinfo == 2
                        || frml.GUIinfo == 3) {
                    frml.formulainfo.formulatype.setSum(true);
                }
            }
            refFormuFld = frml.getRefFormuFld();
            for (int j = 0, size = refFormuFld.size(); j < size; j++) {
                String fName = (String) refFormuFld.elementAt(j);
                // Reference names are expected to be keys of formulas, as checkDAG ensures for
                // resolvable references.
                JetRptFormula refd = (JetRptFormula) formulas.get(fName);
                Object obj = formulaToSection.get(refd.getName());
                JetRptSection section = null;
                if (obj instanceof Vector) {
                    section = (JetRptSection) ( (Vector) obj).lastElement();
                } else if (obj != null) {
                    section = (JetRptSection) obj;
                }
                obj = formulaToSection.get(frml.getName());
                JetRptSection insectionOfRefing = null;
                if (obj instanceof Vector) {
                    insectionOfRefing = (JetRptSection) ( (Vector) obj).
                            lastElement();
                } else if (obj != null) {
                    insectionOfRefing = (JetRptSection) obj;
                }
                // A referenced formula with no section of its own takes the last section of the
                // formula that references it.
                if (section == null && insectionOfRefing != null &&
                        formulaToSection.get(refd.getName()) == null) {
                    formulaToSection.put(refd.getName(), insectionOfRefing);
                }
                // System-variable use and next/previous access spread from a referenced formula up
                // to the one referencing it.
                if (refd.useSysVars() && !frml.useSysVars()) {
                    frml.formulainfo.setUseSysVar(true);
                }
                if (refd.isNextPrev() && !frml.isNextPrev()) {
                    frml.formulainfo.setNextPrev(true);
                }
                // A global formula with GUIinfo still -1 takes the placement and expected group of
                // the formula using it.
                if (refd.isGlobal()) {
                    if (refd.GUIinfo == -1 && frml.GUIinfo != -1) {
                        refd.GUIinfo = frml.GUIinfo;
                        refd.expectGroup = frml.expectGroup;
                    }
                }
            }
        }
    }

    /**
     * Set the "formulaToSection" to a copy of the given table.
     * @param newFormulaToSection Hashtable
     */
    public void setFormulaToSection(Hashtable newFormulaToSection) {
        // Only this object's own clone is cleared; the caller's table is not touched.
        if (formulaToSection != null) {
            formulaToSection.clear();
        }
        formulaToSection = (Hashtable) newFormulaToSection.clone();
    }

    public Hashtable getFormulaToSection() {
        return this.formulaToSection;
    }

    /**
     * A formula is a root when none of its referenced formulas is still in the set; references
     * already removed in earlier rounds do not count.
     */
    private boolean isRootFormula(int fieldId,
                                  HashVector formulaFields) {
        String fieldName = (String) formulaFields.elementAt(fieldId);
        Vector refDbFlds = null;
        JetRptFormula frml = (JetRptFormula) formulaFields.get(fieldName);
        // GUIinfo and expectGroup are filled from the formula's section on first inspection, while
        // neither is set.
        if (frml.expectGroup == null && frml.GUIinfo == -1) {
            setGUIinfo(frml);
        }
        refDbFlds = frml.getRefFormuFld();
        for (int i = 0, size = refDbFlds.size(); i < size; i++) {
            fieldName = (String) refDbFlds.elementAt(i);
            if (formulaFields.contains(fieldName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Roots are collected over the full scan before any are removed, so removal cannot shift the
     * indexes still being scanned.
     */
    private Vector removeRootFormulas(HashVector formulaFields) {
        Vector retValue = new Vector();
        for (int i = 0, size = formulaFields.size(); i < size; i++) {
            if (isRootFormula(i, formulaFields)) {
                retValue.addElement(formulaFields.elementAt(i));
            }
        }
        for (int i = 0, size = retValue.size(); i < size; i++) {
            formulaFields.removeElement(retValue.elementAt(i));
        }
        return retValue;
    }

    /*
     * Computes the longest branch of a formula from its referenced fields,
     * formulas, summaries, section and group, and caches it by formula name.
     */
    private String computeBranch(JetRptFormula formula, JetRptSection section,
                                 int groupIdx) {
        // Picks the longest branch string among all candidates; the first result per formula is
        // cached, so later calls with a different section or group index return that first result.
        if (formulaToBranch == null) {
            formulaToBranch = new Hashtable();
        }
        String branch = (String) formulaToBranch.get(formula.name.get().
                toUpperCase());
        if (branch != null) {
            return branch;
        } else {
            branch = "";
        }

        // Example: fldToBranch holding X as 1 and Y as 1.2, for a formula referencing X and Y,
        // gives 1.2; with no candidates the branch stays empty.
        Vector vct = formula.getRefDbFld();
        String tmp = null;
        int size = vct.size();
        int i = 0;
        for (i = 0; i < size; i++) {
            tmp = (String) fldToBranch.get( (String) vct.elementAt(i));
            if (tmp != null && tmp.length() > branch.length()) {
                branch = tmp;
            }
        }
        // some formulas are not direct lowest-level, use a referenced formula's branch
        vct = formula.getRefFormuFld();
        // A referenced formula contributes only if its branch is already cached, which dependency
        // order from checkDAG makes likely.
        for (i = 0, size = vct.size(); i < size; i++) {
            tmp = (String) formulaToBranch.get( (String) vct.elementAt(i));
            if (tmp != null && tmp.length() > branch.length()) {
                branch = tmp;
            }
        }
        Vector sumReferred = formula.formulainfo.refAggregation;
        Aggregation agg = null;
        String fieldName;
        // Each aggregation contributes the branch of its field, or of the formula it summarizes,
        // and then the branch of its group, with a parameter name replaced by its value.
        for (i = 0, size = sumReferred.size(); i < size; i++) {
            agg = (Aggregation) sumReferred.elementAt(i);
            tmp = (String) this.fldToBranch.get(agg.getAggDesc().fieldname);
            if (tmp != null) {
                if (tmp.length() > branch.length()) {
                    branch = tmp;
                }
            } else {
                tmp = (String) formulaToBranch.get(agg.getAggDesc().fieldname);
                if (tmp != null) {
                    if (tmp.length() > branch.length()) {
                        branch = tmp;
                    }
                }
            }
            fieldName = agg.getAggDesc().getFullGroupName();
            ParamDesc desc = (ParamDesc) parameters.get(fieldName);
            if (desc != null) {
                fieldName = desc.getValue().toString();
            }
            tmp = (String) fldToBranch.get(fieldName);
            if (tmp != null) {
                if (tmp.length() > branch.length()) {
                    branch = tmp;
                }
            } else {
                tmp = (String) formulaToBranch.get(fieldName);
                if (tmp != null) {
                    if (tmp.length() > branch.length()) {
                        branch = tmp;
                    }
                }
            }
        }

        // A section inside a group panel adds the branch of that panel's group-by field.
        if (section != null) {
            JetContainable container = section.getParent();
            if (container instanceof JetRptGroupPanel) {
                fieldName = ( (JetRptGroupPanel) container).groupBy.get();
                ParamDesc desc = (ParamDesc) parameters.get(fieldName);
                if (desc != null) {
                    fieldName = desc.getValue().toString();
                }
                tmp = (String) fldToBranch.get(fieldName);
                if (tmp != null) {
                    if (tmp.length() > branch.length()) {
                        branch = tmp;
                    }
                } else {
                    tmp = (String) formulaToBranch.get(fieldName);
                    if (tmp != null) {
                        if (tmp.length() > branch.length()) {
                            branch = tmp;
                        }
                    }
                }
            }
        }

        // A summary's final group adds its branch; -1 means no group was resolved.
        if (groupIdx != -1) {
            fieldName = (String) groupOrder.get(groupIdx);
            ParamDesc desc = (ParamDesc) parameters.get(fieldName);
            if (desc != null) {
                fieldName = desc.getValue().toString();
            }
            tmp = (String) fldToBranch.get(fieldName);
            if (tmp != null) {
                if (tmp.length() > branch.length()) {
                    branch = tmp;
                }
            } else {
                tmp = (String) formulaToBranch.get(fieldName);
                if (tmp != null) {
                    if (tmp.length() > branch.length()) {
                        branch = tmp;
                    }
                }
            }
        }

        // Global formulas also take the branches of the section's fields.
        if (section != null && formula.isGlobal()) {
            Vector fields = section.getSectionFields();
            // global formulas also take the branches of the section's fields
            for (i = 0, size = fields.size(); i < size; i++) {
                fieldName = (String) fields.elementAt(i);
                tmp = (String) fldToBranch.get(fieldName);
                if (tmp != null) {
                    if (tmp.length() > branch.length()) {
                        branch = tmp;
                    }
                } else {
                    tmp = (String) formulaToBranch.get(fieldName);
                    if (tmp != null) {
                        if (tmp.length() > branch.length()) {
                            branch = tmp;
                        }
                    }
                }
            }
        }
        // Cached even when empty, so an empty result is never recomputed.
        formulaToBranch.put(formula.name.get().toUpperCase(), branch);
        return branch;
    }

    public void setBranchToGroupIdx(Hashtable branchToGroupIdx) {
        this.branchToGroupIdx = branchToGroupIdx;
    }

    /**
     * Returns the formula's pass: the highest pass among referenced formulas and aggregation pass
     * plus one, or -1 when it has neither; it also registers each aggregation with the queue.
     */
    private int computePass(JetRptFormula frml) {
        JetRptFormula frml1 = null;
        String fullStr;
        int idx;
        int j = groupOrder.size();
        Vector refFormuFld = frml.getRefFormuFld();
        int tmpPass = -1;
        for (int k = 0, v = refFormuFld.size(); k < v; k++) {
            frml1 = (JetRptFormula) this.formulas.
                    get( (String) refFormuFld.elementAt(k));
            // Referenced formulas are looked up in formulas, so they must already be in the set.
            tmpPass = (frml1.pass < tmpPass) ? tmpPass : frml1.pass;
        }
        Vector sumReferred = frml.formulainfo.refAggregation;
        Aggregation agg = null;
        for (int k = 0, size = sumReferred.size(); k < size; k++) {
            agg = (Aggregation) sumReferred.elementAt(k);
            // a summary on a formula field takes the pass of that formula
            if (agg.getAggDesc().onFml) {
                frml1 = (JetRptFormula) this.formulas.get(agg.getAggDesc().
                        fieldname);
                agg.getAggDesc().pass = frml1.pass;
            } else {
                agg.getAggDesc().pass = 0;
            }
            tmpPass = ( (agg.getAggDesc().pass + 1) < tmpPass) ? tmpPass :
                    agg.getAggDesc().pass + 1;
            fullStr = agg.getAggDesc().getFullGroupName();
            ParamDesc desc = (ParamDesc) parameters.get(fullStr);
            if (desc != null) {
                // Parameter values are upper-cased here before the groupOrder search.
                fullStr = desc.getValue().toString().toUpperCase();
            }
            int gpNameId = groupOrder.indexOf(fullStr);
            // Unmatched group names get the same delimiter prefix matching as in queueFormulas.
            if (gpNameId == -1) {
                for (idx = 0; idx < groupOrder.size(); idx++) {
                    String delayGp = (String) groupOrder.elementAt(idx);
                    if (delayGp.startsWith(fullStr + AggDesc.delim) ||
                        fullStr.
                        startsWith(delayGp + AggDesc.delim)) {
                        gpNameId = idx;
                        break;
                    }
                }
            }
            // Because computeBranch caches per formula, this call, made with no section, fixes the
            // branch that queueFormulas later reads for the same formula.
            if (fldToBranch != null) {
                //find the final group idx
                String branch = computeBranch(frml, null, gpNameId);
                if (branchToGroupIdx != null) {
                    for (Enumeration enu = branchToGroupIdx.keys();
                            enu.hasMoreElements(); ) {
                        String str = (String) enu.nextElement();
                        if (branch.equals(str) ||
                                branch.startsWith(str + ".")) {
                            int idx1 = ( (Integer) branchToGroupIdx.get(str)).
                                    intValue();
                            if (gpNameId != -1 && groupOrder.elementAt(gpNameId).equals(
                                    groupOrder.elementAt(idx1))) {
                                gpNameId = idx1; //resolve the global summary's finality
                            }
                        }
                    }
                }
            }
            // Registered with the resolved group index, possibly -1, and the total group count.
            this.formulaQueue.addSumFunction(agg, agg.getAggDesc().pass,
                                             gpNameId, j);
        } //end for
        return tmpPass;
    }

    /**
     * Queues the formulas like queueFormulas, without computing branches.
     */
    protected void groupFormulas_S() {
        // Same routing as queueFormulas without any branch work; it sets the sum flag of global
        // header and footer formulas itself and needs parameters, groupOrder and formulaToSection
        // set beforehand.
        Hashtable sectionQueue = formulaQueue.getSectionQueue();
        if (sectionQueue != null) {
            sectionQueue.clear();
        }
        int whereNameSize = whereNames == null ? 0 : whereNames.size();
        for (int i = 0; i < whereNameSize; i++) {
            addFormulaWithRefs((String) whereNames.elementAt(i));
        }
        JetRptFormula frml = null;
        for (int i = 0, j = formulas.size(), k = groupOrder.size(); i < j; i++) {
            frml = (JetRptFormula) formulas.get(formulas.elementAt(i));
            if (!frml.formulainfo.isSysVar() && frml.formulainfo.isGlobal) {
                if (frml.GUIinfo == 2
                        || frml.GUIinfo == 3) {
                    frml.formulainfo.formulatype.setSum(true);
                }
            }
            int pass = computePass(frml);
            if (frml.formulainfo.formulatype.getAttr() == 9) {
                formulaQueue.addConstFmlQueue(frml);
            } else if (frml.useSysVars() || frml.isNextPrev()) {
                formulaQueue.putSectionQueue(frml, formulaToSection);
            } else if (frml.isSumFormula()) {
                Vector gpName = frml.getFullGroup();
                int gpNameId = -1;
                for (int index = gpName.size() - 1; index >= 0; index--) {
                    String fullStr = (String) gpName.elementAt(index);
                    ParamDesc desc = (ParamDesc) parameters.get(fullStr);
                    if (desc != null) {
                        fullStr = desc.getValue().toString();
                    }
                    int pos = groupOrder.indexOf(fullStr);
                    if (pos == -1) { //medium group
                        for (int idx = 0, cnt = groupOrder.size(); idx < cnt;
                                idx++) {
                            String delayGp = (String) groupOrder.elementAt(idx);
                            if (delayGp.
                                    startsWith(fullStr + AggDesc.delim) ||
                                    fullStr.
                                    startsWith(delayGp + AggDesc.delim)
                                    ) {
                                pos = idx;
                                break;
                            }
                        }
                    }
                    gpNameId = pos < gpNameId ? gpNameId : pos;
                } //end for
                if (frml.expectGroup != null) {
                    int idx = groupOrder.indexOf(frml.expectGroup);
                    if (idx >= gpNameId) {
                        gpNameId = idx;
                    }
                }
                if (frml.isGlobal()) {
                    if (frml.GUIinfo == 2) {
                        formulaQueue.addGlobalHSumQueue(frml, gpNameId, k);
                    } else if (frml.GUIinfo == 3) {
                        formulaQueue.addGlobalFSumQueue(frml, gpNameId, k);
                    } else if (frml.GUIinfo == 1) {
                        formulaQueue.addByRecordFormula(frml,
                                                        pass < 1 ? 1 : pass);
                    }
                } else {
                    formulaQueue.addSumFormula(frml, pass < 1 ? 1 : pass,
                                               gpNameId, k);
                }
            } else {
                if (frml.formulainfo.isGroupby) {
                    formulaQueue.addByRecordFormula(frml,
                            pass < 1 ? 1 : pass);
                } else {
                    formulaQueue.addByRecordFormula(frml, 0);
                }
            }
        }
    }

    private void setGUIinfo(JetRptFormula frml) {
        // A formula with no section entry keeps its placement; with several sections each is
        // applied in turn, so the last one decides.
        Object obj = formulaToSection.get(frml.getName());
        if (obj == null) {
            return;
        } else {
            if (obj instanceof Vector) {
                Vector vct = (Vector) obj;
                for (int i = 0; i < vct.size(); i++) {
                    setGUIinfo(frml, (JetRptSection) vct.elementAt(i));
                }
            } else {
                JetRptSection section = (JetRptSection) obj;
                setGUIinfo(frml, section);
            }
        }
    }

    protected final void setGUIinfo(JetRptFormula frml,
                                    JetRptSection section) {
        // Header sections give 2, footer sections 3 and detail sections 1; any other section
        // leaves GUIinfo unchanged.
        if (section instanceof JetRptGroupHeaderPanel
                || section instanceof JetRptReportHeaderPanel
                || section instanceof JetRptCompGroupHeaderPanel
                || section instanceof JetRptCompHeaderPanel) {
            frml.GUIinfo = 2;
        } else if (section instanceof JetRptGroupFooterPanel
                   || section instanceof JetRptReportFooterPanel
                   || section instanceof JetRptCompGroupFooterPanel
                   || section instanceof JetRptCompFooterPanel) {
            frml.GUIinfo = 3;
        } else if (section instanceof JetRptDetailPanel
                   || section instanceof JetRptCompDetailPanel) {
            frml.GUIinfo = 1;
        }
        // expectGroup is set whatever the section type, from the section's parent container.
        JetRptObject container = (JetRptObject) section.getParent();

        if (container instanceof JetRptGroupPanel) {
            // Report panels, and containers that are not group panels at all, get REPORT as
            // expected group.
            if (container instanceof JetRptReportPanel) {
                frml.expectGroup = "REPORT";
            } else {
                frml.expectGroup = ( (JetRptGroupPanel) container).groupBy.get();
                int spec = ( (JetRptGroupPanel) container).specFunc.get();
                // A group-by naming a parameter is replaced by the parameter's upper-cased value.
                ParamDesc desc = (ParamDesc) parameters.get(frml.expectGroup);
                if (desc != null) {
                    frml.expectGroup = desc.getValue().toString().toUpperCase();
                }
                // A special function on the group appends the delimiter and the function's name,
                // the same form matched against groupOrder when resolving groups.
                if (spec != -1) {
                    frml.expectGroup = frml.expectGroup + AggDesc.delim +
                            Functions.getSpecFuncName(spec);
                }
            }
        } else {
            frml.expectGroup = "REPORT";
        }
    }

    public void setGVarTable(VarsTable gVarTable) {
        this.gVarTable = gVarTable;
    }
}
