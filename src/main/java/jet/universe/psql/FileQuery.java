/*
 * Turns SQL read from a file into runnable SQL by replacing references to universe resources with
 * SQL text, and reads the result's column layout. The file text is trimmed, its "--" line comments
 * are cut and its whitespace is collapsed. parseStatement then scans for names after ':' or '@'
 * and resolves each one. It records where each name sits in positions and what it maps to in
 * paramObjects, paramValues, the entity text table and specials. getResolvedStatement splices the
 * replacements back in, so it must run after parseStatement on the same text. loadFileQuery resets
 * the static error and parameter lists, runs the resolved SQL and turns its result metadata into
 * StmtSelCol columns.
 */
package jet.universe.psql;

import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.StmtSelCol;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.MappingSQLType;

public class FileQuery
{
    
  /**
   * Name this query is known by when another statement references it; update(oldName, newName)
   * renames it here.
   */
  String mappingName = null;
    
  String filename = null;
    
  /**
   * Trimmed file text, kept with its "--" comments and original line breaks.
   */
  String originalStmt = null;
    
  /**
   * Text after removeString; parseStatement reads this text and positions hold offsets into it.
   */
  String stmt = null;
    
  /**
   * Catalog that loadFileQuery switches the connection to before running the statement, when it
   * differs from the current one.
   */
  String qualifier = null;
    
  /**
   * StmtSelCol entries, one per result column, in result order.
   */
  Vector columns = new Vector(8);
    
  /**
   * Names of parameters met while resolving, without duplicates; it is static, so all instances
   * share it, and loadFileQuery clears it before each load.
   */
  static Vector params = new Vector();
  /**
   * Maps each JetUParameter to its value, either a ParamDesc or a ready SQL String; a parameter's
   * value is stored only the first time it is met.
   */
  private transient Hashtable paramValues = new Hashtable(5);
  /**
   * Maps each name position (PointEx) to the object the name resolved to.
   */
  private transient Hashtable paramObjects = new Hashtable(5);
  /**
   * Passed as the texts table: maps a resolved field, table or view to its qualified SQL name, a
   * formula to an empty string, and a nested query to its mapping name.
   */
  private transient Hashtable entityObjects = new Hashtable(5);
  /**
   * Maps the position of a special field name to its value: the empty-field text, a DbDate or a
   * DbTime.
   */
  private transient Hashtable specialValues = new Hashtable();
  /**
   * PointEx entries in the order the names occur; x is the index of the ':' or '@', y the index
   * just past the name.
   */
  private transient Vector positions = new Vector(2);
  /**
   * Universe of the last loadFileQuery call; it is static, so each load overwrites it.
   */
  private static JetUUniverse lastUniverse;
  private static JRLogger logger = (JRLogger)JRLogger.getLogger(FileQuery.class.getName());
  /**
   * Messages gathered by resolveName and prepareFileQuery; loadFileQuery joins them with newlines
   * into one exception.
   */
  private static Vector errors = new Vector();
  private static boolean hasError = false;
  /**
   * Text that special field type 0 resolves to when a caller passes no other text.
   */
  private static String emptyText = "";
    
  /**
   * Works on this instance's stored tables, so parseStatement must have filled them first; the
   * connection's own support info is used and there is no SQL map info.
   */
  public String getResolvedStatement(JetUUniverse universe, String creator, JetUJDBCConnection conn)
  {
    return getResolvedStatement(this.stmt, this.paramValues, this.paramObjects, this.entityObjects, this.specialValues, this.positions, universe, creator, conn, conn.getSupportInfo(), null);
  }
    
  /**
   * Builds fresh, throw-away tables and parses before resolving, so it works on any text without
   * touching an instance; nested file queries are resolved through it.
   */
  public static String getResolvedStatement(String stmt, Hashtable paramValues, JetUUniverse lastUniverse, String creator, JetUJDBCConnection conn, JetUJdbcSupportInfo jdbcSupportInfo, SQLMapInfo mapInfo)
  {
    // Only a null value table is replaced; a supplied table is filled in place, so the caller sees
    // parameter values added during parsing.
    if (paramValues == null)
      paramValues = new Hashtable();
    Hashtable paramObjects = new Hashtable();
    Hashtable texts = new Hashtable();
    Hashtable specials = new Hashtable();
    Vector positions = new Vector();
    String resolvedStatement = stmt;
    // When no name resolves, parseStatement returns false and the text comes back unchanged.
    if (parseStatement(stmt, paramValues, paramObjects, texts, specials, positions, lastUniverse, creator, conn, jdbcSupportInfo, mapInfo))
      resolvedStatement = getResolvedStatement(stmt, paramValues, paramObjects, texts, specials, positions, lastUniverse, creator, conn, jdbcSupportInfo, mapInfo);
    return resolvedStatement;
  }
    
  /**
   * Passes null for specials, so positions of special field names get no replacement here.
   */
  public static String getResolvedStatement(String stmt, Hashtable paramValues, Hashtable paramObjects, Hashtable texts, Vector positions, JetUUniverse lastUniverse, String creator, JetUJDBCConnection conn, JetUJdbcSupportInfo jdbcSupportInfo, SQLMapInfo mapInfo)
  {
    return getResolvedStatement(stmt, paramValues, paramObjects, texts, null, positions, lastUniverse, creator, conn, jdbcSupportInfo, mapInfo);
  }
    
