/*
 * Command-line diagnostic that writes the report environment to report.env in the working
 * directory. It records the environment check result, all system properties, screen resolution,
 * engine identity and paths, and built-in format versions. It can also add the version headers of
 * files passed with -RST and -JETC. When the check returned the expected code and the product id
 * is known, it appends the raw contents of the product's start script and ini files from the bin
 * directory.
 */
package jet;

import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.jetc.JetCReader;
import jet.util.IOTools;
import jet.util.VersionTools;

public class JREnv{
	public static void main(String args[]){
		FileOutputStream fos=null;
		PrintStream outfile=null;
		try{
			// Without the output file nothing can be reported, so the tool exits straight away.
			fos=new FileOutputStream("report.env");
			outfile=new PrintStream(fos);
		}catch(Exception e){
			e.printStackTrace();
			System.exit(0);
		}
		Object uid=new Object();
		Object[] ret=ReportEnv.checkEnv(uid,null,0);
		// The check counts as passed only when ret[0] equals a value derived from uid's hash;
		// otherwise ret[1] is written out.
		if(((Integer)ret[0]).intValue()!=uid.hashCode()%126342217+126344669){
			outfile.println(ret[1]);
		}
		Hashtable props=System.getProperties();
		Enumeration keys=props.keys();
		while(keys.hasMoreElements()){
			Object key=keys.nextElement();
			outfile.println(key+"="+props.get(key));
		}
		try{
			// Any Throwable, such as one on a machine with no display, is ignored so the rest of
			// the report still gets written.
			outfile.println("resolution="+Toolkit.getDefaultToolkit().getScreenResolution());
		}catch(Throwable t){
		}
		outfile.println("JR UID="+ReportEnv.getuid());
		outfile.println("JR home="+Env.homePath);
		outfile.println("JR temporary path="+Env.temporaryPath);
		outfile.println("JR version="+ReportEnv.getVersion());
		outfile.println("JR productid="+ReportEnv.productid);
		outfile.println("JETC version="+VersionTools.getMajorVersion(65547)+"."+
			VersionTools.getMinorVersion(65547));
		outfile.println("PJF version="+VersionTools.getMajorVersion(131100)+"."+
			VersionTools.getMinorVersion(131100));
		String rstName=null;
		String jetcName=null;
		// Each flag takes the following argument as its file name.
		for(int kk=0;kk<args.length;kk++){
			if(args[kk].equalsIgnoreCase("-RST")){
				kk++;
				rstName=args[kk];
			}else if(args[kk].equalsIgnoreCase("-JETC")){
				kk++;
				jetcName=args[kk];
			}
		}
		if(rstName!=null){
			try{
				DataInputStream dis=new DataInputStream(new FileInputStream(rstName));
				int version;
				try{
					// The first three bytes are skipped and the next int is read as the version.
					dis.read(new byte[3]);
					version=dis.readInt();
				}finally{
					dis.close();
				}
				outfile.println(rstName+" version="+VersionTools.getMajorVersion(version)+"."
					+VersionTools.getMinorVersion(version));
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		if(jetcName!=null){
			try{
				InputStream in=new FileInputStream(jetcName);
				JetCReader jetcReader=new JetCReader();
				try{
					jetcReader.readHeader(new DataInputStream(in));
				}finally{
					in.close();
				}
				outfile.println(jetcName+" version="+VersionTools.getMajorVersion(jetcReader.getVersion())+"."
					+VersionTools.getMinorVersion(jetcReader.getVersion()));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// The bin-file dump below runs only under the same condition that suppressed the ret[1]
		// line above.
		if(((Integer)ret[0]).intValue()==uid.hashCode()%126342217+126344669){
			outfile.println();
			String scripting=null;
			// Product ids other than 1, 2, 4 and 5 leave scripting null, which skips the dump.
			switch(ReportEnv.productid){
				case 1: scripting="JReport.bat";break;
				case 2: scripting="JRServer.bat";break;
				case 4: scripting="JRRun.bat";break;
				case 5: scripting="JRViewer.bat";break;
			}
			String[] bats={"","JReport.ini","report.ini","CatDr.bat","EConvert.bat","jrenv.bat"};
			bats[0]=scripting;
			if(scripting!=null){
				for(int i=0;i<bats.length;i++){
					String fn=Env.binPath+bats[i];
					outfile.println("========="+fn+"==========");
					try{
						FileInputStream fis=new FileInputStream(fn);
						try{
							byte[] bs=IOTools.getBytesFromStream(fis);
							// Flushing outfile first keeps the header line ahead of the raw bytes
							// written straight to fos. Files that can't be read are skipped
							// silently.
							outfile.flush();
							fos.write(bs);
						}finally{
							fis.close();
						}
					}catch(Exception e){
					}
				}
			}
		}
		try{
			outfile.close();
			fos.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		System.exit(0);
	}
}
