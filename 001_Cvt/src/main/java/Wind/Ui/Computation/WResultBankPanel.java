/*
 * Base Swing panel that shows the result bank of the application's current document and follows
 * document switches. The constructor builds the view, then creates and registers a popup menu,
 * then binds to the current document, and finally installs selection handling. Subclasses must
 * therefore be ready for doCreate before their own constructor body runs. On each document change
 * the panel detaches its bank listener from the old document and attaches it to the new one. From
 * then on, every bank add, remove or change event calls refreshModel.
 */
package Wind.Ui.Computation;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Bank.CmdChgDisplayedCase;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Res.ResIcon;

import Util.Swing.CvtJPanel;

import Wind.Computation.WMocaCaseAnalysis;
import Wind.Export.PythonDataAnalyse.PythonDataAnalyseUtils;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class WResultBankPanel extends CvtJPanel implements BankListenner{


	protected final Appl _appl;

	protected Document _doc;


	public WResultBankPanel(Appl appl) {
		super();
		_appl = appl;
		// doCreate must come first because the later steps rely on the components it builds; the
		// tree subclass's selection listener, for example, is attached to the tree created there.
		this.doCreate();
		JPopupMenu popupMenu = this.createPopupMenu();
		this.registerPopupMenu(popupMenu);
		registerDocListener();
		registerSelectionListener();
	}

	protected abstract void doCreate();

	protected abstract void registerPopupMenu(JPopupMenu popupMenu);

	protected JPopupMenu createPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();

		JMenuItem jMenuItem = new JMenuItem("Run data analyse", ResIcon.getIcon("CURVE16"));
		// The action only runs when a case is selected. The selection is cast to
		// WMocaCaseAnalysis, so any other CaseAnalysis type raises ClassCastException here. The
		// dialog result only triggers an early return, and nothing follows it.
		jMenuItem.addActionListener(e->{
			CaseAnalysis currentCaseAnalysis= this.getSelectedCA();
			if (currentCaseAnalysis != null){
				WMocaCaseAnalysis moca = (WMocaCaseAnalysis) currentCaseAnalysis;
				DefaultBoxDialogEx box = PythonDataAnalyseUtils.getPanelPathToRun(_appl, moca, (JMenuItem) e.getSource(), true);
				if (!box.DoModal()) {
					return;
				}
			}
		});
		popupMenu.add(jMenuItem);
		return popupMenu;

	}

	protected abstract CaseAnalysis getSelectedCA() ;

	protected abstract void  registerSelectionListener();

	protected void registerDocListener(){
		this._appl.getDoc().addChangeListener(e -> this.changeDoc());
		// Called once right away so that the panel binds to the document already open, and not
		// only to later changes.
		this.changeDoc();
	}


	private void changeDoc() {
		Document doc = this._appl.getDocument();
		// Documents are compared by identity, so the same Document instance causes no
		// re-registration and no repaint.
		if(this._doc == doc) {
			return;
		}else{
			if(this._doc != null) {
				this.unregisterDoc(this._doc);
			}

			this._doc = doc;
			if(this._doc != null) {
				this.registerDoc(this._doc);
			}

			this.revalidate();
			this.repaint();
			return;
		}
	}

	protected void unregisterDoc(Document doc){
		doc.getResultBank().removeListenner(this);
	}

	protected void registerDoc(Document doc){
		this.refreshModel();
		doc.getResultBank().addListenner(this);
	}

	public void addBankNode(BankNode ca, BankNode newParent) {
		this.refreshModel();
	}

	public void removeBankNode(BankNode ca, BankNode oldParent) {
		this.refreshModel();
	}

	public void changeBankNode(BankNode ca) {
		this.refreshModel();
	}

	protected void changeDisplayCA() {
		CaseAnalysis ca = this.getSelectedCA();
		// The displayed case changes only when both a document and a selection exist, and the
		// change is applied through the command's firstdo.
		if(_doc != null & ca != null) {
			CmdChgDisplayedCase cmdChgDisplayedCase = new CmdChgDisplayedCase(_doc, ca);
			cmdChgDisplayedCase.firstdo();
		}

	}

	public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {

	}


	/**
	 * Does nothing by default. Every bank event and registerDoc call it, so a subclass overrides
	 * it to rebuild its view.
	 */
	protected void refreshModel(){
	}


}
