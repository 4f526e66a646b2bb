/*
 * Serializes a finished report run into a result file once the communicator says the engine has
 * finished. Index 0 of each per-report array is the main report, and higher indexes are sub
 * reports, each written to its own temp file. write runs a fixed order. First come headers,
 * reserved index blocks, declarations, the page set and data sets. Then sub reports, embedded
 * fonts and linked reports are appended to the main temp file, and the reserved blocks are filled
 * back once their offsets are known. A shared scratch buffer is reset after each copy into an
 * output, and the main temp file is finally zipped, renamed or copied to the target.
 */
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

public class PJFWriter
{
    /**
     * Same suffix the constructor appends when a path lacks it; writeLinks relies on that to find
     * a nested writer's result.
     */
    public static final String SUF_STRING = ".rst";

    private String filename;
    private JCommunicator communicator;
    private JDataStream dataStream;
    /**
     * One output per report, created by createSubReports; index 0 is the main report and becomes
     * the result file.
     */
    private PJFDataOutput[] outputs;
    /**
     * Random-access handles on the same temp files, used to seek, patch and append raw bytes
     * (fonts, records, links) outside the outputs.
     */
    private RAFile[] subFiles;
    /**
     * Temp file paths, kept so write can zip, rename, copy and finally delete them.
     */
    private File[] tempFiles;
    private TempFile tempFile;
    /**
     * Names of fonts to embed, gathered by writeTemplate and written by writeFonts.
     */
    private Vector fontNames = new Vector(10);
    /**
     * Cleared for nested link writers so their result stays unzipped and can be appended byte for
     * byte.
     */
    private boolean zipEnabled = true;
    /**
     * Scratch buffer behind bufferOutput; callers copy its bytes into an output and reset it so
     * the next writer starts empty.
     */
    RandomByteArrayOutputStream buffer = null;
    PJFDataOutput bufferOutput = null;
    PJFHeaderWriter[] headerWriters;
    /**
     * One per report; space is reserved at the start of each output and filled back at the end
     * with the offsets gathered meanwhile.
     */
    PJFIndexBlockWriter[] indexBlocks;
    private int pageCount;
    private GroupWriter[] groupWriters;
    private RecordDeclWriter[] recordDeclWriters;
    /**
     * Page offsets returned by the data stream, written over the placeholders reserved by
     * writePageset.
     */
    long[] pageEntries;
    DataSetWriter[] dataSetWriters;
    /**
     * Copy unit for appendSubReports.
     */
    private static final int BLOCK_SIZE = 2048;

    private PJFWriter()
    {
    }

    public PJFWriter(String path, JCommunicator communicator)
            throws IOException
    {
        // A path without the suffix gets it appended, so "out" becomes "out.rst" while "out.rst"
        // is kept unchanged.
        String rstPath = path.endsWith(".rst") ? path : path + ".rst";
        String rstName = new File(rstPath).getName();
        // The temp file prefix is the name up to the first ".rst", e.g. "a.rst" gives "a".
        this.tempFile = new TempFile(Env.temporaryPath, rstName.substring(0, rstName.indexOf(".rst")));
        this.filename = rstPath;
        this.communicator = communicator;
        // Only data stream 0 is used; it supplies the page set in writePageset.
        this.dataStream = ((JDataStream)this.communicator.getDataStream(0));
    }

    /**
     * Builds a writer without the constructor's suffix handling: the path is used unchanged, and
     * its file name must contain ".rsd", otherwise indexOf returns -1 and substring throws.
     */
    public static PJFWriter getNewInstance(String path, JCommunicator communicator)
            throws IOException
    {
        PJFWriter writer = new PJFWriter();
        String name = new File(path).getName();
        writer.tempFile = new TempFile(Env.temporaryPath, name.substring(0, name.indexOf(".rsd")));
        writer.setfilename(path);
        writer.setcommunicator(communicator);
        writer.setdataStream((JDataStream)communicator.getDataStream(0));
        return writer;
    }

    public void settempFile(TempFile tempFile)
    {
        this.tempFile = tempFile;
    }

