import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * <p>A thin layer which sends speech input to the speech recognizer and 
 * receives back the recognition result.
 */

class SoundClient {

    /**
     * Static and shared by all instances. Speex compares it with "(no result)" to decide whether
     * to load a page.
     */
    private static String query = "";

	/**
	 * Returns the recognition result.
	 */
    
    public String getQuery() {  
        return ( query );
    }

    public static void doTransaction() {

		Socket socket = null;

		try {
		    // Connect to the sound server.
		    socket = new Socket(System.getProperty("soundserver.host", "203.0.113.20"), 6001);
   	  	recognizeSound(socket);
		}
	    catch (UnknownHostException e) {
		    System.out.println("UnknownHostException: " + e);
      	// "(no result)" is set when connecting to or talking with the server fails.
      	query = "(no result)";
	    }
	    catch (IOException e) {
		    System.err.println("IOException: " + e);
        query = "(no result)";
	    }
    }

    /**
    * Send sound data to the Sound Server and get the recognized data.
    */
    
    private static void recognizeSound(Socket socket) {
    
	    FileInputStream fileIn = null; 
	    DataOutputStream out; 
	    BufferedReader in;
	    System.out.println("");
    	System.out.println("Connection established with SoundServer.");

    	try {
	        out = new DataOutputStream( socket.getOutputStream() );
	        in = new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
	        fileIn = new FileInputStream("Output.wav"); 
		    // The whole file is sent in one buffer sized by available(). nLen is taken from
		    // available() again, before the read, so it matches the buffer length.
		    byte audioData[] = new byte[fileIn.available()];
		    int nLen = fileIn.available();
		    System.out.println("Sending " + nLen + " bytes...");
		    fileIn.read(audioData);
		    fileIn.close();
		 
		    // Framing: a 4-byte big-endian length, then the raw bytes. SoundServer reads it with
		    // readInt.
		    out.writeInt(nLen);
		    out.write(audioData, 0, audioData.length);
		    //text received from Recognizer Server (if any)
		    query = in.readLine();
		    System.out.println("Recognition result: " + query);
		    out.close();
		    in.close();
		    socket.close();
	    }
	    catch (IOException e) {
	        System.out.println("IOException: " + e);
	        query = "(no result)";
        }
	    finally {
	        try { if (fileIn != null) fileIn.close(); socket.close();} catch (IOException e) {}
	    }
        System.out.println("Connection terminated with SoundServer.");
        System.out.println("");
    }

}
