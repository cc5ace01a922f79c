/*
 * Offers three checkboxes for extra place results and keeps them in step with the inherited
 * _scriptList of result scripts. initPanel builds the boxes and wires each one to
 * updateScriptList, which rebuilds the whole list from the checked boxes, one script per box, each
 * bound to the document's displayed case. updateCtrl goes the other way and sets each box from the
 * idx values found in the list, so initPanel must run before it. The static evaluateResult renders
 * every script of a list for one place as idx=value lines.
 */
package Petri12.Option;

import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Option.OptionItemResultDisplay;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemResult;
import Cvt.Script.ScriptItemResultList;
import Cvt.Script.ScriptItemResultUtils;

import Moca.Computation.MocaCAPointSojournTime;
import Moca.Computation.MocaComputeType;

import Util.Bean.CvtLong;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

/**
 * Controleur dans le panel des options
 */
public class OptionItemResultDisplayForPlaces extends OptionItemResultDisplay {
	private JCheckBox _sojourn;
	private JCheckBox _tokenAvg;
	private JCheckBox _tokenEndHisto;
	/**
	 * Built on an unconnected target named "default" and used here only to supply the three
	 * checkbox labels.
	 */
	private MocaCAPointSojournTime _utilPt = new MocaCAPointSojournTime(new CATargetNotConnected("default"));

	public OptionItemResultDisplayForPlaces(String ongletName, String labelName, String key, String id) {
		super(ongletName, labelName, key, id);
	}

	@Override
	public void initPanel() {
		_panel = new CvtJPanel();
		_panel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("OPTION_NODES_ADDITIONAL_INFO")));
		ActionListener boxListenner = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateScriptList();
			}
		};

		_sojourn = new JCheckBox(_utilPt.getColumnName(2, null));
		_sojourn.addActionListener(boxListenner);
		_tokenAvg = new JCheckBox(_utilPt.getColumnName(4, null));
		_tokenAvg.addActionListener(boxListenner);
		_tokenEndHisto = new JCheckBox(_utilPt.getColumnName(6, null));
		_tokenEndHisto.addActionListener(boxListenner);

		_panel.add(_sojourn, new GBC(0, 0).setAnchor(GridBagConstraints.WEST));
		_panel.add(_tokenAvg, new GBC(1, 0).setAnchor(GridBagConstraints.CENTER));
		_panel.add(_tokenEndHisto, new GBC(2, 0).setAnchor(GridBagConstraints.EAST));
		_optionComponent = _panel;
	}

	/**
	 * Reconstruit la liste des scripts a partir des cases cochees
	 */
	private void updateScriptList() {
		Document doc = getAppl().getDocument();
		// Without an open document no script can be bound to a displayed case, so the user is told
		// and _scriptList keeps its previous content.
		if (doc == null) {
			CvtOptionPane.showMessageDialog(_optionComponent,
					ResCvt.getString("OPTION_NODES_ADDITIONAL_INFO_NEED_ONE_DOC"));
			return;
		}

		// Scripts are added in a fixed order (sojourn, tokens, endValue), whatever order the boxes
		// were clicked in; e.g. ticking endValue then sojourn gives [sojourn, endValue].
		List<ScriptItemResult> list = new ArrayList<ScriptItemResult>();
		if (_sojourn.isSelected() == true) {
			list.add(createSCript(doc, "sojourn"));
		}
		if (_tokenAvg.isSelected() == true) {
			list.add(createSCript(doc, "tokens"));
		}
		if (_tokenEndHisto.isSelected() == true) {
			list.add(createSCript(doc, "endValue"));
		}

		_scriptList = new ScriptItemResultList(list);
	}

	/**
	 * Creer un script de temps de sejour sur le cas affiche, pour le code de valeur donne
	 * 
	 * @param doc
	 * @param valueCode
	 * @return
	 */
	private ScriptItemResult createSCript(Document doc, String valueCode) {
		// valueCode becomes the script's idx, the key that updateCtrl and evaluateResult read
		// back; each script binds the case that is displayed when it is created.
		return new ScriptItemResult(doc.getResultBank().getDisplayedCase(),
				new Object[] { new Integer(3), MocaComputeType.PLACE_SOUJOURN }, valueCode, "id",
				"0");
	}

	/**
	 * Synchronise les cases a cocher avec la liste des scripts
	 */
	@Override
	protected void updateCtrl() {
		Document doc = getAppl().getDocument();
		if (doc == null) {
			return;
		}

		List<ScriptItemResult> scripts = _scriptList.getScripts();
		boolean containsSojourn = false;
		boolean containsToken = false;
		boolean containsTokenAtEnd = false;
		// The loop does not stop at a match because the list may hold all three idx values, each
		// setting its own flag.
		for (int i = 0; i < scripts.size(); i++) {
			ScriptItemResult script = scripts.get(i);
			if ("sojourn".contentEquals(script.getIdx())) {
				containsSojourn = true;
			}
			if ("tokens".contentEquals(script.getIdx())) {
				containsToken = true;
			}
			if ("endValue".contentEquals(script.getIdx())) {
				containsTokenAtEnd = true;
			}
		}

		_sojourn.setSelected(containsSojourn);
		_tokenAvg.setSelected(containsToken);
		_tokenEndHisto.setSelected(containsTokenAtEnd);
	}

	/**
	 * Ajoute a result une ligne "idx=valeur" par script, evaluee pour la place donnee
	 * 
	 * @param doc
	 * @param scriptList
	 * @param placeId
	 * @param result
	 */
	public static void evaluateResult(Document doc, ScriptItemResultList scriptList, CvtLong placeId,
			StringBuilder result) {
		// scriptList is read before any check, so it must not be null; an empty list, a null id, a
		// null first script, a null case or a null document all append nothing.
		List<ScriptItemResult> scripts = scriptList.getScripts();
		if (scripts.size() == 0) {
			return;
		}
		if (placeId == null) {
			return;
		}
		ScriptItemResult firstScript = scripts.get(0);
		if (firstScript == null) {
			return;
		}
		CaseAnalysis defaultCA = firstScript.getCa();
		if (defaultCA == null || doc == null) {
			return;
		}

		for (int i = 0; i < scripts.size(); i++) {
			ScriptItemResult scriptItemResult = scripts.get(i);
			// Each script is retargeted in place to this place's id, so the shared scripts keep
			// the last id evaluated.
			scriptItemResult.setMatching(String.valueOf(placeId));
			result.append(scriptItemResult.getIdx()).append("=");
			ScriptItemResultUtils.appendResultAndUnit(scriptItemResult, result, true);
			// Lines are joined by newlines with none after the last, e.g. sojourn and tokens give
			// "sojourn=<value>\ntokens=<value>".
			if (i < scripts.size() - 1) {
				result.append("\n");
			}
		}
	}

}
