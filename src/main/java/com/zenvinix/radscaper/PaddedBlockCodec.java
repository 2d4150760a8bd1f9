package com.zenvinix.radscaper;

public final class PaddedBlockCodec extends BitCipher {

	// Instance Data

	private byte[] input;
	private byte[] output;
	private int inputPos;
	private int outputPos;
	private int inputLength;

	// Construction

	public PaddedBlockCodec(String keyString) {
		this(keyString, true);
	}

	private PaddedBlockCodec(String keyString, boolean extraMode) {
		engine = new TripleDesCipher();
		engine.setKey(keyString);
	}

	// Hooks

	@Override
	protected final int nextInputByte() {
		return input[inputPos++];
	}

	@Override
	protected final void emitByte(int byteParam) {
		output[outputPos++] = (byte) byteParam;
	}

	/*
	 * Standard mixer that encodes *or* decodes as appropriate.
	 */

	public final byte[] decode(byte[] textParam) {
		try {
			boolean encodeMode = false;
			input = textParam;

			inputLength = input.length;
			// Input that starts with the key prefix is decrypted; anything else is encrypted.
			if (! prefixEquals(input, key, key.length)) {
				encodeMode = true;
			}

			if (encodeMode) {
				// Output holds the prefix, the padding length and the padded data
				output = new byte[inputLength + key.length + 1
						+ ((8 - (inputLength % 8)) % 8)];
				System.arraycopy(key, 0, output, 0, key.length);
				inputPos = 0;
				outputPos = key.length;

				// Store the padding length
				emitByte((8 - (inputLength % 8)) % 8);
			} else {
				// The input holds the prefix, a padding length byte
				// and whole 8-byte blocks
				if ((inputLength % 8) != 1) {
					throw new Exception("Size error in input string");
				}
				inputPos = key.length;
				outputPos = 0;

				// Removing the prefix, the length byte and the padding leaves the original length.
				inputLength -= key.length + 1 + nextInputByte();
				output = new byte[inputLength];
			}

			process(inputLength, encodeMode);
			// Both fields are cleared so the instance keeps no reference to caller data.
			input = null;

			// Prepare return value
			byte[] value = output;
			output = null;
			return value;

		} catch (Throwable t) {
			// Checked exceptions, including the size error, reach the caller unwrapped.
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
