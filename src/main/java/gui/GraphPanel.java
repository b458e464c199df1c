package gui;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * The "profit" page: the gross profit between two dates per product and selling price, as rows
 * and as bars with their figures, and the total profit in the summary line.
 */
public class GraphPanel extends ReportPage {
    final BarChart chart = new BarChart("TOTAL_GROSS_PROFIT", "REPORT_PRODUCT_NAME", "REPORT_SELLING_PRICE");

    public GraphPanel(AppContext context) {
        super("profit", context, false);
        add(chart, BorderLayout.EAST);
    }

    public void updateGraph(Map rows) {
        updateData(rows);
        chart.setRows(rows);
        Map summary = new HashMap();
        summary.put("Total Profit", DisplayUtils.format(chart.bars.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add)));
        updateSummary(summary);
    }
}
