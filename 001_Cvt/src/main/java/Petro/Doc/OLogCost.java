/*
 * Models a cost item as a logical document element whose data is a single period set, created in
 * the constructor with this item as owner and stored under the Periods property. Compilation, XML
 * writing and the correctness check each run the base logical first and then the period set. As a
 * periods provider it returns that set and builds the commands that create, edit or merge periods
 * or edit the cost item, so period changes go through command objects made here.
 */
package Petro.Doc;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Planning.Cmd.CvtCmdFusionPeriods;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPeriodsProvider;
import Petro.Planning.Impl.Cost.Cmd.OCmdEditLogCost;
import Petro.Planning.Impl.Cost.Cmd.OCmdEditPeriodCost;
import Petro.Planning.Impl.Cost.Cmd.OCmdNewPeriodsCost;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OLogCost extends Logical implements CvtPeriodsProvider
{
    
    // ============================================ Constructor
	public OLogCost() 
	{
	    // Starts with AutoName on and a period set owned by this item, so getPlanning and the XML
	    // methods can cast the Periods property without a null check.
	    setProperty("AutoName", new CvtBool(true));
	    setProperty(PROP_PERIODS, new CvtPeriodSet(this));  
	}
	
	public Logical clone()
    {
        // A new instance runs the constructor defaults, then copy overwrites them with this item's
        // state.
        OLogCost clone = new OLogCost();
        clone.copy(this);
        return clone;
    }

	// ============================================ IDocumentItem
	
	public int getDataType()
	{
		return DataTypes.PETRO_COST;
	}
	
    public String getBaseName()
    {
        return BASE_NAME;
    }
	
	// ============================================ Logical 
	
	/**
	 * @see Logical#getKey()
	 */
    public Object getKey()
    {
        // The Name property is the lookup key, so two cost items with the same name have equal
        // keys.
        return getProperty("Name");
    }
    
    // ============================================ Loading

    public void compilFormat(FormatLogsCompiler lfc)
    {
        super.compilFormat(lfc);
        
        // The period set is cast to CompilFormater so it joins the same compilation pass after the
        // base properties.
        final CompilFormater period = (CompilFormater) getProperty(PROP_PERIODS);
        period.compilFormat(lfc);
    }

    // ============================================ Writing XML

    public void writeExternalXML(IndentWriter out) throws IOException
    {
        // Produces an opening cost tag holding the base attributes, the period set one indent
        // deeper, then the closing tag; addIndent(1) and addIndent(-1) must stay paired so later
        // siblings keep the caller's indent.
        out.write("<");
        out.write(ID_XML);
        writeAttributXML(out);
        out.write(">\n");
        out.addIndent(1);
        writeContentXML(out);
        out.addIndent(-1);
        out.write("</");
        out.write(ID_XML);
        out.write(">");
    }

    public void writeAttributXML(IndentWriter out) throws IOException
    {
        super.writeAttributXML(out);
    }

    public void writeContentXML(IndentWriter out) throws IOException
    {
        final CvtPeriodSet periods = (CvtPeriodSet) getProperty(PROP_PERIODS);
        // The period set writes itself under the tag name Periods, matching the property key.
        periods.writeExternalXML(out, PROP_PERIODS);
    }
	
    // ============================================ Reading XML
	
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        // Only the base read runs here; this method adds nothing for the period set.
        super.readExternalXML(attMap, helper);        
    }
    
    // ============================================= Correct
    
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
    {
        boolean result = super.isCorrect(mess, opts);      
        CvtPeriodSet periods = (CvtPeriodSet) getProperty(PROP_PERIODS);
       
        // &= keeps a base failure false even when the periods pass, and it does not short-circuit,
        // so the period check still runs and adds its messages to mess.
        result &= periods.isCorrect(this, mess, opts,
                ResPetro.getString("DLG_EDIT_TAB_COSTS"));
        
        return result;
    }
    
    // ============================================= Periods
    
    public CvtPeriodSet getPlanning()
    {
       return (CvtPeriodSet) getProperty(PROP_PERIODS);
    }

    public String getProperty(CvtPeriodSet states)
    {
        // Returns Periods for any set passed in, since this provider holds one period set.
        return PROP_PERIODS;
    }

    public Collection<CvtPeriod> getPeriods(String key)
    {
        // The key is ignored; every key maps to the one period set.
        return getPlanning().getPeriods();
    }

    public Command getCmdCreatePeriods(Document doc, boolean panelContext)
    {
        // panelContext is unused; creation always targets this item's own set, whereas the edit
        // and fusion commands take the set from the caller.
        return new OCmdNewPeriodsCost(doc, this, getPlanning());
    }

    public Command getCmdEditPeriods(Document doc, CvtPeriodSet planning,
            CvtPeriod period)
    {
        return new OCmdEditPeriodCost(doc, this, planning, period);
    }

    public Command getCmdFusionPeriods(Document doc, CvtPeriodSet planning,
            Collection<CvtPeriod> periods)
    {
        return new CvtCmdFusionPeriods(doc, this, planning, periods);
    }

    public Command getCmdEditProvider(Document doc, Object context)
    {
        return new OCmdEditLogCost(doc, this);
    }
    
	// ============================================ Properties
	
    public static final String PROP_PERIODS = "Periods";
    
	public static final String BASE_NAME = "cost";
	public static final String ID_XML = BASE_NAME;
}
