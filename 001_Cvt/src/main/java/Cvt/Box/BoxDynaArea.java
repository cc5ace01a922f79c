/*
 * Modal, resizable dialog for editing text that can embed script items starting with '$'. A
 * toolbar offers search, editing in the system editor, editing the script under the caret, and
 * inserting a data or result script at the caret. copyToCtrl loads comment and registers the
 * shared completion hints, which query document's data manager and result bank; copyFromCtrl
 * stores the text back into comment. Each caret move re-evaluates whether the edit-script action
 * applies by finding a valid script in or around the selection. editScript opens a result or data
 * box for that script and replaces its range on confirmation, so document must be set before these
 * actions run.
 */
package Cvt.Box;

import Computation.Bank.ResultBank;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBarActions;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Script.Box.ScriptItemDataBox;
import Cvt.Script.Box.ScriptItemResultBox;
import Cvt.Script.ScriptListIntelliHints;
import Cvt.Script.ScriptParser;

import Util.Bean.CvtPair;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.textComponent.JTextComponentActions;
import Util.Txt.TextWrapper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import lombok.Getter;
import lombok.Setter;

/**
 * Dialogue de la zone d'&eacute;dition de texte dynamique.
 */
public class BoxDynaArea extends BoxDialogEX {
	/** Le document est pass&eacute; pour autoriser la completion. */
	@Setter
	protected Document document;

	protected CvtJTextArea commentText;

	@Getter @Setter
	protected String comment;

	protected CvtJToolBarActions toolbar;

	/**
	 * These keys tie each action declared in declareAction to its slot in the toolbar layout.
	 */
	public static final String ACTION_SEARCH = "Search";
	public static final String ACTION_EDIT_FILE = "EditFile";
	public static final String ACTION_EDIT_SCRIPT = "EditScript";
	public static final String ACTION_INSERT_DATA="InsertData";
	public static final String ACTION_INSERT_RESULT="InsertResult";

	public BoxDynaArea(JFrame parent) {
		super(parent);
		setTitle(ResCvt.getString("MENU_NET_COMMENT_DYN"));
	}

	protected void doCreate() {
		setSize(450, 300);
		setResizable(true);
		setModal(true);

		commentText = new CvtJTextArea(8,30);
		// Each caret move recomputes whether the edit-script action is enabled.
		commentText.addCaretListener(e -> updateActions());
		commentText.setToolTipText(TextWrapper.toHtml(ResCvt.getString("DLG_SCRIPT_HELP")));
		JScrollPane scroll = new JScrollPane(commentText);

		toolbar = new CvtJToolBarActions();

		// Actions must be declared before buildFromObjs lays them out, and after commentText
		// exists, because two of them come from its decorator.
		declareAction();
		toolbar.buildFromObjs(ACTION_SEARCH, ACTION_EDIT_FILE,
				ACTION_EDIT_SCRIPT,
				"CvtJToolBar_Glue",
				ACTION_INSERT_DATA, ACTION_INSERT_RESULT
				);

		CvtJPanel all = new CvtJPanel(new BorderLayout());
		all.add(toolbar, BorderLayout.NORTH);
		all.add(scroll, BorderLayout.CENTER);

		classicInit(all);
	}

	/**
	 * Recopie de l'objet de donn&eacute;es dans le contr&ocirc;leur.
	 */
	protected void copyToCtrl() {
		super.copyToCtrl();
		// A null comment leaves the area's current text unchanged.
		if (comment != null)
			commentText.setText(comment);
		// The provider reads document on every call, so it reflects the document set at query
		// time.
		ScriptListIntelliHints.sharedInstance().registerComponent(commentText, new ScriptListIntelliHints.ScriptDatasProvider(){
			@Override
			public DataManager getDataManager() {
				return document.getLogicalManager();
			}

			@Override
			public ResultBank getResultBank() {
				return document.getResultBank();
			}
		});
		commentText.setAutoCompletionManager(ScriptListIntelliHints.sharedInstance());

		commentText.requestFocus();
	}

