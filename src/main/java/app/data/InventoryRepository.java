/*
 * Writes inventory data over JDBC. Products are updated or inserted, and the stock amount for one
 * product and expiry date is overwritten, from maps of values keyed by column-like names. Purchase
 * and sale invoices are each saved as one transaction. The single-row methods open a connection
 * through Database, bind each value to a prepared statement, close the connection in a finally
 * block and return true only when the reported row count is 1. savePurchase and saveSale turn off
 * auto-commit, insert one group row, then walk the items map writing a transaction row and
 * adjusting EXPIRY_DATES per item. The fields invoiceSaved and successCount collect the outcome
 * and decide between commit and rollback, so two saves running at once on one instance would share
 * them.
 */
package app.data;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public final class InventoryRepository
{
    private Database dbHelper;
    /**
     * Set to true by a save method only when its group-row insert reported exactly one row;
     * cleared at the start of each save and on any header-stage exception, then read at the end of
     * the same call.
     */
    private boolean invoiceSaved;
    /**
     * Counts items whose transaction row and EXPIRY_DATES write both touched exactly one row. It
     * is a field rather than a local because the forEach lambda must change it, and a lambda
     * cannot assign a captured local.
     */
    private int successCount;

    public InventoryRepository()
    {
        this.dbHelper = new Database();
    }

    /**
     * Returns true when exactly one PRODUCTS row with the given ID was changed, and false when
     * none was, for example for an unknown ID. Every column is overwritten, so the map must carry
     * each NEW_ key and not only the changed ones.
     */
    public final boolean updateProduct(Map headers) throws SQLException
    {
        // String.valueOf turns a missing key into the text "null", which makes Integer.valueOf
        // throw NumberFormatException before any connection is opened.
        int productId = Integer.valueOf(String.valueOf(headers.get("ID")));
        String newName =  String.valueOf(headers.get("NEW_NAME"));
        String newGenericName = String.valueOf(headers.get("NEW_GENERIC_NAME"));
        String newSupplierName =  String.valueOf(headers.get("NEW_SUPPLIER_NAME"));
        String newUnit =  String.valueOf(headers.get("NEW_UNIT"));
        String newStrength =  String.valueOf(headers.get("NEW_STRENGTH"));
        String newSize =  String.valueOf(headers.get("NEW_SIZE"));
        // Blank or whitespace-only prices become 0 through parseDecimal; text that is not a
        // number, including "null" from a missing key, throws before the database is touched.
        BigDecimal newBuyingPrice = this.parseDecimal(String.valueOf(headers.get("NEW_BUYING_PRICE")));
        BigDecimal newSellingPrice = this.parseDecimal(String.valueOf(headers.get("NEW_SELLING_PRICE")));
        String newLocation = String.valueOf(headers.get("NEW_LOCATION"));
        String newNote = String.valueOf(headers.get("NEW_NOTE"));
        String newCategoryName = String.valueOf(headers.get("NEW_CATEGORY_NAME"));
        String newOrigin =  String.valueOf(headers.get("NEW_ORIGIN"));
        BigDecimal newVat = this.parseDecimal(String.valueOf(headers.get("NEW_VAT")));
        BigDecimal newStockLowThreshold = this.parseDecimal(String.valueOf(headers.get("NEW_STOCK_LOW_THRESHOLD")));
        // Stored as whatever text the caller put in the map, with no conversion to a boolean.
        String expiryDateMandatory = String.valueOf(headers.get("NEW_IS_EXPIRY_DATE_MANDATORY"));

        // Opened before the try, so if connecting fails there is nothing for the finally block to
        // close.
        Connection connection = Database.connect();

        // Supplier and category are given by name and resolved to IDs by scalar subqueries; under
        // standard SQL a name with no match yields NULL for that ID column rather than an error.
        String query = "update PRODUCTS set NAME=?, GENERIC_NAME=?, SUPPLIER_ID=(select ID from SUPPLIERS where NAME=?), UNIT=?, STRENGTH=?, SIZE=?, CURRENT_BUYING_PRICE=?, CURRENT_SELLING_PRICE=?, LOCATION=?, PRODUCT_NOTE=?, CATEGORY_ID=(select ID from CATEGORIES where CATEGORY_NAME=?), ORIGIN=?, VAT=?, STOCK_LOW_THRESHOLD=?, EXPIRY_DATE_MANDATORY=? where ID=?";
        int rowCount;
        try
        {
            PreparedStatement statement = connection.prepareStatement(query);

            statement.setString(1, newName);
            statement.setString(2, newGenericName);
            statement.setString(3,newSupplierName );
            statement.setString(4, newUnit);
            statement.setString(5, newStrength);
            statement.setString(6, newSize);
            statement.setBigDecimal(7, newBuyingPrice);
            statement.setBigDecimal(8, newSellingPrice);
            statement.setString(9, newLocation);
            statement.setString(10, newNote);
            statement.setString(11, newCategoryName);
            statement.setString(12, newOrigin);
            statement.setBigDecimal(13, newVat);
            statement.setBigDecimal(14, newStockLowThreshold);
            statement.setString(15, expiryDateMandatory);
            // The product ID is bound last because its placeholder is the one in the where clause,
            // the 16th in the statement.
            statement.setInt(16, productId);

            // rowCount is assigned only here; if this call throws, the exception leaves the method
            // after the finally block, so the row-count check below is never reached with an
            // unassigned value.
            rowCount = Database.executeUpdate(statement);
            statement.close();
        }
        finally
        {
            // Runs on both normal return and exception, so the connection from Database.connect is
            // released even when binding or execution fails.
            Database.close(connection);
        }

        if ( rowCount == 1 )
            return true;
        else
            return false;
    }

    /**
     * Takes the same keys as updateProduct except ID, and returns true when one PRODUCTS row was
     * inserted. Its 15 placeholders bind in the same order as the first 15 of the update.
     */
    public final boolean insertProduct(Map headers) throws SQLException
    {
        String newName =  String.valueOf(headers.get("NEW_NAME"));
        String newGenericName = String.valueOf(headers.get("NEW_GENERIC_NAME"));
        String newSupplierName =  String.valueOf(headers.get("NEW_SUPPLIER_NAME"));
        String newUnit =  String.valueOf(headers.get("NEW_UNIT"));
        String newStrength =  String.valueOf(headers.get("NEW_STRENGTH"));
        String newSize =  String.valueOf(headers.get("NEW_SIZE"));
        BigDecimal newBuyingPrice = this.parseDecimal(String.valueOf(headers.get("NEW_BUYING_PRICE")));
        BigDecimal newSellingPrice = this.parseDecimal(String.valueOf(headers.get("NEW_SELLING_PRICE")));
        String newLocation = String.valueOf(headers.get("NEW_LOCATION"));
        String newNote = String.valueOf(headers.get("NEW_NOTE"));
        String newCategoryName = String.valueOf(headers.get("NEW_CATEGORY_NAME"));
        String newOrigin =  String.valueOf(headers.get("NEW_ORIGIN"));
        BigDecimal newVat = this.parseDecimal(String.valueOf(headers.get("NEW_VAT")));
        BigDecimal newStockLowThreshold = this.parseDecimal(String.valueOf(headers.get("NEW_STOCK_LOW_THRESHOLD")));
        String expiryDateMandatory = String.valueOf(headers.get("NEW_IS_EXPIRY_DATE_MANDATORY"));

        Connection connection = Database.connect();

        // As in the update, SUPPLIER_ID and CATEGORY_ID come from name lookups inside the insert
        // itself.
        String query = "insert into PRODUCTS (NAME, GENERIC_NAME, SUPPLIER_ID, UNIT, STRENGTH, SIZE, CURRENT_BUYING_PRICE, CURRENT_SELLING_PRICE, LOCATION, PRODUCT_NOTE, CATEGORY_ID, ORIGIN, VAT, STOCK_LOW_THRESHOLD, EXPIRY_DATE_MANDATORY ) values (?, ?, (select ID from SUPPLIERS where NAME=?), ?, ?, ?, ?, ?,?, ?, (select ID from CATEGORIES where CATEGORY_NAME=?), ?, ?, ?, ? )";
        int rowCount;
        try
        {
            PreparedStatement statement = connection.prepareStatement(query);

            statement.setString(1, newName);
            statement.setString(2, newGenericName);
            statement.setString(3,newSupplierName );
            statement.setString(4, newUnit);
            statement.setString(5, newStrength);
            statement.setString(6, newSize);
            statement.setBigDecimal(7, newBuyingPrice);
            statement.setBigDecimal(8, newSellingPrice);
            statement.setString(9, newLocation);
            statement.setString(10, newNote);
            statement.setString(11, newCategoryName);
            statement.setString(12, newOrigin);
            statement.setBigDecimal(13, newVat);
            statement.setBigDecimal(14, newStockLowThreshold);
            statement.setString(15, expiryDateMandatory);

            rowCount = Database.executeUpdate(statement);
            statement.close();
        }
        finally
        {
            Database.close(connection);
        }

        if ( rowCount == 1 )
            return true;
        else
            return false;
    }


    /**
     * Replaces, rather than adds to, the stored AMOUNT of the EXPIRY_DATES row matching a product
     * and expiry date. It returns false when no row matches, and also when more than one does.
     */
    public final boolean updateExpiryAmount(Map headers) throws SQLException
    {
        // The product is keyed as PRODUCT_ID here, not ID as in updateProduct.
        int productId = Integer.valueOf(String.valueOf(headers.get("PRODUCT_ID")));
        String expiryDate = String.valueOf(headers.get("EXPIRY_DATE"));
        // The new amount is read from ITEM_TOTAL_QUANTITY; a blank value sets the amount to 0.
        BigDecimal newAmount = this.parseDecimal(String.valueOf(headers.get("ITEM_TOTAL_QUANTITY")));
        
        Connection connection = Database.connect();

        // The expiry date is compared as bound text, so it must match the stored value exactly.
        String query = "update EXPIRY_DATES set AMOUNT=? where PRODUCT_ID=? and EXPIRY_DATE=? ";
        int rowCount;
        try
        {
            PreparedStatement statement = connection.prepareStatement(query);
            statement.setBigDecimal(1, newAmount);
            statement.setInt(2, productId);
            statement.setString(3, expiryDate);

            rowCount = Database.executeUpdate(statement);
            statement.close();
        }
        finally
        {
            Database.close(connection);
        }

        if ( rowCount == 1 )
            return true;
        else
            return false;
    }

    /**
     * Trims the text and returns 0 when nothing is left, otherwise parses it. For example, "
     * 12.50 " gives 12.50 and "   " gives 0. Text that is not a decimal throws
     * NumberFormatException.
     */
    private static BigDecimal parseDecimal( String valueAsString )
    {
        valueAsString = valueAsString.trim();
        return valueAsString.equals("") ? new BigDecimal(0) : new BigDecimal(valueAsString);
    }

    /**
     * Saves a purchase invoice as one transaction. It inserts a PURCHASE_GROUP_TRANSACTIONS row
     * from headers, then, for each value in items, a PURCHASE_TRANSACTIONS row plus an increase of
     * the matching EXPIRY_DATES row, or a new one. It commits and returns true only when the group
     * row and every item succeeded; otherwise it rolls everything back and returns false.
     */
    public final boolean savePurchase(Map items, Map headers, String transactionDate) throws SQLException
    {
        // Both outcome fields are reset here because they persist on the instance between calls.
        this.successCount = 0;
        this.invoiceSaved = false;
        // The connection comes straight from DriverManager with Database.url, and this method
        // closes it itself on both the commit and the rollback path.
        Connection connection = DriverManager.getConnection(Database.url);
        PreparedStatement statement;

        // With auto-commit off, the group row and all item writes stay pending until the commit or
        // rollback at the end.
        connection.setAutoCommit(false);

        try
        {
            // A null date throws here and is caught below, which leaves invoiceSaved false and so
            // forces a rollback.
            transactionDate = transactionDate.trim();

            String invoiceNumber = String.valueOf(headers.get("INVOICE_NUMBER"));
            // Unlike the product methods, the money values are not parsed: each must already be a
            // BigDecimal or be absent, or the cast throws ClassCastException.
            BigDecimal totalPrice = BigDecimal.class.cast(headers.get("TOTAL_PRICE"));
            BigDecimal discount = BigDecimal.class.cast(headers.get("DISCOUNT"));
            BigDecimal netTotalPrice = BigDecimal.class.cast(headers.get("NET_TOTAL_PRICE"));
            BigDecimal paid = BigDecimal.class.cast(headers.get("PAID"));
            BigDecimal dueAmount = BigDecimal.class.cast(headers.get("DUE_AMOUNT"));
            String supplierName = String.valueOf(headers.get("SUPPLIER_NAME"));
            String supplierPhone = String.valueOf(headers.get("SUPPLIER_PHONE"));
            String supplierAddress = String.valueOf(headers.get("SUPPLIER_ADDRESS"));
            String supplierEmail = String.valueOf(headers.get("SUPPLIER_EMAIL"));
            String note = String.valueOf(headers.get("DUE_NOTE"));
            String reminderDate = String.valueOf(headers.get("REMINDER_DATE"));
            int employeeId = Integer.valueOf(String.valueOf(headers.get("EMPLOYEE_ID")));

            // An empty date means "now": the database's CURRENT_DATE is used. Otherwise the given
            // text is bound as TRANSACTION_DATE. TRANSACTION_TIME is CURRENT_TIME in both
            // branches.
            if ( transactionDate.equals("") )
            {
                String query = "insert into PURCHASE_GROUP_TRANSACTIONS (INVOICE_NUMBER, TOTAL_PRICE, DISCOUNT, NET_TOTAL_PRICE, PAID, DUE_AMOUNT, SUPPLIER_NAME, SUPPLIER_PHONE, SUPPLIER_ADDRESS, SUPPLIER_EMAIL, DUE_NOTE, TRANSACTION_DATE, TRANSACTION_TIME, REMINDER_DATE, EMPLOYEE_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_DATE, CURRENT_TIME, ?, ?)";
                statement = connection.prepareStatement(query);
                statement.setString(1, invoiceNumber);
                statement.setBigDecimal(2, totalPrice);
                statement.setBigDecimal(3, discount);
                statement.setBigDecimal(4, netTotalPrice);
                statement.setBigDecimal(5, paid);
                statement.setBigDecimal(6, dueAmount);
                statement.setString(7, supplierName);
                statement.setString(8, supplierPhone);
                statement.setString(9, supplierAddress);
                statement.setString(10, supplierEmail);
                statement.setString(11, note);
                statement.setString(12, reminderDate);
                statement.setInt(13, employeeId);

                // The count returned by Database.executeInsert decides invoiceSaved; anything
                // other than 1 leads to a rollback at the end.
                int rowCount = Database.executeInsert(statement);
                statement.close();

                this.invoiceSaved = rowCount == 1 ? true : false;
            }
            else
            {
                String query = "insert into PURCHASE_GROUP_TRANSACTIONS (INVOICE_NUMBER, TOTAL_PRICE, DISCOUNT, NET_TOTAL_PRICE, PAID, DUE_AMOUNT, SUPPLIER_NAME, SUPPLIER_PHONE, SUPPLIER_ADDRESS, SUPPLIER_EMAIL, DUE_NOTE, TRANSACTION_DATE, TRANSACTION_TIME, REMINDER_DATE, EMPLOYEE_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIME, ?, ?)";
                statement = connection.prepareStatement(query);
                statement.setString(1, invoiceNumber);
                statement.setBigDecimal(2, totalPrice);
                statement.setBigDecimal(3, discount);
                statement.setBigDecimal(4, netTotalPrice);
                statement.setBigDecimal(5, paid);
                statement.setBigDecimal(6, dueAmount);
                statement.setString(7, supplierName);
                statement.setString(8, supplierPhone);
                statement.setString(9, supplierAddress);
                statement.setString(10, supplierEmail);
                statement.setString(11, note);
                // The extra date placeholder shifts reminder date and employee ID to indices 13
                // and 14.
                statement.setString(12, transactionDate);
                statement.setString(13, reminderDate);
                statement.setInt(14, employeeId);

                int rowCount = Database.executeInsert(statement);
                statement.close();

                this.invoiceSaved = rowCount == 1 ? true : false;
            }
        }
        catch(Exception e)
        {
            // Any failure while reading headers or inserting the group row is only printed.
            // Processing continues with the items, but invoiceSaved stays false, so the end result
            // is a rollback.
            System.err.println(e.getMessage());
            this.invoiceSaved = false;
        }
        
        // transactionDate was reassigned by the trim above, so it is not effectively final and the
        // lambda cannot capture it; this copy can be captured.
        String dateString = transactionDate;
        Connection newConnection = connection;

        // Keys are ignored; each value is one line item, processed in the map's iteration order on
        // the same transactional connection.
        items.forEach((k, v) -> 
        {
            try
            {
                String itemDate = dateString.trim();
                // Each item value must be a HashMap. Any other type throws, which is caught below
                // and marks the whole save as failed.
                Map<String, Object> itemData = HashMap.class.cast(v);

                int productId = Integer.valueOf(String.valueOf(itemData.get("PRODUCT_ID")));
                BigDecimal amount = BigDecimal.class.cast(itemData.get("AMOUNT"));
                BigDecimal unitPrice = BigDecimal.class.cast(itemData.get("UNIT_PRICE"));
                BigDecimal itemTotal = BigDecimal.class.cast(itemData.get("ITEM_TOTAL_PRICE"));             
                int employeeId = Integer.valueOf(String.valueOf(itemData.get("EMPLOYEE_ID")));
                String expiryDate = String.valueOf(itemData.get("EXPIRY_DATE"));
                String batchNo = String.valueOf(itemData.get("BATCH_NO"));
                // Invoice number and employee ID are read from each item's own map, not from
                // headers.
                String invNo = String.valueOf(itemData.get("INVOICE_NUMBER"));
                String query;
                PreparedStatement itemStatement;

                // Same date rule as the group row: an empty date uses CURRENT_DATE, otherwise the
                // text is bound and the later indices shift by one.
                if ( itemDate.equals("") )
                {
                    query = "insert into PURCHASE_TRANSACTIONS (PRODUCT_ID, INVOICE_NUMBER, AMOUNT, UNIT_PRICE, ITEM_TOTAL_PRICE, EMPLOYEE_ID, TRANSACTION_DATE, TRANSACTION_TIME, EXPIRY_DATE, BATCH_NO) values (?, ?, ?, ?, ?, ?, CURRENT_DATE, CURRENT_TIME, ?, ?)";
                    itemStatement = newConnection.prepareStatement(query);
                    itemStatement.setInt(1, productId);
                    itemStatement.setString(2, invNo);
                    itemStatement.setBigDecimal(3, amount);
                    itemStatement.setBigDecimal(4, unitPrice);
                    itemStatement.setBigDecimal(5, itemTotal);
                    itemStatement.setInt(6, employeeId);
                    itemStatement.setString(7, expiryDate);
                    itemStatement.setString(8, batchNo);
                }
                else
                {
                    query = "insert into PURCHASE_TRANSACTIONS (PRODUCT_ID, INVOICE_NUMBER, AMOUNT, UNIT_PRICE, ITEM_TOTAL_PRICE, EMPLOYEE_ID, TRANSACTION_DATE, TRANSACTION_TIME, EXPIRY_DATE, BATCH_NO) values (?, ?, ?, ?, ?, ?, ?, CURRENT_TIME, ?, ?)";
                    itemStatement = newConnection.prepareStatement(query);
                    itemStatement.setInt(1, productId);
                    itemStatement.setString(2, invNo);
                    itemStatement.setBigDecimal(3, amount);
                    itemStatement.setBigDecimal(4, unitPrice);
                    itemStatement.setBigDecimal(5, itemTotal);
                    itemStatement.setInt(6, employeeId);
                    itemStatement.setString(7, itemDate);
                    itemStatement.setString(8, expiryDate);
                    itemStatement.setString(9, batchNo);
                }

                // Stays false unless both the transaction insert and the EXPIRY_DATES write each
                // report one row.
                boolean status = false;

                int result = itemStatement.executeUpdate();
                itemStatement.close();
                if ( result == 1 )
                {
                    // Counts EXPIRY_DATES rows for this product and expiry date to choose between
                    // adding to existing stock and creating a new row.
                    query = "select count(*) as NUM from EXPIRY_DATES where PRODUCT_ID=? and EXPIRY_DATE=?";
                    itemStatement = newConnection.prepareStatement(query);
                    itemStatement.setInt(1, productId);
                    itemStatement.setString(2, expiryDate);
                    ResultSet resultSet = itemStatement.executeQuery();
                    // A missing result row and a count of 0 both mean no stock row exists yet.
                    boolean rowExists = resultSet.next() && resultSet.getInt("NUM") > 0;
                    resultSet.close();
                    itemStatement.close();

                    if ( rowExists )
                    {
                        if ( itemDate.equals("") )
                        {
                            // Adds to the existing stock and overwrites the buying price and date.
                            // For example, AMOUNT 10 with a purchase of 5 becomes 15, at the new
                            // unit price. If two rows matched, the result would be 2 and the item
                            // would count as failed.
                            query = "update EXPIRY_DATES set BUYING_DATE=CURRENT_DATE, AMOUNT=AMOUNT+?, BUYING_PRICE=? where PRODUCT_ID=? and EXPIRY_DATE=?";
                            itemStatement = newConnection.prepareStatement(query);
                            itemStatement.setBigDecimal(1, amount);
                            itemStatement.setBigDecimal(2, unitPrice);
                            itemStatement.setInt(3, productId);
                            itemStatement.setString(4, expiryDate);
                        }
                        else
                        {
                            query = "update EXPIRY_DATES set BUYING_DATE=?, AMOUNT=AMOUNT+?, BUYING_PRICE=? where PRODUCT_ID=? and EXPIRY_DATE=?";
                            itemStatement = newConnection.prepareStatement(query);
                            // The given date is bound as BUYING_DATE, so the stock row carries the
                            // same date as the transaction row.
                            itemStatement.setString(1, itemDate);
                            itemStatement.setBigDecimal(2, amount);
                            itemStatement.setBigDecimal(3, unitPrice);
                            itemStatement.setInt(4, productId);
                            itemStatement.setString(5, expiryDate);
                        }

                        result = itemStatement.executeUpdate();
                        itemStatement.close();
                        status = result == 1 ? true : false;

                    }
                    else
                    {
                        if ( itemDate.equals("") )
                        {
                            // A first purchase for this product and expiry date creates the row,
                            // storing the item's batch number. The update branch never changes
                            // BATCH_NO.
                            query = "insert into EXPIRY_DATES (PRODUCT_ID, BATCH_NO, EXPIRY_DATE, BUYING_DATE, AMOUNT, BUYING_PRICE) values (?, ?, ?, CURRENT_DATE, ?, ?)";
                            itemStatement = newConnection.prepareStatement(query);
                            itemStatement.setInt(1, productId);
                            itemStatement.setString(2, batchNo);
                            itemStatement.setString(3, expiryDate);
                            itemStatement.setBigDecimal(4, amount);
                            itemStatement.setBigDecimal(5, unitPrice);
                        }
                        else
                        {
                            query = "insert into EXPIRY_DATES (PRODUCT_ID, BATCH_NO, EXPIRY_DATE, BUYING_DATE, AMOUNT, BUYING_PRICE) values (?, ?, ?, ?, ?, ?)";
                            itemStatement = newConnection.prepareStatement(query);
                            itemStatement.setInt(1, productId);
                            itemStatement.setString(2, batchNo);
                            itemStatement.setString(3, expiryDate);
                            itemStatement.setString(4, itemDate);
                            itemStatement.setBigDecimal(5, amount);
                            itemStatement.setBigDecimal(6, unitPrice);
                        }

                        result = itemStatement.executeUpdate();
                        itemStatement.close();
                        status = result == 1 ? true : false;
                    }
                }

                // Items whose writes did not each affect one row are not counted, so the count
                // falls short of items.size() and the save rolls back.
                if ( status )
                    successCount ++;
            }
            catch(Exception e)
            {
                System.err.println(e.getMessage());
                // Setting the count to Integer.MIN_VALUE keeps it from ever reaching items.size().
                // For example, with 3 items where the second throws, the count goes 1, then
                // MIN_VALUE, then MIN_VALUE + 1, so the check below fails.
                successCount = Integer.MIN_VALUE;
            }
        });

        // Every item must have succeeded and the group row must have been saved. With an empty
        // items map, 0 equals 0, so only the group row decides.
        if ( successCount == items.size() && this.invoiceSaved )
        {
            // Commits the group row and all item writes together, then restores auto-commit before
            // closing.
            connection.commit();
            connection.setAutoCommit(true);
            connection.close();

            return true;
        }
        else
        {
            // Undoes the group row and every item write made on this connection, including items
            // that did succeed.
            connection.rollback();
            connection.setAutoCommit(true);
            connection.close();

            return false;
        }
    }

    /**
     * Saves a sale invoice as one transaction, following savePurchase step for step. The group row
     * goes to SALES_GROUP_TRANSACTIONS with customer fields and a total VAT. Each item inserts a
     * SALES_TRANSACTIONS row and reduces the matching EXPIRY_DATES amount. It commits and returns
     * true only when everything reported one row each.
     */
    public final boolean saveSale(Map items, Map headers, String transactionDate) throws SQLException
    {
        this.successCount = 0;
        this.invoiceSaved = false;
        Connection connection = DriverManager.getConnection(Database.url);
        PreparedStatement statement;

        connection.setAutoCommit(false);

        try
        {
            transactionDate = transactionDate.trim();

            String invoiceNumber = String.valueOf(headers.get("INVOICE_NUMBER"));
            BigDecimal totalPrice = BigDecimal.class.cast(headers.get("TOTAL_PRICE"));
            // TOTAL_VAT_AMOUNT is an extra header compared with purchases, so sale placeholders
            // sit one index later than in savePurchase.
            BigDecimal totalVatAmount = BigDecimal.class.cast(headers.get("TOTAL_VAT_AMOUNT"));
            BigDecimal discount = BigDecimal.class.cast(headers.get("DISCOUNT"));
            BigDecimal netTotalPrice = BigDecimal.class.cast(headers.get("NET_TOTAL_PRICE"));
            BigDecimal paid = BigDecimal.class.cast(headers.get("PAID"));
            BigDecimal dueAmount = BigDecimal.class.cast(headers.get("DUE_AMOUNT"));
            String customerName = String.valueOf(headers.get("CUSTOMER_NAME"));
            String customerPhone = String.valueOf(headers.get("CUSTOMER_PHONE"));
            String customerAddress = String.valueOf(headers.get("CUSTOMER_ADDRESS"));
            String customerEmail = String.valueOf(headers.get("CUSTOMER_EMAIL"));
            String note = String.valueOf(headers.get("DUE_NOTE"));
            String reminderDate = String.valueOf(headers.get("REMINDER_DATE"));
            int employeeId = Integer.valueOf(String.valueOf(headers.get("EMPLOYEE_ID")));

            // Same date rule as purchases: an empty date uses CURRENT_DATE, otherwise the text is
            // bound and the following indices shift by one.
            if ( transactionDate.equals("") )
            {
                String query = "insert into SALES_GROUP_TRANSACTIONS (INVOICE_NUMBER, TOTAL_PRICE, TOTAL_VAT_AMOUNT, DISCOUNT, NET_TOTAL_PRICE, PAID, DUE_AMOUNT, CUSTOMER_NAME, CUSTOMER_PHONE, CUSTOMER_ADDRESS, CUSTOMER_EMAIL, DUE_NOTE, TRANSACTION_DATE, TRANSACTION_TIME, REMINDER_DATE, EMPLOYEE_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_DATE, CURRENT_TIME, ?, ?)";
                statement = connection.prepareStatement(query);
                statement.setString(1, invoiceNumber);
                statement.setBigDecimal(2, totalPrice);
                statement.setBigDecimal(3, totalVatAmount);
                statement.setBigDecimal(4, discount);
                statement.setBigDecimal(5, netTotalPrice);
                statement.setBigDecimal(6, paid);
                statement.setBigDecimal(7, dueAmount);
                statement.setString(8, customerName);
                statement.setString(9, customerPhone);
                statement.setString(10, customerAddress);
                statement.setString(11, customerEmail);
                statement.setString(12, note);
                statement.setString(13, reminderDate);
                statement.setInt(14, employeeId);

                int rowCount = Database.executeInsert(statement);
                statement.close();

                this.invoiceSaved = rowCount == 1 ? true : false;
            }
            else
            {
                String query = "insert into SALES_GROUP_TRANSACTIONS (INVOICE_NUMBER, TOTAL_PRICE, TOTAL_VAT_AMOUNT, DISCOUNT, NET_TOTAL_PRICE, PAID, DUE_AMOUNT, CUSTOMER_NAME, CUSTOMER_PHONE, CUSTOMER_ADDRESS, CUSTOMER_EMAIL, DUE_NOTE, TRANSACTION_DATE, TRANSACTION_TIME, REMINDER_DATE, EMPLOYEE_ID) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIME, ?, ?)";
                statement = connection.prepareStatement(query);
                statement.setString(1, invoiceNumber);
                statement.setBigDecimal(2, totalPrice);
                statement.setBigDecimal(3, totalVatAmount);
                statement.setBigDecimal(4, discount);
                statement.setBigDecimal(5, netTotalPrice);
                statement.setBigDecimal(6, paid);
                statement.setBigDecimal(7, dueAmount);
                statement.setString(8, customerName);
                statement.setString(9, customerPhone);
                statement.setString(10, customerAddress);
                statement.setString(11, customerEmail);
                statement.setString(12, note);
                // Binding the date at 13 moves the reminder date to 14 and the employee ID to 15.
                statement.setString(13, transactionDate);
                statement.setString(14, reminderDate);
                statement.setInt(15, employeeId);

                int rowCount = Database.executeInsert(statement);
                statement.close();

                this.invoiceSaved = rowCount == 1 ? true : false;
            }
        }
        catch(Exception e)
        {
            // Header-stage failures only print and clear invoiceSaved; the items still run, but
            // the save ends in a rollback.
            System.err.println(e.getMessage());
            this.invoiceSaved = false;
        }
        
        // A capturable copy, because transactionDate was reassigned when trimmed.
        String dateString = transactionDate;
        Connection newConnection = connection;

        items.forEach((k, v) -> 
        {
            try
            {
                String itemDate = dateString.trim();
                // Each item must be a HashMap; any other value throws and marks the whole sale as
                // failed.
                Map<String, Object> itemData = HashMap.class.cast(v);

                String invNo = String.valueOf(itemData.get("INVOICE_NUMBER"));
                int productId = Integer.valueOf(String.valueOf(itemData.get("PRODUCT_ID")));
                BigDecimal amount = BigDecimal.class.cast(itemData.get("AMOUNT"));
                BigDecimal unitPrice = BigDecimal.class.cast(itemData.get("UNIT_PRICE"));
                // The per-item VAT must already be a BigDecimal, like the other money values.
                BigDecimal vat = BigDecimal.class.cast(itemData.get("ITEM_VAT_AMOUNT"));
                BigDecimal itemTotal = BigDecimal.class.cast(itemData.get("ITEM_TOTAL_PRICE"));             
                int employeeId = Integer.valueOf(String.valueOf(itemData.get("EMPLOYEE_ID")));
                String expiryDate = String.valueOf(itemData.get("EXPIRY_DATE"));
                String batchNo = String.valueOf(itemData.get("BATCH_NO"));
                String query;
                PreparedStatement itemStatement;

                if ( itemDate.equals("") )
                {
                    query = "insert into SALES_TRANSACTIONS (PRODUCT_ID, INVOICE_NUMBER, AMOUNT, UNIT_PRICE, ITEM_VAT_AMOUNT, ITEM_TOTAL_PRICE, EMPLOYEE_ID, TRANSACTION_DATE, TRANSACTION_TIME, EXPIRY_DATE, BATCH_NO) values (?, ?, ?, ?, ?, ?, ?, CURRENT_DATE, CURRENT_TIME, ?, ?)";
                    itemStatement = newConnection.prepareStatement(query);
                    itemStatement.setInt(1, productId);
                    itemStatement.setString(2, invNo);
                    itemStatement.setBigDecimal(3, amount);
                    itemStatement.setBigDecimal(4, unitPrice);
                    itemStatement.setBigDecimal(5, vat);
                    itemStatement.setBigDecimal(6, itemTotal);
                    itemStatement.setInt(7, employeeId);
                    itemStatement.setString(8, expiryDate);
                    itemStatement.setString(9, batchNo);
                }
                else
                {
                    query = "insert into SALES_TRANSACTIONS (PRODUCT_ID, INVOICE_NUMBER, AMOUNT, UNIT_PRICE, ITEM_VAT_AMOUNT, ITEM_TOTAL_PRICE, EMPLOYEE_ID, TRANSACTION_DATE, TRANSACTION_TIME, EXPIRY_DATE, BATCH_NO) values (?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIME, ?, ?)";
                    itemStatement = newConnection.prepareStatement(query);
                    itemStatement.setInt(1, productId);
                    itemStatement.setString(2, invNo);
                    itemStatement.setBigDecimal(3, amount);
                    itemStatement.setBigDecimal(4, unitPrice);
                    itemStatement.setBigDecimal(5, vat);
                    itemStatement.setBigDecimal(6, itemTotal);
                    itemStatement.setInt(7, employeeId);
                    itemStatement.setString(8, itemDate);
                    itemStatement.setString(9, expiryDate);
                    itemStatement.setString(10, batchNo);
                }

                int result = itemStatement.executeUpdate();
                itemStatement.close();
                boolean status = false;

                if ( result == 1 )
                {                    
                    // Takes the sold amount from the stock row for this product and expiry date.
                    // For example, AMOUNT 15 with 4 sold becomes 11. Unlike purchases, no row is
                    // created here.
                    query = "update EXPIRY_DATES set AMOUNT=AMOUNT-? where PRODUCT_ID=? and EXPIRY_DATE=?";
                    itemStatement = newConnection.prepareStatement(query);
                    itemStatement.setBigDecimal(1, amount);
                    itemStatement.setInt(2, productId);
                    itemStatement.setString(3, expiryDate);
                    result = itemStatement.executeUpdate();
                    itemStatement.close();
                    
                    // With no matching stock row the update affects 0 rows, so the item counts as
                    // failed and the whole sale is rolled back.
                    status = result == 1 ? true : false;
                }

                if ( status )
                    successCount ++;
            }
            catch(Exception e)
            {
                System.err.println(e.getMessage());
                // Integer.MIN_VALUE keeps the count below items.size(), so one failing item forces
                // a rollback.
                successCount = Integer.MIN_VALUE;
            }
        });

        // A commit needs both conditions: the group row was saved and every item was counted.
        if ( successCount == items.size() && this.invoiceSaved )
        {
            connection.commit();
            connection.setAutoCommit(true);
            connection.close();

            return true;
        }
        else
        {
            // Rolls back the group row and all item writes together, then restores auto-commit and
            // closes the connection.
            connection.rollback();
            connection.setAutoCommit(true);
            connection.close();

            return false;
        }
    }

}
