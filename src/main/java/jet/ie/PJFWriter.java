package jet.ie;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.Env;
import jet.connect.DbBuffer;
import jet.controls.JetFont;
import jet.controls.JetProperty;
import jet.datastream.DSTemplatible;
import jet.datastream.RandomByteArrayOutputStream;
import jet.datastream.TextobjFieldable;
import jet.groupengine.DataBuffer;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.report.JetRptPagePanel;
import jet.rptengine.JCommunicator;
import jet.rptengine.JDataStream;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.RAFile;
import jet.util.TempFile;

import timer.Clocker;

/**
 * Writes a finished report to a ".rst" file. The main report (index 0) and each sub report are
 * built in their own temp file, and the sub reports are then appended to the main one.
 */
public class PJFWriter
{
    public static final String SUF_STRING = ".rst";

    private String filename;
    private JCommunicator communicator;
    private JDataStream dataStream;
    private PJFDataOutput[] outputs;
    private RAFile[] subFiles;
    private File[] tempFiles;
    private TempFile tempFile;
    /**
     * Embeddable font names collected by writeTemplate; writeFonts writes them, in this order, at
     * the end of the main file.
     */
    private Vector fontNames = new Vector(10);
    /**
     * Linked reports are written by nested writers with this turned off, so their result can be
     * copied into the parent byte for byte.
     */
    private boolean zipEnabled = true;
    /**
     * Shared scratch buffer. Each user writes into it, copies toByteArray to the target output and
     * resets it, so it must be empty before every use.
     */
    RandomByteArrayOutputStream buffer = null;
    PJFDataOutput bufferOutput = null;
    PJFHeaderWriter[] headerWriters;
    PJFIndexBlockWriter[] indexBlocks;
    private int pageCount;
    private GroupWriter[] groupWriters;
    private RecordDeclWriter[] recordDeclWriters;
    /**
     * Returned by dataStream.saveTo and written back over the placeholders reserved in
     * writePageset.
     */
    long[] pageEntries;
    DataSetWriter[] dataSetWriters;
    /**
     * Chunk size for copying sub report files in appendSubReports.
     */
    private static final int BLOCK_SIZE = 2048;

    private PJFWriter()
    {
    }

    public PJFWriter(String paramString, JCommunicator paramJCommunicator)
            throws IOException
    {
        // Adds ".rst" only when missing, so "a" and "a.rst" both give "a.rst".
        String str1 = paramString.endsWith(".rst") ? paramString : paramString + ".rst";
        String str2 = new File(str1).getName();
        // The temp file prefix is the name up to the first ".rst", so "a.rst" gives "a".
        this.tempFile = new TempFile(Env.temporaryPath, str2.substring(0, str2.indexOf(".rst")));
        this.filename = str1;
        this.communicator = paramJCommunicator;
        this.dataStream = ((JDataStream)this.communicator.getDataStream(0));
    }

    public static PJFWriter getNewInstance(String paramString, JCommunicator paramJCommunicator)
            throws IOException
    {
        PJFWriter localPJFWriter = new PJFWriter();
        String str = new File(paramString).getName();
        // The name must contain ".rsd"; otherwise indexOf returns -1 and substring throws. Unlike
        // the constructor, the file name is kept as given, with no ".rst" added.
        localPJFWriter.tempFile = new TempFile(Env.temporaryPath, str.substring(0, str.indexOf(".rsd")));
        localPJFWriter.setfilename(paramString);
        localPJFWriter.setcommunicator(paramJCommunicator);
        localPJFWriter.setdataStream((JDataStream)paramJCommunicator.getDataStream(0));
        return localPJFWriter;
    }

    public void settempFile(TempFile paramTempFile)
    {
        this.tempFile = paramTempFile;
    }

    public void setfilename(String paramString)
    {
        this.filename = paramString;
    }

    public void setdataStream(JDataStream paramJDataStream)
    {
        this.dataStream = paramJDataStream;
    }

    public void setcommunicator(JCommunicator paramJCommunicator)
    {
        this.communicator = paramJCommunicator;
    }

