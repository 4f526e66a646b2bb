/*
 * Static drawing and lookup helpers shared by the GUI classes. Class initialization derives four
 * shades from the control background color, which the 3D and line drawing methods use for bevels.
 * It also reads os.name into the windows flag that getRealHeight consults. The lookup methods walk
 * the java.class.path entries in order and return the first file or directory that exists, or
 * null. The rest are small string, stream and measurement helpers.
 */
package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;

public
class GuiUtil
{
	 /**
	  * The shades start as darker or brighter copies of the background. The static block below
	  * replaces them and must run after these initializers, because it reads BACKGROUND.
	  */
	 public static Color BACKGROUND = UIResource.getColor("Control Background");
	 public static Color FOREGROUND = UIResource.getColor("Control Foreground");
	 public static Color DARK_BACKGROUND =  BACKGROUND.darker();
	 public static Color BRIGHT_BACKGROUND =  BACKGROUND.brighter();
	 public static Color BLACK_BACKGROUND =  BACKGROUND.darker();
	 public static Color BRIGHT_BACKGROUND_ =  BACKGROUND.brighter();
	/**
	 * Shifts only the HSB brightness of the background, clamped to 0..1, keeping hue and
	 * saturation: +0.10 for bright, -0.10 for dark, -0.5 for black and +0.15 for the second bright
	 * shade. Example: brightness 0.75 gives 0.85, 0.65, 0.25 and 0.90.
	 */
	static
	{
		Color cb = BACKGROUND;
		float[] hsb = new float[3];
		float incr = 0.10f; 
		Color.RGBtoHSB(cb.getRed(), cb.getGreen(), cb.getBlue(), hsb);
		float hsb2 = hsb[2];
		hsb2 += incr;
		if (hsb2 >= 1.0)
		{
			hsb2 = 1.0f;
		}
		Color clrBright = Color.getHSBColor(hsb[0], hsb[1], hsb2);
		if (clrBright != null)
		{
			BRIGHT_BACKGROUND = clrBright;
		}
		hsb2 = hsb[2];
		hsb2 -= (incr);
		if (hsb2 <= 0.0)
		{
			hsb2 = 0.0f;
		}
		Color clrDark = Color.getHSBColor(hsb[0], hsb[1], hsb2);
		if (clrDark != null)
		{
			DARK_BACKGROUND = clrDark;
		}
		hsb2 = hsb[2];
		hsb2 -= 0.5f;
		if (hsb2 <= 0.0)
		{
			hsb2 = 0.0f;
		}
		Color clrBlack = Color.getHSBColor(hsb[0], hsb[1], hsb2);
		if (clrBlack != null)
		{
			BLACK_BACKGROUND = clrBlack;
		}
		hsb2 = hsb[2];
		hsb2 += incr;
		hsb2 += 0.05f;
		if (hsb2 >= 1.0)
		{
			hsb2 = 1.0f;
		}
		Color clrBright_ = Color.getHSBColor(hsb[0], hsb[1], hsb2);
		if (clrBright_ != null)
		{
			BRIGHT_BACKGROUND_ = clrBright_;
		}

	}

