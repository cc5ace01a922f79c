/*
 * Holds every print setting of a document (page format, header, body and footer texts with their
 * text and rectangle paint configurations, logos, a watermark image, display flags) and the nested
 * option objects for pages, tables, CA entries, files and printables. writeExternalXML emits one
 * "printer" element: writeAttributXML fills its attributes, then each non-null paint configuration
 * is written tagged with HEADER_CONF, BODY_CONF or FOOTER_CONF, then the nested options follow.
 * readExternalXML restores only the attributes and keeps image references as string ids, so
 * initialise(Document) must run after it to turn those ids back into DocImage objects. The shown
 * date and time are frozen at the first query so that both describe the same instant.
 */
package Cvt.Export;

import Cvt.Document;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Images.DocImage;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Option.PageFormatOption;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.awt.Color;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Contient les options d'impression
 */
public class PrintOptions implements CompilFormater
{

   /* logo en tete : TextPaintConfiguration: couleur, police, style
    * titres : TextPaintConfiguration: couleur, police, style, numPageStart
    * rectangle du titre : ShapePaintConfiguration: couleur, style, épaisseur
    *
    * filigrane: TextPaintConfiguration: couleur, police, style
    *
    * logo en bas de page : TextPaintConfiguration: couleur, police, style
    * pieds de pages : TextPaintConfiguration: couleur, police, style
    * rectangle du pied de pages : ShapePaintConfiguration: couleur, style, épaisseur
    */
   public static TextPaintConfiguration DEFAULT_WATERMARK_CONFIGURATION = new TextPaintConfiguration(new Color(153, 0, 0)
         , "SansSerif", true, true, 48);

   /**
    * Created by the constructor and filled in place by readExternalXML; writeAttributXML
    * dereferences it unconditionally, so it must stay non-null whenever the options are saved.
    */
   private PageFormatOption _pageFormat = null; //format general de la page

   // Logo du document en entete de page
   private DocImage _logoHeader;
   /**
    * Written to XML only when a header logo is set; a file without the attribute reloads it as 0,
    * the same as the constructor default.
    */
   private int _xLogoHeaderAlignment;

   private boolean _displayFileName; // ajoute le nom du fichier
   public String _txtFileName;

   private boolean _displayDate; // ajoute la date actuelle
   /**
    * Null means "not chosen yet": getCurrentDate or getCurrentTime then captures the moment of
    * that first call and keeps it.
    */
   private Date _currentDate = null; // date a afficher
   private boolean _displayVersion; //Ajout de la Version du Document

   //Entete de page
   private String _headerTxt; //Entete de page personnalisé
   private TextPaintConfiguration _headerTxtConf;
   private ShapePaintConfiguration _headerRectConf;

   // Logo du document en pied de page
   private DocImage _logoFooter;
   private int _xLogoFooterAlignment;

   private boolean _displayNumPage; // ajoute le numero de page
   /**
    * Saved as FirstPageNumber and read back with 1 as default, matching the constructor value.
    */
   private int _numPageStart; // numéros de pages de départ
   private String _footerTxt; //Pied de page personnalisé
   private TextPaintConfiguration _footerTxtConf;
   private ShapePaintConfiguration _footerRectConf;

   private boolean _displayBorder; //Affichage des cadres

   private DocImage _image; // image de type watermark
   /**
    * Saved as imageZoom only when _image is non-null, so the zoom of an image-less configuration
    * is not persisted.
    */
   private double _imageZoom;
   private String _bodyTxt;
   private TextPaintConfiguration _bodyTxtConf;
   private ShapePaintConfiguration _bodyRectConf;

   /**
    * Always written by writeExternalXML without a null check, unlike the table and CA lists below.
    */
   private PrintOptionPage _optionsPages = null; // infos sur les pages
   /**
    * Null means no "printer-tables" element at all; an empty list still writes an empty wrapper
    * element.
    */
   private List<PrintOptionDataTable> _optionTables = null; // ajout tables
   private List<PrintOptionCA> _optionCAs = null; // ajout CA
   private PrintOptionFile _optionFiles = null; // ajout fichiers
   private PrintableOptions _optionPrintables = null; // ajout imprimables

