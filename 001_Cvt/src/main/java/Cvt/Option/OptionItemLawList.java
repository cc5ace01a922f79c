/*
 * Option item that picks a subset of the laws offered by the LawManager named by _lawManagerID,
 * stored as a StringListOption of law ids in text form. The row shows a label, a preview of the
 * chosen laws, and a "..." button that opens a checkbox table. Confirming that table replaces
 * _currentCfg and rebuilds the preview. An empty list stands for all laws: the preview then shows
 * a single "all" label, and checking every available law stores an empty list. Ids are parsed and
 * filtered against the manager's available laws before use, so malformed or unknown ids drop out.
 */
package Cvt.Option;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Law.LawManager;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Collection.CvtCollections;
import Util.Exception.DialogException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.SelectionTableModel;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import lombok.NonNull;

/**
 * OptionItem qui permet de choisir plusieurs loi
 */
public class OptionItemLawList extends OptionItem {
	private PreviewPanel _preview;

	protected JButton _configEditBut;
	/**
	 * Current value, where null or empty means all laws; the dialog starts from it and replaces it
	 * on confirmation.
	 */
	protected StringListOption _currentCfg;
	
	private String _lawManagerID; 
	
	public OptionItemLawList(String ongletName, int optionType, String labelName, String key,String id,String lawManagerID) {
		super(ongletName, optionType, labelName, key, id);
		_lawManagerID = lawManagerID;
		
	}

