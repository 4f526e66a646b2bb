package jet.rptengine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jet.connect.Record;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.log.JRLogger;

/**
 * Extension of DataStream.
 *
 */
public class JDataStream extends DataStream {
	
	int id;
	long start;
	DSObjectRecycler recycler = new DSObjectRecycler();
	JCommunicator jCommunicator; 
	private Record synRecord;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JDataStream.class.getName());

	/** Does nothing. */
	public void close(){
		
	}
	
	/** ID to associate a page with it. */
	public void setID(int id){
		this.id = id;
	}

	/** 
	 * Override parent.
	 * If cache is full, swap out a page to temporary disk file.
	 * @param page the original page
	 */
	public synchronized void addPage(DSPage page){
		// An IOException from caching is only logged; waiting threads are still woken below.
		try {
			cachePage(page);
			jCommunicator.incrementPageCount();
		} catch(IOException e){
			if(logger.isErrorEnabled()) logger.error("", e);
		}
		notifyAll();
	}
	
	public String toString(){
		return super.toString() + '@' + id;
	}
	
	public JDataStream(){}

	/** 
	 * The Communicator' synRecord has all the descriptions
	 * used by scrollers
	 */
	public JDataStream(Communicator comm, int id, int paperHeight){
		super(comm, paperHeight);
		this.id = id;
		jCommunicator = (JCommunicator)comm;
		JReportEngine reportEngine = jCommunicator.getReportEngine(0);
		synRecord = new SynRecord(recordModel, reportEngine);
	}

	/** 
	 * @return the object recycler used in the engine which is
	 * the data source of current data stream.
	 */
	public DSObjectRecycler getRecycler(){
		return recycler;
	}

	/** 
	 * Handle LRU, clean up old pages, save some to temporary file.
	 * Override parent.
	 * @param page the original page
	 * @exception java.io.IOException pass to upper level to be handled
	 */
	protected void cachePage(DSPage page) throws IOException{
		// When the cache is full the page at the end of LRU, the one inserted longest ago, is
		// evicted.
		if(cachedPages.size() >= cacheSize){
			/* LRU */
			int remove = LRU.lastElement();
			LRU.removeElementAt(LRU.size() - 1);
			DSPage removePage = (DSPage)cachedPages.remove(remove);
			// A page that already has an entry in the temp file is not written again.
			if(getPageEntry(remove) == null){
				/* Write page into temperory file */
				if(bufFile == null) createTempFile();
				// The page is appended at the end of the file; its offset and its length, taken as
				// the file's growth, are recorded.
				long start = bufFile.length();
				bufFile.seek(start);
				out.seek(bufFile.length());
				ByteArrayOutputStream bos = new RandomByteArrayOutputStream(removePage.length());
				removePage.write(new PJFDataOutput(bos));
				out.write(bos.toByteArray());
				bos.close();
				pageEntries.put(remove, new Long(start));
				pageLengthes.put(remove, new Integer((int)(bufFile.length() - start)));
				if(jCommunicator.getCacheSection()) recycler.recycleSections(removePage);
			}
		}
		int i_pagenum = page.getPageNum();
		cachedPages.put(i_pagenum, page);
		// New pages go to the front of LRU, so eviction takes the oldest first.
		LRU.insertElementAt(i_pagenum, 0);
	}

	/**
	 * Analogies with method cachePage(DSPage page). An additional wait()
	 * is added to keep the Viewer page quene within its limitation.
	 */
	public synchronized void addFastPassPage(DSPage page){
		// In fast pass mode this blocks until a reader takes a page; outside it the page is added
		// even past cacheSize. Pages added here never enter LRU or the temp file.
		if(cachedPages.size() >= cacheSize){
			Communicator com = getCommunicator();
			if(com instanceof JCommunicator && ((JCommunicator)com).isFastPass())
				while(cachedPages.size() >= cacheSize){
					try{
						wait();
					}catch(Exception e){
						if(logger.isErrorEnabled()) logger.error("", e);
					}
				}
		}
		int i_pagenum = page.getPageNum();
		cachedPages.put(i_pagenum, page);
		jCommunicator.incrementPageCount();
		notifyAll();
	}

	
	/**
	 * Returns a Record instance that could scrolling. The same
	 * record is used for different indexes, just getting data from the index.
	 * @param recordIndex the index to scroller
	 * @return the record
	 */
	public Record getSynRecord(int recordIndex) {
		// The same Record instance is returned every time, so a later call changes what an earlier
		// caller holds.
		synRecord.setRecordIndex(recordIndex);
		synRecord.refresh(false);
		return synRecord;
	}


	private DSPage lastPage;
	public synchronized DSPage getFastPassPage(int i_pagenum) {
		// The page returned by the previous call is handed to the recycler when the cache section
		// flag is set.
		if(lastPage != null && jCommunicator.getCacheSection()) recycler.recycleSections(lastPage);
		DSPage page = null;
		Communicator com = getCommunicator();
		if(com instanceof JCommunicator && ((JCommunicator)com).isFastPass()) {
			// Waits until the page arrives or the stream finishes; the page is removed from the
			// cache once taken. Outside fast pass mode the result is always null.
			do {
				page = (DSPage) cachedPages.get(i_pagenum);
				if(page == null) {
					if(isFinished()) break;
					// An interrupt is ignored and the wait starts again.
					try { wait(); } catch(InterruptedException ex){}
				} else cachedPages.remove(i_pagenum);
			} while(page == null);
			notifyAll();
		}
		lastPage = page;
		return page;
	}

	public void clearMem(){
		super.clearMem();
		if(recycler != null) recycler.clearSections();
	}

}
