package Util.Time;

import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

/**
 * Compteur temps : peut calculer des durées sur texte ou en conditions réelles, peut stocker des durées arbitraires.
 * <br/>Permet une sérialisation XML.
 *
 */
public class DurationCounter {

    private         String                      _name;
    /**
     * Zero means "not running"; start() sets it to the current time and stop() puts it back to
     * zero.
     */
    private	 long		_start = 0;
    private	 long		_stop = 0;
    private	 long		_duration = 0;
    
    private final List<CounterStep>	_steps = new ArrayList<>();
    private final List<DurationCounter>	_subCounters = new ArrayList<>();
    
    public DurationCounter(){
    }
    
    public DurationCounter(String name){
        this._name = name;
    }
    
    public DurationCounter(DurationCounter src){
        copy(src);
    }
    
    /**
     * Deep copy: steps and sub-counters are duplicated, so changing the copy never touches src's
     * lists.
     */
    public void	copy(DurationCounter src){
        if(this == src){return;} // on ne se copie pas soi-même
        
        _name = src._name;
        _start = src._start;
        _stop = src._stop;
        _duration = src._duration;
        
        _steps.clear();
        for(final CounterStep s : src._steps) {
            _steps.add(new CounterStep(s));
        }
        
        _subCounters.clear();
        for(final DurationCounter s : src._subCounters) {
            _subCounters.add(new DurationCounter(s));
        }
    }
    
    /** RAZ */
    public void	reset(){
        _start	= 0;
		_stop	= 0;
		_duration = 0;
		_steps.clear();
		_subCounters.clear();
    }
    
    /** Stocke le temps de départ. */
    public DurationCounter	start(){
        this._start = System.currentTimeMillis();
        return this;
    }
    
    /** 
     * Stop ! Et ajoute la durée depuis le dernier temps de départ.
     */
    public DurationCounter	stop(){
        // A stop() with no start() before it does nothing, so calling it twice never adds the same
        // run twice.
        if(_start>0) {
            this._stop = System.currentTimeMillis();
			final long lastDurationStep = this._stop - this._start;
			if(!_steps.isEmpty()) {
				// Only the last step gets the run's length; earlier steps keep the value they were
				// given when their own run ended.
				_steps.get(_steps.size()-1).setDuration( lastDurationStep );
			}
			 this._duration += lastDurationStep;
            // Sub-counters are stopped even if they were never started, which does nothing for
            // them because their _start is zero.
            for(final DurationCounter dd : _subCounters) { // booh pas "propre"
                dd.stop();
            }
        }
        this._start = 0;
        this._stop = 0;
        return this;
    }

	/**
	 * Stops a running counter before a read so the time running so far is included. start() leaves
	 * _stop at zero, so "start set, stop zero" means running.
	 */
	private void ensureStop() {
    	if(this._start == 0 && this._stop == 0) {
    		return;
		}
		if(this._stop == 0) {
    		Loggeur.log(Level.WARNING, "duration counter stop has not been called");
			this.stop();
		}
	}

	/**
     * Calcule la durée totale (totale sur toutes les step du compteur).
     */
    public long	getDuration(){
		this.ensureStop();
        return _duration;
    }

	/**
	 * @deprecated
	 * Use getDuration() + addStep() instead.
	 */
	@Deprecated
    public long	getDurationAndContinue(){
        final long ret = getDuration();
        start(); // relance un start
        return ret;
    }

    public void		addStep(CounterStep step){
        _steps.add(step);
    }

    /** Retourne la liste des steps (étapes précédentes avec leur durée). */
    public List<CounterStep>	getSteps(){
        return _steps;
    }
    
    /** Retourne le step demandé ou null. */
    public CounterStep		getStep(String step){
    	for(int i=0; i<_steps.size(); i++) {
			final CounterStep s = _steps.get(i);
			if(s.getStepName().equals(step)) {
				// Only the last step can still be running, so only that one needs the counter
				// stopped first.
				if(i == _steps.size() - 1) this.ensureStop();
				return s;
			}
    	}
        return null;
    }
    
    /** Retourne la durée correspondant au step. */
    public long		getStepDuration(String step){
        final CounterStep cs = getStep(step);
        // -1 means no step has this name. 0 is a real value: a step that has not been stopped yet.
        return cs==null ? -1 : cs.getDuration();
    }

    /**
     * Affiche la durée totale
     */
    public DurationCounter	displayDuration(Appendable wr) throws IOException{
        // Milliseconds printed as seconds: 1500 ms prints "1.5 s".
        wr.append( String.valueOf(getDuration() / 1000D) );
        wr.append(" s\n");
        return this;
    }
    
