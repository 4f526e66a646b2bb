/*
 * Reads a stored report result and serves its pages, templates, record blocks, group trees, blobs
 * and embedded fonts on demand. A constructor opens a plain file, a zip, a stream or a given
 * random-access source as `content`, then readHeaders parses the main header, each sub-report's
 * header and index block, the page declarations, page offsets and fonts. Templates, group trees
 * and record buffers are read on first request and cached in arrays indexed by sub-report number,
 * where 0 is the main report. Readers seek `content` and read through `in`, which wraps it, so
 * most reads hold the `content` lock to keep each seek and read together. Linked result files
 * stored inside this one are opened as nested communicators, cached in linkComms and in the static
 * communicators table; clearMem drops the caches and closes the source.
 */
package jet.ie;

import com.mirevo.awt.font.JMFont;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jet.JViewResource;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSDbBuffer;
import jet.datastream.DSGroupList;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubStream;
import jet.datastream.DSTemplate;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.FindResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.TextobjFieldable;
import jet.ie.io.PJFDataInput;
import jet.ie.io.RAStreamInput;
import jet.log.JRLogger;
import jet.util.BlockRAInput;
import jet.util.FontSets;
import jet.util.RAFInputStream;
import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.VersionControlable;

public class PJFCommunicator implements Communicator
{
	//read fields
	private PJFDataInput in;
	/**
	 * Random-access source that every reader seeks; also the lock object for all seek-and-read
	 * sequences.
	 */
	RandomInputable content;

	
	/**
	 * readIndexBlocks sizes this array and the four below it to the main index block's offsetCount
	 * plus one, one slot per sub-report.
	 */
	PJFHeaderReader[] headers;
	PJFIndexBlockReader[] indexBlocks;
	DataSetReader[] dataSetReaders;
	GroupReader[] groupReaders;
	RecordDeclReader[] recordDeclReaders;
	/**
	 * Index block of the main report; readIndexBlocks also stores it as indexBlocks[0].
	 */
	PJFIndexBlockReader mainIndex;
	PageDeclReader pageDecl = new PageDeclReader();
	private String fileName = null;
	private ZipFile zipFile = null;
	
	/**
	 * Shared by all instances and keyed by the decimal string of a file offset: the file-name
	 * constructor registers itself as "0", and getLinkedComm adds each nested communicator under
	 * its start offset.
	 */
	static Hashtable communicators = new Hashtable();

	Locale locale;
	String encoding;
	TimeZone timezone;
	
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(PJFCommunicator.class.getName());

	ReportHeaderInfo[] headerInfos;
	/**
	 * Per sub-report: templates maps a Short position to its template, and templateIndexes maps
	 * the template back to that position.
	 */
	Hashtable[] templates;
	Hashtable[] templateIndexes;
	DbBuffer[] dbBuffers;
	DSDataStreamable[] dataStreams;
	/**
	 * Maps a lower-cased report name to its sub-report index as an Integer; filled from the header
	 * table in newer files, or while reading templates in older ones.
	 */
	private Hashtable subIndexByName = new Hashtable(10);

	private int resolution = Unit.getResolution();

	/**
	 * Parallel arrays of runs of sub-report indexes; both stay null when the header has no branch
	 * table.
	 */
	int[] branchStarts;
	int[] branchCounts;

	CommFinder commFinder = new CommFinder();

	/**
	 * Next sub-report index to assign in files without a name table; starts at 1 because 0 is the
	 * main report.
	 */
	private int subIndex = 1;
	Vector reportNames = new Vector(3);

	//share template
	private int sharedTemplateRef = -1;

	/**
	 * Cache of nested communicators, sized to indexBlocks[0].sizeCount on first use; slot k holds
	 * the file starting at sizes[k].
	 */
	Vector linkComms;
	/**
	 * Each entry starts with one of the two prefixes below, and the accessors cut off the prefix
	 * length before using the rest.
	 */
	String[] linkedInfos;
	String integerPrefix = "Integer:";
	String stringPrefix = "String:";
	
	boolean preDefinedCol = false;
	boolean fastPass = false;

	/**
	 * Looks up the template's lower-cased "Report" property in subIndexByName; a name not in the
	 * table makes the unboxing of the null lookup throw NullPointerException.
	 */
	public int getSubIdx(DSTemplatible templ)
	{
		String name = (String)((templ).getPropertyByName("Report").getObject());
		return ((Integer)subIndexByName.get(name.toLowerCase())).intValue();
	}

	/**
	 * Both tables are created before readTemplate runs, so a nested getTemplates call for the same
	 * index finds them and does not read again; after an IOException the partly filled tables stay
	 * cached.
	 */
	public Hashtable getTemplates(int idx)
	{
		if (templates[idx] == null)
		{
			templates[idx] = new Hashtable();
			templateIndexes[idx] = new Hashtable();
			try
			{
				readTemplate(idx);
			}
			catch (IOException ex)
			{
				if(logger.isErrorEnabled())
				{
				}
				logger.error("", ex);
			}
		}
		return templates[idx];
	}

	/**
	 * An entry such as "Integer:12" yields 12; an id of -1 or past the table yields -1, and any
	 * other entry yields 1.
	 */
	public int getLinkedPage(int rep_id)
	{
		if (linkedInfos == null) readLinkedInfos();
		if (rep_id >= linkedInfos.length || rep_id == -1) return -1;
		if (linkedInfos[rep_id].startsWith(integerPrefix))
		{
			return new Integer(linkedInfos[rep_id].substring(integerPrefix.length())).intValue();
		}
		return 1;
	}

	/**
	 * The blob sits at the sub-report start plus the record's blob position plus offset, and
	 * begins with a 4-byte length; the position is read twice so the returned stream holds that
	 * length prefix too, e.g. a length of 10 gives 14 bytes. Returns null after logging an
	 * IOException.
	 */
	public InputStream getBlob(int leaf_index, int rec_num, long offset)
	{
		try
		{
			synchronized (content)
			{
				long start = getStart(leaf_index) + dataSetReaders[leaf_index].blobPositions[rec_num] + offset;
				content.seek(start);
				int length = content.readInt();
				// Keeps length + 4 within int range, so the array size cannot overflow.
				if (length < 0 || length > Integer.MAX_VALUE - 4)
				{
					throw new IOException("Invalid blob length: " + length); //$NON-NLS-1$
				}
				byte[] bytes = new byte[length + 4];
				content.seek(start);
				content.read(bytes);
				return new ByteArrayInputStream(bytes);
			}
		}
		catch (IOException ex)
		{
			if(logger.isErrorEnabled())
			{
			}
			logger.error("", ex);
		}
		return null;
	}

