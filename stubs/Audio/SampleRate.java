package Audio;

/**
 * Stand-in for the outside sound library's sample rate: only the rate that the project uses.
 */
public class SampleRate {

    public static final SampleRate R_44100 = new SampleRate(44100);

    private final int rate;

    private SampleRate(int rate) {
        this.rate = rate;
    }

    public int toInt() {
        return rate;
    }
}
