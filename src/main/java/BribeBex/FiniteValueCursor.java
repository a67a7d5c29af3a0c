/*
 * Wraps another ResultSetObject and forwards every call. The exception is value reads, where NaN
 * or infinite Double and Float values become null. Other values pass through unchanged.
 */
package BribeBex;

class FiniteValueCursor implements ResultSetObject {
    private ResultSetObject delegate;

    public FiniteValueCursor(ResultSetObject delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean next() throws Exception {
        return this.delegate.next();
    }

    @Override
    public boolean isAfterLast() throws Exception {
        return this.delegate.isAfterLast();
    }

    @Override
    public boolean absolute(int row) throws Exception {
        return this.delegate.absolute(row);
    }

    @Override
    public void close() throws Exception {
        this.delegate.close();
    }

    @Override
    public ResultColumn[] getColumns() throws Exception {
        return this.delegate.getColumns();
    }

    @Override
    public Object getValue(int columnIndex) throws Exception {
        // Single values and collection elements are both filtered.
        return this.nullIfNonFinite(this.delegate.getValue(columnIndex));
    }

    @Override
    public Object getElement(int collectionIndex, int index) throws Exception {
        return this.nullIfNonFinite(this.delegate.getElement(collectionIndex, index));
    }

    @Override
    public int getFetchSize() {
        return this.delegate.getFetchSize();
    }

    @Override
    public int getRowCount() throws Exception {
        return this.delegate.getRowCount();
    }

    @Override
    public void setCancellationToken(CancellationToken cancelationToken) {
        this.delegate.setCancellationToken(cancelationToken);
    }

    /**
     * Examples: Double 1.0/0 or NaN returns null, Double 2.5 returns the same object, and an
     * Integer passes through. Float needs its own branch because a Float is not an instance of
     * Double.
     */
    private Object nullIfNonFinite(Object rawValue) {
        if (rawValue instanceof Double) {
            Double value = (Double) rawValue;
            if (Double.isInfinite(value)) {
                return null;
            }
            if (Double.isNaN(value)) {
                return null;
            }
        } else if (rawValue instanceof Float) {
            Float floatValue = (Float) rawValue;
            if (Float.isInfinite(floatValue)) {
                return null;
            }
            if (Float.isNaN(floatValue)) {
                return null;
            }
        }
        return rawValue;
    }
}
