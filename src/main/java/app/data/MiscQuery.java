package app.data;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Map;

// ==============================================================================
public final class MiscQuery {
// ==============================================================================
	
	// initialise and declare the database class
	private Database database = new Database();
	
	
	// save a user's reminder note
	public final boolean saveNote(Map newNoteData) throws SQLException {
		
		String newNote = String.valueOf(newNoteData.get("NOTE"));
		
		// A missing REMINDER_DATE arrives as "null" and is stored as given; only an empty string
		// gets the far-future default.
		String reminderDate = orDefaultReminderDate(String.valueOf(newNoteData.get("REMINDER_DATE")));
		
		// Throws NumberFormatException when EMPLOYEE_ID is missing or not a whole number.
		int employeeId = Integer.parseInt(String.valueOf(newNoteData.get("EMPLOYEE_ID")));
		
		String sql =  
			"insert into NOTES (EMPLOYEE_ID, NOTE, CREATION_DATE, REMINDER_DATE) values (?,?, CURRENT_DATE, ?)";
		
		Connection connection = Database.getConnection();
		
		int executionResult;
		try {
			PreparedStatement preparedStatement = connection.prepareStatement(sql);
			
			// set the parameters
			preparedStatement.setInt(1, employeeId);
			preparedStatement.setString(2, newNote);
			preparedStatement.setString(3, reminderDate);	
			
			executionResult = Database.executeUpdate(preparedStatement);
			
			preparedStatement.close();
		}
		finally {
			Database.closeConnection(connection);
		}
		
		// Success means exactly one row was inserted.
		if (executionResult == 1) {
			
			return true;
		}
		else {
			
			return false;
		}
		
	}
	
	
	/**
	 * An empty reminder date is replaced with a far-future date, so the note gets a date without
	 * becoming due soon.
	 */
	private static String orDefaultReminderDate(String date) {
		
		if (date.equals("")) {
			
			return "2099-12-31";
		}
		else {
			
			return date;
		}
		
	}
	
	
	
	// add an item to the wish cart
	public final boolean addWishCartItem(Map wishCartData, boolean byProduct)
			throws SQLException {
		
		String productId;
		
		if (byProduct == true) {
			
			// get the product ID directly
			productId = String.valueOf(wishCartData.get("PRODUCT_ID"));
		}
		else {
			
			// retrieve the product id from name and id
			String productNameAndId = String.valueOf(wishCartData.get("NAME_ID"));
			
			// get the product id
			productId = productNameAndId.substring(productNameAndId.lastIndexOf("(")+1, productNameAndId.length()-1).replace("ID_", "").trim();
		}
		
		// get the quantity (ensuring that the value is not blank)
		BigDecimal wishQuantity;
		String rawWishQuantity = String.valueOf(wishCartData.get("QUANTITY"));
		// A blank quantity is stored as zero; any other non-numeric text throws
		// NumberFormatException.
		if (rawWishQuantity.trim().equals("")) {
			
			wishQuantity = new BigDecimal(0);
		}
		else {
			wishQuantity = new BigDecimal(rawWishQuantity.trim());
		}
		
		String reminderDate = orDefaultReminderDate(String.valueOf(wishCartData.get("REMINDER_DATE")));
		
		
		// remove any existing wish cart entry for the product before inserting the new one
		String deleteSql = "delete from WISH_CART where WISH_PRODUCT_ID=?";
		
		String insertSql =  
			"insert into WISH_CART "
				+ "(WISH_PRODUCT_ID, WISH_QUANTITY, CREATION_DATE, REMINDER_DATE) values (?, ?, CURRENT_DATE, ?)";
		
		Connection connection = Database.getConnection();
		
		// The delete and the insert are one transaction, so a failed insert keeps the old entry.
		connection.setAutoCommit(false);
		int result;
		try {
			PreparedStatement deleteStatement = connection.prepareStatement(deleteSql);
			deleteStatement.setString(1, productId);
			Database.executeUpdate(deleteStatement);
			deleteStatement.close();
			
			PreparedStatement insertStatement = connection.prepareStatement(insertSql);
			insertStatement.setString(1, productId);
			insertStatement.setBigDecimal(2, wishQuantity);
			insertStatement.setString(3, reminderDate);
			// The result of the delete is ignored; only the insert decides the return value.
			result = Database.executeUpdate(insertStatement);
			insertStatement.close();
			connection.commit();
		}
		finally {
			// undoes the delete when the insert failed; after the commit there is nothing left to undo
			connection.rollback();
			Database.closeConnection(connection);
		}
		
		if (result == 1) {
			
			return true;
		}
		else {
			
			return false;
		}
		
	}
	
	
	// update the account balance
	public final boolean updateAccountBalance(BigDecimal updatedBalance)
			throws SQLException {
		
		// %f writes the balance with six decimal places, rounding half up, so 1234.5 becomes
		// 1234.500000, with a point whatever the default locale.
		String sql =  
			String.format(Locale.ROOT,
				"update ACCOUNTING_VARIABLES set VARIABLE_VALUE=%f where VARIABLE_NAME='Current Balance' ", updatedBalance);
		int result = Database.executeUpdateSql(sql);
		
		// True only when exactly one row named 'Current Balance' was updated.
		if (result == 1) {
			
			return true;
		}
		else {
			
			return false;
		}
		
	}
	
	
}
