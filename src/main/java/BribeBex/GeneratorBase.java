package BribeBex;

/**
 * The base of generator components: property access, with the FIPS switch that limits them to
 * FIPS-approved algorithms.
 */
abstract class GeneratorBase {
    protected boolean fipsMode;

    /** The owner argument is the component's host object; the base keeps no state from it. */
    protected GeneratorBase(Object owner) {
    }

    /** Gets or sets the FIPS switch; any other property name is an error. */
    protected String handleProperty(PropertyRequest property) throws CryptoException {
        if (property.is("UseFIPSCompliantAPI")) {
            if (property.isGet()) {
                // Answered as the text True or False.
                return fipsMode ? "True" : "False";
            }
            fipsMode = property.getBoolean();
            // A set returns an empty string, not the new value.
            return "";
        }
        // Names are matched only through property.is; every other name fails with code 101.
        throw new CryptoException(101, "Unknown property: " + property.getName());
    }
}
