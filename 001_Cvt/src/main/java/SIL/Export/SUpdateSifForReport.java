/*
 * Undoable command run before a report. On top of the parent's language update, it writes three
 * BDD variables on each selected SIF: sensorsloc, solverloc and actuloc. Each holds a
 * comma-separated list of the component names in the sensors, solvers or actuators part. Every
 * variable change is executed at once and kept in _cmds, and undo reverts them before the parent's
 * undo. Both redo and undo finish by refreshing curve charts whose results target a selected SIF.
 */
package SIL.Export;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdUpdateLggDoc;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdBDDVarChange;
import SIL.Computation.SCATargetBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SUpdateSifForReport extends CmdUpdateLggDoc {
	
	private final CmdArray _cmds ;
	/**
	 * A null or empty selection is replaced by every SSIF present at construction time, so SIFs
	 * added later are not updated.
	 */
	private final Collection<SSIF> _selection;
	
	public SUpdateSifForReport(Document doc , String language, Collection<SSIF> selection){
		super(doc, language);
		if(selection == null || selection.isEmpty())
			_selection=doc.getLogicalManager().collect(DataTypes.SSIFS);
		else
			_selection=selection;
		_cmds = new CmdArray(doc); 
	}
	
	public SUpdateSifForReport(Document doc , String language){
		this(doc, language, null);
	}

	@Override
	public void redo() {
		super.redo();
		// Each redo creates three new change commands per SIF, executes them with firstdo and
		// appends them to _cmds.
		for(Iterator<SSIF> itSIF = _selection.iterator(); itSIF.hasNext();){
			SSIF sif = itSIF.next();
			SCmdBDDVarChange cmdVarChg;
			cmdVarChg = new SCmdBDDVarChange(_doc, sif, "sensorsloc", getTagNamesWithDesc(sif.getPart(SPart.PartID.SENSORS), false)); //$NON-NLS-1$
			cmdVarChg.firstdo();
			_cmds.add(cmdVarChg);
			cmdVarChg = new SCmdBDDVarChange(_doc, sif, "solverloc", getTagNamesWithDesc(sif.getPart(SPart.PartID.SOLVERS), false)); //$NON-NLS-1$
			cmdVarChg.firstdo();
			_cmds.add(cmdVarChg);
			cmdVarChg = new SCmdBDDVarChange(_doc, sif, "actuloc",getTagNamesWithDesc(sif.getPart(SPart.PartID.ACTUATORS), false)); //$NON-NLS-1$
			cmdVarChg.firstdo();
			_cmds.add(cmdVarChg);
		}
		refreshChartsUI();
	}
	
	@Override
	public void undo() {
		_cmds.undo();
		super.undo();
		refreshChartsUI();
	}
	

	/**
	 * Builds the comma-separated name list of every component under the part. appendDesc adds each
	 * non-blank "Desc" property in parentheses; both call sites pass false.
	 */
	private static String getTagNamesWithDesc(SPart part, boolean appendDesc){
        SSIF currentSif = part.getSif();
        List<SLogComponent> components = (List<SLogComponent>) part.getAllComponentsRec();
        StringBuilder sb=new StringBuilder();
        boolean appendComa=false;
        for (SLogComponent component : components) {
        	// A component is left out when its boolean reference is a component of the same SIF. A
        	// reference into another SIF, or one that is not a component, keeps it listed.
        	BooleanReference ref = BooleanReferenceUtils.getBooleanReference(component);
			if(ref instanceof SLogComponent) {
				SLogComponent refcomp = (SLogComponent)ref;
				if(refcomp.getSif() == currentSif) {
					continue;
				}
			}
    		// The separator goes before every name except the first, giving "P1, P2". A part with
    		// no listed components yields "".
    		if(appendComa)
    			sb.append(", ");
        	sb.append(component.getExportName());
    		if(appendDesc) {
				String desc=(String)component.getTrueProperty("Desc");	
	    		if(desc !=null&& !desc.isBlank()){
		    		sb.append(" (");
		    		sb.append(desc);
		    		sb.append(")");
	    		}
    		}
    		appendComa=true;
        }
        return sb.toString();
	}
	
	private void refreshChartsUI(){
		Document doc = getDoc();
		if(doc==null)return;
		// Falls back to all SIFs if the selection is null or empty.
		Collection<SSIF> set = _selection == null || _selection.isEmpty() ? doc.getLogicalManager().collect(DataTypes.SSIFS) : _selection;
		for(Iterator<? extends Logical> courbesIt = doc.getLogicalManager().iterator(DataTypes.COURBES); courbesIt.hasNext();) {
			CourbeControleur contoleur = (CourbeControleur) courbesIt.next();
			boolean isASIFCourbe = false;
			for(CourbeData ca : contoleur.getDatas()) {
				if(ca instanceof CourbeCA) {
					CourbeCA crbCa = (CourbeCA) ca;
					Object[] obj = crbCa.getResultPath();
					// The result path needs at least three elements, since element 2 is the target
					// tested against the SIF set.
					if(obj == null || obj.length < 3)
						continue;
					Object tgt=crbCa.getResultPath()[2];
					if(tgt instanceof SCATargetBDDVariable && set.contains( ((SCATargetBDDVariable) tgt).getLogical())) {
						isASIFCourbe = true;
						break;
					}
				}
			}
			if(isASIFCourbe) {
				ToolGraph tg = doc.getMediator().getGraph(contoleur);
				// Bounds are added before and after the data change, so the repainted region
				// covers the graphic even if the change alters its bounds.
				addClipArea(tg.getBounds());
				contoleur.fireCourbeDataChanged();
				addClipArea(tg.getBounds());
			}
		}
		
	}
}
