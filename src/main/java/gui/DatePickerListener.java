/*
 * Opens a new date picker dialog on each click, given the cart's date button and date field, with
 * no owner window.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DatePickerListener implements ActionListener {

    private CartPanel form;
    
    DatePickerListener(CartPanel form) {
        this.form = form;
    }

    public void actionPerformed(ActionEvent evt) {
        new DatePickerDialog(null, form.dateButton, form.dateField).setVisible(true);
    }
}
