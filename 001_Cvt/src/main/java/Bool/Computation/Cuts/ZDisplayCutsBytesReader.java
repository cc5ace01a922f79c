/*
 * Rebuilds cut sets from the Base64 text produced by the matching writer. read decodes the cut
 * bytes, and readHeader parses the leading list of event names, in either the quoted form or the
 * older tab-separated form. The bytes after the header, plus the optional decoded frequency and
 * probability arrays, go to a CutsBytesHelperByOrder that initialises the result. getEvt turns
 * each header name into a NodeEvt, resolving its target once per name in the shared _events cache.
 * It also computes the event's probability, frequency and UFI-without flag at the configured cut
 * time, which the static helpers look up by exact time in a case-analysis result.
 */
package Bool.Computation.Cuts;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPointTimeValue;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Util.Base64;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;

import com.total.albizia.api.AlbiStore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ZDisplayCutsBytesReader {
    private BDDDefaultCaseAnalysis _ca;
    private EngineComputeHelper _helper;
    /**
     * True only when the CutsetsAlgo parameter is exactly "PI"; header positions then map to even
     * indices, as in the writer's signed numbering, where base+1 is the negated literal.
     */
    private final boolean _cutsWithPI;
    private final boolean _withProba;
    private final boolean _withW;
    /**
     * Time at which event probability and frequency are read; getResult needs an exact match
     * against a result point's time.
     */
    private final double _timeCuts;
    /**
     * Cache of events by name, filled by getEvt and kept across calls to read; getEvents hands out
     * this map itself.
     */
    private final Map<String, NodeEvt> _events = new HashMap<>();

    public ZDisplayCutsBytesReader(BDDDefaultCaseAnalysis ca, EngineComputeHelper helper) {
        _ca = ca;
        _helper = helper;
        String algo = (String) ca.getParams().getProperty("Aralia", "CutsetsAlgo");
        _cutsWithPI = "PI".equals(algo);
        _withW = ca.getParams().isProperty("Aralia", "CutsW");
        _withProba = ca.getParams().isProperty("Aralia", "CutsProba");
        String optTimesCuts = ca.getParams().getProperty("Aralia", "CutsTime").toString();
        _timeCuts = TimeUnit.getTimeWithEpilon(optTimesCuts);
    }

    public Map<String, NodeEvt> getEvents() {
        return _events;
    }

    public void read(BDDCAResultCutsBytes caResult, StringBuffer charsCuts, StringBuffer charsFreq, StringBuffer charsProba)
            throws IOException {

        byte[] s = Base64.decode(charsCuts);
        ByteArrayInputStream bais = new ByteArrayInputStream(s);
        Map<Integer, NodeEvt> events = new LinkedHashMap<Integer, NodeEvt>();

        // index is the byte length of the header, so the cut-set bytes start right after it;
        // events is filled in header order as a side effect.
        int index = readHeader(bais, events);
        byte[] cutsets = Arrays.copyOfRange(s, index, s.length);
        byte[] cutFreqs = (charsFreq == null) ? null : Base64.decode(charsFreq);
        byte[] cutProbas = (charsProba == null) ? null : Base64.decode(charsProba);

        CutsBytesHelperByOrder modelHelper = new CutsBytesHelperByOrder(_cutsWithPI, _withW, events, cutsets, cutFreqs,
                cutProbas);
        modelHelper.setOriginal(true);
        caResult.init(_ca, _helper, modelHelper);
    }

    private int readHeader(ByteArrayInputStream bais, Map<Integer, NodeEvt> leavesIndices) throws IOException {

        // The writer puts each character of a name as one byte, so the header is read one byte per
        // character and lengths in characters are byte offsets.
        BufferedReader reader = new BufferedReader(new InputStreamReader(bais, StandardCharsets.ISO_8859_1));
        // Marks the first character so that the tab format can rewind and reread it as part of the
        // first name.
        reader.mark(1);
        char ch = (char) reader.read();
        List<String> tokens = new ArrayList<String>();
        int index = 0;
        if (ch == '"') {
            // newParse counts names, separators and the closing quote, but not the opening quote
            // read here, hence the +1. For names A and BC the header "A"BC"" is 7 bytes: newParse
            // returns 2+3+1 = 6, and adding 1 gives 7.
            index = newParse(reader, tokens) + 1;
        } else {
            reader.reset();
            index = oldParse(reader, tokens);
        }
        bais.reset();
        int indice = 0;
        for (String name : tokens) {
            // Header position i becomes index i, or 2i with PI; this matches the writer because
            // both sides take the names in the same sorted order.
            leavesIndices.put(_cutsWithPI ? indice * 2 : indice, getEvt(name));
            indice++;
        }
        return index;
    }

    /**
     * Reads characters up to the next quote or the end of the stream. Returns null for an empty
     * token, which is how the doubled closing quote ends the list, and also at end of stream when
     * nothing was read.
     */
    private static String readQuotedToken(BufferedReader reader) throws IOException {
        StringBuilder token = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            char ch = (char) c;
            if (ch == '"') {
                break;
            }
            token.append(ch);
        }
        if (token.length() == 0) {
            return null;
        }
        return token.toString();
    }
    
    public static int oldParse(BufferedReader reader, List<String> tokens) throws IOException {
        //read events 
        String header = reader.readLine();
        reader.close();
        // StringTokenizer skips empty fields, so consecutive tabs yield no empty names.
        StringTokenizer stk = new StringTokenizer(header, "\t");
        while (stk.hasMoreTokens()) {
            String name = stk.nextToken();
            tokens.add(name);
        }
        // Header length plus the newline; one character per byte, so this is the byte offset.
        return header.length() + 1;
    }

    public static int newParse(BufferedReader reader, List<String> tokens) throws IOException {
        //read events 
        String header;
        int index = 0;
        while ((header = readQuotedToken(reader)) != null) {
            tokens.add(header);
            // Each name plus its closing quote; the final +1 covers the second quote of the
            // terminating pair.
            index += header.length() + 1;
        }
        reader.close();

        return index + 1;
    }

    /**
     * Resolves an event once per name and caches it even when the computation throws; the
     * exception is then logged and the cached event keeps only the fields set before the failure.
     * The caller always gets a fresh copy, so changes to it do not reach the cached object.
     */
    private NodeEvt getEvt(String name) {
        NodeEvt evt = _events.get(name);
        if (evt == null) {
            evt = new NodeEvt();
            try {
                evt.tgt = _ca.getTarget(_helper, name);
                // NaN marks a value that the CutsProba or CutsW parameter did not request.
                evt.proba = _withProba ? computeNodesProba(_ca, _timeCuts, evt.tgt) : Double.NaN;
                evt.freq = _withW ? computeNodesFreq(_ca, _timeCuts, evt.tgt) : Double.NaN;
                evt.ufiWithout = computeNodeUFIWithout(_ca, evt.tgt);
            } catch (WrongResultsComputationException e) {
                Loggeur.log(e);
            }
            _events.put(name, evt);
        }
        NodeEvt evtClone = new NodeEvt();
        evtClone.tgt = evt.tgt;
        evtClone.proba = evt.proba;
        evtClone.freq = evt.freq;
        evtClone.ufiWithout = evt.ufiWithout;
        return evtClone;
    }

    public static double computeNodesProba(CaseAnalysis ca, double time, CATarget tgt) {
        return getResult(ca, time, tgt, BDDComputeTypes.PR);
    }

    public static double computeNodesFreq(CaseAnalysis ca, double time, CATarget tgt) {
        return getResult(ca, time, tgt, BDDComputeTypes.UFI);
    }

    public static boolean computeNodeUFIWithout(CaseAnalysis ca, CATarget tgt) {
        if (ca.getParams().isProperty("Aralia", "UFIWithoutInit")) {
            String ufiWithout = ((BDDDefaultCaseAnalysis) ca).getAttributValue(tgt, AlbiStore.ATTR_UFI_WITHOUT);
            return Boolean.parseBoolean(ufiWithout);
        }
        return false;
    }

    /**
     * Returns the value of the result point whose time equals the requested time exactly, or NaN
     * when there is no result or no such point. The search assumes the points are sorted by
     * ascending time.
     */
    public static double getResult(CaseAnalysis ca, double time, CATarget tgt, BDDComputeTypes computeType) {
        BDDCAResult probas = (BDDCAResult) ca.getCAResult(10, computeType, tgt);
        if (probas == null) {
            return Double.NaN;
        }
        int idx = findTime(probas, 0, probas.size() - 1, time);
        if (idx == -1) {
            return Double.NaN;
        }
        CAPointTimeValue pt = (CAPointTimeValue) probas.get(idx);
        return pt.getValue();
    }

    /**
     * Recursive binary search over [low, high]. With point times 0, 10, 20 and a request for 15:
     * mid 1 (10) goes right, mid 2 (20) goes left, then low exceeds high and -1 is returned.
     */
    private static int findTime(BDDCAResult probas, int low, int high, double time) {
        if (low > high) {
            return -1;
        }
        int mid = low + ((high - low) / 2);
        CAPointTimeValue pt = (CAPointTimeValue) probas.get(mid);
        double midTime = pt.getTimeInDouble();
        if (Double.compare(midTime, time) == 0) {
            return mid;
        }
        if (time > midTime) {
            return findTime(probas, mid + 1, high, time);
        } else {
            return findTime(probas, low, mid - 1, time);
        }
    }
}
