package jet;

import dalvania.JGUIReader;
import dalvania.JGUIReg;

import guitools.Encoding;

import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;

import org.apache.log4j.Category;

/**
 * Resource 类为JGUI组件提供支持
 * Resource class is a support of JGUI dialog
 */
public class Resource {

  /** ResourceLoader 用于获取加载资源及配置文件的类加载器*/
  private static final ResourceLoader resourceLoader = new ResourceLoader();

  /** Hashtable<String bundle , bundle file>  缓存多个资源*/
  private static Hashtable bundleCache = new Hashtable();

  /** Hashtable<String bundle , URL>  缓存多个资源*/
  private static Hashtable urlCache = new Hashtable();

  /** Vector 已缓存图片的键*/
  static Vector imageNames = new Vector(30);

  /** Vector 已缓存的图片*/
  static Vector images = new Vector(30);

  /** Image 默认图片*/
  private static Image defaultImage = null;

  /** MediaTracker  图片监控器*/
  private static MediaTracker tracker = null;

  /** String ENCONDING*/
  public static String ENCONDING = null;

  /** String companyName*/
  static String companyName = logoResource.CompanyName;

  /** String productName*/
  static String productName = logoResource.ProductName;

  /** String contactMessage*/
  private static String contactMessage =
      "Please contact with " + companyName +
      ". You can use " + productName +
      " continuously.\n";

  /** Thread 丢弃图片的线程*/
  private static Thread discardThread = null;

  /** boolean singleThread */
  static boolean singleThread = false;

  /** JRLogger logger 记录器 */
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(
      Resource.class.getName());

  /** 键的分隔符*/
  protected static final char keyDelim = '.';

  /** Hashtable<URL, Hashtable>  对话框属性文件的偏移缓存*/
  private static Hashtable speedUpCache;

  /**
   *  静态程序块
   */
  static {
    try {
      // speedUpCache is assigned below, after this lookup, so getBundle here must not rely on it.
      // A missing JEncoding bundle falls back to Encoding.getEncoding().
      ENCONDING = getBundle("resource/JEncoding", Locale.getDefault()).getString("encoding");
    }
    catch (MissingResourceException localMissingResourceException) {
      ENCONDING = Encoding.getEncoding();
    }
    speedUpCache = new Hashtable(3);
  }

  /** 仅用于获取类加载器*/
  private static class ResourceLoader {
  }

  /**
   * private static final synchronized Image loadImage(String paramString1, String paramString2) 加载图片
   *
   * @param paramString1 String 图片的键
   * @param paramString2 String 资源包名
   * @return Image 返回图片
   */
  private static final synchronized Image loadImage(String paramString1, String paramString2) {
    String key = null;
    Image image = null;
    int i;
    // The cache key joins bundle name and image key, so the same key in two bundles gives two
    // entries.
    key = paramString2 + "/" + paramString1;
    i = imageNames.indexOf(key);
    // On a hit the entry moves to index 0, keeping the most recently used image first.
    if (i >= 0) {
      image = (Image) images.elementAt(i);
      imageNames.removeElementAt(i);
      images.removeElementAt(i);
      imageNames.insertElementAt(key, 0);
      images.insertElementAt(image, 0);
    }
    else {
      String str1 = getImageName(paramString1, paramString2);
      ClassLoader classLoader = null;
      if (str1 != null) {
        classLoader = resourceLoader.getClass().getClassLoader();
        URL localURL = null;
        if (classLoader != null) {
          // Image file names are resolved under resource/images/ on this class's loader, or the
          // system loader when the class loader is null.
          localURL = classLoader.getResource("resource/images/" + str1);
        }
        else {
          localURL = ClassLoader.getSystemResource("resource/images/" + str1);
        }
        if (localURL != null) {
          image = Toolkit.getDefaultToolkit().getImage(localURL);
          if (tracker == null) {
            // MediaTracker needs a Component. One is created on first use and reused while this
            // synchronized method serialises all access.
            tracker = new MediaTracker(new Resource$1());
          }
          tracker.addImage(image, 0);
          try {
            // Blocks until the image is fully loaded so errors can be checked. An interrupt just
            // ends the wait early.
            tracker.waitForID(0);
          } catch (InterruptedException localInterruptedException) {}
          // Failed images are not cached, so the next call tries to load them again.
          if (tracker.isErrorID(0)) {
            tracker.removeImage(image);
            image = null;
          } else {tracker.removeImage(image);
          // The cache holds at most 30 images. A new entry evicts index 29, the least recently
          // used.
          if (imageNames.size() == 30) {
            imageNames.removeElementAt(29);
            images.removeElementAt(29);
          }

          imageNames.insertElementAt(key, 0);
          images.insertElementAt(image, 0);
          }
        }
        else if ((logger != null) && (logger.isErrorEnabled())) {
          StringBuffer localStringBuffer = new StringBuffer().append(
              "Missing Resource Error \n");
          ((Category) logger).error(localStringBuffer.append(
              contactMessage).append(paramString1)
                                    .append(":").append("resource/images/").
                                    append(str1).append(" not found!").
                                    toString());
        }
      }
    }
    // The discard thread is started lazily on the first image request, unless single-thread mode
    // is set.
    if ((!singleThread) && (discardThread == null)) {
      startDiscardThread();
    }
    return image;
  }

