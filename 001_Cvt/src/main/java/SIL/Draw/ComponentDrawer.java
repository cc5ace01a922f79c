/*
 * Draws one logical component on a diagram as an icon chosen from its nature and subclass, a text
 * label with its code, a marker when its behaviour is forced, and a spot when in simple mode it is
 * not locked to an accepted file. updateRessources must run before draw: it measures and places
 * the label with the code font, and it recomputes the forcedFailure and invalid flags that draw
 * and the tooltip read. updateStructure turns the drawer into a disabled ghost when the component
 * has a boolean reference. A ghost hides the label and the selection frame, and on screen its icon
 * is tinted. The icons are static and shared by every instance, so getIcon rewrites their text and
 * size from the current component before each paint.
 */
package SIL.Draw;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;

import Cvt.Logical.Logical;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.ResizableColoredIcon;
import Cvt.Res.Icon.ResizableIcon;
import Cvt.Res.Icon.ToolRectangleIcon;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.Icon.UserIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Draw.ShapePaintConfiguration;

import SIL.ActuatorsType;
import SIL.Doc.SBDDVariable;
import SIL.Doc.SCompNature;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentActuatorPrimSec;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SPart;
import SIL.Res.IconWithBackground;
import SIL.Res.IgnoreIcon;
import SIL.Res.ToolActuator;
import SIL.SApplOptionsCreator;
import SIL.UseModeSilSimple;

import Util.EnumWithDesc;
import Util.Graphics.CvtGraphicsState;
import Util.Graphics.FontManager;
import Util.Graphics.UtilDrawText;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;

import lombok.Getter;

/**
 * Classe d'affichage d'un component.
 */
public class ComponentDrawer extends DefaultBDDVariableDrawer {

  /**
   * Icon sizes per component kind. resize applies them, and updateRessources reuses the primary
   * and secondary actuator widths to put the label just right of the icon.
   */
  static final int DEFAULT_SENSOR_ICON_WIDHT = 25;
  static final int DEFAULT_SENSOR_ICON_HEIGHT = 25;

  static final int DEFAULT_SOLVER_ICON_WIDTH = 28;
  static final int DEFAULT_SOLVER_ICON_HEIGHT = 25;

  static final int DEFAULT_PRIM_ACTU_ICON_WIDTH = 19;
  static final int DEFAULT_PRIM_ACTU_ICON_HEIGHT = 16;

  static final int DEFAULT_SEC_ACTU_ICON_WIDTH = 15;
  static final int DEFAULT_SEC_ACTU_ICON_HEIGHT = 12;

  /**
   * Composant associé.
   */
  private SLogComponent comp;

  /**
   * Texte d'affichage du code des composants.
   */
  @Getter
  private final UtilDrawText compCodeTxt;

  /**
   * Passed to FontManager.addFont in both updateRessources and draw, so the label is painted in
   * the same font it was measured with.
   */
  private final int fontSizeForCompCode;
  private final int fontStyleForCompCode;

  /**
   * Marker painted 10 units left of the right edge of the drawer bounds, at its top, while
   * forcedFailure is set.
   */
  private static final Icon _forcedFailureIco
      = new IgnoreIcon(12, 2, 1);
  
  /**
   * Set by updateRessources when an actuator/sensor component has a CompBehavior other than
   * DEFAULT.
   */
  private boolean forcedFailure = false;
  
  /**
   * Set by updateRessources in simple mode when the lock check fails; it adds a marker in draw and
   * reduces the tooltip to the not-locked message.
   */
  private boolean invalid = false;

  /**
   * Shared backgrounds: an ellipse for sensors, a rectangle for processes, non-valve actuators and
   * generic components, a hexagon for solvers.
   */
  private static final ShapePaintConfiguration SENSOR_BG = new ShapePaintConfiguration(
      Color.BLACK,
      Color.WHITE,
      0,
      1,
      false,
      ShapePaintConfiguration.ShapeEnum.ELIPSE
  );

