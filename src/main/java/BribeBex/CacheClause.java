package BribeBex;

/**
 * Represents a CACHE statement.
 */
public class CacheClause extends SqlStatement
{
    private boolean schemaOnly = false;
    private boolean connectionOnly = false;
    private String cacheName = null;
    /**
     * -1 means no MAX CONNECTIONS clause was parsed.
     */
    private int maxConnections = -1;

    /**
     * Parses a CACHE statement.
     * @param t the SqlTokenizer.
     * @param cxt the SqlContext.
     * @throws Exception thrown if the statement cannot be parsed.
     */
    public CacheClause(SqlTokenizer t, SqlContext cxt) throws Exception
    {
        super(cxt);
       parse(t);
    }

    private CacheClause(SqlContext cxt)
    {
        super(cxt);
    }

     /**
     * Parses the CACHE statement.
     *
     * @param t the SqlTokenizer.
     * @throws Exception thrown if the statement cannot be parsed.
     */
    public void parse(SqlTokenizer t) throws Exception
    {
        // This skips the CACHE keyword, so the current token is the first word after it.
        t.nextToken();

        TokenReader token = t.currentToken();
        if(token.matches("CONNECTION"))
        {
            t.nextToken();

            // expect() checks the keyword "SCHEMA"; "CONNECTION SCHEMA CACHE" is the only accepted
            // form here.
            t.expect("SCHEMA");

            t.expect("CACHE");

            connectionOnly = true;
        }
        else if(token.matches("SCHEMA"))
        {
            t.nextToken();

            t.expect("CACHE");

            schemaOnly = true;
        }
        else if(token.matches("MAX"))
        {
            t.nextToken();

            t.expect("CONNECTIONS");

            try
            {
                token = t.nextToken();

                // A value that is not an integer is reported as a syntax error naming the token
                // text.
                maxConnections = Integer.parseInt(token.text);
            }
            catch(Exception rex)
            {
                throw t.createError(SqlMessages.format("Syntax error near [{0}]. Expected an integer value.", new Object[] { token.text }));
            }
        }
        else
        {
            // Cache name.
            t.nextToken();

            // token still refers to the word read before nextToken(), so that word becomes the
            // cache name; only one name is allowed.
            cacheName = token.text;

            if(!t.isEnd())
                throw t.createError(SqlMessages.format("Syntax error near [{0}]", new Object[] { token.text }));
        }
    }

    /**
     * Gets whether the clearing is schema-only.
     * @return Whether the clearing is schema-only.
     */
    public boolean isSchemaOnly()
    {
        return schemaOnly;
    }

    /**
     * Gets whether the clearing is connection-only.
     * @return Whether the clearing is connection-only.
     */
    public boolean isConnectionOnly()
    {
        return connectionOnly;
    }

    public String getCacheName()
    {
        return cacheName;
    }

    public int getMaxConnections()
    {
        return maxConnections;
    }

    /**
     * Clones the object.
     */
    @Override
    public Object clone()
    {
        // The null context is passed through to the parent constructor; copyFrom then fills in the
        // fields from this statement.
        CacheClause copy = new CacheClause(null);
        copy.copyFrom(this);
        return copy;
    }

    @Override
    protected void copyFrom(SqlStatement s)
    {
        super.copyFrom(s);

        CacheClause o = (CacheClause)s;

        schemaOnly = o.schemaOnly;
        maxConnections = o.maxConnections;
        connectionOnly = o.connectionOnly;
        cacheName = o.cacheName;
    }

    /**
     * @param v the visitor.
     * @throws Exception thrown if the statement is not valid.
     */
    @Override
    public void accept(SqlVisitor v) throws Exception
    {
    }

}
