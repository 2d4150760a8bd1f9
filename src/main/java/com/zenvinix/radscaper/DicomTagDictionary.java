/*
 * Loads one shared dictionary from a tab-separated resource when the class initializes, keying
 * each DicomTag by the Integer of its getTag() value. The lookup methods return an entry's
 * description or VR, or an empty string when the tag has no entry.
 */
package com.zenvinix.radscaper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

public final class DicomTagDictionary extends Hashtable {

	private static final DicomTagDictionary instance = new DicomTagDictionary(
			"res/Dicom.tag");

	// where key = tag number
	// value = DicomTag entry

	private DicomTagDictionary(String filename) {
		try {
			InputStream input = getClass().getResourceAsStream(filename);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					input));
			String buffer;

			while ((buffer = reader.readLine()) != null) {
				// Lines starting with "/" are skipped. Every other line must yield four tokens,
				// split on tabs and double quotes, in the order tag, VR, description,
				// multiplicity; otherwise nextToken throws.
				if (!buffer.startsWith("/")) {
					StringTokenizer tokens = new StringTokenizer(buffer,
							"\t\"");
					String tag = tokens.nextToken();
					String vr = tokens.nextToken();
					String description = tokens.nextToken();
					String multiplicity = tokens.nextToken();

					DicomTag dicomTag = new DicomTag(tag, description, vr,
							multiplicity);

					put(new Integer(dicomTag.getTag()), dicomTag);
				}
			}
			reader.close();
		} catch (Exception e) {
			Utils.logException(e);
		}
	}

	public static DicomTagDictionary getInstance() {
		return instance;
	}

	public final String getDescription(int tag) {
		DicomTag dicomTag = (DicomTag) get(new Integer(tag));
		if (null == dicomTag) {
			return "";
		} else {
			return dicomTag.getDescription();
		}
	}

	public final String getValueType(int tag) {
		DicomTag dicomTag = (DicomTag) get(new Integer(tag));
		if (null == dicomTag) {
			return "";
		} else {
			return dicomTag.getVr();
		}
	}
}
