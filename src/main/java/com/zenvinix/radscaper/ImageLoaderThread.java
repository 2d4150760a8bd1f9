package com.zenvinix.radscaper;

import java.io.IOException;

/**
 * Background thread that takes load requests from the queue, decodes the
 * frames of the requested file and keeps a bounded set of loaded files in
 * memory.  File states: 0 not loaded, 1 loaded, 2 loading, 3 failed.
 * <p>
 */
public final class ImageLoaderThread extends Thread
{
    /*------------------
    //     Public     //
    ------------------*/
    boolean stopped = false;
    /*-------------------
    //     Private     //
    -------------------*/
    private int maxRetries = 2; /* Retries opening of bad image files. */
    private Main main;

    /**
     * Initialize parent reference.
     * <p>
     */
    public ImageLoaderThread( Main main )
    {
        this.main = main;
    }

    /**
     * Serves load requests until stopped.
     * <p>
     */
    public final void run( )
    {
        LoadRequest dataRequest;
        // stopped is checked once per pass, so stopping waits for the current load or sleep to
        // end.
        for ( ; !stopped; ) {
            if ((dataRequest = main.loadQueue.poll( )) != null) {
                /* A file that is not loaded, or failed a counted try with tries left, is marked
                   as loading. Unsupported files count no try and stay failed. */
                ImageListEntry file = (ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex);
                if (file.loadState == 0 || file.loadState == 3 && file.failedTries > 0 && file.failedTries < maxRetries) {
                    file.loadState = 2;
                }

                // Files in state 1, or 3 with no tries left, are not decoded again; loadImage then
                // only puts their frames into tiles.
                loadImage(dataRequest);
            } else {
                try {
                    sleep( 100 );
                } catch (InterruptedException ex) {
                    Utils.logException(ex);
                }
            }
        }
    }

