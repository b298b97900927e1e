import Audio.SampleRate;
import Audio.SoundBite;
import Audio.SoundBiteException;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import sunw.hotjava.bean.HotJavaBrowserBean;

/**
 * <p>This is the JavaSoundbite-based client for an
 * audio server connected to a speech recognizer.</p>
 *
 * <p>To use the Java SoundClient, one needs to run the Java stand 
 * alone version of 'SoundServer'. At the command line, user
 * should type in something like this: <br>
 *
 * <blockquote><code>java SoundServer</code></blockquote>
 *
 *</p>
 */

class Speex extends Frame {

    /**
     * All components are static, so one frame per process.
     */
    private static HotJavaBrowserBean browser = new HotJavaBrowserBean();
    private static Infobar ifbar = new Infobar();
    private static Button recordButton = new Button("Record");
    private static Button stopButton = new Button("Stop");
    private static Button quitButton = new Button("Quit");
    private static SoundBite s = null;
    /**
     * Maximum recording length: 10 s at 44100 Hz gives a 441000-sample buffer.
     */
    private static int numseconds = 10;
    private static SoundClient sClient = new SoundClient();
    private static long sTime;
    private static boolean recordStatus = false;

    private static void getWebPage( String query ) {
	    String queryUrl = "http://www.speech-lab.example/projects/qa/askstart?server=hpkb&query=" + URLEncoder.encode(query, StandardCharsets.UTF_8);
	    browser.stopLoading();
	    browser.setDocumentString(queryUrl);
    }

    /**
     * Closing the window ends the process.
     */
    protected void processEvent(AWTEvent e) {
	    if (e.getID() == Event.WINDOW_DESTROY) {
	        System.exit(0);
        }
        super.processEvent(e);
    }

    /**
     * With a null layout, all placement happens here. The browser gets everything above a 30-pixel
     * bar, and 23-pixel buttons sit 25 pixels above the bottom inset.
     */
    public void paint(Graphics g) {
        Dimension d = this.getSize();
        Insets insets = this.getInsets();

        int Width = d.width - insets.right - insets.left;
	    browser.setBounds(insets.left, insets.top , Width, d.height - insets.top - insets.bottom - 30);
	    ifbar.setBounds(insets.left, d.height - insets.bottom - 30, Width, 30);
	    quitButton.setBounds(d.width - insets.right - 64, d.height - insets.bottom - 25, 60, 23);
	    recordButton.setBounds(30, d.height - insets.bottom -25 , 60, 23);
	    stopButton.setBounds(95, d.height - insets.bottom -25, 60, 23);
	    ifbar.setSize(Width, 30);
	    ifbar.setInsets(insets.left, insets.right);
    }

    public boolean action (Event e, Object arg) {
        // More than one arguments are used in one interface.
	    if (arg.equals("Quit")) {
            System.exit(0);
        } 
        
        else if(arg.equals("Record") && !recordStatus) {
            // recordStatus ignores repeated Record presses while recording, and Stop presses when
            // not recording.
            recordStatus = true;
            ifbar.setDictationStatus(true);
            System.out.println("Record Pressed");
            try {
                s = new SoundBite( true, true, SampleRate.R_44100, numseconds*SampleRate.R_44100.toInt() );
                sTime = System.currentTimeMillis();
                s.recordStart();
                System.out.println( "Recording started..." );
            }
            catch( SoundBiteException e3 ) {
                e3.printStackTrace();
		        System.err.println("Speex : exception: " + e3.getMessage());
                System.exit( -1 );
            }
        }
        
        // Not an else: Stop is tested separately, and a handled Record press still falls through
        // to super.action.
        if (arg.equals("Stop") && recordStatus) {
            recordStatus = false;
            ifbar.setDictationStatus(false);
  	        System.out.println( "Stop Pressed" );
            try {
                System.out.println( "Recording done!" );
                s.recordStop();
                // Trims the saved audio to the time actually elapsed, at most the numseconds that
                // the bite holds. For example, 2500 ms at 44100 Hz gives 110250 samples. The
                // product is taken as a long, so a late Stop cannot overflow it.
                int tDiff = (int)(System.currentTimeMillis()-sTime);
                int numsamples = (int)Math.min((long)s.getSamplesPerSec()*tDiff/1000, numseconds*SampleRate.R_44100.toInt());
                System.out.println( "Duration (ms) : " + tDiff );
	            System.out.println( "Samples : " + numsamples );
                s.recordWaitForGet();
                s.setNumSamples(numsamples);
                s.save("Output.wav");
                s.dispose();
            } catch(SoundBiteException e2) {
                // Without a saved take there is nothing to send.
                System.err.println("Speex : exception: " + e2.getMessage());
                return true;
            }

            sClient.doTransaction();
            String query = sClient.getQuery();
            // No text (null), or "(no result)", SoundClient's marker for a failed connection,
            // leaves the page unchanged.
            if (query != null && !query.equals("(no result)")) {
                getWebPage( query );
            }
            return true;
        }
	    return super.action(e, arg);
    }

    public Speex() {
            setSize(1024,768);
            enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	        setLayout(null);
			add (recordButton);
			add (stopButton);
			add (quitButton);
	        add(browser);
	        add(ifbar);
	        setTitle("Speex - Distributing the Power of Speech over the Internet.");

	        browser.setDocumentString("http://www.speech-lab.example/projects/qa/startstart.html");
	        show();
     }

    public static void main (String[] argv) {
        new Speex();
    }

}
