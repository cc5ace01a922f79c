/*
 * Edits a connection to a CSV file: it builds a file picker, a row of separator radio buttons and
 * the shared field-mapping panel, then moves values between these controls and the shared
 * properties object. doCreate must run before copyToCtrl or copyFromCtrl, because those methods
 * read the controls it builds. setTestBtnVisible and setFilePanelVisible only take effect if they
 * are called before doCreate. copyFromCtrl sets the CSV JDBC driver and drops login and password.
 * It also writes the separator as an options string and passes the chosen file to
 * DBPluginOptionsCreator.changeCSVFile.
 */
package Plugins.DBCst.Box;

import Cvt.Res.ResCvt;

import Plugins.DBCst.DBPluginOptionsCreator;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Util.BDDRecordVerifier;

import Util.Exception.DialogException;
import Util.File.FileChooserUtility;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ConnCSVPanel extends ConnDBPanelAbstract {

    private JTextField _csvFileJTF;

    private JRadioButton _tabulation;

    private JRadioButton _comma;

    private JRadioButton _semicol;

    /**
     * Read only in doCreate, so changing it after layout has no visible effect.
     */
    private boolean _testBtnVisible = true;

    private boolean _filePanelVisible = true;

    public ConnCSVPanel(BDDRecordVerifier recordVerifier, boolean createMode) {
        super(recordVerifier, createMode);


    }

    /**
     * Must be called before doCreate to hide the Test button.
     */
    public void setTestBtnVisible(boolean visible) {
        this._testBtnVisible = visible;
    }

    /**
     * Must be called before doCreate; when false, copyFromCtrl also skips the file check.
     */
    public void setFilePanelVisible(boolean visible) {
        this._filePanelVisible = visible;
    }

    @Override
    public void doCreate() {
        super.doCreate();

        // All sub-panels are built even when hidden, so _csvFileJTF and the radio buttons are
        // never null after doCreate.
        JPanel csvFilePanel = createCsvFilePanel();
        JPanel csvSepPanel = createCsvSepPanel();
        JPanel fieldPanel = createFieldsPanel();


        // y grows only for rows actually added, so a hidden panel leaves no gap. With the file
        // panel hidden, the separator row lands at 0, the fields at 1 and the Test button at 2.
        int y = 0;

        if (_filePanelVisible) {
            add(csvFilePanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0).setInsets(5));
        }

        add(csvSepPanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0).setInsets(5));
        add(fieldPanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0).setInsets(5));
        if (_testBtnVisible) {
            // _testBtn is created by super.doCreate, which is why that call comes first.
            add(_testBtn, new GBC(0, y++).setFill(GBC.NONE).setWeight(100.0, 0).setInsets(5));
        }
    }

    private JPanel createCsvFilePanel() {
        //CSV File
        _csvFileJTF = new CvtJTextField(15);
        JButton openButton = new JButton("...");
        openButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent event) {

                // The chooser filters on "csv" and starts from whatever path is currently typed.
                File newCSV = FileChooserUtility.chooserOpenFile(ConnCSVPanel.this, "csv", _csvFileJTF.getText());

                // A cancelled dialog or a path that does not exist leaves the field unchanged.
                if (newCSV != null && newCSV.exists()) {

                    _csvFileJTF.setText(newCSV.getAbsolutePath());

                }
            }
        });
        JPanel csvPanel = new CvtJPanel();
        csvPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_CSV_URL")), new GBC(0, 0).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
        csvPanel.add(_csvFileJTF, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100.0, 0).setAnchor(GBC.WEST).setInsets(2));
        csvPanel.add(openButton, new GBC(2, 0).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.EAST).setInsets(2));

        return csvPanel;
    }

    private JPanel createCsvSepPanel() {
        // Separator
        _tabulation = new JRadioButton("'tab'");
        _comma = new JRadioButton("','");
        _semicol = new JRadioButton("';'");
        // The group keeps at most one separator selected; none is selected until copyToCtrl runs.
        ButtonGroup grp = new ButtonGroup();
        grp.add(_tabulation);
        grp.add(_comma);
        grp.add(_semicol);
        JPanel separator = new JPanel(new GridBagLayout());


        separator.add(new JLabel(ResDBPlugin.getString("DB_EDIT_CSV_SEP")), new GBC(0, 0).setAnchor(GBC.WEST));
        // The display order is comma, semicolon, tab, which differs from the creation order.
        separator.add(_comma, new GBC(1, 0).setAnchor(GBC.WEST).setInsets(5));
        separator.add(_semicol, new GBC(2, 0).setAnchor(GBC.WEST).setInsets(5));
        separator.add(_tabulation, new GBC(3, 0).setAnchor(GBC.WEST).setInsets(5));
        return separator;
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();

        // The path is rebuilt only when both the directory and "name" are known, otherwise the
        // field keeps its text. For example, directory /data and name x.csv give /data + separator
        // + x.csv.
        File dir = DBPluginOptionsCreator.getCSVDirFromURL(properties);
        String file = properties.getProperty("name");
        if (dir != null && file != null) {

            StringBuffer sb = new StringBuffer();
            sb.append(dir.getAbsoluteFile());
            sb.append(File.separator);
            sb.append(file);
            _csvFileJTF.setText(sb.toString());
        }
        String props = properties.getProperty("options");
        // With no separator in the options, ";" is the default. Any value other than ";" or ","
        // selects tab.
        String sep = DBPluginOptionsCreator.getBDDProps(props).getProperty("separator", ";");
        if (sep.equals(";")) {

            _semicol.setSelected(true);
        } else if (sep.equals(",")) {

            _comma.setSelected(true);
        } else {

            _tabulation.setSelected(true);
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        // The driver is always overwritten, whatever the base class or earlier edits left there.
        properties.setProperty("driver", "org.relique.jdbc.csv.CsvDriver");
        //Unused
        properties.remove("login");
        properties.remove("pass");

        // These are three independent checks, but the button group lets at most one match. If none
        // is selected, "options" keeps its previous value.
        if (_tabulation.isSelected()) {

            properties.setProperty(
                    "options",
                    "-separator=\t");

        }
        if (_comma.isSelected()) {

            properties.setProperty(
                    "options",
                    "-separator=,");

        }
        if (_semicol.isSelected()) {

            properties.setProperty(
                    "options",
                    "-separator=;");
        }

        //Detection of the directory add to the URL
        if (_filePanelVisible) {
            // The explicit existence check and any exception from changeCSVFile both end as the
            // same DialogException, which focuses the file field. The inner throw is caught and
            // replaced by an identical one.
            try {
                File csvFile = new File(_csvFileJTF.getText());
                if (!csvFile.exists() || !csvFile.canRead()) {

                    throw new DialogException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), _csvFileJTF);
                } else {
                    DBPluginOptionsCreator.changeCSVFile(properties, csvFile);
                }
            } catch (Exception e) {
                throw new DialogException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), _csvFileJTF);
            }
        }
        // The identifier is derived from "name" as it stands after the file step above.
        if (_createMode) {
            //In create mode, derive the identifier from the name.
            properties.setProperty("identifier", DBPluginOptionsCreator.getUserDbPrefixName(properties.getProperty("name")));
        }
    }

    @Override
    protected boolean withIdType() {
        return false;
    }

    @Override
    protected String getDefaultIdType() {
        return "VARCHAR(32)";
    }

    @Override
    public String getJavaHelpID() {
        return "datamanager.Data.csv";
    }
}
