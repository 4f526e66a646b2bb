package com.mirevo.interfaces.query;

import java.util.Vector;

/**
 * The record filters of a data source by user and role.
 */
public interface RecordSecurity
{
	public boolean isAdmin(String user);
	public Vector getSecuByUser(String user);
	public Vector getSecuByRole(String role);
	public UserInfo getUserInfo(String user);
	public RoleInfo getRoleInfo(String role);
}
