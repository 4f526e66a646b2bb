package com.mirevo.jdbc.model;

/**
 * Thrown when an .xml model file lacks an element or attribute it must have.
 */
public class XMLFormatException extends RuntimeException
{
	public XMLFormatException(String msg)
	{
		super(msg);
	}
}
