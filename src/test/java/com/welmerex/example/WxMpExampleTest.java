/*
 * Runs WxMpExample.main with two words, capturing System.out as UTF-8 and restoring it in finally,
 * and expects the joined text "hello world" both in an XML CDATA section and as a JSON content
 * value.
 */
package com.welmerex.example;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WxMpExampleTest {

	@Test
	public void everyWordOfTheTextIsRepliedAndSent() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			WxMpExample.main(new String[] { "hello", "world" });
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text, text.contains("<![CDATA[hello world]]>") && text.contains("\"content\":\"hello world\""));
	}
}
