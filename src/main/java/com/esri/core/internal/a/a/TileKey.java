/*
 * Identifies one map tile by level, row and column. It serves as TileTask's parameters and as a
 * key whose equality and hash use those three values.
 */
package com.esri.core.internal.a.a;

import java.util.Map;

public final class TileKey extends com.esri.core.internal.tasks.TaskParameters {
	private static final long serialVersionUID = 1L;
	int level;
	int row;
	int column;

	/**
	 * The constructor takes column before row.
	 */
	public TileKey(int level, int column, int row) {
		this.level = level;
		this.row = row;
		this.column = column;
	}

	/**
	 * hashCode and equals use the same three fields, so equal keys hash alike.
	 */
	@Override
	public final int hashCode() {
		int prime = 31;
		int result = 1;
		// For level 2, column 3, row 4: 31*1+3 = 34, then 34*31+2 = 1056, then 1056*31+4 = 32740.
		result = prime * result + column;
		result = prime * result + level;
		result = prime * result + row;
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an object of any other class never equals a TileKey.
		if (getClass() != obj.getClass())
			return false;
		TileKey other = (TileKey) obj;
		if (column != other.column)
			return false;
		if (level != other.level)
			return false;
		if (row != other.row)
			return false;
		return true;
	}

	@Override
	public final Map<String, String> generateRequestParams() {
		// A tile key adds no request parameters.
		return null;
	}

	@Override
	public final boolean isEditRequest(){
		return false;
	}

}
