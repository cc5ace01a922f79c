/*
 * Extends default command-line handling with an -empiric option followed by three arguments:
 * times, a model file and an output XML file. readArgument checks these and stores them in
 * _mapArguments. startCommands runs the default commands first, then startEmpiricLaw.
 * startEmpiricLaw opens the model, merges the requested times into the model's Markov times and
 * runs MCmdGenerateEmpiricLaw, logging errors instead of showing them.
 */
package Markov;

import Cvt.Appl;
import Cvt.DefaultArgumentReader;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Markov.Cmd.MCmdGenerateEmpiricLaw;

import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.File.FileCopyUtility;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.logging.Level;

public class MarkovArgumentReader extends DefaultArgumentReader {
    public MarkovArgumentReader(Appl appl, String[] args) {
        super(appl, args);
    }

    public static final String EMPIRIC_ARG = "-empiric";

    public static final String EMPIRIC_TIMES = "empiric@Times";
    public static final String EMPIRIC_JMAFILE = "empiric@JMAFile";
    public static final String EMPIRIC_RESULTFILE = "empiric@ResultFile";

    @Override
    public int readArgument(String[] args, int currentIdx) throws GrifException {
        String arg = args[currentIdx];
        int empiricKeyWorkIdx = currentIdx;
        if (arg.equals(EMPIRIC_ARG)) {
            Loggeur.log(Level.FINE, "Empiric generation");
            // The three values at currentIdx+1 to currentIdx+3 must exist. With currentIdx 0, args
            // needs at least 4 entries.
            if (args.length < empiricKeyWorkIdx + 4)
                throw new GrifException("Empiric option usage: -empiric times|times.txt fichier.jma result.xml");

            String times = args[empiricKeyWorkIdx + 1];
            // Surrounding double quotes are stripped before the times are inspected.
            if (times.startsWith("\"") && times.endsWith("\"")) {
                times = times.substring(1, times.length() - 1);
            }
            // Text made only of digits, commas and dots is taken as inline times. A single number
            // is tried first, then each comma-separated part. "1,2.5" fails the single parse but
            // passes the split.
            if (times.matches("[0-9,.]*")) {
                try {
                    Double.parseDouble(times);
                } catch (Exception ex) {
                    try {
                        String timeList[] = times.split(",");
                        for (int i = 0; i < timeList.length; i++) {
                            Double.parseDouble(timeList[i]);
                        }
                    } catch (Exception ex2) {
                        throw new GrifException("Option '-empiric':" + times + " is not a list of times", ex2);
                    }
                }
            } else {
                // Any other text is treated as a path whose content becomes the times string.
                // Every failure here, including a missing file, is reported as file not found.
                try {
                    File timesFile = new File(times);
                    if (!timesFile.exists()) {
                        throw new GrifException("Option '-empiric': File not found:" + times);
                    }
                    StringBuffer timesInFile = new StringBuffer();
                    FileCopyUtility.read(timesFile, timesInFile);
                    times = timesInFile.toString();
                } catch (Exception ex) {
                    throw new GrifException("Option '-empiric': File not found:" + times);
                }
            }

            String jmaPath = args[empiricKeyWorkIdx + 2];
            File jmaFile = new File(jmaPath);
            if (!jmaFile.exists()) {
                throw new GrifException(jmaFile.getAbsolutePath() + " doesn't exist");
            }

            // The result file only needs a path; it is created later by the generate command.
            String resultXmlPath = args[empiricKeyWorkIdx + 3];
            File resultXmlFile = new File(resultXmlPath);

            _mapArguments.put(EMPIRIC_TIMES, times);
            _mapArguments.put(EMPIRIC_JMAFILE, jmaFile);
            _mapArguments.put(EMPIRIC_RESULTFILE, resultXmlFile);
            // Returns 4, the count of arguments consumed including the flag itself.
            return 4;
        }
        return super.readArgument(args, currentIdx);
    }

    @Override
    public void startCommands() throws GrifException {
        super.startCommands();
        startEmpiricLaw();
    }

    private final void startEmpiricLaw() {
        final String times = (String) _mapArguments.get(EMPIRIC_TIMES);
        final File jmaFile = (File) _mapArguments.get(EMPIRIC_JMAFILE);
        final File resultFile = (File) _mapArguments.get(EMPIRIC_RESULTFILE);
        // Nothing runs unless all three empiric values were stored by readArgument.
        if (times == null || jmaFile == null || resultFile == null)
            return;
        CvtDesktop.startActionFromCommandLine(new Runnable() {
            @Override
            public void run() {
                // If the model cannot be opened, the run stops without generating anything.
                if (!_appl.selectedOpenXML(jmaFile, false, false))
                    return;
                try {
                    Document doc = _appl.getDocument();
                    OptionsTools opts = doc.getDocOptions();
                    String markovTimes = (String) opts.getProperty("Mark", "Times");
                    TreeSet<Double> markovTimeList = new TreeSet<Double>();
                    markovTimeList.addAll(Arrays.asList(TimeUnit.getTimes(markovTimes)));

                    TreeSet<Double> boolTimeList = new TreeSet<Double>();
                    String timesFromBool[] = times.split(",");
                    for (int i = 0; i < timesFromBool.length; i++) {
                        boolTimeList.add(Double.parseDouble(timesFromBool[i]));
                    }

                    TreeSet<Double> newTimes = new TreeSet<Double>();
                    newTimes.addAll(boolTimeList);
                    // headSet keeps only model times strictly below the largest requested time.
                    // Requested {5,10} and model {1,5,20} give {1,5,10}.
                    newTimes.addAll(markovTimeList.headSet(boolTimeList.last()));

                    StringBuffer newTimesOpt = new StringBuffer();
                    // The merged set becomes an "at" list such as "at 1.0,5.0,10.0", using
                    // Double's text form.
                    newTimesOpt.append("at ");
                    boolean first = true;
                    for (Double time : newTimes) {
                        if (!first) {
                            newTimesOpt.append(",");
                        } else {
                            first = false;
                        }
                        newTimesOpt.append(String.valueOf(time));
                    }
                    // Writing into the document options matters because the generate command
                    // copies those options into its case analysis.
                    opts.setProperty("Mark", "Times", newTimesOpt.toString());

                    MCmdGenerateEmpiricLaw cmdGenerate = new MCmdGenerateEmpiricLaw(doc);
                    cmdGenerate.setXMLFile(resultFile);
                    cmdGenerate.setShowErrors(false);
                    cmdGenerate.firstdo();
                } catch (Exception ex) {
                    Loggeur.log(ex);
                }
            }
        });
    }

    @Override
    protected String getEngine() {
        return "albiziaMarkov";
    }
}
