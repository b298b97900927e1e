import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Plain stand-in for the speech recognizer server, which is outside this project: it listens on
 * port 6000 and answers each connection with the next line typed on its standard input (the text a
 * person heard when SoundServer played the bite), then closes it. At the end of its input it stops.
 */
class RecognizerServer {

    public static void main(String[] args) throws IOException {
        BufferedReader typed = new BufferedReader(new InputStreamReader(System.in));
        try (ServerSocket serverSocket = new ServerSocket(6000)) {
            String line;
            while ((line = typed.readLine()) != null) {
                try (Socket clientSocket = serverSocket.accept()) {
                    clientSocket.getOutputStream().write((line + "\n").getBytes());
                }
            }
        }
    }
}
