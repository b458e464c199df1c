/*
 * Writes employee rows through JDBC: one method updates an existing row by ID, the other inserts a
 * new row. Both read their values from a raw map under prefixed keys (EDITTED_ or NEW_). Each call
 * opens its own connection from Database, closes it in a finally block, and reports success only
 * when exactly one row changed.
 */
package app.data;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

public final class EmployeeDao {
    private Database database;
    public EmployeeDao(){
        this.database=new Database();
    }
    /**
     * A missing map key becomes the text "null" through String.valueOf and is stored that way. A
     * missing or non-numeric ID throws NumberFormatException before the statement is executed.
     */
    public final boolean updateEmployee(final Map map) throws SQLException{
        final Connection connection=Database.getConnection();
        try{
            final String query="update EMPLOYEES set NAME=?, ROLE=?, PHONE=?, EMAIL=?, ADDRESS=?, USERNAME=?, PASSWORD=?, SALARY=? where ID=?";
            final PreparedStatement statement1=connection.prepareStatement(query);
            final int id=Integer.valueOf(String.valueOf(map.get("ID")));
            final String name=String.valueOf(map.get("EDITTED_NAME"));
            final String role=String.valueOf(map.get("EDITTED_ROLE"));
            final String phone=String.valueOf(map.get("EDITTED_PHONE"));
            final String email=String.valueOf(map.get("EDITTED_EMAIL"));
            final String address=String.valueOf(map.get("EDITTED_ADDRESS"));
            final String username=String.valueOf(map.get("EDITTED_USERNAME"));
            final String password=String.valueOf(map.get("EDITTED_PASSWORD"));
            final BigDecimal salary=parseSalary(String.valueOf(map.get("EDITTED_SALARY")));
            statement1.setString(1, name);
            statement1.setString(2, role);
            statement1.setString(3, phone);
            statement1.setString(4, email);
            statement1.setString(5, address);
            statement1.setString(6, username);
            statement1.setString(7, password);
            statement1.setBigDecimal(8,salary);
            statement1.setInt(9,id);
            final int updatedRows=Database.executeUpdate(statement1);
            statement1.close();
            // An ID that matches no row gives 0 updated rows and so returns false rather than
            // throwing.
            return (updatedRows==1)?true:false;
        }finally{
            Database.closeConnection(connection);
        }
    }
    /**
     * Uses the same key handling as updateEmployee, but no ID is bound; only the eight listed
     * columns are set.
     */
    public final boolean addEmployee(final Map map) throws SQLException{
        final Connection connection=Database.getConnection();
        try{
            final String query="insert into EMPLOYEES(NAME, ROLE, PHONE, EMAIL, ADDRESS, USERNAME, PASSWORD, SALARY) values(?,?,?,?,?,?,?,?)";
            final PreparedStatement statement1=connection.prepareStatement(query);
            final String name=String.valueOf(map.get("NEW_NAME"));
            final String role=String.valueOf(map.get("NEW_ROLE"));
            final String phone=String.valueOf(map.get("NEW_PHONE"));
            final String email=String.valueOf(map.get("NEW_EMAIL"));
            final String address=String.valueOf(map.get("NEW_ADDRESS"));
            final String username=String.valueOf(map.get("NEW_USERNAME"));
            final String password=String.valueOf(map.get("NEW_PASSWORD"));
            final BigDecimal salary=parseSalary(String.valueOf(map.get("NEW_SALARY")));
            statement1.setString(1, name);
            statement1.setString(2, role);
            statement1.setString(3, phone);
            statement1.setString(4, email);
            statement1.setString(5, address);
            statement1.setString(6, username);
            statement1.setString(7, password);
            statement1.setBigDecimal(8,salary);
            final int updatedRows=Database.executeUpdate(statement1);
            statement1.close();
            return (updatedRows==1)?true:false;
        }finally{
            Database.closeConnection(connection);
        }
    }

    /**
     * Blank or whitespace-only input yields 0. Otherwise the trimmed text is parsed, so " 1500.50
     * " gives 1500.50, while "null" or "abc" throws NumberFormatException.
     */
    private static BigDecimal parseSalary(final String string) {
        final String trimmed = string.trim();
        return (trimmed.equals("")) ? new BigDecimal(0) : new BigDecimal(trimmed);
    }
}