    /**
     * Makes one temp file and output per report. Index 0 is the main report and indices 1..n-1 are
     * the sub reports.
     */
    private void createSubReports() throws IOException
    {
        int i = this.communicator.reportCount();
        this.outputs = new PJFDataOutput[i];
        this.subFiles = new RAFile[i];
        this.tempFiles = new File[i];

        File localFile = this.tempFile.createTempFile();
        this.tempFiles[0] = localFile;
        this.subFiles[0] = new RAFile(localFile, "rw");
        this.outputs[0] = new PJFDataOutput(new FileBlockOutputStream(this.subFiles[0]));
        for (int j = 1; j < i; j++)
        {
            try
            {
                this.communicator.getSubReport(j);
            }
            catch (Exception localException)
            {
            }
            localFile = this.tempFile.createTempFile();
            this.tempFiles[j] = localFile;
            this.subFiles[j] = new RAFile(localFile, "rw");
            this.outputs[j] = new PJFDataOutput(new FileBlockOutputStream(this.subFiles[j]));
        }
    }

    /**
     * Completes each sub report by filling back its index block, group model and data set, then
     * closing it, before its bytes are copied into the main file.
     */
    private void fillSubReports() throws IOException
    {
        int i = this.outputs.length;
        for (int j = 1; j < i; j++)
        {
            this.indexBlocks[j].fillBack(this.outputs[j]);
            // Stays null when the sub report uses another report's data buffer, because
            // writeGroups returns before creating it.
            if (this.groupWriters[j] != null)
                this.groupWriters[j].fillBack(this.outputs[j]);
            this.dataSetWriters[j].fillBack(this.outputs[j]);
            this.outputs[j].close();
        }
    }

    // Copies every sub report's temp file, block by block, onto the end of the main report.
    private void appendSubReports() throws IOException
    {
        // Set in writeIndexBlocks to outputs.length - 1, so it is zero only when there are no sub
        // reports.
        int i = this.indexBlocks[0].offsetCount;
        if (i == 0)
            return;

        fillSubReports();

        int j = BLOCK_SIZE;

        byte[] arrayOfByte = new byte[j];
        for (int k = 0; k < i; k++)
        {
            // The offset is recorded before the copy, so it points at the first byte of sub report
            // k.
            this.indexBlocks[0].offsets[k] = this.outputs[0].getPosition();
            RAFile localRAFile = this.subFiles[(k + 1)];
            localRAFile.seek(0L);
            // Number of blocks, rounded up. For example, 5000 bytes gives (5000 + 2047) / 2048 = 3
            // reads of 2048, 2048 and 904 bytes. Only the count actually read is written.
            int m = (int)(localRAFile.length() + j - 1L) / j;
            for (int n = 0; n < m; n++)
            {
                int i1 = localRAFile.read(arrayOfByte, 0, j);
                this.outputs[0].write(arrayOfByte, 0, i1);
            }
        }
    }

    /**
     * Runs last, after everything has been appended, because it seeks back into space reserved
     * earlier.
     */
    private void fillFirstReport() throws IOException
    {
        // writePageset reserved pageCount longs (8 bytes each) here, so pageEntries must not be
        // longer than that.
        this.outputs[0].seek(this.indexBlocks[0].indexLength);
        for (int i = 0; i < this.pageEntries.length; i++)
            this.outputs[0].writeLong(this.pageEntries[i]);

        this.indexBlocks[0].fillBack(this.outputs[0]);
        // Not null-checked, so the main report must own its data buffer (reference index -1).
        this.groupWriters[0].fillBack(this.outputs[0]);
        this.dataSetWriters[0].fillBack(this.outputs[0]);
    }

    /**
     * Sub report outputs were already closed in fillSubReports; only their underlying files are
     * closed here.
     */
    private void closeAll() throws IOException
    {
        this.buffer.close();
        this.bufferOutput.close();
        this.outputs[0].close();
        for (int i = 0; i < this.subFiles.length; i++)
            this.subFiles[i].close();
    }

