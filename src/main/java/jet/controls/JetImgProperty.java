/*
 * Holds an image reference as a string that is either a file path relative to a root directory or
 * a URL, and turns it into AWT images and Swing icons. isFileFormat decides which kind a string
 * is. File paths are resolved through getFilePath and getRootPath, and createRelativePath turns an
 * absolute path back into a '/'-separated relative form. Loaded images live in a static cache
 * shared by every instance, keyed by File for file paths and by String for URLs, and BitmapReader
 * is tried as a BMP fallback when the toolkit cannot decode an image. The url field remembers the
 * last resolved location, and set clears it so the next getObject resolves again.
 */
package jet.controls;

import guitools.image.GIF;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import jet.Env;
import jet.convert.ImgInfo;
import jet.util.BitmapReader;
import jet.util.TempFile;

/**
 * 图片属性
 *
 */
public class JetImgProperty extends JetString implements JetResourceable, ImgInfo {
    /**
     * Platform-separator counterparts of "../" and "/", so the static getFilePath also accepts
     * paths written with File.separator; each is as long as its '/' form, which the substring
     * calls rely on.
     */
    static final String parentDirPrefix=".."+File.separator;
    static final String separatorString=File.separator;
    /**
     * 获取图片控件显示的图标
     * @param rootPath String
     * @throws MalformedURLException
     * @throws IOException
     * @return ImageIcon
     */
    @Override
	public ImageIcon getImageIcon(String rootPath)
        throws MalformedURLException, IOException {
        ImageIcon result = null;
        URL url = null;

        // ImageIcon reports -1 for width or height when loading failed, which is the signal to
        // retry the bytes as a BMP.
        if (!isFileFormat(get())) {
            url = new URL(get());
            result = new ImageIcon(url);
            if (result.getIconWidth() == -1 || result.getIconHeight() == -1) {
                BitmapReader reader = loadBMP(url.openStream());
                if (reader != null)
                    result.setImage(Toolkit.getDefaultToolkit().createImage(
                        reader.getMemImgSrc()));
            }
        }
        else {
            String filename = getFilePath(rootPath);
            result = new ImageIcon(filename);
            if (result.getIconWidth() == -1 || result.getIconHeight() == -1) {
                BitmapReader reader = loadBMP(new FileInputStream(filename));
                if (reader != null) {
                    result.setImage(Toolkit.getDefaultToolkit().createImage(
                        reader.getMemImgSrc()));
                }
            }
        }
        return result;
    }

    /**
     * Reads in as a BMP and closes it; null when it is no bitmap that can be read.
     */
    private static BitmapReader loadBMP(InputStream in) throws IOException {
        DataInputStream dis = new DataInputStream(in);
        try {
            return BitmapReader.loadFromBMP(dis);
        }
        finally {
            dis.close();
        }
    }

    ///////////////////////////////////////图片资源管理///////////////////////////////////////
    /**
     * 获取图片资源
     * @return Object
     */
    @Override
	public Object getResource() {
        return getObject();
    }

