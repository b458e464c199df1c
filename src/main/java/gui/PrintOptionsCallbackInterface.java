package gui;

import java.util.Map;

/**
 * Receives the printing options that PrintOptionDialog saved: PRINT_INVOICE and PRINT_ORDER as
 * "TRUE" or "FALSE".
 */
public interface PrintOptionsCallbackInterface {
    void onOptionsChanged(Map cells);
}
