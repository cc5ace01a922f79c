/*
 * Dialog content for picking two open documents and comparing them across a set of tabs. Two
 * CurrentDocsPanel lists supply the documents. The compare button checks both selections, asks for
 * confirmation when a document has no provider, and then calls compare. compare passes the pair to
 * each tab panel and sets that tab's icon from the panel's status. Any table change in either list
 * calls compare with nulls. compare uses _tabbedPane, which doCreate creates, so doCreate must run
 * first.
 */
package Cvt.Util.Compare;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.CurrentDocsPanel;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class CompareDocumentsPanel extends BoxDialogEXPanel implements ComparableDocumentPanel, TableModelListener {

  private Appl                             			_appl;
  private CurrentDocsPanel                 			_doc1Panel;
  private CurrentDocsPanel                 			_doc2Panel;
  private JTabbedPane                      			_tabbedPane;

  /**
   * Tab i of _tabbedPane shows panel i of this list, and compare sets icons by that shared index.
   */
  private List<ComparableDocumentPanel>    			_comparePanels;
  
	public CompareDocumentsPanel() {
		super();
		_comparePanels=new ArrayList<>();
		_appl=Appl.getAppl();
	}
	
	@Override
	public void doCreate() {

		_doc1Panel=new CurrentDocsPanel(_appl);
		// With this panel registered as listener, any table change in either list reaches
		// tableChanged.
		_doc1Panel.addTableChangedListener(this);
		_doc1Panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COMPARE_DOC_1")));
		_doc1Panel.setPreferredSize(new Dimension(400, 150));


		_doc2Panel=new CurrentDocsPanel(_appl);
		_doc2Panel.addTableChangedListener(this);
		_doc2Panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_COMPARE_DOC_2")));
		_doc2Panel.setPreferredSize(new Dimension(400, 150));

		JButton but=new JButton(ResCvt.getString("DLG_COMPARE"));
		but.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc1 = _doc1Panel.getSelection();
				// Nothing happens unless both lists have a selection.
				if (doc1==null) return;
				Document doc2 = _doc2Panel.getSelection();
				if (doc2==null) return;
				// For a document with no provider, the user is asked to confirm. OK continues, and
				// any other answer cancels the whole comparison.
				if (doc1.getDocumentProvider()==null) {
				  int ret = CvtOptionPane.showConfirmDialog(_doc1Panel, ResCvt.msgFormat("DLG_COMPARE_DOCUMENT_NOT_READ", doc1.getFileName()), ResCvt.getString("GLOBAL_INFORMATION"), JOptionPane.OK_CANCEL_OPTION);
				  if (ret!=JOptionPane.OK_OPTION) return;
				}
				if (doc2.getDocumentProvider()==null) {
				  int ret = CvtOptionPane.showConfirmDialog(_doc1Panel, ResCvt.msgFormat("DLG_COMPARE_DOCUMENT_NOT_READ", doc2.getFileName()), ResCvt.getString("GLOBAL_INFORMATION"), JOptionPane.OK_CANCEL_OPTION);
				  if (ret!=JOptionPane.OK_OPTION) return;
				}
				compare(doc1, doc2);
			}
		});
		
    // One panel is registered here. The loop below gives each registered panel a tab in list
    // order.
    _comparePanels.add(new CompareLogicalsPanel(0));

    _tabbedPane=new JTabbedPane();
    for (int i=0; i<_comparePanels.size(); i++) {
    	ComparableDocumentPanel pane = _comparePanels.get(i);
      // The cast requires each registered panel to be a Swing Component.
      _tabbedPane.addTab(pane.getTitle(), (Component)pane);
    }
    
		JPanel top=new CvtJPanel();
		top.add(_doc1Panel, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100,100));
		top.add(_doc2Panel, new GBC(1, 0).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100,100));
		top.add(createCaption(), new GBC(0, 1).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER).setWeight(100,0));
		top.add(but, new GBC(1, 1).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(100,0));
		
		// The top half holds both document lists, the legend and the button, and the bottom half
		// holds the result tabs.
		CvtSplitPane split=new CvtSplitPane(JSplitPane.VERTICAL_SPLIT);
		split.add(top);
		split.add(_tabbedPane);
		this.add(split, new GBC(0, 0).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setWeight(100,100));
		this.setPreferredSize(new Dimension(850, 600));
	}

	
	@Override
	public void tableChanged(TableModelEvent e) {
		// Each table change in either list passes null documents to every tab panel and refreshes
		// the tab icons. A real comparison needs the button to be pressed again.
		compare(null, null);
	}
	
	@Override
	public void compare(Document doc1, Document doc2) {
		for (int i=0; i<_comparePanels.size(); i++) {
			ComparableDocumentPanel pane = _comparePanels.get(i);
			pane.compare(doc1, doc2);
			// Each tab icon reflects the status its panel reports right after this compare call.
			_tabbedPane.setIconAt(i, pane.getStatus().getIcon());
		}
		_tabbedPane.repaint();
	}
	
	@Override
	public void copyToCtrl() {
	}

	@Override
	public void copyFromCtrl() throws DialogException {
	}


	@Override
	public String getTitle() {
		return ResCvt.getString("MENU_TOOLS_COMPARE_DOCS");
	}

	@Override
  public CompareStatus getStatus() {
		return null;
  }
	
	/**
	 * Builds a legend of the four status icons with their descriptions, one label per column, with
	 * x running from 0 to 3. The last label uses x without incrementing it.
	 */
	private JPanel createCaption() {
		JLabel equalStatusLbl = new JLabel(ComparablePanel.ICO_EQUAL);
		equalStatusLbl.setText(ComparablePanel.CompareStatus.EQUAL.getDesc());
		JLabel modifiedStatusLbl = new JLabel(ComparablePanel.ICO_MODIFIED);
		modifiedStatusLbl.setText(ComparablePanel.CompareStatus.MODIFIED.getDesc());
		JLabel addedStatusLbl = new JLabel(ComparablePanel.ICO_ADDED);
		addedStatusLbl.setText(ComparablePanel.CompareStatus.ADDED.getDesc());
		JLabel removeStatusLbl = new JLabel(ComparablePanel.ICO_REMOVED);
		removeStatusLbl.setText(ComparablePanel.CompareStatus.REMOVED.getDesc());
		
		final JPanel panel=new CvtJPanel();
		panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("PANEL_STATUS_LEGEND")));
		int x=0;
		panel.add(equalStatusLbl, new GBC(x++, 0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(100,0));
		panel.add(modifiedStatusLbl, new GBC(x++, 0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(100,0));
		panel.add(addedStatusLbl, new GBC(x++, 0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(100,0));
		panel.add(removeStatusLbl, new GBC(x, 0).setFill(GBC.NONE).setAnchor(GBC.CENTER).setWeight(100,0));
		return panel;
	}

}
