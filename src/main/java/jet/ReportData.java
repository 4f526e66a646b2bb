package jet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Class ReportData 数据类
 *                   	获得用户和产品标识信息
 */
class ReportData implements Binarible{

  /** String 用户标识信息*/
  String userID;

  /** long 许可证ReportReg文件生成的时间 */
  long makeTime;

  /** int 许可证有效天数 */
  int expDays= 0;

  /** byte 许可证Report版本*/
  byte version = 1;

  /** byte 许可证定义的产品代码*/
  byte productID;

  /** byte 许可证定义的产品版本*/
  byte productVersion;

  /** short 许可证定义的最大并发报表数*/
  short concurrentRpt;

  /** byte 许可证定义的最大并发用户数*/
  byte concurrentUsr;

  /** int 许可证定义的模块*/
  int licenseType;

  /** byte 许可证定义的用户信息，是否限制用户名*/
  byte restrictID;

  /** String 期望的用户标识信息*/
  String expectedUserID;

  /**
   * Date getExpireDate() 获得ReportReg中的有效日期
   *
   * @return Date 返回有效日期，无期限时返回null
   */
  public Date getExpireDate() {
    // Returns null when expDays is 0, meaning no time limit; otherwise makeTime plus expDays
    // calendar days, keeping makeTime's time of day.
    Date date = null;
    if (expDays != 0) {
      Calendar calendar = new GregorianCalendar();
      calendar.setTime(new Date(makeTime));
      calendar.add(Calendar.DATE, expDays);
      date = calendar.getTime();
    }
    return date;
  }

  /**
   * public String toString() 获得ReportReg中的信息
   *
   * @return String 返回ReportReg中的信息
   */
  public String toString() {
    return new StringBuffer().append("userID: ").append(userID).append(
      ",version: ").append(version).append(",productID: ").append(productID).
      append(",productVersion: ").append(productVersion).append(
      ",concurrentRpt: ").append(concurrentRpt).append(",concurrentUsr: ").
      append(concurrentUsr).append(",licenseType: ").append(licenseType).
      append(",restrictID: ").append(restrictID).append(",makeTime: ").append(
      makeTime).append(",expDays: ").append(expDays).
      toString();
  }

  /**
   * ReportData(String paramString)
   * 设置期望的用户
   */
  ReportData(String paramString) {
    this.expectedUserID = paramString;
  }

  /**
   * ReportData(String paramString, int param1, int param2, int param3, int param4, int param5, int param6, int param7) 初始化Report定义的信息
   * @param paramString String 用户标识信息
   * @param param1 int 产品代码
   * @param param2 int 产品版本
   * @param param3 int 最大并发报表数
   * @param param4 int 最大并发用户数
   * @param param5 int 许可模块标识信息
   * @param param6 int 制定用户限制标识
   * @param param7 int 有效天数
   */
  ReportData(String paramString, int param1, int param2, int param3, int param4, int param5, int param6, int param7) {
    // The narrowing casts keep only the low bits. For example, param4 of 300 is stored as 44, and
    // byte fields above 127 become negative.
    this.makeTime = System.currentTimeMillis();
    this.userID = paramString;
    this.expDays = param7;
    this.productID = (byte)param1;
    this.productVersion = (byte)param2;
    this.concurrentRpt = (short)param3;
    this.concurrentUsr = (byte)param4;
    this.licenseType = param5;
    this.restrictID = (byte)param6;
  }

  /**
   * Compares only year, month and day of month, ignoring time of day. Returns ">", "==" or "<" for
   * the first calendar against the second.
   */
  private String compareDates(Calendar paramCalendar1, Calendar paramCalendar2) {
    String str = null;
    if (paramCalendar1.get(Calendar.YEAR) > paramCalendar2.get(Calendar.YEAR))
    {
      str = ">";
    }
    else if (paramCalendar1.get(Calendar.YEAR) == paramCalendar2.get(Calendar.YEAR))
    {
      if (paramCalendar1.get(Calendar.MONTH) > paramCalendar2.get(Calendar.MONTH))
      {
        str = ">";
      }
      else if (paramCalendar1.get(Calendar.MONTH) == paramCalendar2.get(Calendar.MONTH))
      {
        if (paramCalendar1.get(Calendar.DATE) > paramCalendar2.get(Calendar.DATE))
        {
          str = ">";
        }
        else if (paramCalendar1.get(Calendar.DATE) == paramCalendar2.get(Calendar.DATE))
        {
          str = "==";
        }
        else
        {
          str = "<";
        }
      }
      else
      {
        str = "<";
      }
    }
    else
    {
      str = "<";
    }
    return str;
  }

  /**
   * public byte[] toByteArray() 将ReportReg中的信息转换为字节型输出
   * @return byte[] 返回字节信息
   */
  public byte[] toByteArray() {
    // The layout is 18 fixed bytes, then writeUTF's 2-byte length and the encoded userID, so
    // userID "abc" gives 23 bytes. licenseType is written as one byte and expDays as two, so only
    // their low 8 and 16 bits survive a round trip. Returns null if writing fails, e.g. when
    // userID is null.
    try {
      ByteArrayOutputStream outstream = new ByteArrayOutputStream();
      DataOutputStream dataout = new DataOutputStream(outstream);
      dataout.writeByte(version);
      dataout.writeByte(productID);
      dataout.writeByte(productVersion);
      dataout.writeShort(concurrentRpt);
      dataout.writeByte(concurrentUsr);
      dataout.writeByte(licenseType);
      dataout.writeByte(restrictID);
      dataout.writeShort(expDays);
      dataout.writeLong(makeTime);
      dataout.writeUTF(userID);
      dataout.close();
      return outstream.toByteArray();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * public void setByteArray(byte[] paramArrayOfByte) 将获得的字节型信息转换为ReportReg中的信息
   * @param paramArrayOfByte byte[] 字节型的Report信息
   */
  public void setByteArray(byte[] paramArrayOfByte) {
    // Fields must be read in exactly the order toByteArray writes them. On short or malformed
    // input, fields read before the failure keep their new values, the rest keep their old ones,
    // and no error is reported.
    try {
      ByteArrayInputStream instream = new ByteArrayInputStream(paramArrayOfByte);
      DataInputStream datain = new DataInputStream(instream);
      version = datain.readByte();
      productID = datain.readByte();
      productVersion = datain.readByte();
      concurrentRpt = datain.readShort();
      concurrentUsr = datain.readByte();
      licenseType = datain.readByte();
      restrictID = datain.readByte();
      expDays = datain.readShort();
      makeTime = datain.readLong();
      userID = datain.readUTF();
      datain.close();
    } catch (Exception localException) {}
  }

  /**
   * public boolean isExpired() Report是否已过期或用户不符
   * @return boolean 如果已过期或用户不符返回true
   */
  public boolean isExpired() {

    boolean bool=false;

    // The user match ignores case. A null expectedUserID or a different userID counts as expired.
    if (this.expectedUserID != null && this.expectedUserID.equalsIgnoreCase(
      this.userID)) {
      if (expDays != 0) {

          Calendar calendar1 = new GregorianCalendar();
          Calendar calendar2 = new GregorianCalendar();
          calendar2.setTime(new Date(makeTime));
          calendar2.add(Calendar.DATE, this.expDays);
          String str = compareDates(calendar1, calendar2);
          // Expired only once the current day is after the expiry day. With expDays 30, the last
          // valid day is day 30 after makeTime, and it is expired from day 31.
          if (str.equals(">")) {bool=true;}
      }
    } else {bool=true;}
    return bool;
  }
}
