package Cvt.Export.Rtf;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;

import Util.File.FileChooserUtility;
import Util.File.FileUtility;
import Util.Graphics.ProxyPrintGraphics2D;
import Util.Swing.CvtOptionPane;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.rtf.RtfWriter2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Save the document to the Rtf format. Convert the drawing into images and output each image to the RTF document. 
 */
public class CmdSaveToRtf extends Command {

	/**
	 * Constructor
	 * 
	 * @param doc The document object
	 */
	public CmdSaveToRtf(Document doc) {
		super(doc);
	}

	/**
	 * Save to the Rtf format. Proposes the choice of the rtf file.
	 * 
	 * @see Cvt.Cmd.Command#firstdo()
	 */
	public void firstdo() {
		Appl appl = _doc.getAppl();

		// first enter the print properties
		PrintOptionsBox box = new PrintOptionsBox(appl.getFrame());
		box.setPrintBorder(_doc.getDocOptions().isProperty("Print", "Border"));
		box.setPrintFileName(_doc.getDocOptions().isProperty("Print", "Filename"));
		box.setPrintPageNumber(_doc.getDocOptions().isProperty("Print", "PageNumber"));
		box.setPrintDate(_doc.getDocOptions().isProperty("Print", "Date"));
		box.setVisible(true);
		// The chosen flags are stored back into the document options before the export starts, so
		// the next dialog opens with them.
		_doc.getDocOptions().setProperty("Print", "Border", new Boolean(box.getPrintBorder()));
		_doc.getDocOptions().setProperty("Print", "Filename", new Boolean(box.getPrintFileName()));
		_doc.getDocOptions().setProperty("Print", "PageNumber", new Boolean(box.getPrintPageNumber()));
		_doc.getDocOptions().setProperty("Print", "Date", new Boolean(box.getPrintDate()));

		//Print the current page ?
		JCheckBox[] conditions = new JCheckBox[3];
		JCheckBox cb1 = new JCheckBox(ResCvt.getString("DLG_PRINT_PAGE"));
		JCheckBox cb2 = new JCheckBox(ResCvt.getString("DLG_PRINT_PAGE_AND_GROUPS"));
		JCheckBox cb3 = new JCheckBox(ResCvt.getString("DLG_PRINT_DOC"));
		cb1.setSelected(true);
		ButtonGroup bg = new ButtonGroup();
		bg.add(cb1);
		bg.add(cb2);
		bg.add(cb3);
		conditions[0] = cb1;
		conditions[1] = cb2;
		conditions[2] = cb3;
		int printCurrentPage = CvtOptionPane.showConfirmDialog(appl.getCurrentModal(), conditions, ResCvt.getString("GLOBAL_INFORMATION"), JOptionPane.YES_NO_OPTION);
		// Only an explicit No stops the export; closing the dialog returns a different value and
		// still goes on to the file chooser.
		if (printCurrentPage == JOptionPane.NO_OPTION) {
			withoutEffect = true;
			return;
		}

		String filePath = getRtfFileName(appl);
		if (filePath == null) {
			withoutEffect = true;
			return;
		}

		// print
		PageFormat printPageFormat = _doc.getPrintOptions().getPrintPageFormat();

		// Maps the radio-style check boxes to the thread's printing type: document = 3, page and
		// groups = 2, otherwise 1. The button group allows only one selected, and cb1 starts
		// selected.
		int select = cb3.isSelected()?3:(cb2.isSelected()?2:1);
		// Rendering runs on its own thread, so firstdo returns at once and the export finishes
		// later.
		SaveToRtfThread printThread = new SaveToRtfThread(appl, printPageFormat, select, filePath);
		printThread.start();
	}

	/**
	 * The operation cannot be canceled, so this method does nothing. 
	 */
	public void undo() {
	}

	/**
	 * The operation cannot be canceled, so this method does nothing.  
	 */
	public void redo() {
	}
	
	public boolean isUndoable() {
		return false;
	}