  /**
   * Rebuilds the statement in one left-to-right pass: the text before each recorded name is
   * copied, the name is replaced, and copying resumes after it. For "a=:p1 b" the name sits at
   * x=2, y=5: "a=" is copied, then the value of p1, then " b".
   */
  public static String getResolvedStatement(String stmt, Hashtable paramValues, Hashtable paramObjects, Hashtable texts, Hashtable specials, Vector positions, JetUUniverse lastUniverse, String creator, JetUJDBCConnection conn, JetUJdbcSupportInfo jdbcSupportInfo, SQLMapInfo mapInfo)
  {
    if (stmt == null)
      return null;
    // Nothing was recorded, so the statement is returned as it is.
    if ((positions.size() > 0) || ((specials != null) && (specials.size() > 0))) {
      // When DbTools.isMirevoObjProtocal reports true for the connection URL, names are left in
      // place.
      if (DbTools.isMirevoObjProtocal(conn.getURL()))
        return stmt;
      Object value = null;
      StringBuffer buffer = new StringBuffer();
      int lastIndex = 0;
      int size = positions.size();
      // replace every referenced name between the recorded positions with its SQL text
      for (int i = 0; i < size; i++) {
        PointEx p = (PointEx)positions.elementAt(i);
        // A position is found either in paramObjects or, for special fields, in specials.
        Object obj = paramObjects.get(p);
        if (obj != null) {
          // Only parameters have entries in paramValues; for formulas, fields, tables and nested
          // queries this lookup gives null and the object itself decides the text in the else
          // branch below.
          value = paramValues.get(obj);
          // Copies the text from the end of the previous name up to the character before this
          // name's ':' or '@', which drops the marker.
          appendStringToBuffer(buffer, stmt, lastIndex, p.x - 1);
          // A ParamDesc is turned into SQL at this point, with p.id holding whether the name was
          // introduced by ':'.
          if ((value instanceof ParamDesc)) {
            buffer.append(RptPsqlQuery.getValueOfRptParameter(((ParamDesc)value).type, ((ParamDesc)value).getValue(), lastUniverse, conn, p.id, jdbcSupportInfo));
          } else if ((value instanceof String)) {
            buffer.append((String)value);
          } else {
            // Same object as obj, read again under the position key.
            Object text = paramObjects.get(p);
            if ((text instanceof JetUFormula)) {
              buffer.append(RptPsqlQuery.getSqlStringOfFormula((JetUFormula)text, paramValues, lastUniverse, conn, jdbcSupportInfo));
            } else if (((text instanceof JetUField)) || ((text instanceof JetUFldQueryField)) || ((text instanceof JetUTableView))) {
              buffer.append(texts.get(text));
            } else if ((text instanceof FileQuery)) {
              FileQuery fileQuery = (FileQuery)text;
              DbTools.updateHT(paramValues, fileQuery.getParameterValuePairs());
              buffer.append("( " + getResolvedStatement(fileQuery.getStatement(), paramValues, lastUniverse, creator, conn, jdbcSupportInfo, mapInfo) + " )");
            } else if ((text instanceof RptPsqlQuery)) {
              RptPsqlQuery psqlQuery = (RptPsqlQuery)text;
              DbTools.updateHT(paramValues, psqlQuery.getParameterValuePairs());
              buffer.append("( " + psqlQuery.getResolvedStatement() + " )");
            }
          }
        } else {
          // Dates and times are formatted through the connection's support info; other special
          // values are quoted with DbTools.makeSqlString.
          value = specials.get(p);
          if (value != null) {
            // Dates and times get the connection's date formatting instead of plain quoting.
            if (((value instanceof DbDate)) || ((value instanceof DbTime))) {
              appendStringToBuffer(buffer, stmt, lastIndex, p.x - 1);
              buffer.append(RptPsqlQuery.convertDateString(value.toString(), null, null, conn.getSupportInfo()));
            } else {
              appendStringToBuffer(buffer, stmt, lastIndex, p.x - 1);
              buffer.append(DbTools.makeSqlString((String)value));
            }
          }
        }
        // Skip past the name, including a closing quote, so it is not copied.
        lastIndex = p.y;
      }
      // Copies whatever follows the last name; when the last name ends the text, lastIndex equals
      // the length and nothing is added.
      appendStringToBuffer(buffer, stmt, lastIndex, stmt.length() - 1);
      stmt = buffer.toString();
      if (logger.isDebugEnabled()) {
        logger.debug("SQL\n" + stmt);
      }
    }
    return stmt;
  }
    
  public String getMappingName()
  {
    return this.mappingName;
  }
    
  /**
   * Exact, case-sensitive match on the column name; the first match wins and null means no match
   * or no columns.
   */
  public StmtSelCol getColumnByName(String columnName)
  {
    StmtSelCol col = null;
    int cols = this.columns == null ? 0 : this.columns.size();
    for (int i = 0; i < cols; i++) {
      col = (StmtSelCol)this.columns.elementAt(i);
      if (col.name.equals(columnName)) {
        return col;
      }
    }
    return null;
  }
    
  /**
   * Only a JetFileQuery receives this query's state; any other object, or null, is left alone.
   */
  public void putToJetObject(JetObject object)
  {
    if (object == null)
      return;
    if ((object instanceof JetFileQuery)) {
      ((JetFileQuery)object).init(this);
      return;
    }
  }
    
  /**
   * Reloads the statement from a file; if the file cannot be opened or read, the exception is
   * swallowed and the previous statement stays. Positions are not rebuilt, so parseStatement must
   * run again before resolving.
   */
  public void update(String filename)
  {
    FileReader reader = null;
    try {
      reader = new FileReader(filename);
      int ch = 0;
      int bufSize = 4096;
      StringBuffer buffer = new StringBuffer();
      char[] readBuffer = new char[bufSize];
      while ((ch = reader.read(readBuffer, 0, bufSize)) > 0)
        buffer.append(readBuffer, 0, ch);
      reader.close();
      // The trimmed text is kept as the original; the working statement is the comment-stripped,
      // whitespace-collapsed form.
      this.originalStmt = buffer.toString().trim();
      this.filename = filename;
      this.qualifier = this.qualifier;
      this.stmt = removeString(this.originalStmt);
    }
    catch (FileNotFoundException e) {}catch (IOException e) {}
    finally {
      try {
        if (reader != null)
          reader.close();
      } catch (IOException e) {}
    }
  }
    
  /**
   * Parses this instance's stored statement into its own tables with the class-wide empty-field
   * text.
   */
  public boolean parseStatement(JetUUniverse lastUniverse, String creator, JetUJDBCConnection conn)
  {
    return parseStatement(this.stmt, this.paramValues, this.paramObjects, this.entityObjects, this.specialValues, this.positions, lastUniverse, creator, conn, conn.getSupportInfo(), null, emptyText);
  }
    
  /**
   * Same as above, but special field type 0 resolves to the given text.
   */
  public boolean parseStatement(JetUUniverse lastUniverse, String creator, JetUJDBCConnection conn, String emptyText)
  {
    return parseStatement(this.stmt, this.paramValues, this.paramObjects, this.entityObjects, this.specialValues, this.positions, lastUniverse, creator, conn, conn.getSupportInfo(), null, emptyText);
  }
    
