package com.braledex.crossroads.phoenix.common;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * File helpers on java.nio.file.
 */
public class FileTools {

	public static byte[] readFromTextFile(String path) throws Exception {
		return Files.readAllBytes(Paths.get(path));
	}

	/**
	 * Creates the file when missing; append keeps its content, otherwise it is replaced.
	 */
	public static void updateTextFile(String path, byte[] data, boolean append) throws Exception {
		Files.write(Paths.get(path), data, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
				append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
	}

	/**
	 * Milliseconds since the epoch; throws when the file is missing.
	 */
	public static long getLastModified(String path) throws Exception {
		return Files.getLastModifiedTime(Paths.get(path)).toMillis();
	}

	public static boolean isDirectoryExists(String path) {
		return Files.isDirectory(Paths.get(path));
	}

	public static void makeDirectory(String path) throws Exception {
		Files.createDirectories(Paths.get(path));
	}

}