    public void setfilename(String filename)
    {
        this.filename = filename;
    }

    public void setdataStream(JDataStream dataStream)
    {
        this.dataStream = dataStream;
    }

    public void setcommunicator(JCommunicator communicator)
    {
        this.communicator = communicator;
    }

    /**
     * Creates one temp file, random-access handle and block output per report counted by the
     * communicator; every later step indexes these arrays, so this must run first.
     */
    private void createSubReports() throws IOException
    {
        int reportCount = this.communicator.reportCount();
        this.outputs = new PJFDataOutput[reportCount];
        this.subFiles = new RAFile[reportCount];
        this.tempFiles = new File[reportCount];

        File file = this.tempFile.createTempFile();
        this.tempFiles[0] = file;
        this.subFiles[0] = new RAFile(file, "rw");
        this.outputs[0] = new PJFDataOutput(new FileBlockOutputStream(this.subFiles[0]));
        for (int j = 1; j < reportCount; j++)
        {
            try
            {
                // Any exception from getSubReport is swallowed, so index j still gets its temp
                // file and output.
                this.communicator.getSubReport(j);
            }
            catch (Exception ignored)
            {
            }
            file = this.tempFile.createTempFile();
            this.tempFiles[j] = file;
            this.subFiles[j] = new RAFile(file, "rw");
            this.outputs[j] = new PJFDataOutput(new FileBlockOutputStream(this.subFiles[j]));
        }
    }

    /**
     * Completes each sub report in place by filling back its index block, its group data and its
     * data set, and then closes its output. Group data is filled only where a group writer exists;
     * writeGroups creates none for reports that reference another data buffer. This must run
     * before appendSubReports reads the temp files back.
     */
    private void fillSubReports() throws IOException
    {
        int i = this.outputs.length;
        for (int j = 1; j < i; j++)
        {
            this.indexBlocks[j].fillBack(this.outputs[j]);
            if (this.groupWriters[j] != null)
                this.groupWriters[j].fillBack(this.outputs[j]);
            this.dataSetWriters[j].fillBack(this.outputs[j]);
            this.outputs[j].close();
        }
    }

    // Copies every sub report's temp file, block by block, onto the end of the main report.
    private void appendSubReports() throws IOException
    {
        // offsetCount is the number of sub reports, set by writeIndexBlocks to outputs.length - 1,
        // or left at 0 when only the main report exists.
        int subReportCount = this.indexBlocks[0].offsetCount;
        if (subReportCount == 0)
            return;

        fillSubReports();

        int blockSize = BLOCK_SIZE;

        byte[] block = new byte[blockSize];
        for (int k = 0; k < subReportCount; k++)
        {
            // Each sub report's start position in the main output is recorded for the filled-back
            // index block.
            this.indexBlocks[0].offsets[k] = this.outputs[0].getPosition();
            RAFile subFile = this.subFiles[(k + 1)];
            subFile.seek(0L);
            // Rounds up to whole blocks, e.g. a 5000-byte file gives (5000 + 2047) / 2048 = 3
            // reads of 2048, 2048 and 904 bytes; only bytesRead is written, so the short last read
            // is copied exactly.
            int blockCount = (int)(subFile.length() + blockSize - 1L) / blockSize;
            for (int n = 0; n < blockCount; n++)
            {
                int bytesRead = subFile.read(block, 0, blockSize);
                this.outputs[0].write(block, 0, bytesRead);
            }
        }
    }

    /**
     * Goes back to where writePageset reserved the page table and overwrites the zero placeholders
     * with the real page entries, then fills back the main report's index block, group data and
     * data set.
     */
    private void fillFirstReport() throws IOException
    {
        this.outputs[0].seek(this.indexBlocks[0].indexLength);
        for (int i = 0; i < this.pageEntries.length; i++)
            this.outputs[0].writeLong(this.pageEntries[i]);

        this.indexBlocks[0].fillBack(this.outputs[0]);
        this.groupWriters[0].fillBack(this.outputs[0]);
        this.dataSetWriters[0].fillBack(this.outputs[0]);
    }

