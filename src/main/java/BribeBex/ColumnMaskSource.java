package BribeBex;

/**
 * Interface to mask columns.
 */
public interface ColumnMaskSource extends Listener {

    /**
     * Fills the given column mask.
     *
     * @param versionId the first identifier of the requested mask.
     * @param sidekickId the second identifier of the requested mask.
     * @param mask the mask to fill.
     */
    public void fillMask(int versionId, int sidekickId, boolean[] mask);
}
