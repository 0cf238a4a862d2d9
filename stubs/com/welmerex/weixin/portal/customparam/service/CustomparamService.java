package com.welmerex.weixin.portal.customparam.service;

import com.welmerex.weixin.portal.customparam.vo.Customparam;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's custom parameter service: the parameters configured per app service
 * id, in the order they were added.
 */
public class CustomparamService {

	private static final Map<String, List<Customparam>> PARAMS = new ConcurrentHashMap<String, List<Customparam>>();

	public static void addCustomparam(String appServiceId, String name, String value) {
		PARAMS.computeIfAbsent(appServiceId, k -> new CopyOnWriteArrayList<Customparam>())
				.add(new Customparam(name, value));
	}

	/** The app's parameters, or null when it has none. */
	public static List<Customparam> getCustomparamListByAppServiceId(String appServiceId) {
		return PARAMS.get(appServiceId);
	}
}
