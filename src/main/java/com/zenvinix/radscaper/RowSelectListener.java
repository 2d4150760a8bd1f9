package com.zenvinix.radscaper;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RowSelectListener implements ItemListener {
	
	private Main owner = null;
	
	RowSelectListener( final Main owner ) {
		this.owner = owner;
	}
	
	@Override
	public final void itemStateChanged( final ItemEvent evt ) {
		// A change fires both a DESELECTED and a SELECTED event; only the latter is acted on.
		if ( evt.getStateChange() != ItemEvent.SELECTED )
			return;

		/* Only handle selections the combo box lets through.
		 */
		if ( !( ( QuietComboBox) evt.getSource() ).userChange )
			return;
		
		// Combo indices are zero-based, so index 0 means one row.
		final int rows = owner.rowSelector.getSelectedIndex() + 1;
		final int columns = owner.columnSelector.getSelectedIndex() + 1;
		
		/* Nothing to do if the row count is unchanged.
		 */
		if ( rows == owner.viewport.rows ) 
			return;
		
		/* Preset the column count.
		 */
		owner.setComboItemCount( owner.columnSelector, Math.max( columns, owner.maxColumnsFor( rows ) ) );
		
		// This runs before setGrid, so the saved grid gets the current grid size, not the newly
		// selected one.
		owner.cursor.saveGrid( owner.viewport.rows, owner.viewport.columns );
		
		/* Reflect the newly selected row-column combination.
		 */
		owner.viewport.setGrid( rows, columns );
		// Centres the new grid on the current image, kept within the buffered frames.
		owner.viewport.scrollTo( owner.cursor.getValue(), 0 );
		owner.applyLayout( false );
		owner.updateControls();						
	} /* itemStateChanged() */
} /* class RowSelectListener */
