package Audio;

/**
 * Stand-in for the outside sound library's exception: a sound bite could not be recorded, loaded,
 * saved or played.
 */
public class SoundBiteException extends Exception {

    public SoundBiteException(String message) {
        super(message);
    }
}