  private static final ShapePaintConfiguration ACTUATOR_BG
      = new ShapePaintConfiguration(
      Color.BLACK,
      Color.WHITE,
      0,
      1,
      false,
      ShapePaintConfiguration.ShapeEnum.RECTANGLE
  );
  private static final ShapePaintConfiguration SOLVER_BG
      = new ShapePaintConfiguration(
      Color.BLACK,
      Color.WHITE,
      0,
      1,
      false,
      ShapePaintConfiguration.ShapeEnum.HEXAGON
  );

  /**
   * Icone d'un processus.
   */
  private static final CvtIcon __processIcon = new IconWithBackground(
      ResIcon.getSvgIcon("PAGE_WRITTEN"),
      ACTUATOR_BG,
      0.88
  );

  /**
   * Icone d'un operateur.
   */
  private static final CvtIcon __operatorIcon = new UserIcon();

  /**
   * Icone d'un capteur.
   */
  private static final IconWithBackground __sensorsIcon = new IconWithBackground(
      new TxtIcon("", 0, 0),
      SENSOR_BG,
      1.0
  );

  /**
   * Icone d'un actionneur.
   */
  private static final IconWithBackground __actusIcon = new IconWithBackground(
      new TxtIcon("", 0, 0),
      ACTUATOR_BG,
      1
  );

  /**
   * Icone d'une solveur
   */
  private static final ResizableColoredIcon __solverIcon = new IconWithBackground(
      new TxtIcon("", 0, 0),
      SOLVER_BG,
      1.0
  );

  /**
   * Icone d'une valve.
   */
  private static final ToolActuator __valveIcon = new ToolActuator();

  /**
   * Icone d'un composant generique.
   */
  private static final ToolRectangleIcon __rectIcon
      = new ToolRectangleIcon(ACTUATOR_BG);

  /**
   * The lambda is evaluated by UtilDrawText when it needs the text, so the label follows whatever
   * component is set at that moment.
   */
  public ComponentDrawer(int fontSizeForCompCode, int fontStyleForCompCode) {
    this.fontSizeForCompCode = fontSizeForCompCode;
    this.fontStyleForCompCode = fontStyleForCompCode;
    compCodeTxt = new UtilDrawText(g -> {
      if (comp == null) {
        return "";
      }
      // A secondary actuator shows only a letter: index 1 in its group gives "a", any other index
      // gives "b".
      if (comp instanceof SLogComponentSecActuator) {
        return comp.getCompCode().getIndexInGroup() == 1L ? "a" : "b";
      } else {
        var code = comp.getCompCode().getCode();
        // An actuator code of six characters or more that starts with the actuator prefix loses
        // its first character, so a 7-character code is shown as its last 6. Shorter codes are
        // shown whole.
        if (code.length() >= 6
            && code.startsWith(SPart.PartID.ACTUATORS.getCodePrefix())) {
          return code.substring(1);
        }
        return code;
      }
    });
    // The label is left-aligned, vertically centred and framed with a border of 1.
    compCodeTxt.setBorder(1);
    compCodeTxt.setXAlignment(UtilDrawText.LEFT_ALIGNMENT);
    compCodeTxt.setYAlignment(UtilDrawText.CENTER_Y_ALIGNMENT);
    compCodeTxt.setEncadreZone(true);
  }

