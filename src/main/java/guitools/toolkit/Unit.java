package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import jet.JViewResource;

/**
 * アプリライブラリ中で使用される距離単位の管理と、
 * 内部距離単位の変換を管理します。
 */
public class Unit {
    /**
     * インチ単位
     */
    public static final  int INCH = 0;
    /**
     * センチメートル単位
     */
    public static final  int CENTIMETER = 1;
    /**
     * 単位数。
     */
    public static final int UNITCOUNT = 2;
    /**
     * インチの細かさを表す値を、内部的な距離単位に変換した値
     * @see guitools.toolkit.Unit#convertInchToUnit(double)
     */
    public static final int GRID =
        Unit.convertInchToUnit(0.06944444) ;
   /**
     * 各単位ごとの名前。
     */
   private static final String[] unitNames = {JViewResource.getMenuLabel("Inch"), JViewResource.getMenuLabel("cm")};
    /**
     * インチとセンチメートルとの変換係数。
     */
   public static final double ICMFACTOR =  2.54;
   /**
    * 内部距離単位。
    * 1インチ=5760
    * 1センチメートル=5760/2.54
    */
   public static final int UNIT = 5760;
    /**
     * 解像度がスクリーンモードの場合。
     */
   public static final int SCREEN = 0;
    /**
     * 解像度がプリントモードの場合。
     */
   public static final int PRINT = 1;

   /**
    * This starts in SCREEN mode, and only connectToPrinter and connectToScreen change it.
    */
   private static int connect = SCREEN;

   /**
    * 印刷方向。
    * PORTRAIT 縦方向
    */
   public static final int PORTRAIT = 0;
    /**
     * 印刷方向。
     * LANDSCAPE 横方向
     */
   public static final int LANDSCAPE = 1;
    /**
     * 印刷方向の種類。
     */
   public static final int ORIENTCOUNT = 2;

    /**
     * 一切の補正をかけていない場合の内部距離単位の最大値。
     */
   public static final int MAX_VALUE = 2147480000;
    /**
     * 印刷方向の名前。
     */
   private static final String[] ORIENTNAMES = {"Portrait", "Landscape"};
    /**
     * 定義された用紙サイズの種類数
     */
   public static final int  PAPERTYPECOUNT = 53;
    /**
     * 用紙サイズの種類名。
     */
   private static final String[] PAPERTYPES = {
       "Letter", "Legal", "Executive",
       "4A0", "2A0", "A0", "A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8",
       "A9", "A10",
       "B0", "B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10",
       "C0", "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8",
       "RA0", "RA1", "RA2", "SRA0", "SRA1", "SRA2",
       "Envelope C3", "Envelope B4", "Envelope C4", "Envelope B5",
       "Envelope C5", "Envelope B6/C4", "Envelope B6",
       "Envelope C6", "Envelope DL", "Envelope C7/6", "Envelope C7"
   };
    /**
     * 用紙サイズの寸法定義。
     * <PRE>
     * [0-52][0-1]:Double型の用紙サイズ
     *  *10000
     *  [0-52]は用紙の種類に該当
     *  [0-1]の0は幅、1は高さ(PORTRAIT時)に該当
     *  用紙の寸法はセンチメートル単位での値*10000の値
     * </PRE>
     */
   private static final  int[][] paperSizes = {
       {216000,279400}, {216000,355600}, {184150,266700}, // Letter,Legal.Executive
       {1682000,2378000}, {1189000,1682000}, {841000,1189000}, {594000,841000}, {420000,594000}, {297000,420000}, {210000,297000}, {148000,210000}, {105000,148000}, {74000,105000}, {52000,74000}, {37000,52000}, {26000,37000},
       {1000000,1414000}, {707000,1000000}, {500000,707000}, {353000,500000}, {250000,353000}, {176000,250000}, {125000,176000}, {88000,125000}, {62000,88000}, {44000,62000}, {31000,44000},
       {917000,1297000}, {648000,917000}, {458000,648000}, {324000,458000}, {229000,324000}, {162000,229000}, {114000,162000}, {81000,114000}, {57000,81000},
       {860000,1220000}, {610000,860000}, {430000,610000},
       {900000,1280000}, {640000,900000}, {450000,640000}, {324000,458000}, {250000,353000}, {229000,324000}, {176000,250000}, {162000,229000}, {125000,324000}, {125000,176000}, {114000,162000}, {110000,220000}, {81000,162000}, {81000,114000}
   };
    /**
     * paperSizesの値をセンチメートル単位に戻す際の除数。
     */
   private static final double precision = 10000.0;
    /**
     * 用紙サイズ判定時の許容誤差。単位ごとに定義されます。
     * @see #getPaperType(double, double, int, int)
     */
   private static final double[] tolerances = {0.05,0.005};
   /**
     * タイルの幅
     */
   private static int barWidth;
   /**
     * タイルの高さ
     */
   private static int barHeight;
   /**
     * スクリーンの解像度(dpi)
     */
   private static int resolution;
   /**
     * スクリーンのサイズ(pixel)
     */
   private static Dimension screenSize;
   /**
     * <PRE>
     * ユーザの入力した解像度が存在する場合、その解像度を利用します。
     * -1の場合はユーザの入力はありません。
     * </PRE>
     * @see #setResolution(int)
     */
   private static int userResolution = -1;

