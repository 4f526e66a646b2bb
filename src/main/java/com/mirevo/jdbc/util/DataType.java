package com.mirevo.jdbc.util;

/**
 * Marks the data type helpers of the object driver (DataTools, TypeTools).
 */
public interface DataType
{
}