   /**
    * Passed to the paint configurations' XML writers so each saved configuration records which
    * page region (header, body or footer) it belongs to.
    */
   public static final int HEADER_CONF = 1;
   public static final int BODY_CONF = 2;
   public static final int FOOTER_CONF = 3;

   // ID pour les options d'impression exportees en format XML
   public static final String ID_XML = "printer";

   /**
    * Header and footer text and rectangle configurations, and the body rectangle, start as null,
    * so writeExternalXML skips them until a setter provides one.
    */
   public PrintOptions()
   {
      _pageFormat = new PageFormatOption();
      _displayBorder = true; //par defaut les cadres sont affichés
      _displayFileName = true; //par defaut le nom du fichier est affiché
      _displayNumPage = true; //par defaut le numero de page est affiche
      _displayDate = true; // par defaut la date est afficher
      _displayVersion = false;

      _optionsPages = new PrintOptionPage();
      _optionTables = null;
      _optionCAs = null;
      _optionPrintables = new PrintableOptions();
      _numPageStart = 1;

      // The clone gives each instance its own copy, so later changes to the body text style do not
      // alter the shared static default; the static block below has already applied rotation and
      // centering by the time any constructor runs.
      _bodyTxtConf = DEFAULT_WATERMARK_CONFIGURATION.clone(); //par defaut

      _optionFiles = new PrintOptionFile();

      _imageZoom = 1.0;

      _xLogoHeaderAlignment = 0;
      _xLogoFooterAlignment = 0;
   }

   /**
    * Initialise les attributs transient
    *
    * @param doc
    */
   public void initialise(Document doc)
   {
      // The ids come from readExternalXML, where a missing attribute yields the empty string; only
      // non-empty ids are resolved, so an image or logo already set is kept otherwise.
      // Long.parseLong throws NumberFormatException on a non-numeric id.
      if (_tmpImageId != null && ! _tmpImageId.isEmpty())
      {
         _image = doc.getGenInfo().getImages().getWithId(Long.parseLong(_tmpImageId));
      }

      if (_tmpLogoHeaderId != null && ! _tmpLogoHeaderId.isEmpty())
      {
         _logoHeader = doc.getGenInfo().getImages().getWithId(Long.parseLong(_tmpLogoHeaderId));
      }

      if (_tmpLogoFooterId != null && ! _tmpLogoFooterId.isEmpty())
      {
         _logoFooter = doc.getGenInfo().getImages().getWithId(Long.parseLong(_tmpLogoFooterId));
      }
   }

   /**
    * Only the file options take part in format compilation; _optionFiles must be non-null here
    * because it is dereferenced without a check.
    */
   @Override
   public void compilFormat(FormatLogsCompiler lfc)
   {
      _optionFiles.compilFormat(lfc);
   }

   /**
    * Opens the modal page setup dialog starting from the current format; PrinterJob.pageDialog
    * returns the passed object unchanged on cancel, and in both cases the result is rewrapped in a
    * new PageFormatOption that replaces the stored one and is returned.
    */
   public PageFormat selectedPageFormat()
   {
      PrinterJob printJob = PrinterJob.getPrinterJob();
      PageFormat pf = printJob.pageDialog(_pageFormat);
      _pageFormat = new PageFormatOption(pf);
      return _pageFormat;
   }