   static {
       try {
           try {
               // A parse failure is ignored and leaves resolution at 0, which the check below
               // replaces.
               String temp = System.getProperty("resolution");
               if (temp != null && temp.length() > 0) {
                   resolution = Integer.parseInt(temp);
                   userResolution = resolution;
               }
           }catch ( Exception e ) {
           }
           // Covers an absent or unparsable property as well as any given value below 72.
           if(resolution < 72)
               resolution = Toolkit.getDefaultToolkit().getScreenResolution();
           screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        }catch (Throwable e) {
            // Any Throwable from the toolkit, for example in a headless environment, falls back to
            // 72 dpi and a 1280x1024 screen.
            resolution = 72;
            screenSize = new Dimension(1280,1024);
        }

       // 0.141664759 inch rounds to 816 units. The next step uses int arithmetic, so the pixel
       // width truncates: 816*96/5760 = 13.6 gives 13 at 96 dpi, and 10 at 72 dpi. Bar sizes are
       // fixed here and are not recomputed by setResolution, connectToPrinter or connectToScreen.
       barWidth = convertInchToUnit(0.141664759);
       barWidth = barWidth * resolution / UNIT;
       barHeight = barWidth;

   }

   /**
    * オリエント名称から値を取得します。
    * @param name オリエント名称
    * @return オリエント名称に対応した値を返します。オリエント名称が見つからない場合、PORTRAITを返します。
    */
   public static int getOrientType(String name) {
       // The loop starts at 1, the last index of ORIENTNAMES. A null name throws
       // NullPointerException.
       for(int i = 1; i >= 0; i--)
           if(name.equals(ORIENTNAMES[i])) return i;
       // An unknown name gives the same result as "Portrait".
       return PORTRAIT;
   }

    /**
     * 用紙のサイズ種類に対する名称を返します。
     * @param type 用紙サイズの種類 0からcountより小さい間の値か定数値かを指定します。
     * @return 用紙サイズ名称を返します。type の値が範囲外の場合、"Custom size"を返します。
     */
   public static String getPaperName(int type) {
       // Any type outside 0 to 52, including PAPERTYPECOUNT, is named "Custom size".
       if(type < 0 || type >= PAPERTYPECOUNT)
           return "Custom size";
       else
           return PAPERTYPES[type];
   }

    /**
     * 用紙のサイズ種類名から得られる種類。getPaperNameと逆の処理を行います。
     * @param name 用紙サイズ名。
     * @return サイズ名から用紙の種類を返します。見つからない場合はcountと同じ値を返します。
     * @see #getPaperName(int)
     * @see #getPaperNames
     */
   public static int getPaperType(String name) {
       // equals is called on the array element, so a null name returns PAPERTYPECOUNT without
       // throwing.
       for(int i = PAPERTYPECOUNT - 1; i >= 0; i--)
           if(PAPERTYPES[i].equals(name)) return i;
       return PAPERTYPECOUNT;
   }

