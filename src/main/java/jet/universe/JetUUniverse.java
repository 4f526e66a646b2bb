/*
 * Models a report catalog as a tree whose children are databases, a class tree and a document
 * folder, and manages loading, saving and a static "current" catalog that registered listeners
 * follow. Loading goes through a report loader and checks the version fields; for XML catalogs it
 * also recompiles formulas when a sampled formula is not parsed, and afterInit then rebuilds the
 * class tree and finds each database's compiled formula file. Saving prepares each database and
 * compiles its formulas to class files with javac, copying them next to the catalog as .fml files,
 * then backs up the old catalog file, writes the tree, and saves prejoin and style data. Most
 * lookups come in pairs: one uses the first database child and the other a database resource name.
 */
package jet.universe;

import com.mirevo.jdbc.obj.ObjectDriver;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.exception.ParseFormulaFailedException;
import jet.export.style.StyleToXSD;
import jet.formula.FormulaClassLoader;
import jet.formula.JavaFormula;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.universe.exception.AddTableViewException;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.DocException;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.gui.SetShowTablesWaringListener;
import jet.util.FileUtil;
import jet.util.Filter;
import jet.util.FullClassPath;
import jet.util.TreeIterater;
import jet.util.WildcardMatcher;

import sun.tools.javac.Main;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.api.SQLNameAnalyser;
import toolkit.db.api.SQLStmtCreator;

public class JetUUniverse extends JetUTree implements JetRootable
{
	/**
	 * Catalog file suffix. prepareForSave only compiles and copies formula files when the catalog
	 * file name ends with it, and getCatNameFromFileName strips it.
	 */
	public static final String CAT_FILE_EXTENSION = ".cat";
	/**
	 * Pattern handed to WildcardMatcher in canCreateCatalog; a directory that already lists a file
	 * matching it cannot receive a new catalog.
	 */
	public static final String CAT_FILE_WILDCARD = "*" + CAT_FILE_EXTENSION;
	/**
	 * Same suffix that backupCatalogFile appends, as a literal, to the catalog path when it
	 * renames the previous file out of the way.
	 */
	public static final String BACKUP_FILE_EXTENSION = ".backup";
	/**
	 * Suffix of compiled formula class files copied beside the catalog, named directory + catalog
	 * name + database name + this suffix.
	 */
	public static final String FORMULA_FILE_EXTENSION = ".fml";
	public static final String PREJOIN_FILE_EXTENSION = ".pre";
	
	/**
	 * Shared by every catalog instance; the loadJavaFormula overloads define compiled formula
	 * classes through it under the class name each database reports.
	 */
	private static final FormulaClassLoader formulaClassLoader = new FormulaClassLoader();
	
	/**
	 * Bit flags for the types argument of addTableViews, which rejects any value with a bit above
	 * 2 set, so only 1, 2 or 3 get through.
	 */
	public static final int TYPE_TABLE = 1;
	public static final int TYPE_VIEW = 2;
	public static final int TYPE_ALIAS = 4;
	public static final int TYPE_SYNONYM = 8;

	/**
	 * Set from the file name in setFullFileName; setName also tells listeners when this catalog is
	 * current.
	 */
	public JetString name = new JetString(this,"Name");
	public JetString description = new JetString(this,"Description");
	/**
	 * The load methods accept a catalog only when this is null, empty or "single-user" (case
	 * ignored); InitAfterCreate sets "single-user".
	 */
	public JetString version = new JetString(this,"Version");
	/**
	 * The constructor sets 4; loading rejects anything above 4, and InitAfterLoad runs
	 * updateVersion for values below 4, which raises it to 4.
	 */
	public JetNumber versionNumber = new JetNumber(this,"VersionNumber");
	
	/**
	 * Exposed through setVersion and getVersion and put back to this same value by afterInit after
	 * every load.
	 */
	private int fileVersion = 65547; 
	
	/**
	 * Catalog location set by setFullFileName; getFilePath and both getFMLFile overloads build
	 * paths from its parent directory, and prepareForSave reads its name, so it must be set before
	 * saving.
	 */
	private File catalogFile = null;
	
	/**
	 * Read through IsModified and written only through setModified, which also notifies
	 * catalogChange; transient keeps it out of the object's serialized state.
	 */
	protected transient boolean bIsModified=false;
	
	/**
	 * When set, it receives every new modified state before the flag itself changes.
	 */
	private CatalogChange catalogChange = null;
	
	/**
	 * Process-wide current catalog shared by every instance; switched by OpenUniverse and
	 * NewUniverse, read by free, notifyNameChanged and getStyleGroupNameList.
	 */
	protected static JetUUniverse curUniverse=null;
	
	/**
	 * Static list of UUniverseListener objects told about switches, closings, name changes, object
	 * changes and in-use checks; addUniverseListener keeps out duplicates.
	 */
	protected static Vector listeners = new Vector();
	
	/**
	 * Replaced wholesale by setNamingTable and emptied by clearMem.
	 */
	private Hashtable namingTable = new Hashtable();
	
	/**
	 * Left null until getNamingCount first asks for it.
	 */
	private Hashtable namingCount = null;
	
	/**
	 * Compiled class file for the first database: set by generateFormulaFile() or, after a load,
	 * by InitAfterLoad when the catalog's .fml file holds the expected class.
	 */
	protected File flFormulaFile = null;	
	
	/**
	 * Maps a database resource name to its compiled formula class file, either found at load time
	 * or produced by generateFormulaFile(String).
	 */
	private Hashtable formulaFilesByDb = new Hashtable();
	
	/**
	 * Set when the default formulas are compiled or when Save(dir, file) moves the catalog;
	 * isNeedSaveCatalog treats a true value as pending work.
	 */
	boolean needUpdateFmlFile;
	
	/**
	 * Database resource name to Boolean: true means the compiled formula file still has to be
	 * copied beside the catalog on the next save; a missing entry is read as true by most readers.
	 */
	Hashtable fmlNeedsSaveByDb = new Hashtable();

	/**
	 * True once generateFormulaFile() has compiled in this session, so the next compile may delete
	 * the class file that this instance made.
	 */
	boolean defaultFormulaCompiled;
	
    /**
     * Database resource name to Boolean: true when this instance compiled the recorded formula
     * file, which lets clearMem delete it; files found at load time are marked false and kept.
     */
    Hashtable fmlGeneratedByDb=new Hashtable();

	boolean singleThread;
	/**
	 * Statement-creator and name-analyser classes and parameters come in two sets: defaults filled
	 * by loadParameters from the first database's connection, and per-database tables filled by
	 * resolveParameters.
	 */
	private Class defaultNameAnalyserClass = null;
	private Hashtable nameAnalyserClassesByDb = new Hashtable();
	
	private JetUParameter[] defaultNameAnalyserParams = null;
	private Hashtable nameAnalyserParamsByDb = new Hashtable();
	
	private Class defaultStmtCreatorClass = null;
	private Hashtable stmtCreatorClassesByDb = new Hashtable();
	
	private JetUParameter[] defaultStmtCreatorParams = null;
	private Hashtable stmtCreatorParamsByDb = new Hashtable();
	
	/**
	 * Used by savePrejoin; while null, prejoin saving is skipped and reported as a success.
	 */
	public UniverseEditor editor = null;

	SetShowTablesWaringListener showWaring;

	private String rptUserName;

	/**
	 * Set true at the end of InitAfterCreate and InitAfterLoad.
	 */
	public boolean isCatalogPrepareOK = false;

