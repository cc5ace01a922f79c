/*
 * Edits one definition property of an OLogVar: Define, Init, profils, condition or modeldata. It
 * does so by building a rollback-on-failure batch of four sub-commands. The first rewrites the
 * variable's code text, and the other three replace the profils, condition and modeldata
 * properties, so every property other than the chosen one is set to null. getEditorCellValue
 * compiles the chosen value and rebuilds the five-key map that the map-based constructor reads
 * back. Commands given through setOtherCmds are undone after the batch and redone before it.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdArrayFailable;
import Cvt.Cmd.CmdLogModifierCloneable;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.OLogVar;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtNumber;

import java.util.HashMap;
import java.util.Map;

public class CmdLogModifierForVar extends AbstractCmdListLogModifier implements
    CmdLogModifierCloneable
{
    /**
     * Optional commands set from outside; they wrap the batch so that undo and redo run in reverse
     * order of each other.
     */
    private CmdArray _otherCmds;

    public CmdLogModifierForVar(Document doc)
    {
        super(doc);
    }

    public CmdLogModifierForVar(Document doc, OLogVar var, Map<String, Object> mapDefines)
    {
        super(doc);
        _log = var;

        // At most one non-null entry other than "Init" is expected; "Init" is only used when none is set
        for (Map.Entry<String, Object> entry : mapDefines.entrySet())
        {
            String propKey = entry.getKey();
            Object propValue = entry.getValue();

            // Any non-null value other than Init takes the key; a second such value trips the
            // asserts when assertions are enabled.
            if ((propValue != null) && !("Init".equals(propKey)))
            {
                assert (_nVal == null);
                assert (_key == null);
                _nVal = propValue;
                _key = propKey;
            }
        }
        // Example: {Define: null, Init: "2.0", profils: null} gives key Init and value "2.0". A
        // map with Init mapped to null still sets key Init, with a null value.
        if (_key == null)
        {
            if (mapDefines.containsKey("Init"))
            {
                _key = "Init";
                _nVal = mapDefines.get("Init");
            }
        }
        assert (_key != null);
    }

    public CmdLogModifierForVar(Document doc, OLogVar var, String propKey, Object nVal)
    {
        super(doc);
        assert (propKey != null);
        _log = var;
        _key = propKey;
        _nVal = nVal;
    }

    public void setOtherCmds(CmdArray cmds)
    {
        _otherCmds = cmds;
    }

    public CmdLogModifierForVar clone()
    {
        return new CmdLogModifierForVar(_doc, (OLogVar) _log, _key, _nVal);
    }

    /**
     * Compiles the current value in the parsing mode that matches the key, then returns a map
     * holding all five keys. Only the chosen entry is non-null, plus Init, which is "0.0" for the
     * three component keys. expectedClass is not read.
     */
    public Object getEditorCellValue(Class expectedClass)
    {
        FormatLogicals flDefine = null;
        String init = null;
        FormatLogicals flProf = null;
        OConditionSet condSet = null;
        OModelDataSet modelData = null;
        DataManager mng = _doc.getLogicalManager();

        OCompilHelper compiler = (OCompilHelper) mng.getCompileHelper();
        compiler.init(mng, _log);
        // The target is set to the helper's expression target before any of the parses below.
        compiler.setTarget(compiler.getExpressionTarget());

        if ("Define".equals(_key))
        {
            flDefine = (FormatLogicals) _nVal;
            // Define is compiled through action directly, while the other keys call compilFormat
            // on their own value.
            compiler.setParsingType(OCompilHelper.EXPRPARSING);
            compiler.action(flDefine);
        }
        else if ("Init".equals(_key))
        {
            init = _nVal.toString();
        }
        else if ("profils".equals(_key))
        {
            flProf = (FormatLogicals) _nVal;
            init = "0.0";
            compiler.setParsingType(OCompilHelper.TABPROFILPARSING);
            flProf.compilFormat(compiler);
        }
        else if ("condition".equals(_key))
        {
            condSet = (OConditionSet) _nVal;
            init = "0.0";
            compiler.setParsingType(OCompilHelper.COMPONENTPARSING);
            condSet.compilFormat(compiler);
        }
        else if ("modeldata".equals(_key))
        {
            modelData = (OModelDataSet) _nVal;
            init = "0.0";
            compiler.setParsingType(OCompilHelper.COMPONENTPARSING);
            modelData.compilFormat(compiler);
        }
        Map<String, Object> mapDefines = new HashMap<String, Object>();
        mapDefines.put("Define", flDefine);
        mapDefines.put("Init", init);
        mapDefines.put("profils", flProf);
        mapDefines.put("condition", condSet);
        mapDefines.put("modeldata", modelData);
        return mapDefines;
    }

    public void firstdo()
    {
        assert (_key != null);

        FormatLogicals flDefine = null;
        String init = null;
        FormatLogicals flProf = null;
        OConditionSet condSet = null;
        OModelDataSet modelData = null;
        // The variable's domain provides the default number text used as the code for the
        // component keys.
        CvtDomain dom = (CvtDomain) _log.getProperty("Domain");

        if ("Define".equals(_key))
        {
            flDefine = (FormatLogicals) _nVal;
        }
        else if ("Init".equals(_key))
        {
            init = _nVal.toString();
        }
        else if ("profils".equals(_key))
        {
            flProf = (FormatLogicals) _nVal;
            // Unlike getEditorCellValue, which uses the fixed "0.0", the default text here comes
            // from the domain.
            init = CvtNumber.createDefaultNumber(dom).toString();
        }
        else if ("condition".equals(_key))
        {
            condSet = (OConditionSet) _nVal;
            init = CvtNumber.createDefaultNumber(dom).toString();
        }
        else if ("modeldata".equals(_key))
        {
            modelData = (OModelDataSet) _nVal;
            init = CvtNumber.createDefaultNumber(dom).toString();
        }
        // A new batch is built on every firstdo, replacing any earlier one.
        _cmds = new CmdArrayFailable(_doc);
        // The code is the Define formatted text when the key is Define, the Init string for Init,
        // and the domain default for the other three keys.
        String code = (flDefine != null) ? flDefine.getFormatedText() : init;
        OCmdLogChgLF cmdDef = new OCmdLogChgLF(_doc, (OLogVar) _log, code);
        ((CmdArrayFailable) _cmds).add(cmdDef,
            CmdArrayFailable.RollBackMode.RollBack_On_Failure);
        CmdLogModifierFLOParamCompiler cmdProf = new CmdLogModifierFLOParamCompiler(_doc, _log,
            "profils", flProf);
        // Profils are compiled as table profiles; condition and modeldata go through the
        // expression command, which verifies and compiles them.
        cmdProf.setParsingType(OCompilHelper.TABPROFILPARSING);
        ((CmdArrayFailable) _cmds).add(cmdProf,
            CmdArrayFailable.RollBackMode.RollBack_On_Failure);
        CmdLogModifierFormatLogicalsExpression cmdCond = new CmdLogModifierFormatLogicalsExpression(_doc, _log,
            "condition", condSet);
        ((CmdArrayFailable) _cmds).add(cmdCond,
            CmdArrayFailable.RollBackMode.RollBack_On_Failure);
        CmdLogModifierFormatLogicalsExpression cmdData = new CmdLogModifierFormatLogicalsExpression(_doc, _log,
            "modeldata", modelData);
        ((CmdArrayFailable) _cmds).add(cmdData,
            CmdArrayFailable.RollBackMode.RollBack_On_Failure);
        // Sub-commands run in insertion order: code text, profils, condition, then modeldata.
        _cmds.firstdo();
    }

    public void undo()
    {
        _cmds.undo();
        if (_otherCmds != null)
            _otherCmds.undo();
    }

    public void redo()
    {
        if (_otherCmds != null)
            _otherCmds.redo();
        _cmds.redo();
    }

    public boolean isUndoable()
    {
        return true;
    }

    public String getXMLID()
    {
        return "Petro.Cmd.CmdLogModifierForVar";
    }
}
