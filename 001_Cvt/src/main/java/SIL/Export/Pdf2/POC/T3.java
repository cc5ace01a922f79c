/*
 * Builds the whole header as one three-column table added straight to the A4 document. It holds a
 * two-row block of title, spacer and nested revisions grid, then a thin blank row, then a nested
 * location table spanning all columns. Because everything lives in one table, the location row
 * takes the header's full width and its gap comes from a row rather than paragraph spacing. Output
 * overwrites test.pdf, and the document is closed before FileUtility opens it.
 */
package SIL.Export.Pdf2.POC;

import Util.File.FileUtility;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class T3 
{
	public static void main(String[] args) throws FileNotFoundException, DocumentException 
	{
		File file=new File("test.pdf");
		
		Document doc = new Document(PageSize.A4);
		PdfWriter.getInstance(doc, new FileOutputStream(file));
		
		doc.open();
		
		PdfPTable table_head = new PdfPTable(3);
		// The widths are shares of 191: 40 for the title, 2 for the spacer and 149 for the
		// revisions. The nested location table below reuses the 40.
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
	    // This cell spans rows one and two, and the spacer spans them too, so row two has only its
	    // third column left to fill.
	    cell.setRowspan(2);
	    
	    table_head.addCell(cell);
	    
	    cell = new PdfPCell(new Phrase(""));
	    cell.setBorder(Rectangle.NO_BORDER);
	    cell.setRowspan(2);
	    table_head.addCell(cell);
	    
	    // table2 (revisions)
	    PdfPTable t_revision = new PdfPTable(5);
	    
	    // Default-cell settings are copied when a Phrase or String cell is added, so they must
	    // come before the addCell calls. The last row is not stretched.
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
	    // A second row of five blank cells holds revision entries.
	    t_revision.addCell("");
	    t_revision.addCell("");
	    t_revision.addCell("");
	    t_revision.addCell("");
	    t_revision.addCell("");
	    
	    // The grid becomes the top-aligned third-column cell of row one, with its outer frame
	    // hidden.
	    cell = new PdfPCell (t_revision);
	    cell.setVerticalAlignment(Element.ALIGN_TOP);
	    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
	    cell.setBorder(Rectangle.NO_BORDER);
	    
	    table_head.addCell(cell);
	    
	    // This cell completes row two in the third column.
	    cell = new PdfPCell(new Phrase(""));
	    cell.setBorder(Rectangle.NO_BORDER);
	    
	    table_head.addCell(cell);
	    
	    // table localisation
	    cell = new PdfPCell(new Phrase(""));
	    cell.setBorder(Rectangle.NO_BORDER);
	    // A borderless row spanning all three columns, fixed at 5 points high, makes the vertical
	    // gap between the header block and the location row.
	    cell.setColspan(3);
	    cell.setFixedHeight(5.0f);
	    
	    table_head.addCell(cell);
	    
	    PdfPTable table_localisation = new PdfPTable(2);
	    // 40 and 151 also total 191, so the label column takes the same 40/191 share as the title
	    // column above.
	    table_localisation.setWidths(new int[]{40,151});
		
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
	    
	    table_localisation.addCell(cell);
	    table_localisation.addCell("Paris la coupole");
	    
	    // Nested with colspan 3, the location table fills the fourth row across all columns with
	    // no outer border.
	    cell = new PdfPCell(table_localisation);
	    cell.setBorder(Rectangle.NO_BORDER);
	    cell.setColspan(3);
	    table_head.addCell(cell);
	    
	    // Only the outer table is added, and the nested tables are drawn as part of it.
	    doc.add(table_head);
	    
		doc.close();
		FileUtility.open(file);
		
	}

}