	/**
	 * Style group tree that saveStyle exports when not null; getStyleGroupNameList reads it from
	 * the current catalog.
	 */
	public JetUStyleGroup root = null;
	
	
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUUniverse.class
			.getName());

	/**
	 * Changed by refer and free; free clears memory only once this is back to zero.
	 */
	private int refCount = 0;
	
	/**
	 * While true, free never clears memory, whatever the reference count.
	 */
	private boolean cached = false;
	
	private boolean crossRefApply = false;
	
	
	/**
	 * Searches the class tree child that getClassTree finds among this catalog's children.
	 */
	public JetUClassTreeNode getClassByName(String className )
	{
		return getClassTree().getClassByName(className);
	}

	/**
	 * New catalogs start at version number 4, the highest the load checks accept, so they never go
	 * through updateVersion.
	 */
	public JetUUniverse()
	{
		versionNumber.set(4);
	}

	/**
	 * catalogFile is still null here, so setFullFileName skips the object-driver file copying and
	 * only records the file, sets the name and refreshes driver paths.
	 */
	public JetUUniverse(String fileName)
	{
		this();
		setFullFileName(new File(fileName));
	}

	public void setRptUserName( String userName )
	{
		rptUserName = userName;
	}

	public String getRptUserName()
	{
		return rptUserName;
	}

	/**
	 * Only index 0, the report user name, is defined; every other index yields null.
	 */
	public String getSpecialField(int index)
	{
		String value = null;
		switch (index)
		{
			case 0:
				value = rptUserName;
				break;
			default:
				break;
		}
		return value;
	}

	/**
	 * Always one element at index 0, which is an empty string when no user name is set, unlike
	 * getSpecialField(0), which returns null in that case.
	 */
	public ArrayList getSpecialFields()
	{
		ArrayList list = new ArrayList();
		list.add(0, rptUserName != null ? rptUserName : "");
		return list;
	}

	public void setVersion(int ver)
	{
		fileVersion = ver;
	}

	public int getVersion()
	{
		return fileVersion;
	}

	/**
	 * Resolves the path against the document folder child and returns null when the catalog has no
	 * document tree.
	 */
	public JetUDocNode getDocNodeByPath(String path)
	{
		JetUDocFolder root = getDocumentTree();
		if (root != null)
			return root.getChildByLocator(path);
		else
			return null;
	}

	/**
	 * Always returns true; a folder that cannot be added shows up as a DocException from addFolder
	 * instead.
	 */
	protected boolean createReportFolder( String path )
			throws jet.universe.exception.DocException
	{
		JetUDocFolder docTree = getDocumentTree();
		docTree.addFolder(path);

		return true;
	}

	/**
	 * Creates the entry with empty strings for all text attributes and zero for page counts and
	 * creation time.
	 */
	protected boolean createReportEntity( String path,String fileName )
			throws jet.universe.exception.DocException
	{
		return createReportEntity(path,fileName,"","","","","","",0,0,0);
	}

	/**
	 * Makes sure the folder exists before looking it up, so the lookup only fails or returns a
	 * non-folder node when the path names a report rather than a folder; that case returns false.
	 */
	protected boolean createReportEntity( String path,String fileName,String fullFileName,String description,String geometry,
		String styleGroup,String styleSheet,String showTablePostFix,long totalPage,
		long currentPage,long createTime ) throws jet.universe.exception.DocException
	{
		JetUDocFolder docTree = getDocumentTree();
		createReportFolder(path);
		JetUDocNode node = getDocNodeByPath(path);
		if (node != null && node instanceof JetUDocFolder)
		{
			((JetUDocFolder) node).addReport(fileName,fullFileName,description,geometry,
						styleGroup,styleSheet,showTablePostFix,totalPage,
						currentPage,createTime);
			return true;

		}
		return false;
	}

	/**
	 * Returns false when nothing lives at the document's path; otherwise the node's own delete
	 * result is passed back.
	 */
	protected boolean deleteReport( DocObject doc,boolean bRecursively)
	{
		JetUDocNode node = getDocNodeByPath(doc.getPath());
		if (node == null)
			return false;

		return node.delete(bRecursively);
	}

	/**
	 * Refuses when the new name already exists. A rename happens only when both parents match
	 * ignoring case; when the parents differ, or either is null, nothing is changed and true is
	 * still returned.
	 */
	protected boolean renameTo( DocObject oldDoc,DocObject newDoc )
	{
		if (newDoc.exists())
			return false;

		String oldPath = oldDoc.getParent();
		String newPath = newDoc.getParent();
		if (oldPath != null && newPath != null
				&& oldPath.equalsIgnoreCase(newPath))
		{
			JetUDocNode node = getDocNodeByPath(oldDoc.getPath());
			node.setName(newDoc.getName());
		} 
		return true;
	}
	
	/**
	 * Refuses when the directory is missing or already holds a .cat file, then builds a default
	 * catalog at dir/catName.cat, adds the given connection to its first database and saves it.
	 * Save errors are logged and turn into false. The local variable hides the static current
	 * catalog, so the new catalog does not become current.
	 */
	public static boolean createCatalog(String dir, String catName, ConnectionDesc conDesc)
	{
		if (!canCreateCatalog(dir,catName))
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Create the catalog failed.  Either the specified directory does not exist or there is an existing catalog in that directory.");
			}	
			return false;
		}
		JetUUniverse curUniverse = BuildDefaultUniverse(new File(dir,catName + CAT_FILE_EXTENSION).getPath());
		JetUDatabase db = curUniverse.getDatabase();
		db.addConnection(conDesc.strName,"",conDesc.strURL,conDesc.strUser,conDesc.strPassword,0,conDesc.strDriver);
		boolean ok = false;
		try
		{
			ok = curUniverse.Save();
		}
		catch (WriteFailureException ex)
		{
			ok = false;
			if(logger.isErrorEnabled()){
				logger.error("",ex);
			}
		}
		catch (FMLFileException ex)
		{
			ok = false;
			if(logger.isErrorEnabled()){
				logger.error("",ex);
			}
		}
		return ok;
	}

	
	/**
	 * Loads the catalog without making it current and copies name, URL, user and driver of the
	 * first database's connection; the password is not copied. Returns null when loading fails or
	 * there is no connection.
	 */
	public static ConnectionDesc getCatalogsDataSource(String fileName)
	{
		JetUDatabase db;
		JetUUniverse uniInfo;
		JetUJDBCConnection jdbc;
		
		ConnectionDesc conDesc = null;
		try
		{
			File file = new File(fileName);
			uniInfo = LoadUniverse(file.getParent(),file.getName());
			db = uniInfo.getDatabase();
			jdbc = (JetUJDBCConnection)db.getConnection();
			if (jdbc != null)
			{
				conDesc = new ConnectionDesc();
				conDesc.strName = jdbc.getResourceName();
				conDesc.strURL = jdbc.getURL();
				conDesc.strUser = jdbc.getUID();
				conDesc.strDriver = jdbc.getJdbcDriver();
			}
		}
		catch (ReadFailureException e)
		{
		}
		catch (UniverseFileException e)
		{
		}

		return conDesc;
	}

	
	/**
	 * Like the single-argument form but reads the connection of the named database instead of the
	 * first one.
	 */
	public static ConnectionDesc getCatalogsDataSource(String dbResName, String fileName)
	{
		JetUDatabase db;
		JetUUniverse uniInfo;
		JetUJDBCConnection jdbc;
		
		ConnectionDesc conDesc = null;
		try
		{
			File file = new File(fileName);
			uniInfo = LoadUniverse(file.getParent(),file.getName());
			db = uniInfo.getDatabase(dbResName);
			jdbc = (JetUJDBCConnection)db.getConnection();
			if (jdbc != null)
			{
				conDesc = new ConnectionDesc();
				conDesc.strName = jdbc.getResourceName();
				conDesc.strURL = jdbc.getURL();
				conDesc.strUser = jdbc.getUID();
				conDesc.strDriver = jdbc.getJdbcDriver();
			}
		}
		catch (ReadFailureException e)
		{
		}
		catch (UniverseFileException e)
		{
		}

		return conDesc;
	}

	
	public static JetUUniverse GetCurrentUniverse()
	{
		return curUniverse;
	}

	/**
	 * Order matters: listeners hear UniverseClosing while the old catalog is still current, then
	 * the static field is swapped, then UniverseChanged reports old and new. Memory of the old
	 * catalog is cleared only when the two names differ, so reopening a catalog with the same name
	 * keeps the old instance's state.
	 */
	private static void switchCurrentUniverse(JetUUniverse newUni)
	{
		Closing();
		JetUUniverse oldUni =  curUniverse;
		curUniverse = newUni;

		notifyUniverseChanged(oldUni);
		if (oldUni != null) {
			if (!oldUni.getName().equals(curUniverse.getName()))
				oldUni.clearMem();
		}
		
	}

	/**
	 * Splits the path into parent directory and file name and then opens, which also makes the
	 * result current.
	 */
	public static JetUUniverse OpenUniverse( String path ) throws ReadFailureException,UniverseFileException
	{
		JetUUniverse universe = null;
		File f = new File(path);
		universe = OpenUniverse(f.getParent(),f.getName());
		
		
		return universe;
	}

	/**
	 * Loads the file and makes it the current catalog, notifying listeners.
	 */
	public static JetUUniverse OpenUniverse( String path,String name ) throws ReadFailureException,UniverseFileException
	{
		JetUUniverse universe = null;
		universe = loadUniverseFile(path, name);
		switchCurrentUniverse(universe);
		return universe;
	}
	
	/**
	 * Loads without touching the current catalog or notifying listeners.
	 */
	public static JetUUniverse LoadUniverse( String path ) throws ReadFailureException,UniverseFileException
	{
		File f = new File(path);
		return LoadUniverse(f.getParent(),f.getName());
	}

	public static JetUUniverse LoadUniverse( String dir, String fileName ) throws ReadFailureException,UniverseFileException
	{
		return loadUniverseFile(dir, fileName);
	}

	/**
	 * Goes through the non-caching loader, which also skips the formula check that
	 * loadUniverseFile runs on XML catalogs.
	 */
	public static JetUUniverse LoadNoCache( String path ) throws ReadFailureException,UniverseFileException
	{
		File f = new File(path);
		return LoadNoCache(f.getParent(),f.getName());
	}

	public static JetUUniverse LoadNoCache( String dir, String fileName ) throws ReadFailureException,UniverseFileException
	{
		return loadUniverseNoCache(dir, fileName);
	}
	
	
	/**
	 * Throws UniverseFileException when the file holds some other object type, a version string
	 * other than empty or "single-user", or a version number above 4.
	 */
	private static JetUUniverse loadUniverseFile( String dir,String file ) throws ReadFailureException,UniverseFileException
	{
		JetObject obj = null;
		obj = new ReportLoader(dir,file).load();
		if (!(obj instanceof JetUUniverse))
			throw new UniverseFileException(file,1);

		JetUUniverse universe = (JetUUniverse) obj;
		
		// XML catalogs do not carry compiled formulas; recompile when a sampled formula is not parsed
		if (file.toLowerCase().endsWith(".cat.xml")) {
			Vector dbNames = universe.getAllDatabaseNames();
			boolean needGenerateFML = false;
			// needGenerateFML is reset for each database, so every database's sample is judged on
			// its own.
			for (int i = 0, size = dbNames.size(); i < size; i++) {
				String dbName = (String) dbNames.elementAt(i);
				Vector formulas = universe.getFormulasInDatabase(dbName);
				needGenerateFML = false;
				if (formulas.size() > 0) {
					// Picks one random formula as a sample: with 5 formulas, Math.random() in [0,
					// 1) times 5 truncates to an index from 0 to 4. Only the sample is checked,
					// not every formula.
					int index = (int) (formulas.size() * Math.random());
					JetUFormula f = (JetUFormula) formulas.elementAt(index);
					needGenerateFML = !f.isParsedOK();
				} else {
					JetUDatabase db = universe.getDatabase(dbName);
					Vector hdsFormulas = db.getHDSFormulas();
					if (hdsFormulas.size() > 0) {
						int index = (int) (hdsFormulas.size() * Math.random());
						JetUWhereFormula f = (JetUWhereFormula) hdsFormulas.elementAt(index);
						needGenerateFML = !f.isParsedOK();
					}
				}
				if (needGenerateFML) {
					try {
						// A compile failure is only logged, so loading continues and the catalog
						// is still returned.
						universe.generateFormulaFile(dbName);
					} catch (GenerateFormulasCodeException ex) {
						if(logger.isErrorEnabled()){
							logger.error("", ex); 	
						}
					}
				}
			}
		}
		
		String ver = universe.version.get();
		if (ver != null && !ver.equals("") && !"single-user".equalsIgnoreCase(ver))
		{
			throw new UniverseFileException(file,2);
		}
		if (universe.versionNumber.get()>4)
		{
			throw new UniverseFileException(file,3,
					universe.versionNumber.get(),4);
		}
		return universe;
	}

	
	/**
	 * Same type and version checks as loadUniverseFile, without the formula recompilation for XML
	 * catalogs.
	 */
	private static JetUUniverse loadUniverseNoCache( String dir,String file ) throws ReadFailureException,UniverseFileException
	{
		JetObject obj = null;
		obj = new LoaderNoCache(dir,file).load();
		if (!(obj instanceof JetUUniverse))
			throw new UniverseFileException(file,1);

		JetUUniverse universe = (JetUUniverse) obj;
		
		String ver = universe.version.get();
		if (ver != null && !ver.equals("") && !"single-user".equalsIgnoreCase(ver))
		{
			throw new UniverseFileException(file,2);
		}
		if (universe.versionNumber.get()>4)
		{
			throw new UniverseFileException(file,3,
					universe.versionNumber.get(),4);
		}
		return universe;
	}

	/**
	 * Replaces the current catalog directly: no closing or change notifications, and the previous
	 * catalog's memory is not cleared.
	 */
	public static void setUniverse(JetUUniverse uni)
	{
		curUniverse = uni;
	}

	/**
	 * Builds a fresh default catalog stored at the given path and makes it current through the
	 * full switch sequence.
	 */
	public static JetUUniverse NewUniverse(String name)
	{
		JetUUniverse uni = BuildDefaultUniverse(name);
		switchCurrentUniverse(uni);
		return uni;
	}

	
	/**
	 * The name argument is a file path, which the constructor passes to setFullFileName before
	 * InitAfterCreate adds the default children.
	 */
	public static JetUUniverse BuildDefaultUniverse(String name)
	{
		JetUUniverse univser = new JetUUniverse(name);
		univser.InitAfterCreate();
		return univser;
	}

	public static JetUUniverse BuildDefaultUniverse()
	{
		JetUUniverse univser = new JetUUniverse();
		univser.InitAfterCreate();
		return univser;
	}
	
	/**
	 * For each database: compile its formulas when needed, copy the compiled file to the catalog's
	 * .fml name when it is marked for saving, then let the database prepare itself. An IOException
	 * during the copy becomes an FMLFileException.
	 */
	void prepareForSave() throws FMLFileException
	{
		JetUDatabase jetUdb = null;
		Vector db = getAllDatabases();
		int size = db.size();
		for (int i = 0; i < size; i++)
		{
			jetUdb = (JetUDatabase) db.elementAt(i);
			String dbResName = jetUdb.getResourceName();
			// XML catalogs (names ending .cat.xml) skip formula compiling and copying here; only
			// .cat catalogs keep .fml files beside them.
			if (catalogFile.getName().endsWith(CAT_FILE_EXTENSION)) {
				Object obj = formulaFilesByDb.get(dbResName);
				File f = null;
				if (obj != null) {
					f = (File) obj;
				}
				// Recompiles when no compiled file is recorded, the recorded file has disappeared,
				// or the database reports that its Java code must be generated again; a compile
				// failure is only logged.
				if (f == null || !f.exists() || jetUdb.isNeedGenerateJava()) {
					boolean ok1 = true;
					try {
						generateFormulaFile(dbResName);
					} catch (GenerateFormulasCodeException e) {
						ok1 = false;
						if(logger.isErrorEnabled()){
							logger.error("", e); 	
						}
						
					}
				}
				boolean needFmlFile ;
				// A database with no entry yet is treated as needing its formula file copied.
				Object o = fmlNeedsSaveByDb.get(dbResName);
				if(o == null){
					needFmlFile = true;
				}else{
					needFmlFile = ((Boolean)o).booleanValue();
				}
				if (needFmlFile && formulaFilesByDb.get(dbResName) != null) {
					File srcFmlFile = (File) formulaFilesByDb.get(dbResName);
					File destFmlFile = getFMLFile(dbResName);
					boolean needToCopy = true;
					boolean ok = true;
					// Paths are compared ignoring case, so a file recorded at the target location,
					// as after a load, is not copied onto itself.
					if (destFmlFile.getPath().equalsIgnoreCase(srcFmlFile.getPath())) {
						needToCopy = false;
					}
					// The old target is deleted first; when that fails and a copy is needed, the
					// save stops with an FMLFileException before the catalog file is touched.
					if (destFmlFile.exists() && needToCopy) {
						ok = destFmlFile.delete();
					}
					if (ok) {
						try {
							if (needToCopy) {
								FileUtil.copy(srcFmlFile, destFmlFile);							
							}
						} catch (IOException e) {
							throw new FMLFileException(destFmlFile.getPath());
						}
					} else {
							if (needToCopy) {
								throw new FMLFileException(destFmlFile.getPath());								
							}	
					}
					// Marks this database's formula file as saved, so later saves skip the copy
					// until a recompile marks it again.
					fmlNeedsSaveByDb.remove(dbResName);
					fmlNeedsSaveByDb.put(dbResName,new Boolean(false));
				}
			}
			// Database preparation runs after formula handling for every database, including XML
			// catalogs.
			jetUdb.prepareForSave();
		}
	}

	/**
	 * Unlike prepareForSave(), this compiles every listed database unconditionally. A successful
	 * compile puts true for that database into fmlNeedsSaveByDb, and Save(dir, file, names) sets
	 * entries for all databases, so the lookup below finds an entry on those paths.
	 */
	void prepareForSave(Vector dbResNames) throws FMLFileException
	{
		JetUDatabase jetUdb = null;
		int size = dbResNames.size();

		for (int i = 0; i < size; i++)
		{
			String dbResName = (String)dbResNames.elementAt(i);
			jetUdb = getDatabase(dbResName);

			Object obj = formulaFilesByDb.get(dbResName);
			File f = null;
			if (obj!=null)
				f = (File)obj; 
			boolean ok1 = true;
			try
			{
				generateFormulaFile(dbResName);
			}
			catch (GenerateFormulasCodeException e)
			{
				ok1 =false;
				if(logger.isErrorEnabled()){
					logger.error("", e); 	
				}
					
			}
			if (((Boolean) fmlNeedsSaveByDb.get(dbResName)).booleanValue() && formulaFilesByDb.get(dbResName) != null)
			{
				File srcFmlFile = (File) formulaFilesByDb.get(dbResName);
				File destFmlFile = getFMLFile(dbResName);
				boolean needToCopy = true;
				boolean ok = true;
				if(destFmlFile.getPath().equalsIgnoreCase(srcFmlFile.getPath()))
				{
					needToCopy =false;
				}
				if(destFmlFile.exists() && needToCopy)
				{
					ok=destFmlFile.delete();
				}
				if (ok)
				{
					try
					{
						if(needToCopy)
							FileUtil.copy(srcFmlFile, destFmlFile);							
					}
					catch (IOException e)
					{
						throw new FMLFileException(destFmlFile.getPath());
					}
				}
				else
				{
					if (needToCopy)
						throw new FMLFileException(destFmlFile.getPath());
				}
				fmlNeedsSaveByDb.remove(dbResName);
				fmlNeedsSaveByDb.put(dbResName,new Boolean(false));
			}
			jetUdb.prepareForSave();
		}
	}
	
	/**
	 * The in-memory class tree is swapped for the tree of user classes built from it while
	 * writing, and is left out when that tree is empty. The finally block puts the original tree
	 * back, even when writing fails, so the live catalog keeps its full class tree.
	 */
	protected void SaveToJetFile( String catalogName ) throws WriteFailureException
	{
		JetUClassTreeNode _class = getClassTree();
		JetUTree buildInClass = _class.buildAllUserClassTree();

		remove(_class);
		if (buildInClass.getChildren().size() > 0)
			add(buildInClass);
		try
		{
			ReportLoader fa;
				fa = new ReportLoader();
			fa.save(this,"Catalog",catalogName);
		}
		catch (WriteFailureException e)
		{
			throw e;
		}
		finally
		{
			remove(buildInClass);
			add(_class);
		}
	}
	
	/**
	 * Hook run at the end of each save; it does nothing here.
	 */
	void afterSave()
	{
		
	}
	
	/**
	 * The StyleToXSD constructor performs the export for the catalog's file name; any exception is
	 * logged and does not fail the save.
	 */
	private void saveStyle(){
		if(root != null){
			try{
				StyleToXSD xsd = new StyleToXSD(root, getFullFileName());
			}catch(Exception ex){
				if(logger.isErrorEnabled())
					logger.error("", ex);
			}
		}
	}

	/**
	 * Formulas are compiled and copied before the backup, so a copy failure throws before the
	 * existing catalog file is renamed. The old file then becomes the .backup copy and the tree is
	 * written anew. Prejoin results are ignored, so the result is true whenever no exception is
	 * thrown.
	 */
	public boolean Save() throws WriteFailureException, FMLFileException
	{
		boolean ok = true;
		prepareForSave();
		
		backupCatalogFile();
		
		SaveToJetFile(getFullFileName());
	
		Vector names = getAllDatabaseNames();
		for(int i = 0; i < names.size(); i++)
		{
			savePrejoin((String)names.elementAt(i));
		}
		
		saveStyle();
		
		afterSave();
		setModified(false);
		return ok;
	}
	
	/**
	 * Same sequence as Save(), but prepares and saves prejoin data only for the listed databases,
	 * while the whole catalog tree is still written.
	 */
	public boolean Save(Vector dbNames) throws WriteFailureException, FMLFileException {
		boolean ok = true;
		prepareForSave(dbNames);

		backupCatalogFile();

		SaveToJetFile(getFullFileName());

		for(int i = 0; i < dbNames.size(); i++)
		{
			savePrejoin((String)dbNames.elementAt(i));
		}
		
		saveStyle();
		
		afterSave();
		setModified(false);
		return ok;
	}

	/**
	 * Marks every database's formula file for copying so the .fml files follow the catalog to its
	 * new location, moves the catalog (copying object-driver files) and then saves.
	 */
	public boolean Save(String dir, String fileName) throws WriteFailureException, FMLFileException
	{
		needUpdateFmlFile = true;
		Vector names = getAllDatabaseNames();
		for (int i = 0; i < names.size(); i++)
		{
			String dbResName = (String) names.elementAt(i);
			if (fmlNeedsSaveByDb.get(dbResName) != null)
				fmlNeedsSaveByDb.remove(dbResName);
			fmlNeedsSaveByDb.put(dbResName, new Boolean(true));
		}
		setFullFileName(new File(dir, fileName));
		return Save();
	}

	/**
	 * Only listed databases are marked for formula copying; every other database gets an explicit
	 * false so prepareForSave skips it.
	 */
	public boolean Save(String dir, String fileName, Vector dbNames) throws WriteFailureException, FMLFileException
	{
		needUpdateFmlFile = false;
		Vector names = getAllDatabaseNames();
		for (int i = 0; i < names.size(); i++)
		{
			String dbResName = (String) names.elementAt(i);
			if (fmlNeedsSaveByDb.get(dbResName) != null)
				fmlNeedsSaveByDb.remove(dbResName);
			if (dbNames.contains(dbResName))
				fmlNeedsSaveByDb.put(dbResName, new Boolean(true));
			else
				fmlNeedsSaveByDb.put(dbResName, new Boolean(false));
		}
		setFullFileName(new File(dir, fileName));
		return Save(dbNames);
	}
	
	
	/**
	 * Broadcast to every registered listener in registration order.
	 */
	public static void objectChanged( JetUUniverse universe,JetUTreeNode obj,int type )
	{
		
		int size = listeners.size();
		for (int i = 0; i < size; i++)
			((UUniverseListener) listeners.elementAt(i)).objectChanged(universe,obj,type);
	}

	/**
	 * Every listener is asked even after one answers yes, so each can append its reason to
	 * message.
	 */
	public static boolean isInUse( JetUUniverse universe,JetUTreeNode obj,StringBuffer message )
	{
		boolean ret = false;

		int size = listeners.size();
		for (int i = 0; i < size; i++)
		{
			if (((UUniverseListener) listeners.elementAt(i)).isInUse(universe,obj,message))
				ret = true;
		}
		return ret;
	}

	public void objectModified()
	{
		setModified(true);
	}
	
	/**
	 * catalogChange hears the new state before the flag changes.
	 */
	public void setModified(boolean modified)
	{
		if (catalogChange != null)
			catalogChange.saveCatalogChange(modified);
		this.bIsModified = modified;
	}
	
	/**
	 * Returns false only when the catalog file exists, the catalog is unmodified, no default
	 * formula update is pending, a default formula file is known and no database has a pending
	 * formula copy. For example, a database with no fmlNeedsSaveByDb entry counts as pending and
	 * forces true.
	 */
	public boolean isNeedSaveCatalog()
	{
		Object obj;
		boolean bflag = false;
		Vector vect = getAllDatabaseNames();
		for (int i = 0; i < vect.size(); i++)
		{
			obj = fmlNeedsSaveByDb.get(vect.elementAt(i));
			if (obj == null)
				bflag = true;
			else
				bflag = ((Boolean) obj).booleanValue();
			if (bflag)
				break;
		}
		
		if (catalogFile.exists() && !IsModified() && !this.isNeedUpdateFmlFile() && flFormulaFile != null
				&& !bflag)
		{
			return false;
		}
		return true;
	}

	/**
	 * Sets the version string the loader accepts, adds one default database, a class tree and a
	 * document folder. Clearing the built-in class cache first makes createClassTree build fresh
	 * built-in nodes for this catalog.
	 */
	public void InitAfterCreate()
	{
		version.set( "single-user" );

		JetUDatabase db = new JetUDatabase();
		add(db);
		db.InitAfterCreate();

		JetUBuildInClassNode.vAllBuildIn = null;
		add(createClassTree());

		JetUDocFolder folder = new JetUDocFolder(JResource.getMenuLabel("DocumentTree"),"");
		add(folder);
		isCatalogPrepareOK = true;
	}
	
	
	
	/**
	 * Wraps every built-in class node under a new user-defined class root.
	 */
	protected static JetUUserDefinedClassNode createClassTree()
	{
		Vector vect = JetUBuildInClassNode.getAllBuildIn();
		JetUUserDefinedClassNode userClass = new JetUUserDefinedClassNode();
		for (int i = 0; i < vect.size(); i++)
		{
			userClass.add((JetUBuildInClassNode) vect.elementAt(i));
		}
		return userClass;
	}

	public Vector getClasses()
	{
		JetUUserDefinedClassNode classTree = getClassTree();
		return classTree.getClasses();
	}

	/**
	 * Returns null when the catalog has no class tree, otherwise every user class collected from
	 * that tree.
	 */
	public Vector getAllUserGUINode()
	{
		JetUUserDefinedClassNode classTree = getClassTree();
		if (classTree == null)
			return null;
		Vector nodes = new Vector();
		JetUClassTreeNode.collectUserClasses(classTree, nodes);
		return nodes;
	}

	/**
	 * Checks only the direct children of the class tree, with an exact case-sensitive name match.
	 */
	JetUClassTreeNode findClassNode(String className)
	{
		Vector nodes = getClassTree().getChildren();
		int size = nodes.size();
		for (int i = 0; i < size; i++)
		{
			JetUClassTreeNode node = (JetUClassTreeNode) nodes.elementAt(i);
			if (node.getName().equals(className))
				return node;
		}
		return null;
	}

	/**
	 * Returns the first user-defined class node among the direct children, or null when none is
	 * present.
	 */
	public JetUUserDefinedClassNode getClassTree()
	{		
		Vector nodes = getChildren();
		int size = nodes.size();
		JetObject jetObject = null;		
		for (int i = 0; i < size; i++)
		{			
			jetObject =  (JetObject)nodes.elementAt(i);
			if (jetObject instanceof JetUUserDefinedClassNode)
			{				
				return (JetUUserDefinedClassNode)jetObject;	
			}
		}	
		return null;
	}
    
	/**
	 * Returns the first document folder among the direct children, or null.
	 */
	public JetUDocFolder getDocumentTree()
	{
		Vector nodes = getChildren();
		int size = nodes.size();
		JetObject jetObject = null;
		for (int i = 0; i < size; i++)
		{
			jetObject = (JetObject)nodes.elementAt(i);
			if (jetObject instanceof JetUDocFolder)			
				return (JetUDocFolder)jetObject;
		}
		return null;
	}

	/**
	 * Example: a catalog at /data/sales.cat gives "/data/" on a Unix path. Without a catalog file
	 * this returns the text "null", which then prefixes the .fml paths built from it.
	 */
	public String getFilePath()
	{
		if (catalogFile != null)
			return new StringBuffer().append(catalogFile.getParent()).append(File.separator).toString();
		return "null";
	}

	/**
	 * Example: /data/ + "sales" + ".fml" gives /data/sales.fml, the default database's formula
	 * file.
	 */
	public File getFMLFile(){
		File fmlFile =null;
		String fullPathFileName =new StringBuffer()
			.append(getFilePath())
			.append(getName())
			.append(FORMULA_FILE_EXTENSION)
			.toString();
		fmlFile = new File(fullPathFileName);
		return fmlFile;
	}

	/**
	 * The database name is appended without a separator: catalog "sales" and database "Orders"
	 * give /data/salesOrders.fml.
	 */
	public File getFMLFile(String dbResName){
		File fmlFile =null;
		String fullPathFileName =new StringBuffer()
			.append(getFilePath())
			.append(getName())
			.append(dbResName)
			.append(FORMULA_FILE_EXTENSION)
			.toString();
		fmlFile = new File(fullPathFileName);
		return fmlFile;
	}


	/**
	 * Converts parameters one to one, keeping resource name, type and default value; a null array
	 * stays null.
	 */
	private ParameterInfo[] toParameterInfos( JetUParameter[] params )
	{
		ParameterInfo[] nodes;
		if (params != null)
		{
			nodes = new ParameterInfo[params.length];
			for (int i = 0; i < params.length; i++)
				nodes[i] = new ParameterInfo(params[i].getResourceName(),params[i].getType(),
						params[i].getDefaultValue());
		} 
		else
		{
			nodes = null;
		}
		return nodes;
	}
	
	/**
	 * Text content replaces the where clause and a Vector replaces the groups; any other type
	 * leaves the content as it was. The whole catalog is then saved, and the save result is
	 * returned.
	 */
	boolean updateWherePortion( JetUWherePortion portion,String dbResName,String queryName,
		Object wherePortion )
	{
		if (wherePortion instanceof String)
			portion.setWherePortion((String) wherePortion);
		else if (wherePortion instanceof Vector)
			portion.setGroups((Vector) wherePortion);
		portion.setSourceName(dbResName);
		portion.setQueryName(queryName);

		boolean bflag = true;
		if (bflag)
			bflag = saveCatalog();
		return bflag;
	}
	public JetUWherePortion getUWherePortion( String resourceId )
	{
		return getDatabase().getWherePortionByResourceName(resourceId);
	}
	public JetUWherePortion getUWherePortion( String dbResName,String resourceId )
	{
		JetUDatabase jetudb = getDatabase(dbResName);
		return jetudb.getWherePortionByResourceName(resourceId);
	}

	public String getWherePortion( String resourceId )
	{
		JetUWherePortion portion = getDatabase().getWherePortionByResourceName(resourceId);
		if (portion != null)
			return portion.getWherePortion();
		return null;
	}

	public String getWherePortion( String dbResName,String resourceId )
	{
		JetUWherePortion portion = getDatabase(dbResName).getWherePortionByResourceName(resourceId);
		if (portion != null)
			return portion.getWherePortion();
		return null;
	}
	
	public Vector getQueriables()
	{
		return getDatabase().getQueriables();
	}

	/**
	 * Unlike the first-database form, an unknown database name gives an empty Vector.
	 */
	public Vector getQueriables(String dbResName)
	{
		JetUDatabase jetudb = getDatabase(dbResName);
		if (jetudb == null)
			return new Vector();
		return jetudb.getQueriables();

	}
	
	/**
	 * Returns the object added so callers can chain; synchronized so concurrent adds to this
	 * catalog's children happen one at a time.
	 */
	public synchronized JetObject add( JetObject jt, int index )
	{				
		super.add(jt,index);
		return jt;
	}

	/**
	 * Databases are returned in child order, so element 0 is the same database that getDatabase()
	 * returns.
	 */
	public Vector getAllDatabases()
	{
		Vector v = new Vector();	
		Vector nodes = getChildren();
		int size = nodes.size();
		JetObject jetObject = null;
		for (int i = 0; i < size; i++)
		{
			jetObject = (JetObject)nodes.elementAt(i);
			if (jetObject instanceof JetUDatabase)
				v.addElement(jetObject);
		}
		return v;
	}

	public Vector getAllDatabaseNames()
	{
		Vector db = getAllDatabases();
		int size = db.size();
		Vector names = new Vector();
		for (int i = 0; i < size; i++)
		{
			names.addElement(((JetUDatabase) db.elementAt(i)).getResourceName());
		}
		return names;
	}
	
	public JetUDatabase addDatabase(String dbResName)
	{
		JetUDatabase db = new JetUDatabase(dbResName,"");
		add(db);
		db.InitAfterCreate();
		return db;
	}	
	
	/**
	 * The empty name is refused and yields false; any other name is passed to remove and reported
	 * as true.
	 */
	public boolean removeDatabase(String dbResName)
	{
		if (dbResName.equals(""))
			return false;		
		JetUDatabase jetudb = getDatabase(dbResName);
		remove(jetudb);
		return true;
	}
	
	/**
	 * Compares the name field exactly, case-sensitive, and returns the first match or null.
	 */
	public JetUDatabase getDatabase(String dbResName)
	{
		Vector nodes = getChildren();
		int size = nodes.size();
		JetObject jetObject = null;
		for (int i = 0; i < size; i++)
		{
			jetObject = (JetObject)nodes.elementAt(i);
			if (jetObject instanceof JetUDatabase)
			{
				if (((JetUDatabase)jetObject).name.get().equals(dbResName))
				{
					return (JetUDatabase)jetObject;
				}
			}
		}
		return null;
	}
	
	/**
	 * The first database child acts as the default database behind every overload without a
	 * database name.
	 */
	public JetUDatabase getDatabase()
	{
		Vector nodes = getChildren();
		int size = nodes.size();
		JetObject jetObject = null;
		for (int i = 0; i < size; i++)
		{
			jetObject = (JetObject)nodes.elementAt(i);
			if (jetObject instanceof JetUDatabase)			
				return (JetUDatabase)jetObject;
		}
		return null;
	}

	public Vector getFormulasInDatabase()
	{
		return getDatabase().getFormulas();
	}

	public Vector getFormulasInDatabase(String dbResName)
	{
		return getDatabase(dbResName).getFormulas();
	}

	/**
	 * False for a null entity or one without a column description; otherwise decided by the first
	 * database's connection type info.
	 */
	public boolean isSearchable(JetUResourceEntity entity)
	{
		boolean bflag = false;
		if (entity != null)
		{
			DbColDesc colDesc = entity.getColDesc();
			bflag = colDesc != null && isSearchable(colDesc);
		}
		return bflag;
	}

	public boolean isSearchable(String dbResName, JetUResourceEntity entity)
	{
		boolean bflag = false;
		if (entity != null)
		{
			DbColDesc colDesc = entity.getColDesc();
			bflag = colDesc != null && isSearchable(dbResName, colDesc);
		}
		return bflag;
	}

	/**
	 * Only JDBC connections carry type info, so any other connection kind, or none, reports false.
	 */
	boolean isSearchable(DbColDesc colDesc)
	{
		JetUConnection conn = getDatabase().getConnection();
		if (conn != null && conn instanceof JetUJDBCConnection)
			return isTypeSearchable((JetUJDBCConnection) conn, colDesc);
		return false;
	}

	boolean isSearchable(String dbResName, DbColDesc colDesc)
	{
		JetUConnection conn = getDatabase(dbResName).getConnection();
		if (conn != null && conn instanceof JetUJDBCConnection)
			return isTypeSearchable((JetUJDBCConnection) conn, colDesc);
		return false;
	}

	/**
	 * The first type-info entry whose mapped JDBC type equals the column's SQL type decides; when
	 * no entry matches, the column is not searchable.
	 */
	boolean isTypeSearchable(JetUJDBCConnection jdbc, DbColDesc colDesc)
	{
		boolean bflag = false;
		Vector typeInfo = jdbc.getTypeInfo();
		int size = typeInfo.size();
		for (int i = 0; i < size; i++)
		{
			JetUJDBCTypeInfo info = (JetUJDBCTypeInfo) typeInfo.elementAt(i);
			if (JetUJDBCConnection.mapColType(info.DataType.get()) == colDesc.sqlType)
			{
				// 3 = searchable with any operator, 2 = searchable except with LIKE
				short searchType = (short) info.Searchable.get();
				bflag = searchType == 3 || searchType == 2;
				break;
			}
		}
		return bflag;
	}

	/**
	 * Builds field descriptions from two sources: the offered entities, then every column of the
	 * tables the query has not selected columns from. The entity pass keeps query fields other
	 * than formula query fields, formulas that are neither group-by nor summaries, and parameters.
	 */
	public Enumeration availableQueryFields(JetUQuery qry, Vector entities)
	{
		Vector vect = new Vector();
		int size = entities.size();
		for (int i = 0; i < size; i++)
		{
			JetUResourceEntity entity = (JetUResourceEntity) entities.elementAt(i);
			if ((entity instanceof JetUQueryField && !(entity instanceof JetUFmlQueryField))
					|| (entity instanceof JetUFormula && !((JetUFormula) entity).isGroupBy()
							&& !(entity instanceof JetUSummary))
					|| entity instanceof JetUParameter)
			{
				QueryFieldDesc fieldDesc = new QueryFieldDesc();
				DbColDesc colDesc = entity.getColDesc();
				fieldDesc.strFieldName = colDesc.colName;
				fieldDesc.iSqlType = colDesc.sqlType;
				fieldDesc.iPrecision = colDesc.precision;
				fieldDesc.iScale = colDesc.scale;
				fieldDesc.iNullable = colDesc.nullable;
				// 1 = table column, 2 = computed column, 3 = formula, 4 = parameter
				if (entity instanceof JetUFldQueryField)
				{
					fieldDesc.iFieldType = 1;
					PsqlTable table = ((JetUFldQueryField) entity).col.getPsqlTable();
					fieldDesc.strTableAlias = table.getCorrelationName();
					// The alias flag just mirrors whether the table has a correlation name.
					fieldDesc.bTableAlias = fieldDesc.strTableAlias != null;
					fieldDesc.strTableQualifier = table.getQualifier();
					fieldDesc.strTableOwner = table.getOwner();
					fieldDesc.strTableName = table.getName();
				}
				else if (entity instanceof JetUCompColQueryField)
					fieldDesc.iFieldType = 2;
				else if (entity instanceof JetUFormula)
					fieldDesc.iFieldType = 3;
				else if (entity instanceof JetUParameter)
					fieldDesc.iFieldType = 4;
				vect.addElement(fieldDesc);
			}
		}
		// Columns of these tables are offered as plain table columns with full table identity, so
		// a caller can also refer to fields the query does not select.
		Vector tables = qry.getPsqlQuery().getTablesForUnselectedCols();
		int tableCount = tables.size();
		for (int i = 0; i < tableCount; i++)
		{
			PsqlTable table = (PsqlTable) tables.elementAt(i);
			Vector columns = table.getColumns();
			int colCount = columns.size();
			for (int j = 0; j < colCount; j++)
			{
				PsqlColumn column = (PsqlColumn) columns.elementAt(j);
				QueryFieldDesc fieldDesc = new QueryFieldDesc();
				fieldDesc.iFieldType = 1;
				fieldDesc.strFieldName = column.name;
				fieldDesc.iSqlType = column.type;
				fieldDesc.iPrecision = column.precision;
				fieldDesc.iScale = column.scale;
				fieldDesc.iNullable = column.nullable;
				fieldDesc.strTableAlias = table.getCorrelationName();
				fieldDesc.bTableAlias = fieldDesc.strTableAlias != null;
				fieldDesc.strTableQualifier = table.getQualifier();
				fieldDesc.strTableOwner = table.getOwner();
				fieldDesc.strTableName = table.getName();
				vect.addElement(fieldDesc);
			}
		}
		return vect.elements();
	}


	/**
	 * With a query id, a portion is included when it is bound to no query (empty query name) or to
	 * that query ignoring case; a null id includes all portions.
	 */
	Enumeration getWherePortionNames(Vector w, String queryId)
	{
		Vector vect = new Vector();
		int size = w.size();
		JetUWherePortion wp;
		for (int i = 0; i < size; i++)
		{
			wp = (JetUWherePortion) w.elementAt(i);
			if (queryId != null)
			{
				if (wp.getQueryName().equals("")
						|| queryId.equalsIgnoreCase(wp.getQueryName()))
				{
					vect.addElement(wp.getResourceName());
				}
			} 
			else
			{
				vect.addElement(wp.getResourceName());
			}
		}
		return vect.elements();
	}	
	
	/**
	 * The empty name asks the editor to save the default prejoin; a WriteFailureException becomes
	 * false.
	 */
	public boolean savePrejoin()
	{
		boolean bflag = true;
		if (editor != null)
		{
			try
			{
				editor.saveToFile("");
			}
			catch (WriteFailureException e)
			{
				bflag = false;
			}
		}
		return bflag;
	}

	public boolean savePrejoin( String dbResName )
	{
		boolean bflag = true;
		if (editor != null)
		{
			try
			{
				editor.saveToFile(dbResName);
			}
			catch (WriteFailureException e)
			{
				bflag = false;
			}
		}
		return bflag;
	}

	
	/**
	 * Checks the directory holding the given path, not the path itself.
	 */
	public static boolean canCreateCatalog(String sPath)
	{
		File file = new File(sPath);
		return canCreateCatalog(new File(file.getParent()));
	}

	
	/**
	 * Only the directory is checked; the file name argument plays no part.
	 */
	public static boolean canCreateCatalog(String sDir, String sFile)
	{
		return canCreateCatalog(new File(sDir));
	}

	
	/**
	 * True when the directory exists and lists no .cat file; a null listing counts as no catalogs.
	 */
	protected static boolean canCreateCatalog(File theDir)
	{
		if (!theDir.exists())
		{
			return false;
		}
		FilenameFilter filter = new WildcardMatcher(CAT_FILE_WILDCARD,false);
		String[] names = theDir.list(filter);
		if (names == null || names.length == 0)
			return true;
		else
			return false;
	}


	/**
	 * Only object-driver URLs get a path; the driver is given the catalog directory and the full
	 * URL.
	 */
	public void setOOJDBCPath( String dbResName,String url )
	{

		if (url.startsWith("jdbc:mirevo:object"))
		{
			setOdfPath(dbResName,getFilePath(),url);
		}
	}

	private void setOdfPath( String dbResName,String filePath,String jdbcUrl )
	{
		JetUJDBCConnection jdbc = (JetUJDBCConnection) (getDatabase(
				dbResName).getConnection());

		ObjectDriver dr = (ObjectDriver) jdbc.getDriver();
		dr.setOdfPath(filePath,jdbcUrl);
	}

	/**
	 * Builds a default catalog and copies every database into it under its own name; the copy has
	 * no file and is not made current.
	 */
	public JetUUniverse copy()
	{
		JetUUniverse newUniverse = BuildDefaultUniverse();
		String dbResName;
		Vector vTmp = getAllDatabaseNames();
		int size = vTmp.size();
		for (int i = 0; i < size; i++)
		{
			dbResName = (String) vTmp.elementAt(i);
			copyDatabase(newUniverse,dbResName,dbResName);
		}
		return newUniverse;
	}

    
    public JetUUniverse copySelectDatabase(Vector dbResNameVec,boolean isAllDB,Hashtable selectedPrj)
    {
        JetUUniverse newUniverse = BuildDefaultUniverse();
        String dbResName;
        String newConName;
        // When all databases are wanted, or the empty name is among them, every name is copied
        // unchanged.
        if(isAllDB || dbResNameVec.contains(""))
        {
            int size = dbResNameVec.size();
            for (int i = 0; i < size; i++)
            {
                dbResName = (String) dbResNameVec.elementAt(i);
                copyDatabase(newUniverse,dbResName,dbResName);
            }            
        }
        else
        {
            // Otherwise the first selected database is copied into the database named "", and that
            // mapping is recorded in selectedPrj; the rest keep their names.
            dbResName = (String) dbResNameVec.elementAt(0);
            newConName = "";
            copyDatabase(newUniverse,dbResName,newConName);
            selectedPrj.put((String) dbResNameVec.elementAt(0), newConName);
            
            int size = dbResNameVec.size();
            for (int i = 1; i < size; i++)
            {
                dbResName = (String) dbResNameVec.elementAt(i);
                newConName = dbResName;
                copyDatabase(newUniverse,dbResName,newConName);
            }            
        }
        
        return newUniverse;
    }	
	
	/**
	 * Finds or creates the target database, clones the connection with its table views and fields,
	 * procedures and file queries, then clones data sources, queries, formulas, summaries,
	 * parameters, where portions, hierarchical data sources and ACLs.
	 */
	public void copyDatabase(JetUUniverse newUniverse,String dbResName,String destinateResName)
	{
		JetUDatabase self = getDatabase(dbResName);
		JetUDatabase target = newUniverse.getDatabase(destinateResName);
		if (target == null)
		{
			newUniverse.addDatabase(destinateResName);
			target = newUniverse.getDatabase(destinateResName);
		}
		JetUConnection co = self.getConnection();
		JetUConnection newco;
		if (co != null)
		{
			newco = co.createNew();
			target.addConnection(newco);
			JetUTableView tv;
			JetUField f;
			Vector vTmp =  co.getTableViews();
			for (int i = 0; i < vTmp.size(); i++)
			{
				tv = ((JetUTableView) vTmp.elementAt(i)).createNew();
				Vector vCol =  ((JetUTableView) vTmp
						.elementAt(i)).getFields();
				if (vCol != null)
				{
					for (int i2 = 0; i2 < vCol.size(); i2++)
					{
						f = ((JetUField) vCol.elementAt(i2)).createNew();
						tv.addField(f);
					}
				}
				newco.addTableView(tv);				
			}
			vTmp =  co.getProcedures();
			for (int i = 0; i < vTmp.size(); i++)
			{
				newco.addProcedure(((JetUProcedure)vTmp.elementAt(i)).cloneEntity());
			}
			vTmp =  co.getFileQueries();
			for (int i = 0; i < vTmp.size(); i++)
			{
				newco.addFileQueryAfterInit(((JetUFileQuery)vTmp
						.elementAt(i)).getCopy());
			}
		}
		JetUUserDataSource uds;
		Vector vTmp =  self.getDataSources();
		for (int i = 0; i < vTmp.size(); i++)
		{
			uds = ((JetUUserDataSource) vTmp.elementAt(i)).cloneEntity();
			target.addDataSource(uds);
		}
		RptPsqlQuery q;
		vTmp =  self.getQueries();
		for (int i = 0; i < vTmp.size(); i++)
		{
			q = ((JetUQuery) vTmp.elementAt(i)).getPsqlQuery()
					.getCopy();
			JetUQuery query = new JetUQuery(((JetUQuery) vTmp
					.elementAt(i)).getResourceName(),q);
			target.addQuery(query);
			// The copied query is rebound to the new catalog and target database name, so it
			// resolves entities there instead of in the source catalog.
			q.setUniverse(newUniverse,destinateResName);
		}
		vTmp =  self.getFormulas();
		for (int i = 0; i < vTmp.size(); i++)
		{
			target.addFormula(((JetUFormula) vTmp.elementAt(i))
					.createNew());
		}
		vTmp =  self.getSummaries();
		for (int i = 0; i < vTmp.size(); i++)
		{
			target.addSummary((JetUSummary) ((JetUSummary) vTmp
					.elementAt(i)).createNew());
		}
		vTmp =  self.getParameters();
		for (int i = 0; i < vTmp.size(); i++)
		{
			target.addParameter(((JetUParameter) vTmp.elementAt(i))
					.createNew());
		}
		// Runs once after formulas, summaries and parameters are all in place in the target
		// database.
		target.FormulaModified();
		JetUWherePortion wherePortion;
		vTmp =  self.getWherePortions();
		for (int i = 0; i < vTmp.size(); i++)
		{
			wherePortion = ((JetUWherePortion) vTmp.elementAt(i))
					.cloneEntity();
			target.addWherePortion(wherePortion);
		}
		JetUHierDataSource hds;
		vTmp =  self.getHierDataSources();
		for (int i = 0; i < vTmp.size(); i++)
		{
			hds = ((JetUHierDataSource) vTmp.elementAt(i)).cloneHDS();
			target.addHierDataSource(hds);
		}
		
		JetUAcl acl;
		Vector vAcl = self.getAcls();
		for(int i = 0; i< vAcl.size(); i++){
			acl = ((JetUAcl)vAcl.elementAt(i)).cloneEntity();
			target.addAcl(acl);
		}			
	}	
		
	
	/**
	 * Returns "" when there is no database or connection, so callers such as setOOJDBCPath can
	 * call startsWith without a null check.
	 */
	private String getURL()
	{
		if (getDatabase() == null || getDatabase().getConnection() == null)
			return "";
		return ((JetUJDBCConnection) getDatabase().getConnection())
				.getURL();
	}

	private String getURL(String dbResName)
	{
		JetUDatabase db = getDatabase(dbResName);
		if (db == null || db.getConnection() == null)
			return "";
		return ((JetUJDBCConnection) db.getConnection()).getURL();
	}

	public JetUConnection getConnectionByResourceName(String resName)
	{
		return getDatabase().getConnectionByResourceName(resName);
	}

	public JetUConnection getConnectionByResourceName(String dbResName, String resName)
	{
		return getDatabase(dbResName).getConnectionByResourceName(resName);
	}

	// Only tables and views may be requested
	public Vector addTableViews(String catalog, String schema, String namePattern, int types)
			throws AddTableViewException, ClassNotFoundException, SQLException
	{
		// The first database's connection must exist; AddTableViewException carries code 2 when it
		// does not and code 1 for unsupported type bits.
		JetUJDBCConnection jdbc = (JetUJDBCConnection) getDatabase().getConnection();
		if (jdbc == null)
			throw new AddTableViewException(2);
		// Example: types 3 shifted right by 2 is 0 and passes; 4 (TYPE_ALIAS) gives 1 and is
		// rejected.
		if (types >> 2 != 0)
			throw new AddTableViewException(1);
		return jdbc.addTableViews(catalog, schema, namePattern, types);
	}

	public Vector addTableViews(String catalog, String dbResName, String schema, String namePattern, int types)
			throws AddTableViewException, ClassNotFoundException, SQLException
	{
		JetUJDBCConnection jdbc = (JetUJDBCConnection) getDatabase(dbResName).getConnection();
		if (jdbc == null)
			throw new AddTableViewException(2);
		if (types >> 2 != 0)
			throw new AddTableViewException(1);
		return jdbc.addTableViews(catalog, schema, namePattern, types);
	}

	public DbColDesc getSqlType( String dbResName,String fieldName )
	{
		JetUDatabase db = getDatabase(dbResName);
		return db.getSQLType(fieldName);
	}
	
	public void refer()
	{
		refCount++;
	}
	
	public int getRefCount()
	{
		return refCount;
	}
	/**
	 * The count never drops below zero. Memory is cleared only when no catalog at all is current
	 * (the static field, not this instance), this one is not cached and the count has reached
	 * zero.
	 */
	public void free()
	{
		if (refCount > 0)
			refCount--;
		
		if (curUniverse == null && !isCached() && refCount == 0)
			clearMem();
	}
	
	public void setNamingTable( Hashtable nameTable )
	{
		namingTable = nameTable;
	}

	
	public Hashtable getNamingTable()
	{
		return namingTable;
	}


	public void setNamingCount( Hashtable table )
	{
		namingCount = table;
	}

	
	/**
	 * Created on first request so callers never get null.
	 */
	public Hashtable getNamingCount()
	{
		if (namingCount == null)
		{
			namingCount = new Hashtable();
		}
		return namingCount;
	}
	
	/**
	 * Every database must both accept the name as valid and not map it already; the first failure
	 * stops the scan. IsNameValid may write its own message, while an existing mapping appends the
	 * CAT_16 message.
	 */
	public boolean IsMappingNameOK(String name,StringBuffer sbuf)
	{
		JetUDatabase tmpObj = null;
		Vector db = getAllDatabases();

		for (int i = 0; i < db.size(); i++)
		{
			tmpObj = (JetUDatabase) db.elementAt(i);

			if (!tmpObj.IsNameValid(name,sbuf))
				return false;
			
			if (tmpObj.IsMappingNameExist(name))
			{
				if (sbuf != null)
					sbuf.append(JResource.getMessage("CAT_16",name));
				return false;
			}
		}
		return true;

	}
	
	
	/**
	 * Exact, case-sensitive comparison against every database resource name.
	 */
	public boolean IsDataSourceNameExist( String str )
	{
		Vector vect = getAllDatabaseNames();
		for (int i = 0; i < vect.size(); i++)
		{
			if (((String) vect.elementAt(i)).equals(str))
				return true;
		}
		return false;
	}
	
	public void setCached( boolean isCache )
	{
		cached = isCache;
	}
	
	public boolean isCached()
	{
		return cached;
	}

	public void setCrossRefApply( boolean apply )
	{
		crossRefApply = apply;
	}

	public boolean isCrossRefApply()
	{
		return crossRefApply;
	}

	public String getDesc()
	{
		return description.get();
	}

	public void setDesc( String desc )
	{
		description.set(desc);
	}
	
	public String getName()
	{
		return name.get();
	}

	public void setName( String newName )
	{
		name.set(newName);
		notifyNameChanged(this);
	}

	public String getInstancePrefix()
	{
		return "Catalog";
	}

	/**
	 * Returns null when no file is set; a canonical path is preferred, falling back to the plain
	 * path when resolving fails.
	 */
	public String getFullFileName()
	{
		String fullFileName = null;
		if (catalogFile == null)
			return fullFileName;
		try
		{
			fullFileName = catalogFile.getCanonicalPath();
		}
		catch (IOException e)
		{
			fullFileName = catalogFile.getPath();
		}
		return fullFileName;
	}
	
	/**
	 * When an existing catalog moves to another directory (compared ignoring case), each
	 * object-driver file is copied by its file name from the old directory to the new one; copy
	 * errors are logged and the move continues.
	 */
	public void setFullFileName( File catalogFile )
	{
		if (this.catalogFile != null)
		{
			Vector odfFiles = getOdfFiles();
			if (odfFiles.size() > 0)
			{
				String oldPath = this.catalogFile.getParent();
				String newPath = catalogFile.getParent();
				if (!oldPath.equalsIgnoreCase(newPath))
				{
					for (int i = 0; i < odfFiles.size(); i++)
					{
						String oldFileName = (String) odfFiles.elementAt(i);
						String newFileName = new File(oldFileName).getName();
						try
						{
							FileUtil.copyFile(oldPath, newPath, newFileName);
						}
						catch (IOException ex)
						{
							if(logger.isErrorEnabled()){
								logger.error("", ex);
							}
						}
					}
				}
			}
		}
		this.catalogFile = new File(catalogFile.getParent(), catalogFile.getName());
		// The catalog name becomes the file name as Env.getFileName derives it for catalog files,
		// which also notifies listeners when this catalog is current.
		this.setName(Env.getFileName(catalogFile.getName(), Env.CATALOG));
		Vector allDatabaseNames = this.getAllDatabaseNames();
		for (int i = 0; i < allDatabaseNames.size(); i++)
		{
			String dbResName = (String)allDatabaseNames.elementAt(i);
			// Driver paths are refreshed for every database, since object-driver files now sit in
			// the new directory.
			this.setOOJDBCPath(dbResName, getURL(dbResName));
		}
	}
	
	
	/**
	 * Always returns null.
	 */
	public JetUWorkingSet getWorkingSetByName(String wsName)
	{
		return null;
	}

	public boolean checkIfMappingFldsValidToQuery(String qryResName,Vector mappingFldVect)
			throws InvalidEntityException, CannotFindQuery
	{
		return getDatabase().checkIfMappingFldsValidToQuery(qryResName, mappingFldVect);
	}

	public boolean checkIfMappingFldsValidToQuery(String dbResName,String qryResName,Vector mappingFldVect)
			throws InvalidEntityException, CannotFindQuery
	{
		return getDatabase(dbResName).checkIfMappingFldsValidToQuery(qryResName, mappingFldVect);
	}

	public boolean checkIfMappingFldsValidToQuery(String qryResName,Vector mappingFldVect,
		Hashtable portionTable) throws InvalidEntityException, CannotFindQuery
	{
		return getDatabase().checkIfMappingFldsValidToQuery(qryResName,mappingFldVect,portionTable);
	}

	public boolean checkIfMappingFldsValidToQuery(String dbResName,String qryResName,Vector mappingFldVect,Hashtable portionTable) throws InvalidEntityException, CannotFindQuery
	{
		return getDatabase(dbResName).checkIfMappingFldsValidToQuery(qryResName,mappingFldVect,portionTable);
	}

	/**
	 * Drops every child except databases, then adds a fresh built-in class tree and an empty
	 * document folder.
	 */
	public void removeExceptJetUDB()
	{
		Vector vect = getChildren();
		int size = vect.size();
		for (int i = 0; i < size; i++)
		{
			JetObject obj = (JetObject)vect.elementAt(i);
			if (!(obj instanceof JetUDatabase))
			{
				remove(obj);				
			}
		}
		add(createClassTree());	
		add(new JetUDocFolder(JResource.getMenuLabel("DocumentTree"), ""));
	}

	public void setShowTablesWaringListener( SetShowTablesWaringListener show )
	{
		showWaring = show;
	}

	public SetShowTablesWaringListener getShowTablesWaringListener()
	{
		return showWaring;
		}
	/**
	 * Compiles the first database's formulas when no compiled file is known or the database asks
	 * for regeneration, throwing LoadJavaFormulaException(2) when compiling fails, then reads the
	 * class bytes (buffer sized by available()) and instantiates them.
	 */
	public JavaFormula loadJavaFormula() throws GenerateFormulasCodeException,
	ReadFailureException, ClassNotFoundException, FileNotFoundException,
	IOException, InstantiationException, IllegalAccessException, GenerateFormulasCodeException, LoadJavaFormulaException
{
		if(((flFormulaFile == null) || getDatabase().isNeedGenerateJava())
			&& !generateFormulaFile())
			throw new LoadJavaFormulaException(2);
	
		FileInputStream  fis = new FileInputStream(flFormulaFile);
		byte[] classData = new byte[fis.available()];
		fis.read(classData);
		fis.close();
		JavaFormula jf = loadJavaFormula(classData);

		return jf;
}

