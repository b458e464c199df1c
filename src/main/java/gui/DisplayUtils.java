package gui;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;

/**
 * Shared display helpers: money and date text, label and header text, fonts and colours. Money is
 * shown with two decimals; dates are shown as dd-MM-yyyy and stored as yyyy-MM-dd.
 */
public final class DisplayUtils {

    private static final DateTimeFormatter displayFormat = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter storageFormat = DateTimeFormatter.ISO_LOCAL_DATE;
    private static final DateTimeFormatter invoiceFormat = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
    private static LocalDateTime lastInvoiceTime = LocalDateTime.MIN;

    private DisplayUtils() {
    }

    // money text: two decimals, no grouping; null gives empty text
    public static String format(BigDecimal amount) {
        if (amount == null) {
            return "";
        }
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatAmount(BigDecimal amount) {
        return format(amount);
    }

    public static String formatDecimal(BigDecimal amount) {
        return format(amount);
    }

    // blank text is zero; other non-numeric text throws NumberFormatException
    public static BigDecimal parseAmount(String text) {
        String value = text == null ? "" : text.trim();
        return value.equals("") ? BigDecimal.ZERO : new BigDecimal(value);
    }

    public static BigDecimal toDecimal(String text) {
        return parseAmount(text);
    }

    // VAT of one unit, e.g. 50.00 at 16 % is 8.00
    public static BigDecimal computeVat(BigDecimal price, BigDecimal vatPercent) {
        return percentOf(price, vatPercent);
    }

    public static BigDecimal percentOf(BigDecimal amount, BigDecimal percent) {
        if (amount == null || percent == null) {
            return BigDecimal.ZERO.setScale(2);
        }
        return amount.multiply(percent).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
    }

    // yyyy-MM-dd (or a longer timestamp text) to the display form; other text is returned as it is
    public static String formatDate(String storageDate) {
        try {
            String date = storageDate.trim();
            return LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date, storageFormat).format(displayFormat);
        } catch (RuntimeException e) {
            return storageDate;
        }
    }

    // display form to yyyy-MM-dd; blank stays blank and other text is returned as it is
    public static String toStorageDate(String displayDate) {
        LocalDate date = parseDisplayDate(displayDate);
        if (date == null) {
            return displayDate == null ? "" : displayDate.trim();
        }
        return date.format(storageFormat);
    }

    public static String toDatabaseDate(String displayDate) {
        return toStorageDate(displayDate);
    }

    private static LocalDate parseDisplayDate(String displayDate) {
        try {
            return LocalDate.parse(displayDate.trim(), displayFormat);
        } catch (DateTimeParseException | NullPointerException e) {
            return null;
        }
    }

    public static boolean isExpired(String displayDate) {
        LocalDate date = parseDisplayDate(displayDate);
        return date != null && date.isBefore(LocalDate.now());
    }

    // days from today to the date, negative once it has passed; 0 for text that is no date
    public static long daysToExpiry(String displayDate) {
        LocalDate date = parseDisplayDate(displayDate);
        return date == null ? 0 : ChronoUnit.DAYS.between(LocalDate.now(), date);
    }

    public static long daysToExpire(String displayDate) {
        return daysToExpiry(displayDate);
    }

    // the date three months ahead as yyyy-MM-dd, the bound between LT3 and MT3
    public static String expiryThresholdDate() {
        return LocalDate.now().plusMonths(3).format(storageFormat);
    }

    // prefix and a time stamp to the millisecond, never the same twice in one run
    public static synchronized String nextInvoiceNumber(String prefix) {
        LocalDateTime now = LocalDateTime.now();
        if (!now.isAfter(lastInvoiceTime)) {
            now = lastInvoiceTime.plus(1, ChronoUnit.MILLIS);
        }
        lastInvoiceTime = now;
        return prefix + now.format(invoiceFormat);
    }

    // "Total Price" gives "Total Price : "
    public static String labelText(String name) {
        return name + " : ";
    }

    public static String formatLabel(String name) {
        return labelText(name);
    }

    public static String displayLabel(String name) {
        return labelText(name);
    }

    // money column headers
    public static String headerText(String name) {
        return name;
    }

    public static String formatColumnHeader(String name) {
        return headerText(name);
    }

    public static String columnTitle(String name) {
        return headerText(name);
    }

    // labels of fields the user must fill: "Selling Price : *"
    public static String inputLabel(String name) {
        return labelText(name) + "*";
    }

    public static String formatInputLabel(String name) {
        return inputLabel(name);
    }

    public static String mnemonicLabelText(String name) {
        return inputLabel(name);
    }

    public static String requiredLabelText(String name) {
        return inputLabel(name);
    }

    public static Font defaultFont() {
        return new Font(Font.SANS_SERIF, Font.BOLD, 16);
    }

    public static Font amountFont() {
        return defaultFont();
    }

    public static Font inputFont() {
        return new Font(Font.SANS_SERIF, Font.BOLD, 14);
    }

    public static Color inputBackground() {
        return new Color(255, 255, 204);
    }

    public static Color highlightColor() {
        return new Color(204, 255, 204);
    }

    public static Color defaultBackground() {
        return new Color(238, 238, 238);
    }

    // the text an installation's config file must decrypt to on this machine
    public static String getExpectedLicense() {
        return MainFrame.imsName + " " + MainFrame.imsVersion + " " + System.getProperty("user.name");
    }
}
