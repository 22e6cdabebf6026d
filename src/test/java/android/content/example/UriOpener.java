package android.content.example;

/**
 * Stands for the code in android.content that IntentAspectJ's pointcut matches: it is woven like
 * the rest of the tests, and Robolectric loads it.
 */
public class UriOpener {

    public void open(String uri) {
    }
}
