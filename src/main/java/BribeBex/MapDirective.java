package BribeBex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This object wraps the MAP statement for the script.
 */
public class MapDirective implements ValidationCallback {

    /**
     * The tags valid in different namespaces.
     */
    final static EndpointNames tagNames
            = new EndpointNames("map", "rsb:map", "api:map", "arc:map");

    /**
     * The tag used in the given namespace.
     */
    private String tagName = null;

    /**
     * The item to take information from and apply the mapping to.
     */
    private FormatParser fromSource;

    /**
     * Direct the results into a new item.
     */
    private FormatParser toTarget;

    /**
     * The map specification string.
     */
    private FormatParser mapSpec;

    // Other members.
    Hashtable mappings = null;
    /**
     * mapString is cached between runs; it is rebuilt only when it is still unset or the spec has
     * formatters.
     */
    String mapString = null;
    private ScriptElement node;

    /**
     * Initializes a new instance.
     * @param node The ScriptElement to wrap.
     * @throws ScriptException
     *           If the statement is improperly composed.
     */
    public MapDirective(ScriptElement node) throws ScriptException {
        this.node        = node;
        this.tagName     = tagNames.resolveName(node);

        // Make sure from, to and map got specified.
        int attributeCount = 0;

        for (Enumeration e = this.node.attributes.elements();
                e.hasMoreElements();){

            Attribute attr = (Attribute) e.nextElement();

            String attrName  = attr.getName();
            String attrValue = attr.getValue();

            // "in..." and "out..." prefixes are aliases for from and to; a repeated attribute
            // overwrites the earlier one.
            if (attrName.equals("from") || attrName.startsWith("in")) {
                fromSource = new FormatParser(attrValue, this.node);
            } else if (attrName.equals("to") || attrName.startsWith("out")) {
                toTarget = new FormatParser(attrValue, this.node);
            } else if (attrName.equals("map")) {
                mapSpec = new FormatParser(attrValue, this.node);
            } else {
                throw new ScriptException(
                    getName(),
                    "Unknown attribute \"" + attrName + "\".",
                    this.node);
            }

            attributeCount++;
        }

        // All three attributes are required, and the check runs when the element is built, not
        // when it runs.
        if (this.fromSource == null || this.toTarget == null
                || this.mapSpec == null) {

            throw new ScriptException(
                getName(),
                "The \"from\", \"to\" and \"map\" attributes must be specified.",
                this.node);
        }
    }

    /**
     * Copies the values of a source name to numbered target names.
     *
     * @param fromValue
     *       The source name.
     * @param toValue
     *       The target name.
     * @param fromContext
     *       The source response context.
     * @param toContext
     *       The target response context.
     * @throws DriverException
     *       If the values cannot be copied.
     */
    private static void copyMappedValues(String fromValue, String toValue,
        ResponseContext fromContext, ResponseContext toContext) throws DriverException {
        // The values are numbered from 1. For example, a source with values a and b written to "x"
        // gives "x#1"=a and "x#2"=b.
        Vector values = fromContext.getValues(fromValue, true);

        // If the values is null, then the input item does not exist.
        if (values == null)
            return;

        for (int j = 0; j < values.size(); j++) {
            // Copy the mapped value(s).
            String targetName = toValue + "#" + (j + 1);

            toContext.addAttribute(targetName, (String) values.elementAt(j));
        }
    }

    /**
     * Visits the element.
     * 
     * @param ctx The ExecContext.
     * @throws DriverException Thrown if an error occurs.
     */
    @Override
    public void visit(ExecContext ctx) throws DriverException {
        ctx.setPosition(this.node.position);
        ctx.enter(this);

        try {
            applyMap(this, ctx);
        } catch (DriverException exx) {
            ctx.onError(this, exx);
            // The error is reported to the context and then thrown again; exit() still runs in the
            // finally block.
            throw exx;
        } finally {
            ctx.exit(this);
        }
    }