    // Each embedded font is its name, the offset of the next font (-1 for the last one) and the font data.
    private void writeFonts() throws IOException
    {
        int i = this.fontNames.size();
        if (i == 0)
            return;
        // Fonts always go at the current end of the main file, after the sub reports.
        this.subFiles[0].seek(this.subFiles[0].length());
        this.indexBlocks[0].nextBlockOffset = this.subFiles[0].getPosition();
        long l2;
        for (int j = 0; j < i; j++)
        {
            String str = (String)this.fontNames.elementAt(j);
            this.subFiles[0].writeUTF(str);
            long l1 = this.subFiles[0].getPosition();
            this.subFiles[0].writeLong(0L);
            BufferedInputStream localBufferedInputStream = new BufferedInputStream(new FileInputStream(new File(FontSets.getFontPath(str))));
            try
            {
                int k;
                while ((k = localBufferedInputStream.available()) > 0)
                {
                    // Reads in chunks of at most 32768 bytes until available() reports nothing left.
                    int m = Math.min(k, 32768);
                    byte[] arrayOfByte = new byte[m];
                    localBufferedInputStream.read(arrayOfByte);
                    this.subFiles[0].write(arrayOfByte);
                }
            }
            finally
            {
                localBufferedInputStream.close();
            }
            l2 = this.subFiles[0].getPosition();
            this.subFiles[0].seek(l1);
            if (j == i - 1)
                this.subFiles[0].writeLong(-1L);
            else
                this.subFiles[0].writeLong(l2);
            this.subFiles[0].seek(l2);
        }
    }

    /**
     * Every report gets its own header, but all headers are filled from header info 0, so sub
     * reports share the main report's settings.
     */
    private void writeHeaders() throws IOException
    {
        this.headerWriters = new PJFHeaderWriter[this.outputs.length];
        for (int i = 0; i < this.outputs.length; i++)
        {
            this.headerWriters[i] = new PJFHeaderWriter();
            this.headerWriters[i].ie = (this.communicator.getHeaderInfo(0).getie() == 1);
            Color localColor = this.communicator.getHeaderInfo(0).background;
            this.headerWriters[i].transparent = (localColor == null);
            if (localColor != null)
                this.headerWriters[i].background = localColor.getRGB();
            if (this.communicator.getLocale() != null)
            {
                String str = this.communicator.getLocale().getLanguage();
                // An empty language or country is stored as two zero bytes.
                this.headerWriters[i].reserved1 = (str.equals("") ? new byte[2] : str.getBytes());
                str = this.communicator.getLocale().getCountry();
                this.headerWriters[i].reserved2 = (str.equals("") ? new byte[2] : str.getBytes());
            }
            if (this.communicator.getEncoding() != null)
            {
                StringBuffer localStringBuffer = new StringBuffer(this.communicator.getEncoding());
                localStringBuffer.setLength(16);
                this.headerWriters[i].reserved3 = localStringBuffer.toString().getBytes();
            }
            if (this.communicator.getTimeZone() != null)
            {
                StringBuffer localStringBuffer = new StringBuffer(this.communicator.getTimeZone().getID());
                localStringBuffer.setLength(25);
                this.headerWriters[i].reserved4 = localStringBuffer.toString().getBytes();
            }

            this.headerWriters[i].labelIndex = this.communicator.getHeaderInfo(0).getExcelBufSize();
            this.headerWriters[i].rowsPerSheet = this.communicator.getHeaderInfo(0).getRowsPerSheet();
            this.headerWriters[i].rootLabel = this.communicator.getHeaderInfo(0).getRootLabel();
            this.headerWriters[i].rowsPerSheetFlag = this.communicator.getHeaderInfo(0).isPreDefinedCol();
            this.headerWriters[i].embFonts = this.communicator.getHeaderInfo(0).getEmbFonts();
            this.headerWriters[i].colWidthList = this.communicator.getHeaderInfo(0).getColWidthList();

            if (this.communicator.getReportEngine(0).isDHTML())
                this.headerWriters[i].properties = this.communicator.getHeaderInfo(0).getTOC();

            this.headerWriters[i].write(this.bufferOutput);
            this.outputs[i].write(this.buffer.toByteArray());
            this.buffer.reset();
        }

        // The parallel table and the sub report name index go only to the main output. Counts and
        // values are narrowed to short.
        int j = this.communicator.getParallelBufSize();
        this.bufferOutput.writeShort((short)j);
        if (j > 0)
        {
            int[] arrayOfInt1 = this.communicator.getParallelLength();
            int[] arrayOfInt2 = this.communicator.getParallelPos();
            for (int k = 0; k < j; k++)
            {
                // Each parallel entry is written as position first, then length.
                this.bufferOutput.writeShort((short)arrayOfInt2[k]);
                this.bufferOutput.writeShort((short)arrayOfInt1[k]);
            }
        }
        Hashtable localHashtable = this.communicator.getSubNameIndex();
        int n = localHashtable.size();
        this.bufferOutput.writeShort((short)n);
        if (n > 0)
        {
            // Hashtable order is unspecified. Each entry carries both the name and its index, so
            // order does not affect the pairing.
            Enumeration localEnumeration = localHashtable.keys();
            while (localEnumeration.hasMoreElements())
            {
                String str = (String)localEnumeration.nextElement();
                int i1 = ((Integer)localHashtable.get(str)).intValue();
                this.bufferOutput.writeUTF(str);
                this.bufferOutput.writeShort(i1);
            }
        }
        this.outputs[0].write(this.buffer.toByteArray());
        this.buffer.reset();
    }

