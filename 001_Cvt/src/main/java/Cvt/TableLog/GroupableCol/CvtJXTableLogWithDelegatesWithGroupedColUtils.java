/*
 * Builds and shows a column-manager panel for a log table whose model is split into delegates,
 * with one check box per grouped delegate, and keeps those boxes in step with the table's column
 * filter. The check action from createActionColumnManager builds the panel on first use and
 * inserts it below the buttons container's last row, or removes it. Ticking a box adds or removes
 * that delegate's columns in the filter, and updateCheckBoxFromFilter goes the other way after the
 * filter changes. Boxes are indexed in the order grouped delegates appear in the model, and every
 * method that maps between a box and its columns relies on that order.
 */
package Cvt.TableLog.GroupableCol;

import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Box.BoxManageColumns;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import SIL.Res.ResSIL;

import Util.Swing.GBC;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

public abstract class CvtJXTableLogWithDelegatesWithGroupedColUtils
{

	/**
	 * Built lazily on the first action; while it is null, updateCheckBoxFromFilter returns early.
	 */
	private JPanel			_colsPanel;

	/**
	 * Sized to the total delegate count but filled only for grouped delegates, in model order, so
	 * trailing slots can stay null.
	 */
	private JCheckBox[]		_colCtrls;

	private JButton			_advancedBut;

	/**
	 * Family panel borders mapped to their resource keys, so refreshUI can translate the titles
	 * again.
	 */
	private final HashMap<TitledBorder, String> _titledBorders=new HashMap<>();

	protected abstract Container getButtonsContainer();

	protected abstract CvtJXTable getTable();

	protected abstract JPanel getRootPanel();

	/**
	 * Subclasses decide which columns a check box may select or count; rejected columns are
	 * ignored both when applying and when reading the filter.
	 */
	protected abstract boolean isAValidColumn(TableModel model, int col);


	/**
	 * The asserts require a model implementing both the grouped-column and the delegate
	 * interfaces, since the panel code casts to both.
	 */
	public GrifAbstractCheckAction createActionColumnManager() {
		TableModel mdl=getTable().getModel();
		assert mdl instanceof ModelTableLogWithDelegateWithGroupedCol: "N'est pas un tablemodel avec les colonnes groupables";
		assert mdl instanceof ModelTableLogWithDelegates: "N'est pas un tableModel avec délégués";
		return new GrifAbstractCheckAction("DLG_COLUMN_MANAGER_TITLE", //$NON-NLS-1$
			ResIcon.getIcon("cols.gif")) //$NON-NLS-1$
			{
				@Override
				public void actionPerformed(ActionEvent e) {
					assert e.getSource() instanceof JToggleButton ||
						e.getSource() instanceof JMenuItem;
					// On first use the panel is built and each box is set from the current filter
					// before it is shown.
					if(_colsPanel==null) {
						_colsPanel=createColsPanel();
						updateCheckBoxFromFilter();
					}

					boolean select;
					// A toggle button carries its own state; from a menu item the action flips its
					// own selected state and passes it to refreshSelect.
					if(e.getSource() instanceof JToggleButton)
						select=((JToggleButton)e.getSource()).isSelected();
					else {
						select=!isSelected();
						refreshSelect(select);
					}
					if(select) {
						// Removing first keeps the panel from being added twice and from being
						// taken as the last component below.
						getButtonsContainer().remove(_colsPanel);
						// The panel goes one row below the last remaining component, read from its
						// GridBag constraints; e.g. a last button at gridy 3 puts the panel at
						// gridy 4. This needs a GridBagLayout container holding at least one other
						// component.
						int y=getButtonsContainer().getComponentCount();
						y=((GridBagLayout)getButtonsContainer().getLayout()).getConstraints(
							getButtonsContainer().getComponent(y-1)).gridy;
						y++;
						getButtonsContainer().add(_colsPanel,

							new GBC(0, y).setFill(GBC.HORIZONTAL)
								.setAnchor(GBC.WEST)
								.setWeight(100, 100));
						getRootPanel().validate();
					}
					else {
						getButtonsContainer().remove(_colsPanel);
						getRootPanel().validate();
					}
				}
			};
	}

