/*
 * Lets the user pick which data tables go into a print export, with one tab per table and each tab
 * holding a BoxSelectPrintDataPanel. doCreate must run first, because it creates the tab pane that
 * init clears. copyToCtrl then fills the tabs from the given tables, keeping only those the
 * application's table provider can export, or adds one tab per exportable type when the list is
 * null. copyFromCtrl reads the tabs back, in tab order, into a new list.
 */
package Cvt.Export.Box;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.Pdf.ExportableTableType;
import Cvt.Export.Pdf.TableProviderExportPDF;
import Cvt.Export.PrintOptionDataTable;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;

public class BoxSelectPrintDataTabbedPanel extends CvtJPanel{
	private Document                    _doc;
	/**
	 * A null list makes copyToCtrl offer every exportable type; after copyFromCtrl this holds the
	 * tables read from the tabs.
	 */
	private List<PrintOptionDataTable>  _tables;
	private TableProviderExportPDF _tableProvider;
	private JTabbedPane                 _tabbedPanels;

	public BoxSelectPrintDataTabbedPanel() {
	}


	public void init(Document doc, List<PrintOptionDataTable> tables) {
		_doc         = doc;
		_tableProvider=Appl.getAppl().getTableProviderExportPDF();
		_tables      = tables;
		// Drops the tabs left from an earlier opening, so copyToCtrl starts from an empty tab
		// pane.
		_tabbedPanels.removeAll();
	}


	protected void copyToCtrl() {
		if (_tables != null) {
			List<ExportableTableType> typesModels= _tableProvider.getExportables();
			for (PrintOptionDataTable table : _tables) {
				// A table the provider cannot export gets no tab, so the next copyFromCtrl leaves
				// it out of the options.
				if(contains(typesModels,table)){
					BoxSelectPrintDataPanel box = addNewTable();
					
					box.init(_doc, _tableProvider,table);
					box.copyToCtrl();
				}
			}
		} else {
			addAllTables();
		}
	}


	/**
	 * Data types match by identity. An exportable without a spec table accepts any table of its
	 * type, while one with a spec table accepts only that same instance. Example: exportable (T,
	 * none) matches table (T, S1), but exportable (T, S2) does not.
	 */
	private boolean contains(List<ExportableTableType> typesModels,
			PrintOptionDataTable table) {
		for(ExportableTableType dt:typesModels){
			if(dt.getDataType()==table.getDataType()){
				if(dt.getSpecTable()==null || table.getSpecTable()==dt.getSpecTable()){
					return true;
				}
			}
		}
		return false;
	}


	protected void copyFromCtrl() throws DialogException {
		// A new list is built on each call, so repeated calls do not append the tabs twice.
		_tables = new ArrayList<PrintOptionDataTable>();
		int count = _tabbedPanels.getComponentCount();
		for (int i=0; i<count; i++) {
			BoxSelectPrintDataPanel panel = (BoxSelectPrintDataPanel)_tabbedPanels.getComponentAt(i);
			panel.copyFromCtrl();
			PrintOptionDataTable table = panel.getPrintOptionTable();
			_tables.add(table);
		}
	}


	public List<PrintOptionDataTable> getPrintOptionTables() {
		return _tables;
	}
	
	/**
	 * @return the first not used 
	 */
	private ExportableTableType getNextType(){
		List<ExportableTableType> exportables = _tableProvider.getExportables();
		int count = _tabbedPanels.getComponentCount();
		for (int i=0; i<count; i++) {
			BoxSelectPrintDataPanel panel = (BoxSelectPrintDataPanel)_tabbedPanels.getComponentAt(i);
			ExportableTableType type= panel.getSelectedType();
			// Removing each tab's type from the provider's list leaves the unused types in front.
			// For example, exportables A, B and C with tabs on A and C give B, and null comes back
			// when every type is taken.
			exportables.remove(type);
		}
		if(exportables.isEmpty())return null;
		return exportables.get(0);
	}


	public void doCreate() {
		// Declare
		JLabel  descLbl          = new JLabel(ResCvt.getString("DLG_PRINT_DATA_DESC"));
		JButton addBut = new JButton(ResIcon.getIcon("ADD_NEW"));
		addBut.setToolTipText(ResCvt.getString("DLG_PRINT_DATA_ADD_TOOLTIP"));
		addBut.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		addBut.setPreferredSize(new Dimension(20,20));
		
		addBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				BoxSelectPrintDataPanel box = addNewTable();
				ExportableTableType exportable = getNextType();
				box.init(_doc, _tableProvider,exportable);
				box.copyToCtrl();
			}	
		});
		JButton delBut =new JButton(ResIcon.getIcon("REMOVE"));
		delBut.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		delBut .setToolTipText(ResCvt.getString("DLG_PRINT_DATA_REMOVE_TOOLTIP"));
		delBut.setPreferredSize(new Dimension(20,20));

		delBut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeTable();
			}
		});

		JPanel numbersLine = new CvtJPanel();
		int x = 0;
		// Because of x++, the add button goes in column 0 and the remove button in column 1.
		numbersLine.add(addBut, new GBC(x++,0).setAnchor(GBC.EAST).setFill(GBC.NONE)
				.setInsets(5).setWeight(0,0));
		numbersLine.add(delBut, new GBC(x++,0).setAnchor(GBC.EAST).setFill(GBC.NONE)
				.setInsets(5).setWeight(0,0));

		_tabbedPanels = new JTabbedPane();
		add(descLbl, new GBC(0,0).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL)
				.setInsets(5,10,0,0).setWeight(100,0));
		add(numbersLine, new GBC(1,0).setAnchor(GBC.EAST).setFill(GBC.NONE)
				.setInsets(5,0,0,50).setWeight(100,0));
		// The tab pane spans both columns under the label and takes the vertical weight, so the
		// tabs grow with the dialog.
		add(_tabbedPanels, new GBC(0,2,2,1).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setWeight(100,300).setInsets(5));
	}


	private int getNumberOfTable() {
		return _tabbedPanels.getComponentCount();
	}

	/**
	 * init all tables 
	 * with all possible table exporters
	 */
	private  void addAllTables(){
		List<ExportableTableType> typesModels = _tableProvider.getExportables();
		for (ExportableTableType exportable : typesModels) {
			BoxSelectPrintDataPanel box = addNewTable();
			// When a spec table is set, it is passed instead of the bare data type.
			if(exportable.getSpecTable()!=null){
				box.init(_doc, _tableProvider, exportable.getSpecTable(),exportable.toString());
			}else{
				box.init(_doc, _tableProvider, exportable.getDataType(),exportable.toString());
			}
			box.copyToCtrl();
		}
	}
	/**
	 * add a new panel without init !
	 */
	private BoxSelectPrintDataPanel addNewTable() {
		BoxSelectPrintDataPanel casePanel = new BoxSelectPrintDataPanel();
		casePanel.doCreate();
		// The title uses the tab count from before this tab is added, giving Table 0, Table 1 and
		// so on. Removing Table 1 out of three and then adding again gives a second Table 2.
		_tabbedPanels.add(String.valueOf("Table "+getNumberOfTable()), casePanel);
		// Selecting the new tab also makes it the one the remove button acts on.
		_tabbedPanels.setSelectedComponent(casePanel);
		return casePanel;
	}


	private void removeTable() {
		BoxSelectPrintDataPanel removed = 
				(BoxSelectPrintDataPanel)_tabbedPanels.getSelectedComponent();
		_tabbedPanels.remove(removed);
	}
}