    // Writes the template table: the property names are collected into a shared name table
    // that is written before the object declarations that refer to them by index.
    public static final void writeTemplate(int paramInt, Hashtable paramHashtable, DataOutput paramDataOutput, Vector paramVector)
            throws IOException
    {
        ByteArrayOutputStream localByteArrayOutputStream1 = new RandomByteArrayOutputStream(128);
        PJFDataOutput localPJFDataOutput = new PJFDataOutput(localByteArrayOutputStream1);
        if (paramInt > -1)
        {
            paramDataOutput.writeInt(paramInt);
            return;
        }
        localPJFDataOutput.writeInt(paramInt);
        int i = paramHashtable.size();
        localPJFDataOutput.writeInt(i);
        short s1 = 0;
        HashVector localHashVector = new HashVector();
        DataOutput localDataOutput1 = paramDataOutput;
        // Declarations are built in a separate buffer because the name table they index must be
        // written first, and it is complete only after all templates have been seen.
        ByteArrayOutputStream localByteArrayOutputStream2 = new ByteArrayOutputStream();
        DataOutput localDataOutput2 = new DataOutputStream(localByteArrayOutputStream2);
        for (int j = 0; j < i; j++)
        {
            // Templates are keyed by Short 0..size-1, so the keys must be contiguous.
            DSTemplatible localDSTemplatible = (DSTemplatible)paramHashtable.get(new Short((short)j));

            if ((localDSTemplatible.getObjectType() == 4096) && ((localDSTemplatible instanceof TextobjFieldable)))
            {
                // Type 4096 that is also TextobjFieldable is marked with 0x100, giving 4352.
                localDataOutput2.writeInt(localDSTemplatible.getObjectType() | 0x100);
            }
            else
                localDataOutput2.writeInt(localDSTemplatible.getObjectType());
            localDataOutput2.writeInt(localDSTemplatible.isLinkable() ? 1 : 0);
            Object localObject2;
            // This boolean is present only for TextobjFieldable templates.
            if ((localDSTemplatible instanceof TextobjFieldable))
            {
                localObject2 = (TextobjFieldable)localDSTemplatible;
                localDataOutput2.writeBoolean(((TextobjFieldable)localObject2).isTextobjFieldable());
            }

            // Works on a copy so removing transient properties leaves the template's own table
            // unchanged.
            Hashtable localHashtable = (Hashtable)localDSTemplatible.getProperties().clone();
            Enumeration localEnumeration3 = localHashtable.keys();
            String str2;
            while (localEnumeration3.hasMoreElements())
            {
                str2 = (String)localEnumeration3.nextElement();
                if (((JetProperty)localHashtable.get(str2)).isTransient())
                    localHashtable.remove(str2);
            }
            localDataOutput2.writeShort(localHashtable.size());

            Enumeration localEnumeration1 = localHashtable.keys();
            while (localEnumeration1.hasMoreElements())
            {
                String str1 = (String)localEnumeration1.nextElement();
                localObject2 = (Short)localHashVector.get(str1);
                if (localObject2 == null)
                {
                    // Each new property name gets the next index in order of first appearance.
                    // These indices match the positions in the name table written below.
                    localObject2 = new Short(s1++);
                    localHashVector.put(str1, localObject2);
                }
                JetProperty localJetProperty = (JetProperty)localHashtable.get(str1);
                try
                {
                    if ((localJetProperty instanceof JetFont))
                    {
                        str2 = localJetProperty.toString();
                        // Only names starting with '*' that have a font path are queued, each
                        // once. Any exception, such as charAt on an empty name, just skips the
                        // font.
                        if ((str2.charAt(0) == '*') && (!paramVector.contains(str2)) && (FontSets.getFontPath(str2) != null))
                        {
                            paramVector.addElement(str2);
                        }
                    }
                }
                catch (Exception localException1)
                {
                }
                WriterTool.writePropDecl((Short)localObject2, localJetProperty, localDataOutput2);
            }
        }
        localPJFDataOutput.writeShort(s1);
        for (int k = 0; k < s1; k++)
            localPJFDataOutput.writeUTF((String)localHashVector.elementAt(k));

        localDataOutput1.write(localByteArrayOutputStream1.toByteArray());
        localByteArrayOutputStream1.close();
        localPJFDataOutput.close();
        localDataOutput1.write(localByteArrayOutputStream2.toByteArray());
    }

