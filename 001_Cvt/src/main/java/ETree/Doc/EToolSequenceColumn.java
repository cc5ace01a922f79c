package ETree.Doc;

import Cvt.Document;
import Cvt.Graphic.ToolDraw;
import Cvt.Logical.Logical;

import ETree.Cmd.ECmdEditSequenceColumn;
import ETree.Res.ResETree;

import java.awt.Graphics2D;

/**
 * Outil associé à un enchainement.
 *
 */
public class EToolSequenceColumn extends EToolColumn
{
	public static final int MARGE_INSIDE_COL = 4;
	public static final String ID_XML = "colseq";

    // ===========================================================================================
    // CONSTRUCTEURS
    // ===========================================================================================

    /**
     * constructeur à partir du fichier.
     */
    public EToolSequenceColumn()
    {
        super();
    }

    // ===========================================================================================
    //  INTERFACE DE BASE POUR CE GRAPHIQUE
    // ===========================================================================================
	
    /**
     * retourne le "code" des options particulières à cet outil
     * @return un identifiant : SequenceColumn
     */
    @Override
    public String getOptionKey()
    {
        return "SequenceColumn";
    }

    /**
     * clônage: appel de l'opérateur de recopie.
     * @return copie de l'objet
     */
    @Override
    public Object clone()
    {
        EToolSequenceColumn clone = new EToolSequenceColumn();

        clone.copy(this);

        return clone;
    }
    
    /**
     * Récupérer un texte descriptif concernant l'élément graphique.
     * @return un commentaire particulier. Selon l'implantation retourner D'ABORD le commentaire s'il est non vide, ou
     *         alternativement emettre des messages particuliers.
     */
    @Override
    public String getInfo(Graphics2D g2D, boolean forToolTip)
    {
    	// No tooltip for a column. Otherwise the logical's non-empty Desc is shown, else a default
    	// label.
    	if (forToolTip)
    		return null;
    	
        Logical log = getParentDoc().getMediator().getLogical(this);
        String desc;
        
        if (log!=null)
        {
            desc = log.getProperty("Desc").toString();
            if (desc!=null && !desc.isEmpty())
            	return desc;
        }

        return ResETree.getString("DLG_SEQUENCES");
    }

    /**
     * initialisation des propriétés de l'outil (à partir d'une boite de dialogue).
     */
    @Override
    public void setProperties()
    {
    	Document doc = getParentDoc();
        ECmdEditSequenceColumn cmd = new ECmdEditSequenceColumn(doc,this);

        cmd.firstdo();

        doc.addCommandUndo(cmd);
    }

	@Override
	public void updateRessources(Graphics2D g)
	{	
		// Width is derived from the nodes it holds before the parent update, which relies on the
		// new width.
		_width = computeWidthFromNodes(ToolDraw::getWidth, 8.0);
	    
		super.updateRessources(g);
	}
	
	@Override
	protected String getXMLType()
	{
		return ID_XML;
	}
}
