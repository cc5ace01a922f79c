/*
 * Dialog that edits the computation target and four scale options (q, w, lbdEq, F) stored in the
 * "Aralia" section of an options object. doCreate builds a grid in which each scale has a preset
 * combo, a comma-separated bounds field and a comma-separated zone-name field. The combo's
 * listener fills or clears those fields and enables them only for USER. copyToCtrl reads each
 * option and splits a stored "USER;bounds;names" string back into the two fields. copyFromCtrl
 * validates the fields and writes them back, rebuilding that string through createUserOption. The
 * public options field must be set before either copy method runs.
 */
package Bool.Computation.Ihm;

import Bool.AraliaOptions;
import Bool.Computation.ComputationTarget;
import Bool.Res.ResAralia;

import Cvt.Ctrl.CvtJLabel;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Fenetre permettant de parametrer les targets et les echelles de proba / freq
 */

public class BDDScaleConfigBox extends BoxDialogEX{
    
    /**
     * Lists the ComputationTarget values; the selection is stored as the TargetsTimeSpent target.
     */
    private JComboBoxForEnum _targetCbo;
    /**
     * One IntervalCombobox per scale, each bound in doCreate to the bounds field and the zone-name
     * field on the same grid row.
     */
    private IntervalCombobox _qCombo;
    private IntervalCombobox _wCombo;
    private IntervalCombobox _lbdEqCombo;
    private IntervalCombobox _FCombo;
    /**
     * Comma-separated interval bounds; disabled unless the matching combo shows USER.
     */
    private JTextField _qField;
    private JTextField _wField;
    private JTextField _lbdEqField;
    private JTextField _FField;
    /**
     * Comma-separated zone names; a USER scale needs exactly one fewer name than bounds.
     */
    private JTextField _qZoneNameField;
    private JTextField _wZoneNameField;
    private JTextField _lbdEqZoneNameField;
    private JTextField _FZoneNameField;
    /**
     * Read by copyToCtrl and written by copyFromCtrl; the constructor does not set it, so callers
     * assign it before the dialog copies values.
     */
    public OptionsToolsInterface options;
    /**
     * Model for the target combo, installed in copyToCtrl.
     */
    public ComputationTarget[] targetList = ComputationTarget.values();
    
    
    public BDDScaleConfigBox(JDialog parent){
        super(parent);
    }
    
    
    /**
     * The fields are created before the combos because each IntervalCombobox keeps references to
     * its two fields.
     */
    @Override
    protected void doCreate() {
        setTitle(ResAralia.getString("DLG_DATABOX_SCALES_ACTIVATION"));
        
        JPanel zonesCfg = new CvtJPanel();
        
        _qField = new CvtJTextField(15);
        _wField = new CvtJTextField(15);
        _lbdEqField = new CvtJTextField(15);
        _FField = new CvtJTextField(15);
        // These start disabled; only selecting USER in the matching combo enables them.
        _qField.setEnabled(false);
        _wField.setEnabled(false);
        _lbdEqField.setEnabled(false);
        _FField.setEnabled(false);
        _qZoneNameField = new CvtJTextField(15);
        _wZoneNameField = new CvtJTextField(15);
        _lbdEqZoneNameField = new CvtJTextField(15);
        _FZoneNameField = new CvtJTextField(15);
        _qZoneNameField.setEnabled(false);
        _wZoneNameField.setEnabled(false);
        _lbdEqZoneNameField.setEnabled(false);
        _FZoneNameField.setEnabled(false);
        _qCombo = new IntervalCombobox(_qField, _qZoneNameField);
        _wCombo = new IntervalCombobox(_wField, _wZoneNameField);
        _lbdEqCombo = new IntervalCombobox(_lbdEqField, _lbdEqZoneNameField);
        _FCombo = new IntervalCombobox(_FField, _FZoneNameField);
        
        JLabel probaTitle = new JLabel(ResAralia.getString("DLG_DATABOX_TAB_PROBA_TITLE"));
        JLabel q = new JLabel(ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_Q"));
        JLabel w = new JLabel(ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_W"));
        JLabel lbdEq = new JLabel(ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_LBDEQ"));
        JLabel F = new JLabel(ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_F"));
        
        // Grid columns: 0 holds the scale labels, 1 the combos, 2 the bounds fields and 3 the
        // zone-name fields. Row 0 holds the titles and rows 1 to 4 hold q, w, lbdEq and F.
        zonesCfg.add(probaTitle, new GBC(0, 0).setAnchor(GridBagConstraints.CENTER).setInsets(5));
        zonesCfg.add(q, new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(w, new GBC(0, 2).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(lbdEq, new GBC(0, 3).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(F, new GBC(0, 4).setAnchor(GridBagConstraints.WEST).setInsets(5));
        
        JLabel intervalTitle = new JLabel(ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_ZONE_TITLE"));
        // The interval title spans two columns, so it heads both the combos and the bounds fields.
        zonesCfg.add(intervalTitle, new GBC(1, 0 ,2, 1).setAnchor(GridBagConstraints.CENTER).setInsets(5));
        zonesCfg.add(_qCombo, new GBC(1, 1).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(_wCombo, new GBC(1, 2).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(_lbdEqCombo, new GBC(1, 3).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(_FCombo, new GBC(1, 4).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(_qField, new GBC(2, 1).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(_wField, new GBC(2, 2).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(_lbdEqField, new GBC(2, 3).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(_FField, new GBC(2, 4).setAnchor(GridBagConstraints.WEST).setInsets(5));
        
        JLabel zoneNameTitle = new JLabel(ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_NAME_OF_ZONES_TITLE"));
        zonesCfg.add(zoneNameTitle, new GBC(3, 0).setAnchor(GridBagConstraints.CENTER).setInsets(5));
        zonesCfg.add(_qZoneNameField, new GBC(3, 1).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(_wZoneNameField, new GBC(3, 2).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(_lbdEqZoneNameField, new GBC(3, 3).setAnchor(GridBagConstraints.WEST).setInsets(5));
        zonesCfg.add(_FZoneNameField, new GBC(3, 4).setAnchor(GridBagConstraints.WEST).setInsets(5));

        
        zonesCfg.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createTitledBorder(ResCvt.getString("DLG_DATABOX_SCALE_CONFIG_INTERVAL_DEF"))
              ));
        
        JPanel topTarget = new CvtJPanel();
        JLabel tgtLbl = new CvtJLabel(ResCvt.getString("DLG_DATABOX_TARGET"));
        _targetCbo = new JComboBoxForEnum();
        topTarget.add(tgtLbl, new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5));
        topTarget.add(_targetCbo, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setInsets(5));
        
        JPanel main = new CvtJPanel();
        main.add(topTarget, new GBC(0, 0).setInsets(5).setAnchor(GridBagConstraints.WEST));
        main.add(zonesCfg, new GBC(0, 1));
        
        // Hands the assembled panel to the base dialog.
        classicInit(main);
    }
    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();

        // The model is installed before the stored target is selected, so the selection can match
        // an item.
        _targetCbo.setModel(targetList);
        _targetCbo.setSelectedItemCvt(AraliaOptions.getTarget(options, "TargetsTimeSpent"));
        
        // A stored value is either a preset key such as PFD or a USER string like
        // "USER;0,1E-4,1;A,B". Selecting USER fires the combo listener, which enables the fields,
        // and the texts are then set from the second and third ';' parts. For a preset, the
        // listener fills the fields itself when the selection changes.
        String lbdEqScale = options.getProperty("Aralia", "Probalbdeqscales").toString();
        if(lbdEqScale.startsWith("USER")){
            _lbdEqCombo.setSelectedItem("USER");
            _lbdEqField.setText(getIntervals(lbdEqScale));
            _lbdEqZoneNameField.setText(getNames(lbdEqScale));
        }else{
            _lbdEqCombo.setSelectedItem(lbdEqScale);
        }
        
        String wScale = options.getProperty("Aralia", "Probawscales").toString();
        if(wScale.startsWith("USER")){
            _wCombo.setSelectedItem("USER");
            _wField.setText(getIntervals(wScale));
            _wZoneNameField.setText(getNames(wScale));
        }else{
            _wCombo.setSelectedItem(wScale);
        }
        
        String qScale = options.getProperty("Aralia", "Probabilityscales").toString();
        if(qScale.startsWith("USER")){
            _qCombo.setSelectedItem("USER");
            _qField.setText(getIntervals(qScale));
            _qZoneNameField.setText(getNames(qScale));
        }else{
            _qCombo.setSelectedItem(qScale);
        }
        
        String FScale = options.getProperty("Aralia", "ProbaFscales").toString();
        if(FScale.startsWith("USER")){
            _FCombo.setSelectedItem("USER");
            _FField.setText(getIntervals(FScale));
            _FZoneNameField.setText(getNames(FScale));
        }else{
            _FCombo.setSelectedItem(FScale);
        }
    }

    @Override
    protected void copyFromCtrl() throws DialogException{
        super.copyFromCtrl();
        
        // The target is written first and the scales follow in the order lbdEq, w, F, q. A
        // DialogException from a USER scale stops the method after the scales before it have
        // already been written.
        AraliaOptions.setTarget(options, "TargetsTimeSpent", (ComputationTarget) _targetCbo.getSelectedItem());
        String lbdEqScale = _lbdEqCombo.getSelectedItem().toString();
        // Only USER needs building; presets are stored as their raw combo key, not the rendered
        // label.
        if(lbdEqScale.equals("USER")){
            lbdEqScale = createUserOption(_lbdEqField, _lbdEqZoneNameField);
        }
        options.setProperty("Aralia", "Probalbdeqscales", lbdEqScale);
        
        String wScale = _wCombo.getSelectedItem().toString();
        if(wScale.equals("USER")){
            wScale = createUserOption(_wField, _wZoneNameField);
        }
        options.setProperty("Aralia", "Probawscales", wScale);
        
        String FScale = _FCombo.getSelectedItem().toString();
        if(FScale.equals("USER")){
            FScale = createUserOption(_FField, _FZoneNameField);
        }
        options.setProperty("Aralia", "ProbaFscales", FScale);
        
        String qScale = _qCombo.getSelectedItem().toString();
        if(qScale.equals("USER")){
            qScale = createUserOption(_qField, _qZoneNameField);
        }
        options.setProperty("Aralia", "Probabilityscales", qScale);
    }

    /**
     * Validates a USER scale and encodes it as "USER;bounds;names"; each failure throws a
     * DialogException that names the field at fault. Example: bounds "0,1E-4,1E-3,1E-2,1E-1,1"
     * give 6 numbers and names "SIL4,SIL3,SIL2,SIL1,SIL0" give 5. Since 6 == 5+1 the check passes,
     * and the result is "USER;0,1E-4,1E-3,1E-2,1E-1,1;SIL4,SIL3,SIL2,SIL1,SIL0".
     */
    private String createUserOption(JTextField interval, JTextField name) throws DialogException{
        
        String intervals = interval.getText();
        //verification if interval is well configure
        if(intervals.trim().length() == 0){
            //error
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), interval);
        }
        // Counts the bounds while checking that each one parses as a double; any parse error is
        // reported against the bounds field. StringTokenizer drops empty tokens, so "1,,2" counts
        // as 2.
        int nbOfIntervals = 0;
        try {
            StringTokenizer st = new StringTokenizer(intervals, ",");
            while(st.hasMoreElements()){
                Double.parseDouble(st.nextToken());
                nbOfIntervals++;
            }
        }catch (Exception e) {
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), interval);
        }
        
        String names = name.getText();
        if(names.trim().length() == 0){
            //error
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), name);
        }
        int nbOfNames = 0;
        // Names are only counted, not checked; the same empty-token rule applies.
        StringTokenizer st = new StringTokenizer(names, ",");
        while(st.hasMoreElements()){
            st.nextToken();
            nbOfNames++;
        }
        // n bounds delimit n-1 zones, so there must be one more bound than names. For example, 3
        // bounds with 3 names fails.
        if(nbOfIntervals != nbOfNames+1){
            throw new DialogException(ResAralia.getString("DLG_MSG_DATABOX_SCALE_CONFIG_NB_OF_NAMES"), name);
        }
        
        // The field texts are stored untrimmed; getIntervals and getNames later split them on ';'.
        StringBuffer sb = new StringBuffer();
        sb.append("USER");
        sb.append(";");
        sb.append(intervals);
        sb.append(";");
        sb.append(names);
        return sb.toString();
    }
    
    /**
     * Returns the second ';' part of a USER string. With fewer parts the NoSuchElementException is
     * swallowed and an empty string is returned.
     */
    private String getIntervals(String userScaleOpt) {
        try
        {
            StringTokenizer st = new StringTokenizer(userScaleOpt, ";");
            st.nextToken();
            return st.nextToken();
        }
        catch (Exception e) { }
        return "";
    }
    
    /**
     * Returns the third ';' part, the zone names, or an empty string when the string has fewer
     * than three parts.
     */
    private String getNames(String userScaleOpt) {
        try
        {
            StringTokenizer st = new StringTokenizer(userScaleOpt, ";");
            st.nextToken();
            st.nextToken();
            return st.nextToken();
        }
        catch (Exception e) { }
        return "";
    }
    
    
    /**
     * Combo offering the raw keys NONE, PFD, PFH and USER, which drives a pair of bounds and names
     * fields.
     */
    class IntervalCombobox extends JComboBox{
        
        /**
         * Preset bounds loaded for PFD and PFH. Each has 6 bounds, matching the 5 SILNAMES
         * entries.
         */
        private static final String PFDSCALE = "0,1E-4,1E-3,1E-2,1E-1,1";
        private static final String PFHSCALE = "0,1E-8,1E-7,1E-6,1E-5,1";
        private static final String SILNAMES = "SIL4,SIL3,SIL2,SIL1,SIL0";
        private JTextField _intervalField;
        private JTextField _nameField;
        
        public IntervalCombobox(JTextField intervalField, JTextField nameField){
            // The model holds plain key strings. The renderer below only changes how they are
            // shown, so getSelectedItem still returns the key.
            super(new Object[]{
                    "NONE", 
                    "PFD", 
                    "PFH", 
                    "USER"});
            _intervalField = intervalField;
            _nameField = nameField;
            
            addItemListener(new ItemListener(){

                @Override
                public void itemStateChanged(ItemEvent e) {
                    // A change of selection also fires a DESELECTED event for the old item;
                    // ignoring it handles each change once.
                    if (e.getStateChange() != ItemEvent.SELECTED)return;
                    String currentScale = getSelectedItem().toString();
                    boolean userScale = currentScale.equals("USER");
                    _intervalField.setEnabled(userScale);
                    _nameField.setEnabled(userScale);
                    // For USER the existing text is kept, so a stored scale is not lost, and focus
                    // moves to the bounds field.
                    if (userScale)
                    {
                        _intervalField.requestFocus();
                        String txt = _intervalField.getText();
                        if(txt.trim().length()>0) {
                            // Collapsing the end to 0 first pulls the selection start to 0;
                            // extending the end then selects the whole text, so typing replaces
                            // it.
                            _intervalField.setSelectionEnd(0);
                            _intervalField.setSelectionEnd(txt.length());
                        }
                    }else{
                        // NONE empties both fields, while PFD and PFH overwrite them with presets.
                        // The fields stay disabled, so the presets cannot be edited.
                        if(currentScale.equals("NONE")) {
                            _intervalField.setText("");
                            _nameField.setText("");
                        }else if(currentScale.equals("PFD")) {
                            _intervalField.setText(PFDSCALE);
                            _nameField.setText(SILNAMES);
                        }else if(currentScale.equals("PFH")) {
                            _intervalField.setText(PFHSCALE);
                            _nameField.setText(SILNAMES);
                        }
                    }
                }
                
            });
            
            // Shows localized labels for the four keys; any other value keeps the default text.
            setRenderer(new BasicComboBoxRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    
                    JLabel renderedcomp =   (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if(value.equals("NONE")){
                        renderedcomp.setText(ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_NONE"));
                    }else if(value.equals("PFD")){
                        renderedcomp.setText(ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_PFD"));
                    }else if(value.equals("PFH")){
                        renderedcomp.setText(ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_PFH"));
                    }else if(value.equals("USER")){
                        renderedcomp.setText(ResAralia.getString("DLG_DATABOX_SCALE_CONFIG_USER"));
                    }
                    
                    return renderedcomp;
                }
            });
            
        }
    }
}
