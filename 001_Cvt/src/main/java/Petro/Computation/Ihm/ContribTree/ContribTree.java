/*
 * Shows loss contributions as a Swing tree and can flatten that tree into a table for Excel
 * export. The tree is driven by a ContribTreeModel, whose node user objects carry loss and
 * contribution values. createTableFromTree walks those user objects depth-first and emits one row
 * per node, plus extra per-type rows for page and root nodes. The popup's export action builds
 * that table on demand and passes it to ResultsExporterXLSX, together with the parent set through
 * setXLSExportableParent.
 */
package Petro.Computation.Ihm.ContribTree;

import Computation.Export.ResultsExporterXLSX;

import Cvt.Action.GrifAbstractAction;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTree;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Res.ResPetro;

import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;

public class ContribTree extends CvtTree {

	/**
	 * Key under which createAction stores the export action in _actionsMap and fillPopup looks it
	 * up again.
	 */
	protected final static String ACTION_EXPORT_XLS = "ACTION_EXPORT_XLS";
	/**
	 * Export context handed to ResultsExporterXLSX; it stays null until setXLSExportableParent is
	 * called.
	 */
	private XLSExportable _xlsExportableParent;
	/**
	 * Column order of the exported table; getColumnClass and setPercentColumn both rely on these
	 * indices.
	 */
	private final static int TABLE_CONTRIB_COL_ENTITY_IDX = 0;
	private final static int TABLE_CONTRIB_COL_PATH_IDX = 1;
	private final static int TABLE_CONTRIB_COL_LOSS_IDX = 2;
	private final static int TABLE_CONTRIB_COL_CONTRIB_IDX = 3;
	
	public ContribTree(ContribTreeModel model) {
		super(model);
	}

	@Override
	public void init() {
		super.init();
		setDragEnabled(true);
		setCellRenderer(new ContribTreeCellRenderer());
		// The root is a synthetic "Systems" node, so hiding it shows the top-level pages directly.
		setRootVisible(false);
	}

	public CvtJXTable createTableFromTree(){

		// The cast assumes the tree was built with a ContribTreeModel, which is the only model
		// type the constructor accepts.
		final ContribTreeModel contribTreeModel = (ContribTreeModel)getModel();
		final CvtJXTableDigits table = new CvtJXTableDigits(contribTreeModel.getDigitsFormater());
		// Column 3 holds contribution shares, so it is marked as a percent column. The loss and
		// contribution columns report Double so the table treats them as numbers.
		table.setPercentColumn(new int[]{TABLE_CONTRIB_COL_CONTRIB_IDX});
		CvtDefaultTableModel model = new CvtDefaultTableModel(){
			@Override
			public Class<?> getColumnClass(int columnIndex) {
				switch(columnIndex){
				case TABLE_CONTRIB_COL_LOSS_IDX: return Double.class;
				case TABLE_CONTRIB_COL_CONTRIB_IDX: return Double.class;
				}
				return String.class;
			}
		} ;
		model.setColumn(TABLE_CONTRIB_COL_ENTITY_IDX, ResCvt.getString("GLOBAL_NAME"), null);
		model.setColumn(TABLE_CONTRIB_COL_PATH_IDX, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_SYSTEM"), null);
		// The loss header gets the flow units appended in parentheses.
		model.setColumn(TABLE_CONTRIB_COL_LOSS_IDX, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_LOSS")+"("+contribTreeModel.getContrib().formatFlowUnits()+")", null);
		model.setColumn(TABLE_CONTRIB_COL_CONTRIB_IDX, ResPetro.getString("DLG_CONTRIB_TO_LOSS_COL_CONTRIB"), null);

		CvtDefaultMutableTreeNode nodeRoot = (CvtDefaultMutableTreeNode) contribTreeModel.getRoot();
		ContribTreeNodeUser nodeRootUser = (ContribTreeNodeUser) nodeRoot.getUserObject();
		List<ContribTreeNodeUser> nodes = new ArrayList<ContribTreeNodeUser>();
		// fillList yields pre-order: the root first, then each child followed by all its
		// descendants, so table rows follow the tree order.
		contribTreeModel.fillList(nodeRootUser, nodes);

		for (ContribTreeNodeUser node : nodes) {
			List<Object> rowData = new ArrayList<Object>();
			if(node instanceof ContribTreeNodeContributor){
				rowData.add(((ContribTreeNodeContributor) node).getContributor().getUserFriendlyExport());
			}else{
				rowData.add(node.getDisplayedName());
			}
			rowData.add(node.getPath());
			rowData.add(node.getLoss());
			rowData.add(node.getContrib());
			model.addRow(rowData);
			// Page and root nodes get one extra row per contribution type, with ".desc" appended
			// to the path. For example, a root with two types yields three rows. Their order
			// follows HashMap iteration, which is unspecified.
			if((node instanceof ContribTreeNodePage) || (node instanceof ContribTreeNodeRoot) ){
				ContribTreeNode contribTreeNode = (ContribTreeNode) node;
				for (Map.Entry<CATargetContributionToLoss.ContributionType, Double> entry : contribTreeNode._lossByType.entrySet()){
					Double loss = entry.getValue();
					// The contribution map is filled with the same keys as the loss map in
					// updateParentSums and sumMap.
					Double contrib = contribTreeNode._contribByType.get(entry.getKey());
					assert(contrib != null);
					assert(loss != null);
					String desc = entry.getKey().getDesc();
					rowData = new ArrayList<Object>();
					rowData.add(node.getDisplayedName());
					rowData.add(node.getPath()+"."+desc);
					rowData.add(loss);
					rowData.add(contrib);
					model.addRow(rowData);
				}
			}
		}
		table.setModel(model);
		return table;
	}

	@Override
	protected void fillPopup(JPopupMenu popup) {
		super.fillPopup(popup);
		popup.add(_actionsMap.get(ACTION_EXPORT_XLS));
	}
	
	@Override
	protected void createAction() {
		super.createAction();

		_actionsMap.put(ACTION_EXPORT_XLS, new GrifAbstractAction("DLG_PANEL_SAVE_AS_XLS", ResIcon.getIcon("EXPORT_XLS")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The table is rebuilt on every click, so the export reflects the model's current
				// content.
				ResultsExporterXLSX cmd = new ResultsExporterXLSX(_xlsExportableParent, createTableFromTree());
				cmd.export();
			}
		});
	}

	public void setXLSExportableParent(XLSExportable xlsExportableParent) {
		_xlsExportableParent = xlsExportableParent;
	}
}
