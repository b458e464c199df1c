package gui;

/**
 * Told when the user leaves the origin page for the target page.
 */
public interface StringPairListener {
    void onRequest(String origin, String target);
}
