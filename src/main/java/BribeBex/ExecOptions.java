package BribeBex;

import java.util.Vector;

/**
 * The options a script runs or is compiled with, by name; names are compared ignoring case.
 */
public class ExecOptions {
    private final Vector<String> names = new Vector<String>();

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