	/**
	 * Recopie a partir du contr&ocirc;leur avec v&eacute;rification des donn&eacute;es.
	 */
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		comment = commentText.getText();
	}

	private void declareAction(){
		//Search
		toolbar.declareAction(ACTION_SEARCH, commentText.getDecorator(JTextComponentActions.class).createSearchAction());

		//Edit file
		toolbar.declareAction(ACTION_EDIT_FILE, commentText.getDecorator(JTextComponentActions.class).createEditWithSystemEditorAction());

		//Edit script
		toolbar.declareAction(ACTION_EDIT_SCRIPT, createEditScript());

		//Insert data
		toolbar.declareAction(ACTION_INSERT_DATA, createInsertDataAction());

		//Insert result
		toolbar.declareAction(ACTION_INSERT_RESULT, createInsertResultAction());
	}

	protected GrifAbstractAction createEditScript(){
		return new GrifAbstractAction("DLG_DYNAFIELD_EDIT_SCRIPT", ResIcon.getIcon("EDIT_SCRIPT")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				editScript();
			}
		};
	}


	protected GrifAbstractAction createInsertDataAction(){
		return new GrifAbstractAction("DLG_DYNAFIELD_INSERT_DATA", ResIcon.getIcon("INSERT_SCRIPT")) {
			@Override
			public void actionPerformed(ActionEvent e) {

				ScriptItemDataBox box = new ScriptItemDataBox(BoxDynaArea.this);
				box.setMng(document.getLogicalManager());
				if(box.DoModal()){
					// The script is inserted at the caret only when the box is confirmed;
					// cancelling leaves the text unchanged.
					commentText.insert(box.getScript(), commentText.getCaretPosition());
				}
			}
		};
	}

	protected GrifAbstractAction createInsertResultAction(){
		return new GrifAbstractAction("DLG_DYNAFIELD_INSERT_RESULT", ResIcon.getIcon("INSERT_RESULT")) {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Unlike the data box, this box is parented to the application frame.
				ScriptItemResultBox box = new ScriptItemResultBox(Appl.getAppl().getFrame());
				box.setDoc(document);
				if(box.DoModal()){
					commentText.insert(box.getScript(), commentText.getCaretPosition());
				}
			}
		};
	}

	/**
	 * Retourn l'identifiant de l'aide.
	 */
	public String getJavaHelpID() {
		return "Saisie.ChampsDynamiques";
	}

	////------------------------------------------------------------------------
	//Functions for script edition button
	private void updateActions(){
		// Enabled when the selection itself is a valid script, or when the range found by
		// getExtendSelectedScript is one.
		GrifAbstractAction action = toolbar.getAction(ACTION_EDIT_SCRIPT);

		String selectedText = commentText.getSelectedText();
		if (selectedText == null || !ScriptParser.isAValidScript(selectedText)) {
			CvtPair<Integer, Integer> startEndIdx = getExtendSelectedScript();
			if (startEndIdx == null){
				action.setEnabled(false);
				return;
			}
			String wholeText = commentText.getText();
			selectedText = wholeText.substring(startEndIdx.getE1(), startEndIdx.getE2());

			if(!ScriptParser.isAValidScript(selectedText)){
				action.setEnabled(false);
				return;
			}
		}
		action.setEnabled(true);
	}

	private void editScript(){
		String selectedText = commentText.getSelectedText();
		if (selectedText == null || !ScriptParser.isAValidScript(selectedText)) {
			CvtPair<Integer, Integer> startEndIdx = getExtendSelectedScript();
			if (startEndIdx == null)
				return;
			String wholeText = commentText.getText();
			selectedText = wholeText.substring(startEndIdx.getE1(), startEndIdx.getE2());
			if(ScriptParser.isAValidScript(selectedText)){
				// Selecting the found range lets the caret's mark and dot below give its bounds.
				commentText.setCaretPosition(startEndIdx.getE1());
				commentText.moveCaretPosition(startEndIdx.getE2());
			}
			else
				return;
		}

		int mark = commentText.getCaret().getMark();
		int dot = commentText.getCaret().getDot();
		// start is the smaller and end the larger of mark and dot, whichever way the selection was
		// made.
		int start = (mark > dot) ? dot : mark;
		int end = (mark > dot) ? mark : dot;
		doUpdateScript(selectedText, start, end);
	}

	/**
	 * Regarde autour de la zone selectionner si la s&eacute;lection est en fait une partie ou tout un script valide
	 *
	 * @return un couple dont s deux entiers contiennent la position dans le texte du d&eacute;but et la fin (exclusive)
	 * 		du script contenant ou contenu dans la s&eacute;lection. Null si pas possible
	 */
	private CvtPair<Integer, Integer> getExtendSelectedScript() {
		if (commentText.getCaret() == null)
			return null;

		int dot = commentText.getCaret().getDot();
		int mark = commentText.getCaret().getMark();
		int start = Math.min(dot, mark);
		int end = Math.max(dot, mark);
		int newStart = -1;
		int newEnd = -1;
		String wholeTxt = commentText.getText();

		// A caret at the very end steps back one character so charAt stays valid; for empty text
		// start becomes -1, the scan below never runs, and null is returned.
		if(start == wholeTxt.length()) start--;

		// Scan left
		for (int i = start; i >= 0; i--) {
			char c = wholeTxt.charAt(i);
			if(c == '$'){
				newStart = i;
				break;
			}
		}
		if(newStart == -1) return null;

		// From after the '$' up to the selection end, another '$', whitespace outside quotes, or a
		// '/' or quote outside parentheses means no script spans the selection.
		boolean inApos = false;
		boolean inPar = false;
		for (int i = newStart+1; i < end; i++) {
			char c = wholeTxt.charAt(i);
			switch(c) {
			case '$':
				return null;
			case '/':
				if(!inPar)
					return null;
				break;
			case '(':
				inPar = true;
				break;
			case ')':
				inPar = false;
				break;
			case '\'':
				if(!inPar)
					return null;
				inApos = !inApos;
				break;
			case ' ':
				if(!inApos) return null;
				break;
			default:
				if(Character.isWhitespace(c)) return null;
				if(i == wholeTxt.length()-1){
					newEnd = wholeTxt.length();
					break;
				}
			};
			// If this scan reaches the last character, the range ends at the end of the text.
			if(i == wholeTxt.length()-1) newEnd = wholeTxt.length();
		}

		// Scanning right, the first whitespace ends the range, or the end of the text does. A
		// space inside quotes is skipped; otherwise it falls through to the default case. Example:
		// in "see $a(x) now" with the caret at 6, the '$' is found at 4 and the space at 9, giving
		// [4, 9), which is "$a(x)".
		for (int i = end; i < wholeTxt.length(); i++) {
			char c = wholeTxt.charAt(i);
			switch(c) {
			case '(':
				inPar = true;
				break;
			case ')':
				inPar = false;
				break;
			case '\'':
				if(!inPar)
					return null;
				inApos = !inApos;
				break;
			case ' ':
				if(inApos) break;
			default:
				if(Character.isWhitespace(c)){
					newEnd = i;
				}
				if(i == wholeTxt.length()-1 && !Character.isWhitespace(wholeTxt.charAt(i))){
					newEnd = i+1;
				}
				if(newEnd != -1) return new CvtPair<Integer, Integer>(newStart, newEnd);
			}
		}

		// Reached when end is the text length and the middle scan set no end.
		if(newEnd == -1) return null;
		return new CvtPair<Integer, Integer>(newStart, newEnd);
	}

	private void doUpdateScript(String script, int start, int end){
		// Scripts starting with "$result" are edited in the result box and all others in the data
		// box; either way [start, end) is replaced only on confirmation.
		boolean isResult = script.startsWith("$result");
		if(isResult){
			ScriptItemResultBox box = new ScriptItemResultBox(getParentWindow());
			box.setDoc(document);
			box.setScript(script);
			if(box.DoModal())
				commentText.replaceRange(box.getScript(), start, end);

		}
		else{
			ScriptItemDataBox box = new ScriptItemDataBox(getParentWindow());
			box.setMng(document.getLogicalManager());
			box.setUserScript(script);
			if(box.DoModal())
				commentText.replaceRange(box.getScript(), start, end);

		}
	}
}
