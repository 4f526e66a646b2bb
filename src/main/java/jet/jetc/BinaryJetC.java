/*
 * Holds the constants of a binary format: the file magic number, the version and build numbers,
 * one-byte tag identifiers for the record kinds, one-byte property type codes, and fixed byte
 * sizes for properties, name table entries and the file header.
 */
package jet.jetc;

public class BinaryJetC
{
  static String ENCODING = "Unicode";
  
  public static final long JetCMagicNumber               =  -87098658L;     
  public static final int  currentVersion                =    65547;     
  public static final int  buildNumber                   =      501;     
  public static final byte ClassDescriptionTagIdentifier =   (byte)0;
  public static final byte PropertyTagIndentifier        =   (byte)1;
  public static final byte ChildrenTag                   =   (byte)2;
  public static final byte NameTableTagIndentifier       =   (byte)3;
  public static final byte EndClassBodyTagIdentifier     =  (byte)255;
  
  /**
   * One type byte plus two 4-byte ints, so 1 + 4 + 4 = 9 bytes per property.
   */
  public static final int propertySize = Byte.SIZE/Byte.SIZE+Integer.SIZE/Byte.SIZE+Integer.SIZE/Byte.SIZE;
  /**
   * Two 4-byte ints, so 8 bytes per name table entry.
   */
  public static final int nameTableEntrySize = Integer.SIZE/Byte.SIZE+Integer.SIZE/Byte.SIZE;
  public static final int FileHeaderSize = 32;
  
  /**
   * Codes for the kind of value a property holds; each fits in one byte.
   */
  public static final byte PTypeString           =   (byte)0;
  public static final byte PTypeReference        =   (byte)1;
  public static final byte PTypeNull             =   (byte)2;
  public static final byte PTypeSpecial       =   (byte)3;
  public static final byte PTypeInt              =   (byte)4;
  public static final byte PTypeFloat            =   (byte)5;

  public static final byte GUNameTagIdentifier                   =   (byte)5;    
  public static final byte BytesTypedPropertyTagIdentifier       =   (byte)6;    

  public static final String universeName                        = "CatalogName";

  public static final byte formulaClassTagIdentifier             = (byte)7;   
  public static final byte LongTypedPropertyTagIdentifier        = (byte)10;  
  public static final byte DoubleTypedPropertyTagIdentifier      = (byte)11;  
}