    private void writeDecls() throws IOException
    {
        this.groupWriters = new GroupWriter[this.outputs.length];
        this.recordDeclWriters = new RecordDeclWriter[this.outputs.length];
        for (int i = 0; i < this.outputs.length; i++)
            writeDecl(i);
    }

    /**
     * Seven ints in this fixed order: width, height, orientation, then left, right, top and bottom
     * margins.
     */
    private void writePageInfo(PJFDataOutput paramPJFDataOutput) throws IOException
    {
        JetRptPagePanel localJetRptPagePanel = this.communicator.getReportPanel(0).getPage();
        paramPJFDataOutput.writeInt(localJetRptPagePanel.width.getUnit());
        paramPJFDataOutput.writeInt(localJetRptPagePanel.height.getUnit());
        paramPJFDataOutput.writeInt(localJetRptPagePanel.pageOrient.intValue());
        paramPJFDataOutput.writeInt(localJetRptPagePanel.leftmargin.getUnit());
        paramPJFDataOutput.writeInt(localJetRptPagePanel.rightmargin.getUnit());
        paramPJFDataOutput.writeInt(localJetRptPagePanel.topmargin.getUnit());
        paramPJFDataOutput.writeInt(localJetRptPagePanel.bottommargin.getUnit());
    }

    private void writeGroups(int paramInt) throws IOException
    {
        PJFDataOutput localPJFDataOutput = this.outputs[paramInt];
        DbBuffer localDbBuffer = this.communicator.getDbBuffer(paramInt);

        this.recordDeclWriters[paramInt] = new RecordDeclWriter();
        this.recordDeclWriters[paramInt].write(localDbBuffer, this.bufferOutput);
        localPJFDataOutput.write(this.buffer.toByteArray());
        this.buffer.reset();

        int i = this.communicator.getRefDatabufferIndex(paramInt);
        // A reference index above -1 means this report uses another report's data buffer. No group
        // model is written for it, and groupWriters stays null.
        localPJFDataOutput.writeInt(i);
        if (i > -1)
            return;
        DataBuffer localDataBuffer = this.communicator.getDataBuffer(paramInt);
        Object localObject = localDataBuffer.getRoot();
        this.groupWriters[paramInt] = new GroupWriter(localDataBuffer.getRootModel());
        if (paramInt != 0)
            this.groupWriters[paramInt].writeModel(this.communicator.getSubRoots(paramInt), localPJFDataOutput);
        else
        {
            // The main report writes the root of report engine 0's data buffer; sub reports write
            // their sub roots.
            localObject = new Vector(1);
            ((Vector)localObject).addElement(this.communicator.getReportEngine(0).getDataBuffer().getRoot());
            this.groupWriters[paramInt].writeModel((Vector)localObject, localPJFDataOutput);
        }
    }

