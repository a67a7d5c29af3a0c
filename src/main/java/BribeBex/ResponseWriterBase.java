package BribeBex;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Base of the response writers that write each item as a row of columns. The "fields" parameter
 * may choose the columns, as a comma-separated list of names, each optionally "name=alias" to be
 * written under another name; "*" stands for every column. Without it, every column is written.
 */
public abstract class ResponseWriterBase implements ResponseWriter {
    /** True when the fields parameter names the columns, so every row has the same ones. */
    protected boolean columnsFixed = false;
    /** The chosen columns, with their aliases ("" for none), in order. */
    protected LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();

    @Override
    public void begin(ExecContext ctx) throws ConnectionException {
        // Cleared first, so a reused writer keeps no columns from an earlier fields parameter.
        this.fields.clear();
        String list = ctx.getParams().get("fields");
        if (list != null) {
            for (String field : list.split(",")) {
                int eq = field.indexOf('=');
                // Parts without a name are skipped: "a=b,,=c" keeps only a, with alias b.
                String name = (eq == -1 ? field : field.substring(0, eq)).trim();
                if (name.length() > 0) {
                    // A repeated name keeps its first position but takes the last alias, as
                    // LinkedHashMap.put does.
                    this.fields.put(name, eq == -1 ? "" : field.substring(eq + 1).trim());
                }
            }
        }
        // A "*" anywhere in the list leaves the columns open, even next to named ones.
        this.columnsFixed = this.fields.size() > 0 && !this.fields.containsKey("*");
    }

    /** The chosen column names, in the order the fields parameter lists them. */
    protected Vector getColumns() {
        return new Vector<String>(this.fields.keySet());
    }

    /** The alias the column is written under; null when it has none. */
    protected String mapName(String column) {
        String alias = this.fields.get(column);
        // An empty alias, from "name=" or a plain name, means none.
        return alias == null || alias.length() == 0 ? null : alias;
    }

    public abstract void writeRow(ExecContext ctx, ResponseContext row) throws ConnectionException;

    @Override
    public void writeEntry(ExecContext ctx, ResponseContext item) throws DriverException {
        writeRow(ctx, item);
    }
}
