/*
 * Lets event-tree elements read their logical attributes from XML and converts old risk-matrix
 * curve data once loading ends. startLogical sends the seven event-tree tags to readLogical and
 * passes every other tag to the boolean parent handler. adjustModel runs the curve conversion only
 * for base DTD version 13 or lower. It then calls the parent adjustment unless the call is
 * module-specific.
 */
package ETree.Import;

import Bool.Import.BooleanXMLDocConnectHandler;

import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;

import ETree.Courbe.riskmatrix.CourbeCARiskMatrix;
import ETree.Courbe.riskmatrix.CourbesStyleRiskMatrix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class EXMLDocConnectHandler extends BooleanXMLDocConnectHandler {

	public EXMLDocConnectHandler(XMLHelperReader h, String version, String baseDtdVersion) {
		super(h, version, baseDtdVersion);
	}

	@Override
	protected void startLogical(String realName, Map attribMap) throws SAXException {
		// Only these tag names are read here; any other name, including curve tags, falls to the
		// parent.
		switch (realName) {
		case "ievt":
		case "node":
		case "barrier":
		case "seq":
		case "colievt":
		case "colseq":
		case "link":
			readLogical(attribMap);
			break;
		default:
			super.startLogical(realName, attribMap);
			break;
		}
	}

	@Override
	public void adjustModel(boolean specificToModule) {
        // A document with base DTD version 13 is converted, while version 14 or later is skipped.
        if (getBaseDtdVersion()<=13) {
	        Iterator it = getDoc().getLogicalManager().iterator(DataTypes.COURBES);
	        while (it.hasNext()) {
	        	CourbeControleur controleur = (CourbeControleur) it.next();
	        	if (controleur.getStyle() instanceof CourbesStyleRiskMatrix) {
	        		// The loop walks a copy so that removing and adding data inside it does not
	        		// change the collection being iterated.
	        		List<CourbeData> lst = new ArrayList<CourbeData>(controleur.getDatas());
	        		for (CourbeData oldData : lst) {
	        			// on remplace les courbes CA par des courbe CA riskmatrix si besoin
	        			if (oldData.getClass().equals(CourbeCA.class)) {
	        				CourbeCARiskMatrix newData = new CourbeCARiskMatrix();
	        				newData.copy((CourbeCA)oldData);
	        				controleur.removeData(oldData);
	        				controleur.addData(newData);
	        				// A change event fires once for each curve that is replaced.
	        				controleur.fireCourbeDataChanged();
	        			}
	        		}
	        	}
	        }
        }

		// A module-specific call skips the parent adjustment entirely.
		if (specificToModule==false) {
			super.adjustModel(specificToModule);
		}
	}
	
}
