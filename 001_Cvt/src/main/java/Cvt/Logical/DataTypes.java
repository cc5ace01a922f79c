package Cvt.Logical;

/**
 * base interface for all datatypes used to tag types of Grif data
 */
public abstract class DataTypes {

	/**
	 * Main Data types description hierarchy :
	 *
	 * Project |-- CsttLogicals | |-- VARS | |-- CSTS | `-- DYNAFIELDS |-- ActionPlan | `--
	 * Actions(LogAction) |-- PRA | |-- PRA FT(LogPRA) | `-- PRA ET(LogPRA) `-- Safety Instrumented
	 * System(SignalChanelSIS?) |-- Subsystem (type SubSystem) | |-- Signal Chanel (type SignalChanelSIS?)
	 * | | |-- Sensor (Component) | | |-- Logic Solver (Component) | | |-- Final Element (Component)
	 * | | |-- Safety Requirements (type Law $SR) | | |-- Common comment (String $AccCmt) | | |-- Proven by test or
	 * justification (String $AccProof) | | `-- files(String $AccFiles) | `-- Exidencia part (Part) | |-- Toutes
	 * les BDE (BDE ou BDE.idxDir) | |-- Failure rates & freqency stat(File) | `-- Surveys | `-- Exidencia
	 * report(file) |-- PFD barres(table) | `-- CommonCcfValue, IndependantCcfValue... `-- Natural Hazards `-- All Zones
	 *
	 *
	 * Event Tree |-- Initial Events(InitialEvent) | |-- Frequency(FVLaw) | `-- Impact Zones(Zones or zon) `--
	 * Sequences(Sequence) |-- Consequences(SequenceResult) `-- Conditions
	 *
	 * Fault Tree |-- Nodes |-- Nodes Groups |-- CCF | |-- FVLaw |-- Sub-Systems(SubSystem) `-- Components
	 * (Component)
	 *
	 * Bowtie ->extends Art(lots of links) |-- Events |-- Consequence Events |-- Barriers |-- Common Mode
	 * Failure `-- Comments
	 *
	 * Risk Graph |-- Level |-- Riskgraph |-- Levels `-- Risks
	 *
	 * Risk Matrix |-- Initial Matrix |-- Matrix Internal Constraint |-- Matrix |-- CellMatrixGrid |--
	 * CellMatrixReducer |-- Risk Matrix (LogRiskMatrix) | |-- Risk |-- Risks `-- PolesMatrix
	 *
	 * Operations (may re-use Art bowties) Events Barriers `-Recovery steps(Combination of Barriers)
	 *
	 * Nominal Consequence Model (Datas & link with others Art) Worst Case Consequence Model (Datas & Link with
	 * others Art) Limited Consequence Envelope Model (Datas & Link with others Art) Dependability Range(
	 * Datas & Link with others Art)
	 *
	 * Notes Community
	 *
	 * Piping Code (linked with external Data) EXIDENCIA BDE list(links to others ExidenciaBDE)
	 *
	 * Cosense Mixed
	 *
	 * Economic
	 *
	 * Chips Table (Dynafield)
	 */

	// Main Type
	// TODO to convert to Enum
	public final static int LOGICALS     = 0;
	/**
	 * Main type codes are not contiguous: 1, 2, 9 and other gaps are never assigned here, so a new
	 * code must be checked against every value in this class, not just its neighbours.
	 */
	public final static int PLACES       = 3;
	public final static int TRANSS       = 4;
	public final static int VARSPRIV     = 5;
	public final static int VARSALL      = 6;
	public final static int PLACESPRIV   = 7;
	public final static int PLACESALL    = 8;
	/**
	 * Event, gate and tree link codes sit in the 10s and bloc codes in the 20s; the tens digit
	 * loosely groups related kinds, but nothing in the code enforces it.
	 */
	public final static int EVENTS       = 10;
	public final static int GATES        = 11;
	public final static int LINKS_TREE   = 12;
	public final static int BLOCS        = 20;
	public final static int CONNECTORS   = 21;
	public final static int LINKS_BLOC   = 22;
	public final static int BLOCSNORMALBIBLIO  = 23;
	public final static int NODES        = 30;
	public final static int LINKS_NET    = 31;
	public final static int TESTCASE     = 32;
	public final static int MACRO        = 33;
	public final static int FUNCTION     = 34;
	/**
	 * Event tree codes occupy 40 to 48 and must stay clear of CONSEQUENCES (44), which shares the
	 * block.
	 */
	public final static int ETREE_INITIAL_EVTS = 40;
	public final static int ETREE_NODES        = 41;
	public final static int ETREE_LINKS        = 42;
	public final static int ETREE_SEQUENCES    = 43;
	public final static int CONSEQUENCES       = 44;
	public final static int ETREE_BARRIERS     = 45;
	public final static int ETREE_INITIAL_EVT_COLUMNS = 46;
	public final static int ETREE_SEQUENCE_COLUMNS = 47;
	public final static int ETREE_BARRIER_LAWS = 48;
	/**
	 * Codes 49, 50 and 59 to 67 are unused gaps between the fault tree and process blocks.
	 */
	public final static int CCF          = 51;
	public final static int SYSCOMPS     = 52;
	public final static int FAILURE_MODE = 53;
	public final static int ZONEGEO      = 54;
	public final static int SRS          = 55;
	public final static int ACTIONS      = 56;
	public final static int MATRIX_MODELS= 57;
	public final static int ACCEPTABILITIES = 58;
	/**
	 * Process and petro codes run from 68 to 95 with gaps at 81 and 86; reusing a gap value would
	 * alias two types wherever codes are compared as plain ints.
	 */
	public final static int PROCESS_CONNECT_ID = 68; 
	public final static int PROCESS_CONNECT_GENERIC = 69;
	public final static int PETRO_BLOC_GENERIC = 70;
	public final static int PETRO_PROCESS_INPUT = 71;
	public final static int PETRO_PROCESS_OUTPUT = 72;
	public final static int PETRO_PROCESS_SOURCE = 73;
	public final static int PETRO_PROCESS_PROFILED = 74;
	public final static int PETRO_UTILITY_INPUT = 75;
	public final static int PETRO_UTILITY_OUTPUT = 76;
	public final static int PETRO_CONNECTOR = 77;
	public final static int PETRO_CONNECTOR_SEP = 78;
	public final static int PETRO_CONNECTOR_TORCH = 79;
	public final static int PETRO_ROTATINGMACHINE = 80;
	public final static int PETRO_BLOC_CCF = 82;
	public final static int PETRO_BLOC_SPARE = 83;
	public final static int PETRO_BLOC_TEAM = 84;
	public final static int PETRO_BLOC_TORCH = 85;
	public final static int PETRO_BLOC_RAMPUP = 87;
	public final static int PETRO_BLOC_STAT = 88;
	public final static int PETRO_FLOW = 89;
	public final static int PETRO_BLOC_TANK = 90;
	public final static int PETRO_BLOC_PIQUAGE = 91;
	public final static int PETRO_BLOC_RESOURCE_GENERIC = 92;
	public final static int PETRO_CONTRIB = 93;
	public final static int PETRO_COST = 94;
	public final static int PETRO_BLOC_TIMER = 95;