  /**
   * 读取对话框组件
   */
  public static JGUIReg readComponent(String paramString1, Class paramClass,
      String paramString2, Container paramContainer) {
    Long localLong = null;

    ClassLoader classLoader = resourceLoader.getClass().getClassLoader();

    // Element 0 is the properties URL and element 1 its open stream; either may be null.
    Vector dialogProperties = findDialogProperties(paramString1);
    URL localURL = (URL) dialogProperties.elementAt(0);
    InputStream localInputStream1 = (InputStream) dialogProperties.
        elementAt(1);
    // paramString2 names both the .jdl file and the dialog's entry in the speed-up table.
    InputStream localInputStream2 = getResourceAsStream(classLoader,
        "resource/dialog/" + paramString2 + ".jdl");
    if ((localURL != null) && (localInputStream1 != null)) {
      // speedUp builds a table per properties URL, keyed by dialog name with Long offsets. It is
      // cached so each file is scanned once.
      Hashtable localHashtable = (Hashtable) speedUpCache.get(localURL);
      if (localHashtable == null) {
        localHashtable = JGUIReader.speedUp(localURL);
        if (localHashtable != null) {
          speedUpCache.put(localURL, localHashtable);
        }
      }
      if (localHashtable != null) {
        localLong = (Long) localHashtable.get(paramString2);
        if (localLong != null) {
          try {
            // Advances the properties stream to the offset recorded for this dialog. Without an
            // entry, reading starts at the beginning of the file.
            localInputStream1.skip(localLong.longValue());
          }
          catch (IOException localIOException) {}
        }
      }
    }
    if ((localInputStream2 != null) && (localInputStream1 != null)) {
      return JGUIReader.Reader(localInputStream2, localInputStream1,
                               paramString2, paramContainer);
    }
    try {
      if (localInputStream1 != null) {
        localInputStream1.close();
      }
      if (localInputStream2 != null) {
        localInputStream2.close();
      }
    }
    catch (IOException localIOException) {}
    if ((logger != null) && (logger.isErrorEnabled())) {
      StringBuffer localStringBuffer = new StringBuffer().append(
          JResource.getDebugMsg("guistream")).append("\n");
      ((Category) logger).error(localStringBuffer.append(JResource.getDebugMsg("guistream5",
          localInputStream2 ==
          null ? paramString2 : paramString1)).toString());
    }
    return null;
  }

  /**
   * void killDiscardThread() 终止多余的线程
   */
  public static void killDiscardThread() {
    if ((discardThread != null) &&
        (discardThread.isAlive())) {
      discardThread.interrupt();
      // Clearing the field lets loadImage start a fresh thread later unless singleThread is set.
      discardThread = null;
    }
  }