  /**
   * Cf. interface.
   */
  @Override
  public void updateRessources(Graphics2D g) {
    // The parent resources are always refreshed; with no component there is nothing to measure and
    // both flags keep their previous values.
    super.updateRessources(g);
    if (comp == null) {
      return;
    }
    // The code font is set only while measuring, and the caller's font is put back afterwards.
    var originalFont = g.getFont();
    g.setFont(
        FontManager.addFont(
            fontSizeForCompCode,
            fontStyleForCompCode
        )
    );

    // Calcul les dimension du texte
    compCodeTxt.computeDimension(g);
    // Force la taille en hauteur du texte.
    compCodeTxt.forceHeight(getHeight());
    // Actuator labels start after their icon: one unit past the primary width of 19, or right at
    // the secondary width of 15. Sensor and solver labels start at the right edge of the bounds
    // and are raised by a third of their height, so 12-high text goes up 4. Other labels start at
    // the origin.
    if (comp instanceof SLogComponentPrimActuator) {
      compCodeTxt.setCoord(
          getX()
              + DEFAULT_PRIM_ACTU_ICON_WIDTH
              + 1,
          getY()
      );
    } else if (comp instanceof SLogComponentSecActuator) {
      compCodeTxt.setCoord(
          getX()
              + DEFAULT_SEC_ACTU_ICON_WIDTH,
          getY()
      );
    } else if (comp instanceof SLogComponentSensor
        || comp instanceof SLogComponentSolver) {
      compCodeTxt.setCoord(
          getX() + getWidth(),
          getY() - compCodeTxt.getHeight() / 3d
      );
    } else {
      compCodeTxt.setCoord(
          getX(),
          getY()
      );
    }
    g.setFont(originalFont);
    //
    //  chercher si le comp est modifié.
    //
    if (!(comp instanceof SLogComponentActuSensor)) {
      // Only actuator/sensor components carry CompBehavior, so every other kind clears the flag.
      forcedFailure = false;
    } else {
      SLogComponentActuSensor.SifComponentBehavior behavior = (SLogComponentActuSensor.SifComponentBehavior)
          comp.getTrueProperty(
              "CompBehavior"
          );
      forcedFailure = behavior != SLogComponentActuSensor.SifComponentBehavior.DEFAULT;
    }
    //
    // chercher si incoherence lock/ins600 en silsimple
    //
    var simplMode = UseModeSilSimple.isCurrent(comp.getDoc());
    var isLocked = comp.getBoolProperty("Lock");
    // A lock is needed. If INS600 use is not forced, any lock passes. Otherwise the LockedFile
    // property must also pass isINS600, so a component locked to another file is still invalid.
    var bddOk = isLocked
        && (!SApplOptionsCreator.FORCE_USE_OF_INS600()
            || SApplOptionsCreator.isINS600(
                (String) comp.getProperty("LockedFile")
            ));
    // Outside simple mode the component is never marked invalid.
    invalid = simplMode && !bddOk;
  }

  /**
   * Cf. interface.
   */
  @Override
  public void draw(Component comp, Graphics2D g) {
    // The graphics state is saved so the font and colour changes made here are undone at the end.
    CvtGraphicsState state = CvtGraphicsState.saveState(g);
    g.setFont(
        FontManager.addFont(
            fontSizeForCompCode,
            fontStyleForCompCode
        )
    );
    // getIcon rewrites a shared icon for this component, so it is called on every paint rather
    // than cached.
    ResizableColoredIcon icon = getIcon(this.comp);
    // Affiche couleur de désactivation si fantôme ou désactivé.
    boolean desable = isGhost() || !isEnable();
    // The tint appears only on screen and only for ghosts or disabled drawers. Otherwise the
    // colour is set to null, so a tint left on the shared icon by another component does not carry
    // over.
    icon.setColor(!printGraphics(g) && desable ? COL_DESABLE : null);
    icon.paintIcon(comp, g, (int) getX(), (int) getY());
    // Cadre de sélection.
    if (!isGhost() && isSelected()) {
      // The frame lies 2 units outside the icon on each side; a 25-wide sensor icon gives a
      // 29-wide frame.
      Rectangle2D rect = new Rectangle2D.Double(
          getX() - 2,
          getY() - 2,
          icon.getIconWidth() + 4,
          icon.getIconHeight() + 4
      );
      drawDashedRectangle(
          g,
          rect
      );
    }
    // Dessine le code du composant.
    if (!isGhost()) {
      compCodeTxt.drawText(g);
    }
    //
    // Echec forcé.
    //
    if (forcedFailure) {
      _forcedFailureIco.paintIcon(
          null,
          g,
          (int) (getMaxX() - 10),
          (int) getY()
      );
    }
    //
    // Incoherence lock/ins600 en mode SilSimple
    //
    if (invalid) {
      // An 8 by 8 disc centred on the bottom-left corner of the bounds.
      g.setColor(new Color(0xB30000));
      g.fillOval((int) getX() - 4, (int) getMaxY() - 4, 8, 8);
    }
    CvtGraphicsState.restoreState(g, state);
  }

