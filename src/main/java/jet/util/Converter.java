/*
 * Converts Chinese text between simplified and traditional forms one character at a time, using
 * tables loaded lazily from a classpath resource. GB2312 or GBK to BIG5 or CNS11643 uses s2t, BIG5
 * or CNS11643 to GB2312 uses t2s, and every other pair returns the text unchanged. Characters
 * missing from a table are copied as they are.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class Converter {
  public static int UNKNOWN = -1;
  public static  int GB2312 = 0;
  public static  int GBK = 1;
  public static   int BIG5 = 2;
  public static   int CNS11643 = 3;
  public static   int TYPES = 4;
  public static Hashtable s2t = new Hashtable();
  public static Hashtable t2s = new Hashtable();
  static int reserved1 ;
  static int reserved2 ;

  private static synchronized boolean needsInit(){
    if(s2t.size()==0||t2s.size()==0){
      return true;
    }else{
      return false;
    }
  }

  public static String convertString(String str, int src, int dest){
    StringBuffer r = new StringBuffer();
    String x = null;
    // If the resource cannot be read, the tables stay empty and init runs again on the next call.
    if(needsInit()){
      init();
    }
    for(int i = 0;i< str.length();i++){
      // Each step takes one UTF-16 unit, so a character outside the BMP is looked up as two
      // separate halves.
      x = str.substring(i,i+1);
      if((src==GB2312 || src==GBK)&&( dest==BIG5 || dest==CNS11643)){
        if(s2t.containsKey(x)){
          r.append(s2t.get(x.intern()));
        }else{
          r.append(x);
        }
      }else if((src==BIG5 || src==CNS11643 )&&( dest==GB2312 )){
        if(t2s.containsKey(x)){
          r.append(t2s.get(x.intern()));
        }else{
          r.append(x);
        }
      }else{
        r.append(x);
      }
    }
    return r.toString();
  }
  public static synchronized void init(){
    String resource = "resource/ConvertTable.txt";
    InputStream i = Converter.class.getClassLoader().getResourceAsStream(resource);
    String input = null;
    try{
      BufferedReader reader = new BufferedReader(new InputStreamReader(i,"UTF8"));
      while((input=reader.readLine())!=null){
        if(input.length()!=0 && input.charAt(0)!='#'){ // 过滤掉注释与空行部分
          // The first character maps forward only to the second, while every later character maps
          // back to the first; a line "xyz" gives x→y in s2t and y→x, z→x in t2s.
          s2t.put(input.substring(0,1).intern(),input.substring(1,2));
          for(int k=1;k < input.length();k++){
            t2s.put(input.substring(k,k+1).intern(),input.substring(0,1));
          }
        }
      }
    }catch(Exception e){e.printStackTrace();
    }finally{
      if(i!=null){
        try{i.close();}catch(Exception e){e.printStackTrace();}
      }
    }
  }
}