	/**
	 * Extra height that getRealHeight adds when not running on Windows.
	 */
	public static int 	unx = 10;
	public static
	String tryFileName(String name)
	{
		// Treats backslash as the separator written in name.
		return tryFileName(name,'\\');
	}
	/**
	 * Keeps only the characters inside the inclusive range from..to, in their order;
	 * filter("a1b2", '0', '9') returns "12".
	 */
	public static
	String filter(String str,char from,char to)
	{
		String ret = new String("");
		int size = str.length();
		for (int i=0;i<size;i++)
		{
			char now = str.charAt(i);
			if (now >= from && now <= to)
			{
				ret += now;
			}
		}

		return ret;
	}
	/**
	 * Returns the first class-path entry plus name that can be opened for reading, or null if none
	 * can. Entry and name are joined with no separator, so name usually starts with ch. Each ch
	 * becomes the platform file separator, turning "\img\a.gif" into "/img/a.gif" on Unix.
	 */
	public static
	String tryFileName(String name, char ch)
	{
		
		String	ret = null;
		String	str = System.getProperty("java.class.path");
		String	sep = System.getProperty("path.separator");
		String	div = System.getProperty("file.separator");
		StringTokenizer st;
		String	strToken = null;
		String	strName = null;
	
		st = new StringTokenizer(str,sep);
		while (st.hasMoreTokens())
		{
			strToken = st.nextToken();
			strName = strToken + name.replace(ch,div.charAt(0));
			boolean bFailed = false;
			try
			{
				FileInputStream f = new FileInputStream(new File(strName));
				f.close();
			}
			catch(IOException e)
			{
				bFailed = true;
			}
			if (bFailed)
			{
				continue;
			}
			else
			{
				ret = strName;
				break;
			}
		}
		return ret;
	}
	/**
	 * Null and empty strings count as equal to each other. Otherwise the strings are compared
	 * ignoring case, and a null never equals a non-empty string.
	 */
	public static
	boolean areEqualIgnoreCase(String s1,String s2)
	{
		if ((s1 == null || s1.length() == 0) && (s2 == null || s2.length() == 0))
		{
			return true;
		}
		if (s1 != null && s2 != null && s1.equalsIgnoreCase(s2))
		return true;
		return false;
	}
	/**
	 * Adds unx pixels on non-Windows systems, so 20 becomes 30.
	 */
	public static
	int getRealHeight(int height)
	{
		return ( (isWindows()) ? height : (height+unx));
	}
	public static
	byte [] getByteArrayFrom(String fileName)
		throws Exception
	{
		// The buffer is sized from available() and filled by a single read call, so the result is
		// exactly as long as available() reported.
		FileInputStream f = new FileInputStream(fileName);
		int avail = f.available();
		byte[] buf = new byte[avail];
		f.read(buf);
		f.close();
		return buf;
		
	}
	/**
	 * Draws back-to-back segments of length area, starting at from and never passing total. With
	 * bHorizontal true, side is the x coordinate and the segments run along y; otherwise side is
	 * the y coordinate. Example: from 0, total 7, area 2 draws 0-2, 2-4 and 4-6. An area of 0 or
	 * less draws nothing.
	 */
	public static
	void drawDotLine(
		Graphics g,
		int side,
		int from,
		int total,
		int area,
		boolean bHorizontal)
	{
		if (area > 0)
		{
			if (bHorizontal)
			{
				for (int i=from+area;i<total;i+=area)
				{
					g.drawLine(side, i-area, side,i);
				}
			}
			else
			{
				for (int i=from+area;i<total;i+=area)
				{
					g.drawLine(i-area, side, i,side);
				}
				
			}
		}
		else
		{
			return;
		}
	}
	/**
	 * Returns the prefix before the first ch, or the whole string when ch is absent;
	 * getBefore("a.b", '.') gives "a".
	 */
	public static
	String getBefore(String str,char ch)
	{
		String ret = new String("");
		int size = str.length();
		for (int i=0;i<size;i++)
		{
			char now = str.charAt(i);
			if (now == ch)
			{
				break;
			}
			ret += now;
		}

		return ret;
	}
	/**
	 * Skips class-path entries that are not directories, such as archives, and returns the first
	 * entry/name that is a directory. With bCreate, the first directory entry gets the
	 * subdirectory created and its path is returned whatever mkdirs reported. The result is null
	 * only if no entry qualifies.
	 */
	public static
	String tryDirectory(String name,boolean bCreate)
	{
		String	ret = null;
		String	str = System.getProperty("java.class.path");
		StringTokenizer st;
		String	strToken = null;
		String	strName = null;
	
		st = new StringTokenizer(str,java.io.File.pathSeparator);
		while (st.hasMoreTokens())
		{
			strToken = st.nextToken();
			strName = strToken + java.io.File.separatorChar + name;
			File root = new File(strToken);
			if (!root.isDirectory())
				continue;
			File f = new File(strName);
			if (f.isDirectory())
			{
				return strName;
			}
			else if (bCreate)
			{
				f.mkdirs();
				return strName;
			}
		}
		return ret;
	}
	/**
	 * Centers the text horizontally, or right-aligns it when bCenter is false; text wider than the
	 * box starts at x. The baseline uses the font height minus 3.
	 */
	public static
	void drawString(
		String s,int x,int y,int width,int height,
		boolean bCenter, Graphics g)
	{
		if (s == null) return;
		FontMetrics fm = g.getFontMetrics();
		int sWidth = fm.stringWidth(s);
		int h = fm.getHeight() - 3;
		int offsetX = 0;
		int offsetY = 0;
		int offsetH = 0;
		int temp;
		if (bCenter)
		{
			// center
			temp = (width - sWidth)/2;
		}
		else
		{
			temp = width - sWidth;
		}
		offsetX = (temp > 0 ) ? temp : 0;
		offsetH = (height - h)/2 + 1;
		// Example: height 20 and font height 15 give h 12, offsetH 5 and a baseline at y+14. A box
		// shorter than h puts the baseline at y+height-1.
		int y_ = y + ((height < h) ? height : (height - offsetH)) - 1;
		g.drawString(s,x+offsetX,y_);
	}
	/**
	 * Defaults to true and is replaced by the static block according to whether os.name starts
	 * with "Windows". A missing property counts as not Windows.
	 */
	private static boolean windows = true;
	static
	{
	    String osName = System.getProperty("os.name");
		if (osName != null && osName.startsWith("Windows"))
		{
			GuiUtil.windows = true;
		}
		else
			GuiUtil.windows = false;
	}
	public static
	boolean isWindows()
	{
		return windows;
	}
	/**
	 * Paints a two-pixel bevel whose x2 and y2 are the last pixels inside the box. Raised gives a
	 * bright outer and background inner top and left, with a dark inner and black outer bottom and
	 * right. Pressed uses black and dark on the top-left and bright and background on the
	 * bottom-right. A null Graphics draws nothing, and g is left set to the last shade used.
	 */
	public static

