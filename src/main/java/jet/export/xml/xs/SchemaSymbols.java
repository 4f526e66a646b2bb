/*
 * Holds XML Schema element and attribute names, plus the schema and schema-instance namespace
 * URIs, as string constants so that every writer and reader spells them the same way. All members
 * are static final strings, and no instance can be made.
 */
package jet.export.xml.xs;

/**
 * Names of the XML Schema elements and attributes the schema writer and readers use.
 */
public final class SchemaSymbols
{
	/**
	 * This is the namespace of instance attributes such as noNamespaceSchemaLocation, which is
	 * distinct from the schema-language namespace below.
	 */
	public static final String URI_XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String URI_SCHEMAFORSCHEMA = "http://www.w3.org/2001/XMLSchema";
	public static final String XSI_NONAMESPACESCHEMALOCATION = "noNamespaceSchemaLocation";

	/**
	 * These are local names of schema elements, held without any namespace prefix.
	 */
	public static final String ELT_ALL = "all";
	public static final String ELT_ATTRIBUTE = "attribute";
	public static final String ELT_CHOICE = "choice";
	public static final String ELT_COMPLEXCONTENT = "complexContent";
	public static final String ELT_COMPLEXTYPE = "complexType";
	public static final String ELT_ELEMENT = "element";
	public static final String ELT_ENUMERATION = "enumeration";
	public static final String ELT_EXTENSION = "extension";
	public static final String ELT_LIST = "list";
	public static final String ELT_NOTATION = "notation";
	public static final String ELT_PATTERN = "pattern";
	public static final String ELT_RESTRICTION = "restriction";
	public static final String ELT_SCHEMA = "schema";
	public static final String ELT_SEQUENCE = "sequence";
	public static final String ELT_SIMPLECONTENT = "simpleContent";
	public static final String ELT_SIMPLETYPE = "simpleType";
	public static final String ELT_UNION = "union";

	/**
	 * These are attribute names used on those elements, also without a prefix; ATT_VALUE is the
	 * value attribute of facets such as enumeration and pattern.
	 */
	public static final String ATT_ATTRIBUTEFORMDEFAULT = "attributeFormDefault";
	public static final String ATT_BASE = "base";
	public static final String ATT_DEFAULT = "default";
	public static final String ATT_ELEMENTFORMDEFAULT = "elementFormDefault";
	public static final String ATT_ITEMTYPE = "itemType";
	public static final String ATT_MAXOCCURS = "maxOccurs";
	public static final String ATT_MEMBERTYPES = "memberTypes";
	public static final String ATT_MINOCCURS = "minOccurs";
	public static final String ATT_MIXED = "mixed";
	public static final String ATT_NAME = "name";
	public static final String ATT_PUBLIC = "public";
	public static final String ATT_REF = "ref";
	public static final String ATT_TYPE = "type";
	public static final String ATT_USE = "use";
	public static final String ATT_VALUE = "value";
	public static final String ATT_VERSION = "version";

	/**
	 * The constructor is private so that the class serves only as a holder of constants.
	 */
	private SchemaSymbols()
	{
	}
}
