/*
 * Turns one tab-separated line of a profile table import into a QLogTabProfils created through the
 * model. It returns null when the id or an argument is unusable. readLine reads the id, an
 * optional name and one packed cell that holds an argument list and a column list, and it looks up
 * each column name among the document's PETRO_FLOW logicals. If at least one flow matches, the
 * column list must pass isCorrectProfileWithFlow and is stored with its size; otherwise only a
 * column count of 2 is stored.
 */
package Petro.Cmd;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Cmd.QCmdImportPLogTab;
import Petri12.Doc.QLogTabProfils;

import Petro.Res.ResPetro;
import Petro.Tables.OModelTableTabProfil;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Txt.StringTokenizerDelim;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class OCmdImportQLogTabProfils extends QCmdImportPLogTab
{
    public OCmdImportQLogTabProfils(Document doc, OModelTableTabProfil model)
    {
        super(doc, model, 0, 1, 4);
    }

    @Override
    protected Logical readLine(String line, int idIndex, int nameIndex, int argsIndex) throws GrifException
    {
        ArrayList<String> cols = new ArrayList<String>();
        StringTokenizerDelim st = new StringTokenizerDelim(line, "\t");
        while (st.hasMoreElements())
            cols.add(st.nextToken());
        long id = 0;
        try
        {
            // A non-numeric id returns null before any log is created in the model.
            id = Long.parseLong(cols.get(idIndex));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        QLogTabProfils log = (QLogTabProfils)_model.createNewLog(id);
        // A nameIndex of -1 means the line has no name column, so the log keeps the name given by
        // createNewLog.
        if (nameIndex != -1) 
        {
            log.setProperty("Name", cols.get(nameIndex).trim());
        	log.updateAutoname();
        }
        String colValues = cols.get(argsIndex);
        String argDelimiter = "{Args=[";
        String colDelimiter = "], colnames=[";
        // The cell is taken to start with the argument delimiter: "{Args=[1.0, true], colnames=[,
        // Oil]}" gives argsStr "1.0, true". If the column delimiter is missing, indexOf returns -1
        // and substring throws.
        int beginArgsIdx = argDelimiter.length();
        int endArgsIdx = colValues.indexOf(colDelimiter);
        String argsStr = colValues.substring(beginArgsIdx, endArgsIdx);
        // generate argument list
        List<FormatLogicals> args = new ArrayList<FormatLogicals>();
        StringTokenizer stArgs = new StringTokenizer(argsStr);
        while (stArgs.hasMoreElements()) 
        {
            // Tokens are split on whitespace, so the commas stay attached and are stripped here:
            // "1.0," becomes "1.0", while a lone "," becomes empty and makes the whole line return
            // null.
            String arg = stArgs.nextToken().replace(",", "").trim();
            if (arg == null || arg.equals("")) return null;
            if (!arg.equalsIgnoreCase("true") && !arg.equalsIgnoreCase("false")) 
            {
	            try 
	            {
					Double.parseDouble(arg);
				}
				catch (NumberFormatException e) 
				{
					return null;
				}
            }
			args.add(new FormatLogicals(arg));
		}
        log.setProperty("Args", args);
        int begincolsIdx = endArgsIdx + colDelimiter.length();
        // Drops the last two characters of the cell; in the example, colsStr is ", Oil", which
        // gives the tokens "," and "Oil".
        int endcolIdx = colValues.length() - 2;
        String colsStr = colValues.substring(begincolsIdx, endcolIdx);
        // generate column list
        List<FormatLogicals> colNames = new ArrayList<FormatLogicals>();
        StringTokenizer stColumns = new StringTokenizer(colsStr);
        boolean withFlow = false;
        while (stColumns.hasMoreElements()) 
        {
            String colName = stColumns.nextToken().replace(",", "").trim();
            // Empty names and names with no matching flow both become empty entries, so colNames
            // keeps one entry per token.
            if (colName == null || colName.isEmpty())
            	colNames.add(new FormatLogicals(""));
            else 
            {
                Logical logFlow = _manager.findByName(DataTypes.PETRO_FLOW, colName);
                if (logFlow != null)
                {
                	colNames.add(FormatLogicals.createUnAttachedFormatLogicals(logFlow, null));
                	withFlow = true;
                }
                else 
					colNames.add(new FormatLogicals(""));
			}
		}
        if (withFlow) 
        {
            boolean isCorrect = isCorrectProfileWithFlow(colNames);
            if (!isCorrect) 
            	throw new GrifException(ResPetro.getString("DLG_MSG_IMPORT_INCOMPATIBLE_COLUMNS_FLOWS"));
            log.setProperty("colnames", colNames);
            log.setProperty("colcount", new CvtLong(colNames.size()));
        }
        else 
        	log.setProperty("colcount", new CvtLong(2));
        return log;
    }
    
    /**
     * A valid layout has at least two entries, the first with empty formatted text and every later
     * one attached to a logical: ["", Oil] passes, and ["", Oil, ""] fails on its third entry.
     */
    private boolean isCorrectProfileWithFlow(List<FormatLogicals> colNames) {
        int colCount = colNames.size();
        if (colCount < 2) return false;
        FormatLogicals fl0 = colNames.get(0);
        if (!fl0.getFormatedText().equals("")) return false;
        for (int i = 1; i < colCount; ++i) 
        {
            FormatLogicals fl = colNames.get(i);
            if (fl.getFirstLogical() == null) return false;
        }
        return true;
    }
}
