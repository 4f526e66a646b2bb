/*
 * Represents one run of characters in the RTF tree: its head child is a chars, pict or field
 * object, and its chrfmt property holds its format. It measures its text, writes itself back as
 * RTF or HTML, clones itself into another paragraph, and splits in two at a character offset. A
 * run owned by a field lets that field write and clone it, so the field stays whole. HTML output
 * reads font and color tables from RtfDest.lastChrMtrcTmpl, so a template must have been built
 * before writeHTML is called.
 */
package jet.textobj;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import jet.util.AtomTable;
import jet.util.Assertion;
import jet.util.CharBuf;

//
// Rtf字符对象。记录了从Rtf字符文件中读到的字符内容。
//
public class ChrObj extends TextObj
{
	//
	// 取得字符文本的尺寸。
	//
	public int getTextSize() {
		// A pict or field head counts as one character, an empty run has size 0, and any other
		// head type raises an Assertion.
		Obj head = (Obj)getHead();
		if (head == null) {
			return 0;
		}
		if (head.isObj("pict")) {
			return 1;
		} else if (head.isObj("field")) {
			return 1;
		} else if (head.isObj("chars")) {
			return ((CharsObj)head).getTextSize();
		} else {
			throw new Assertion("unknown obj type:" + head.getName());
		}

	}

	//
	// 构造串ChrObj [属性 : chrObj.] 
	//
	public String toString() {
		StringBuffer sbuf = new StringBuffer(super.toString());
		if (getOwner() != null) {
			sbuf.append(",ow:" + getOwner());
		}
		if (getFldOwner() != null) {
			sbuf.append(",fldow:" + getFldOwner());
		}
		return sbuf.toString();
	}
	// 属于域时由域输出
	public void toRTF(DataOutputStream out) 
		throws IOException {
		// The field first merges its parts back into its destination, then writes itself in place
		// of this run.
		if (getFldOwner() != null) {
			FieldDest fld = getFldOwner();
			fld.mergeToDest();
			fld.toRTF(out);
		} else {
			out.write('{');
			writeProps(out);
			writeChildren(out);
			out.write('}');
		}

	}
	// 生成新的ChrObj对象
	public static final ChrObj newChrObj(Obj chrfmt, CharBuf buf)
	{
		ChrObj chrObj = (ChrObj)ObjTmpl.makeInst("chr");
		if (chrfmt != null) {
			// The format is deep-cloned so the new run does not share its chrfmt with the caller's
			// object.
			chrObj.setObjValue("chrfmt", chrfmt.deepClone());
		}
		chrObj.add(CharsObj.newCharsObj(buf));
		return chrObj;
	}

