package BribeBex;

import java.util.Objects;

/** One HTTP header: a name and a value, equal to another with the same name and value. */
class HeaderField {
    private final String name;
    private final String value;

    public HeaderField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        // Names compare case-sensitively; this field's name and value must not be null.
        return other instanceof HeaderField && name.equals(((HeaderField) other).name)
                && value.equals(((HeaderField) other).value);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: both use the name and the value.
        return Objects.hash(name, value);
    }
}
