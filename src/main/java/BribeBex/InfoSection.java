package BribeBex;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This object represents an "Info" element.
 */
public class InfoSection implements ValidationCallback {

    /**
     * The names the tag is used with.
     */
    final static EndpointNames tagNames
            = new EndpointNames("info", "rsb:info", "api:info", "arc:info");

    /**
     * The name of this tag.
     */
    private String tagName = null;
    
    /**
     * This class handles script elements.
     */
    private CodeBlock script = null;
    
    /**
     * This object wraps the given element for us.
     */
    private ScriptElement node;

    /**
     * Initializes a new instance.
     * 
     * @param node The ScriptElement to wrap.
     * @throws ScriptException
     *           Thrown if the element is invalid.
     */
    public InfoSection(ScriptElement node) throws ScriptException {
        this.node        = node;
        this.tagName     = tagNames.resolveName(node);

        String desc        = "";
        String keywords    = "";
        String title       = "";
        String treatas     = "list";
        String url         = "";        
        String props       = "";     
        int    validate    = -1;
        String compileOptions = "";
        String connection  = "";
        String restrictuser  = "";
        String restrictrole = "";
        
        // These are any other ("user-defined") attributes.
        Hashtable other = new Hashtable();

        // The element text is checked before the attributes are read, so a bad body fails before
        // any attribute error.
        ScriptHelper.check(this.node.getText());

        for (Enumeration e = this.node.attributes.elements();
                e.hasMoreElements();) {

            Attribute attr = (Attribute) e.nextElement();

            String attrName  = attr.getName();
            String attrValue = attr.getValue();

            // Check the attribute name and set the matching value;
            // unknown names are only allowed with the "other" prefix.
            if (attrName.startsWith("desc"))
                desc        = attrValue;
            else if (attrName.startsWith("title"))
                title       = attrValue;
            else if (attrName.startsWith("url"))
                url         = attrValue;
            else if (attrName.toLowerCase().equals("treatas"))
                treatas     = attrValue;
            else if (attrName.toLowerCase().equals("keywords"))
                keywords    = attrValue;
            else if (attrName.toLowerCase().startsWith("prop"))
                props       = attrValue;
            else if (attrName.toLowerCase().equals("validate")) {
                // Any value other than "true" (case-insensitive) counts as false; -1 means the
                // attribute was not given.
                if (attrValue.toLowerCase().equals("true"))
                    validate = 1;
                else
                    validate = 0;
            }
            else if (attrName.toLowerCase().equals("compileoptions"))
                compileOptions = attrValue;                
            else if (attrName.toLowerCase().equals("connection"))
                connection = attrValue;                
            else if (attrName.toLowerCase().equals("restrictuser"))
                restrictuser = attrValue;                
            else if (attrName.toLowerCase().equals("restrictrole"))
                restrictrole = attrValue;                
            
            else if (attr.getPrefix().equals("other")) 
                other.put("other:" + attrName, attrValue);                
            else
                throw new ScriptException(
                    getTagName(),
                        "Attribute " + attrName
                                + " is not recognized by Info keyword.", 
                                this.node);
        }

        // Attribute values are XML-escaped, so a quote, ampersand or less-than sign in a value
        // stays part of that value.
        StringBuilder buffer = new StringBuilder("");
        buffer.append("<rsb:script xmlns=\"" + "http://ops.example/ns?v2/" + "\"");
        buffer.append(" xmlns:api=\"" + "http://ops.example/ns?v2/" + "\"");
        buffer.append(" xmlns:rsb=\"" + "http://ops.example/ns?v2/" + "\"");
        buffer.append(" xmlns:other=\"" + "http://other.example/ns?v1" + "\"");
        buffer.append(" xmlns:xs=\"" + "http://www.w3.org/2001/XMLSchema" + "\"");
        buffer.append(" >");
        buffer.append("<"+ getTagName() + " "+"description=\""+ XmlHelper.escape(desc));
        buffer.append("\" keywords=\""+ XmlHelper.escape(keywords));
        buffer.append("\" title=\""+ XmlHelper.escape(title));
        buffer.append("\" treatas=\""+ XmlHelper.escape(treatas));
        buffer.append("\" url=\""+ XmlHelper.escape(url));
        buffer.append("\" properties=\""+ XmlHelper.escape(props));
        buffer.append("\" compileoptions=\""+ XmlHelper.escape(compileOptions));
        buffer.append("\" connection=\""+ XmlHelper.escape(connection));
        buffer.append("\" restrictuser=\""+ XmlHelper.escape(restrictuser));
        buffer.append("\" restrictrole=\""+ XmlHelper.escape(restrictrole));

        // Add the other attributes.
        for (Enumeration e = other.keys(); e.hasMoreElements();) {
            final String key = (String) e.nextElement();
            buffer.append("\" " + key + "=\""+ XmlHelper.escape((String) other.get(key)));
        }
        buffer.append("\" ");
        
        // The validate attribute is written only when it was given, so omitting it keeps the
        // default.
        if (validate != -1) {

            buffer.append("validate=\"");
            if(validate == 1) {
                buffer.append("true");
            } else {
                buffer.append("false");
            }
            buffer.append("\" ");
        }
        buffer.append(">");

        this.script = new CodeBlock(

                getTagName(), OptionParser.parse(this.node.document.options));
        this.script.setContent(
                buffer.toString(),
                ((this.node.body == null || this.node.body.length() <= 0) ? null
                        : this.node.body.toString()), "</", getTagName(), "></rsb:script>");
    }

    /**
     * Visits the element.
     * 
     * @param ctx
     *          The ExecContext to be used.
     * @throws DriverException
     *           Thrown if an error occurs.
     */
    @Override
    public void visit(ExecContext ctx) throws DriverException {
        ctx.setPosition(this.node.position);
        ctx.enter(this);

        ctx.exit(this);
    }

    /**
     * Returns the wrapped script.
     * @return The wrapped script.
     */
    public CodeBlock getScript() {
        return this.script;
    }

    /**
     * Returns the tag name.
     * @return The tag name of this object.
     */
    public String getTagName() {
        return this.tagName;
    }

}
