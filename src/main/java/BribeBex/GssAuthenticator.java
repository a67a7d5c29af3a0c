/*
 * Accepts GSSAPI security-context tokens from a peer under the identity of a JAAS login.
 * acceptToken runs inside Subject.doAs with the login's subject. On first use it creates one
 * acceptor context, then feeds each token to that context. setLoginContext must therefore be
 * called first, and tokens must arrive in handshake order. The context is kept across calls, and
 * isEstablished reports when the handshake has completed.
 */
package BribeBex;

import java.security.PrivilegedAction;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;

/**
 *
 * Handles GSSAPI authentication by accepting security context tokens.
 */
class GssAuthenticator {
	
    /**
     * Created on the first acceptToken call and reused afterwards, so one authenticator serves a
     * single handshake.
     */
    private GSSContext gssContext = null;
	private LoginContext loginContext = null;
	private String clientName = "";
	private String password = "";
	private String serviceName = "";
	private String hostName = "";

    public void setServiceName(String name)
    {
        this.serviceName = name;
    }

    public void setHostName(String name)
    {
        this.hostName = name;
    }

    /** The login whose subject's credentials accept the tokens. */
    public void setLoginContext(LoginContext context)
    {
        this.loginContext = context;
    }
	
	
	public byte[] acceptToken(byte token[])
	{
		try
		{
            // The anonymous action cannot throw a checked exception. A failure is parked in this
            // one-slot array and rethrown after doAs returns.
            GssException[] errors =  new GssException[1];
            byte[] result =  Subject.doAs(this.loginContext.getSubject(),
                    new PrivilegedAction<byte[]>()
                    {
                public byte[] acceptContext()
                {
                    byte[] value = null;
                    try
                    {
                        if (gssContext == null)
                        {
                            GSSManager manager = GSSManager.getInstance();
                            // A null credential asks for the default acceptor credential, which
                            // under doAs is taken from the login's subject.
                            gssContext = manager.createContext((GSSCredential) null);
                        }

                        // Returns the token to send back to the peer, or null when this step needs
                        // no reply.
                        value =  gssContext.acceptSecContext(token, 0, token.length);
                    }
                    catch(Exception ex) {
                        errors[0] = new GssException(ex);
                    }

                    return value;
                }

                @Override
                public byte[] run()
                {
                    return acceptContext();
                }});

            if (errors[0] != null)
                throw errors[0];
            else
              return result;
		}
		catch(Exception ex) {
			throw new GssException(ex);
		}
	}
	
	public boolean isEstablished()
	{
		// Reports true while no token has been accepted yet.
		return gssContext == null ? true : gssContext.isEstablished();
	}
}
