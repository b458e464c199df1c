/*
 * Builds the SQL behind the reports for sales and purchase listings, expiring and low stock, gross
 * profit, and expense or income, and hands it to static Database methods that run it and return
 * the rows as a Map. Each public method reads its filters from a Map as text, replaces empty date
 * filters with fixed wide bounds, and picks the query shape from a report option string. Dates and
 * option-driven conditions are spliced into the SQL text after sqlLiteral doubles their single
 * quotes. The only bound parameter is a lowercase LIKE pattern for an invoice number or supplier
 * name. Methods that bind it open and close their own connection, while the rest pass plain SQL
 * text to Database.
 */
package app.data;

import gui.DisplayUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// ==============================================================================
public final class ReportQuery {
// ==============================================================================
	
	// initialise and declare the database class
	private Database database = new Database();
	
	
	// query sales transactions
	public final Map querySalesTransactions(Map filterData, String reportOption) throws SQLException {
		
		// String.valueOf turns the raw map value into text, and only an empty string is replaced
		// by the default bound; any other text goes into the query unchanged.
		String fromDate = orDefaultFromDate(String.valueOf(filterData.get("FROM_DATE")));
		// Both bounds end up in a between clause, which includes both ends, so a one-day report
		// passes the same date as FROM_DATE and TO_DATE.
		String toDate = orDefaultToDate(String.valueOf(filterData.get("TO_DATE")));
		
		// "invoice" lists one row per invoice, "invoicesearch" lists the line items of invoices
		// whose number contains the search text, and any other option, including an unknown one,
		// lists line items in the date range.
		if (reportOption.equals("invoice")) {
			
			// initialise the query string
			String query =  String.format(
						"select SGT.INVOICE_NUMBER,"
						+ "SGT.TOTAL_PRICE,"
						+ "SGT.TOTAL_VAT_AMOUNT,"
						+ "SGT.TAX_AND_CHARGES,"
						+ "SGT.DISCOUNT,"
						+ "SGT.NET_TOTAL_PRICE,"
						+ "SGT.PAID, "
						+ "SGT.DUE_AMOUNT,"
						+ "SGT.CUSTOMER_NAME, "
						+ "SGT.CUSTOMER_PHONE, "
						+ "SGT.TRANSACTION_DATE, "
						+ "SGT.TRANSACTION_TIME,  "
						+ "EM.NAME as EMPLOYEE_NAME "
						+ "from SALES_GROUP_TRANSACTIONS SGT "
						+ "join EMPLOYEES EM on SGT.EMPLOYEE_ID=EM.ID "
						+ "where SGT.TRANSACTION_DATE between '%s' and '%s' "
						+ "order by SGT.TRANSACTION_DATE desc, SGT.TRANSACTION_TIME desc ", 
					sqlLiteral(fromDate), sqlLiteral(toDate));
			
			// The invoice listing is sorted newest first by date, then by time.
			return Database.querySalesGroupTransactions(query);
			
		}
		
		else if (reportOption.equals("invoicesearch")) {
			
			// This branch filters by invoice number only, and the date range computed above plays
			// no part in it.
			String searchInvoiceNumber = String.valueOf(filterData.get("SEARCH_TEXT"));
			
			// initialise the query string
			String query =
						"select ST.ID as TRANSACTIONS_ID, "
						+ "ST.INVOICE_NUMBER as TRANSACTIONS_INVOICE_NUMBER, "
						+ "ST.EMPLOYEE_ID as TRANSACTIONS_EMPLOYEE_ID, "
						+ "ST.PRODUCT_ID as TRANSACTIONS_PRODUCT_ID, "
						+ "ST.UNIT_PRICE as TRANSACTIONS_UNIT_PRICE, "
						+ "ST.AMOUNT as TRANSACTIONS_AMOUNT, "
						+ "ST.ITEM_TOTAL_PRICE as TRANSACTIONS_TOTAL_PRICE, "
						+ "ST.ITEM_VAT_AMOUNT as TRANSACTIONS_ITEM_VAT_AMOUNT, "
						+ "ST.TRANSACTION_DATE as TRANSACTIONS_TRANSACTION_DATE, "
						+ "ST.TRANSACTION_TIME as TRANSACTIONS_TRANSACTION_TIME, "
						+ "ST.EXPIRY_DATE as TRANSACTIONS_EXPIRY_DATE, "
						+ "ST.BATCH_NO as TRANSACTIONS_BATCH_NO, "
						
						+ "PRODUCTS.NAME as PRODUCTS_NAME, "
						+ "PRODUCTS.UNIT as PRODUCTS_UNIT, "
						
						+ "EMPLOYEES.NAME as EMPLOYEES_NAME, "
						
						+ "SGT.TOTAL_PRICE as SGT_TOTAL_PRICE, "
						+ "SGT.TOTAL_VAT_AMOUNT as SGT_TOTAL_VAT_AMOUNT, "
						+ "SGT.TAX_AND_CHARGES as SGT_TAX_AND_CHARGES, "
						+ "SGT.DISCOUNT as SGT_DISCOUNT, "
						+ "SGT.NET_TOTAL_PRICE as SGT_NET_TOTAL_PRICE, "
						+ "SGT.PAID as SGT_PAID, "
						+ "SGT.DUE_AMOUNT as SGT_DUE_AMOUNT "

						+ "from SALES_TRANSACTIONS ST join PRODUCTS on ST.PRODUCT_ID=PRODUCTS.ID "
						+ "join EMPLOYEES on ST.EMPLOYEE_ID=EMPLOYEES.ID "
						+ "join SALES_GROUP_TRANSACTIONS SGT on ST.INVOICE_NUMBER=SGT.INVOICE_NUMBER "
						+ "where lower(ST.INVOICE_NUMBER) like ? "
						+ "order by ST.TRANSACTION_DATE desc, PRODUCTS.NAME asc ";
			
			// A connection is opened here because the search text is bound as a parameter rather
			// than spliced into the SQL.
			Connection connection = Database.getConnection();
			
			// The bound pattern is the search text trimmed, lowercased and wrapped in percent
			// signs, so " INV7 " becomes "%inv7%". Compared with lower(ST.INVOICE_NUMBER), it
			// matches any invoice number containing it, whatever the case.
			PreparedStatement preparedStatement = connection.prepareStatement(query);
			
			// set the statement
			preparedStatement.setString(1,  String.format("%%%s%%", searchInvoiceNumber.trim().toLowerCase()));
			
			// Each line item is joined to its product, employee and invoice header, so every row
			// repeats the header totals under SGT_ names. All three are inner joins, so a line
			// item missing any of them drops out.
			Map invoiceRows = Database.querySalesInvoices(preparedStatement);
			
			// The statement is closed before the connection it came from, and both are closed
			// after the rows are already in the returned Map.
			preparedStatement.close();
			
			Database.closeConnection(connection);
			
			return invoiceRows;
			
		}
		
		else {
			
			// initialise the query string
			String query =  String.format(
						"select ST.ID as TRANSACTIONS_ID, "
						+ "ST.INVOICE_NUMBER as TRANSACTIONS_INVOICE_NUMBER, "
						+ "ST.EMPLOYEE_ID as TRANSACTIONS_EMPLOYEE_ID, "
						+ "ST.PRODUCT_ID as TRANSACTIONS_PRODUCT_ID, "
						+ "ST.UNIT_PRICE as TRANSACTIONS_UNIT_PRICE, "
						+ "ST.AMOUNT as TRANSACTIONS_AMOUNT, "
						+ "ST.ITEM_TOTAL_PRICE as TRANSACTIONS_TOTAL_PRICE, "
						+ "ST.ITEM_VAT_AMOUNT as TRANSACTIONS_ITEM_VAT_AMOUNT, "
						+ "ST.TRANSACTION_DATE as TRANSACTIONS_TRANSACTION_DATE, "
						+ "ST.TRANSACTION_TIME as TRANSACTIONS_TRANSACTION_TIME, "
						+ "ST.EXPIRY_DATE as TRANSACTIONS_EXPIRY_DATE, "
						+ "ST.BATCH_NO as TRANSACTIONS_BATCH_NO, "
						
						+ "PRODUCTS.NAME as PRODUCTS_NAME, "
						+ "PRODUCTS.UNIT as PRODUCTS_UNIT, "
						+ "EMPLOYEES.NAME as EMPLOYEES_NAME "
						
						+ "from SALES_TRANSACTIONS ST join PRODUCTS on ST.PRODUCT_ID=PRODUCTS.ID "
						+ "join EMPLOYEES on ST.EMPLOYEE_ID=EMPLOYEES.ID "
						+ "where ST.TRANSACTION_DATE between '%s' and '%s' "
						+ "order by ST.TRANSACTION_DATE desc, ST.TRANSACTION_TIME desc ", 
					sqlLiteral(fromDate), sqlLiteral(toDate));
			
			// This branch has no invoice-header join, so its rows carry only line-item, product
			// and employee columns, newest first.
			return Database.querySalesTransactionRows(query);
			
		}
		
	}
	
	
	/**
	 * Returns the caller's text unless it is empty, in which case a fixed early date is used so
	 * the range has no practical lower limit.
	 */
	private static String orDefaultFromDate(String filterFromDate) {
	
		// from date
		if (filterFromDate.equals("")) {
			return  "1900-01-01";
		}
		else {
			return filterFromDate;
		}
		
	}
	
	
	/**
	 * Same rule for the upper bound: an empty string becomes a fixed far-future date, so an empty
	 * TO_DATE keeps everything from FROM_DATE onward.
	 */
	private static String orDefaultToDate(String filterToDate) {
	
		// to date
		if (filterToDate.equals("")) {
			return "2100-12-30";
		}
		else {
			return filterToDate;
		}
		
	}
	
	
	// escape a value for use inside a quoted SQL string literal
	private static String sqlLiteral(String value) {
		
		// Doubling each single quote keeps the value inside the quoted literal it is spliced into:
		// "it's" becomes "it''s", which SQL reads back as "it's".
		return value.replace("'", "''");
		
	}
	
	
	// query purchase transactions
	public final Map queryPurchaseTransactions(Map filterData, String reportOption) throws SQLException {
		
		// Mirrors querySalesTransactions, with the same date defaults and the same three report
		// options; the range is again used in every branch except "invoicesearch".
		String fromDate = orDefaultFromDate(String.valueOf(filterData.get("FROM_DATE")));
		String toDate = orDefaultToDate(String.valueOf(filterData.get("TO_DATE")));
		
		// Purchase invoice rows carry the supplier name and phone instead of customer details, and
		// have no VAT or tax-and-charges columns.
		if (reportOption.equals("invoice")) {
			
			// initialise the query string
			String query =  String.format(
						"select PGT.INVOICE_NUMBER,"
						+ "PGT.TOTAL_PRICE,"
						+ "PGT.DISCOUNT,"
						+ "PGT.NET_TOTAL_PRICE,"
						+ "PGT.PAID, "
						+ "PGT.DUE_AMOUNT,"
						+ "PGT.SUPPLIER_NAME, "
						+ "PGT.SUPPLIER_PHONE, "
						+ "PGT.TRANSACTION_DATE, "
						+ "PGT.TRANSACTION_TIME,  "
						+ "EM.NAME as EMPLOYEE_NAME "
						+ "from PURCHASE_GROUP_TRANSACTIONS PGT "
						+ "join EMPLOYEES EM on PGT.EMPLOYEE_ID=EM.ID "
						+ "where PGT.TRANSACTION_DATE between '%s' and '%s' "
						+ "order by PGT.TRANSACTION_DATE desc, PGT.TRANSACTION_TIME desc ", 
					sqlLiteral(fromDate), sqlLiteral(toDate));
			
			return Database.queryPurchaseGroupTransactions(query);
			
		}
		
		else if (reportOption.equals("invoicesearch")) {
			
			// As in the sales search, the date range is ignored and the invoice number is matched
			// as a case-insensitive substring.
			String searchInvoiceNumber = String.valueOf(filterData.get("SEARCH_TEXT"));
			
			// initialise the query string
			String query =
						"select PT.ID as TRANSACTIONS_ID, "
						+ "PT.INVOICE_NUMBER as TRANSACTIONS_INVOICE_NUMBER, "
						+ "PT.EMPLOYEE_ID as TRANSACTIONS_EMPLOYEE_ID, "
						+ "PT.PRODUCT_ID as TRANSACTIONS_PRODUCT_ID, "
						+ "PT.UNIT_PRICE as TRANSACTIONS_UNIT_PRICE, "
						+ "PT.AMOUNT as TRANSACTIONS_AMOUNT, "
						+ "PT.ITEM_TOTAL_PRICE as TRANSACTIONS_TOTAL_PRICE, "
						+ "PT.TRANSACTION_DATE as TRANSACTIONS_TRANSACTION_DATE, "
						+ "PT.TRANSACTION_TIME as TRANSACTIONS_TRANSACTION_TIME, "
						+ "PT.EXPIRY_DATE as TRANSACTIONS_EXPIRY_DATE, "
						+ "PT.BATCH_NO as TRANSACTIONS_BATCH_NO, "
						
						+ "PRODUCTS.NAME as PRODUCTS_NAME, "
						+ "PRODUCTS.UNIT as PRODUCTS_UNIT, "
						
						+ "EMPLOYEES.NAME as EMPLOYEES_NAME, "
						
						+ "PGT.TOTAL_PRICE as PGT_TOTAL_PRICE, "
						+ "PGT.DISCOUNT as PGT_DISCOUNT, "
						+ "PGT.NET_TOTAL_PRICE as PGT_NET_TOTAL_PRICE, "
						+ "PGT.PAID as PGT_PAID, "
						+ "PGT.DUE_AMOUNT as PGT_DUE_AMOUNT "

						+ "from PURCHASE_TRANSACTIONS PT join PRODUCTS on PT.PRODUCT_ID=PRODUCTS.ID "
						+ "join EMPLOYEES on PT.EMPLOYEE_ID=EMPLOYEES.ID "
						+ "join PURCHASE_GROUP_TRANSACTIONS PGT on PT.INVOICE_NUMBER=PGT.INVOICE_NUMBER "
						+ "where lower(PT.INVOICE_NUMBER) like ? "
						+ "order by PT.TRANSACTION_DATE desc, PRODUCTS.NAME asc ";
			
			Connection connection = Database.getConnection();
			
			// Header totals come back under PGT_ names, the purchase counterparts of the SGT_
			// columns in the sales search.
			PreparedStatement preparedStatement = connection.prepareStatement(query);
			
			// set the statement
			preparedStatement.setString(1,  String.format("%%%s%%", searchInvoiceNumber.trim().toLowerCase()));
			
			Map invoiceRows = Database.queryPurchaseInvoices(preparedStatement);
			
			preparedStatement.close();
			
			// The connection is closed only after queryPurchaseInvoices has returned its Map and
			// the statement is closed.
			Database.closeConnection(connection);
			
			return invoiceRows;
			
		}
		
		else {
			
			// initialise the query string
			String query =  String.format(
						"select PT.ID as TRANSACTIONS_ID, "
						+ "PT.INVOICE_NUMBER as TRANSACTIONS_INVOICE_NUMBER, "
						+ "PT.EMPLOYEE_ID as TRANSACTIONS_EMPLOYEE_ID, "
						+ "PT.PRODUCT_ID as TRANSACTIONS_PRODUCT_ID, "
						+ "PT.UNIT_PRICE as TRANSACTIONS_UNIT_PRICE, "
						+ "PT.AMOUNT as TRANSACTIONS_AMOUNT, "
						+ "PT.ITEM_TOTAL_PRICE as TRANSACTIONS_TOTAL_PRICE, "
						+ "PT.TRANSACTION_DATE as TRANSACTIONS_TRANSACTION_DATE, "
						+ "PT.TRANSACTION_TIME as TRANSACTIONS_TRANSACTION_TIME, "
						+ "PT.EXPIRY_DATE as TRANSACTIONS_EXPIRY_DATE, "
						+ "PT.BATCH_NO as TRANSACTIONS_BATCH_NO, "
						
						+ "PRODUCTS.NAME as PRODUCTS_NAME, "
						+ "PRODUCTS.UNIT as PRODUCTS_UNIT, "
						+ "EMPLOYEES.NAME as EMPLOYEES_NAME "
						
						+ "from PURCHASE_TRANSACTIONS PT join PRODUCTS on PT.PRODUCT_ID=PRODUCTS.ID "
						+ "join EMPLOYEES on PT.EMPLOYEE_ID=EMPLOYEES.ID "
						+ "where PT.TRANSACTION_DATE between '%s' and '%s' "
						+ "order by PT.TRANSACTION_DATE desc, PT.TRANSACTION_TIME desc ", 
					sqlLiteral(fromDate), sqlLiteral(toDate));
			
			// Line-item rows for the purchase date range, newest first, without header columns.
			return Database.queryPurchaseTransactionRows(query);
			
		}
		
	}
	
	
	// query all products with near expiry stock in relation to user defined inputs
	public final Map queryExpiryStock(Map filterOptions) throws SQLException {
		
		// get the expiry filter option
		String expiryFilterOption = String.valueOf(filterOptions.get("EXPIRY_FILTER_OPTION"));
		
		// date expression
		String dateInterval = "";
		
		// set the inner query
		if (expiryFilterOption.equals("EXPIRED")) {
			
			// EXPIRED keeps only batches whose expiry date is already past; today is excluded.
			dateInterval = "EXPIRY_DATES.EXPIRY_DATE < CURRENT_DATE";
		}
		else if (expiryFilterOption.equals("LT3")) {
			
			// LT3 keeps batches expiring from today through the threshold date from DisplayUtils,
			// both included, and MT3 below keeps those strictly after it. So when the threshold is
			// not before today, EXPIRED, LT3 and MT3 each cover a separate part of the calendar
			// with no overlap.
			dateInterval = String.format("EXPIRY_DATES.EXPIRY_DATE between CURRENT_DATE and '%s'", DisplayUtils.expiryThresholdDate());
		}
		else if (expiryFilterOption.equals("MT3")) {
			
			dateInterval = String.format("EXPIRY_DATES.EXPIRY_DATE > '%s'", DisplayUtils.expiryThresholdDate()); 
		}
		else if (expiryFilterOption.equals("CUSTOM")) {
			
			// The empty check runs on the converted text, so the default bound applies only when
			// toDatabaseDate returns an empty string.
			String fromDate = orDefaultFromDate(DisplayUtils.toDatabaseDate(String.valueOf(filterOptions.get("FROM_DATE"))));
			
			String toDate = orDefaultToDate(DisplayUtils.toDatabaseDate(String.valueOf(filterOptions.get("TO_DATE"))));
			
			// Any other option leaves dateInterval empty, which the assembly below reads as no
			// date filter.
			dateInterval = String.format("EXPIRY_DATES.EXPIRY_DATE between '%s' and '%s'", sqlLiteral(fromDate), sqlLiteral(toDate)); 
		}
		else {
			// do nothing here
		}
		
		
		
		// get the quantity filter option
		String quantityFilterOption = String.valueOf(filterOptions.get("QUANTITY_FILTER_OPTION"));
		
		// The quantity condition starts out non-empty, so only batches with a positive amount are
		// listed, whatever option is chosen. "LT" and "GT" add a second bound to it.
		String amountInterval = "EXPIRY_DATES.AMOUNT > 0 ";
		
		// set the inner query
		if (quantityFilterOption.equals("LT")) {
			
			// The AMOUNT entry must hold a BigDecimal for this cast to succeed. For "LT" it is an
			// exclusive upper bound.
			BigDecimal maximumAmount = (BigDecimal) filterOptions.get("AMOUNT");
			
			// %f prints the BigDecimal with six decimal places and a point, so 5 becomes 5.000000.
			amountInterval = amountInterval + String.format(Locale.ROOT, "and EXPIRY_DATES.AMOUNT < %f", maximumAmount);
		}
		else if (quantityFilterOption.equals("GT")) {
			
			// For "GT" the same AMOUNT entry is an exclusive lower bound: 10 yields
			// "EXPIRY_DATES.AMOUNT > 0 and EXPIRY_DATES.AMOUNT > 10.000000".
			BigDecimal minimumAmount = (BigDecimal) filterOptions.get("AMOUNT");
			
			amountInterval = amountInterval + String.format(Locale.ROOT, "and EXPIRY_DATES.AMOUNT > %f", minimumAmount);
		}
		else if (quantityFilterOption.equals("SL") == true) {
			// do nothing
		}
		else {
			// do nothing here
		}
		
		
		// get the supplier
		String supplier = String.valueOf(filterOptions.get("SUPPLIER"));
		
		// One row per product batch. The wish-cart id comes from a left join, so products not in
		// the wish cart still appear with a null there. The supplier subquery keeps only products
		// whose supplier name contains the search text and holds the only placeholder.
		String query =
				"select PRODUCTS.ID as PRODUCTS_ID, "
				+ "PRODUCTS.NAME as PRODUCTS_NAME, "
				+ "SUPPLIERS.NAME as PRODUCTS_SUPPLIER, "
				+ "PRODUCTS.UNIT as PRODUCTS_UNIT, "
				+ "PRODUCTS.STRENGTH as PRODUCTS_STRENGTH, "
				+ "PRODUCTS.CURRENT_SELLING_PRICE as PRODUCTS_CURRENT_SELLING_PRICE, "
				+ "PRODUCTS.LOCATION as PRODUCTS_LOCATION, "
				+ "EXPIRY_DATES.EXPIRY_DATE as EXPIRY_DATES_EXPIRY_DATE, "
				+ "EXPIRY_DATES.BATCH_NO as EXPIRY_DATES_BATCH_NO, "
				+ "EXPIRY_DATES.BUYING_DATE as EXPIRY_DATES_BUYING_DATE, "
				+ "EXPIRY_DATES.BUYING_PRICE as EXPIRY_DATES_BUYING_PRICE, "
				+ "EXPIRY_DATES.AMOUNT as EXPIRY_DATES_AMOUNT, "
				+ "WISH_CART.ID as WISH_CART_ID "
				
				+ "from PRODUCTS "
				
				+ "join EXPIRY_DATES on PRODUCTS.ID=EXPIRY_DATES.PRODUCT_ID "
				+ "left join SUPPLIERS on PRODUCTS.SUPPLIER_ID=SUPPLIERS.ID "
				+ "left join WISH_CART on PRODUCTS.ID=WISH_CART.WISH_PRODUCT_ID "
				
				+ "where PRODUCTS.SUPPLIER_ID in (select ID from SUPPLIERS where lower(NAME) like ?) ";
		
		if (dateInterval.equals("")) { // only get date interval if filtering has been set; otherwise, list all
			
			if (amountInterval.equals("")) {	
				// do nothing
			}
			else {
				
				// With no date option matched, only the quantity condition follows the supplier
				// condition.
				query = query + "and " + amountInterval;
				
			}
			
		}
		else {
			// add the date interval
			if (amountInterval.equals("")) {
				
				query = query + "and " + dateInterval;
			}
			else {
				
				// With EXPIRED and "GT" 10, the where clause ends "like ? and
				// EXPIRY_DATES.EXPIRY_DATE < CURRENT_DATE and EXPIRY_DATES.AMOUNT > 0 and
				// EXPIRY_DATES.AMOUNT > 10.000000".
				query = query + "and " + dateInterval + " and " + amountInterval;
				
			}
			
		}
		
		// The leading space matters because a date condition can end with no trailing space before
		// order by.
		query = query + " order by PRODUCTS.NAME asc";
		
		Connection connection = Database.getConnection();
		
		Map nearExpiryStockRows;
		try {
			// The supplier is trimmed, lowercased and wrapped in percent signs, so an empty
			// supplier gives "%%" and matches every supplier name.
			PreparedStatement preparedStatement = connection.prepareStatement(query);
			
			// set the statement
			preparedStatement.setString(1,  String.format("%%%s%%", supplier.trim().toLowerCase()));
			
			nearExpiryStockRows = Database.queryExpiryStockRows(preparedStatement);
			
			preparedStatement.close();
		}
		finally {
			// The finally block closes the connection even when preparing or running the query
			// throws; the statement itself is closed only on success.
			Database.closeConnection(connection);
		}
		
		return nearExpiryStockRows;
		
	}
	
	
	// query all products with low in stock relation to user defined inputs
	public final Map queryLowStockProducts(Map filterOptions) throws SQLException {
		
		// get the expiry filter option
		String expiryFilterOption = String.valueOf(filterOptions.get("EXPIRY_FILTER_OPTION"));
		
		// date expression
		String dateInterval = "";
		
		// set the inner query
		if (expiryFilterOption.equals("EXPIRED")) {
			
			// Unlike queryExpiryStock, each date condition here ends in "and " because it sits
			// straight after "where" and before the supplier condition. An empty one leaves the
			// supplier condition first.
			dateInterval = "EXPIRY_DATES.EXPIRY_DATE < CURRENT_DATE and ";
		}
		else if (expiryFilterOption.equals("LT3")) {
			
			dateInterval = String.format("EXPIRY_DATES.EXPIRY_DATE between CURRENT_DATE and '%s' and ", DisplayUtils.expiryThresholdDate()); 
		}
		else if (expiryFilterOption.equals("MT3")) {
			
			dateInterval = String.format("EXPIRY_DATES.EXPIRY_DATE > '%s' and ", DisplayUtils.expiryThresholdDate()); 
		}
		else if (expiryFilterOption.equals("CUSTOM")) {
			
			String fromDate = orDefaultFromDate(DisplayUtils.toDatabaseDate(String.valueOf(filterOptions.get("FROM_DATE"))));
			
			String toDate = orDefaultToDate(DisplayUtils.toDatabaseDate(String.valueOf(filterOptions.get("TO_DATE"))));
			
			dateInterval = String.format("EXPIRY_DATES.EXPIRY_DATE between '%s' and '%s' and ", sqlLiteral(fromDate), sqlLiteral(toDate)); 
		}
		else {
			// do nothing here
		}
		
		
		// get the supplier
		String supplier = String.valueOf(filterOptions.get("SUPPLIER"));
		
		// The threshold test uses correlated subqueries over all of a product's batches, so it
		// ignores the date filter, while TOTAL_AMOUNT sums only the batch rows that passed that
		// filter. With batches of 4 and 6 and a threshold of 20, the subquery total of 10 lies
		// between 0 and 20, so the product is listed; if only the batch of 4 passes the date
		// filter, TOTAL_AMOUNT is 4. Grouping collapses the batches into one row per product and
		// wish-cart id.
		String query =
				"select PRODUCTS.ID as PRODUCTS_ID, "
				+ "PRODUCTS.NAME as PRODUCTS_NAME, "
				+ "SUPPLIERS.NAME as PRODUCTS_SUPPLIER, "
				+ "PRODUCTS.UNIT as PRODUCTS_UNIT, "
				+ "PRODUCTS.STRENGTH as PRODUCTS_STRENGTH, "
				+ "PRODUCTS.CURRENT_SELLING_PRICE as PRODUCTS_CURRENT_SELLING_PRICE, "
				+ "PRODUCTS.LOCATION as PRODUCTS_LOCATION, "
				+ "PRODUCTS.STOCK_LOW_THRESHOLD as PRODUCTS_STOCK_LOW_THRESHOLD, "
				+ "sum(EXPIRY_DATES.AMOUNT) as TOTAL_AMOUNT, "
				+ "WISH_CART.ID as WISH_CART_ID "
				
				+ "from EXPIRY_DATES inner join PRODUCTS on EXPIRY_DATES.PRODUCT_ID=PRODUCTS.ID "
				+ "left join SUPPLIERS on PRODUCTS.SUPPLIER_ID=SUPPLIERS.ID "
				+ "left join WISH_CART on PRODUCTS.ID=WISH_CART.WISH_PRODUCT_ID "
				
				+ "where  " + dateInterval + " PRODUCTS.SUPPLIER_ID in (select ID from SUPPLIERS where lower(NAME) like ?) and "
				+ "(select sum(EXPIRY_DATES.AMOUNT) from EXPIRY_DATES where EXPIRY_DATES.PRODUCT_ID=PRODUCTS.ID) > 0 and " 
				+ "(select sum(EXPIRY_DATES.AMOUNT) from EXPIRY_DATES where EXPIRY_DATES.PRODUCT_ID=PRODUCTS.ID) < PRODUCTS.STOCK_LOW_THRESHOLD "
				
				+ "group by PRODUCTS.ID, PRODUCTS.NAME, SUPPLIERS.NAME, PRODUCTS.UNIT, PRODUCTS.STRENGTH, PRODUCTS.CURRENT_SELLING_PRICE, PRODUCTS.LOCATION, PRODUCTS.STOCK_LOW_THRESHOLD, WISH_CART.ID "
		
				+ "order by PRODUCTS.NAME asc ";
				
		Connection connection = Database.getConnection();
		
		Map lowInStockRows;
		try {
			PreparedStatement preparedStatement = connection.prepareStatement(query);
			
			// set the statement
			preparedStatement.setString(1,  String.format("%%%s%%", supplier.trim().toLowerCase()));
			
			// As in queryExpiryStock, the supplier pattern is the only bound value; the date
			// conditions are already in the SQL text.
			lowInStockRows = Database.queryLowStockRows(preparedStatement);
			
			preparedStatement.close();
		}
		finally {
			// The connection is closed whether or not the query succeeds.
			Database.closeConnection(connection);
		}
		
		return lowInStockRows;
		
	}
	
	
	// query the profit report
	public final Map queryProfitReport(Map filterData) throws SQLException {
		
		// Only empty dates are defaulted; other text is passed to sqlLiteral and spliced as given.
		String fromDate = orDefaultFromDate(String.valueOf(filterData.get("FROM_DATE")));
		String toDate = orDefaultToDate(String.valueOf(filterData.get("TO_DATE")));
		
		// Sales lines are matched to a stock batch by product and expiry date, then grouped by
		// product, buying price and selling price, so one product can yield several rows. Each
		// row's profit is quantity sold times the margin: 10 units sold at 12 from batches bought
		// at 8 give TOTAL_QUANTITY_SOLD 10 and TOTAL_GROSS_PROFIT 40. The date range applies to
		// the sale's transaction date.
		String query =  
				String.format("select PRODUCTS.ID as REPORT_PRODUCT_ID, "
				+ "PRODUCTS.NAME as REPORT_PRODUCT_NAME, "
				+ "PRODUCTS.UNIT as REPORT_PRODUCT_UNIT, "
				+ "EXPIRY_DATES.BUYING_PRICE as REPORT_BUYING_PRICE, "
				+ "SALES_TRANSACTIONS.UNIT_PRICE as REPORT_SELLING_PRICE, "
				+ "sum(SALES_TRANSACTIONS.AMOUNT) as TOTAL_QUANTITY_SOLD, "
				+ "(sum(SALES_TRANSACTIONS.AMOUNT)*(SALES_TRANSACTIONS.UNIT_PRICE-EXPIRY_DATES.BUYING_PRICE)) as TOTAL_GROSS_PROFIT "
				
				+ "from EXPIRY_DATES inner join PRODUCTS on EXPIRY_DATES.PRODUCT_ID=PRODUCTS.ID "
				+ "join SALES_TRANSACTIONS on SALES_TRANSACTIONS.PRODUCT_ID=PRODUCTS.ID and "
				+ "SALES_TRANSACTIONS.EXPIRY_DATE=EXPIRY_DATES.EXPIRY_DATE where "
				+ "SALES_TRANSACTIONS.TRANSACTION_DATE between '%s' and '%s' "
				+ "group by PRODUCTS.ID, PRODUCTS.NAME, PRODUCTS.UNIT, EXPIRY_DATES.BUYING_PRICE, SALES_TRANSACTIONS.UNIT_PRICE  "
				+ "order by PRODUCTS.NAME asc ", 
			sqlLiteral(fromDate), sqlLiteral(toDate));
		
		// Only the SQL text goes to Database.queryProfit, which runs it and returns the rows.
		return Database.queryProfit(query);
		
	}
	
	
	// query the expense or income report
	public final Map queryExpenseOrIncome(Map filterData, String reportOption) throws SQLException {			
		
		// These defaulted dates are passed to Database as separate arguments rather than spliced
		// into SQL in this class.
		String fromDate = orDefaultFromDate(String.valueOf(filterData.get("FROM_DATE")));
		String toDate = orDefaultToDate(String.valueOf(filterData.get("TO_DATE")));
		
		// Only the presence of the INCLUDE key counts; its value, even false or null, is never
		// read.
		boolean include = filterData.containsKey("INCLUDE");
		
		// This empty map is what an unrecognised option returns; the two known options replace it.
		Map rows = new HashMap<>();
		
		if (reportOption.equals("expense")) {
			
			// The expense rows come entirely from Database.queryExpenses, given the range and the
			// include flag.
			rows = Database.queryExpenses(fromDate, toDate, include);
			
		}
		else if (reportOption.equals("income")) {
			
			// Income takes the same three arguments as expenses.
			rows = Database.queryIncome(fromDate, toDate, include);
			
		}
		else {
			// do nothing here
		}
		
		
		return rows;
		
	}
	
	
	// query the purchase and sales report
	public final Map queryPurchaseOrSales(Map filterData, String reportOption) throws SQLException {		
		
		// Same empty-string defaults as every other report here.
		String fromDate = orDefaultFromDate(String.valueOf(filterData.get("FROM_DATE")));
	
		String toDate = orDefaultToDate(String.valueOf(filterData.get("TO_DATE")));
		
		// An option other than "purchase" or "sales" yields this empty map rather than null.
		Map structuredData = new HashMap<>();
		
		if (reportOption.equals("purchase")) {
			
			// Purchase totals come from Database.queryPurchases over the defaulted range.
			structuredData = Database.queryPurchases(fromDate, toDate);
			
		}
		else if (reportOption.equals("sales")) {
			
			// Sales use the same range through Database.querySales.
			structuredData = Database.querySales(fromDate, toDate);
			
		}
		else {
			// do nothing here
		}
		
		
		return structuredData;
		
	}
	
		
}
