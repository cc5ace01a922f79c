/*
 * Builds an options panel for uncertainty propagation settings kept in the "Aralia" group of an
 * options object, editing either the plain keys or their "IF" variants. doCreate builds the
 * controls once, from the constructor; setOptions must then supply the options before copyToCtrl
 * loads them into the controls or copyFromCtrl writes them back. A check box drawn in the titled
 * border enables or disables the panel, and changing the confidence percent or the range position
 * refreshes a label showing the resulting quantile bounds. When propagation is off, copyFromCtrl
 * stores only the activation flag.
 */
package Bool;

import Bool.Computation.QuantilisableResultUtil;
import Bool.Res.ResAralia;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtDefaultListCellRenderer;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Math.Interval;
import Util.Swing.ComponentTitledBorder;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BoolUncertaintyOptionsPanel extends BoxDialogEXPanel {
    /** decimal format used to display confidence interval levels */
    private final static DigitsFormater DF_FOR_CONDIDENCE_INTERVAL = new DigitsFormater();
    
    /**
     * text field associated to the number of histograms
     **/
    private CvtJTextField _nbHistoTextField;
/**
     * label associated to the percent of confidence of confidence interval
     */
    private JLabel _percentOfConfidenceLabel;
/**
     * combo box used to select the percent of confidence of confidence interval
     */
    private JComboBox<Double> _percentOfConfidenceComboBox;
/**
     * The label associated to the combo box of confidence range position 
     */
    private JLabel _icPositionLabel;
/**
    * The label showing an example of the resulting confidence range
    */
    private JLabel _icPositionExemple;
/**
     * The combo box to choose the position of the result in the confidence range
     */
    private JComboBox _icPositionComboBox;
/**
     * check box to activate propagation
     */
    private JCheckBox _activatePropagCheckBox;
    /** the options to show */
    private OptionsToolsInterface _optAralia;
    /**
     * Fixed at construction; picks the key with the "IF" suffix for each of the four stored
     * options (activation, histogram count, confidence percent, range position).
     */
    private boolean _forIFParams;
    //===========================================================
    // constructor
    //===========================================================
    /**
     * Constructor
     * @param forIFParams true to edit the "IF" variants of the options
     */
    public BoolUncertaintyOptionsPanel(boolean forIFParams) {
        super();
        _forIFParams = forIFParams;
        // The controls exist after this call, but _optAralia is still null, so copyToCtrl and
        // copyFromCtrl need setOptions to be called first.
        doCreate();
    }
    //===========================================================
    // public method
    //===========================================================
     /**
     * initialize the properties dialog box
     * @param opts The options to show
     */
    public final void setOptions(OptionsToolsInterface opts){
        // Only keeps the reference; nothing is shown until copyToCtrl is called.
        _optAralia = opts;
    }

    @Override
    public void doCreate() {

        // Number of histograms field
        _nbHistoTextField = new CvtJTextField(4);
        CvtJPanel line1 = new CvtJPanel();
        // The label takes no extra width, while the text field fills its cell with 10-pixel gaps
        // on each side.
        line1.add(new JLabel(ResAralia.getString("DLG_DATABOX_NBHISTO")), new GBC(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(0).setWeight(0, 0));
        line1.add(_nbHistoTextField, new GBC(1,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(0,10,0,10));
        CvtJPanel  line2 = new CvtJPanel();
        // CONFIDENCE INTERVAL
        // label
        _percentOfConfidenceLabel = new CvtJLabel(ResAralia.getString("DLG_DATABOX_PERCENT_OF_CONFIDENCE"));
        //combo
        _percentOfConfidenceComboBox = new JComboBox(new Double[]{60.0, 70.0, 80.0, 90.0, 95.0, 99.0, 99.9});
        // JComboBox sends item events for both the deselected and the newly selected entry, so the
        // example label may be rebuilt twice per change; the result is the same.
        _percentOfConfidenceComboBox.addItemListener(evt -> refreshQuantilesExemple());
        // The renderer changes only the displayed text; the combo items stay Double values, which
        // copyFromCtrl casts back.
        _percentOfConfidenceComboBox.setRenderer(new CvtDefaultListCellRenderer(){
                @Override
                public JLabel getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    JLabel lbl = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    
                    // Each percentage is shown through the shared DigitsFormater rather than
                    // Double.toString.
                    lbl.setText(DF_FOR_CONDIDENCE_INTERVAL.format(value));
                    return lbl;
                }
            });
        line2.add(_percentOfConfidenceLabel, new GBC(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0));
        line2.add(_percentOfConfidenceComboBox, new GBC(1,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(0,5,0,0));
        line2.add(new CvtJLabel("%"), new GBC(2,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0));
        // An empty label with weight 100 shares the spare horizontal space with the combo column,
        // keeping the combo and its "%" sign packed on the left.
        line2.add(new CvtJLabel(" "), new GBC(3,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
        CvtJPanel line3 =new CvtJPanel();
        // label
        _icPositionLabel = new CvtJLabel(ResAralia.getString("DLG_DATABOX_IC_POSITION"));
         //combo
        _icPositionExemple = new CvtJLabel("i.e...................");
        // The index order is significant: 0 is left, 1 center and 2 right, both in
        // refreshQuantilesExemple and in the Long index saved as ConfRangePosition.
        _icPositionComboBox = new JComboBox(new Object[]{ResAralia.getString("DLG_DATABOX_IC_POSITION_LEFT"),
                                                                                ResAralia.getString("DLG_DATABOX_IC_POSITION_CENTER"),
                                                                                ResAralia.getString("DLG_DATABOX_IC_POSITION_RIGHT")});
        // Changing the position rebuilds the example bounds, just as a change of percentage does.
        _icPositionComboBox.addItemListener(new ItemListener(){
                @Override
                public void itemStateChanged(ItemEvent e) {
                    refreshQuantilesExemple();
                }
            });
         line3.add(_icPositionLabel,new GBC(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0));
         line3.add(_icPositionComboBox,new GBC(1,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(0,5,0,5));
         // Starts with a placeholder text that refreshQuantilesExemple replaces once a selection
         // exists.
         line3.add(_icPositionExemple,new GBC(2,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 0));
                

        add(line1,new GBC(0,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
        add(line2,new GBC(1,0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2,15,2,2));
        // line1 and line2 share the first row; line3 is laid out on the row below them with a
        // wider cell.
        add(line3,new GBC(0,1,2,1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setInsets(2));
        
        // The check box is never added as a child component; it appears only as the title of the
        // border set below.
        _activatePropagCheckBox = new JCheckBox(ResAralia.getString("DLG_DATABOX_ACTIVATEPROPAG"));
        _activatePropagCheckBox.addChangeListener(new ChangeListener(){
                @Override
                public void stateChanged(ChangeEvent e) {
                    // Calls this panel's setEnabled, so unchecking greys out the panel while the
                    // check box in the border stays usable.
                    setEnabled(_activatePropagCheckBox.isSelected());
                }
            });
        
        this.setBorder(new ComponentTitledBorder(_activatePropagCheckBox,this));
    }
    
    /**
     * Writes "[min,max]" in percent for the selected confidence level and position. Left anchors
     * the interval at 0, right anchors it at 100, and center splits the remainder evenly: with
     * 90%, left gives [0,90], right [10,100] and center [5,95].
     */
    private void refreshQuantilesExemple(){
         StringBuffer txt = new StringBuffer();
         // A selected percent is required, since the Double is unboxed in the arithmetic below.
         Double conPercent = (Double)_percentOfConfidenceComboBox.getSelectedItem();
         // getSelectedIndex returns -1 when nothing is selected; none of the branches then match
         // and both bounds stay NaN.
         int position = _icPositionComboBox.getSelectedIndex();
         txt.append("[");
         double min = Double.NaN;
         if (position==0L){
             min = 0.0;
         } else if (position==2L) {
             min = 100.0 - conPercent;
         }else if (position==1L) {
             // Center puts half the excluded share below the interval: (100 - 95) / 2 = 2.5 for
             // 95%.
             min = (100.0 - conPercent)/2.0;
         } 
         txt.append(ResCvt.msgFormat("DLG_RESULT_NODE_IC_INF_MF", min));
         txt.append(",");
         double max = Double.NaN;
         if (position==0L){
             max = conPercent;
         } else if (position==2L) {
             max = 100.0;
         }else if (position==1L) {
             // Mirror of the center lower bound: 100 - 2.5 = 97.5 for 95%.
             max = 100.0 - (100.0 - conPercent)/2.0;
         } 
         txt.append(ResCvt.msgFormat("DLG_RESULT_NODE_IC_SUP_MF", max));
         txt.append("]");
         _icPositionExemple.setText(txt.toString());
         // The example text changes width, so the layout is asked to recompute.
         _icPositionExemple.revalidate();
    }
    
    @Override
    public void copyToCtrl() {
        String activatePropagOpt=_forIFParams ? "ActivatepropagIF" : "Activatepropag";
        // The stored activation flag must be a Boolean; the cast and unboxing fail on any other
        // type or on null.
        _activatePropagCheckBox.setSelected(((Boolean) _optAralia.getProperty("Aralia", activatePropagOpt)).booleanValue());
        // Applied explicitly because setSelected fires no change event when the state is already
        // the same, and the panel's enabled state must still match the flag.
        setEnabled(_activatePropagCheckBox.isSelected());
        // Number of histogram
         String nbHistoOpt=_forIFParams ? "NbhistoIF" : "Nbhisto";
        // Shows whatever object is stored, through toString; copyFromCtrl stores a long here.
        _nbHistoTextField.setText(_optAralia.getProperty("Aralia", nbHistoOpt).toString());
        // confidence interval
        String confidencePercentOpt=_forIFParams ? "ConfPercentIF" : "ConfPercent";
        // A non-editable JComboBox keeps its previous selection when the stored Double equals none
        // of the seven listed values.
        _percentOfConfidenceComboBox.setSelectedItem(_optAralia.getProperty("Aralia", confidencePercentOpt));
        String confidenceRangeOpt=_forIFParams ? "ConfRangePositionIF" : "ConfRangePosition";
        // The position is stored as a Long index and narrowed to an int for the combo.
        _icPositionComboBox.setSelectedIndex(((Long)_optAralia.getProperty("Aralia", confidenceRangeOpt)).intValue());
        // Called directly because setting an already-selected item or index sends no item event,
        // so the label would otherwise keep its previous text.
        refreshQuantilesExemple();   
    }

    @Override
    public void copyFromCtrl() throws DialogException{
        boolean uncertActivated = _activatePropagCheckBox.isSelected();
        String activatePropagOpt=_forIFParams ? "ActivatepropagIF" : "Activatepropag";
        // The activation flag is saved whether or not the other fields are valid.
        _optAralia.setProperty("Aralia", activatePropagOpt, uncertActivated);
        // Only when propagation is active are the histogram count and interval settings checked
        // and saved, so invalid values in a disabled panel are left unsaved and never reported.
        if (uncertActivated){
             // Number of histogram
            long tries = _nbHistoTextField.getLong(Interval.POSITIV_INTERVAL, ResAralia.getString("DLG_MSG_NBHISTO_ERROR"));
            String nbHistoOpt=_forIFParams ? "NbhistoIF" : "Nbhisto";
            _optAralia.setProperty("Aralia", nbHistoOpt, tries);
            // confidence interval
            double confPercent = ((Double)_percentOfConfidenceComboBox.getSelectedItem()).doubleValue();
            long position = _icPositionComboBox.getSelectedIndex();
            // The number of quantiles needed by the chosen confidence percent, obtained from
            // QuantilisableResultUtil; the histogram count must be strictly greater than it.
            long quantiles = QuantilisableResultUtil.getNbOfItvQuantiles(confPercent);
            // A count equal to the quantile number is refused: if it were 20, 20 histograms fail
            // and 21 pass. The activation flag and histogram count are already written when this
            // throws, while the percent and position are not.
            if (tries<=quantiles && _activatePropagCheckBox.isSelected()){
                throw new DialogException(ResAralia.getString("MSG_DATABOX_NOT_ENOUGH_TRIES_FORQUANTILES"), _nbHistoTextField);
            }
            String confPerOpt=_forIFParams ? "ConfPercentIF" : "ConfPercent";
            _optAralia.setProperty("Aralia", confPerOpt, confPercent);
            String confRngOpt=_forIFParams ? "ConfRangePositionIF" :"ConfRangePosition";
            // Saved as a long so copyToCtrl can read it back as a Long.
            _optAralia.setProperty("Aralia", confRngOpt, position);
             
        }
    }
}
