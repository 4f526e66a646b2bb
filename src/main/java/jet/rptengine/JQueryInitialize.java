/*
 * Prepares one report query for running. It marks database fields whose values must not be saved
 * and builds column descriptors for plain fields and formula columns. It registers formulas with
 * their sections and builds a chain of group models, with record filters, from the group panels.
 * When asked, it also creates the record model and data buffer. The constructor does all this
 * through initialize, and setSubLinks then rewrites the stored SQL by replacing @name and :name
 * tokens with sublink values. getResultSet runs that rewritten text on a connection that is either
 * supplied by the caller or built from the universe's connection settings, optionally overridden
 * by setConnection. clear and clearMem release the statement, the link maps and the built models.
 */
package jet.rptengine;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbRecordModel;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.RecAggregation;
import jet.groupengine.DataBuffer;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupList;
import jet.groupengine.LeafGroupModel;
import jet.groupengine.NormalGroupBreaker;
import jet.log.JRLogger;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSection;
import jet.report.JetRptSystemVariable;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.psql.RptPsqlQuery;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.TreeIterater;

import toolkit.db.gui.JdbcDatabase;

/**
 * Holds the column, group and formula state of a single report query, together with the JDBC
 * objects used to fetch its rows.
 */
class JQueryInitialize {
    Locale locale;
    String encoding;
    TimeZone timezone;
    protected JavaFormula javaFormula = null;
    DataBuffer dataBuffer = null;
    /**
     * These four settings feed createJdbcDatabase; bUseDefaultConnection stays true until
     * setConnection(String, String, String, String) is called.
     */
    protected String strURL = null;
    protected String strUID = null;
    protected String strPSWD = null;
    protected String strJdbcDriver = null;
    protected boolean bUseDefaultConnection = true;
    /**
     * When set by setConnection(Connection), getResultSet uses this connection and never builds a
     * JdbcDatabase.
     */
    protected Connection userDbConnection = null;

    JCommunicator communicator;
    JetRptQueryFloat rpt;
    JetUUniverse universe;
    ResultSet rs;
    Statement stmt = null;
    JdbcDatabase jdbcDatabase = null;
    /**
     * rawSql keeps the report's stored text, and sql holds the text after parameter substitution;
     * both start equal and only resolveSqlParameters changes sql.
     */
    String rawSql = null, sql  = null;
    /**
     * Field columns occupy indexes 0 to fieldNames.length-1, and formula columns follow in
     * formulaNames order.
     */
    DbColDesc[] colDescs;
    String[] fieldNames, formulaNames;

    DbRecordModel recordModel;
    DbBuffer dbBuffer;
    LeafGroupList groupable = null;
    GroupModel reportModel = null;
    /**
     * rpt.getCompInfos fills these vectors in initialize; createGroupModel then reads groupPanels.
     */
    Vector headers = new Vector(1), footers = new Vector(1), summaries = new Vector(1),
           groupPanels = new Vector(3), extras= new Vector(), table = new Vector(1);

    private Hashtable sectionsByName = new Hashtable();
    /**
     * Maps a formula name to one JetRptSection, or to a Vector of sections once the formula is
     * mapped to more than one.
     */
    private Hashtable formulaToSection = null;
    RptFormulaContainer fmlsContainer = null;

    /**
     * Both maps are looked up with upper-cased names: subLinks by resolveSqlParameters and
     * parLinks by getParameter.
     */
    protected Hashtable subLinks = null;
    protected Hashtable parLinks = null;

    private JetRptSystemVariable systemVariable = new JetRptSystemVariable();

    boolean keepRecords;

    Vector groupOrder;

    private static JRLogger logger = (JRLogger)JRLogger.getLogger(JQueryInitialize.class.getName());

