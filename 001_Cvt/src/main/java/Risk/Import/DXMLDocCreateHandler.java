/*
 * Create pass for risk documents: maps XML element and type names to new risk graphic tools, risk
 * logicals and the risk-matrix curve style, and hands any other name to the boolean parent
 * handler. Each match returns a new instance, so every element read gets its own object.
 */
package Risk.Import;

import Bool.Import.BooleanXMLDocCreateHandler;

import Cvt.Courbe.CourbesStyle;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import ETree.Courbe.RiskMatrixToolCourbe;
import ETree.Courbe.riskmatrix.CourbesStyleRiskMatrix;
import ETree.Doc.BarrierMode;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolGlueSub;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;

import java.util.Map;

import org.xml.sax.SAXParseException;

public class DXMLDocCreateHandler extends BooleanXMLDocCreateHandler {

    public DXMLDocCreateHandler (Document doc, String version, String baseVersion) {
        super (doc, version, baseVersion);
    }

    public DXMLDocCreateHandler (XMLHelperReader helper, String version, String baseVersion) {
        super (helper, version, baseVersion);
    }

   
    //*************************************************************************************
    //Cree les Structure graphiques 
    //*************************************************************************************
    @Override
    protected ToolGraph createGraphic (String type, Map attribMap){
        if (type.equals ("barrier"))
            return new DToolBarrier (BarrierMode.BARRIER);
        if (type.equals ("state"))
            return new DToolState ();
        if (type.equals ("link"))
            return new DToolLink ();
        if (type.equals("cou"))
            return new ToolCourbe ();
        if (type.equals("rmcou"))
            return new  RiskMatrixToolCourbe();
        if (type.equals("gluesubrisk"))
            return new  DToolGlueSub();
        else
            return super.createGraphic (type, attribMap);
    }

    //*****************************************************************************
    //Cree les LogicalS
    //*****************************************************************************
    @Override
    protected Logical createLogical (String realName, Map attribMap) throws SAXParseException {
        if (realName.equals ("link"))
            return new DLogLink ();
        if (realName.equals ("barrier-node"))
            return new DLogBarrierNode ();
        if (realName.equals ("state-node"))
            return new DLogStateNode ();
        if (realName.equals ("state"))
            return new DLogState ();
        else
            return super.createLogical (realName, attribMap);
    }

    
    //****************************************************************************
    //Gestion des styles de courbes
    //****************************************************************************
    @Override
    protected CourbesStyle createCourbeStyle (String type) {
        // The literal comes first, so a null type is not dereferenced here and reaches the parent
        // unchanged.
        if ("riskmatrix".equals(type)) {
            return new CourbesStyleRiskMatrix ();
        } else {
            return super.createCourbeStyle (type);
        }
    }
}
