package html;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

/**
 * 索引文件按行进行分割，每一行是一个元素，$ 左边是 key, 右边是 value。
 */
public class Hyperlink {
	/**
	 * Index lines are split at the first '$'. Lines without one are ignored, and a repeated key
	 * keeps the last value.
	 */
	private String dir = "";
	private Hashtable files = new Hashtable();
	
	/**
	 * Default constructor, the directory of documents stays "".
	 * @see html.Hyperlink#setDirectory(String)
	 */
	public Hyperlink() {}
	
	/**
	 * 直接加载链接文件，并按照 \n 和 $ 进行分割
	 * @param filename
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public Hyperlink(String filename) throws FileNotFoundException, IOException {
		loadFile(filename);
	}
	
	/**
	 * 设定读取文档的路径
	 * @param dir directory of documents
	 */
	public final void setDirectory(String dir) { this.dir = dir == null ? "" : dir.replace(File.separatorChar, '/'); }
	
	/**
	 * 获取设定的读取文档的路径地址
	 * @return directory of documents
	 */
	public final String getDirectory() { return dir; }
	
	/**
	 * 获取link地址，id 值参看 getFilename
	 * @param id id given by getFilename
	 * @param mark anchor of webpage
	 * @return hyperlink according to the given id
	 * @throws MalformedURLException
	 * @see html.Hyperlink#getFilename(java.lang.String)
	 */
	public final URL getHyperlink(int id, String mark) throws MalformedURLException { return getHyperlink(Integer.toString(id), mark); }
	
	/**
	 * 获取link地址，id 值参看 getFilename
	 * @param id id given by getFilename
	 * @param mark anchor of webpage
	 * @return hyperlink according to the given id
	 * @throws MalformedURLException
	 * @see html.Hyperlink#getFilename(java.lang.String)
	 */
	public final URL getHyperlink(String id, String mark) throws MalformedURLException {
		String url = (String)files.get(id);
		// An unknown id throws a RuntimeException instead of returning null.
		if (url == null) throw new RuntimeException(JResource.getMessage("Hyperlink_1", id));
		return new URL("file:///" + dir + url + '#'+ mark);
	}
	
	/**
	 * 获取link地址，id 值参看 getFilename
	 * @param id id given by getFilename
	 * @return hyperlink according to the given id
	 * @throws MalformedURLException
	 * @see html.Hyperlink#getFilename(java.lang.String)
	 */
	public final URL getHyperlink(int id) throws MalformedURLException { return getHyperlink(Integer.toString(id)); }
	
	/**
	 * 获取link地址，id 值参看 getFilename
	 * @param id id given by getFilename
	 * @return hyperlink according to the given id
	 * @throws MalformedURLException
	 * @see html.Hyperlink#getFilename(java.lang.String)
	 */
	public final URL getHyperlink(String id) throws MalformedURLException {
		String url = (String)files.get(id);
		if (url == null) throw new RuntimeException(JResource.getMessage("Hyperlink_1", id));
		return new URL("file:///" + dir + url);
	}
	
	/**
	 * 返回所有文件名。
	 * @return enumeration of filenames
	 */
	public final Enumeration files() { return files.elements(); }
	
	/**
	 * 获取含有所有 id 的 Enumeration 。
	 * @return enumeration of ids
	 */
	public final Enumeration ids() { return files.keys(); }
	
	/**
	 * 获得文件名。id 一般是 int 转 String。
	 * @param id id
	 * @return filename relate to the id
	 */
	public final String getFilename(String id) {
		String filename = (String)files.get(id);
		if (filename == null) throw new RuntimeException(JResource.getMessage("Hyperlink_1", id));
		return filename;
	}
	
	/**
	 * 加载一个索引文件，进行相关解析
	 * @param filename 文件名
	 * @throws IOException IOException
	 * @throws FileNotFoundException FileNotFoundException
	 */
	public final void loadFile(String filename) throws FileNotFoundException, IOException {
		BufferedReader in;
		String record;
		int index;
		// Old entries are cleared before the file is opened, so a file that cannot be opened
		// leaves the map empty.
		files.clear();
		in = new BufferedReader(new FileReader(filename));
		try {
			record = in.readLine();
			while (record != null) {
				if ((index = record.indexOf('$')) != -1)
					files.put(record.substring(0, index), record.substring(index + 1));
				record = in.readLine();
			}
		} finally {
			in.close();
		}
	}
	
	/**
	 * 根据prefix和超连接id，连接成一个url
	 * @param prefix prefix
	 * @param id id
	 * @return URL
	 */
	public final String getURL(String prefix, String id) {
		String temp = (String)files.get(id);
		if (temp == null) throw new RuntimeException(JResource.getMessage("Hyperlink_1", id));
		if (!temp.startsWith("en")) temp = "/en/" + temp;
		return prefix == null ? temp : prefix + temp;
	}
	
	/**
	 * Returns whether the buffer is empty
	 * @return true if buffer is empty
	 */
	public final boolean isEmpty() { return files.isEmpty(); }
	
	/**
	 * Returns the length of the buffer
	 * @return length of the buffer
	 */
	public final int length() { return files.size(); }
}
