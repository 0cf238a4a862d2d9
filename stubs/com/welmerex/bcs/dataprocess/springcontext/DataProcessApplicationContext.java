package com.welmerex.bcs.dataprocess.springcontext;

import com.welmerex.commons.springcontext.CommonApplicationContext;

/**
 * Stand-in for the BCS data-process Spring context: a registry of its own, separate from
 * CommonApplicationContext's (beans such as filePreviewBusinessCache).
 */
public class DataProcessApplicationContext extends CommonApplicationContext {
	private static final DataProcessApplicationContext context = new DataProcessApplicationContext();

	public static DataProcessApplicationContext getContext() {
		return context;
	}
}
