package com.welmerex.commons.springcontext;

import com.welmerex.commons.cachemanager.impl.CacheManageServiceImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's Spring application context: a plain name-to-bean registry. It
 * starts with the platform's own wmsCacheManagerService; the platform (or a test) registers the
 * others with registerBean. getBean throws for an unknown name, as Spring does.
 */
public class CommonApplicationContext {
	private static final CommonApplicationContext context = new CommonApplicationContext();
	private final Map<String, Object> beans = new ConcurrentHashMap<String, Object>();

	static {
		context.registerBean("wmsCacheManagerService", new CacheManageServiceImpl());
	}

	public static CommonApplicationContext getContext() {
		return context;
	}

	public Object getBean(String name) {
		Object bean = beans.get(name);
		if (bean == null) {
			throw new IllegalStateException("No bean named '" + name + "'");
		}
		return bean;
	}

	public void registerBean(String name, Object bean) {
		beans.put(name, bean);
	}
}