    /**
     * Runs in a fixed order. It first unsaves fields, then reads component lists and column
     * metadata, then builds the formula container, the column descriptors and the group model, and
     * only then builds the optional data buffer.
     */
    private void initialize( boolean fromDatbase ){
        //delete beSave on filed for formula
        TreeIterater iterater = new TreeIterater( rpt, false );
        JetObject object;
        while( (object = (JetObject ) iterater.next()) != null ){
            if( object instanceof JetRptDBField ) {
                JetRptDBField field = (JetRptDBField )object;
                JetRptDataSource dataSource = rpt.getDataSource();
                String columnName = field.columnName.get();
                String sourceName = dataSource.sourceName.get();
                String queryName = dataSource.uQueryName.get();
                JetUResourceEntity resourceByName = universe.getResourceByName( sourceName, queryName, columnName );
                if( resourceByName instanceof JetUFormula ) {
                    boolean guard = false;
                    // If the formula object is missing, the caught NullPointerException leaves
                    // guard false, so the field keeps its saved state.
                    try {    // next record/prepage variables
                        JetRptFormula rptFormula = ((JetUFormula)resourceByName).getRptFormula();
                        guard = (rptFormula.isGlobal() || rptFormula.isSumFormula() || rptFormula.usePageVars() || rptFormula.isNextPrev() );        
                    } catch( NullPointerException e ){
                    }
                       // A field backed by a formula that is global, a sum formula, uses page
                       // variables or reads next/previous records cannot keep a saved value, so
                       // both the field and its JFieldCreater creator are marked unsaved.
                       if( guard ){
                        ((JetRptDBField)object).setSaved( false );
                        Object o =communicator.getCreator( field );
                        if( o != null && o instanceof JFieldCreater )
                            ((JFieldCreater)o).setBeSave( false);
                    }
                }
                // A format that another object changes also forces the field to be recomputed
                // rather than saved.
                if ( field.format.isChangeByOther() ){
                    ((JetRptDBField)object).setSaved( false );
                    Object o =communicator.getCreator( field );
                    if( o != null && o instanceof JFieldCreater )
                    ((JFieldCreater)o).setBeSave( false);
                }
            }
        }

        // Must come before initFormulaContainer, which reads sectionsByName, and before
        // createGroupModel, which reads groupPanels.
        rpt.getCompInfos( headers, groupPanels, footers, summaries, extras, table, sectionsByName );

        groupOrder  = rpt.groupOrder.get();
        sql = rawSql = rpt.sqlStatement.get();
        fieldNames = rpt.fldColNames.toStringArray();
        formulaNames = rpt.fmlColNames.toStringArray();
        // These arrays run parallel to fieldNames, so entry i of each describes field column i.
        int[] fieldSqlTypes = rpt.fldSqlTypes.toIntArray();
        int[] fieldPrecisions = rpt.fldPrecisions.toIntArray();
        int[] fieldScales = rpt.fldScales.toIntArray();
        int[] fieldNullables = rpt.fldNullables.toIntArray();
        int[] fieldFlags = rpt.fldFlags.toIntArray();
        int[] indexes = rpt.fieldsBackIndex.toIntArray();

        colDescs = new DbColDesc[ fieldNames.length + formulaNames.length];

        for( int i = 0; i < fieldNames.length; i++ ) {
            DbColDesc desc = new DbColDesc( fieldNames[i], fieldSqlTypes[i], fieldPrecisions[i], fieldScales[i], fieldNullables[i] );
            colDescs[i] = desc;
        }
        // When no back index is stored, an identity map one slot longer than the field count is
        // built, with slot 0 left at 0; for 3 fields this gives {0,1,2,3}.
        if (indexes.length == 0){
            indexes = new int[fieldNames.length + 1];
            for (int i = 1; i < indexes.length; i++) {
                indexes[i] = i;
            }
        }
        int[] fmlSqlTypes = rpt.fmlSqlTypes.toIntArray();
        int[] fmlPrecisions = rpt.fmlPrecisions.toIntArray();
        int[] fmlScales = rpt.fmlScales.toIntArray();
        int[] fmlNullables = rpt.fmlNullables.toIntArray();
        int[] fmlFlags = rpt.fmlFlags.toIntArray();
        // Needs formulaNames and groupOrder, both set just above.
        initFormulaContainer();
        HashVector formulas = fmlsContainer.getFormulas();
        for( int i = 0; i < formulaNames.length; i++ ) {
                JetRptFormula formula = (JetRptFormula)formulas.get( formulaNames[i] );
                // A formula's own descriptor is preferred; the stored fml* arrays are used only
                // when the formula is missing or has no descriptor.
                DbColDesc colDesc = formula == null ? null : formula.getColDesc();
                if (colDesc == null){
                     colDesc = new DbColDesc( formulaNames[i], fmlSqlTypes[i], fmlPrecisions[i], fmlScales[i], fmlNullables[i] );
                }
                // The name is set to the report's column name even when the descriptor object came
                // from the formula itself.
                colDesc.setColName(formulaNames[i] );
                if (formula != null && formula.isConstant())
                    colDesc.setConstant(true);
                // Formula column i goes after all fields; with 2 fields, the first formula lands
                // at index 2.
                colDescs[i + fieldNames.length]=colDesc;
        }

        // Runs after colDescs is complete, because group-by and sort-by columns are resolved from
        // it.
        createGroupModel();

        // When false, recordModel, dataBuffer and dbBuffer stay null, and getDataBuffer returns
        // null.
        if( fromDatbase ){
            recordModel = new JDbRecordModel( colDescs, groupable );
            recordModel.setColumnMap( indexes );
            int maxPageNumber = rpt.maxPageNumber.get();
            int recordsPerPage = rpt.recordsPerPage.get();
			// The buffer ties the group tree, the record model and the formula queue together;
			// keepRecords comes from the constructor.
			dataBuffer = new DataBuffer( reportModel, recordModel, fmlsContainer.getFormulaQueue(), javaFormula,
                                             keepRecords, null, -1, -1, null, -1000, recordsPerPage, maxPageNumber );
            dbBuffer = dataBuffer.getDbBuffer();
            dbBuffer.setNeedWaitFetch( false );
        }
    }
    public void setEncoding (String encoding) {
        this.encoding = encoding;
    }

