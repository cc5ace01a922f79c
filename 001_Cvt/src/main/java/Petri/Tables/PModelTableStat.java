/*
 * Shows the model's user statistics as a three-column table model: exported name, definition text
 * and a histogram flag. Reading converts the stored CvtBool flag to Boolean for display, and
 * editing converts the Boolean back, so the property keeps its CvtBool type. Changes go through
 * getModificationCommand, which wraps each edit in a command; the definition is handed over as a
 * FormatLogicals built from the typed text.
 */
package Petri.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petri.Doc.PLogStat;
import Petri.Res.ResPetri;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;

/**
 * Table properties modele for statistics data.
 * <p>
 * This table provides next informations about each user statistics in model :
 * Name, Definition, Histogramme.
 */
public class PModelTableStat extends ModelTableLog
{
    public PModelTableStat(Appl appl)
    {
        super(appl, 106);
    }
    //--------------------------------------------------------------
    @Override
    protected boolean isDataForMe(Logical log)
    {
        return (log instanceof PLogStat);
    }
    //--------------------------------------------------------------
    public int getColumnCount() 
    {
      return 3;
    }
    //--------------------------------------------------------------
    public String getColumnName(int column) 
    {
        switch(column) {
            case 0:  return ResCvt.getString("GLOBAL_NAME");
            case 1:  return ResCvt.getString("GLOBAL_VALUE");
            case 2:  return ResPetri.getString("GLOBAL_HISTOGRAMME");
            case 3:  return ResCvt.getString("DLG_DATA_CREATION_ORDER");
        }
        return "Error";
    }
    //--------------------------------------------------------------
    public Class getColumnClass(int column)
    { 
        switch(column) {
            case 0 : return String.class;
            case 1 : return String.class;
            case 2 : return Boolean.class;
            case 3 : return CvtLong.class;
        }
        // Unlisted indexes fall back to String rather than null.
        return String.class;
    }
    //--------------------------------------------------------------
    public int getColPreferedSize(int col) 
    {
        switch(col) {
            case 0:  return 40;
            case 1:  return 80;
            case 2:  return 20;
            case 3:  return 40;
        }
        return 0;
    }
    //--------------------------------------------------------------
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
    	assert(_dataManager != null);
        Logical log = getLogical(rowIndex);
        assert(log != null);

        switch(columnIndex) {
            // The name column shows the item's export form, not its Name property.
            case 0: return log.getExport();
            case 1: return log.getProperty("Define");
            // The CvtBool flag is unwrapped into a Boolean, the class declared for column 2, so
            // the table shows it as a check box.
            case 2: { CvtBool bool = (CvtBool)log.getProperty("Histo");
                      return new Boolean(bool.Bool()); 
            }
            case 3: return log.getProperty("$Create");
            default: return null;
        }
    }
    //--------------------------------------------------------------
    public boolean isCellEditable(int r, int c) {
    	// All three displayed columns are editable.
    	return (c>=0 && c<=2);
    }
    //--------------------------------------------------------------
    public CmdLogModifier getModificationCommand(Object item, 
                                         Logical log, int c) 
    throws GrifException 
    {
    	assert(_dataManager != null);
        assert(log != null);
        switch(c) {
            // The name edit reuses the shared node-name command used by the place and message
            // tables.
            case 0:  return ModelTableLogUtils.getNodeNameModificationCommand(item, log);
            // The typed definition is wrapped in FormatLogicals and handed to a format-aware
            // command on the Define property.
            case 1:  assert(item instanceof String);
                     String define = (String)item;
                     Document doc = _appl.getDocument(); 
                     CmdLogModifierFormatLogical cmd;
                     cmd = new CmdLogModifierFormatLogical(doc, log, "Define", 
                    		 								new FormatLogicals(define));
                     return cmd;
            case 2:  assert(item instanceof Boolean);
                     Boolean bool = (Boolean)item;
                     // doc is declared under case 1 but is in scope for the whole switch, so it is
                     // reused here; it must be assigned again because the case 1 code has not run
                     // on this path.
                     doc = _appl.getDocument(); 
                     CmdLogChgDataProperty cmd2;
                     cmd2 = new CmdLogChgDataProperty(doc, log, "Histo", 
                                                      new CvtBool(bool.booleanValue()));
                     return cmd2;

        }
        return null;
    }
}
