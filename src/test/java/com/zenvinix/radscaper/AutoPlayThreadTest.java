package com.zenvinix.radscaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Cine through Main's own navigation: the start/stop button's listener, the speed bar's listener
 * and the thread that steps the current frame.
 */
public class AutoPlayThreadTest {

	/** A host-less Main holding loaded single-frame files, one tile. */
	private static Main mainWith(int frames) {
		Main main = new Main();
		for (int i = 0; i < frames; i++) {
			ImageListEntry entry = new ImageListEntry("f" + i + ".dcm", null);
			entry.loadState = 1;
			entry.frameCount = 1;
			entry.frames.addElement(new ImageUpdater(new RgbImage(new BufferedImage(2, 2,
					BufferedImage.TYPE_INT_RGB), main)));
			main.imageList.addElement(entry);
		}
		main.bufferedFiles = new BufferedFile[frames];
		main.setComboItemCount(main.imageSelector, frames);
		main.imageScrollBar.setValues(0, 1, 0, frames);
		return main;
	}

	private static void speed(Main main, int value) {
		main.cineSpeedBar.setValue(value);
		new CineSpeedListener(main).adjustmentValueChanged(null);
	}

	// The scroll bar is set last when Main switches the frame. Waits less than the slowest delay,
	// so only the step right after a start counts.
	private static void awaitFrame(Main main, int frame) throws InterruptedException {
		for (int i = 0; i < 80 && main.imageScrollBar.getValue() != frame; i++)
			Thread.sleep(10);
		assertEquals(frame, main.imageScrollBar.getValue());
		assertEquals(frame, main.cursor.getValue());
	}

	@Test
	public void cineStepsBothWaysWrappingAndStopGivesControlsBack() throws Exception {
		Main main = mainWith(3);
		CineToggleListener button = new CineToggleListener(main);
		main.cineThread.start();
		assertTrue(main.cineThread.isSuspended());
		main.activateImage(2, 0);
		speed(main, 11); // just right of the middle: forward, slowest
		button.actionPerformed(null);
		awaitFrame(main, 0); // wrapped past the last frame
		assertTrue(main.cineThread.isAutoPlay());
		assertFalse(main.imageScrollBar.isEnabled());
		assertTrue(main.cineSpeedBar.isEnabled());
		button.actionPerformed(null);
		assertFalse(main.cineThread.isAutoPlay());
		assertTrue(main.imageScrollBar.isEnabled());
		assertFalse(main.cineSpeedBar.isEnabled());

		speed(main, 10); // just left of the middle: backward
		button.actionPerformed(null);
		awaitFrame(main, 2); // wrapped past the first frame
		button.actionPerformed(null);
		main.cineThread.halt();
		main.cineThread.join(2000);
		assertFalse(main.cineThread.isAlive());
	}

	@Test
	public void speedBarEndsPlayFasterThanItsMiddle() throws Exception {
		Main main = mainWith(20);
		CineToggleListener button = new CineToggleListener(main);
		main.cineThread.start();
		speed(main, 1); // left end: backward, 100 ms
		button.actionPerformed(null);
		Thread.sleep(700);
		button.actionPerformed(null);
		int steps = 20 - main.cursor.getValue();
		assertTrue("steps " + steps, steps >= 3 && steps <= 10);

		int from = main.cursor.getValue();
		speed(main, 11); // middle: forward, 910 ms
		button.actionPerformed(null);
		awaitFrame(main, from + 1);
		Thread.sleep(600);
		assertEquals(from + 1, main.cursor.getValue());
		button.actionPerformed(null);
		main.cineThread.halt();
	}
}
