package Cvt.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxWaitReport;
import Cvt.Document;
import Cvt.Export.Box.BoxSelectPrintDocumentForReport;
import Cvt.Export.Pdf.DocExport;
import Cvt.Export.Pdf.TableProviderExportPDF;
import Cvt.Export.PrintOptions;
import Cvt.Logging.GRIFMessagesBox;

import Util.Action.StoppableThread;
import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Locale;

/**
 * Create a Report. Specialise version is {@link #createDocExporter()}
 */
public abstract class CmdCreateReport extends Command
{

    protected boolean _externReport;
    protected File _destFile;
    /**
     * The code is "fr" when the application language is 0 and "en" otherwise. export() maps "fr"
     * to Locale.FRENCH and any other code to Locale.ENGLISH.
     */
    protected String _lgg = Appl.getAppl().getLanguage() == Appl.FRENCH_LANGAGE ? "fr" : "en";
    private PageFormat _pageFormat;
    private PrintOptions _printOptions;
    private final boolean _threaded;

    /**
     * Constructor
     *
     * @param doc Document who owned the viewer and the report to export
     * @param threaded true if this command must be run in a thread false either.
     */
    public CmdCreateReport(Document doc, boolean threaded)
    {
        super(doc);
        _threaded = threaded;
    }

    /**
     * Constructor
     *
     * @param doc Document who owned the viewer and the report to export
     * @param threaded true if this command must be run in a thread false either.
     * @param _destFile file where save the result. Can be null in that case a dialog box is displayed.
     */
    public CmdCreateReport(Document doc, boolean threaded, File _destFile)
    {
        super(doc);
        _threaded = threaded;
        this._destFile = _destFile;
    }

    /**
     * Call {@link #export()} either by a dialog box an a thread or not (see {@link #_threaded}).
     */
    @Override
    public void firstdo()
    {
        // Badly filled data forbid the export
        GRIFMessages msgs = new GRIFMessages();
        // Export is blocked while data is badly filled. The messages are shown and nothing else is
        // done; withoutEffect is not set here.
        if (_doc.isExportForbiden(msgs))
        {
            GRIFMessagesBox.showMessages(getView(), msgs);
            return;
        }


        // Each step may set withoutEffect on cancel or invalid data. Execution stops at the first
        // such step.
        updatePrintOptions(); // Select options
        if (withoutEffect) return;

        verifyAndCompute();
        if (withoutEffect) return;

        selectDestFile();
        if (withoutEffect) return;

        // When threaded, export runs in StoppableThreadReport, which is handed to the modal wait
        // box as its action.
        if (_threaded)
        {
            StoppableThreadReport th = new StoppableThreadReport("Report");
            BoxWaitReport waitBox = new BoxWaitReport(_doc.getAppl().getCurrentModal());
            waitBox.setAction(th);
            waitBox.DoModal();
        }
        else export();

        refresh(false);
    }

    /**
     * Not undoable.
     */
    @Override
    public void undo()
    {
    }

    /**
     * Not redoable.
     */
    @Override
    public void redo()
    {
    }

    /**
     * A report is not undoable, so undo() and redo() do nothing.
     */
    @Override
    public boolean isUndoable()
    {
        return false;
    }

    /**
     * Factory pattern. Child's can have other implemenation
     * @return object to export thre report.
     */
    protected abstract DocExport createDocExporter();

    /**
     * Get the dialog box to select the print options of the report.
     *
     * @return a non-null {@link BoxSelectPrintDocumentForReport}
     */
    protected abstract BoxSelectPrintDocumentForReport getBox();

    /**
     * Actual method to write the pdf file.
     */
    protected void export()
    {
        // The document is switched to the report language for the export. Every exit below calls
        // cmd.undo() to switch it back.
        CmdUpdateLggDoc cmd = createCmdUpdateDoc();

        cmd.firstdo();

        // Update entety to write (bean: Log, graphic, ...)
        DocExport docWb = null;
        try
        {
            docWb = createDocExporter();
            docWb.init(_doc,
                       _destFile,
                       _externReport,
                       _pageFormat,
                       _printOptions,
                       _lgg.equals("fr") ? Locale.FRENCH : Locale.ENGLISH);

            //export code entity (text)
            docWb.export();
        }
        catch (FileNotFoundException e)
        {
            // A FileNotFoundException is also shown to the user. Any other exception is only
            // printed before the language is restored.
            e.printStackTrace();
            CvtOptionPane.showMessageDialog(getView(), e.getMessage());
            cmd.undo();
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            cmd.undo();
            return;
        }

        //Export done
        FileUtility.open(_destFile);        // Open file
        // The language is restored after the file has been opened.
        cmd.undo();
    }