public JavaFormula loadJavaFormula(String dbResName) throws GenerateFormulasCodeException,
	ReadFailureException, ClassNotFoundException, FileNotFoundException,
	IOException, InstantiationException, IllegalAccessException, GenerateFormulasCodeException, LoadJavaFormulaException
{
	JetUDatabase jetUDB = getDatabase(dbResName);
	File formulaFile = ((File)formulaFilesByDb.get(dbResName));
	// The compile check and compile run under this catalog's lock, so two threads asking for the
	// same catalog do not compile at the same time.
	synchronized (this)
	{
		if((formulaFile == null) || jetUDB.isNeedGenerateJava())
		{
			if(  !generateFormulaFile(dbResName) )
				throw new LoadJavaFormulaException(2);
		}
	
	}
	// Read again after the lock because a compile may have recorded a new class file for this
	// database.
	File flFormulaFile = ((File)formulaFilesByDb.get(dbResName));
	FileInputStream  fis = new FileInputStream(flFormulaFile);
	byte[] classData = new byte[fis.available()];
	fis.read(classData);
	fis.close();
	return loadJavaFormula(classData ,dbResName);
} 

public JavaFormula loadJavaFormula(byte[] classData) throws ClassNotFoundException,
InstantiationException, IllegalAccessException
{
// Defined under the class name the first database reports for its current formulas, then created
// through the no-argument constructor.
String fullyClsName = getDatabase().getCurFormulasFullClassName();		 					
Class clazz = formulaClassLoader.defineClass(fullyClsName, classData);
return (JavaFormula) clazz.newInstance();
}