    /**
     * Sub report outputs were already closed in fillSubReports, so only the main output is closed
     * here, along with every random-access handle.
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
        int fontCount = this.fontNames.size();
        if (fontCount == 0)
            return;
        // Fonts go after everything already in the main temp file, and nextBlockOffset records
        // where the first one starts.
        this.subFiles[0].seek(this.subFiles[0].length());
        this.indexBlocks[0].nextBlockOffset = this.subFiles[0].getPosition();
        long nextFontPos;
        for (int j = 0; j < fontCount; j++)
        {
            String fontName = (String)this.fontNames.elementAt(j);
            this.subFiles[0].writeUTF(fontName);
            long nextOffsetPos = this.subFiles[0].getPosition();
            // Placeholder for the next-font offset, patched once this font's length is known.
            this.subFiles[0].writeLong(0L);
            BufferedInputStream fontStream = new BufferedInputStream(new FileInputStream(new File(FontSets.getFontPath(fontName))));
            try
            {
                int available;
                // Copies the font in chunks of at most 32768 bytes for as long as available()
                // reports bytes.
                while ((available = fontStream.available()) > 0)
                {
                    int chunkSize = Math.min(available, 32768);
                    byte[] chunk = new byte[chunkSize];
                    fontStream.read(chunk);
                    this.subFiles[0].write(chunk);
                }
            }
            finally
            {
                fontStream.close();
            }
            nextFontPos = this.subFiles[0].getPosition();
            // Seeks back to patch the placeholder and then returns to the end; with two fonts the
            // first slot holds the start of the second font and the second slot holds -1.
            this.subFiles[0].seek(nextOffsetPos);
            if (j == fontCount - 1)
                this.subFiles[0].writeLong(-1L);
            else
                this.subFiles[0].writeLong(nextFontPos);
            this.subFiles[0].seek(nextFontPos);
        }
    }

    /**
     * Writes one header per output, all filled from report 0's header info, locale, encoding and
     * time zone, then appends the parallel and sub-name tables to the main output only.
     */
    private void writeHeaders() throws IOException
    {
        this.headerWriters = new PJFHeaderWriter[this.outputs.length];
        for (int i = 0; i < this.outputs.length; i++)
        {
            this.headerWriters[i] = new PJFHeaderWriter();
            this.headerWriters[i].ie = (this.communicator.getHeaderInfo(0).getie() == 1);
            Color background = this.communicator.getHeaderInfo(0).background;
            this.headerWriters[i].transparent = (background == null);
            if (background != null)
                this.headerWriters[i].background = background.getRGB();
            if (this.communicator.getLocale() != null)
            {
                String str = this.communicator.getLocale().getLanguage();
                // Empty language or country codes are written as two zero bytes.
                this.headerWriters[i].reserved1 = (str.equals("") ? new byte[2] : str.getBytes());
                str = this.communicator.getLocale().getCountry();
                this.headerWriters[i].reserved2 = (str.equals("") ? new byte[2] : str.getBytes());
            }
            if (this.communicator.getEncoding() != null)
            {
                StringBuffer padded = new StringBuffer(this.communicator.getEncoding());
                // setLength pads with NUL characters or truncates, so the encoding name always
                // spans 16 characters; the time zone ID below gets 25.
                padded.setLength(16);
                this.headerWriters[i].reserved3 = padded.toString().getBytes();
            }
            if (this.communicator.getTimeZone() != null)
            {
                StringBuffer padded = new StringBuffer(this.communicator.getTimeZone().getID());
                padded.setLength(25);
                this.headerWriters[i].reserved4 = padded.toString().getBytes();
            }

            this.headerWriters[i].labelIndex = this.communicator.getHeaderInfo(0).getExcelBufSize();
            this.headerWriters[i].rowsPerSheet = this.communicator.getHeaderInfo(0).getRowsPerSheet();
            this.headerWriters[i].rootLabel = this.communicator.getHeaderInfo(0).getRootLabel();
            this.headerWriters[i].rowsPerSheetFlag = this.communicator.getHeaderInfo(0).isPreDefinedCol();
            this.headerWriters[i].embFonts = this.communicator.getHeaderInfo(0).getEmbFonts();
            this.headerWriters[i].colWidthList = this.communicator.getHeaderInfo(0).getColWidthList();

            if (this.communicator.getReportEngine(0).isDHTML())
                this.headerWriters[i].properties = this.communicator.getHeaderInfo(0).getTOC();

            // The header is serialized into the scratch buffer, copied into this report's output,
            // and the buffer reset for the next report.
            this.headerWriters[i].write(this.bufferOutput);
            this.outputs[i].write(this.buffer.toByteArray());
            this.buffer.reset();
        }

        // A short count, then a short position and length per entry; the casts keep only the low
        // 16 bits.
        int parallelCount = this.communicator.getParallelBufSize();
        this.bufferOutput.writeShort((short)parallelCount);
        if (parallelCount > 0)
        {
            int[] lengths = this.communicator.getParallelLength();
            int[] positions = this.communicator.getParallelPos();
            for (int k = 0; k < parallelCount; k++)
            {
                this.bufferOutput.writeShort((short)positions[k]);
                this.bufferOutput.writeShort((short)lengths[k]);
            }
        }
        // Each sub report name is written with its index, in the Hashtable's enumeration order.
        Hashtable subNameIndex = this.communicator.getSubNameIndex();
        int subNameCount = subNameIndex.size();
        this.bufferOutput.writeShort((short)subNameCount);
        if (subNameCount > 0)
        {
            Enumeration names = subNameIndex.keys();
            while (names.hasMoreElements())
            {
                String str = (String)names.nextElement();
                int index = ((Integer)subNameIndex.get(str)).intValue();
                this.bufferOutput.writeUTF(str);
                this.bufferOutput.writeShort(index);
            }
        }
        // The parallel and sub-name tables are written to the main output only.
        this.outputs[0].write(this.buffer.toByteArray());
        this.buffer.reset();
    }