    /**
     * ピクセル単位の用紙サイズDimensionから用紙の種類を返します。
     * @param paperSize 用紙サイズを表すDimension
     * @param orient 印刷方向を表す定数。PORTRAITまたはLANDSCAPE
     * @return 用紙の種類を返す。存在しない場合、countと同じ値を返す。
     * @see #getPaperType(int, int, int)
     */
   public static int getPaperType(Dimension paperSize, int orient) {
       if(paperSize != null)
           return getPaperType(paperSize.width,paperSize.height,orient);
       return PAPERTYPECOUNT;
   }

    /**
     * スクリーンのサイズを返します。
     * @return スクリーンのサイズ(pixel)の複製を返します。
     */
   public static Dimension screenSize() {
       return new Dimension(screenSize);
   }

    /**
     * 用紙サイズから用紙の種類を得ます。
     * 用紙サイズはピクセル距離による値で与えられた場合に使用します。
     * @param width 用紙幅 Pixel値
     * @param height 用紙高さ Pixel値
     * @param orient 印刷方向を表す定数値。PORTRAITまたはLANDSCAPE
     * @return 用紙サイズの種類を返す。見つからない場合、countと同じ値を返す。
     * @see #getPaperType(double, double, int, int)
     * @see #convertPixelToInch(int)
     */
   public static int getPaperType(int width,int height,int orient) {
       // Pixels are read at the current resolution, so the same size can match different paper
       // types in screen and print mode.
       return getPaperType(convertPixelToInch(width),convertPixelToInch(height),orient,INCH);
   }

    /**
     * <PRE>
     * 用紙サイズから用紙の種類を得ます。
     * width,heightはunitがINCHの場合はインチ、CENTIMETERの場合はセンチメートルの値です。
     * </PRE>
     * @param width 用紙幅
     * @param height 用紙高さ
     * @param orient 印刷方向を表す定数値。PORTRAITまたはLANDSCAPE
     * @param unit 幅と高さの単位を指定します。INCHまたはCENTIMETER(cm)
     * @return 用紙サイズの種類を返す。countと同じ値の場合用紙サイズとしては未定義のユーザ定義サイズ。
     * @see #getPaperName
     */
   public static int getPaperType(double width,double height,int orient,int unit) {
       double p1,p2;
       // Entries are scanned in ascending order and the first match wins. Several envelope sizes
       // equal an earlier entry, such as Envelope C4 and C4 or Envelope B5 and B5. For those sizes
       // the earlier index is always returned. Any orient other than PORTRAIT swaps width and
       // height.
       for(int i = 0; i < PAPERTYPECOUNT; i++) {
           p1 = (orient == PORTRAIT) ? paperSizes[i][0]:paperSizes[i][1];
           p1 /= precision;
           p2 = (orient == PORTRAIT) ? paperSizes[i][1]:paperSizes[i][0];
           p2 /= precision;
           // The tolerance is strict: under 0.05 inch or under 0.005 cm. Example: A4 is 21.0 cm,
           // which is 8.268 inch, and 794 px at 96 dpi is 8.271 inch, so it matches. unit must be
           // INCH or CENTIMETER, since it indexes tolerances directly.
           if(Math.abs(width - ((unit == INCH)?(p1/ICMFACTOR):(p1))) < tolerances[unit]
              && Math.abs(height - ((unit == INCH)?(p2/ICMFACTOR):(p2))) < tolerances[unit]
           )
               return i;
       }
       return PAPERTYPECOUNT;
   }

