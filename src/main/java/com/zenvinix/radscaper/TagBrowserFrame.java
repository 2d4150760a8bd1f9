package com.zenvinix.radscaper;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A window that lists tag, description and value of each element of a
 * DicomDataset, grouped by tag group.
 * <p>
 */
public final class TagBrowserFrame extends Frame
{
    /*-----------------
    //     Data      //
    -----------------*/
    /**
     * Window background color.
     */
    private static final Color
            BLACK = Color.black,
            /**
             * Text color.
             */
            WHITE = Color.white;
    /**
     * Rows of the table, one vector per entry of groupNames.
     */
    Vector[] tagsByGroup;
    /**
     * Table showing the rows of the selected group.
     */
    SortableTablePanel tagTable;
    /**
     * Label that precedes group-by-choice.
     */
    private Label groupLabel = new Label( "Tag Group:" );
    /**
     * Holds label and choice.
     */
    private Panel groupPanel = new Panel( new FlowLayout( FlowLayout.LEFT ) );
    /**
     * Lets the user pick the tag group to show.
     */
    Choice groupChoice = new Choice();
    /**
     * This is the index of the group that is being viewed.
     */
    int selectedGroup = 0;
    /**
     * Names of the groups.  The last one collects all tags of the remaining
     * groups.
     */
    String[] groupNames = {
        "0002 - File Meta Elements",
        "0008 - Study Information",
        "0010 - Patient",
        "0018 - Acquisition",
        "0020 - Relationship",
        "0028 - Image Presentation",
        "Other Groups"
    };

    /**
     * Performs initialization and adds content panels.
     * <p>
     */
    public TagBrowserFrame( )
    {
        super( "DICOM Tags" );
	    setIconImage(getToolkit().getImage(getClass().getResource("res/frame.gif")) );

        setSize( 800, 600 );
	    setBackground( BLACK );
	    setResizable( true );

        /* The table has three columns: tag, description and value. */
	    ColumnHeader[] columns = {
            new ColumnHeader("Tag"),
            new ColumnHeader("Title"),
            new ColumnHeader("Value")
        };
	    tagTable = new SortableTablePanel(columns);

	    groupChoice.setBackground( BLACK );
	    groupChoice.setForeground( WHITE );

        add( groupPanel, BorderLayout.NORTH  );
        add( tagTable,   BorderLayout.CENTER );

	    groupLabel .setBackground( BLACK );
	    groupLabel .setForeground( WHITE );
        groupPanel .add(groupLabel, null);
        groupPanel .add(groupChoice, null);
	    groupPanel .setBackground( BLACK );
	    groupChoice.addItemListener(new ChoiceListener( this ));

        /* Initialize index table with empty vectors so that we don't need to
		   check for null values each time we add the first tag. */
        tagsByGroup = new Vector[groupNames.length];
        for ( int i = 0; i < tagsByGroup.length; i++ )
            tagsByGroup[i] = new Vector();
    }

    /**
     * Sorts the elements of the dataset into the tag groups, fills the group
     * choice with the non-empty groups and shows the selected one.
     * <p>
     */
    public final synchronized void showDataset( DicomDataset s )
    {
        /* Wipe the vectors. */
        for ( int i = 0; i < tagsByGroup.length; i++ ) {
            tagsByGroup[i].removeAllElements();
        }

	    for ( Enumeration enumeration = s.keys( ); enumeration.hasMoreElements( ); ) {
            int index = ((Integer) enumeration.nextElement()).intValue();
            String tagValue = s.getTagString(index );
            String[] element = new String[3];
            element[0] = DicomTag.formatTag(index);
            String tagDescription = DicomTagDictionary.getInstance().getDescription(index);
            /* Replace all null characters in the tag description with spaces */
            tagDescription = tagDescription.replace('\u0000', '\u0020');
            element[1] = tagDescription;
			element[2] = tagValue;
			if ( (index >>> 16) == 2 )
				tagsByGroup[0].addElement( element );
			else if ( (index >>> 16) == 8 )
				tagsByGroup[1].addElement( element );
			else if ( (index >>> 16) == 16 )
				tagsByGroup[2].addElement( element );
			else if ( (index >>> 16) == 24 )
				tagsByGroup[3].addElement( element );
			else if ( (index >>> 16) == 32 )
				tagsByGroup[4].addElement( element );
			else if ( (index >>> 16) == 40 )
				tagsByGroup[5].addElement( element );
			else 
				tagsByGroup[6].addElement( element );
	    }

        groupChoice.removeAll( );

        /* Now populate new list with all non-empty tag groups. */
        for ( int i = 0; i < tagsByGroup.length; i++ ) {
            if ( !tagsByGroup[i].isEmpty( ) )
                groupChoice.add( groupNames[i] );
        }

        /* If there aren't tags in the present selectedGroup, switch to the
		   first group that has any. */
        if ( tagsByGroup[selectedGroup].isEmpty( ) ) {
            for ( int i = 0; i < groupNames.length; i++ ) {
                if ( !tagsByGroup[i].isEmpty( ) ) {
                    selectedGroup = i;

                    break;
                }
            }
        }

        groupChoice.select( groupNames[selectedGroup] );

        tagTable.setRows(tagsByGroup[selectedGroup]);
    }

    /**
     * Returns the index of the group with the given name, or -1.
     */
    static int indexOfGroup( TagBrowserFrame frame, String name )
    {
        for ( int i = 0; i < frame.groupNames.length; i++ ) {
            if ( frame.groupNames[i].compareTo( name ) == 0 )
                return i;
        }

        return -1;
    }
}
