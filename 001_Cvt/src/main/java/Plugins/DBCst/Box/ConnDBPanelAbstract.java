/*
 * Base for connection editor panels. It holds the connection Properties shared with subclasses,
 * builds the Test button and a grid of field-mapping text fields, and copies the "cst." keys
 * between the properties and those fields. Subclasses call super.doCreate to get _testBtn and call
 * createFieldsPanel before either copy method runs. They also chain to super in copyToCtrl and
 * copyFromCtrl. The Test button runs copyFromCtrl and opens a Database from the properties, then
 * checks each returned record with the optional verifier and reports the outcome in dialogs.
 * withIdType and getDefaultIdType decide whether the identifier type is chosen by the user or
 * fixed.
 */
package Plugins.DBCst.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.BDDRecords;
import Plugins.DBCst.Database;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Util.BDDRecordVerifier;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base panel for editing a database connection.
 */
public abstract class ConnDBPanelAbstract extends BoxDialogEXPanel {

    /**
     * Must be assigned before copyToCtrl, copyFromCtrl or a test. Both copy methods read and write
     * this object in place, and a null value makes them throw NullPointerException.
     */
    public Properties properties;
    private JTextField _idFieldJTF;
    private JLabel _idTypeLbl;
    private JComboBox _idTypeFieldJCB;
    private JTextField _nameFieldJTF;
    private JTextField _valueFieldJTF;
    private JTextField _descFieldJTF;
    private JTextField _dimFieldJTF;
    private JTextField _unitFieldJTF;
    /**
     * Test db button.
     */
    protected JButton _testBtn;

    /**
     * Verify each record.
     */
    private BDDRecordVerifier _recordVerifier;

    /**
     * Set when a new connection is being made; subclasses then derive the "identifier" property in
     * copyFromCtrl.
     */
    protected boolean _createMode;

    /**
     * recordVerifier may be null, in which case the Test button skips the per-record checks.
     */
    public ConnDBPanelAbstract(BDDRecordVerifier recordVerifier, boolean createMode) {
        super();
        this._recordVerifier = recordVerifier;
        this._createMode = createMode;

    }

