package Cvt.Graphic;

import Cvt.ApplFrame;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Images.DocImage;
import Cvt.Images.DocImagesListListener;
import Cvt.Images.ToolNodeImagesList;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.StrokeUtils;
import Cvt.View;

import Util.CvtMultiResolutionIcon;
import Util.IO.IndentWriter;

import Wind.Log.WithIconCustom;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * classe de base pour tous les Graphiques sous forme de "dessin". C'est à dire: tous excepter les liens
 */
public abstract class ToolDraw extends ToolGraph implements DocImagesListListener {

    protected ToolDraw() {
        _boundsSelect = new Rectangle2D.Double();
        _heatPoint11 = new Rectangle2D.Double();
        _heatPoint12 = new Rectangle2D.Double();
        _heatPoint21 = new Rectangle2D.Double();
        _heatPoint22 = new Rectangle2D.Double();
    }

    /**
     * copie des données de src dans this. doit être redéfini dans chaque classe
     * dérivée.
     *
     * @param src graphique dont il faut recopier les données
     */
    public void copy(ToolGraph src) {
        assert (src instanceof ToolDraw);
        super.copy(src);
        ToolDraw Src = (ToolDraw) src;
        _x = Src._x;
        _y = Src._y;
        _width = Src._width;
        _height = Src._height;
        // The image list is shared by reference, not copied. The selection rectangle and heat
        // points are fresh copies made with getBounds2D, so later edits to either draw do not move
        // the other's handles.
        _toolImages = Src._toolImages;
        if (Src._boundsSelect != null) {
            _boundsSelect = Src._boundsSelect.getBounds2D();
        }
        if (Src._heatPoint11 != null) {
            _heatPoint11 = Src._heatPoint11.getBounds2D();
        }
        if (Src._heatPoint12 != null) {
            _heatPoint12 = Src._heatPoint12.getBounds2D();
        }
        if (Src._heatPoint21 != null) {
            _heatPoint21 = Src._heatPoint21.getBounds2D();
        }
        if (Src._heatPoint22 != null) {
            _heatPoint22 = Src._heatPoint22.getBounds2D();
        }
    }

    /**
     * les draw s'enregistrent par défaut avec l'ID 'draw'
     *
     * @return "draw"
     */
    protected String getXMLType() {
        return "draw";
    }

    public boolean isResizable() {
        // vrai: je prends patte en charge le resize
        return true;
    }

    /**
     * complete l'ecriture xml du contenu par la liste des images du draw, s'il en possede.
     *
     * @param out flot de sortie correspondant au fichier xml.
     */
    protected void writeContentXML(IndentWriter out) throws IOException {
        // Images are written only when the list is non-empty, matching hasDocImage.
        super.writeContentXML(out);
        if (hasDocImage()) {
            out.write("\n");
            getImagesList().writeExternalXML(out);
        }
    }