    /**
     * <PRE>
     * 用紙サイズを得ます。
     * 返されるDimensionの値はセンチメートル単位の寸法*10000の値です。
     * </PRE>
     * @param paperType 用紙の種類を意味する値
     * @param orient 印刷方向を表す定数値。PORTRAITまたはLANDSCAPE
     * @return センチメートル*10000単位の用紙サイズを返します。paperType値が範囲外の場合、nullを返します。
     */
   public static Dimension getPaperSize(int paperType,int orient) {
       // Values stay in the stored form, centimeters times 10000, so A4 portrait gives 210000 x
       // 297000.
       if(paperType < 0 || paperType >= PAPERTYPECOUNT) return null;
       return new Dimension(paperSizes[paperType][(orient==PORTRAIT) ? 0:1],
                            paperSizes[paperType][(orient==PORTRAIT) ? 1:0]
       );
   }

    /**
     * <PRE>
     * ユーザの指定の表示解像度をセットします。
     * 既にユーザ指定の解像度がある場合はそちらが優先されます。
     * </PRE>
     * @param userR 画面解像度を表す値(dpi)
     */
   public static void setResolution(int userR) {
       // Once userResolution is set, by the property or by an earlier call, later calls cannot
       // replace it. resolution is reset even while connect is PRINT, and connect is left
       // unchanged.
       if(userResolution == -1) userResolution = userR;
       resolution = (userResolution == -1) ? Toolkit.getDefaultToolkit().getScreenResolution() : userResolution;
   }

    /**
     * 指定のpixel値をインチに変換します。
     * @param value pxel距離
     * @return インチに変換した結果を返します。
     * @see #SCREEN
     * @see #PRINT
     */
   public static double convertPixelToInch(int value) {
       return (double)value / (double)resolution;
   }

   /**
     * 指定のpixel値をインチに変換します。
     * @param value pixel距離
     * @param connect 変換を行う際の解像度を選択します。
     * @return インチに変換した結果を返します。
     * @see #SCREEN
     * @see #PRINT
     */
   public static double convertPixelToInch(int value,int connect) {
       // Here connect is a dpi value that shadows the field, not SCREEN or PRINT: 300 px at 150
       // gives 2.0 inch.
       return (double)value / (double)connect;
   }

    /**
     * 現在の解像度に基づくPIXEL距離を内部距離単位に変換します。
     * @param value PIXEL距離
     * @return 内部距離単位に変換した値
     */
   public static int convertPixelToUnit(int value) {
       // Math.round yields a long and the cast keeps only its low 32 bits, so at 96 dpi a value
       // above about 35.8 million pixels wraps. Only the sign of such a result is corrected below,
       // not its size.
       int unit = (int)Math.round(value * (double)UNIT / resolution);
       // intへの変換で符号が反転した場合は絶対値にします
       if(unit < 0 && value > 0) unit = Math.abs(unit);
       return unit;
   }

    /**
     * 指定の解像度に基づくPIXEL距離を内部距離単位に変換します。
     * @param value PIXEL距離
     * @param r 変換する際の解像度
     * @return 内部距離単位に変換した値
     */
   public static int convertPixelToUnit(int value,int r) {
       return (int)Math.round(value * (double)UNIT / r);
   }

    /**
     * 現在の解像度に基づくLONG型PIXEL距離を内部距離単位に変換します。
     * @param value PIXEL距離
     * @return 内部距離単位に変換した値
     */
   public static long convertPixelToUnit(long value) {
       // The result is exact only while value*5760 stays within the 53-bit integer range of a
       // double.
       return Math.round(value * (double)UNIT / resolution);
   }

    /**
     * 指定の解像度に基づくLONG型PIXEL距離を内部距離単位に変換します。
     * @param value PIXEL距離
     * @param r 変換する際の解像度
     * @return 内部距離単位に変換した値
     */
   public static long convertPixelToUnit(long value,int r) {
       return Math.round(value * (double)UNIT / r);
   }

    /**
     * 現在の解像度に基づくFLOAT型PIXEL距離を内部距離単位に変換します。
     * @param value PIXEL距離
     * @return 内部距離単位に変換した値
     */
   public static float convertPixelToUnit(float value) {
       // No rounding is done here, unlike in the int and long overloads.
       return (float)(value * (double)UNIT / resolution);
   }