   /**
    * Sauvegarde les options d'impression dans le fichier XML externe
    *
    * @param out
    * @throws IOException
    */
   public void writeExternalXML(IndentWriter out) throws IOException
   {
      // The attributes must be written before the closing ">" because writeAttributXML emits them
      // inside the opening tag.
      out.write("<" + ID_XML);
      writeAttributXML(out);
      out.write(">\n");

      // Every child element is indented one level; the matching addIndent(-1) below must run
      // before the closing tag to keep the writer's indentation balanced.
      out.addIndent(1);

      // les configurations
      if (_headerTxtConf != null)
      {
         _headerTxtConf.writeXML(out, HEADER_CONF);
         out.write("\n");
      }
      if (_headerRectConf != null)
      {
         _headerRectConf.writeExternalXML(out, HEADER_CONF);
         out.write("\n");
      }

      if (_bodyTxtConf != null)
      {
         _bodyTxtConf.writeXML(out, BODY_CONF);
         out.write("\n");
      }
      if (_bodyRectConf != null)
      {
         _bodyRectConf.writeExternalXML(out, BODY_CONF);
         out.write("\n");
      }

      if (_footerTxtConf != null)
      {
         _footerTxtConf.writeXML(out, FOOTER_CONF);
         out.write("\n");
      }
      if (_footerRectConf != null)
      {
         _footerRectConf.writeExternalXML(out, FOOTER_CONF);
         out.write("\n");
      }


      //Les options
      _optionsPages.writePagesXML(out);

      if (_optionTables != null)
      {
         writeTablesXML(out);
      }

      if (_optionCAs != null)
      {
         writeCasesXML(out);
      }

      if (_optionFiles != null)
      {
         _optionFiles.writeExternalXML(out);
      }

      if (_optionPrintables != null)
      {
         _optionPrintables.writeExternalXML(out);
      }

      out.addIndent(-1);

      out.write("</" + ID_XML + ">\n");
   }

   /**
    * Ecrit les attributs des options d'impression
    *
    * @param out
    * @throws IOException
    */
   public void writeAttributXML(IndentWriter out) throws IOException
   {
      // The page format is always written, serialized through writeToXML, and read back as a
      // required property.
      XMLUtils.writePropertyXML(out, "PageFormat", _pageFormat.writeToXML());

      if (_logoHeader != null)
      {
         // The logo is saved by its numeric id only, not its image data; initialise resolves the
         // id back through the document's image collection.
         XMLUtils.writeStringPropertyXML(out, "logoHeaderID", false, "", String.valueOf(_logoHeader.getId()));
         XMLUtils.writePropertyXML(out, "logoHeaderXAlignement", Integer.valueOf(_xLogoHeaderAlignment));
      }

      // These flags are written together with CvtBool.False; on reading, only Version passes an
      // explicit false default, while Filename, Date, Border and PageNumber use the overload
      // without one.
      XMLUtils.writePropertyXML(out, "Filename", CvtBool.False, Boolean.valueOf(_displayFileName));
      XMLUtils.writePropertyXML(out, "Date", CvtBool.False, Boolean.valueOf(_displayDate));
      XMLUtils.writePropertyXML(out, "Version", CvtBool.False, Boolean.valueOf(_displayVersion));

      XMLUtils.writeStringPropertyXML(out, "headerTxt", true, "", _headerTxt);

      XMLUtils.writePropertyXML(out, "Border", CvtBool.False, Boolean.valueOf(_displayBorder));

      if (_image != null)
      {
         XMLUtils.writeStringPropertyXML(out, "imageID", false, "", String.valueOf(_image.getId()));
         XMLUtils.writePropertyXML(out, "imageZoom", Double.valueOf(_imageZoom));
      }

      XMLUtils.writeStringPropertyXML(out, "bodyTxt", true, "", _bodyTxt);

      if (_logoFooter != null)
      {
         XMLUtils.writeStringPropertyXML(out, "logoFooterID", false, "", String.valueOf(_logoFooter.getId()));
         XMLUtils.writePropertyXML(out, "logoFooterXAlignement", Integer.valueOf(_xLogoFooterAlignment));
      }

      XMLUtils.writePropertyXML(out, "PageNumber", CvtBool.False, Boolean.valueOf(_displayNumPage));
      // The start number is written next to a CvtLong of 1, the same value readExternalXML uses as
      // default.
      XMLUtils.writePropertyXML(out, "FirstPageNumber", new CvtLong(1L), Integer.valueOf(_numPageStart));

      XMLUtils.writeStringPropertyXML(out, "footerTxt", true, "", _footerTxt);

   }
   /**
    * Temporary holders filled by readExternalXML and consumed by initialise; they are never
    * cleared, so calling initialise again re-resolves the same ids.
    */
   private String _tmpImageId = null;
   private String _tmpLogoHeaderId = null;
   private String _tmpLogoFooterId = null;

