package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each click opens a new picker bound to the held sale's date button and date field.
 */
final class DateButtonListener implements ActionListener {

    private BillingPanel billing;

    DateButtonListener(BillingPanel billing) {
        this.billing = billing;
    }

    public void actionPerformed(ActionEvent evt) {
        new DatePickerDialog(null, billing.dateButton, billing.dateField).setVisible(true);
    }
}