    private void writeDecl(int paramInt) throws IOException
    {
        PJFDataOutput localPJFDataOutput1 = this.bufferOutput;
        // Only the main report has page info and a page count. For sub reports the buffer is
        // empty, so nothing is written.
        if (paramInt == 0)
        {
            writePageInfo(localPJFDataOutput1);
            // pageCount must be set here, before writePageset reserves space from it.
            this.pageCount = this.communicator.getPageNum();
            localPJFDataOutput1.writeInt(this.pageCount);
        }
        this.outputs[paramInt].write(this.buffer.toByteArray());
        this.buffer.reset();

        // dataLength and indexOffset bracket the template bytes in this report's output.
        this.indexBlocks[paramInt].dataLength = this.outputs[paramInt].getPosition();
        PJFDataOutput localPJFDataOutput2 = this.outputs[paramInt];
        writeTemplate(this.communicator.getTplIndex(paramInt), this.communicator.getTemplates(paramInt), localPJFDataOutput2, this.fontNames);
        this.indexBlocks[paramInt].indexOffset = this.outputs[paramInt].getPosition();

        writeGroups(paramInt);
    }

    private void writeDataSets() throws IOException
    {
        this.dataSetWriters = new DataSetWriter[this.outputs.length];
        for (int i = 0; i < this.outputs.length; i++)
        {
            this.dataSetWriters[i] = new DataSetWriter();
            writeDataSet(i);
        }
    }

    private void writePageset() throws IOException
    {
        PJFDataOutput localPJFDataOutput = this.outputs[0];

        this.indexBlocks[0].indexLength = localPJFDataOutput.getPosition();

        // placeholders for the page entries, filled in by fillFirstReport
        for (int i = 0; i < this.pageCount; i++)
            localPJFDataOutput.writeLong(0L);
        long l = localPJFDataOutput.getPosition();
        this.pageEntries = this.dataStream.saveTo(localPJFDataOutput);
    }

    private void writeDataSet(int paramInt) throws IOException
    {
        PJFDataOutput localPJFDataOutput = this.outputs[paramInt];
        DbBuffer localDbBuffer = this.communicator.getDbBuffer(paramInt);
        this.dataSetWriters[paramInt].writeHeader(localDbBuffer, localPJFDataOutput);
        this.dataSetWriters[paramInt].groupsetEntry = localPJFDataOutput.getPosition();
        int i = this.communicator.getRefDatabufferIndex(paramInt);
        localPJFDataOutput.writeInt(i);
        if (i == -1)
        {
            this.groupWriters[paramInt].writeData(this.bufferOutput);
            localPJFDataOutput.write(this.buffer.toByteArray());
            this.buffer.reset();
        }
        // Records go straight into the report's file, not through its output.
        this.dataSetWriters[paramInt].writeRecords(localDbBuffer, this.subFiles[paramInt]);

        this.dataSetWriters[paramInt].writeBlob(localDbBuffer, localPJFDataOutput);
    }

