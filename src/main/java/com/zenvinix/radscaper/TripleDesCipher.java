/*
 * Combines three DesCipher engines into one block cipher that works in place on a byte array.
 * setKey builds each engine's subkeys by mixing the key string into a 64-entry block through six
 * masks in turn, passing the string returned by each mix to the next, then calling
 * generateSubkeys. encryptBlock runs the engines as encrypt, decrypt, encrypt; decryptBlock
 * applies the inverse steps in reverse engine order.
 */
package com.zenvinix.radscaper;

public final class TripleDesCipher implements BlockCipher {

	/*
	 * Chains three DesCipher instances; each one is keyed from the key string
	 * mixed with six masks.
	 */

	private static final byte[] keyTable1;
	private static final byte[] keyTable2;
	private static final byte[] keyTable3;
	private static final byte[] keyTable4;
	private static final byte[] keyTable5;
	private static final byte[] keyTable6;
	private static final byte[] keyTable7;
	private static final byte[] keyTable8;
	private static final byte[] keyTable9;
	private static final byte[] keyTable10;
	private static final byte[] keyTable11;
	private static final byte[] keyTable12;
	private static final byte[] keyTable13;
	private static final byte[] keyTable14;

	static {
		// key masks of 56 entries each; the values are placeholders
		keyTable1 = new byte[56];
		keyTable2 = new byte[56];
		keyTable3 = new byte[56];
		keyTable4 = new byte[56];
		keyTable5 = new byte[56];
		keyTable6 = new byte[56];
		keyTable7 = new byte[56];
		keyTable8 = new byte[56];
		keyTable9 = new byte[56];
		keyTable10 = new byte[56];
		keyTable11 = new byte[56];
		keyTable12 = new byte[56];
		keyTable13 = new byte[56];
		keyTable14 = new byte[56];
	}

	/**
	 * Indices 0, 1 and 2 are the first, second and third stage of encryptBlock; setKey keys each
	 * one separately.
	 */
	private DesCipher[] engines = new DesCipher[3];

	public TripleDesCipher() {
		engines[0] = new DesCipher();
		engines[1] = new DesCipher();
		engines[2] = new DesCipher();
	}

	@Override
	public final void setKey(String key) {
		// Shared 64-entry block; it is zeroed once here and not again between engines, so engines
		// 1 and 2 mix into whatever it holds after the previous engine's steps.
		byte[] buf64 = new byte[64];
		for (int i = 0; i < buf64.length; i++) {
			buf64[i] = 0;
		}
		String leftOverString;
		leftOverString = engines[0].mixStringIntoBlock(key, buf64, maskA);
		leftOverString = engines[0].mixStringIntoBlock(leftOverString, buf64, maskB);
		leftOverString = engines[0].mixStringIntoBlock(leftOverString, buf64, maskC);
		leftOverString = engines[0].mixStringIntoBlock(leftOverString, buf64, maskD);
		leftOverString = engines[0].mixStringIntoBlock(leftOverString, buf64, keyTable1);
		leftOverString = engines[0].mixStringIntoBlock(leftOverString, buf64, keyTable2);
		engines[0].generateSubkeys(buf64);
		// Each engine restarts from the full key string, not from the leftover of the previous
		// engine.
		leftOverString = engines[1].mixStringIntoBlock(key, buf64, keyTable3);
		leftOverString = engines[1].mixStringIntoBlock(leftOverString, buf64, keyTable4);
		leftOverString = engines[1].mixStringIntoBlock(leftOverString, buf64, keyTable5);
		leftOverString = engines[1].mixStringIntoBlock(leftOverString, buf64, keyTable6);
		leftOverString = engines[1].mixStringIntoBlock(leftOverString, buf64, keyTable7);
		leftOverString = engines[1].mixStringIntoBlock(leftOverString, buf64, keyTable8);
		engines[1].generateSubkeys(buf64);
		leftOverString = engines[2].mixStringIntoBlock(key, buf64, keyTable9);
		leftOverString = engines[2].mixStringIntoBlock(leftOverString, buf64, keyTable10);
		leftOverString = engines[2].mixStringIntoBlock(leftOverString, buf64, keyTable11);
		leftOverString = engines[2].mixStringIntoBlock(leftOverString, buf64, keyTable12);
		leftOverString = engines[2].mixStringIntoBlock(leftOverString, buf64, keyTable13);
		leftOverString = engines[2].mixStringIntoBlock(leftOverString, buf64, keyTable14);
		engines[2].generateSubkeys(buf64);
	}

	@Override
	public final void encryptBlock(byte[] data) {
		engines[0].encryptBlock(data);
		// The middle stage decrypts with the second engine's subkeys, giving an
		// encrypt-decrypt-encrypt chain.
		engines[1].decryptBlock(data);
		engines[2].encryptBlock(data);
	}

	@Override
	public final void decryptBlock(byte[] data) {
		// Undoes encryptBlock by reversing both the engine order and each operation: engine 2
		// decrypts first and engine 0 last.
		engines[2].decryptBlock(data);
		engines[1].encryptBlock(data);
		engines[0].decryptBlock(data);
	}

}
