package BribeBex;

import java.util.Vector;

/**
 * The options a script runs or is compiled with, by name; names are compared ignoring case.
 */
public class ExecOptions {
    private final Vector<String> names = new Vector<String>();
    /** Results are queued by reference rather than copied. */
    public boolean stringsOnly = false;
    /** The names of the parameters a call passes on to the calls it makes. */
    public Vector parameterNames = new Vector();
    private static final java.util.Set<Integer> ENABLED = java.util.Collections.synchronizedSet(new java.util.HashSet<Integer>());

    /** A copy with the same names, flags and parameter names. */
    public static ExecOptions copy(ExecOptions source) {
        ExecOptions copy = new ExecOptions();
        if (source != null) {
            copy.names.addAll(source.names);
            copy.stringsOnly = source.stringsOnly;
            copy.parameterNames = new Vector(source.parameterNames);
        }
        return copy;
    }

    /** Whether the numbered process-wide option is on. */
    public static boolean isEnabled(int option) {
        return ENABLED.contains(option);
    }

    public void add(String name) {
        if (!has(name)) {
            this.names.add(name);
        }
    }

    public boolean has(String name) {
        for (String n : this.names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