    public void write() throws IOException
    {
        // wait needs the monitor. It polls every 500 ms until the engine has finished, and
        // interruptions are ignored.
        synchronized (this.communicator)
        {
            while (!this.communicator.isEngineFinished())
            {
                try
                {
                    this.communicator.wait(500L);
                }
                catch (Exception localException1)
                {
                }
            }
        }

        try
        {
            this.buffer = new RandomByteArrayOutputStream(128);
            this.bufferOutput = new PJFDataOutput(this.buffer);

            Clocker localClocker = new Clocker();

            createSubReports();
            localClocker.output("Write PJF: createSubReports");
            localClocker.reset();
            writeHeaders();
            localClocker.output("Write PJF: writeHeaders");
            localClocker.reset();

            // Reserves the index blocks before the declarations; their fields are set along the
            // way and filled back at the end.
            writeIndexBlocks();
            localClocker.output("Write PJF: writeIndexBlocks");
            localClocker.reset();

            for (int i = 0; i < this.indexBlocks.length; i++)
                this.indexBlocks[i].dataOffset = this.outputs[i].getPosition();

            writeDecls();

            localClocker.output("Write PJF: writeDecls");
            localClocker.reset();
            this.indexBlocks[0].indexLength = this.outputs[0].getPosition();

            writePageset();
            localClocker.output("Write PJF: writePageset");
            localClocker.reset();
            for (int i = 0; i < this.indexBlocks.length; i++)
                this.indexBlocks[i].extraOffset = this.outputs[i].getPosition();

            writeDataSets();
            localClocker.output("Write PJF: writeDatasets");
            localClocker.reset();
            // Sub reports must be appended before fonts and links, since those are also placed at
            // the end of the main file.
            appendSubReports();
            localClocker.output("Write PJF: writeSubReports");

            writeFonts();
            localClocker.output("Write PJF: writeFonts");

            writeLinks();

            fillFirstReport();

            // Files are closed before the temp file is zipped or moved, so it is complete.
            closeAll();

            if ((this.communicator.getReportPanel(0).zipResult.get()) && (this.zipEnabled))
                writeZipResult();

            else
            {
                File localFile = new File(this.filename);
                // An existing target that cannot be deleted fails the write rather than leaving
                // old content.
                if ((localFile.exists()) && (!localFile.delete()))
                    throw new IOException("Can not access the file:" + localFile);

                // renameTo can fail, for example across file systems; the bytes are copied
                // instead.
                if (!this.tempFiles[0].renameTo(localFile))
                    copy(this.tempFiles[0].getPath(), localFile.getPath());
            }
        }
        catch (IOException localIOException)
        {
            closeSubFilesQuietly();
            throw localIOException;
        }
        finally
        {
            // Runs even on failure. After a successful rename, deleting tempFiles[0] simply finds
            // no file.
            deleteTempFiles();
        }
    }

    private void closeSubFilesQuietly()
    {
        if (this.subFiles == null)
            return;
        for (int i = 0; i < this.subFiles.length; i++)
            try
            {
                if (this.subFiles[i] != null)
                    this.subFiles[i].close();
            }
            catch (Exception localException)
            {
            }
    }

    private void writeZipResult() throws IOException
    {
        // The whole temp file becomes a single zip entry named after it. The file is read into
        // memory at once, and the entry size is the count that read returned.
        FileOutputStream localFileOutputStream = new FileOutputStream(this.filename);
        ZipOutputStream localZipOutputStream = null;
        FileInputStream localFileInputStream = null;
        try
        {
            localZipOutputStream = new ZipOutputStream(localFileOutputStream);
            File localFile = this.tempFiles[0];
            ZipEntry localZipEntry = new ZipEntry(localFile.getName());
            byte[] arrayOfByte = new byte[(int)localFile.length()];
            localFileInputStream = new FileInputStream(localFile);
            long l = localFileInputStream.read(arrayOfByte);
            localZipEntry.setSize(l);
            localZipEntry.setComment(localFile.getName());
            localZipOutputStream.putNextEntry(localZipEntry);
            localZipOutputStream.write(arrayOfByte, 0, (int)l);
            localZipOutputStream.closeEntry();
        }
        finally
        {
            try
            {
                if (localFileInputStream != null)
                    localFileInputStream.close();
                if (localZipOutputStream != null)
                    localZipOutputStream.close();
            }
            finally
            {
                localFileOutputStream.close();
            }
        }
    }

    private void deleteTempFiles()
    {
        // Failures to delete are ignored.
        for (int i = 0; i < this.tempFiles.length; i++)
            try
            {
                this.tempFiles[i].delete();
            }
            catch (Exception localException)
            {
            }
    }

