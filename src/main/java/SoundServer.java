import Audio.SoundBite;
import Audio.SoundBiteException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Objects;

/**
 * <p>SoundServer is an adapter between browser client and speech recognizer
 * server. It is a non-multithreaded server for multiple audio clients.
 * 
 * <p>The server listens on port 6001; the recognizer server has port 6000.</p>
 *
 */

class SoundServer {

	/**
	 * Used only to read the static query that RecognizerClient.doTransaction fills in.
	 */
	private static RecognizerClient rClient = new RecognizerClient();

	public static void main( String args[] ) {

		ServerSocket serverSocket = null;
		Socket clientSocket = null;
		int connectionCount = 0;

        Runtime r = Runtime.getRuntime();
             
        long mem = 1024;    // 1 kilobyte
        
        long fMem = r.freeMemory() / mem;    // Total Free Memory
        long tMem = r.totalMemory() / mem;   // Total Memory
 
        System.out.println( "Free Memory : " + fMem + " KB");
        System.out.println( "Total Memory : " + tMem + " KB");
                                      
		try {
		    // Port 6001 with a backlog of 5. Clients are served one at a time inside this loop, so
		    // later connections wait in the backlog.
		    serverSocket = new ServerSocket(6001,5);
		    //While loop to accept request from Client  
		    while ( true ) {
			    clientSocket = serverSocket.accept();
			    // An IOException from a single client is reported and its socket closed; the loop
			    // goes on with the next client.
			    try {
				    ServiceClient(clientSocket);
				    connectionCount++;
			    }
			    catch( IOException e ) {
				    System.out.println("Error with client: " + e);
				    try { clientSocket.close();} catch (IOException e2) {}
			    }
		    }
		}
		catch( IOException e ) {
		  System.out.println("Error in SoundServer: " + e);
		  e.printStackTrace();
		}
		finally {
		  try { if (serverSocket != null) serverSocket.close();} catch (IOException e) {}
		}
	}

    /**
    * Receives a sound bite from the client, plays it back and sends
    * the recognizer's result to the client.
    */

	public static void ServiceClient( Socket clientSocket ) throws IOException {
        int sublen = 128;
	    System.out.println("");
	    System.out.println("Connection established with client.");

	    FilterOutputStream out;
	    DataInputStream in;
	    //connection established with Client
	    out = new DataOutputStream( clientSocket.getOutputStream() );
	    in = new DataInputStream( clientSocket.getInputStream() );

	    // Length prefix written by SoundClient with writeInt, as 4 bytes big-endian.
	    int nLen = in.readInt();
	    System.out.println("Length of SoundByte is " + nLen + " bytes.");
	    byte[] pmBuffer = new byte[sublen];

	    // create a wavefile from a sound bite
	    FileOutputStream fos = new FileOutputStream( "received.wav" );

	    /*---Chunked implementation----*/
	    int nSize = 0;
	    int nRead = 0;
	    try {
		    // Copies up to 128 bytes per read until nLen bytes have arrived or the stream ends. A
		    // short stream still leaves a partial file to play.
		    while( (nLen > nSize) && (nRead >= 0) )
		    {
			    nRead = in.read(pmBuffer, 0, sublen);
			    if (nRead == -1)
			    {
				    /* something has happened to the connection before receiving nLen bytes. */

				    break;
			    }
			    fos.write( pmBuffer, 0, nRead );
			    nSize += nRead;
		    }
	    }
	    finally {
		    fos.close();
	    }
         
        // play the wavfile
   	    try {
	        // Playback happens before recognition. A SoundBiteException is only logged, and the
	        // recognizer is still queried.
	        SoundBite s = new SoundBite( "received.wav" );
	        s.recordWaitForGet();
	        System.out.println( "Playback started." );
	        s.playStart();
	        s.playWaitFor();
	        System.out.println( "Playback Completed." );
	        s.dispose();
          }
	      catch( SoundBiteException e )
          {
		    e.printStackTrace();
		    System.err.println("SoundServer: exception: " + e.getMessage());
          }


	    // Half-second pause before contacting the recognizer.
	    sleep(500);
        RecognizerClient.doTransaction();
        // Sent as raw bytes in the platform charset with no line terminator; no result sends
        // nothing. Closing the socket below is what ends the client's readLine.
        out.write( Objects.toString( rClient.getQuery(), "" ).getBytes() );
	    System.out.println( "Cleaning up connection with client." );
	    out.close();
	    in.close();
	    clientSocket.close();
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
