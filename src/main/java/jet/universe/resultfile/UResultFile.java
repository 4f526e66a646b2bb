/*
 * Runs a universe query and saves every row to a result file on disk. Each large or array column
 * gets its own side file, and the column layout and row count go to a description file.
 * generateQueryResultFile fixes the order of the steps. It builds and starts the query engine
 * after parameter entry, fetches the result set, maps engine fields to column descriptors, opens
 * the side files, and then streams rows through a UDbBuffer until the data ends. Each stage wraps
 * its failures in UResultFileException with a stage code: 1 engine, 2 result set, 3 record model,
 * 4 side files, 6 and 7 writing, 8 description.
 */
package jet.universe.resultfile;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbBufSQLException;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.EndOfRecordsException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.NoRecordsFoundException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.rptengine.ui.ParamInputDialog;
import jet.universe.DataCollection;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.RAFile;

import toolkit.db.ParameterFormatInvalid;

public class UResultFile
{
    /**
     * A side file is named result path + ".col" + column index, so column 3 of out.res goes to
     * out.res.col3.
     */
    public static final String BLOB_FILE_EXTENSION = ".col";
    public static final String DESCRIPTION_FILE_EXTENSION = ".desc";
    Frame frame = null;
    JetUUniverse unvs = null;
    JetUQueriable queriable = null;
    File flResultFile = null;
    UQueryEngine engine = null;
    ResultSet rs = null;
    DbColDesc[] columnDescs = null;
    URecordModel recordModel = null;
    /**
     * Keyed by the DbColDesc object itself and handed to UDbBuffer, which looks up each column's
     * side file through it.
     */
    Hashtable blobFiles = new Hashtable();
    UDbBuffer dbBuffer;
    DataCollection collection;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(UResultFile.class.getName());

    /**
     * Needs columnDescs, so it must run after createRecordModel.
     */
    protected void createBlobFiles() throws UResultFileException
    {
        try
        {
            for (int i = 0; i < columnDescs.length; i++)
            {
                // LONGVARCHAR, LONGVARBINARY, CLOB, BLOB and array columns each get a side file.
                // All other columns stay in the main result file.
                if ((columnDescs[i].getSqlType() == Types.LONGVARCHAR) || (columnDescs[i].getSqlType() == Types.LONGVARBINARY) || (columnDescs[i].getSqlType() == Types.CLOB) || (columnDescs[i].getSqlType() == Types.BLOB) || columnDescs[i].isArray())
                {
                    String fileName = new StringBuffer().append(flResultFile.getPath()).append(BLOB_FILE_EXTENSION).append(i).toString();
                    RAFile blobFile = new RAFile(fileName, "rw");
                    blobFiles.put(columnDescs[i], blobFile);
                }
            }
        }
        catch (IOException exc)
        {
            // On failure every side file opened so far is closed, ignoring close errors, before
            // code 4 is thrown.
            for (Enumeration e = blobFiles.elements(); e.hasMoreElements();)
            {
                try
                {
                    ((RAFile) e.nextElement()).close();
                }
                catch (Exception ignore)
                {
                }
            }
            throw new UResultFileException(4, exc.getMessage());
        }
    }

    public void close() throws SQLException
    {
        // Safe to call before an engine exists. Both the success path and the failure cleanup end
        // the engine through this method.
        if (engine != null)
            engine.end();
    }

