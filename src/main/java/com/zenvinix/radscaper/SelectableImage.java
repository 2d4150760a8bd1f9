package com.zenvinix.radscaper;

import java.net.URL;

/**
 * Image button of which only one in its group is selected at a time.
 * <p>
 */
public final class SelectableImage extends ToggleImageButton
{
    /*-----------------
    //     Data      //
    -----------------*/
    private SingleSelectList group;

    /**
     * Creates the button and adds it to its group.
     * <p>
     * @param imageURL  image of the button
     * @param toolGroup group the button belongs to
     * @param tooltip   text of the button
     */
    public SelectableImage( URL imageURL, SingleSelectList toolGroup, String tooltip )
    {
        super( imageURL, tooltip, tooltip );
        group = toolGroup;
        group.addElement( this );

        this.addMouseListener(new ToggleClickListener(this, this));
    }

    /**
     * Selecting this button deselects the one selected before.
     * <p>
     */
    @Override
    public final void setSelected( boolean flag )
    {
        if ( flag ) {
            SelectableImage existing;

            // Reselecting the current button returns early, skipping the deselect and the call to
            // the base class.
            if ((existing = group.getSelected( )) == this) {
                return; /* Button is already selected. */
            }
            else if (existing != null) {
                // The previous button is cleared first; the false call skips this block, so it
                // does not recurse.
                existing.setSelected( false );
            }
        }

        super.setSelected( flag );
    }
}
