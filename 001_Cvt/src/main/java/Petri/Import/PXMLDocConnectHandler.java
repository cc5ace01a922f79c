/*
 * Adapts the simulation-document connect pass to Petri net elements. Nodes, links, variables and
 * stats read their logical attributes directly at start and skip the parent's dispatch. At end,
 * delays, message formulas and definitions are attached to the enclosing logical, and "stat"
 * elements are rebuilt as float variables. Every other element is passed to
 * MocaXMLDocConnectHandler.
 */
package Petri.Import;

import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri.Doc.PLogTrans;

import Petri12.Doc.QLogStat;
import Petri12.Doc.QLogVar;
import Petri12.Doc.WithEtatStat;
import Petri12.Utils.EtatStatUtils;

import Util.Bean.CvtFloat;
import Util.Math.CvtDimension;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Handler permettant de lire un fichier document XML.
 */
public class PXMLDocConnectHandler extends MocaXMLDocConnectHandler {

	/**
	 * Constructeur
	 * 
	 * @param helper
	 *            Helper principal
	 */
	public PXMLDocConnectHandler(XMLHelperReader helper, String dtdVersion, String dtdBaseVersion) {
		super(helper, dtdVersion, dtdBaseVersion);
	}

	@Override
	protected void startLogical(String realName, Map attribMap) throws SAXException {
		if(!realName.equals("node") && !realName.equals("link") && !realName.equals("var") && !realName.equals("stat")) {
			super.startLogical(realName, attribMap);
		} else {
			readLogical(attribMap);
		}
	}

	@Override
	protected void endLogical(String realName, Map attribMap) throws SAXException {
		if("delay".equals(realName)) {
			PLogTrans log = (PLogTrans) getFatherAttribut("@Log");
			// The child's "@Law" becomes the initial delay of the enclosing logical, which must be
			// a PLogTrans.
			log.setInitialDelay((Law) getSonsAttribut("@Law"));
		} else

		if("msg-in".equals(realName)) {
			Logical log = (Logical) getFatherAttribut("@Log");
			FormatLogicals fl = (FormatLogicals) getSonsAttribut("@Result");
			// The formula is reparented to the enclosing logical before it is stored, and MsgOut
			// and Define follow the same pattern.
			fl.setParent(log);
			log.setProperty("MsgIn", fl);
		} else

		if("msg-out".equals(realName)) {
			Logical log = (Logical) getFatherAttribut("@Log");
			FormatLogicals fl = (FormatLogicals) getSonsAttribut("@Result");
			fl.setParent(log);
			log.setProperty("MsgOut", fl);
		} else

		if("define".equals(realName)) {
			Logical log = (Logical) getFatherAttribut("@Log");
			FormatLogicals fl = (FormatLogicals) getSonsAttribut("@Result");
			fl.setParent(log);
			log.setProperty("Define", fl);
		} else

		if("stat".equals(realName)) {
			// Old stat elements are converted into float variables
			QLogStat oldStat = (QLogStat) getLogical(attribMap);
			// The new variable is a float with dimension OTHER and initial value 0.0; only the
			// name, the Define formula and the statistic properties come from the old stat.
			QLogVar var = new QLogVar();
			EtatStatUtils.initProps(var);

			var.setProperty("Name", oldStat.getProperty("Name"));
			var.setProperty("Domain", CvtDomain.FLOAT);
			var.setProperty("Dimension", CvtDimension.OTHER);
			var.setProperty("Init", new CvtFloat(0.0));

			// Define
			FormatLogicals lfVar = (FormatLogicals) oldStat.getProperty("Define");
			// A missing or empty definition becomes the constant formula "0.0".
			if(lfVar == null || lfVar.getFormatedText().isEmpty()) {
				var.setProperty("Define", new FormatLogicals("0.0"));
			} else {
				lfVar.setParent(var);
				var.setProperty("Define", lfVar);
			}

			for(String prop : WithEtatStat.PROPERTIES) {
				Object oldProp = oldStat.getProperty(prop);
				if(oldProp != null) {
					// Each statistic property found on the old stat is copied with the variable as
					// its new owner, and absent ones are left unset.
					var.setProperty(prop, QLogStat.copyProperty(oldProp, var));
				}
			}
			var.setDoc(getDoc());
			// The variable is registered under the same data type as "var" elements, and the stat
			// itself is never handed to super.endLogical.
			addDataToManager(100, var);
		} else {
			super.endLogical(realName, attribMap);
		}
	}

}
