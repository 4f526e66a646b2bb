package com.mirevo.jdbc;

import java.sql.SQLException;

/**
 * The object driver does not support this JDBC call.
 */
public class UnsupportedException extends SQLException {
    public UnsupportedException() {
        super("Unsupported operation");
    }
}