  /**
   * Passes null for specials, so special field names are not resolved by this overload.
   */
  public static boolean parseStatement(String stmt, Hashtable paramValues, Hashtable paramObjects, Hashtable texts, Vector positions, JetUUniverse lastUniverse, String creator, JetUJDBCConnection conn, JetUJdbcSupportInfo jdbcSupportInfo, SQLMapInfo mapInfo)
  {
    return parseStatement(stmt, paramValues, paramObjects, texts, null, positions, lastUniverse, creator, conn, jdbcSupportInfo, mapInfo, emptyText);
  }
    
  public static boolean parseStatement(String stmt, Hashtable paramValues, Hashtable paramObjects, Hashtable texts, Vector positions, JetUUniverse lastUniverse, String creator, JetUJDBCConnection conn, JetUJdbcSupportInfo jdbcSupportInfo, SQLMapInfo mapInfo, String emptyText)
  {
    return parseStatement(stmt, paramValues, paramObjects, texts, null, positions, lastUniverse, creator, conn, jdbcSupportInfo, mapInfo, emptyText);
  }
    
  /**
   * Uses the class-wide empty-field text for special field type 0.
   */
  public static boolean parseStatement(String stmt, Hashtable paramValues, Hashtable paramObjects, Hashtable texts, Hashtable specials, Vector positions, JetUUniverse lastUniverse, String creator, JetUJDBCConnection conn, JetUJdbcSupportInfo jdbcSupportInfo, SQLMapInfo mapInfo)
  {
    return parseStatement(stmt, paramValues, paramObjects, texts, specials, positions, lastUniverse, creator, conn, jdbcSupportInfo, mapInfo, emptyText);
  }
    
  /**
   * Returns true when at least one name resolved. Only paramObjects and positions are cleared, so
   * values already in paramValues, texts and specials are kept and a parameter's earlier value
   * wins.
   */
  public static boolean parseStatement(String stmt, Hashtable paramValues, Hashtable paramObjects, Hashtable texts, Hashtable specials, Vector positions, JetUUniverse lastUniverse, String creator, JetUJDBCConnection conn, JetUJdbcSupportInfo jdbcSupportInfo, SQLMapInfo mapInfo, String emptyText)
  {
    paramObjects.clear();
    positions.removeAllElements();
    // Without a statement, universe or connection nothing is resolved and the cleared tables stay
    // empty.
    if ((stmt == null) || (lastUniverse == null) || (conn == null)) {
      return false;
    }
    int size = stmt.length();
    StringBuffer buffer = new StringBuffer();
    // One reusable point holds the current name's range; resolveName is given a copy, because the
    // loop keeps changing this one.
    Point p = new PointEx();
    boolean result = false;
    // names are introduced by ':' or '@', either quoted or as identifier characters
    for (int i = 0; i < size; i++) {
      char ch1 = stmt.charAt(i);
      switch (ch1) {
      case ':':
      case '@':
        // x records the marker itself, so the marker is dropped from the output together with the
        // name.
        p.x = i;
        int k = 0;
        // A marker as the last character has no name after it and is ignored.
        i++; if (i >= size)
          break;
        char ch2 = stmt.charAt(i);
        buffer.setLength(0);
        // Quoted form, such as :"Order Total", allows spaces and other characters; without a
        // closing quote nothing is resolved.
        if (ch2 == '"') {
          i++;
          while (i < size) {
            ch2 = stmt.charAt(i);
            if (ch2 == '"') {
              // y points past the closing quote so that the quotes are removed along with the
              // name.
              p.y = (i + 1);
              if (resolveName(buffer.toString(), new PointEx(p), paramValues, paramObjects, texts, specials, positions, lastUniverse, creator, conn, ch1 == ':', jdbcSupportInfo, mapInfo, emptyText))
                result = true;
              break;
            }
            buffer.append(ch2);
            i++;
          }
        } else {
          // Unquoted form takes letters, digits and '_'. A digit right after the marker ends the
          // scan with an empty name, so ":1" is ignored, and in "a::int" the second ':' also ends
          // it, so the cast is left alone.
          k = i;
          while (i < size) {
            ch2 = stmt.charAt(i);
            // The loop stops on the first character outside the name; the outer loop's i++ then
            // steps over that character, so in ":a:b" only "a" is resolved.
            if (((i == k) && (ch2 >= '0') && (ch2 <= '9')) || (((ch2 < 'a') || (ch2 > 'z')) && ((ch2 < 'A') || (ch2 > 'Z')) && (ch2 != '_') && ((ch2 < '0') || (ch2 > '9')))) {
              break;
            }
            buffer.append(ch2);
            i++;
          }
          // y is the first index after the name, such as 5 for ":abc" starting at 1.
          if (buffer.length() > 0) {
            p.y = i;
            if (resolveName(buffer.toString(), new PointEx(p), paramValues, paramObjects, texts, specials, positions, lastUniverse, creator, conn, ch1 == ':', jdbcSupportInfo, mapInfo, emptyText))
              result = true;
          }
        }
      }
    }
    return result;
  }
    
  /**
   * Passes null for specials, so special field names do not resolve through this overload.
   */
  private static boolean resolveName(String name, PointEx point, Hashtable paramValues, Hashtable paramObjects, Hashtable texts, Vector positions, JetUUniverse lastUniverse, String creator, JetUJDBCConnection conn, boolean isColon, JetUJdbcSupportInfo jdbcSupportInfo, SQLMapInfo mapInfo, String emptyText)
  {
    return resolveName(name, point, paramValues, paramObjects, texts, null, positions, lastUniverse, creator, conn, isColon, jdbcSupportInfo, mapInfo, emptyText);
  }
    
