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
    catch (MissingResourceException missing) {
      ENCONDING = Encoding.getEncoding();
    }
    speedUpCache = new Hashtable(3);
  }

  /** 仅用于获取类加载器*/
  private static class ResourceLoader {
  }

  /**
   * private static final synchronized Image loadImage(String imageKey, String bundleName) 加载图片
   *
   * @param imageKey String 图片的键
   * @param bundleName String 资源包名
   * @return Image 返回图片
   */
  private static final synchronized Image loadImage(String imageKey, String bundleName) {
    String key = null;
    Image image = null;
    int i;
    // The cache key joins bundle name and image key, so the same key in two bundles gives two
    // entries.
    key = bundleName + "/" + imageKey;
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
      String fileName = getImageName(imageKey, bundleName);
      ClassLoader classLoader = null;
      if (fileName != null) {
        classLoader = resourceLoader.getClass().getClassLoader();
        URL url = null;
        if (classLoader != null) {
          // Image file names are resolved under resource/images/ on this class's loader, or the
          // system loader when the class loader is null.
          url = classLoader.getResource("resource/images/" + fileName);
        }
        else {
          url = ClassLoader.getSystemResource("resource/images/" + fileName);
        }
        if (url != null) {
          image = Toolkit.getDefaultToolkit().getImage(url);
          if (tracker == null) {
            // MediaTracker needs a Component. One is created on first use and reused while this
            // synchronized method serialises all access.
            tracker = new MediaTracker(new TrackerComponent());
          }
          tracker.addImage(image, 0);
          try {
            // Blocks until the image is fully loaded so errors can be checked. An interrupt just
            // ends the wait early.
            tracker.waitForID(0);
          } catch (InterruptedException interrupted) {}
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
          StringBuffer message = new StringBuffer().append(
              "Missing Resource Error \n");
          logger.error(message.append(
              contactMessage).append(imageKey)
                                    .append(":").append("resource/images/").
                                    append(fileName).append(" not found!").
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
  public static JGUIReg readComponent(String propertiesName, Class dialogClass,
      String dialogName, Container container) {
    Long offset = null;

    ClassLoader classLoader = resourceLoader.getClass().getClassLoader();

    // Element 0 is the properties URL and element 1 its open stream; either may be null.
    Vector dialogProperties = findDialogProperties(propertiesName);
    URL url = (URL) dialogProperties.elementAt(0);
    InputStream propertiesStream = (InputStream) dialogProperties.
        elementAt(1);
    // dialogName names both the .jdl file and the dialog's entry in the speed-up table.
    InputStream jdlStream = getResourceAsStream(classLoader,
        "resource/dialog/" + dialogName + ".jdl");
    if ((url != null) && (propertiesStream != null)) {
      // speedUp builds a table per properties URL, keyed by dialog name with Long offsets. It is
      // cached so each file is scanned once.
      Hashtable offsets = (Hashtable) speedUpCache.get(url);
      if (offsets == null) {
        offsets = JGUIReader.speedUp(url);
        if (offsets != null) {
          speedUpCache.put(url, offsets);
        }
      }
      if (offsets != null) {
        offset = (Long) offsets.get(dialogName);
        if (offset != null) {
          try {
            // Advances the properties stream to the offset recorded for this dialog. Without an
            // entry, reading starts at the beginning of the file.
            propertiesStream.skip(offset.longValue());
          }
          catch (IOException ioe) {}
        }
      }
    }
    if ((jdlStream != null) && (propertiesStream != null)) {
      return JGUIReader.Reader(jdlStream, propertiesStream,
                               dialogName, container);
    }
    try {
      if (propertiesStream != null) {
        propertiesStream.close();
      }
      if (jdlStream != null) {
        jdlStream.close();
      }
    }
    catch (IOException ioe) {}
    if ((logger != null) && (logger.isErrorEnabled())) {
      StringBuffer message = new StringBuffer().append(
          JResource.getDebugMsg("guistream")).append("\n");
      logger.error(message.append(JResource.getDebugMsg("guistream5",
          jdlStream ==
          null ? dialogName : propertiesName)).toString());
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

  protected static final String getResourceString(String bundleName,
                                                  String key,
                                                  Locale locale) {
    return getResourceString(bundleName, key, locale, false);
  }

  /**
   * protected static final String getResourceString(String bundleName, String key, Locale locale, boolean quiet, boolean logMissing) 根据键从资源包获得值
   *
   * @param bundleName String 资源包
   * @param key String 键
   * @param locale Locale 本地化信息
   * @param quiet boolean
   * @param logMissing boolean
   * @return String 该键所对应的值
   */
  protected static final String getResourceString(String bundleName,
                                                  String key,
                                                  Locale locale,
                                                  boolean quiet,
                                                  boolean logMissing) {

    String str = null;
    try {
      // A non-default locale takes its encoding from that locale's JEncoding bundle. If that
      // bundle is not found, the MissingResourceException propagates from here.
      if (!locale.equals(Locale.getDefault())) {
        str = getResourceString(bundleName, key,
                                getBundle("resource/JEncoding", locale)
                                .getString("encoding"),
                                locale, quiet, logMissing);
      }
      else {
        str = getResourceString(bundleName, key, ENCONDING,
                                locale, quiet, logMissing);
      }
    }
    catch (UnsupportedEncodingException unsupported) {
      // When the encoding name is unsupported, the raw bundle value is returned without
      // re-decoding. A missing key here gives null, not the key.
      ResourceBundle bundle = findBundle(bundleName,
                                                      locale,
                                                      quiet);
      if (bundle != null) {
        try {
          str = bundle.getString(key);
        }
        catch (MissingResourceException missing) {
          if ((logger != null) && (logger.isErrorEnabled())) {
            StringBuffer message = new StringBuffer().append(
                "Missing Resource Error! ");
            logger.error(message.append(contactMessage).
                                      append(key)
                                      .append(" in ").append(bundleName).
                                      append(", locale ").append(locale.
                toString()).
                                      append("\n").toString(),
                                      missing);
          }
          str = null;
        }
      }
    }
    return str;
  }

  /**
   * public static void setSingleThread(boolean single) 设置是否单线程，如果是则终止丢弃图片的线程
   *
   * @param single boolean 是否单线程
   */
  public static void setSingleThread(boolean single) {
    singleThread = single;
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
    discardThread = new ImageDiscardThread("Discard Image");
    // Daemon, so it never keeps the JVM alive.
    discardThread.setDaemon(true);
    discardThread.start();
  }

  /**
   * protected static final String getResourceString(String bundleName, String key) 根据键从资源包获得值
   *
   * @param bundleName String 资源包
   * @param key String 键
   * @return String 该键所对应的值
   */
  protected static final String getResourceString(String bundleName,
                                                  String key) {
    return getResourceString(bundleName, key, Locale.getDefault());
  }

  /**
   * protected static final String getResourceString(String bundleName, String key, boolean quiet) 根据键从资源包获得值
   *
   * @param bundleName String 资源包
   * @param key String 键
   * @param quiet boolean
   * @return String 该键所对应的值
   */
  protected static final String getResourceString(String bundleName,
                                                  String key,
                                                  boolean quiet) {
    return getResourceString(bundleName, key, Locale.getDefault(),
                             quiet);
  }

  /**
   * protected static final String getResourceString( String bundleName, String key, boolean quiet, boolean logMissing) 根据键从资源包获得值
   *
   * @param bundleName String 资源包
   * @param key String 键
   * @param quiet boolean
   * @param logMissing boolean
   * @return String 该键所对应的值
   */
  protected static final String getResourceString(String bundleName,
                                                  String key,
                                                  boolean quiet,
                                                  boolean logMissing) {
    return getResourceString(bundleName, key, Locale.getDefault(),
                             quiet, logMissing);
  }

  /**
   * protected static final String getResourceString(String bundleName, String key, Locale locale, boolean quiet) 根据键从资源包获得值
   *
   * @param bundleName String 资源包
   * @param key String 键
   * @param locale Locale 本地化类
   * @param quiet boolean
   * @return String 该键所对应的值
   */
  protected static final String getResourceString(String bundleName,
                                                  String key,
                                                  Locale locale,
                                                  boolean quiet) {
    // Missing-key logging is on by default for this overload.
    return getResourceString(bundleName, key, locale,
                             quiet, true);
  }

  /**
   * private static final String getResourceString(String bundleName, String key, String encoding, Locale locale, boolean quiet, boolean logMissing) 根据键从资源包获得值
   *
   * @param bundleName String 资源包
   * @param key String 键
   * @param encoding String 编码
   * @param locale Locale 本地化类
   * @param quiet boolean
   * @param logMissing boolean
   * @return String 该键所对应的值
   */
  private static final String getResourceString(String bundleName,
                                                String key,
                                                String encoding,
                                                Locale locale,
                                                boolean quiet,
                                                boolean logMissing)
      throws UnsupportedEncodingException {
    String str = null;
    ResourceBundle bundle = findBundle(bundleName,
        locale, quiet);
    if (bundle != null) {
      try {
        // The quiet flag makes a missing key return null. Otherwise the key itself
        // is returned, so callers can show it as text.
        str = bundle.getString(key);
      }
      catch (MissingResourceException missing) {
        if (quiet) {
          str = null;
        }
        else {
          str = key;
        }
        // logMissing only controls logging of the missing key, not the returned value.
        if ((logger != null) && (logger.isErrorEnabled()) && (logMissing)) {
          StringBuffer message = new StringBuffer().append(
              "Missing Resource Error");
          logger.error(message.append(contactMessage).
                                    append(key).append(" in ").
                                    append(bundleName).
                                    append(", locale ").append(locale.
              toString()).
                                    append("\n").toString(),
                                    missing);
        }
      }
      if (str != null) {
        if (encoding != null) {
          // Properties files are read as ISO-8859-1, so each char holds one raw byte. Re-encoding
          // to 8859_1 and decoding with encoding recovers text stored in that encoding.
          str = new String(str.getBytes("8859_1"), encoding);
        }
      }

    }
    return str;
  }

  /**
   * private static final String getImageName(String imageKey, String bundleName) 获取图片文件名
   *
   * @param imageKey String 图片的键
   * @param bundleName String 资源包名
   * @return String 图片文件名
   */
  private static final String getImageName(String imageKey,
                                           String bundleName) {
    // Because this lookup is not quiet, a missing key yields the key itself as the file name.
    return getResourceString(bundleName, imageKey);
  }

  /**
   * protected static final String getMessage(String key, String bundleName) 根据键从资源包获得值
   *
   * @param key String 获取键
   * @param bundleName String 获取资源
   * @return String 该键所对应的值
   */
  protected static final String getMessage(String key,
                                           String bundleName) {
    return getResourceString(bundleName, key);
  }

  /**
   * protected static final String getMessage(String key, Object[] args, String bundleName) 根据键格式化资源包获得值
   *
   * @param key String 获取键
   * @param args Object[] 格式化参数
   * @param bundleName String 资源包
   * @return String 该键所对应的值
   */
  protected static final String getMessage(String key,
                                           Object[] args,
                                           String bundleName) {
    String str = getMessage(key, bundleName);

    boolean hasNullArg = false;
    // On JDK 1.1 any null argument skips formatting, and the unformatted pattern is returned.
    if (isJDK11()) {
      for (int i = 0; i < args.length; i++) {
        if (args[i] == null) {
          hasNullArg = true;
          break;
        }
      }
    }
    if ((str != null) && (!hasNullArg)) {
      // For example, pattern "Saved {0}" with arguments {"a"} gives "Saved a".
      str = MessageFormat.format(str, args);
    }
    return str;
  }

  public static InputStream getResourceAsStream(ClassLoader classLoader,
                                                String name) {
    InputStream stream;
    if (classLoader == null) {
      stream = ClassLoader.getSystemResourceAsStream(name);
    }
    else {
      SecurityManager securityManager = System.getSecurityManager();
      int i;
      // Under a security manager whose class name contains "netscape", ".jdl" resources are
      // requested with ".txt" appended. For example, "resource/dialog/Foo.jdl" becomes
      // "resource/dialog/Foo.jdl.txt".
      if ((securityManager != null) &&
          (securityManager.getClass().getName().indexOf("netscape") >= 0) &&
          ( (i = name.lastIndexOf('.')) >= 0) &&
          (name.substring(i).equals(".jdl"))) {
        name = name + ".txt";
      }
      stream = classLoader.getResourceAsStream(name);
    }
    return stream;
  }

  /**
   * private static final String getString(String key, String bundleName) 根据键从资源包获得值
   *
   * @param key String 键
   * @param bundleName String 资源包名
   * @return String 该键对应的值
   */
  private static final String getString(String key,
                                        String bundleName) {
    return getResourceString(bundleName, key);
  }

  /**
   * public static final boolean isJDK11()
   *
   * @return boolean 判断是否jdk版本小于1.2
   */
  public static final boolean isJDK11() {
    boolean atLeast12 = false;
    String version = System.getProperty("java.version");
    // This version string is treated as 1.1.
    if (version.equals("JDK1.1.6_Borland")) {
      atLeast12 = false;
    }
    else {
      // Plain string comparison: "1.1.8" gives true for isJDK11 and "1.4.2" gives false.
      atLeast12 = version.compareTo("1.2") >= 0;
    }
    if (atLeast12) {
      return false;
    }
    return true;
  }

  /**
   * protected static final String getDlgText(String elementName, String key, String bundleName) 从资源包获得元素名及元素的值
   *
   * @param elementName String 元素名
   * @param key String 键
   * @param bundleName String 资源包名
   * @return String
   */
  protected static final String getDlgText(String elementName, String key,String bundleName) {
    // The key is element name, '.', then key, e.g. "OK" and "text" give "OK.text". Since the
    // lookup is not quiet, a missing key returns the key itself. "" only comes back when the
    // bundle is not found.
    String str = getResourceString(bundleName,
                                   elementName + '.' + key);
    if (str == null) {
      return "";
    }

    return str;
  }

  /**
   * protected static final String[] getButtonInfo(String key, String bundleName) 获得名为key键的值
   *
   * @param key String 键
   * @param bundleName String 资源包名
   * @return String[] 该键对应的值
   */
  protected static final String[] getButtonInfo(String key,
                                                String bundleName) {
    // Splits on ':', dropping empty tokens: "a::b" gives {"a", "b"}. Returns null when the value
    // is null.
    return tokenize(getString(key, bundleName), ":");
  }

  /**
   * private static Vector findDialogProperties(String baseName) 获得组件对应的属性文件
   *
   * @param baseName String 属性文件的基本名
   * @return Vector 属性文件的URL及其输入流
   */
  private static Vector findDialogProperties(String baseName) {

    InputStream stream = null;
    URL url = null;
    // Only URLs whose stream opened are cached. Later calls open a fresh stream from the cached
    // URL.
    url = (URL) urlCache.get(baseName);
    if (url == null) {
      ClassLoader classLoader = resourceLoader.getClass().getClassLoader();
      String localeName = Locale.getDefault().toString();
      String fileName = baseName + ".properties";
      // Tries the most specific name first, then drops one suffix per step. Locale zh_CN tries
      // base_zh_CN, base_zh, then base.
      while (localeName != null) {
        fileName = baseName +
            (localeName != "" ? "_" : "") + localeName +
            ".properties";
        if (classLoader != null) {
          url = classLoader.getResource(fileName);
        }
        else {
          url = ClassLoader.getSystemResource(fileName);
        }
        if (url != null) {
          try {
            InputStream opened = url.openStream();
            urlCache.put(baseName, url);
            stream = opened;
            break;
          }
          catch (IOException ioe) {}

        }
        else {
          // Stream-only fallback. The URL stays null, so readComponent skips the offset table for
          // this file.
          stream = getResourceAsStream(classLoader, fileName);
          if (stream != null) {
            break;
          }
        }
        if (localeName == "") {
          break;
        }
        int i = localeName.lastIndexOf("_");
        localeName = i != -1 ? localeName.substring(0, i) : "";
      }
    }
    else {
      try {
        stream = url.openStream();
      }
      catch (IOException ioe) {
        if ((logger != null) && (logger.isErrorEnabled())) {
          StringBuffer message = new StringBuffer().append(
              "Find Dialog Properties URL");
          logger.error(message.append("Fail to open stream of ").
                                    append(baseName).append("\n").toString(),
                                    ioe);
        }
      }

    }
    Vector result = new Vector(2);
    result.addElement(url);
    result.addElement(stream);
    return result;
  }

  /**
   * private static final String[] tokenize(String text, String delimiters) 把字符串分割为字符串
   *
   * @param text String 需要分割的字符串
   * @param delimiters String 分割字符串
   * @return String[] 分割后的字符串
   */
  private static final String[] tokenize(String text,
                                         String delimiters) {
    String[] tokens = null;

    if (text != null) {
      StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
      Vector tokenList = new Vector();
      while (tokenizer.hasMoreTokens()) {
        tokenList.addElement(tokenizer.nextToken());
      }
      tokens = new String[tokenList.size()];
      for (int i = 0; i < tokens.length; i++) {
        tokens[i] = ( (String) tokenList.elementAt(i));
      }
    }
    return tokens;
  }

  /**
   * protected static final Image getImage(String imageKey, String bundleName) 获得图片
   *
   * @param imageKey String 图片的键
   * @param bundleName String 资源包名
   * @return Image 返回组件所用图片
   */
  protected static final Image getImage(String imageKey,
                                        String bundleName) {
    Image image = imageKey == null ? null :
        loadImage(imageKey, bundleName);
    return image == null ? getDefaultImage() : image;
  }

  /**
   * private static final Image getDefaultImage() 获得默认图片
   *
   * @return Image 返回默认图片
   */
  private static final Image getDefaultImage() {
    if (defaultImage == null) {
      int[] pixels = new int[256];
      // 256 zero pixels under the default ARGB model form a fully transparent 16x16 image. It is
      // built once and shared.
      defaultImage = Toolkit.getDefaultToolkit().createImage(new
          MemoryImageSource(16, 16, pixels, 0, 16));
    }

    return defaultImage;
  }

  /**
   * protected static final String getLabel(String key, String bundleName) 根据key键获得值
   *
   * @param key String 键
   * @param bundleName String 资源包名
   * @return String 该键所对应的值，找不到时返回键本身
   */
  protected static final String getLabel(String key,
                                         String bundleName) {
    String str = getString(key, bundleName);
    // Returns the key when the value is null, which here happens only when the bundle itself is
    // not found.
    return str == null ? key : str;
  }

  /**
   * private static PropertyResourceBundle getBundle(String baseName, Locale locale)
   *
   * @param baseName String 资源包名
   * @param locale Locale 本地化类
   * @return PropertyResourceBundle 该资源包属性信息
   */
  private static PropertyResourceBundle getBundle(String baseName,
                                                  Locale locale) {
    String localeName = null;
    if (locale == null) {
      localeName = Locale.getDefault().toString();
    }
    else {
      localeName = locale.toString();
    }
    String requestedLocale = localeName;
    String fileName = baseName + ".properties";
    ClassLoader classLoader = resourceLoader.getClass().getClassLoader();
    BufferedInputStream bufferedStream = null;
    while (localeName != null) {
      InputStream stream = null;
      // Same fallback chain as findDialogProperties: "_" plus the locale string, shortened at each
      // "_", ending with the bare base name.
      fileName = baseName + (localeName != "" ? "_" : "") + localeName +
          ".properties";
      stream = getResourceAsStream(classLoader, fileName);
      if (stream != null) {
        try {
          bufferedStream = new BufferedInputStream(
              stream);
          PropertyResourceBundle bundle = new PropertyResourceBundle(bufferedStream);
          try {
            bufferedStream.close();
          }
          catch (Exception ignored) {}
          return bundle;
        }
        catch (IOException ioe) {
        }
        finally {
          try {
            bufferedStream.close();
          }
          catch (Exception ignored) {}
        }
      }
      if (localeName == "") {
        break;
      }
      int i = localeName.lastIndexOf("_");
      localeName = i != -1 ? localeName.substring(0, i) : "";
    }
    // Thrown only after every name in the chain, including the bare base name, has failed.
    throw new MissingResourceException(new StringBuffer().append(
        "Can't find resource for base name ").
                                       append(baseName).append(
        ", locale ").append(requestedLocale).
                                       append(". Please contact with ").
                                       append(companyName).append(".").
                                       toString(),
                                       baseName + "_" + locale,
                                       "");
  }

  /**
   * private static final ResourceBundle findBundle(String bundleName, Locale locale, boolean quiet) 从缓存或资源包文件中寻找对应本地化的资源
   *
   * @param bundleName String 资源包名
   * @param locale Locale 本地化类
   * @param quiet boolean 是否安静
   * @return ResourceBundle 返回本地化对应的资源
   */
  private static final ResourceBundle findBundle(String bundleName,
                                                 Locale locale,
                                                 boolean quiet) {
    ResourceBundle bundle = (ResourceBundle) bundleCache.get(
        bundleName + "*" + locale.toString());
    if (bundle == null) {
      try {
        bundle = getBundle(bundleName, locale);
        bundleCache.put(bundleName + "*" +
                        locale.toString(), bundle);
      }
      catch (MissingResourceException missing) {
        // quiet suppresses logging of a bundle that is not found. The caller still receives
        // null.
        if ((logger != null) && (logger.isErrorEnabled()) && (!quiet)) {
          logger.error("Missing Resource Error\n",
                                    missing);
        }
      }
    }
    return bundle;
  }

}