    /**
     * 指定の解像度に基づくFLOAT型PIXEL距離を内部距離単位に変換します。
     * @param value PIXEL距離
     * @param r 変換する際の解像度
     * @return 内部距離単位に変換した値
     */
   public static float convertPixelToUnit(float value,int r) {
       return (float)(value * (double)UNIT / r);
   }

    /**
     * 現在の解像度に基づくDOUBLE型PIXEL距離を内部距離単位に変換します。
     * @param value PIXEL距離
     * @return 内部距離単位に変換した値
     */
   public static double convertPixelToUnit(double value) {
       return value * (double)UNIT / resolution;
   }

    /**
     * 指定の解像度に基づくDOUBLE型PIXEL距離を内部距離単位に変換します。
     * @param value PIXEL距離
     * @param r 変換する際の解像度
     * @return 内部距離単位に変換した値
     */
   public static double convertPixelToUnit(double value,int r) {
       return value * (double)UNIT / r;
   }

    /**
     * 現在の解像度に基づくPIXEL距離をセンチメートル単位に変換します。
     * @param value PIXEL距離
     * @return センチメートル単位に変換した値
     */
   public static double convertPixelToCentimeter(int value) {
       return value * ICMFACTOR / resolution;
   }

    /**
     * 指定の解像度に基づくPIXEL距離をセンチメートル単位に変換します。
     * @param value PIXEL距離
     * @param r 変換する際の解像度
     * @return センチメートル単位に変換した値
     */
   public static double convertPixelToCentimeter(int value,int r) {
       return value * ICMFACTOR / r;
   }


   /**
     * 内部距離単位に利用できる解像度を基準に内部距離単位を計算します。
     * @param inch インチ単位で与えられる距離の値
     * @return 内部距離単位で計算された距離を返します。
     */
   public static int convertInchToUnit(double inch) {
        // 1 inch gives 5760, and GRID's 0.06944444 inch gives 400.
        return (int)Math.round(inch * UNIT);
   }

   /**
     * インチ単位からPIXEL単位の値に変換します。
     * @param value インチ単位での距離
     * @return PIXEL単位の距離を返します。dpi値に基づく計算をします。
     */
  public static int convertInchToPixel(double value) {
      return (int)Math.round(value * resolution);
  }

  /**
   * indicates whether device is connected to or disconnected from printer.
   * @see #PRINT
   * @see #SCREEN
   */
  public static void connectToPrinter(int r) {
      // While already in PRINT mode, further calls are ignored even with a different r, so
      // connectToScreen must run first to switch the printer resolution.
      if(connect == PRINT) return;
      connect = PRINT;
      resolution = r;
  }

  /**
   * cancels printer connection.
   * @see #PRINT
   * @see #SCREEN
   */
   public static void connectToScreen() {
         if(connect == SCREEN) return;
         connect = SCREEN;
         // Unlike in the static initializer, a toolkit failure here is not caught.
         resolution = (userResolution == -1) ? Toolkit.getDefaultToolkit().getScreenResolution()
            : userResolution;
   }

   /**
    * current connection status. Printer or screen.
    */
   public static int currentConnect() {
       return connect;
   }

    /**
     * 内部距離単位から現在の解像度に基づくPIXEL距離に変換します。
     * @param unit 内部距離単位による距離
     * @return PIXEL距離に変換した値
     */
   public static int convertUnitToPixel(int unit) {
        // 5760 units at 96 dpi give 96 px.
        return (int)Math.round((double)unit * (double)resolution / (double)UNIT);
   }

    /**
     * 内部距離単位から指定の解像度に基づくPIXEL距離に変換します。
     * @param unit 内部距離単位による距離
     * @param resolution 変換する際の解像度
     * @return PIXEL距離に変換した値
     */
   public static int convertUnitToPixel(int unit,int resolution) {
       return (int)Math.round((double)unit * (double)resolution / UNIT);
   }