    /**
     * Returns false when the user cancels parameter entry. In that case the engine has been
     * created and initialized but not started.
     */
    protected boolean createQueryEngine() throws UResultFileException
    {
        Vector fldIds = queriable.getFields();
        Vector vFlds = new Vector(fldIds.size());
        for (int i = 0, size = fldIds.size(); i < size; i++)
            vFlds.addElement(((JetUResourceEntity) fldIds.elementAt(i)).getResourceName());
        try
        {

            engine = UQueryEngine.createEngine(unvs, queriable.getDatabase().getResourceName(), queriable.getResourceName(), vFlds, null, null, false);
            engine.initialize();
            Hashtable params = engine.getParamsBuff();
            // Values for collection-backed parameters are filled in before the dialog, so the
            // dialog can offer them as choices.
            loadCollectionValues(params);
            if (!initParameters(frame, params))
                return false;
            // Runs after the dialog so the engine picks up the values the user entered.
            engine.initParameters();
            engine.start();
            return true;
        }
        catch (CannotFindQuery exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (CannotFindEntity exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (InvalidParameterException exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (CannotFindFrmlRefFld exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (ParameterNotResolved exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (FormulaHasGrammarError exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (FldNotFoundInQuery exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (SubLinkError exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (CannotUseGlobalVarInFrmlWhere exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (ParseFormulaFailedException exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (QueryWhereFormulaGrammarError exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (FormulaRingException exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (LoadUserDataSourceException exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (JRUserDataSourceException exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (JRResultSetException exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (SQLException exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
        catch (ClassNotFoundException exc)
        {
            throw new UResultFileException(1, exc.getMessage());
        }
    }

    public UResultFile(Frame frame, JetUUniverse unvs, JetUQueriable queriable, File flResultFile)
    {
        this.frame = frame;
        this.unvs = unvs;
        this.queriable = queriable;
        this.flResultFile = flResultFile;
    }

    void loadCollectionValues(Hashtable params) throws SQLException, ClassNotFoundException, InvalidParameterException
    {
        // Only parameters whose getBeColumn is 4 are filled here. A single DataCollection is
        // created lazily and reused for all of them.
        for (Enumeration e = params.elements(); e.hasMoreElements();)
        {
            ParamDesc param = (ParamDesc) e.nextElement();
            // 4: parameter whose values come from a data collection
            if (param.getBeColumn() == 4)
            {
                if (collection == null)
                    collection = new DataCollection();
                Vector values[] = collection.getResultSet(unvs, queriable.getDatabase().getResourceName(), param.getColumn(), param.getColumns(), param.isDistinct(), param.getFormat());
                // values[0] holds the real values. values[1], when present, holds the display
                // labels; otherwise the real values are shown. The first value becomes the default
                // whenever there is at least one.
                param.setValues(values[0], Locale.getDefault());
                param.setShowValues((values.length > 1) ? values[1] : values[0]);
                if (!values[0].isEmpty())
                    param.setDefaultIndex(0);

            }
        }

    }
    protected void getResultSet() throws UResultFileException
    {
        try
        {
            // Needs a started engine from createQueryEngine. Every listed failure becomes code 2.
            rs = engine.getResultSet();
        }
        catch (LoadUserDataSourceException exc)
        {
            throw new UResultFileException(2, exc.getMessage());
        }
        catch (ClassNotFoundException exc)
        {
            throw new UResultFileException(2, exc.getMessage());
        }
        catch (SQLException exc)
        {
            throw new UResultFileException(2, exc.getMessage());
        }
        catch (ParameterFormatInvalid exc)
        {
            throw new UResultFileException(2, exc.getMessage());
        }
    }

    protected void createRecordModel() throws UResultFileException
    {
        // backIdx is indexed 1..fldSize, with slot 0 unused, which is why the copies are sized
        // fldSize + 1. A value other than -1 is a 1-based index into fldIds.
        Vector fldIds = engine.getDbFlds();
        int backIdx[] = engine.getDbFldsBackIndex();
        Vector localFldIds = null;
        int localBackInx[] = null;
        if (engine.haveLocalWhere())
        {
            localFldIds = engine.getDbFldsInLocalWhere();
            localBackInx = engine.getDbFldsInLocalWhereBackIndex();
        }
        int fldSize = fldIds.size();
        if (engine.haveLocalWhere())
            fldSize += localFldIds.size();
        Vector fldsCopyed = new Vector(fldSize + 1);
        int backIdxCopyed[] = new int[fldSize + 1];
        int k = 0;
        // Builds the ordered field list and a 0-based column map. For example, take fldIds of size
        // 1, a local where with one field, backIdx[1]=1, backIdx[2]=-1 and localBackInx[2]=1. Then
        // i=1 takes fldIds[0] and maps to 0, and i=2 takes localFldIds[0] and maps to 1.
        for (int i = 1; i <= fldSize; i++)
            if (backIdx[i] != -1)
            {
                fldsCopyed.addElement(fldIds.elementAt(backIdx[i] - 1));
                backIdxCopyed[i] = k;
                k++;
            } else
            if ((localFldIds != null) && (localBackInx != null))
            {
                fldsCopyed.addElement(localFldIds.elementAt(localBackInx[i] - 1));
                backIdxCopyed[i] = k;
                k++;
            } else
            {
                backIdxCopyed[i] = -1;
            }

        columnDescs = new DbColDesc[fldSize];
        for (int i = 0; i < fldSize; i++)
        {
            String fldId = (String) fldsCopyed.elementAt(i);
            // Each column's SQL type comes from the universe definition of that field in this
            // query. The column name is the field id.
            columnDescs[i] = new DbColDesc(unvs.getSQLType(queriable.getDatabase().getResourceName(), queriable.getResourceName(), fldId));
            columnDescs[i].setColName(fldId);
        }

        try
        {
            // The record model reads from rs through the column map, so getResultSet must have run
            // first.
            recordModel = new URecordModel(columnDescs);
            recordModel.setResultSet(rs);
            recordModel.setColumnMap(backIdxCopyed);
        }
        catch (SQLException exc)
        {
            throw new UResultFileException(3, exc.getMessage());
        }
    }

    protected static boolean initParameters(Frame frame, Hashtable params) throws InvalidParameterException
    {
        // The dialog appears only when there are parameters. It returns false only if the user
        // neither confirms nor accepts the defaults.
        if (!params.isEmpty())
        {
            Hashtable userParams = null;
            userParams = params;
            ParamInputDialog dlgParam = new ParamInputDialog(frame, userParams, null);
            if (!dlgParam.isOk() && !dlgParam.isDefault())
                return false;
        }
        return true;
    }

    public boolean generateQueryResultFile() throws UResultFileException
    {
        // Each step below depends on the state left by the one before it.
        if (!createQueryEngine())
            return false;
        getResultSet();
        createRecordModel();
        createBlobFiles();
        generateResultFile();
        return true;
    }

    protected void generateDescriptionFile() throws UResultFileException
    {
        int recordCount = dbBuffer.countRecords();
        // The buffer's row count is stored in the model before writing, so the description file
        // carries the count that UDbBuffer.Read needs later.
        recordModel.setRecordCount(recordCount);
        try
        {
            RAFile desFile = new RAFile(new StringBuffer().append(flResultFile.getPath()).append(DESCRIPTION_FILE_EXTENSION).toString(), "rw");
            try
            {
                recordModel.write(desFile);
            }
            finally
            {
                desFile.close();
            }
        }
        catch (IOException exc)
        {
            throw new UResultFileException(8, exc.getMessage());
        }
    }

    protected void generateResultFile() throws UResultFileException
    {
        try
        {
            dbBuffer = new UDbBuffer(recordModel, flResultFile, blobFiles);
            dbBuffer.setNeedWaitFetch(false);
            try
            {
                // The loop ends only when fetch throws NoRecordsFoundException or
                // EndOfRecordsException, and both are handled the same way. The buffer is
                // finished, its pages flushed, its files closed, the description written, and the
                // engine ended.
                while (true)
                {
                    recordModel.fetch();
                    Record rec = recordModel.currentRecord;
                    dbBuffer.addRecord(rec);
                }
            }
            catch (NoRecordsFoundException e)
            {
                dbBuffer.finish();
                dbBuffer.refreshAllToFile();
                dbBuffer.close();
                generateDescriptionFile();
                close();
            }
            catch (EndOfRecordsException e)
            {
                dbBuffer.finish();
                dbBuffer.refreshAllToFile();
                dbBuffer.close();
                generateDescriptionFile();
                close();
            }
        }
        catch (SQLException exc)
        {
            releaseAfterFailure();
            // A buffer-file failure arrives as DbBufSQLException and gets the same code 7 as an
            // IOException. Any other SQL failure during fetching gets code 6.
            if ((exc instanceof DbBufSQLException))
                throw new UResultFileException(7, exc.getMessage());
            else
                throw new UResultFileException(6, exc.getMessage());
        }
        catch (IOException exc)
        {
            releaseAfterFailure();
            throw new UResultFileException(7, exc.getMessage());
        }
    }

    /**
     * Best-effort cleanup that swallows its own errors, so the caller's stage-coded exception is
     * the one that propagates.
     */
    private void releaseAfterFailure()
    {
        try
        {
            if (dbBuffer != null)
                dbBuffer.close();
        }
        catch (Exception ignore)
        {
        }
        try
        {
            close();
        }
        catch (SQLException ignore)
        {
        }
    }

}
