package com.welmerex.bcs.dataprocess.springcontext;

import com.welmerex.bcs.dataprocess.businesscache.impl.FilePreviewBusinessCache;
import com.welmerex.commons.springcontext.CommonApplicationContext;

/**
 * Stand-in for the BCS data-process Spring context: a registry of its own, separate from
 * CommonApplicationContext's, starting with the platform's filePreviewBusinessCache.
 */
public class DataProcessApplicationContext extends CommonApplicationContext {
	private static final DataProcessApplicationContext context = new DataProcessApplicationContext();

	static {
		context.registerBean("filePreviewBusinessCache", new FilePreviewBusinessCache());
	}

	public static DataProcessApplicationContext getContext() {
		return context;
	}
}