  /**
   * Looks a name up in a fixed order: special field, then a universe resource (parameter, formula,
   * field or query field), then a table or view of the connection, then a universe query, then a
   * file query of the connection. When a match is found, the name's position is recorded and true
   * is returned; a name that matches nothing leaves the tables unchanged and returns false.
   */
  private static boolean resolveName(String name, PointEx point, Hashtable paramValues, Hashtable paramObjects, Hashtable texts, Hashtable specials, Vector positions, JetUUniverse lastUniverse, String creator, JetUJDBCConnection conn, boolean isColon, JetUJdbcSupportInfo jdbcSupportInfo, SQLMapInfo mapInfo, String emptyText)
  {
    boolean result = false;
    // Pattern that decides how qualifier, owner and table name are joined in the qualified names
    // built below.
    int u = conn.getQualifiedNamePattern();
    String extraNameChar = "";
    String quoteChar = "\"";
    String extraKeywords = "";
    // Explicit support info takes precedence over the connection's own for quoting and name
    // characters.
    if (jdbcSupportInfo != null) {
      extraNameChar = jdbcSupportInfo.getExtraNameChar();
      quoteChar = jdbcSupportInfo.getQuoteChar();
      extraKeywords = jdbcSupportInfo.getExtraKeywords();
    } else if (conn != null) {
      extraNameChar = conn.getSupportInfo().getExtraNameChar();
      quoteChar = conn.getSupportInfo().getQuoteChar();
      extraKeywords = conn.getSupportInfo().getExtraKeywords();
    }
    // Remembers whether the name came after ':' so parameter values can be formatted for that form
    // later.
    point.id = isColon;
    JetUDBTreeNode res = lastUniverse.getDatabase(creator).getResourceByName(name);
    // Special names win even when a resource of the same name exists.
    int itype = DbTools.isSpecialField(name);
    // Types 0, 1 and 2 map to the empty-field text, the current date and the current time; when
    // specials is null a special name is not recorded at all.
    if (itype != -1) {
      if (specials != null) {
        switch (itype) {
        case 0:
          specials.put(point, emptyText != null ? emptyText : "");
          break;
        case 1:
          specials.put(point, getPrintDate());
          break;
        case 2:
          specials.put(point, currentTime());
        }
        positions.addElement(point);
        result = true;
      }
    } else if (res != null) {
      // A parameter's value is computed once per table; later occurrences of the same parameter
      // reuse it.
      if ((res instanceof JetUParameter)) {
        // Shared static name list, so names from every parse since the last load accumulate here.
        if (!params.contains(name))
          params.addElement(name);
        JetUParameter param = (JetUParameter)res;
        if (paramValues.get(param) == null) {
          paramValues.put(param, RptPsqlQuery.getValueOfRptParameter(param.type.get(), param.getValue(), lastUniverse, conn, isColon, jdbcSupportInfo));
        }
        paramObjects.put(point, param);
        positions.addElement(point);
        result = true;
      } else if ((res instanceof JetUFormula)) {
        texts.put(res, "");
        paramObjects.put(point, res);
        positions.addElement(point);
        if (((JetUFormula)res).isConstant()) {
          if (((JetUFormula)res).getRefFormuFld().size() > 0) {
            errors.add(JResource.getMessage("CAT_113", res.getResourceName()));
            hasError = true;
          }
        } else {
          errors.add(JResource.getMessage("CAT_114", res.getResourceName()));
          hasError = true;
        }
        // Parameters the formula refers to are registered with their ParamDesc so that the formula
        // can be turned into SQL later.
        Vector vec = ((JetUFormula)res).getRefParamFld();
        for (int i = 0; i < vec.size(); i++) {
          String paramName = (String)vec.elementAt(i);
          JetUParameter param = (JetUParameter)lastUniverse.getDatabase(creator).getResourceByName(paramName);
          if (!params.contains(paramName))
            params.addElement(paramName);
          if (paramValues.get(param) == null) {
            paramValues.put(param, param.getParamDesc());
          }
        }
        // Returns straight away, since nothing below applies to formulas.
        return true;
      }
      // A plain field becomes its quoted column name, prefixed with the qualified table name when
      // the field belongs to a table.
      if ((res instanceof JetUField)) {
        JetUField col = (JetUField)res;
        String stmt = "";
        JetUTableView tableView = col.getTable();
        // For example, a field in a table gives "<qualified table>.<quoted column>", and one
        // without a table gives only the quoted column.
        if (tableView != null) {
          stmt = PsqlTable.getQaulifiedName(u, tableView.getQualifier(), tableView.getOwner(), tableView.getTableName(), tableView.getResourceName(), extraNameChar, quoteChar, extraKeywords, mapInfo) + "." + PsqlColumn.getQuotedName(col.getFldName(), col.getResourceName(), extraNameChar, quoteChar, extraKeywords, mapInfo);
        } else {
          stmt = PsqlColumn.getQuotedName(col.getFldName(), col.getResourceName(), extraNameChar, quoteChar, extraKeywords, mapInfo);
        }
        texts.put(res, stmt);
        paramObjects.put(point, res);
        positions.addElement(point);
        result = true;
      } else if ((res instanceof JetUFldQueryField)) {
        JetUFldQueryField colInTable = (JetUFldQueryField)res;
        String stmt = "";
        PsqlSelColumn col = colInTable.getPsqlSelColumn();
        if (col != null) {
          // The expression of a computed column can itself hold names, so it is resolved through
          // the static path with fresh tables.
          if (col.isCompCol()) {
            stmt = getResolvedStatement(col.getExpressionOfCompCol(), paramValues, lastUniverse, creator, conn, jdbcSupportInfo, mapInfo);
          } else {
            PsqlTable table = col.getPsqlTable();
            if (table != null) {
              stmt = table.getQaulifiedNameCorr(u, extraNameChar, quoteChar, extraKeywords, mapInfo) + "." + col.getQuotedName(extraNameChar, quoteChar, extraKeywords, mapInfo);
            } else {
              JetUTableView tableView = colInTable.getTable();
              stmt = PsqlTable.getQaulifiedName(u, tableView.getQualifier(), tableView.getOwner(), tableView.getTableName(), tableView.getResourceName(), extraNameChar, quoteChar, extraKeywords, mapInfo) + "." + PsqlColumn.getQuotedName(colInTable.getFldName(), colInTable.getResourceName(), extraNameChar, quoteChar, extraKeywords, mapInfo);
            }
          }
        } else {
          JetUTableView tableView = colInTable.getTable();
          stmt = PsqlTable.getQaulifiedName(u, tableView.getQualifier(), tableView.getOwner(), tableView.getTableName(), tableView.getResourceName(), extraNameChar, quoteChar, extraKeywords, mapInfo) + "." + PsqlColumn.getQuotedName(colInTable.getFldName(), colInTable.getResourceName(), extraNameChar, quoteChar, extraKeywords, mapInfo);
        }
        texts.put(res, stmt);
        paramObjects.put(point, res);
        positions.addElement(point);
        result = true;
      }
    } else {
      // Names unknown to the universe are tried as tables or views of the connection; this call
      // passes no extra name characters, quote character or keywords.
      JetUTableView psqlTable = conn.GetTableOrViewByResourceName(name);
      if (psqlTable != null)
      {
        texts.put(psqlTable, PsqlTable.getQaulifiedName(u, psqlTable.getQualifier(), psqlTable.getOwner(), psqlTable.getTableName(), psqlTable.getResourceName(), mapInfo));
        paramObjects.put(point, psqlTable);
        positions.addElement(point);
        result = true;
      } else {
        // A query of the universe takes precedence over a file query of the same name.
        JetUQuery rpt = lastUniverse.getDatabase(creator).GetQueryByResourceName(name);
        if (rpt == null) {
          // A file query is parsed at this point so its parameters join the caller's tables, while
          // its SQL text is only produced when the statement is resolved.
          JetUFileQuery fileQueryRes = conn.GetFileQueryByResourceName(name);
          if (fileQueryRes != null) {
            FileQuery fileQuery = fileQueryRes.getFileQuery();
            prepareFileQuery(fileQuery, paramValues, paramObjects, lastUniverse, creator, conn);
            // Appending "" turns a null mapping name into the text "null" instead of storing null.
            texts.put(fileQuery, fileQuery.getMappingName() + "");
            paramObjects.put(point, fileQuery);
            positions.addElement(point);
            result = true;
          }
        } else {
          RptPsqlQuery psqlQuery = rpt.getPsqlQuery();
          preparePsqlQuery(psqlQuery, paramValues, paramObjects);
          texts.put(psqlQuery, psqlQuery.getMappingName() + "");
          paramObjects.put(point, psqlQuery);
          positions.addElement(point);
          result = true;
        }
      }
    }
    return result;
  }
    
