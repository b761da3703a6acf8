package com.taldavel.celinium.dao;

import android.content.Context;
import android.os.Bundle;

/**
 * Permits caching and retrieval of weather images within local storage.
 */
class CachedBitmapDAO extends UpdatableBitmapDAO {

	private static final String CACHED_GRAPH_FILENAME = "Graph.bin";

	private static final String CACHED_METEOGRAM_FILENAME = "Meteogram.bin";

	public CachedBitmapDAO(Context ctx) {
		super(ctx);
	}

	/**
	 * Stores a Bundle in cached graphic image.
	 * 
	 * @param bundle a Bundle containing a processed graphic image
     * @see BitmapDAO#store(Bundle, String)
	 */
	@Override
	public void storeGraph(Bundle bundle) {
		this.store(bundle, CACHED_GRAPH_FILENAME);
	}

	/* (non-Javadoc)
	 * @see com.taldavel.celinium.dao.UpdatableBitmapDAO#storeMeteogram(android.os.Bundle)
	 */
	@Override
	public void storeMeteogram(Bundle bundle) {
		this.store(bundle, CACHED_METEOGRAM_FILENAME);
	}

	/* (non-Javadoc)
	 * @see com.taldavel.celinium.dao.BitmapDAO#getGraph()
	 */
	@Override
	public Bundle getGraph() {
		return this.retrieve(CACHED_GRAPH_FILENAME);
	}

	/* (non-Javadoc)
	 * @see com.taldavel.celinium.dao.BitmapDAO#getMeteogram()
	 */
	@Override
	public Bundle getMeteogram() {
		return this.retrieve(CACHED_METEOGRAM_FILENAME);
	}

}
