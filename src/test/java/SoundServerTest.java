/*
 * These tests start, once for the whole class, a recognizer thread on port 6000 and SoundServer's
 * main, each on a daemon thread. The recognizer answers each connection with the current value of
 * the static answer field. Tests send either Output.wav through SoundClient or a raw
 * length-prefixed payload to port 6001. They then check the text that comes back and the
 * received.wav that the server writes. Test order is not fixed, so each test that needs a
 * listening server calls transaction() first, and any test that changes answer restores it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 5 and the client side of job 3: SoundServer as its main runs it, with a recognizer on this
 * machine that answers every connection with one line.
 */
public class SoundServerTest {

    /**
     * The recognizer's default line, and the text that every successful transaction must return.
     */
    static final String HEARD = "capital of France";

    /** What the recognizer answers; null closes the connection without a line. */
    static volatile String answer = HEARD;

    /** Starts a recognizer on port 6000 and SoundServer, both pointed at this machine. */
    static void startServers() throws Exception {
        System.setProperty("recognizer.host", "localhost");
        System.setProperty("soundserver.host", "localhost");
        ServerSocket recognizer = new ServerSocket(6000);
        Thread answers = new Thread(() -> {
            while (true) {
                // Connections are served one at a time, and try-with-resources closes each socket
                // after at most one line. That close is what ends the client's read.
                try (Socket client = recognizer.accept()) {
                    if (answer != null) {
                        client.getOutputStream().write((answer + "\n").getBytes());
                    }
                } catch (Exception e) {
                    // Any failure, including accept failing on a closed server socket, ends the
                    // answering thread for good.
                    return;
                }
            }
        });
        // As daemons, neither endless loop keeps the JVM alive once the tests finish.
        answers.setDaemon(true);
        answers.start();
        Thread server = new Thread(() -> SoundServer.main(new String[0]));
        server.setDaemon(true);
        server.start();
    }

    @BeforeClass
    public static void setUp() throws Exception {
        startServers();
        // The bytes count up and wrap every 256 values.
        byte[] samples = new byte[44100];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) i;
        }
        // Frames of 16-bit stereo are 4 bytes, so the 44100 bytes become 11025 frames, a quarter
        // second at 44.1 kHz.
        AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format,
                samples.length / 4), AudioFileFormat.Type.WAVE, new File("Output.wav"));
    }

    /** Sends Output.wav as Speex does, waiting for SoundServer to listen. */
    private static String transaction() throws Exception {
        SoundClient client = new SoundClient();
        // At most 50 tries 200 ms apart, about 10 seconds, for SoundServer's thread to start
        // listening.
        for (int tries = 0; tries < 50; tries++) {
            client.doTransaction();
            if (!client.getQuery().equals("(no result)")) {
                break;
            }
            Thread.sleep(200);
        }
        return client.getQuery();
    }

    /** Sends a length and ten bytes on a connection of its own, then reads the answer. */
    private static String sendTenBytes(int length) throws Exception {
        try (Socket socket = new Socket("localhost", 6001)) {
            // With a 20-second timeout, readLine throws instead of hanging if the server never
            // answers or closes.
            socket.setSoTimeout(20000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // DataOutputStream writes the length as a 4-byte big-endian int, ahead of the ten
            // payload bytes.
            out.writeInt(length);
            out.write(new byte[10]);
            // Half-closing the socket ends the stream the server reads, so a length above 10
            // arrives as a stream that ends early. The socket can still read the reply.
            socket.shutdownOutput();
            // Returns null when the server closes without sending a line.
            return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
        }
    }

    @Test
    public void aSoundBiteComesBackAsTheRecognizedText() throws Exception {
        assertEquals(HEARD, transaction());
        assertArrayEquals(Files.readAllBytes(Paths.get("Output.wav")),
                Files.readAllBytes(Paths.get("received.wav")));
    }

    @Test
    public void aStreamThatEndsEarlyIsStillAnsweredAndTheNextClientServed() throws Exception {
        transaction();
        new Socket("localhost", 6001).close();
        // Deleting the file from the earlier transaction makes the size check below see only what
        // this request wrote. The transaction just before guarantees the file exists.
        Files.delete(Paths.get("received.wav"));
        // A length of 1000 is claimed but only 10 bytes are sent, so the server must save and
        // answer what actually came.
        assertEquals(HEARD, sendTenBytes(1000));
        assertEquals(10, Files.size(Paths.get("received.wav")));

        assertEquals(HEARD, transaction());
        assertArrayEquals(Files.readAllBytes(Paths.get("Output.wav")),
                Files.readAllBytes(Paths.get("received.wav")));
    }

    @Test
    public void noTextFromTheRecognizerSendsNoneAndTheNextClientIsServed() throws Exception {
        transaction();
        // A null answer makes the recognizer close without a line. The finally block restores it
        // because the field is static and shared with later tests.
        answer = null;
        try {
            assertNull(sendTenBytes(10));
        } finally {
            answer = HEARD;
        }
        assertEquals(HEARD, transaction());
    }
}