   /**
    * Runs during class initialization after the field initializer above, because it follows it in
    * the source, so the shared default watermark style is rotated with the ROT_315 value and
    * centered on both axes before any instance clones it.
    */
   static
   {
      DEFAULT_WATERMARK_CONFIGURATION.setRotation(UtilDrawText.RotationEnum.ROT_315.getValue());
      DEFAULT_WATERMARK_CONFIGURATION.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
      DEFAULT_WATERMARK_CONFIGURATION.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
   }

   /**
    * Initialise les options d'impression à partir du fichier externe XML
    */
   public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException
   {

      // Updates the existing page format object in place rather than replacing it; the property is
      // read as required.
      _pageFormat.readFromXML(XMLUtils.readStringPropertyXML(attribMap, helper, "PageFormat", true));

      _tmpLogoHeaderId = XMLUtils.readStringPropertyXML(attribMap, helper, "logoHeaderID", false, "");
      // The alignment is read as a long and narrowed with intValue, so values outside the int
      // range wrap.
      _xLogoHeaderAlignment = XMLUtils.readLongPropertyXML(attribMap, helper, "logoHeaderXAlignement", 0l).intValue();

      // Read without a default argument, unlike Version below.
      _displayFileName = XMLUtils.readBoolPropertyXML(attribMap, helper, "Filename");

      _displayDate = XMLUtils.readBoolPropertyXML(attribMap, helper, "Date");

      _displayVersion = XMLUtils.readBoolPropertyXML(attribMap, helper, "Version", false);

      _headerTxt = XMLUtils.readStringPropertyXML(attribMap, helper, "headerTxt", true, "");

      _displayBorder = XMLUtils.readBoolPropertyXML(attribMap, helper, "Border");

      // Kept as a string id; _image itself is set only when initialise runs.
      _tmpImageId = XMLUtils.readStringPropertyXML(attribMap, helper, "imageID", false, "");
      // The zoom defaults to 1.0 when the attribute is absent, matching the constructor;
      // imageZoom is only written when an image is set, so a file without an image reloads
      // with a zoom of 1.0.
      _imageZoom = XMLUtils.readFloatPropertyXML(attribMap, helper, "imageZoom", 1.0);

      _bodyTxt = XMLUtils.readStringPropertyXML(attribMap, helper, "bodyTxt", true, "");

      _tmpLogoFooterId = XMLUtils.readStringPropertyXML(attribMap, helper, "logoFooterID", false, "");
      _xLogoFooterAlignment = XMLUtils.readLongPropertyXML(attribMap, helper, "logoFooterXAlignement", 0l).intValue();

      _displayNumPage = XMLUtils.readBoolPropertyXML(attribMap, helper, "PageNumber");
      // Defaults to 1 when the attribute is missing, matching the constructor.
      _numPageStart = XMLUtils.readLongPropertyXML(attribMap, helper, "FirstPageNumber", 1l).intValue();

      _footerTxt = XMLUtils.readStringPropertyXML(attribMap, helper, "footerTxt", true, "");
   }
   // ID pour les tables exportees en format XML
   public static final String ID_XML_TABLES = "printer-tables";
   // ID pour les cas exportes en format XML
   public static final String ID_XML_CASES = "printer-cases";

   /**
    * Wraps each table's own XML in a single "printer-tables" element, indented one level; callers
    * ensure the list is non-null before calling.
    */
   private void writeTablesXML(IndentWriter out) throws IOException
   {
      out.write("<" + ID_XML_TABLES + ">\n");
      out.addIndent(1);
      for (PrintOptionDataTable table : _optionTables)
      {

         table.writeExternalXML(out);
      }
      out.addIndent(-1);
      out.write("</" + ID_XML_TABLES + ">\n");
   }

