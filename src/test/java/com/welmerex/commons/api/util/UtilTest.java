/*
 * Exercises static helpers in the util package: JSON to XML conversion and JSON escaping in
 * JsonUtil, expression evaluation and node selection on dom4j documents in XpathUtil, LogUtil's
 * log4j output and stylesheet application in XslUtil. Inputs are built inline or in a per-test
 * temporary folder.
 */
package com.welmerex.commons.api.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void jsonToXmlAndEscape() throws Exception {
		// Objects become nested elements under "root", each array item repeats its element name
		// (two "b"), and "x<y" is escaped so the XML parses and reads back unchanged.
		Document doc = DocumentHelper.parseText(JsonUtil.jsonToXmlString("{\"a\":{\"b\":[1,2]},\"c\":\"x<y\"}"));
		assertEquals("2", XpathUtil.xpath("count(/root/a/b)", doc));
		assertEquals("x<y", XpathUtil.xpath("/root/c", doc));
		// Text that is not JSON gives an empty string, not an exception.
		assertEquals("", JsonUtil.jsonToXmlString("not json"));
		// Quote, backslash and newline are escaped; null gives an empty string.
		assertEquals("a\\\"b\\\\c\\nd", JsonUtil.escapeJSON("a\"b\\c\nd"));
		assertEquals("", JsonUtil.escapeJSON(null));
	}

	@Test
	public void jsonArrayBecomesItemsUnderOneRoot() throws Exception {
		Document doc = DocumentHelper.parseText(JsonUtil.jsonToXmlString("[{\"city\":\"Oslo\"},{\"city\":\"Lima\"}]"));
		// A top-level array becomes one "item" element per entry under "root".
		assertEquals("Lima", XpathUtil.xpath("/root/item[2]/city", doc));
	}

	@Test
	public void logUtilWritesToChannelTwo() {
		StringWriter out = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), out);
		// The appender is attached to logger "channel.2" only for this call and removed
		// afterwards, so the captured text is just LogUtil's line in SimpleLayout's "LEVEL -
		// message" form.
		Logger.getLogger("channel.2").addAppender(appender);
		LogUtil.warn("hello");
		Logger.getLogger("channel.2").removeAppender(appender);
		assertEquals("WARN - hello" + System.lineSeparator(), out.toString());
	}

	@Test
	public void xpathSelectsNodes() throws Exception {
		Document doc = DocumentHelper.parseText("<r><i n='1'>a</i><i n='2'>b</i></r>");
		assertEquals("b", XpathUtil.xpath("/r/i[@n='2']", doc));
		// xpathNode returns the first match and null when nothing matches.
		assertEquals("a", XpathUtil.xpathNode("/r/i", doc).getText());
		assertNull(XpathUtil.xpathNode("/r/x", doc));
		assertEquals(2, XpathUtil.xpathNodes("//i", doc).size());
		// Attribute nodes are selected as well; the second "n" has text "2".
		assertEquals("2", XpathUtil.xpathNodes("//@n", doc).get(1).getText());
	}

	@Test
	public void xslTransforms() throws Exception {
		File xsl = tmp.newFile("t.xsl");
		Files.write(xsl.toPath(), ("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:template match='/r'><list><xsl:for-each select='i'><n><xsl:value-of select='.'/></n>"
				+ "</xsl:for-each></list></xsl:template></xsl:stylesheet>").getBytes("UTF-8"));
		Document src = DocumentHelper.parseText("<r><i>a</i><i>b</i></r>");
		Document out = XslUtil.xslt(src, xsl.getPath());
		assertEquals("<list><n>a</n><n>b</n></list>", out.getRootElement().asXML());
		try {
			// The File overload throws FileNotFoundException when the stylesheet is missing.
			XslUtil.xslt(src, new File(tmp.getRoot(), "none.xsl"));
			fail();
		} catch (java.io.FileNotFoundException expected) {
		}
	}
}
