package Cvt.Cmd;

/**
 * This is an interface to know which command from a component failed. 
 */
public interface CmdFailable {
    /**
     * @return true if the command failed.
     */
    public boolean isFailed();
}
