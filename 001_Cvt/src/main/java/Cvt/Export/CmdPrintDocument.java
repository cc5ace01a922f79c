/*
 * Command that prints a document to a PDF file. It prepares the shared export table, shows a
 * print-options dialog, obtains the output path, recomputes the pages to print, then runs a PDF
 * printer job on a file stream and opens the result. Any cancellation or failure goes through
 * onCancel, which marks the command as having had no effect and trashes the export table prepared
 * in toDlg. It is not undoable, and a path set with setFile bypasses the file chooser.
 */
package Cvt.Export;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Export.Box.BoxSelectPrintDocument;
import Cvt.Export.Pdf.DocumentPDFPrinterJob;
import Cvt.Export.Pdf.TableProviderExportPDF;

import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

/**
 * Impression d'un document Cvtauto
 * 
 */
public class CmdPrintDocument extends Command
{
  private File _file = null;
  private static BoxSelectPrintDocument __dlg;

  public CmdPrintDocument(Document doc)
  {
    super(doc);
  }

  /**
   * Sorite non gérée par le système d'annulation
   * @param file
   */
  public void setFile(File file)
  {
    _file = file;
  }

  /**
   * The dialog is cached statically and rebuilt when none exists, when the application's refresh
   * code differs from the one recorded at creation, or when the current modal window is no longer
   * its parent.
   */
  private static int __codeRefresh = -1;
  private BoxSelectPrintDocument getBox()
  {
    Appl appl = _doc.getAppl();
    Window currentModal = appl.getCurrentModal();
    if(__dlg ==null || appl.getCodeRefresh()!=__codeRefresh || __dlg.getParentWindow()!=currentModal){
      __dlg = BoxSelectPrintDocument.create(currentModal);
      __codeRefresh = appl.getCodeRefresh();
    }
    return __dlg;
  }

  @Override
	public void firstdo()
  {
    // When no printer job is available, the command ends as cancelled before the dialog appears.
    PrinterJob pjob = PrinterJob.getPrinterJob();
    
    if (pjob == null)
    {
      onCancel();
      return;
    }

    Appl appl = _doc.getAppl();
    final BoxSelectPrintDocument box = getBox();
    toDlg(box);
    if(!box.DoModal())
    {
      onCancel();
      return;
    }
    String filePath = null;
    // A file given through setFile is used as is; otherwise the chooser asks, and a dismissed
    // chooser cancels the command.
    if(_file ==null)
    {
      filePath = getFileName(appl);
    }else {
      filePath = _file.getAbsolutePath();
    }
    
    if(filePath ==null){
      onCancel();
      return;
    }

    // The options are applied only after the dialog was confirmed and a path obtained, so a
    // cancelled run leaves the printable page list unchanged.
    fromDlg(box);

    OutputStream os = null;

    try {
      os = new FileOutputStream(filePath);
    }
    catch (IOException e) {
      CvtOptionPane.showMessageDialog(appl.getCurrentWindowFocusOwner(), e.getMessage());
      Loggeur.log(e);
      onCancel();
      return;
    }
    
    DocumentPDFPrinterJob job = new DocumentPDFPrinterJob(os,_doc);
    
    try {
      job.print();
    }
    catch (PrinterException e) {
      CvtOptionPane.showMessageDialog(appl.getCurrentWindowFocusOwner(), e.getMessage());
      Loggeur.log(e);
      onCancel();
      return;
    }
    
    FileUtility.open(new File(filePath));    
    refresh(false);
    _doc.setModified(true);
  }
  
  private void onCancel()
  {
    this.withoutEffect = true;
    TableProviderExportPDF tableProviderExportPDF = Appl.getAppl().getTableProviderExportPDF();
    tableProviderExportPDF.trash();
  }
  
  
  protected void toDlg(BoxSelectPrintDocument box)
  {
    //Initialisation de  la table
    TableProviderExportPDF tableProviderExportPDF = Appl.getAppl().getTableProviderExportPDF();
    tableProviderExportPDF.init(_doc);
    
    box._options = _doc.getPrintOptions();
    box._doc = _doc;
  }
  
  protected void fromDlg(BoxSelectPrintDocument box)
  {
    //On recalcule les pages à imprimer
    PrintOptions printOptions = _doc.getPrintOptions();

    printOptions.getPrintOptionPages().computePrintablePages(_doc);
    if(printOptions.getDisplayDate())
    {
      printOptions.setCurrentDate(new Date());
    }
      
  }
  
  /**
   * Returns null when the chooser is dismissed, which firstdo treats as a cancel. A chosen path
   * also becomes the application's current path for the next chooser.
   */
  protected String getFileName(Appl appl)
  {
    File select = FileChooserUtility.chooserSaveAsFile(appl.getCurrentModal(), "pdf", appl.getCurrentPath());
    if (select != null) 
    {
      appl.setCurrentPath(select.getPath());
      return select.getPath();
    }
    return null;
  }
  
  @Override
	public void undo()
  {
  }
  @Override
	public void redo()
  {
  }
  @Override
	public boolean isUndoable()
  {
    //On ne peut pas annuler cette commande.
    return false;
  }
}
