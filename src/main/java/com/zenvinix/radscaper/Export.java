package com.zenvinix.radscaper;

/**
 * Gives access to the number of buffered files.
 */
public interface Export
{
    /*----------------
    //     API      //
    ----------------*/
    /**
     * Returns the number of buffered files.
     */
    public abstract int getNumBufferedFile();
}
