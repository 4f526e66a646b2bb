package com.mirevo.reg.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the query part of a URL: name=value pairs, URL-encoded, joined by '&amp;'.
 * A null value is sent as an empty one.
 */
public class QueryString
{
	private StringBuffer query = new StringBuffer();

	public void addQuery(String name, String value)
	{
		if (query.length() > 0)
			query.append('&');
		query.append(encode(name)).append('=').append(encode(value == null ? "" : value));
	}

	private static String encode(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}

	public String toString()
	{
		return query.toString();
	}
}
