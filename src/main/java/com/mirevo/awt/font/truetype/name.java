/*
 * Reads the naming table's records and picks localized strings from them. read stores every record
 * and marks the font as East Asian when any record uses one of four language IDs. getName prefers
 * the default locale's language on the current platform, then the platform's English ID, then the
 * full name.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Locale;

import jet.util.RandomInputable;

class name implements tag
{
	int count;
	NameRecord[] nameRecords;
	boolean isAsiaFont = false;
	/**
	 * Computed once from the os.name property when the class loads.
	 */
	public static int curPlatID =
		OS2.getPlatform(System.getProperty("os.name"));

	public final void read(OpenTypeFont aFont,
		RandomInputable aInput) throws IOException
	{
		// table tag 'name'
		long[] location = (long[])(aFont.tables.get(1851878757));
		aInput.seek(location[0]+2);

		count = IOTool.readUSHORT(aInput);
		int stringOffset = IOTool.readUSHORT(aInput);

		if (count == 0)
		{
			return;
		}
		nameRecords = new NameRecord[count];
		for (int i=0; i<count; i++)
		{
			// Records are 12 bytes each, after the 6-byte header of format, count and string
			// offset.
			aInput.seek(location[0] + 6 + 12 * i);
			nameRecords[i] = new NameRecord();
			nameRecords[i].read(aInput, location[0], stringOffset);
			if (isAsiaLanguage(nameRecords[i].languageID))
			{
				isAsiaFont = true;
			}
		}
	}

	public String getPostName()
	{
	   return getName(6);
	}

	public String getMapName()
	{
		return getName(1);
	}

	private final boolean isAsiaLanguage(int alanguageId)
	{
		// Windows language IDs for Chinese (PRC), Chinese (Taiwan), Japanese and Korean.
		if (alanguageId == 0x0804 || alanguageId == 0x0404 ||
			alanguageId == 0x0411 || alanguageId == 0x0412)
			{
				return true;
			}
		return false;
	}

   public String getName(int aNameId)
   {
	   //default language id. for platform.
		int ennameid = OS2.getEnglish(curPlatID);
		String enname = this.getName(aNameId, curPlatID, ennameid);
		int defaultLangID =
			OS2.getLauguage(curPlatID, Locale.getDefault());
		String dstname = this.getName(aNameId, curPlatID, defaultLangID);
		if (dstname != null)
		{
			return dstname;
		}
		if (enname != null)
		{
			return enname;
		}
		// Name ID 4 is the full font name, used when the requested ID has no match.
		return this.getName(4, curPlatID, defaultLangID);
   }

	/**
	 * Uses the Windows US English record (platform 3, language 0x409) only when no record matches
	 * the exact platform and language. Returns null when neither exists or the table was empty.
	 */
	private String getName(int nameId, int platID, int langID)
	{
		String deflangname = null;
		String listlanguagename = null;
		for (int i = 0;i < count;i++)
		{
			if (nameRecords[i] != null &&
				 nameRecords[i].platformID == 3 &&
				 nameRecords[i].languageID == 0x409 &&
				 nameRecords[i].nameID == nameId)
			{
				deflangname = nameRecords[i].name;
				break;
			}
		}

		for (int j=0; j<count; j++)
		{
			if (nameRecords[j] != null &&
				nameRecords[j].platformID == platID &&
				nameRecords[j].languageID == langID &&
				nameRecords[j].nameID == nameId)
			{
				listlanguagename = nameRecords[j].name;
				break;
			}
		}
		if (listlanguagename == null)
		{
			return deflangname;
		}
		return listlanguagename;
	}

	public String getBasePSName()
	{
	   return getPostName();
	}

  	public boolean isAsiaFont()
	{
		return isAsiaFont;
	}
}
