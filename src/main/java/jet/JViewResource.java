/*
 * Viewer counterpart of JResource: static helpers that bind component layouts, messages, dialog
 * text and menu labels to the resource/JRViewer bundles and delegate to Resource.
 */
package jet;

import dalvania.JGUIReg;

import java.awt.Container;

public class JViewResource extends Resource{
	public static JGUIReg readComponent(Class SuperClass, String name, Container container){
		return readComponent("resource/JRViewer", SuperClass, name, container);
	}
	public static String getMessage(String key){
		return getMessage(key, "resource/JRViewerMsg");
	}
	/**
	 * Wraps the single parameter in an array so the one- and many-argument forms share one
	 * formatter.
	 */
	public static String getMessage(String key,Object param){
		return getMessage(key,new Object[]{param},"resource/JRViewerMsg");
	}
	public static String getMessage(String key,Object[] params){
		return getMessage(key,params,"resource/JRViewerMsg");
	}
	public static String getDlgText(String key,String compName){
		return getDlgText(key,compName,"resource/JRViewerAdd");
	}
	public static String getMenuLabel(String key){
		return getLabel(key,"resource/JRViewerMisc");
	}
}
