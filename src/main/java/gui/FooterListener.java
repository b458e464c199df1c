package gui;

/**
 * What the pages publish to the footer, and their request to load every list again.
 */
public interface FooterListener {
    void onPublish(Object request);

    void onReload();
}
