package TalveVel.Doc;

import Bool.Doc.GateType;
import Bool.Import.BooleanXMLDocConnectHandler;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;

import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

public class BXMLDocConnectHandler extends BooleanXMLDocConnectHandler {

  //============================================================================
  /** Construtor 
  @param  reader
  @param  version
  @param  baseDTDVersion
  */
  /*- BXMLDocConnectHandler(XMLHelperReader, String, String) */
  public BXMLDocConnectHandler(XMLHelperReader reader, String version, String baseDTDVersion) {
    super(reader, version, baseDTDVersion);
  } /*- BXMLDocConnectHandler(XMLHelperReader, String, String) */
  

  //============================================================================
  /** Traite une balise d'entree des donnees du noeud logical (element <a>)
  @param  realName  nom de la balise d'entree 
  @param  atts  liste des attributs lus 
  @exception  SAXException  erreur de lecture 
  @see     Logical */
  /*- startLogical(String, Attributes) @Override */
  protected void startLogical(String realName, Map atts) throws SAXException {
		// The bloc, conex and link elements are read by this module's own reader; all other
		// elements go to the parent handler.
		if (realName.equals("bloc") 
        || realName.equals("conex") 
        || realName.equals("link")) {
      this.readLogical(atts);
    }
    else
      super.startLogical(realName, atts);
  } /*- startLogical(String, Attributes) @Override */

  //============================================================================
  /** Do correction on logical nodes after reading the document.
  @param specificToModule if <code>false</code>, just fix min/max of all Standard
  data nodes (and special CCF data nodes)
  */
  /*- adjustModel(boolean) @Override*/
	public void adjustModel(boolean specificToModule) {
    // Traite les noeud de type connect pour ajouter le nom
    
    DataManager mng = this.getDoc().getLogicalManager();
    // Type 21 selects connector nodes; the instanceof check skips any entry that is not a
    // BLogConnect.
    Iterator<? extends Logical> iterator = mng.iterator(DataTypes.CONNECTORS);
    while (iterator.hasNext()) {
      Logical log = iterator.next();
      if (!(log instanceof BLogConnect))
        continue;
        
      BLogConnect connect = (BLogConnect)log;
      // Before DTD version 8, an unnamed connector with K above 1 is given the name "C" plus its
      // ID, e.g. ID 7 gives "C7", and the name is marked as not automatic.
      if (this.getBaseDtdVersion() < 8 &&
          log.getLongProperty("KofN") > 1L && 
          log.getProperty("Name").toString().length() == 0) {
        log.setProperty("Name", "C" + log.getLongProperty("ID")); // Pour les connecteurs en K/N sans nom, un nom est donne
        log.setProperty("AutoName", new CvtBool(false));
      }
      // mode en NEG n a plus les broches PNBase
      if (this.getBaseDtdVersion() < 19 &&
          log.getLongProperty("KofN") == 1L &&
          connect.getGateType() == GateType.KOFN) {
        log.setProperty("type", GateType.OR); // Les connecteurs a 1 sont en OR (il n a qu une valeur en AND ou OR)
      }

    } // while (itNodeKofN...)
		// Runs after the module fixes so the general adjustments see the corrected names and
		// types.
		super.adjustModel(specificToModule);
	} /*- adjustModel(boolean) @Override*/
  
} /*- BXMLDocConnectHandler */
