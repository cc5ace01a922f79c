/*
 * Holds an ordered list of result script items that round-trips through a single tab-joined
 * string. It forwards case changes and post-open initialisation to each item. A separate long
 * option index records which options version the list was built against, and isUptoDate compares
 * it.
 */
package Cvt.Script;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Bank.BankUser;
import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Util.Bean.CvtCloneable;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ScriptItemResultList implements CvtCloneable, BankListenner,
		BankUser {
	private List<ScriptItemResult> _scripts;
	private long _optionIndice;

	public ScriptItemResultList(List<ScriptItemResult> scripts) {
		_scripts = scripts;
	}

	public ScriptItemResultList() {
		_scripts = new ArrayList<ScriptItemResult>();
	}

	public ScriptItemResultList(String scripts) {
		_scripts = toList(scripts);
	}

	/**
	 * Deep copy: each item is cloned, and the option index is carried over.
	 */
	public Object clone() {
		List<ScriptItemResult> newList = new ArrayList<ScriptItemResult>();
		for (ScriptItemResult scriptItemResult : _scripts)
			newList.add(scriptItemResult.clone());
		ScriptItemResultList clone = new ScriptItemResultList(newList);
		clone._optionIndice = _optionIndice;
		return clone;
	}

	/**
	 * StringTokenizer skips empty tokens, so repeated or trailing tabs create no item. Each token
	 * becomes a script-only item that still needs initialiseCaseAfterOpenning.
	 */
	public static List<ScriptItemResult> toList(String scriptsList) {
		List<ScriptItemResult> newList = new ArrayList<ScriptItemResult>();
		StringTokenizer st = new StringTokenizer(scriptsList,
				ScriptItemResult.SCRIPT_SEPARATOR);
		while (st.hasMoreElements()) {
			String script = (String) st.nextElement();
			newList.add(new ScriptItemResult(script));
		}
		return newList;
	}

	/**
	 * Every script is followed by a tab, including the last, as in "a\tb\t". toList drops the
	 * trailing empty token, so the round trip holds; a null list gives "".
	 */
	public static String toString(List<ScriptItemResult> newScripts) {
		if (newScripts == null)
			return "";
		StringBuffer scripts = new StringBuffer();
		for (ScriptItemResult scriptItemResult : newScripts) {
			scripts.append(scriptItemResult.getScript());
			scripts.append(ScriptItemResult.SCRIPT_SEPARATOR);
		}
		return scripts.toString();
	}

	public List<ScriptItemResult> getScripts() {
		return _scripts;
	}

	public void setScripts(List<ScriptItemResult> scripts) {
		_scripts = scripts;
	}

	public String toString() {
		return toString(_scripts);
	}

	public void setIndice(long newIndice) {
		_optionIndice = newIndice;
	}

	public long getIndice() {
		return _optionIndice;
	}

	/**
	 * An empty list returns the caller's flag. Otherwise the list is current when indice is at
	 * most the stored index: with 5 stored, 5 is current and 6 is not.
	 */
	public boolean isUptoDate(long indice, boolean emptyScript) {
		if (_scripts.size() == 0)
			return emptyScript;
		return (indice <= _optionIndice);
	}

	public int size() {
		return (_scripts == null) ? 0 : _scripts.size();
	}

	public void addBankNode(BankNode ca, BankNode newParent) {
	}

	public void removeBankNode(BankNode ca, BankNode oldParent) {
	}

	public void changeBankNode(BankNode ca) {
	}

	/**
	 * Points every item at the new case and recompiles it; the old case is not consulted.
	 */
	public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable,
			CaseAnalysis newDisplayable) {
		if (_scripts == null)
			return;
		for (int i = 0; i < _scripts.size(); i++) {
			ScriptItemResult script = _scripts.get(i);
			script.setCa(newDisplayable);
			script.compileScript();
		}
	}

	public void initialiseCaseAfterOpenning(Document doc, GRIFMessages msgs) {
		if (_scripts == null)
			return;
		for (int i = 0; i < _scripts.size(); i++)
			_scripts.get(i).initialiseCaseAfterOpenning(doc, msgs);
	}
}
