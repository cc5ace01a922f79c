/*
 * Edits a generic JDBC connection whose name, driver, URL, login, password, request and options
 * are typed directly. doCreate lays out the connection grid above the shared field panel and the
 * Test button. copyToCtrl and copyFromCtrl map each text field to one property key after the base
 * class has handled the cst keys. The identifier type is always chosen by the user, so the base
 * class does not call getDefaultIdType for this panel.
 */
package Plugins.DBCst.Box;

import Cvt.Res.ResCvt;

import Plugins.DBCst.DBPluginOptionsCreator;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Util.BDDRecordVerifier;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ConnOtherPanel extends ConnDBPanelAbstract {

    private JTextField _nameJTF;
    private JTextField _driverJTF;
    private JTextField _urlJTF;
    private JTextField _optionsJTF;
    private JTextField _loginJTF;
    private JPasswordField _passJTF;
    private JTextField _requestJTF;

    public ConnOtherPanel(BDDRecordVerifier recordVerifier, boolean createMode) {
        super(recordVerifier, createMode);

    }

    @Override
    public void doCreate() {
        // Called first because it creates _testBtn, which is added below.
        super.doCreate();
        JPanel dbPanel = createDBPanel();
        JPanel fieldPanel = createFieldsPanel();

        // Only the connection grid has vertical weight, so it absorbs extra height while the
        // fields panel and the button keep their preferred size.
        add(dbPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100.0, 100.0).setInsets(5));
        add(fieldPanel, new GBC(0, 1).setFill(GBC.HORIZONTAL).setWeight(100.0, 0).setInsets(5));
        add(_testBtn, new GBC(0, 2).setFill(GBC.NONE).setWeight(100.0, 0).setInsets(5));
    }

    private JPanel createDBPanel() {
        _nameJTF = new CvtJTextField();
        _nameJTF.setToolTipText(ResDBPlugin.getString("DB_EDIT_NAME_TOOLTIP"));
        _driverJTF = new CvtJTextField();
        _driverJTF.setToolTipText(ResDBPlugin.getString("DB_EDIT_DRIVER_TOOLTIP"));
        _urlJTF = new CvtJTextField();
        _urlJTF.setToolTipText(ResDBPlugin.getString("DB_EDIT_URL_TOOLTIP"));
        _optionsJTF = new CvtJTextField();
        _optionsJTF.setToolTipText(ResDBPlugin.getString("DB_EDIT_OPTIONS_TOOLTIP"));
        _loginJTF = new CvtJTextField();
        _passJTF = new JPasswordField();
        _requestJTF = new CvtJTextField();
        _requestJTF.setToolTipText(ResDBPlugin.getString("DB_EDIT_REQUEST_TOOLTIP"));
        // Rows run from 0 to 6: name, driver, URL, login, password, request, options.
        int y = 0;
        //The database informations
        JPanel dbPanel = new CvtJPanel();
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_NAME")), new GBC(0, y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_nameJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_DRIVER")), new GBC(0, y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_driverJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_URL")), new GBC(0, y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_urlJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_LOGIN")), new GBC(0, y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_loginJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_PASS")), new GBC(0, y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_passJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_REQUEST")), new GBC(0, y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_requestJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(new JLabel(ResDBPlugin.getString("DB_EDIT_OPTIONS")), new GBC(0, y).setFill(GBC.NONE).setWeight(0, 0).setAnchor(GBC.WEST).setInsets(2));
        dbPanel.add(_optionsJTF, new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0).setAnchor(GBC.WEST).setInsets(2));
        return dbPanel;
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        _nameJTF.setText(properties.getProperty("name"));
        _driverJTF.setText(properties.getProperty("driver"));
        _urlJTF.setText(properties.getProperty("url"));
        _requestJTF.setText(
                properties.getProperty("cst.request"));
        _loginJTF.setText(properties.getProperty("login"));
        // The stored password is put back into the field as plain text.
        _passJTF.setText(properties.getProperty("pass"));
        _optionsJTF.setText(properties.getProperty("options"));
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        properties.setProperty("name", _nameJTF.getText());
        properties.setProperty("driver", _driverJTF.getText());
        properties.setProperty("url", _urlJTF.getText());
        properties.setProperty("cst.request", _requestJTF.getText());
        String login = _loginJTF.getText();
        // getPassword returns a char array that is cleared after copying into a String; the String
        // still holds the characters.
        char[] pwd = _passJTF.getPassword();
        String pass = new String(pwd);
        for (int i = 0; i < pwd.length; i++) {
            pwd[i] = 0;
        }
        // A blank login removes the key instead of storing an empty string.
        if (login != null && !login.isEmpty()) {
            properties.setProperty("login", login);
        } else {
            properties.remove("login");
        }
        // A blank password likewise removes "pass".
        if (pass.isEmpty()) {
            properties.remove("pass");
        } else {
            properties.setProperty("pass", pass);
        }
        // Non-empty options must parse into at least one property, otherwise a DialogException
        // focuses the options field. The keys written above stay in properties when this throws.
        if (!_optionsJTF.getText().isEmpty()) {
            Properties props = DBPluginOptionsCreator.getBDDProps(_optionsJTF.getText());
            if (props.isEmpty()) {
                throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _optionsJTF);
            }
        }
        // An empty options text is stored as an empty string.
        properties.setProperty("options", _optionsJTF.getText());
        if (_createMode) {
            //In create mode, use the name as identifier.
            properties.setProperty("identifier", properties.getProperty("name"));
        }
    }

    @Override
    protected boolean withIdType() {
        // The identifier type combo is shown and its selection is stored.
        return true;
    }

    @Override
    protected String getDefaultIdType() {
        // Only triggers when assertions are enabled; otherwise the value below is returned.
        assert false; //Unused call
        return "VARCHAR(32)";
    }

    @Override
    public String getJavaHelpID() {
        return "datamanager.Data.Other";
    }
}