  /**
   * Renames every reference to oldName, compared without regard to case, in three places:
   * parameter keys in paramValues, keys of the entity text table, and resolved objects in
   * paramObjects. Every key in paramValues is cast to JetUParameter, so any other key type fails
   * here.
   */
  public void update(String oldName, String newName)
  {
    // Both the parameter's stored description and its resource name change, and a ParamDesc value
    // is renamed too so value and key stay in step.
    Enumeration enumOne = this.paramValues.keys();
    while (enumOne.hasMoreElements()) {
      JetUParameter param = (JetUParameter)enumOne.nextElement();
      if (param.getResourceName().equalsIgnoreCase(oldName)) {
        ParamDesc design = param.getParamDesc();
        design.name = newName;
        param.setParameter(design);
        param.setResourceName(newName);
        Object value = this.paramValues.get(param);
        if ((value instanceof ParamDesc))
          ((ParamDesc)value).name = newName;
        // The changed key is removed and put back so the table files it again after the key object
        // changed.
        this.paramValues.remove(param);
        this.paramValues.put(param, value);
      }
    }
    // Renamed keys are collected first and re-filed after the loop, so the table is not changed
    // while its keys are being enumerated.
    Vector vec = new Vector();
    boolean renamed = false;
    // Only resource entities and report queries are checked; other keys are kept as they are.
    Enumeration newKeys = this.entityObjects.keys();
    while (newKeys.hasMoreElements()) {
      Object obj = newKeys.nextElement();
      if ((obj instanceof JetUResourceEntity)) {
        JetUResourceEntity entity = (JetUResourceEntity)obj;
        if (entity.getResourceName().equalsIgnoreCase(oldName)) {
          entity.setResourceName(newName);
          renamed = true;
          obj = entity;
        }
      } else if ((obj instanceof RptPsqlQuery)) {
        PsqlQuery pquery = (RptPsqlQuery)obj;
        if (pquery.getMappingName().equalsIgnoreCase(oldName)) {
          pquery.setMappingName(newName);
          renamed = true;
          obj = pquery;
        }
      }
      if (renamed) {
        vec.addElement(new Object[] { obj, this.entityObjects.get(obj) });
        renamed = false;
      }
    }
    // Remove and put again under the same key object so the table files it again after its name
    // changed.
    enumOne = vec.elements();
    while (enumOne.hasMoreElements()) {
      Object[] data = (Object[])enumOne.nextElement();
      this.entityObjects.remove(data[0]);
      this.entityObjects.put(data[0], data[1]);
    }
    vec.clear();
    // Here the positions stay as keys and only the objects they point to are renamed; the remove
    // and put below store the same pair again.
    enumOne = this.paramObjects.keys();
    while (enumOne.hasMoreElements()) {
      Object key = enumOne.nextElement();
      Object value = this.paramObjects.get(key);
      if ((value instanceof JetUParameter)) {
        JetUParameter param1 = (JetUParameter)value;
        if (param1.getResourceName().equalsIgnoreCase(oldName)) {
          ParamDesc design = param1.getParamDesc();
          design.name = newName;
          param1.setParameter(design);
          param1.setResourceName(newName);
          renamed = true;
        }
      } else if (((value instanceof JetUField)) || ((value instanceof JetUFldQueryField)) || ((value instanceof JetUTableView)) || ((value instanceof JetUFormula))) {
        JetUResourceEntity entity1 = (JetUResourceEntity)value;
        if (entity1.getResourceName().equalsIgnoreCase(oldName)) {
          entity1.setResourceName(newName);
          renamed = true;
        }
      } else if ((value instanceof FileQuery)) {
        FileQuery fileQuery = (FileQuery)value;
        if (fileQuery.mappingName.equalsIgnoreCase(oldName)) {
          fileQuery.mappingName = newName;
          value = fileQuery;
          renamed = true;
        }
      } else if ((value instanceof RptPsqlQuery)) {
        PsqlQuery rpt = (RptPsqlQuery)value;
        if (rpt.getMappingName().equalsIgnoreCase(oldName)) {
          rpt.setMappingName(newName);
          value = rpt;
          renamed = true;
        }
      }
      if (renamed) {
        vec.addElement(new Object[] { key, value });
        renamed = false;
      }
    }
    enumOne = vec.elements();
    while (enumOne.hasMoreElements()) {
      Object[] data1 = (Object[])enumOne.nextElement();
      this.paramObjects.remove(data1[0]);
      this.paramObjects.put(data1[0], data1[1]);
    }
  }
    
