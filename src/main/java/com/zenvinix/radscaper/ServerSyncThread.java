/*
 * Sends a udt query through ServerClient every 60 seconds on its own thread, and one rmv query
 * when unregister is called, which also ends the loop. The constructor derives the hex key id and
 * the hex encoded value with two PaddedBlockCodec instances. It then starts the thread itself, so
 * the object is running as soon as it is built. An e parameter in any reply is logged.
 */
package com.zenvinix.radscaper;

import java.io.IOException;

public final class ServerSyncThread extends Thread {

  private boolean stopped = false;
  private ServerClient client = null;
  private String secret;
  private String encodedValue;
  private PaddedBlockCodec valueCipher, keyCipher;
  private String keyId;
  
  public ServerSyncThread(ServerClient client, String key, PaddedBlockCodec keyCipher,
                          String secret, String value) {
    this.client = client;
    valueCipher = new PaddedBlockCodec(key);
    this.keyCipher = keyCipher;
    
    try {
      this.keyId = HexCodec.toHex(this.keyCipher.decode(key.getBytes()));
      this.secret = secret;
      this.encodedValue = HexCodec.toHex(valueCipher.decode(value.getBytes()));
    } catch(Exception ae) {
      Utils.logException(ae);
    }
    
    start();
  }
  
  public final void run() {

    while(!stopped) {
      
      QueryParams resultsBlock = null;
      
      try {      
        resultsBlock = client.query("cmd=udt&p=" + keyId + "&s=" + secret + "&d=" + encodedValue + "&t=" + Math.abs(new Double(Math.random()).hashCode()));
        if(resultsBlock.containsKey("e")) Utils.logError(resultsBlock.getParam("e"));

      } catch(IOException ae) {
        Utils.logException(ae);
      }
      
      try {
        // stopped is checked only at the top of the loop, so after unregister the thread ends once
        // the current sleep finishes, up to 60 seconds later.
        Thread.sleep(60000L);
      } catch(InterruptedException ie) {
        Utils.logException(ie);
      }
    }
  }
  
  public final void unregister() {
    QueryParams resultsBlock = null;
    
    try {      
      resultsBlock = client.query("cmd=rmv&p=" + keyId + "&s=" + secret + "&d=" + encodedValue + "&t=" + Math.abs(new Double(Math.random()).hashCode()));
      if(resultsBlock.containsKey("e")) Utils.logError(resultsBlock.getParam("e"));

    } catch(IOException ae) {
      Utils.logException(ae);
    }
    
    stopped = true;
  }
}
