package Cvt.File.Wrapper;

import Cvt.File.LogFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;

/**
 * Appends a given PDF element (a title for example) after the pages of a PDF.
 */
public class WrapperContent extends WrapperFile {

	private final Element _content;

	/**
	 * No extensions, so this wrapper matches no file type; the file argument is ignored.
	 */
	public WrapperContent(Element content) {
		_content = content;
	}

	@Override
	protected void addContent(Document pdf, LogFile file) throws DocumentException {
		pdf.add(_content);
	}
}