  protected static final String getResourceString(String paramString,
                                                  String paramString1,
                                                  Locale paramLocale) {
    return getResourceString(paramString, paramString1, paramLocale, false);
  }

  /**
   * protected static final String getResourceString(String paramString1, String paramString2, Locale paramLocale, boolean paramBoolean1, boolean paramBoolean2) 根据键从资源包获得值
   *
   * @param paramString1 String 资源包
   * @param paramString2 String 键
   * @param paramLocale Locale 本地化信息
   * @param paramBoolean1 boolean
   * @param paramBoolean2 boolean
   * @return String 该键所对应的值
   */
  protected static final String getResourceString(String paramString1,
                                                  String paramString2,
                                                  Locale paramLocale,
                                                  boolean paramBoolean1,
                                                  boolean paramBoolean2) {

    String str = null;
    try {
      // A non-default locale takes its encoding from that locale's JEncoding bundle. If that
      // bundle is not found, the MissingResourceException propagates from here.
      if (!paramLocale.equals(Locale.getDefault())) {
        str = getResourceString(paramString1, paramString2,
                                getBundle("resource/JEncoding", paramLocale)
                                .getString("encoding"),
                                paramLocale, paramBoolean1, paramBoolean2);
      }
      else {
        str = getResourceString(paramString1, paramString2, ENCONDING,
                                paramLocale, paramBoolean1, paramBoolean2);
      }
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException) {
      // When the encoding name is unsupported, the raw bundle value is returned without
      // re-decoding. A missing key here gives null, not the key.
      ResourceBundle localResourceBundle = findBundle(paramString1,
                                                      paramLocale,
                                                      paramBoolean1);
      if (localResourceBundle != null) {
        try {
          str = localResourceBundle.getString(paramString2);
        }
        catch (MissingResourceException localMissingResourceException) {
          if ((logger != null) && (logger.isErrorEnabled())) {
            StringBuffer localStringBuffer = new StringBuffer().append(
                "Missing Resource Error! ");
            ((Category) logger).error(localStringBuffer.append(contactMessage).
                                      append(paramString2)
                                      .append(" in ").append(paramString1).
                                      append(", locale ").append(paramLocale.
                toString()).
                                      append("\n").toString(),
                                      localMissingResourceException);
          }
          str = null;
        }
      }
    }
    return str;
  }

  /**
   * public static void setSingleThread(boolean paramBoolean) 设置是否单线程，如果是则终止丢弃图片的线程
   *
   * @param paramBoolean boolean 是否单线程
   */
  public static void setSingleThread(boolean paramBoolean) {
    singleThread = paramBoolean;
    // Turning single-thread mode on stops the running discard thread, and loadImage then starts no
    // new one.
    if (singleThread) {
      killDiscardThread();
    }
  }

  /**
   * private static void startDiscardThread() 开始线程
   */
  private static void startDiscardThread() {
    discardThread = new Resource$2("Discard Image");
    // Daemon, so it never keeps the JVM alive.
    discardThread.setDaemon(true);
    discardThread.start();
  }

  /**
   * protected static final String getResourceString(String paramString1, String paramString2) 根据键从资源包获得值
   *
   * @param paramString1 String 资源包
   * @param paramString2 String 键
   * @return String 该键所对应的值
   */
  protected static final String getResourceString(String paramString1,
                                                  String paramString2) {
    return getResourceString(paramString1, paramString2, Locale.getDefault());
  }

  /**
   * protected static final String getResourceString(String paramString1, String paramString2, boolean paramBoolean) 根据键从资源包获得值
   *
   * @param paramString1 String 资源包
   * @param paramString2 String 键
   * @param paramBoolean boolean
   * @return String 该键所对应的值
   */
  protected static final String getResourceString(String paramString1,
                                                  String paramString2,
                                                  boolean paramBoolean) {
    return getResourceString(paramString1, paramString2, Locale.getDefault(),
                             paramBoolean);
  }

