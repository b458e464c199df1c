package gui;

import java.math.BigDecimal;

/**
 * Receives the tax percentage that TaxEditDialog accepted.
 */
public interface TaxCallback {
    void onTaxChanged(BigDecimal taxValue);
}
