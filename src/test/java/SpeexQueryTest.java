/*
 * Runs Record and Stop twice against a live SoundServer and recognizer. In the first round the
 * recognizer sends no line, and the browser must keep its starting address. In the second it sends
 * HEARD, and the browser must show the query address built from that text.
 */
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import sunw.hotjava.bean.HotJavaBrowserBean;

/**
 * Job 3 through Speex: Record and Stop with SoundServer and a recognizer on this machine.
 */
public class SpeexQueryTest {

    @Test(timeout = 60000)
    public void stopLoadsTheQueryPageForTheRecognizedTextAndKeepsThePageWithoutText() throws Exception {
        SoundServerTest.startServers();
        Files.write(Paths.get("mic.raw"), new byte[44100]);
        Speex speex = new Speex();
        Thread.sleep(1000);
        HotJavaBrowserBean browser = SpeexDictationTest.find(speex, HotJavaBrowserBean.class);
        String start = browser.getText();
        SoundServerTest.answer = null;
        SpeexDictationTest.press(speex, "Record");
        Thread.sleep(300);
        SpeexDictationTest.press(speex, "Stop");
        assertEquals(start, browser.getText());

        // Restores the shared answer that the first round cleared.
        SoundServerTest.answer = SoundServerTest.HEARD;
        SpeexDictationTest.press(speex, "Record");
        Thread.sleep(300);
        SpeexDictationTest.press(speex, "Stop");
        // The spaces in the recognized text appear as '+', as in form URL encoding.
        assertEquals("http://www.speech-lab.example/projects/qa/askstart?server=hpkb&query=capital+of+France",
                browser.getText());
    }
}
