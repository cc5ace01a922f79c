package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;

/**
* Commande pour creer un lien. Il s'agit de manipulations, necessaires en cas de rejeu ou de defaire:
* <ul>
* <li> creation du LogicalLink;
* <li> ajout du lien sur les ToolNode.
* </ul>
*
* <B>@see</B> LogLink
*/


public class CmdCreateLink extends CmdCreateGraph {
    protected ToolNode _source;
    protected ToolNode _destination;
    protected LogLink _logical;



    /**
    * Constructeur.
    * @param doc Document.
    * @param link Lien a creer.
    */
    public CmdCreateLink(Document doc, ToolLink link) {
        super(doc,link);
        _source = link.getSource();
        _destination = link.getDestination();
        _relocalize = false;
    }


    /**
    * Constructeur.
    * @param doc Document.
    * @param link Lien a creer.
    * @param src Source du lien.
    * @param dst Destination du lien.
    */
    public CmdCreateLink(Document doc, ToolLink link, LogNode src, LogNode dst) {
        super(doc,link);
        _source = (ToolNode)doc.getMediator().getGraph(src);
        _destination = (ToolNode)doc.getMediator().getGraph(dst);
        _relocalize = false;
    }


    /**
    * Constructeur.
    * @param doc Document.
    * @param link Lien a creer.
    * @param src Source du lien.
    * @param dst Destination du lien.
    */
    public CmdCreateLink(Document doc, ToolLink link, ToolNode src, ToolNode dst) {
        super(doc,link);
        assert(src != dst);
        _source = src;
        _destination = dst;
        _relocalize = false;
    }


    protected ToolLink getLink() {
        return (ToolLink)_graf;
    }


    @Override
	public void firstdo() {
        ToolLink link = getLink();
		// The link is wired and set up only when it has no ends yet; a link made in the
		// single-argument constructor is used as is.
		if (link.getSource() == null || link.getDestination() == null) {
        	link.setParentDoc(_doc);
        	link.setParentPage(_page);
			link.setConnect(_source,_destination);
        	link.initialize();
		}
        // The index is reset before the base class records the creation.
        _idx = 0;
		_logical = (LogLink)_doc.getMediator().createLogical(link);
		_doc.getMediator().initLogical(_logical,link);
        // The logical link is attached and registered before super.firstdo(), and undo removes it
        // in reverse order.
        _logical.attach();
        _source.attach(link,true);
        _destination.attach(link,true);
        _doc.getMediator().addLogical(link,_logical);
        super.firstdo();
    }


    @Override
	public void undo() {
        // The ends are detached before the logical link, the reverse of redo, so no node keeps a
        // removed link.
        _source.detach(getLink());
        _destination.detach(getLink());
        _logical.detach();
        _doc.getMediator().removeLogical(getLink());
        super.undo();
    }


    @Override
	public void redo() {
        _logical.attach();
        _source.attach(getLink(),true);
        _destination.attach(getLink(),true);
        _doc.getMediator().addLogical(getLink(),_logical);
        super.redo();
    }

    public LogLink getCreatedLink() { return _logical; }
}
