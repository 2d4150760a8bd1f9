/*
 * Applies a requested tile orientation and inversion to one frame. It reorients pixel data and
 * stored measurement shapes only when the orientation differs, and redraws only if something
 * changed.
 */
package com.zenvinix.radscaper;

import java.util.Vector;

final class ImageUpdater {
  ImageFrame image = null;
  public Vector measurements = new Vector();

  public ImageUpdater(ImageFrame image) { this.image = image; }

  public final void setMode(TileOrientation newOrientation, boolean inverted) { //mode updating
    boolean update = image.invertedMonochrome; //previous setting
    boolean reorder = false;
    if (!image.imageData.orientation.sameAs(newOrientation)) {
      // Inverting and then composing turns the stored orientation into the step from the old mode
      // to the new one, which applyOrientation and the shapes then use.
      image.imageData.orientation.invert(); //undo current mode
      image.imageData.orientation.compose(newOrientation);
      image.imageData.applyOrientation();
      if (image.columns != image.imageData.info.width) image.rotateRight(); //turn a frame loaded after a turn
      for (int i = 0; i < measurements.size(); i++) //mark
        ((HighlightableShape) measurements.elementAt(i)).applyState(image.imageData.orientation);
      // Replaces that step with the absolute mode, so the next call compares against it.
      image.imageData.orientation.copyFrom(newOrientation); //redo requested mode
      image.initBuffers();
      reorder = true; //something changed
    }
    image.invertedMonochrome = inverted;
    // When isInvertedMonochrome() reports true, the stored flag ends up the opposite of the
    // inverted argument.
    if (image.isInvertedMonochrome()) image.invertedMonochrome = !image.invertedMonochrome;
    if (reorder || image.invertedMonochrome != update) image.updateImage(); //if necessary
  }
}