    // Writes the template table: the property names are collected into a shared name table
    // that is written before the object declarations that refer to them by index.
    public static final void writeTemplate(int tplIndex, Hashtable templates, DataOutput out, Vector fontNames)
            throws IOException
    {
        ByteArrayOutputStream nameBytes = new RandomByteArrayOutputStream(128);
        PJFDataOutput nameOutput = new PJFDataOutput(nameBytes);
        // A tplIndex of 0 or more is written on its own as a single int and nothing else follows.
        if (tplIndex > -1)
        {
            out.writeInt(tplIndex);
            return;
        }
        // Layout for a negative index: tplIndex, template count, name count, the names, then the
        // declarations.
        nameOutput.writeInt(tplIndex);
        int templateCount = templates.size();
        nameOutput.writeInt(templateCount);
        short nameCount = 0;
        HashVector nameIndexes = new HashVector();
        ByteArrayOutputStream declBytes = new ByteArrayOutputStream();
        DataOutput declOutput = new DataOutputStream(declBytes);
        for (int j = 0; j < templateCount; j++)
        {
            // Templates are looked up by Short keys 0 to count - 1.
            DSTemplatible template = (DSTemplatible)templates.get(new Short((short)j));

            // Text fields of type 4096 are flagged with 0x100, giving 4352.
            if ((template.getObjectType() == 4096) && ((template instanceof TextobjFieldable)))
            {
                declOutput.writeInt(template.getObjectType() | 0x100);
            }
            else
                declOutput.writeInt(template.getObjectType());
            declOutput.writeInt(template.isLinkable() ? 1 : 0);
            Object localObject2;
            if ((template instanceof TextobjFieldable))
            {
                localObject2 = (TextobjFieldable)template;
                declOutput.writeBoolean(((TextobjFieldable)localObject2).isTextobjFieldable());
            }

            // Transient properties are dropped from a clone, so the template's own table keeps
            // them.
            Hashtable properties = (Hashtable)template.getProperties().clone();
            Enumeration keys = properties.keys();
            String str2;
            while (keys.hasMoreElements())
            {
                str2 = (String)keys.nextElement();
                if (((JetProperty)properties.get(str2)).isTransient())
                    properties.remove(str2);
            }
            declOutput.writeShort(properties.size());

            Enumeration names = properties.keys();
            while (names.hasMoreElements())
            {
                String propName = (String)names.nextElement();
                // Indexes are handed out in first-seen order and shared by every template, so a
                // name used twice is stored once.
                localObject2 = (Short)nameIndexes.get(propName);
                if (localObject2 == null)
                {
                    localObject2 = new Short(nameCount++);
                    nameIndexes.put(propName, localObject2);
                }
                JetProperty property = (JetProperty)properties.get(propName);
                try
                {
                    if ((property instanceof JetFont))
                    {
                        str2 = property.toString();
                        // Only font names starting with '*' that resolve to a font file are
                        // collected, each once; any exception here, such as from an empty name,
                        // just skips collection.
                        if ((str2.charAt(0) == '*') && (!fontNames.contains(str2)) && (FontSets.getFontPath(str2) != null))
                        {
                            fontNames.addElement(str2);
                        }
                    }
                }
                catch (Exception ignored)
                {
                }
                WriterTool.writePropDecl((Short)localObject2, property, declOutput);
            }
        }
        nameOutput.writeShort(nameCount);
        // Names are written in index order 0 to nameCount - 1.
        for (int k = 0; k < nameCount; k++)
            nameOutput.writeUTF((String)nameIndexes.elementAt(k));

        out.write(nameBytes.toByteArray());
        nameBytes.close();
        nameOutput.close();
        out.write(declBytes.toByteArray());
    }

