package com.zenvinix.radscaper;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;

public final class AboutFrame extends Frame {

	private static final Color backgroundColor = Color.black;

	private static final Color foregroundColor = Color.white;

	public AboutFrame(Main owner) {
		super(StringDecoder.decode("QWJvdXQgUmFkc2NhcGVy"));

		// Set the icon image for the task bar
		setIconImage(getToolkit().getImage(getClass().getResource("res/frame.gif")));

		// Set our size
		setSize(400, 250);
		setBackground(backgroundColor);
		setResizable(true);
		// Centering adds half the size difference to the owner's corner. Example: an owner at x
		// 100 and 800 wide, with this frame 400 wide, gives 100 + (800 - 400) / 2 = 300. An owner
		// smaller than the frame gives a negative offset, which places the frame up or left of it.
		setLocation(owner.getBounds().x + (owner.getBounds().width - getSize().width)
				/ 2,
				owner.getBounds().y + (owner.getBounds().height - getSize().height) / 2);

		setLayout(new VerticalFlowLayout());

		// Build the label list
		String version_information = StringDecoder.decode("UmFkc2NhcGVyIA")
				+ "10.2" + StringDecoder.decode("IHJlbGVhc2VkIG9uIA")
				+ "08/15/08";

		Label version_line = new Label(version_information);

		Label reg_line = null;

		if (owner.licenseState == 3) {
			// service stays 0 unless the type parameter matches the compared value, which gives 1,
			// or the service parameter parses as an integer. A failed parse throws before the
			// assignment, so the earlier 0 is kept.
			int service = 0;
			try {
				String typ = owner.licenseInfo.getParam(StringDecoder
						.decode("dHlwZQ"));
				if (typ.compareTo(StringDecoder.decode("cHJlbWl1bQ")) == 0) {
					service = 1;
				} else {
					service = Integer.parseInt(
							owner.licenseInfo.getParam(StringDecoder
									.decode("c2VydmljZQ")));
				}
			} catch (NumberFormatException nfe) {
				// Just in case...
			}

			String title = StringDecoder.decode("TGljZW5zZWQgdG8g")
					+ (String) owner.licenseInfo.get("user");
			// The service clause is added only for a positive count, so 0 or a failed parse omits
			// it. Example: service 3 places the number 3 between the two decoded fragments.
			if (service > 0) {
				title += StringDecoder.decode("IHdpdGggYSA") + service
						+ StringDecoder.decode("LXllYXIgc2VydmljZQ");
			}
			title += StringDecoder.decode("IHNpbmNlIA")
					+ (String) owner.licenseInfo.get("date");

			reg_line = new Label(title);
		} else {
			reg_line = new Label(StringDecoder
					.decode("V2VsY29tZSB0byB0cnkgdGhpcyBwcm9kdWN0"));
		}

		Label copy_line = new Label(Main.getCopyright());

		ClickableLabel link_line = new ClickableLabel(owner, StringDecoder
				.decode("aHR0cDovL3JhZHNjYXBlci5kaXZpbmV2LmNvbQ"), StringDecoder
				.decode("aHR0cDovL3JhZHNjYXBlci5kaXZpbmV2LmNvbQ"));

		ClickableLabel eMail_line = new ClickableLabel(owner, StringDecoder
				.decode("cmFkc2NhcGVyQGRpdmluZXYuY29t"), StringDecoder
				.decode("bWFpbHRvOnJhZHNjYXBlckBkaXZpbmV2LmNvbQ"));

		// Several lines of colored text
		version_line.setForeground(foregroundColor);
		reg_line.setForeground(foregroundColor);
		copy_line.setForeground(foregroundColor);
		link_line.setForeground(foregroundColor);
		eMail_line.setForeground(foregroundColor);

		// Add all the various controls to the frame.
		add(version_line, null);
		add(reg_line, null);
		add(copy_line, null);
		add(link_line, null);
		add(eMail_line, null);

		// AWT frames do not close by themselves; install a close handler.
		addWindowListener(new CloseHandler(this));
	} // end of AboutFrame.AboutFrame()
}
