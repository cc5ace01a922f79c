package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.DescRectAbstract;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.WithRmk;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Option.OptionsTools;

import Util.Graphics.IRecupInfo;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Set;

/**
 * Remark resize according to the size of its text.
 */
public class CmdEditRmkDimensionAuto extends CmdEditRmkDimensionAbstract {

    /**
     * Feeds the current remark text to UtilDrawText; _desc is overwritten for each measured
     * remark.
     */
    protected class InfoProvider implements IRecupInfo {
        protected String _desc;

        public InfoProvider() {
            _desc = "";
        }

        @Override
        public String getInfo(Graphics2D g) {
            return _desc;
        }
    }

    protected InfoProvider _provider;
    protected UtilDrawText _util;

    public CmdEditRmkDimensionAuto(Document doc) {
        super(doc);
    }

    /**
     * @param doc Le document
     * @param idxRmk L'indice de la remarque concernée
     */
    public CmdEditRmkDimensionAuto(Document doc, int idxRmk) {
        super(doc, idxRmk);
    }

    /**
     * A value of zero or below disables wrapping in getNewDimensionFromPropTxt.
     */
    private double _defaultWidth = -1;

    public void setDefaultWidth(double defaultwidth) {
        _defaultWidth = defaultwidth;
    }

    @Override
    protected boolean preProcess(Set<WithRmk> toolSet, Graphics2D graphics) {
        // Fresh helpers per run so text measured on a previous run is not reused.
        _provider = new InfoProvider();
        _util = new UtilDrawText();
        // L'objet qui assure le dessin du texte
        _util.setInfo(_provider);
        // Paramètres de l'objet d'affichage de texte
        _util.setBorder(2);
        _util.setInterLine(0);
        return true;
    }

    /**
     * Compute the size of the remark of the ToolWithRmk which tool
     * according  {@link #_idxRmk}
     * @param graphics The graphic context
     * @param toolWithRmk The tool with the remark
     * @return new remark size
     */
    protected Dimension getDimension(WithRmk toolWithRmk, Graphics2D graphics) {
        return getNewDimensionFromPropTxt(graphics, toolWithRmk, _idxRmk);
    }

    /**
     * Return the new dimension according to the property text.
     * First, the information is collected according to the associated property text.
     * After, an appropriate {@link TextPaintConfiguration} is selected according 
     * to the remark config key and config it to get the {@link UtilDrawText} and 
     * the {@link Graphics2D} to get the dimension. After a wrapping according to the
     * default width is done if the result width is over the default width.
     * In the end, the new size is calculate according to the new remark.
     *  
     * @param graphics The graphics context that can impact the size of the dimension
     * @param toolWithRmk Tool with a remark
     * @param idxRmk The remark index associated to the tool. The index will indicate
     * 		which remark with which properties must be computed
     * @return The dimension to apply to the desired remark
     */
    protected Dimension getNewDimensionFromPropTxt(Graphics2D graphics, WithRmk toolWithRmk, int idxRmk) {
        String prop = getRmkProperty(toolWithRmk, idxRmk);
        DescRectAbstract rmk = getRmk(toolWithRmk, idxRmk);

        ToolNode tg = (ToolNode) toolWithRmk;
        ToolNode tgSource = tg.getSource();

        Logical log = tg.getParentDoc().getMediator().getLogical(tgSource);

        // With no logical object, _desc keeps the text of the previously measured remark, or the
        // empty initial value.
        if (log != null) {
            if (log instanceof WithLogDelegate)
                _provider._desc = (String) ((WithLogDelegate) log).getLogDelegate().getProperty(prop);
            else
                _provider._desc = (String) log.getProperty(prop);
        }

        // Calcule la taille du texte en fonction de ses propriétés graphiques
        TextPaintConfiguration cfg = getConfig(toolWithRmk, idxRmk);
        cfg.configureDrawText(_util);
        cfg.configureGraphics(graphics);
        configureUtil(_util, rmk);
        _util.computeDimension(graphics);

        // Text wider than the default width is wrapped, to the tool's fixed info width when it has
        // one, then measured again.
        if (_defaultWidth > 0 && _util.getTxtWidth() > _defaultWidth) {
            // La remarque est un texte qui contient un retour à la ligne dû à
            // une trop grande longueur passée en option à la remarque
            _provider._desc = _util.computeTxtReturn(graphics, _provider._desc,
                                                  tg.isInfoSizeFixed() ?
                                                          tg.getInfoWidth() :
                                                          _defaultWidth, Integer.MAX_VALUE);
            // On recalcule la taille
            _util.computeDimension(graphics);
        }

        // Fractional text sizes are truncated toward zero.
        return new Dimension((int) _util.getTxtWidth(), (int) _util.getTxtHeight());
    }

    /**
     * @param util the {@link UtilDrawText}
     */
    protected void configureUtil(UtilDrawText util, DescRectAbstract rmk) {
        // Paramètres de l'objet d'affichage de texte
        _util.setBorder(rmk.getRmk().getBorder());
    }

    /**
     * Return the {@link TextPaintConfiguration} considering the {@link #_idxRmk}
     */
    protected TextPaintConfiguration getConfig(WithRmk toolWithRmk, int idxRmk) {
        int configKey = getRmkConfigKey(toolWithRmk, idxRmk);
        return ((ToolGraph) toolWithRmk).getFontCfg(configKey);
    }

    /**
     * Retourne la nouvelle dimension, Hauteur*Largeur : le maximum entre la
     * taille par défaut des options et la taille du texte.
     */
    @Override
    protected Dimension getNewDimension(WithRmk toolWithRmk, Graphics2D graphics) {
        ToolGraph tg = (ToolGraph) toolWithRmk;
        OptionsTools options = _doc.getDocOptions();
        // The option key for the default size depends on which remark and on width or height.
        int defaultWidth = options.getIntProperty(tg.getOptionKey(),
                                                  toolWithRmk.getRmkOption(_idxRmk,true));
        int defaultHeight = options.getIntProperty(tg.getOptionKey(),
                                                  toolWithRmk.getRmkOption(_idxRmk,false));

        Dimension txtDim = getDimension(toolWithRmk, graphics);

        // The remark never shrinks below the option defaults, e.g. default 80 and text 55 gives
        // 80.
        return new Dimension(Math.max(defaultWidth,(int) txtDim.getWidth()),
                             Math.max(defaultHeight, (int) txtDim.getHeight()));
    }
}
