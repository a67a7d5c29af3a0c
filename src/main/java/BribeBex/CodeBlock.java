package BribeBex;

/**
 * A piece of script text made from an element, with the options it is to be compiled with.
 */
public class CodeBlock {
    private String content = "";

    public CodeBlock(String name, ExecOptions options) {
    }

    /**
     * Sets the text to the start tag, the body (left out when null), then the three parts of the
     * closing, e.g. "&lt;/", the tag name and "&gt;".
     */
    public void setContent(String start, String body, String endOpen, String endName, String endClose) {
        // A null body gives start and closing only, e.g. "<x>", "</", "x", ">" give "<x></x>".
        StringBuilder text = new StringBuilder(start);
        if (body != null) {
            text.append(body);
        }
        text.append(endOpen).append(endName).append(endClose);
        this.content = text.toString();
    }

}
