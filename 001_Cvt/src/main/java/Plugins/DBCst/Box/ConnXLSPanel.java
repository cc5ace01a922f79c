/*
 * Builds the connection form for a spreadsheet file source: a path field with a browse button, a
 * combo box of the workbook's sheet names, the inherited field panel and the inherited test
 * button. Any change to the path text reloads the sheet list through BDDTablePOI. copyToCtrl
 * splits the stored url into path and sheet to fill the controls. copyFromCtrl checks the file
 * when the path row is shown, requires a selected sheet, and stores a url built from both. The two
 * visibility setters must be called before doCreate, which is the only place they are read.
 */
package Plugins.DBCst.Box;

import Cvt.Res.ResCvt;

import Plugins.DBCst.DatabaseConnectorXLS;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Util.BDDRecordVerifier;

import Util.Exception.DialogException;
import Util.Export.Excel.BDDTablePOI;
import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ConnXLSPanel extends ConnDBPanelAbstract
{
    private JTextField _csvFileJTF;
    private JComboBox<String> _sheetsCtrl;

    /**
     * Read only in doCreate, so setting it after doCreate does not change the layout.
     */
    private boolean _testBtnVisible = true;
    /**
     * When false, the path row is not added and copyFromCtrl skips its file check, but the path
     * text field is still created and its text is still used in the url.
     */
    private boolean _filePanelVisible = true;

    // ------------------------------------------------- ATTRIBUTS ----------------------------------------------------- //
    /**
     * Construction du panel permettant de définir les propriétés de connexion à un fichier XLS.
     * @param recordVerifier Classe définissant une méthode "verify" pour vérifier les saisies.
     * @param createMode Précise si le panneau doit s'adapter au mode création d'un fichier XLS.
     */
    public ConnXLSPanel(BDDRecordVerifier recordVerifier, boolean createMode)
    {
        super(recordVerifier, createMode);
    }

    public void setTestBtnVisible(boolean visible)
    {
        this._testBtnVisible = visible;
    }

    public void setFilePanelVisible(boolean visible)
    {
        this._filePanelVisible = visible;
    }
    // ------------------------------------------------- CONTROLEURS --------------------------------------------------- //
    @Override
    public void doCreate()
    {
        super.doCreate();
        // All three sub-panels are built even when not added, so _csvFileJTF and _sheetsCtrl
        // always exist for copyToCtrl and copyFromCtrl whatever the visibility flags are.
        JPanel csvFilePanel = createCsvFilePanel();
        JPanel csvSepPanel = createCsvSepPanel();
        JPanel fieldPanel = createFieldsPanel();

        // y only advances for rows actually added, so a hidden row leaves no gap: with the file
        // row hidden, the sheet row takes y = 0.
        int y = 0;
        if (_filePanelVisible)
            this.add(csvFilePanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
        this.add(csvSepPanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
        this.add(fieldPanel, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
        if (_testBtnVisible)
            this.add(_testBtn, new GBC(0, y++).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(5));
    }

    // ------------------------------------------------- FONCTIONS ----------------------------------------------------- //
    private JPanel createCsvFilePanel()
    {
        _csvFileJTF = new CvtJTextField(15);
        // Every insertion or removal in the path text re-reads the workbook, including each
        // keystroke and the setText calls from the chooser and copyToCtrl; replacing non-empty
        // text usually fires a removal then an insertion, so the list may be reloaded twice.
        _csvFileJTF.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void removeUpdate(DocumentEvent e)
            {
                refreshSheets();
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                refreshSheets();
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                refreshSheets();
            }
        });
        JButton openButton = new JButton("...");
        openButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent event)
            {
                File newCSV;
                // The chooser is filtered on xls and xlsx extensions and starts from the current
                // path text.
                newCSV = FileChooserUtility.chooserOpenFile(ConnXLSPanel.this, "xls;xlsx",
                        _csvFileJTF.getText());

                // A cancelled chooser returns null and leaves the path unchanged; setting the text
                // triggers the sheet reload through the document listener.
                if (newCSV != null && newCSV.exists())
                    _csvFileJTF.setText(newCSV.getAbsolutePath());
            }
        });
        JPanel csvPanel = new CvtJPanel();
        csvPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_CSV_URL")),
                new GBC(0, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
        csvPanel.add(_csvFileJTF, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setAnchor(GridBagConstraints.WEST).setInsets(2));
        csvPanel.add(openButton, new GBC(2, 0).setFill(GridBagConstraints.NONE).setWeight(0, 0).setAnchor(GridBagConstraints.EAST).setInsets(2));

        return csvPanel;
    }

    private JPanel createCsvSepPanel()
    {
        // The model must stay a DefaultComboBoxModel because refreshSheets casts to it.
        _sheetsCtrl = new JComboBox<>(new DefaultComboBoxModel<String>());
        // Not editable, so setSelectedItem ignores any name that is not already in the list.
        _sheetsCtrl.setEditable(false);

        JPanel separator = new JPanel(new GridBagLayout());
        separator.add(new JLabel(ResDBPlugin.getString("DB_EDIT_XLS_SHEETS")), new GBC(0, 0).setAnchor(GridBagConstraints.WEST));
        separator.add(_sheetsCtrl, new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setInsets(5));
        return separator;
    }

    private void refreshSheets()
    {
        DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)_sheetsCtrl.getModel();
        // The selection is kept by position, not by name: with index 2 selected and a new workbook
        // of 3 sheets, the third sheet is reselected; with only 2 sheets, the first sheet stays
        // selected because adding to an empty DefaultComboBoxModel selects its first element.
        int lastSelectIdx = _sheetsCtrl.getSelectedIndex();
        // The list is cleared before the path is checked, so a missing file, a directory or a read
        // failure leaves it empty, and copyFromCtrl then rejects the form with no selected sheet.
        model.removeAllElements();
        String absPath = _csvFileJTF.getText();
        File f = new File(absPath);
        if(!f.exists() || !f.isFile())
            return;
        String[] sheets = null;
        try {
            sheets = BDDTablePOI.getSheets(f);    
        } catch (Exception e) {
            // Read failures are only logged; the user sees an empty sheet list.
            Loggeur.log(Level.WARNING, e.getMessage());
            return;
        }      
        if(sheets == null) {
            return;
        }      
        for(String s : sheets)
            model.addElement(s); 
        if(lastSelectIdx >= 0 && lastSelectIdx < sheets.length)
            _sheetsCtrl.setSelectedIndex(lastSelectIdx);
    }

    @Override
    public void copyToCtrl()
    {
        // These keys are removed from the shared properties object itself before the inherited
        // copy reads it, so the removal stays in effect after this call.
        properties.remove("name");
        properties.remove("driver");
        properties.remove("login");
        properties.remove("pass");
        properties.remove("options");
        super.copyToCtrl();

        String url = properties.getProperty("url");
        // When the url cannot be split, both controls keep their current content.
        String[] split = DatabaseConnectorXLS.getPathAndSheet(url, false);
        if (split != null)
        {
            // The path must be set first, because the resulting reload fills the list that the
            // non-editable combo needs before setSelectedItem can find the sheet name.
            _csvFileJTF.setText(split[0]);
            _sheetsCtrl.setSelectedItem(split[1]);
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException
    {
        // Inherited validation runs first, so its errors are reported before any file or sheet
        // error.
        super.copyFromCtrl();
        if (_filePanelVisible) {
            // Any exception raised while checking the file becomes the same dialog error, focused
            // on the path field.
            try {
                File csvFile = new File(_csvFileJTF.getText());
                if (!csvFile.exists() || !csvFile.canRead())
                    throw new DialogException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"),_csvFileJTF);
            } catch (Exception e) {
                throw new DialogException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), _csvFileJTF);
            }
        }
        String path = _csvFileJTF.getText();
        String sheet = (String)_sheetsCtrl.getSelectedItem();        
        // A null sheet covers an empty list, for instance after an unreadable path, and the error
        // is focused on the sheet combo.
        if(sheet == null)
            throw new DialogException(ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), _sheetsCtrl);
        // In create mode the sheet name also becomes the source identifier.
        if(_createMode)
            properties.setProperty("identifier", sheet);
        // The url is rebuilt from the path text and sheet name and replaces any previous url
        // value.
        properties.setProperty("url", DatabaseConnectorXLS.createURL(path, sheet));
    }

    // ------------------------------------------------- GETTERS/SETTERS ----------------------------------------------- //
    @Override
    protected boolean withIdType()
    {
        return false;
    }

    @Override
    protected String getDefaultIdType()
    {
        return ("VARCHAR(32)");
    }

    @Override
    public String getJavaHelpID()
    {
        // Key of the help page for this panel.
        return "datamanager.Data.Xls";
    }
}
