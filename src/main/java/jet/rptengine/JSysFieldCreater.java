/*
 * Turns a system field into a DbValue snapshot of engine state, choosing the value by the field's
 * numeric fieldType. Two overloads repeat the same mapping: one reads a JReportEngine, the other a
 * JQueryInitialize, and the second handles only JQueryFloat and otherwise returns null. Group
 * values come from the current group, dates and times from the system variable's modified or fetch
 * date, and the user name from the security context or the system variable. Some codes yield null
 * and unknown codes throw RuntimeException; the JQueryFloat overload has no case 15 and no UTF8
 * encoding step.
 */
package jet.rptengine;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemField;

/**
 * JSysFieldCreater encapsulates the creation of runtime
 * system field values according to the field type
 */
class JSysFieldCreater
{

    public JSysFieldCreater()
    {
    }

    /**
     * According to the instance of JSysField, return a snapshot of value of JetSysField from JReportEngine
     * @param engine JReportEngine
     * @param srcField JetRptSystemField
     * @param rec Record
     * @return DbValue
     * @throws jet.exception.NoRecordsFoundException
     */
    public static DbValue getSnapShotValue(
        JReportEngine engine, JetRptSystemField srcField, Record rec) throws
        jet.exception.NoRecordsFoundException
    {
        DbValue aValue = null;
        JetRptReportPanel.getReportPanel(srcField);
        // The switch is on this int. Every case either builds a fresh DbValue, leaves aValue null,
        // or throws.
        int type = srcField.fieldType.intValue();
        switch (type)
        {
            // These codes produce no value, so null is returned.
            case 2:
            case 3:
            case 12:
            case 13:
            case 16:
                //nothing to do;
            break;
            // The group number is shifted to start at 1; for example groupNumber() 0 gives 1. With
            // no records the value is 0.
            case 10:
                if (engine.isNoRecord())
                {
                    aValue = new DbInteger(DbValue.INTEGER_DESC);
                    ((DbInteger) aValue).set(0);
                }
                else
                {
                    aValue = new DbInteger(DbValue.INTEGER_DESC);
                    ((DbInteger) aValue).set(engine.getCurrentGroup().
                                             groupNumber() + 1);
                }
                break;
            // The total group count is passed through unchanged, or 0 when there are no records.
            case 11:
                if (engine.isNoRecord())
                {
                    aValue = new DbInteger(DbValue.INTEGER_DESC);
                    ((DbInteger) aValue).set(0);
                }
                else
                {
                    aValue = new DbInteger(DbValue.INTEGER_DESC);
                    ((DbInteger) aValue).set(engine.getCurrentGroup().
                                             totalGroupNumber());
                }
                break;
            // A value exists only when there are no records, and it is 0; with records, null is
            // returned.
            case 8:
                if (engine.isNoRecord())
                {
                    aValue = new DbInteger(DbValue.INTEGER_DESC);
                    ((DbInteger) aValue).set(0);
                }
                break;
            case 9:
                {
                    // With no records this case throws instead of returning a value.
                    if (engine.isNoRecord())
                    {
                        throw new jet.exception.NoRecordsFoundException();
                    }
                    aValue = new DbChar(DbValue.CHAR_DESC);
                    String format = srcField.format.get();

                                        //For UTF8
                    String formatUC = format.toUpperCase();
                    // Any format starting with UTF8 in any letter case, such as "utf8-x", gets a
                    // cloned column descriptor, and the encoding is set on the clone rather than
                    // on the descriptor the value was created with.
                    if(formatUC.startsWith("UTF8"))
                    {
                        aValue.setColDesc((DbColDesc)aValue.getColDesc().clone());
                        aValue.getColDesc().setEncodingName("UTF8");
                    }
                    
                    DbValue gValue = engine.getCurrentGroup().
                                     getGroupName();
                    // A null group name leaves the DbChar without a value.
                    if (gValue != null)
                    {
                        aValue.setValue(gValue.toString());
                    }
                }
                break;
            // Codes 6 and 7 give the modified date as a date and as a time. If no modified date is
            // set, an empty DbDate or DbTime is returned.
            case 6:
                aValue = new DbDate(DbValue.DATE_DESC);
                if(engine.getSystemVariable().getModifiedDate() != null)
                    ((DbDate)aValue).set(engine.getSystemVariable().
                                         getModifiedDate().getTime());
                break;
            case 7:
                aValue = new DbTime(DbValue.TIME_DESC);
                if(engine.getSystemVariable().getModifiedDate() != null)
                    ((DbTime)aValue).set(engine.getSystemVariable().
                                         getModifiedDate().getTime());
                break;
            // Codes 4 and 5 do the same with the fetch date, which JSubReportEngine.start sets
            // before each run.
            case 4:
                aValue = new DbDate(DbValue.DATE_DESC);
                if(engine.getSystemVariable().getFetchDate() != null)
                    ((DbDate)aValue).set(engine.getSystemVariable().
                                         getFetchDate().getTime());
                break;
            case 5:
                aValue = new DbTime(DbValue.TIME_DESC);
                if(engine.getSystemVariable().getFetchDate() != null)
                    ((DbTime)aValue).set(engine.getSystemVariable().getFetchDate().getTime());
                break;
            case 1:
                aValue = new DbChar(DbValue.CHAR_DESC);
                // The security context's user name wins. Without one, the system variable's name
                // is used when it is not null; otherwise the value stays empty.
                if (engine.secCxt != null)
                {
                    aValue.setValue(engine.secCxt.getUserName());
                }else{
					String userName = engine.getSystemVariable().getUserName();
					if(userName != null)
					   aValue.setValue(userName);
				}
                break;
            // An empty DbChar with no value set.
            case 15:
				aValue = new DbChar(DbValue.CHAR_DESC);
                break;
            case 14:
                aValue = new DbChar(DbValue.CHAR_DESC);
                    // The engine's SQL statement is stored as the field's text.
                    String subSql = engine.getSqlStatementOnly();

                ((DbChar)aValue).set(subSql);
                break;
            default:
                throw new RuntimeException("The type is not supportted:" + type);
        }

        return aValue;
    }

