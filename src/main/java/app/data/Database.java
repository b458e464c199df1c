/*
 * Gives the program its JDBC access to one Derby database. Each getConnection call opens a fresh
 * connection from url; query and update each open one, bind their values through prepare, run, and
 * close it within one try-with-resources. Results are copied by rows into plain maps before the
 * connection closes, so callers never hold a live ResultSet. The named query and insert helpers
 * only forward to query, rows or executeUpdate.
 */
package app.data;

import gui.MainFrame;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The embedded Derby database: connections, updates and queries. Query results are rows as a map,
 * "1", "2", ... to a map of column label to value, in the order the query returns them; DATE and
 * TIME values come as their text.
 */
public final class Database {

    /**
     * Built once, when the class is first used, from MainFrame.getDatabasePath(); a later change
     * of that path is not seen unless this field is assigned again.
     */
    public static String url = "jdbc:derby:" + MainFrame.getDatabasePath();

    public Database() {
    }

    /**
     * Opens a new connection on each call; the caller owns it and must close it, for example
     * through closeConnection, which accepts null.
     */
    public static Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url);
    }

    public static Connection connect() throws SQLException {
        return getConnection();
    }

    public static void closeConnection(Connection connection) throws SQLException {
        if (connection != null) {
            connection.close();
        }
    }

    public static void close(Connection connection) throws SQLException {
        closeConnection(connection);
    }

    /**
     * Runs the caller's statement without closing it, so the statement and its connection stay the
     * caller's to close; returns the count of rows changed.
     */
    public static int executeUpdate(PreparedStatement statement) throws SQLException {
        return statement.executeUpdate();
    }

    public static int executeInsert(PreparedStatement statement) throws SQLException {
        return executeUpdate(statement);
    }

    /**
     * Runs the text as given, with no bound values, on its own connection that is closed before
     * returning.
     */
    public static int executeUpdateSql(String sql) throws SQLException {
        try (Connection connection = getConnection(); Statement statement = connection.createStatement()) {
            return statement.executeUpdate(sql);
        }
    }

    // runs an update with the values bound in order
    public static int update(String sql, Object... values) throws SQLException {
        try (Connection connection = getConnection(); PreparedStatement statement = prepare(connection, sql, values)) {
            return statement.executeUpdate();
        }
    }

    // runs a query with the values bound in order and returns its rows
    public static Map query(String sql, Object... values) throws SQLException {
        // rows reads every row before the try block closes the statement and connection, so the
        // returned map stays usable afterwards.
        try (Connection connection = getConnection(); PreparedStatement statement = prepare(connection, sql, values)) {
            return rows(statement);
        }
    }

    /**
     * Binds values[0] to the first ? marker, values[1] to the second and so on, leaving the driver
     * to map each Java type; with no values nothing is bound.
     */
    private static PreparedStatement prepare(Connection connection, String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    /**
     * Closes only the ResultSet it opens; the statement stays open for its owner.
     */
    private static Map rows(PreparedStatement statement) throws SQLException {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        try (ResultSet resultSet = statement.executeQuery()) {
            ResultSetMetaData meta = resultSet.getMetaData();
            while (resultSet.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    Object value = resultSet.getObject(i);
                    // java.sql.Date, Time and Timestamp all extend java.util.Date, so all three
                    // become their toString text, a DATE in yyyy-mm-dd form.
                    if (value instanceof java.util.Date) {
                        value = value.toString();
                    }
                    // Labels follow AS aliases; two columns with the same label keep one entry
                    // holding the later value.
                    row.put(meta.getColumnLabel(i), value);
                }
                // Keys follow the row count, so the third row is stored under "3" and the
                // LinkedHashMap keeps that order; no rows give an empty map.
                rows.put(String.valueOf(rows.size() + 1), row);
            }
        }
        return rows;
    }

    public static Map querySalesGroupTransactions(String sql) throws SQLException {
        return query(sql);
    }

    public static Map querySalesTransactionRows(String sql) throws SQLException {
        return query(sql);
    }

    public static Map queryPurchaseGroupTransactions(String sql) throws SQLException {
        return query(sql);
    }

    public static Map queryPurchaseTransactionRows(String sql) throws SQLException {
        return query(sql);
    }

    public static Map queryProfit(String sql) throws SQLException {
        return query(sql);
    }

    /**
     * Takes a statement the caller has already prepared and bound; it is not closed here.
     */
    public static Map querySalesInvoices(PreparedStatement statement) throws SQLException {
        return rows(statement);
    }

    public static Map queryPurchaseInvoices(PreparedStatement statement) throws SQLException {
        return rows(statement);
    }

    public static Map queryExpiryStockRows(PreparedStatement statement) throws SQLException {
        return rows(statement);
    }

    public static Map queryLowStockRows(PreparedStatement statement) throws SQLException {
        return rows(statement);
    }

    // every record between the dates with include, otherwise one total per name
    private static Map queryRecords(String table, String fromDate, String toDate, boolean include) throws SQLException {
        // The table name is joined into the text, so only the two fixed names from queryExpenses
        // and queryIncome reach it. BETWEEN keeps both end dates; with include, same-day rows come
        // by falling ID.
        String sql = include
                ? "select NAME, AMOUNT, NOTE, RECORD_DATE from " + table + " where RECORD_DATE between ? and ? order by RECORD_DATE desc, ID desc"
                : "select NAME, sum(AMOUNT) as TOTAL_AMOUNT from " + table + " where RECORD_DATE between ? and ? group by NAME order by NAME";
        return query(sql, fromDate, toDate);
    }

    public static Map queryExpenses(String fromDate, String toDate, boolean include) throws SQLException {
        return queryRecords("EXPENSES", fromDate, toDate, include);
    }

    public static Map queryIncome(String fromDate, String toDate, boolean include) throws SQLException {
        return queryRecords("INCOMES", fromDate, toDate, include);
    }

    // invoice totals per day between the dates
    private static Map queryDailyTotals(String table, String fromDate, String toDate) throws SQLException {
        // One row per TRANSACTION_DATE, newest first: two invoices of 100 and 50 on one day give
        // INVOICES 2 and TOTAL_PRICE 150.
        return query("select TRANSACTION_DATE, count(*) as INVOICES, sum(TOTAL_PRICE) as TOTAL_PRICE, sum(DISCOUNT) as DISCOUNT, "
                + "sum(NET_TOTAL_PRICE) as NET_TOTAL_PRICE, sum(PAID) as PAID, sum(DUE_AMOUNT) as DUE_AMOUNT from " + table
                + " where TRANSACTION_DATE between ? and ? group by TRANSACTION_DATE order by TRANSACTION_DATE desc", fromDate, toDate);
    }

    public static Map queryPurchases(String fromDate, String toDate) throws SQLException {
        return queryDailyTotals("PURCHASE_GROUP_TRANSACTIONS", fromDate, toDate);
    }

    public static Map querySales(String fromDate, String toDate) throws SQLException {
        return queryDailyTotals("SALES_GROUP_TRANSACTIONS", fromDate, toDate);
    }

    // the installation key, null while the software is not installed
    public static String getKey() throws SQLException {
        Map rows = query("select PRODUCT_KEY from LICENSE_INFO");
        // LICENSE_INFO is read with no order, so with several rows whichever comes first is used.
        return rows.isEmpty() ? null : (String) ((Map) rows.get("1")).get("PRODUCT_KEY");
    }

    // lowers the stored trial count by one and returns what is left
    public static int getRemainingTrials() throws SQLException {
        // The update and the select run on two connections; JDBC connections commit each statement
        // by default, so the select sees the lowered value. Every call lowers the count, in every
        // row if the table holds several.
        update("update LICENSE_INFO set REMAINING_TRIALS=REMAINING_TRIALS-1");
        Map rows = query("select REMAINING_TRIALS from LICENSE_INFO");
        // Needs at least one row, and expects getObject to return REMAINING_TRIALS as an Integer.
        return (Integer) ((Map) rows.get("1")).get("REMAINING_TRIALS");
    }

    // writes a backup of the live database into the folder
    public static void backupDatabase(String dir) throws SQLException {
        // SYSCS_UTIL.SYSCS_BACKUP_DATABASE is Derby's built-in procedure that copies the open
        // database into the given folder while it stays in use.
        try (Connection connection = getConnection(); PreparedStatement statement = connection.prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)")) {
            statement.setString(1, dir);
            statement.execute();
        }
    }
}
