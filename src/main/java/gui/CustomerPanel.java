package gui;

/**
 * The customers of stored sales; choosing one shows its phone, address, email and what is due.
 */
public final class CustomerPanel extends PartyPanel {

    public CustomerPanel(AppContext context) {
        super(context, "customer", "Customers");
        addField("CUSTOMER_PHONE", "Phone", false);
        addField("CUSTOMER_ADDRESS", "Address", false);
        addField("CUSTOMER_EMAIL", "Email", false);
        addField("DUE_AMOUNT", "Due Amount", false);
    }
}
