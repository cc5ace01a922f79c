package Wind.Res;

/** Managing the resources for Images.. */
public abstract class ResWindIcon {

    //formes de dessins culturelles ? à voir quel est le standard international le plus réprésentatif et visuellement intéréssants
    //tableau de bord et Outils ?
    //personnel spécialisé
    //toil tab ? stock

    /** Place in jar containing the resources of objects (names of localizable objects) */
    public static final String BUNDLE = "Wind.WIconResources";

    /** réhausser l'icone de l'éolienne sinon cela fait peine à voir...
     * il faudrait revoir à la hausse le trou dans l'icone mais il est vrai que c'est déjà pas si mal...*/

    //la tour sera prolongée en dessous de l'icone... cela n'est possible qu'en affectant un stratégie à ce type d'objet.
    public static final String WTG = "WTG";

    /**
     * Keys into the BUNDLE resources; each value must match a key in that bundle.
     */
    public static final String WTG_TEMPLATE = "WTGT";

    /**
     * Several constants share values, so they resolve to the same resource.
     */
    public static final String FARM = "FARM";

    //icone calendrier+symbole erreur serait peut être plus parlant qu'un simple icone d'éclair

    /** Type of failure mode... Le terme le plus correct ? */
    public static final String FAILURE_MODE = "CF";

    /** Type of preventive maintenance scenario.*/
    public static final String PREVENTIVE_MAINTENANCE = "PM";

    /** Component ship(s) available on quayside.*/
    public static final String PORT = "PORT";

    //icones rudimentaires
    //a refaire
    /** Component of type CTV ship(s) availables. (Crew Transfer Vessel).*/
    public static final String BOAT_CTV = "BOAT_CTV";

    /** Component of type Service Operation Vessel (SOV).*/
    public static final String BOAT_SOV = "BOAT_SOV";

    /** Toolbar item type ship, "catamaran", generic type.*/
    public static final String BOAT_DC = "BOAT_DC";

    /** Component of type helicopter(s) availables.*/
    public static final String HELICOPTER = "HELICOPTER";


    /** OFSS template. */
    public static final String OFSS_TEMPLATE = "OFSST";

    /** Onshore Base ONSS template slot.*/
    public static final String ONSS_TEMPLATE = "ONSST";

    /** Inter events cable type AC/DC (High tension). */
    public static final String CABLE = "CABLE"; //a refaire mettre une string de template

    /** Inter-events high tension AC/DC cable. */
    public static final String CABLE_TEMPLATE_IAC = "CABLET";

    /** Export subsea cable. */
    public static final String CABLE_TEMPLATE_EXC = "CABLE";

    /** Technician personnel. */
    public static final String TECHNICIAN = "TECHNICIAN"; //employé sur le bateau ? employé dans un atelier ? à définir.... TODO

    /**
     * The field name and the key string differ here, so look up by the string value.
     */
    public static final String EXTERNAL_SERVICE = "EXTERNAL_SERVICE";

    /**
     * SPARE_PART resolves the key "STOCK_PART", not "SPARE_PART".
     */
    public static final String SPARE_PART = "STOCK_PART";

    /**
     * CLOCK and CALENDAR are distinct keys though both relate to time.
     */
    public static final String CLOCK = "CLOCK";

    public static final String CALENDAR = "CALENDAR";

    //icône de fermeture de fenêtre à remplacer par un croix
    public static final String TRASH = "WTRASH";

    /**
     * APPEND, PEN and PLAY are plain action icons looked up by these keys.
     */
    public static final String APPEND = "APPEND";

    public static final String PEN = "PEN";

    public static final String PLAY = "PLAY";

    public static final String ANALYSIS = "ANALYSIS";

    public static final String MAP_INDICATOR = "MAP_INDICATOR";

    public static final String DOWNLOAD = "DOWNLOAD"; //pas totalement certain s'il n'y pas mieux pour personnaliser les échanges de fichiers XML etc.

    /**
     * PRODUCTION is the last key; any added key needs a matching resource entry.
     */
    public static final String PRODUCTION = "PRODUCTION";

}
