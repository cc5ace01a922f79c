/*
 * Shows one selectable table of unused logical items for each requested type that has any, and
 * collects the user's choices. Each CleanTypePanel asks CmdCleanUnused for the unused items of its
 * type from the document's logical manager. The Select All and Unselect All buttons apply to every
 * table. When OK is pressed, copyFromCtrl() gathers the ticked rows from all panels into the list
 * that getSelected() returns.
 */
package Cvt.Box;

import Cvt.Cmd.CmdCleanUnused;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialog;
import Util.Swing.GBC;
import Util.Swing.Table.SelectionTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * Dialog box used to select data to clean from a document.
 */
public class BoxCleanUnused extends BoxDialog {

	/** types to clean */
	private int[] _typesToClean;

	/** UI state */
	private JPanel _mainPanel;

	/** the result */
	private List<Logical> _selected;
	
	
	private Document	_doc;
	/**
	 * Keyed by the position in _typesToClean, not by the type value. Only types that have unused
	 * items get an entry.
	 */
	private Map<Integer, CleanTypePanel> _panels;

	/**
	 * An inner class, because it reads the outer _doc. It can only be built once the constructor
	 * has set that field.
	 */
	class CleanTypePanel extends JPanel {
		private int _type;
		private JTable _table;
		private SelectionTableModel _tableModel;

		public CleanTypePanel(int type) {
			super(new GridBagLayout());
			DataManager mng = _doc.getLogicalManager();
			setBorder(new TitledBorder(mng.getTypeName(type)));
			_type = type;
			// The unused items are fetched again here, separately from the emptiness check in
			// createMainPanel().
			_tableModel = new SelectionTableModel<>(CmdCleanUnused.getUnusedLogs(mng, _type), false);
			_table = new JTable( _tableModel );
			_table.setPreferredScrollableViewportSize(new Dimension(250, 60) );
			JScrollPane scroll = new JScrollPane(_table);
			add(scroll, new GBC(0, 0).setFill(GBC.BOTH).setWeight(10, 10));
		}
	} // class CleanTypePanel

	
	/**
	 * Class constructor.
	 * 
	 * @param parent
	 *            the (JFrame) parent for box dialog
	 */
	public BoxCleanUnused(JFrame parent, Document doc, int[] types) {
		// Only stores arguments. The table panels are built later, in create() via
		// createMainPanel().
		super(parent, false);
		_doc = doc;
		_typesToClean = types;
		_panels = new HashMap<Integer, CleanTypePanel>();
	}

	/**
	 * Creates the dialog.
	 */
	@Override
	protected boolean create() {
		if (!super.create())
			return false;

		// set title
		setTitle(ResCvt.getString("DLG_CLEAN_TITLE"));

		// add custom panel
		_root.add(createMainPanel(), BorderLayout.CENTER);

		// add content pane (popup panels)
		getContentPane().add(_root);
		
		// add buttons
		addButtons();		
		
		// resize the box dialog according to what was added
		pack();

		// center the dialog on the screen
		centerBox();

		return true;
	}

	private JPanel createMainPanel() {
		_mainPanel = new JPanel( new GridBagLayout() );
		
		// label with command
		JLabel unused = new JLabel(ResCvt.getString("DLG_CLEAN_LABEL") );
		int y = 0;
		_mainPanel.add(unused,  new GBC(0, y++).setInsets(10));

		int cleanables[]= _typesToClean;
		for (int i = 0; i < cleanables.length; ++i) {
			int type = cleanables[i];
			// Types with no unused items are skipped, so they get neither a panel nor a map entry.
			if (CmdCleanUnused.getUnusedLogs(_doc.getLogicalManager(), type).size()>0) {
				CleanTypePanel panel = new CleanTypePanel(type);
				_panels.put(i, panel);
				_mainPanel.add(panel, new GBC(0, y++).setFill(GBC.BOTH).setInsets(10));
			}
		}
		// Select All+None Button
		JButton cleanAll = new JButton( ResCvt.getString( "GLOBAL_SELECT_ALL" ));
		cleanAll.addActionListener (new ActionListener() {
  		  public void actionPerformed(ActionEvent e) {
  			selectAll(true);
  		  }
  		});
		JButton cleanNone = new JButton( ResCvt.getString( "GLOBAL_UNSELECT_ALL"));
		cleanNone.addActionListener (new ActionListener() {
  		  public void actionPerformed(ActionEvent e) {
  			selectAll(false);
  		  }
  		});
		JPanel buts = new JPanel( new GridBagLayout() );
		buts.add( cleanAll,  new GBC(0, 0).setFill(GBC.HORIZONTAL).setInsets(10));
		buts.add( cleanNone,  new GBC(1, 0).setFill(GBC.HORIZONTAL).setInsets(10));
		_mainPanel.add(buts,  new GBC(0, y++).setInsets(0).setWeight(0,0));
		
		
		JLabel select = new JLabel(ResCvt.getString("DLG_CLEAN_SELECT"));
		_mainPanel.add(select,  new GBC(0, y++).setInsets(10).setWeight(0,0));
		
		return _mainPanel;
	}

	
	private void selectAll(boolean select) {
		Collection<CleanTypePanel> panels = _panels.values();
		for (CleanTypePanel cleanTypePanel : panels) {
			cleanTypePanel._tableModel.selectAll(select);
		}
	}
	
	
	/**
	 * Action listener. Processes the button events.
	 */
	public void actionPerformed(ActionEvent event) {
		assert event != null;

		String cmd = event.getActionCommand();
		if (cmd == "OK") {
			// The selections are captured before the superclass handles the event, so
			// getSelected() is up to date once OK is processed.
			copyFromCtrl();
		} 
		super.actionPerformed(event); // super does usual job
	}

	private void copyFromCtrl() {
		// A fresh list on each OK, so earlier selections are discarded. Every selected row object
		// is assumed to be a Logical.
		_selected = new ArrayList<Logical>();
		for (CleanTypePanel cleanTypePanel : _panels.values()) {
			java.util.List<Object> logs = cleanTypePanel._tableModel.getSelectedObjects();
			for (Object object : logs) {
				_selected.add((Logical) object);
			}
		}
	}
	
	/**
	 * Returns null until OK has been processed at least once.
	 */
	public List<Logical> getSelected() { return _selected; }
	
}