	/**
	 * Sub-report 0 starts at byte 0, and sub-report i starts at offsets[i - 1] of the main index
	 * block, e.g. sub-report 3 starts at offsets[2].
	 */
	private long getStart(int leaf_index)
	{
		return leaf_index == 0 ? 0 : indexBlocks[0].offsets[leaf_index - 1];
	}

	public void setResolution(int res)
	{
		resolution = res;
	}

	public int getResolution()
	{
		return resolution;
	}

	/**
	 * Two numbering schemes share the index. Values above 256 map to indexBlocks[0].pairs[index -
	 * 257], whose offset is looked up in the static table, so the result is null unless that file
	 * was opened before. Values up to 256 are one-based: 0 returns this, and k opens the nested
	 * file at sizes[k - 1] on first use, e.g. 300 reads pairs[43] and 1 reads sizes[0].
	 */
	public Communicator getLinkedComm(int index)
	{
		Communicator link = null;

		if (index > 256)
		{
			index -= 257;
			if (index < 0) return null;
			long pos = indexBlocks[0].pairs[index];
			link = (Communicator)communicators.get((new Long(pos)).toString());
		}
		else
		{
			if (--index == -1)
			{
				return this;
			}
			else if (linkComms == null)
			{
				linkComms = new Vector(indexBlocks[0].sizeCount);
				linkComms.setSize(indexBlocks[0].sizeCount);
			}
			link = (Communicator)linkComms.elementAt(index);
			long start = indexBlocks[0].sizes[index];
			try
			{
				if (link == null)
				{
					// The nested constructor reads its headers through content, so it runs under
					// the same lock as the seek.
					synchronized(content)
					{
						content.seek(start);
						link = new PJFCommunicator(new BlockRAInput(content, start));
					}
					linkComms.setElementAt(link, index);

					communicators.put((new Long(start)).toString(), link);
				}
			}
			catch (IOException ex)
			{
				if(logger.isErrorEnabled())
				{
				}
				logger.error("", ex);
			}
		}
		return link;
	}

	/**
	 * Divides level by recordsPerBlock to get a block number, e.g. level 120 with 50 per block
	 * gives block 2. It then reads that whole block from the sub-report start plus recsetEntry
	 * plus block times blockSize. Returns null after logging an IOException.
	 */
	public InputStream getRecordBlock(int level, int leaf_index)
	{
		int recNum = level / recordDeclReaders[leaf_index].recordsPerBlock;
		synchronized (content)
		{
			try
			{
				content.seek(getStart(leaf_index) + dataSetReaders[leaf_index].recsetEntry
					+ recNum * recordDeclReaders[leaf_index].blockSize);
				byte[] bytes = new byte[recordDeclReaders[leaf_index].blockSize];
				content.read(bytes);
				return new ByteArrayInputStream(bytes);
			}
			catch (IOException ex)
			{
				if(logger.isErrorEnabled())
				{
				}
				logger.error("", ex);
			}
		}
		return null;
	}

	public int getPageNum()
	{
		return pageDecl.pageCount;
	}

	/**
	 * Streams are made on first request: index 0 is a DataStream whose pages come from getPage,
	 * and every other index is a DSSubStream.
	 */
	public DSDataStreamable getDataStream(int idx)
	{
		if (dataStreams[idx] == null)
		{
			if (idx == 0)
				dataStreams[idx] = new DataStream(this) {
					// no engine feeds this stream: its pages are read from the file
					public DSPage getPage(int num) {
						return PJFCommunicator.this.getPage(num);
					}
				};
			else
				dataStreams[idx] = new DSSubStream(this, idx);
		}
		return dataStreams[idx];
	}

	/**
	 * Finds dstm by identity, not equals, and returns the stream offset places after it; returns
	 * null when dstm is not cached here.
	 */
	public DSDataStreamable getDataStream(DSDataStreamable dstm, int offset)
	{
		for (int i = 0; i < dataStreams.length; i++)
		{
			if (dataStreams[i] == dstm) return getDataStream(i + offset);
		}
		return null;
	}

	public FindResult findPrev(String text, int startPage, boolean caseSensitive, boolean wholeWord)
	{
		return commFinder.findPrev(this, text, startPage, caseSensitive, wholeWord);
	}

	public Vector getLeafGroupIndexes(int subIndex)
	{
		return groupReaders[subIndex].levelOrder;
	}
	
	public void setPreDefinedCol(boolean pre)
	{
		preDefinedCol = pre;
	}

	public TimeZone getTimeZone() {
		return timezone;
	}

	/**
	 * Each release step has its own try so one failure does not stop the rest, and the finally
	 * block closes the zip and the source even if the outer try fails. Afterwards content and the
	 * cache arrays are null, so none of the reading methods can run on this instance again.
	 */
	public void clearMem()
	{
		try {
			try
			{
				clearLink();
			}
			catch(Exception ex)
			{
			}
			for (int i = 0; i < dataStreams.length; i++)
			{
				try
				{
					// Slot 0 holds the DataStream made in getDataStream, not a DSSubStream, so it
					// is only dropped.
					if (i != 0) ((DSSubStream)dataStreams[i]).clearMem();
				}
				catch(Exception ex)
				{
				}
				dataStreams[i] = null;
			}
			for(int i=0;i<dbBuffers.length;i++)
			{
				try
				{
					dbBuffers[i].clearMem();
					dbBuffers[i] = null;
				}
				catch(Exception ex)
				{
				}
			}
			for (int i = 0; i < templates.length; i++)
			{
				templates[i].clear();
				templates[i] = null;
			}
			templates = null;
			for (int i = 0; i < headerInfos.length; i++)
			{
				headerInfos[i] = null;
			}
			headerInfos = null;
			for (int i = 0; i < templateIndexes.length; i++)
			{
				templateIndexes[i].clear();
				templateIndexes[i] = null;
			}
			templateIndexes = null;
			for (int i = 0; i < headers.length; i++)
			{
				headers[i] = null;
			}
			for(int i=0;i<indexBlocks.length;i++)
			{
				indexBlocks[i] = null;
			}
			for(int i=0;i<dataSetReaders.length;i++)
			{
				dataSetReaders[i] = null;
			}
			for(int i=0;i<groupReaders.length;i++)
			{
				groupReaders[i] = null;
			}
			for(int i=0;i<recordDeclReaders.length;i++)
			{
				recordDeclReaders[i] = null;
			}
			for(int i=0;i<indexBlocks.length;i++)
			{
				indexBlocks[i] = null;
			}
			pageDecl = null;
			commFinder = null;
			mainIndex = null;
			in = null;

		}
		catch(Exception ex)
		{
		}
		finally
		{
			try
			{
				if (zipFile != null) zipFile.close();
				zipFile = null;
			}
			catch(IOException ex2)
			{
			}
			try
			{
				content.close();
				content = null;
			}
			catch(IOException ex1)
			{
			}
		}
	}