  /**
   * Current system time as a DbTime, used for special field type 2.
   */
  static final DbTime currentTime()
  {
    DbTime dtTime = new DbTime();
    dtTime.set(new Date().getTime());
    return dtTime;
  }
    
  /**
   * Reads the shared static name list, so the result reflects every parse since the last load, not
   * only this instance's.
   */
  public String[] getParamNames()
  {
    String[] paramNames = new String[params.size()];
    for (int i = 0; i < params.size(); i++)
      paramNames[i] = ((String)params.elementAt(i));
    return paramNames;
  }
    
  public Vector getColumns()
  {
    return this.columns;
  }
    
  /**
   * Returns the instance's own table, so changes made through it show up in this query.
   */
  public Hashtable getParameterObjectPairs()
  {
    return this.paramObjects;
  }
    
  private static FileQuery loadFileQuery(String filename, JetUUniverse lastUniverse, String creator)
    throws BadFileQueryException
  {
    return loadFileQuery(filename, lastUniverse, creator, null);
  }
    
  /**
   * Reads the file, resolves its names, runs the resolved SQL once and builds the column list from
   * the result metadata. Every failure, a missing file included, comes out as a
   * BadFileQueryException carrying the message of the underlying error.
   */
  private static FileQuery loadFileQuery(String filename, JetUUniverse lastUniverse, String creator, String qualifier)
    throws BadFileQueryException
  {
    // Static, so this load replaces the universe remembered by any earlier load.
    FileQuery.lastUniverse = lastUniverse;
    String correlationName = null;
    JResource.getMessage("CAT_81");
    String stmt = null;
    JetUJDBCConnection conn = null;
    FileReader reader = null;
    boolean isConning = true;
    try {
      reader = new FileReader(filename);
      int ch = 0;
      int bufSize = 4096;
      StringBuffer buffer = new StringBuffer();
      char[] readBuffer = new char[bufSize];
      while ((ch = reader.read(readBuffer, 0, bufSize)) > 0)
        buffer.append(readBuffer, 0, ch);
      reader.close();
      stmt = buffer.toString().trim();
      // The first connection of the creator's database is used; a database without connections is
      // an error.
      Vector tmpConns = lastUniverse.getDatabase(creator).getConnections();
      if (tmpConns.size() == 0) {
        throw new BadFileQueryException(JResource.getMessage("CAT_82"));
      }
      conn = (JetUJDBCConnection)tmpConns.elementAt(0);
      // Remembers whether the connection was already open, so that only a connection opened here
      // is closed again.
      isConning = conn.isConnecting();
      FileQuery fileQuery = new FileQuery();
      fileQuery.filename = filename;
      fileQuery.qualifier = qualifier;
      fileQuery.originalStmt = stmt;
      stmt = removeString(stmt);
      fileQuery.stmt = stmt;
      // The static error and parameter lists are reset here; parsing and nested file queries then
      // add to them.
      hasError = false;
      errors.clear();
      params.clear();
      // Unlike the instance methods, the statement and all the tables are given explicitly and
      // there is no SQL map info.
      if (parseStatement(stmt, fileQuery.paramValues, fileQuery.paramObjects, fileQuery.entityObjects, fileQuery.specialValues, fileQuery.positions, lastUniverse, creator, conn, conn.getSupportInfo(), null)) {
        stmt = getResolvedStatement(stmt, fileQuery.paramValues, fileQuery.paramObjects, fileQuery.entityObjects, fileQuery.specialValues, fileQuery.positions, lastUniverse, creator, conn, conn.getSupportInfo(), null);
      }
      // Every message gathered while resolving is joined with newlines into one exception, which
      // the catch below rewraps.
      if (hasError) {
        String error = "";
        for (int i = 0; i < errors.size(); i++) {
          if (i > 0)
            error = error + "\n";
          error = error + (String)errors.elementAt(i);
        }
        throw new Exception(error);
      }
      if (logger.isDebugEnabled())
        logger.debug("SQL_Imported\n****" + stmt + "****");
      // The statement must run to report its columns, so a closed connection is opened first.
      if (!isConning) {
        conn.connect();
      }
      Connection connection = conn.getConnection();
      // A failed catalog switch is ignored and the query runs in the current catalog.
      if ((qualifier != null) && (!qualifier.equalsIgnoreCase(connection.getCatalog()))) {
        try {
          connection.setCatalog(qualifier);
        }
        catch (Exception sqlEx) {}
      }
      DatabaseMetaData dmd = connection.getMetaData();
      DatabaseMetaData dbMetaData = null;
      ResultSetMetaData rsMetaData = null;
      Statement tmpStmt = connection.createStatement();
      // The resolved SQL really runs; only its metadata is used, and the first row is read only
      // for array columns.
      ResultSet tmpResultSet = tmpStmt.executeQuery(stmt);
      ResultSetMetaData resultSetMetaData = tmpResultSet.getMetaData();
      int columnCount = resultSetMetaData.getColumnCount();
      StmtSelCol column = null;
      Vector columns = new Vector();
      int j = 0;
      int k = 0;
      String columnLabel = null;
      String tableName = null;
      String columnName = null;
      // 1111 is the value of java.sql.Types.OTHER, the type kept when reading the column type
      // fails.
      int columnType = 1111;
      String columnTypeName = null;
      int columnDisplaySize = 0;
      for (int i = 1; i <= columnCount; i++) {
        // Display size is the fallback precision when the driver throws NumberFormatException for
        // precision or reports a precision of zero or less.
        j = resultSetMetaData.getColumnDisplaySize(i);
        try {
          k = resultSetMetaData.getPrecision(i);
        } catch (NumberFormatException nfe) {
          k = j;
        }
        // Catalog, schema and table are read together; if any of them fails, all three become
        // null.
        int scale = resultSetMetaData.getScale(i);
        try {
          columnLabel = resultSetMetaData.getCatalogName(i);
          correlationName = resultSetMetaData.getSchemaName(i);
          tableName = resultSetMetaData.getTableName(i);
        } catch (Exception ex) {
          columnLabel = null;
          correlationName = null;
          tableName = null;
        }
        try {
          columnType = resultSetMetaData.getColumnType(i);
          columnTypeName = resultSetMetaData.getColumnTypeName(i);
          columnName = resultSetMetaData.getColumnName(i);
        } catch (Exception ex) {}
        // Oracle reports NUMBER as NUMERIC; map it to DOUBLE or DECIMAL by scale and precision
        if ((dmd.getDatabaseProductName().toUpperCase().indexOf("ORACLE") != -1) && (columnType == Types.NUMERIC)) {
          // Scale -127 gives DOUBLE with scale 0; scale 0 with precision 0 gives DOUBLE with
          // precision 126; scale 0 with a precision such as 10 gives DECIMAL(10,0); any other
          // scale, such as 2, gives DECIMAL.
          if (scale == -127) {
            columnType = Types.DOUBLE;
            columnTypeName = "DOUBLE";
            scale = 0;
          } else if (scale == 0) {
            if (k == 0) {
              columnType = Types.DOUBLE;
              columnTypeName = "DOUBLE";
              k = 126;
            } else {
              columnType = Types.DECIMAL;
              columnTypeName = "DECIMAL";
            }
          } else {
            columnType = Types.DECIMAL;
            columnTypeName = "DECIMAL";
          }
        }
        // For example, precision 0 with display size 22 becomes precision 22; the substitution is
        // logged at debug level.
        if ((k <= 0) && (j > 0)) {
          k = j;
          if (logger.isDebugEnabled())
            logger.debug("FileQuery.create() - " + filename + '\n' + JResource.getMessage("PSQL_PRECISION_IS_0", new String[] { columnName, tableName, String.valueOf(j) }));
        }
        // A negative scale that is still left is logged and set to 0.
        if (scale < 0) {
          if (logger.isDebugEnabled())
            logger.debug("FileQuery.create() - " + filename + '\n' + JResource.getMessage("PSQL_SCALE_LESS_THAN_0", new String[] { columnName, tableName, String.valueOf(scale) }));
          scale = 0;
        }
        boolean isArray = false;
        // For an array column the element type replaces ARRAY, read from a row of the result when
        // one exists; the column is then flagged as an array.
        if (columnType == Types.ARRAY) {
          isArray = true;
          if (tmpResultSet.next()) {
            columnType = tmpResultSet.getArray(i).getBaseType();
          }
        }
        // Precision is given for both the length and the precision arguments, and the JDBC type
        // goes through MappingSQLType.mapColType.
        column = new StmtSelCol(columnLabel, correlationName, tableName, columnName, MappingSQLType.mapColType(columnType), columnTypeName, k, k, scale, 10, resultSetMetaData.isNullable(i), null, isArray);
        columns.addElement(column);
      }
      // Errors while closing are ignored, so a query whose columns were read is still returned.
      try {
        tmpResultSet.close();
        tmpStmt.close();
        if (!isConning)
          conn.disconnect();
      }
      catch (Exception ex) {}
      // The column list is set only once every column has been read.
      fileQuery.columns = columns;
      return fileQuery;
    } catch (FileNotFoundException fne) {
      if (logger.isDebugEnabled()) {
        logger.debug("SQL\n" + stmt);
        if (logger.isErrorEnabled())
          logger.error("", fne);
      }
      throw new BadFileQueryException(JResource.getMessage("CAT_57", filename));
    } catch (Exception e) {
      if (logger.isDebugEnabled()) {
        logger.debug("SQL\n" + stmt);
        if (logger.isErrorEnabled())
          logger.error("", e);
      }
      throw new BadFileQueryException(e.getMessage());
    } finally {
      try {
        if ((conn != null) && !isConning && conn.isConnecting())
          conn.disconnect();
      } catch (SQLException sqlEx) {}
      try {
        if (reader != null)
          reader.close();
      } catch (IOException ioEx) {}
    }
  }
    
