/*
 * Reads a loop report and finds the transition sequence that repeats at the end of the simulated
 * trace. parseFile keeps the file, reads the seed and current time from its header and collects
 * one TrLine per transition line. run applies the optional filter, finds the repeating tail with
 * findLoop and locates where that repetition begins with getFirstEvtIdx. getLoop and getBeforeLoop
 * read the result of the last run, so run must follow parsing or the list constructor. main parses
 * a chosen file and opens QBoxLoopAnalysis on the event thread.
 */
package Moca;

import Petri12.Box.QBoxLoopAnalysis;

import Util.File.FileChooserUtility;
import Util.File.FileCopyUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import javax.swing.JFrame;

public class MocaLoopFinder
{
  private static final boolean TRACE = false;
  /**
   * One transition line of the trace: its N. number, transition id and name; loop detection
   * compares ids only.
   */
  public class TrLine
  {
    int line;
    long id;
    String name;

    @Override
    public String toString()
    {
      return line + " : " + id + " -> " + name;
    }

    public String getName()
    {
      return this.name;
    }

    public long getID()
    {
      return this.id;
    }

    public int getLineNumber()
    {
      return this.line;
    }

  }

  /**
   * Chooses which lines take part in loop detection; with no filter every parsed line is used.
   */
  public interface MocaLoopFilter
  {
    public boolean accept(MocaLoopFinder.TrLine w);
  }

  private static final String START_LOOP = "La boucle simulee est la suivante :";
  private static final String START_LOOP_TR = "N.";

  private ArrayList<TrLine> _trLines;
  /**
   * This is the same list object as _trLines when no filter is set.
   */
  private ArrayList<TrLine> _filteredLines;

  private ArrayList<TrLine> _loop;
  /**
   * Index in _filteredLines where the repeating tail starts; stays 0 until run finds a loop.
   */
  private int _firstLoopIdx;

  private long _seed;
  private double _currentTime;
  private MocaLoopFilter _filter;
  
  private File _errorFile;
  public boolean loopError()
  {
	  // True once at least one transition line has been parsed.
	  return !_trLines.isEmpty();
  }
  public String getMocaError()
  {
	  // Returns the whole report text, or null when no file was parsed or reading fails; the
	  // IOException is logged.
	  if (_errorFile == null)
		  return null;
	  StringBuffer errors = new StringBuffer();
      try
      {
		FileCopyUtility.read(_errorFile, errors);
      }
      catch (IOException e)
      {
        Loggeur.log(e);
        return null;
      }
      return errors.toString();
  }
      
  public void parseFile(File f) throws IOException
  {
	_errorFile = f;
    // The list exists before the file opens, so a failure leaves it empty or holding the lines
    // read so far.
    _trLines = new ArrayList<TrLine>();
    BufferedReader r = new BufferedReader(new FileReader(f));
    String sCurrentLine;
    sCurrentLine = r.readLine();
    // The first line is skipped; the loop header is expected on the second.
    sCurrentLine = r.readLine();
    if (sCurrentLine != null && sCurrentLine.startsWith(START_LOOP))
    {
      sCurrentLine = r.readLine();

      StringTokenizer st = new StringTokenizer(sCurrentLine);
      st.nextToken();
      st.nextToken();
      st.nextToken();
      // The seed is the fourth token and the time the sixth; going through Double lets a seed like
      // 1.0E3 give 1000.
      String seed = st.nextToken();
      _seed = new Double(seed).longValue();
      st.nextToken();
      String time = st.nextToken();
      _currentTime = Double.parseDouble(time);

      // Reading stops at end of file or at the first line not starting with N.
      while ((sCurrentLine = r.readLine()) != null && sCurrentLine.startsWith(START_LOOP_TR))
      {
        StringTokenizer st1 = new StringTokenizer(sCurrentLine);
        String line = st1.nextToken();
        String id = st1.nextToken();
        String name = st1.nextToken();
        TrLine w = new TrLine();
        w.id = Long.parseLong(id);
        w.name = name;
        // The number follows the N. prefix, so N.12 gives 12.
        w.line = Integer.parseInt(line.substring(START_LOOP_TR.length()));
        _trLines.add(w);
      }
      r.close();
    }
    else
    {
      r.close();
    }

  }

  public MocaLoopFinder(File file)
  {
    try
    {
      parseFile(file);
    }
    catch (Exception e)
    {
      // Errors are only printed, and the finder keeps whatever was parsed.
      e.printStackTrace();
    }
  }

  public MocaLoopFinder(ArrayList<TrLine> words)
  {
    // The given list is used directly, with no file, seed or time.
    _trLines = words;
  }
  
  public MocaLoopFinder()
  {

  }