    /**
     * 获取图片资源
     * @param rootPath String
     * @return Object
     */
    @Override
	public Object getResource(String rootPath) {
        Image image = null;
        MediaTracker mediatracker = null;
		// An image set through setEmbedImage takes precedence over the path and is returned
		// without touching the cache.
		if( embeddedImage!=null )
		   return embeddedImage;
        if (isFileFormat(get())) {
            // Stores the resolved absolute path in url as a side effect, which getObject and
            // getGifBytes later read.
            url = getFilePath(rootPath);
            File imgfile = new File(url);
            image = (Image) imageCache.get(imgfile);
            if (image == null) {
                // A path that is not a regular file yields null and caches nothing.
                if (imgfile.isFile()) {
                    mediatracker = new MediaTracker(canvas);
                    image = Toolkit.getDefaultToolkit().getImage(url);
                    mediatracker.addImage(image, 0);
                    try {
                        // Blocks until the toolkit has finished loading; if the wait is
                        // interrupted, the image is returned but not cached, so a later call loads
                        // it again.
                        mediatracker.waitForID(0);
                        imageCache.put(imgfile, image);
                    }
                    catch (InterruptedException interruptedException) {
                    }
                    // Dimensions of -1 after loading mean the toolkit could not decode the file,
                    // so the bytes are read again as a BMP; if that fails, the undecoded image is
                    // kept.
                    if (image.getWidth(canvas) == -1 || image.getHeight(canvas) == -1) {
                        //可能是由于Toolkit.getDefaultToolkit().getImage(url)中的缺陷造成
                        try {
                            BitmapReader reader = loadBMP(new FileInputStream(imgfile));
                            if (reader != null) {
                                image = Toolkit.getDefaultToolkit().createImage(
                                    reader.getMemImgSrc());
                                mediatracker.addImage(image, 0);
                                mediatracker.waitForID(0);
                                imageCache.put(imgfile, image);
                            }
                        }
                        catch (IOException ioException) {}
                        catch (InterruptedException interruptedException) {}
                    }
                }
            }
        }
        else {
            url = get();
            URL imgurl = null;
            // URL images are cached under the string itself, not a File, so they never collide
            // with file entries.
            image = (Image) imageCache.get(url);
            if (image == null) {
                try {
                    imgurl = new URL(url);
                }
                catch (MalformedURLException ex) {
                    // Text that is not a valid URL yields null rather than an exception.
                    return null;
                }
                mediatracker = new MediaTracker(canvas);
                image = Toolkit.getDefaultToolkit().getImage(imgurl);
                mediatracker.addImage(image, 0);
                try {
                    mediatracker.waitForID(0);
                    imageCache.put(url, image);
                }
                catch (InterruptedException interruptedException) {
                }
                if (image.getWidth(canvas) == -1 || image.getHeight(canvas) == -1) {
                    //可能是由于Toolkit.getDefaultToolkit().getImage(url)中的缺陷造成
                    try {
                        BitmapReader reader = loadBMP(imgurl.openStream());
                        if (reader != null) {
                            image = Toolkit.getDefaultToolkit().createImage(
                                reader.getMemImgSrc());
                            mediatracker.addImage(image, 0);
                            mediatracker.waitForID(0);
                            imageCache.put(url, image);
                        }
                    }
                    catch (IOException ioException) {}
                    catch (InterruptedException interruptedException) {}
                }
            }
        }
        return image;
    }

    @Override
	public void set(String param) {
        // Clearing url makes the next getObject resolve the new string instead of reusing the old
        // location.
        super.set(param);
        this.url = null;
    }
    
    public JetImgProperty() {
        super();
    }

    public JetImgProperty(JetObject owner, String propertyName) {
        super(owner, propertyName);
        // Starts from an empty string, which isFileFormat treats as a file path because it has no
        // colon.
        value = "";
    }

    /**
     * 将路径转换为相对于rootPath的路径，分隔符统一为"/"
     * @param rootPath String
     * @param path String
     * @return String 不在同一根路径下时返回空串
     */
    public static String createRelativePath(String rootPath, String path) {
        // URLs pass through unchanged.
        if (!isFileFormat(path))
            return path;
        if (!getRootPath(rootPath).equals(getRootPath(path)))
            return "";
        String parent = new File(rootPath).getParent();
        String relPath;
        // Handles three cases: inside rootPath, inside its parent (prefixed "../"), or anywhere
        // else on the same root, written as "/" plus everything after the drive colon and
        // separator. With rootPath C:\rep\pages, the path C:\rep\pages\img\a.gif gives img/a.gif,
        // C:\rep\b.gif gives ../b.gif, and C:\other\c.gif gives /other/c.gif after the separator
        // rewrite below.
        if (path.indexOf(rootPath) == 0) {
            relPath = path.substring(rootPath.length() + 1, path.length());
        }
        else if (path.indexOf(parent) == 0) {
            relPath = "../" + path.substring(parent.length() + 1, path.length());
        }
        else {
            relPath = "/" + path.substring(path.indexOf(":") + 2, path.length());
        }

        // On platforms whose separator is not '/', each separator character is rewritten to '/'.
        if (!File.separator.equals("/")) {
            String result = "";
            int ind;
            while (relPath.length() > 0) {
                ind = relPath.indexOf(File.separatorChar);
                if (ind != -1) {
                    result += relPath.substring(0, ind);
                    result += "/";
                    relPath = relPath.substring(ind + 1);
                }
                else {
                    result += relPath;
                    relPath = "";
                }
            }
            return result;
        }
        return relPath;
    }

    ///////////////////////////////////资源回调管理/////////////////////////////
    /**
     * 获取图片资源的ID号
     * @return int
     */
    public int getResourceID() {
        return id;
    }

