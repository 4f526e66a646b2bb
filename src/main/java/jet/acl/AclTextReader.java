/*
 * Builds a JetAcl from a delimited text file whose first line names the columns in any order,
 * matched without regard to case. Each later row may name several users and roles, plus one
 * condition made from its Column, Operator and Value cells. read creates or reuses users and
 * roles, links users to parent roles, and gathers each row's condition in tables keyed by user and
 * role name. After all rows are read, applyPermissions registers users under their roles and turns
 * each name's gathered conditions into one permission on the matching ACL entry. Quoted fields
 * keep delimiters inside them.
 */
package jet.acl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.datasource.oracle.MyStringTokenizer;
import jet.universe.psql.JetSCGroup;

import toolkit.db.DbTools;

public class AclTextReader
{
    /**
     * Reads an ACL from a delimited text file. The first line names
     * the columns: User, Role, Column, Operator, Value, Email,
     * WhereClause, Title. A cell may hold several values joined by
     * the value separator.
     */

    private static String DEFAULT_VALUE_SEPARATOR = "|";
    /**
     * Tab by default; the default quote string comes from DbTools.
     */
    private static String DEFAULT_DELIMITER = "\t";
    private static String DEFAULT_QUOTE = DbTools.sQuoteChar;

    private String fileName;
    private String valueSeparator = DEFAULT_VALUE_SEPARATOR;
    private String delimiter = DEFAULT_DELIMITER;
    private String quote = DEFAULT_QUOTE;

    /**
     * Slots in the int[] built by parseHeader. Each slot holds the file column for that heading,
     * or -1 when the header lacks it.
     */
    private static int USER_INDEX = 0;
    private static int ROLE_INDEX = 1;
    private static int COLUMN_INDEX = 2;
    private static int OPERATOR_INDEX = 3;
    private static int VALUE_INDEX = 4;
    private static int WHERE_INDEX = 5;
    private static int EMAIL_INDEX = 6;
    private static int TITLE_INDEX = 7;
    private static int COLUMN_COUNT = 8;

    /**
     * Map a user or role name to a Vector of four-element condition arrays gathered over all rows.
     * read fills them and applyPermissions consumes them.
     */
    private Hashtable userConditions = new Hashtable(5);
    private Hashtable roleConditions = new Hashtable(5);

    private String[] parse( String value, String delim)
    {
        return( parse( value, delim, this.quote));
    }

    /**
     * Splits on delim, then rejoins tokens while a quoted token lacks its closing quote, so a
     * delimiter inside quotes survives. With delim "," and quote "'", the text 'a,b',c gives
     * tokens 'a and b', joined into 'a,b' and stripped to a,b, followed by c. Unquoted tokens are
     * trimmed; quoted ones keep their inner spaces.
     */
    public static String[] parse(String value, String delim, String quote)
    {
        MyStringTokenizer tokenizer = new MyStringTokenizer( value, delim);
        Vector list = new Vector();
        while ( tokenizer.hasMoreTokens() )
        {
            String str = tokenizer.nextToken();
            // A null token is kept as a null entry, so later cells keep their positions relative
            // to the header.
            if ( str != null )
            {
                if ( str.startsWith( quote ) )
                {
                    while ( !str.endsWith( quote ) )
                    {
                        str += delim + tokenizer.nextToken();
                    }
                    str = str.substring( quote.length(), str.length() - quote.length() );
                }
                else
                {
                    // not quoted string
                    str = str.trim();
                }
            }
            list.addElement( str );
        }
        String[] result = new String[list.size()];
        for( int i = 0; i < list.size(); i++ )
        {
            result[i] = (String)list.elementAt( i );
        }
        return result;
    }

    /**
     * Returns null when the header lacked the column or the row is too short to reach it, so a
     * short row simply misses its trailing cells.
     */
    private String getValue(String[] row, int[] columns, int index)
    {
        int column = columns[index];
        String value = null;
        if (column != -1 && row.length > column)
        {
            value = row[column];
        }
        return value;
    }

