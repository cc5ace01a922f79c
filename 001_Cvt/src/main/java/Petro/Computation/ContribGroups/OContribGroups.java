/*
 * Holds an ordered list of contribution groups and forwards each operation to every group in turn.
 * XML writing wraps the groups' own output in a single groups element, one indent level deeper.
 * Loading rebinds each group to a contribution model, and getModelIdx gathers the model row
 * indices the groups point to.
 */
package Petro.Computation.ContribGroups;

import Petro.Computation.Ihm.Contrib.OModelContribGlobal;
import Petro.Computation.OMocaCaseAnalysis;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class OContribGroups {
	private List<OContribGroup> _grps;
	
	public static final String ID_XML = "groups";
	
	public OContribGroups() {
		_grps = new ArrayList<OContribGroup>();
	}
	/**
	 * Builds one new group per source group, in the same order, so the copy holds its own group
	 * objects rather than those of grps.
	 */
	public OContribGroups(OMocaCaseAnalysis ca, OContribGroups grps, boolean withEvolution) {
		_grps = new ArrayList<OContribGroup>();
		for(OContribGroup grp : grps._grps) {
			_grps.add(new OContribGroup(ca, grp, withEvolution));
		}
	}
	public List<OContribGroup> getGroups() {
		return _grps;
	}
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.append("<groups>\n");
		out.addIndent(1);
		for(OContribGroup grp : _grps) {
			grp.writeExternalXML(out);
		}
		out.addIndent(-1);
		out.append("</groups>\n");
	}
	public void readAttributsXML(Map attMap, XMLAttributHelper helper) throws SAXParseException {
	}
	public void load(OModelContribGlobal model, boolean withEvolution) {
		for(OContribGroup grp : _grps) {
			grp.load(model, withEvolution);
		}
	}
	/**
	 * Concatenates the groups' indices in list order, so an index used by two groups appears
	 * twice; with no groups the list is empty.
	 */
	public List<Integer> getModelIdx() {
		ArrayList<Integer> modelIdx = new ArrayList<>();
		for(OContribGroup grp : _grps) {
			modelIdx.addAll(grp.getModelIdx());
		}
		return modelIdx;
	}
	public List<Integer> getModelIdx(OContribGroup grp) {
		return grp.getModelIdx();
	}
}