	/**
	 * Get the name of the Rtf file.
	 * 
	 * @param appl The <code>Appl</code> object
	 * @return The name of the Rtf file
	 */
	protected String getRtfFileName(Appl appl) {
		File select = FileChooserUtility.chooserSaveAsFile(appl.getCurrentModal(), "rtf", appl.getCurrentPath());
		if (select != null) {
			appl.setCurrentPath(select.getPath());
			return select.getPath();
		}
		return null;
	}

	/**
	 * A thread to create the images and send them to the Rtf document
	 * 
	 */
	class SaveToRtfThread extends Thread {
		/** Key of the print group property */
		protected static final String PRINT_GROUP = "PrintThread.Group";

		/** Key of the RTF scale property */
		protected static final String SAVE_TO_RTF_SCALE = "Appl.SaveToRtf.Scale";

		/** Application */
		protected Appl _appl = null;

		/** Print job */
		protected PrinterJob _pj = null;

		/** Page format */
		protected PageFormat _pf = null;

		/** Printing type : current page = 1 , current page and groups = 2, the whole document = 3 */
		protected int _type;

		/** Rtf document */
		protected com.lowagie.text.Document _rtfDocument = null;

		/** RTF File Path */
		protected String _filePath = null;

		/** RTF scaling percent : default = 65%   */
		protected double _rtfScale = 65;

		/**
		 * Constructor
		 * 
		 * @param appl Application object
		 * @param pf Page format
		 * @param type Printing type: current page = 1 , current page and groups = 2, the whole document = 3
		 * @param filePath Path of the RTF file
		 */
		public SaveToRtfThread(Appl appl,
				PageFormat pf,
				int type,
				String filePath) {

			_appl = appl;
			_pf = pf;
			_type = type;
			_filePath = filePath;
			// The output file is created here, when the thread is built on the calling thread, so
			// it exists even if run never writes a page.
			_rtfDocument = createRtfDocument(filePath);
			_rtfScale = _appl.readDoubleProperty(SAVE_TO_RTF_SCALE, 65);
		}

