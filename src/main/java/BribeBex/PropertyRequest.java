package BribeBex;

/**
 * A request to get or set one named property of a component (an OAuth client, an archive
 * component, a generator): the name, an index for list properties, and the value to set.
 */
class PropertyRequest {
    private final String name;
    private final int index;
    private final String value;

    /** A get request when value is null, else a set request. */
    public PropertyRequest(String name, int index, String value) {
        this.name = name;
        this.index = index;
        this.value = value;
    }

    /** Whether the request names this property; names match without regard to case. */
    public boolean is(String propertyName) {
        // The request's name must not be null, or this throws NullPointerException.
        return name.equalsIgnoreCase(propertyName);
    }

    public boolean isNamed(String propertyName) {
        return is(propertyName);
    }

    public boolean isGet() {
        return value == null;
    }

    public boolean isQuery() {
        return isGet();
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public String getString() {
        // A get request reads as empty text, so getInt then throws and getBoolean gives false.
        return value == null ? "" : value;
    }

    public int getInt() {
        try {
            // Surrounding blanks are trimmed, so " 42 " gives 42; empty or other text throws code
            // 101.
            return Integer.parseInt(getString().trim());
        } catch (NumberFormatException e) {
            throw new CodedException(101, "Property " + name + " needs a number, not '" + value + "'.");
        }
    }

    /** True for "true", "on", "yes" or a nonzero number, in any case. */
    public boolean getBoolean() {
        String text = getString().trim();
        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("on") || text.equalsIgnoreCase("yes")) return true;
        try {
            // Any integer other than 0 is true, e.g. "2" or "-1"; other text such as "off" is
            // false.
            return Integer.parseInt(text) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