  /**
   * protected static final String getResourceString( String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2) 根据键从资源包获得值
   *
   * @param paramString1 String 资源包
   * @param paramString2 String 键
   * @param paramBoolean1 boolean
   * @param paramBoolean2 boolean
   * @return String 该键所对应的值
   */
  protected static final String getResourceString(String paramString1,
                                                  String paramString2,
                                                  boolean paramBoolean1,
                                                  boolean paramBoolean2) {
    return getResourceString(paramString1, paramString2, Locale.getDefault(),
                             paramBoolean1, paramBoolean2);
  }

  /**
   * protected static final String getResourceString(String paramString1, String paramString2, Locale paramLocale, boolean paramBoolean) 根据键从资源包获得值
   *
   * @param paramString1 String 资源包
   * @param paramString2 String 键
   * @param paramLocale Locale 本地化类
   * @param paramBoolean boolean
   * @return String 该键所对应的值
   */
  protected static final String getResourceString(String paramString1,
                                                  String paramString2,
                                                  Locale paramLocale,
                                                  boolean paramBoolean) {
    // Missing-key logging is on by default for this overload.
    return getResourceString(paramString1, paramString2, paramLocale,
                             paramBoolean, true);
  }

  /**
   * private static final String getResourceString(String paramString1, String paramString2, String paramString3, Locale paramLocale, boolean paramBoolean1, boolean paramBoolean2) 根据键从资源包获得值
   *
   * @param paramString1 String 资源包
   * @param paramString2 String 键
   * @param paramString3 String 编码
   * @param paramLocale Locale 本地化类
   * @param paramBoolean1 boolean
   * @param paramBoolean2 boolean
   * @return String 该键所对应的值
   */
  private static final String getResourceString(String paramString1,
                                                String paramString2,
                                                String paramString3,
                                                Locale paramLocale,
                                                boolean paramBoolean1,
                                                boolean paramBoolean2)
      throws UnsupportedEncodingException {
    String str = null;
    ResourceBundle localResourceBundle = findBundle(paramString1,
        paramLocale, paramBoolean1);
    if (localResourceBundle != null) {
      try {
        // The quiet flag (paramBoolean1) makes a missing key return null. Otherwise the key itself
        // is returned, so callers can show it as text.
        str = localResourceBundle.getString(paramString2);
      }
      catch (MissingResourceException localMissingResourceException) {
        if (paramBoolean1) {
          str = null;
        }
        else {
          str = paramString2;
        }
        // paramBoolean2 only controls logging of the missing key, not the returned value.
        if ((logger != null) && (logger.isErrorEnabled()) && (paramBoolean2)) {
          StringBuffer localStringBuffer = new StringBuffer().append(
              "Missing Resource Error");
          ((Category) logger).error(localStringBuffer.append(contactMessage).
                                    append(paramString2).append(" in ").
                                    append(paramString1).
                                    append(", locale ").append(paramLocale.
              toString()).
                                    append("\n").toString(),
                                    localMissingResourceException);
        }
      }
      if (str != null) {
        if (paramString3 != null) {
          // Properties files are read as ISO-8859-1, so each char holds one raw byte. Re-encoding
          // to 8859_1 and decoding with paramString3 recovers text stored in that encoding.
          str = new String(str.getBytes("8859_1"), paramString3);
        }
      }

    }
    return str;
  }

  /**
   * private static final String getImageName(String paramString1, String paramString2) 获取图片文件名
   *
   * @param paramString1 String 图片的键
   * @param paramString2 String 资源包名
   * @return String 图片文件名
   */
  private static final String getImageName(String paramString1,
                                           String paramString2) {
    // Because this lookup is not quiet, a missing key yields the key itself as the file name.
    return getResourceString(paramString2, paramString1);
  }

  /**
   * protected static final String getMessage(String paramString1, String paramString2) 根据键从资源包获得值
   *
   * @param paramString1 String 获取键
   * @param paramString2 String 获取资源
   * @return String 该键所对应的值
   */
  protected static final String getMessage(String paramString1,
                                           String paramString2) {
    return getResourceString(paramString2, paramString1);
  }

