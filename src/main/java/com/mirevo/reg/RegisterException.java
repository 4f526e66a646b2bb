package com.mirevo.reg;

/**
 * A failure in the registration process, identified by its code:
 * 1001 bad server URL, 1002 no answer from the server, 1003 answer not closed,
 * 1005/1006 register file not found/not readable, 1007/1008 records not written,
 * 1009/1010 host list URL bad/not readable, 1011/1012 library file not found/not readable,
 * 1013 the server gave no registration code.
 */
public class RegisterException extends Exception
{
	private int code;

	public RegisterException(int code)
	{
		super("Register error " + code);
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
