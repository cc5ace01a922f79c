package Moca.Util.CDFCalc.Utils;

import Moca.Util.CDFCalc.Swing.ComputeCDFListener;
import Moca.Util.CDFCalc.Tables.ComputeCDFTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

/**
 * Class used to store the polynomial functions computed from the dataset.
 * This storage permit to keep all the function at the order [1,COMPUTECDF_MAX_ORDER]
 */
public class ComputeCDFBankResult implements ComputeCDFListener {
    
    public static final int COMPUTECDF_MAX_ORDER = 5;
    public final static int DEFAULT_ORDER = 3;
    
    private final Map<Integer, PolynomialFunction> _mapPolynomiales;
    
    
    private PolynomialFunction _currentFunction;
    // Points of the last dataset, used to detect when the dataset is changed
    // so that the functions are only recomputed then
    private final List<Double[]> _pointsModel;
    private int _currentOrder;
    private static ComputeCDFBankResult __bankRslt;
    
    
    /**
     * Shared instance created on first use without synchronization, so it is meant to be used from
     * a single thread such as the Swing event thread.
     */
    public static ComputeCDFBankResult getBankResult(){
        if(__bankRslt == null){
        __bankRslt = new ComputeCDFBankResult();
        }
        return __bankRslt;
    }
    
    public ComputeCDFBankResult(){
        _currentFunction = null;
        _currentOrder = DEFAULT_ORDER;
        _pointsModel = new ArrayList<>();
        _mapPolynomiales = new HashMap<>();
    }

    @Override
    public void notify(ComputeCDFTableModel panelModel) {
        // The fits are recomputed only when the rows differ from the points seen last time; an
        // unchanged table keeps the stored polynomials.
        if(sameDataset(panelModel)){
            return;
        }
        for(int order = 1; order <= COMPUTECDF_MAX_ORDER; ++order){
            PolynomialFunction poly = ComputeCDFUtils.getPolyFnctFromModel(panelModel, order);
            _mapPolynomiales.put(order, poly);
            if(order == _currentOrder){
                _currentFunction = poly;
            }
        }
        updateListPoints(panelModel);
    }

    /**
     * 
     * @param order 
     * Set current polynomial from the map
     */
    public final void setCurrentPolynomial(int order){
        // The order is stored even if the map holds nothing for it, in which case the current
        // polynomial becomes null until the next notify fills that order.
        _currentFunction = _mapPolynomiales.get(order);
        _currentOrder = order;
    }
    
    /**
     * 
     * @return the polynomial at the current order
     */
    public final PolynomialFunction getCurrentPolynomial(){
        return _currentFunction;
    }
    
    /**
     * 
     * @param order
     * @return the polynomial at the given order
     */
    public final PolynomialFunction getPolynomialAtOrder(int order){
        return _mapPolynomiales.get(order);
    }

    /**
     * Check whether or not the dataset is still the same
     * @param model
     * @return true if the model holds the stored points
     */
    private final boolean sameDataset(TableModel model) {
        // Equal row counts and identical (time, value) pairs, compared with exact double equality,
        // mean the same dataset; any difference forces a refit.
        if(_pointsModel != null && _pointsModel.size() == model.getRowCount()){
            for(int i = 0; i < model.getRowCount(); i++){
                Double[] tab = _pointsModel.get(i);
                // Each stored entry is a (time, value) pair
                if(tab.length != 2){
                    return false;
                }
                double time = (double)model.getValueAt(i, 0);
                double value = (double)model.getValueAt(i, 1);
                if(time != tab[0] || value != tab[1]){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Update the points list when the dataset is changed
     * @param model 
     */
    private final void updateListPoints(TableModel model) {
        _pointsModel.clear();
        for(int i = 0; i < model.getRowCount(); i++){
            double time = (double)model.getValueAt(i, 0);
            double value = (double)model.getValueAt(i, 1);
            Double[] tab = {time, value};
            _pointsModel.add(i, tab);
        }
    }
    
    
}
