package com.peltanor.rfax;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.swing.ImageIcon;

/**
 * One-dimensional T.4 (modified Huffman) coding of fax pages. encode gives the line data a fax
 * modem sends: each row starts with an EOL, the page ends with RTC (six EOLs); the bits fill each
 * byte from the most significant bit. removeEOL turns such data into the row-per-byte-boundary
 * form of TIFF compression 2 and counts the rows.
 */
public class T4Encoder {
	public int lineWidth = 1728;
	private int linesInImage = 0;

	static final String[] WHITE_TERM = {
		"00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111",
		"10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101",
		"101010", "101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100",
		"0101000", "0101011", "0010011", "0100100", "0011000", "00000010", "00000011", "00011010",
		"00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111", "00101000",
		"00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010",
		"00001011", "01010010", "01010011", "01010100", "01010101", "00100100", "00100101", "01011000",
		"01011001", "01011010", "01011011", "01001010", "01001011", "00110010", "00110011", "00110100" };
	static final String[] WHITE_MAKEUP = {
		"11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101",
		"01101000", "01100111", "011001100", "011001101", "011010010", "011010011", "011010100", "011010101",
		"011010110", "011010111", "011011000", "011011001", "011011010", "011011011", "010011000", "010011001",
		"010011010", "011000", "010011011" };
	static final String[] BLACK_TERM = {
		"0000110111", "010", "11", "10", "011", "0011", "0010", "00011",
		"000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
		"0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111", "00000101000",
		"00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101", "000001101000", "000001101001",
		"000001101010", "000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
		"000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
		"000001100100", "000001100101", "000001010010", "000001010011", "000000100100", "000000110111", "000000111000", "000000100111",
		"000000101000", "000001011000", "000001011001", "000000101011", "000000101100", "000001011010", "000001100110", "000001100111" };
	static final String[] BLACK_MAKEUP = {
		"0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100", "000000110101", "0000001101100",
		"0000001101101", "0000001001010", "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
		"0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
		"0000001011011", "0000001100100", "0000001100101" };
	static final String EOL = "000000000001";

	/**
	 * Bits written from the most significant bit of each byte.
	 */
	static class BitWriter {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int cur = 0, n = 0;

		void put(String bits) {
			for (int i = 0; i < bits.length(); i++) put(bits.charAt(i) == '1');
		}

		void put(boolean b) {
			cur = (cur << 1) | (b ? 1 : 0);
			if (++n == 8) {
				out.write(cur);
				cur = 0;
				n = 0;
			}
		}

		void align() {
			while (n != 0) put(false);
		}

		byte[] bytes() {
			align();
			return out.toByteArray();
		}
	}

	static void putRun(BitWriter w, int run, boolean black) {
		String[] term = black ? BLACK_TERM : WHITE_TERM;
		String[] makeup = black ? BLACK_MAKEUP : WHITE_MAKEUP;
		while (run >= 64) {
			int m = Math.min(run / 64, makeup.length);
			w.put(makeup[m - 1]);
			run -= m * 64;
		}
		w.put(term[run]);
	}

	/**
	 * The page scaled to lineWidth pixels wide, one boolean per pixel (true for black).
	 */
	boolean[][] raster(Image image) {
		image = new ImageIcon(image).getImage();
		int w = image.getWidth(null), h = image.getHeight(null);
		if (w <= 0 || h <= 0) return new boolean[0][];
		int height = (int)((long)h * lineWidth / w);
		BufferedImage b = new BufferedImage(lineWidth, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = b.getGraphics();
		g.drawImage(image, 0, 0, lineWidth, height, null);
		g.dispose();
		boolean[][] rows = new boolean[height][lineWidth];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < lineWidth; x++) {
				int rgb = b.getRGB(x, y);
				int lum = (((rgb >> 16) & 255) * 30 + ((rgb >> 8) & 255) * 59 + (rgb & 255) * 11) / 100;
				rows[y][x] = lum < 128;
			}
		return rows;
	}

	/**
	 * Codes one page: EOL and the runs of each row, then RTC.
	 */
	public byte[] encode(Image page) {
		boolean[][] rows = raster(page);
		BitWriter w = new BitWriter();
		for (int y = 0; y < rows.length; y++) {
			w.put(EOL);
			boolean[] row = rows[y];
			boolean color = false;
			int x = 0;
			while (x < row.length) {
				int run = 0;
				while (x < row.length && row[x] == color) {
					run++;
					x++;
				}
				putRun(w, run, color);
				color = !color;
			}
		}
		for (int i = 0; i < 6; i++) w.put(EOL);
		linesInImage = rows.length;
		return w.bytes();
	}

	/**
	 * Drops the EOLs (and the fill bits before them) of T.4 line data and starts each row on a
	 * byte boundary, as TIFF compression 2 wants; empty rows (RTC) are dropped.
	 */
	public byte[] removeEOL(byte[] data) {
		BitWriter w = new BitWriter();
		int total = data.length * 8;
		int rowStart = -1, zeros = 0, rows = 0;
		for (int i = 0; i < total; i++) {
			boolean b = (data[i >> 3] & (0x80 >> (i & 7))) != 0;
			if (!b) {
				zeros++;
				continue;
			}
			if (zeros >= 11) {
				// an EOL ends at this bit: the row before ends where its last 11 zeros start
				int end = i - 11;
				if (rowStart >= 0 && end > rowStart) {
					for (int j = rowStart; j < end; j++) w.put((data[j >> 3] & (0x80 >> (j & 7))) != 0);
					w.align();
					rows++;
				}
				rowStart = i + 1;
			}
			zeros = 0;
		}
		linesInImage = rows;
		return w.bytes();
	}

	public int getLinesInImage() {
		return linesInImage;
	}
}
