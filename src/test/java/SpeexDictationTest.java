/*
 * Drives a Speex frame from its own buttons and checks three things: the colour of its light, the
 * WAV it saves on Stop, and the address its browser shows. Button presses go through the AWT event
 * thread. The light's colour is read from screen pixels, so the test needs a visible display.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

import sunw.hotjava.bean.HotJavaBrowserBean;

/**
 * Job 2 through Speex, with the sound-device stand-in (stubs/asound.conf) and no SoundServer.
 */
public class SpeexDictationTest {

    /**
     * Every button with this label gets one ACTION_PERFORMED, dispatched on the event thread, and
     * the call waits for it to finish. If no button matches, nothing happens.
     */
    static void press(Speex speex, String label) throws Exception {
        for (Component c : speex.getComponents()) {
            if (c instanceof Button && ((Button) c).getLabel().equals(label)) {
                EventQueue.invokeAndWait(() -> c.dispatchEvent(
                        new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label)));
            }
        }
    }

    /**
     * Returns the first direct child of the frame with the given type, or fails the test if there
     * is none.
     */
    static <T> T find(Speex speex, Class<T> type) {
        for (Component c : speex.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        throw new AssertionError("no " + type.getName() + " in the frame");
    }

    private static Color light(Speex speex) throws Exception {
        // The pause gives the frame time to repaint before the pixel is sampled.
        Thread.sleep(500);
        Point bar = find(speex, Infobar.class).getLocationOnScreen();
        // Samples the pixel 8 to the right of and 15 below the Infobar's top-left corner on
        // screen.
        return new Robot().getPixelColor(bar.x + 8, bar.y + 15);
    }

    @Test
    public void recordLightsTheLightAndStopSavesTheMicTrimmedToTheTimeThatPassed() throws Exception {
        // 88200 bytes. Each value is i % 251 + 1, so it runs from 1 to 251 and is never zero.
        byte[] mic = new byte[44100 * 4 / 2];
        for (int i = 0; i < mic.length; i++) {
            mic[i] = (byte) (i % 251 + 1);
        }
        Files.write(Paths.get("mic.raw"), mic);
        // Deleting the file first means the file read below can only be the one this run saves.
        Files.deleteIfExists(Paths.get("Output.wav"));
        System.setProperty("soundserver.host", "localhost");
        Speex speex = new Speex();
        assertEquals(Color.WHITE, light(speex));

        long start = System.currentTimeMillis();
        press(speex, "Record");
        assertEquals(new Color(0x8B0000), light(speex));
        Thread.sleep(500);
        press(speex, "Stop");
        // Elapsed time includes the 500 ms pause inside light(), plus the sleep, so it is at least
        // 1000 ms.
        long elapsed = System.currentTimeMillis() - start;
        assertEquals(Color.WHITE, light(speex));

        AudioInputStream saved = AudioSystem.getAudioInputStream(new File("Output.wav"));
        long frames = saved.getFrameLength();
        // At least one second of frames must be kept, and no more than the time that passed
        // allows. For example, an elapsed time of 1200 ms caps the file at 52920 frames.
        assertTrue(frames + " frames", frames >= 44100 && frames <= 44100 * elapsed / 1000);
        // The first 88200 bytes of saved audio must equal the mic bytes, in order.
        assertArrayEquals(mic, saved.readNBytes(mic.length));
        assertEquals("http://www.speech-lab.example/projects/qa/startstart.html",
                find(speex, HotJavaBrowserBean.class).getText());
    }
}