		/**
		 * Create the images and send them to the Rtf document. Then, open the Rtf document. 
		 * 
		 * @see Thread#run()
		 */
		public void run() {
			// A null document means the file could not be opened, and run then ends before the
			// frame is disabled.
			if (_rtfDocument == null) {
				return;
			}

			// The frame stays disabled while pages render so the drawing cannot change underneath;
			// it is enabled again after the document is closed.
			_appl.getFrame().setEnabled(false);

			Document doc = _appl.getDocument();

			// Define print current date and current time
			Date curDate = new Date();
			// These options exist only for this export, so page decorations can show when it
			// happened; they are removed after all pages whatever the outcome.
			doc.getDocOptions().defineProperty("Print", "Current.Date", DateFormat.getDateInstance().format(curDate));
			doc.getDocOptions().defineProperty("Print", "Current.Time", DateFormat.getTimeInstance().format(curDate));

			try {
				//Printing the whole document
				if (_type == 3) {
					Iterator i = doc.getPages().iterator();
					while (i.hasNext()) {
						Page pge = (Page) i.next();
						rtfOutput(pge, _rtfDocument);
					}
				}
				//Printing the current page
				else {
					Page pge = doc.getCurrentPage();
					rtfOutput(pge, _rtfDocument);
				}
			} catch (Exception excep) {
				System.out.println("Rtf Output Error : " + excep.toString());
				CvtOptionPane.showMessageDialog(_appl.getCurrentModal(), "Rtf Output Error : " + excep.toString(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
			}

			// Remove Print current date and current time
			doc.getDocOptions().removeProperty("Print", "Current.Date");
			doc.getDocOptions().removeProperty("Print", "Current.Time");

			_rtfDocument.close();

			_appl.getFrame().setEnabled(true);

			FileUtility.open(new File(_filePath));
		}

		/**
		 * Create the rtf document
		 * 
		 * @param filePath Path of the RTF file
		 * @return The rtf document
		 */
		protected com.lowagie.text.Document createRtfDocument(String filePath) {
			if (filePath == null) {
				return null;
			}

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CvtOptionPane.showMessageDialog(_appl.getCurrentModal(), "Rtf Output Error : " + e.toString(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
				withoutEffect = true;
				return null;
			}

			// The RTF page takes the print page format size in points, cast to int, with zero
			// margins on every side.
			Rectangle pageSize = new Rectangle((int) _pf.getWidth(), (int) _pf.getHeight());

			com.lowagie.text.Document rtfDocument = new com.lowagie.text.Document(pageSize, 0f, 0f, 0f, 0f);

			// The writer is tied to the document before open, which is the order the library
			// requires.
			RtfWriter2.getInstance(rtfDocument, new BufferedOutputStream(fos));
			rtfDocument.open();

			return rtfDocument;
		}

		/**
		 * Print a page. Called recursively.
		 * If the Rtf format is chosen, the drawings are converted into images.
		 * The image is drawn with a Graphics2D to transform it into a byte array and then send it to the RTF document
		 * 
		 * @param page The page to print
		 * @param rtfDocument The Rtf document on which the print is drawn 
		 */
		protected void rtfOutput(Page page, com.lowagie.text.Document rtfDocument) {
			try {
				// Rendering at 1.5 times the page size gives more pixels than points; an 800 by
				// 600 format becomes a 1200 by 900 image, later shrunk by the scale percent.
				int w = (int) (_pf.getWidth() * 1.5);
				int h = (int) (_pf.getHeight() * 1.5);
				// Indexed colour keeps the PNG small at the cost of a limited palette.
				BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED);
				Graphics2D ig = image.createGraphics();
				Graphics2D proxy = new ProxyPrintGraphics2D(ig, _pj);
                proxy.setClip(0, 0, w, h);
				proxy.setColor(Color.white);
				proxy.fillRect(0, 0, w, h);
				proxy.setColor(Color.black);

				int dx = 0;
				int dy = 0;
				Dimension size = page.getSize();
				// The page is fitted by the smaller ratio, and the spare space on the other axis
				// is split to centre it. A 1200 by 900 image with a 1000 by 500 page gives 1.2 on
				// width against 1.8 on height, so sc = 1.2 and dy = (900 - 600) / 2 = 150.
				double sc = (double) w / size.width;
				if (sc > (double) h / size.height) {
					sc = (double) h / size.height;
					dx += (w - size.width * sc) / 2;
				} else {
					dy += (h - size.height * sc) / 2;
				}
				proxy.scale(sc, sc);
				
				// Print the page border
				page.printPageBorder(proxy, 1, 1, (int) (w / sc) - 2, (int) (h / sc) - 2);

				// The border is drawn before this translation, so it frames the whole image rather
				// than the centred drawing.
				proxy.translate(dx / sc, dy / sc);
				
				DrawingInfos drawingInfo = new DrawingInfos();
				drawingInfo.setOriginalPage(page);
				drawingInfo.setDrawSelectionBounds(false);
				page.draw(proxy, drawingInfo);

				ByteArrayOutputStream oimg = new ByteArrayOutputStream();
				ImageIO.write(image, "png", oimg);

				Image pngImage = Image.getInstance(oimg.toByteArray());
				// the RTF writer copies the image's original bytes, which the PNG reader does not keep
				pngImage.setOriginalData(oimg.toByteArray());
				pngImage.setAlignment(Image.ALIGN_CENTER);
				// The default of 65 percent comes from the property read in the constructor when
				// none is set.
				pngImage.scalePercent((float) _rtfScale);
				rtfDocument.add(pngImage);
				// Each image, groups included, ends with its own page break.
				rtfDocument.newPage();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// By recursion, handle the groups
			if (_type != 1) {
				Iterator i = page.iterator();
				while (i.hasNext()) {
					ToolGraph gr = (ToolGraph) i.next();
					if (gr instanceof ToolGroup) {
						rtfOutput(((ToolGroup) gr).getGroup(), rtfDocument);
					}
				}
			}
		}
	}
}