  /**
   * Cf. interface.
   *
   * @param sensor doit être un composant.
   */
  @Override
  public void setBDDVAriable(SBDDVariable sensor) {
    // Any variable that is not an SLogComponent makes this cast throw ClassCastException.
    this.comp = (SLogComponent) sensor;
  }

  /**
   * Cf. interface.
   */
  @Override
  public void updateStructure() {
    // Re-enabling first lets a component that no longer has a boolean reference come back from an
    // earlier disabled state.
    super.setEnable(true, true);
    if (comp == null) {
      return;
    }
    //
    // Si le composant est branché, on le passe en mode fantôme
    // et on le déclare comme désactivé.
    //
    BooleanReference ref = BooleanReferenceUtils.getBooleanReference(comp);
    // A component with a boolean reference becomes a disabled ghost; one without stays enabled and
    // normal.
    setEnable(
        ref == null,
        false
    );
    setGhost(ref != null);
  }

  /**
   * Cf. interface.
   */
  @Override
  public boolean contains(SBDDVariable sBddVar) {
    // Identity comparison: an equal but distinct variable is not matched.
    return comp == sBddVar;
  }

  /**
   * Cf. interface.
   */
  @Override
  public BDDVariableDrawer getDrawer(SBDDVariable sBddVar) {
    return comp == sBddVar ? this : null;
  }

  /**
   * Cf. interface.
   */
  @Override
  public BDDVariableDrawer getDrawer(double x, double y, boolean alloweDesabled) {
    // The point test applies only when enableActions allows actions for the given alloweDesabled.
    if (!enableActions(alloweDesabled)) {
      return null;
    }
    return contains(x, y) ? this : null;
  }

  /**
   * Cf. interface.
   */
  @Override
  public BDDVariableDrawer getSelection(double x, double y) {
    // Selection ignores the enabled state, unlike the action lookup above.
    return contains(x, y) ? this : null;
  }

  /**
   * Cf. interface.
   */
  @Override
  public SBDDVariable getSBDDVariable() {
    return comp;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // String.valueOf gives "null" when no component is set.
    return String.valueOf(comp);
  }

  /**
   * Retourne l'icone associée au composant passé en paramètre. Elle est au
   * besoin redimensionnée.
   *
   * @param comp composant dont on souhaite l'icone.
   * @return voir description.
   */
  private final ResizableColoredIcon getIcon(SLogComponent comp) {
    // Operators and procedures get fixed icons whatever their subclass. Every other nature goes to
    // getInstrumentIcon, and all results pass through resize.
    ResizableColoredIcon icon;
    // Propriété nature.
    SCompNature nature = (SCompNature) comp.getTrueProperty("CompNature");
    // Si l'on a à faire à un opérateur
    if (nature == SCompNature.OPERATOR) {
      icon = ComponentDrawer.__operatorIcon;
    } else if (nature == SCompNature.PROCEDURE) {
      icon = ComponentDrawer.__processIcon;
    } else {
      icon = getInstrumentIcon(comp);
    }
    // resize keys on the subclass, not on the nature, so icons of other kinds keep the size they
    // last had.
    resize(icon, comp);
    return icon;
  }

  private ResizableColoredIcon getInstrumentIcon(SLogComponent comp) {
    ResizableColoredIcon instrumIcon;
    // Sensor and non-valve actuator icons show the instrument type code, written into the shared
    // TxtIcon before it is returned.
    if (comp instanceof SLogComponentSolver) {
      instrumIcon = ComponentDrawer.__solverIcon;
    } else if (comp instanceof SLogComponentSensor) {
      ((TxtIcon) ComponentDrawer.__sensorsIcon.getIcon())
          .setText(((SLogComponentSensor) comp).getInstrumTypeCode());
      instrumIcon = ComponentDrawer.__sensorsIcon;
    } else if (comp instanceof SLogComponentPrimActuator
        || comp instanceof SLogComponentSecActuator) {
      ActuatorsType typeInstrum
          = (ActuatorsType) comp.getTrueProperty(
              "TypeInstru"
          );
      // Valve-type actuators use ToolActuator, which carries no text.
      if (typeInstrum.isValveType()) {
        instrumIcon = ComponentDrawer.__valveIcon;
      } else {
        ((TxtIcon) ComponentDrawer.__actusIcon.getIcon())
            // Remplacement du type par le code d'instrument.
            .setText(
                ((SLogComponentActuatorPrimSec) comp).getInstrumTypeCode()
            );
        instrumIcon = ComponentDrawer.__actusIcon;
      }
    } else {
      // Components of any other subclass fall back to the plain rectangle.
      instrumIcon = ComponentDrawer.__rectIcon;
    }
    return instrumIcon;
  }

