package BribeBex;

/**
 * The first tag inside a loop tag: its child tags run once, before the first pass.
 */
public class FirstTag extends ChildTagsTag {
    /**
     * The tag is matched under any one of these four names.
     */
    static final EndpointNames tagNames = new EndpointNames("first", "rsb:first", "api:first", "arc:first");

    public FirstTag(ScriptElement element) throws ScriptParseException {
        super(element, tagNames);
    }
}