    /**
     * 矩形内部距離単位をPixel単位に変換します。
     * @param rect 変換する矩形
     */
   public static void convertUnitToPixel(Rectangle rect) {
       // The rectangle is changed in place and each field is rounded separately, so edges can
       // drift. At 96 dpi, x = 30 and width = 30 both become 1 px, while the right edge at 60
       // units is also 1 px.
       rect.x = convertUnitToPixel(rect.x);
       rect.y = convertUnitToPixel(rect.y);
       rect.width = convertUnitToPixel(rect.width);
       rect.height = convertUnitToPixel(rect.height);
   }

    /**
     * 内部距離単位から現在の解像度に基づくLONG型PIXEL距離に変換します。
     * @param unit 内部距離単位による距離
     * @return LONG型PIXEL距離に変換した値
     */
   public static long convertUnitToPixel(long unit) {
        return Math.round((double)unit * (double)resolution / UNIT);
   }

    /**
     * 内部距離単位から指定の解像度に基づくLONG型PIXEL距離に変換します。
     * @param unit 内部距離単位による距離
     * @param resolution 変換する際の解像度
     * @return LONG型PIXEL距離に変換した値
     */
   public static long convertUnitToPixel(long unit,int resolution) {
       return Math.round((double)unit * (double)resolution / (double)UNIT);
   }

    /**
     * 内部距離単位から現在の解像度に基づくFLOAT型PIXEL距離に変換します。
     * @param unit 内部距離単位による距離
     * @return FLOAT型PIXEL距離に変換した値
     */
   public static float convertUnitToPixel(float unit) {
       return (float)((double)unit * (double)resolution / (double)UNIT);
   }

    /**
     * 内部距離単位から指定の解像度に基づくFLOAT型PIXEL距離に変換します。
     * @param unit 内部距離単位による距離
     * @param resolution 変換する際の解像度
     * @return FLOAT型PIXEL距離に変換した値
     */
   public static float convertUnitToPixel(float unit,int resolution) {
       return (float)((double)unit * (double)resolution / (double)UNIT);
   }

    /**
     * 内部距離単位から現在の解像度に基づくDOUBLE型PIXEL距離に変換します。
     * @param unit 内部距離単位による距離
     * @return DOUBLE型PIXEL距離に変換した値
     */
  public static double convertUnitToPixel(double unit) {
      return unit * resolution / UNIT;
  }

    /**
     * 内部距離単位から指定の解像度に基づくDOUBLE型PIXEL距離に変換します。
     * @param unit 内部距離単位による距離
     * @param resolution 変換する際の解像度
     * @return DOUBLE型PIXEL距離に変換した値
     */
  public static double convertUnitToPixel(double unit,int resolution) {
      return unit * resolution / (double)UNIT;
  }

    /**
     * 内部距離単位からインチ単位の値に変換します。
     * @param value 内部距離単位による距離
     * @return インチ単位に変換した値
     */
   public static double convertUnitToInch(int value) {
      return ((double)value) / (double)UNIT;
   }

    /**
     * 内部距離単位からセンチメートル単位の値に変換します。
     * @param value 内部距離単位による距離
     * @return セントメートル単位に変換した値
     */
   public static double convertUnitToCentimeter(int value) {
      // 5760 units give 2.54 cm.
      return ((double)value) * ICMFACTOR / (double)UNIT;
   }

   /**
     * 解像度r1でのpixel距離を解像度r2でのpixel距離に変換します。
     * @param val pixel単位による距離
     * @param r1 変換元の解像度
     * @param r2 変換先の解像度
     * @return PIXEL距離に変換した値
     */
   public static int convertTwoRes(int val,int r1,int r2) {
       // The value goes through inches as a double and is rounded once: 100 px from 96 to 300 dpi
       // is 312.5, which rounds to 313.
       return convertInchToPixel(convertPixelToInch(val,r1),r2);
   }
    /**
     * 用紙のサイズ構造体の取得。
     * 用紙のサイズ情報は内部距離単位で得られます。
     * @return 内部距離単位による用紙サイズ
     * @param type 用紙の種類を表す値。
     * @param orient 印刷方向を表す定義値。PORTRAITまたはLANDSCAPE
     * @see #getUnitPaperSize
     * @see #getPaperSize
     */
   public static Dimension getUnitPaperSize(int type,int orient) {
       if(type < 0 || type >= PAPERTYPECOUNT) return null;
       // The stored value divided by 10000 is centimeters, which are then converted: A4 width 21.0
       // cm gives round(21.0*5760/2.54) = 47622.
       return new Dimension(
           convertCentimeterToUnit(paperSizes[type][(orient==PORTRAIT) ? 0:1] / precision),
           convertCentimeterToUnit(paperSizes[type][(orient==PORTRAIT) ? 1:0] / precision)
       );
   }