    /**
     * Convenience form that does not keep records but does create the data buffer.
     */
    JQueryInitialize(
            JetUUniverse universe,
            JetRptQueryFloat rpt,
            JCommunicator communicator,
            JavaFormula formula ){
        this( universe, rpt, communicator, false , formula, true);

    }

    /**
     * The fields must be assigned before initialize, because initialize reads communicator, rpt,
     * universe, keepRecords and javaFormula.
     */
    JQueryInitialize(
        JetUUniverse universe,
        JetRptQueryFloat rpt,
        JCommunicator communicator, boolean keepRecords,
        JavaFormula javaFormula, boolean createBuffer ){
        this.communicator = communicator;
        this.rpt = rpt;
        this.universe = universe;
        this.keepRecords = keepRecords;
        this.javaFormula = javaFormula;
        initialize( createBuffer );
    }

    /**
     * Looks up a sublink by an already upper-cased name and returns its SQL text, or null when the
     * name is absent so the caller writes back the original token. Character, date, time and
     * timestamp values are formatted by RptPsqlQuery with a type tag, and any other value uses
     * toString. A DbDateTime that is none of the three subtypes yields null. subLinks must be set
     * before this is called.
     */
    private String getSubLinkValue( String strSubLinkName, JetUUniverse universe, JetUJDBCConnection conn, boolean bSubLink, JetUJdbcSupportInfo sqi ){
        DbValue value = (DbValue)subLinks.get( strSubLinkName );
        String ret = null;
        if( value == null )
            return null;

        if( value instanceof DbChar ) {
            ret =  RptPsqlQuery.getValueOfRptParameter( "string", value, universe, conn, bSubLink, sqi);
        } else if( value instanceof DbDateTime ) {
            if( value instanceof DbDate ){
                ret =  RptPsqlQuery.getValueOfRptParameter( "date", value, universe, conn, bSubLink, sqi);
            } else if( value instanceof DbTime ){
              ret =  RptPsqlQuery.getValueOfRptParameter( "time", value, universe, conn , bSubLink, sqi);
            } else if( value instanceof DbTimestamp ){
              ret =  RptPsqlQuery.getValueOfRptParameter( "datetime", value, universe, conn, bSubLink, sqi );
            }
        } else {
            ret =  value.toString();
        }
        return ret;
    }