    /**
     * Factory method to get command to update the doc (change language)
     * @return a new CmdUpdateLggDoc
     */
    protected CmdUpdateLggDoc createCmdUpdateDoc() {
        // Update document to export (case data, messages, ...)
        return new CmdUpdateLggDoc(_doc, _lgg);
    }

    /**
     * Init displayed dialog with data for default view.
     *
     * @param box the box to update
     */
    protected void toDlg(BoxSelectPrintDocumentForReport box)
    {
        TableProviderExportPDF tableProviderExportPDF = Appl.getAppl().getTableProviderExportPDF();
        tableProviderExportPDF.init(_doc);
        box._options = _doc.getPrintOptions();
        box._doc = _doc;
    }

    /**
     * Update options from data take in dialog box.
     */
    protected void fromDlg()
    {
        PrintOptions printOptions =_doc.getPrintOptions();
        // The current date is stamped only when date display is enabled.
        if (printOptions.getDisplayDate())
            printOptions.setCurrentDate(new Date()); // Display today date
    }

    /**
     * Ask user via a window to select some data, if no print options were set.
     *
     * If the user cancels the window, sets {@link Command#withoutEffect} to true
     */
    protected void updatePrintOptions()
    {
        // Print options preset with setPrintOptions skip the dialog and the page computation.
        if (_printOptions == null)
        {
            BoxSelectPrintDocumentForReport box = getBox();
            toDlg(box);
            if (!box.DoModal())
            {
                withoutEffect = true;
                return;
            }
            // Printable pages are computed only after the dialog is accepted and its values are
            // applied.
            fromDlg();
            PrintOptions printOptions = _doc.getPrintOptions();
            printOptions.getPrintOptionPages().computePrintablePages(_doc);
        }
    }

    /**
     * Verify pre condition for data in document.
     *
     * If document is invalid, sets {@link Command#withoutEffect}
     */
    protected void verifyAndCompute() {}

    /**
     * Ask user where to save the pdf file.
     *
     * If no file, sets {@link Command#withoutEffect}
     */
    protected void selectDestFile()
    {
        if (_destFile == null)
        {
            // An empty Path option is treated as no path at all.
            String optionPath = (String)_doc.getDocOptions().getProperty("Path", "Report");
            if (optionPath==null || optionPath.isEmpty())
                optionPath =null;
            _destFile = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getCurrentModal(), "pdf", optionPath);
        }

        // A cancelled file chooser leaves _destFile null, and the command then has no effect.
        if (_destFile == null)
        {
            withoutEffect = true;
        }
    }

    /**
     * Sets language of report to create (language of the application by default)
     * @param lggcode
     */
    public void setLanguage(String lggcode)
    {
        _lgg = lggcode;
    }

    /**
     * true if report is externe, else internal
     * @param isExtern
     */
    public void setReportExtern(boolean isExtern)
    {
        _externReport = isExtern;
    }

    /**
     * Sets printoptions.
     *
     * <B>Must</B> be called before {@link #firstdo()} to have an effect (no dialog box)
     *
     * @param printOptions
     */
    public void setPrintOptions(PrintOptions printOptions)
    {
        _printOptions = printOptions;
    }

    /**
     * file where to write data.
     *
     * <B>Must</B> be called before {@link #firstdo()} to have an effect (no dialog box)
     *
     * @param destFile file where to write report.
     */
    public void setDestFile(File destFile)
    {
        _destFile = destFile;
    }

    /**
     * Format to fill the report
     * @param pageFormat
     */
    public void setPageFormat(PageFormat pageFormat)
    {
        _pageFormat = pageFormat;
    }

    /**
     * Thread to export the report.
     *
     */
    protected class StoppableThreadReport extends StoppableThread
    {

        public StoppableThreadReport(String name)
        {
            super(name);
        }

        @Override
        public void run()
        {
            export();
        }
    }

}
