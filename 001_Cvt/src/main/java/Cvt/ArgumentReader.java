package Cvt;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the arguments of the command line of a program and starts what they ask.
 */
public interface ArgumentReader {

    /**
     * Reads all the arguments.
     * @return true if the program must exit once the commands are done
     */
    public boolean readArguments() throws GrifException;

    /**
     * Reads the argument at the given index.
     * @return the number of arguments read, 0 if the argument is a file to open, a negative value on exit
     */
    public int readArgument(String[] args, int currentIdx) throws GrifException;

    /**
     * Starts the commands read.
     */
    public void startCommands() throws GrifException;

    /**
     * Reads the arguments and starts the commands.
     * @return true if the program must exit once the commands are done
     */
    public default boolean start() throws GrifException {
        // All the arguments are read before any command starts.
        boolean exitAtEnd = readArguments();
        startCommands();
        return exitAtEnd;
    }

    /**
     * Splits a command line in arguments (spaces separate them, except between double quotes, that
     * are removed), once each variable is replaced by its value.
     *
     * @param cmd the command line, e.g. "editor $INI"
     * @param vars the values of the variables, e.g. $INI -> "C:\a b\options.ini"
     */
    public static String[] convert(String cmd, Map<String, String> vars) {
        // Variables are replaced before splitting, so a value with blanks gives several arguments
        // unless cmd quotes it. e.g. "editor $INI" gives editor, "C:\a" and "b\options.ini".
        for (Map.Entry<String, String> var : vars.entrySet()) {
            cmd = cmd.replace(var.getKey(), var.getValue());
        }
        List<String> args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        boolean quoted = false;
        boolean inArg = false;
        for (char c : cmd.toCharArray()) {
            // A quote toggles quoting and starts an argument, so "" alone gives an empty argument.
            if (c == '"') {
                quoted = !quoted;
                inArg = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inArg) {
                    args.add(arg.toString());
                    arg.setLength(0);
                    inArg = false;
                }
            } else {
                // Quoted and unquoted parts join, e.g. a"b c"d gives the single argument "ab cd".
                arg.append(c);
                inArg = true;
            }
        }
        if (inArg) {
            args.add(arg.toString());
        }
        return args.toArray(new String[0]);
    }
}