  /**
   * Parses a nested file query with its own tables, then passes its parameter values and objects,
   * together with the caller's tables, to DbTools.copyHT. Any exception is added to the static
   * error list for loadFileQuery to report.
   */
  public static void prepareFileQuery(FileQuery fileQuery, Hashtable paramValues, Hashtable paramObjects, JetUUniverse lastUniverse, String creator, JetUJDBCConnection conn)
  {
    try
    {
      // Uses the nested query's stored statement and the class-wide empty-field text.
      fileQuery.parseStatement(lastUniverse, creator, conn);
      DbTools.copyHT(fileQuery.getParameterValuePairs(), paramValues);
      DbTools.copyHT(fileQuery.getParameterObjectPairs(), paramObjects);
    } catch (Exception ex) {
      errors.add(String.valueOf(ex.getMessage()));
      hasError = true;
    }
  }
    
  /**
   * Copies state from a JetFileQuery, and does nothing for other objects or null; columns are
   * appended to any already held.
   */
  public void getFromJetObject(JetObject object)
  {
    if (object == null)
      return;
    if ((object instanceof JetFileQuery)) {
      JetFileQuery file = (JetFileQuery)object;
      this.mappingName = file.mappingName.get();
      this.filename = file.file.get();
      this.stmt = file.stmt.get();
      this.originalStmt = file.origStmt.get();
      // A blank original statement falls back to the working statement, so originalStmt is never
      // left blank while stmt has text.
      if (this.originalStmt.trim().length() == 0) {
        this.originalStmt = this.stmt;
      }
      this.qualifier = file.qualifier.get();
      Vector childs = file.getChildren();
      JetObject child = null;
      StmtSelCol column = null;
      int size = childs.size();
      // Only JetStmtSelCol children become columns; other children are skipped.
      for (int i = 0; i < size; i++) {
        child = (JetObject)childs.elementAt(i);
        if ((child instanceof JetStmtSelCol)) {
          column = ((JetStmtSelCol)child).makeStmtSelCol();
          this.columns.addElement(column);
        }
      }
      ((JetFileQuery)object).clearMem();
      return;
    }
  }
    
  public String getQualifier()
  {
    return this.qualifier;
  }
    
  public void setQualifier(String qualifier)
  {
    this.qualifier = qualifier;
  }
    