  /**
   * protected static final String getMessage(String paramString1, Object[] paramArrayOfObject, String paramString2) 根据键格式化资源包获得值
   *
   * @param paramString1 String 获取键
   * @param paramArrayOfObject Object[] 格式化参数
   * @param paramString2 String 资源包
   * @return String 该键所对应的值
   */
  protected static final String getMessage(String paramString1,
                                           Object[] paramArrayOfObject,
                                           String paramString2) {
    String str = getMessage(paramString1, paramString2);

    boolean bool = false;
    // On JDK 1.1 any null argument skips formatting, and the unformatted pattern is returned.
    if (isJDK11()) {
      for (int i = 0; i < paramArrayOfObject.length; i++) {
        if (paramArrayOfObject[i] == null) {
          bool = true;
          break;
        }
      }
    }
    if ((str != null) && (!bool)) {
      // For example, pattern "Saved {0}" with arguments {"a"} gives "Saved a".
      str = MessageFormat.format(str, paramArrayOfObject);
    }
    return str;
  }

  public static InputStream getResourceAsStream(ClassLoader paramClassLoader,
                                                String paramString) {
    InputStream localInputStream;
    if (paramClassLoader == null) {
      localInputStream = ClassLoader.getSystemResourceAsStream(paramString);
    }
    else {
      SecurityManager localSecurityManager = System.getSecurityManager();
      int i;
      // Under a security manager whose class name contains "netscape", ".jdl" resources are
      // requested with ".txt" appended. For example, "resource/dialog/Foo.jdl" becomes
      // "resource/dialog/Foo.jdl.txt".
      if ((localSecurityManager != null) &&
          (localSecurityManager.getClass().getName().indexOf("netscape") >= 0) &&
          ( (i = paramString.lastIndexOf('.')) >= 0) &&
          (paramString.substring(i).equals(".jdl"))) {
        paramString = paramString + ".txt";
      }
      localInputStream = paramClassLoader.getResourceAsStream(paramString);
    }
    return localInputStream;
  }

  /**
   * private static final String getString(String paramString1, String paramString2) 根据键从资源包获得值
   *
   * @param paramString1 String 键
   * @param paramString2 String 资源包名
   * @return String 该键对应的值
   */
  private static final String getString(String paramString1,
                                        String paramString2) {
    return getResourceString(paramString2, paramString1);
  }

  /**
   * public static final boolean isJDK11()
   *
   * @return boolean 判断是否jdk版本小于1.2
   */
  public static final boolean isJDK11() {
    boolean bool = false;
    String str = System.getProperty("java.version");
    // This version string is treated as 1.1.
    if (str.equals("JDK1.1.6_Borland")) {
      bool = false;
    }
    else {
      // Plain string comparison: "1.1.8" gives true for isJDK11 and "1.4.2" gives false.
      bool = str.compareTo("1.2") >= 0;
    }
    if (bool) {
      return false;
    }
    return true;
  }

  /**
   * protected static final String getDlgText(String paramString1, String paramString2, String paramString3) 从资源包获得元素名及元素的值
   *
   * @param paramString1 String 元素名
   * @param paramString2 String 键
   * @param paramString3 String 资源包名
   * @return String
   */
  protected static final String getDlgText(String paramString1, String paramString2,String paramString3) {
    // The key is element name, '.', then key, e.g. "OK" and "text" give "OK.text". Since the
    // lookup is not quiet, a missing key returns the key itself. "" only comes back when the
    // bundle is not found.
    String str = getResourceString(paramString3,
                                   paramString1 + '.' + paramString2);
    if (str == null) {
      return "";
    }

    return str;
  }

  /**
   * protected static final String[] getButtonInfo(String paramString1, String paramString2) 获得名为paramString1键的值
   *
   * @param paramString1 String 键
   * @param paramString2 String 资源包名
   * @return String[] 该键对应的值
   */
  protected static final String[] getButtonInfo(String paramString1,
                                                String paramString2) {
    // Splits on ':', dropping empty tokens: "a::b" gives {"a", "b"}. Returns null when the value
    // is null.
    return tokenize(getString(paramString1, paramString2), ":");
  }

