/*
 * Android Handler subclass that keeps the Context passed to its constructor.
 */
package com.galvotia.hanxindemo.handler;

import android.content.Context;
import android.os.Handler;

public class ShuffingFigureHandler extends Handler{

	private Context context;

	public ShuffingFigureHandler(Context context) {
		this.context = context;
	}
	
	

}
