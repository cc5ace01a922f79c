/*
 * Models a Petri net place as a logical node that holds two token counts: the initial marking in
 * _initJets and a simulation count in _simulJets. The "Jets" property reads or writes whichever
 * count matches the application's current tool mode, while "Init" always targets the initial
 * marking. Both keys hand back the shared _number holder instead of a fresh value. The initial
 * marking is saved and loaded as the jet attribute of a node element. A static GlobalActionType,
 * shared by all places, decides which action types are allowed.
 */
package Petri.Doc;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.ToolsMode.ToolsMode;

import Util.Bean.CvtLong;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

public class PLogPlace extends PLogNode {

	protected long	_initJets	= 0;
	protected long	_simulJets	= 0;

	/**
	 * Single mutable holder returned by getProperty and setProperty for the two token keys; each
	 * access overwrites it, so a caller that keeps the returned object sees it change on the next
	 * access. copy leaves each instance its own holder.
	 */
	protected CvtLong _number = new CvtLong(0);

	protected void setSimulJets(long n) { _simulJets = n; }
	public long getSimulJets() { return _simulJets; }

	@Override
	public Set<String> getComparableProperties() {
		// Drops the "Grif.Idx" key so that comparing two places ignores their index.
		Set<String> set = super.getComparableProperties();
		set.remove("Grif.Idx");
		return set;
	}

	@Override
	public int getDataType() { return DataTypes.PLACES; }

	@Override
	public String getBaseName() { return "Pl"; }

	@Override
	public Logical clone() {
		PLogPlace clone = new PLogPlace();
		clone.copy(this);
		return clone;
	}

	@Override
	public void copy(Logical src) {
		super.copy( src);
		assert (src instanceof PLogPlace);
		PLogPlace Src = (PLogPlace) src;
		_initJets = Src._initJets;
		_simulJets = Src._simulJets;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		out.write(" t=\"pl\" jet=\"");
		// The attribute written is the initial marking, never the simulation count, so saved files
		// keep the edit-time marking.
		out.write(getProperty(PROP_INIT).toString());
		out.write("\"");
	}
	public void writeContentXML(IndentWriter out) throws IOException { }
	@Override
	public void writeExternalXML(IndentWriter out) throws IOException{
		out.write("<node ");
		writeAttributXML(out);
		out.write(">");
		out.addIndent(1);
		writeContentXML( out);
		out.addIndent(-1);
		out.write("</node>");
	}
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML( attMap, helper);
		try {
			// A jet attribute that fails to parse is rethrown as a SAXParseException carrying the
			// reader's locator, so the error points at the offending element.
			setProperty(PROP_INIT,new CvtLong(attMap.get("jet")));
		} catch (NumberFormatException nfe) {
			throw new SAXParseException("Bad jet number", helper.getLocator());
		}
	}

	//==========================================================
	@Override public boolean isPlace() { return true; }
	@Override public boolean isValide() { return true; }
	@Override public boolean isNotUseful() {
		return false;
	}
	//==========================================================

	public static final String PROP_JETS = "Jets";
	public static final String PROP_INIT = "Init";
	@Override
	public Object setProperty(String key, Object value) {
		// Le nombre de jetons affiché dépend du mode courant (simulation, statistiques ou édition)
		if (key.equals(PROP_JETS)) {
			long jets = ((CvtLong) value).Long();
			ToolsMode mode = _doc.getAppl().getCurrentMode();
			// In simulation mode the old simulation count goes into _number before it is replaced,
			// so the returned holder carries the previous value. In stats mode the written value
			// is ignored and -1 is returned.
			if (mode.isMode(_doc,"simul")) {
				_number.setValue(_simulJets);
				_simulJets = jets;
			} else if (mode.isMode(_doc,"stats")) {
				_number.setValue(-1);
			} else {
				assert false;
				boolean update = _initJets != jets; // mise à jour de la vue si changement
				_number.setValue(_initJets);
				_initJets = jets;
				if (update)
					fireParentsUpdateData();
			}
			return _number;
		} else if (key.equals(PROP_INIT)) {
			long jets = ((CvtLong) value).Long();
			// Unlike "Jets", "Init" ignores the mode and always replaces the initial marking,
			// returning the prior value in _number.
			_number.setValue(_initJets);
			_initJets = jets;
			return _number;
		}
		return super.setProperty( key, value);
	}

	@Override
	public Object getProperty(String key) {
		// Le nombre de jetons affiché dépend du mode courant (simulation, statistiques ou édition)
		if (key.equals(PROP_JETS)) {
			ToolsMode mode = _doc.getAppl().getCurrentMode();
			if (mode.isMode(_doc,"simul")) {
				_number.setValue(_simulJets);
			} else if (mode.isMode(_doc,"stats")) {
				_number.setValue(-1);
			} else {
				_number.setValue(_initJets);
			}
			return _number;
		} else if (key.equals(PROP_INIT)) {
			_number.setValue(_initJets);
			return _number;
		}
		return super.getProperty(key);
	}

	//==========================================================
	@Override
	public String getExport() {
		return getProperty("ID").toString();
	}

	//==========================================================
	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(3) {
		@Override
		public boolean canAction(int type) {
			switch (type) {
				case 4 :	return false;
				case 16 :  return false;
				default : 			return true;
			}
		}
	};
	public static GlobalActionType getGlobalAction() { return _globalAction; }
	//==========================================================
}
