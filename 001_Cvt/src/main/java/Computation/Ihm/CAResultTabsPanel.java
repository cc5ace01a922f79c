/*
 * Base dialog panel that shows one case analysis run in tabs. There is one read-only text tab per
 * file listed by getShowableFiles, an info tab filled from subclass HTML converted to plain text,
 * and optionally a parameters table. doCreate builds the tabs, with subclass tabs added first
 * through createTabPanels. copyToCtrl then fills them, applies the digit formatter, hides those
 * left empty and selects StdErr when it has text. Subclasses supply their own tabs, the info HTML
 * and how the formatter is applied.
 */
package Computation.Ihm;

import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.File.FileCopyUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;
import Util.Txt.TextWrapper;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public abstract class CAResultTabsPanel extends BoxDialogEXPanel {

    protected final CaseAnalysis _ca;
	
    protected DigitsFormater _df;
    protected final Document _doc;

    
	protected CvtJTabbedPanelEX _allTabs;

	private JEditorPane _infoArea;
	protected CvtJScrollPane _infoScrollPanel;

	protected CAParamsTabPanel _caParamsTabPanel;
    protected CAParamsTableModel _caParamsTabModel;
	
    /**
     * Must be set through setParamPanelEnabe before doCreate. The params tab is built only when
     * this is true, and copyToCtrl relies on the same flag.
     */
    private boolean _withParamPanel;

    /**
     * Maps each file key from getShowableFiles, such as "StdErr", to its scroll pane, so
     * copyToCtrl and hideEmptyTabs can reach the text area.
     */
    private final Map< String, CvtJScrollPane> _fileAreas = new HashMap< String, CvtJScrollPane>();

    
    public CAResultTabsPanel(Document doc, CaseAnalysis ca) {
    	_doc =doc;
			_ca = ca;
			// The formatter is taken from the case parameters, so ca must not be null.
			_df = ca.getParams().getFormater();
			_withParamPanel = true;
	}

	public void setParamPanelEnabe(boolean withParamPanel) {
		_withParamPanel = withParamPanel;
	}

	protected CaseAnalysis getCA() {
		return _ca;
	}

	protected final Document getDoc() {
		return _doc;
	}
    
    public final DigitsFormater getDigitFormater() {
			return _df;
		}
    
	/**
	 * Needs doCreate to have run first, since it repaints _allTabs.
	 */
	public final void setDigitFormater(DigitsFormater df) {
			_df = df;
			applyDigitsFormater(df);
			_allTabs.repaint();
		}

	protected abstract void applyDigitsFormater(DigitsFormater digitFormater);

	@Override
	public final void doCreate() {

		_allTabs = new CvtJTabbedPanelEX();

		// Subclass tabs go in before the file, info and params tabs, which fixes the tab order.
		createTabPanels();
		
			String[][] files = getShowableFiles();
		for (int i = 0; i < files.length; i++) {
			String fileKey = files[i][0];
			String fileTabDescKey = files[i][1];
			JTextArea txtArea = new JTextArea();
			txtArea.setFont( new Font( "Monospaced", Font.PLAIN, 12));
			txtArea.setMargin( new Insets( 3, 3, 3, 3));
			txtArea.setEditable( false);
			txtArea.setLineWrap( false);
			// Each area gets its own PlainDocument; copyToCtrl inserts the file text at offset 0.
			txtArea.setDocument( new PlainDocument());
			CvtJScrollPane resultScroll = new CvtJScrollPane( txtArea);			
			resultScroll.setKeyTitle(fileTabDescKey);
			_allTabs.addAvailableTab(resultScroll);

			_fileAreas.put(fileKey, resultScroll);

		}

		_infoScrollPanel = createInfoPanel();
		_allTabs.addAvailableTab(_infoScrollPanel);
		
		if (_withParamPanel) {
			_caParamsTabPanel = createParamsTabPanel();
			_allTabs.addAvailableTab(_caParamsTabPanel);
		}

		setPreferredSize(new Dimension( 800, 600));
		add( _allTabs, new GBC( 0, 0).setFill( GBC.BOTH).setWeight( 100, 100));

	}
	
	private CAParamsTabPanel createParamsTabPanel() {
        // The cast requires the case to be a DefaultCaseAnalysis whenever the params tab is
        // enabled.
        _caParamsTabModel = ((DefaultCaseAnalysis)getCA()).getCAParamsTableModel();
        return new CAParamsTabPanel(CAParamsTabPanel.getCvtJXTableModel(_caParamsTabModel ), _ca);
	}

	protected abstract void createTabPanels();
    
	/**
	 * Each row is {file key passed to CaseAnalysis.getFile, resource key for the tab title}.
	 * doCreate, copyToCtrl and hideEmptyTabs all read this list, so an override must return the
	 * same rows on every call.
	 */
	protected String[][] getShowableFiles() {
		return new String[][] {
				{ "Result", "DLG_CASEANALYSIS_ENGINE_RESULTS" },
				{ "StdOut", "DLG_CASEANALYSIS_RESULTBOX_STDOUT" },
				{ "StdErr", "DLG_CASEANALYSIS_RESULTBOX_STDERR" },
		};
	}

    protected final CvtJScrollPane createInfoPanel(){
        _infoArea = new JEditorPane();
        _infoArea.setEditable( false );
        _infoArea.setBorder( BorderFactory.createEmptyBorder());
        _infoArea.setDocument( new PlainDocument());
        JPanel infoPanel = new JPanel( new GridBagLayout());
        infoPanel.add( _infoArea, new GBC( 0, 0).setAnchor( GBC.NORTHWEST).setInsets( 15).setWeight( 100, 100).setFill( GBC.BOTH).setAnchor( GBC.NORTHWEST));
        CvtJScrollPane infoScrollPanel = new CvtJScrollPane(infoPanel);
        infoScrollPanel.setKeyTitle( "GLOBAL_INFO");
		return infoScrollPanel;
    }




	protected abstract String getHTMLInfo();

	/**
	 * The info tab is hidden first and shown again only if it holds non-whitespace text; file tabs
	 * with empty text are hidden.
	 */
	protected void hideEmptyTabs(){
		_allTabs.hideEmptyTabs();
		
		_allTabs.hideTab(_infoScrollPanel);
		
		if (_infoArea.getText().trim().length() > 0) {
			_allTabs.showTab(_infoScrollPanel);
		}
		
		String[][] files = getShowableFiles();
		for (int i = 0; i < files.length; i++) {
			String fileType = files[i][0];

			CvtJScrollPane pane = _fileAreas.get(fileType);

			if (pane != null) { 
				JTextArea area = (JTextArea) pane.getComponent();
				if (area.getText().isEmpty()) {
					_allTabs.hideTab(pane);
				}
			}
		}
		
	}


	@Override
	public void copyToCtrl() {

		String[][] files = getShowableFiles();
		for (int i = 0; i < files.length; i++) {
			String fileType = files[i][0];

			StringBuffer buffer = new StringBuffer();
			try {
				// A file that does not exist leaves the buffer empty, so its tab ends up hidden.
				File fileOnDisk = _ca.getFile(fileType);
				if(fileOnDisk.exists()) {
					// Big files, or files that would nearly fill the heap, are only partly loaded
					MemoryMXBean mxbean = ManagementFactory.getMemoryMXBean();
					MemoryUsage memusage = mxbean.getHeapMemoryUsage();
					// Allows three bytes of heap per file byte. Example: with 100 MB used, a 2000
					// MB max and a 700 MB file, 100 + 2100 > 2000, so only part of the file is
					// read.
					boolean almostFullMemory = memusage.getUsed() + fileOnDisk.length() * 3 > memusage.getMax();
					// Integer division: a file of 20 MB (20,971,520 bytes) or more goes to the
					// partial read, followed by a "too big" notice.
					if (fileOnDisk.length() / 1024 / 1024 < 20 && !almostFullMemory) {
						FileCopyUtility.read(_ca.getFile(fileType), buffer);
					} else {
						FileCopyUtility.read(_ca.getFile(fileType), buffer, 20);
						buffer.append("...\n\n");
						buffer.append(ResCvt.getString("DLG_CASEANALYSIS_TOO_BIG_RESULTS"));
					}
				}
			} catch (IOException e) {
				Loggeur.log( e);
			}

			CvtJScrollPane pane = _fileAreas.get(fileType);
			JTextArea area = (JTextArea) pane.getComponent();
			try {
				// Text is inserted at the start of the area's current document.
				area.getDocument().insertString( 0, buffer.toString(), null);
			} catch (BadLocationException e) {
				Loggeur.log( e);
			}
			// Moves the view back to the first line after the insert.
			area.setCaretPosition( 0);

		}

		// Without a last computing, the info tab shows only the "no results" message.
		if (_ca.getLastComputing() != null) { 
			String htmlInfo = getHTMLInfo();
			// The HTML is flattened to plain text because the info editor holds a PlainDocument.
			htmlInfo = TextWrapper.unHtml(htmlInfo, "\n");
			try {
				_infoArea.getDocument().insertString( 0, htmlInfo, null);
			} catch (BadLocationException e) {
				Loggeur.log( e);
			}

		} else {
			_infoArea.setText(ResCvt.getString("DLG_CASEANALYSIS_NORESULTS")); 
		}


		if(_withParamPanel){
			_caParamsTabPanel.copyToCtrl();
		}

		applyDigitsFormater(_df);
		
		hideEmptyTabs();
		
		// Runs after hideEmptyTabs, so a StdErr tab with text is both visible and selected.
		CvtJScrollPane pane = _fileAreas.get("StdErr");
		if (pane != null) {
			JTextArea area = (JTextArea) pane.getComponent();
			if (!area.getText().isEmpty()) {
				_allTabs.setSelectedComponent(pane);
			}
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
	}

	public void trash() {
	}

	@Override
	public final void onClosing() {
	}


}
