/*
 * Runs a browser applet viewer for medical images listed by applet parameters. init loads XML
 * settings and contacts a helper server, then sets a license state that decides how many images
 * and page views are allowed. It then reads image URLs from numbered parameters and a list file,
 * builds the toolbar and viewport, and sizes a buffer of loaded files. start shows the first image
 * that loads, applies the row and column grid and may start cine playback, while stop halts the
 * worker threads for start to replace. Images are addressed by a global frame index across all
 * files: getImageIndex and getImage map it to a file and frame, loadImage queues nearby files on
 * loadQueue and waits for the target, and updateControls enables toolbar items from the current
 * file's load state.
 */
package com.zenvinix.radscaper;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

@SuppressWarnings("serial")
public class Main extends Applet implements Export {

	/**
	 * Read once when the class loads and only logged during init.
	 */
	private static String javaVersion = System.getProperty("java.version");
	/**
	 * init appends a suffix when the license state stays 0. helpButton receives the value as it
	 * stands at construction, which is before init runs.
	 */
	public String versionString = "Radscaper 10.2 "
			+ StringDecoder.decode("qTIwMDggRGl2aW5ldi4gQWxsIFJpZ2h0cyBSZXNlcnZlZC4");
	/**
	 * 0 means none; 1 is set when the codebase host equals a decoded host name; 2 when the
	 * codebase host is one of this machine's addresses; 3 when the server license decrypts, passes
	 * its checksum and is within its period. Any nonzero state raises maxImages and pageLimit.
	 */
	public int licenseState = 0;
	/**
	 * Created only in state 3 when the server reply has nonempty s and d fields; stop unregisters
	 * it while it is alive.
	 */
	private ServerSyncThread licenseMonitor = null;
	/**
	 * Fields of the decrypted license payload, set only after its checksum matches; state 3
	 * logging reads it.
	 */
	public QueryParams licenseInfo = null;
	/**
	 * Cap on entries in imageList: 1 << 2 = 4 after the server check, then 4 << 24 = 67108864 for
	 * any nonzero license state.
	 */
	public int maxImages = 1;
	/**
	 * Becomes 1 << 1 = 2 after the server check, or Integer.MAX_VALUE for any nonzero license
	 * state.
	 */
	private int pageLimit = 1;
	/**
	 * Static, so the count is shared by all instances of this class in one class loader and
	 * survives a reload of the page in the same runtime.
	 */
	private static int pageCount = 0;
	private static final Color backgroundColor = new Color(0xD6D6CE);
	private static final Color blackColor = Color.black;
	/**
	 * Set in init from the settings, true when voiLut is greater than zero.
	 */
	public boolean voiLutEnabled = true;
	boolean inverted = false;
	TileOrientation orientation = null;
	/**
	 * Sized in init, either from memory and the first file's cost or from maxFileToBuffer; a null
	 * slot holds no file.
	 */
	BufferedFile[] bufferedFiles = null;
	/**
	 * Holds the current global frame index plus the dirty flag, saved offset and saved grid that
	 * toggleMaximize uses.
	 */
	ViewerCursor cursor = new ViewerCursor();
	/**
	 * One ImageListEntry per file, in order; each entry's frameCount and loadState drive every
	 * index lookup in this class.
	 */
	public Vector imageList = new Vector();
	/**
	 * Index into imageList of the first buffered file; loadImage clamps it to the range 0 to
	 * imageList.size() minus the buffer length.
	 */
	int bufferStart = 0;
	/**
	 * Running totals of all window width and center steps; shiftWindow adds to them and
	 * resetWindowShift zeroes them.
	 */
	float windowWidthShift = 0, windowCenterShift = 0;
	private int rows = 1;
	private int columns = 1;
	TileGridCanvas viewport = new TileGridCanvas(this);
	AboutFrame aboutFrame = null;
	int imageWidth, imageHeight;
	/**
	 * Refilled from scratch by each queueLoads call; loadImage polls it to tell whether its target
	 * is still pending.
	 */
	LoadQueue loadQueue = new LoadQueue();
	private ImageUrlResolver urlResolver = null;
	TagBrowserFrame tagWindow = new TagBrowserFrame();
	private ImageLoaderThread bufferThread = new ImageLoaderThread(this);
	AutoPlayThread cineThread = new AutoPlayThread(this);
	/**
	 * No scroll bars on the pane; navigation between images goes through imageScrollBar instead.
	 */
	ScrollPane scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_NEVER);
	private Panel toolbar = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	/**
	 * The code changes its selection with selectQuietly whenever it syncs the selector to the
	 * cursor.
	 */
	QuietComboBox imageSelector = new QuietComboBox();
	QuietComboBox rowSelector = new QuietComboBox();
	QuietComboBox columnSelector = new QuietComboBox();
	JScrollBar imageScrollBar = new JScrollBar(JScrollBar.VERTICAL);
	FixedScrollBar cineSpeedBar = new FixedScrollBar(2, 10);
	ClickableImagePanel dicomInfoButton = new ClickableImagePanel(getClass()
			.getResource("res/info.gif"), "Show Dicom Info", "Hide Dicom Info");
	ClickableImagePanel tagWindowButton = new ClickableImagePanel(getClass()
			.getResource("res/tagWin.gif"), "Open Tag Window", "Close Tag Window");
	/**
	 * Holds the single selected tool among the SelectableImage tools; updateControls falls back to
	 * magnifierTool.
	 */
	SingleSelectList toolGroup = new SingleSelectList();
	SelectableImage windowLevelTool = new SelectableImage(getClass().getResource(
			"res/wl.gif"), toolGroup, "Window Level");
	SelectableImage zoomTool = new SelectableImage(getClass().getResource("res/zoom.gif"),
			toolGroup, "Zoom");
	SelectableImage panTool = new SelectableImage(getClass().getResource("res/pan.gif"),
			toolGroup, "Pan");
	SelectableImage magnifierTool = new SelectableImage(getClass().getResource(
			"res/mag.gif"), toolGroup, "Magnifier");
	ImageButton leftRotateButton = new ImageButton(getClass().getResource(
			"res/lRotate.gif"), "Left Rotate");
	ImageButton rightRotateButton = new ImageButton(getClass().getResource(
			"res/rRotate.gif"), "Right Rotate");
	ImageButton horizontalFlipButton = new ImageButton(getClass().getResource(
			"res/hFlip.gif"), "Horizontal Flip");
	ImageButton verticalFlipButton = new ImageButton(getClass().getResource("res/vFlip.gif"),
			"Vertical Flip");
	ImageButton invertButton = new ImageButton(getClass()
			.getResource("res/inverse.gif"), "Invert");
	ImageButton resetButton = new ImageButton(getClass().getResource("res/reset.gif"),
			"Reset");
	ClickableImagePanel cineButton = new ClickableImagePanel(getClass().getResource(
			"res/cine.gif"), "Start Cine", "Stop Cine");
	SelectableImage measureDistanceTool = new SelectableImage(getClass().getResource(
			"res/line.gif"), toolGroup, "Measure Distance");
	SelectableImage measureEllipseTool = new SelectableImage(getClass().getResource(
			"res/oval.gif"), toolGroup, "Measure Ellipse Area");
	SelectableImage measureAngleTool = new SelectableImage(getClass().getResource(
			"res/angle.gif"), toolGroup, "Measure Angle");
	ImageButton deleteMeasurementsButton = new ImageButton(getClass().getResource(
			"res/delete.gif"), "Delete Measurements");
	ImageButton helpButton = new ImageButton(getClass().getResource("res/help.gif"),
			versionString);
	private Label statusLabel = new Label();

	/**
	 * Fixes the label at 300 pixels wide, keeping its height, before setting the text, then also
	 * passes the text to the browser status line.
	 */
	@Override
	public void showStatus(String status) {
		statusLabel.setSize(300, statusLabel.getSize().height);
		statusLabel.setText(status);
		super.showStatus(status);
	}

	@Override
	public String getAppletInfo() {
		return versionString;
	}

	/**
	 * Falls back to defVal when the parameter is absent, then strips quotes from either value; an
	 * empty defVal stays empty.
	 */
	private String readParameter(String key, String defVal) {
		String result = (getParameter(key) != null) ? getParameter(key) : defVal;
		result = Utils.stripQuotes(result);
		return result;
	}

	@Override
	public String[][] getParameterInfo() {
		String pinfo[][] = { { "Config", "String", "Path to the configuration file" },
				{ "DcmImgLst", "String", "A text file containing a list of image names" },
				{ "DicomImg1", "String", "URL, related path or local path of the first image" },
				{ "DicomImg2", "String", "URL, related path or local path of the second image" },
				{ "DicomImg<N>", "String", "URL, related path or local path of the Nth image" }, };
		return pinfo;
	}

	@Override
	public void init() {
		Utils.setVerbosity(1);
		String configFile = readParameter("Config", "config.xml");
		// Paths longer than four characters that do not start with http, in any case, are made
		// relative to the codebase. For example, config.xml becomes the codebase URL followed by
		// config.xml. Strings of four or fewer characters are left unchanged.
		if (configFile.length() > 4 && !configFile.substring(0, 4).equalsIgnoreCase("http")) {
			configFile = getCodeBase().toString() + configFile;
		}
		// load the settings from the configuration file
		try {
			// Each of the three failures logs the path and returns, so the applet gets no
			// components and no image list.
			RadscaperSettings.loadSettings(configFile);
		} catch (SAXException e) {
			Utils.log(configFile);
			Utils.logException(e);
			return;
		} catch (ParserConfigurationException e) {
			Utils.log(configFile);
			Utils.logException(e);
			return;
		} catch (IOException e) {
			Utils.log(configFile);
			Utils.logException(e);
			return;
		}
		// initialize logger from settings
		Utils.setVerbosity(RadscaperSettings.logLevel);
		Utils.logAtLevel("init", 3);
		// set whether the VOI LUT is used
		voiLutEnabled = RadscaperSettings.voiLut > 0;
		// Logged with the default verbosity until the settings' log level replaced it just above.
		Utils.log("********************************************************************\n"
				+ "Copyright \u00a92008. Examplesoft. All Rights Reserved.\n"
				+ "WARNING: This program and source code is protected\n"
				+ "by copyright law and international treaties. You shall not\n"
				+ "modify, alter, adapt, merge, decompile, disassemble or\n"
				+ "reverse engineer the program. Unauthorized reproduction\n"
				+ "of this program, or any portion of it, may result in severe\n"
				+ "civil and criminal penalties, and will be prosecuted to\n"
				+ "the maximum extent possible under law.\n"
				+ "********************************************************************\n");
		Utils.log(StringDecoder.decode("UmFkc2NhcGVyIA") + "10.2"
				+ StringDecoder.decode("IHJlbGVhc2VkIG9uIA") + "08/15/08");
		// log the runtime system info
		try {
			Utils.log("java.version=" + javaVersion);
			Utils.logAtLevel("java.vendor=" + System.getProperty("java.vendor"), 3);
			Utils.log("os.name=" + System.getProperty("os.name"));
			Utils.logAtLevel("os.arch=" + System.getProperty("os.arch"), 3);
			Utils.logAtLevel("os.version=" + System.getProperty("os.version"), 3);
			// Shifting by 20 turns bytes into MiB, for example 268435456 >> 20 = 256.
			Utils.log("memory.max="
					+ (((Runtime.getRuntime().maxMemory()) >> 20) + "MB"));
			// Resolved against the codebase by the same four-character rule as the config path.
			String helperUrl = RadscaperSettings.appletHelper;
			if (helperUrl.length() > 4 && !helperUrl.substring(0, 4).equalsIgnoreCase("http")) {
				helperUrl = getCodeBase().toString() + helperUrl;
			}
			ServerClient serverConnection = new ServerClient(helperUrl);
			int status;
			// status is assigned only when the URL is not blank, due to short-circuiting. A blank
			// URL or status 1 and status 2 each show an error, any other nonzero status returns
			// silently, and only 0 continues.
			if (serverConnection.isBlank() || (status = serverConnection.checkServer()) == 1) {
				Utils.showError(getBounds(), StringDecoder
						.decode("QXBwbGV0SGVscGVyIGlzIG5vdCBzZXQgcHJvcGVybHk")
						+ "\n" + serverConnection.getBaseUrl());
				return;
			} else if (status == 2) {
				Utils.showError(getBounds(), StringDecoder
						.decode("QXBwbGV0SGVscGVyIHZlcnNpb24gaXMgb2Jzb2xldGU"));
				return;
			} else if (status != 0) {
				return; // any other status stops initialization
			}
			// codec keyed with a portion of the key in the server response
			PaddedBlockCodec codec3DES = new PaddedBlockCodec(serverConnection.serverInfo.key
					.substring(5, 35));
			// The codec line above takes characters 5 to 34 of the server key, so a key shorter
			// than 35 characters throws and the outer catch ends init.
			urlResolver = new ImageUrlResolver(getCodeBase().toString(), serverConnection,
					"10.2&08/15/08", codec3DES);
			// Limits in force before any license is found: 4 images and 2 page views.
			maxImages = maxImages << 2;
			pageLimit = pageLimit << 1;
			boolean onServer = false;
			// check whether the applet's host is one of this machine's addresses
			String servletHost = getCodeBase().getHost();
			try {
				// A failed lookup is logged and leaves onServer false, so the host name check and
				// the server query still run.
				InetAddress servletIP = InetAddress.getByName(servletHost);
				try {
					// Both loops stop at the first local address equal to the codebase host.
					for (Enumeration adaptorList = NetworkInterface.getNetworkInterfaces(); adaptorList
							.hasMoreElements()
							&& onServer == false;) {
						for (Enumeration addressList = ((NetworkInterface) adaptorList.nextElement())
								.getInetAddresses(); addressList.hasMoreElements() && onServer == false;) {
							InetAddress localIP = (InetAddress) addressList.nextElement();
							if (localIP.equals(servletIP)) {
								onServer = true;
							}
						}
					}
				} catch (SocketException e) { /* ignore error */
				}
			} catch (Exception e) {
				Utils.logException(e);
			}
			// Default node id from the settings; the license reply's d field may replace it for
			// the later system query and the monitor.
			String nodeID = RadscaperSettings.datFile;
			// The order matters: a local host wins over a matching host name, and only when both
			// fail is the server license queried.
			if (onServer) {
				licenseState = 2;
			} else if (servletHost.toLowerCase().compareTo(
					StringDecoder.decode("d3d3LmRpdmluZXYuY29t")) == 0) {
				licenseState = 1;
			} else {
				try {
					// The query is built from decoded fragments, the configured license file name
					// and the node id.
					QueryParams params = serverConnection.query(StringDecoder
							.decode("Y21kPWxpYyZmPQ")
							+ RadscaperSettings.licenseFile + StringDecoder.decode("JmQ9") + nodeID);
					if (params.containsKey("d")) {
						nodeID = params.getParam("d");
					}
					// An e field carries a server error, which is logged instead of decoding
					// anything.
					if (!params.containsKey("e")) {
						// decode and verify the signature
						byte[] cypherText = HexCodec.fromHex(params.getParam("l"));
						// The l field is hex; its bytes pass through the first codec, keyed with a
						// 30-character part of the server key.
						cypherText = codec3DES.decode(cypherText);
						// reverse bytes
						for (int i = 0; i < cypherText.length / 2; i++) {
							// Reverses in place by swapping ends inward, for example 1 2 3 4 5
							// becomes 5 4 3 2 1, leaving the middle byte of an odd length in
							// place.
							byte t = cypherText[i];
							cypherText[i] = cypherText[cypherText.length - 1 - i];
							cypherText[cypherText.length - 1 - i] = t;
						}
						// second decoding pass with a shorter portion of the key
						PaddedBlockCodec codec3DES2 = new PaddedBlockCodec(
								serverConnection.serverInfo.key.substring(5, 20));
						// The second pass uses a 15-character part of the key, characters 5 to 19.
						cypherText = codec3DES2.decode(cypherText);
						// The XOR of all bytes but the last must equal the last byte. For example,
						// payload bytes 0x61 and 0x62 need a final byte of 0x03. An empty result
						// makes the index -1 below throw, which the catch further down logs.
						byte chk = 0;
						for (int i = 0; i < cypherText.length - 1; i++)
							chk ^= cypherText[i];
						if (chk == cypherText[cypherText.length - 1]) {
							// The checksum byte is zeroed and also left out of the string by the
							// length minus one.
							cypherText[cypherText.length - 1] = 0;
							String licenseFields = new String(cypherText, 0,
									cypherText.length - 1);
							licenseInfo = new QueryParams(licenseFields);
							// One decoded field equal to a decoded value gives 365 days; otherwise
							// another field times 365 is used, so a value of 2 gives 730. A
							// non-numeric value leaves 0.
							int daysAllowed = 0;
							try {
								if (licenseInfo
										.getParam(StringDecoder.decode("dHlwZQ"))
										.compareTo(StringDecoder.decode("cHJlbWl1bQ")) == 0) {
									daysAllowed = 365;
								} else {
									daysAllowed = Integer
											.parseInt(licenseInfo
													.getParam(StringDecoder.decode("c2VydmljZQ"))) * 365;
								}
							} catch (NumberFormatException e1) {
							}
							// Adds daysAllowed to the parsed license date and compares the sum
							// with a fixed build date parsed the same way; passing sets state 3.
							if (Utils.parseDate(licenseInfo.getParam(StringDecoder
									.decode("ZGF0ZQ"))) + daysAllowed >= Utils
									.parseDate("08/15/08")) {
								licenseState = 3;
								if (!params.getParam("s").isEmpty()
										&& !params.getParam("d").isEmpty()) {
									licenseMonitor = new ServerSyncThread(serverConnection,
											"10.2&08/15/08", codec3DES, params
													.getParam("s"), nodeID);
								}
							} else {
								Utils.logError(StringDecoder
										.decode("TGljZW5zZSBzZXJ2aWNlIGNvbnRyYWN0IGlzIGV4cGlyZWQ"));
							}
						} else {
							// A checksum mismatch is reported only when a license file name is
							// configured.
							if (RadscaperSettings.licenseFile.length() > 0) {
								Utils.logError(StringDecoder.decode("TGljZW5zZSBmaWxlIA")
										+ RadscaperSettings.licenseFile
										+ StringDecoder.decode("IGlzIGNvcnJ1cHRlZA"));
							}
						}
					} else {
						Utils.logError(params.getParam("e"));
					}
				} catch (Exception e) {
					Utils.logException(e);
				}
			}
			// Any nonzero state lifts the caps set above.
			if (licenseState == 3
					|| licenseState == 2
					|| licenseState == 1) {
				// increase capacity
				maxImages = maxImages << 24;
				// allow unlimited views
				pageLimit = Integer.MAX_VALUE;
			}
			// Only the logged message differs between states; state 3 also prints the user and
			// date fields from licenseInfo.
			if (licenseState == 2) {
				Utils.log("\n"
						+ StringDecoder.decode("PT09PSBUaGlzIHZlcnNpb24gb2YgUmFkc2NhcGVyIGhhcyBmdWxsIGZ1bmN0aW9ucyBvbiB0aGlzIHN5c3RlbSA9PT09")
						+ "\n");
			} else if (licenseState == 1) {
				Utils.log("\n"
						+ StringDecoder.decode("PT09PSBUaGlzIHZlcnNpb24gb2YgUmFkc2NhcGVyIGhhcyBmdWxsIGZ1bmN0aW9ucyA9PT09")
						+ "\n");
			} else if (licenseState == 3) {
				Utils.log("\n"
						+ StringDecoder.decode("PT09PSBUaGlzIGNvcHkgb2YgUmFkc2NhcGVyIGhhcyBiZWVuIGxpY2Vuc2VkIHRvIA")
						+ licenseInfo.getParam(StringDecoder.decode("dXNlcg"))
						+ StringDecoder.decode("IHNpbmNlIA")
						+ licenseInfo.getParam(StringDecoder.decode("ZGF0ZQ"))
						+ StringDecoder.decode("ID09PT0") + "\n");
				versionString += "";
			} else {
				Utils
						.log(StringDecoder
								.decode("PT09PSBUaGlzIGlzIGEgZnJlZSBsaW1pdGVkIHZlcnNpb24gb2YgUmFkc2NhcGVyIHdpdGggY2VydGFpbiByZXN0cmljdGlvbiA9PT09")
								+ "\n");
				// State 0 appends a decoded suffix, warns the user in a dialog and sends a second
				// server query with the node id.
				versionString += StringDecoder.decode("IChsaW1pdGVkIHZlcnNpb24p");
				Utils
						.showErrorDialog(
								"Warning",
								getBounds(),
								StringDecoder
										.decode("VGhpcyBpcyBhIGZyZWUgbGltaXRlZCB2ZXJzaW9uIG9mIFJhZHNjYXBlciB3aXRoIGNlcnRhaW4gcmVzdHJpY3Rpb24u"));
				QueryParams params = serverConnection.query(StringDecoder
						.decode("Y21kPXN5cyZkPQ")
						+ nodeID);
				if (params.containsKey("e")) {
					// error occurred
					Utils.logError(params.getParam("e"));
				}
			}
			// With the state 0 limit of 2, a third init in the same class loader stops here with
			// an error.
			pageCount++;
			if (pageCount > pageLimit) {
				Utils
						.showError(
								getBounds(),
								StringDecoder
										.decode("WW91IGhhdmUgYmVlbiBvdmVyIHRoZSBwYWdlIGNvdW50IG9mIGxpbWl0ZWQgdmVyc2lvbi4gWW91IGNhbiBzdGFydCBhIG5ldyBicm93c2VyIHRvIGNvbnRpbnVlLg"));
				return;
			}
			// Reads DicomImg1, DicomImg2 and onward until one is missing or empty or maxImages is
			// reached. For example, DicomImg1 to DicomImg3 present and DicomImg4 absent gives 3
			// entries.
			String imageParam = "";
			int imgCount = 0;
			// read image urls from parameters
			while (imgCount < maxImages
					&& !(imageParam = readParameter("DicomImg" + (imgCount + 1), "")).isEmpty()) {
				imageList.addElement(new ImageListEntry(imageParam, urlResolver));
				imgCount++;
			}
			// read image urls from the list file
			try {
				// The list file shares the maxImages cap with the parameters, since the loop tests
				// the list's total size; each line read becomes an entry.
				String urlListParam = readParameter("DcmImgLst", "");
				if (urlListParam.length() > 0) {
					if (urlListParam.length() > 4
							&& !urlListParam.substring(0, 4).equalsIgnoreCase("http")) {
						urlListParam = getCodeBase().toString() + urlListParam;
					}
					// A failure opening or reading the list is logged, and entries already added
					// are kept.
					DataInputStream in = new DataInputStream(new URL(urlListParam).openStream());
					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					// Read File Line By Line
					while (imageList.size() < maxImages && (urlListParam = br.readLine()) != null) {
						imageList.addElement(new ImageListEntry(urlListParam, urlResolver));
					}
					br.close();
					in.close();
				}
			} catch (Exception e) {
				Utils.logException(e);
			}
			// Without entries no UI is built.
			if (imageList.size() == 0) {
				Utils.showError(getBounds(), "No images provided to display.");
				return;
			}
			// add UI Components
			this.setSize(this.getSize().width, Math.max(700, this.getSize().height));
			// Build layout for components
			this.setBackground(backgroundColor);
			// The toolbar sits at the top, the image scroll bar on the right and the scroll pane
			// in the center.
			this.setLayout(new BorderLayout(1, 0));
			this.add(toolbar, BorderLayout.NORTH);
			this.add(imageScrollBar, BorderLayout.EAST);
			this.add(scrollPane, BorderLayout.CENTER);
			dicomInfoButton.setOverlay(RadscaperSettings.overlay);
			// The order of the add calls is the left-to-right order of the toolbar.
			toolbar.add(dicomInfoButton);
			toolbar.add(tagWindowButton);
			toolbar.add(new SeparatorPanel());
			toolbar.add(rowSelector);
			toolbar.add(columnSelector);
			toolbar.add(new SeparatorPanel());
			toolbar.add(windowLevelTool);
			toolbar.add(zoomTool);
			toolbar.add(panTool);
			toolbar.add(magnifierTool);
			toolbar.add(new SeparatorPanel());
			toolbar.add(leftRotateButton);
			toolbar.add(rightRotateButton);
			toolbar.add(horizontalFlipButton);
			toolbar.add(verticalFlipButton);
			toolbar.add(invertButton);
			toolbar.add(resetButton);
			toolbar.add(new SeparatorPanel());
			toolbar.add(cineButton);
			toolbar.add(cineSpeedBar);
			toolbar.add(imageSelector);
			toolbar.add(new SeparatorPanel());
			toolbar.add(measureDistanceTool);
			toolbar.add(measureEllipseTool);
			toolbar.add(measureAngleTool);
			toolbar.add(deleteMeasurementsButton);
			toolbar.add(new SeparatorPanel());
			toolbar.add(helpButton);
			toolbar.add(new SeparatorPanel());
			toolbar.add(statusLabel);
			scrollPane.add(viewport, null);
			// The image selector starts with a single item, selected at the cursor's initial
			// value.
			imageSelector.addItem("1    ");
			imageSelector.selectQuietly(cursor.getValue());
			// Styles for UI components
			imageSelector.setBackground(backgroundColor);
			columnSelector.setBackground(backgroundColor);
			rowSelector.setBackground(backgroundColor);
			// The scroll bar has value from the cursor, extent 1, minimum 0 and maximum the number
			// of files.
			imageScrollBar.setValues(cursor.getValue(), 1, 0, imageList.size());
			// Magnifier is the starting tool and also the fallback when window level is disabled.
			toolGroup.select(magnifierTool);
			cineSpeedBar.setBackground(backgroundColor);
			cineSpeedBar.setSize(80, 21);
			cineSpeedBar.setEnabled(false);
			scrollPane.setBackground(blackColor);
			// set behaviors for UI components
			imageSelector.setToolTipText("Select Image by Index");
			// The mouse listeners registered from here on handle hover and status text; the item,
			// action and adjustment listeners from the row selector onward carry out the commands.
			imageSelector.addMouseListener(new IndexStatusHandler(this));
			columnSelector.setToolTipText("Set Number of Columns");
			columnSelector.addMouseListener(new ColumnsStatusHandler(this));
			rowSelector.setToolTipText("Set Number of Rows");
			rowSelector.addMouseListener(new RowCountHoverListener(this));
			windowLevelTool.addMouseListener(new WindowLevelHoverListener(this));
			zoomTool.addMouseListener(new ZoomToolHoverListener(this));
			panTool.addMouseListener(new PanHoverListener(this));
			magnifierTool.addMouseListener(new MagnifierHoverListener(this));
			dicomInfoButton.addMouseListener(new DicomInfoHoverListener(this));
			tagWindowButton.addMouseListener(new TagWindowHoverListener(this));
			invertButton.addMouseListener(new InvertHoverListener(this));
			leftRotateButton.addMouseListener(new LeftRotateHoverListener(this));
			rightRotateButton.addMouseListener(new RightRotateHoverListener(this));
			horizontalFlipButton.addMouseListener(new HorizontalFlipHoverListener(this));
			verticalFlipButton.addMouseListener(new VerticalFlipHoverListener(this));
			cineButton.addMouseListener(new CineHoverListener(this));
			resetButton.addMouseListener(new ResetHoverListener(this));
			measureDistanceTool.addMouseListener(new MeasureDistanceHoverListener(this));
			measureEllipseTool.addMouseListener(new MeasureEllipseHoverListener(this));
			measureAngleTool.addMouseListener(new MeasureAngleHoverListener(this));
			deleteMeasurementsButton.addMouseListener(new DeleteMeasurementsHoverListener(this));
			helpButton.addMouseListener(new HelpHoverListener(this));
			imageScrollBar.setToolTipText("Navigate images");
			imageScrollBar.addMouseListener(new NavigateHoverListener(this));
			cineSpeedBar.setToolTipText("Adjust Cine Speed");
			cineSpeedBar.addMouseListener(new CineSpeedHoverListener(this));
			rowSelector.addItemListener(new RowSelectListener(this));
			columnSelector.addItemListener(new ColumnSelectListener(this));
			imageSelector.addActionListener(new ImageSelectListener(this));
			imageScrollBar.addAdjustmentListener(new ImageScrollBarListener(this));
			windowLevelTool.addActionListener(new WindowLevelToolListener(this));
			// dicomInfoButton gets both a click listener and an action listener.
			dicomInfoButton.addMouseListener(new RepaintOnClickListener(this));
			dicomInfoButton.addActionListener(new DicomInfoToggleListener(this));
			cineButton.addActionListener(new CineToggleListener(this));
			invertButton.addActionListener(new InvertListener(this));
			leftRotateButton.addActionListener(new SwapAxesListener(this));
			rightRotateButton.addActionListener(new SwapActionListener(this));
			horizontalFlipButton.addActionListener(new HorizontalFlipListener(this));
			verticalFlipButton.addActionListener(new VerticalFlipListener(this));
			resetButton.addActionListener(new RefreshActionListener(this));
			deleteMeasurementsButton.addActionListener(new DeleteMeasurementsListener(this));
			tagWindowButton.addActionListener(new ToggleWindowListener(this));
			helpButton.addActionListener(new ShowAboutAction(this));
			tagWindow.addWindowListener(new TagWindowCloseListener(this));
			cineSpeedBar.addAdjustmentListener(new CineSpeedListener(this));
			scrollPane.addComponentListener(new ComponentResizeListener(this));
			// On the canvas itself: a wheel event handed on to the scroll pane is dispatched under
			// the AWT tree lock, which the loading progress in the status bar waits for.
			viewport.addMouseWheelListener(new MouseWheelScroller(this));
			// Key handling is registered on both the canvas and the applet, and the applet takes
			// focus so keys work before the canvas is clicked.
			viewport.addKeyListener(new KeyNavigationListener(this));
			this.addKeyListener(new KeyNavigationListener(this));
			this.setFocusable(true);
			this.requestFocusInWindow();
			aboutFrame = new AboutFrame(this);
			int fileFit = 0;
			// Started before the sizing loop, because loadImage below blocks while its queued file
			// is not yet loaded.
			bufferThread.start();
			// A maxFileToBuffer of 0 selects automatic sizing from free memory.
			if (RadscaperSettings.maxFileToBuffer == 0) {
				// A one-slot buffer comes first so loadImage can load the first readable file and its
				// cost can be measured.
				bufferedFiles = new BufferedFile[1];
				// decide how many images can be buffered
				for (int i = 0; bufferedFiles[0] == null && i < imageList.size(); i++)
					loadImage(i, 0);
				// fileFit = (maxMemory - 5000000) / (2 * cost). For example, 268435456 bytes and a
				// cost of 10000000 give 263435456 / 20000000 = 13. If no file loaded, slot 0 is
				// null and the outer catch ends init.
				fileFit = (int) ((Runtime.getRuntime().maxMemory() - 5000000L) / (2 * bufferedFiles[0]
						.totalCost()));
				fileFit = Math.min(fileFit, imageList.size());
				fileFit = Math.max(fileFit, 1);
				// The first file already loaded is kept in slot 0 of the larger array.
				BufferedFile thefile = bufferedFiles[0];
				bufferedFiles = new BufferedFile[fileFit];
				bufferedFiles[0] = thefile;
			} else {
				// A fixed size is cut to the number of files, for example 50 with 12 files gives
				// 12.
				fileFit = Math.min(RadscaperSettings.maxFileToBuffer, imageList.size());
				bufferedFiles = new BufferedFile[fileFit];
			}
			Utils.logAtLevel("Bufferred files: " + fileFit, 3);
			// Both selectors are capped by maxColumn and the buffer length. For example, maxRow 4,
			// maxColumn 3 and a buffer of 10 give 3 row items and 3 column items.
			int gridLimit = Math.min(RadscaperSettings.maxColumn, bufferedFiles.length);
			setComboItemCount(rowSelector, Math.min(RadscaperSettings.maxRow, gridLimit));
			setComboItemCount(columnSelector, Math.min(RadscaperSettings.maxColumn, gridLimit));
			try {
				// Start values are clamped to the range 1 to the maximum, for example startRow 0
				// becomes 1 and startColumn 9 with maxColumn 4 becomes 4; they are not clamped to
				// the buffer size.
				rows = RadscaperSettings.startRow;
				rows = Math.min(rows, RadscaperSettings.maxRow);
				rows = Math.max(rows, 1);
				columns = RadscaperSettings.startColumn;
				columns = Math.min(columns, RadscaperSettings.maxColumn);
				columns = Math.max(columns, 1);
			} catch (NumberFormatException e) {
			}
		} catch (Exception e) {
			// Any failure after the settings load ends init at this point.
			Utils.logException(e);
			return;
		}
	}

	@Override
	public void destroy() {
		Utils.logAtLevel("destroy", 3);
		tagWindow = null;
		aboutFrame = null;
		imageList.removeAllElements();
		cineThread = null;
		licenseMonitor = null;
		bufferThread = null;
	}

	public final void updateControls() {
		// Controls follow the file that holds the current frame; getImage is reached only when
		// ready is true, so it returns a loaded frame.
		int imageIndex = getImageIndex(cursor.getValue());
		int imageCount = countLoadedFrames();
		boolean ready = imageIndex < imageList.size()
				&& imageList.elementAt(imageIndex) != null
				&& ((ImageListEntry) imageList.elementAt(imageIndex)).loadState == 1;
		// While cine plays, quiet is false, so the selectors, scroll bar and measurement tools are
		// disabled.
		boolean quiet = ready && !cineThread.isAutoPlay();
		boolean valid = ready && getImage(cursor.getValue()).image.isMonochrome();
		boolean writeable = ready && quiet && dicomInfoButton.isShown();
		// Cine needs more than one file or more than one buffered frame, and a single-tile grid.
		boolean playable = ready && (imageList.size() > 1 || imageCount > 1) && viewport != null
				&& viewport.getTileCount() == 1;
		tagWindowButton.setEnabled(ready && RadscaperSettings.tagAllowed
				&& getImage(cursor.getValue()).image.dataset != null);
		dicomInfoButton.setEnabled(ready);
		imageSelector.setEnabled(quiet);
		columnSelector.setEnabled(quiet);
		rowSelector.setEnabled(quiet);
		windowLevelTool.setEnabled(valid);
		// A selected tool that becomes disabled hands the selection to the magnifier.
		if (!windowLevelTool.isEnabled() && toolGroup.getSelected() == windowLevelTool) {
			toolGroup.select(magnifierTool);
		}
		zoomTool.setEnabled(ready);
		panTool.setEnabled(ready);
		magnifierTool.setEnabled(ready);
		horizontalFlipButton.setEnabled(ready);
		verticalFlipButton.setEnabled(ready);
		invertButton.setEnabled(ready);
		resetButton.setEnabled(ready);
		leftRotateButton.setEnabled(ready);
		rightRotateButton.setEnabled(ready);
		imageScrollBar.setEnabled(quiet);
		cineButton.setEnabled(playable);
		measureDistanceTool.setEnabled(writeable);
		measureEllipseTool.setEnabled(writeable);
		measureAngleTool.setEnabled(writeable);
		deleteMeasurementsButton.setEnabled(writeable);
		toolbar.repaint();
	}

	/**
	 * Grows by appending labels i + 1 or shrinks by removing from the end. For example, 2 items
	 * and cnt 4 add the labels 3 and 4, while cnt 1 removes the item at index 1; an equal count
	 * changes nothing.
	 */
	public final synchronized void setComboItemCount(QuietComboBox combo, int cnt) {
		int count = combo.getItemCount();
		if (cnt > count) {
			for (int i = count; i < cnt; i++) {
				combo.addItem(Integer.toString(i + 1));
			}
		} else if (cnt < count) {
			for (int i = count - 1; i >= cnt; i--) {
				combo.removeItemAt(i);
			}
		}
	}

	@Override
	public void start() {
		Utils.logAtLevel("start", 3);
		// After stop() the cine thread is halted and the buffer thread stopped: new ones take over.
		if (cineThread.getState() != Thread.State.NEW)
			cineThread = new AutoPlayThread(this);
		cineThread.start();
		// Joins the old loader so two loaders never run at once before it is replaced.
		if (bufferThread.stopped) {
			try {
				bufferThread.join();
			} catch (InterruptedException e) {
				Utils.logException(e);
			}
			bufferThread = new ImageLoaderThread(this);
			bufferThread.start();
		}
		if (imageList == null)
			return;
		if (imageList.size() == 0) {
			Utils.logError(StringDecoder.decode("VGhlcmUgaXMgbm8gdmFsaWQgaW1hZ2UgdG8gZGlzcGxheS4"));
			return;
		}
		// display the first image that loads
		for (int first = 0; first < getTotalImageCount(); first++) {
			if (activateImage(first, 0)) {
				orientation = new TileOrientation(TileOrientation.IDENTITY, imageWidth, imageHeight);
				applyGrid(rows, columns, true, true);
				updateControls();
				break;
			}
		}
		// start cine at startup
		if (getTotalImageCount() <= 1)
			return;
		int startCine = 0;
		// Positive settings 1 to 10 map to 11 to 20, negatives -10 to -1 map to 1 to 10, and 0 or
		// anything outside those ranges is rejected. For example, 3 becomes 13 and -4 becomes 7.
		if ((startCine = RadscaperSettings.startCine) > 0) {
			startCine += 10;
		} else if (startCine < 0) {
			startCine += 11;
		}
		if (startCine >= 1 && startCine <= 20) {
			// The button is clicked and also sent a synthetic mouse click, then the speed is set
			// and an adjustment event is dispatched so the speed listener receives the value.
			cineButton.doClick();
			cineButton.dispatchEvent(new MouseEvent(cineButton, MouseEvent.MOUSE_CLICKED, System
					.currentTimeMillis(), InputEvent.BUTTON1_MASK, 1, 1, 0, false));
			cineSpeedBar.setValue(startCine);
			cineSpeedBar.dispatchEvent(new AdjustmentEvent(cineSpeedBar,
					AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, startCine));
		}
	}

	@Override
	public void stop() {
		Utils.logAtLevel("stop", 3);
		// Disposes the tag window.
		if (tagWindow != null)
			tagWindow.dispose();
		if (cineThread != null && cineThread.isAlive()) {
			cineThread.halt();
		}
		if (licenseMonitor != null && licenseMonitor.isAlive()) {
			licenseMonitor.unregister();
		}
		if (bufferThread != null && bufferThread.isAlive()) {
			// The loader only gets its flag here; start joins it and makes a new one.
			bufferThread.stopped = true;
		}
	}

	/**
	 * layoutSide picks the buffer window: 1 starts it at the target file and -1 ends it there,
	 * both only when the target is off screen. Values above 1 or below -1 keep it aligned with the
	 * viewport offset. 0 centers it when the target is off screen. For example, target file 20
	 * with 8 slots gives 16, which 22 files clamp to 14.
	 */
	private synchronized ImageUpdater loadImage(int targetIndex, int layoutSide) {
		Utils.logAtLevel("queryBufdImg " + targetIndex, 3);
		int realIdx = getImageIndex(targetIndex);
		if (layoutSide == 1 && !viewport.isValidIndex(targetIndex)) {
			bufferStart = realIdx;
		} else if (layoutSide == -1 && !viewport.isValidIndex(targetIndex)) {
			bufferStart = realIdx - bufferedFiles.length + 1;
		} else if (layoutSide > 1) {
			bufferStart = realIdx - cursor.getValue() + viewport.getOffset();
		} else if (layoutSide < -1) {
			bufferStart = realIdx - cursor.getValue() + viewport.getOffset() - bufferedFiles.length
					+ viewport.tiles.length;
		} else if (!viewport.isValidIndex(targetIndex)) {
			bufferStart = realIdx - (bufferedFiles.length >> 1);
		}
		bufferStart = Math.max(bufferStart, 0);
		bufferStart = Math.min(bufferStart, imageList.size() - bufferedFiles.length);
		// The cursor moves and the viewport scrolls before queueing, since queueLoads starts from
		// the viewport's offset.
		cursor.setValue(targetIndex);
		if (!viewport.isValidIndex(targetIndex)) {
			viewport.scrollTo(targetIndex, layoutSide);
		}
		// The direction follows cine when auto-playing, otherwise forward unless layoutSide is
		// negative.
		queueLoads(bufferStart, bufferedFiles.length, cineThread.isAutoPlay() ? cineThread
				.isForward() : layoutSide >= 0);
		// wait while the file is queued but not loaded, or still loading
		while ((((ImageListEntry) imageList.elementAt(realIdx)).loadState == 0 && loadQueue.containsIndex(realIdx))
				|| ((ImageListEntry) imageList.elementAt(realIdx)).loadState == 2) {
			try {
				wait(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Still null if the file did not end up loaded.
		return getImage(targetIndex);
	}

	/**
	 * The target must lie inside the viewport, since its tile is indexed as the target minus the
	 * offset. The selector and scroll bar are set only when they differ.
	 */
	public final synchronized void setCurrentImage(int targetIndex) {
		if (cursor.getValue() != targetIndex) {
			int prevIndex = cursor.getValue();
			cursor.setValue(targetIndex);
			if (viewport.isValidIndex(prevIndex)) {
				viewport.tiles[prevIndex - viewport.getOffset()].refresh();
			}
			viewport.tiles[cursor.getValue() - viewport.getOffset()].refresh();
			if (imageSelector.getSelectedIndex() != targetIndex) {
				imageSelector.selectQuietly(targetIndex);
			}
			if (imageScrollBar.getValue() != targetIndex) {
				imageScrollBar.setValue(targetIndex);
			}
			if (tagWindow.isShowing()) {
				tagWindow.showDataset(getImage(cursor.getValue()).image.dataset);
			}
		}
		updateControls();
	}

	/**
	 * Queues from the viewport's file to the end of the window, then the files before it. For
	 * example, start 10, size 8 and viewport file 13 give mid 3: forward 13 to 17 then 10 to 12,
	 * backward 17 down to 13 then 12 down to 10. A viewport before the window gives mid 0.
	 */
	private synchronized void queueLoads(int startIndex, int bufferSize, boolean forward) {
		loadQueue.clear();
		int realIdx = getImageIndex(viewport.getOffset());
		int mid = Math.max(0, realIdx - startIndex);
		if (forward) {
			for (int i = realIdx; i < realIdx + bufferSize - mid; i++) {
				i = Utils.wrapIndex(i, imageList.size());
				loadQueue.enqueue(new LoadRequest(i, startIndex, bufferSize, forward));
			}
			for (int i = startIndex; i < startIndex + mid; i++) {
				i = Utils.wrapIndex(i, imageList.size());
				loadQueue.enqueue(new LoadRequest(i, startIndex, bufferSize, forward));
			}
		} else {
			for (int i = realIdx + bufferSize - mid - 1; i >= realIdx; i--) {
				i = Utils.wrapIndex(i, imageList.size());
				loadQueue.enqueue(new LoadRequest(i, startIndex, bufferSize, forward));
			}
			for (int i = startIndex + mid - 1; i >= startIndex; i--) {
				i = Utils.wrapIndex(i, imageList.size());
				loadQueue.enqueue(new LoadRequest(i, startIndex, bufferSize, forward));
			}
		}
	}

	/**
	 * The block increment equals the tile count, so a page step moves one grid, for example 6 for
	 * 2 by 3.
	 */
	void applyLayout(boolean fitToWin) {
		if (viewport == null)
			return;
		viewport.fitToWindow(fitToWin);
		refreshBuffer();
		imageScrollBar.setBlockIncrement(viewport.getTileCount());
	}

	public final void shiftWindow(float widthStep, float centerStep) {
		windowWidthShift += widthStep;
		windowCenterShift += centerStep;
		int imageCount = countLoadedFrames();
		int totalImages = getTotalImageCount();
		// Applies the shift only to visible, loaded frames, and to no more tiles than frames in
		// the buffer. windowWidthShift and windowCenterShift keep the running total.
		for (int img = viewport.getOffset(), offset = 0; img < viewport.getOffset()
				+ viewport.getTileCount()
				&& offset < imageCount; img++, offset++) {
			// wrapIndex lets tiles past the last frame wrap to the start; the loadState check
			// keeps getImage from returning null.
			int imgIdx = Utils.wrapIndex(img, totalImages);
			if (((ImageListEntry) imageList.elementAt(getImageIndex(imgIdx))).loadState == 1) {
				getImage(imgIdx).image.shiftWindow(widthStep, centerStep);
			}
		}
	}

	public final void resetWindowShift() {
		windowCenterShift = windowWidthShift = 0f;
	}

	/**
	 * A dirty cursor reuses the frame already in memory without moving the buffer or waiting;
	 * otherwise loadImage may block. The return is false when the frame is not loaded, and the
	 * image size fields are updated on success.
	 */
	public final synchronized boolean activateImage(int targetIndex, int layoutSide) {
		ImageUpdater focus = null;
		if (cursor.isDirty()) {
			focus = getImage(targetIndex);
		} else {
			focus = loadImage(targetIndex, layoutSide);
		}
		if (focus == null) {
			Utils.logAtLevel("activateImage: null image", 1);
			return false;
		}
		imageWidth = focus.image.columns;
		imageHeight = focus.image.rows;
		if (imageSelector.getSelectedIndex() != cursor.getValue()) {
			imageSelector.selectQuietly(cursor.getValue());
		}
		if (imageScrollBar.getValue() != cursor.getValue()) {
			imageScrollBar.setValue(cursor.getValue());
		}
		// The tag window is not refreshed during cine.
		if (tagWindow.isShowing() && !cineThread.isAutoPlay()) {
			tagWindow.showDataset(focus.image.dataset);
		}
		return true;
	}

	/**
	 * Reuses the current bufferStart and always queues forward.
	 */
	public final void refreshBuffer() { // decide what's to buffer and queue them
		if (viewport == null)
			return;
		queueLoads(bufferStart, bufferedFiles.length, true);
	}

	/**
	 * Returns the same decoded text that versionString carries.
	 */
	static String getCopyright() {
		return StringDecoder.decode("qTIwMDggRGl2aW5ldi4gQWxsIFJpZ2h0cyBSZXNlcnZlZC4");
	}

	public final ImageUpdater getImage(int index) {
		int count = index;
		// index is a frame index across all files, where each file holds frameCount frames. Example:
		// scales 3, 1, 5 and index 4 give file 2, frame 0. Returns null when that file is not
		// loaded (loadState != 1) or the index is past the last frame.
		for (int i = 0; i < imageList.size(); i++) {
			if (count < ((ImageListEntry) imageList.elementAt(i)).frameCount) {
				if (((ImageListEntry) imageList.elementAt(i)).loadState == 1) {
					return (ImageUpdater) ((ImageListEntry) imageList.elementAt(i)).frames
							.elementAt(count);
				} else
					return null;
			} else
				count -= ((ImageListEntry) imageList.elementAt(i)).frameCount;
		}
		return null;
	}

	/**
	 * Walks the same way as getImage but returns the file index. For example, frame counts 2 and 4
	 * map index 5 to file 1, and index 6 gives -1.
	 */
	public final int getImageIndex(int index) {
		int count = index;
		for (int i = 0; i < imageList.size(); i++) {
			if (count < ((ImageListEntry) imageList.elementAt(i)).frameCount) {
				return i;
			} else
				count -= ((ImageListEntry) imageList.elementAt(i)).frameCount;
		}
		return -1;
	}

	/**
	 * Counts frames held in the buffer, not files; getNumBufferedFile counts files.
	 */
	public final int countLoadedFrames() {
		if (bufferedFiles == null)
			return 0;
		int count = 0;
		for (int i = 0; i < bufferedFiles.length; i++) {
			if (bufferedFiles[i] != null) {
				count += bufferedFiles[i].size();
			}
		}
		return count;
	}

	/**
	 * Sums frameCount over every entry, loaded or not.
	 */
	public final int getTotalImageCount() {
		int count = 0;
		for (int i = 0; i < imageList.size(); i++) {
			count += ((ImageListEntry) imageList.elementAt(i)).frameCount;
		}
		return count;
	}

	/**
	 * With initGrid false, selector sizes are recomputed from loaded frames and the current image
	 * is reactivated. The selection is clamped to the item count, for example rows 5 with 3 items
	 * selects index 2, while the viewport still gets the requested grid.
	 */
	private void applyGrid(int rows, int columns, boolean fitToWin, boolean initGrid) {
		if (!initGrid) {
			setComboItemCount(rowSelector, maxRowsFor(columns));
			setComboItemCount(columnSelector, maxColumnsFor(rows));
		}
		int selected = Math.min(rows, rowSelector.getItemCount()) - 1;
		if (rowSelector.getSelectedIndex() != selected) {
			rowSelector.selectQuietly(selected);
		}
		selected = Math.min(columns, columnSelector.getItemCount()) - 1;
		if (columnSelector.getSelectedIndex() != selected) {
			columnSelector.selectQuietly(selected);
		}
		viewport.setGrid(rows, columns);
		if (!initGrid) {
			activateImage(cursor.getValue(), 0);
		}
		applyLayout(fitToWin);
	}

	/**
	 * Does nothing during cine. From a grid it saves the offset and grid and sets the cursor
	 * dirty, so activateImage inside applyGrid skips loading, then shows one tile. From one tile
	 * it restores the saved grid.
	 */
	public final void toggleMaximize() {
		if (cineThread.isAutoPlay())
			return;
		if (viewport.getTileCount() > 1) {
			/*
			 * maximize current image when showing multiple images
			 */
			cursor.setSavedOffset(viewport.getOffset());
			cursor.setDirty(true);
			viewport.setOffset(cursor.getValue());
			cursor.saveGrid(viewport.rows, viewport.columns);
			applyGrid(1, 1, false, false);
			cursor.setDirty(false);
		} else if (viewport.rows != cursor.getSavedRows()
				|| viewport.columns != cursor.getSavedColumns()) {
			// restore grid layout
			int savedRows = cursor.getSavedRows();
			int savedColumns = cursor.getSavedColumns();
			cursor.saveGrid(1, 1);
			// The selectors are widened to the saved counts when they have fewer items.
			if (rowSelector.getItemCount() < savedRows) {
				setComboItemCount(rowSelector, savedRows);
			}
			if (columnSelector.getItemCount() < savedColumns) {
				setComboItemCount(columnSelector, savedColumns);
			}
			if (cursor.getSavedOffset() == -1) {
				cursor.setDirty(true);
				// place the grid at the nearer end of the buffer
				if (cursor.getValue() - bufferStart < bufferStart + bufferedFiles.length
						- cursor.getValue() - 1) {
					viewport.setOffset(bufferStart);
				} else {
					viewport.setOffset(bufferStart + bufferedFiles.length - savedRows * savedColumns);
				}
				applyGrid(savedRows, savedColumns, false, false);
				cursor.setDirty(false);
			} else { // restore previous view
				viewport.setOffset(cursor.getSavedOffset());
				applyGrid(savedRows, savedColumns, false, false);
			}
		}
		updateControls();
	}

	/**
	 * For example, 10 loaded frames and 3 columns give 3 rows, further capped by maxRow.
	 */
	final int maxRowsFor(int columns) {
		int imageCount = countLoadedFrames();
		return Math.min(imageCount / columns, RadscaperSettings.maxRow);
	}

	final int maxColumnsFor(int rows) {
		int imageCount = countLoadedFrames();
		return Math.min(imageCount / rows, RadscaperSettings.maxColumn);
	}

	@Override
	public int getNumBufferedFile() {
		if (bufferedFiles == null)
			return 0;
		int imageCount = 0;
		for (int i = 0; i < bufferedFiles.length; i++) {
			if (bufferedFiles[i] != null) {
				imageCount++;
			}
		}
		return imageCount;
	}

	// shows the button's label in the status bar
	void showButtonStatus(ImageButton button) {
		// Goes through the overridden showStatus, so the label is widened and the browser status
		// is also set.
		showStatus(button.getLabel());
	}
}
