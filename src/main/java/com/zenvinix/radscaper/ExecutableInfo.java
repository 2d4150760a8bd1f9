/*
 * Holds display fields for one program and works out two flags in the constructor from the
 * platform and file name.
 */
package com.zenvinix.radscaper;

public final class ExecutableInfo {
	public String displayName;
	public String publisher;
	public String location;
	public String fileName;
	public boolean isExecutable;
	public boolean isMicrosoft;

	private String platform;

	public ExecutableInfo(String platformParam, String displayNameParam,
			String publisherParam, String locationParam, String fileNameParam) {
		platform = platformParam;
		displayName = displayNameParam;
		publisher = publisherParam;
		location = locationParam;
		fileName = fileNameParam;

		// A platform starting with "Microsoft" counts as executable whatever the file name.
		// Otherwise only a name ending in "exe", in any case, counts: "setup.EXE" passes and
		// "readme.txt" does not.
		if (platform.startsWith("Microsoft")) {
			isMicrosoft = true;
			isExecutable = true;
		} else {
			isMicrosoft = false;
			isExecutable = fileName.toLowerCase().endsWith("exe");
		}
	}
}