    @Override
    public void doCreate() {

        // Created here so subclasses can add it to their own layout after calling super.doCreate.
        _testBtn = new JButton(ResDBPlugin.getString("DB_EDIT_TEST"));
        // Button Test
        _testBtn.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent event) {
                try {
                    // Runs first so the test uses the values currently typed. This writes them
                    // into properties even if the test later fails, and a DialogException from it
                    // goes straight to the catch below.
                    copyFromCtrl();
                    Database bdd = new Database(
                            properties);
                    GRIFMessages msgs = new GRIFMessages();
                    bdd.connectAndpopulateBDD(msgs);
                    // Connection errors are shown and the test stops without the failure dialog.
                    if(msgs.containsErrors()) {
                        GRIFMessagesBox.showMessages(ConnDBPanelAbstract.this, msgs);
                        return;
                    }
                    BDDRecords records = bdd.getRecords();
                    // A null record list is reported as a general error.
                    if (records == null) {
                        throw new DialogException(ResCvt.getString("GLOBAL_ERROR"), ConnDBPanelAbstract.this);
                    } else {
                        boolean isCorrect = true;
                        if(_recordVerifier!=null) {
                            for(BDDRecord record : records) {
                                // The non-short-circuit & calls the verifier on every record, so
                                // all messages are collected. For example, if records A and B are
                                // both bad, both are reported, not just A.
                                isCorrect = _recordVerifier.isCorrect(record, msgs) & isCorrect;
                            }
                        }
                        // Messages are shown before success is decided, so warnings still appear
                        // when the test passes.
                        GRIFMessagesBox.showMessages(ConnDBPanelAbstract.this, msgs);
                        // The test fails if the database is not ready or any record failed
                        // verification.
                        if (!bdd.isReady() || !isCorrect) {
                            throw new DialogException(ResCvt.getString("GLOBAL_ERROR"), ConnDBPanelAbstract.this);
                        } else {
                            CvtOptionPane.showMessageDialog(
                                    ConnDBPanelAbstract.this,
                                    ResDBPlugin.getString("DB_EDIT_TEST_OK"));
                        }
                    }
                } catch (DialogException exc) {
                    CvtOptionPane.showMessageDialog(
                            ConnDBPanelAbstract.this,
                            exc.getMessage(),
                            ResDBPlugin.getString("DB_EDIT_TEST_KO"),
                            JOptionPane.ERROR_MESSAGE);
                    // Focus goes to the component the exception was built with, for example the
                    // text field holding the bad value.
                    exc.getSrc().requestFocus();
                    return;
                }
            }
        });

    }

    /**
     * The panel with all fields
     *
     * @return the fields panel
     */
    protected JPanel createFieldsPanel() {
        // Each call creates new fields and replaces the references, so only the latest panel is
        // read by the copy methods.
        _idFieldJTF = new CvtJTextField(15);
        // A default or stored type must be one of these entries for setSelectedItem to select it
        // in this non-editable combo.
        _idTypeFieldJCB = new JComboBox<String>(new String[]{"INTEGER", "FLOAT", "VARCHAR(32)"});
        _nameFieldJTF = new CvtJTextField(15);
        _valueFieldJTF = new CvtJTextField(15);
        _descFieldJTF = new CvtJTextField(15);
        _dimFieldJTF = new CvtJTextField(15);
        _unitFieldJTF = new CvtJTextField(15);

        // y advances only after the value column, so each label and its field share one row.
        int y = 0;
        JPanel advancedPanel = new JPanel(new GridBagLayout());
        advancedPanel.add(new JLabel(ResDBPlugin.getString("OPTION_BDD_IDFIELD")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        advancedPanel.add(_idFieldJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        // The label is kept in a field so copyToCtrl can hide it together with the combo.
        advancedPanel.add(_idTypeLbl = new JLabel(ResDBPlugin.getString("OPTION_BDD_IDTYPE")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        advancedPanel.add(_idTypeFieldJCB, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        advancedPanel.add(new JLabel(ResDBPlugin.getString("OPTION_BDD_NAMEFIELD")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        advancedPanel.add(_nameFieldJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        advancedPanel.add(new JLabel(ResDBPlugin.getString("OPTION_BDD_VALUEFIELD")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        advancedPanel.add(_valueFieldJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        advancedPanel.add(new JLabel(ResDBPlugin.getString("OPTION_BDD_DESCFIELD")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        advancedPanel.add(_descFieldJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        advancedPanel.add(new JLabel(ResDBPlugin.getString("OPTION_BDD_DIMFIELD")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        advancedPanel.add(_dimFieldJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        advancedPanel.add(new JLabel(ResDBPlugin.getString("OPTION_BDD_UNITFIELD")), new GBC(0, y).setAnchor(GBC.WEST).setInsets(2));
        advancedPanel.add(_unitFieldJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setInsets(2));

        return advancedPanel;
    }

    /**
     * True if interface is showing a identifier type.
     */
    protected abstract boolean withIdType();

    /**
     *
     * @return the default identifier type.
     */
    protected abstract String getDefaultIdType();

    @Override
    public void copyToCtrl() {
        // A missing key leaves the corresponding field empty.
        _idFieldJTF.setText(properties.getProperty("cst.identifier"));
        // When the type is not shown, any stored type is ignored and the default is selected
        // instead.
        if (withIdType()) {
            _idTypeFieldJCB.setSelectedItem(properties.getProperty("cst.identifier.type"));
        } else {
            _idTypeFieldJCB.setSelectedItem(getDefaultIdType());
        }
        _nameFieldJTF.setText(properties.getProperty("cst.name"));
        _valueFieldJTF.setText(properties.getProperty("cst.value"));
        _descFieldJTF.setText(properties.getProperty("cst.desc"));
        _dimFieldJTF.setText(properties.getProperty("cst.dim"));
        _unitFieldJTF.setText(properties.getProperty("cst.unit"));

        // Visibility is reapplied on every copy, following withIdType.
        _idTypeLbl.setVisible(withIdType());
        _idTypeFieldJCB.setVisible(withIdType());
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        // Every cst key is always written, including empty strings from blank fields.
        properties.setProperty("cst.identifier", _idFieldJTF.getText());
        if (withIdType()) {
            properties.setProperty("cst.identifier.type", (String) _idTypeFieldJCB.getSelectedItem());
        } else {
            // The fixed default replaces whatever type was stored before.
            properties.setProperty("cst.identifier.type", getDefaultIdType());
        }
        properties.setProperty("cst.name", _nameFieldJTF.getText());
        properties.setProperty("cst.value", _valueFieldJTF.getText());
        properties.setProperty("cst.desc", _descFieldJTF.getText());
        properties.setProperty("cst.dim", _dimFieldJTF.getText());
        properties.setProperty("cst.unit", _unitFieldJTF.getText());
    }
}