	@Override
	public void initPanel() {
		_panel = new CvtJPanel();
		JLabel lbd = new JLabel(ResCvt.getString(_labelName));
		lbd.setToolTipText(getToolTip());
		_panel.add(lbd, new GBC(0,0).setWeight(0, 0).setInsets(0, 0, 0, 5));
		_preview = new PreviewPanel();
		_panel.add(_preview, new GBC(1,0).setFill(GBC.BOTH).setWeight(100, 100).setAnchor(GBC.WEST).setInsets(0,5,0,5));
		_configEditBut = new JButton("...");
		_configEditBut.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SelectPanel panel = new SelectPanel();
				panel.selection = _currentCfg;
				DefaultBoxDialogEx box = new DefaultBoxDialogEx(((CvtJPanel)_panel).getParentWindow(), panel);
				// Cancelling leaves _currentCfg unchanged.
				if(!box.DoModal()) {
					return;
				}
				_currentCfg = panel.selection;
				updatePreview();
			}
		});
		_panel.add(_configEditBut, new GBC(2,0).setWeight(0, 0).setAnchor(GBC.EAST).setFill(GBC.NONE));
		_optionComponent = _panel;
	}
	
	protected void updatePreview() {
		_preview.selection = _currentCfg;
		_preview.copyToCtrl();
		_panel.revalidate();
		_panel.repaint();
		// Packing lets the window resize when the preview's row count changes; this is skipped
		// while the panel is not yet in a window.
		Window win = SwingUtilities.getWindowAncestor(_panel);
		if(win != null) {
			win.pack();
		}
	}
	
	
	@Override
	public Object getComponentValue() {
		return _currentCfg;
		}

	@Override
	protected void setComponentValue(Object val) {
		// val must be a non-null StringListOption, since a null one throws on clone; initPanel
		// must have run because updatePreview uses _preview.
		_currentCfg = ((StringListOption)val).clone();
		updatePreview();
	}

	@Override
	protected PropertyUtility createPropertyUtility() {
		return new PropertyUtilitySimple(this);
	}
	 
	private class PreviewPanel extends BoxDialogEXPanel {
		StringListOption selection;
		@Override
		public void doCreate() {
		}

		@Override
		public void copyToCtrl() {
			removeAll();
			setLayout(new GridBagLayout());
			if(selection == null || selection.getList().isEmpty()) {
				JLabel lbl = new JLabel(ResCvt.getString("OPTION_LAW_LIST_ALL"));
				add(lbl,new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));
			}
			else {
				LawManager mng = LawManager.getManager(_lawManagerID);
				List<Integer>  laws = getLaws(selection, _lawManagerID);
				int nbLaws = laws.size();
				// Up to three columns: for example, 2 laws give 2 columns and 7 laws give 3
				// columns.
				int nbCols = nbLaws < 3	? Math.max(nbLaws, 1) : 3;
				// Rows are rounded up: 7 laws over 3 columns give 7/3 = 2 rows plus 1 for the
				// remainder, so 3 rows.
				int nbRows = nbLaws / nbCols + (((nbLaws % nbCols) == 0) ? 0 : 1);
				JPanel panel = new CvtJPanel();
				panel.setLayout(new GridLayout(nbRows, nbCols));
				for(int i=0;i<nbLaws;i++) {
					JLabel lbl = new JLabel(mng.getLawLabel(laws.get(i)));
					lbl.setToolTipText(mng.getLawDesc(laws.get(i)));
					panel.add(lbl);
				}
				// With more than one row, the grid asks for 100 by 20 pixels per cell and is
				// wrapped in a scroll pane.
				if(nbRows > 1) {
					panel.setPreferredSize(new Dimension(nbCols*100, nbRows*20));
					JScrollPane pane = new JScrollPane(panel) {
						@Override
						public Dimension getPreferredSize() {
							Dimension dim = super.getPreferredSize();
							Dimension panelDim = panel.getPreferredSize();			
							// The height is capped at 80 pixels: 3 rows ask for 60 and get 60,
							// while 5 rows ask for 100 and get 80.
							return new Dimension(Math.min(dim.width,panelDim.width), Math.min(80,panelDim.height));
						}
					};
					add(pane,new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));
				}
				else {
					add(panel,new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST));
				}
			}
			revalidate();
			repaint();
		}

		@Override
		public void copyFromCtrl() throws DialogException {
		}

	}

	private class SelectPanel extends BoxDialogEXPanel {
		StringListOption selection;
		private CvtJXTable _table;
		@Override
		public void doCreate() {
			SelectionModel model = new SelectionModel();
			_table = new CvtJXTable(model);
			add(new JScrollPane(_table), new GBC(0,0,2,1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(2));
			JButton selectAllBtn = new JButton(ResCvt.getString("GLOBAL_SELECT_ALL"));
			selectAllBtn.addActionListener(e -> {
				for(int i=0;i < _table.getRowCount();i++) {
					// The model column is converted to its view position, so select-all still
					// reaches the checkbox column if columns were moved.
					_table.setValueAt(true, i, _table.convertColumnIndexToView(SelectionModel.CHECK_BOX_COLUMN));
				}
			});
			add(selectAllBtn, new GBC(0,1).setFill(GBC.NONE).setWeight(10, 0).setInsets(2).setAnchor(GBC.EAST));
			JButton unselectAllBtn = new JButton(ResCvt.getString("GLOBAL_UNSELECT_ALL"));
			unselectAllBtn.addActionListener(e -> {
				for(int i=0;i < _table.getRowCount();i++) {
					_table.setValueAt(false, i, _table.convertColumnIndexToView(SelectionModel.CHECK_BOX_COLUMN));
				}
			});
			add(unselectAllBtn, new GBC(1,1).setFill(GBC.NONE).setWeight(10, 0).setInsets(2).setAnchor(GBC.WEST));
		}

		@Override
		public void copyToCtrl() {
			SelectionModel model = (SelectionModel)_table.getModel();
			LawManager mng = LawManager.getManager(_lawManagerID);
			// The rows list every available law; the check marks come from the selection after
			// unknown ids are filtered out.
			model.setObjectList(CvtCollections.toIntergerList(mng.getAvailableLaws()));
			model.setSelectionList(getLaws(selection, _lawManagerID));
			model.fireTableDataChanged();
			_table.revalidate();
		}

		@Override
		public void copyFromCtrl() throws DialogException {
			SelectionModel model = (SelectionModel)_table.getModel();
			List<Integer> lst = model.getSelectedObjects();
			selection = getOption(lst);
		}
		
		/**
		 * Ids are filtered to available laws, and if every available law remains, the empty option
		 * meaning "all" is returned. For example, with 4 laws available, 4 checked gives an empty
		 * list and 3 checked gives those 3 ids as strings.
		 */
		private StringListOption getOption(List<Integer> ids) {
			LawManager mng = LawManager.getManager(_lawManagerID);
			List<Integer> allLaws =  CvtCollections.toIntergerList(mng.getAvailableLaws());
			List<Integer> userLaws = new ArrayList<Integer>(ids);
			userLaws.retainAll(allLaws);
			if(userLaws.size() == allLaws.size()) {
				return new StringListOption();
			}
			else {
				return new StringListOption(userLaws.stream().map(String::valueOf).collect(Collectors.toList()));
			}
		}
		
	}
	
	/**
	 * Never returns null: a null option or list gives an empty list, and entries that are not
	 * integers are logged and skipped, so ["3","x"] gives [3].
	 */
	@NonNull
	public static List<Integer> parseLaws(StringListOption in) {
		List<Integer> ids = new ArrayList<>();
		List<String> strIDs = in == null ? null  : in.getList();
		if(strIDs != null) {
			for(String strID : strIDs) {
				try {
					int id = Integer.parseInt(strID);
					ids.add(id);	
				}
				catch(NumberFormatException e) {
					Loggeur.log(Level.SEVERE,"OptionItemLawList : Invalid law id " + strID);
				}
			}
		}
		return ids;
	}
	
	/**
	 * Keeps only the ids that the manager still offers, in the order stored in the option.
	 */
	private static List<Integer> getLaws(StringListOption in,String lawManagerID) {
		LawManager mng = LawManager.getManager(lawManagerID);
		List<Integer> allLaws = CvtCollections.toIntergerList(mng.getAvailableLaws());
		List<Integer> userLaws = parseLaws(in);
		userLaws.retainAll(allLaws);
		return userLaws;
	}
	/**
	 * Returns an empty list when opts is null or the stored value is not a StringListOption,
	 * logging the latter; otherwise returns the filtered ids.
	 */
	public  List<Integer> getLaws(OptionsToolsInterface opts,String optKey)  {
		List<Integer> ids;
		if( opts != null) {
			Object idsOptValue = opts.getProperty(optKey,"Law.List");
			if( idsOptValue instanceof StringListOption) {
				ids = getLaws((StringListOption)idsOptValue, _lawManagerID);
			}
			else {
				Loggeur.log(Level.SEVERE,"Option Law.List with incompatible value " + idsOptValue);
				ids = new ArrayList<>();
			}
		}
		else {
			ids = new ArrayList<>();
		}
		return ids;
	}

	private class SelectionModel extends SelectionTableModel<Integer> {
		public static final int CHECK_BOX_COLUMN = 0;

		@Override
		public String getColumnName(int column) {
			// Column 1 holds the law id; every other column, including the checkbox column 0, gets
			// no header.
			if(column == 1) {
				return ResCvt.getString("GLOBAL_LAW");
			}
			return null;
		}

		@Override
		protected int getCheckBoxColumnIndex() {
			return CHECK_BOX_COLUMN;
		}


		@Override
		public TableCellRenderer getColumnCellRenderer(int col) {
			// Column 1 shows each Integer id as its law label, with the law description as the
			// tooltip.
			if(col == 1) {
				return new CvtTableCellRenderer() {
					@Override
					protected String getText(JTable table, Object value,
							boolean isSelected, boolean hasFocus,
							int tableRow, int tableColumn) {
						Integer id = (Integer)value;
						LawManager mng = LawManager.getManager(_lawManagerID);
						return mng.getLawLabel(id.intValue());
					}

					
					@Override
					protected String getToolTipText(JTable table,
							Object value, boolean isSelected,
							boolean hasFocus, int tableRow,
							int tableColumn) {
						Integer id = (Integer)value;
						LawManager mng = LawManager.getManager(_lawManagerID);
						return mng.getLawDesc(id.intValue());
					}

				};
			}
			else {
				return super.getColumnCellRenderer(col);
			}
		}

	}
	
}