public JavaFormula loadJavaFormula(byte[] classData,String dbResName) throws ClassNotFoundException,
	InstantiationException, IllegalAccessException
{
	String fullyClsName = getDatabase(dbResName).getCurFormulasFullClassName();		 					
	Class clazz = formulaClassLoader.defineClass(fullyClsName, classData);
	return (JavaFormula) clazz.newInstance();
}

	/**
	 * Generates the first database's formula source, compiles it with javac using the full class
	 * path, and deletes the .java file whatever the result. On success the previous class file
	 * from this session is deleted and the new one is recorded.
	 */
	public boolean generateFormulaFile() throws GenerateFormulasCodeException
	{
		JetUDatabase db = getDatabase();
		db.generateFormulaCodes(true, false);
		String javaFileName = db.getCurFormulasFullFileName();
		String[] args = new String[3];
		args[0] = "-classpath";
		args[1] = FullClassPath.getFullClassPath();
		args[2] = javaFileName;
		boolean compiled = new Main(System.err, "javac").compile(args);
		new File(javaFileName).delete();
		if (compiled)
		{
			if (defaultFormulaCompiled && flFormulaFile != null)
				flFormulaFile.delete();
			// Example: "/tmp/Fml1.java" loses its 5-character ".java" and becomes
			// "/tmp/Fml1.class", the file javac writes next to the source.
			String baseName = javaFileName.substring(0, javaFileName.length() - ".java".length());
			String classFileName = new StringBuffer().append(baseName).append(".class").toString();
			flFormulaFile = new File(classFileName);
			needUpdateFmlFile = true;
			defaultFormulaCompiled = true;
		}
		return compiled;
	}

	/**
	 * Same flow for a named database, passing -nowarn to javac. On success the new class file is
	 * recorded and marked both as needing a save and as made by this instance.
	 */
	public boolean generateFormulaFile(String dbResName) throws GenerateFormulasCodeException
	{
		JetUDatabase db = getDatabase(dbResName);
		db.generateFormulaCodes(true, false);
		String javaFileName = db.getCurFormulasFullFileName();
		String[] args = new String[4];
		args[0] = "-classpath";
		args[1] = FullClassPath.getFullClassPath();
		args[2] = "-nowarn";
		args[3] = javaFileName;
		boolean compiled = new Main(System.err, "javac").compile(args);
		new File(javaFileName).delete();
		if (compiled)
		{
			File fmlFile = getFMLFile(dbResName);
			// When this instance already compiled for the database, the copied .fml file beside
			// the catalog is deleted and the old record dropped, so a later save copies the fresh
			// class file.
			if (fmlGeneratedByDb.get(dbResName) != null
					&& ((Boolean) fmlGeneratedByDb.get(dbResName)).booleanValue() && fmlFile != null)
			{
				formulaFilesByDb.remove(dbResName);
				fmlFile.delete();
			}
			String baseName = javaFileName.substring(0, javaFileName.length() - ".java".length());
			String classFileName = new StringBuffer().append(baseName).append(".class").toString();
			File classFile = new File(classFileName);
			formulaFilesByDb.put(dbResName, classFile);
			if (fmlNeedsSaveByDb.get(dbResName) != null)
				fmlNeedsSaveByDb.remove(dbResName);
			fmlNeedsSaveByDb.put(dbResName, new Boolean(true));
			if (fmlGeneratedByDb.get(dbResName) != null)
				fmlGeneratedByDb.remove(dbResName);
			fmlGeneratedByDb.put(dbResName, new Boolean(true));
		}
		return compiled;
	}

	/**
	 * Called from afterInit after a load. It rebuilds the class tree, finds formula files that
	 * match, resets the formula flags, upgrades old versions and reads the SQL helper parameters.
	 */
	public void InitAfterLoad()
	{
		Vector dbV = getAllDatabases();
		JetUBuildInClassNode.vAllBuildIn = null;
		JetUTree classTree = getClassTree();
		Vector buildInClassNodes = JetUBuildInClassNode.getAllBuildIn(); 
		
		if (classTree != null)
		{
			remove(classTree);
			Vector nodeList = classTree.getChildren();
			Hashtable tmpTable = new Hashtable();
			
				JetUBuildInClassNode old = null;
				JetUBuildInClassNode newNode = null;
				JetUClassTreeNode node = null;
	
			// Loaded class nodes are indexed by name so each fresh built-in node can take over its
			// saved counterpart through changeNode.
			for (int i = 0; i < nodeList.size(); i++)
			{
				node = (JetUBuildInClassNode) nodeList.elementAt(i);
				tmpTable.put(node.getName(),node);
			}
			for (int i = 0; i < buildInClassNodes.size(); i++)
			{
				newNode = (JetUBuildInClassNode) buildInClassNodes.elementAt(i);
				old = (JetUBuildInClassNode) tmpTable.remove(newNode.getName());
				if (old != null)
					newNode.changeNode(old);
			}
			if (tmpTable.size() > 0)
			{
			}
			add(createClassTree());
		}
		else
		{
			add(createClassTree());
		}		

		// A .fml file is used only when it exists and its compiled class name matches what the
		// database expects now.
		if (catalogFile != null){
			File f = getFMLFile();
			if (f.exists() && isFMLFileMatch(f))
			{
				flFormulaFile = f;
			}
			
			String dbResName;
			for (int i = 0; i < dbV.size(); i++)
			{
				dbResName = ((JetUDatabase) dbV.elementAt(i))
						.getResourceName();
				f = getFMLFile(dbResName);
				if (f.exists() && isFMLFileMatch(f,dbResName))
				{
					formulaFilesByDb.put(dbResName,f);
				}
				// Every database starts as saved and not made here, so clearMem never deletes
				// formula files found at load time.
				fmlNeedsSaveByDb.put(dbResName, new Boolean(false));
				fmlGeneratedByDb.put(dbResName ,new Boolean(false));
			}
		}
		needUpdateFmlFile = false;
		defaultFormulaCompiled = false;
		this.setModified(false);
		// Catalogs written with a lower version number are upgraded in memory and marked modified.
		if(versionNumber.get() < 4){
			updateVersion();
		}
		
		JetUDatabase jetUDB = getDatabase();
		if(jetUDB != null){
			JetUJDBCConnection jdUConn = (JetUJDBCConnection) jetUDB.getConnection();
			if(jdUConn != null){
				// Default parameters are read without loading classes; createSQLStmtCreator loads
				// the class later when it is needed.
				loadParameters(jdUConn.sqlStmtCreator.get(), "SQLStmtCreator", false);
				loadParameters(jdUConn.sqlNameAnalyser.get(), "SQLNameAnalyser", false);
			}
		}
		
		JetUDatabase jetUdb;
		for( int i = 0; i < dbV.size(); i++){ 
			jetUdb = ((JetUDatabase)dbV.elementAt(i) );
			String dbResName = jetUdb.getResourceName();;

			JetUJDBCConnection jdUConn = ((JetUJDBCConnection)jetUdb.getConnection());
			if(jdUConn != null){
				jdUConn.conFlag = 0;
				// Per-database parameter arrays are cached only when the setting has a class
				// token, as resolveParameters returns null otherwise.
				JetUParameter[] sqlStmParams = resolveParameters(jdUConn.sqlStmtCreator.get(), "SQLStmtCreator", dbResName, false);
				if(sqlStmParams != null)
					stmtCreatorParamsByDb.put(dbResName, sqlStmParams);
						
				JetUParameter[] sqlNameParams = resolveParameters(jdUConn.sqlNameAnalyser.get(), "SQLNameAnalyser", dbResName, false);
				if(sqlNameParams != null)
					nameAnalyserParamsByDb.put(dbResName, sqlNameParams);
			}
		}
		isCatalogPrepareOK = true;
		if (logger.isDebugEnabled())
		{
			logger.debug(JResource.getDebugMsg("Catalog") + "\nCatalog version is: " + versionNumber.get());
		}
	}

	public Vector getSummaries(String tableId, Vector fields, String name) {
		return getDatabase().getSummaries(tableId, fields, name);
	}

	/**
	 * The old backup is deleted and the current catalog file is renamed to the backup name; false
	 * only when that rename fails.
	 */
	private boolean backupCatalogFile(){		
		String catFileName = getFullFileName();
		File f1 = new File(catFileName + ".backup");
		File f2 = new File(catFileName);
		boolean ok = true;
		if (f1.exists()) {
			f1.delete();
		}
		if (f2.exists()) {
			ok = f2.renameTo(f1);
		}
		return ok;
	}

	/**
	 * Resolves the parameters again from the database's connection setting each call and refreshes
	 * the cache; null for an unknown database or no connection.
	 */
	public JetUParameter[] getSQLStmtCreatorParams(String dbResName)
	{
		JetUDatabase jdUDb = this.getDatabase(dbResName);
		JetUParameter[] sqlParams = null;
		if (jdUDb != null)
		{
			JetUJDBCConnection jdUConn = ((JetUJDBCConnection)jdUDb.getConnection());
			if(jdUConn != null)
			{
				sqlParams = resolveParameters(jdUConn.sqlStmtCreator.get(), "SQLStmtCreator", dbResName, false);
				if(sqlParams != null)
				{
					stmtCreatorParamsByDb.put(dbResName, sqlParams);
				}
			}
		}
		return sqlParams;
	}
	
	/**
	 * Null until loadParameters has run for the statement creator.
	 */
	public JetUParameter[] getSQLStmtCreatorParams()
	{
		return defaultStmtCreatorParams;
	}
	
	public JetUParameter[] getSQLNameAnalyserParams()
	{
		return defaultNameAnalyserParams;
	}
	
	/**
	 * Returns only what InitAfterLoad cached; nothing is resolved here.
	 */
	public JetUParameter[] getSQLNameAnalyserParams(String dbResName)
	{
		return (JetUParameter[])nameAnalyserParamsByDb.get(dbResName);
	}
	
	/**
	 * Writes a copy to another file: each database's compiled formula file goes to the target
	 * directory as newName + database + .fml. There is no backup, prejoin or style save, the
	 * modified flag is kept and the catalog keeps its own file.
	 */
	public boolean SaveTo(File toCatFile) throws WriteFailureException,FMLFileException
	{
		boolean ok = true;

		prepareForSave();
		
		String prejoinPrefix =  new StringBuffer()
							.append(toCatFile.getParent())
							.append(File.separator)
							.toString();
		String newName = getCatNameFromFileName(toCatFile
				.getName());
		// Only .cat and .cat.xml targets are accepted.
		if (newName == null) {
			throw new WriteFailureException(JResource.getMessage("CAT_INVALID_CAT_FILE", toCatFile.getName()));
		}

		Vector vTmp1 = getAllDatabaseNames();
		int size = vTmp1.size();
		for (int i = 0; i < size; i++) {
			String resName = (String) vTmp1.elementAt(i);
			File fmlFile = (File) formulaFilesByDb.get(resName);
			File saveTofml = new File(prejoinPrefix + newName + resName + FORMULA_FILE_EXTENSION);
			try {
				FileUtil.copy(fmlFile, saveTofml);
			} catch (IOException e) {
				throw new FMLFileException(saveTofml.getPath());
			}
		}

		SaveToJetFile(toCatFile.getPath());
		afterSave();
		return ok;
	}
	
	/**
	 * Example: "Sales.CAT" gives "Sales" (suffix checked ignoring case); "sales.cat.xml" gives
	 * "sales"; any other name gives null.
	 */
	public static String getCatNameFromFileName(String catFileName)
	{
		if (catFileName.toLowerCase().endsWith(CAT_FILE_EXTENSION)) {
			int index = catFileName.lastIndexOf('.');
			return catFileName.substring(0, index);
		}

		if (catFileName.toLowerCase().endsWith(".cat.xml")) {
			return catFileName.substring(0, catFileName.length()
					- ".cat.xml".length());
		}
		
		return null;
	}
	
	/**
	 * A database with no entry is reported as needing its formula file updated.
	 */
	public boolean isNeedUpdateFmlFile(String dbResName){
		Object obj = fmlNeedsSaveByDb.get(dbResName);
		boolean bflag;
		if(obj == null)
			bflag = true;
		else
			bflag = ((Boolean)obj).booleanValue();
		return bflag;
	}
	
	public DbColDesc getSQLType( String tableName,String colName )
	{
		JetUDatabase db = getDatabase();
		return db.getSQLType(tableName,colName);
	}

	public DbColDesc getSQLType( String fieldName )
	{
		return getDatabase().getSQLType(fieldName);
	}

	public void setCatalogChange( CatalogChange catalogChange2 )
	{
		catalogChange = catalogChange2;
	}
	
	/**
	 * Adding the same listener twice has no effect.
	 */
	public static void addUniverseListener( UUniverseListener listener )
	{
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public static void removeUniverseListener( UUniverseListener listener )
	{
		if (listeners.contains(listener))
			listeners.removeElement(listener);
	}

	/**
	 * Each listener receives the previous catalog and the one now current.
	 */
	private static void notifyUniverseChanged( JetUUniverse oldUniverse )
	{
		int size = listeners.size();
		for (int i = 0; i < size; i++)
			((UUniverseListener) listeners.elementAt(i)).UniverseChanged(oldUniverse,curUniverse);
	}
	
	/**
	 * Only changes to the current catalog reach the listeners.
	 */
	private void notifyNameChanged(JetUUniverse uni) {
		if (uni == curUniverse) {
			int size = listeners.size();
			for (int i = 0; i < size; i++)
				((UUniverseListener) listeners.elementAt(i)).UniverseNameChanged();
		}
	}
	
	
	/**
	 * Lists style groups from the current catalog's root, then "None", then each template file
	 * ending "_stl.xsd" cut at its last underscore ("blue_stl.xsd" gives "blue"), skipping names
	 * already present. Templates come from Env.templatePath or reporthome/template.
	 */
	public static Vector getStyleGroupNameList()
	{
		Vector vect = new Vector();
		JetUUniverse uni = GetCurrentUniverse();
		if (uni != null)
		{

			if (uni.root != null)
			{
				vect = uni.root.getAllGroupNames(vect);
			}
		}
		String path = (Env.templatePath != null) ? Env.templatePath : new StringBuffer()
				.append(System.getProperty("reporthome"))
				.append(File.separator)
				.append("template")
				.toString();		
		File file = new File(path);
		File[] files = file.listFiles(new Filter(file,"_stl.xsd")); 
		vect.add("None");
		for (int i = 0; i < files.length; i++)
		{
			String name = files[i].getName();
			name = name.substring(0, name.lastIndexOf("_"));
			if (!vect.contains(name))
			{
				vect.add(name);
			}
		}
		return vect;
	}
	
	/**
	 * Listeners get the catalog that is current at the time of the call, which may be null.
	 */
	protected static void Closing()
	{		
		int size = listeners.size();
		for (int i = 0; i < size; i++)
			((UUniverseListener) listeners.elementAt(i)).UniverseClosing(curUniverse);
	}

	public ParameterInfo[] getDefaultParamsForSQLStmtCreator()
	{
		return toParameterInfos(defaultStmtCreatorParams);
	}

	
	
	/**
	 * Builds a name map for one table: the table and every field name in upper case, each mapped
	 * to an empty string, plus the connection's qualified-name pattern for JDBC connections.
	 */
	public SQLMapInfo createSQLMapInfoOnTable(JetUTableView tableView)
	{
		return createSQLMapInfoOnTable(tableView,getDatabase().getConnection());
	}

	public SQLMapInfo createSQLMapInfoOnTable(JetUTableView tableView,String dbResName)
	{
		return createSQLMapInfoOnTable(tableView,getDatabase(dbResName).getConnection());
	}

	SQLMapInfo createSQLMapInfoOnTable(JetUTableView tableView,JetUConnection cntn)
	{		
		SQLMapInfo mapInfo = new SQLMapInfo();
		if(cntn instanceof JetUJDBCConnection)
			mapInfo.setQlfOpt((((JetUJDBCConnection)cntn)).getQualifiedNamePattern());
		mapInfo.getTabMap().put(tableView.getResourceName().toUpperCase(), "");
		Hashtable colMap = mapInfo.getColMap();
		Enumeration enumeration = tableView.getFields().elements();
		while(enumeration.hasMoreElements())
			colMap.put(((JetUField)enumeration.nextElement()).getResourceName().toUpperCase(), "");
		return mapInfo;
	}
	
	public ParameterInfo[] getDefaultParamsForSQLStmtCreator(String dbResName)
	{		
		return toParameterInfos((JetUParameter[])stmtCreatorParamsByDb.get(dbResName));
	}

	public ParameterInfo[] getDefaultParamsForSQLNameAnalyser()
	{
		return toParameterInfos(defaultNameAnalyserParams);
	}

	public ParameterInfo[] getDefaultParamsForSQLNameAnalyser(String dbResName)
	{		
		return toParameterInfos((JetUParameter[])nameAnalyserParamsByDb.get(dbResName));
	}

	/**
	 * Adds the portion to the first database and saves the whole catalog only when the add
	 * succeeded.
	 */
	protected boolean saveWherePortion(JetUWherePortion wherePortion)
	{
		boolean bflag = getDatabase().addWherePortion(wherePortion);
		if (bflag)
		{
			bflag = saveCatalog();
		}
		return bflag;
	}

	protected boolean saveWherePortion(JetUWherePortion wherePortion,String dbResName)
	{
		boolean bflag = getDatabase(dbResName).addWherePortion(wherePortion);
		if (bflag)
		{
			bflag = saveCatalog();
		}
		return bflag;
	}
	
	
	/**
	 * Rereads the first database's setting with class loading on every call, then instantiates the
	 * class; instantiation errors are logged and give null.
	 */
	public SQLStmtCreator createSQLStmtCreator()
	{
		JetUDatabase jetUDB = getDatabase();
		if ( jetUDB != null)
		{ 
			JetUJDBCConnection jdUConn = (JetUJDBCConnection) jetUDB.getConnection();
			if(jdUConn != null)
				loadParameters(jdUConn.sqlStmtCreator.get(), "SQLStmtCreator", true);
		}
		if(defaultStmtCreatorClass != null){
			try
			{
				return (SQLStmtCreator)defaultStmtCreatorClass.newInstance();
			}
			catch (InstantiationException ex)
			{
				if(logger.isErrorEnabled()){
					logger.error("", ex);
				}
			}
			catch (IllegalAccessException ex)
			{
				if(logger.isErrorEnabled()){
					logger.error("", ex);
				}
			}
		}
		return null;
	}

	public SQLStmtCreator createSQLStmtCreator(String dbResName)
	{
		// Resolves the settings of every database, loading their classes, before instantiating the
		// requested one's creator; an unknown name gives null.
		Vector allDatabases = this.getAllDatabases();
		for (int i = 0; i < allDatabases.size(); i++)
		{
			JetUDatabase jdUDb = (JetUDatabase) allDatabases.elementAt(i);
			String newDbResName = jdUDb.getResourceName();;
			JetUJDBCConnection jdUConn = ((JetUJDBCConnection)jdUDb.getConnection());
			if(jdUConn != null)
				resolveParameters(jdUConn.sqlStmtCreator.get(), "SQLStmtCreator", newDbResName, true);
		}
		
		Class statementCreatorClass = (Class)stmtCreatorClassesByDb.get(dbResName);
		if(statementCreatorClass != null){
			try
			{
				return (SQLStmtCreator)statementCreatorClass.newInstance();
			}
			catch (InstantiationException ex)
			{
				if(logger.isErrorEnabled()){
					logger.error("", ex);
				}
			}
			catch (IllegalAccessException ex)
			{
				if(logger.isErrorEnabled()){
					logger.error("", ex);
				}
			}
		}
		return null;
	}

	public SQLNameAnalyser createSQLNameAnalyser()
	{
		// Null until defaultNameAnalyserClass has been set by loadParameters with class loading
		// on.
		if(defaultNameAnalyserClass != null){
			try
			{
				return (SQLNameAnalyser)defaultNameAnalyserClass.newInstance();
			}
			catch (InstantiationException ex)
			{
				if(logger.isErrorEnabled()){
					logger.error("", ex);
				}
			}
			catch (IllegalAccessException ex)
			{
				if(logger.isErrorEnabled()){
					logger.error("", ex);
				}
			}
		}
		return null;
	}

	public SQLNameAnalyser createSQLNameAnalyser(String dbResName)
	{
		// Null until resolveParameters with class loading on has stored a class for this database.
		Class sqlNameAnalyserClass = (Class) nameAnalyserClassesByDb.get(dbResName);
		if(sqlNameAnalyserClass != null){
			try
			{
				return (SQLNameAnalyser)sqlNameAnalyserClass.newInstance();
			}
			catch (InstantiationException ex)
			{
				if(logger.isErrorEnabled()){
					logger.error("", ex);
				}
			}
			catch (IllegalAccessException ex)
			{
				if(logger.isErrorEnabled()){
					logger.error("", ex);
				}
			}
		}
		return null;
	}

	// setting is "className;?param1;?param2..." - first token is the class, the rest parameter references
	private void loadParameters(String setting, String id,boolean loadClass){
		StringTokenizer st ;
		st = new StringTokenizer(setting,";",false);
		// The arrays are sized for all tokens minus the class token: "pkg.Creator;?P1;?P2" gives 3
		// tokens and room for 2 parameters.
		if(st.countTokens() > 0){
			if(id.equals("SQLStmtCreator")){
				defaultStmtCreatorParams = new JetUParameter[st.countTokens()-1];
			}else if( id.equals("SQLNameAnalyser")){
				defaultNameAnalyserParams = new JetUParameter[st.countTokens()-1];
			}
			boolean parseClass = true;
			int index = 0;
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				if(parseClass){
					parseClass = false;
					// An empty class token stops parsing, leaving the default array allocated but
					// unfilled.
					if(token != null && token.trim().length() != 0){
						if(loadClass){
							try
							{
								if(id.equals("SQLStmtCreator")){
									defaultStmtCreatorClass = Class.forName(token.trim());
								}else if( id.equals("SQLNameAnalyser")){
									defaultNameAnalyserClass = Class.forName(token.trim());
								}
							}
							catch (ClassNotFoundException ex)
							{
								if(logger.isErrorEnabled()){
									logger.error("", ex);
								}
							}
						}
					}else{
						return;
					}
				}else{
					// The first character of each reference is dropped and the rest upper-cased:
					// "?p1" becomes "P1", looked up in the first database.
					String paramRefName = token.substring(1).trim().toUpperCase();
					JetUResourceEntity paramEntity = getResourceByName(paramRefName.toUpperCase());
					if(paramEntity instanceof JetUParameter){
						if(id.equals("SQLStmtCreator")){
							defaultStmtCreatorParams[index++] = (JetUParameter)paramEntity;
						}else if( id.equals("SQLNameAnalyser")){
							defaultNameAnalyserParams[index++] = (JetUParameter)paramEntity;
						}
					}else{
						if(logger.isErrorEnabled()){
							logger.error("",new Exception("Can not find parameter '" + paramRefName + "'!"));
						}
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Per-database form of loadParameters: the class, when loaded, goes into the per-database
	 * table, parameters are looked up in the named database and the array is returned. Index
	 * advances only on a match, so unresolved references leave null slots at the end.
	 */
	private JetUParameter [] resolveParameters(String setting, String id,
			String dbResName, boolean loadClass) {
		JetUParameter[] sqlParams = null;
		StringTokenizer st ;
		st = new StringTokenizer(setting,";",false);
		if(st.countTokens() > 0){
			sqlParams= new JetUParameter[st.countTokens()-1];
		
			boolean parseClass = true;
			int index = 0;
			while(st.hasMoreTokens()){
				Object obj;
				String token = st.nextToken();
				if(parseClass){
					parseClass = false;
					if(token != null && token.trim().length() != 0){
						if(loadClass){
							try
							{
								if(id.equals("SQLStmtCreator")){
									Class sqlStmtCreatorClass = Class.forName(token.trim());
									stmtCreatorClassesByDb.put(dbResName, sqlStmtCreatorClass);
								}else if( id.equals("SQLNameAnalyser")){
									Class sqlNameAnaClass = Class.forName(token.trim());
									nameAnalyserClassesByDb.put(dbResName, sqlNameAnaClass);
								}
							}
							catch (ClassNotFoundException ex)
							{
								if(logger.isErrorEnabled()){
									logger.error("", ex);
								}
							}
						}
					}else{
						// An empty class token gives null, which callers treat as no parameters.
						return null;
					}
				}else{
					String paramRefName = token.substring(1).trim().toUpperCase();
					obj = getMaterialByName(dbResName, paramRefName.toUpperCase());
					if(obj instanceof JetUParameter){
						sqlParams[index++] = (JetUParameter)obj;
					}else{
						if(logger.isErrorEnabled()){
							logger.error("",new Exception("Can not find parameter '" + paramRefName + "'!"));
						}
					}
				}
			}
			return sqlParams;
		}
		return sqlParams;
	}
	
	
	/**
	 * Searches every database in order and returns the first hit that is a parameter; hits of
	 * other kinds are skipped.
	 */
	public JetUResourceEntity getAnyResourceByName(String firtStmtPos)
	{
		JetUResourceEntity obj = null;
		Vector allDatabases = this.getAllDatabases();
		for (int i = 0; i < allDatabases.size(); i++)
		{
			JetUDatabase jdUDb = (JetUDatabase) allDatabases.elementAt(i);
			obj = jdUDb.getResourceByName(firtStmtPos);
			if (obj != null && obj instanceof JetUParameter)
				return obj;
		}	
		return null;
	}
	
	public Vector getGroupByFormulas(String dbResName,String Qublic)
	{
		JetUDatabase jetUDb = getDatabase(dbResName);
		return jetUDb.getGroupByFormula(Qublic);
	}

	/**
	 * Null for an unknown database as well as an unknown entity.
	 */
	public JetUResourceEntity getMaterialByName(String dbResName,String entityId)
	{		
		JetUResourceEntity obj = null;
		JetUDatabase jdUDb = this.getDatabase(dbResName);
		if(jdUDb != null)
		{
			obj = jdUDb.getResourceByName(entityId);
		}
		return obj;
	}
	
	/**
	 * Wraps Save, turning write or formula-file failures into a logged false.
	 */
	public boolean saveCatalog()
	{
		boolean ok ;
		ok = true;
		try
		{
			ok = Save();
		}
		catch (WriteFailureException e)
		{
			ok = false;
			if(logger.isErrorEnabled()){
				logger.error("",e);
			}
		}
		catch (FMLFileException ex)
		{
			ok = false;
			if(logger.isErrorEnabled()){
				logger.error("",ex);
			}

		}
			return ok;
	}


	/**
	 * The catalog is saved only when the first database actually removed the portion.
	 */
	public boolean deleteWherePortion(String portionUniqueName)
	{
		boolean bflag = getDatabase().removeWherePortion(portionUniqueName);
		if (bflag)
		{
			bflag = saveCatalog();
		}
		return bflag;

	}

	public boolean deleteWherePortion(String portionUniqueName, String dbResName)
	{	
		boolean bflag = getDatabase(dbResName).removeWherePortion(portionUniqueName);
		if (bflag)
		{
			bflag = saveCatalog();
		}
		return bflag;

	}
	
    public Vector getAvailableResourceEntitys(String firtStmtPos)
    {
        JetUDatabase jdUDb = getDatabase();
        return jdUDb.getAvailableResourceEntitys(firtStmtPos);
    }

    public Vector getAvailableResourceEntitys(String dbResName,String firtStmtPos)
    {
        JetUDatabase jdUDb = getDatabase(dbResName);
        return jdUDb.getAvailableResourceEntitys(firtStmtPos);
    }

	public DbColDesc getSQLType(String connName,String tabName,String fieldName){
		JetUDatabase jdUDb = getDatabase(connName);
		return jdUDb.getSQLType(tabName,fieldName);
	}
	
    /**
     * True as soon as any database has at least one hierarchical data source.
     */
    public boolean hasHierDataSource()
    {
        boolean bflag = false;
        Vector allDatabase = getAllDatabases();
        if(allDatabase == null || allDatabase.size() == 0)
            return false;
        Vector temp;
        for(int i = 0; i < allDatabase.size(); i ++)
        {
            temp = ((JetUDatabase)allDatabase.elementAt(i)).getHierDataSources();
            if(temp != null && temp.size() > 0)
                return true;
        }
        return bflag;
    }

	public boolean modifyWherePortion(String portionUniqueName, String queryName, String newContent)
	{
		// The cast picks the Object overload, which handles text and group content the same way.
		return modifyWherePortion(portionUniqueName, queryName, (Object) newContent);
	}

	public boolean modifyWherePortion(String portionUniqueName, String dbResName, String queryName, String newContent)
	{
		return modifyWherePortion(portionUniqueName, dbResName, queryName, (Object) newContent);
	}

	public boolean modifyWherePortion(String portionUniqueName, String queryName, Vector groups)
	{
		return modifyWherePortion(portionUniqueName, queryName, (Object) groups);
	}

	public boolean modifyWherePortion(String portionUniqueName, String dbResName, String queryName, Vector groups)
	{
		return modifyWherePortion(portionUniqueName, dbResName, queryName, (Object) groups);
	}

	public boolean modifyWherePortion(String portionUniqueName, String queryName, Object newContent)
	{
		JetUWherePortion wherePortion = getDatabase().getWherePortionByResourceName(portionUniqueName);
		if (wherePortion != null)
		{
            // Passing null sets the portion's source name to null.
            return updateWherePortion(wherePortion,null,queryName,newContent);
		}

		return false;
	}

	public boolean modifyWherePortion(String portionUniqueName, String dbResName, String queryName, Object newContent)
	{
		JetUWherePortion wherePortion = getDatabase(dbResName).getWherePortionByResourceName(portionUniqueName);
		if (wherePortion != null)
		{
            return updateWherePortion(wherePortion, dbResName, queryName,newContent);
		}

		return false;
	}

	public boolean saveWherePortion(String portionUniqueName, String newContent)
	{
		// The empty query name binds the portion to no query, so getWherePortionNames lists it for
		// every query.
		return saveWherePortion(portionUniqueName, "", newContent);
	}

	public boolean saveWherePortion(String portionUniqueName, String queryName, String newContent)
	{
        JetUWherePortion wherePortion = new JetUWherePortion(portionUniqueName, "", newContent);
        wherePortion.setQueryName(queryName);
		return saveWherePortion(wherePortion);
	}

	public boolean saveWherePortion(String portionUniqueName, String sourceName, String queryName, String newContent)
	{
        // The portion is built and added to the first database, whatever the source name recorded
        // on it.
        JetUWherePortion wherePortion = new JetUWherePortion(portionUniqueName, "", newContent);
        wherePortion.setQueryName(queryName);
        wherePortion.setSourceName(sourceName);
		return saveWherePortion(wherePortion);
	}

	public boolean saveWherePortionBySourceName(String portionUniqueName, String sourceName, String newContent)
	{
		return saveWherePortion(portionUniqueName, sourceName, "", newContent);
	}

	public boolean saveWherePortion(String portionUniqueName, Vector groups)
	{
		return saveWherePortion(portionUniqueName, "", groups);
	}

	public boolean saveWherePortion(String portionUniqueName, String queryName, Vector groups)
	{
		JetUWherePortion wherePortion = new JetUWherePortion(portionUniqueName,"", groups);
        wherePortion.setQueryName(queryName);
		return saveWherePortion(wherePortion);
	}
	
	public boolean saveWherePortion(String portionUniqueName, String sourceName, String queryName, Vector groups)
	{
        JetUWherePortion wherePortion = new JetUWherePortion(portionUniqueName,"", groups);
        wherePortion.setQueryName(queryName);
        wherePortion.setSourceName(sourceName);        
		return saveWherePortion(wherePortion);
	}

	public boolean saveWherePortionBySourceName(String portionUniqueName, String sourceName, Vector groups)
	{
		return saveWherePortion(portionUniqueName, sourceName, "", groups);
	}
	
	
	public String toString()
	{
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("Name: " + getName());

		return sbuf.toString();
	}

	/**
	 * Runs after the object has been loaded: the tree is finished first, then InitAfterLoad, then
	 * fileVersion is reset.
	 */
	public void afterInit()
	{
		super.afterInit();		
		
		InitAfterLoad();
		
		fileVersion = 65547;
	}

	
	/**
	 * Lets each database prepare itself for an XML catalog save; formulas are neither compiled nor
	 * copied.
	 */
	public void PrepareBeforeSaveForXMLCat()
	{
		JetUDatabase jetUdb ;
		Vector db = getAllDatabases();
		int size = db.size();
		for (int i = 0; i < size; i++)
		{
			jetUdb = (JetUDatabase) db.elementAt(i);
			jetUdb.getResourceName();
			jetUdb.prepareForSave();
		}
	}

	
	/**
	 * Writes to a stream with the same class-tree swap as SaveToJetFile, restored in finally.
	 */
	public void output( OutputStream out ) throws WriteFailureException
	{
		JetUClassTreeNode _class = getClassTree();

		JetUTree buildInClass = _class.buildAllUserClassTree();

		remove(_class);
		if (buildInClass.getChildren().size() > 0)
			add(buildInClass);
		try
		{
			ReportLoader.save(this,out,"Catalog");
		}
		catch (WriteFailureException e)
		{
			throw e;
		}
		finally
		{
			remove(buildInClass);
			add(_class);
		}
	}
	
	
	public Vector getAllDocFiles()
	{
		return getDocumentTree().getAllDocFiles();
	}

	
	/**
	 * A null query id lists every portion of the first database.
	 */
	public Enumeration getAvailableWherePortions()
	{
		Vector pos = getDatabase().getWherePortions();
		return getWherePortionNames(pos,null);
	}
	
	
	public Enumeration getAvailableWherePortions( String qryId )
	{
		Vector pos = getDatabase().getWherePortions();
		return getWherePortionNames(pos,qryId);
	}

	
	public Enumeration getAvailableWherePortions(String dbResName, String qryId )
	{
		Vector pos = getDatabase(dbResName).getWherePortions();
		return getWherePortionNames(pos,qryId);
	}

	public Enumeration getDataSourceAvailableWherePortions(String dbResName)
	{
		Vector pos = getDatabase(dbResName).getWherePortions();
		return getWherePortionNames(pos,null);
	}

	
	/**
	 * Null when the query does not exist in the first database.
	 */
	public Enumeration getAvailableQueryFields(String qryId)
	{
		Enumeration e = null;
		JetUQuery qry = GetQueryByResourceName(qryId);
		if (qry != null)
		{
			Vector vect = getAvailableResourceEntitys(qryId);			
		 	e = availableQueryFields(qry,vect);
		}
		return e;
	}

	
	public Enumeration getAvailableQueryFields(String dbResName, String qryId)
	{
		Enumeration e = null;
		JetUQuery qry = GetQueryByResourceName(dbResName, qryId);
		if (qry != null)
		{
			Vector vect = getAvailableResourceEntitys(dbResName, qryId);			
		 	e = availableQueryFields(qry,vect);
		}
		return e;
	}
	
	public JetUQuery GetQueryByResourceName(String qryId)
	{
		return getDatabase().GetQueryByResourceName(qryId);
	}
	
	public JetUQuery GetQueryByResourceName(String dbResName, String qryId)
	{
		return getDatabase(dbResName).GetQueryByResourceName(qryId);
	}
	
	
	public JetUResourceEntity getResourceByName(String resName)
	{
		return getDatabase().getResourceByName(resName);
	}

	
	public JetUResourceEntity getResourceByName(String resName,String type)
	{
		return getDatabase().getResourceByName(resName,type);
	}

	
	public JetUResourceEntity getResourceByName(String dbResName,String resName,String type)
	{
		return getDatabase(dbResName).getResourceByName(resName,type);
	}

	
	public JetUQueriable getQueriableByResourceName(String queriableId)
	{
		return getDatabase().getQueriableByResourceName(queriableId);
	}
	
	
	public JetUQueriable getQueriableByResourceName(String dbResName, String queriableId)
	{
		return getDatabase(dbResName).getQueriableByResourceName(queriableId);
	}

	

	public boolean IsQueryNameExist( String name )
	{
		return getDatabase().IsQueryNameExist(name);
	}

	

	public boolean IsQueryNameExist( String dbResName, String name )
	{
		return getDatabase(dbResName).IsQueryNameExist(name);
	}

	
	public boolean isQueriableExist( String name )
	{
		JetUDatabase jDB = getDatabase();
		return jDB.isQueriableExist(name);
	}

	

	public boolean isQueriableExist( String dbResName, String name )
	{
		JetUDatabase jDB = getDatabase(dbResName);
		return jDB.isQueriableExist(name);
	}

	
	public Vector getGroupByFormula( String qryId )
	{
		return getDatabase().getGroupByFormula(qryId);
	}

	
	public Vector getGroupByFormula( String qryId, String groupName )
	{
		return getDatabase().getGroupByFormula(qryId, groupName);
	}

	public Vector getGroupByFormula( String dbResName, String qryId, String groupName )
	{
		JetUDatabase jDB = getDatabase(dbResName);
		return jDB.getGroupByFormula(qryId, groupName);
	}

	
	public Vector getSummaries( String dbResName, String tableId, Vector fields, String name )
	{
		JetUDatabase jDB = getDatabase(dbResName);
		return jDB.getSummaries(tableId,fields,name);
	}

	/**
	 * Clears memory and drops the current catalog without notifying listeners.
	 */
	public static void closeCurrentUniverse()
	{
		if(curUniverse != null)
		{
			curUniverse.clearMem();
			curUniverse = null;
		}
	}
	
	
	public void clearMem()
	{
		// Database names are read first, because the tree walk below deletes the nodes they come
		// from.
		Vector dbVect = getAllDatabaseNames();
		namingTable.clear();
		
		fmlNeedsSaveByDb.clear();
		nameAnalyserClassesByDb.clear();
		nameAnalyserParamsByDb.clear();
		stmtCreatorClassesByDb.clear();
		stmtCreatorParamsByDb.clear();
		JetObject o = null; 
		TreeIterater treeter = new TreeIterater(this, true);
		// Every node in the tree is visited; file queries, queries and databases release their own
		// state before each node is deleted.
		while ((o = (JetObject) treeter.next()) != null)
		{
			if (o instanceof JetUFileQuery)
				((JetUFileQuery)o).clearMem();
			else if (o instanceof JetUQuery)
				((JetUQuery)o).clearMem();
			else if(o instanceof JetUDatabase)
				((JetUDatabase) o).clearMem();
			o.delete();
		}
		Object fmlF;
		Object fmlGen;
		File fmlFile;
		int size = dbVect.size();
		
		// remove formula files that were compiled by this catalog instance
		for (int i = 0; i < size; i++)
		{
			String dbResourceName = (String) dbVect.elementAt(i);
			fmlF = formulaFilesByDb.remove(dbResourceName);
			fmlGen = fmlGeneratedByDb.remove(dbResourceName);
			// Only files marked as compiled by this instance are deleted; files found at load time
			// are marked false and stay on disk.
			if (fmlF!=null && fmlGen != null && ((Boolean)fmlGen).booleanValue())
			{
				fmlFile = (File)fmlF;
				fmlFile.delete();
			} 
		}
	}

	
	public void setSingleThread( boolean threadFlag )
	{
		singleThread = threadFlag;
	}

	public boolean getSingleThread()
	{
		return singleThread;
	}

	
	public boolean addFileQuery( String queryName, File szFile, StringBuffer strErr )
	{
		return addFileQuery(queryName,"",szFile,strErr);
	}

	
	/**
	 * The query name must pass the database's check for the connection; any failure message is
	 * appended to strErr and false returned.
	 */
	public boolean addFileQuery( String queryName, String dbResName, File szFile, StringBuffer strErr )
	{
		boolean bflag = true;
		JetUDatabase db = getDatabase(dbResName);
		JetUConnection conn = db.getConnection();

		StringBuffer strbuf = new StringBuffer();
		if (db.IsFileQueryNameOK(conn.getResourceName(),queryName,strbuf))
		{
			try
			{
				conn.addFileQuery(queryName,FileQuery.createFileQuery(
						szFile.getPath(),this,dbResName));
			}
			catch (BadFileQueryException e)
			{
				bflag = false;
				strErr.append( e.getMessage());

			}
		} 
		else
		{
			bflag = false;
			strErr.append(strbuf);
		}

		return bflag;
	}
	
	public Vector getParameters()
	{
		return getDatabase().getParameters();
	}

	
	public Vector getParameters( String dbResName )
	{
		JetUDatabase db = getDatabase(dbResName);
		
		return db.getParameters();
	}	
	
	
	/**
	 * Compares the class name read from the file with the first database's current formula class
	 * name; an unreadable file gives null and so false.
	 */
	public boolean isFMLFileMatch(File flFormulaFile2)
	{
		return getDatabase().getCurFormulasFullClassName().equals(
				getClassNameOfFMLFile(flFormulaFile2));
	}

	
	public boolean isFMLFileMatch(File flFormulaFile, String dbResName)
	{
		return getDatabase(dbResName).getCurFormulasFullClassName().equals(
				getClassNameOfFMLFile(flFormulaFile));
	}
	
	// Reads the class file header and constant pool to find the name of the compiled class
	public static String getClassNameOfFMLFile(File fmlFile)
	{
		String retVal = null;
		
		try
		{
			FileInputStream fis = new FileInputStream(fmlFile);
			DataInputStream dis = new DataInputStream(new BufferedInputStream(fis));
			
			// Skips the class file's magic number, minor version and major version.
			dis.readInt();
			dis.readUnsignedShort();
			dis.readUnsignedShort();

			// The constant pool count is one more than its entries, since slot 0 is unused: a
			// count of 20 means slots 1 to 19.
			int cpSize = dis.readUnsignedShort();
			cp_info[] cp_infos = new cp_info[cpSize];
			
			for (int index = 1; index < cp_infos.length; index++)
			{
				cp_info cp = new cp_info();

				cp.load(dis);

				cp_infos[index] = cp;

				// long and double constants take two constant pool slots
				switch (cp.getTag())
				{
					case 5 :
					case 6 :
					
						index++;
						
						break;
				}
			}

			// Skips the access flags; this_class follows, then super_class is skipped.
			dis.readUnsignedShort();
			
			int thisClassIndex = dis.readUnsignedShort();
			dis.readUnsignedShort();
			
			// this_class points to a class entry whose first index names the UTF-8 entry holding
			// the internal class name.
			cp_info classInfo = cp_infos[thisClassIndex];
			cp_info nameInfo = cp_infos[classInfo.getIndex0()];
			
			// Internal names use slashes: "jet/fml/Formulas" becomes "jet.fml.Formulas".
			retVal = nameInfo.getUTF().replace('/', '.');
			
			dis.close();
		}
		catch (IOException exc)
		{
			
		}
		
		return retVal;
	}

	
	public boolean isNeedUpdateFmlFile()
	{
		return needUpdateFmlFile;
	}
	
	/**
	 * For each database with an object-driver URL, asks the driver to parse the data file path out
	 * of the URL; a failed parse is logged and left out.
	 */
	public Vector getOdfFiles()
	{
		Vector dbRess = getAllDatabaseNames();

		Vector vTmp = new Vector(1);
		String resourceNmame;
		String jdbcUrl;			
		for (int i = 0; i < dbRess.size(); i++)
		{
			resourceNmame = (String) dbRess.elementAt(i);
			jdbcUrl = getURL(resourceNmame);
			if (jdbcUrl.startsWith("jdbc:mirevo:object"))
			{
				JetUJDBCConnection jdbc = (JetUJDBCConnection) (getDatabase(
						resourceNmame).getConnection());

				ObjectDriver dr = (ObjectDriver) jdbc.getDriver();

				String odfPath = dr.parseUrl(jdbcUrl);
				if (odfPath != null)
				{
					vTmp.addElement(odfPath);
				} 
				else
				{
					if(logger.isErrorEnabled()){
						logger.error("Fail to find the odf file of database "
								+ resourceNmame + "!");
					}
				}
			}
		}
		return vTmp;
	}	

	
	/**
	 * Upgrades step by step from the stored version: 0 or below reparses formulas, 1 or below
	 * fetches JDBC support info, 2 or below adds a document folder, 3 or below moves user data
	 * sources. For example, version 2 gets only the last two steps. Parse and connection errors
	 * are ignored.
	 */
	protected void updateVersion(){
		int curVersion = versionNumber.get();
	    
		Vector allDatabases = getAllDatabases();
	    int i = 0;
	    int j = allDatabases.size();
	    do
	    {
		    if(i >= j)
		        break;
		    JetUDatabase jetudatabase = (JetUDatabase)allDatabases.elementAt(i);
		    if(jetudatabase != null)
		    {
		        if(curVersion <= 0)
		            try
		            {
		                jetudatabase.parseFormulas(false);
		            }
		            catch(ParseFormulaFailedException parseformulafailedexception) { }
		
		        
		        if(curVersion <= 1 )
		        {
		            JetUJDBCConnection jetUConnection = (JetUJDBCConnection)jetudatabase.getConnection();
		            if(jetUConnection != null)
		                try
		                {
		                    jetUConnection.fetchSupportInfo();
		                }
		                catch(SQLException sqlexception) { }
		                catch(ClassNotFoundException classnotfoundexception) { }
		        }
		    }
		    i++;
	    } while(true);
	    
	    if(curVersion <= 2){
	    	add(new JetUDocFolder(JResource.getMenuLabel("DocumentTree"), ""));
	    }
	    
	    // user data sources used to live under the connection; move them to the database
	    if(curVersion <= 3)
	    {
		    int k = 0;
		    int l = allDatabases.size();
		    JetUDatabase jetUDb;
		    JetUResourceContainer jetUContainer;
		    Vector connectionClasses;
		    do
		    {
			    if(k >= l)
			    {
			        break;
			    }
			    jetUDb = (JetUDatabase)allDatabases.elementAt(k);
			    jetUContainer = jetUDb.getConnection();
			    if(jetUContainer != null)
			    {
			        connectionClasses = new Vector();
			        Vector childrens = jetUContainer.getChildren();
			        for(int i1 = 0; i1 < childrens.size(); i1++)
			        {
			            JetObject obj = (JetObject)childrens.elementAt(i1);
			            if(obj instanceof JetUUserDataSource)
			                connectionClasses.addElement(obj);
			        }
			
			        // Collected first and moved afterwards so the connection's child list is not
			        // changed while it is being scanned.
			        for(int k1 = 0; k1 < connectionClasses.size(); k1++)
			        {
			        	JetUUserDataSource jetUDataSource = (JetUUserDataSource)connectionClasses.elementAt(k1);
			            jetUDb.add(jetUDataSource);
			            jetUDataSource.AfterAdd();
			            jetUContainer.remove((JetObject)connectionClasses.elementAt(k1));
			        }
			    }
			    k++;
		    } while(true );
	    }
	    
	    // The catalog is marked modified so the upgraded form gets saved.
	    versionNumber.set(4);
	    setModified(true);
	}
	
	
	public boolean IsModified()
	{
		return bIsModified;
	}
	
	
	/**
	 * Same as Save except formulas are neither compiled nor copied; databases prepare and the
	 * catalog is backed up and written.
	 */
	public boolean SaveNoParseFml() throws WriteFailureException
	{
		Vector db = getAllDatabases();
		int size = db.size();
		for (int i = 0; i < size; i++)
		{
			((JetUDatabase) db.elementAt(i)).prepareForSave();
		}
		backupCatalogFile();
		String catalogName = getFullFileName();

		
		SaveToJetFile(catalogName);
		
		boolean bflag = true;
		Vector names = getAllDatabaseNames();
		for(int i = 0; i < names.size(); i++)
		{
			savePrejoin((String)names.elementAt(i));
		}			

		saveStyle();
		
		afterSave();
		setModified(false);
		return bflag;
	}
	
}