	// Secondary Type

	public final static int VARS         = 100;
	public final static int CSTS         = 101;
	public final static int COMMENTS     = 102;
	public final static int DYNAFIELDS   = 103;
	public final static int COURBES      = 104;
	public final static int TABS         = 105;
	public final static int STATS        = 106;
	public final static int TABS_PROFIL  = 107;
	public final static int ATTRIBUTS    = 108;
	public final static int FILES        = 109;
	public final static int ASSUMPTIONS  = 110;
	public final static int PAGES        = 111;
	/**
	 * MATRIXES is set apart at 200, away from the secondary block that ends at 111.
	 */
	public final static int MATRIXES     = 200;

	// Types of datas in a RiskGraph
	// todo use it to create many datatypemanager for riskgraph
	// for now, put all risk data in the same data type manager
	public final static int RISK_STATE                          = 300;
	public final static int RISK_BARRIER_NODE                   = 301;
	public final static int RISK_LINK                           = 302;
	public final static int RISK_LOPA_DETAILED                  = 303;
	/**
	 * Obsolete codes keep their values so that older data carrying them still resolves; they must
	 * not be reassigned.
	 */
	public final static int RISK_STATE_NODE                     = 304; //obsolete
	public final static int RISK_LOPA_WITHOUT_INTERMEDIATE      = 305; //obsolete  
    public final static int RISK_LOPA_SIMPL_ER                  = 306; // especial datatype to store Exposition Risk Graph (States, links, Nodes, Node-State)
    public final static int RISK_LOPA_SIMPL_BARSTUDY            = 307; // especial datatype to store Barrier Study Simpl Graph (States, links, Nodes, Node-State)

	// SIF Specific
	public final static int SIF_COMP     = 500;  // Basic SIF Component
	public final static int SSIFS        = 501;  // SSIFS
	public final static int SIF_PART     = 502;  // SIF Part
	public final static int SIF_CHANEL   = 503;  // SIF Chanel
	public final static int SIF_GROUP    = 504;  // SIF Group
	public final static int SIF_SYS      = 505;  // Signal Instrumentée
	
	// Windpath DataType
	public final static int WIND_FARM = 600;
	public final static int WIND_PORT = 601;
	public final static int WIND_TURBINE_TEMPLATE = 602;
	public final static int WIND_SUBSTRUCTURE_TEMPLATE = 603;
	public final static int WIND_TURBINE = 604;
	public final static int WIND_CABLE_TEMPLATE_IAC = 605;
	public final static int WIND_CABLE_TEMPLATE_EXC = 606;
	public final static int WIND_CABLE = 607;
	public final static int WIND_FAILURE_MODES = 608;
	public final static int WIND_PREVENTIVE_MAINTENANCE = 609;
	public final static int WIND_BOAT_CTV_MIXED = 610;
	public final static int WIND_BOAT_CTV_ONSHORE = 611;
	public final static int WIND_BOAT_DC = 612;
	public final static int WIND_BOAT_SOV = 613;
	public final static int WIND_OFSS_TEMPLATE = 614;
	public final static int WIND_OFSS = 615;
	public final static int WIND_ONSS_TEMPLATE = 616;
	public final static int WIND_ONSS = 617;
	public final static int WIND_TECHNICIAN = 618;
	public final static int WIND_TECHNICIAN_TYPE = 619;
	public final static int WIND_VENDOR = 620;
	public final static int WIND_SPARE_PART = 621;
	public final static int WIND_HELICOPTER = 622;
	public final static int WIND_BOAT_ROV = 623;

	/**
	 * Returns a new array on each call, so a caller may modify it without affecting later calls.
	 */
	public static int[] getMainTypes(){
		return new int[]{SSIFS, GATES, RISK_STATE};
	}

	/**
	 * The range bounds are inclusive: WIND_FARM (600) to WIND_BOAT_ROV (623) covers 24 codes. A
	 * wind type added after 623 must also move WIND_LAST_DATATYPE.
	 */
	public final static int WIND_FIRST_DATATYPE = WIND_FARM;
	public final static int WIND_LAST_DATATYPE = WIND_BOAT_ROV;

}