    /**
     * Allocates the per-report group and record writers before writeDecl fills them.
     */
    private void writeDecls() throws IOException
    {
        this.groupWriters = new GroupWriter[this.outputs.length];
        this.recordDeclWriters = new RecordDeclWriter[this.outputs.length];
        for (int i = 0; i < this.outputs.length; i++)
            writeDecl(i);
    }

    /**
     * Writes report 0's page width, height, orientation and four margins as seven ints.
     */
    private void writePageInfo(PJFDataOutput out) throws IOException
    {
        JetRptPagePanel page = this.communicator.getReportPanel(0).getPage();
        out.writeInt(page.width.getUnit());
        out.writeInt(page.height.getUnit());
        out.writeInt(page.pageOrient.intValue());
        out.writeInt(page.leftmargin.getUnit());
        out.writeInt(page.rightmargin.getUnit());
        out.writeInt(page.topmargin.getUnit());
        out.writeInt(page.bottommargin.getUnit());
    }

    /**
     * Writes the record declaration, then the index of a referenced data buffer, and the group
     * model only when that index is -1 or less.
     */
    private void writeGroups(int reportIndex) throws IOException
    {
        PJFDataOutput output = this.outputs[reportIndex];
        DbBuffer dbBuffer = this.communicator.getDbBuffer(reportIndex);

        this.recordDeclWriters[reportIndex] = new RecordDeclWriter();
        this.recordDeclWriters[reportIndex].write(dbBuffer, this.bufferOutput);
        output.write(this.buffer.toByteArray());
        this.buffer.reset();

        int refIndex = this.communicator.getRefDatabufferIndex(reportIndex);
        output.writeInt(refIndex);
        // A report that references another data buffer gets no group writer, which is why
        // fillSubReports checks for null.
        if (refIndex > -1)
            return;
        DataBuffer dataBuffer = this.communicator.getDataBuffer(reportIndex);
        Object roots = dataBuffer.getRoot();
        this.groupWriters[reportIndex] = new GroupWriter(dataBuffer.getRootModel());
        if (reportIndex != 0)
            this.groupWriters[reportIndex].writeModel(this.communicator.getSubRoots(reportIndex), output);
        else
        {
            // The main report's model uses the single root of report engine 0's data buffer.
            roots = new Vector(1);
            ((Vector)roots).addElement(this.communicator.getReportEngine(0).getDataBuffer().getRoot());
            this.groupWriters[reportIndex].writeModel((Vector)roots, output);
        }
    }