    public void setLocale(Locale locale){
            this.locale = locale;
    }

    /**
     * Closes the result set before its statement. Failures are logged, not thrown, and both fields
     * are nulled so that a second call does nothing.
     */
    private void closeStmt(){
        if ( rs != null ) {
            try {
                rs.close ( );
            } catch ( Throwable t ) {
            if (logger.isErrorEnabled()) {
                logger.error("", t );
            }
            }
            rs = null;
        }
        if( stmt != null ){
            try {
                stmt.close();
            } catch ( Throwable t ){
               if (logger.isErrorEnabled()) {
                    logger.error("", t );
                }

            }
            stmt = null;
        }
    }

    /**
     * Assumes the communicator's main data stream is a JDataStream.
     */
    public DSObjectRecycler getRecycler(  ) {

        return ((JDataStream)communicator.getMainDataStream()).getRecycler();
    }

    /**
     * Picks the caller's connection first; otherwise it creates the JdbcDatabase once and reuses
     * it on later calls. If connect fails, nothing is closed or executed and any earlier rs and
     * stmt stay as they are.
     */
    protected void getResultSet (  ) throws  SQLException, ClassNotFoundException {
        Connection con = userDbConnection;
        if (con == null){
            if ( jdbcDatabase == null )
                jdbcDatabase = createJdbcDatabase( );
            if ( jdbcDatabase.connect( ) )
                con = jdbcDatabase.getConnection(  );
        }


        if ( con != null ) {
            // Releases the previous result set and statement before opening a new statement.
            closeStmt( );
            stmt = con.createStatement(  );
            // Only text longer than six characters is executed; shorter text leaves rs null after
            // closeStmt.
            if( sql.length() > 6 ){
                if (logger.isDebugEnabled()) {
                    logger.debug("SQL statment\n"+ sql);
                }
                rs = stmt.executeQuery( sql );
            }
        }
    }

