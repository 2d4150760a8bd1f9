package com.zenvinix.radscaper;

/**
 * Runs a byte stream through a 64 bit block cipher, eight bytes at a time.
 * Each block is handed to the engine as an array of 64 single bit values.
 */
public abstract class BitCipher
{
    /*---------------------
    //     Constants     //
    ---------------------*/
    /** 16 byte cipher key */
    protected static final byte[] key = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /** Block transform working on 64 bit arrays */
    BlockCipher engine;

    /**
     * Derived classes implement this method as the source of the input bytes.
     * @return next input byte
     */
    protected abstract int nextInputByte();

    /**
     * Receives the transformed output one byte at a time.
     * @param newByte next output byte
     */
    protected abstract void emitByte(int newByte);

    /**
     * Compares the first bytes of two arrays.
     * <p>
     * @param  op1 first array
     * @param  op2 second array
     * @param  length is the number of bytes to verify
     * @return true if both arrays hold at least length bytes and these are
     *         equal, false otherwise
     */
    protected static boolean prefixEquals(byte[] op1, byte[] op2, int length)
    {
        // A short array never matches, so a length past either end gives false instead of an index
        // exception.
        if (op1.length < length || op2.length < length) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            if (op1[i] != op2[i]) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Processes the stream block by block.
     * <p>
     * @param count number of bytes to process
     * @param pull  if true, reads up to 8 bytes per block, zero pads the
     *              block, transforms it with the engine's first operation and
     *              emits all 8 bytes; if false, reads full 8 byte blocks,
     *              transforms them with the engine's second operation and
     *              emits only the bytes still counted
     */
    protected final void process(long count, boolean pull)
    {
        byte[] data;
        int temp2;

        // count may go negative: after a last block of 3 bytes, count -= 8 leaves -5 and the loop
        // ends.
        while (count > 0) {
            /* p is the number of bytes in this block. */
            int p = 8;

            // Only the last block can be partial; count 11 gives blocks of 8 and 3 bytes.
            if (count < 8) {
                p = (int) count;
            }

            temp2 = 0;
            // One entry per bit, most significant first, 8 entries per byte, so 64 entries per
            // block.
            data = new byte[64];

            if (pull) {
                while ( p > 0 ) {
                    // Only the low 8 bits of keyByte are used.
                    int keyByte = nextInputByte();

                    /* Spread the bits of the byte over the block array. */
                    data[temp2++] = (byte) ((keyByte >> 7) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 6) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 5) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 4) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 3) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 2) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 1) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 0) & 0x1);

                    p--;
                }
            
                /* Zero fill the rest, if any. */
                while (temp2 < data.length) {
                    data[temp2] = 0;
                    temp2++;
                }

                // The output bytes are read back from data after this call.
                engine.encryptBlock(data);

                /* Pack the bits back into bytes. */
                for (p = 0; p < data.length; ) {
                    // All 8 bytes are emitted even for a partial block, so count 11 gives 16
                    // output bytes.
                    emitByte(
                        (data[  p] << 7) | (data[p+1] << 6) | (data[p+2] << 5) | (data[p+3] << 4) | 
                        (data[p+4] << 3) | (data[p+5] << 2) | (data[p+6] << 1) | (data[p+7] << 0)
                    );

                    p += 8;
                }
            }
            else {
                /* Always read a whole block. */
                while (temp2 < data.length) {
                    // This mode reads 8 bytes per block even when p is smaller, so count 11 reads
                    // 16 bytes.
                    int keyByte = nextInputByte();

                    data[temp2++] = (byte) ((keyByte >> 7) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 6) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 5) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 4) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 3) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 2) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 1) & 0x1);
                    data[temp2++] = (byte) ((keyByte >> 0) & 0x1);
                }

                engine.decryptBlock(data);

                /* Emit only the bytes that are still counted. */
                int index = 0;
                // Only p bytes leave the block, so count 11 emits 11 bytes and drops the last 5.
                while (p > 0) {
                    emitByte(
                        (data[  index] << 7) | (data[index+1] << 6) | (data[index+2] << 5) | (data[index+3] << 4) | 
                        (data[index+4] << 3) | (data[index+5] << 2) | (data[index+6] << 1) | (data[index+7] << 0)
                    );

                    index += 8;
                    p--;
                }
            }

            count -= 8;
        }
    }
}