	//
	// 根据守护对象复制ChrObj，不同的内容，连接在不同的field中 
	//
	public Obj deepClone(DLLBufable daemon, boolean ignore) {
		FieldDest fld = getFldOwner();
		// A field-owned run copied into a paragraph that has an RtfDest clones the whole field,
		// registers it with that RtfDest, inserts its text at the paragraph's end and returns the
		// object it shows; every other case uses the plain deep clone.
		if (daemon != null && fld != null) {
			RtfDest rtf;
			if ((rtf = ((Obj)daemon).getRtf()) != null) {
				// 复制FieldDest
				FieldDest nfld = (FieldDest)fld.deepClone(daemon, ignore);
				// 将属于其它的fld的内容连接在此fld上，并生成字符对象
				rtf.addFieldDest(nfld);
				// 将fld修改为当前fld，模拟FieldDest生成的过程
				nfld.setField(nfld.getField());
				// 连入Text中
				nfld.insertTextToRtf((ParObj)daemon, daemon.size());
				// 返回显示的对象
				return nfld.getShowing();
			}
		} 
		return super.deepClone(daemon, ignore);
	}
	//
	// 由当前字符对象在sp位置分裂出两个字符对象，
	// 新的字符对象接在当前对象之后。
	//
	public ChrObj split(int sp)
	{
		// 如果字符树的底下不是CharsObj，则返回null。
		if (!(getHead() instanceof CharsObj)) {
			return null;
		}
		CharsObj son = (CharsObj)getHead();
		// A split at offset 0 or at the end would leave an empty half, so null is returned and
		// nothing changes.
		if (sp == 0) {
			// 分从头开始
			return null;
		} else if (sp == son.getTextSize()) {
			// 分从尾
			return null;
		}
		// son keeps the characters before sp and nson gets the rest; the shallow clone carries
		// this run's format and is linked right after this run when there is an owner.
		CharsObj nson = son.split(sp);
		ChrObj chrObj = (ChrObj)shallowClone();
		chrObj.add(nson);
		if (owner != null) {
			((DLLBufable)owner).append(chrObj, this);
		}
		return chrObj;
	}
	//
	// 写HTML的内容
	//
	public void writeHTML(PrintWriter out) {
		
		// Bits record which tags were opened: 1 U, 2 STRIKE, 4 B, 8 I, 16 FONT. Closing tags are
		// printed in reverse order so the HTML nests.
		int state = 0;
		if (hasValue("chrfmt.ul") && getBooleanValue("chrfmt.ul")) {
			state |= 1;
			out.print("<U>");
		}

		if (hasValue("chrfmt.strike") && getBooleanValue("chrfmt.strike")) {
			state |= 2;
			out.print("<STRIKE>");
		}

		if (hasValue("chrfmt.b") && getBooleanValue("chrfmt.b")) {
			state |= 4;
			out.print("<B>");
		}

		if (hasValue("chrfmt.i") && getBooleanValue("chrfmt.i")) {
			state |= 8;
			out.print("<I>");
		}
		String prpt = "";
		if (hasValue("chrfmt.f")) {
			int fNum = getIntValue("chrfmt.f");
			AtomTable table = RtfDest.lastChrMtrcTmpl.fontTable;
			Enumeration erwm = table.names();
			for (; erwm.hasMoreElements(); ) {
				Obj ob = (Obj)erwm.nextElement();
				if (ob.getIntValue("f") == fNum) {
					String name = ob.getCharsValue("fontname").toString();
					// Cuts the font name at its first ';'.
					int idx = name.indexOf(';');
					if (idx >= 0) {
						name = name.substring(0,idx);
					}
					prpt += " FACE=\"" + name + '"';
					state |= 16;
					break;
				}
			}
		}

		if (hasValue("chrfmt.fs")) {
			int fsize = getIntValue("chrfmt.fs") / 2;
			// Maps points to HTML sizes 1 to 7; fs 24 gives 12 points, which is above 10, so
			// SIZE=2.
			int fs = 1;
			if (fsize > 32) {
				fs = 7;
			} else if (fsize > 24) {
				fs = 6;
			} else if (fsize > 18) {
				fs = 5;
			} else if (fsize > 16) {
				fs = 4;
			} else if (fsize > 14) {
				fs = 3;
			} else if (fsize > 10) {
				fs = 2;
			}
			prpt += " SIZE=" + fs;
			state |= 16;
		}

		if (hasValue("chrfmt.cf")) {
			int cNum = getIntValue("chrfmt.cf");
			Color c = RtfDest.lastChrMtrcTmpl.getColor(cNum);
			String pc = Integer.toHexString(c.getRGB());
			// getRGB puts the alpha byte first; dropping two hex digits leaves RRGGBB, so opaque
			// red ffff0000 becomes ff0000.
			pc = pc.substring(2);
			prpt += " COLOR=" + pc;
			state |= 16;
		}

		if ((state & 16) != 0) {
			out.print("<FONT");
			out.print(prpt);
			out.print(">");
		}

		super.writeHTML(out);

		if ((state & 16) != 0) {
			out.print("</FONT>");
		}
		
		if ((state & 8) != 0) {
			out.print("</I>");
		}

		if ((state & 4) != 0) {
			out.print("</B>");
		}

		if ((state & 2) != 0) {
			out.print("</STRIKE>");
		}

		if ((state & 1) != 0) {
			out.print("</U>");
		}

	}
	public CharBuf getText() {
		Obj chrs = (Obj)getHead();
		if (chrs.isObj("chars")) {
			return ((CharsObj)chrs).getText();
		}
		// Pict and field heads have no text, so an empty buffer is returned.
		return new CharBuf();
	}
}
