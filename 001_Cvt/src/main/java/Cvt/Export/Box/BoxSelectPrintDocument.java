/*
 * A modal print-settings dialog with six tabs: properties, pages, data tables, results, files and
 * options. The caller sets the public _doc and _options before the dialog fills its controls.
 * copyToCtrl hands each section of _options to its panel with init and then copyToCtrl, and
 * copyFromCtrl reads the panels back in the same order and stores the results in _options.
 * Subclasses can swap in their own properties and options panels through the two factory methods.
 */
package Cvt.Export.Box;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.PrintOptions;
import Cvt.Graphic.GraphManager;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class BoxSelectPrintDocument extends BoxDialogEX	{

	public Document       _doc;
	public PrintOptions   _options;

	protected JTabbedPane                   _tabbedPanes;
	private   BoxSelectPrintPropertiesPanel _propertiesPanel;
	public   BoxSelectPrintPagesPanel       _pagesPanel;
	public   BoxSelectPrintDataTabbedPanel      _datasPanel;
	public   BoxSelectPrintCATabbedPanel    _casesPanel;
	public   BoxSelectPrintFilesPanel       _filesPanel;
	public BoxSelectPrintOptionsPanel     _optionsPanel;

	/**
	 * Picks the constructor that matches the owner's type; any other window, null included, falls
	 * back to the application's main frame.
	 */
	public static BoxSelectPrintDocument create(Window win) {
		if (win instanceof JFrame)  return new BoxSelectPrintDocument((JFrame)win);
		if (win instanceof JDialog) return new BoxSelectPrintDocument((JDialog)win);
		return new BoxSelectPrintDocument(Appl.getAppl().getFrame());
	}


	public BoxSelectPrintDocument(Window parent) {
		super(parent);
	}

	public BoxSelectPrintDocument(JFrame parent) {
		super(parent);
	}


	public BoxSelectPrintDocument(JDialog parent) {
		super(parent);
	}


	public String getTitle() {
		return ResCvt.getString("DLG_PRINT_TITLE");
	}


	/**
	 * Each panel builds its controls here, before any init or copyToCtrl call reaches it.
	 */
	protected void doCreate()  {
		// Create panels
		_propertiesPanel = createPropertiesPanel();
		_propertiesPanel.doCreate();

		_pagesPanel      = new BoxSelectPrintPagesPanel();
		_pagesPanel.doCreate();

		_datasPanel    = new BoxSelectPrintDataTabbedPanel();
		_datasPanel.doCreate();

		_casesPanel      = new BoxSelectPrintCATabbedPanel();
		_casesPanel.doCreate();

		_filesPanel      = new BoxSelectPrintFilesPanel();
		_filesPanel.doCreate();

		_optionsPanel = createOptionsPanel();
		_optionsPanel.doCreate();

		// Add all panels in tabbedPane
		_tabbedPanes  = new JTabbedPane();
		_tabbedPanes.addTab(ResCvt.getString("DLG_PRINT_PROPERTIES"), _propertiesPanel);
		_tabbedPanes.addTab(ResCvt.getString("DLG_PRINT_PAGES"), _pagesPanel);
		_tabbedPanes.addTab(ResCvt.getString("DLG_PRINT_DATAS"), _datasPanel);
		_tabbedPanes.addTab(ResCvt.getString("DLG_PRINT_RESULTS"), _casesPanel);
		_tabbedPanes.addTab(ResCvt.getString("DLG_PRINT_FILES"), _filesPanel);
		_tabbedPanes.addTab(ResCvt.getString("DLG_PRINT_OPTIONS"), _optionsPanel);
		setPreferredSize(new Dimension(600, 600));
		classicInit(_tabbedPanes);
	}


	/**
	 * The properties and options panels get no setter call, since copyToCtrl gave them _options
	 * and its printables. A DialogException from any panel stops the later steps, so the later
	 * sections of _options keep their old values.
	 */
	protected void copyFromCtrl() throws DialogException  {
		_propertiesPanel.copyFromCtrl();

		_pagesPanel.copyFromCtrl();
		_options.setPrintOptionPages(_pagesPanel.getOptionPages());

		_datasPanel.copyFromCtrl();
		_options.setPrintOptionTables(_datasPanel.getPrintOptionTables());

		_casesPanel.copyFromCtrl();
		_options.setPrintOptionCA(_casesPanel.getPrintOptionCAs());

		_filesPanel.copyFromCtrl();
		_options.setPrintOptionFiles(_filesPanel.getPrintOptionFile());

		_optionsPanel.copyFromCtrl();
	}


	protected void copyToCtrl()  {
		_propertiesPanel.init(_doc, _options);
		_propertiesPanel.copyToCtrl();

		// _doc must be set, because its graphic manager feeds the pages panel.
		GraphManager grphMng = _doc.getGraphicManager();
		_pagesPanel.init(grphMng, _options.getPrintOptionPages());
		_pagesPanel.copyToCtrl();

		// init comes before copyToCtrl, because init empties the tabs that copyToCtrl then fills.
		_datasPanel.init(_doc, _options.getPrintOptionTables());
		_datasPanel.copyToCtrl();

		_casesPanel.init(_doc, _options.getPrintOptionCA());
		_casesPanel.copyToCtrl();

		_filesPanel.init(_doc, _options.getPrintOptionFiles());
		_filesPanel.copyToCtrl();

		_optionsPanel.init(_options.getOptionPrintables());
		_optionsPanel.copyToCtrl();
	}

	/**
	 * A factory hook that a subclass can override to supply its own properties panel.
	 */
	protected  BoxSelectPrintPropertiesPanel createPropertiesPanel(){
		return new BoxSelectPrintPropertiesPanel();
	}

	protected  BoxSelectPrintOptionsPanel createOptionsPanel(){
		return new BoxSelectPrintOptionsPanel();
	}


}
