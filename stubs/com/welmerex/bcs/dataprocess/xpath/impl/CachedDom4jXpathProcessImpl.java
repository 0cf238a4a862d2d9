package com.welmerex.bcs.dataprocess.xpath.impl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.dom4j.XPath;

/**
 * Stand-in for the maker's data-processing library: XPath on dom4j and jaxen, each expression
 * compiled once and kept for later calls.
 */
public class CachedDom4jXpathProcessImpl {

	private static final Map<String, XPath> CACHE = new ConcurrentHashMap<String, XPath>();

	private static XPath compile(String xpath) {
		return CACHE.computeIfAbsent(xpath, DocumentHelper::createXPath);
	}

	/** The string value of the expression (of its first node when it selects nodes). */
	public String selectNodeValue(String xpath, Node doc) {
		return compile(xpath).valueOf(doc);
	}

	public Node selectNode(String xpath, Node doc) {
		return compile(xpath).selectSingleNode(doc);
	}

	public List<Node> selectNodes(String xpath, Node doc) {
		return compile(xpath).selectNodes(doc);
	}
}
