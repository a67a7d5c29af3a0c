package BribeBex;

/**
 * The last tag inside a loop tag: its child tags run once, after the last pass.
 */
public class LastTag extends ChildTagsTag {
    /**
     * All four names, with or without a prefix, parse into this same tag.
     */
    static final EndpointNames tagNames = new EndpointNames("last", "rsb:last", "api:last", "arc:last");

    public LastTag(ScriptElement element) throws ScriptParseException {
        super(element, tagNames);
    }
}
