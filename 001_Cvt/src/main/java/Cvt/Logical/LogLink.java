/*
 * Abstract link between two LogNode ends. setConnect only stores the ends, attach registers the
 * link with both nodes and detach removes it, and reverse swaps the ends between those two calls.
 * SrcDest is a computed property. In XML the ends are written as their $Create values. Reading
 * looks those values up among the logicals already read, so the nodes must appear before the link,
 * and it then connects and attaches.
 */
package Cvt.Logical;

import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 *
 * structure logique pour représenter les liens dans les réseaux dont les logiques métiers extends
 * 
 */
public abstract class LogLink extends Logical
{
  /**
   * Both ends stay null until setConnect is called.
   */
  protected LogNode _src  = null;
  protected LogNode _dest = null;

  public static final String PROP_BIDIRECT = "bidirect";  // liens bi-directionnels
  
  // proprietes "virtuelles", non persistantes, accessibles via getProperty()
  public static final String PROP_DESC_SRC_DEST = "SrcDest";
   
  /**
   * Constructeur vide
   * 
   */
  public LogLink() {
	  // Links start as one-way.
	  setProperty (PROP_BIDIRECT, new CvtBool(false));
  }

  @Override
  public String getBaseName()
  {
    return "";
  }

  @Override
  public boolean verifyName()
  {
    return false;
  }
  
  @Override
  public String getExport()
  {
	  // The export string of a link is its export ID.
	  return getExportID();
  }
  
  @Override
  public Object getProperty(String key)
  {
    // Computed on every call and never stored, for example "A -> B"; a missing end leaves its side
    // blank, as in " -> B".
    if (key.equals(PROP_DESC_SRC_DEST)) {
      StringBuffer sb = new StringBuffer(16);
      
      if( getSrc() != null ) {
    	  sb.append( getSrc().getUserUnderstandableName() );
      }
      sb.append(" -> ");
      
      if( getDest() != null ) {
    	  sb.append( getDest().getUserUnderstandableName() );
      }
      
      return sb.toString();
    }
    else {
    	return super.getProperty(key);
    }
  }
  
  @Override
  public String getUserUnderstandableName()
  {
    final StringBuffer sb = new StringBuffer();
    // Gives, for example, "12 : A -> B".
    sb.append( getProperty("ID") );
    sb.append(" : ");
    sb.append( getProperty(PROP_DESC_SRC_DEST) );
    return sb.toString();
  }

  /**
   *
   * @return un nouvel object de type Logical
   */
  @Override
  public abstract Logical clone();

  @Override
  public void writeAttributXML( IndentWriter out )
       throws IOException
   {
   	super.writeAttributXML( out );
   	out.write( " src=\"" );
   	
   	 // Both ends must be set here. The reader resolves src and dest through these $Create values,
   	 // so a link sharing one with its node is logged, the document is dumped and the write is
   	 // aborted.
   	 long srcCreate = _src.getLongProperty("$Create");
   	 long dstCreate = _dest.getLongProperty("$Create");
   	 long linkCreate = getLongProperty("$Create");
   	 if( (linkCreate==srcCreate) || (linkCreate==dstCreate)) {
   		 // un lien ne doit pas avoir le meme $Create que l'un de ses noeuds
		 String msg = "$Create of link equals to $Create of nodes";
		 Loggeur.log (Loggeur.SEVERE, msg);
		 getDoc().dump();
		 throw new IOException(msg);
	 } 
		out.write( _src.getProperty("$Create").toString());
	 out.write( "\" dest=\"" );
	 out.write( _dest.getProperty("$Create").toString());
	 String bidir = getProperty(PROP_BIDIRECT).toString();
	 // "false" is the default and is left out; the reader keeps the constructor's false when bidir
	 // is absent.
	 if (!"false".equals( bidir)) {
		 out.write( "\" bidir=\"" );
		 out.write( bidir );
	 }
	 out.write( "\"" );
   }
  
