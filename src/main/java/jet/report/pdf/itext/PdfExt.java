package jet.report.pdf.itext;

import com.lowagie.text.DocListener;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfDocument;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * The iText document of one PDF file: maps AWT fonts to PDF fonts, keeps the text encoding and
 * the size of the content written so far.
 */
public class PdfExt extends Document
{
	/**
	 * Bytes of the PDF written up to the start of the current page.
	 */
	public int PdfContentSize = 0;
	String encoding = BaseFont.CP1252;
	Hashtable fonts = new Hashtable();
	PdfWriter writer;
	PdfDocument pdfDocument;

	/**
	 * Java names mapped to the standard base fonts; other names take Helvetica.
	 */
	static Hashtable FONT_MAP = new Hashtable();

	static {
		FONT_MAP.put("dialog", "Helvetica");
		FONT_MAP.put("sansserif", "Helvetica");
		FONT_MAP.put("helvetica", "Helvetica");
		FONT_MAP.put("arial", "Helvetica");
		FONT_MAP.put("serif", "Times");
		FONT_MAP.put("timesroman", "Times");
		FONT_MAP.put("times new roman", "Times");
		FONT_MAP.put("dialoginput", "Courier");
		FONT_MAP.put("monospaced", "Courier");
		FONT_MAP.put("courier", "Courier");
		FONT_MAP.put("courier new", "Courier");
	}

	public PdfExt()
	{
		super();
	}

	public boolean newPage()
	{
		boolean b = super.newPage();
		if (this.writer == null)
			this.writer = findWriter();
		if (this.writer != null)
			this.PdfContentSize = this.writer.getCurrentDocumentSize();
		return b;
	}

	/**
	 * PdfWriter.getInstance registers its PdfDocument here; its writer is looked up on the first
	 * new page, as it is only joined to the document after this call.
	 */
	public void addDocListener(DocListener listener)
	{
		super.addDocListener(listener);
		if (listener instanceof PdfDocument)
			this.pdfDocument = (PdfDocument)listener;
	}

	PdfWriter findWriter()
	{
		if (this.pdfDocument == null)
			return null;
		try
		{
			Field f = PdfDocument.class.getDeclaredField("writer");
			f.setAccessible(true);
			return (PdfWriter)f.get(this.pdfDocument);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public void setEncoding(String encoding)
	{
		if ((encoding != null)&&(encoding.length() > 0))
			this.encoding = encoding;
	}

	public String getEncoding()
	{
		return this.encoding;
	}

	/**
	 * The standard PDF font for an AWT font. A CJK font is asked for when cjk is set; without
	 * the Asian font data the Latin font stands in.
	 */
	public com.lowagie.text.Font getFont(java.awt.Font font, boolean cjk)
	{
		String key = "S" + font.getName() + font.getStyle() + font.getSize() + cjk;
		com.lowagie.text.Font f = (com.lowagie.text.Font)this.fonts.get(key);
		if (f != null)
			return f;
		BaseFont bf = null;
		if (cjk)
			bf = createBaseFont("STSong-Light", "UniGB-UCS2-H", false);
		if (bf == null)
			bf = createBaseFont(standardName(font), pdfEncoding(), false);
		f = new com.lowagie.text.Font(bf, font.getSize());
		this.fonts.put(key, f);
		return f;
	}

	public com.lowagie.text.Font getUserFont(java.awt.Font font, boolean embedded, boolean cjk)
	{
		return getUserFont(font, embedded, cjk, false);
	}

	/**
	 * A TrueType font found by its face name in the font folders, embedded when asked; a face
	 * that can't be found falls back to the standard fonts.
	 */
	public com.lowagie.text.Font getUserFont(java.awt.Font font, boolean embedded, boolean cjk, boolean embedCjk)
	{
		String name = font.getName();
		if (name.startsWith("*"))
			name = name.substring(1);
		String key = "U" + name + font.getStyle() + font.getSize() + embedded + cjk + embedCjk;
		com.lowagie.text.Font f = (com.lowagie.text.Font)this.fonts.get(key);
		if (f != null)
			return f;
		String path = findFontFile(name);
		BaseFont bf = null;
		if (path != null)
			bf = createBaseFont(path, (cjk||embedCjk) ? BaseFont.IDENTITY_H : pdfEncoding(), embedded||embedCjk);
		if (bf == null)
			return getFont(font, cjk);
		f = new com.lowagie.text.Font(bf, font.getSize());
		this.fonts.put(key, f);
		return f;
	}

	String pdfEncoding()
	{
		// Java encoding names other than the PDF ones keep the Latin default.
		if (this.encoding.startsWith("Cp") || this.encoding.startsWith("CP"))
			return this.encoding;
		return BaseFont.CP1252;
	}

	static String standardName(java.awt.Font font)
	{
		String base = (String)FONT_MAP.get(font.getName().toLowerCase());
		if (base == null)
			base = (String)FONT_MAP.get(font.getFamily().toLowerCase());
		if (base == null)
			base = "Helvetica";
		boolean bold = font.isBold();
		boolean italic = font.isItalic();
		if (base.equals("Times"))
		{
			if (bold&&italic)
				return BaseFont.TIMES_BOLDITALIC;
			if (bold)
				return BaseFont.TIMES_BOLD;
			if (italic)
				return BaseFont.TIMES_ITALIC;
			return BaseFont.TIMES_ROMAN;
		}
		if (bold&&italic)
			return base + "-BoldOblique";
		if (bold)
			return base + "-Bold";
		if (italic)
			return base + "-Oblique";
		return base;
	}

	static BaseFont createBaseFont(String name, String enc, boolean embedded)
	{
		try
		{
			return BaseFont.createFont(name, enc, embedded);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	static String findFontFile(String face)
	{
		String file = face.replace(' ', '_');
		String[] dirs = new String[] {
			System.getProperty("java.home") + File.separator + "lib" + File.separator + "fonts",
			"/usr/share/fonts/truetype", "C:\\Windows\\Fonts" };
		for (int i = 0; i < dirs.length; i++)
		{
			String found = findIn(new File(dirs[i]), new String[] { face + ".ttf", file + ".ttf", face.replaceAll(" ", "") + ".ttf" }, 0);
			if (found != null)
				return found;
		}
		return null;
	}

	static String findIn(File dir, String[] names, int depth)
	{
		File[] files = dir.listFiles();
		if (files == null)
			return null;
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				if (depth < 2)
				{
					String s = findIn(files[i], names, depth + 1);
					if (s != null)
						return s;
				}
				continue;
			}
			for (int j = 0; j < names.length; j++)
				if (files[i].getName().equalsIgnoreCase(names[j]))
					return files[i].getPath();
		}
		return null;
	}
}
