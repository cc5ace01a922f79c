/*
 * Writes two small 7-point Helvetica chunks into one paragraph in testx.pdf through a buffered
 * stream, then opens the file. The stream is closed explicitly after the document, and any failure
 * to close is printed rather than thrown.
 */
package SIL.Export.Pdf2.POC;

import Util.File.FileUtility;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class T4
{

	public static void main(String[] args) throws FileNotFoundException, DocumentException 
	{
		File file=new File("testx.pdf");
		
		Document doc = new Document();
		
		BufferedOutputStream outStream = new BufferedOutputStream (new FileOutputStream(file));
		
		PdfWriter.getInstance(doc, outStream);
		
		doc.open();
		
		Paragraph conf = new Paragraph();
		
		conf.add
			(	new Phrase
					(	new Chunk
							(	"Conf=3oo3",
								FontFactory.getFont
									(	"Helvetica",
										7.0f,
										Font.NORMAL
									)
							)
							.setTextRise(0)
					)
			);
		// No separator is added, so the two texts appear back to back.
		conf.add
			(	new Phrase
					(	new Chunk
							(	"Beta=5",
								FontFactory.getFont
									(	"Helvetica",
										7.0f,
										Font.NORMAL
									)
							)
							.setTextRise(0)
					)
			);
		
		doc.add(conf);
		
		doc.close();
		
		try { outStream.close(); } catch (IOException e) { e.printStackTrace(); }
		
		FileUtility.open(file);
	}

}