    /**
     * Applies the map, copying values of the input item into
     * the output item.
     *
     * @param element
     *          The MapDirective to apply.
     * @param ctx
     *          The execution context.
     * @throws DriverException
     *          If the response context is referencing an invalid value
     */
    public static void applyMap(MapDirective element, ExecContext ctx) throws DriverException {
        ResponseContext fromContext = ctx.getInput(element.fromSource.evaluate(ctx));

        if (fromContext == null) {
            throw new ScriptException(
                element.getName(),
                "The input item " + element.fromSource.evaluate(ctx) + " could not be found.",
                element.node);
        }

        ResponseContext toContext = ctx.getOutput(element.toTarget.evaluate(ctx));
        boolean aggregateMap = false;

        // See if we need to create the map.
        if (element.mapString == null
                || element.mapSpec.hasFormatter()) {

            // We do this each time so we get the proper
            // interpretation of formatters.
            element.mapString = element.mapSpec.evaluate(ctx);
            // This is a new table on each rebuild, so stale mappings from an earlier formatted
            // value are dropped.
            element.mappings = new Hashtable();

            // This is a formatted string. Extract the mappings.
            final int PARSING_MAP_ATTRIBUTE = 1;
            final int PARSING_MAPPED_VALUE  = 2;

            int state   = PARSING_MAP_ATTRIBUTE;
            String token        = "";
            String mapAttribute = null;

            char c = 0;
            for (int i = 0; i < element.mapString.length(); i++) {
                // Buffer the alphanumeric characters as they might contain
                // the attribute/mapped values.
                c = element.mapString.charAt(i);

                // Name characters include ':', '@', '#', '_', '*' and '-' when it is not part of
                // "->". Anything else ends the current name. For example, "a -> b, c -> d" gives
                // a→b and c→d.
                if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                        || (c >= '0' && c <= '9') || c == ':' || c == '@' || c == '#'
                        || c == '_' || c == '*') {
                    token += c;
                } else if (c == '-' && i + 1 < element.mapString.length()
                        && element.mapString.charAt(i + 1) != '>') {
                    // Hyphens are valid if they're not followed by '>'.
                    token += c;
                } else if (!token.equals("")) {
                    // Accept and continue to next state.
                    if (state == PARSING_MAP_ATTRIBUTE) {
                        state = PARSING_MAPPED_VALUE;
                        mapAttribute = token;
                        token = "";
                    } else {
                        state = PARSING_MAP_ATTRIBUTE;
                        element.mappings.put(mapAttribute, token);
                        token = "";
                    }
                }
            }

            // Dispatch whatever we have in the buffer.
            if (!token.equals("")) {
                // Which state are we in?
                if (state == PARSING_MAPPED_VALUE) {
                    // Accept and continue to next state.
                    element.mappings.put(mapAttribute, token);
                } else {
                    // Error in the mapping string.
                    throw new ScriptException(element.getName(),
                        "Invalid map string.", element.node);
                }
            } else {
                // See if we're in the logical place.
                if (state == PARSING_MAPPED_VALUE) {
                    // A source name with no mapped value ends in an incomplete pair, which is
                    // rejected.
                    throw new ScriptException(element.getName(),
                        "Invalid map string.", element.node);
                }
            }
        }

        // Check to see if we need to search the cache
        // for the matching parts for every attribute.
        for (Enumeration e = element.mappings.keys(); e.hasMoreElements();) {

            // An aggregate (wildcard) map must be the only entry. A map that has one among other
            // entries fails below, where the aggregate entry is found, whatever the table order.
            if (aggregateMap) {
                throw new ScriptException(element.getName(),
                    "The map can have only one mapping if an aggregate map (foo:* -> bar:*) is used.",
                    element.node);
            }

            String attribute = (String) e.nextElement();
            String mapping = (String) element.mappings.get(attribute);

            // Check for aggregate maps.
            int asterisk      = attribute.indexOf('*');
            int mappedDynamic = mapping.indexOf('*');

            if (mappedDynamic != -1) {
                aggregateMap = true;
                if (element.mappings.size() > 1) {
                    throw new ScriptException(element.getName(),
                        "The map can have only one mapping if an aggregate map (foo:* -> bar:*) is used.",
                        element.node);
                }

                // Only a wildcard on the source side requires a wildcard on the target side.
                if (asterisk == -1) {
                    throw new ScriptException(element.getName(),
                        "If the source maps to more than one attribute, the destination cannot "
                                + "be a single attribute.",
                        element.node);
                }

                Vector sourceNames = fromContext.getAttributeNames(mapping, true);

                for (int j=0; j < sourceNames.size(); j++) {
                    // We're going to use the dynamic name as the mapping.
                    String targetBasedAttrib = "";
                    targetBasedAttrib += attribute.substring(0, asterisk);

                    // Get the dynamic name for this.
                    String dynMapping = (String) sourceNames.elementAt(j);

                    // Create the mapping fields, which will have the
                    // dynamic name appended to it with the source's dynamic
                    // info, rebound to the target where it might be different.
                    String boundMapping = targetBasedAttrib + dynMapping.substring(mappedDynamic);

                    // Rebind the current value to the new dynamic name.
                    copyMappedValues(dynMapping, boundMapping, fromContext, toContext);
                }
            } else {
                // Plain copy.
                copyMappedValues(mapping, attribute, fromContext, toContext);
            }
        }
    }

    /**
     * Returns the tag name.
     * @return The tag name.
     */
    public String getName() {
        return tagName;
    }
}
