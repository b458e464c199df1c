package gui;

/**
 * The suppliers; choosing one shows its phone, address and email from its purchase invoices and
 * what is due to it.
 */
public final class SupplierPanel extends PartyPanel {

    public SupplierPanel(AppContext context) {
        super(context, "supplier", "Suppliers");
        addField("SUPPLIER_PHONE", "Phone", false);
        addField("SUPPLIER_ADDRESS", "Address", false);
        addField("SUPPLIER_EMAIL", "Email", false);
        addField("DUE_AMOUNT", "Due Amount", false);
    }
}
