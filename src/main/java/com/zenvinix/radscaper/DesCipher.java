package com.zenvinix.radscaper;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One DES engine. Keys and blocks are 64 entries of single bits, most significant bit of each
 * byte first, as BitCipher spreads them. The block work is done by the JDK's DES.
 */
public final class DesCipher {

	private Cipher encryptor;
	private Cipher decryptor;

	/**
	 * Mixes up to 8 characters of the string into the 56 key bits of the block (every eighth bit
	 * is a parity bit and is skipped). Key bit i takes bit (6 - i % 7) of character i / 7, XORed
	 * with mask[i]; the mask alone is mixed in once the string is used up.
	 * @return the characters not used
	 */
	public final String mixStringIntoBlock(String text, byte[] block, byte[] mask) {
		for (int i = 0; i < 56; i++) {
			int bit = i / 7 < text.length() ? (text.charAt(i / 7) >> (6 - i % 7)) & 1 : 0;
			block[i / 7 * 8 + i % 7] ^= (byte) (bit ^ mask[i]);
		}
		return text.length() > 8 ? text.substring(8) : "";
	}

	/**
	 * Keys the engine with the 64-bit block.
	 */
	public final void generateSubkeys(byte[] block) {
		try {
			SecretKeySpec key = new SecretKeySpec(pack(block), "DES");
			encryptor = Cipher.getInstance("DES/ECB/NoPadding");
			encryptor.init(Cipher.ENCRYPT_MODE, key);
			decryptor = Cipher.getInstance("DES/ECB/NoPadding");
			decryptor.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Encrypts the 64-bit block in place.
	 */
	public final void encryptBlock(byte[] block) {
		run(encryptor, block);
	}

	/**
	 * Decrypts the 64-bit block in place.
	 */
	public final void decryptBlock(byte[] block) {
		run(decryptor, block);
	}

	private static void run(Cipher cipher, byte[] block) {
		try {
			byte[] out = cipher.doFinal(pack(block));
			for (int i = 0; i < 64; i++) {
				block[i] = (byte) ((out[i >> 3] >> (7 - (i & 7))) & 1);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] pack(byte[] block) {
		byte[] bytes = new byte[8];
		for (int i = 0; i < 64; i++) {
			bytes[i >> 3] |= (block[i] & 1) << (7 - (i & 7));
		}
		return bytes;
	}
}
