package BribeBex;

import java.util.Vector;

/**
 * A user known by name, with the names of the roles the user holds.
 */
public class UserInfo {
    private final String name;
    private final Vector<String> roles = new Vector<String>();

    public UserInfo(String name, String... roles) {
        this.name = name;
        for (String role : roles) {
            this.roles.add(role);
        }
    }

    /**
     * The name is kept as given, and may be null.
     */
    public String getName() {
        return this.name;
    }

    /** Role names are compared ignoring case. */
    public boolean hasRole(String role) {
        for (String r : this.roles) {
            // A null role matches nothing, since equalsIgnoreCase gives false for null.
            if (r.equalsIgnoreCase(role)) {
                return true;
            }
        }
        return false;
    }
}
