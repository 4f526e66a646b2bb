/*
 * Exception that collects invalid entity names, each mapped to a type code, and renders them all
 * as one message. Callers add entries with addInvalidEntity before anything reads the exception.
 * The table is created on the first add.
 */
package jet.universe.exception;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.JResource;

public class InvalidEntityException extends Exception implements QueryEngineException{
    // 实体无法找到
    public final static short CANNOT_BE_FOUND = 1;
    /**
     * A formula with an error; getMessage renders it with CAT_74, the same key that
     * FormulaHasGrammarError uses.
     */
    public final static short INVALID_FORMULA = 2;
    // 数据库字段无效
    public final static short INVALID_DBFIELD = 3;
    /**
     * Invalid fields
     */
    private java.util.Hashtable invalidEntities = null;

    /**
     * toString 【功能】 返回所有检测到的错误信息
     *
     * @return java.lang.String
     */
    public String toString() {
        return getMessage();
    }

    /**
     * getInvalidEntities 【功能】 本过程返回异常对象维护的所有无效实体，key-无效实体名称，value-错误类型
     *
     * @return java.util.Hashtable
     */
    public java.util.Hashtable getInvalidEntities() {
        return invalidEntities;
    }

    /**
     * getMessage 【功能】 本过程返回所有检测到的错误信息
     * invalidEntities - 字段是一个hashTable,key为invalidName, value为invalid type.
     * @return java.lang.String
     */
    public String getMessage() {
        String ret = "";
        // Precondition: at least one addInvalidEntity call, because the table is dereferenced
        // here. Hashtable key order is unspecified, so entries may not appear in the order they
        // were added.
        java.util.Enumeration Err_Enum = invalidEntities.keys();
        while (Err_Enum.hasMoreElements()) {
            String invalidName = (String) Err_Enum.nextElement();
            // Codes are stored boxed as Integer, and narrowing back to short gives the code that
            // was passed to addInvalidEntity.
            short invalidType = ((Integer) invalidEntities.get(invalidName)).shortValue();
            // A code other than 1, 2 or 3 adds no text but still gets a separator.
            if (invalidType == CANNOT_BE_FOUND)
                ret += JResource.getMessage("CAT_75",invalidName);
            else if (invalidType == INVALID_FORMULA)
                ret += JResource.getMessage("CAT_74",invalidName);
            else if (invalidType == INVALID_DBFIELD)
                ret += JResource.getMessage("CAT_76",invalidName);
            // Entries are joined by a semicolon and a newline, and the last one ends with a
            // period. For example, two entries give "A;\nB.".
            if (Err_Enum.hasMoreElements())
                ret += ";\n";
            else
                ret += ".";
        }
        return ret;
    }

    /**
     * addInvalidEntity 【功能】 本过程维护异常对象，将检测到的错误添加到异常对象
     *
     * @param invalidName java.lang.String
     * @param invalidType short
     */
    public void addInvalidEntity(String invalidName, short invalidType) {
        if (invalidEntities == null){
            invalidEntities = new java.util.Hashtable(1);
        }
        // Adding a name that is already present replaces its type, so each name appears only once
        // in the message.
        invalidEntities.put(invalidName,new Integer(invalidType));
    }
}
