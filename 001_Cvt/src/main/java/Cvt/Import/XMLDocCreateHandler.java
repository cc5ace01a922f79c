/*
 * Builds a Document from its XML form as a SAX handler: each section of the file (general infos,
 * options, graphics, attributs, logicals) gets start and end callbacks that create model objects
 * and link them into the document. Parents and children pass objects through per-element attribute
 * maps: a start callback stores an object under an "@" key such as "@LogPropParent",
 * "@FiltersParent", "@Att" or "@Log", and nested elements fetch it with getFatherAttribut. Pages,
 * graphics and logicals are registered in id maps, and a repeated id stops the parse with a
 * SAXParseException. Order matters: attributs kept at endAttributs reach the logical manager only
 * at endLogicals, and _firstPage decides whether the first page element fills the existing current
 * page.
 */
package Cvt.Import;

import Cvt.Assumption.LogAssumption;
import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Att.Constraint.AttConstraintInterval;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.bar.CourbesStyleBar;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.GRIFVersions;
import Cvt.GeneralInfo;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolCross;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolEllipse;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLine;
import Cvt.Graphic.ToolPage;
import Cvt.Graphic.ToolPolygon;
import Cvt.Graphic.ToolRectangle;
import Cvt.Images.DocImage;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogAction;
import Cvt.Logical.LogComment;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.LogPage;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;
import Cvt.Logical.LogicalUtil;
import Cvt.ModificationMadeByUser;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Util.Bean.CloneableLogProperties;
import Util.Bean.CvtLong;
import Util.File.TemporaryFileCreator;
import Util.Filters;
import Util.Logging.Loggeur;
import Util.Xml.XMLEscape;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

//=============================================================================//

public class XMLDocCreateHandler extends XMLDocumentHandler
{
	/****************************************************************************/

	protected boolean _firstPage;

	/****************************************************************************/

	public XMLDocCreateHandler(Document doc, String version, String baseVersion)
	{
		// _firstPage starts true, so the first page element read fills the document's existing
		// current page instead of adding a new one.
		super(doc, version, baseVersion);
		_firstPage = true;
	}

	/****************************************************************************/