    /**
     * 设置资源回调函数对应ID
     * @param id int
     */
    public void setResourceID(int id) {
        this.id = id;
    }
    /**
     * 判断路径是文件路径，还是URL路径
     * @param path String
     * @return boolean 如果是文件路径返回true; 如果是URL路径返回false
     */
    private static boolean isFileFormat(String path) {
        // Only strings containing a colon can count as URLs. A colon at index 1 is read as a drive
        // letter, and a leading root or ROOT also marks a file. So "img/a.gif" and "d:/x.gif" are
        // files, while "file:/a.gif", with its colon at index 4, is a URL.
        boolean isFileFormat = false;
        //要根据不同平台判断
        //Windows
        if(path.indexOf(":") == -1)
            isFileFormat = true;
        else if(path.indexOf(":") == 1)//可能为 d:/somedir 的形式
            isFileFormat = true;
        else if(path.indexOf("root") == 0 )//Windows的路径以root开始的串都是文件路径。
            isFileFormat = true;
        else if(path.indexOf("ROOT") == 0 )//Windows的路径以ROOT开始的串都是文件路径。
            isFileFormat = true;
        
        
        return isFileFormat;
    }

    /**
     * 获取文件绝对路径
     * @param rootPath String
     * @return String
     */
    public String getFilePath(String rootPath) {
        if (!isFileFormat(get()))
            return get();
        File rootdir = new File(rootPath);
        String result = "";
        String filename = get();
        String filepath = "";
        // Decodes the forms createRelativePath writes: "../" means the parent of rootPath, a
        // leading "/" means the top of rootPath's tree from getRootPath, and anything else is
        // relative to rootPath itself.
        if (filename.indexOf("../") == 0) {
            filename = filename.substring("../".length(), filename.length());
            filepath = rootdir.getParent() + File.separator + filename;
        }
        else if (filename.indexOf("/") == 0) {
            filename = filename.substring("/".length(), filename.length());
            // For an absolute rootPath, getRootPath yields a filesystem root such as C:\ that
            // already ends in a separator, so filename is appended directly.
            filepath=getRootPath(rootPath)+filename;
        }
        else {
            filepath = rootdir + File.separator + filename;
        }
        
        // Turns each '/' into the platform separator, the reverse of createRelativePath.
        if (!File.separator.equals("/")) {
            int ind;
            while (filepath.length() > 0) {
                ind = filepath.indexOf("/");
                if (ind != -1) {
                    result += filepath.substring(0, ind);
                    result += File.separatorChar;
                    filepath = filepath.substring(ind + 1);
                }
                else {
                    result += filepath;
                    filepath = "";
                }
            }
        }
        else {
            result += filepath;
            filepath="";
        }
        // A missing file gives an empty string rather than a path.
        File file = new File(result);
        if( file.exists() )
           return file.getAbsolutePath();
        else
           return("");
    }
    
    /**
     * Unlike the instance method, this takes the path as an argument, also accepts prefixes
     * written with the platform separator, and returns the absolute path whether or not the file
     * exists.
     */
    public static String getFilePath(String rootPath,String path) {
        if (!isFileFormat(path))
            return path;
        File rootdir = new File(rootPath);
        String result = "";
        String filename = path;
        String filepath = "";
        if (filename.indexOf("../") == 0||filename.indexOf(parentDirPrefix)==0) {
            filename = filename.substring("../".length(), filename.length());
            filepath = rootdir.getParent() + File.separator + filename;
        }
        else if (filename.indexOf("/") == 0||filename.indexOf(separatorString)==0) {
            filename = filename.substring("/".length(), filename.length());
            filepath=getRootPath(rootPath)+filename;
        }
        else {
            filepath = rootPath + File.separator + filename;
        }
        
        if (!File.separator.equals("/")) {
            int ind;
            while (filepath.length() > 0) {
                ind = filepath.indexOf("/");
                if (ind != -1) {
                    result += filepath.substring(0, ind);
                    result += File.separatorChar;
                    filepath = filepath.substring(ind + 1);
                }
                else {
                    result += filepath;
                    filepath = "";
                }
            }
        }
        else {
            result += filepath;
            filepath="";
        }
        return(new File(result).getAbsolutePath());
    }
    
    /**
     * 获取Center对象的路径
     *
     * @return String
     */
    public String getLocalPath() {
        return (url);
    }

