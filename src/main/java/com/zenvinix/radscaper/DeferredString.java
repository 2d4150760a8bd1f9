package com.zenvinix.radscaper;

import java.util.Vector;

/**
 * An entry of the image list: the name as given, resolved to a URL on first use. rowIndex is the
 * file state (0 not loaded, 1 loaded, 2 loading, 3 failed), colIndex counts failed tries, scale
 * is the frame count and items holds an ImageUpdater per frame.
 */
final class DeferredString {
	private String name;
	private String value = null;
	private ImageUrlResolver resolver;
	int rowIndex = 0;
	int colIndex = 0;
	int scale = 1;
	Vector items = new Vector();

	DeferredString(String name, ImageUrlResolver resolver) {
		this.name = name;
		this.resolver = resolver;
	}

	synchronized String getValue() {
		if (value == null) {
			value = resolver.resolveUrl(name);
		}
		return value;
	}
}