  /**
   * private static Vector findDialogProperties(String paramString) 获得组件对应的属性文件
   *
   * @param paramString String 属性文件的基本名
   * @return Vector 属性文件的URL及其输入流
   */
  private static Vector findDialogProperties(String paramString) {

    InputStream localInputStream = null;
    URL localURL = null;
    // Only URLs whose stream opened are cached. Later calls open a fresh stream from the cached
    // URL.
    localURL = (URL) urlCache.get(paramString);
    if (localURL == null) {
      ClassLoader localClassLoader = resourceLoader.getClass().getClassLoader();
      String str1 = Locale.getDefault().toString();
      String str2 = paramString + ".properties";
      // Tries the most specific name first, then drops one suffix per step. Locale zh_CN tries
      // base_zh_CN, base_zh, then base.
      while (str1 != null) {
        str2 = paramString +
            (str1 != "" ? "_" : "") + str1 +
            ".properties";
        if (localClassLoader != null) {
          localURL = localClassLoader.getResource(str2);
        }
        else {
          localURL = ClassLoader.getSystemResource(str2);
        }
        if (localURL != null) {
          try {
            InputStream localInputStream1 = localURL.openStream();
            urlCache.put(paramString, localURL);
            localInputStream = localInputStream1;
            break;
          }
          catch (IOException localIOException) {}

        }
        else {
          // Stream-only fallback. The URL stays null, so readComponent skips the offset table for
          // this file.
          localInputStream = getResourceAsStream(localClassLoader, str2);
          if (localInputStream != null) {
            break;
          }
        }
        if (str1 == "") {
          break;
        }
        int i = str1.lastIndexOf("_");
        str1 = i != -1 ? str1.substring(0, i) : "";
      }
    }
    else {
      try {
        localInputStream = localURL.openStream();
      }
      catch (IOException localIOException1) {
        if ((logger != null) && (logger.isErrorEnabled())) {
          StringBuffer localStringBuffer = new StringBuffer().append(
              "Find Dialog Properties URL");
          ((Category) logger).error(localStringBuffer.append("Fail to open stream of ").
                                    append(paramString).append("\n").toString(),
                                    localIOException1);
        }
      }

    }
    Vector localVector = new Vector(2);
    localVector.addElement(localURL);
    localVector.addElement(localInputStream);
    return localVector;
  }

  /**
   * private static final String[] tokenize(String paramString1, String paramString2) 把字符串分割为字符串
   *
   * @param paramString1 String 需要分割的字符串
   * @param paramString2 String 分割字符串
   * @return String[] 分割后的字符串
   */
  private static final String[] tokenize(String paramString1,
                                         String paramString2) {
    String[] arrayOfString = null;

    if (paramString1 != null) {
      StringTokenizer tokenizer = new StringTokenizer(paramString1, paramString2);
      Vector localVector = new Vector();
      while (tokenizer.hasMoreTokens()) {
        localVector.addElement(tokenizer.nextToken());
      }
      arrayOfString = new String[localVector.size()];
      for (int i = 0; i < arrayOfString.length; i++) {
        arrayOfString[i] = ( (String) localVector.elementAt(i));
      }
    }
    return arrayOfString;
  }

  /**
   * protected static final Image getImage(String paramString1, String paramString2) 获得图片
   *
   * @param paramString1 String 图片的键
   * @param paramString2 String 资源包名
   * @return Image 返回组件所用图片
   */
  protected static final Image getImage(String paramString1,
                                        String paramString2) {
    Image localImage = paramString1 == null ? null :
        loadImage(paramString1, paramString2);
    return localImage == null ? getDefaultImage() : localImage;
  }

  /**
   * private static final Image getDefaultImage() 获得默认图片
   *
   * @return Image 返回默认图片
   */
  private static final Image getDefaultImage() {
    if (defaultImage == null) {
      int[] arrayOfInt = new int[256];
      // 256 zero pixels under the default ARGB model form a fully transparent 16x16 image. It is
      // built once and shared.
      defaultImage = Toolkit.getDefaultToolkit().createImage(new
          MemoryImageSource(16, 16, arrayOfInt, 0, 16));
    }

    return defaultImage;
  }