    /**
     * Page info and page count go only into the main report; for sub reports the buffer is empty
     * and the copy writes nothing.
     */
    private void writeDecl(int reportIndex) throws IOException
    {
        PJFDataOutput out = this.bufferOutput;
        if (reportIndex == 0)
        {
            writePageInfo(out);
            this.pageCount = this.communicator.getPageNum();
            out.writeInt(this.pageCount);
        }
        this.outputs[reportIndex].write(this.buffer.toByteArray());
        this.buffer.reset();

        // dataLength and indexOffset bracket the template bytes in this report's output.
        this.indexBlocks[reportIndex].dataLength = this.outputs[reportIndex].getPosition();
        PJFDataOutput output = this.outputs[reportIndex];
        writeTemplate(this.communicator.getTplIndex(reportIndex), this.communicator.getTemplates(reportIndex), output, this.fontNames);
        this.indexBlocks[reportIndex].indexOffset = this.outputs[reportIndex].getPosition();

        writeGroups(reportIndex);
    }

    /**
     * One data set writer per report, created just before its data set is written.
     */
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
        PJFDataOutput output = this.outputs[0];

        // Start of the page table, where fillFirstReport later seeks back; with 3 pages the
        // placeholders take 24 bytes.
        this.indexBlocks[0].indexLength = output.getPosition();

