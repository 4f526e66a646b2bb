package com.mirevo.interfaces.query;

import java.util.Vector;

/**
 * A user of the record security, its roles and its own filters.
 */
public interface UserInfo
{
	public String getUser();
	public Vector getRoles();
	public Vector getSecuFilterInfos();
	public boolean addSecuFilterInfo(SecurityFilterInfo info);
	public boolean setEmail(String email);
	public boolean setTitle(String title);
}