    /**
     * Decodes the requested file if needed and puts its frames into the
     * tiles.
     * <p>
     */
    private synchronized void loadImage( LoadRequest dataRequest )
    {
        Utils.logAtLevel("loadImage " + dataRequest.fileIndex + " of (" + 
                         dataRequest.bufferStart + "-" + (dataRequest.bufferStart + dataRequest.bufferSize - 1) + ")", 3);

        BufferedFile fileLevel;
        /* Decode only files that are loading and have not failed too often. */
        if (((ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex)).loadState == 2 && 
            ((ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex)).failedTries < maxRetries) {

            // failedTries counts failed decodes, so a file is tried at most maxRetries times.
            try {
                DicomLoader   loader = new DicomLoader(main);
                ImageFrame[ ] images = loader.decodeFrames(dataRequest);
                fileLevel = new BufferedFile(dataRequest.fileIndex);
                for ( int i = 0; i < images.length; i++ ) {
                    images[i].load();
                    fileLevel.addElement(images[i]);
                }

                /* Take a free buffer slot or, if there is none, evict the
                   buffered file outside the requested range that lies
                   farthest from the current image (distance wraps around). */
                int place = 0, slot, max = 0, virtualIndex = main.getImageIndex(main.cursor.getValue());
                int nextSource;
                int pos = 0;

                // place -1 marks a free slot at pos. With no buffered file outside the range at a
                // distance above 0, place stays 0 and slot 0 is evicted.
                for ( slot = 0; slot < main.bufferedFiles.length; slot++ ) {
                    if (main.bufferedFiles[slot] == null) {
                        place = -1;
                        pos = slot;
                        break;
                    }

                    boolean computed = false;
                    nextSource = Utils.wrapIndex(dataRequest.bufferStart + dataRequest.bufferSize, main.imageList.size());
                    // Outside files: with start 3 and end 6 they are 0-2 and 6 up; with start 8
                    // and wrapped end 2 they are 2-7.
                    if (nextSource == dataRequest.bufferStart + dataRequest.bufferSize) {
                        /* Range does not wrap: outside if < start or >= end. */
                        if (main.bufferedFiles[slot].fileIndex < dataRequest.bufferStart ||
                            main.bufferedFiles[slot].fileIndex >= nextSource) {
                            computed = true;
                        }
                    }
                    else {
                        /* Range wraps: outside if < start and >= wrapped end. */
                        if (main.bufferedFiles[slot].fileIndex < dataRequest.bufferStart &&
                            main.bufferedFiles[slot].fileIndex >= nextSource) {
                            computed = true;
                        }
                    }

                    if (computed) {
                        // Circular distance: among 10 files, file 9 and current 1 are 8 apart one
                        // way and 2 the other, giving 2. Ties keep the earlier slot.
                        int difference = Math.abs(main.bufferedFiles[slot].fileIndex - virtualIndex);
                        if ((difference = Math.min(difference, main.imageList.size() -
                                difference)) > max) {
                            max = difference;
                            place = slot;
                        }
                    }
                }

                // The evicted file loses its frame images and returns to state 0, so a later
                // request decodes it again.
                if (place != -1) {
                    /* Release the frames of the evicted file. */
                    int fileID = main.bufferedFiles[place].fileIndex;
                    for ( int i = 0; i < ((ImageListEntry) main.imageList.elementAt(fileID)).frames.size(); i++ ) {
                        ((ImageUpdater) ((ImageListEntry) main.imageList.elementAt(fileID)).frames.elementAt(i)).image = null;
                    }

                    ((ImageListEntry) main.imageList.elementAt(fileID)).loadState = 0;
                    pos = place;
                }

                main.bufferedFiles[pos] = fileLevel;

                /* Rebuild the frame slots if the frame count changed, else
                   just hand over the new frames. */
                if (((ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex)).frames.size() !=
                    fileLevel.size()) {
                    ((ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex)).frames.removeAllElements();
                    for ( int i = 0; i < fileLevel.size(); i++ ) {
                        ((ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex)).frames.addElement(
                            new ImageUpdater((ImageFrame) fileLevel.elementAt(i)));
                    }
                }
                else {
                    for ( int i = 0; i < fileLevel.size(); i++ ) {
                        ((ImageUpdater) ((ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex)).frames.elementAt(i)).image =
                        (ImageFrame) fileLevel.elementAt(i);
                    }
                }

                // frameCount holds the file's frame count; the frame index sum below reads it.
                main.bufferedFiles[pos] = fileLevel;
                ((ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex)).frameCount =
                    fileLevel.size();
                ((ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex)).loadState =
                    1;

                // loadImage is synchronized, so the monitor is held as notifyAll requires.
                notifyAll( );

                int total = main.getTotalImageCount();
                // The scroll bar is reset only when the total changed, and then its value jumps to
                // the cursor index.
                if (main.imageScrollBar.getMaximum() != total) {
                    main.imageScrollBar.setValues(
                        /* value     */ main.cursor.getValue(),
                        /* extent    */ 1,
                        /* minimum   */ 0,
                        /* maximum   */ total);
                }
                            
                main.setComboItemCount(main.imageSelector, total);

                /* Offer no more rows and columns than the loaded frames fill
                   beside the columns and rows shown. */
                int rows = main.maxRowsFor(main.viewport.columns), columns = main.maxColumnsFor(main.viewport.rows), row, col;
                if (main.rowSelector.getItemCount( ) < rows) { /* add rows */
                    main.setComboItemCount(main.rowSelector, Math.min(rows,
                                               RadscaperSettings.maxRow ));
                    // The index is the viewport's row count minus one, capped by the offered rows:
                    // 3 rows with 5 offered select index 2.
                    row = Math.min( main.viewport.rows - 1, rows - 1 );
                    if (main.rowSelector.getSelectedIndex( ) != row) {
                        // selectQuietly lets the selector's listeners tell this change apart from
                        // a user's.
                        main.rowSelector.selectQuietly(row);
                    }
                }

                if (main.columnSelector.getItemCount( ) < columns) { /* add cols */
                    main.setComboItemCount(main.columnSelector, Math.min(columns,
                                                  RadscaperSettings.maxColumn ));

                    col = Math.min(main.viewport.columns - 1, columns - 1);
                    if (main.columnSelector.getSelectedIndex( ) != col) {
                        main.columnSelector.selectQuietly(col);
                    }
                }
            } catch (final IOException | RuntimeException ex) {
                // A file that cannot be read or decoded is marked 3 and its attempt counted;
                // returning skips placing frames into tiles.
                Utils.logException(ex);
                ((ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex)).loadState =
                    3;
                /* Count the failed attempt. */
                ((ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex)).failedTries++;

                return;
            } catch (AppException ex) {
                // Unsupported images show a dialog and are marked failed without counting an
                // attempt.
                Utils.logException(ex);
                Utils.showErrorDialog("Error", main.getBounds(),
                    "Unsupported image encountered.");

                ((ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex)).loadState =
                    3;

                return;
            }
        }

        if (main.orientation == null) {
            /* Image transform object. */
            main.orientation = new TileOrientation(TileOrientation.IDENTITY,
                                               main.imageWidth, main.imageHeight);
        }

        /* Index of the first frame of the requested file. */
        int count = 0;
        // Earlier files with 3 and 2 frames put this file's first frame at index 5.
        for ( int j = 0; j < dataRequest.fileIndex; j++ ) {
            count += ((ImageListEntry) main.imageList.elementAt(j)).frameCount;
        }

        /* Put the frames of the file into the tiles that show them. */
        for ( int j = count; j < count + ((ImageListEntry) main.imageList.elementAt(dataRequest.fileIndex)).frameCount; j++ ) {
            TileGridCanvas viewport = main.viewport;
            ImageUpdater slot = main.getImage(j);
            int tileIndex;
            if (slot == null) {
                Utils.logAtLevel("setImage: wrong image", 1);
                tileIndex = -1;
            }
            else if ((tileIndex = j - viewport.getOffset( )) >= 0 && tileIndex < viewport.tiles.length) {
                // Display settings and orientation are applied only to frames landing on a visible
                // tile.
                slot.image.adjustWindow(viewport.main.windowWidthShift, viewport.main.windowCenterShift);
                slot.setMode(viewport.main.orientation, viewport.main.inverted);
                if (viewport.tiles[tileIndex] != null) {
                    viewport.tiles[tileIndex].data = slot;
                }
            }
            else {
                tileIndex = -1;
            }

            if (tileIndex >= 0 && main.viewport.tiles[tileIndex] != null) {
                main.viewport.tiles[tileIndex].repaintBounds( );
            }
        }
    }
}
