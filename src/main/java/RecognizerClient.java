import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * <p>This is a Java socket-based client for a hypothetical
 * recognizer server.</p>
 */

class RecognizerClient {

    /**
     * Static, so every instance reports the result of the last transaction. It stays "" until the
     * first transaction, and is null when a transaction gets no line from the server.
     */
    private static String query = "";

    public RecognizerClient() {
    }

	/**
	 * Returns the recognition result.
	 */

    public String getQuery() {
        return ( query );
    }

    /**
     * Opens a new connection on each call. If connecting or reading fails, query is null.
     */
    public static void doTransaction() {

		Socket socket = null;
		query = null;

		try {
		    // Connect to the recognizer server.
		    socket = new Socket(System.getProperty("recognizer.host", "203.0.113.10"), 6000);
   	  	recognizeSound(socket);
		}
	    catch (UnknownHostException e) {
		    System.out.println("UnknownHostException: " + e);
	    }
	    catch (IOException e) {
		    System.err.println("IOException: " + e);
	    }
    }

    /**
    * Read the recognized text from the Recognizer Server.
    */

    private static void recognizeSound(Socket socket) {
	    BufferedReader In;
    	System.out.println("Connection established with RecognizerServer.");

    	try {
	        In = new BufferedReader( new InputStreamReader( socket.getInputStream() ) );
		    //text received from Recognizer Server (if any)
		    query = In.readLine();
		    System.out.println("Recognition Result: " + query);
		    In.close();
		    socket.close();
		    System.out.println("Connection to RecognizerServer closed.");
	    }
	    catch (IOException e) {
	        System.out.println("IOException: " + e);
        }
	    finally {
	        try { socket.close();} catch (IOException e) {}
	    }
    }

    private static void sleep(int msec)
    {
    	try {
    	    Thread.sleep(msec);
    	}
    	catch (InterruptedException e)
    	{}
    }

}
