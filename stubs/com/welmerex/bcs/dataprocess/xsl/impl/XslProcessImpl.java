package com.welmerex.bcs.dataprocess.xsl.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.DocumentResult;
import org.dom4j.io.DocumentSource;

/**
 * Stand-in for the maker's data-processing library: an XSL transformation of a dom4j document
 * on JAXP.
 */
public class XslProcessImpl {

	public Document xslt(Document src, File xslfile)
			throws DocumentException, FileNotFoundException, TransformerException {
		try (InputStream in = new FileInputStream(xslfile)) {
			StreamSource xsl = new StreamSource(in, xslfile.toURI().toString());
			DocumentResult result = new DocumentResult();
			TransformerFactory.newInstance().newTransformer(xsl).transform(new DocumentSource(src), result);
			return result.getDocument();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new DocumentException(e.getMessage(), e);
		}
	}
}
