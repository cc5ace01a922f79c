/*
 * Report command that produces the PDF report for SIL documents. updatePrintOptions collects the
 * SIFs drawn on the printable pages into _selection. It then offers to add the SIFs they depend on
 * through boolean references. createCmdUpdateDoc, createDocExporter and verifyAndCompute pass that
 * selection on to SUpdateSifForReport, SDocExport and SCmdCompute; when the selection is still
 * null, each of them covers every SIF of the document. The selection dialog is cached in static
 * fields shared by every instance and is rebuilt only when the application asks for a refresh.
 */
package SIL.Export.Pdf2;

import Bool.BooleanReference;

import Cvt.Appl;
import Cvt.Cmd.CmdCreateReport;
import Cvt.Cmd.CmdUpdateLggDoc;
import Cvt.Document;
import Cvt.Export.Box.BoxSelectPrintDocumentForReport;
import Cvt.Export.Box.BoxSelectPrintPropertiesPanel;
import Cvt.Export.PrintOptions;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import SIL.Cmd.SCmdCompute;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;
import SIL.Export.SUpdateSifForReport;

import Util.Swing.CvtOptionPane;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SCmdReportPDFSil extends CmdCreateReport{
	/**
	 * When false, verifyAndCompute does nothing beyond the parent's checks, so invalidated SIFs
	 * are reported without being recomputed.
	 */
	private boolean _verifyAndCompute = true;
	
	/**
	 * Stays null until updatePrintOptions runs, and each later call replaces it with a new list.
	 */
	protected List<SSIF> _selection;
	/**
	 * Create a pdf report for SIL documents
	 * @param doc
	 */
	public SCmdReportPDFSil(Document doc){
		super(doc,true);
		_externReport = false;
	}
	
	/**
	 * Create a pdf report for SIL documents in the given file
	 * @param doc
	 * @param file
	 */
	public SCmdReportPDFSil(Document doc,File file){
		super(doc,true,file);
		_externReport = false;
	}

	public void setVerifyAndCompute(boolean verifyAndCompute) {
		_verifyAndCompute = verifyAndCompute;
	}

	@Override
	protected CmdUpdateLggDoc createCmdUpdateDoc() {
		// With a null selection the two-argument constructor is used, and it collects every SSIF
		// of the document.
		if(_selection != null)
			return new SUpdateSifForReport(_doc, _lgg, _selection);
		else
			return new SUpdateSifForReport(_doc, _lgg);
	}
	
	/**
	 * Static cache: __dlg and the refresh code it was built under are passed together to
	 * needRefresh. __codeRefresh is reset to appl.getCodeRefresh() whenever the dialog is rebuilt.
	 */
	private static BoxSelectPrintDocumentForReport  __dlg;
	private static int __codeRefresh = -1;
	protected BoxSelectPrintDocumentForReport getBox(){
		Appl appl=_doc.getAppl();
		if(appl.needRefresh(__dlg, __codeRefresh)){
			__dlg=new BoxSelectPrintDocumentForReport(appl.getCurrentModal(),2) {
				// Drops the data, cases and files tabs so that the SIL dialog shows only the
				// remaining panes.
				protected void removePanes() {
					_tabbedPanes.remove(_datasPanel);
					_tabbedPanes.remove(_casesPanel);
					_tabbedPanes.remove(_filesPanel);
				}
				protected BoxSelectPrintPropertiesPanel createPropertiesPanel() {
					return new SBoxSelectPrintPropertiesPanel();
				}
			};
			__codeRefresh=appl.getCodeRefresh();
		}
		return __dlg;
	}
	

	@Override
	protected SDocExport createDocExporter() {
		SDocExport export = new SDocExport(); 
		// The system list is passed as null, so SDocExport exports every system of the document
		// when systems are enabled.
		export.setSelection(_selection,null);
		return export;
	}

	@Override
	protected void updatePrintOptions() {
		super.updatePrintOptions();
		PrintOptions printOptions = _doc.getPrintOptions();
		_selection = new ArrayList<SSIF>();
		Mediator med = _doc.getMediator();
		List<Page> printablePages = printOptions.getPrintOptionPages().getPrintablePages();
		for(Page page : printablePages){
			// Walks every graphic tool on the page; only ToolSIF graphics contribute, and the
			// mediator's logical for each is cast to SSIF.
			for(ToolGraph tg : page){
				//add selected sif
				if(tg instanceof ToolSIF) {
					_selection.add((SSIF)med.getLogical(tg));
				}
			}
		}
		// Gathers the boolean references reachable from the selected SIFs into one shared set, so
		// a reference reached from several SIFs counts once.
		Set<BooleanReference> refs = new HashSet<>();
		for(SSIF sif : _selection) {
			sif.getLogWithBoolRefSons(refs);
		}
		Set<SSIF> missings = new HashSet<>();
		for(BooleanReference ref : refs) {
			// Only references to SIL BDD variables matter. A variable owned by a SIF outside the
			// selection marks that SIF as missing, and the set lists each missing SIF once.
			if(ref instanceof LogSILBDDVariable) {
				LogSILBDDVariable silRef = (LogSILBDDVariable) ref;
				SSIF parentSilRef = silRef.getSif();
				if(!_selection.contains(parentSilRef))
					missings.add(parentSilRef);
			}
		}
		if(!missings.isEmpty()) {
			//ask user
			StringBuilder sb = new StringBuilder();
			for(Iterator<SSIF> itSIF = missings.iterator();itSIF.hasNext();) {
				SSIF sif=itSIF.next();
		    	sb.append(sif.getUserUnderstandableName());
				if(itSIF.hasNext())
					sb.append(", "); //$NON-NLS-1$
			}
			// The answer decides the outcome: 2 cancels the whole report, 0 adds the missing SIFs,
			// and any other answer prints only the original selection. Example: if A is on a
			// printed page and uses a variable of B, the prompt names B.
			int res = CvtOptionPane.showConfirmDialog(getView(), ResCvt.msgFormat("DLG_MSG_DEPENDS_SIFS", sb.toString()));
			//cancel
			if(res==2) {
				withoutEffect = true;
				return;
			}
			//yes
			if(res==0) {
				_selection.addAll(missings);
				for(Iterator<SSIF> itSIF = missings.iterator();itSIF.hasNext();) {
					SSIF sif=itSIF.next();
					// The page holding the added SIF's graphic is appended to the list returned by
					// the print options, unless it is already there.
					Page parentPage = med.getGraph(sif).getParentPage();
					if(!printablePages.contains(parentPage))
						printablePages.add(parentPage);
				}
			}
		}
	}

	@Override
	protected void verifyAndCompute() {
		super.verifyAndCompute();
		if(_verifyAndCompute){
			// With no selection, every SSIF of the document is checked.
			Iterator<? extends Logical> itSIF = _selection != null ? _selection.iterator() :_doc.getLogicalManager().iterator(DataTypes.SSIFS);
			StringBuilder sb = new StringBuilder();
			for(; itSIF.hasNext(); ){
				SSIF sif = (SSIF)itSIF.next();
				// Names of invalidated SIFs are joined with ", ", so a non-empty builder means at
				// least one SIF needs recomputing.
				if(sif.isInvalidate()){
					if(sb.length()>0)
						sb.append(", "); //$NON-NLS-1$
					sb.append(sif.getUserUnderstandableName());
				}
			}
			if(sb.length()>0) {	
				//yes/no question, 0 is yes
				int res=CvtOptionPane.showConfirmDialog(getView(), ResCvt.msgFormat("DLG_MSG_INVALIDATE_SIFS", sb.toString()), ResCvt.getString("GLOBAL_INFORMATION"), 0); //$NON-NLS-1$ //$NON-NLS-2$
				// Any answer other than yes (0) marks the command as without effect and stops the
				// report.
				if(res != 0){
					withoutEffect = true;
					return;
				}else{
					// Recomputes only the selection when there is one. The compute runs behind a
					// waiting box and is pushed on the undo stack.
					SCmdCompute cmd = 	_selection != null ? new SCmdCompute(_doc,_selection) : new SCmdCompute(_doc);
					cmd.setUseBoxWaiting(true);
					cmd.firstdo();
					_doc.addCommandUndo(cmd);
				}
			}
		}
	}
}
