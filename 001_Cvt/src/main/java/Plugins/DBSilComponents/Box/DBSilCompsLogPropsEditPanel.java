/*
 * Lets the user pick one numeric cell from a SIL component database table and records where it
 * lives (database path, row ID, family tab, column code and a timestamp) in a log property value.
 * doCreate must run first, because it builds the label, button and tabbed pane the other methods
 * use. copyToCtrl hands a cloned copy of the plugin options to the shared provider, switches to
 * the stored database if needed and reselects the stored cell. copyFromCtrl reads the selected
 * cell back, checks that it is numeric, trashes databases dropped from the options and writes the
 * working options to the plugin. onCancel only detaches the options from the provider.
 */
package Plugins.DBSilComponents.Box;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Plugin.Box.PluginLogCstValueEditPanel;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.DBSilComponents.DBSilCompsBDDProvider;
import Plugins.DBSilComponents.DBSilCompsPlugin;
import Plugins.DBSilComponents.DBSilCompsPluginOptionsCreator;
import Plugins.DBSilComponents.Res.ResDBSilCompsPlugin;
import Plugins.DBSilComponents.Res.ResDBSilCompsPluginIcon;

import SIL.BDD.BDDProvider;
import SIL.BDD.BDDTableModel;
import SIL.BDD.SManagerBDDConnexion;
import SIL.BDD.SPanelBDDTabbedPane;

