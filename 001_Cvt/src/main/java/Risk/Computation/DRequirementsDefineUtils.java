/*
 * Saves and restores the requirement attached to each LOPA bar study, as an XML file that belongs
 * to a case analysis. Saving walks every bar study in the data manager and writes one lopa element
 * per study, keyed by the study's export name and holding its requirement. Reading parses that
 * file and sets the "req" property back on the study found under that export name. Both
 * case-analysis entry points work on the analysis's computed document, which is asserted to be
 * non-null.
 */
package Risk.Computation;

import Bool.LogProp.Requirement;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Risk.Doc.DLogLopaSimplBarStudy;

import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Xml.CvtXMLDefaultHandler;
import Util.Xml.XMLUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXException;

/**
 * Avec partie 1' pour lecture necessaire apres calcul.
 *
 */
public class DRequirementsDefineUtils
{
   /**
    * Element and attribute names shared by the writer and the reader; changing one stops files
    * already written from being read back.
    */
   private static final String ID_XML_LOPAS = "lopas";
   private static final String ID_XML_LOPA = "lopa";
   private static final String ID_XML_ID = "id";

   /**
    * Holds static helpers only, so no instance is ever created.
    */
   private DRequirementsDefineUtils()
   {
      // empty
   }

   public static void saveAction(CaseAnalysisRisk ca) throws IOException
   {
      // Requirements are taken from the computed document, not from the document being edited.
      final Document doc = ca.getComputedDoc();
      assert doc != null;
      saveAsAction(ca.getFile(CaseAnalysisRisk.FILE_LOPA_RES), doc.getLogicalManager());
   }

   /**
    * Sauvegarde des exigences des études LOPA dans un fichier XML.
    *
    */
   public static void saveAsAction(File resFile, DataManager mng) throws IOException
   {
      IndentWriter writer = null;
      FileWriter fwriter = null;
      try
      {
         // The writer uses the same charset as the header declares.
         fwriter = new FileWriter(resFile, Charset.forName(XMLUtils.XML_ENCODING_ISO8859_15));
         writer = new IndentWriter(fwriter);

         writer.append("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
         Iterator<? extends Logical> it = mng.iterator(DataTypes.RISK_LOPA_SIMPL_BARSTUDY);
         writer.append("<" + ID_XML_LOPAS + ">\n");
         // Indentation is raised for each nested element and lowered after it, giving the nesting
         // lopas, then lopa, then the requirement.
         writer.addIndent(+1);

         while (it.hasNext())
         {
            DLogLopaSimplBarStudy lopa = (DLogLopaSimplBarStudy) it.next();
            Requirement req = (Requirement) lopa.getProperty("req");
            String eid = lopa.getExport();
            writer.append("<" + ID_XML_LOPA + " ");
            // The study's export name becomes the id attribute that the reader uses to find the
            // study again.
            XMLUtils.writePropertyXML(writer, ID_XML_ID, eid);
            writer.append(">\n");
            writer.addIndent(+1);

            req.writeExternalXML(writer, "req");

            writer.addIndent(-1);
            writer.append("</" + ID_XML_LOPA + ">\n");
         }
         writer.addIndent(-1);
         writer.append("</" + ID_XML_LOPAS + ">\n");
      }
      catch (IOException e)
      {
         Loggeur.log(e);
         // The error is logged and rethrown, so the caller still sees the failure; the finally
         // block still closes the writers.
         throw e;
      }
      finally
      {
         try
         {
            // Both writers are closed; a failure on close is only logged, so it never replaces an
            // exception that is already propagating.
            if (writer != null)
               writer.close();
            if (fwriter != null)
               fwriter.close();
         }
         catch (IOException ee)
         {
            Loggeur.log(ee);
         }
      }
   }

   public static void readAction(CaseAnalysisRisk ca) throws FileNotFoundException, IOException
   {
      final Document doc = ca.getComputedDoc();
      assert doc != null;
      // A missing result file is not an error; reading is simply skipped.
      if (ca.existFile(CaseAnalysisRisk.FILE_LOPA_RES))
         readAction(doc.getLogicalManager(), ca.getFile(CaseAnalysisRisk.FILE_LOPA_RES));
   }

   public static void readAction(final DataManager mng, File extFileXML) throws FileNotFoundException
   {
      // Dispatches on each element start by name; nothing happens at an element's end.
      CvtXMLDefaultHandler xmlReader = new CvtXMLDefaultHandler()
      {

         @Override
         protected void startEntity(String name, Map attribMap) throws SAXException
         {
            if (name.equals(ID_XML_LOPAS))
            {
               // root element, nothing to read
            }
            else if (name.equals(ID_XML_LOPA))
            {
               // Looks up the bar study by its id attribute; a study no longer present in the
               // document is skipped.
               DLogLopaSimplBarStudy lopa = (DLogLopaSimplBarStudy) mng.findByExport(DataTypes.RISK_LOPA_SIMPL_BARSTUDY,
                     attribMap.get(ID_XML_ID).toString());
               if (lopa == null)
                  return;
               assert lopa != null;
               // Stores the study on the lopa element's attributes so that the nested requirement
               // element can reach it through getFatherAttribut.
               attribMap.put("@parentLog", lopa);
            }
            else if (name.equals("requirement"))
            {
               Requirement tgt = new Requirement();
               // The requirement reads its own fields from the element's attributes and this
               // handler.
               tgt.readExternalXML(attribMap, this);
               Loggeur.log(Level.FINEST, tgt.toString());

               DLogLopaSimplBarStudy lopa = (DLogLopaSimplBarStudy) getFatherAttribut("@parentLog");
               // A requirement whose lopa element was skipped has no study to attach to, and is
               // dropped.
               if (lopa == null)
                  return;

               lopa.setProperty("req", tgt);

            }

         }

         @Override
         protected void endEntity(String name, Map attMap) throws SAXException
         {
         }
      };

      // Only an existing, non-empty regular file is parsed; otherwise a warning is logged and
      // nothing changes.
      if (extFileXML.exists() && extFileXML.isFile() && extFileXML.length() != 0)
      {
         try
         {
            xmlReader.process(extFileXML, false);
         }
         catch (Exception e)
         {
            // Parse errors are logged and not rethrown, so studies updated before the error keep
            // their new requirement.
            Loggeur.log(e);
         }
      }
      else
      {
         Loggeur.log(Loggeur.WARNING, "File not existing " + extFileXML);
      }
   }

}
