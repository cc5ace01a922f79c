/*
 * Swaps references to two flows inside variable expressions, as an undoable command. The
 * constructor turns each flow into its 1-based position among the document's flows. The static
 * pattern matches any OutputFlow name followed by a bracketed number. firstdo gathers, from each
 * variable's "modeldata" or else "condition" property, the expression arguments whose model line
 * points at either flow, skipping utility blocs, and then rewrites them. undo and redo rerun the
 * same rewrite, because swapping the two numbers twice restores the text.
 */
package Petro.Cmd.flow;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Util.ConditionUser.LineModelData;
import Petro.Util.ConditionUser.OModelVar;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OCmdChgVariableFlows extends Command
{
    private final Set<FormatLogicals>  fls;
    /**
     * 1-based position of the flow, matching the bracketed numbers in expression text; a flow at
     * index 2 gives idxFlowA 3.
     */
    private final int                  idxFlowA;
    private final int                  idxFlowB;

    private static final Pattern       REGEX_FLOWS;

    static
    {
        StringBuilder sb = new StringBuilder();

        sb.append("(?:");
        for(OComponentWithFlow.OutputFlow fl : OComponentWithFlow.OutputFlow.values())
        {
            sb.append(fl.name());
            sb.append('|');
        }
        // Drops the trailing '|', giving (?:N1|N2|...)\[([0-9]+)\] over all OutputFlow names,
        // where group 1 is the bracketed flow number.
        sb.setLength(sb.length()-1);
        sb.append(")\\[([0-9]+)\\]");
        REGEX_FLOWS = Pattern.compile(sb.toString());
    }

    public OCmdChgVariableFlows(Document doc, OLogFlow flowA, OLogFlow flowB)
    {
        super(doc);
        // 89: flows
        this.idxFlowA = doc.getLogicalManager().indice(DataTypes.PETRO_FLOW,flowA)+1;
        this.idxFlowB = doc.getLogicalManager().indice(DataTypes.PETRO_FLOW,flowB)+1;
        this.fls = new HashSet<>();
    }

    @SuppressWarnings("unchecked")
    public void firstdo()
    {
        DataManager mng = _doc.getLogicalManager();
        // 100: variables
        for(Iterator<? extends Logical> iterator = mng.iterator(DataTypes.VARS);iterator.hasNext();)
        {
            OLogVar oVar = (OLogVar)iterator.next();
            
            // A "modeldata" property takes precedence over "condition"; variables with neither are
            // skipped.
            Object obj = oVar.getProperty("modeldata");
            if(obj==null)
                obj = oVar.getProperty("condition");
            if(obj == null)
                continue;
            LogPropWithFormatLogicalsExpression logProp = (LogPropWithFormatLogicalsExpression)obj;
            List<FormatLogicals> flsVar = (List<FormatLogicals>)logProp.getProperty("args");
            for(FormatLogicals fl : flsVar)
            {
                Logical log = fl.getFirstLogical();
                LineModelData line = LineModelData.computeLine(mng, fl);
                if(line != null && line.getModelVar() != null)
                {
                    // Expressions whose first logical is a utility bloc are left out even when
                    // their flow matches.
                    if(log instanceof OLogBlocWithFlow)
                        if( ((OLogBlocWithFlow)log).isUtility())
                            continue;
                    OModelVar modelVar = line.getModelVar();
                    // Shifted by one to compare in the same 1-based numbering as idxFlowA and
                    // idxFlowB.
                    int flowIdx = modelVar.getFlowIdx()+1;
                    if(flowIdx == idxFlowA || flowIdx == idxFlowB)
                        fls.add(fl);
                }
            }
        }
        permute();
    }
    
    public void undo()
    {
        permute();
    }

    public void redo()
    {
        permute();
    }
    
    private void permute()
    {
        for(FormatLogicals fl : fls)
        {
            String text = fl.getText();
            
            Matcher m = REGEX_FLOWS.matcher(text);
            
            StringBuilder newText =  new StringBuilder();
            // start marks where uncopied text begins; each match copies the text before it, then
            // the match with its number swapped.
            int start = 0;
            int end = text.length();
            while(m.find())
            {
                String outputWithFlowIdx = m.group(0);
                String indexFlow = m.group(1);
                end = m.start();
                
                int oldIdxFlow = Integer.parseInt(indexFlow);
                // Only indices equal to idxFlowA or idxFlowB are swapped; indices of other
                // flows in a collected expression are kept as they are.
                int newIdxFlow = oldIdxFlow == idxFlowA ? idxFlowB : (oldIdxFlow == idxFlowB ? idxFlowA : oldIdxFlow);
                newText.append(text.substring(start,end));
                // With idxFlowA 3 and idxFlowB 5, a match N[3] becomes N[5] and N[5] becomes N[3];
                // String.replace changes every occurrence of the old number inside the matched
                // token.
                newText.append(outputWithFlowIdx.replace(String.valueOf(oldIdxFlow), String.valueOf(newIdxFlow)));
                // Searching back from the match start finds this very match, so start lands just
                // past it.
                start = text.lastIndexOf(outputWithFlowIdx,end)+outputWithFlowIdx.length();
                end = text.length();
            }
            
            // Copies the tail after the last match; with no match at all the whole text is copied
            // unchanged.
            newText.append(text.substring(start,end));
            
            fl.setText(newText.toString());
        }
    }

    public boolean isUndoable()
    {
        return true;
    }
}