  @Override
  public void writeExternalXML( IndentWriter out )
       throws IOException
     {
 		// Saving fails with an IOException when the mediator has no graph for this link; the
 		// message names both ends by their exports.
 		ToolGraph graph = getDoc().getMediator().getGraph(this);
 		if( graph == null ) {
 			StringBuffer sb = new StringBuffer();
 			sb.append( ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR") );
 			sb.append( "\n" );
 			sb.append( ResCvt.getString("DLG_MSG_RESALER_CONTACT") );
 			sb.append( "\n" );
 			sb.append( "LogLink no more in Mediator " );
 			sb.append( getSrc().getExport() );
 			sb.append( " >> " );
 			sb.append( getDest().getExport() );
 			Loggeur.log(Loggeur.SEVERE, sb.toString());
 			throw new IOException( sb.toString() );
 		}
 		out.write( "<link" );
 		this.writeAttributXML( out );
 		out.write( "/>" );
     }
  
  @Override
  public void readExternalXML( Map attMap, XMLHelperReader helper )
	     throws SAXParseException
  {
	    super.readExternalXML( attMap, helper );
	    	// The bidirectional flag is only overwritten when the attribute is present.
	    	Object bidir = attMap.get("bidir");
	    	if (bidir != null) {
		    	setProperty(PROP_BIDIRECT, new CvtBool(bidir));
	    	}
	    
	    // The src and dest attributes are $Create values looked up in the map of logicals already
	    // read; a missing entry or a non-node fails parsing.
	    Logical srcNode = (Logical) helper.getLogicalsMap().get( helper.getLongAttribut( attMap, "src" ) );
		 Logical destNode = (Logical) helper.getLogicalsMap().get( helper.getLongAttribut( attMap, "dest" ) );
		 if( srcNode==null || !( srcNode instanceof LogNode ) ) {
			 throw new SAXParseException("bad logical source",helper.getLocator());
		 }
		 if( destNode==null || !( destNode instanceof LogNode ) ) {
			 throw new SAXParseException("bad logical destination",helper.getLocator());
		 }
		 setConnect((LogNode) srcNode, (LogNode) destNode );
	    // attach must follow setConnect so that both nodes learn about the link.
	    attach();
  }
  
  
  /**
  *
  * @return la chaine de caractere de la classe de la propriete Name
  */
 @Override
 public String dump()
 {
   final StringBuffer sb = new StringBuffer();
   sb.append( getClass().getSimpleName() );
   sb.append(':');
   sb.append(String.valueOf(hashCode()));
   sb.append(" name=");
   sb.append((String)getProperty("Name"));
   sb.append(" doc=");
   sb.append(_doc != null ? String.valueOf(_doc.hashCode()) : "null");
  
   // Unlike writeAttributXML, this tolerates missing ends.
   if(_src != null) {
	   sb.append(" src=");
	   sb.append( _src.getLongProperty("$Create") );
   }
   if(_dest != null) {
	   sb.append(" dest=");
	   sb.append( _dest.getLongProperty("$Create") );
   }
   return sb.toString();
 }

  public void setConnect( LogNode src, LogNode dest )
  {
	// These checks run only when assertions are enabled. Nodes are not notified here, so call
	// detach before rewiring and attach afterwards.
	assert(src!=null);
	assert(dest!=null);
	assert(src!=dest);
	  
    _src = src;
    _dest = dest;
  }

  public LogNode getSrc() { return _src; }

  public LogNode getDest() { return _dest; }

  public void attach() {
	  // Does nothing unless both ends are set.
	  if( _src!=null && _dest!=null ) {
		  _src.addLink(this);
		  _dest.addLink(this);
	  }
  }

  public void detach() {
	  if( _src!=null ) {
		  _src.removeLink(this);
	  }
	  if( _dest!=null ) {
		  _dest.removeLink(this);
	  }
  }

  public void reverse() {
	  // The link is detached under its old ends before the swap and attached again afterwards.
	  detach();
	  LogNode tmp = _src;
	  _src = _dest;
	  _dest = tmp;
	  attach();
  }

  public boolean isReversable() {
	  if( isBiDirectional() ) {
		  return true;
	  }
	  // A one-way link is reversable only when the destination node's findLink for the source
	  // returns null.
	  LogLink other = getDest().findLink(getSrc());
	  return (other==null);
  }

  public boolean isBiDirectional() {
  	return getBoolProperty(PROP_BIDIRECT);
  }
}
