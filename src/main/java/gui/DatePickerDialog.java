/*
 * Builds a modal month calendar: a header with previous and next buttons around the month name,
 * above a seven-column grid of weekday names, leading blanks and one button per day. showMonth
 * rebuilds the grid and stores the shown month, which the arrow buttons step from. Clicking a day
 * writes it into the field in dd-MM-yyyy form and disposes the dialog. The dialog opens on the
 * current month.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal month view: the arrows change the month, a day button writes that date into the field in
 * display form and closes the dialog.
 */
public final class DatePickerDialog extends JDialog {
    private final JTextField field;
    private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
    private final JPanel dayPanel = new JPanel(new GridLayout(0, 7));
    private YearMonth month;

    public DatePickerDialog(Frame parent, JButton button, JTextField field) {
        super(parent, "Select Date", true);
        this.field = field;
        JButton previousButton = new JButton("<");
        JButton nextButton = new JButton(">");
        // The lambdas read month when clicked, so they step from whichever month is on screen.
        previousButton.addActionListener(e -> showMonth(month.minusMonths(1)));
        nextButton.addActionListener(e -> showMonth(month.plusMonths(1)));
        JPanel top = new JPanel(new BorderLayout());
        top.add(previousButton, BorderLayout.WEST);
        top.add(monthLabel, BorderLayout.CENTER);
        top.add(nextButton, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(dayPanel, BorderLayout.CENTER);
        // The grid is built and packed before setLocationRelativeTo, so the positioning uses the
        // dialog's final size.
        showMonth(YearMonth.now());
        setLocationRelativeTo(button);
    }

    private void showMonth(YearMonth shown) {
        month = shown;
        monthLabel.setText(month.format(DateTimeFormatter.ofPattern("MMMM yyyy")));
        dayPanel.removeAll();
        for (DayOfWeek day : DayOfWeek.values()) {
            dayPanel.add(new JLabel(day.getDisplayName(TextStyle.SHORT, Locale.getDefault()), SwingConstants.CENTER));
        }
        // Blank cells up to the weekday of the first day, Monday first.
        for (int i = 1; i < month.atDay(1).getDayOfWeek().getValue(); i++) {
            dayPanel.add(new JLabel());
        }
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            LocalDate date = month.atDay(day);
            JButton dayButton = new JButton(String.valueOf(day));
            dayButton.addActionListener(e -> {
                // date.toString() gives yyyy-MM-dd, which formatDate turns into the dd-MM-yyyy
                // display form.
                field.setText(DisplayUtils.formatDate(date.toString()));
                dispose();
            });
            dayPanel.add(dayButton);
        }
        // The dialog is packed again on each rebuild, because months span different numbers of
        // week rows.
        pack();
    }
}
