/*
 * Reads one name-table record: read takes its six header fields, seeks to the string in the
 * storage area and decodes it with getName. The stream is left just after the string, not after
 * the record header, so a caller reading the next record must seek back first.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.util.UnicodeConverter;

import java.io.IOException;

import jet.util.RandomInputable;

class NameRecord {
	int platformID;
	int encodingID;
	int languageID;
	int nameID;
	String name;

	public String toString() {
		return "Name:" + name + " ,Platform_ID:"
				+ platformID + " ,encoding_ID:" + encodingID
				+ " ,Language_ID:" + languageID + " ,Name_ID:" + nameID;
	}

	final void read(RandomInputable rafbs, long tableOffset, long storageOffset)
			throws IOException {
		this.platformID = IOTool.readUSHORT(rafbs);
		this.encodingID = IOTool.readUSHORT(rafbs);
		this.languageID = IOTool.readUSHORT(rafbs);
		this.nameID = IOTool.readUSHORT(rafbs);
		int nameLength = IOTool.readUSHORT(rafbs);
		int nameOffset = IOTool.readUSHORT(rafbs);
		byte nameBytes[] = new byte[nameLength];
		// The string's position is the table start plus the storage offset plus this record's own
		// offset.
		rafbs.seek(tableOffset + storageOffset + nameOffset);
		rafbs.read(nameBytes);
		this.name = getName(this.platformID, this.encodingID,
				this.languageID, nameBytes);
	}

	private final static String getName(int platformID, int encodingID,
			int languageID, byte buf[]) {
		String s = null;
		// Platform 2 with encoding 2 decodes as ISO-8859-1. Platform 3, and platform 1 with a
		// nonzero encoding, are treated as UTF-16 and decoded after conversion to UTF-8.
		if ((platformID == 2) && (encodingID == 2)) {
			try {
				s = new String(buf, "8859_1");
			} catch (Exception _ex) {
				s = null;
			}
		} else if ((platformID == 3) || ((platformID == 1) && (encodingID != 0))) {
			try {
				s =  new String(UnicodeConverter.ConvertUTF16toUTF8(buf), "UTF8");
			} catch (Exception _ex) {
				s = null;
			}
		}
		// Any other platform and encoding, or a decode that failed above, falls back to ASCII; if
		// that fails too, null is returned.
		if (s == null) {
			try {
				s = new String(buf, "ASCII");
			} catch (Exception _ex) {
			}
		}
		return s;
	}
}
