/*
 * Downloads one tile's raw bytes. execute turns the TileKey into the tile path under the service
 * url and fetches it as a binary request with the task's credentials.
 */
package com.esri.core.internal.a.a;

import com.esri.core.internal.tasks.ServiceTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

public final class TileTask extends ServiceTask<byte[]>{
	private static final long serialVersionUID = 1L;

	private TileTask(TileKey tileKey, String url,
			UserCredentials credentials, TaskListener<byte[]> listener) {
		super(tileKey, url, credentials, listener);

	}

	public TileTask(TileKey tileKey, String url,
			UserCredentials credentials) {
		super(tileKey, url, credentials);

	}

	@Override
	public final byte[] execute() throws Exception {

		// The URL is base/tile/level/row/column. For example, level 3, column 5, row 7 gives
		// .../tile/3/7/5.
		String tileUri = url + "/tile/" +((TileKey) parameters).level + "/" + ((TileKey) parameters).row
		+ "/" + ((TileKey) parameters).column;
		// null is passed for the request parameters, so only the path selects the tile.
		return com.esri.core.internal.net.http.BinaryRequest.execute(tileUri, null, getCredentials());

	}

}
