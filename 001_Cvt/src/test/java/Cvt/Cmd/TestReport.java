package Cvt.Cmd;

import Cvt.Document;

import java.io.File;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Runs a PDF report as {@link CmdCreateReport#firstdo()} does once the demo check has let it pass,
 * with the print options its dialog leaves when accepted as shown (all pages), and reads back the
 * text of the file written.
 */
public final class TestReport
{
	private TestReport()
	{
	}

	public static String export(CmdCreateReport cmd, Document doc, File pdf) throws Exception
	{
		// The printable pages are computed first, as the dialog would do, so that "all pages"
		// covers the whole document.
		doc.getPrintOptions().getPrintOptionPages().computePrintablePages(doc);
		cmd.setPrintOptions(doc.getPrintOptions());
		cmd.setDestFile(pdf);
		cmd.updatePrintOptions();
		// Each step runs only while the command still has an effect, as in firstdo.
		if (!cmd.noEffect())
			cmd.verifyAndCompute();
		if (!cmd.noEffect())
			cmd.export();
		StringBuilder text = new StringBuilder();
		try (PdfReader reader = new PdfReader(pdf.getPath()))
		{
			PdfTextExtractor extractor = new PdfTextExtractor(reader);
			// PdfReader numbers pages from 1 up to getNumberOfPages, both ends included.
			for (int i = 1; i <= reader.getNumberOfPages(); i++)
				text.append(extractor.getTextFromPage(i)).append('\n');
		}
		return text.toString();
	}
}
