/*
 * Maps event-tree tag names to their graphic, logical and curve-style objects while a document is
 * built from XML. createGraphic and createLogical share seven tag names (ievt, node, seq, colievt,
 * barrier, colseq, link), and each tag pairs an EToolX graphic with the matching ELogX logical.
 * createGraphic also handles curve tags, and createCourbeStyle recognises "riskmatrix". Any name
 * not listed falls through to the boolean parent handler.
 */
package ETree.Import;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Courbe.CourbesStyle;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import ETree.Courbe.RiskMatrixToolCourbe;
import ETree.Courbe.riskmatrix.CourbesStyleRiskMatrix;
import ETree.Doc.ELogBarrier;
import ETree.Doc.ELogInitEvt;
import ETree.Doc.ELogInitEvtColumn;
import ETree.Doc.ELogLink;
import ETree.Doc.ELogNodeBarrier;
import ETree.Doc.ELogSequence;
import ETree.Doc.ELogSequenceColumn;
import ETree.Doc.EToolBarrier;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolInitEvtColumn;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNodeBarrier;
import ETree.Doc.EToolSequence;
import ETree.Doc.EToolSequenceColumn;

import java.util.Map;

import org.xml.sax.SAXParseException;

public class EXMLDocCreateHandler extends BooleanXMLDocCreateHandler {

	/**
	 * Builds the handler around an existing document.
	 */
	public EXMLDocCreateHandler(Document doc,String version, String baseDtdVersion) {
		super(doc, version, baseDtdVersion);
	}
	
	/**
	 * Builds the handler from an XML helper reader instead of a document.
	 */
	public EXMLDocCreateHandler(XMLHelperReader h, String version, String baseDtdVersion) {
		super(h, version, baseDtdVersion);
	}

    /**
     * The tag "cou" yields a plain curve, and both "rmcou" and "rmccou" yield the same risk-matrix
     * curve class.
     */
    protected ToolGraph createGraphic(String type,Map attribs) {
        // type must not be null, because equals is called on it directly.
        if (type.equals("ievt"))
            return new EToolInitEvt();
        else if (type.equals("node"))
            return new EToolNodeBarrier();
        else if (type.equals("seq"))
            return new EToolSequence();
        else if (type.equals("colievt"))
            return new EToolInitEvtColumn();
        else if (type.equals("barrier"))
            return new EToolBarrier();
        else if (type.equals("colseq"))
            return new EToolSequenceColumn();
        else if (type.equals("link"))
            return new EToolLink();
        else if (type.equals("cou"))
            return new ToolCourbe();
        else if (type.equals("rmcou"))
            return new RiskMatrixToolCourbe();
        else if (type.equals("rmccou"))
            return new RiskMatrixToolCourbe();
        else
            return super.createGraphic(type,attribs);
    }
    
    
	@Override 
    protected Logical createLogical(String realName, Map attribs) throws SAXParseException {
		// Curve tags have no logical counterpart here, so they reach the parent method.
		if (realName.equals("ievt"))
			return new ELogInitEvt();
		else if (realName.equals("node"))
			return new ELogNodeBarrier();
		else if (realName.equals("seq"))
			return new ELogSequence();
		else if (realName.equals("colievt"))
			return new ELogInitEvtColumn();
		else if (realName.equals("barrier"))
			return new ELogBarrier();
		else if (realName.equals("colseq"))
			return new ELogSequenceColumn();
		else if (realName.equals("link"))
			return new ELogLink();
		else
			return super.createLogical(realName,attribs);
	}
	
    @Override
    protected CourbesStyle createCourbeStyle(String type) {
        // The comparison is written so that a null type does not throw; null is passed on to the
        // parent.
        if ("riskmatrix".equals(type))
        	return new CourbesStyleRiskMatrix();
        else
        	return super.createCourbeStyle(type);
    }	
}
