/*
 * Static shortcuts that evaluate an XPath expression on a dom4j node, each creating a new
 * CachedDom4jXpathProcessImpl and returning a string value, one node cast to Node, or a node list.
 */
package com.welmerex.commons.api.util;

import com.welmerex.bcs.dataprocess.xpath.impl.CachedDom4jXpathProcessImpl;

import java.util.List;

import org.dom4j.Node;

public class XpathUtil {
	public static String xpath(String xpath, Node doc) {
		return new CachedDom4jXpathProcessImpl().selectNodeValue(xpath, doc);
	}
	
	public static Node xpathNode(String xpath, Node doc) {
		return (Node)new CachedDom4jXpathProcessImpl().selectNode(xpath, doc);
	}
	
	public static List<Node> xpathNodes(String xpath, Node doc) {
		return new CachedDom4jXpathProcessImpl().selectNodes(xpath, doc);
	}
}