  /**
   * protected static final String getLabel(String paramString1, String paramString2) 根据paramString1键获得值
   *
   * @param paramString1 String 键
   * @param paramString2 String 资源包名
   * @return String 该键所对应的值，找不到时返回键本身
   */
  protected static final String getLabel(String paramString1,
                                         String paramString2) {
    String str = getString(paramString1, paramString2);
    // Returns the key when the value is null, which here happens only when the bundle itself is
    // not found.
    return str == null ? paramString1 : str;
  }

  /**
   * private static PropertyResourceBundle getBundle(String paramString, Locale paramLocale)
   *
   * @param paramString String 资源包名
   * @param paramLocale Locale 本地化类
   * @return PropertyResourceBundle 该资源包属性信息
   */
  private static PropertyResourceBundle getBundle(String paramString,
                                                  Locale paramLocale) {
    String str1 = null;
    if (paramLocale == null) {
      str1 = Locale.getDefault().toString();
    }
    else {
      str1 = paramLocale.toString();
    }
    String str2 = str1;
    String str3 = paramString + ".properties";
    ClassLoader classLoader = resourceLoader.getClass().getClassLoader();
    BufferedInputStream localBufferedInputStream = null;
    while (str1 != null) {
      InputStream localInputStream = null;
      // Same fallback chain as findDialogProperties: "_" plus the locale string, shortened at each
      // "_", ending with the bare base name.
      str3 = paramString + (str1 != "" ? "_" : "") + str1 +
          ".properties";
      localInputStream = getResourceAsStream(classLoader, str3);
      if (localInputStream != null) {
        try {
          localBufferedInputStream = new BufferedInputStream(
              localInputStream);
          PropertyResourceBundle bundle = new PropertyResourceBundle(localBufferedInputStream);
          try {
            localBufferedInputStream.close();
          }
          catch (Exception localException1) {}
          return bundle;
        }
        catch (IOException localIOException) {
        }
        finally {
          try {
            localBufferedInputStream.close();
          }
          catch (Exception localException3) {}
        }
      }
      if (str1 == "") {
        break;
      }
      int i = str1.lastIndexOf("_");
      str1 = i != -1 ? str1.substring(0, i) : "";
    }
    // Thrown only after every name in the chain, including the bare base name, has failed.
    throw new MissingResourceException(new StringBuffer().append(
        "Can't find resource for base name ").
                                       append(paramString).append(
        ", locale ").append(str2).
                                       append(". Please contact with ").
                                       append(companyName).append(".").
                                       toString(),
                                       paramString + "_" + paramLocale,
                                       "");
  }

  /**
   * private static final ResourceBundle findBundle(String paramString, Locale paramLocale, boolean paramBoolean) 从缓存或资源包文件中寻找对应本地化的资源
   *
   * @param paramString String 资源包名
   * @param paramLocale Locale 本地化类
   * @param paramBoolean boolean 是否安静
   * @return ResourceBundle 返回本地化对应的资源
   */
  private static final ResourceBundle findBundle(String paramString,
                                                 Locale paramLocale,
                                                 boolean paramBoolean) {
    ResourceBundle localResourceBundle = (ResourceBundle) bundleCache.get(
        paramString + "*" + paramLocale.toString());
    if (localResourceBundle == null) {
      try {
        localResourceBundle = getBundle(paramString, paramLocale);
        bundleCache.put(paramString + "*" +
                        paramLocale.toString(), localResourceBundle);
      }
      catch (MissingResourceException localMissingResourceException) {
        // paramBoolean suppresses logging of a bundle that is not found. The caller still receives
        // null.
        if ((logger != null) && (logger.isErrorEnabled()) && (!paramBoolean)) {
          ((Category) logger).error("Missing Resource Error\n",
                                    localMissingResourceException);
        }
      }
    }
    return localResourceBundle;
  }

}
