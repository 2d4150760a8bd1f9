package com.zenvinix.radscaper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Creates image frames from loaded data. Also performs the DICOM header
 * parsing.
 */
public final class DicomLoader {

	private RemoteImageLoader stream;
	private Main app;

	public DicomLoader(Main mainWindow) {
		app = mainWindow;
	}

	public final ImageFrame[] decodeFrames(LoadRequest request) throws AppException, IOException {
		stream = new RemoteImageLoader(app, request);
		// if the image is jpeg simply return it
		if (stream.isJpeg) {
			ImageFrame[] frames = new BitmapTile[1];
			frames[0] = decodeCompressed(stream);
			return frames;
		} else {
			DicomDataset dataset = new DicomDataset(null);
			readElements(dataset, 0, "", 0, stream.data.length);
			if (dataset.isUncompressed() ||
					dataset.transferSyntaxContains("1.2.840.10008.1.2.4") ||
					(dataset.transferSyntaxEquals("1.2.840.10008.1.2.5") &&
							(dataset.isMonochrome() ||
									dataset.colorModelEquals("PALETTE COLOR") ||
									dataset.colorModelEquals("RGB") ||
									dataset.colorModelEquals("YBR_FULL") ||
									dataset.colorModelEquals("YBR_FULL_422")))) {
				// good, we can decompress and read the contents
			} else {
				throw new AppException("Transfer syntax, color/grayscale mode or bit depth not supported by this version.");
			}
			int frameCount = Math.max(dataset.getInt(0x00280008), 1);
			ImageFrame[] frames = new ImageFrame[Math.min(frameCount, app.maxImages)];
			if (dataset.colorModelEquals("RGB") ||
					dataset.colorModelEquals("YBR_FULL") ||
					dataset.colorModelEquals("YBR_FULL_422") ||
					dataset.colorModelEquals("YBR_RCT")) {
				for (int frameId = 0; frameId < frames.length; frameId++) {
					frames[frameId] = new IntRgbImage(dataset, frameId, app);
				}
				return frames;
			}
			if (dataset.colorModelEquals("PALETTE COLOR")) {
				for (int frameId = 0; frameId < frames.length; frameId++) {
					if (dataset.getBitsAllocated() == 16) {
						frames[frameId] = new TrueColorImage(dataset, frameId, app);
					} else {
						frames[frameId] = new IndexedImage(dataset, frameId, app);
					}
				}
				return frames;
			}
			if (dataset.isMonochrome() && dataset.getBitsAllocated() == 8) {
				for (int frameId = 0; frameId < frames.length; frameId++) {
					frames[frameId] = new ByteImage(dataset, frameId, app);
				}
				return frames;
			}
			if (dataset.isMonochrome() && dataset.getBitsAllocated() == 16) {
				for (int frameId = 0; frameId < frames.length; frameId++) {
					frames[frameId] = new ShortImage(dataset, frameId, app);
				}
				return frames;
			}
			throw new AppException("Color mode or bit depth not supported.");
		}
	}

