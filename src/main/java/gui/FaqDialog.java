/*
 * Modal help dialog with a question list on the left of a split pane and a read-only, word-wrapped
 * answer area on the right. Questions come from column 0 of the faq table and answers from column
 * 1, matched by index, so choosing the list item at index i shows faq[i][1]. The dialog is
 * disposed when closed.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

/**
 * Modal help page: choosing a question shows its answer. The answers tell the keys the sales
 * screens bind.
 */
public final class FaqDialog extends JDialog
{
    /**
     * Each row is {question, answer}, and the list keeps the table's order, so adding a row adds a
     * question without any other change.
     */
    private static final String[][] faq={
        {"How do I go to the product search?", "Ctrl+S puts the cursor in the search field of the sales page and of the Add New Item dialog of a held sale."},
        {"How do I go to the product list?", "Ctrl+L moves to the list of found products."},
        {"How do I go to the batch table?", "Ctrl+T moves to the table of the chosen product's batches."},
        {"How do I enter the quantity?", "Ctrl+Q moves to the quantity field."},
        {"How do I change the selling price?", "Ctrl+P moves to the selling price field."},
        {"How do I add an item to the cart?", "Press Enter in the quantity or selling price field; it works like the Add To Cart button."},
        {"How do I give a discount?", "Ctrl+D moves to the discount field of the cart or of a held sale."},
        {"How do I enter the amount paid?", "Ctrl+M moves to the amount paid field of the cart or of a held sale."},
        {"How do I sell?", "Press Enter in the discount or amount paid field; it works like the Sell button."},
        {"How do I hold a sale?", "Press Shift+Enter in the discount or amount paid field of the cart; it works like the Hold button."}
    };
    JList<String> questionList;
    JTextArea answerArea;

    public FaqDialog(JFrame imsFrame)
    {
        super(imsFrame, "FAQ", true);
        setLayout(new BorderLayout());
        String[] questions=new String[faq.length];
        for(int i=0;i<faq.length;i++){
            questions[i]=faq[i][0];
        }
        questionList=new JList<>(questions);
        questionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        answerArea=new JTextArea(5, 30);
        answerArea.setEditable(false);
        answerArea.setLineWrap(true);
        answerArea.setWrapStyleWord(true);
        questionList.addListSelectionListener(e -> {
            int index=questionList.getSelectedIndex();
            // The index is -1 when the selection is cleared, and then the answer area is emptied.
            answerArea.setText(index==-1 ? "" : faq[index][1]);
        });
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(questionList), new JScrollPane(answerArea)), BorderLayout.CENTER);
        setMinimumSize(new Dimension(700, 350));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Placed after the minimum size is set, so the dialog is positioned relative to the frame
        // at that size.
        setLocationRelativeTo(imsFrame);
    }
}