    /**
     * Builds the grouping tree. With no group panels it is a single LeafGroupModel at level 0.
     * Otherwise a root GroupModel at level 0 heads a chain with one model per panel at levels 1 to
     * n, each the child of the one before, and the last is a LeafGroupModel. For two panels the
     * chain is root(0), then GroupModel(1), then LeafGroupModel(2).
     */
    private void createGroupModel(){

        GroupModel father = null;
        // This local variable shadows the field; the field is assigned explicitly in each branch.
        GroupModel reportModel = null;
        DbColDesc groupBy = null, sortBy = null;
        int sort1Order = 0;
        int  level = 0;
        String filePath= null;
        int sort2Order = -1;

        // The first serverSortCount panels are marked for sorting on the server.
        int serverSortCount  = rpt.sortBySvr.get();

        int tmpGroupOrder = -1;
        int onlyPageNum = 0;

        int groupPanelNum = groupPanels.size();
        if (groupPanelNum == 0 ){
            reportModel = new LeafGroupModel(groupBy, sortBy, father, level, sort2Order,
                sort1Order, onlyPageNum, filePath );
            reportModel.setBreaker( new NormalGroupBreaker(reportModel ) );
            this.reportModel = reportModel;
        } else {
            father = reportModel = new GroupModel(groupBy, sortBy, father, level, sort2Order,
                sort1Order, onlyPageNum, filePath );
            reportModel.setBreaker( new NormalGroupBreaker( reportModel ) );
            this.reportModel = reportModel;
            this.reportModel.sortByServer();

            level++;
            String dataSourceName = rpt.getDataSource().sourceName.get();
            String colName;
            for( int i = 0; i < groupPanelNum; i++){
                JetRptGroupPanel groupPanel = (JetRptGroupPanel)groupPanels.elementAt(i);
                colName = groupPanel.groupBy.get();
                tmpGroupOrder = GroupModel.getOrderForString( groupPanel.groupOrder.get() );
                String sortByName = null;
                Vector sortByNames = groupPanel.sortBy.get();
                // Only the first sort-by name and its first sort order are used.
                if( sortByNames.size() > 0 ){
                    sortByName = (String)sortByNames.elementAt(0);
                    sort1Order = GroupModel.getOrderForString( (String)groupPanel.sortOrder.get().elementAt(0) );
                }
                boolean got = false;
                // The group column is matched case-insensitively against fields first, and
                // formulas are searched only when no field matched.
                for( int j = 0; j < fieldNames.length; j++ ){
                    if( fieldNames[j].equalsIgnoreCase( colName) ){
                        groupBy = colDescs[j];
                        got = true;
                        break;
                    }
                }

                for( int j = 0; !got & j < formulaNames.length; j++ ){
                    if( formulaNames[j].equalsIgnoreCase( colName) ){
                        groupBy = colDescs[j + fieldNames.length];
                        break;
                    }
                }
                // sortBy is reset for each panel; a null sortByName matches nothing, so sortBy
                // stays null.
                sortBy = null;
                for( int j = 0; j < fieldNames.length; j++ ){
                    if( fieldNames[j].equalsIgnoreCase( sortByName) ){
                        sortBy = colDescs[j];
                        break;
                    }
                }
                for( int j = 0; sortBy == null && j < formulaNames.length; j++ ){
                    if( formulaNames[j].equalsIgnoreCase( sortByName) ){
                        sortBy = colDescs[j + fieldNames.length];
                        break;
                    }
                }

                // Every panel except the last gets a GroupModel, and the last gets the
                // LeafGroupModel that groupable needs.
                if (i < groupPanelNum - 1 ){
                    reportModel = new GroupModel( groupBy, sortBy, father, level, sort2Order, tmpGroupOrder, sort1Order, filePath );
                } else {
                    reportModel = new LeafGroupModel( groupBy, sortBy, father, level, sort2Order, tmpGroupOrder, sort1Order, filePath );

                }
                if( i < serverSortCount ){
                    reportModel.sortByServer();
                }

                reportModel.setBreaker( new NormalGroupBreaker( reportModel ) );
                level++;
                father = reportModel;
                reportModel.setModelCreater( groupPanel );

                // Each group filter becomes one record aggregation in recordFilters, and the
                // AND/OR connectors between filters collect in pretes.
                Vector groups = groupPanel.getGroupFilters();
                Vector recordFilters = new Vector();
                Vector pretes = new Vector();
                int size = 0;
                if (groups == null)
                    size = 0;
                else
                    size = groups.size();

                for( int j = 0; j < size; j++){
                    JetRptGroupFilter grp = (JetRptGroupFilter)groups.elementAt( j );
                    // exp1 and the database field name are upper-cased before use.
                    String exp1 = grp.exp1.get().toUpperCase();
                    String comparator = grp.oper.get();
                    String exp2 = grp.exp2.get();
                    boolean bNot = grp.not.get();
                    String pret = grp.more.get();//AND, or OR
                    String dbName = grp.dbField.get().toUpperCase();
                    String func = grp.func.get();
                    // MIN maps to RECMIN and MAX to RECMAX. EXIST maps to RECSATISFY, or to
                    // RECNOTSATISFY when the not flag is set. Any other function throws an Error
                    // with message GROUPFILTER_2.
                    if( func.equalsIgnoreCase( JetRptGroupFilter.MIN ) ){
                        func = "RECMIN";
                    } else if( func.equalsIgnoreCase( JetRptGroupFilter.MAX )){
                        func = "RECMAX";
                    } else if( func.equalsIgnoreCase( JetRptGroupFilter.EXIST ) ){
                        if( bNot )
                            func = "RECNOTSATISFY";
                        else
                            func = "RECSATISFY";
                    } else {
                        throw new Error( JResource.getMessage("GROUPFILTER_2", func));
                    }
                    DbValue dbValue = null;
                    // A value starting with @ or : is a parameter name without its prefix; for
                    // example "@START" is looked up as START in parLinks, and if found its text
                    // replaces exp2.
                    if(  exp2.startsWith( "@" ) || exp2.startsWith( ":" ) ){   //parameter
                        dbValue = getParameter( exp2.substring( 1 ) );
                        if( dbValue != null )
                            exp2 = dbValue.toString();
                    }
                    DbValueComparer comp = new DbValueComparer();
                    comp.columnName = exp1;
                    String queryName = rpt.queryName.get();
                    // The comparison value takes the SQL type of column exp1 as the universe
                    // reports it.
                    comp.value = DbValue.makeDbValue( universe.getSQLType( dataSourceName, queryName, comp.columnName ) );
                    // A date/time parameter is copied directly, without going through text.
                    if( dbValue != null && dbValue instanceof DbDateTime ){
                        ((DbDateTime) comp.value).set( ((DbDateTime)dbValue).get() );
                    } else if( comp.value instanceof DbDateTime ){
                        JetUJDBCConnection conn =  (JetUJDBCConnection)universe.getDatabase( dataSourceName ).getConnection();
                        String fmt;
                        if( comp.value instanceof DbDate ){
                            fmt = conn.getDateFormat();
                        } else if( comp.value instanceof DbTimestamp ){
                            fmt = conn.getTimestampFormat();
                        } else {
                            fmt = conn.getTimeFormat();
                        }
                        DateFormat format = new SimpleDateFormat( fmt );
                        try {
                            ((DbDateTime) comp.value).set( format.parse( exp2 ).getTime() );
                        } catch( Exception ex ){
                            throw new Error( JResource.getMessage( "GROUPFILTER_1",exp2) );
                        }
                    } else {
                        comp.value.setValue( exp2 );
                    }
                    comp.operator = DbValueComparer.getOperatorForNameLeft( comparator );
                    // Only the first code returned by mapCode is kept; the not flag is passed
                    // inverted.
                    recordFilters.addElement( RecAggregation.mapCode( func, dbName, colName,
                                             true, comp, !bNot, false)[0] );
                    // The loop stops at an "END" connector or at the last filter, so any filters
                    // after "END" are ignored. With three filters joined by AND, OR, END, all
                    // three filters are kept and pretes is [AND, OR].
                    if( pret.equalsIgnoreCase("END") || j == size - 1)
                        break;
                    pretes.addElement(pret);
                }
                reportModel.setGroupFilter( recordFilters, pretes );
            }
        }
        // The cast holds because both branches above end with a LeafGroupModel.
        groupable = new LeafGroupList( (LeafGroupModel)reportModel );
    }

