/*
 * Lays out a form header on an A4 page in test.pdf in the working directory. A colored title cell
 * and a five-column revisions grid are grouped in one phrase, followed by a blank line and a
 * two-column label/value table. Each table is built completely before it is added, and the
 * document is closed before FileUtility opens the file.
 */
package SIL.Export.Pdf2.POC;

import Util.File.FileUtility;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class T1 
{
	public static void main(String[] args) throws FileNotFoundException, DocumentException 
	{
		File file=new File("test.pdf");
		
		Document doc = new Document(PageSize.A4);
		PdfWriter.getInstance(doc, new FileOutputStream(file));
		
		doc.open();
		
		Phrase p1 = new Phrase();
		
		// This table has one column and no width percentage set, so it keeps the library default
		// width rather than the full width table2 uses.
		PdfPTable table1 = new PdfPTable(1);
		
	    PdfPCell cell = new PdfPCell(
	    						new Phrase
	    							(	"Numéro de SIF :\n" +
	    								"SIF1",
	    								new Font
	    									(	Font.HELVETICA,
	    										12.0f,
	    										Font.BOLD,
	    										Color.WHITE
	    									)
	    							)
	    						);
		    
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
	    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
	    // White bold text sits on this fill, and the revisions grid reuses the same RGB value for
	    // its borders and header text so they match.
	    cell.setBackgroundColor(new Color(31,73,125));
	    cell.setBorder(Rectangle.NO_BORDER);
	    // The title block stays at least 50 points tall even though two 12-point lines need less.
	    cell.setMinimumHeight(50.0f);
	    
	    table1.addCell(cell);
	    p1.add(table1);

	    //-------------------
	    
	    // revisions table
	    PdfPTable t1 = new PdfPTable(5);
	    
	    // Default-cell settings are copied into each cell added from a Phrase or String, so they
	    // must be set before the addCell calls below. With extend-last-row off, the final row
	    // keeps its natural height instead of stretching.
	    t1.setExtendLastRow(false);
	    t1.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
	    t1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
	    t1.getDefaultCell().setBorderColor(new Color(31,73,125));
	    t1.getDefaultCell().setMinimumHeight(20.0f);

	    // Five header cells fill the first row exactly, and the five empty strings that follow
	    // form a blank second row for entries.
	    t1.addCell
	    	(
	    		new Phrase
	    			(	"Révision",
	    				new Font
	    					(	Font.HELVETICA,
	    						11.0f,
	    						Font.ITALIC,
	    						new Color(31,73,125	)
	    					)
	    			)
	    	);
	    t1.addCell
	    	(
		    	new Phrase
		    		(	"Date",
		    			new Font
	    					(	Font.HELVETICA,
	    						11.0f,
	    						Font.ITALIC,
	    						new Color(31,73,125	)
	    					)
		    		)
		    );
	    t1.addCell
		    (
		    	new Phrase
		    		(	"Réalisé par",
		    			new Font
	    					(	Font.HELVETICA,
    							11.0f,
	    						Font.ITALIC,
	    						new Color(31,73,125	)
	    					)
		    		)
		    );
	    t1.addCell
		    (
		    	new Phrase
		    		(	"Vérifié par",
		    			new Font
	    					(	Font.HELVETICA,
	    						11.0f,
	    						Font.ITALIC,
	    						new Color(31,73,125	)
	    					)
		    		)
		    );
	    t1.addCell
		    (
		    	new Phrase
		    		(	"Validé par",
		    			new Font
	    					(	Font.HELVETICA,
	    						11.0f,
	    						Font.ITALIC,
	    						new Color(31,73,125	)
	    					)
		    		)
		    );
	    t1.addCell("");
	    t1.addCell("");
	    t1.addCell("");
	    t1.addCell("");
	    t1.addCell("");
	    
	    p1.add(t1);
	    doc.add(p1);
	    
	    // A blank line separates the header block from the location table.
	    doc.add(Chunk.NEWLINE);
	    
		Paragraph p2 = new Paragraph();
		
		PdfPTable table2 = new PdfPTable(2);
		// The widths are relative, so the label column gets 4 of 19 shares, about 21%. The array
		// length must equal the column count, or setWidths throws DocumentException.
		table2.setWidths(new int[]{4,15});
		
		table2.setWidthPercentage(100.0f);
	    
	    cell = new PdfPCell
	    			(	new Phrase
	    					(	"Localisation/Projet",
	    						new Font
	    							(	Font.HELVETICA,
	    								12.0f
	    							)
	    					)
	    			);
	    
	    cell.setVerticalAlignment(Element.ALIGN_TOP);
	    cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	    cell.setBackgroundColor(Color.CYAN);
	    
	    table2.addCell(cell);
	    // This cell is added through the default cell, so it has the standard border and no fill.
	    table2.addCell("Paris la coupole");
	    
	    p2.add(table2);
	    
	    doc.add(p2);	    
		doc.close();
		FileUtility.open(file);
		
	}

}
