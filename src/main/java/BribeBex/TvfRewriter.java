/*
 * Rebuilds a ColumnDefinition from its catalog, schema, name and alias, and carries its arguments
 * over only for the TVF kind; both checks accept every definition.
 */
package BribeBex;

/**
 * A rewriter that copies the object name, keeping the arguments
 * only for table-valued functions.
 */
final class TvfRewriter implements ObjectRewriter {
    @Override
    public ColumnDefinition rewrite(ColumnDefinition c, ObjectKind t) {
        if (ObjectKind.TVF == t) {
            return ColumnDefinition.builder(c.getCatalog(), c.getSchema(), c.getName())
                    .arguments(c.getArguments()).alias(c.getAlias()).build();
        } else {
            // Any other kind, null included, gets a definition without arguments, so arguments on
            // a non-TVF object are dropped.
            return ColumnDefinition.builder(c.getCatalog(), c.getSchema(), c.getName())
                    .alias(c.getAlias()).build();
        }
    }

    @Override
    public boolean isAllowed(ColumnDefinition c, ObjectKind t) {
        return true;
    }

    @Override
    public boolean isSupported(ColumnDefinition c, ObjectKind t) {
        return true;
    }
}
