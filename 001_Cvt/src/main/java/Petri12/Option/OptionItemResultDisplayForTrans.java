/*
 * Offers a single checkbox for a transition firing-frequency result and keeps it in step with the
 * inherited _scriptList. initPanel builds the box and wires it to updateScriptList, which replaces
 * the list with either nothing or one script bound to the document's displayed case. updateCtrl
 * sets the box from whether any script has idx "freq", so it needs initPanel to have run first.
 * The static evaluateResult renders each script of a list for one transition as idx=value lines.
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

import Moca.Computation.MocaCAPointTransitionFreq;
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
public class OptionItemResultDisplayForTrans extends OptionItemResultDisplay {
	private JCheckBox _freq;
	/**
	 * Used only for the checkbox label; built on an unconnected target named "default" with 0.0 as
	 * its second argument.
	 */
	private MocaCAPointTransitionFreq _utilPt = new MocaCAPointTransitionFreq(new CATargetNotConnected("default"), 0.0);

	public OptionItemResultDisplayForTrans(String ongletName, String labelName, String key, String id) {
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

		_freq = new JCheckBox(_utilPt.getColumnName(2, null));
		_freq.addActionListener(boxListenner);

		_panel.add(_freq, new GBC(0, 0).setAnchor(GridBagConstraints.WEST));
		_optionComponent = _panel;
	}

	/**
	 * Reconstruit la liste des scripts a partir de la case cochee
	 */
	private void updateScriptList() {
		Document doc = getAppl().getDocument();
		// With no document the user is warned and _scriptList is left as it was.
		if (doc == null) {
			CvtOptionPane.showMessageDialog(_optionComponent,
					ResCvt.getString("OPTION_NODES_ADDITIONAL_INFO_NEED_ONE_DOC"));
			return;
		}

		List<ScriptItemResult> list = new ArrayList<ScriptItemResult>();
		if (_freq.isSelected() == true) {
			list.add(createSCript(doc, "freq"));
		}

		_scriptList = new ScriptItemResultList(list);
	}

	/**
	 * Creer un script de frequence de tir sur le cas affiche
	 * 
	 * @param doc
	 * @param valueCode
	 * @return
	 */
	private ScriptItemResult createSCript(Document doc, String valueCode) {
		// The idx is always "freq", whatever valueCode is passed; it is the key that updateCtrl
		// looks for.
		return new ScriptItemResult(doc.getResultBank().getDisplayedCase(),
				new Object[] { new Integer(4), MocaComputeType.TRANS_FREQ }, "freq", "id",
				"0");
	}

	/**
	 * Synchronise la case a cocher avec la liste des scripts
	 */
	@Override
	protected void updateCtrl() {
		Document doc = getAppl().getDocument();
		if (doc == null) {
			return;
		}

		List<ScriptItemResult> scripts = _scriptList.getScripts();
		boolean containsFreq = false;
		for (int i = 0; i < scripts.size(); i++) {
			ScriptItemResult script = scripts.get(i);
			if ("freq".contentEquals(script.getIdx())) {
				containsFreq = true;
				// One match is enough to tick the box, so the scan stops there.
				break;
			}
		}

		_freq.setSelected(containsFreq);
	}

	/**
	 * Ajoute a result une ligne "idx=valeur" par script, evaluee pour la transition donnee
	 * 
	 * @param doc
	 * @param scriptList
	 * @param transID
	 * @param result
	 */
	public static void evaluateResult(Document doc, ScriptItemResultList scriptList, CvtLong transID,
			StringBuilder result) {
		// scriptList must be non-null since it is read before any check; an empty list, a null id,
		// a null first script, a null case or a null document append nothing.
		List<ScriptItemResult> scripts = scriptList.getScripts();
		if (scripts.size() == 0) {
			return;
		}
		if (transID == null) {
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
			// Each script is rebound in place to this transition's id before its value is
			// appended.
			scriptItemResult.setMatching(String.valueOf(transID));
			result.append(scriptItemResult.getIdx()).append("=");
			// Unlike the place version, this passes false as the last argument.
			ScriptItemResultUtils.appendResultAndUnit(scriptItemResult, result, false);
			if (i < scripts.size() - 1) {
				result.append("\n");
			}
		}
	}
}
