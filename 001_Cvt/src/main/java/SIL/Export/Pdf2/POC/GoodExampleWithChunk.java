/*
 * Builds a PDF that samples chunk styling: the same short text in each standard base font, then
 * underlined, italic with strike-through, and on a background color. All chunks go into one
 * paragraph, which is wrapped in a single full-width table cell. The document is closed before the
 * file is opened for viewing.
 */
package SIL.Export.Pdf2.POC;

import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GoodExampleWithChunk
{
  public static void main(String[] args)
  {	  
	  com.lowagie.text.Document document=new com.lowagie.text.Document(); 
		
		try
		{
		    File pdfFile=TemporaryFileCreator.createTempFile ("test", ".pdf");

		    // The writer has to be bound to the document before open(); anything added after that
		    // is written to the file.
		    PdfWriter.getInstance(document, new FileOutputStream(pdfFile)); 
		    document.open(); 

		    Paragraph para=new Paragraph(); 

		    Font[] k; 
		    // Fourteen slots hold four styles each of Courier, Helvetica and Times-Roman, plus
		    // Symbol and ZapfDingbats in NORMAL only.
		    k=new Font[14]; 

		    k[0]=FontFactory.getFont("Courier",12,Font.NORMAL); 
		    k[1]=FontFactory.getFont("Courier",12,Font.BOLD); 
		    k[2]=FontFactory.getFont("Courier",12,Font.ITALIC); 
		    k[3]=FontFactory.getFont("Courier",12,Font.BOLDITALIC); 

		    k[4]=FontFactory.getFont("Helvetica",12,Font.NORMAL); 
		    k[5]=FontFactory.getFont("Helvetica",12,Font.BOLD); 
		    k[6]=FontFactory.getFont("Helvetica",12,Font.ITALIC); 
		    k[7]=FontFactory.getFont("Helvetica",12,Font.BOLDITALIC); 

		    k[8]=FontFactory.getFont("Times-Roman",12,Font.NORMAL); 
		    k[9]=FontFactory.getFont("Times-Roman",12,Font.BOLD); 
		    k[10]=FontFactory.getFont("Times-Roman",12,Font.ITALIC); 
		    k[11]=FontFactory.getFont("Times-Roman",12,Font.BOLDITALIC); 

		    k[12]=FontFactory.getFont("Symbol",12,Font.NORMAL); 

		    k[13]=FontFactory.getFont("ZapfDingbats",12,Font.NORMAL);


		    // The bound 14 matches the array length, so adding a font means changing both. The
		    // chunks have no separator, so the samples run together.
		    for(int i=0;i<14;i++) 
		    {
		    	Chunk chunk=new Chunk("This is some",k[i]); 
		    	para.add(new Phrase(chunk)); 
		    }

		    // Style flags are bits, so NORMAL | UNDERLINE gives a plain underlined face.
		    para.add(new Phrase
		    		(new Chunk
		    			("This text is underlined",
		    				FontFactory.getFont
		    					("Helvetica",12,Font.NORMAL | Font.UNDERLINE)
		    			)
		    		)
		    	); 
		    
		    para.add(new Phrase
		    		(new Chunk
		    			("This font is of type ITALIC | STRIKETHRU",
		    				FontFactory.getFont("Helvetica",12,Font.ITALIC | Font.STRIKETHRU)
		    			)
		    		)
		    	);
		    
		    Chunk ck=new Chunk
		    			("This text has a yellow background color",
		    				FontFactory.getFont
		    					("Helvetica",12)
		    			);
		    
		    ck.setBackground(new Color(255,255,0)) ; // yellow
		    para.add(new Phrase(ck));
		    
		    // One column at 100% width makes the single cell's border frame the whole paragraph
		    // across the text width.
		    PdfPTable table = new PdfPTable(1);
		    table.setWidthPercentage(100.0F);
		    
		    PdfPCell cell = new PdfPCell(para);
		    
		    table.addCell(cell);
		    document.add(table);

		    // Closing finishes the PDF, so it must come before FileUtility.open.
		    document.close();
		    
		    FileUtility.open(pdfFile);
		}
		catch (DocumentException de)
		{
			// Failures are only printed to standard error and are not rethrown.
			System.err.println(de.getMessage());
		}
		catch (IOException ioe) 
		{
			System.err.println(ioe.getMessage()); 
		}
   }
}