    protected DbRecordModel getDbRecordModel(){
        return recordModel;
    }

    /**
     * Returns the stored text, not the substituted sql.
     */
    public String getSqlStatementOnly() {
        return rpt.sqlStatement.get();
    }

    /**
     * The first section is stored on its own; a second one turns the entry into a Vector holding
     * both, and later ones are appended. A formula in sections S1, S2 and S3 ends up as Vector
     * [S1, S2, S3].
     */
    private final void addFormulaSection( String fml, JetRptSection section) {
        Object obj = formulaToSection.get( fml );
        if ( obj == null ) {
            formulaToSection.put(fml, section);
            return;
        } else {
            Vector v = null;
            if ( !(obj instanceof Vector) ) {
                v = new Vector( );
                formulaToSection.put( fml, v );
                v.addElement( obj );
            } else
                v = (Vector)obj;
            v.addElement( section);
        }
    }

    /**
     * Assign Hashtable for sub-link collections for sql preparing.
     *
     * @param         subLinks java.util.Hashtable
     */
    public void setSubLinks(Hashtable subLinks, Hashtable parLinks ) {
        // Each call replaces both maps and rebuilds sql from rawSql, so substitutions never pile
        // up across calls.
        this.subLinks = subLinks;
        this.parLinks = parLinks;
        resolveSqlParameters(  );
    }

    public void setSystemVariable( JetRptSystemVariable sv ) {
        systemVariable = sv;
    }

    public JetRptSystemVariable getSystemVariable() {
        return systemVariable;
    }

    public DataBuffer getDataBuffer() {
        return dataBuffer;
    }

    /**
     * Turns off the default connection; any argument left null is filled from the universe
     * connection in createJdbcDatabase.
     */
    public void setConnection(String URL, String UID, String PSWD, String driver) {
        strURL = URL;
        strUID = UID;
        strPSWD = PSWD;
        strJdbcDriver = driver;
        bUseDefaultConnection = false;
    }

