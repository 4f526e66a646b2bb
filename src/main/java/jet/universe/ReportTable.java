/*
 * Writes report metadata into a database table of ten character columns, with one row per
 * JetUReportDoc. createTable can drop the old table first, then asks the driver's type catalogue
 * for its VARCHAR type name and builds the CREATE statement. insertValues then adds the rows with
 * a positional insert whose ten placeholders follow the same column order. The table name, column
 * names and column size are static, so setTableName changes the name seen by every instance.
 * isTableExist lets a caller check the catalogue first, because dropTable issues its statement
 * without checking.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

//
// 创建Segment 也的表格
//

public class ReportTable {

  public static String       reportName = "ReportName";               //报表名
  public static String       description = "Description";             //描述
  public static String       filename = "Filename";                   //文件名
  public static String       type = "FileType";                       //文件类型
  public static String       queryName = "QueryName";                 //查询名
  public static String       author = "Author";                       //作者
  public static String       keywords = "Keywords";                   //关键字
  public static String       lastModifiedTime = "LastModifiedTime";  //上一次文件修改时间
  public static String       lastPrintTime = "LastPrintTime";         //上一次打印时间
  public static String       lastRunTime = "LastRunTime";             //上一次运行时间

  /**
   * Ten matches the column names above and the placeholders in prepareInsertSQL.
   */
  public static int          columnCount = 10;

  Connection                 connection = null;
  public static String       strTableName = "ReportsInfo";
  Vector                     docs ;
  /**
   * typeName and typeSuffix are filled by getTypeInfo; if the driver reports no matching type they
   * keep their previous values, which are empty on a new instance.
   */
  String                     typeName = "";
  String                     typeSuffix = "";
  boolean                    dropFlag = false;
  /**
   * Column width in characters, written into the type suffix as (100).
   */
  public static int          LENGTH = 100;

  //向Table里插入数据
  
  public    void insertValues() throws java.sql.SQLException
  {
      int i=0;
      JetUReportDoc doc = null;
      String sql = prepareInsertSQL();
      // The statement is prepared once and reused for every document; the finally block closes it
      // even when an update throws, and rows written by earlier iterations are not undone here.
      PreparedStatement insert = connection.prepareStatement(sql);
      try {
      int count = docs.size(); 
      for(i=0; i <count;i++)
      {
          doc = (JetUReportDoc)docs.elementAt(i);
          // Parameter positions 1 to 10 follow the column order of prepareTableSQL, because the
          // insert names no columns.
          insert.setString(1,doc.getName());
          insert.setString(2,doc.getDesc());
          insert.setString(3,doc.getFile());
          insert.setString(4,doc.getType());
          insert.setString(5,doc.getQueryName());
          insert.setString(6,doc.getAuthor());
          insert.setString(7,doc.getKeywords());
          insert.setString(8,doc.getLastModifiedTimeString());
          insert.setString(9,doc.getLastPrintTimeString());
          insert.setString(10,doc.getLastRunTimeString());
          insert.executeUpdate();  
      }
      } finally {
      insert.close();
      }
      insert = null;
  }
  //prepare the sql for insert value
  public    String prepareInsertSQL ()
  {
      StringBuffer buff = new StringBuffer();
      buff.append("insert into ");
      // No column list is given, so the values land by position in the table's declared order.
      buff.append(strTableName).append(" values( ?,?,?,?,?,?,?,?,?,?)");
      return buff.toString();
  }
  //构造函数

  public    ReportTable(Connection p_con,Vector _docs)
  {
      connection = p_con ;
      docs = _docs;
  }
  public void setDropFlag(boolean _flag)
  {
      dropFlag = _flag;
  }
  public void setTableName(String name)
  {
      strTableName = name;
  }
  //创建表格
  public    void    createTable() throws java.sql.SQLException
  {
      // When the flag is set, the existing table is dropped first; if the drop fails, the
      // SQLException leaves createTable before the new table is created.
      if(dropFlag)
           dropTable();
      String sql = prepareTableSQL();
      Statement stmt = connection.createStatement();
      try {
      stmt.executeUpdate(sql);
      } finally {
      stmt.close();
      }
      stmt = null;
  }
  //表格的定义语句
  public    String  prepareTableSQL () throws java.sql.SQLException
  {
      getTypeInfo(Types.VARCHAR);
      StringBuffer buff = new StringBuffer();
      StringBuffer typeBuff = new StringBuffer();
      typeBuff.append("  ").append(typeName).
      append(typeSuffix).append(",");
      // With a driver reporting VARCHAR with create parameters this yields "Create table
      // ReportsInfo ( ReportName  VARCHAR(100),Description  VARCHAR(100), ... LastRunTime
      // VARCHAR(100) )"; the last column gets its own type text because typeBuff ends with a
      // comma.
      buff.append("Create table ").append(strTableName)
      .append(" ( ").append(reportName).append(typeBuff)
      .append(description).append(typeBuff)
      .append(filename).append(typeBuff)
      .append(type).append(typeBuff)
      .append(queryName).append(typeBuff)
      .append(author).append(typeBuff)
      .append(keywords).append(typeBuff)
      .append(lastModifiedTime).append(typeBuff)
      .append(lastPrintTime).append(typeBuff)
      .append(lastRunTime)
      .append("  ").append(typeName).append(typeSuffix).append(" )");
      return     buff.toString();
  }
  //特定类型得到描述

  public void getTypeInfo(int p_type) throws java.sql.SQLException
  {
      DatabaseMetaData meta = connection.getMetaData();
      ResultSet rs = meta.getTypeInfo();
      int dataType = 0;
      String Type = "";
      // Columns 1, 2 and 6 of the type-info result are TYPE_NAME, DATA_TYPE and CREATE_PARAMS; the
      // first row whose DATA_TYPE equals p_type wins.
      while(rs.next())
      {
          Type = rs.getString(1);
          dataType = rs.getShort(2);
          String create = rs.getString(6);
          if(dataType == p_type)
          {
              typeName = Type ;
              // A non-null CREATE_PARAMS means the type takes a length, so the fixed LENGTH is
              // added; otherwise the suffix is left as it was.
              if(create != null)
              {
                  typeSuffix = "(" + String.valueOf(LENGTH) + ")";
              }
              break;
          }
      }
      rs.close();
      rs = null;
  }
  //判断是否Table存在  
  public   boolean isTableExist() throws java.sql.SQLException  //是否存在Table
  {
      boolean flag = false;
      DatabaseMetaData meta = connection.getMetaData();
      // Null catalogue and schema with pattern "%" list every visible table; column 3 is
      // TABLE_NAME, compared without regard to case, so a match in any schema counts.
      ResultSet rs = meta.getTables((String)null,(String)null,"%",(String[])null);
      String name ="";
      while(rs.next())
      {
          name = rs.getString(3);
          if(name.equalsIgnoreCase(strTableName)==true)
          {
              flag = true;
              break;
          }
      }
      rs.close();
      rs = null;
      return flag;
  }
  //删除已经存在的表
  public   void dropTable() throws java.sql.SQLException
  {
      StringBuffer buff = new StringBuffer();
      buff.append("drop table ").append(strTableName);
      Statement stmt = connection.createStatement();
      try {
      stmt.executeUpdate(buff.toString());
      } finally {
      stmt.close();
      }
      stmt = null;
  }
}
