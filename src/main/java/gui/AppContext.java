package gui;

import java.util.Map;

import javax.swing.JPanel;

/**
 * What the pages hold to reach the data: product lines and details, a person's details, and every
 * save. Answers come back through MainFrame's update methods with the forPanel and contextPanel of
 * the request. DataManager implements it.
 */
public interface AppContext {

    // product lines "NAME (ID_n)" whose name contains the filter, answered to updatePanelLines
    void findProducts(String filter, String forPanel, JPanel contextPanel);

    // details of the product on a "NAME (ID_n)" line, answered to updatePanelData
    void showProduct(String productLine, String forPanel, JPanel contextPanel);

    // details of an employee, customer or supplier by name, answered to updatePanelData
    void showDetails(String name, String forPanel);

    // stores a record of the given kind and tells whether it was stored
    boolean onSubmit(String kind, Map record);
}
