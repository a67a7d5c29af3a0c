/*
 * Resolver that returns the context identifier unchanged and ignores the visitor.
 */
package BribeBex;

class NullReader implements ValueResolver {
    @Override
    public Object resolve(Object contextIdentifier, ResolveVisitor visitor) throws Exception {
        return contextIdentifier;
    }
}