	public String getEncoding() {
		return encoding;
	}

	/**
	 * Reads the template block at the sub-report start plus dataLength. In files of version 131081
	 * or later, or version 0, the block begins with a shared reference; when that reference is not
	 * -1, the tables made by getTemplates are replaced with those of the referenced sub-report and
	 * nothing more is read. Otherwise it reads a count, an optional string table, then each
	 * template, which it stores under its position.
	 */
	private void readTemplate(int idx) throws IOException
	{
		synchronized (content)
		{
			long start = getStart(idx);
			Hashtable templ = templates[idx];
			Hashtable templIndex = templateIndexes[idx];
			content.seek(start + indexBlocks[idx].dataLength);

			if (in instanceof VersionControlable)
			{
				int version = ((VersionControlable)in).getVersion();
				if (version >= 131081 || version == 0)
				{
					sharedTemplateRef = in.readInt();
				}
			}
			if(sharedTemplateRef > -1)
			{
				templates[idx] = templates[sharedTemplateRef];
				templateIndexes[idx] = templateIndexes[sharedTemplateRef];
				return;
			}

			int len = in.readInt();
			int type;
			DSTemplate tmpl;
			Short recordRef;

			int strIndex;
			String[] textobjstrings = null;
			// Sub-report headers of version 4 or later carry a table of UTF strings that the
			// template properties refer to.
			if (headers[idx].version >= 4)
			{
				int size = in.readShort();

				textobjstrings = new String[size];

				for (strIndex = 0; strIndex < size; strIndex++)
				{
					textobjstrings[strIndex] =  in.readUTF();
				}
			}
			for (int i = 0; i < len; i++)
			{
				int version = in.getVersion();
				// The type code is a short in files below version 131097 and an int from then on,
				// with version 0 taking the int form.
				if (version < 131097 && version != 0)
				{
					type = in.readShort();
				}
				else
				{
					type = in.readInt();
				}
				boolean record4Java = in.readInt() == 1;
				// When both bits are set, the type is cut down to 0x1000 and one boolean in the
				// stream is consumed, which keeps the reader aligned with the following
				// properties.
				if((type & 0x1000) == 0x1000 && (type & 0x100) == 0x100)
				{
					type = 0x1000;
					in.readBoolean();
				}
				tmpl = DSTemplate.makeTemplate(type, record4Java);
				if (tmpl instanceof TextobjFieldable)
				{
					((TextobjFieldable)tmpl).setTextobjFieldable(in.readBoolean());
				}
				else if(type == 129)
					in.readBoolean();
				
				tmpl.readProperties(in, textobjstrings);

				// The key is the template's position in this block, so equal keys recur across
				// sub-reports; each table pair is only meaningful per index.
				recordRef = new Short((short)i);
				templIndex.put(tmpl, recordRef);
				templ.put(recordRef, tmpl);
				// Types 33 and 37 name a report in their "Report" property; the first
				// non-suppressed template per name loads that report's templates too. A
				// "Suppressed" value that is not a Boolean counts as not suppressed.
				if (type == 33 || type == 37)
				{
					String rpt = ((String)tmpl.getPropertyByName("Report").getObject()).toLowerCase();
					boolean suppressed = false;
					try
					{
						suppressed = ((Boolean)tmpl.getPropertyByName("Suppressed").getObject()).booleanValue();
					}
					catch(ClassCastException cast)
					{
						suppressed = false;
					}
					if(!reportNames.contains(rpt) && !suppressed)
					{
						reportNames.addElement(rpt);
						// Files whose main header is below version 131077 have no name table, so
						// names get sub-indexes 1, 2, … in order of first appearance here, e.g.
						// the second distinct name gets 2.
						if(headers[0].version < 131077)
						{
							subIndexByName.put(rpt, new Integer(subIndex++));

							// The nested template read moves content, so the position is saved and
							// restored before the loop reads the next template.
							long current = content.getPosition();
							getTemplates(subIndex - 1);
							content.seek(current);
						}
						else
						{
							// Newer files take the index from the header table; subIndex is set
							// one past it so that subIndex - 1 names the report, and names missing
							// from the table are skipped.
							if((Integer)subIndexByName.get(rpt) != null)
							{
								subIndex = ((Integer)subIndexByName.get(rpt)).intValue() + 1;
								long current = content.getPosition();
								getTemplates(subIndex - 1);
								content.seek(current);
							}
						}
					}
				}
			}
		}
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Reads the group data of a sub-report at its start plus groupsetEntry. A shared reference
	 * other than -1, read in files of version 131095 or later or version 0, makes this sub-report
	 * reuse another one's GroupReader, whose data is read first if needed. Returns the group
	 * array, or null after logging an IOException.
	 */
	public DSLeafGroup[][] getAllGroupBranch(int subIndex)
	{
		try
		{
			//read group structure
			content.seek(getStart(subIndex) + dataSetReaders[subIndex].groupsetEntry);

			int sharedGroupRef = -1;
			if (in instanceof VersionControlable)
			{
				int version = ((VersionControlable)in).getVersion();
				if (version >= 131095 || version == 0)
				{
					sharedGroupRef = in.readInt();
				}
			}
			if(sharedGroupRef > -1)
			{
				groupReaders[subIndex] = groupReaders[sharedGroupRef];
				if(!groupReaders[sharedGroupRef].readingData)
				{
					getAllGroupBranch(sharedGroupRef);
				}
				return groupReaders[subIndex].groups.groups;
			}

			long currentPos = -1;
			// More than one branch means the group data covers consecutive sub-reports from
			// subIndex onward, so each of their buffers must exist before readData runs. Loading a
			// missing one calls getTemplates and getDataStream, which move content, so the
			// position is saved first and restored afterwards.
			int readSize = groupReaders[subIndex].branchIdxs.size();
			if(readSize > 1)
			{
				currentPos = content.getPosition();
				DbBuffer[] bufs = new DbBuffer[readSize];
				for(int i=0;i<readSize;i++)
				{
					if(dbBuffers[subIndex + i] == null)
					{
						getTemplates(subIndex + i);
						getDataStream(subIndex + i);
					}
					bufs[i] = dbBuffers[subIndex + i];
				}
				groupReaders[subIndex].setParallelBuffers(bufs);
			}
			if(currentPos != -1)content.seek(currentPos);
			//read the group data
			groupReaders[subIndex].readData(in, dbBuffers[subIndex]);
			return groupReaders[subIndex].groups.groups;
		}
		catch (IOException ex)
		{
			if(logger.isErrorEnabled())
			{
			}
			logger.error("", ex);
		}
		return null;
	}

	/**
	 * Reads one group at the current position, which the caller must have sought: a record count
	 * when the main header is version 131074 or later, then the group value if the model has one,
	 * then each aggregate value.
	 */
	private DSLeafGroup readGroup(int subIndex, int level, DbBuffer dbBuffer) throws IOException
	{
		DSLeafGroup leaf = groupReaders[subIndex].groupModels[level].makeGroup(dbBuffer);
		if (headers[0].version >= 131074)
			leaf.setRecordCount(in.readInt());
		if (leaf.groupValue != null)
			ReaderTools.readDbValue(leaf.groupValue, in);
		DbValue[] values = leaf.getValues();
		if (values != null)
			for (int i = 0; i < values.length; i++)
				ReaderTools.readDbValue(values[i], in);
		return leaf;
	}

	/**
	 * Pages are numbered from 1; anything outside 1 to pageCount returns null. A page's bytes run
	 * to the next page's entry, and the last page runs to indexBlocks[0].extraOffset. For example,
	 * entries 100 and 400 give page 1 a 300-byte block. The block is copied into memory and parsed
	 * by a fresh reader set to the main header version, so p.read never moves content.
	 */
	public DSPage getPage(int num)
	{
		DSPage p = null;
		if (num < 1 || num > pageDecl.pageCount) return null; // no such page, as in DataStream

		synchronized (content)
		{
			try
			{
				// the stream first: making it reads the record model and moves content
				p = new DSPage((DataStream)getDataStream(0), num);
				content.seek(pageDecl.pageEntries[num - 1]);
				p.setLocale(locale);
				p.setTimeZone(timezone);
				long blockLength = 0;
				if (pageDecl.pageCount > num)
				{
					blockLength = pageDecl.pageEntries[num] -pageDecl.pageEntries[num - 1];
				}
				else
				{
					blockLength = indexBlocks[0].extraOffset - pageDecl.pageEntries[num - 1];
				}
				if (blockLength < 0 || blockLength > Integer.MAX_VALUE)
				{
					throw new IOException("Invalid page block size: " + blockLength); //$NON-NLS-1$
				}
				int blockSize = (int)blockLength;
				byte[] buf = new byte[blockSize];
				in.read(buf);
				ByteArrayInputStream bao = new ByteArrayInputStream(buf);
				PJFDataInput in = new PJFDataInput(bao);
				in.setVersion(headers[0].version);
				p.read(in);
			}
			catch (IOException ex)
			{
				if(logger.isErrorEnabled())
				{
				}
				logger.error("", ex);
			}
		}
		return p;
	}

	/**
	 * Fills a chart dataset with record positions and group values taken from the group tree. The
	 * condition groups as (not S-level and a non-empty x) or not xGroup; every other case adds
	 * only the dataset's record index.
	 */
	public void makeChartDataset(int subIndex, DSChartDataset dataset)
	{
		if (!dataset.getSLevel() && dataset.x != null
				&& dataset.x.length() >= 1 || !dataset.xGroup)
		{
			int branchIndex = dataset.branchIndex;
			if(!groupReaders[subIndex].readingData)
			{
				getAllGroupBranch(subIndex);
			}
			GroupReader gr = groupReaders[subIndex];
			DSLeafGroup leaf = getGroupBranch(subIndex, branchIndex,
					dataset.leafIndex);
			DSLeafGroup matchLeaf = leaf;
			int level = 0;
			// Counts the matched leaf's depth, then climbs depth minus groupLevel parents to reach
			// the grouping level, e.g. depth 3 with groupLevel 1 climbs two parents.
			while (leaf.getParent() != null)
			{
				leaf = leaf.getParent();
				level++;
			}
			int funcLevel = level - dataset.groupLevel;
			leaf = matchLeaf;
			for (int i = 0; i < funcLevel; i++)
			{
				leaf = leaf.getParent();
			}

			int recordIndex = dataset.recordIndex;
			// A footer's record index points at the group's last record, so it is moved back to
			// the first: index 19 in a 10-record group becomes 10.
			if(dataset.isFooter())
			{
				if(branchIndex < 0)
				{
					recordIndex = recordIndex - leaf.sizeOfRecords() + 1;
				}
				else
				{
					recordIndex = recordIndex - leaf.sizeOfRecords(branchIndex) + 1;
				}
			}

			// Adds the start record and then, for each child group on the branch, its value and,
			// except after the last child, its record count. For example, start 10 with children
			// of 4, 3 and 5 records gives X records 10, 4, 3. Children off the branch are skipped
			// and counted in offset, so the Z series indexes stay contiguous.
			if (dataset.xGroup)
			{
				Vector children = leaf.getChildren();
				dataset.addXRecord(recordIndex);
				int xIndex = recordIndex;
				int len = children.size();
				int offset = 0;
				for (int i = 0; i < len; i++)
				{
					DSLeafGroup child = (DSLeafGroup)children.elementAt(i);
					if (branchIndex != -1)
					{
						child = child.get(branchIndex);
						if (!child.getGroupModel().isChildBranch(branchIndex))
						{
							offset++;
							continue;
						}
					}
					dataset.addXValue(child.getGroupValue());
					int recNum;
					if (branchIndex != -1)
					{
						recNum = child.sizeOfRecords(branchIndex);
					}
					else
					{
						recNum = child.sizeOfRecords();
					}
					if (dataset.b3D)
					{
						// For 3D with Z groups, each X child gets a start record, then a value and
						// a record count for every grandchild except the last, then the last
						// grandchild's value. Without Z groups it gets only the start and the
						// child's record count.
						if (dataset.zGroup)
						{
							Vector rchild = child.getChildren();
							dataset.addZRecord(i - offset, xIndex - 1);
							for (int j = 0; j < rchild.size() - 1; j++)
							{
								DSLeafGroup gchild = (DSLeafGroup)rchild.elementAt(j);
								if(branchIndex != -1)
								{
									gchild = gchild.get(branchIndex);
								}
								dataset.addZValue(i - offset, gchild.getGroupValue());
								if(branchIndex != -1)
								{
									dataset.addZRecord(i - offset, gchild.sizeOfRecords(branchIndex));
								}
								else
								{
									dataset.addZRecord(i - offset, gchild.sizeOfRecords());
								}
							}
							DSLeafGroup gchild = (DSLeafGroup)rchild.lastElement();
							if(branchIndex != -1)
							{
								gchild = gchild.get(branchIndex);
							}
							dataset.addZValue(i - offset, gchild.getGroupValue());
						}
						else
						{
							dataset.addZRecord(i - offset, xIndex - 1);
							dataset.addZRecord(i - offset, recNum);
						}
					}
					xIndex += recNum;
					if(i != len - 1)dataset.addXRecord(recNum);
				}
			}
			else
			{
				dataset.addXRecord(recordIndex);
				if (branchIndex != -1)
				{
					dataset.addXRecord(leaf.sizeOfRecords(branchIndex));
				}
				else
				{
					dataset.addXRecord(leaf.sizeOfRecords());
				}
			}
		}
		else
		{
			dataset.addXRecord(dataset.recordIndex);
		}
	}

	/**
	 * Adds the page total of every linked file, each counted recursively with its own links; this
	 * opens every nested communicator through getLinkedComm.
	 */
	public int getPhysicalTotalPageNum()
	{
		int pageNum = getPageNum();
		if (indexBlocks[0].sizeCount != 0)
		{
			for (int i = 0; i < indexBlocks[0].sizeCount; i++)
			{
				Communicator linkComm = getLinkedComm(i + 1);
				pageNum += linkComm.getPhysicalTotalPageNum();
			}
		}
		return pageNum;
	}

	/**
	 * Returns subIdx's offset inside the run that contains it, e.g. starts {0, 3} and counts {3,
	 * 2} map sub-report 4 to 1; it returns 0 when subIdx is in no run or there is no branch table.
	 */
	public int getBranchFromSubIdx(int subIdx)
	{
		if (branchStarts != null)
		{
			int len = branchStarts.length;
			for (int i = 0; i < len; i++)
			{
				if (subIdx >= branchStarts[i] && subIdx < branchStarts[i] + branchCounts[i])
					return subIdx - branchStarts[i];
			}
		}
		else
		{
			return 0;
		}
		return 0;
	}

	/**
	 * Reads the record declarations and the group model, or a shared-group reference from version
	 * 131095 on or version 0, at the sub-report start plus indexOffset. It then reads the dataset
	 * header at the start plus extraOffset. Returns the position right after that header, where
	 * getDbBuffer reads the constants.
	 */
	private long readRecordModel(int index) throws IOException
	{
		synchronized (content)
		{
			long ps = getStart(index);
			content.seek(ps + indexBlocks[index].indexOffset);

			recordDeclReaders[index].read(in);	 //records

			int sharedGroupRef = -1;
			if (in instanceof VersionControlable)
			{
				int version = ((VersionControlable)in).getVersion();
				if (version >= 131095 || version == 0)
				{
					sharedGroupRef = in.readInt();
				}
			}
			if(sharedGroupRef > -1)
			{
				groupReaders[index] = groupReaders[sharedGroupRef];
			}
			else
			{
				groupReaders[index].readModel(in);	//group model
			}

			content.seek(ps + indexBlocks[index].extraOffset);
			dataSetReaders[index].readHeader(in);
			return content.getPosition();
		}
	}

	public void initFonts() throws IOException {
		initFonts(mainIndex);
	}

	/**
	 * Fonts form a chain starting at the main index's nextBlockOffset, with -1 meaning none. Each
	 * entry holds a name and a long that is both the end of its font bytes and the offset of the
	 * next entry, e.g. data starting at 5020 with a next offset of 9000 spans 3980 bytes. The last
	 * entry, marked -1, is read without a length limit.
	 */
	private void initFonts(PJFIndexBlockReader mainIndex) throws IOException {
		if (mainIndex.nextBlockOffset == -1) return;
		long offset = mainIndex.nextBlockOffset;
		do {
			content.seek(offset);
			String fontName = content.readUTF();
			long size = content.readLong();
			long position = content.getPosition();
			// From version 131096, or version 0, fonts are TrueType data made with Font.createFont
			// and registered only if the name is not already known; older files go through JMFont.
			if (in.getVersion() >= 131096 || in.getVersion() == 0) {
				try {
					if (!FontSets.exists(fontName)) {
						Font f = Font.createFont(java.awt.Font.TRUETYPE_FONT, new FontInputStream(content, size == -1 ? Integer.MAX_VALUE : (int)(size - position)));
						FontSets.putFont(fontName, f);
					}
				} catch (FontFormatException ex) {
					if(logger.isErrorEnabled())
					{
					}
					logger.error("", ex);
				}
			} else {
				JMFont.loadFont(fontName, new BlockRAInput(content, position));
			}
			// Also registers the name minus its first character as an alias of the full name.
			FontSets.addFont(fontName.substring(1), fontName);
			offset = size;
		} while (offset != -1);
	}

	/**
	 * Parses the main header in stream order, so the steps cannot be reordered: an optional branch
	 * table from version 131095, a name table plus locale and encoding from 131077, and a time
	 * zone above 131078. Versions above 131100 are rejected. Then come the main index, the
	 * sub-report index blocks, the page declaration at dataOffset, the page entries at indexLength
	 * and the font chain.
	 */
	private void readHeaders() throws IOException
	{
		in = new PJFDataInput(new RAFInputStream(content));
		PJFHeaderReader header = new PJFHeaderReader();
		mainIndex = new PJFIndexBlockReader();

		header.read(in);

		if (header.version >= 131095)
		{
			int branchLen = in.readShort();
			if(branchLen > 0)
			{
				branchStarts = new int[branchLen];
				branchCounts = new int[branchLen];
				for (int i = 0; i < branchLen; i++)
				{
					branchStarts[i] = in.readShort();
					branchCounts[i] = in.readShort();
				}
			}
		}

		if(header.version >= 131077)
		{
			int len = in.readShort();
			if(len > 0)
			{
				String name;
				int sub;
				for(int i=0;i<len;i++)
				{
					name = in.readUTF().toLowerCase();
					sub = in.readShort();
					subIndexByName.put(name, new Integer(sub));
				}
			}
			// Locale language and country, and the encoding, come from the fixed reserved byte
			// fields of the header.
			locale = new Locale(new String(header.reserved1), new String(header.reserved2));
			encoding = new String(header.reserved3).trim();
		}
		//time zone
		if (header.version > 131078) {
			String currentTimeZone = (new String(header.reserved4)).trim();
			timezone = TimeZone.getTimeZone(currentTimeZone);
		}

		if (header.version > 131100)
			throw new IOException(JViewResource.getMessage("PJF_ERRVERSION")); //$NON-NLS-1$			
		// Set before the index blocks are read, because later readers branch on in.getVersion().
		in.setVersion(header.version);

		mainIndex.read(in);

		readIndexBlocks(mainIndex, header);
		content.seek(mainIndex.dataOffset); //read printdesc
		pageDecl.read(in);

		content.seek(mainIndex.indexLength);
		pageDecl.readPegeEntries(in);
		initFonts(mainIndex);
	}

	/**
	 * Removes as many leading characters as stringPrefix has, e.g. "String:abc" gives "abc"; an id
	 * of -1 or past the table gives null.
	 */
	public String getLinkedInfo(int id)
	{
		if (linkedInfos == null) readLinkedInfos();
		if (id >= linkedInfos.length || id == -1) return null;
		return linkedInfos[id].substring(stringPrefix.length());
	}

	/**
	 * pageIndex is zero-based. Indexes past this file's pages are looked up in the linked
	 * communicators already cached, subtracting each one's page count. For example, 5 own pages
	 * and linked counts 3 and 4 send index 9 to page 2 of the second link. The page is flagged
	 * last when it reaches the physical total.
	 */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
	{
		DSPage page = null;
		int pageNum = getPageNum();
		if(pageIndex < pageNum)
		{
			page = getPage(pageIndex + 1);
		}
		else
		{
			if(linkComms != null)
			{
				int current = pageNum;
				for (int i = 0; i < linkComms.size(); i++)
				{
					Communicator comm = (Communicator)linkComms.elementAt(i);
					if (pageIndex - current < comm.getPageNum())
					{
						page = comm.getPage(pageIndex + 1 - current);
						break;
					}
					else
					{
						current += comm.getPageNum();
					}
				}
			}
		}
		page.setLastPage((pageIndex + 1) >= getPhysicalTotalPageNum());
		return page;
	}

	/**
	 * Reads the header and index block of each sub-report 1 to offsetCount at its start offset and
	 * rejects any header version below 2. It then creates empty record, group and dataset readers
	 * for every index, including 0.
	 */
	private void readIndexBlocks(PJFIndexBlockReader ipb, PJFHeaderReader fh) throws IOException
	{
		int len = ipb.offsetCount + 1;
		headers = new PJFHeaderReader[len];
		indexBlocks = new PJFIndexBlockReader[len];
		dataSetReaders = new DataSetReader[len];
		groupReaders = new GroupReader[len];
		recordDeclReaders = new RecordDeclReader[len];

		headerInfos = new ReportHeaderInfo[len];
		templates = new Hashtable[len];
		templateIndexes = new Hashtable[len];
		dbBuffers = new DbBuffer[len];
		dataStreams = new DSDataStreamable[len];

		headers[0] = fh;
		indexBlocks[0] = ipb;

		int version = -1;
		if(ipb.offsetCount != 0)
		{
			for (int i = 1; i < len; i++)
			{
				headers[i] = new PJFHeaderReader();
				indexBlocks[i] = new PJFIndexBlockReader();
				long start = getStart(i);
				content.seek(start);
				headers[i].read(in);
	
				version = headers[i].version;
				if (version < 2)
				{
					throw new IOException("Can not read version less then 0.2 JReport result file."); //$NON-NLS-1$
				}
				indexBlocks[i].read(in);
			}
		}
		for (int i = 0; i < len; i++)
		{
			dataSetReaders[i] = new DataSetReader();
			groupReaders[i] = new GroupReader();
			recordDeclReaders[i] = new RecordDeclReader();
		}
	}
	
	public boolean isPreDefinedCol()
	{
		return preDefinedCol;
	}
	
	public RandomInputable getContent()
	{
		return content;
	}

	/**
	 * Sub-report 0 is always main; with more than one branch run and the first run starting at 0,
	 * every index inside that first run also counts as main.
	 */
	public boolean isMain(int subIndex)
	{
		if (subIndex == 0)
			return true;
		else if (branchStarts != null && branchStarts.length > 1 && branchStarts[0] == 0 && subIndex < branchCounts[0])
			return true;
		return false;
	}
	
	public boolean isFastPass()
	{
		return fastPass;
	}
	
	public FindResult findNext(String text, int startPage, boolean caseSensitive, boolean wholeWord)
	{
		return commFinder.findNext(this, text, startPage, caseSensitive, wholeWord);
	}

	/**
	 * Returns -1 instead of 0 when there are no pages.
	 */
	public int getNumberOfPages()
	{
		return getPhysicalTotalPageNum() > 0 ? getPhysicalTotalPageNum() : -1;
	}

	/**
	 * Maps the sub-report to its branch and then to a leaf group order. On a cache miss it reads
	 * all groups of the sub-report and asks again, so null is returned only if the leaf is still
	 * absent.
	 */
	public DSLeafGroup getGroupBranch(int index, int rec_num)
	{
		int changedIndex = groupReaders[index].getLeafGroupOrder(getBranchFromSubIdx(index));

		DSLeafGroup leaf = groupReaders[index].getLeaf(changedIndex, rec_num);
		if (leaf == null)
		{
			getAllGroupBranch(index);
			leaf = groupReaders[index].getLeaf(changedIndex, rec_num);
		}
		return leaf;
	}

	public void saveTo(String path) throws IOException
	{
		content.saveTo(path);
	}

	/**
	 * Same as the two-argument form, but with the branch given by the caller rather than derived
	 * from the index.
	 */
	public DSLeafGroup getGroupBranch(int index, int branchIndex, int recNum)
	{
		int changedIndex = groupReaders[index].getLeafGroupOrder(branchIndex);

		DSLeafGroup leaf = groupReaders[index].getLeaf(changedIndex, recNum);
		if (leaf == null)
		{
			getAllGroupBranch(index);
			leaf = groupReaders[index].getLeaf(changedIndex, recNum);
		}
		return leaf;
	}

	/**
	 * Walks the levels from start to the deepest one, reusing cached groups and reading missing
	 * ones, and makes each read group the child of the previous level's group. A group's position
	 * is the sub-report start plus groupsetEntry, plus the full size of each level above it
	 * (length times count), plus its ordinal times its own level length. For example, a level of 4
	 * groups of 20 bytes followed by ordinal 2 of 30-byte groups lies 140 bytes in.
	 */
	public DSLeafGroup readABranch(int subIndex, int start, int end, int[] recOrds, DSLeafGroup parent) throws IOException
	{
		DSLeafGroup leaf = null;
		synchronized(content)
		{
			long pos = dataSetReaders[subIndex].groupsetEntry;
			for(int i=start;i<groupReaders[subIndex].groupDeclCount;i++)
			{
				leaf = groupReaders[subIndex].getGroup(recOrds[i], i);
				if(leaf == null)
				{
					long leafOffset = subIndex != 0 && indexBlocks[0].offsets != null ?
						indexBlocks[0].offsets[subIndex - 1] : 0;
					long leafPos = leafOffset + pos;

					for(int j=0;j<i;j++)
					{
						leafPos += groupReaders[subIndex].eachLevelLength[j] * groupReaders[subIndex].eachLevelCount[j];
					}
					leafPos += recOrds[i] * groupReaders[subIndex].eachLevelLength[i];
					content.seek(leafPos);
					leaf = readGroup(subIndex, i, dbBuffers[subIndex]);
					groupReaders[subIndex].addGroup(recOrds[i], i, leaf);
					leaf.setParent(parent);
				}
				parent = leaf;
			}
		}
		return leaf;
	}

	public DSPage getDrillDownPage(int subIndex, int leafFunc, int recIndex,
		short alignment, int offset)
	{
		return commFinder.getDrillDownPage(this, subIndex, leafFunc,
			recIndex, alignment, offset);
	}

	public DSPage getDrillDownPage(int subIndex, int grpLevel, int recIndex,
								   short alignment, int offset, int second_subIndex,
								   String first_code, String second_code)
	{
		return commFinder.getDrillDownPage(this, subIndex, grpLevel, recIndex,
			alignment, offset, second_subIndex, first_code, second_code);
	}
	
	public DSPage getFastPassPage(int pageNo)
	{
		return null;
	}

	/**
	 * Reads tailCount UTF strings at indexBlocks[0].tailValue; after an IOException the entries
	 * not yet read stay null.
	 */
	private void readLinkedInfos()
	{
		linkedInfos = new String[indexBlocks[0].tailCount];
		long pos = indexBlocks[0].tailValue;
		try
		{
			synchronized (content)
			{
				content.seek(pos);
				for (int i = 0; i < linkedInfos.length; i++)
				{
					linkedInfos[i] = content.readUTF();
				}
			}
		}
		catch(IOException ex)
		{
			if(logger.isErrorEnabled())
			{
			}
			logger.error("", ex);
		}
	}

	public boolean isEngineFinished()
	{
		return true;
	}

	public void close()
	{
	}


	/**
	 * Registers itself under "0" in the shared table before reading, then checks the first two
	 * bytes: a zip uses the stream of its first entry, with available() as its length, while
	 * anything else is opened as a read-only RAFile.
	 */
	public PJFCommunicator(String fileName) throws IOException
	{
		this.fileName = fileName;
		communicators.put("0", this);
		FileInputStream fin = new FileInputStream(this.fileName);
		//A zipped result file starts with the two bytes "PK".
		if (fin.read() == 0x50 && fin.read() == 0x4b)
		{
			fin.close(); 
			
			zipFile = new ZipFile(this.fileName);
			InputStream is = zipFile.getInputStream((ZipEntry)zipFile.entries().nextElement());
			long offset = is.available();
			content = new RAStreamInput(is, offset);
		}
		else
		{
			fin.close();	
			content = new RAFile(fileName, "r");
		}
		readHeaders();
	}
	
	/**
	 * A null stream leaves content unset; any failure is printed and then rethrown as an
	 * IOException.
	 */
	public PJFCommunicator(InputStream in) throws IOException
	{
		try
		{
			if (in != null)
			{
				content = new RAStreamInput(in, in.available());
			}
			readHeaders();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			if (ex instanceof IOException) throw (IOException)ex;
			throw new IOException(ex.toString());
		}
	}

	/**
	 * Used for nested files: the given source, positioned at the nested file's start, is read
	 * directly.
	 */
	public PJFCommunicator(RandomInputable content) throws IOException
	{
		this.content = content;
		readHeaders();
	}

	/**
	 * A compressed stream is read from its first zip entry with length -1, because the inflated
	 * size is not known in advance.
	 */
	public PJFCommunicator(InputStream in, boolean compressed) throws IOException
	{
		if (in != null)
		{
			if (compressed)
			{
				ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in));
				zin.getNextEntry(); //read zipentry
				content = new RAStreamInput(zin, -1);
			}
			else
			{
				content = new RAStreamInput(in, in.available());
			}
		}
		readHeaders();
	}

	public InputStream getIndexColumn(DbColDesc cd)
	{
		throw new Error(); //not supported
	}

	public InputStream getIndexColumn(int subIndex)
	{
		throw new Error(); //not supported
	}

	/**
	 * Reads all groups, takes the first leaf, climbs to its root and returns the root's record
	 * count.
	 */
	public int sizeOfRecord(int subIndex)
	{
		getAllGroupBranch(subIndex);
		DSLeafGroup leaf = getGroupBranch(subIndex, 0);
		DSLeafGroup parent = leaf;
		while(parent.getParent() != null)
		{
			parent = parent.getParent();
		}
		return parent.sizeOfRecords();
	}

	public int sizeOfRecord(int index, int branchIndex)
	{
		getAllGroupBranch(index);
		DSLeafGroup leaf = getGroupBranch(index, branchIndex, 0);
		DSLeafGroup parent = leaf;
		while(parent.getParent() != null)
		{
			parent = parent.getParent();
		}
		return parent.sizeOfRecords(branchIndex);
	}

	/**
	 * Converts the page's paper and printable areas from report units to pixels at the current
	 * resolution. A page wider than it is tall is landscape, or reverse landscape when os.name and
	 * os.arch match the names tested here. Indexes at or past the physical page total throw
	 * IndexOutOfBoundsException.
	 */
	public PageFormat getPageFormat(int pageIndex)
	{
		PageFormat pf = new PageFormat();
		if(pageIndex < getPhysicalTotalPageNum())
		{
			Paper p = new Paper();
			DataStream ds = null;
			int pageNum = getPageNum();
			if(pageIndex < pageNum)
			{
				ds = getPage(pageIndex + 1).getDataStream();
			}
			else
			{
				if(linkComms != null)
				{
					int current = pageNum;
					for(int i=0;i<linkComms.size();i++)
					{
						Communicator comm = (Communicator)linkComms.elementAt(i);
						if(pageIndex - current < comm.getPageNum())
						{
							ds = comm.getPage(pageIndex + 1 - current).getDataStream();
							break;
						}
						else
						{
							current += comm.getPageNum();
						}
					}
				}
			}
			Rectangle paperArea = ds.getPageArea();
			Rectangle printableArea = ds.getPrintableArea();
			int orientation = PageFormat.PORTRAIT;
			p.setSize(Unit.convertUnitToPixel(paperArea.width, resolution),
				Unit.convertUnitToPixel(paperArea.height, resolution));
			p.setImageableArea(Unit.convertUnitToPixel(printableArea.x, resolution),
				Unit.convertUnitToPixel(printableArea.y, resolution),
				Unit.convertUnitToPixel(printableArea.width, resolution),
				Unit.convertUnitToPixel(printableArea.height, resolution));
			if(paperArea.width > paperArea.height)
			{
				if (System.getProperty("os.name").toLowerCase().equals("mac os")
						&& System.getProperty("os.arch").toLowerCase().equals("powerpc"))
					orientation = PageFormat.REVERSE_LANDSCAPE;
				else
					orientation = PageFormat.LANDSCAPE;
			}
			pf.setPaper(p);
			pf.setOrientation(orientation);
		}
		else
		{
			throw new IndexOutOfBoundsException();
		}
		return pf;
	}

	/**
	 * Releases each cached nested communicator, ignoring its failures, then drops the cache so
	 * getLinkedComm would reopen them.
	 */
	public void clearLink()
	{
		if(linkComms != null)
		{
			for(int i=0;i<linkComms.size();i++)
			{
				Communicator comm = (Communicator)linkComms.elementAt(i);
				try
				{
					comm.clearMem();
				}
				catch(Exception ex)
				{
				}
			}
			linkComms.removeAllElements();
			linkComms = null;
		}
	}

	/**
	 * Built once per report from its header. Only report 0 gets paper and printable areas: the
	 * printable area is the page minus its margins, e.g. width 800 with margins 50 and 30 leaves
	 * 720. Report 0 also copies the rows-per-sheet flag into preDefinedCol. A transparent header
	 * gives a null background.
	 */
	public ReportHeaderInfo getHeaderInfo(int rep_id)
	{
		if (headerInfos[rep_id] == null)
		{
			headerInfos[rep_id] = new ReportHeaderInfo();
			headerInfos[rep_id].setUDTVersion(headers[rep_id].version);
			headerInfos[rep_id].setUDTRevisionNo(headers[rep_id].subVersion);
			headerInfos[rep_id].setie(headers[rep_id].ie ? 1 : 0);
			headerInfos[rep_id].background = headers[rep_id].transparent ? null : new Color(headers[rep_id].background);
			if (rep_id == 0)
			{
				Rectangle r = new Rectangle(0, 0, pageDecl.width, pageDecl.height);
				headerInfos[rep_id].setPaperArea(r);
				r = new Rectangle(pageDecl.leftmargin, pageDecl.topmargin,
								pageDecl.width - pageDecl.rightmargin - pageDecl.leftmargin,
								pageDecl.height - pageDecl.topmargin - pageDecl.bottommargin);
				headerInfos[rep_id].setPrintableArea(r);
				
				headerInfos[rep_id].setPreDefinedCol(headers[rep_id].rowsPerSheetFlag);
				preDefinedCol = headers[rep_id].rowsPerSheetFlag;
			}

			headerInfos[rep_id].setExcelBufSize(headers[rep_id].labelIndex);
			headerInfos[rep_id].setRootLabel(headers[rep_id].rootLabel);
			headerInfos[rep_id].setRowsPerSheet(headers[rep_id].rowsPerSheet);
			headerInfos[rep_id].setColWidthList(headers[rep_id].colWidthList);
			
		}
		return headerInfos[rep_id];
	}

	/**
	 * Built on first use: readRecordModel moves content, the record model gets a group list sized
	 * by the group count at this branch's leaf level, and content is then set back to the end of
	 * the dataset header so readConstant reads from there. After an IOException the slot stays
	 * null.
	 */
	public DbBuffer getDbBuffer(int subIndex)
	{

		if (dbBuffers[subIndex] == null)
		{
			try
			{
				synchronized (content)
				{
					long ds = readRecordModel(subIndex);
					DbRecordModel rm = new DbRecordModel(recordDeclReaders[subIndex].colDescs, (Groupable)null);
					rm.setGroupable(new DSGroupList(this, subIndex, groupReaders[subIndex].eachLevelCount[groupReaders[subIndex].getLeafGroupOrder(getBranchFromSubIdx(subIndex))]));
					dbBuffers[subIndex] = new DSDbBuffer(this, rm, subIndex,
						recordDeclReaders[subIndex].recordsPerBlock,
						recordDeclReaders[subIndex].recSize,
						recordDeclReaders[subIndex].recCount, false);
					content.seek(ds);
					dataSetReaders[subIndex].readConstant(dbBuffers[subIndex], in);
				}
			}
			catch (IOException ex)
			{
				if(logger.isErrorEnabled())
				{
				}
				logger.error("", ex);
			}
		}
		return dbBuffers[subIndex];
	}

	public InputStream getIndexPages(DbValue value)
	{
		throw new Error(); //not supported
	}

	public Vector getLinkComms()
	{
		return linkComms;
	}

	public String getFileName()
	{
		return fileName;
	}
}
