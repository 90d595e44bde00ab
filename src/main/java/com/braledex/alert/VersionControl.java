/*
 * Holds the program's version and release constants and prints a banner with them, plus the OS,
 * Java and file-encoding system properties; main() only prints that banner.
 */
package com.braledex.alert;

public class VersionControl {

	public static final String VERSION = "1.00";	
	public static final String RELEASE = "20180928";	
	
	/**
	 * Joins VERSION and RELEASE with a single space.
	 */
	public static final String getVersionAndRelease() {
		return VERSION + " " + RELEASE;
	}
	
	public static void printCopyright() {
		System.out.println(
				"\n" +
				"\n" +
				"Example Alert.\n" +
				"Version " + VERSION + " Release " + RELEASE + ".\n" +
				"Example Job Monitoring.\n" +
				"We are CONNECTED @ API.\n" +
				"e-mail: support@vendor.example\n" +
				"(C) Copyright Example Corp, 2017.\n"
				);
		// Each value comes from System.getProperty, so a property the JVM does not set is printed
		// as "null".
		System.out.println("Operating system: " + 
				System.getProperty("os.name") + " " + 
				System.getProperty("os.version"));
		System.out.println("Java version: " + 
				System.getProperty("java.vendor") + " " + 
				System.getProperty("java.vm.version"));
		System.out.println("Character Encoding: " + 
				System.getProperty("file.encoding") + " " + 
				System.getProperty("file.encoding.pkg") + "\n");
		System.out.println(
				"\"Specialization is for insects.\"\n" + 
				"- Robert A. Heinlein\n");
	}
	
	public static void main(String[] args) {
		
		VersionControl.printCopyright();
		
	}

}
