/*
 * Builds and grows table logicals whose rows sit in two parallel lists: "Args" holds each row's
 * formatted text and "ArgsInit" a typed initial value chosen by the table's "Domain". createTab
 * fills Args and then calls updateInits to derive ArgsInit from it; extendTab finds a table by
 * name and appends rows to both lists, either copying the first row or using a zero or false
 * value.
 */
package Petri12.Utils;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.QDoc;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ExportUtils {

	/**
	 * Each value becomes a row through its String.valueOf text, so 2.5 gives the row "2.5", and
	 * the table is typed FLOAT.
	 */
	public static QLogTab createTab(String name, double[] values) {
		List<FormatLogicals> vect = new ArrayList(values.length);
		for (int i = 0; i < values.length; i++)
			vect.add(new FormatLogicals(String.valueOf(values[i])));
		return createTab(name, vect, CvtDomain.FLOAT);
	}

	public static QLogTab createTab(String name, List<FormatLogicals> vect, CvtDomain domain) {
		assert name != null;

		QLogTab tab = new QLogTab();

		tab.setProperty("Name", name);
		tab.setProperty("AutoName", new CvtBool(false));

		tab.setProperty("Args", vect);
		tab.setProperty("Domain", domain);

		// Must come after Args and Domain are set, since updateInits reads both back from the
		// table.
		updateInits(tab);

		return tab;
	}

	public static void updateInits(QLogTab tab) {
		List<FormatLogicals> vect = (List<FormatLogicals>) tab.getProperty("Args");
		CvtDomain domain = (CvtDomain) tab.getProperty("Domain");

		List<CvtNumber> inits = new ArrayList();
		for (int i = 0; i < vect.size(); i++) {
			// One initial value per row: false, 0 or 0.0 by domain; for any other domain nothing
			// is added, so ArgsInit stays empty.
			switch (domain) {
				case BOOL: inits.add(new CvtBool(false)); break;
				case INT: inits.add(new CvtLong(0)); break;
				case FLOAT: inits.add(new CvtFloat(0)); break;
				default:
				break;
			}
		}

		tab.setProperty("ArgsInit", inits);

	}

	/**
	 * Rows are only added, never removed: a rowCount at or below the current size leaves both
	 * lists as they were.
	 */
	public static void extendTab(QDoc qDoc, String tabName, int rowCount, boolean duplicateFirstRow) {
		// Si le tableau nommé n'est pas trouvé, on sort
		DataManager qManager = qDoc.getLogicalManager();

		// 105 : type des tableaux
		QLogTab tab = (QLogTab) qManager.findByName(DataTypes.TABS, tabName);
		if (tab == null)
			return;

		int initSize;
		List<CvtNumber> inits = (List<CvtNumber>) tab.getProperty("ArgsInit");
		initSize = inits.size();

		CvtNumber defaultValue = null;
		// Copying the first row needs at least one existing row, since inits.get(0) fails on an
		// empty list.
		if (duplicateFirstRow)
			defaultValue = inits.get(0).clone();
		else {
			// Creation d'une valeur par defaut
			CvtDomain domain = (CvtDomain) tab.getProperty("Domain");

			switch (domain) {
				case BOOL: defaultValue = new CvtBool(false); break;
				case INT: defaultValue = new CvtLong(0); break;
				case FLOAT: defaultValue = new CvtFloat(0); break;
				default:
				break;
			}
		}

		// Each new row gets its own clone, so no two rows hold the same value object.
		for (int i = initSize; i < rowCount; i++)
			inits.add(defaultValue.clone());
		tab.setProperty("ArgsInit", inits);

			List<FormatLogicals> vect = (List<FormatLogicals>) tab.getProperty("Args");
		initSize = vect.size();

		for (int i = initSize; i < rowCount; i++) {
			if (duplicateFirstRow)
				{
				 // on duplique la premiere ligne
				 assert initSize >= 1;
				 FormatLogicals firstFL = vect.get(0);
				 assert !firstFL.withDetach();
				 if (firstFL.getAttachedCount() > 0) {
					// References are renumbered literally: with i = 3 the new row is the fourth,
					// so every "[1]" in the first row's text becomes "[4]", while the same
					// attached logicals are reused in a new list.
					String compiledText = firstFL.getText().replaceAll(Pattern.quote("[1]"), Matcher.quoteReplacement("[" + String.valueOf(i + 1) + "]"));
					List<Logical> logs = new ArrayList<>(firstFL.getLogicals());
					FormatLogicals newFL = new FormatLogicals(compiledText, logs);
					vect.add(newFL);
				 } else
					 vect.add(new FormatLogicals(firstFL.getFormatedText()));
				}
			else
				vect.add(new FormatLogicals(defaultValue.toString()));
		}
		tab.setProperty("Args", vect);
		// Holds only if Args and ArgsInit had the same length on entry, since both are grown to
		// rowCount.
		assert vect.size() == inits.size();
	}
}
