/*
 * Draws the same header as a single three-column table. The title cell spans two rows on the left,
 * a narrow blank spacer spans two rows in the middle, and the revisions grid is nested as a cell
 * in the right column with an empty cell under it. A paragraph with spacing after separates this
 * block from a two-column location table. Output overwrites test.pdf in the working directory, and
 * the document is closed before FileUtility opens it.
 */
package SIL.Export.Pdf2.POC;

import Util.File.FileUtility;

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

public class T2 
{
	public static void main(String[] args) throws FileNotFoundException, DocumentException 
	{
		File file=new File("test.pdf");
		
		Document doc = new Document(PageSize.A4);
		PdfWriter.getInstance(doc, new FileOutputStream(file));
		
		doc.open();
		
		Paragraph p1 = new Paragraph();
		
		PdfPTable table_head = new PdfPTable(3);
		// The widths are shares of 191: 40 for the title (about 20.9%), 2 for the spacer (about
		// 1%) and 149 for the revisions (about 78%).
		table_head.setWidths(new int[]{40,2,149});
		table_head.setWidthPercentage(100.0f);
		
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
	    cell.setBackgroundColor(new Color(31,73,125));
	    cell.setBorder(Rectangle.NO_BORDER);
	    cell.setMinimumHeight(50.0f);
	    // Rowspan 2 reserves the first column in both rows, so the 50-point minimum applies to the
	    // spanned height.
	    cell.setRowspan(2);
	    
	    table_head.addCell(cell);
	    
	    cell = new PdfPCell(new Phrase(""));
	    cell.setBorder(Rectangle.NO_BORDER);
	    // The spacer also spans both rows, which leaves only the third column to fill in row two.
	    cell.setRowspan(2);
	    table_head.addCell(cell);
	    
	    // table2 (revisions)
	    PdfPTable t_revision = new PdfPTable(5);
	    
	    // Cells added from a Phrase or String copy the default cell at that moment, so these
	    // settings must come before the addCell calls below.
	    t_revision.setExtendLastRow(false);
	    t_revision.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
	    t_revision.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
	    t_revision.getDefaultCell().setBorderColor(new Color(31,73,125));
	    t_revision.getDefaultCell().setMinimumHeight(20.0f);

	    t_revision.addCell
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
	    t_revision.addCell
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
	    t_revision.addCell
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
	    t_revision.addCell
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
	    t_revision.addCell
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
	    // Five blank cells complete the second row of the five-column grid.
	    t_revision.addCell("");
	    t_revision.addCell("");
	    t_revision.addCell("");
	    t_revision.addCell("");
	    t_revision.addCell("");
	    
	    // Nested as a cell, the revisions grid takes the third column of row one. It is
	    // top-aligned so it hugs the top of the taller title block, and NO_BORDER hides the outer
	    // frame so only the grid's own borders show.
	    cell = new PdfPCell (t_revision);
	    cell.setVerticalAlignment(Element.ALIGN_TOP);
	    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
	    cell.setBorder(Rectangle.NO_BORDER);
	    
	    table_head.addCell(cell);
	    
	    // This is the only cell row two needs, because the first two columns are taken by the row
	    // spans.
	    cell = new PdfPCell(new Phrase(""));
	    cell.setBorder(Rectangle.NO_BORDER);
	    
	    table_head.addCell(cell);
	    p1.add(table_head);
	    
	    // Five points of space are left below the header before the location table.
	    p1.setSpacingAfter(5.0f);
	    doc.add(p1);
	    
		Paragraph p2 = new Paragraph();
		
		PdfPTable table2 = new PdfPTable(2);
		// 4 of 19 (about 21.1%) is nearly the same share as the title column's 40 of 191 (about
		// 20.9%), so the column edges almost line up.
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
	    // The label cell gets a light RGB fill here, where T1 uses cyan.
	    cell.setBackgroundColor(new Color (219,229,241));
	    
	    table2.addCell(cell);
	    table2.addCell("Paris la coupole");
	    
	    p2.add(table2);
	    
	    doc.add(p2);
	    
		doc.close();
		FileUtility.open(file);
		
	}

}
