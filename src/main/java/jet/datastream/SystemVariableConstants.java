/*
 * Integer codes naming report system variables: user, dates and times, record, group and page
 * counters, the query statement and a task id.
 */
package jet.datastream;

public interface SystemVariableConstants
{
    /**
     * Marks no system variable; the defined codes run from 1 to 16 without gaps.
     */
    public static final int UNDEFINED = -1;

    public static final int USER_NAME = 1;
    public static final int PRINT_DATE = 2;
    public static final int PRINT_TIME = 3;
    public static final int FETCH_DATE = 4;
    public static final int FETCH_TIME = 5;
    public static final int MODIFIED_DATE = 6;
    public static final int MODIFIED_TIME = 7;

    public static final int RECORD_NUM = 8;
    public static final int GROUP_NAME = 9;
    public static final int GROUP_NUM = 10;
    public static final int TOTAL_GROUP_NUM = 11;

    public static final int PAGE_NUM = 12;
    public static final int TOTAL_PAGE_NUM = 13;

    public static final int QUERY_SQL_STATEMENT = 14;
    public static final int TASK_ID = 15;
    public static final int PAGE_N_OF_M = 16;
}