    /**
     * Affiche la durée totale sur la sortie standard.
     */
    public DurationCounter	displayDuration(){
        try {
            OutputStreamWriter out = new OutputStreamWriter(System.out);
            displayDuration(out);
            out.flush();
        } catch (Exception e) { e.printStackTrace(); }
        return this;
    }
    
    /**
     * Affiche chaque durée de chaque step de la DurationCounter. Si withCumul affiche également les cumuls.
     */
    public DurationCounter	displaySteps(Appendable wr, boolean withCumul) throws IOException{
        long cumul = 0;
		for(int i=0; i<_steps.size(); i++) {
			final CounterStep step = _steps.get(i);
			// Stops before reading the last step, as getStep() does, so its duration is filled in.
			if(i == _steps.size() - 1) this.ensureStop();
			final long stepDuration = step.getDuration();
			cumul += stepDuration;

			wr.append(step.getStepName());
			wr.append(" : ");
			wr.append(String.valueOf(stepDuration / 1000D));
			if(withCumul) {
				wr.append(" s -> "); wr.append(String.valueOf(cumul / 1000D));
			}
			wr.append(" s\n");
		}
        wr.append("\n");
        for(int i=0;i<_subCounters.size(); i++){
            final DurationCounter counter = _subCounters.get(i);
            // An unnamed sub-counter is labelled by its 1-based position.
            wr.append("---"); wr.append(counter._name==null ? String.valueOf(i+1) : counter._name); wr.append("---\n");
            counter.displaySteps(wr, true);

        }
        return this;
    }
    
    /**
     * Affiche chaque durée de chaque step de la DurationCounter sur stdout.
     */
    public DurationCounter	displaySteps(){
        try {
            OutputStreamWriter out = new OutputStreamWriter(System.out);
            displaySteps(out, true);
            out.flush();
        } catch (Exception e) { e.printStackTrace(); }
        return this;
    }

    /**
     * <pre>
     *  if an other step was started : stop() it
     * Ajoute un nouveau step nommé stepName puis relance le compteur ; sa durée sera fixée au prochain stop().
     * @param stepName		name of step.
     */
    public DurationCounter	startStep(String stepName){
		// A null name becomes "Step" plus the current step count; the first step is "Step0".
		if(stepName==null) stepName = "Step"+_steps.size();
        
        // Stopping first gives the previous step its duration before the new step becomes the last
        // one.
        if(_start>0) stop();
        _steps.add( new CounterStep(stepName, 0) );
        this.start();
        return this;
    }
    

    
//---------------------------XML IO-----------------------
    public void		writeXML(IndentWriter wr) throws IOException {
        // Writes _duration directly without stopping first, so time still running is left out. A
        // null name is written as the text "null".
        wr.write("<duration-counter name=\"");wr.write(String.valueOf(_name));wr.write("\" duration=\"");wr.write(String.valueOf(_duration));wr.write("\">\n");
        wr.addIndent(1);

		for(int i=0; i<_steps.size(); i++) {
			_steps.get(i).writeXML(wr);
			wr.write("\n");
		}
		for(int i=0; i<_subCounters.size(); i++) {
			_subCounters.get(i).writeXML(wr);
			wr.write("\n");
		}
        wr.addIndent(-1);
        wr.write("</duration-counter>");
    }

	public void readXML(@SuppressWarnings("rawtypes") Map attMAp, XMLAttributHelper help) throws SAXParseException {
		// tentative de compatibilité avec les nouveaux fichiers :
		if(attMAp.get("start") != null){
			_start = help.getLongAttribut(attMAp, "start");
			_stop = help.getLongAttribut(attMAp, "stop");
			_duration = _stop - _start;
			_name = "";
		}else {
			_start = 0;
			_stop = 0;
			_name = help.getAttribut(attMAp, "name");
			_duration = help.getLongAttribut(attMAp, "duration");
		}

	}

	public long getStop() {
		return _stop;
	}

	public void addStepFromXML(CounterStep step) {
		this._steps.add(step);
	}

    public List<DurationCounter> getSubCounters() {
        return _subCounters;
    }

    /**
     * Conserve de manière propre une liste de DurationCounter dans une seule DurationCounter.
     */
    public void addSubCounter(DurationCounter subCounter) {
        _subCounters.add(subCounter);
    }

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		try {
			// With no steps, prints the name and total; otherwise steps with running totals.
			if(_steps == null || _steps.isEmpty()) {
				sb.append(this.getName() + ": ");
				this.displayDuration(sb);
			}else this.displaySteps(sb, true);
		}catch(IOException e) {}
		return sb.toString();
	}

	public void log() {
		Loggeur.log(Level.FINEST, this.toString());
	}

    public String getName() {
        return _name;
    }
//---------------------------FIN XML IO---------------------

}
