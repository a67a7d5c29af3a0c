/*
 * The constructor walks the cause chain once, from the error itself down to its root, and builds
 * one Record per link, so the first record always describes the error passed in. DriverException
 * and MessageException supply their own source, category and code. Any other throwable is recorded
 * under its class name, the CORE category and code 0. Records are exposed only through read-only
 * views.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries the error records behind a driver SQLException: one record for each exception in the
 * cause chain, with the source that raised it, its category and its numeric code.
 */
public class InternalDriverException extends Exception {
    /** One error record: its message and its attributes (source, category, code). */
    public static final class Record {
        public final String message;
        public final Map<String, String> attributes;

        Record(String message, Map<String, String> attributes) {
            this.message = message;
            this.attributes = Collections.unmodifiableMap(attributes);
        }

        public String getSource() {
            return attributes.get("source");
        }

        public int getCode() {
            // Parses the stored text back to an int, and the fallback branch stores "0".
            return Integer.parseInt(attributes.get("code"));
        }
    }

    private final List<Record> records = new ArrayList<>();

    public InternalDriverException(Throwable error) {
        super(error.getMessage(), error);
        for (Throwable e = error; e != null; e = e.getCause()) {
            // A LinkedHashMap keeps source, category and code in the order they are put.
            Map<String, String> attributes = new LinkedHashMap<>();
            if (e instanceof DriverException) {
                DriverException de = (DriverException) e;
                attributes.put("source", de.getCode());
                attributes.put("category", de.getCategory().name());
                attributes.put("code", String.valueOf(de.getErrorCode()));
            } else if (e instanceof MessageException) {
                MessageException me = (MessageException) e;
                attributes.put("source", me.getCategory().name());
                attributes.put("category", me.getCategory().name());
                attributes.put("code", String.valueOf(me.getCode()));
            } else {
                attributes.put("source", e.getClass().getName());
                attributes.put("category", ErrorCategory.CORE.name());
                attributes.put("code", "0");
            }
            // A null message falls back to toString, which then gives just the class name.
            records.add(new Record(e.getMessage() != null ? e.getMessage() : e.toString(), attributes));
        }
    }

    public List<Record> getRecords() {
        return Collections.unmodifiableList(records);
    }
}