   /**
    * Same layout as writeTablesXML, using the "printer-cases" wrapper for the CA options.
    */
   private void writeCasesXML(IndentWriter out) throws IOException
   {
      out.write("<" + ID_XML_CASES + ">\n");
      out.addIndent(1);
      for (PrintOptionCA optionCA : _optionCAs)
      {

         optionCA.writeExternalXML(out);
      }
      out.addIndent(-1);
      out.write("</" + ID_XML_CASES + ">\n");
   }

   /**
    * Stores the given object itself; writeExternalXML calls writePagesXML on it without a null
    * check, so it must be non-null when saving.
    */
   public void setPrintOptionPages(PrintOptionPage options)
   {
      this._optionsPages = options;
   }

   /**
    * Null disables the tables element in the saved XML; an empty list writes an empty wrapper.
    */
   public void setPrintOptionTables(List<PrintOptionDataTable> tables)
   {
      this._optionTables = tables;
   }

   public void setPrintOptionCA(List<PrintOptionCA> tables)
   {
      this._optionCAs = tables;
   }

   public void setOptionPrintables(PrintableOptions opts)
   {
      this._optionPrintables = opts;
   }

   /**
    * Null is tolerated when saving but not by compilFormat, which dereferences the file options
    * directly.
    */
   public void setPrintOptionFiles(PrintOptionFile opts)
   {
      this._optionFiles = opts;
   }

   public void setDisplayBorder(boolean displayBorder)
   {
      this._displayBorder = displayBorder;
   }

   public void setDisplayName(boolean displayName)
   {
      this._displayFileName = displayName;
   }

   public DocImage getLogoHeader()
   {
      return _logoHeader;
   }

   public void setLogoHeader(DocImage _logo)
   {
      this._logoHeader = _logo;
   }

   public DocImage getLogoFooter()
   {
      return _logoFooter;
   }

   public void setLogoFooter(DocImage _logo)
   {
      this._logoFooter = _logo;
   }

   public int getXLogoHeaderAlignment()
   {
      return _xLogoHeaderAlignment;
   }

   public void setXLogoHeaderAlignment(int _xLogoAlignment)
   {
      this._xLogoHeaderAlignment = _xLogoAlignment;
   }

   public int getXLogoFooterAlignment()
   {
      return _xLogoFooterAlignment;
   }

   public void setXLogoFooterAlignment(int _xLogoAlignment)
   {
      this._xLogoFooterAlignment = _xLogoAlignment;
   }

   public void setDisplayNumPage(boolean displayNumPage)
   {
      this._displayNumPage = displayNumPage;
   }

   public void setDisplayDate(boolean displayDate)
   {
      this._displayDate = displayDate;
   }

   public void setDisplayVersion(boolean displayVersion)
   {
      this._displayVersion = displayVersion;
   }

   public PrintOptionPage getPrintOptionPages()
   {
      return _optionsPages;
   }

   public List<PrintOptionDataTable> getPrintOptionTables()
   {
      return _optionTables;
   }

   public List<PrintOptionCA> getPrintOptionCA()
   {
      return _optionCAs;
   }

   public PrintableOptions getOptionPrintables()
   {
      return _optionPrintables;
   }

   public PrintOptionFile getPrintOptionFiles()
   {
      return _optionFiles;
   }

   public boolean getDisplayBorder()
   {
      return _displayBorder;
   }

   public boolean getDisplayName()
   {
      return _displayFileName;
   }

   public boolean getDisplayNumPage()
   {
      return _displayNumPage;
   }

   public boolean getDisplayDate()
   {
      return _displayDate;
   }

   public boolean getDisplayVersion()
   {
      return _displayVersion;
   }

   /**
    * Fixe la date utilisée
    */
   public void setCurrentDate(Date date)
   {
      this._currentDate = date;
   }

