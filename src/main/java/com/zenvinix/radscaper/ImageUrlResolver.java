/*
 * Turns image paths into URLs the client can fetch. The constructor matches trailing path segments
 * of the server's local root path against its base URL. Where they stop matching, it splits off a
 * URL prefix and a local path prefix that can replace each other. `resolveUrl` builds a candidate
 * URL from the input: an absolute URL is used as given, a matching local path gets its prefix
 * swapped, and anything else is appended to the base URL. It then probes the candidate with an
 * HTTP HEAD request. If the probe does not succeed, it returns a server command URL carrying the
 * key and the codec-encoded path.
 */
package com.zenvinix.radscaper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.AccessControlException;

public final class ImageUrlResolver {
	private ServerClient source;
	private PaddedBlockCodec encryptor;
	private PaddedBlockCodec cipher;
	private String imageKey;
	private String urlPrefix = "";
	private String localPathPrefix = "";
	private String baseUrl;
	
    public ImageUrlResolver( String baseUrl, ServerClient client,  String key, PaddedBlockCodec codec ) {
    	this.baseUrl = baseUrl;
    	this.source = client;
    	encryptor = new PaddedBlockCodec( key );
    	cipher = codec;
    	
    	try {
			// If decoding fails, the error is logged and `imageKey` stays null.
			imageKey = HexCodec.toHex( cipher.decode( key.getBytes() ) );
		} catch (Exception e) {
			Utils.logException( e );
		}
		
		String alias = client.serverInfo.rootPath;
		// Local paths are split on both / and \, and the URL only on /.
		String[] local = alias.split( "/|\\\\" );
    	String serverUrl = client.getBaseUrl();
		String[] remote = serverUrl.split( "/" );
		
		int offset = 1;
		while ( ( offset < Math.min( local.length, remote.length ) ) && 
				( ( client.serverInfo.ignoreCase ) ?
					local[ local.length - 1 - offset ].equalsIgnoreCase(
						remote[ remote.length - 1 - offset ] ) :
					local[ local.length - 1 - offset ].equals(
						remote[ remote.length - 1 - offset ] ) ) ) {
			offset++;
		}
		
		int upperLimit = 0;
		for ( int i = 0; i < remote.length - offset; i++ ) {
			upperLimit += remote[i].length() + 1;
		}
		urlPrefix = serverUrl.substring( 0, upperLimit );
		Utils.logAtLevel( "URL Header: " + urlPrefix, 3 );
		
		upperLimit = 0;
		for ( int i = 0; i < local.length - offset; i++ ) {
			upperLimit += local[i].length() + 1;
		}
		localPathPrefix = alias.substring( 0, upperLimit );
		Utils.logAtLevel( "Local Path Header: " + localPathPrefix, 3 );
    }

    public final String resolveUrl( String input ) {
    	// An empty input yields null without any network access.
    	if ( input.isEmpty() ) {
    		return null;
    	}

        String imageURL = null;
    	if ( input.toLowerCase().startsWith( "http" ) ) {
    		imageURL = input;
    	} else if (((( source.serverInfo.lowerCaseMatch ) && 
			( input.toLowerCase().startsWith( localPathPrefix.toLowerCase() ) )) ||
    			( ( !source.serverInfo.lowerCaseMatch ) && ( input.startsWith( localPathPrefix ) ) ) )) {
    	    // `lowerCaseMatch` decides whether the prefix test ignores case. The remainder after
    	    // the local prefix is kept as written.
    	    imageURL = urlPrefix +
	            input.substring( localPathPrefix.length(), input.length() );
    	} else {
    		imageURL = baseUrl + input;
    	}

        try {
            HttpURLConnection conn = ( HttpURLConnection )(new URL( imageURL ).openConnection());
            // A HEAD request fetches only the status. Header field 0 is the status line, which is
            // accepted if it contains 200 or 304.
            conn.setRequestMethod( "HEAD" );
            String status = conn.getHeaderField( 0 );
            conn.disconnect();
            if ( ( status != null ) && 
            	( ( status.indexOf( "200" ) >= 0 ) || ( status.indexOf( "304" ) >= 0 ) ) ) {
            	return imageURL;
            }
        } catch ( AccessControlException e0 ) {
        	Utils.log( "Warning: URL is not from the same server" );
        } catch ( ClassCastException e1 ) {
            Utils.logException( e1 );
        } catch ( Exception e2 ) {
            Utils.logException( e2 );
        }
        
        try {
        	// In the fallback, the input bytes go through the codec and are hex-encoded into a
        	// command URL, which is returned without a probe. If encoding fails, the result is
        	// null.
        	imageURL = new StringBuilder().append( source.getBaseUrl() ).
        		append( "?cmd=img&p=" ).append( imageKey ).append( "&i=" ).append(
        		HexCodec.toHex( encryptor.decode( input.getBytes() ) ) ).toString();
		} catch (Exception e) {
			Utils.logException( e );
			imageURL = null;
		}
        
        return imageURL;
    }
}
