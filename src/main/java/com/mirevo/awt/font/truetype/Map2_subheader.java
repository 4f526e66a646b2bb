/*
 * Holds one subheader's fields of a format-2 character map; Map_Format2 fills it while reading,
 * and dump prints it.
 */
package com.mirevo.awt.font.truetype;

class Map2_subheader {
	int firstCode;
	int entryCount;
	short idDelta;
	int idRangeOffset;

	public void dump() {
		System.out.println("firstCode:" + firstCode 
						   + " entryCount:" + entryCount 
						   + " idDelta:"+ idDelta 
						   + " idRangeOffset:" + idRangeOffset);

	}
}
