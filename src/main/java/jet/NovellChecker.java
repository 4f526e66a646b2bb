/*
 * Validates an encoded license string, then answers questions about it from static state. check
 * decodes the string, loads it into a ReportData bound to the uid, and accepts it only if the
 * product, version and expiry tests pass. The other methods read the stored ReportData and throw a
 * NullPointerException until some call to check has got past decoding.
 */
package jet;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class NovellChecker{
	private static Date expiryDate;
	private static ReportData reportData;
	/**
	 * Low byte of the concurrent report count, so the result is in the range 0 to 255.
	 */
	public static int getR(){
		return (int)(reportData.concurrentRpt&0xFF);
	}
	public static int getUsers(){
		return (int)(reportData.concurrentUsr&0xFF);
	}
	/**
	 * True only for licenseType 0, the case ltype calls Evaluation.
	 */
	public static boolean ie(){
		if(reportData.licenseType==0){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * productVersion holds the major number in the high nibble and the minor in the low one: 0x71 gives
	 * major 7, minor 1. A minor of 0xF is what isMt reports.
	 */
	public static int getMN(){
		return (int)(reportData.productVersion & 0xF);
	}
	/**
	 * Formats the expiry as yyyy-mm-dd through java.sql.Date, or returns "Never" when the license
	 * has no expiry date.
	 */
	public static String expire(){
		Date date=null;
		if(expiryDate!=null){
			date=expiryDate;
		}
		if(date!=null){
			return new java.sql.Date(date.getTime()).toString();
		}
		return "Never";
	}
	public static String ltype(){
		if(reportData.licenseType==0){
			return "Evaluation";
		}else if(expiryDate!=null){
			return "Temporary";
		}else{
			return "Permanent";
		}
	}
	public static int getMJ(){
		return (reportData.productVersion >> 4) & 0xF;
	}
	public static boolean rid(){
		if(reportData.restrictID==0){
			return false;
		}else{
			return true;
		}
	}
	public static boolean isMt(){
		if((reportData.productVersion & 0xF)!=0xF){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Accepts major 7 and up except 7.0: 0x70 and 0x60 fail, while 0x71 and 0x7F pass.
	 */
	private static boolean checkVersion(){
		int mj = (reportData.productVersion >> 4) & 0xF;
		int mn = reportData.productVersion & 0xF;
		if(mj<7)
			return false;
		if(mj==7 && mn!=0xF && mn<1)
			return false;
		return true;
	}
	/**
	 * State is written as the tests proceed, so a license rejected on product, version or date
	 * still leaves reportData, and possibly expiryDate, set for the getters.
	 */
	public static boolean check(String uid,String s){
		decoder coder=new decoder();
		byte[] buffer=coder.decode(s);
		if(!coder.isCheckedOK())
			return false;
		reportData=new ReportData(uid);
		reportData.setByteArray(buffer);
		// Products 3 and 6 require a matching product byte in the license; other product ids skip
		// this test.
		if(ReportEnv.productid==3 && reportData.productID!=0x40)
			return false;
		if(ReportEnv.productid==6 && (reportData.productID&0xFF)!=0x50)
			return false;
		if(!checkVersion())
			return false;
		Date expire=reportData.getExpireDate();
		expiryDate=expire;
		Calendar sdata=new GregorianCalendar();
		Calendar pdata=new GregorianCalendar();
		// Expiry dates outside a fixed window are rejected before the actual expiry test.
		sdata.set(1998,6,13);
		pdata.set(3000,0,1);
		if(expire!=null&&(expire.after(pdata.getTime())||expire.before(sdata.getTime())))
			return false;
		if(reportData.isExpired())
			return false;
		return true;
	}
	/**
	 * Low byte of productID, the same byte that check compares for product 6.
	 */
	public static int getPN(){
		return (int)(reportData.productID&0xFF);
	}
}