    /**
     * 设置Center对象的路径
     *
     * @param path String
     */
    public void setLocalPath(String path) {
        set(path);
    }

    /**
     * 当前Center对象所在的Page路径
     * 完整的绝对路径
     *
     * @return String
     */
    public String getPath() {
        return (path);
    }

    /**
     * 设置Center对象所在的Page路径
     * @param path String
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 获取根路径
     * @param path String
     * @return String
     */
    public static String getRootPath(String path) {
        // Climbs while both the file and its parent exist, so an absolute existing path ends at
        // its filesystem root, while a relative one with no parent stops at once; a path that does
        // not exist gives null.
        File file = new File(path);
        while (file.exists() && file.getParentFile() != null && file.getParentFile().exists()) {
            file = file.getParentFile();
        }
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        else {
            return null;
        }
    }

    /**
     * 获取资源的URL路径
     * @return String
     */
    public String getURL() {
        return url;
    }

    public void setURL(String newUrl) {
        url = newUrl;
    }

    /**
     * When url does not name an existing file, the image cached under new File(url), as setImage
     * stores it, or else under url itself, as getResource caches URL images, is encoded to a
     * temporary GIF. That file is deleted after reading. Returns null when url is null.
     */
    public byte[] getGifBytes() throws IOException {
        if (url == null)
            return null;
        File imgfile = new File(url);
        boolean delFlag=!imgfile.exists();
        if (delFlag) {
            Image image = (Image) imageCache.get(imgfile);
            if (image == null)
                image = (Image) imageCache.get(url);
            imgfile = new TempFile(Env.temporaryPath, url).createTempFile();
            GIF gif = new GIF(false);
            // Width and height are read with canvas as observer from the cached image, which was
            // loaded through MediaTracker or drawn by setImage.
            gif.setDimensions(image.getWidth(canvas), image.getHeight(canvas));
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(imgfile));
            try {
                gif.encode(image, dos);
            }
            finally {
                dos.close();
            }
        }
        FileInputStream fis = new FileInputStream(imgfile);
        // available() is taken as the whole file length, and the content is read with one call.
        byte[] content = new byte[fis.available()];
        fis.read(content);
        fis.close();
        if( delFlag )
           imgfile.delete();
        return (content);
    }

    /**
     * 设置内联图片
     * @param image Image
     */
    public void setEmbedImage(Image image) {
       embeddedImage=image;
    }
    
    public void setImage(String url, Image image) {
        // set clears url, so url is assigned after it. The image is then redrawn into an offscreen
        // copy the canvas creates, and the copy is cached under new File(url), where getObject and
        // getGifBytes look for it.
        this.set(url);
        this.url = url;
        int iw = image.getWidth(canvas);
        int ih = image.getHeight(canvas);
        Image img = canvas.createImage(iw, ih);
        Graphics g = img.getGraphics();
        g.setClip(0, 0, iw, ih);
        g.drawImage(image, 0, 0, canvas);
        g.dispose();
        imageCache.put(new File(url), img);
    }

    @Override
	public Object getObject() {
       // An Image stored directly as the value, or a value flagged as changed elsewhere, bypasses
       // the path lookup.
       if( value instanceof Image )
          return super.getObject();
       
       if( isChangeByOther() )
          return super.getObject();
       if (url == null) {
          url = get();
        }
        if (url == null)
            return null;
        // The File lookup finds file images and setImage copies; URL images are cached under a
        // String, so they fall through to getResource, which checks that key.
        Object ret=imageCache.get(new File(url));
        if( ret==null ) {
           ret=getResource(path);
        }
        return ret;
    }
    
    private Image embeddedImage = null;
    int id = -1;
	String url;
	/**
	 * Shared by all instances, and nothing here removes entries; keys are File objects for file
	 * paths and Strings for URLs.
	 */
	private static Hashtable imageCache = new Hashtable(10);
    private static Frame frame;
    private static Canvas canvas = new Canvas();
    static {
        // addNotify creates the native peers, making the canvas displayable so it can act as
        // ImageObserver and MediaTracker component and so canvas.createImage in setImage returns
        // an offscreen image.
        frame = new Frame();
        frame.add(canvas);
        frame.addNotify();
    }
    /**
     * Directory that getObject passes to getResource; it stays empty until setPath is called.
     */
    private String path = "";

}