  public Hashtable getParameterValuePairs()
  {
    return this.paramValues;
  }
    
  /**
   * Removes every occurrence, including ones formed when pieces join: "aabb" without "ab" becomes
   * "ab", then "".
   */
  public static String removeString(String sql, String string)
  {
    int position = sql.indexOf(string);
    int totalLen = sql.length();
    while (position != -1) {
      String newFirstStr = sql.substring(0, position);
      String newLastStr = sql.substring(position + string.length(), totalLen);
      sql = newFirstStr + newLastStr;
      position = sql.indexOf(string);
      totalLen = sql.length();
    }
    return sql;
  }
    
  /**
   * Line breaks are kept as tokens so that a comment only runs to the end of its own line. For
   * "select a -- x\nfrom t" the comment is cut, giving "select a \nfrom t", and the collapse then
   * yields "select a from t " with one trailing space.
   */
  public static String removeString(String sql)
  {
    // strip "--" line comments, then collapse all whitespace to single spaces
    StringTokenizer st = new StringTokenizer(sql, "\n", true);
    StringBuffer buffer = new StringBuffer();
    while (st.hasMoreTokens()) {
      String tmp = st.nextToken();
      int lastIndex = tmp.indexOf("--");
      if (lastIndex > -1) {
        if (lastIndex == 0) {
          tmp = "";
        } else {
          tmp = tmp.substring(0, lastIndex);
        }
      }
      buffer.append(tmp);
    }
    // The default delimiters are space, tab, newline, carriage return and form feed; each token is
    // followed by one space, so the result always ends with a space when it is not empty.
    StringTokenizer token = new StringTokenizer(buffer.toString());
    buffer = new StringBuffer();
    while (token.hasMoreTokens()) {
      buffer.append(token.nextToken() + " ");
    }
    return buffer.toString();
  }
    
  /**
   * Copies the fields and the position and value tables, which are shallow Hashtable and Vector
   * clones sharing their entries; columns are copied one by one and null columns are skipped.
   */
  public FileQuery getCopy()
  {
    FileQuery query = new FileQuery();
    query.mappingName = this.mappingName;
    query.filename = this.filename;
    query.stmt = this.stmt;
    query.originalStmt = this.originalStmt;
    query.qualifier = this.qualifier;
    // Cloned tables let the copy be parsed again without clearing this query's tables.
    query.paramValues = ((Hashtable)this.paramValues.clone());
    query.specialValues = ((Hashtable)this.specialValues.clone());
    query.entityObjects = ((Hashtable)this.entityObjects.clone());
    query.paramObjects = ((Hashtable)this.paramObjects.clone());
    query.positions = ((Vector)this.positions.clone());
    StmtSelCol column = null;
    // Each column is copied through getCopy(null), so changing a column of the copy leaves this
    // query's column alone.
    int size = this.columns.size();
    for (int i = 0; i < size; i++) {
      column = (StmtSelCol)this.columns.elementAt(i);
      if (column != null)
        query.columns.addElement(column.getCopy(null));
    }
    return query;
  }
    
  /**
   * Copies src from lastIndex to currentIndex, both inclusive; when currentIndex is below
   * lastIndex, as with two names side by side, nothing is added.
   */
  public static void appendStringToBuffer(StringBuffer buffer, String src, int lastIndex, int currentIndex)
  {
    for (int i = lastIndex; i <= currentIndex; i++)
      buffer.append(src.charAt(i));
  }
    
  /**
   * Returns a new, empty JetFileQuery; putToJetObject fills it.
   */
  public JetObject createJetObject()
  {
    return new JetFileQuery();
  }
    
  public String getStatement()
  {
    return this.stmt;
  }
    
  /**
   * Uses an empty creator name to find the database in the universe.
   */
  public static FileQuery createFileQuery(String filename, JetUUniverse lastUniverse)
    throws BadFileQueryException
  {
    return createFileQuery(filename, lastUniverse, "");
  }
    
  public static FileQuery createFileQuery(String filename, JetUUniverse lastUniverse, String creator)
    throws BadFileQueryException
  {
    return loadFileQuery(filename, lastUniverse, creator);
  }
    
  /**
   * The qualifier names the catalog to switch to before the statement runs.
   */
  public static FileQuery createFileQuery(String filename, JetUUniverse lastUniverse, String creator, String qualifier)
    throws BadFileQueryException
  {
    return loadFileQuery(filename, lastUniverse, creator, qualifier);
  }
    
  public String getOriginalStatement()
  {
    return this.originalStmt;
  }
    
  /**
   * Sets both texts as given, without removing comments; positions still refer to the old text
   * until parseStatement runs again.
   */
  public void setStatement(String stmt)
  {
    this.originalStmt = stmt;
    this.stmt = stmt;
  }
    
  /**
   * Current system time as a DbDate, used for special field type 1.
   */
  static final DbDate getPrintDate() {
    DbDate date = new DbDate();
    date.set(new Date().getTime());
    return date;
  }
    
  /**
   * Makes the report query parse again and rebuild its where clause, then passes its parameter
   * values and objects, together with the caller's tables, to DbTools.copyHT.
   */
  public static void preparePsqlQuery(RptPsqlQuery psqlQuery, Hashtable paramValues, Hashtable paramObjects)
  {
    psqlQuery.setReparse();
    psqlQuery.prepareWhereClauseString(false);
    DbTools.copyHT(psqlQuery.getParameterValuePairs(), paramValues);
    DbTools.copyHT(psqlQuery.getParameterObjectPairs(), paramObjects);
  }
  
  /**
   * Prints the class of each key and then of each value of the table to standard output, skipping
   * nulls.
   */
  private void view(Hashtable table) {
    Object obj = null;
    Enumeration enumOne = table.keys();
    while (enumOne.hasMoreElements()) {
      obj = enumOne.nextElement();
      if (obj != null) {
        System.out.println("key=" + obj.getClass());
      }
    }
    enumOne = table.elements();
    while (enumOne.hasMoreElements()) {
      obj = enumOne.nextElement();
      if (obj != null)
        System.out.println("value=" + obj.getClass());
    }
  }
    
  /**
   * Path the statement was last read from, or the one copied from a JetFileQuery.
   */
  public String getFileName()
  {
    return this.filename;
  }
}
