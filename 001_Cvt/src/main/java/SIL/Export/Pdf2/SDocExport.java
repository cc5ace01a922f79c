/*
 * Writes the body of the SIL PDF report. createSheets builds one SifExport per SIF, sorted by the
 * page number of the SIF's graphic, and adds one SysExport per system when the Systems export
 * option is set. exportContent exports each sheet on its own page and records its start page in
 * _pageToSheets. It then adds the optional test-period and action-plan layouts and, on a new page,
 * LayoutOthers. exportSummary shifts those recorded pages by the table-of-contents size and hands
 * the map to LayoutTOC. While a sheet exports, _currentSheet points to it.
 */
package SIL.Export.Pdf2;

import Cvt.Export.Pdf.DocExport;
import Cvt.Export.Pdf.HeaderFooterListener;
import Cvt.Export.Pdf.HeaderFooterReportListener;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import SIL.Doc.SLogSys;
import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;
import SIL.Export.Pdf2.LayoutSif.LayoutOthers;
import SIL.Export.Pdf2.LayoutSif.SifExport;
import SIL.Export.Pdf2.LayoutSys.SysExport;
import SIL.Export.Pdf2.Misc.LayoutActionPlan;
import SIL.Export.Pdf2.Misc.LayoutPeriodTests;
import SIL.Export.Pdf2.Misc.LayoutTOC;
import SIL.Res.ResSIL;

import Util.Logging.Loggeur;

import com.lowagie.text.DocumentException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Doc exporter for SIL documents
 *
 */
public class SDocExport extends DocExport {	
	private List<SSIF> _sifs=null;
	private List<SLogSys> _sys=null;
	private ArrayList<SDocPDFSheet> _sheets;
	/**
	 * Maps the printed page number where each sheet starts to that sheet. The number is the
	 * writer's page plus numPageStart-1, and the map feeds the table of contents.
	 */
	private Map<Integer,SDocPDFSheet> _pageToSheets = new HashMap<Integer,SDocPDFSheet>();
	
	/**
	 * Non-null only during the sheet loop in exportContent; reset to null afterwards.
	 */
	private SDocPDFSheet _currentSheet;
	
	@Override
	protected HeaderFooterListener createHeaderFooterListener() {
		return new HeaderFooterReportListener(_doc, _printOptions, ResSIL.getString("EXPORT_PDF_FOOT_1")); //$NON-NLS-1$
	}

	public SDocPDFSheet getCurrentSheet(){
		return _currentSheet;
	}
	
	public List<SDocPDFSheet> getSheets() {
		return _sheets;
	}
	
	public void setSelection(List<SSIF> sifs, List<SLogSys> sys) {
		_sifs=sifs;
		_sys =sys;
	}
	
	@Override
	protected boolean exportContent() throws DocumentException, IOException {
		try{
			createSheets();
			// Example: numPageStart 3 with the writer on page 1 records the first sheet under key
			// 3.
			int optionPageStartIdx = _printOptions.getNumPageStart()-1;
			for(Iterator<SDocPDFSheet> itSheet = _sheets.iterator();itSheet.hasNext();){
				SDocPDFSheet sheet  = itSheet.next();
				_currentSheet = sheet;
				// The key is recorded before export because exporting advances the writer's page
				// number.
				_pageToSheets.put(_pdfWriter.getPageNumber()+optionPageStartIdx,sheet);
				sheet.export();
				_docIText.newPage();
			}
			_currentSheet = null;
			if(_doc.getDocOptions().isProperty("Export", "TestPeriods")){ //$NON-NLS-1$ //$NON-NLS-2$
				LayoutPeriodTests sheet = new LayoutPeriodTests(this);
				sheet.export();
			}
			if(_doc.getDocOptions().isProperty("Export", "ActionPlan")){ //$NON-NLS-1$ //$NON-NLS-2$
				LayoutActionPlan sheet = new LayoutActionPlan(this);
				sheet.export();
			}
			_docIText.newPage();
			LayoutOthers sheet = new LayoutOthers(this);
			sheet.export();
			return true;
		}catch(Exception err){
			Loggeur.log(err);
		}
		return false;
	}
	
	@Override
	protected void exportSummary(int tocSize) throws DocumentException {
		// Example: tocSize 2 moves a sheet recorded at 3 to 5. The entries are copied first so
		// rewritten keys cannot overwrite entries not yet shifted.
		if(tocSize != -1){ // if number of page of TOC is different from default value, shift pages
			Map<Integer,SDocPDFSheet> tmpsTOC = new HashMap<Integer,SDocPDFSheet>();
			tmpsTOC.putAll(_pageToSheets); //save original
			_pageToSheets.clear();
			for(Map.Entry<Integer, SDocPDFSheet> entry : tmpsTOC.entrySet()){
				_pageToSheets.put(entry.getKey()+tocSize, entry.getValue());
			}
		}
		LayoutTOC sheetTOC = new LayoutTOC(this,_pageToSheets);
		sheetTOC.export();
		_docIText.newPage();
	}
	
	private void createSheets(){
		_sheets = new ArrayList<SDocPDFSheet>();
		//create sif sheet
		List<SifExport> sifs= new ArrayList<SifExport>();
		
		// A null selection falls back to every SSIF of the document.
		Iterator<? extends Logical> it = _sifs != null ?_sifs.iterator() : _doc.getLogicalManager().iterator(DataTypes.SSIFS);
		while(it.hasNext()){
			SSIF sif = (SSIF)it.next();
			sifs.add(new SifExport(this,sif));
		}
		final GraphManager grphManager = _doc.getGraphicManager();
		// Orders sheets by the page index of each SIF's graphic. The sort is stable, so SIFs on
		// the same page keep their iteration order.
		Collections.sort(sifs,(SifExport o1, SifExport o2)-> {
			ToolSIF sif1=o1.getToolSif();
			ToolSIF sif2=o2.getToolSif();
			Page p1=sif1.getParentPage();
			Page p2=sif2.getParentPage();
			int idx1 = grphManager.getNumPage(p1);
			int idx2 = grphManager.getNumPage(p2);
			return idx1-idx2;
		});
		_sheets.addAll(sifs);
		
		//create system sheet
		if(getOptions().isProperty("Export", "Systems")){ //$NON-NLS-1$ //$NON-NLS-2$
			List<SysExport> systems= new ArrayList<SysExport>();
			it = _sys != null ?_sys.iterator() :_doc.getLogicalManager().iterator(DataTypes.SIF_SYS);
			while(it.hasNext()){
				SLogSys sys = (SLogSys)it.next();
				systems.add(new SysExport(this,sys));
			}
			_sheets.addAll(systems);
		}
	}

	/**
	 * Always returns true here.
	 */
	public boolean exportSifHeader(){
		return true;
	}
}
