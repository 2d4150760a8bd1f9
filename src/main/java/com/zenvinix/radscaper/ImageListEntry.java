package com.zenvinix.radscaper;

import java.util.Vector;

/**
 * An entry of the image list: the name as given, resolved to a URL on first use. loadState is the
 * file state (0 not loaded, 1 loaded, 2 loading, 3 failed), failedTries counts failed tries,
 * frameCount is the frame count and frames holds an ImageUpdater per frame.
 */
final class ImageListEntry {
	private String name;
	private String value = null;
	private ImageUrlResolver resolver;
	int loadState = 0;
	int failedTries = 0;
	int frameCount = 1;
	Vector frames = new Vector();

	ImageListEntry(String name, ImageUrlResolver resolver) {
		this.name = name;
		this.resolver = resolver;
	}

	synchronized String getUrl() {
		if (value == null) {
			value = resolver.resolveUrl(name);
		}
		return value;
	}
}