	/**
	 * Reads DICOM elements from the stream and stores them in the dataset,
	 * recursing into sequences and encapsulated pixel data.
	 *
	 * @param clientDataset
	 *            the dataset in which all DicomValues will be stored (a
	 *            sequence item dataset for nested calls)
	 * @param targetTag
	 *            the tag of the enclosing sequence or pixel data element
	 * @param targetVr
	 *            the value representation of the enclosing element
	 * @param endTag
	 *            the delimiter tag that ends reading, or 0 to read a fixed
	 *            number of bytes
	 * @param sequenceBytes
	 *            the number of bytes to read when endTag is 0
	 * @return the number of bytes read
	 */
	private int readElements(DicomDataset clientDataset, int targetTag, String targetVr, int endTag, int sequenceBytes) throws IOException {
		byte[] cbuf0 = new byte[2];
		byte[] cbuf1 = new byte[4];
		int[] offsets = null;
		int startOfDataOffset = 0;
		int fragmentId = 0;
		int bytesRead = 0;
		int metaGroupEnd = Integer.MAX_VALUE;
		while ((endTag != 0 || bytesRead < sequenceBytes) && stream.read(cbuf1) == 4) {
			bytesRead += 4;
			int nextTag = (Utils.readUnsignedAt(cbuf1, 0, 2, clientDataset.isLittleEndian()) << 16) |
					Utils.readUnsignedAt(cbuf1, 2, 2, clientDataset.isLittleEndian());
			String vr = DicomTagDictionary.getInstance().getValueType(nextTag);
			int tagValueLength = 0;
			bytesRead += stream.read(cbuf1);
			boolean hasVrHeader;
			if ((nextTag & 0xffff0000) == 0xfffe0000) {
				// item and delimiter tags carry no VR
				hasVrHeader = false;
			} else {
				// dicom data element with explicit VR
				hasVrHeader = (cbuf1[0] >= 'A' && cbuf1[0] <= 'Z' && cbuf1[1] >= 'A' && cbuf1[1] <= 'Z');
			}
			if (hasVrHeader) {
				cbuf0[0] = cbuf1[0];
				cbuf0[1] = cbuf1[1];
				vr = new String(cbuf0);
				if (vr.equals("OB") || vr.equals("OW") || vr.equals("OF") || vr.equals("SQ") || vr.equals("UN") || vr.equals("UT")) {
					// VR with 32-bit length
					bytesRead += stream.read(cbuf1);
					tagValueLength = Utils.readUnsigned(cbuf1, clientDataset.isLittleEndian());
				} else {
					// VR with 16-bit length
					cbuf0[0] = cbuf1[2];
					cbuf0[1] = cbuf1[3];
					tagValueLength = Utils.readUnsigned(cbuf0, clientDataset.isLittleEndian());
				}
			} else {
				tagValueLength = Utils.readUnsigned(cbuf1, clientDataset.isLittleEndian());
			} // if hasVrHeader
			Utils.logAtLevel(DicomTag.formatTag(nextTag) + " " + vr + " " + tagValueLength, 4);
			if (nextTag == endTag) {
				return bytesRead;
			}
			if (vr.equals("SQ")) {
				// nested sequence; undefined length reads up to the sequence
				// delimitation tag
				if (tagValueLength == 0xffffffff) {
					bytesRead += readElements(clientDataset, nextTag, vr, 0xfffee0dd, 0);
				} else {
					bytesRead += readElements(clientDataset, nextTag, vr, 0, tagValueLength);
				}
			} else if (nextTag == 0x7fe00010 && tagValueLength == 0xffffffff) {
				// encapsulated pixel data, same as for sq tag
				bytesRead += readElements(clientDataset, nextTag, vr, 0xfffee0dd, 0);
			} else if (nextTag == 0xfffee000 && targetVr.equals("SQ")) {
				Vector v;
				DicomDataset sequenceItem = new DicomDataset(clientDataset.littleEndian);
				if (!clientDataset.containsTag(targetTag)) {
					v = new Vector();
					v.addElement(sequenceItem);
					clientDataset.put(new Integer(targetTag), v);
				} else {
					v = (Vector) clientDataset.get(new Integer(targetTag));
					v.addElement(sequenceItem);
				}
				if (tagValueLength == 0xffffffff) {
					bytesRead += readElements(sequenceItem, targetTag, targetVr, 0xfffee00d, 0);
				} else {
					bytesRead += readElements(sequenceItem, targetTag, targetVr, 0, tagValueLength);
				}
			} else {
				if (nextTag == 0xfffee000 && targetTag == 0x7fe00010 && offsets == null) {
					// basic offset table of the encapsulated pixel data
					if (tagValueLength < 0 || tagValueLength > stream.data.length) {
						throw new IOException("Dicom header parsing error");
					} else if (tagValueLength != 0) {
						offsets = new int[tagValueLength >> 2];
						for (int i = 0; i < offsets.length; i++) {
							bytesRead += stream.read(cbuf1);
							offsets[i] = Utils.readUnsigned(cbuf1, clientDataset.isLittleEndian());
						}
					} else {
						// this is the first fragment - 0 offset
						offsets = new int[1];
						offsets[0] = 0;
					}
					startOfDataOffset = stream.offset;
					continue;
				} else if (tagValueLength == 0xffffffff) {
					// element of undefined length; read content up to the
					// sequence delimitation tag
					bytesRead += readElements(clientDataset, nextTag, vr, 0xfffee0dd, 0);
				} else {
					// desired dicom element data
					if (tagValueLength < 0 || tagValueLength > stream.data.length) {
						throw new IOException("Dicom header parsing error");
					} else if (nextTag == 0x7fe00010 && matchesFrameLayout(clientDataset, tagValueLength)) {
						// uncompressed multi-frame pixel data, split into frames
						int frames = clientDataset.getInt(0x00280008);
						int bytesPerFrame = (clientDataset.getBitsAllocated() >> 3) * clientDataset.getColumns() * clientDataset.getRows();
						for (; fragmentId < frames; fragmentId++) {
							byte[] imageDataChunk = new byte[bytesPerFrame];
							bytesRead += stream.read(imageDataChunk);
							clientDataset.appendBytes(vr, imageDataChunk, fragmentId);
						}
					} else {
						byte[] imageDataChunk = new byte[tagValueLength];
						bytesRead += stream.read(imageDataChunk);
						if (offsets != null) {
							Utils.check(targetTag == 0x7fe00010);
							clientDataset.appendBytes(vr, imageDataChunk, fragmentId);
							// move to the next frame when the offset table
							// says it starts here
							if (fragmentId < offsets.length - 1 && stream.offset - startOfDataOffset == offsets[fragmentId + 1]) {
								fragmentId++;
							}
						} else {
							// plain element: store it, or append to an
							// existing value of the same tag
							if (!clientDataset.containsTag(nextTag)) {
								clientDataset.put(new Integer(nextTag), new DicomValue(vr, imageDataChunk));
							} else {
								DicomValue tagValue = (DicomValue) clientDataset.get(new Integer(nextTag));
								byte[] concatenatedBuf = new byte[tagValue.data.length + imageDataChunk.length];
								System.arraycopy(tagValue.data, 0, concatenatedBuf, 0, tagValue.data.length);
								System.arraycopy(imageDataChunk, 0, concatenatedBuf, tagValue.data.length, imageDataChunk.length);
								tagValue.data = concatenatedBuf;
							}
						} // if ( pixel fragmented )
					}
				}
			}
			if (nextTag == 0x00020000) {
				metaGroupEnd = stream.offset + clientDataset.getInt(0x00020000);
			} else if ((nextTag & 0xffff0000) >> 16 == 2 && stream.offset == metaGroupEnd) {
				// last element of group 0002 read; pick the byte order named
				// by the transfer syntax
				String transferSyntax = clientDataset.getTagString(0x00020010);
				if (transferSyntax == null || transferSyntax.length() == 0) {
					clientDataset.littleEndian = Boolean.TRUE;
				} else if (transferSyntax.equals("1.2.840.10008.1.2.2")) {
					clientDataset.littleEndian = Boolean.FALSE;
				} else {
					clientDataset.littleEndian = Boolean.TRUE;
				}
			}
		}
		return bytesRead;
	}

	private static boolean matchesFrameLayout(DicomDataset dataset, int length) {
		long bytesPerFrame = (long) (dataset.getBitsAllocated() >> 3) * dataset.getColumns() * dataset.getRows();
		return bytesPerFrame > 0 && (long) dataset.getInt(0x00280008) * bytesPerFrame == length;
	}

	/**
	 * Decodes the raw bytes with ImageIO.
	 *
	 * @return the decoded image
	 */
	private BitmapTile decodeCompressed(RemoteImageLoader stream) {
		try {
			// the applet may not write the cache file
			ImageIO.setUseCache(false);
			// single-band images become indexed images
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(stream.data));
			if (image.getSampleModel().getNumBands() == 1) {
				return new IndexedColorImage(image, app);
			}
			return new RgbImage(image, app);
		} catch (IOException exc) {
			Utils.logException(exc);
			return null;
		}
	}

}
