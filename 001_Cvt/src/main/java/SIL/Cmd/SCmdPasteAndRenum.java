/*
 * Specialises paste-with-renumbering for SIF documents. After the base connection step,
 * endConnectLogicals detaches pasted SIFs from their parents and refreshes the CCFs of pasted
 * containers. endConnectTools binds each pasted SIF tool to its new SIF before the base tool
 * connection, then initialises BDD results, chart configuration and validity for each pasted SIF.
 * The inner helper derives names of SIF-dependent logicals by swapping the SIF number in them for
 * the pasted SIF's number. Graph layout is skipped for the pasted selection.
 */
package SIL.Cmd;

import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Doc.LogCCF;
import Bool.SRS.LogSRS;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CopyPaste.CmdClipboardPasteRenamerHelper;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Cmd.CopyPaste.InfoGraph;
import Cvt.Cmd.CopyPaste.InfoSelect;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Util.LogicalRenamer;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogFailureMode;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import Util.Bean.CvtBool;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SCmdPasteAndRenum extends CmdPasteAndRenum {

	public SCmdPasteAndRenum(Document doc) { super(doc); }
	 
	@Override
	protected CmdClipboardPasteRenamerHelper createCmdClipboardPasteRenamerHelper() {
		return new SCmdClipboardPasteRenamerHelper();
	}
	
	@Override
	public void endConnectLogicals() {
		super.endConnectLogicals();
		// A first pass detaches every pasted SIF before the second pass runs any CCF update.
		for(final Logical dst : _switchMapLogDstSrc.keySet()) {
    		if(dst instanceof SSIF) {
    			((SSIF)dst).setParent(null,false);
    		}
    	}
		for(final Logical dst : _switchMapLogDstSrc.keySet()) {
			if(dst instanceof SLogWithSons) {
				// Each pasted container gets its CCF update run now and kept in _cmds with the
				// rest of the paste.
				final SCmdUpdateCCF cmdUpdateCCF = new SCmdUpdateCCF(_dstDoc, (SLogWithSons)dst);
				cmdUpdateCCF.firstdo();
				_cmds.add(cmdUpdateCCF);

				// idem du cote de la source
				final SLogWithSons src = (SLogWithSons)_switchMapLogDstSrc.get(dst);
				// When pasting within one document, the source container is updated too, unless it
				// is the same object as the destination; in a cross-document paste the source is
				// left alone.
				if(_srcDoc == _dstDoc && src != dst) {
					final SCmdUpdateCCF cmdUpdateCCFSrc = new SCmdUpdateCCF(_srcDoc, src);
					cmdUpdateCCFSrc.firstdo();
					_cmds.add(cmdUpdateCCFSrc);
				}
			}
		}
	}

	@Override
	public void endConnectTools() {
		// on associe le tool a la SIF cible
		Iterator i = getDataClipboard().graphicIterator();
		while (i.hasNext()) {
			final InfoGraph iGrf = (InfoGraph)i.next();
			if (! iGrf.copy()) continue;
			final Logical originLog = iGrf._log;

			if(originLog == null) continue; 
			final Logical newLog = _switchMapLogSrcDst.get(originLog);

			if(newLog instanceof SSIF) {
				final SSIF sif = (SSIF)newLog;
				// A graphic whose logical maps to an SSIF must hold a ToolSIF, or this cast fails.
				final ToolSIF newToolSif = (ToolSIF)iGrf._son;
				newToolSif.setSif(sif);
				newToolSif.updateRessources( null );
			}
		}
		super.endConnectTools();

		// BDD par defaut
		final BDDDefaultCaseAnalysis defaultCa = (BDDDefaultCaseAnalysis)_dstDoc.getResultBank().getDefaultCaseAnalysis();

		// on met a jour la config de l'onglet
		for(i = getDataClipboard().graphicIterator(); i.hasNext();) {
			final InfoGraph iGrf = (InfoGraph)i.next();

			final Logical originLog = iGrf._log;
			if(originLog == null) continue; 
			final Logical newLog = _switchMapLogSrcDst.get(originLog);

			if(newLog instanceof SSIF) {
				final SSIF sif = (SSIF)newLog;
				final SCmdInitBDDCAResult cmdUpdateDefaultCA = new SCmdInitBDDCAResult(_dstDoc, sif);
				cmdUpdateDefaultCA.firstdo();
				final SCmdConfigureSIF cmdUpdateChart = new SCmdConfigureSIF(_dstDoc, defaultCa, sif);
				cmdUpdateChart.firstdo();

				// la SIF collee doit etre recalculee
				final CmdLogChgDataProperty cmdUpdate = new CmdLogChgDataProperty(_dstDoc, sif, "isValid", new CvtBool(false));
				cmdUpdate.firstdo();
			}
		}
	}
	
	@Override
	protected void layoutGraphs(final InfoSelect iSelect) {
	}
	
	public class SCmdClipboardPasteRenamerHelper extends CmdClipboardPasteRenamerHelper {
		
		/**
		 * Checks run in a fixed order, and the first one that returns wins. An SSIF or
		 * SLogComponent whose Name differs from its variable name is auto-renamed; one whose Name
		 * equals it falls through to the default renamer at the end. Logicals tied to a SIF get
		 * their current name rewritten by swapping the SIF number.
		 */
		@Override protected String getNewName(final Logical log, final LogicalRenamer renamer, final Set<String> forbiddenNames) {
			// LogSILBDDVariable constitue un cas particulier : Son nom est SIFi_(DD|DU|SD|SU|Lambda|Dff|DC|DCs|DFF)
			if (log instanceof SSIF && !log.getProperty("Name").equals(((SSIF)log).getVariableName())) { 
				return super.getNewName(log, LogicalRenamer.AUTO_RENAME, forbiddenNames);
			}
			if (log instanceof SLogComponent && !log.getProperty("Name").equals(((SLogComponent)log).getVariableName())) { 
				return super.getNewName(log, LogicalRenamer.AUTO_RENAME, forbiddenNames);
			}
			if(log instanceof LogSILBDDVariable) {
				final SSIF sif = ((LogSILBDDVariable) log).getSif();
					if(sif != null) {
						final String currentName = (String) log.getProperty("Name");
						return getNewName(sif, currentName);
					}
			}
			if(log instanceof SLogFailureMode) {
				// A failure mode must have a component; only the SIF may be null here.
				final SLogComponent component = ((SLogFailureMode) log).getSLogComponent();
				final SSIF sif = component.getSif();
				if(sif != null) {
					final String currentName = (String) log.getProperty("Name");
					return getNewName(sif, currentName);
				}
			} 
			// An SRS is first tied to its SIF through its reference logical; if that logical is
			// not an SSIF, the resultRef test below is tried.
			if(log instanceof LogSRS) {
				final Logical sif = ((LogSRS) log).getRefLogical();
				if( sif != null && sif instanceof SSIF ) {
					final String currentName = (String) log.getProperty("Name");
					return getNewName((SSIF) sif, currentName); 
				}
			} 
			if(log instanceof LogCCF) {
				// A CCF takes the SIF of the first container listing it under ccfs; with no such
				// container, the default renamer applies.
				final Collection<SLogWithSons> parents = log.getParentUsers(SLogWithSons.class, "ccfs");
				if (parents != null && parents.size() > 0) {
					final SLogWithSons parent = parents.iterator().next();
					final SSIF sif = parent.getSif();
					if (sif != null) {
						final String currentName = (String) log.getProperty("Name");
						return getNewName(sif, currentName);
					}
				}
			}
			if( log instanceof LogSRS ) {
				// The first logical of resultRef is cast to SSIF, so anything else stored there
				// throws.
				final SSIF sif = ((SSIF)((LogSRS)log).getFLProperty("resultRef").getFirstLogical());
				if( sif != null ) { return getNewName( sif, (String)log.getProperty("Name") );  }
			}
			return super.getNewName(log, renamer, forbiddenNames);
		}

		/**
		 * Target number: the ID of the SIF already pasted for sif, else the ID reserved for it in
		 * getNewIds. If neither exists, the assertion fires and the old ID is kept, leaving the
		 * name unchanged.
		 */
		private String getNewName(SSIF sif, final String currentName) {
			final Long oldSifID = sif.getLongProperty("ID");
			Long futurSifID = null;
			// ID de la SIF cible : celle deja collee, sinon le nouvel ID reserve
			final Logical dstLog = _switchMapLogSrcDst.get(sif);
			if (dstLog != null) {
				futurSifID = dstLog.getLongProperty("ID");
			}
			else {
				futurSifID = getNewIds().get(sif);
			}
			if (futurSifID == null) {
				assert false;
				futurSifID = new Long(oldSifID);
			}
			String oldSifName = "SIF" + oldSifID;
			assert oldSifName.equals(sif.getVariableName());
			String newSifName = "SIF" + futurSifID;
			// Only the first literal occurrence is replaced, and both sides are quoted so regex
			// characters are not interpreted; e.g. SIF3 pasted as SIF7 turns SIF3_DU into SIF7_DU.
			return  currentName.replaceFirst(Pattern.quote(oldSifName), Matcher.quoteReplacement(newSifName));
		}
	}
}
