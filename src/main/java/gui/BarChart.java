/*
 * Turns report rows into one summed amount per label with setRows, then paints each bar scaled
 * against the largest absolute amount, with its label on the left and its figure after the bar.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Bars of one amount per label, each with its figure: the profit per product and price on the
 * profit page, the expense totals per name on the accounts page. Rows with the same label add up.
 */
final class BarChart extends JPanel {
    final Map<String, BigDecimal> bars = new LinkedHashMap<>();
    private final String[] labelKeys;
    private final String valueKey;

    BarChart(String valueKey, String... labelKeys) {
        this.valueKey = valueKey;
        this.labelKeys = labelKeys;
        setPreferredSize(new Dimension(350, 300));
        setBackground(Color.WHITE);
    }

    void setRows(Map rows) {
        bars.clear();
        for (Map row : PagePanel.rowsOf(rows)) {
            StringBuilder label = new StringBuilder();
            for (String key : labelKeys) {
                label.append(PagePanel.displayValue(row.get(key))).append(' ');
            }
            // The label joins the labelKeys values with spaces; rows sharing a label add into one
            // bar.
            bars.merge(label.toString().trim(), DisplayUtils.toDecimal(String.valueOf(row.get(valueKey))), BigDecimal::add);
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        BigDecimal max = bars.values().stream().map(BigDecimal::abs).reduce(BigDecimal.ZERO, BigDecimal::max);
        // All amounts zero would divide by zero below, so the scale falls back to one.
        if (max.signum() == 0) {
            max = BigDecimal.ONE;
        }
        int labelWidth = getWidth() / 3;
        int room = Math.max(getWidth() - labelWidth - 80, 10);
        int y = 5;
        for (Map.Entry<String, BigDecimal> bar : bars.entrySet()) {
            // With room 200 and max 50, an amount of -25 draws 100 pixels; negative amounts use
            // their absolute length.
            int length = bar.getValue().abs().multiply(BigDecimal.valueOf(room)).divide(max, 0, RoundingMode.HALF_UP).intValue();
            g.setColor(Color.BLACK);
            g.drawString(bar.getKey(), 5, y + 14);
            g.drawString(DisplayUtils.format(bar.getValue()), labelWidth + length + 5, y + 14);
            g.setColor(DisplayUtils.highlightColor().darker());
            g.fillRect(labelWidth, y + 3, length, 14);
            y += 20;
        }
    }
}
