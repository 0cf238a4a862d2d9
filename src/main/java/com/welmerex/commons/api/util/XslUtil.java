/*
 * Static shortcuts that apply an XSL stylesheet file to a dom4j Document through a new
 * XslProcessImpl per call. The String overload only wraps the path in a File, and both pass
 * through the same checked exceptions.
 */
package com.welmerex.commons.api.util;

import com.welmerex.bcs.dataprocess.xsl.impl.XslProcessImpl;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.transform.TransformerException;

import org.dom4j.Document;
import org.dom4j.DocumentException;

public class XslUtil {

	public static Document xslt(Document src, File xslfile)
			throws DocumentException, FileNotFoundException,
			TransformerException {
		return new XslProcessImpl().xslt(src, xslfile);
	}

	public static Document xslt(Document src, String xslPath)
			throws DocumentException, FileNotFoundException,
			TransformerException {
		return new XslProcessImpl().xslt(src, new File(xslPath));
	}
}