    /**
     * <br>Return a snapshot of value of JetSysField from JQueryFloat
     * @param compEngine JQueryInitialize
     * @param srcField JetRptSystemField
     * @param rec Record
     * @return DbValue, or null if compEngine is not a JQueryFloat
     */
    public static DbValue getSnapShotValue(
        JQueryInitialize compEngine, JetRptSystemField srcField, Record rec) throws
        jet.exception.NoRecordsFoundException
    {
        // Any other JQueryInitialize skips the switch and gets null.
        if (compEngine instanceof JQueryFloat)
        {
            JQueryFloat engine = (JQueryFloat) compEngine;

            DbValue aValue = null;
            int type = srcField.fieldType.intValue();
            switch (type)
            {
            case 2:
            case 3:
            case 12:
            case 13:
            case 16:
                    //nothing to do;
                    break;
                case 10:
                    if (engine.isNoRecord())
                    {
                        aValue = new DbInteger(DbValue.INTEGER_DESC);
                        ( (DbInteger) aValue).set(0);
                    }
                    else
                    {
                        aValue = new DbInteger(DbValue.INTEGER_DESC);
                        ( (DbInteger) aValue).set(engine.getCurrentGroup().
                                groupNumber() + 1);
                    }
                    break;
                case 11:
                    if (engine.isNoRecord())
                    {
                        aValue = new DbInteger(DbValue.INTEGER_DESC);
                        ( (DbInteger) aValue).set(0);
                    }
                    else
                    {
                        aValue = new DbInteger(DbValue.INTEGER_DESC);
                        ( (DbInteger) aValue).set(engine.getCurrentGroup().
                                totalGroupNumber());
                    }
                    break;
                case 8:
                    if (engine.isNoRecord())
                    {
                        aValue = new DbInteger(DbValue.INTEGER_DESC);
                        ( (DbInteger) aValue).set(0);
                    }
                    break;
                // Same rule as the JReportEngine overload: throws when there are no records. The
                // column descriptor is always left as created, whatever the format.
                case 9:
                    {
                        if (engine.isNoRecord())
                        {
                            throw new jet.exception.NoRecordsFoundException();
                        }
                        aValue = new DbChar(DbValue.CHAR_DESC);
                        DbValue gValue = engine.getCurrentGroup().
                                         getGroupName();
                        if (gValue != null)
                        {
                            ( (DbChar) aValue).setValue(gValue.toString());
                        }
                    }
                    break;
                case 6:
                    aValue = new DbDate(DbValue.DATE_DESC);
                    if(engine.getSystemVariable().getModifiedDate() != null)
                        ( (DbDate) aValue).set(engine.getSystemVariable().
                                               getModifiedDate().getTime());
                    break;
                case 7:
                    aValue = new DbTime(DbValue.TIME_DESC);
                    if(engine.getSystemVariable().getModifiedDate() != null)
                        ( (DbTime) aValue).set(engine.getSystemVariable().
                                               getModifiedDate().getTime());
                    break;
                case 4:
                    aValue = new DbDate(DbValue.DATE_DESC);
                    if(engine.getSystemVariable().getFetchDate() != null)
                        ( (DbDate) aValue).set(engine.getSystemVariable().
                                               getFetchDate().getTime());
                    break;
                case 5:
                    aValue = new DbTime(DbValue.TIME_DESC);
                    if(engine.getSystemVariable().getFetchDate() != null)
                        ( (DbTime) aValue).set(engine.getSystemVariable().getFetchDate().getTime());
                    break;
                case 1:
                    aValue = new DbChar(DbValue.CHAR_DESC);
                    if (engine.secCxt != null)
                    {
                        aValue.setValue(engine.secCxt.getUserName());
                    }else{
						String userName = engine.getSystemVariable().getUserName();
						if(userName != null)
						   aValue.setValue(userName);
					}
                    break;
            case 14:
                aValue = new DbChar(DbValue.CHAR_DESC);
                String subSql = engine.getSqlStatementOnly();

                ((DbChar) aValue).set(subSql);
                break;

                // Code 15 lands here in this overload, so it throws instead of giving an empty
                // DbChar.
                default:
                    throw new RuntimeException("The type is not supportted:" +
                                               type);
            }

            return aValue;
        }
        return null;
    }

}