    /**
     * 用紙のサイズ構造体の取得。
     * 用紙のサイズ情報はセンチメートル単位から現在利用可能な解像度のPIXEL単位で定義されます。
     * @return PIXEL単位による用紙サイズ
     * @param type 用紙の種類を表す値。
     * @param orient 印刷方向を表す定義値。PORTRAITまたはLANDSCAPE
     * @see #getUnitPaperSize
     * @see #getPaperSize
     */
   public static Dimension getPixelPaperSize(int type,int orient) {
       if(type < 0 || type >= PAPERTYPECOUNT) return null;
       // This uses the current resolution, so the result follows the printer or screen state: A4
       // width at 96 dpi is round(793.7) = 794.
       return new Dimension(
           convertCentimeterToPixel(paperSizes[type][(orient==PORTRAIT) ? 0:1] / precision),
           convertCentimeterToPixel(paperSizes[type][(orient==PORTRAIT) ? 1:0] / precision)
       );
   }

    /**
     * センチメートル単位から内部距離単位に変換します。
     * @param value センチメートル単位による距離
     * @return 内部距離単位に変換した値
     */
   public static int convertCentimeterToUnit(double value) {
        return (int)Math.round(value * UNIT / ICMFACTOR);
   }

   /**
     * pixel単位の距離を別の解像度の距離に変換します。
     * @param val pixel単位による距離
     * @param connect 変換する際の解像度
     * @return PIXEL距離に変換した値
     */
  public static int convertToScreen(int val,int connect) {
      // The parameter connect is a dpi value, not SCREEN or PRINT. This equals convertTwoRes(val,
      // connect, resolution).
      return Unit.convertInchToPixel(Unit.convertPixelToInch(val,connect),resolution);
  }

   /**
     * インチ単位からpixel単位の値に変換します。
     * 変換の際は指定の解像度に基づきます。
     * @param value インチ単位での距離
     * @param r 変換を行う際の解像度を選択します。
     * @return PIXEL単位の距離を返します。dpi値に基づく計算をします。
     */
   public static int convertInchToPixel(double value,int r) {
       return (int)Math.round(value * r);
   }

   /**
    * センチメートル単位の距離から指定の解像度でのPIXEL距離に変換します。
    * @param value センチメートル単位による距離
    * @return pixel距離に変換した値
    */
   public static int convertCentimeterToPixel(double value,int r) {
       return (int)Math.round(value * r / ICMFACTOR);
   }

   /**
    * センチメートル単位の距離から現在の解像度でのPIXEL距離に変換します。
    * @param value センチメートル単位による距離
    * @return pixel距離に変換した値
    */
   public static int convertCentimeterToPixel(double value) {
       return (int)Math.round(value * resolution / ICMFACTOR);
   }

   /**
     * 現在の解像度でのタイルの幅(pixel)。
     */
  public static int barWidth() {
      return barWidth;
  }

    /**
     * タイルの高さ。
     * @see #barWidth()
     */
  public static int barHeight() {
      return barHeight;
  }

   /**
     * すべての用紙の名前の配列を取得します。
     * @return 用紙の名前の配列を返します。
     */
  public static String[] getPaperNames() {
      // The extra last slot holds "Custom size" at index PAPERTYPECOUNT. This matches what
      // getPaperType returns when nothing matches and the name getPaperName gives for it. A new
      // array is built on each call.
      String[] PaperNames = new String[PAPERTYPECOUNT + 1];
      for(int i = PAPERTYPECOUNT - 1; i >= 0; --i) PaperNames[i] = PAPERTYPES[i];
      PaperNames[PAPERTYPECOUNT] = "Custom size";
      return PaperNames;
  }

