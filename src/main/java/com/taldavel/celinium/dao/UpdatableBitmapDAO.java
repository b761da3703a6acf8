/*
 * Adds store methods to the bitmap DAO so image bundles can be written back.
 */
package com.taldavel.celinium.dao;

import android.content.Context;
import android.os.Bundle;

public abstract class UpdatableBitmapDAO extends BitmapDAO {

	public UpdatableBitmapDAO(Context ctx) {
		super(ctx);
	}
	
	public abstract void storeMeteogram(Bundle vo);

	public abstract void storeGraph(Bundle vo);

}
