package com.mirevo.interfaces.query;

import java.util.Vector;

/**
 * A role of the record security, its users and its filters.
 */
public interface RoleInfo
{
	public String getRole();
	public Vector getUsers();
	public Vector getSecuFilterInfos();
	public boolean addSecuFilterInfo(SecurityFilterInfo info);
}