	/**
	 * Walks the model in delegate-sized steps, makes a check box for each grouped delegate,
	 * buckets the boxes by family name in first-seen order, then splits them between a left and a
	 * right column.
	 */
	protected JPanel createColsPanel() {
		ModelTableLogWithDelegates model=(ModelTableLogWithDelegates)getTable().getModel();
		int numberOfDelegates=model.getSizeDelegates();
		_colCtrls=new JCheckBox[numberOfDelegates];
		LinkedHashMap<String, List<JCheckBox>> familyCheckBox=new LinkedHashMap<>();
		int indexCtrl=0;
		for(int i=0; i<model.getColumnCount();) {
			ModelTableLogDelegateInterface deleg=model.getDelegate(i);
			if(!((ModelTableLogWithDelegateWithGroupedCol)model).isGrouped(i)) {
				i+=deleg.getColumnCount();
				continue;
			}

			String keyDeleg=model.getDelegateKey(deleg);
			JCheckBox grpCtrl=new JCheckBox(ResSIL.getString(keyDeleg));
			_colCtrls[indexCtrl]=grpCtrl;
			// The listener captures the box's index, which updateFilterFromCheckBox maps back to
			// its delegate.
			int ctrlIdx=indexCtrl++;
			grpCtrl.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					updateFilterFromCheckBox(ctrlIdx);
				}
			});
			i+=deleg.getColumnCount();

			if(!familyCheckBox.containsKey(deleg.getFamillyName())) {
				familyCheckBox.put(deleg.getFamillyName(), new ArrayList<>());
			}
			familyCheckBox.get(deleg.getFamillyName()).add(grpCtrl);
		}

		JPanel shorcutsPanel=new JPanel(new GridBagLayout());
		JPanel shorcutsPanelLeft=new JPanel(new GridBagLayout());
		shorcutsPanelLeft.setLayout(new BoxLayout(shorcutsPanelLeft, BoxLayout.Y_AXIS));
		JPanel shorcutsPanelRight=new JPanel(new GridBagLayout());
		shorcutsPanelRight.setLayout(new BoxLayout(shorcutsPanelRight, BoxLayout.Y_AXIS));

		shorcutsPanel.add(shorcutsPanelLeft,new GBC(0,0).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(4, 4, 4, 2));
		shorcutsPanel.add(shorcutsPanelRight,new GBC(1,0).setAnchor(GBC.NORTHWEST).setFill(GBC.HORIZONTAL).setInsets(4, 2, 4, 4));

		// The left column's budget is half the delegate count, rounded down; e.g. 7 delegates give
		// 3 left slots.
		AtomicInteger yToAddLeft=new AtomicInteger(numberOfDelegates/2);
		familyCheckBox.forEach((family, jCheckBoxes) -> {
			if (family == null) {
				jCheckBoxes.forEach(jCheckBox -> {
					// Boxes with no family fill the left column one by one until the budget runs
					// out, then go right.
					if (yToAddLeft.get()>0) {
						yToAddLeft.set(yToAddLeft.get()-1);
						shorcutsPanelLeft.add(jCheckBox);
					} else {
						shorcutsPanelRight.add(jCheckBox);
					}
				});
			} else {
				JPanel familyPanel=new JPanel();
				familyPanel.setLayout(new BoxLayout(familyPanel, BoxLayout.Y_AXIS));
				TitledBorder titledBorder = BorderFactory.createTitledBorder(ResSIL.getString(family));
				_titledBorders.put(titledBorder,family);
				familyPanel.setBorder(titledBorder);

				jCheckBoxes.forEach(familyPanel::add);
				// A family panel goes left only if all its boxes fit in the remaining budget; e.g.
				// with 3 slots left a family of 4 goes right, and the 3 slots stay free for later,
				// smaller entries.
				if(yToAddLeft.get()-jCheckBoxes.size()>=0) {
					yToAddLeft.set(yToAddLeft.get()-jCheckBoxes.size());
					shorcutsPanelLeft.add(familyPanel);
				}else{
					shorcutsPanelRight.add(familyPanel);
				}
			}
		});

		_advancedBut=new JButton(ResCvt.getString("GLOBAL_ADVANCED")); //$NON-NLS-1$
		_advancedBut.setBorder(BorderFactory.createEtchedBorder());
		_advancedBut.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				BoxManageColumns filterBox=getTable().getColFilterBox();
				// The filter is replaced only when the dialog is confirmed, but the boxes are
				// resynced either way.
				if(filterBox.DoModal()) {
					CvtJXTableColumnFilter colFilter=filterBox.createColFilter(getTable().getColumnFilter());
					getTable().setColumnFilter(colFilter);
				}
				updateCheckBoxFromFilter();
			}
		});

		// Éléments

		JPanel colsPanel=new JPanel(new GridBagLayout());
		colsPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COLUMN_MANAGER_TITLE"))); //$NON-NLS-1$
		colsPanel.add(shorcutsPanel, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.BOTH).setWeight(100, 100)
			.setInsets(0, 5, 0, 5));
		colsPanel.add(_advancedBut,
			new GBC(1, 1).setAnchor(GBC.EAST).setFill(GBC.NONE).setWeight(0, 0).setInsets(0, 5, 0, 5));
		return colsPanel;
	}

	/**
	 * Reapplies every built check box to the filter, skipping null slots; does nothing before the
	 * panel exists.
	 */
	public void refreshDoc() {
		if(_colCtrls==null)
			return;
		for(int i=0; i<_colCtrls.length; i++)
			if(_colCtrls[i]==null)
				continue;
			else
				updateFilterFromCheckBox(i);
	}

	/**
	 * Finds the delegate behind box ctrlIdx, then adds its valid columns to the filter's selection
	 * or removes them from it, following the box state.
	 */
	private void updateFilterFromCheckBox(int ctrlIdx) {
		ModelTableLogWithDelegates model=(ModelTableLogWithDelegates)getTable().getModel();
		CvtJXTableColumnFilter filter=getTable().getColumnFilter();
		// A copy, so the selection can be edited and then handed back to the filter.
		List<Integer> listSelectedCols=new ArrayList<>(filter.getSelectedColumns());
		int idxModel=0;
		int delegatesNotGrouped=0;
		Set<Integer> cols=new TreeSet<>();

		// The bound grows by one per ungrouped delegate met, so the loop steps over exactly
		// ctrlIdx grouped delegates; e.g. with delegates A (grouped, 2 cols), B (ungrouped, 1
		// col), C (grouped, 3 cols) and ctrlIdx 1, it stops after A at column 2.
		for(int i=0; i<ctrlIdx+delegatesNotGrouped;i++) {
			ModelTableLogDelegateInterface deleg=model.getDelegateByIdx(i);
			if(!((ModelTableLogWithDelegateWithGroupedCol)model).isGrouped(idxModel))
				delegatesNotGrouped++;
			idxModel+=deleg.getColumnCount();
		}
		ModelTableLogDelegateInterface delegate=model.getDelegate(idxModel);
		ModelTableLogWithDelegateWithGroupedCol modelGrouped=(ModelTableLogWithDelegateWithGroupedCol)model;
		// Ungrouped delegates at that point are skipped, so in the example column 2 (B) moves on
		// to column 3, the first column of C.
		while(!modelGrouped.isGrouped(idxModel)) {
			idxModel+=delegate.getColumnCount();
			delegate=model.getDelegate(idxModel);
		}

		// Model indices are collected, while the validity test takes offsets within the delegate.
		for(int i=idxModel;i<delegate.getColumnCount()+idxModel;i++) {
			if(isAValidColumn(delegate, i-idxModel))
				cols.add(i);
		}

		filter.selectColums(listSelectedCols, false);
		boolean isSelected=_colCtrls[ctrlIdx].isSelected();
		if(isSelected) {
			// Sorted after adding, so the list handed to the filter is in ascending column order.
			listSelectedCols.addAll(cols);
			Collections.sort(listSelectedCols);
			filter.selectColums(listSelectedCols, true);
		}
		else {
			// removeAll drops every occurrence of each of this delegate's columns.
			listSelectedCols.removeAll(cols);
			filter.selectColums(listSelectedCols, true);
		}
		getTable().setColumnFilter(filter);
	}

	/**
	 * A box is ticked only when every visible, valid column of its delegate is selected; a
	 * delegate with no such column therefore shows as ticked.
	 */
	public void updateCheckBoxFromFilter() {
		if(_colsPanel==null)
			return;
		ModelTableLogWithDelegates model=(ModelTableLogWithDelegates)getTable().getModel();
		CvtJXTableColumnFilter filter=getTable().getColumnFilter();
		Collection<Integer> selectedColumns=filter.getSelectedColumns();
		Set<Integer> set=new HashSet<>(selectedColumns);
		int i=0;
		// The box counter advances only on grouped delegates, matching the order in which
		// createColsPanel made the boxes.
		for(int index=0; index<model.getColumnCount();) {
			boolean allSelect=true;
			ModelTableLogDelegateInterface delegate=model.getDelegate(index);
			int sizeDel=delegate.getColumnCount();
			ModelTableLogWithDelegateWithGroupedCol modelGrouped=(ModelTableLogWithDelegateWithGroupedCol)model;
			if(!modelGrouped.isGrouped(index)) {
				index+=delegate.getColumnCount();
				continue;
			}

			for(int j=0; j<sizeDel; j++) {
				int indexInDel=index+j;
				if(!set.contains(indexInDel)&&(model.isVisible(indexInDel))
					&&isAValidColumn(model, indexInDel)) {
					allSelect=false;
					break;
				}
			}
			JCheckBox ctrl=_colCtrls[i++];
			index+=sizeDel;
			ctrl.setSelected(allSelect);
		}
	}

	/**
	 * Sets the translated texts again on the boxes, the advanced button and the family titles;
	 * does nothing before the panel is built. The box index advances only for delegates with a
	 * non-null key.
	 */
	public void refreshUI() {
		if(_colCtrls==null||_advancedBut==null)
			return;

		ModelTableLogWithDelegates modelWDeleg=(ModelTableLogWithDelegates)getTable().getModel();

		int idxCB=0;
		for(int i=0; i<modelWDeleg.getSizeDelegates(); i++) {
			String key=modelWDeleg.getDelegateKey(modelWDeleg.getDelegateByIdx(i));
			if(key!=null)
				_colCtrls[idxCB++].setText(ResSIL.getString(key));
		}

		_advancedBut.setText(ResCvt.getString("GLOBAL_ADVANCED")); //$NON-NLS-1$

		_titledBorders.forEach((titledBorder, s) -> titledBorder.setTitle(ResSIL.getString(s)));
	}
}
