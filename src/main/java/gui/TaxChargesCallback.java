/*
 * Sends the tax value chosen in the dialog to the data manager, reached through the listener's
 * frame reference.
 */
package gui;

import java.math.BigDecimal;

final class TaxChargesCallback implements TaxCallback{
    private TaxChargesListener parent;
    TaxChargesCallback(TaxChargesListener aParent){
        this.parent=aParent;
    }
    
    @Override
    public final void onTaxChanged(BigDecimal taxValue){
        parent.imsFrame.dataManager.updateTaxCharges(taxValue);
    }     
}
