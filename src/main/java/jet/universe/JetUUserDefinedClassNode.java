/*
 * Tree node for a user-defined class, whose object is written through ReportLoader to a file named
 * "<name>.jcls". saveClass builds that file from the universe path and the node name, appending
 * any error text to the caller's buffer. saveClassFile does the same by plain string
 * concatenation. ChangeName deletes the current file first and then saves under the new name.
 * setInstance keeps the existing ObjectInfo while it still wraps the same object.
 */
package jet.universe;

import java.io.File;

import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;

/**
 * Tree node of a user defined class, saved as a .jcls file.
 */

public class JetUUserDefinedClassNode extends
	JetUClassTreeNode {

	public boolean saveClass(StringBuffer errorBuffer) {
		String path=getPath();
		return saveClass(path,errorBuffer);
	}
	public boolean saveClass(String path, StringBuffer errorBuffer) {
		boolean ret=true;
		ReportLoader loader=new ReportLoader();
		ObjectInfo objInfo=null;
		//the File object has the name of full path.
		File binFile=null;
		StringBuffer prompt = errorBuffer;
		// This message is appended before anything else, so the caller's buffer receives it even
		// when the save succeeds.
		prompt.append(JResource.getMessage("CAT_94"));
		objInfo = getObjectInfo(prompt);
		if(objInfo == null) {
			ret = false;
		} else {
			// File(path, name) inserts the path separator between directory and file name.
			binFile =new File(path, getName()+".jcls");
			if(binFile==null){
				prompt.append(JResource.getMessage("CAT_21", path));
				ret = false;
			} else {
				if (objInfo != null) {
					//save the class to file by the objinfo.
					String errorfile = null;
					errorfile = binFile.getPath();
					try {
						loader.save(objInfo.getObject(), getName(),
							errorfile);
					} catch (WriteFailureException e) {
						prompt.append(e.getMessage());
						ret = false;
					}
				} else {
					prompt.append(JResource.getMessage("CAT_22", this.getName()));
					ret = false;
				}
			}
		}
		return ret;
	}
	
	public String toString(){
		StringBuffer buffer = new StringBuffer("User Class :");
		buffer.append(super.toString());
		return buffer.toString();
	}
	//------------------Constructor Functions------------------
	public JetUUserDefinedClassNode() {
	}
	public JetUUserDefinedClassNode(String resName, String description) {
		super(resName,description);
	}
	
	public String getInstancePrefix() {
		return "UserDefinedClassNode";
	}

	boolean saveClassFile(StringBuffer errorBuffer) {
		boolean saveOk=false;
		ReportLoader loader=new jet.jetc.ReportLoader();
		ObjectInfo objInfo=getObjectInfo(errorBuffer);
		String path=getPath();
		if ((path != null) && (objInfo != null)) {
			String errorfile = null;
			try {
				// The path and name are joined without a separator, so the path must already end
				// with one: "/u/" and "Cls" give "/u/Cls.jcls". A null path or object info returns
				// false with no message.
				errorfile = path + this.getName() + ".jcls";
				loader.save(objInfo.getObject(), this.getName(), errorfile);
				saveOk=true;
			} catch (WriteFailureException e) {
				errorBuffer.append(e.getMessage());
				saveOk=false;
			}
		}
		return saveOk;
	}
	public boolean ChangeName(String name, StringBuffer errorBuffer) {
		boolean ret = false ;
		File F=new File(getFullJetcFile());
		// If the old file cannot be deleted, the name stays unchanged and false is returned
		// without saving.
		ret = F.delete();
		if(ret){
			this.setName(name);
			ret=this.saveClass(errorBuffer);
		}
		return ret;
	}
	public String getPath() {
		return getUnvPath();
	}
	public void setInstance(JetObject jobj) {
		//set the jet object to objInfo.
		if (this.objInfo != null) {
			if (this.objInfo.getObject() != jobj) {
				this.objInfo = new ObjectInfo(jobj, null);
			}
		} else {
			this.objInfo = new ObjectInfo(jobj, null);
		}
	}
}
