package com.welmerex.commons.springcontext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's Spring application context: one registry of beans by name. The host
 * (or a test, or the example) registers the beans the library asks for with registerBean.
 */
public class CommonApplicationContext {

	private static final CommonApplicationContext CONTEXT = new CommonApplicationContext();

	private final Map<String, Object> beans = new ConcurrentHashMap<String, Object>();

	public static CommonApplicationContext getContext() {
		return CONTEXT;
	}

	/** The bean registered under name; an IllegalStateException when there is none, as Spring refuses. */
	public Object getBean(String name) {
		Object bean = beans.get(name);
		if (bean == null) {
			throw new IllegalStateException("No bean named '" + name + "' is registered");
		}
		return bean;
	}

	/** Registers (or replaces) the bean under name. */
	public void registerBean(String name, Object bean) {
		beans.put(name, bean);
	}
}