import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Component;
import java.io.File;
import java.util.Date;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DBSilCompsLogPropsEditPanel extends PluginLogCstValueEditPanel
{
	private JLabel			_currentDBLbl;
	private JButton			_dbBtn;
	/**
	 * Working copy of the plugin options, set in copyToCtrl and edited through the database
	 * dialog; it reaches the plugin only through writeProperties in copyFromCtrl.
	 */
	private ApplProperties	_opts;
	private PluginLogPropsValue				_val;
	private SPanelBDDTabbedPane				_pane;
	private String                          pluginID;
	/**
	 * Static, so every instance of this panel shares one management dialog; it is rebuilt when
	 * Appl reports that the refresh code stored in __needRefresh is out of date.
	 */
	private static DefaultBoxDialogEx		__mngBddBox = null;
	private static int						__needRefresh;

	public DBSilCompsLogPropsEditPanel(String pluginID)
	{
		this.pluginID=pluginID;
	}

	@Override
	public void setValue(PluginLogPropsValue value)
	{
		// Later setProperty calls act on the object returned by value.clone(), and getValue
		// returns that same object.
		_val = value.clone();
	}

	@Override
	public PluginLogPropsValue getValue()
	{
		return _val;
	}

	@Override
	public void doCreate()
	{
		JPanel bddPanel = new CvtJPanel();
		_currentDBLbl	= new JLabel();
		_dbBtn			= new JButton(ResDBSilCompsPluginIcon.getIcon("LOGO"));
		_dbBtn.addActionListener((e) -> chgDataBase());
		_dbBtn.setToolTipText(ResDBSilCompsPlugin.getString("DB_SIL_CHANGE_DATABASE"));
		// fill 0 = NONE, anchor 17 = WEST, anchor 13 = EAST
		bddPanel.add(_currentDBLbl, new GBC(0,0).setFill(0).setWeight(100, 0).setAnchor(17));
		bddPanel.add(_dbBtn, 		new GBC(1,0).setFill(0).setWeight(0, 0).setAnchor(13));

		_pane = new SPanelBDDTabbedPane(pluginID);
		_pane.init(false);
		//on ajoute les panneaux d'editions de l'outil PaneTabbedPane
		// fill 2 = HORIZONTAL, fill 1 = BOTH, anchor 18 = NORTHWEST, anchor 10 = CENTER
		add(bddPanel,new GBC(0,0).setFill(2).setWeight(100, 0).setAnchor(18).setInsets(5));
		add(_pane,new GBC(0,1).setFill(1).setWeight(100, 100).setAnchor(10).setInsets(5));
	}

	@Override
	public void copyToCtrl()
	{
		DBSilCompsPlugin plugin = (DBSilCompsPlugin) PluginManager.getInstance().getPlugin(pluginID);
		SManagerBDDConnexion mngBDD = SManagerBDDConnexion.getInstance(pluginID);
		DBSilCompsBDDProvider provider = (DBSilCompsBDDProvider) mngBDD.getProvider();

		boolean canChanged = provider.canBeChanged();
		// The change-database button is hidden when the provider reports that its database cannot
		// be changed.
		_dbBtn.setVisible(canChanged);

		// updateDocuments later compares this copy against plugin.getOptions(), so the plugin's
		// own options must stay untouched until copyFromCtrl.
		ApplProperties opts = (ApplProperties) plugin.getOptions().clone();
		_opts = opts;
		provider.setOptions(opts);

		String currentPath = provider.getBDDCurrentPath();
		String logPropDB = (String) _val.getProperty("database");
		CvtLong logPropID = (CvtLong) _val.getProperty("id");
		String logPropSilFamily = (String) _val.getProperty("silFamily");
		String code = (String) _val.getProperty("code");

		CvtJXTable table = null;
		int idxCol = -1;
		int idxRow = -1;
		// A stored cell is restored only when database, silFamily and code are non-empty and id is
		// non-null; otherwise the code just makes sure the manager is loaded.
		if(logPropDB != null && !logPropDB.isEmpty() && logPropID != null && logPropSilFamily != null && !logPropSilFamily.isEmpty() && code != null && !code.isEmpty())
		{
			if(!logPropDB.equals(currentPath))
			{
				provider.setBDDCurrentPath(logPropDB);
				if(!mngBDD.isLoaded())
					mngBDD.updateBDDManager(this, new GRIFMessages());
			}
			else
				updatePanels();

			_pane.setSelectedTab(logPropSilFamily);
			PanelEditLog panel = provider.getBDDPanel(Appl.getAppl(), logPropSilFamily);

			table = panel.getTable();
			BDDTableModel model = (BDDTableModel)table.getModel();
			idxCol = model.getColumnIndex(code);
			idxRow = -1;
			// Linear search on model column 0 (the ID), matching by string form: a stored id of 42
			// matches any cell whose toString gives "42".
			for(int row=0; row<model.getRowCount(); row++)
			{
				Object val = model.getValueAt(row, 0);//0 = ID
				if(val!=null && val.toString().equals(logPropID.toString()))
				{ idxRow = row; break;}
			}
			// Model indices are turned into view indices because sorting or column moves can make
			// them differ; the row is converted only when found, so -1 still means not found.
			idxCol = table.convertColumnIndexToView(idxCol);
			if(idxRow != -1)
				idxRow = table.convertRowIndexToView(idxRow);
			table.scrollRectToVisible(table.getCellRect(idxRow, idxCol, true));
		}
		else
			updatePanels();
		updateDatabasePathLbl(provider.getBDDCurrentPath());
		// Selection is applied only when both the row and the column were resolved, after the
		// label has been refreshed.
		if(table != null && idxRow != -1 && idxCol != -1)
		{
			table.setRowSelectionInterval(idxRow, idxRow);
			table.setColumnSelectionInterval(idxCol, idxCol);
	    }
	}

	private void updatePanels()
	{
		SManagerBDDConnexion mngBDD = SManagerBDDConnexion.getInstance(pluginID);
		if(!mngBDD.isLoaded())
			mngBDD.updateBDDManager(this, new GRIFMessages());
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		DBSilCompsPlugin plugin = (DBSilCompsPlugin) PluginManager.getInstance().getPlugin(pluginID);

		SManagerBDDConnexion mngBDD = SManagerBDDConnexion.getInstance(pluginID);
		DBSilCompsBDDProvider provider = (DBSilCompsBDDProvider) mngBDD.getProvider();

		String familySIL =_pane.getSelectedTabID();
		PanelEditLog panel = provider.getBDDPanel(Appl.getAppl(), familySIL);
		CvtJXTable table = panel.getTable();
		// Selected indices are in view coordinates; with no selection the user gets a
		// DialogException and the value is left unchanged.
		int selectedCol = table.getSelectedColumn();
		int selectedRow = table.getSelectedRow();
		if(selectedCol == -1 || selectedRow == -1)
			throw new DialogException(ResDBSilCompsPlugin.getString("DB_SIL_ERROR_NO_VALUE_SELECTED"), this);


		BDDTableModel model = (BDDTableModel)panel.getTable().getModel();
		// The reverse of the conversion in copyToCtrl, which is needed before reading the model.
		selectedCol = table.convertColumnIndexToModel(selectedCol);
		selectedRow = table.convertRowIndexToModel(selectedRow);
		Object value = model.getValueAt(selectedRow, selectedCol);
		Object id = model.getValueAt(selectedRow, 0);
		String code = model.getColumnCode(selectedCol);

		try
		{
			// The parsed result is discarded; the call only rejects text that is not a number.
			CvtNumber.parseDouble(value.toString());
		}
		catch(NumberFormatException error)
		{
			throw new DialogException(ResDBSilCompsPlugin.getString("DB_SIL_ERROR_NOT_A_NUMBER"), this);
		}

		_val.setProperty("database", provider.getBDDCurrentPath());
		_val.setProperty("id", new CvtLong(id));
		_val.setProperty("silFamily",familySIL);
		_val.setProperty("code", code);
		// Stored as milliseconds since the epoch.
		_val.setProperty("lastupdate",new CvtLong(new Date().getTime()));

        // Detaches the working options from the provider, as onCancel does.
        provider.setOptions(null);

        // Must run before writeProperties, because updateDocuments reads the old options from the
        // plugin to compare with _opts.
        updateDocuments(mngBDD);
        plugin.writeProperties(_opts);
	}

	@Override
	public void onCancel()
	{
		SManagerBDDConnexion mngBDD = SManagerBDDConnexion.getInstance(pluginID);
		DBSilCompsBDDProvider provider = (DBSilCompsBDDProvider) mngBDD.getProvider();
		provider.setOptions(null);
	}

	@Override
	public String getLogName()
	{
		return null;
	}

	private void chgDataBase()
	{
		DefaultBoxDialogEx box = getMngBDD(this);
		DBSilCompsBDDMngPanel panel = (DBSilCompsBDDMngPanel)box.getPanel();
		panel.setOptions(_opts);

		SManagerBDDConnexion mngBDD = SManagerBDDConnexion.getInstance(pluginID);
		BDDProvider provider = mngBDD.getProvider();

		// The manager is reloaded only when the dialog is confirmed. Any messages are shown, and
		// errors stop the update before the path label changes.
		if(box.DoModal())
		{
			GRIFMessages msgs = new GRIFMessages();
			mngBDD.updateBDDManager(this, msgs);
			if(!msgs.isEmpty())
			{
				GRIFMessagesBox.showMessages(this, msgs);
				if(msgs.containsErrors())
					return;
			}
			updateDatabasePathLbl(provider.getBDDCurrentPath());
		}
	}

	private static DefaultBoxDialogEx getMngBDD(Component parent)
	{
		// The dialog is created on first use, or again when Appl's refresh check fails. Its parent
		// window comes from whichever component first asked for it.
		if(__mngBddBox==null || Appl.getAppl().needRefresh(__mngBddBox, __needRefresh))
		{
			__needRefresh = Appl.getAppl().getCodeRefresh();
			__mngBddBox = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(parent), new DBSilCompsBDDMngPanel(),ResDBSilCompsPlugin.getString("DB_SIL_ADMIN"));
		}
		return __mngBddBox;
	}

	private void updateDatabasePathLbl(String currentDBPath)
	{
		File f = new File(currentDBPath);
		// When the path does not point to an existing file, the label and its tooltip are cleared
		// instead of showing stale details.
		if(!f.exists())
		{
			_currentDBLbl.setText("");
			_currentDBLbl.setToolTipText(null);
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append(ResCvt.getString("GLOBAL_NAME")).append(" : ").append(f.getName()).append("<br>");
		sb.append(ResCvt.getString("DLG_FILE_PATH")).append(" : ").append(currentDBPath).append("<br>");
		sb.append(ResCvt.getString("GLOBAL_LAST_UPDATE")).append(" : ");
		Date d = new Date(f.lastModified());
		sb.append(Appl.getAppl().getSimpleDateFormat().format(d)).append("<br>");
		sb.append("</html>");

		// The label shows only the file name, while the tooltip holds the name, the full path and
		// the last-modified date formatted by Appl.
		_currentDBLbl.setText(ResDBSilCompsPlugin.msgFormat("DB_SIL_CURRENT_PATH_MF", f.getName()));
		_currentDBLbl.setToolTipText(sb.toString());
	}

	private void updateDocuments(SManagerBDDConnexion mngBDD)
	{//On supprime les documents qui ne sont plus utilisé à la corbeille
		ApplProperties newOpts = _opts;
		ApplProperties oldOpts = DBSilCompsPlugin.getInstance().getOptions();
		Set<String> newDbPaths = DBSilCompsPluginOptionsCreator.getDatabasePaths(newOpts);
		Set<String> oldDbPaths = DBSilCompsPluginOptionsCreator.getDatabasePaths(oldOpts);
		// Set difference between the old and new paths, which changes oldDbPaths in place. For
		// example, old {a, b} and new {b, c} leave {a}, so only a is trashed.
		oldDbPaths.removeAll(newDbPaths);
		for(String dbToRemove : oldDbPaths)
		{
			mngBDD.trashBDDDocument(dbToRemove);
		}
	}
}
