/*
 * Holds a portal group's admins and members as two string lists with no checks, so either may be
 * null or share entries with the other.
 */
package com.esri.core.internal.request;

import java.util.List;

public final class PortalGroupMembers {
	private List<String> admins;
	private List<String> members;

	/**
	 * Keeps both lists as given, with no copy, and the getters return those same references.
	 */
	public PortalGroupMembers(List<String> admins, List<String> members)
	{
	    this.admins = admins;
	    this.members = members;
	}

	public final List<String> getAdmins()
	{
	    return this.admins;
	}

	public final List<String> getMembers()
	{
		return this.members;
	}
}
