package Audio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Replacement for the outside sound library's sound bite, on javax.sound.sampled: PCM samples that
 * are recorded from the default capture line or loaded from a WAV file, saved as a WAV file, and
 * played on the default output line. Recording and playing run on a thread of their own.
 */
public class SoundBite {

    private static final int CHUNK = 4096;

    private final AudioFormat format;
    private final byte[] data;
    private int length;
    private DataLine line;
    private Thread worker;
    private volatile boolean stopped;

    /** An empty bite of signed little-endian PCM that holds up to numSamples sample frames. */
    public SoundBite(boolean sixteenBit, boolean stereo, SampleRate rate, int numSamples) {
        format = new AudioFormat(rate.toInt(), sixteenBit ? 16 : 8, stereo ? 2 : 1, true, false);
        data = new byte[numSamples * format.getFrameSize()];
    }

    /** Loads a WAV file. */
    public SoundBite(String fileName) throws SoundBiteException {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(fileName))) {
            format = in.getFormat();
            data = in.readAllBytes();
            length = data.length;
        } catch (UnsupportedAudioFileException | IOException e) {
            throw new SoundBiteException(fileName + ": " + e.getMessage());
        }
    }

    /** Fills the bite from the default capture line until it is full or recordStop is called. */
    public void recordStart() throws SoundBiteException {
        TargetDataLine capture;
        try {
            capture = AudioSystem.getTargetDataLine(format);
            capture.open(format);
        } catch (LineUnavailableException | IllegalArgumentException e) {
            throw new SoundBiteException("no capture line: " + e.getMessage());
        }
        line = capture;
        capture.start();
        worker = new Thread(() -> {
            while (!stopped && length < data.length) {
                length += capture.read(data, length, Math.min(CHUNK, data.length - length));
            }
            capture.stop();
            capture.close();
        });
        worker.start();
    }

    public void recordStop() {
        stopped = true;
    }

    /** Waits until the capture has ended and its samples are in the bite. */
    public void recordWaitForGet() {
        waitForWorker();
    }

    public int getSamplesPerSec() {
        return (int) format.getSampleRate();
    }

    /** Keeps the first n sample frames, or all that the bite holds where n is more. */
    public void setNumSamples(int n) {
        length = (int) Math.min((long) n * format.getFrameSize(), length);
    }

    public void save(String fileName) throws SoundBiteException {
        AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(data, 0, length),
                format, length / format.getFrameSize());
        try {
            AudioSystem.write(in, AudioFileFormat.Type.WAVE, new File(fileName));
        } catch (IOException e) {
            throw new SoundBiteException(fileName + ": " + e.getMessage());
        }
    }

    /** Plays the bite on the default output line. */
    public void playStart() throws SoundBiteException {
        SourceDataLine output;
        try {
            output = AudioSystem.getSourceDataLine(format);
            output.open(format);
        } catch (LineUnavailableException | IllegalArgumentException e) {
            throw new SoundBiteException("no output line: " + e.getMessage());
        }
        line = output;
        output.start();
        worker = new Thread(() -> {
            output.write(data, 0, length);
            output.drain();
            output.close();
        });
        worker.start();
    }

    /** Waits until the bite has played out. */
    public void playWaitFor() {
        waitForWorker();
    }

    public void dispose() {
        if (line != null) {
            line.close();
        }
    }

    private void waitForWorker() {
        if (worker == null) {
            return;
        }
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
