/*
 * Extends a variable with three optional simulator properties, a profile formula, a condition set
 * and a model data set, each handled only when not null. Compilation, XML writing and the
 * correctness check call the base variable first and then each present property in the same order:
 * profiles, condition, model data. updateData refuses the base update in simul mode or when any of
 * the three is set, and toQLogVar returns a plain copy with them cleared. A static
 * GlobalActionType tells global actions how variables are named, identified, found, duplicated and
 * merged.
 */
package Petro.Doc;

import Cvt.Box.GlobalActionType;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdGlobalMerge;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogMerge;
import Cvt.Cmd.CmdLogVarDuplicate;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.ToolsMode.ToolsMode;

import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.LineModelData;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OLogVar extends QLogVar implements LineModelData.OModelData
{
    public static final String PROP_CONDITION = "condition";
    public static final String PROP_PROFILS = "profils";
    public static final String PROP_MODELDATA = "modeldata";

    public OLogVar()
    {
    }
    
    /**
     * The typed constructors choose the domain from the Java type: boolean gives BOOL with a
     * CvtBool, long gives INT with a CvtLong, double gives FLOAT with a CvtFloat.
     */
    public OLogVar(String name, boolean value)
    {
        this(name, CvtDomain.BOOL, new CvtBool(value));
    }
    
    public OLogVar(String name, long value)
    {
        this(name, CvtDomain.INT, new CvtLong(value));
    }
    
    public OLogVar(String name, double value)
    {
        this(name, CvtDomain.FLOAT, new CvtFloat(value));
    }

	
    protected OLogVar(String name, CvtDomain type, CvtNumber value)
    {
        // Each extra property is stored as null, so every later null check treats it as absent
        // until something sets it.
        super(name, type, value);
        
        // Simulator
        setProperty(PROP_PROFILS, null);
        setProperty(PROP_CONDITION, null);
        
        // Model Data
        setProperty(PROP_MODELDATA, null);
    }
	
    //========================================= Logical

    @Override
    public Logical clone()
    {
        // A new instance is filled by copy, so the clone gets the extra properties along with the
        // base data.
        OLogVar clone = new OLogVar();
        clone.copy(this);
        
        return clone;
    }
    
    /** 
     * Method : toQLogVar
     * @return an instance of QLogVar that is a non simul variable cut out of qlogVar properties
     */
    public QLogVar toQLogVar()
    {
        // The three properties are nulled on the copy after copy runs, so the result has only base
        // variable data and this variable keeps its own.
        final QLogVar cloneQVar = new QLogVar();
        cloneQVar.copy(this);
        cloneQVar.setProperty(PROP_PROFILS, null);
        cloneQVar.setProperty(PROP_CONDITION, null);
        cloneQVar.setProperty(PROP_MODELDATA, null);
        return cloneQVar;
    }
    
    //========================================= Loading

    @Override
    public void compilFormat(FormatLogsCompiler lfc)
    {
        super.compilFormat(lfc);
        
        // Profiles are a formula passed straight to the compiler's action, while condition and
        // model data compile themselves; each is skipped when null.
        FormatLogicals flProfils = getFLProperty(PROP_PROFILS);
        if (flProfils != null)
            lfc.action(flProfils);
        
        // Simulator
        OConditionSet cond = (OConditionSet) getProperty(PROP_CONDITION);
        if (cond != null)
            cond.compilFormat(lfc);

        // Model Data
        OModelDataSet modelData = (OModelDataSet) getProperty(PROP_MODELDATA);
        if (modelData != null)
            modelData.compilFormat(lfc);
    }
    
    @Override
    public boolean updateData(Logical logChg)
    {
        // Returning false without calling the base skips the update whenever the application is in
        // simul mode.
        final ToolsMode mode = _doc.getAppl().getCurrentMode();
        if (mode.isMode(_doc, "simul"))
            return false;
        
        // A variable with profiles, a condition or model data is not updated from logChg either;
        // only a plain variable reaches the base update.
        FormatLogicals fl = getFLProperty(PROP_PROFILS);
        if (fl != null)
            return false;
        
        OConditionSet cond = (OConditionSet) getProperty(PROP_CONDITION);
        if (cond != null)
            return false;

        OModelDataSet modelData = (OModelDataSet) getProperty(PROP_MODELDATA);
        if (modelData != null)
            return false;
        
        return super.updateData(logChg);
    }

    //========================================= Writing

    public void writeExternalXML(IndentWriter out) throws IOException
    {
        out.write("<var "); //$NON-NLS-1$
        writeAttributXML(out);
        
        // The init attribute is written only when an Init value exists, using its String.valueOf
        // text inside quotes.
        CvtNumber init = (CvtNumber) getProperty("Init");
        if (init != null)
        {
            out.write(" init=\""); //$NON-NLS-1$
            out.write(String.valueOf(getProperty("Init")));
            out.write("\""); //$NON-NLS-1$
        }

        // The resulting shape is a var tag with attributes and optional init, the content one
        // indent deeper, then the closing var tag.
        out.write(">\n"); //$NON-NLS-1$
        out.addIndent(1);
        writeContentXML(out);
        out.addIndent(-1);
        out.write("</var>"); //$NON-NLS-1$
    }
    
    protected void writeContentXML(IndentWriter out) throws IOException
    {
        super.writeContentXML(out);
        
        // Profiles are written as a formula resource under the profils tag with an empty last
        // argument; condition and model data write themselves under their own property keys.
        FormatLogicals profils = getFLProperty(PROP_PROFILS);
        if (profils != null)
            writeFLRessource(out, PROP_PROFILS, "");

        OConditionSet cond = (OConditionSet) getProperty(PROP_CONDITION);
        if (cond != null)
            cond.writeExternalXML(out, PROP_CONDITION);
        
        OModelDataSet modelData = (OModelDataSet) getProperty(PROP_MODELDATA);
        if (modelData != null)
            modelData.writeExternalXML(out, PROP_MODELDATA);
    }
        
    //=================================================================
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
    {
        // &= does not short-circuit, so every present part is checked and reports into mess even
        // after an earlier failure.
        boolean isCorrect = super.isCorrect(mess, opts);

        FormatLogicals flProfils = getFLProperty(PROP_PROFILS);
        if (flProfils != null)
            isCorrect &= FormatLogicals.isCorrect(this, mess, opts, flProfils, ResPetro.getString("DLG_VARS_PROFILS"), true, false);
        
        OConditionSet cond = (OConditionSet) getProperty(PROP_CONDITION);
        if (cond != null)
            isCorrect &= cond.isCorrect(this, mess, opts, ResPetro.getString("DLG_VARS_CONDITION"));
        
        OModelDataSet modelData = (OModelDataSet) getProperty(PROP_MODELDATA);
        if (modelData != null)
            isCorrect &= modelData.isCorrect(this, mess, opts, ResPetro.getString("DLG_VARS_MODELDATA"));
        
        return isCorrect;
    }
    
    /**
     * Method : getTabProfilsColumnIdx
     * @return "-1" if this OLogVar owns no profils; the "idx" of the column to replace if this OLogVar owns a multicolumn profils
     */
    public int getTabProfilsColumnIdx()
    {
        // Returns -1 unless there is a profile formula whose first logical is a non-flow,
        // multi-dimensional profile table; then the first bracketed number in the formula text is
        // the column, for example tab[3] gives 3 and text without a bracketed number gives -1.
        final FormatLogicals flProfils = getFLProperty(PROP_PROFILS);
        if (flProfils == null)
        {
            return -1;
        }

        final QLogTabProfils profils = (QLogTabProfils) flProfils.getFirstLogical();

        if (profils.isFlowProfile())
        {
            return -1;
        }

        if (!profils.isMultipleDimension())
        {
            return -1;
        }

        final Pattern pattern;
        // Only the first match counts: text containing [2][5] gives 2.
        pattern = Pattern.compile("\\[(\\d+)\\]"); //$NON-NLS-1$
        final Matcher matcher = pattern.matcher(flProfils.getText());
        if (matcher.find())
        {
            return Integer.parseInt(matcher.group(1));
        }
        return -1;
    }
    
    public static GlobalActionType getGlobalAction()
    {
        return _globalAction;
    }
    
    /**
     * Shared by all variables; the anonymous class maps generic global-action calls onto the Name
     * and ID properties and the VARS namespace.
     */
    protected static GlobalActionType _globalAction = new GlobalActionType()
    {
        public String getTypeName(Document doc)
        {
            return ResCvt.getString("GLOBAL_VARIABLES");
        }
        
        public boolean canAction(int action)
        {
            // Action code 2 is refused and every other code is allowed.
            return action != 2;
        }
        
        public int isDataOf(Object data)
        {
            // A variable scores its number of parent users, or Integer.MAX_VALUE when that
            // collection is null; any other object gets Integer.MIN_VALUE. A variable used by
            // three parents gives 3.
            if (data instanceof OLogVar)
            {
                final Logical log = (Logical) data;
                final Collection parent = log.getParentUsers();
                return (parent == null) ? 
                        Integer.MAX_VALUE : 
                        parent.size();
            }
            else
            {
                return Integer.MIN_VALUE;
            }
        }
        
        public String getKeyName(Object data)
        {
            return (String) ((Logical) data).getProperty("Name");
        }
        
        public boolean verifyName(GRIFMessages msgs, Document doc, String name)
        {
            return doc.getLogicalManager().verifyName(msgs, DataTypes.VARS, name);
        }
        
        public int getKeyID(Object data)
        {
            // The long ID is narrowed to int; verifyKeyID accepts only positive ids.
            return (int) ((CvtLong) ((Logical) data).getProperty("ID")).Long();
        }
        
        public boolean verifyKeyID(int id)
        {
            return id > 0;
        }
        
        public Command define(Object data, String name, int id, boolean isAutoname)
        {
            OLogVar log = (OLogVar) data;
            // Keeping the current name yields null, meaning no command; otherwise a one-step
            // command array changes the Name property. id and isAutoname are not used.
            if (name.equals(log.getProperty("Name")))
                return null;
            
            final Document doc = log.getDoc();
            CmdArray cmds = new CmdArray(doc);
            cmds.add(new CmdLogChgDataProperty(doc, log, "Name", name));
            return cmds;
        }
        
        public Object find(Document doc, Object data, String name, int id)
        {
            final DataManager mng = doc.getLogicalManager();
            // Lookup is by name in the VARS namespace only; data and id are ignored.
            return mng.findByNamespace(DataTypes.VARS, name);
        }
        
        public int compare(Object data1, String source1, int id1, Object data2, String source2, int id2)
        {
            // Orders by id alone, so lower ids come first: ids 4 and 9 give -5.
            return id1 - id2;
        }
        
        public CmdGlobalMerge duplicate(Object data, String name, int id, Document doc)
        {
            CmdLogVarDuplicate cmd = new CmdLogVarDuplicate(doc, (OLogVar) data, name);
            // The requested id is set on the duplicate command so the copy keeps that key.
            cmd.setKeyID(id);
            return cmd;
        }
        
        public CmdGlobalMerge merge(Object targetOrigin, Object sourceOrigin, Document doc)
        {
            // Merging is handed to a generic logical merge command with the target and source
            // origins.
            return new CmdLogMerge(doc, (Logical) targetOrigin, (Logical) sourceOrigin);
        }
    };
}