    /**
     * In default mode all four settings come from the universe's JDBC connection. Otherwise only
     * the null ones are filled from it. Transaction isolation and the read-only flag always come
     * from the universe connection.
     */
    protected JdbcDatabase createJdbcDatabase( ){
        String sourceName = rpt.getDataSource().sourceName.get();

        JetUConnection conn = universe.getDatabase( sourceName ).getConnection();
        JetUJDBCConnection jconn = null;
        if( conn != null && conn instanceof JetUJDBCConnection ){
            jconn = (JetUJDBCConnection)conn;
            Connection con = null;
        }

        if( bUseDefaultConnection ){
            strURL = jconn.getURL();
            strUID = jconn.getUID();
            strPSWD = jconn.getPSWD();
            strJdbcDriver = jconn.getJdbcDriver();
        } else {
            if( jconn != null ){
                if( strURL == null ) strURL = jconn.getURL();
                if( strUID == null ) strUID = jconn.getUID();
                if( strPSWD == null ) strPSWD = jconn.getPSWD();
                if( strJdbcDriver == null ) strJdbcDriver = jconn.getJdbcDriver();
            }
        }

        return new JdbcDatabase( strURL, strUID, strPSWD, strJdbcDriver, jconn.getTransactionIsolation(),
                                 jconn.getReadOnly() );
    }


   /**
     * @param name the parameter name of the report
     **/
    public DbValue getParameter( String name ){
        // The name is upper-cased to match the keys of parLinks; the result is null when no
        // parLinks map is set.
        if( parLinks != null )
            return (DbValue)parLinks.get( name.toUpperCase() );
        else
            return null;
    }

    /**
     * Registers every formula column that the universe resolves to a JetUFormulaInterface; other
     * resources are skipped. It then links formulas to sections through the parallel arrays
     * f2sFmlNames and f2sSecNames, skipping any pair whose section is not in sectionsByName.
     */
    private void initFormulaContainer( ){
            String qname = rpt.queryName.get();
            String dsName = rpt.getDataSource().sourceName.get();
            fmlsContainer = new RptFormulaContainer(universe, dsName, qname);
            int size = formulaNames.length;
            JetUResourceEntity resource;
            for( int i = 0; i < size; i++ ) {
                resource= universe.getResourceByName( dsName, qname,  formulaNames[i] );
                if (resource == null) new CannotFindEntity(qname).printStackTrace();
                if( resource instanceof JetUFormulaInterface )
                    fmlsContainer.putFormula( formulaNames[i], (JetUFormulaInterface)resource );
            }
            // Both the group order and the parameter are set before groupFormulas_S runs below.
            fmlsContainer.setGroupOrder( groupOrder );
            fmlsContainer.setParameter( null );

            formulaToSection = new Hashtable();

            String[] f2sName = rpt.f2sFmlNames.toStringArray();
            String[] f2sSection = rpt.f2sSecNames.toStringArray();
            HashVector fmls = fmlsContainer.getFormulas();

            for (int i = 0; i < f2sName.length; i ++) {
                JetRptSection _section = (JetRptSection) sectionsByName.get(f2sSection[i]);
                JetRptFormula saSource = (JetRptFormula) fmls.get(f2sName[i]);
                if (_section != null) {
                    addFormulaSection(f2sName[i], _section);
                    fmlsContainer.setGUIinfo(saSource, _section);
                }
            }

            fmlsContainer.setFormulaToSection(formulaToSection);
            // Runs only after the formula-to-section map has been handed over.
            fmlsContainer.groupFormulas_S();

    }

    /**
     * Empties the maps passed to setSubLinks in place, so any other holder of those same Hashtable
     * objects sees them emptied too.
     */
    public void clear( ){
        try {
            closeStmt( );
        } catch( Exception ex ){
        }
        if( subLinks != null ){
            subLinks.clear( );
            subLinks = null;
        }
        if( parLinks != null ){
            parLinks.clear();
            parLinks = null;
        }
    }

    public void setConnection( Connection conn ){
        userDbConnection = conn;
    }

    public void setTimeZone( TimeZone tz ){
        this.timezone = tz;
    }

