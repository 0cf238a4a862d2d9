package com.welmerex.commons.appdownload.deltaupdate;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the platform's file operations library: copies a file, creating the target's
 * folders and replacing an existing target.
 */
public class FileOperate {

	public static void copyFile(String src, String dest) throws IOException {
		File target = new File(dest);
		target.getAbsoluteFile().getParentFile().mkdirs();
		Files.copy(new File(src).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
