/*
 * Stand-in for com.etymon.pj.Pdf (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj;

import com.etymon.pj.exception.PjException;
import com.etymon.pj.object.PjDictionary;
import com.etymon.pj.object.PjName;
import com.etymon.pj.object.PjNumber;
import com.etymon.pj.object.PjObject;
import com.etymon.pj.object.PjPage;
import com.etymon.pj.object.PjPages;
import com.etymon.pj.object.PjReference;
import com.etymon.pj.object.PjResources;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A PDF document held in memory as numbered objects: a catalog, the page tree with one first
 * page, and a resource dictionary. writeToFile writes the whole document to the file named by
 * startFile.
 */
public class Pdf {
	Vector objects = new Vector();
	int catalogId, rootPagesId, resourcesId;
	String fileName;

	public Pdf() {
		objects.addElement(null); // object numbers start at 1
		PjDictionary catalog = new PjDictionary();
		catalog.add(PjName.TYPE, new PjName("Catalog"));
		catalogId = registerObject(catalog);
		rootPagesId = registerObject(new PjPages());
		catalog.add(new PjName("Pages"), new PjReference(new PjNumber(rootPagesId)));
		resourcesId = registerObject(new PjResources());
		appendPage(registerObject(new PjPage()));
	}

	/**
	 * Reading existing PDF files is not part of this stand-in.
	 */
	public Pdf(String file) throws IOException, PjException {
		throw new PjException("reading " + file + " is not supported");
	}

	public int registerObject(PjObject o) {
		objects.addElement(o);
		return objects.size() - 1;
	}

	public PjObject getObject(int n) {
		return (PjObject) objects.elementAt(n);
	}

	public int getRootPages() {
		return rootPagesId;
	}

	public int getPageCount() {
		return ((PjPages) getObject(rootPagesId)).getKids().size();
	}

	/**
	 * The object number of page n (from 1).
	 */
	public int getPage(int n) {
		PjReference r = (PjReference) ((PjPages) getObject(rootPagesId)).getKids().elementAt(n - 1);
		return r.getObjNumber().getInt();
	}

	public void appendPage(int pageId) {
		PjReference parent = new PjReference(new PjNumber(rootPagesId));
		((PjPage) getObject(pageId)).setParent(parent);
		((PjPages) getObject(rootPagesId)).addKid(new PjReference(new PjNumber(pageId)));
	}

	public void addToPage(PjPage page, int contentId) {
		page.addContents(new PjReference(new PjNumber(contentId)));
	}

	public PjResources getResources() {
		return (PjResources) getObject(resourcesId);
	}

	public int getResourceID() {
		return resourcesId;
	}

	public void startFile(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The document as PDF file bytes: header, objects, cross-reference table and trailer.
	 */
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
		int[] offsets = new int[objects.size()];
		for (int i = 1; i < objects.size(); i++) {
			offsets[i] = out.size();
			write(out, i + " 0 obj\n");
			getObject(i).write(out);
			write(out, "\nendobj\n");
		}
		int xref = out.size();
		write(out, "xref\n0 " + objects.size() + "\n0000000000 65535 f \n");
		for (int i = 1; i < objects.size(); i++) {
			String s = "000000000" + offsets[i];
			write(out, s.substring(s.length() - 10) + " 00000 n \n");
		}
		write(out, "trailer\n<< /Size " + objects.size() + " /Root " + catalogId + " 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		return out.toByteArray();
	}

	public void writeToFile() throws IOException {
		if (fileName == null)
			throw new IOException("no file: call startFile first");
		FileOutputStream fo = new FileOutputStream(fileName);
		try {
			fo.write(toBytes());
		} finally {
			fo.close();
		}
	}

	public void endFile() throws IOException {
		writeToFile();
	}

	static void write(ByteArrayOutputStream out, String s) {
		for (int i = 0; i < s.length(); i++)
			out.write((byte) s.charAt(i));
	}
}
