package com.esri.core.internal.a.a;

import java.util.Map;

public final class D extends com.esri.core.internal.tasks.TaskParameters {
	private static final long serialVersionUID = 1L;
	int a;
	int b;
	int c;

	/**
	 * The constructor takes column before row, but row goes to b and column to c.
	 */
	public D(int level, int column, int row) {
		this.a = level;
		this.b = row;
		this.c = column;
	}

	/**
	 * hashCode and equals use the same three fields, so equal keys hash alike.
	 */
	@Override
	public final int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + c;
		result = prime * result + a;
		result = prime * result + b;
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		D other = (D) obj;
		if (c != other.c)
			return false;
		if (a != other.a)
			return false;
		if (b != other.b)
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