	void
	draw3DRect(
		int x,int y,
		int width,int height,
		boolean raised,
		Graphics g)
	{
		if (g != null)
		{
			int x1,x2,y1,y2;
			x1 = x;
			y1 = y;
			x2 = x + width - 1;
			y2 = y + height - 1;
			if (raised)
			{
				// top
				g.setColor(BRIGHT_BACKGROUND);
				// outer top
				g.drawLine(x1,y1,x2,y1);
				// outer left
				g.drawLine(x1,y1,x1,y2);
				// internal
				g.setColor(BACKGROUND);
				g.drawLine(x1+1,y1+1,x2-1,y1+1);
				g.drawLine(x1+1,y1+1,x1+1,y2-1);
				// bottom
				g.setColor(DARK_BACKGROUND);
				g.drawLine(x1+1,y2-1,x2-1,y2-1);
				g.drawLine(x2-1,y1+1,x2-1,y2-1);
				// outer bottom
				g.setColor(BLACK_BACKGROUND);
				g.drawLine(x1,y2,x2,y2);
				g.drawLine(x2,y1,x2,y2);
			}
			else
			{
				// Pressed
				// top
				g.setColor(BLACK_BACKGROUND);
				// outer top
				g.drawLine(x1,y1,x2-1,y1);
				// outer left
				g.drawLine(x1,y1,x1,y2-1);
				// internal
				g.setColor(DARK_BACKGROUND);
				g.drawLine(x1+1,y1+1,x2-1,y1+1);
				g.drawLine(x1+1,y1+1,x1+1,y2-1);
				// bottom
				g.setColor(BRIGHT_BACKGROUND);
				// outer bottom
				g.drawLine(x1+1,y2,x2,y2);
				g.drawLine(x2,y1+1,x2,y2);
				
				g.setColor(BACKGROUND);
				g.drawLine(x1+1,y2-1,x2-1,y2-1);
				g.drawLine(x2-1,y1+1,x2-1,y2-1);
					
			}
		}
		else
		{
			return;
		}
	}
	// Walks up the parent chain to the enclosing Frame, giving up after 100 levels.
	public static
	Frame getFrame(Component comp)
	{
		// A null result means comp was null, had no Frame ancestor, or the chain passed the limit;
		// a Frame passed in is returned as is.
		if (comp != null)
		{
			int nCount = 0;
			while (true)
			{
				if (comp == null || comp instanceof Frame)
				{
					break;
				}
				if (nCount++ > 100)
				{
					comp = null;
					break;
				}
				comp = comp.getParent();
			}
		}
		return (Frame)comp;
	}
	/**
	 * Reads byte by byte, taking each byte as one char, and keeps chExit at the end of the result.
	 * Returns an empty string at end of stream.
	 */
	public static
	String readLine(char chExit,InputStream in)
		throws IOException
	{
		int ch;
		String ret = new String("");
		while ((ch = in.read()) != -1)
		{
			ret += ((char)ch);
			if ((char)ch == chExit)
			{
				break;
			}
		}
		return ret;
	}
	/**
	 * Draws two adjacent one-pixel lines, each length+1 pixels long. The second lies one pixel
	 * below for horizontal lines or to the right for vertical ones. Raised draws dark first and
	 * bright second, and lowered swaps them.
	 */
	public static
	void draw3DLine(
		int x,int y,int length,
		boolean bHoriz,
		boolean raised,
		Graphics g)
	{
		Color clrFirst_O = null;
		Color clrSecond_O = null;
		if (raised)
		{
			clrFirst_O = DARK_BACKGROUND;
			clrSecond_O = BRIGHT_BACKGROUND;
		}
		else
		{
			clrFirst_O = BRIGHT_BACKGROUND;
			clrSecond_O = DARK_BACKGROUND;
		}
		int x1,x2,y1,y2;
		x1 = x; y1 = y;
		if (bHoriz)
		{
			x2 = x1+length;
			y2 = y1;
		}
		else
		{
			x2 = x1;
			y2 = y1+length;
		}
		g.setColor(clrFirst_O);
		g.drawLine(x1,y1,x2,y2);
		g.setColor(clrSecond_O);
		if (bHoriz)
		{
			y2++;
			g.drawLine(x1,y2,x2,y2);
		}
		else
		{
			x2++;
			g.drawLine(x2,y1,x2,y2);
		}
	}
	/**
	 * Same rules as areEqualIgnoreCase, but case-sensitive.
	 */
	public static
	boolean areEqual(String s1,String s2)
	{
		if ((s1 == null || s1.length() == 0) && (s2 == null || s2.length() == 0))
		{
			return true;
		}
		if (s1 != null && s2 != null && s1.equals(s2))
		return true;
		return false;
	}
	/**
	 * Appends sub directly to each class-path entry and returns the first result that is an
	 * existing directory, or null.
	 */
	public static final
	String getPath(String sub)
	{
		String strRet = null;
		String Classpath = System.getProperty("java.class.path");
		StringTokenizer st = new StringTokenizer(Classpath,java.io.File.pathSeparator);
		String strTemp = null;
		while (st.hasMoreTokens())
		{
			strTemp = st.nextToken();
			strTemp +=  sub;
			File fTemp = new File(strTemp);
			if (fTemp.isDirectory())
			{
				strRet = strTemp;
				break;
			}
		}
		return strRet;
	}
	/**
	 * Returns every line of the file trimmed and in file order, with blank lines kept as empty
	 * strings.
	 */
	public static
	Vector getFormFile(String strFileName)
		throws IOException
	{
		String strLine = null;
		Vector vCol = new Vector();
		RandomAccessFile f = new RandomAccessFile(strFileName,"r");
		while ((strLine = f.readLine()) != null)
		{
			strLine = strLine.trim();
			vCol.addElement(strLine);
		}
		// close
		f.close();
		return vCol;
	}
	//getFiles
	public static
	Vector getFiles(
			String strDir,String strExtension)
	{
		String files[] = null;
		Vector vCol = new Vector();
		// The extension gets a leading dot if it lacks one. File names are lowercased before
		// matching but the extension is not, so only a lowercase extension can match.
		if (!strExtension.startsWith("."))
			strExtension = "."+strExtension;
		// find information
		File f = new File(strDir);
		files = f.list();
		if (files != null)
		{
			String	strName = null;
			String	strTemp = null;
			for (int i=0;i<files.length;i++)
			{
				strName = files[i];
				strTemp = strName.toLowerCase();
				if (strTemp.endsWith(strExtension))
				{
					// Returned names keep their original case with the extension cut off:
					// "Report.FRM" with "frm" yields "Report". A missing or unreadable directory
					// gives an empty Vector.
					strName = strName.substring(
						0,strName.length()-strExtension.length());
					vCol.addElement(strName);
				}
			}
		}
		return vCol;
	}
	public static
	int getWidthOfString(
		Graphics g,
		String s,
		int nLeast)
	{
		// Never returns less than nLeast; the -1 that a null Graphics or string produces also
		// becomes nLeast.
		int width = getWidthOfString(g,s);
		if (width < 0 || width < nLeast)
		{
			width = nLeast;
		}
		return width;
	}
	public static
	int getWidthOfString(
		Graphics g,
		String s)
	{
		int width = -1;
		if (g != null && s != null)
		{
			FontMetrics fm = g.getFontMetrics();	
			width = fm.stringWidth(s);
		}
		return width;
	}
	public static
	void drawDotRect(
		Graphics g,
		int x,
		int y,
		int width,
		int height)
	{
		// Outlines the box with drawDotLine at step 2: left and right edges along y, top and
		// bottom along x. x2 and y2 are the last pixels inside.
		int x1 = x;
		int y1 = y;
		int x2 = x + width - 1;
		int y2 = y + height - 1;
		int dot = 2;
		drawDotLine(g,x1,y1,y2,dot,true);
		drawDotLine(g,y1,x1,x2,dot,false);
		drawDotLine(g,x2,y1,y2,dot,true);
		drawDotLine(g,y2,x1,x2,dot,false);
	}
}
