package com.zenvinix.radscaper;

import javax.swing.JComboBox;

/**
 * JComboBox whose programmatic selection changes can be told apart from the
 * ones made by the user.
 */
public final class QuietComboBox extends JComboBox
{
    public boolean userChange = true;

    /**
     * JComboBox.setSelectedIndex fires change events.  The userChange flag
     * is cleared while the index is set here, so that listeners can
     * differentiate between the result of setSelectedIndex and the result of
     * the user's selection change.
     * <p>
     * @param index specifies which index to select
     */
    public final synchronized void selectQuietly(int index)
    {
        // Listeners see false only during this setSelectedIndex call; the flag is set back to true
        // right after.
        userChange = false;
        setSelectedIndex(index);
        userChange = true;
    }
}
