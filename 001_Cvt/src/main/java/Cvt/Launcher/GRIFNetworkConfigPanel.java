/*
 * Edits a launcher's network settings: the proxy mode, the manual proxy address, port, login and
 * password, and the update site URL. The caller fills the public fields; copyToCtrl pushes them
 * into the Swing controls, and copyFromCtrl reads them back. A search button runs proxy
 * auto-detection on a background thread against the update site URL, shows a loading label in its
 * place while it runs, and applies the result to the controls on the event dispatch thread.
 * Detection log lines go to a text area that is hidden until a checkbox shows it. doCreate must
 * run before either copy method, because both use the controls it builds.
 */
package Cvt.Launcher;

import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Bean.Password;
import Util.Exception.DialogException;
import Util.Logging.ILogger;
import Util.Logging.Loggeur;
import Util.Network.AutoDetect.ProxyAutoDetec;
import Util.Network.AutoDetect.ResProxy;
import Util.Network.ProxyCfg;
import Util.Network.ProxyMode;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.ToggleBorderLayout;
import Util.Swing.ToolBarButtonUtils;
import Util.Swing.combo.JComboBoxForEnum;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class GRIFNetworkConfigPanel extends GRIFConfigPanel {
	//================================================================================================================================================================================================================================================================================
	// Controles
	public ProxyMode mode;
	/**
	 * Offers every ProxyMode value. Only MANUAL enables the manual proxy panel, and each selection
	 * change re-runs updateProxyPanel.
	 */
	private JComboBoxForEnum _modeCtrl;

	/**
	 * After copyFromCtrl this is true only when the checkbox is ticked and the mode is MANUAL.
	 */
	public boolean useProxy; // use proxy
	// use for update enabled state of other controls
	private JCheckBox _useProxyCtrl;

	/**
	 * Holds the checkbox and the address, port, login and password fields. It is enabled only
	 * while MANUAL is selected.
	 */
	private JPanel _useProxyPanel;

	public String address; // Proxy address
	/**
	 * In copyFromCtrl, this field and the port, login and password fields are read back only when
	 * useProxy ends up true. Otherwise the previous public values are kept.
	 */
	private CvtJTextField _addressCtrl;

	public int port; // Proxy port
	/**
	 * copyFromCtrl reads this field with getLong and narrows the result to int.
	 */
	private CvtJTextField _portCtrl;

	public String login; // Proxy Login
	private CvtJTextField _loginCtrl;

	/**
	 * Must be non-null before copyToCtrl, which calls getPassword on it without a check.
	 */
	public Password password; // Proxy Password (Obfuscated)
	private JPasswordField _passwordCtrl;

	public String updateSite; // Site of full update
	/**
	 * Also serves as the URL passed to proxy detection. An empty value blocks the search.
	 */
	private CvtJTextField _updateSiteCtrl;
	/**
	 * Sits in the same grid cell as the search button. showSearchButton and hideSearchButton keep
	 * exactly one of the two visible.
	 */
	private CvtJPanel _loadingProxyPanel;
	private JButton _searchProxiesButton;
	private JTextArea _logArea;
	private CvtJPanel _logProxyPanel;

	//================================================================================================================================================================================================================================================================================
	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		_modeCtrl.setSelectedItem(mode);
		_useProxyCtrl.setSelected(useProxy);
		_addressCtrl.setText(address);
		_portCtrl.setText(String.valueOf(port));
		_loginCtrl.setText(login);
		// Each control is overwritten from its field. Any field left null is passed to setText as
		// it is.
		_passwordCtrl.setText(password.getPassword());
		_updateSiteCtrl.setText(updateSite);
		// Met à jour l'état du panneau proxy selon le mode
		updateProxyPanel();
	}

	//================================================================================================================================================================================================================================================================================
	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();

		mode = (ProxyMode) _modeCtrl.getSelectedItem();

		// false si le mode n'est pas manuel
		useProxy = (_useProxyCtrl.isSelected() && (mode == ProxyMode.MANUAL));

		if (useProxy) {
			address = _addressCtrl.getText();
			// Any parse behaviour of getLong comes from CvtJTextField. A DialogException declared
			// by copyFromCtrl can stop the read-back partway through.
			port = (int) _portCtrl.getLong();
			login = _loginCtrl.getText();
			password = Password.fromPlain(_passwordCtrl.getPassword());
		}
		updateSite = _updateSiteCtrl.getText();
	}

	private void updateProxyPanel() {
		ProxyMode m = (ProxyMode) _modeCtrl.getSelectedItem();
		// Outside MANUAL only the panel is disabled. The checkbox keeps whatever selection it had.
		_useProxyPanel.setEnabled(m == ProxyMode.MANUAL);
		if (m == ProxyMode.MANUAL) {
			// Inverting the selection and then calling doClick inverts it back, so the net
			// selection is unchanged. The click still fires the checkbox's action listeners, which
			// re-run any enabled-state update tied to it.
			_useProxyCtrl.setSelected(!_useProxyCtrl.isSelected());
			_useProxyCtrl.doClick(0);
		}
	}

	//================================================================================================================================================================================================================================================================================
	@Override
	public void doCreate() {

		// Rows go: mode, search and log toggle on row 0; log panel on row 1; proxy panel on row 2;
		// update site on row 3; config panel on row 4. gridy++ moves down after the last cell of
		// each row.
		int gridy = 0;

		// Mode
		{
			JLabel modeLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_MODE"));
			modeLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_MODE_TOOLTIP"));

			_modeCtrl = new JComboBoxForEnum(ProxyMode.values());
			// The listener reaches _useProxyPanel only when the selection changes, which happens
			// after the panel is built a few lines below.
			_modeCtrl.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					updateProxyPanel();
				}
			});

			// This must be built before anything calls updateProxyPanel, because that method
			// dereferences this panel and its checkbox.
			_useProxyPanel = createProxyPanel();

			JLabel siteLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_UPDATE_WEBSITE"));
			siteLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_UPDATE_WEBSITE_TOOLTIP"));
			_updateSiteCtrl = new CvtJTextField();
			_updateSiteCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_UPDATE_WEBSITE_TOOLTIP"));

			add(modeLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.NONE).setWeight(0, 0));
			add(_modeCtrl, new GBC(1, gridy).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.HORIZONTAL).setWeight(100, 0));
			add(createSearchProxyButton(), new GBC(2, gridy).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.NONE).setWeight(0, 0));

			// Panel de chargement
			add(createLoadingPanel(), new GBC(2, gridy).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.HORIZONTAL).setWeight(100, 0));

			JCheckBox displayLogArea = new JCheckBox(ResProxy.getString("DISPLAY_LOG"));
			displayLogArea.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Visibility is toggled rather than copied from the checkbox. The two stay in
					// step because both start hidden and unticked.
					_logProxyPanel.setVisible(!_logProxyPanel.isVisible());
					packParentBox();
				}
			});
			add(displayLogArea, new GBC(3, gridy++).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.HORIZONTAL).setWeight(100, 0));

			// Panel de log
			add(displayLoggerPanel(), new GBC(0, gridy++, 4, 1).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.BOTH).setWeight(100, 100));

			add(_useProxyPanel, new GBC(0, gridy++, 4, 1).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.BOTH).setWeight(100, 0));
			add(siteLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.NONE).setWeight(0, 0));
			add(_updateSiteCtrl, new GBC(1, gridy++).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		}
		add(createConfigPanel(), new GBC(0, gridy++, 2, 1).setAnchor(GBC.WEST).setInsets(10).setFill(GBC.HORIZONTAL).setWeight(100, 0));
	}

	private void configureProxyPanel(ProxyCfg cfg) {
		if (cfg != null) {
			// A detected configuration switches the combo to MANUAL. That fires the combo
			// listener, so updateProxyPanel runs here and again at the end of this method.
			_modeCtrl.setSelectedItem(ProxyMode.MANUAL);
			_useProxyCtrl.setSelected(cfg.isUseProxy());
			_addressCtrl.setText(cfg.getProxyAddress());
			_portCtrl.setText(String.valueOf(cfg.getProxyPort()));
			// Login and password are filled only when both are present. Otherwise both fields are
			// cleared, so no stale credentials remain beside a new address.
			if (cfg.getLogin() != null && cfg.getPassword() != null) {
				_loginCtrl.setText(cfg.getLogin());
				_passwordCtrl.setText(cfg.getDecodedPassword());
			} else {
				_loginCtrl.setText("");
				_passwordCtrl.setText("");
			}
		} else {
			// With no result, the mode falls back to JAVA and the checkbox is unticked. Address,
			// port and credentials are left as they were.
			_modeCtrl.setSelectedItem(ProxyMode.JAVA);
			_useProxyCtrl.setSelected(false);
		}
		updateProxyPanel();
	}

	private void showSearchButton() {
		_searchProxiesButton.setVisible(true);
		_loadingProxyPanel.setVisible(false);
		_modeCtrl.setEnabled(true);
		_updateSiteCtrl.setEnabled(true);
	}

	private void hideSearchButton() {
		_searchProxiesButton.setVisible(false);
		_loadingProxyPanel.setVisible(true);
		// Mode and update site are locked while detection runs, so they cannot change under the
		// search. showSearchButton unlocks them again.
		_modeCtrl.setEnabled(false);
		_updateSiteCtrl.setEnabled(false);
	}

	private CvtJPanel displayLoggerPanel() {

		// Five rows by ten columns is only the preferred size. The scroll pane handles longer
		// output.
		_logArea = new JTextArea(5, 10);
		_logArea.setEditable(false);
		initLogger();

		_logProxyPanel = new CvtJPanel();
		_logProxyPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(ResProxy.getString("LOG_PANEL_TITLE")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		_logProxyPanel.add(new JScrollPane(_logArea), new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST).setWeight(1000, 1000));
		_logProxyPanel.setVisible(false);
		return _logProxyPanel;
	}

	private void initLogger() {

		// Attaches a logger for the ProxyAutoDetec class. Each message is appended as the level, a
		// tab, then the text, for example "INFO\tmessage\n".
		Loggeur.setAdditionalLogger(ProxyAutoDetec.class, new ILogger() {

			@Override
			public void log(Level level, String msg) {
				_logArea.append(level + "\t" + msg + "\n");
			}
		});
	}

	private CvtJPanel createLoadingPanel() {
		_loadingProxyPanel = new CvtJPanel();
		JLabel searchingLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_SEARCHING_PROXY"));
		searchingLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_SEARCHING_PROXY_TOOLTIP"));
		searchingLbl.setIcon(ResIcon.getIcon("LOADING_GIF"));
		_loadingProxyPanel.add(searchingLbl, new GBC(0, 0));
		_loadingProxyPanel.setVisible(false);
		return _loadingProxyPanel;
	}

	private JButton createSearchProxyButton() {
		_searchProxiesButton = new JButton();
		_searchProxiesButton.setToolTipText(ResProxy.getString("SEARCH"));
		_searchProxiesButton.setIcon(ResIcon.getIcon("MAGNIFYING_GLASS"));
		ToolBarButtonUtils.configureSize(_searchProxiesButton);
		_searchProxiesButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the empty string is refused. A value made only of spaces passes this check
				// and reaches searchProxies.
				if (!_updateSiteCtrl.getText().isEmpty()) {
					hideSearchButton();
					Thread t1 = new Thread() {
						@Override
						public void run() {
							// This runs off the event dispatch thread, so the blocking detection
							// does not freeze the dialog.
							ProxyCfg cfg = ProxyAutoDetec.searchProxies(getParentWindow(), _updateSiteCtrl.getText());
							// The Swing controls are updated back on the event dispatch thread.
							SwingUtilities.invokeLater(() -> {
								// Restoring the button last means its locks are lifted only after
								// the detected values are already in place.
								configureProxyPanel(cfg);
								showSearchButton();
							});
						}
					};
					t1.start();

				} else {
					JOptionPane.showMessageDialog(GRIFNetworkConfigPanel.this, ResProxy.getString("URL_ERROR_MESSAGE"), ResProxy.getString("URL_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);

				}
			}
		});
		return _searchProxiesButton;
	}

	//================================================================================================================================================================================================================================================================================
	private JPanel createProxyPanel() {
		int gridy = 0;

		_useProxyCtrl = new JCheckBox(ResCvt.getString("OPTION_NETWORK_USE_PROXY"));
		_useProxyCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_USE_PROXY_TOOLTIP"));

		JLabel addressLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_PROXY_ADDRESS"));
		addressLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_ADDRESS_TOOLTIP"));
		_addressCtrl = new CvtJTextField();
		_addressCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_ADDRESS_TOOLTIP"));

		JLabel portLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_PROXY_PORT"));
		portLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_PORT_TOOLTIP"));
		_portCtrl = new CvtJTextField();
		_portCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_PORT_TOOLTIP"));

		JLabel loginLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_PROXY_LOGIN"));
		loginLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_LOGIN_TOOLTIP"));
		_loginCtrl = new CvtJTextField();
		_loginCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_LOGIN_TOOLTIP"));

		JLabel passwordLbl = new JLabel(ResCvt.getString("OPTION_NETWORK_PROXY_PASSWORD"));
		passwordLbl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_PASSWORD_TOOLTIP"));
		_passwordCtrl = new JPasswordField();
		_passwordCtrl.setToolTipText(ResCvt.getString("OPTION_NETWORK_PROXY_PASSWORD_TOOLTIP"));

		JPanel insidePane = new CvtJPanel();
		// Four label and field rows use gridy 0 to 3. Only column 1 takes extra width.
		insidePane.add(addressLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
		insidePane.add(_addressCtrl, new GBC(1, gridy++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		insidePane.add(portLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
		insidePane.add(_portCtrl, new GBC(1, gridy++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		insidePane.add(loginLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
		insidePane.add(_loginCtrl, new GBC(1, gridy++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		insidePane.add(passwordLbl, new GBC(0, gridy).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.NONE).setWeight(0, 0));
		insidePane.add(_passwordCtrl, new GBC(1, gridy++).setAnchor(GBC.WEST).setInsets(2, 5, 2, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));

		CvtJPanel useProxyPanel = new CvtJPanel(new ToggleBorderLayout());
		// The panel and the checkbox are wired through ToggleBorderLayout.configureEX, and the
		// resulting panel is the one updateProxyPanel enables or disables.
		ToggleBorderLayout.configureEX(useProxyPanel, _useProxyCtrl, insidePane, 0, true);

		return useProxyPanel;
	}
}
