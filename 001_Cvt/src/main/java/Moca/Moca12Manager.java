/*
 * Declares the option key strings shared by Moca option handling, plus registration and removal of
 * ComputeOptionListener objects. The keys cover numbered time steps, time settings, the analysis
 * kinds (chrono, convergence graph, observed, histogram) and histogram binning settings. Because
 * they are declared in an interface, the constants are implicitly public static final, and any
 * implementer can use them unqualified.
 */
package Moca;

import Cvt.Option.ComputeOptionListener;

public interface Moca12Manager {

 // noms des options activées
 static final String PROP_TS1               = "TS1"                    ;
 static final String PROP_TS2               = "TS2"                    ;
 static final String PROP_TS3               = "TS3"                    ;
 static final String PROP_TS4               = "TS4"                    ;
 static final String PROP_TS5               = "TS5"                    ;
 static final String PROP_TS6               = "TS6"                    ;
 static final String PROP_TS7               = "TS7"                    ;
 static final String PROP_TS8               = "TS8"                    ;
 static final String PROP_TS9               = "TS9"                    ;
 static final String PROP_DEF_TIME          = "DefTime"                ;
 static final String PROP_TIME              = "Time"                   ;
 static final String PROP_TIMETYPE          = "TimeType"               ;
 static final String PROP_TIME_UNIT         = "TimeUnit"               ;
 
 // Options propres à l'analyse de la co et des histos
 static final String PROP_CHRONO            = "Chrono"                 ;
 static final String PROP_CONVERGENCE       = "ConvergenceGrf"         ;
 static final String PROP_OBSERVED          = "Observed"               ;
 static final String PROP_HISTO             = "Histo"                  ;

 // Options concernants les histogrammes
 static final String PROP_HISTO_FIXSTEP                       = "HstFix"                  ;
 static final String PROP_HISTO_FIXSTEP_NB                    = "HstFixNb"                ;
 static final String PROP_HISTO_EQUIPROB                      = "HstEq"                   ;
 static final String PROP_HISTO_EQUIPROB_NB                   = "HstEqNb"                 ;
 static final String PROP_HISTO_DEFINEDSTEP                   = "HstDef"                  ;
 static final String PROP_HISTO_DEFINEDSTEP_INTERVALS         = "HstDefInt"               ;
 static final String PROP_HISTO_DEFINEDSTEP_LEFTINCL          = "HstDefLeftIncl"          ;

	/**
	 * Listeners are added and removed through this pair only.
	 */
	void addComputeOptionListener(ComputeOptionListener listener);
	void removeComputeOptionListener(ComputeOptionListener listener);

}
