/*
 * Walks a query and passes each column and column reference through a list of ColumnTransform
 * criteria, reporting whether anything changed. rewrite installs the criteria, clears the flag and
 * visits the query. Computed columns also have their derived expression visited, and are rebuilt
 * when it changes. In detect-only mode, changes are recorded but the original columns are kept.
 */
package BribeBex;

import java.util.List;

class FilterRewriter extends StatementRewriter {
    private List<ColumnTransform> criteria;
    /**
     * Set by any rewrite during a walk; cleared only at the start of rewrite.
     */
    private boolean changed;
    /**
     * Updated only in detect-only mode, where it copies the cumulative changed flag at the latest
     * visited column. It reflects every change so far, not that column alone.
     */
    private boolean lastColumnChanged;
    private boolean detectOnly;
    private boolean strictMode;

    public FilterRewriter(boolean detectOnly, boolean strictMode) {
        this.changed = false;
        this.lastColumnChanged = false;
        this.detectOnly = false;
        this.strictMode = false;
        this.detectOnly = detectOnly;
        this.strictMode = strictMode;
    }

    /**
     * Returns true when any column or reference was rewritten during this walk.
     */
    public boolean rewrite(List<ColumnTransform> queryCriteria, QueryBuilder2 query) throws Exception {
        this.criteria = queryCriteria;
        this.changed = false;
        this.visit(query);
        return this.changed;
    }

    public boolean wasChanged() {
        return this.lastColumnChanged;
    }

    @Override
    protected ColumnDefinition visitColumn(ColumnDefinition column) throws Exception {
        // Wildcard and literal columns skip the criteria.
        if (column.isWildcard() || column.isLiteral()) {
            return super.visitColumn(column);
        }

        ColumnDefinition updatedColumn = column;
        // Criteria chain in list order, each receiving the previous output. A change is detected
        // by reference inequality, so a transform that changes nothing must return the same
        // instance.
        for (ColumnTransform criterion : this.criteria) {
            updatedColumn = criterion.apply(updatedColumn, this.strictMode);
        }

        if (updatedColumn != column) {
            this.changed = true;
        }

        if (column.isComputed()) {
            DerivedExpression expression = column.getExpression();
            DerivedExpression rewrittenExpression = this.visitDerived(expression);
            if (expression != rewrittenExpression) {
                this.changed = true;
                // Rebuilds the column around the rewritten expression, copying table, value,
                // alias, type, size, scale and nullability from the transformed column.
                updatedColumn = ColumnDefinition.builder(null, updatedColumn.getSchema(), updatedColumn.getName()).table(updatedColumn.getTable())
                        .value(updatedColumn.getValue()).with(rewrittenExpression).with(updatedColumn.getAlias()).with(updatedColumn.getDataType())
                        .with(updatedColumn.getSize()).with(updatedColumn.getScale()).with(updatedColumn.getNullable()).build();
            }
        }

        // only record whether a rewrite happened and keep the original column
        if (this.detectOnly) {
            // The original column is returned even when a rewrite was detected.
            this.lastColumnChanged = this.changed;
            return column;
        }

        return updatedColumn;
    }

    @Override
    protected SqlExpression visitExpression(SqlExpression expression) throws Exception {
        if (!(expression instanceof ColumnReference)) {
            return super.visitExpression(expression);
        }

        ColumnDefinition column;
        if (expression.getColumn() == null) {
            column = StatementContext.currentColumn();
        } else {
            column = expression.getColumn();
        }

        if (column != null) {
            ColumnDefinition originalColumn = column;

            for (ColumnTransform criterion : this.criteria) {
                column = criterion.apply(column, this.strictMode);
            }

            // A non-literal change leaves the reference untouched and does not set changed.
            if (originalColumn != column && column.isLiteral()) {
                this.changed = true;
                column = ColumnDefinition.literalBuilder(column.getValue()).build();
                if (expression instanceof BareColumnReference) {
                    return new BareColumnReference(column);
                }

                return new ColumnReference(column, expression.getName(), expression.getAlias(), expression.getTable(), expression.getSchema());
            }
        }

        return super.visitExpression(expression);
    }
}
