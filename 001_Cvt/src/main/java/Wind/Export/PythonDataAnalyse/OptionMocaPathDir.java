/*
 * Swing row for choosing a directory, with a label, a text field and a "..." button on one GridBag
 * line. The field starts from the value stored in the case parameters under the given key and id,
 * and falls back to defaultPath when that value is null or empty. Choosing a directory with the
 * button writes its absolute path into both the parameters and the field. getPath returns whatever
 * the field holds at that moment, including text typed by hand, which is not written back to the
 * parameters.
 */
package Wind.Export.PythonDataAnalyse;

import Computation.Case.CAParams;

import Cvt.Res.ResCvt;

import Util.File.FileChooserUtility;
import Util.Swing.CvtJTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OptionMocaPathDir extends JPanel {
    protected String optionID;
    protected String optionKey;
    protected CAParams caParams;
    protected JLabel jLabel;
    protected CvtJTextField pathJTextField;
    protected JButton buttonOpen;
    protected String defaultPath;
    protected String labelRes;
    protected String toolTipsRes;

    /**
     * labelText and toolTips are resource keys resolved through ResCvt.getString, not the
     * displayed text itself.
     */
    public OptionMocaPathDir(String optionID, String optionKey, CAParams caParams, String labelText, String toolTips,
            String defaultPath) {
        this.optionID = optionID;
        this.optionKey = optionKey;
        this.caParams = caParams;
        this.labelRes = labelText;
        this.toolTipsRes = toolTips;
        this.defaultPath = defaultPath;
        initComponents();
        initLayout();
    }

    private void initComponents() {
        jLabel = new JLabel(ResCvt.getString(labelRes));
        this.setToolTipText(ResCvt.getString(toolTipsRes));
        this.add(jLabel);

        pathJTextField = new CvtJTextField(20);
        this.add(pathJTextField);

        buttonOpen = new JButton("...");
        // initialisation champs
        String path = (String) caParams.getProperty(optionKey, optionID);
        if (path == null || path.isEmpty()) {
            path = defaultPath;
        }
        pathJTextField.setText(path);
        // listener
        buttonOpen.addActionListener(e -> {
            // The chooser opens at the field's current text. A null result leaves both the
            // parameters and the field unchanged.
            File file = FileChooserUtility.chooserOpenDirectory(getParent(), pathJTextField.getText());
            if (file != null) {
                caParams.setProperty(optionKey, optionID, file.getAbsolutePath());
                pathJTextField.setText(file.getAbsolutePath());
            }
        });
    }

    private void initLayout() {
        // Label and field were first added under the default layout in initComponents. Adding them
        // again here with constraints places them in the grid: the label in column 0, the field in
        // column 1 taking all extra width, and the button in column 2.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Label
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.fill = GridBagConstraints.NONE;
        add(jLabel, gbc);
        // TextField
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(pathJTextField, gbc);
        // Button
        gbc.gridx = 2;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        add(buttonOpen, gbc);
    }

    public String getPath() {
        return pathJTextField.getText();
    }
}