    private void writeIndexBlocks() throws IOException
    {
        this.indexBlocks = new PJFIndexBlockWriter[this.outputs.length];
        for (int i = 0; i < this.outputs.length; i++)
        {
            this.indexBlocks[i] = new PJFIndexBlockWriter();
            if (i == 0)
            {
                // Only the main index block carries sub report, link and link target tables. Their
                // offset arrays are sized here and filled in later.
                if (this.outputs.length != 1)
                {
                    this.indexBlocks[i].offsetCount = (this.outputs.length - 1);
                    this.indexBlocks[i].offsets = new long[this.outputs.length - 1];
                }
                Vector localVector1 = this.communicator.getLinkComms();
                if ((localVector1 != null) && (localVector1.size() != 0))
                {
                    this.indexBlocks[i].sizeCount = localVector1.size();
                    this.indexBlocks[i].sizes = new long[localVector1.size()];
                }
                Vector localVector2 = this.communicator.getLinkAncestors();
                if ((localVector2 != null) && (localVector2.size() != 0))
                {
                    this.indexBlocks[i].pairCount = localVector2.size();
                    this.indexBlocks[i].pairs = new long[localVector2.size()];
                }
                String[] arrayOfString = this.communicator.getLinkTargets();
                if ((arrayOfString != null) && (arrayOfString.length != 0))
                {
                    this.indexBlocks[i].tailCount = arrayOfString.length;
                }
            }
            this.indexBlocks[i].skip(this.outputs[i]);
        }
    }

    // Linked reports are written to their own temp file and then appended to the main report.
    private void writeLinks() throws IOException
    {
        Vector localVector = this.communicator.getLinkComms();
        if ((localVector != null) && (localVector.size() != 0))
            for (int i = 0; i < localVector.size(); i++)
            {
                File localFile1 = this.tempFile.createTempFile();
                JCommunicator localJCommunicator = (JCommunicator)localVector.elementAt(i);
                PJFWriter localPJFWriter = new PJFWriter(localFile1.getPath(), localJCommunicator);
                // Zip is off so the nested result can be appended raw.
                localPJFWriter.zipEnabled = false;
                localPJFWriter.write();
                // The nested writer saved its result under the temp path plus ".rst"; the bare
                // temp file is not used.
                String str = localFile1.getPath() + ".rst";
                localFile1.delete();
                File localFile2 = new File(str);

                this.subFiles[0].seek(this.subFiles[0].length());
                // The linked report starts at the current end of the main file.
                this.indexBlocks[0].sizes[i] = this.subFiles[0].length();
                localJCommunicator.setLinkReportsEntry(this.subFiles[0].length());

                RAFile localRAFile = new RAFile(localFile2, "r");
                try
                {
                    localRAFile.saveTo(this.subFiles[0]);
                }
                finally
                {
                    localRAFile.close();
                    localFile2.delete();
                }
            }
        Vector localVector2 = this.communicator.getLinkAncestors();
        Object localObject1;
        if ((localVector2 != null) && (localVector2.size() != 0))
            for (int j = 0; j < localVector2.size(); j++)
            {
                localObject1 = (JCommunicator)localVector2.elementAt(j);
                // Read from what was stored on the ancestor's communicator when it was written as
                // a link.
                this.indexBlocks[0].pairs[j] = ((JCommunicator)localObject1).getLinkReportsEntry();
            }
        String[] arrayOfString = this.communicator.getLinkTargets();
        // A null target array is not accepted here; an empty one ends the method.
        int k = arrayOfString.length;
        if (k < 1)
            return;
        this.subFiles[0].seek(this.subFiles[0].length());
        this.indexBlocks[0].tailValue = this.subFiles[0].getPosition();
        for (int i = 0; i < k; i++)
        {
            this.subFiles[0].writeUTF(arrayOfString[i]);
        }
    }

    private void copy(String paramString1, String paramString2) throws IOException
    {
        InputStream localInputStream = null;
        OutputStream localOutputStream = null;

        // Copies in chunks of up to 100000 bytes until end of stream.
        byte[] arrayOfByte = new byte[100000];
        try
        {
            localInputStream = new FileInputStream(paramString1);
            localOutputStream = new FileOutputStream(paramString2);
            int i = 0;

            while (true)
            {
                synchronized (arrayOfByte)
                {
                    i = localInputStream.read(arrayOfByte);
                    if (i == -1)
                        break;
                    localOutputStream.write(arrayOfByte, 0, i);
                }
            }
        }
        finally
        {
            if (localInputStream != null)
                localInputStream.close();
            if (localOutputStream != null)
                localOutputStream.close();
        }
    }
}