   /**
    * The first call to this method or getCurrentTime freezes the date, so a date and time printed
    * later on the same options stay consistent; the text uses the default locale and date style of
    * DateFormat.
    */
   public String getCurrentDate()
   {
      if (_currentDate == null)
      {
         _currentDate = new Date();
      }
      return DateFormat.getDateInstance().format(_currentDate);
   }

   /**
    * Shares the frozen instant with getCurrentDate, formatted with the default time style.
    */
   public String getCurrentTime()
   {
      if (_currentDate == null)
      {
         _currentDate = new Date();
      }
      return DateFormat.getTimeInstance().format(_currentDate);
   }

   /**
    * Returns the stored PageFormatOption as a PageFormat, the same object selectedPageFormat
    * passes to the page dialog.
    */
   public PageFormat getPrintPageFormat()
   {
      return _pageFormat;
   }

   /**
    * Must not be null, since writeAttributXML and readExternalXML dereference the stored format.
    */
   public void setPrintPageFormat(PageFormatOption pageFormat)
   {
      this._pageFormat = pageFormat;
   }

   public ShapePaintConfiguration getHeaderRectConf()
   {
      return _headerRectConf;
   }

   public void setHeaderRectConf(ShapePaintConfiguration _headerRectConf)
   {
      this._headerRectConf = _headerRectConf;
   }

   public TextPaintConfiguration getHeaderTxtConf()
   {
      return _headerTxtConf;
   }

   public void setHeaderTxtConf(TextPaintConfiguration _headerTxtConf)
   {
      this._headerTxtConf = _headerTxtConf;
   }

   public int getNumPageStart()
   {
      return _numPageStart;
   }

   public void setNumPageStart(int _numPageStart)
   {
      this._numPageStart = _numPageStart;
   }

   public String getHeaderTxt()
   {
      return _headerTxt;
   }

   public void setHeaderTxt(String _headerTxt)
   {
      this._headerTxt = _headerTxt;
   }

   public String getFooterTxt()
   {
      return _footerTxt;
   }

   public void setFooterTxt(String _footerTxt)
   {
      this._footerTxt = _footerTxt;
   }

   public TextPaintConfiguration getFooterTxtConf()
   {
      return _footerTxtConf;
   }

   public void setFooterTxtConf(TextPaintConfiguration _footerTxtConf)
   {
      this._footerTxtConf = _footerTxtConf;
   }

   public ShapePaintConfiguration getFooterRectConf()
   {
      return _footerRectConf;
   }

   public void setFooterRectConf(ShapePaintConfiguration _footerRectConf)
   {
      this._footerRectConf = _footerRectConf;
   }

   public DocImage getImage()
   {
      return _image;
   }

   public void setImage(DocImage _image)
   {
      this._image = _image;
   }

   public double getImageZoom()
   {
      return _imageZoom;
   }

   /**
    * The zoom is persisted only while an image is set, and defaults to 1.0 on reload otherwise.
    */
   public void setImageZoom(double zoom)
   {
      _imageZoom = zoom;
   }

   public String getBodyTxt()
   {
      return _bodyTxt;
   }

   public void setBodyTxt(String _bodyTxt)
   {
      this._bodyTxt = _bodyTxt;
   }

   /**
    * Returns this instance's own configuration, by default the clone of the watermark style made
    * in the constructor, so changing it does not affect other PrintOptions.
    */
   public TextPaintConfiguration getBodyTxtConf()
   {
      return _bodyTxtConf;
   }

   public void setBodyTxtConf(TextPaintConfiguration _bodyTxtConf)
   {
      this._bodyTxtConf = _bodyTxtConf;
   }

   public ShapePaintConfiguration getBodyRectConf()
   {
      return _bodyRectConf;
   }

   /**
    * The body rectangle is written to XML with BODY_CONF only when non-null.
    */
   public void setBodyRectConf(ShapePaintConfiguration _bodyRectConf)
   {
      this._bodyRectConf = _bodyRectConf;
   }

}
