/*
 * Holds a 32-byte array, created in the constructor and visible to the whole package.
 */
package com.zenvinix.radscaper;

final class KeyBuffer {

	byte[] buffer;

	KeyBuffer(DesCipher cipher) {
		buffer = new byte[32];
	}
}