    protected void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        out.write(" x=\"");
        out.write(String.valueOf(_x));
        out.write("\" y=\"");
        out.write(String.valueOf(_y));
        out.write("\"");
    }

    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        // les attributs présent dans la map  sont les suivant :
        // x : abscisse de l'élément sur la feuille
        // y : ordonnée de l'élément sur la feuille
        double x, y;
        try {
            // A missing attribute makes get return null, so toString throws; that lands in the
            // same catch as a non-numeric value and becomes a SAXParseException at the reader's
            // location.
            x = Double.parseDouble(attMap.get("x").toString());
            y = Double.parseDouble(attMap.get("y").toString());
        } catch (Exception e) {
            throw new SAXParseException("Invalid coord", helper.getLocator());
        }
        // sécurité pour les coordonnées
        Dimension dim = helper.getCurPage().getSize();
        if (x > dim.width) {
            x = dim.width - 50;
        }
        if (y > dim.height) {
            // Out-of-range coordinates are pulled back onto the page instead of being rejected:
            // past the right or bottom edge the value becomes size minus 50, and a negative value
            // becomes 24 for x or 11 for y. For example, x = 900 on an 800-wide page loads as 750.
            y = dim.height - 50;
        }
        if (x < 0) {
            x = 24;
        }
        if (y < 0) {
            y = 11;
        }
        // The coordinates are set before super.readExternalXML, so whatever the parent reads from
        // the attributes runs after x and y are in place.
        setCoord(x, y);
        super.readExternalXML(attMap, helper);
    }

    public Rectangle2D getBoundsSelect() {
        return _boundsSelect;
    }

    public final Rectangle2D getBounds(boolean withHP) {
        // The bounds span from the top-left handle to the far edge of the bottom-right handle,
        // plus a MARGE_OUT of 5 on every side. They are valid only after updateRessources has
        // placed the handles.
        return new Rectangle2D.Double(_heatPoint11.getX() - MARGE_OUT, _heatPoint11.getY() - MARGE_OUT, _heatPoint22.getX() - _heatPoint11.getX() + getWidthHeatPoint() + 2 * MARGE_OUT, _heatPoint22.getY() - _heatPoint11.getY() + getWidthHeatPoint() + 2 * MARGE_OUT);
    }

    // donne l'abscisse du coin superieur gauche
    public double getX() {
        return _x;
    }

    // donne l'ordonnée du coin superieur gauche
    public double getY() {
        return _y;
    }

    // fixe les coordonees du coin superieur gauche
    public boolean setCoord(double x, double y) {
        _x = x;
        _y = y;
        return true;
    }

    // fixe les coordonees du coin superieur gauche
    public boolean setCoord(Point2D pt) {
        _x = pt.getX();
        _y = pt.getY();
        return true;
    }

    public Point2D getCoord() {
        return new Point2D.Double(_x, _y);
    }

    // donne la largeur du draw.
    public final double getWidth() {
        return _width;
    }

    // entre la nouvelle width du draw
    public boolean setWidth(double width) {
        _width = width;
        return true;
    }

    // donne la hauteur du draw.
    public final double getHeight() {
        return _height;
    }

    // entre la nouvelle height du draw
    public boolean setHeight(double height) {
        _height = height;
        return true;
    }

    /**
     * @param x
     * @param y
     * @return true si un point est dans le draw
     */
    public boolean inside(double x, double y) {
        return _boundsSelect.contains(x, y) || (_heatPoint11.contains(x, y)) || (_heatPoint12.contains(x, y)) || (_heatPoint21.contains(x, y)) || (_heatPoint22.contains(x, y));
    }

    public boolean includeIn(int x, int y, int width, int height) {
        return getAlignBounds().intersects(x, y, width, height);
    }

    /**
     * methode surchargée permettant de donner l'ID du heatPoint qui contient l'evenement donnee
     *
     * @param event evenement souris
     * @return l'ID du heatPoint correspondant (1 pour le rectangle general , 11 pour le haut gauche, ...)
     */
    public final int getHeatPoint(MouseEvent event) {
        // Starting a new hit test resets the XOR preview state, so nothing is erased from a
        // previous gesture.
        oldDy = 0;
        oldDx = 0;
        // The corner handles are tested only while the draw is selected. Otherwise a click on a
        // handle falls through to inside, which also covers the handles, and reports 1.
        if (isSelected() && isResizable()) {
            if (_heatPoint11.contains(event.getX(), event.getY())) {
                return NODE_HEAT_POINT11;
            } else if (_heatPoint12.contains(event.getX(), event.getY())) {
                return NODE_HEAT_POINT12;
            } else if (_heatPoint21.contains(event.getX(), event.getY())) {
                return NODE_HEAT_POINT21;
            } else if (_heatPoint22.contains(event.getX(), event.getY())) {
                return NODE_HEAT_POINT22;
            }
        }
        // The body is tested last so that a handle lying inside the rectangle still wins over the
        // body.
        if (inside(event.getX(), event.getY()))    // en dernier : si un element inclu les heat point
        {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * methode dessinant le modify heat point quand l'ID est celui dont on demande un redimentionnement
     *
     * @param id  id du heatPoint
     * @param dx  indique le deplacement voulu en abscisse
     * @param dy  indique le deplacement voulu en ordonnée
     * @param g   contexte graphique 2D a utiliser dans le dessin
     */
    protected  void drawFMHPOld(int id, double dx, double dy, Graphics2D g) {
        g.setColor(Color.black);
        Rectangle2D r = getRectAfterResize(getBoundsSelect(), id, dx, dy);
        if (r != null) {
            g.draw(r);
        }
    }

    /**
     * methode chargée de dessiner a l'ecran le deplacement du modify heat point demandé par l'utilisateur
     *
     * @param ID id du heatPoint a redimmentionner
     * @param dx deplacement demande en abscisse
     * @param dy deplacement demande en ordonnée
     * @param g  contexte graphique 2D utilise pour le dessin
     */
    public void drawForModifyHeatPoint(int ID, int dx, int dy, Graphics2D g) {
        // XOR drawing: drawing the same rectangle a second time erases it. The previous preview is
        // drawn again to remove it before the new one is drawn. oldDx and oldDy must therefore
        // hold what is really on screen; getHeatPoint, modifyHeatPoint and translate reset them to
        // 0 when a gesture starts or ends.
        g.setXORMode(Color.white);
        // A delta of (0, 0) means nothing is drawn, so there is nothing to erase and nothing new
        // to draw.
        if (oldDx != 0 || oldDy != 0) {
            drawFMHPOld(ID, oldDx, oldDy, g);
        }
        oldDx = dx;
        oldDy = dy;
        if (oldDx != 0 || oldDy != 0) {
            drawFMHPOld(ID, oldDx, oldDy, g);
        }
        g.setPaintMode();
    }

    static class CmdDrawModifyHeatPoint extends Command {

        ToolDraw _draw;
        int _dox, _doy, _dtx, _dty;
        double _oldWidth, _oldHeight;

        public CmdDrawModifyHeatPoint(Document doc, ToolDraw draw, int dox, int doy, int dtx, int dty) {
            super(doc);
            _draw = draw;
            _dox = dox;
            _doy = doy;
            _dtx = dtx;
            _dty = dty;
        }

        public boolean isUndoable() {
            return true;
        }

        public void firstdo() {
            // A command whose four deltas are all zero is marked withoutEffect and never runs
            // redo.
            if (_dox == 0 && _doy == 0 && _dtx == 0 && _dty == 0) {
                withoutEffect = true;
            } else {
                redo();
            }
        }

        public void redo() {
            // The area is added before and after the change so the refresh repaints both the old
            // and the new footprint.
            addClipArea(_draw.getBounds());
            _oldWidth = _draw.getWidth();
            _oldHeight = _draw.getHeight();
            _draw.offset(_dox, _doy);
            // force is false, so a draw that is in glue keeps its position while offset has
            // already changed its size.
            _draw.translate(_dtx, _dty, false);
            // After the change, width and height are raised to at least one heat-point width so
            // the rectangle cannot collapse or go negative. undo restores the size saved before
            // the change, so a clamped resize is reversed to the original size.
            int wd = _draw.getWidthHeatPoint();
            if (_draw.getWidth() < wd) {
                _draw.setWidth(wd);
            }
            if (_draw.getHeight() < wd) {
                _draw.setHeight(wd);
            }
            _draw.updateRessources(null);
            addClipArea(_draw.getBounds());
            _doc.setModified(true);
            refresh();
        }

        public void undo() {
            addClipArea(_draw.getBounds());
            _draw.offset(-_dox, -_doy);
            _draw.translate(-_dtx, -_dty, false);
            _draw.setWidth(_oldWidth);
            _draw.setHeight(_oldHeight);
            _draw.updateRessources(null);
            addClipArea(_draw.getBounds());
            _doc.setModified(true);
            refresh();
        }
    }

    /**
     * methode permettant de redimentionner effectivement le graphique
     *
     * @param ID id du heatPoint a redimmentionner
     * @param dx deplacement demande en abscisse
     * @param dy deplacement demande en ordonnée
     */
    public void modifyHeatPoint(int ID, int dx, int dy) {
        oldDy = 0;
        oldDx = 0;
        Document doc = getParentDoc();
        if (dx != 0 || dy != 0) {
            Command cmd = getCommandModifyHeatPoint(ID, dx, dy);
            if (cmd != null) {
                // pas de test sur refused car undoable donc acceptée toujours
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        }
    }

    /**
     * le deplacement demandé en écran avec la souris pour le nème heat point doit être transformé en 4 valeurs dox,
     * doy, dtx et dty qui indique le deaplacement en x,y du top left dans l'origine (dox,doy) et en width,height (dox,
     * doy) a appliquer pour déplacer correctement en fonction du heat point demandé
     *
     * @param id
     * @param dx
     * @param dy
     * @return les 4 coordonnées sous la forme d'un tableau de int ou null si erreur.
     */
    public static int[] getCoordsModifyHeatPoint(int id, int dx, int dy) {
        // The returned array is {dox, doy, dtx, dty}. The first pair is added to width and height
        // through offset, the second to x and y through translate. getRectAfterResize must give
        // the same geometry, or the preview would not match the result.
        switch (id) {
            case 1:
                // Id 1 is the body of the draw: the size is unchanged and only the position moves.
                return new int[]{0, 0, dx, dy};
            case NODE_HEAT_POINT11:
                // The top-left handle moves the origin by (dx, dy) and shrinks the size by the
                // same amount, so the opposite corner stays put. For example, dx = 10, dy = 5
                // gives {-10, -5, 10, 5}: width and height drop by 10 and 5 while x and y grow by
                // 10 and 5.
                return new int[]{-dx, -dy, dx, dy};
            case NODE_HEAT_POINT12:
                // The bottom-left handle (12) moves x only. Width changes by -dx and height by
                // +dy.
                return new int[]{-dx, dy, dx, 0};
            case NODE_HEAT_POINT21:
                // The top-right handle (21) moves y only. Width changes by +dx and height by -dy.
                return new int[]{dx, -dy, 0, dy};
            case NODE_HEAT_POINT22:
                return new int[]{dx, dy, 0, 0};
            default:
                return null;
        }                   // switch(id)
    }

    /**
     * le deplacement demandé en écran avec la souris pour le nème heat point doit être transformé en 4 valeurs dox,
     * doy, dtx et dty qui indique le deaplacement en x,y du top left dans l'origine (dox,doy) et en width,height (dox,
     * doy) a appliquer pour déplacer correctement en fonction du heat point demandé. cette méthode creer la commande
     * permettant de construire le graphique.
     *
     * @param id
     * @param dx
     * @param dy
     * @return null si aucune commande n'a ete creee ou l'id n'es pas correct.
     */
    protected Command getCommandModifyHeatPoint(int id, int dx, int dy) {
        Document doc = getParentDoc();
        int[] newPos = getCoordsModifyHeatPoint(id, dx, dy);
        if (newPos == null) {
            return null;
        }
        return new CmdDrawModifyHeatPoint(doc, this, newPos[0], newPos[1], newPos[2], newPos[3]);
    }

    /**
     * methode en charge de faire subir un certain offset au rectangle du graphique
     *
     * @param dx deplacement en abscisse
     * @param dy deplacement en ordonnée
     */
    protected void offset(int dx, int dy) {
        // This changes only the size. The origin moves through translate.
        _width += dx;
        _height += dy;
    }

    /**
     * micro déplacement d'un élément de la feuille.
     *
     * @param dx
     * @param dy
     * @param force
     */
    public void translate(double dx, double dy, boolean force) {
        // A draw in glue ignores translation unless force is true.
        if (isInGlue() && force == false) {
            return;
        }
        oldDy = 0;
        oldDx = 0;
        _x += dx;
        _y += dy;
        updateRessources(null);
    }

    public void refreshHeatPoint() {
        double hpWidth = getWidthHeatPoint();
        // The fields can become null through copy only if the source has nulls, so they are
        // recreated here before use.
        if (_heatPoint11 == null) {
            _heatPoint11 = new Rectangle();
        }
        _heatPoint11.setFrame(_boundsSelect.getX() - hpWidth / 2, _boundsSelect.getY() - hpWidth / 2, hpWidth,
                hpWidth);                                    // les heat point sont perpendiculairement La taille usuelle;
        if (_heatPoint12 == null) {
            _heatPoint12 = new Rectangle();
        }
        _heatPoint12.setFrame(_boundsSelect.getX() - hpWidth / 2, _boundsSelect.getY() + _boundsSelect.getHeight()
                - hpWidth / 2, hpWidth, hpWidth);                                    // les heat point sont perpendiculairement La taille usuelle;
        if (_heatPoint21 == null) {
            _heatPoint21 = new Rectangle();
        }
        _heatPoint21.setFrame(_boundsSelect.getX() + _boundsSelect.getWidth() - hpWidth / 2,
                _boundsSelect.getY() - hpWidth / 2, hpWidth, hpWidth);                                    // les heat point sont perpendiculairement La taille usuelle;
        if (_heatPoint22 == null) {
            _heatPoint22 = new Rectangle();
        }
        _heatPoint22.setFrame(_boundsSelect.getX() + _boundsSelect.getWidth() - hpWidth / 2, _boundsSelect.getY()
                + _boundsSelect.getHeight() - hpWidth / 2, hpWidth, hpWidth);   // les heat point sont perpendiculairement La taille usuelle;
    }

    /**
     * methode permettant de gerer les tracee eventuels a faire a l'utilisateur ...
     * <li>tous les graphiques rectangulaires : affiche un rectangle en pointiller qui est le rectangle d'édition
     * <li>les transitions et les links : affiche uniquement le heapPoint servant a redimmentionner
     * <li>les speciaux : affiche toujours le rectangle d'édition et parfois le heatPoint si ce dernier est situé
     * tout ou partie a l'exterieur.
     *
     * @param g
     */
    public void drawRectSelect(Graphics2D g, DrawingInfos drawingInfo) {
        Stroke oldStroke = g.getStroke();
        g.setStroke(StrokeUtils.DASHED_5);
        g.setColor(Color.black);
        g.draw(_boundsSelect);
        g.fill(_heatPoint11);
        g.fill(_heatPoint12);
        g.fill(_heatPoint21);
        g.fill(_heatPoint22);
        g.setStroke(oldStroke);
    }

    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        g.setColor(Color.white);
        g.fill(new Rectangle2D.Double(_x, _y, _width, _height));
        g.setColor(Color.black);
        g.draw(new Rectangle2D.Double(_x, _y, _width, _height));
    }

    public String getInfo(Graphics2D g) {
        return ("");
    }

    // mise a jour des ressources interne du Draw
    // en cas de redimmensionement
    public void updateRessources(Graphics2D g) {
        // The selection rectangle is the draw grown by half a heat-point width on every side, so
        // the handles sit centred on its corners. The heat points and the align bounds are derived
        // from it, so this line must run first.
        _boundsSelect.setRect(_x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2, _width + getWidthHeatPoint(),
                _height + getWidthHeatPoint());
        refreshHeatPoint();
        m_alignBounds.setRect(_boundsSelect);
    }   // updateRessources(Graphics2D g)

    
    ///////////////////////////// SPIC & SPAN  /////////////////////////////
    
    
    private ToolNodeImagesList _toolImages  = null;
    
    /**
     * The document image-list listener is registered only while this draw holds a non-empty list.
     * The old registration is removed before the list is replaced, so listeners are never
     * duplicated or left behind.
     */
    public void setImagesList(ToolNodeImagesList images){
        if(hasDocImage()){
            m_ParentDoc.getGenInfo().getImages().removeListener(this);
        }
        _toolImages = images;
        if(hasDocImage()){
            m_ParentDoc.getGenInfo().getImages().addListener(this);
        }
    }
    
    public ToolNodeImagesList getImagesList(){
        return _toolImages;
    }
    
    protected boolean hasDocImage(){
        return _toolImages != null && !_toolImages.isEmpty();
    }


    // --------------------------------------------------------------------------------------
    // --    DocImageList Listener
    // --------------------------------------------------------------------------------------
    public void fireImageAdded(DocImage img) {
        // Only changes to the first image of the list matter, because that is the one displayed.
        if(hasDocImage() && img.getId() == _toolImages.get(0).getId()){
            updateBufferedImgFromList();
        }
    }
     public void fireImageListChanged() {
        
    }
     public void fireImageRemove(DocImage img) {
         if(hasDocImage() && img.getId() == _toolImages.get(0).getId()){
            updateBufferedImgFromList();
        }
     }
     public void fireImageChanged(DocImage img) {
         if(hasDocImage() && img.getId()== _toolImages.get(0).getId()){
            updateBufferedImgFromList();
        }
     }
     // --------------------------------------------------------------------------------------------------

    private boolean _fixedImgSize = false;
    public final void setFixedImgSize(boolean fixedImgSize){
        _fixedImgSize = fixedImgSize;
    }
    public final void updateBufferedImgFromList(){
        // Without a parent document there is no graphic manager to notify.
        if (m_ParentDoc == null) return;
        getParentDoc().getGraphicManager().fireGraphChange(getParentPage(), this);
        updateRessources(null);
    }
    public final void initializeImage(){
        if(hasDocImage()){
            updateRessources(null);
            updateBufferedImgFromList();
        }
    }
    
    // return la reference sur le DocImage
	protected DocImage getDocImageToDisplay()
	{
            if (!hasDocImage())
                return null;
            
            DocImage img = _toolImages.get(0);
            
		    // The image is looked up again by id in the document list, so the displayed copy is
		    // the document's current one and not the entry stored in this draw.
		    return m_ParentDoc.getGenInfo().getImages().getWithId(img.getId());
	}   
        
        
    // creation du TooldocImage (a mettre en static ...)       
    private ToolDrawImage.ToolDrawDocImage _docImageProxy = null;
    private ToolDrawImage.ToolDrawLogFileImage _logFileImageProxy = null;
    private ToolDrawImage.ToolDrawLogDefine _logDefineImageProxy = null;

    /**
     * Priority order: a document image first, then the icon file of a WithIconCustom.Log logical,
     * then the icon of its type definition. Each proxy is created once and reused, with only its
     * target replaced, so the returned object is shared between calls.
     */
    public final ToolDrawImage getImageToDisplay(){
        DocImage docImage = getDocImageToDisplay();
        if(docImage != null){
            if(_docImageProxy == null)
                _docImageProxy = ToolDrawImage.createDocImageProxy();
            
            _docImageProxy.setDocImage(docImage);
            return _docImageProxy;
        }
        
        Logical log = getLogical();
        if (log instanceof WithIconCustom.Log){
            LogFile file = log.getFileProperty("Icon");
            if (file != null){
                if(_logFileImageProxy == null)
                    _logFileImageProxy = ToolDrawImage.createLogFileImageProxy();
                
                _logFileImageProxy.setLogFile(file);
                return _logFileImageProxy;
            }
        }
        if (log instanceof WithIconCustom.TypeDef) {
            Document doc = log.getDoc();
            LogTypeDefine typeDefine = doc.getLogicalManager().getLogTypeDefine(log.getDataType());
            Icon icon = typeDefine.getIcon();
            if (icon instanceof CvtMultiResolutionIcon) {
                if (_logDefineImageProxy == null)
                    _logDefineImageProxy = ToolDrawImage.createLogDefineProxy();
                _logDefineImageProxy.setIcon((CvtMultiResolutionIcon)icon);
                return _logDefineImageProxy;
            }
        }
        return null;
    }
    
    public final boolean hasImage(){
        return getImageToDisplay() != null;
    }
    
    
        /**
         * 45 by 34 is the default image size, used unless the size is fixed and an image is
         * available, or if reading the size fails.
         */
        public int getImageWidth(){
        ToolDrawImage docImg = getImageToDisplay();
            if (_fixedImgSize && docImg != null){
                try {
                    return (int)docImg.getImageWidth();
                } catch (IllegalAccessException ex) {
                    return 45;
                }
            }
        return 45;
    }
    public int getImageHeight(){
        ToolDrawImage docImg = getImageToDisplay();
        if (_fixedImgSize && docImg != null){
            try {
                return (int)docImg.getImageHeight();
            } catch (IllegalAccessException ex) {
                return 34;
            }
        }
        return 34;
    }
    
    // icones (SPIC )
    public Icon getDisplayedIcon(){
        ToolDrawImage docImg = getImageToDisplay();
        if(docImg == null) return null;
        return docImg.getIcon(null, ApplFrame.getIconSize(), ApplFrame.getIconSize());
    }

    
    
    
    ///////////////////////////// INSPECTEUR //////////////////////////////
    /**
     * retourne d'indiquer si le graphique possede lintersection avec le rectangle donné
     *
     * @param rectangle rectangle defini par ses coordonnées dans l'écran
     * @return true si le graphique possede lintersection avec le rectangle donné
     */
    public boolean intersect(Rectangle rectangle) {
        return rectangle.intersects(_boundsSelect);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getInfo(null));
        return sb.toString();
    }

    public void displayReticule(Document doc, MouseEvent e, Graphics g, int heatpointID) {
        // Outside resizing (no hit, or the body id 1) the parent class's reticule is used.
        if (!isResizable() || heatpointID == -1 || heatpointID == 1) {
            super.displayReticule(doc, e, g, heatpointID);
            return;
        }
        // The crosshair follows the last resize preview delta stored by drawForModifyHeatPoint.
        int dx = oldDx;
        int dy = oldDy;
        drawReticuleRedim(dx, dy, g, heatpointID);
    }

    public static Rectangle2D getRectAfterResize(Rectangle2D r, int heatPoint, double dx, double dy) {
        switch (heatPoint) {
            case 1:
                return new Rectangle2D.Double(r.getX() + dx, r.getY() + dy, r.getWidth(), r.getHeight());
            case NODE_HEAT_POINT11:
                return new Rectangle2D.Double(r.getX() + dx, r.getY() + dy, r.getWidth() - dx, r.getHeight() - dy);
            case NODE_HEAT_POINT12:
                return new Rectangle2D.Double(r.getX() + dx, r.getY(), r.getWidth() - dx, r.getHeight() + dy);
            case NODE_HEAT_POINT21:
                return new Rectangle2D.Double(r.getX(), r.getY() + dy, r.getWidth() + dx, r.getHeight() - dy);
            case NODE_HEAT_POINT22:
                return new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth() + dx, r.getHeight() + dy);
            default:
                return null;
        }
    }
    /**
     * Clear is -1, which no case of getRectAfterResize handles, so it always produces the null
     * rectangle.
     */
    protected static int __oldCoordX = 0, __oldCoordY = 0, Clear = -1;

    protected static void drawReticuleRedim(int dx, int dy, Graphics g, int heatpointID) {
        assert (_selectGraph != null);
        if (!(_selectGraph instanceof ToolDraw)) {
            return;
        }
        View view = _selectGraph.getView();
        if (view == null) {
            return;
        }
        Document doc = _selectGraph.getParentDoc();
        Rectangle2D r = getRectAfterResize(_selectGraph.getAlignBounds(), heatpointID, dx, dy);
        Dimension d = doc.getCurrentSize();
        // An unknown id, including Clear = -1, gives a null rectangle and a (0, 0) centre. The old
        // lines are erased and no new line is drawn, which is how clearReticule wipes the
        // crosshair.
        int x = r == null ? 0 : (int) r.getCenterX();
        int y = r == null ? 0 : (int) r.getCenterY();
        g.setXORMode(view.getBackground());
        g.setColor(Color.black);
        // Same XOR scheme as the resize preview: the static previous centre lines are redrawn to
        // erase them, then the new ones are drawn. A centre at exactly (0, 0) is treated as
        // "nothing drawn".
        if (__oldCoordX != 0 || __oldCoordY != 0) {
            g.drawLine(__oldCoordX, 0, __oldCoordX, d.height);
            g.drawLine(0, __oldCoordY, d.width, __oldCoordY);
        }
        __oldCoordX = x;
        __oldCoordY = y;
        if (__oldCoordX != 0 || __oldCoordY != 0) {
            g.drawLine(__oldCoordX, 0, __oldCoordX, d.height);
            g.drawLine(0, __oldCoordY, d.width, __oldCoordY);
        }
        g.setPaintMode();
    }

    public void clearReticule(Graphics g) {
        if (_selectGraph == null) {
            return;
        }
        View view = _selectGraph.getView();
        if (view == null) {
            return;
        }
        drawReticuleRedim(0, 0, g, Clear);
        super.clearReticule(g);
    }
    
    protected static final int NODE_HEAT_POINT11 = 11;
    protected static final int NODE_HEAT_POINT12 = 12;
    protected static final int NODE_HEAT_POINT21 = 21;
    protected static final int NODE_HEAT_POINT22 = 22;

    
    
    
    
    protected double _x, _y, _width, _height;
    protected Rectangle2D
            _boundsSelect = new Rectangle2D.Double(),   // rectangle du graphique
            _heatPoint11, _heatPoint12, _heatPoint21, _heatPoint22;
    
    private static final int MARGE_OUT = 5;
   
    


}                                                                               // fin de la classe ToolDraw

/*--------------------------------------------------------*/
/*-------- Fin de Cvt.Graphic.ToolDraw                    --------*/
/*--------------------------------------------------------*/
