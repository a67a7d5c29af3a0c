package BribeBex;

/**
 * Static XML text helpers.
 */
public final class XmlHelper {
    private XmlHelper() {
    }

    /** The text with &amp;, &lt;, &gt;, " and ' written as entities; null gives "". */
    public static String escape(String text) {
        // Null gives an empty string, not "null".
        if (text == null) {
            return "";
        }
        // Sized for text with nothing to escape; escaped text grows past it.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // &apos; is an XML entity that HTML 4 does not define.
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