  /**
   * Redimensionne l'icone passée en paramètre.
   *
   * @param icon     voir description.
   * @param composer voir description.
   */
  private void resize(ResizableIcon icon, SLogComponent composer) {
    // Si l'on a à faire à un capteur.
    if (composer instanceof SLogComponentSensor) {
      icon.setIconWidth(DEFAULT_SENSOR_ICON_WIDHT);
      icon.setIconHeight(DEFAULT_SENSOR_ICON_HEIGHT);
    } else if (composer instanceof SLogComponentPrimActuator) {
      icon.setIconWidth(DEFAULT_PRIM_ACTU_ICON_WIDTH);
      icon.setIconHeight(DEFAULT_PRIM_ACTU_ICON_HEIGHT);
    } else if (composer instanceof SLogComponentSecActuator) {
      icon.setIconWidth(DEFAULT_SEC_ACTU_ICON_WIDTH);
      icon.setIconHeight(DEFAULT_SEC_ACTU_ICON_HEIGHT);
    } else if (composer instanceof SLogComponentSolver) {
      icon.setIconWidth(DEFAULT_SOLVER_ICON_WIDTH);
      icon.setIconHeight(DEFAULT_SOLVER_ICON_HEIGHT);
    }
  }

  /**
   * Cf. interface.
   */
  @Override
  public Collection<BDDVariableDrawer> getChildren() {
    // A component drawer has no children, so each call returns a new empty list.
    return new ArrayList<>();
  }

  /**
   * Retourne le tooltip associé à la logique passée en paramètre.
   *
   * @param logSelected logique survolé par la souris.
   * @return voir description.
   */
  @Override
  protected String getToolTipSBDDVariable(SBDDVariable logSelected) {
    // The first line is the name. After it comes either the not-locked message alone, the
    // referenced logic's name after an arrow, or the nature description.
    SLogComponent logComp = (SLogComponent) logSelected;
    StringBuilder sb = new StringBuilder();
    sb.append(logComp.getUserUnderstandableName());
    sb.append("\n");
    if (invalid) {
      sb.append(ResCvt.getString("DLG_MODE_SILSIMPLE_COMP_NOTLOCKED"));
      return sb.toString();
    }
    // A reference to another component counts as no reference, so the nature description is shown.
    // A reference that is neither a component nor a Logical adds nothing after the name.
    if (logComp.getBooleanReference() != null
        && !(logComp.getBooleanReference() instanceof SLogComponent)) {
      BooleanReference bref = logComp.getBooleanReference();
      // Si on a à faire à une logique.
      Logical trueLog = bref instanceof Logical
          ? (Logical) bref
          : null;
      // Dans certain cas le composant embarqué n'est pas une logique.
      if (trueLog != null) {
        sb.append(" -> ");
        sb.append(trueLog.getUserUnderstandableName());
      }
    } else {
      SCompNature nature = (SCompNature) logComp.getTrueProperty("CompNature");
      sb.append(nature.getDesc());
      // For instruments the type description follows, giving "nature : type".
      if (nature == SCompNature.INSTRUM) {
        // Propriété Type d'instrument.
        EnumWithDesc typeProp
            = (EnumWithDesc) logComp.getTrueProperty("TypeInstru");
        sb.append(" : ");
        sb.append(typeProp.getDesc());
      }
    }
    return sb.toString();
  }
}
