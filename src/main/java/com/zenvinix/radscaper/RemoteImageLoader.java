package com.zenvinix.radscaper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class RemoteImageLoader { //server-provided DICOM
  byte[] data = null;
  int offset = 0;
  private Main app;
  public boolean isJpeg = false;

  public RemoteImageLoader(Main app, LoadRequest pv) throws IOException {
    ImageListEntry url = (ImageListEntry) app.imageList.elementAt(pv.fileIndex);
    String path = url.getUrl();
    Utils.logAtLevel(path, 3);
    this.app = app; //tie progress to it
    URLConnection con = (new URL(path)).openConnection(); //URL direct
    con.setUseCaches(RadscaperSettings.imageCache);
    String status = con.getHeaderField(0); //response code (eg: HTTP/1.1 200 OK)
    if (status.indexOf("200") < 0 && status.indexOf("304") < 0) throw new IOException(status); //not OK
    if ("text/plain".equalsIgnoreCase(con.getContentType())) { //assume error
      InputStreamReader isr = new InputStreamReader(con.getInputStream());
      BufferedReader br = new BufferedReader(isr);
      String content = null;
      String errorText = "";
      while ((content = br.readLine()) != null) //each line
        if (content.length() > 0) errorText += content + "\n"; //skip empty lines
      br.close();
      isr.close();
      throw new IOException(errorText); //assume error message
    }
    int lengthEstimate = con.getContentLength();
    byte[] tmp;
    DataInputStream dis = new DataInputStream(con.getInputStream());
    if (lengthEstimate >= 0) {
      tmp = new byte[lengthEstimate];
      readFully(dis, tmp, true, pv.fileIndex);
    }
    else tmp = readAll(dis, true, pv.fileIndex); //length not reported
    dis.close();
    if (tmp.length < 2) throw new IOException("Bad image data");
    if (tmp[0] == (byte) 0xff && tmp[1] == (byte) 0xd8) { //JPEG magic number
      Utils.logAtLevel("JPEG format", 3);
      data = tmp; //whole array
      isJpeg = true;
    }
    else if (tmp[0] == (byte) 'P' && tmp[1] == (byte) 'K') { //ZIP magic number
      Utils.logAtLevel("ZIP format", 3);
      ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(tmp));
      ZipEntry ze = zis.getNextEntry(); //take it
      if (ze == null) {
        zis.close();
        throw new IOException("Bad image data");
      }
      data = readAll(zis, true, pv.fileIndex); //read what the entry actually holds
      zis.close();
    }
    else if (tmp[0] == (byte) 0x1f && tmp[1] == (byte) 0x8b) { //GZIP magic number
      Utils.logAtLevel("GZIP format", 3);
      GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(tmp));
      data = readAll(gis, true, pv.fileIndex); //read what the stream actually holds
      gis.close();
    }
    else { //ordinary format
      Utils.logAtLevel("Ordinary format", 3);
      data = tmp; //just assume it's the raw format dump
    }
    if (data.length < 132) throw new IOException("Bad image data");
    String preamble = new String(data, 128, 4);
    if (preamble.compareTo("DICM") == 0) offset += 132;
  }

  private byte[] readAll(InputStream is, boolean limitProgress, int tag) throws IOException { //for streams of unknown size
    byte[] result = new byte[0];
    byte[] hunk = new byte[50000];
    int len = 0;
    do {
      len = readFully(is, hunk, true, tag);
      byte[] tmp = new byte[result.length + len];
      System.arraycopy(result, 0, tmp, 0, result.length);
      System.arraycopy(hunk, 0, tmp, result.length, len);
      result = tmp;
    } while (len == hunk.length);
    return result;
  }

  private int readFully(InputStream is, byte[] array, boolean limitProgress, int tag) throws IOException { //for streams
    if (array == null || array.length <= 0) return 0; //guard
    int count = 0; //accumulated
    int len = 0; //working
    while ((len = is.read(array, count, array.length - count)) != -1) { //keep pumping
      count += len; //count only
      if (limitProgress) { //caller determined LOD
        float progress = (float) count / array.length;
        StringBuffer sb = new StringBuffer("Loading " + (tag + 1) + " "); //encode progress as expose-able status
        for (int i = 0; i < (int) (100 * progress); i++) sb.append('|');
        app.showStatus(sb.toString());
      }
      if (count == array.length) break; //buffer full
    }
    if (limitProgress) app.showStatus(""); //blank after completion
    return count;
  }

  public final int read(byte[] b) {
    int size = Math.min(b.length, data.length - offset); //dynamic adjustment
    System.arraycopy(data, offset, b, 0, size);
    offset += size;
    return size; //take only as much as available
  }
}
