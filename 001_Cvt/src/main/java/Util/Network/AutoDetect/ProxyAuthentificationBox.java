/*
 * Modal dialog that asks for a username and password for one proxy, with the proxy's address, port
 * and host name in its title. It can also show a red wrong-credentials line above the fields.
 * doCreate builds a two-column form. copyFromCtrl copies what was typed into the public username
 * and password fields, which ProxyAutoDetec reads after DoModal returns true.
 */
package Util.Network.AutoDetect;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ProxyAuthentificationBox extends BoxDialogEX {

    /**
     * These stay null until copyFromCtrl runs, and callers read them directly, not through
     * getters.
     */
    public String username;
    public String password;
    private JTextField usernameField;
    private JPasswordField passwordField;
    private boolean displayError;

    public ProxyAuthentificationBox(Window parent, boolean displayError, String ip, int port, String hostName) {
        super(parent);
        setTitle(ResProxy.msgFormat("PROXY_AUTH_TITLE", ip + ":" + port + " (" + hostName + ")"));
        this.displayError = displayError;
    }

    @Override
    protected void doCreate() {
        JPanel mainPanel = new JPanel(new GridBagLayout());

        usernameField = new JTextField();
        passwordField = new JPasswordField();
        // The label is always added and only its visibility changes, so the form keeps the same
        // structure whether or not the error is shown.
        JLabel loginError = new JLabel(ResProxy.getString("WRONG_USERNAME_PASSWORD"));
        loginError.setForeground(Color.red);

        if (displayError) {
            loginError.setVisible(true);
        } else {
            loginError.setVisible(false);
        }

        mainPanel.add(loginError,
                new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.CENTER).setGridWidth(2).setInsets(5));

        // Labels sit in column 0 with weight 0, and the fields in column 1 with weight 100, so
        // only the fields take extra width when the dialog is resized.
        mainPanel.add(new JLabel(ResProxy.getString("PROXY_AUTH_USERNAME")),
                new GBC(0, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
        mainPanel.add(usernameField,
                new GBC(1, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));
        mainPanel.add(new JLabel(ResProxy.getString("PROXY_AUTH_PASSWORD")),
                new GBC(0, 2).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(5));
        mainPanel.add(passwordField,
                new GBC(1, 2).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0).setInsets(5));

        classicInit(mainPanel);
    }

    /**
     * Nothing is preloaded, so both fields start empty every time the dialog is built.
     */
    @Override
    protected void copyToCtrl() {
    }

    @Override
    protected void copyFromCtrl() {
        username = usernameField.getText();
        // The password's char array is copied into a String, which the authenticator then turns
        // back into a char array for PasswordAuthentication.
        password = new String(passwordField.getPassword());
    }

}
