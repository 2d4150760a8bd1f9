/*
 * Checks DesCipher against a fixed key, plaintext and ciphertext in both directions. It also
 * checks that PaddedBlockCodec.decode, which is used both to seal and to open, gives each text
 * back, lengthens it predictably, hides it and rejects a cut buffer.
 */
package com.zenvinix.radscaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/**
 * The ciphers behind the helper's key and the cmd=img request: a real DES, and the codec that
 * must give back what it was given.
 */
public class DesCipherTest {

	/**
	 * Expands the first 8 bytes of the hex string into 64 one-bit bytes, most significant bit
	 * first; a first byte of 0x80 gives block[0] = 1 and block[1..7] = 0.
	 */
	private static byte[] bits(String hex) {
		byte[] bytes = HexCodec.fromHex(hex);
		byte[] block = new byte[64];
		for (int i = 0; i < 64; i++)
			block[i] = (byte) ((bytes[i >> 3] >> (7 - (i & 7))) & 1);
		return block;
	}

	@Test
	public void desMatchesThePublishedTestVectorBothWays() {
		DesCipher des = new DesCipher();
		des.generateSubkeys(bits("133457799BBCDFF1"));
		byte[] block = bits("0123456789ABCDEF");
		des.encryptBlock(block);
		assertArrayEquals(bits("85E813540F0AB405"), block);
		des.decryptBlock(block);
		assertArrayEquals(bits("0123456789ABCDEF"), block);
	}

	@Test
	public void paddedBlockCodecRoundTripsAndRejectsCutInput() throws Exception {
		String key = "0123456789abcdefghijklmnopqrstuvwxyz".substring(5, 35);
		for (String text : new String[] { "", "a", "10.2&08/15/08", "/data/ct/series 1/img0001.dcm" }) {
			byte[] sealed = new PaddedBlockCodec(key).decode(text.getBytes());
			// Sealed length is 17 plus the text rounded up to whole 8-byte blocks: "a" gives 17 +
			// 8 = 25, and "" gives 17.
			assertEquals(17 + (text.length() + 7) / 8 * 8, sealed.length);
			assertFalse(text.length() > 0 && new String(sealed).contains(text));
			assertEquals(text, new String(new PaddedBlockCodec(key).decode(sealed)));
			// another key does not give the text back
			if (text.length() > 0)
				assertFalse(text.equals(new String(new PaddedBlockCodec(key + "x").decode(sealed))));
		}
		byte[] sealed = new PaddedBlockCodec(key).decode("abcdefghij".getBytes());
		try {
			// Dropping the last byte must make decode throw with the message checked below.
			new PaddedBlockCodec(key).decode(Arrays.copyOf(sealed, sealed.length - 1));
			fail("cut input decoded");
		} catch (Exception e) {
			assertEquals("Size error in input string", e.getMessage());
		}
	}
}