    /**
     * True only for a non-null value containing at least one non-whitespace character.
     */
    private boolean hasText(String value) {
        if (value != null && value.trim().length() > 0 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The separators and quote are used as given; the one-argument constructor keeps the defaults.
     */
    public AclTextReader(String fileName, String valueSeparator, String delimiter, String quote) {
        this.fileName = fileName;
        this.valueSeparator = valueSeparator;
        this.delimiter = delimiter;
        this.quote = quote;
    }

    public AclTextReader(String fileName) {
        this.fileName = fileName;
    }

    public static JetAcl readAcl(String fileName) throws IOException {
        AclTextReader atr = new AclTextReader(fileName);
        return atr.read();
    }

    public static JetAcl readAcl(String fileName
                    , String valueSeparator
                    , String delimiter
                    , String quote) throws IOException {
        AclTextReader atr = new AclTextReader(fileName, valueSeparator, delimiter, quote);
        return atr.read();
    }

    /**
     * Returns null for a blank cell so callers can test for absence. Otherwise it splits with the
     * value separator and the same quote rules, so "ann|bob" gives ann and bob.
     */
    private String[] splitValues(String values) {
        if (hasText(values)) {
            return parse(values, this.valueSeparator);
        } else {
            return null;
        }
    }

    /**
     * Adds each user to every named role that exists in the acl as a sub-user. Then the condition
     * list gathered for that user's or role's name, if not empty, becomes one permission whose
     * policy holds a single group of all those conditions.
     */
    private void applyPermissions(JetAcl acl) {
        Vector entries = acl.getEntries();
        String[] conditions = null;
        Vector conditionTable = null;
        JetAclEntry aclEntry;
        JetPrincipal principal;
        Vector rolesTable;
        JetRole aclRole;
        String roleName;
        int roleCount;
        int count = entries == null ? 0 : entries.size();
        for (int i = 0; i < count; i++) {
            aclEntry = (JetAclEntry) entries.elementAt(i);
            principal = aclEntry.getPrincipal();
            conditionTable = null;
            if (principal instanceof JetUser) {
                rolesTable = ((JetUser)principal).getRoles();
                roleCount = rolesTable == null ? 0 : rolesTable.size();
                for (int j = 0; j < roleCount; j++) {
                    roleName = (String)rolesTable.elementAt(j);
                    if (roleName != null) {
                        aclRole = (JetRole) acl.getRole(roleName);
                        if (aclRole != null) {
                            aclRole.addSubUser(((JetUser)principal).getName());
                        }
                    }
                }
                conditionTable = (Vector) userConditions.get(((JetUser)principal).getName());
            } else if (principal instanceof JetRole) {
                conditionTable = (Vector) roleConditions.get((((JetRole)principal).getName()));
            }
            // Names whose rows had no complete condition hold an empty Vector or none at all, and
            // get no permission.
            if (conditionTable != null && conditionTable.size() != 0) {
                JetPermission permission = new JetPermission(0, 1);
                JetPolicy policy = new JetPolicy();
                JetSCGroup rule = new JetSCGroup();
                rule.addGroup(conditionTable);
                policy.addSCGroup(rule);
                policy.setLogic("END");
                permission.setPolicy(policy);
                aclEntry.addPermission(permission);
            }
        }
    }

    private JetAcl read() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(this.fileName));
            JetAcl acl = new JetAcl();
            String line = reader.readLine();
            int[] columns = parseHeader(line);
            JetUser user;
            JetRole aclRole;
            while ((line = reader.readLine()) != null) {
                // skip blank lines
                if (line.trim().length() == 0 ) {
                    continue;
                }

                // Rows are split with the same delimiter and quote rules as the header, so cell
                // positions match the header indices.
                String[] row = splitLine(line);

                // get usernames
                String[] users = splitValues(getValue(row, columns, USER_INDEX));

                // get roles
                String[] roles = splitValues(getValue(row, columns, ROLE_INDEX));

                String[] emails = splitValues(getValue(row, columns, EMAIL_INDEX));
                
                String[] titles = splitValues(getValue(row, columns, TITLE_INDEX));

                // get aclRule
                String[] condition = getCondition(row, columns);

                if (users != null) {
                    // The last email, role and title serve as fallbacks: user i takes the i-th
                    // value when there is one, else the last. With users a|b|c and emails x|y, a
                    // gets x, b gets y and c gets y.
                    String sharedEmail = emails == null ? null : emails[emails.length - 1];
                    String sharedRole = roles == null ? null : roles[roles.length - 1];
                    String sharedTitle = titles == null ? null : titles[titles.length - 1];
                    for (int i = 0; i < users.length; i++) {
                        String userName = users[i];
                        if (userName != null) {
                            // if user exists, return user.
                            user = (JetUser) acl.getUser(userName);
                            // Users are looked up by name across rows, so a later row overwrites
                            // the email and title and adds another parent role.
                            if (user == null) {
                                // add JetUser
                                user = new JetUser();
                                user.setName(userName);
                                user.setSourceType(2);
                                acl.addUser(user);

                            }
                            if (sharedEmail != null) {
                                user.setEmail(i < emails.length ? emails[i] : sharedEmail);
                            }
                            if (sharedTitle != null) {
                                user.setTitle(i < titles.length ? titles[i] : sharedTitle);
                            }
                            if( roles != null ) user.addParentRole(i < roles.length ? roles[i] : sharedRole);

                        } // if (userName != null)

                        // add condition data to user if present
                        if (userName != null && userConditions.get(userName) == null) {
                            userConditions.put(userName, new Vector());
                        }
                        if (condition != null && userName != null) {
                            ((Vector) userConditions.get(userName)).addElement(condition);
                        }
                    }
                }
                // Roles on the row are created whether or not users were named. The row's
                // condition is also added to each role, so a row with both users and roles records
                // its condition for both.
                if (roles != null ) {
                    for (int i = 0; i < roles.length; i++) {
                        String roleName = roles[i];
                        if (roleName != null) {

                            // if Role exists, return Role
                            aclRole = (JetRole) acl.getRole(roleName);
                            if (aclRole == null) {
                                aclRole = new JetRole();
                                aclRole.setName( roleName );
                                aclRole.setSourceType(2);
                                acl.addRole( aclRole );

                            }
                            if (roleConditions.get(roleName) == null) {
                                roleConditions.put(roleName, new Vector());
                            }

                            if (condition != null) {
                                ((Vector) roleConditions.get(roleName)).addElement(condition);
                            }

                        }
                    }
                }

            }

            // Runs only after every row is read, because the role memberships and condition lists
            // must be complete before they are attached.
            applyPermissions( acl );
            reader.close();
            return acl;
        } catch (Throwable t) {
            // Any failure, including an IOException from opening or reading the file, is rethrown
            // unchanged without wrapping, which is why the public readAcl methods declare
            // IOException.
            throw sneakyThrow(t);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore close failure
                }
            }
        }
    }

    /**
     * Builds {column, operator, value, "OR"} from the row. It returns null unless all three cells
     * have text, so a partial condition is dropped without notice.
     */
    private String[] getCondition(String[] row, int[] columns)
    {
        String[] condition = new String[4];
        condition[0] = getValue(row, columns, COLUMN_INDEX);
        condition[1] = getValue(row, columns, OPERATOR_INDEX);
        condition[2] = getValue(row, columns, VALUE_INDEX);
        condition[3] = "OR";
        if (hasText(condition[0])
                && hasText(condition[1])
                && hasText(condition[2])) {
            return condition;
        } else {
            return null;
        }
    }

    /**
     * Unknown headings are ignored, and a repeated heading keeps its last position. A header of
     * Role, User, Email gives columns[USER_INDEX]=1, columns[ROLE_INDEX]=0, columns[EMAIL_INDEX]=2
     * and -1 for the rest.
     */
    private int[] parseHeader(String firstLine)
    {
        String[] names = splitLine(firstLine);
        int userIndex = -1;
        int roleIndex = -1;
        int operatorIndex = -1;
        int columnIndex = -1;
        int valueIndex = -1;
        int emailIndex = -1;
        int whereClauseIndex = -1;
        int titleIndex = -1;

        String name;
        for (int i = 0; i < names.length; i++) {
            name = names[i];
            if (name != null) {
                if (name.equalsIgnoreCase("User")) {
                    userIndex = i;
                }
                else if (name.equalsIgnoreCase("Role"))
                {
                    roleIndex = i;
                }
                else if (name.equalsIgnoreCase("Column"))
                {
                    columnIndex = i;
                }
                else if (name.equalsIgnoreCase("Operator"))
                {
                    operatorIndex = i;
                }
                else if (name.equalsIgnoreCase("Value"))
                {
                    valueIndex = i;
                }
                else if (name.equalsIgnoreCase("Email"))
                {
                    emailIndex = i;
                }
                else if (name.equalsIgnoreCase("WhereClause"))
                {
                    whereClauseIndex = i;
                }
                else if (name.equalsIgnoreCase("Title"))
                {
                    titleIndex = i;
                }
            } // if (name != null)
        }
        int[] columns = new int[COLUMN_COUNT];
        columns[USER_INDEX] = userIndex;
        columns[ROLE_INDEX] = roleIndex;
        columns[COLUMN_INDEX] = columnIndex;
        columns[OPERATOR_INDEX] = operatorIndex;
        columns[VALUE_INDEX] = valueIndex;
        columns[WHERE_INDEX] = whereClauseIndex;
        columns[EMAIL_INDEX] = emailIndex;
        columns[TITLE_INDEX] = titleIndex;
        return columns;
    }

    private String[] splitLine(String line)
    {
        return parse(line, this.delimiter);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
