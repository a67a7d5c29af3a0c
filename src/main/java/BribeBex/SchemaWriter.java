/*
 * Receiving end for schema metadata, extending MetadataSink. It has one write method per kind of
 * record: columns, indexes, strings, flags, types, descriptions, procedures, binary payloads,
 * names, keys, resources, references, parameters and attributes. Most methods take the record name
 * plus an int permission, followed by values specific to that kind. Columns, indexes and
 * parameters also take parallel arrays or parent names.
 */
package BribeBex;

public interface SchemaWriter extends MetadataSink {
    void writeColumns(String name, String schema, String catalog, int size, int[] types, boolean[] flags, int[] sizes,
            String[] columns);

    void writeIndex(String name, String parent, String type, String unique, String schema, boolean[] columns, String[] order,
            boolean[] mask, int[] bits, String[] owner);

    void writeString(String name, int permission, String type);

    void writeFlags(String name, int permission, boolean[] flags);

    void writeType(String name, int permission, String type);

    void writeDescription(String name, int permission, String type);

    void writeProcedure(String name, int permission, String class_name, String uri, String target, String type, String format,
            int count, String target_namespace, long nextSegmentOffset, String version_string, boolean[] details);

    void writeBinary(String name, int permission, byte[] payload, int offset, String extensionID);

    void writeName(String name);

    void writeKeys(String name, int permission, String[] segments, String classifier, String uri, String source, String remark);

    void writeResource(String name, int permission, String resource, String operation, String method, String class_name, String uri,
            long count, byte[] uses_external_buffer);

    void writeReference(String name, String parent, int permission);

    void writeParameter(String name, String parent, String header, String uri, String is_variadic, String class_name,
            String method_name, int count, String target_namespace, String[] inputs, String url, int total_count);

    void writeAttribute(String name, int permission, String class_name, String location);
}