        // placeholders for the page entries, filled in by fillFirstReport
        for (int i = 0; i < this.pageCount; i++)
            output.writeLong(0L);
        long l = output.getPosition();
        // The data stream writes the pages and returns their entries for fillFirstReport.
        this.pageEntries = this.dataStream.saveTo(output);
    }

    /**
     * Writes the data set header, remembers groupsetEntry, then the reference index and, when it
     * is -1, the group data; records go straight to the random-access temp file and the blob to
     * the output.
     */
    private void writeDataSet(int reportIndex) throws IOException
    {
        PJFDataOutput output = this.outputs[reportIndex];
        DbBuffer dbBuffer = this.communicator.getDbBuffer(reportIndex);
        this.dataSetWriters[reportIndex].writeHeader(dbBuffer, output);
        this.dataSetWriters[reportIndex].groupsetEntry = output.getPosition();
        int refIndex = this.communicator.getRefDatabufferIndex(reportIndex);
        output.writeInt(refIndex);
        if (refIndex == -1)
        {
            this.groupWriters[reportIndex].writeData(this.bufferOutput);
            output.write(this.buffer.toByteArray());
            this.buffer.reset();
        }
        this.dataSetWriters[reportIndex].writeRecords(dbBuffer, this.subFiles[reportIndex]);

        this.dataSetWriters[reportIndex].writeBlob(dbBuffer, output);
    }

    /**
     * Blocks until the engine has finished, then runs each write step in the order the recorded
     * offsets depend on.
     */
    public void write() throws IOException
    {
        synchronized (this.communicator)
        {
            while (!this.communicator.isEngineFinished())
            {
                try
                {
                    // The timed wait rechecks the flag at least every 500 ms even if no notify
                    // arrives; interruptions are ignored.
                    this.communicator.wait(500L);
                }
                catch (Exception ignored)
                {
                }
            }
        }

        try
        {
            this.buffer = new RandomByteArrayOutputStream(128);
            this.bufferOutput = new PJFDataOutput(this.buffer);

            Clocker clocker = new Clocker();

            createSubReports();
            clocker.output("Write PJF: createSubReports");
            clocker.reset();
            writeHeaders();
            clocker.output("Write PJF: writeHeaders");
            clocker.reset();

            writeIndexBlocks();
            clocker.output("Write PJF: writeIndexBlocks");
            clocker.reset();

            // dataOffset marks where each report's content begins, right after its reserved index
            // block.
            for (int i = 0; i < this.indexBlocks.length; i++)
                this.indexBlocks[i].dataOffset = this.outputs[i].getPosition();

            writeDecls();

            clocker.output("Write PJF: writeDecls");
            clocker.reset();
            // Same position writePageset records again as the page table start.
            this.indexBlocks[0].indexLength = this.outputs[0].getPosition();

            writePageset();
            clocker.output("Write PJF: writePageset");
            clocker.reset();
            // extraOffset marks where each report's data set begins.
            for (int i = 0; i < this.indexBlocks.length; i++)
                this.indexBlocks[i].extraOffset = this.outputs[i].getPosition();

            writeDataSets();
            clocker.output("Write PJF: writeDatasets");
            clocker.reset();
            // Sub reports, fonts and links follow the main data, and fillFirstReport must come
            // after them because it fills back the offsets they set.
            appendSubReports();
            clocker.output("Write PJF: writeSubReports");

            writeFonts();
            clocker.output("Write PJF: writeFonts");

            writeLinks();

            fillFirstReport();

            // All handles are closed before the temp file is zipped, renamed or copied.
            closeAll();

            // Nested link writers have zipping disabled.
            if ((this.communicator.getReportPanel(0).zipResult.get()) && (this.zipEnabled))
                writeZipResult();

            else
            {
                File target = new File(this.filename);
                if ((target.exists()) && (!target.delete()))
                    throw new IOException("Can not access the file:" + target);

                // If the rename fails, e.g. across file systems, the bytes are copied instead.
                if (!this.tempFiles[0].renameTo(target))
                    copy(this.tempFiles[0].getPath(), target.getPath());
            }
        }
        catch (IOException e)
        {
            // Open handles are closed before rethrowing so the temp files can be deleted.
            closeSubFilesQuietly();
            throw e;
        }
        finally
        {
            // After a successful rename the temp path no longer exists, so deleting it does
            // nothing.
            deleteTempFiles();
        }
    }

    /**
     * Closes whichever handles exist, ignoring errors.
     */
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
            catch (Exception ignored)
            {
            }
    }

    /**
     * Stores the main temp file as a single zip entry named after it; the whole file is read into
     * one array, so its length must fit in an int.
     */
    private void writeZipResult() throws IOException
    {
        FileOutputStream fileOut = new FileOutputStream(this.filename);
        ZipOutputStream zipOut = null;
        FileInputStream fileIn = null;
        try
        {
            zipOut = new ZipOutputStream(fileOut);
            File resultFile = this.tempFiles[0];
            ZipEntry entry = new ZipEntry(resultFile.getName());
            byte[] content = new byte[(int)resultFile.length()];
            fileIn = new FileInputStream(resultFile);
            long length = fileIn.read(content);
            entry.setSize(length);
            entry.setComment(resultFile.getName());
            zipOut.putNextEntry(entry);
            zipOut.write(content, 0, (int)length);
            zipOut.closeEntry();
        }
        finally
        {
            try
            {
                if (fileIn != null)
                    fileIn.close();
                // Closing zipOut finishes the archive; fileOut is still closed in the inner
                // finally if that throws.
                if (zipOut != null)
                    zipOut.close();
            }
            finally
            {
                fileOut.close();
            }
        }
    }

    /**
     * Deletes every temp file, ignoring failures.
     */
    private void deleteTempFiles()
    {
        for (int i = 0; i < this.tempFiles.length; i++)
            try
            {
                this.tempFiles[i].delete();
            }
            catch (Exception ignored)
            {
            }
    }

    /**
     * Creates each report's index block and reserves its space with skip; only the main block gets
     * counts and arrays for sub report offsets, link sizes, ancestor pairs and the link target
     * count.
     */
    private void writeIndexBlocks() throws IOException
    {
        this.indexBlocks = new PJFIndexBlockWriter[this.outputs.length];
        for (int i = 0; i < this.outputs.length; i++)
        {
            this.indexBlocks[i] = new PJFIndexBlockWriter();
            if (i == 0)
            {
                if (this.outputs.length != 1)
                {
                    this.indexBlocks[i].offsetCount = (this.outputs.length - 1);
                    this.indexBlocks[i].offsets = new long[this.outputs.length - 1];
                }
                Vector linkComms = this.communicator.getLinkComms();
                // sizes and pairs are sized to the link lists so writeLinks can fill one slot per
                // element.
                if ((linkComms != null) && (linkComms.size() != 0))
                {
                    this.indexBlocks[i].sizeCount = linkComms.size();
                    this.indexBlocks[i].sizes = new long[linkComms.size()];
                }
                Vector linkAncestors = this.communicator.getLinkAncestors();
                if ((linkAncestors != null) && (linkAncestors.size() != 0))
                {
                    this.indexBlocks[i].pairCount = linkAncestors.size();
                    this.indexBlocks[i].pairs = new long[linkAncestors.size()];
                }
                String[] linkTargets = this.communicator.getLinkTargets();
                if ((linkTargets != null) && (linkTargets.length != 0))
                {
                    this.indexBlocks[i].tailCount = linkTargets.length;
                }
            }
            this.indexBlocks[i].skip(this.outputs[i]);
        }
    }

    // Linked reports are written to their own temp file and then appended to the main report.
    private void writeLinks() throws IOException
    {
        Vector linkComms = this.communicator.getLinkComms();
        if ((linkComms != null) && (linkComms.size() != 0))
            for (int i = 0; i < linkComms.size(); i++)
            {
                File linkTemp = this.tempFile.createTempFile();
                JCommunicator linkComm = (JCommunicator)linkComms.elementAt(i);
                // The temp path has no ".rst", so the nested writer writes to that path plus
                // ".rst", which is the name read back below.
                PJFWriter linkWriter = new PJFWriter(linkTemp.getPath(), linkComm);
                // Keeps the nested result unzipped so it can be appended raw.
                linkWriter.zipEnabled = false;
                linkWriter.write();
                String resultPath = linkTemp.getPath() + ".rst";
                linkTemp.delete();
                File resultFile = new File(resultPath);

                this.subFiles[0].seek(this.subFiles[0].length());
                // The link's start in the main temp file is stored both in the index block and on
                // its communicator, where ancestors read it.
                this.indexBlocks[0].sizes[i] = this.subFiles[0].length();
                linkComm.setLinkReportsEntry(this.subFiles[0].length());

                RAFile linkResult = new RAFile(resultFile, "r");
                try
                {
                    linkResult.saveTo(this.subFiles[0]);
                }
                finally
                {
                    linkResult.close();
                    resultFile.delete();
                }
            }
        Vector linkAncestors = this.communicator.getLinkAncestors();
        Object ancestor;
        if ((linkAncestors != null) && (linkAncestors.size() != 0))
            for (int j = 0; j < linkAncestors.size(); j++)
            {
                ancestor = (JCommunicator)linkAncestors.elementAt(j);
                // Each pair slot takes whatever the ancestor's getLinkReportsEntry returns.
                this.indexBlocks[0].pairs[j] = ((JCommunicator)ancestor).getLinkReportsEntry();
            }
        String[] linkTargets = this.communicator.getLinkTargets();
        int targetCount = linkTargets.length;
        if (targetCount < 1)
            return;
        this.subFiles[0].seek(this.subFiles[0].length());
        // tailValue marks where the link target names start at the end of the main temp file.
        this.indexBlocks[0].tailValue = this.subFiles[0].getPosition();
        for (int i = 0; i < targetCount; i++)
        {
            this.subFiles[0].writeUTF(linkTargets[i]);
        }
    }

    /**
     * Copies src to dest in 100000-byte chunks until read returns -1; both streams are closed even
     * on failure.
     */
    private void copy(String src, String dest) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        byte[] chunk = new byte[100000];
        try
        {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            int count = 0;

            while (true)
            {
                synchronized (chunk)
                {
                    count = in.read(chunk);
                    if (count == -1)
                        break;
                    out.write(chunk, 0, count);
                }
            }
        }
        finally
        {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        }
    }
}