    /**
     * すべての単位の種類名の配列を取得します。
     * @return 単位の種類名の配列を返します。
     * @see guitools.toolkit.Unit#getUnitName(int)
     */
  public static String[] getUnitNames() {
      // This returns a copy so callers cannot change the shared names.
      String[] unitNames = new String[UNITCOUNT];
      for(int i = UNITCOUNT - 1; i >= 0; --i) unitNames[i] = Unit.unitNames[i];
      return unitNames;
  }

    /**
     * すべての印刷方向の名前の配列を取得します。
     * @return 印刷方向の名前の配列を返します。
     * @see #getOrientName(int)
     */
  public static String[] getOrientNames() {
      String[] orientNames = new String[ORIENTCOUNT];
      for(int i = ORIENTCOUNT - 1; i >= 0; --i) orientNames[i] = ORIENTNAMES[i];
      return orientNames;
  }

    /**
     * 印刷方向に対する名称を返します。
     * @param type 印刷方向を示す値。PORTRAITまたはLANDSCAPE
     * @return 印刷方向の名称を返します。
     */
  public static String getOrientName(int type) {
      // An out-of-range type gives null here, while getOrientType falls back to PORTRAIT.
      if(type < 0 || type >= ORIENTCOUNT) return null;
      return ORIENTNAMES[type];
  }

    /**
     * 単位種類に対する名称を返します。
     * @param type 単位種類を表す値。
     * @return 単位種類名(Inch またはcm)を返す。type が範囲外の場合nullを返す。
     */
  public static String getUnitName(int type) {
      if(type < 0 || type >= UNITCOUNT) return null;
      return unitNames[type];
  }

  /**
     * 単位種類名を元に、単位種類の値を返す。
    * @return 単位種類名からINCH またはCENTIMETER を返す。見つからない場合はINCHを返す。
     */
   public static int getUnitType(String name) {
       // name is compared with the labels returned by JViewResource, not with the keys passed to
       // it. An unknown name gives INCH, and a null name throws NullPointerException.
       for(int i = UNITCOUNT - 1; i >= 0; i--)
           if(name.equals(unitNames[i])) return i;
       return INCH;
   }

    /**
     * 画面、プリンタなどにおける解像度を返す。
     * プログラム中で解像度を利用している場合はこの値を利用します。
     * @return 画面、プリンタなどにおける解像度を返す。
     */
   public static int getResolution() {
       return resolution;
   }

    /**
     * 古い形式で保存された距離を、現在の内部距離単位の値に変換します。
     * @param data 対象の距離を表すデータ
     * @param basis データのバージョンを表す値
     * @param legacy trueの場合、古いバージョンのデータを現在の解像度のPIXEL距離として変換する
     * @return 変換した距離を返す。変換の必要がない場合、数値変換をせずにそのまま返す。
     */
   public static int upgrade(int data,int basis,boolean legacy) {
        // Ranges of basis: below 65539 with legacy set, data is read as pixels at the current
        // resolution. Up to 65537 it is scaled by UNIT/120, so 120 gives 5760. From 65538 to 65540
        // it is scaled by UNIT/65535, so 65535 gives 5760. Above 65540 it is returned unchanged.
        if(basis < 65539) {
           if(legacy)
               return convertPixelToUnit(data);

           // Only basis values up to 65538 reach this point, so the 65535 branch below handles
           // only 65538.
           if(basis <= 65537)
               return (int)Math.round((double)data * UNIT / 120.0);
           else if(basis <= 65540)
               return (int)Math.round((double)data * UNIT / 65535);
           else
               return data;

       } else if(basis <= 65540)
           return (int)Math.round((double)data * UNIT / 65535.0);

       return data;

   }
}
