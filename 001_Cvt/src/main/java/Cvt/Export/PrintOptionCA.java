/*
 * Print option that refers to a case analysis stored in the document's result bank, along with a
 * title. It is written to XML only when the analysis is in the bank, as the analysis's bank path
 * plus the title. On reading, the path is kept and the object registers itself as a bank user.
 * initialiseCaseAfterOpenning then resolves the path to the analysis once the document is open.
 */
package Cvt.Export;

import Computation.Bank.BankUser;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

public class  PrintOptionCA implements BankUser
{
  private Document    _doc;
  private CaseAnalysis _ca;
  private String _title;
  
  public static final String ID_XML = "printer-ca";

  public PrintOptionCA()
  {
    
  }
  public PrintOptionCA(Document doc,CaseAnalysis ca,String title)
  {
    _doc = doc;
   _ca = ca;
    _title = title;
  }

  public CaseAnalysis getCA()
  {
    return _ca;
  }

  public String getTitle()
  {
    return _title;
  }
  
  public void writeExternalXML(IndentWriter out) throws IOException
  {
    if(_doc.getResultBank().isInBank(_ca)){
      out.write("<printer-ca");
      writeAttributXML(out);
      out.write(" />\n");
    }
  }
  
  public void writeAttributXML(IndentWriter out) throws IOException
  {
    //On sauve l'adresse de la case
    XMLUtils.writePropertyXML(out, "capath",_doc.getResultBank().toXMLPath(_ca));
    XMLUtils.writeStringPropertyXML(out,"title",true,  _title);
  }
  
  
  /**
   * Bank path read from XML, with "/0" as the fallback value. It is kept until
   * initialiseCaseAfterOpenning can resolve it.
   */
  private String     _tmpXmlCaPath = null;
  
  public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException
  {
    _title           = XMLUtils.readStringPropertyXML(attribMap, helper, "title",true);
    //Lecture des résultats : on ajoute la ca en tant que user.
    _tmpXmlCaPath  = XMLUtils.readStringPropertyXML(attribMap, helper, "capath",true,"/0");
    
    //On ajoute en tant qu'utilisateur de la ca
    helper.getDoc().getResultBank().addUser(_tmpXmlCaPath,this); //Si notify, envoie immédiat, pour notre objet, à ce moment, rien.
  }

  @Override
  public void initialiseCaseAfterOpenning(Document doc, GRIFMessages msgs)
  {
    // Only objects built by the no-argument constructor and filled from XML are resolved here. A
    // path that cannot be resolved leaves the analysis null and is logged.
    if(_doc ==null && _ca==null){
      if(_tmpXmlCaPath == null) return;
      _doc = doc;
      _ca = doc.getResultBank().fromXMLPath(_tmpXmlCaPath);
      if(_ca==null){
        Loggeur.log(Level.SEVERE,"Can't find result in bank: "+_tmpXmlCaPath);
      }
    }
  }
  
  @Override
  public boolean needLoadCA(){
    return false;
  }
  
}