    /**
     * After this call the collections and models are null, so the object cannot be used to run the
     * query again.
     */
    public void clearMem(  ){
        clear();
        if( recordModel != null ) {
            try {
                recordModel.close();
                recordModel = null;
            } catch( Exception ex ){}
        }
        if( reportModel != null ){
            reportModel.clear();
            reportModel = null;
        }
        try {
            if( dataBuffer != null ){
                dataBuffer.clear();
                dataBuffer = null;
            }
        } catch( Exception ex ){}
        headers.removeAllElements();
        footers.removeAllElements();
        summaries.removeAllElements();
        groupPanels.removeAllElements();
        extras.removeAllElements();

        headers = null;
        footers = null;
        summaries= null;
        groupPanels= null;
        extras = null;

        javaFormula = null;
        colDescs = null;
        fieldNames = null;
        formulaNames = null;
        fmlsContainer = null;
        groupable=null;
    }
    public void setJavaFormula( JavaFormula java ){
        this.javaFormula = java;
    }

    private String resolveSqlParameters(  ) {
        String sourceName = rpt.getDataSource().sourceName.get();

        JetUConnection connection = universe.getDatabase( sourceName ).getConnection();
        JetUJDBCConnection jconn = null;
        JetUJdbcSupportInfo sqi = null;
        if( connection != null && connection instanceof JetUJDBCConnection ){
            jconn = (JetUJDBCConnection)connection;
            sqi = jconn.getSupportInfo();
            Object o = null;
        }

        // The connection and support info found above are only passed through to getSubLinkValue
        // for formatting values.
        char[] ary = rawSql.toCharArray();
        int total = ary.length;
        char c, lastChar = 0;
        StringBuffer sb = new StringBuffer(), parameter = new StringBuffer();

        for (int i = 0; i < total; i++) {
            switch (c = ary[i]) {
                default :
                    sb.append(c);
                    break;

                case '@' : // get the parameter value
                case ':' : // get the sublink value
                    lastChar = c;
                    i++;
                    // A marker at the very end of the text is dropped, because nothing is appended
                    // for it.
                    if( i < total ){
                        c = ary[i];
                        parameter.setLength( 0 );
                        // A quoted name may hold any characters: @"Start Date" is looked up as
                        // START DATE and, if it is not found, written back as @"Start Date". An
                        // empty pair of quotes writes nothing.
                        if ( c == '"'  ) {
                            boolean get = true;
                            i++;
                            while( i < total && get ){
                                char a = ary[i];
                                if( a != '"' ) {
                                    parameter.append( a );
                                    i++;
                                } else
                                    get = false;
                            }
                            // an unterminated quoted name is dropped
                            if( get )
                                break;
                            if( parameter.length() > 0 ){
                                String value = getSubLinkValue(parameter.toString().toUpperCase(),
                                      universe, jconn, lastChar==':', sqi );
                                sb.append( value != null ? value : lastChar + "\"" + parameter + "\"" );
                            }
                            break;
                        } else {
                            parameter.append( c );
                            int k = i;
                            i++;
                            for( ; i < total; i++ ){
                                c = ary[i];
                                if (  (i == k && c >= '0' && c <= '9') ||  //ahead is digit
                                      ( c >= 'a' && c <= 'z' ) || ( c >= 'A' && c <= 'Z' ) ||
                                    ( c == '_' ) || ( c >= '0' && c <= '9' ) ){
                                    parameter.append( c );
                                } else {
                                    break;
                                }
                            }
                            if( parameter.length() > 0 ){
                                String value = getSubLinkValue(parameter.toString().toUpperCase(), universe, jconn, lastChar==':', sqi );
                                sb.append( value != null ? value : lastChar + parameter.toString() );
                                // The loop consumed the character that ended the name, so it is
                                // appended here unless the text ended there.
                                if( i != total )
                                    sb.append(c);
                            }
                        }
                    }
            }
        }
        // getResultSet executes this substituted text.
        sql = sb.toString();
		if (logger.isDebugEnabled()) {
			 logger.debug("SQL statement\n" + sql);
		}
        return sql;
    }
}
