package com.esri.core.internal.request;

import java.util.List;

public final class PortalGroupMembers {
	private List<String> a;
	private List<String> b;

	/**
	 * Keeps both lists as given, with no copy, and the getters return those same references.
	 */
	public PortalGroupMembers(List<String> firstList, List<String> secondList)
	{
	    this.a = firstList;
	    this.b = secondList;
	}

	public final List<String> a()
	{
	    return this.a;
	}

	public final List<String> b()
	{
		return this.b;
	}
}