  public static void main(String[] args) throws InvocationTargetException, InterruptedException
  {
    final JFrame frame = new JFrame();
    File file = FileChooserUtility.chooserOpenFile(frame, null, "C:\\Users\\someuser\\Documents\\GRIF");
    final MocaLoopFinder finder = new MocaLoopFinder();
    try
    {
      finder.parseFile(file);
    }
    catch (Exception e)
    {
      CvtOptionPane.showErrorDialog(frame, e.getMessage());
    }
    if (finder.loopError())
    {
      finder.run();
      // The analysis dialog is built on the Swing event thread, and main waits for it.
      EventQueue.invokeAndWait(new Runnable() {
        @Override
        public void run()
        {
          QBoxLoopAnalysis loopbox = new QBoxLoopAnalysis(frame, null);
          loopbox.setMocaLoopFinder(finder);
          loopbox.DoVisible();
        }
      });

    }
  }

  public boolean run()
  {
    // findLoop needs a non-empty list, so an empty or fully filtered trace returns false first.
    _filteredLines = applyFilter(_trLines, _filter);
    if (_filteredLines == null || _filteredLines.isEmpty())
    {
      return false;
    }
    _loop = findLoop(_filteredLines);
    if (_loop == null)
    {
      return false;
    }
    // Adding one turns the last mismatching index into the start of the repeating tail, or 0 when
    // the whole list repeats.
    _firstLoopIdx = getFirstEvtIdx(_filteredLines, _loop) + 1;
    return true;
  }

  public ArrayList<TrLine> getLoop()
  {
    if ((_loop == null) || (_loop.isEmpty()))
      return new ArrayList<TrLine>();
    ArrayList<TrLine> firstLoop = extractFirstLoop(_filteredLines, _firstLoopIdx, _loop.size());
    return firstLoop;
  }

  public ArrayList<TrLine> getBeforeLoop()
  {
    ArrayList<TrLine> before = new ArrayList<TrLine>();
    for (int i = 0; i < _firstLoopIdx; i++)
    {
      TrLine w = _filteredLines.get(i);
      before.add(w);
    }
    return before;
  }

  private ArrayList<TrLine> extractFirstLoop(ArrayList<TrLine> words, int first, int loopSize)
  {
    ArrayList<TrLine> loopRotate = new ArrayList<TrLine>();
    for (int i = 0; i < loopSize; i++)
    {
      // Copies the first full repetition. With ids A B C D C D C D this is C D at indexes 2 and 3,
      // and getBeforeLoop gives A B.
      TrLine w = words.get(first + i);
      loopRotate.add(w);
    }
    return loopRotate;
  }

  // Walks back from the end, matching repeated copies of the loop, and returns the index of the first mismatching line
  private int getFirstEvtIdx(ArrayList<TrLine> words, ArrayList<TrLine> loop)
  {
    int size = words.size();
    int loopSize = loop.size();
    int i = size - 1;
    while (i >= 0)
    {
      for (int j = loopSize - 1; j >= 0 && i >= 0; i--, j--)
      {
        if (words.get(i).id != loop.get(j).id)
        {
          return i;
        }
      }
    }
    // Reached only when every line matches the loop cyclically.
    return -1;
  }

  private ArrayList<TrLine> applyFilter(ArrayList<TrLine> trLines, MocaLoopFilter filter)
  {
    if (filter == null)
      return trLines;
    ArrayList<TrLine> filteredLines = new ArrayList<TrLine>();
    for (TrLine line : trLines)
    {
      if (filter.accept(line))
        filteredLines.add(line);
    }
    return filteredLines;
  }

  private ArrayList<TrLine> findLoop(ArrayList<TrLine> words)
  {
    // Reversing puts the last transition at index 0. The list is reversed back on both exits, and
    // without a filter it is _trLines itself.
    Collections.reverse(words);
    int i0 = 0;
    int inext = i0;
    int size = words.size();
    TrLine first = words.get(i0);
    boolean found = false;
    while (!found)
    {
      // The candidate period is the distance to the next earlier occurrence of the last
      // transition's id; when none remains there is no loop.
      inext = findNextOccurence(words, size, first, inext + 1);
      if (inext == size)
      {
        Collections.reverse(words);
        return null;
      }

      // The period is confirmed when the inext lines after index 0 match those after the
      // candidate. With reversed ids D C D C D C B A, inext 2 matches at k 1 and 2, giving the
      // loop C D.
      for (int k = 1; k < size && i0 + k < words.size() && inext + k < words.size(); k++)
      {
        TrLine a = words.get(i0 + k);
        TrLine b = words.get(inext + k);
        if (a.id != b.id)
          break;
        if (i0 + k == inext)
        {
          found = true;
          break;
        }
      }
    }

    ArrayList<TrLine> loop = new ArrayList<TrLine>();
    for (int i = i0; i < inext; i++)
    {
      loop.add(words.get(i));
    }
    // Restores forward order, so the loop reads C D rather than D C.
    Collections.reverse(loop);
    Collections.reverse(words);
    return loop;
  }

  private int findNextOccurence(ArrayList<TrLine> tab, int size, TrLine w, int first)
  {
    for (int i = first; i < size; i++)
    {
      if (tab.get(i).id == w.id)
        return i;
    }
    // Returning size signals that no further occurrence exists.
    return size;
  }

  public double getCurrentTime()
  {
    return _currentTime;
  }

  public long getSeed()
  {
    return _seed;
  }

  public void setFilter(MocaLoopFilter filter)
  {
    this._filter = filter;
  }

}
