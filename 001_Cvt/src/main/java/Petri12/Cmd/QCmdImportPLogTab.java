/*
 * Imports table logicals from a tab-separated text file. getDatas passes the selected file to
 * importSimpleData, which sends every line, the first one included, through readLine. readLine
 * asks the model for a log with the parsed id, sets its name and parses a bracketed argument list
 * into FormatLogicals; for QLogTab logs it also derives the initial values. A line whose id is not
 * a long, or whose arguments include a token that is neither a boolean nor a number, is skipped.
 * Any exception, such as a line with too few columns, fails the whole import and makes getDatas
 * return null.
 */
package Petri12.Cmd;

import Cvt.Document;
import Cvt.Import.CmdImportDatas;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogImports;

import Petri.Doc.PLogTab;

import Petri12.Doc.QLogTab;
import Petri12.Tables.QModelTableTab;
import Petri12.Tables.QModelTableTabProfil;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Txt.StringTokenizerDelim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class QCmdImportPLogTab extends CmdImportDatas {

	protected ModelTableLogImports _model;
	/**
	 * Zero-based column positions of the id, name and argument list in a tab-split line; a name
	 * index of -1 means no name is read.
	 */
	protected int _idIndex;
	protected int _nameIndex;
	protected int _valueIndex;

	/**
	 * Uses the *.txt file filter and takes the import type from the model.
	 */
	protected QCmdImportPLogTab(Document doc, ModelTableLogImports model, int idIndex, int nameIdx, int valueIdx)  {
		super(doc, "*.txt", ((ModelTableLog)model).getType());
		_model = model;
		_idIndex = idIndex;
		_nameIndex = nameIdx;
		_valueIndex = valueIdx;
	}

	/**
	 * Both models read the id from column 0 and the name from column 1. Plain table models read
	 * the arguments from column 5 and profile models from column 4.
	 */
	public QCmdImportPLogTab(Document doc, QModelTableTab model)  {		
		this(doc, model, 0, 1, 5);
	}
	public QCmdImportPLogTab(Document doc, QModelTableTabProfil model)  {		
		this(doc, model, 0, 1, 4);
	}

	/**
	 * 
	 * @return logicals read from the selected file, or null if the import fails
	 */
	@Override
	protected ArrayList<Logical> getDatas() {
		// Every failure is reported the same way, as null: an unreadable file, a missing column,
		// or a GrifException raised while computing initial values.
		try {
			return importSimpleData(_file);
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Reads a file where each line is a tabulation separated list of values
	 */
	public ArrayList<Logical> importSimpleData(File select)
			throws Exception {
		ArrayList<Logical> newLogs = new ArrayList<Logical>();
		BufferedReader br = new BufferedReader(new FileReader(select));
		String entete = br.readLine();
		StringTokenizer st = new StringTokenizer(entete, "\t");
		ArrayList<String> titres = new ArrayList<String>();

		while (st.hasMoreElements()) {
			String titre = (String) st.nextElement();
			titres.add(titre);
		}
		// The first line is parsed like the others. A header whose id column is not a number gives
		// null here and is left out, so a file without a header still keeps its first row.
		Logical first = readLine(entete, _idIndex, _nameIndex, _valueIndex);
		if (first != null)
			newLogs.add(first);

		String line = null;
		while ((line = br.readLine()) != null) {
			Logical log = readLine(line, _idIndex, _nameIndex, _valueIndex);
			if (log != null) {
				log.setDoc(_doc);
				newLogs.add(log);
			}
		}

		br.close();
		return newLogs;
	}

	protected Logical readLine(String line, int idIndex, int nameIndex, int argsIndex) throws GrifException {
		ArrayList<String> cols = new ArrayList<String>();
		StringTokenizerDelim st = new StringTokenizerDelim(line,"\t");
		while(st.hasMoreElements())
			cols.add(st.nextToken());

		long id = 0;
		try {
			// An id that does not parse as a long rejects the whole line rather than failing the
			// import.
			id = Long.parseLong(cols.get(idIndex));
		}
		catch(NumberFormatException e) {
			return null;
		}

		// The model creates the log for the parsed id, and the cast requires that log to be a
		// PLogTab.
		PLogTab log = (PLogTab)_model.createNewLog(id);
		if (nameIndex != -1) {
			log.setProperty("Name", cols.get(nameIndex).trim());
			log.updateAutoname();
		}
		// Brackets are removed and the rest is split on whitespace, then commas are removed from
		// each token. For example "[1.5, true, 3]" yields "1.5,", "true," and "3", which become
		// 1.5, true and 3.
		String argsStr = cols.get(argsIndex).replace("[", "").replace("]", "");

		ArrayList<FormatLogicals> args = new ArrayList<FormatLogicals>();
		StringTokenizer stArgs = new StringTokenizer(argsStr);
		while(stArgs.hasMoreElements()) {
			String arg = stArgs.nextToken().replace(",", "").trim();
			if (arg == null || arg.equals(""))
				return null;
			
			// Only true or false in any case, or text that Double.parseDouble accepts, is allowed.
			// One bad or empty token, such as a lone comma, rejects the whole line.
			if (arg.equalsIgnoreCase("true") || arg.equalsIgnoreCase("false"));
			else {
				try {
					Double.parseDouble(arg);
				}
				catch(NumberFormatException e) {
					return null;					
				}
			}
			args.add(new FormatLogicals(arg));
		}

		log.setProperty("Args", args);
		if (log instanceof QLogTab) {
			QLogTab qLogTab = (QLogTab)log;

			GRIFMessages msgs = new GRIFMessages();
			// Errors collected while deriving the initial values abort the import by throwing. A
			// null list leaves ArgsInit unset.
			List<CvtNumber> newInits = qLogTab.createNewInitValueList(args, _doc.getLogicalManager().getEvaluateHelper(), msgs);
			if (msgs.containsErrors())
				throw new GrifException(msgs);
			if (newInits != null)
				qLogTab.setProperty("ArgsInit", newInits);
		}
		return log;
	}
}
