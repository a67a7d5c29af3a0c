package BribeBex;

import java.util.HashMap;
import java.util.Stack;

/**
 * What the scripts of one run share: the stack of scripts being run (innermost on top) and the
 * operations known by name.
 */
public class ExecScope {
    public final Stack<RootElement> rootStack = new Stack<RootElement>();
    public final HashMap<String, OperationInfo> operations = new HashMap<String, OperationInfo>();
}
