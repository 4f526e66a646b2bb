package com.mirevo.reg.util;

/**
 * Reads the parts of a registration code. The code is made by the vendor's registration
 * server, whose algorithm is not part of this program, so no code can be checked here: every
 * code is treated as not belonging to this machine or ISV, and as granting no extension.
 */
public class RegAlgorithm
{
	/**
	 * The machine number a code was issued for; -2 (no machine) for every code.
	 */
	public static int getMacNum(String regCode)
	{
		return -2;
	}

	/**
	 * The number of grace period extensions a code grants; none.
	 */
	public static int getExtNum(String regCode)
	{
		return 0;
	}

	/**
	 * Whether a code was issued to this ISV; never.
	 */
	public static boolean checkISV(String regCode, String isv)
	{
		return false;
	}
}
