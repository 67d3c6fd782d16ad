package com.esri.core.internal.a.a;

import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.io.UserCredentials;

public final class C extends ServiceTask<byte[]>{
	private static final long serialVersionUID = 1L;

	private C(D tileKey, String tileUri,
			UserCredentials credentials, TaskListener<byte[]> listener) {
		super(tileKey, tileUri, credentials, listener);

	}

	public C(D tileKey, String tileUri,
			UserCredentials credentials) {
		super(tileKey, tileUri, credentials);

	}

	@Override
	public final byte[] execute() throws Exception {

		// The URL is base/tile/level/row/column, since D stores row in b and column in c. For
		// example, level 3, column 5, row 7 gives .../tile/3/7/5.
		String tileUri = url + "/tile/" +((D) parameters).a + "/" + ((D) parameters).b
		+ "/" + ((D) parameters).c;
		return com.esri.core.internal.net.http.BinaryRequest.execute(tileUri, null, getCredentials());

	}

}