	public XMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion)
	{
		// Same start state as the Document constructor: the first page element reuses _curPage.
		super(helper, version, baseVersion);
		_firstPage = true;
	}

	/****************************************************************************/

	public void setFirstPage(boolean first)
	{
		// Passing false makes even the first page element create and add a new Page rather than
		// filling _curPage.
		_firstPage = first;
	}

	/****************************************************************************/
	
	protected boolean needSon(String name, Map attribs)
	{
		// Answers false for every element, whatever its name or attributes.
		return false;
	}

	/****************************************************************************/
	
	protected void startInfos(String realName, Map attribMap)
		throws SAXException
	{
		// Only "gen" is handled: the document's GeneralInfo reads its attributes and is stored
		// under "@LogPropParent", so nested logprop, modification and image elements can find it.
		if ("gen".equals(realName))
		{
			GeneralInfo info = _doc.getGenInfo();
			info.readExternalXML(attribMap, this);
			attribMap.put("@LogPropParent", info);	
		}
	}

	/****************************************************************************/
	
	protected void startInfo(String realName, Map attribMap)
		throws SAXException
	{
		if ("logprop".equals(realName))
		{
			// The property is stored twice: "@LogProp" is read back by endInfo to attach it, and
			// "@LogPropParent" makes nested logprop elements attach to this property instead of to
			// the general info.
			Object prop = CloneableLogProperties.createProperty(attribMap, this);

			attribMap.put("@LogProp",prop);	
			attribMap.put("@LogPropParent",prop);	
		}
		else if ("modification".equals(realName))
		{
			// The modification is appended to the GeneralInfo's list; the cast requires the object
			// found under "@LogPropParent" to be the GeneralInfo, so a modification element must
			// sit directly under gen.
			ModificationMadeByUser modif = new ModificationMadeByUser();
			modif.readAttributsXML(attribMap, this);

			LogPropParent propParent =(LogPropParent)getFatherAttribut("@LogPropParent");
			GeneralInfo infos = (GeneralInfo )propParent;

			List<ModificationMadeByUser> modifs = infos.getModifications();
			modifs.add(modif);
		}
	}
	
	/****************************************************************************/
	
	protected void endInfo(String realName, Map attribMap)
		throws SAXException
	{
		if ("logprop".equals(realName)) 
		{
			// Attaching at the end rather than the start means any nested properties are already
			// set on prop; the parent keys it by the element's "name" attribute.
			Object prop = attribMap.get("@LogProp");
			LogPropParent propParent =(LogPropParent)getFatherAttribut("@LogPropParent");

			String propName = getAttribut(attribMap,"name" );
			propParent.setProperty(propName, prop);
		}
		else if ("image".equals(realName))
		{
			DocImage img =  new DocImage();
			img.readXML(attribMap, this);
			
			// When the XML holds no encoded image, its data is read through the data reader
			// between startEntity and endEntity into a temporary file deleted on exit; any failure
			// becomes a warning naming the URI, and loadEntity still runs afterwards.
			if (img.getEncodedImage() == null) // image not loaded
			{
				_documentProvider.getDataReader().startEntity(img);
				String uri = DocImage.getURI(img);
				File file;
				try 
				{
					file = TemporaryFileCreator.createTempFile(img.getLastFile(),"");
					file.deleteOnExit();
					img.setTmpFile(file);
					DocumentProvider.LazyDocumentData data = new DocumentProvider.LazyDocumentData(img,uri,img.getEncodedImage(),file);
					_documentProvider.getDataReader().readData(data);
				} 
				catch (Exception e) 
				{
					getMessages().addWarning(
									ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF",uri ));				
				}
				_documentProvider.getDataReader().endEntity(img);
				img.loadEntity(this,_doc, _msgs);
			}
			// Every image, loaded inline or through the reader, is added to the GeneralInfo with
			// its id kept.
			LogPropParent propParent =(LogPropParent)getFatherAttribut("@LogPropParent");
			GeneralInfo infos = (GeneralInfo )propParent;	
			infos.getImages().addImageKeepingID(img);
		}
	}
	
	/****************************************************************************/
	
	protected void endInfos(String realName, Map attribMap)
		throws SAXException
	{
		// The map of the infos element holds the GeneralInfo stored by startInfos under
		// "@LogPropParent".
		LogPropParent propParent =(LogPropParent)attribMap.get("@LogPropParent");
		GeneralInfo infos = (GeneralInfo )propParent;	

		// Below DTD version 12, the comment is the element's character content gathered under
		// "@Char", unescaped from XML.
		if(getBaseDtdVersion() < 12)
		{
			StringBuffer cmt = (StringBuffer)attribMap.get("@Char");
			if (cmt != null && cmt.length() > 0)
			{
				String comment = XMLEscape.fromXML(cmt.toString(),true);
				// Up to two trailing newlines are stripped: "note\n\n" becomes "note\n" and then
				// "note"; the length check guards the second charAt when the first cut left
				// nothing.
				if (comment.charAt(comment.length()-1) == '\n')
				{
					comment =comment.substring(0, comment.length()-1);
				}
				if (comment.length() > 0)
				{
					if (comment.charAt(comment.length()-1) == '\n')
					{
						comment =comment.substring(0, comment.length()-1);
					}
				}
				infos.setComment(comment);
			}
		}			
		// The GeneralInfo is set back on the document for every DTD version, not only when a
		// comment was read.
		_doc.setGenInfo(infos);
	}

	
	/****************************************************************************/
	protected void startProtoInits(String realName, Map attribMap)
		throws SAXException
	{ 
	}
	
	/****************************************************************************/
	
	protected void startProtoInit(String realName, Map attribMap)
		throws SAXException
	{
	}

	/****************************************************************************/
	
	protected void endProtoInit(String realName, Map attribMap)
		throws SAXException
	{
	}
	
	/****************************************************************************/
	
	protected void endProtoInits(String realName, Map attribMap)
		throws SAXException
	{
	}

	/****************************************************************************/
	
	protected void startOptions(String realName, Map attribMap)
		throws SAXException
	{
	}
			
	/****************************************************************************/
	
	protected void startOption(String realName, Map attribMap)
		throws SAXException
	{
		// A failing option is only logged with its attributes as a warning, so one bad option does
		// not stop the document load.
		if (realName.equals("option")) // <option>
		{
			try {
			getDoc().getDocOptions().readExternalXML(attribMap, this);
			}catch(Exception e) {
				Loggeur.log(Loggeur.WARNING,
						 "Option error : " + attribMap.toString());			
			}
		}
		else if(realName.equals("filter-rows")) // <filter-rows>
		{
		    // filter-rows can nest: a new Filters is added to the enclosing one when there is one,
		    // then becomes "@FiltersParent" for its own children.
		    Filters filterRow = new Filters();
		    filterRow.readExternalXML(attribMap, this);

		    Filters filterRowParent = (Filters)getFatherAttribut("@FiltersParent");
		    if(filterRowParent != null){
		        filterRowParent.addFilter(filterRow);
		    }
		    attribMap.put("@FiltersParent", filterRow);
		}
		else if(realName.equals("filter-row")) // <filter-row>
		{
		    // The factory may return null for a filter it cannot build; that filter-row is then
		    // skipped with no message.
		    AbstractColumnFilter filter = AbstractColumnFilter.createColumnFilter(attribMap, this);
		    if(filter != null) {
		        filter.readExternalXML(attribMap, this);
		        Filters filterRow = (Filters)getFatherAttribut("@FiltersParent");
		        filterRow.addFilter(filter);
		    }
		}
	}
	
	/****************************************************************************/

	protected void endOption(String realName, Map attribMap)
			throws SAXException
	{
		// Only an outermost filter-rows, one with no enclosing Filters, is attached here; nested
		// ones were already added to their parent in startOption.
		if(realName.equals("filter-rows"))
		{
		    Filters filterRowParent = (Filters)getFatherAttribut("@FiltersParent");
		    if(filterRowParent == null){
		        // Attach the filter to a table option
		        Filters filterRow = (Filters)attribMap.get("@FiltersParent");
		        // The map still holds the Filters that startOption stored under "@FiltersParent".
		        assert(filterRow != null);
		       
		        // Filters are only read when the application version has the same major as 17.10
		        if (!GRIFVersions.isSameMajor("17.10.0.0",getApplVersion()))
		            return;
                      
		        // The option key and id come from the attributes of the element enclosing
		        // filter-rows, and the Filters is defined as that option's property.
		        String key = getFatherAttribut("key").toString();
		        String id = getFatherAttribut("id").toString();
		        OptionsTools opts = getDoc().getDocOptions();
		        opts.defineProperty(key, id, filterRow);
		    }
		}
	}

	/****************************************************************************/
	
	protected void endOptions(String realName, Map attribMap)
		throws SAXException
	{
	}

	/****************************************************************************/
	
	protected void startGraphics(String realName, Map attribMap)
		throws SAXException
	{
	}
	
	/****************************************************************************/
	
	protected void startGraphic(String realName, Map attribMap)
		throws SAXException
	{
		// After the first page, each page element creates a new Page that keeps the logical
		// manager's current type, adds it and makes it the current page, so later graphics attach
		// to it.
		if (realName.equals("page"))
		{
			if (!_firstPage)
			{
				Page newPage = new Page(getDoc());
				newPage.setMngType(getDoc().getLogicalManager().getType());// Garde le type courant
				getDoc().getGraphicManager().addPage(newPage);
				getDoc().setCurrentPage(newPage);
				_curPage = newPage;
			}
			_curPage.readExternalXML(attribMap,this);
			// Map.put returns the value it replaced, so a non-null result means a second page used
			// the same id.
			if ( getPagesMap().put(getAttribut(attribMap,"id"),_curPage) != null)
			{
				throw new SAXParseException(	"Two page with same ID : " + 
														getAttribut(attribMap,"id"), getLocator());				
			}
			_firstPage=false;
		}
		else if (realName.equals("grf"))
		{
			// The "t" attribute picks the tool; for an unknown type createGraphic returns null and
			// only a warning is raised, so the element is neither registered nor given a parent.
			String type = attribMap.get("t").toString();
			ToolGraph toolGrf = createGraphic(type, attribMap);
			if (toolGrf != null)
			{
				// Graphic ids are keyed as Long through getLongAttribut; a repeat is a parse
				// error.
				if ( getGraphicsMap().put(getLongAttribut(attribMap,"id"),toolGrf) != null)
				{
					throw new SAXParseException(	"Two graphic with same ID : " + 
															getAttribut(attribMap,"id"), getLocator());				
				}
				// The tool is bound to the document and to the current page, which is the last
				// page element read.
				toolGrf.setParentDoc(getDoc());
				toolGrf.setParentPage(getCurPage());
			}
			else 
			{
				// type de graphique inconnu
				warning(new SAXParseException(	ResCvt.getString("DLG_XMLREAD_GRAPHIC_UNKNOWN"),_locator));
			}
		}
		else if (realName.equals("style"))
		{
			// The style goes to the controller stored by the parent as "@Controleur";
			// createCourbeStyle gives null for an unknown type and that null is set as is.
			String type = getAttribut(attribMap,"type");  
			CourbesStyle style = createCourbeStyle(type);
			CourbeControleur controleur = (CourbeControleur)getFatherAttribut("@Controleur");
			controleur.setStyle(style);
		}
		
		
	}
	
	/****************************************************************************/
	
	protected ToolGraph createGraphic(String type, Map attribMap)
	{
		// Maps the "t" value to a new tool, or returns null for an unknown value and for "cou".
		// "rk" picks a dynamic field or a comment from the "dyn" attribute and also registers a
		// logical for it.
		ToolGraph toolGrf = null;
		if (type.equals("grp"))// groupe
		{
			Group newGroup = new Group(getDoc());
			toolGrf = new ToolGroup(newGroup);	
			newGroup.setToolGroup((ToolGroup)toolGrf); // permet de le retrouvé quand il y a ungroup
		}
		else if (type.equals("rk")) // ancienne version des utils...
		{
			// Only the exact text "true" selects the dynamic field; any other value or no
			// attribute gives a comment.
			if("true".equals(attribMap.get("dyn")))
				toolGrf = new ToolDynaField();
			else
				toolGrf = new ToolComment();
			createLogicalUtilForOldDocs(toolGrf, attribMap);
		}
		else if (type.equals("cmt")) // comment
		{
			toolGrf = new ToolComment();
		}
		else if (type.equals("dyn")) // champ dyn
		{
			toolGrf = new ToolDynaField();
		}
		else if (type.equals("glue"))// colle
		{
			toolGrf = new ToolGlue();
		}
		else if (type.equals("rect"))// rectangle
		{
			toolGrf = new ToolRectangle();
		}
		else if (type.equals("line"))// droite
		{
			 toolGrf = new ToolLine();
		}
		else if (type.equals("polygon")) // polygon
		{
			toolGrf = new ToolPolygon();
		}
		else if (type.equals("ellipse"))  			// ellipse
		{
			toolGrf = new ToolEllipse(false);
		}
		else if (type.equals("circle"))  			// cercle
		{
			toolGrf = new ToolEllipse(true);
		}
		else if (type.equals("cross"))// croix
		{
			toolGrf = new ToolCross(); 
		}
		else if (type.equals("cou")) // courbe
		{
			assert(false); // cet appel n'existe plus
		}
		else if (type.equals("page-info")) // info page
		{
			toolGrf = new ToolPage();
		}
		return toolGrf;	
	}
	
	/****************************************************************************/
	
	protected void createLogicalUtilForOldDocs(ToolGraph toolUtil, Map attribMap)
	{
		// paramétrage
		toolUtil.setParentDoc(_doc);
		// Parent document and page are set before the mediator registers the tool, and the logical
		// it returns is cast to LogicalUtil.
		toolUtil.setParentPage(_curPage);

		// "enregistement"
		LogicalUtil newlog = (LogicalUtil)_doc.getMediator().addLogical(toolUtil);

		// Only a ToolCourbe exposes its controller as "@Controleur", which style children read in
		// startGraphic.
		if (toolUtil instanceof ToolCourbe)
		{
			attribMap.put("@Controleur", newlog);
		}
	}
	
	/****************************************************************************/
	
	protected CourbesStyle createCourbeStyle(String type)
	{
		// The first listed style whose key equals type is cloned, so the document gets its own
		// instance and not the shared list entry.
		Collection<CourbesStyle> styles = CourbeControleur.getStyleList();
		for (CourbesStyle courbesStyle : styles)
		{
			if (courbesStyle.getKey().equals(type))
			{
				return courbesStyle.clone();
			}
		}
		// "hist" falls back to a bar style only when no listed style has that key; any other
		// unmatched type gives null.
		if (type.equals("hist"))
		{
			return new CourbesStyleBar();
		}
		return null;
	}
	
	/****************************************************************************/
	
	protected void endGraphic(String realName, Map attribMap)
		throws SAXException
	{
	}
	
	/****************************************************************************/
	
	protected void endGraphics(String realName, Map attribMap)
		throws SAXException
	{
		getDoc().getGraphicManager().readExternalXML(attribMap, this);
	}

	/*******************************************************/
	
	private List<Attribut> _oldDocsAttributs = null;
	
	protected void startAttributs(String realName, Map attribMap)
		throws SAXException
	{
		// Each attributs element starts an empty list that its att children append to.
		attribMap.put("@Attributs", new ArrayList<Attribut>()); // attributs liés au document
	}

	/*******************************************************/
	
	protected void startAttribut(String realName, Map attribMap)
		throws SAXException
	{
		if (realName.equals("att"))
		{
			// The attribute is added to the shared list and exposed as "@Att" so its attinterval
			// and possval children can set its constraint.
			List<Attribut> atts = (List<Attribut>)getFatherAttribut("@Attributs");
			Attribut att = new Attribut();
			att.readExternalXML(attribMap, this);
			atts.add(att);
			attribMap.put("@Att", att); // passage de l'attribut aux fils
		}
		else if (realName.equals("attinterval"))
		{
			// An attinterval sets an interval constraint on the attribute and exposes it as
			// "@AttInterval" for its possval children.
			Attribut att = (Attribut)getFatherAttribut("@Att");
			AttConstraintInterval interval = new AttConstraintInterval();
			interval.readExternalXML(attribMap, this);
			att.setProperty("Constraint",interval);
			attribMap.put("@AttInterval", interval); // passage du contraint aux fils
		}
		else if (realName.equals("possval"))
		{
			Attribut att = (Attribut)getFatherAttribut("@Att");

			// The first possval under an interval turns it into an enumeration: the attribute gets
			// a new AttConstraintEnumerate, and the map at index 1 of _elementsStack, taken as the
			// attinterval element's map, has "@AttInterval" replaced so later possval siblings
			// find the enumeration.
			AttConstraint contraint = (AttConstraint)getFatherAttribut("@AttInterval");
			if (contraint instanceof AttConstraintInterval) // transforme l'interval en enumer
			{
				AttConstraintEnumerate newContraint= new AttConstraintEnumerate();		
				att.setProperty("Constraint",newContraint);

				Map fatherMap = (Map)_elementsStack.get(1); // recuperation du père de attinterval
				AttConstraint oldContraint = (AttConstraint)fatherMap.put("@AttInterval",newContraint);
				assert(oldContraint == contraint);
				contraint = newContraint;	
			}
			// Every possval value is added to the enumeration, read against the attribute's
			// "Domain"; two possval elements under one attinterval convert once and add two
			// values.
			AttConstraintEnumerate contraintEnum = (AttConstraintEnumerate)contraint;
			contraintEnum.addPossibleVal(attribMap,(AttDomain)att.getProperty("Domain"), this);
		}
	}

	/*******************************************************/
	
	protected void endAttribut(String realName, Map attribMap)
		throws SAXException
	{
	}
	
	/*******************************************************/
	
	protected void endAttributs(String realName, Map attribMap)
		throws SAXException
	{
		// The list is kept until endLogicals, which adds these attributs to the logical manager.
		_oldDocsAttributs = (List<Attribut>)attribMap.get("@Attributs");
	}

	/****************************************************************************/
	
	protected void startLogicals(String realName, Map attribMap)
		throws SAXException
	{
		// The logical manager reads its own settings from the attributes of the logicals element.
		getDoc().getLogicalManager().readExternalXML(attribMap, this);
	}

	/****************************************************************************/
	
	protected void startLogical(String realName, Map attribMap)
		throws SAXException
	{
		// A created logical is keyed by its Long id, a repeat is a parse error, and it is exposed
		// as "@Log" to its children; names createLogical does not know give null and register
		// nothing.
		Logical log = createLogical(realName, attribMap);
		if (log != null)
		{
			Logical already = (Logical)getLogicalsMap().put(getLongAttribut(attribMap,"id"),log);
			if ( already != null)
			{
				throw new SAXParseException("Two logical with same ID " +getAttribut(attribMap,"id"),                        
																	getLocator());				
			}
			log.setDocOnly(getDoc());
			attribMap.put("@Log",log);
		}	
        // Compatibilité ascendante
		if (realName.equals("style"))
		{
			// Older files put a style element under the logical itself, so the controller is the
			// parent's "@Log" instead of "@Controleur".
			String type = getAttribut(attribMap,"type");  
			CourbesStyle style = createCourbeStyle(type);
			CourbeControleur controleur = (CourbeControleur)getFatherAttribut("@Log");
			controleur.setStyle(style);
		}
	}

	/****************************************************************************/
	
	protected Logical createLogical(String realName, Map attribMap)
		throws SAXParseException
	{
		if (realName.equals("cst"))// constante
		{
			// For a constant, "dom" picks the parse: Boolean.valueOf gives false for any text but
			// "true" in any case, INT uses Long.parseLong and FLOAT Double.parseDouble; any other
			// domain returns null.
			CvtDomain domain = CvtDomain.fromXML((String)attribMap.get("dom"));
			String name = attribMap.get("name").toString();
			String val = attribMap.get("val").toString();
			try
			{
				if (domain == CvtDomain.BOOL)
				{
					return new LogCst(name, Boolean.valueOf(val).booleanValue());
				}
				else if (domain == CvtDomain.INT)
				{
					return new LogCst(name, Long.parseLong(val));
				}
				else if (domain == CvtDomain.FLOAT)
				{
					return new LogCst(name, Double.parseDouble(val));
				}
				else
				{
					return null;
				}
			}
			catch (NumberFormatException e)
			{
				 // A value that does not parse, such as "12.5" for an INT constant, stops the load
				 // with a parse error.
				 throw new SAXParseException("Bad init value",_locator);

			}	
		}
		else if (realName.equals("util"))
		{
			// The util type comes from "t"; an unknown type leaves util null, so startLogical
			// registers nothing.
			String type = getAttribut(attribMap,"t");
			LogicalUtil util = null;
			if (type.equals("cmt")) // commentaire
			{
				util = new LogComment();
			}
			else if (type.equals("dyn")) // champ dyn
			{
				util = new LogDynaField();
			}
			else if (type.equals("cou")) // courbe
			{
				util = new CourbeControleur();
			}
			else if (type.equals("page-info")) // info page
			{
				util = new LogPage();
			}
			return util;
		}
		else if (realName.equals("attribut")) 			// attribut
		{
			return new Attribut();
		}
		else if (realName.equals("file"))  						// fichier
		{
			return new LogFile();
		}
		else if (realName.equals("assumption")) 				// hypothèse
		{
			return new LogAssumption();
		}
		else if (realName.equals("action"))					// action
		{
			return new LogAction();
		}
		else if (realName.equals("page-info"))
		{
			return new LogPage();
		}
		else // autre
		{
			return null;		
		}
	}

	/*******************************************************/
	
	protected void endLogical(String realName, Map attribMap)
		throws SAXException
	{
	}

	/*******************************************************/
	
	protected void endLogicals(String realName, Map attribMap)
		throws SAXException
	{
		// Attributs gathered from the attributs section become logicals only here, each given
		// "$Create" set to the manager's next index before it is added.
		DataManager mng = getDoc().getLogicalManager();
		if (_oldDocsAttributs != null)
		{
			Iterator it = _oldDocsAttributs.iterator();
			while (it.hasNext())
			{
				Attribut att = (Attribut) it.next();
				att.setProperty("$Create", new CvtLong(mng.nextIdx()));
				mng.addLogical(att);
			}
		}
		
		// The next-id check is skipped when no next-id attribute is present or when the document
		// is being appended.
		Object cur = attribMap.get("next-id");
		if (cur != null && !appendDoc())
		{
			verifyLogicalNextID(getLongAttribut(attribMap,"next-id"));
		}
	}
	
	/*******************************************************/
	
	protected void verifyLogicalNextID(Long nextID)throws SAXException
	{
		// Every registered logical id must be at most nextID: with ids 3 and 7, a next-id of 5
		// fails since 5 < 7, while 7 passes.
		Iterator i= getLogicalsMap().keySet().iterator();
		while (i.hasNext())
		{
			if (nextID.compareTo( (Long)(i.next())) < 0)
			{
				throw new SAXParseException("next-id < [atmost one logical id]", getLocator());
			}
		}
	}
	
	/*******************************************************/

	protected void startMediators(String realName, Map attribMap)
		throws SAXException
	{
	}
	
	/*******************************************************/
	
	protected void startMediator(String realName, Map attribMap)
		throws SAXException
	{
	}

	/*******************************************************/
	
	protected void endMediator(String realName, Map attribMap)
		throws SAXException
	{
	}	

	/*******************************************************/
	
	protected void endMediators(String realName, Map attribMap)
		throws SAXException
	{
	}
	
	/*******************************************************/
	
	protected void endBank(String realName, Map attribMap)
		throws SAXException
	{
	}
	
	/*******************************************************/
	
	protected void endBanks(String realName, Map attribMap)
		throws SAXException
	{
	}
	
	/*******************************************************/
	
	protected void startBank(String realName, Map attribMap)
		throws SAXException
	{
	}
	
	/*******************************************************/
	
	protected void startBanks(String realName, Map attribMap)
		throws SAXException
	{
	}

	/*******************************************************/
	
	protected void startOthers(String realName, Map attribMap)
		throws SAXException
	{
	}
	
	/*******************************************************/
	
	protected void startOther(String realName, Map attribMap)
		throws SAXException
	{
	}
	
	/*******************************************************/
	
	protected void endOther(String realName, Map attribMap)
		throws SAXException
	{
	}
	
	/*******************************************************/
	
	protected void endOthers(String realName, Map attribMap)
		throws SAXException
	{
	}

	/*******************************************************/
	protected void startUnknow(String realName, Map attribMap)
			throws SAXException
	{
	}
	
	/*******************************************************/
	
	protected void endUnknow(String realName, Map attribMap)
			throws SAXException
	{
	}
	
	/*******************************************************/

	protected void startPrinter(String realName, Map attribMap) throws SAXException {
	}

	/*******************************************************/

	protected void endPrinter(String realName, Map attribMap) throws SAXException {
	}

	/******************************************************************/
}

//=============================================================================//
