/*
 * Streams response rows to the client as JSON objects inside a named array. begin runs first: it
 * sets the exclude option, a Content-Disposition header and the opening array text. Each writeRow
 * then appends a separator and one object, which writeColumns fills with name/value pairs. After
 * each row, flushOutput sends the buffered text to the output stream and empties the buffer. The
 * separator field is the state carried between rows.
 */
package BribeBex;

import java.util.Vector;

public class JsonResponseWriter extends ResponseWriterBase {

    /**
     * Set by begin when the ex_non_rss option is present, then read by writeColumns for every row.
     */
    private boolean excludeNonRss = false;

    /**
     * Empty before the first row and ",\n" afterwards, so rows are separated by commas with none
     * before the first.
     */
    private String separator = "";
    private Vector columns;
    /**
     * Holds text not yet sent; begin's opening text stays here until the first row's flush sends
     * it along with that row.
     */
    protected StringBuffer output = new StringBuffer();

    /**
     * Takes the column list from the inherited getColumns when columnsFixed is set, otherwise from
     * the response's attribute names. It then writes one pair per column that passes the namespace
     * and field filters.
     */
    private void writeColumns(ResponseContext response) throws ConnectionException {
        if (columnsFixed) {
            columns = getColumns();
        } else {
            columns = response.getAttributeNames((String) null, false);
        }

        boolean first = true;

        for (int i = 0; i < columns.size(); i++) {
            String columnName = (String) columns.elementAt(i);

            ItemColumn metaColumn = MetaUtils.parseColumn(columnName);
            // Columns that MetaUtils.parseColumn cannot parse are skipped entirely and add no
            // pair.
            if (metaColumn != null) {
                // With the ex_non_rss option set, a column is skipped when it has a namespace other
                // than "rss".
                if ((metaColumn.namespace == null || metaColumn.namespace.equals("rss") || !excludeNonRss)) {
                    // An empty field map admits every column; otherwise the column's name must be
                    // listed, or "*" must be present.
                    if (fields.size() <= 0 || fields.containsKey(metaColumn.name) || fields.containsKey("*")) {
                        // Puts a comma before every pair except the first one written, whether or
                        // not earlier columns were skipped.
                        if (!first) {
                            output.append(",");
                        } else {
                            first = false;
                        }
                        output.append("\"" + escapeJson(StringUtils.coalesce(mapName(metaColumn.name), columnName)) + "\":");
                        Vector values = response.getValues(columnName, true);
                        // A null vector is written as JSON null and a single value as a plain
                        // string. Any other size becomes an array of strings, so an empty vector
                        // gives [] and ["a","b"] gives ["a","b"].
                        if (values == null) {
                            output.append("null");
                        } else if (values.size() == 1) {
                            output.append("\"" + escapeJson((String) values.elementAt(0)) + "\"");
                        } else {
                            output.append("[");
                            for (int idx = 0; idx < values.size(); idx++) {
                                if (idx != 0) {
                                    output.append(",");
                                }
                                output.append("\"" + escapeJson((String) values.elementAt(idx)) + "\"");
                            }
                            output.append("]");
                        }

                    }
                }
            }
        }

    }

    @Override
    public void writeRow(ExecContext ctx, ResponseContext response) throws ConnectionException {
        // For example, two rows give {...} first and then ",\n{...}".
        output.append(separator + "{");
        writeColumns(response);
        output.append("}");
        separator = ",\n";
        flushOutput(ctx);
    }

    /**
     * When the context has no output stream, the text is dropped but the buffer is still cleared.
     * Clearing comes after the write, so on a failure the text stays buffered and the error is
     * wrapped in a ConnectionException.
     */
    protected void flushOutput(ExecContext ctx) throws ConnectionException {
        try {
            byte[] bytes = Encoding.getBytes(output.toString());
            if (ctx.outputStream != null) {
                ctx.outputStream.write(bytes);
                ctx.outputStream.flush();
            }
            output.setLength(0);
        } catch (Exception ex) {
            throw new ConnectionException("rsb:json_repsonse",
                    "Unable to write JSON to the response." + "The write failed because of the following error." + ErrorFormatter.describe(ex));
        }
    }

    /**
     * Null or empty input returns "". Quotes and backslashes get a backslash, and the common
     * control characters get their short escapes.
     */
    protected String escapeJson(String s) {
        if (s == null || s.length() <= 0) {
            return "";
        }
        char c = 0;
        int i;
        int len = s.length();
        StringBuffer sb = new StringBuffer();
        String hex;

        for (i = 0; i < len; i += 1) {
            // Remembers the prior character so that "/" is escaped only after "<". For example,
            // "</b>" becomes "<\/b>".
            char previous = c;
            c = s.charAt(i);
            switch (c) {
            case '\\':
            case '"':
                sb.append('\\');
                sb.append(c);
                break;
            case '/':
                if (previous == '<') {
                    sb.append('\\');
                }
                sb.append(c);
                break;
            case '\b':
                sb.append("\\b");
                break;
            case '\t':
                sb.append("\\t");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\f':
                sb.append("\\f");
                break;
            case '\r':
                sb.append("\\r");
                break;
            default:
                // control characters, 0080-009F and 2000-20FF are written as \\u escapes
                if (c < ' ' || (c >= '\u0080' && c < '\u00a0') || (c >= '\u2000' && c < '\u2100')) {
                    hex = "000" + MetaUtils.toUpperCase(Encoding.toHex(c, 4));
                    sb.append("\\u" + hex.substring(hex.length() - 4));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void begin(ExecContext ctx) throws ConnectionException {
        // The jsonp parameter defaults to false. When it is true, only the base begin runs, and no
        // header or array opening is written here.
        boolean isJsonp = StringUtils.toBoolean(ctx.getParams().get("jsonp"), false);
        if (isJsonp) {
            super.begin(ctx);
        } else {
            super.begin(ctx);

            if (MetaUtils.hasOption("ex_non_rss", ctx.options)) {
                this.excludeNonRss = true;
            }

            // Defaults to rssbus.json; when an rss:title parameter exists, the file name becomes
            // that title plus ".json".
            String name = "rssbus.json";
            String title = ctx.getParams().get("rss:title");
            if (title != null) {
                name = title + ".json";
            }
            // The header is set only when an _httpheaders object is present in the context.
            if (ctx.getObject("_httpheaders") != null) {
                ctx.getObject("_httpheaders").setHeader("Content-Disposition", "attachment; filename=" + quoteFilename(name));
            }

            String arrayName = ctx.getParams().get("odata:jsonarrayname");
            // A null or empty odata:jsonarrayname falls back to "items", so the output starts as
            // {"items":[.
            if (Settings.isNullOrEmpty(arrayName)) {
                arrayName = "items";
            }

            if (MetaUtils.hasOption("addparen", ctx.options)) {
                output.append("{\"" + escapeJson(arrayName) + "\":[");
            } else {
                output.append("{\"" + escapeJson(arrayName) + "\":[");
            }
        }

    }

    /**
     * Wraps the name in double quotes, drops control characters and DEL, and backslash-escapes
     * quotes and backslashes. For example, a"b becomes "a\"b".
     */
    private static String quoteFilename(String name) {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < ' ' || c == '\u007f') {
                continue;
            }
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        sb.append('"');
        return sb.toString();
    }
}
