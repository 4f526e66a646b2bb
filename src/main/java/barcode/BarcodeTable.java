package barcode;

/**
 * The symbol tables of the barcode symbologies. Pattern strings list the elements of a
 * character: for Code 39 and Codabar one digit an element, bars and spaces taking turns from a
 * bar, '1' wide and '0' narrow; for EAN/UPC one digit a module, '1' bar and '0' space. The
 * parity tables give, for each digit position, the set of the EAN table to use ('0' set 0, '1'
 * set 1).
 */
public class BarcodeTable
{
	public static final char code39N[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

	public static final String code39NTranslate[] = {
		"000110100", "100100001", "001100001", "101100000", "000110001",
		"100110000", "001110000", "000100101", "100100100", "001100100"};

	public static final char code39C[] = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
		'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

	public static final String code39CTranslate[] = {
		"100001001", "001001001", "101001000", "000011001", "100011000", "001011000", "000001101",
		"100001100", "001001100", "000011100", "100000011", "001000011", "101000010", "000010011",
		"100010010", "001010010", "000000111", "100000110", "001000110", "000010110", "110000001",
		"011000001", "111000000", "010010001", "110010000", "011010000"};

	/** the specials in check character order; the last one, '*', starts and stops the symbol */
	public static final char code39S[] = {'-', '.', ' ', '$', '/', '+', '%', '*'};

	public static final String code39STranslate[] = {
		"010000101", "110000100", "011000100", "010101000", "010100010", "010001010", "000101010",
		"010010100"};

	public static final char codabar[] = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '$', ':', '/', '.', '+',
		'A', 'B', 'C', 'D'};

	public static final String codabarTranslate[] = {
		"0000011", "0000110", "0001001", "1100000", "0010010", "1000010", "0100001", "0100100",
		"0110000", "1001000", "0001100", "0011000", "1000101", "1010001", "1010100", "0010101",
		"0011010", "0101001", "0001011", "0001110"};

	public static final char EAN13[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

	/** set 0 (odd parity, left half), set 1 (even parity, left half), set 2 (right half) */
	public static final String EAN13Translate[][] = {
		{"0001101", "0011001", "0010011", "0111101", "0100011",
		 "0110001", "0101111", "0111011", "0110111", "0001011"},
		{"0100111", "0110011", "0011011", "0100001", "0011101",
		 "0111001", "0000101", "0010001", "0001001", "0010111"},
		{"1110010", "1100110", "1101100", "1000010", "1011100",
		 "1001110", "1010000", "1000100", "1001000", "1110100"}};

	/** EAN-13: the sets of digits 2 to 7, by the first digit */
	public static final String EAN13MTable[] = {
		"000000", "001011", "001101", "001110", "010011",
		"011001", "011100", "010101", "010110", "011010"};

	/** UPC-E: the sets of the six digits, by number system (row) and check digit */
	public static final String UPCEMTable[][] = {
		{"111000", "110100", "110010", "110001", "101100",
		 "100110", "100011", "101010", "101001", "100101"},
		{"000111", "001011", "001101", "001110", "010011",
		 "011001", "011100", "010101", "010110", "011010"}};

	/** two digit supplement: the sets by the value mod 4 */
	public static final String supplement2MTable[] = {"00", "01", "10", "11"};

	/** five digit supplement: the sets by its check digit */
	public static final String supplement5MTable[] = {
		"11000", "10100", "10010", "10001", "01100",
		"00110", "00011", "01010", "01001", "00101"};

	/** Code 128: the element widths of the symbols 0 to 105 (bar, space, ... six elements) */
	static final String code128Widths[] = {
		"212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212",
		"221213", "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221",
		"223211", "221132", "221231", "213212", "223112", "312131", "311222", "321122", "321221",
		"312212", "322112", "322211", "212123", "212321", "232121", "111323", "131123", "131321",
		"112313", "132113", "132311", "211313", "231113", "231311", "112133", "112331", "132131",
		"113123", "113321", "133121", "313121", "211331", "231131", "213113", "213311", "213131",
		"311123", "311321", "331121", "312113", "312311", "332111", "314111", "221411", "431111",
		"111224", "111422", "121124", "121421", "141122", "141221", "112214", "112412", "122114",
		"122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111", "111242",
		"121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
		"214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311",
		"113141", "114131", "311141", "411131", "211412", "211214", "211232"};

	/** Code 128: the 11 modules of each symbol as a binary number, the first module highest */
	public static final int code128table1[] = new int[code128Widths.length];

	static
	{
		for (int i = 0; i < code128Widths.length; i++)
		{
			int bits = 0;
			String w = code128Widths[i];
			for (int j = 0; j < w.length(); j++)
			{
				int bit = (j % 2 == 0) ? 1 : 0;
				for (int k = w.charAt(j) - '0'; k > 0; k--)
					bits = (bits << 1) | bit;
			}
			code128table1[i] = bits;
		}
	}
}
