/*
 * Holds request and response fields plus keystore settings, and renders them as TrustRequest or
 * TrustResponse XML fragments with CRLF line ends. The request path always reloads the
 * certificate, issuer and serial number from the keystore. The response path loads issuer and
 * serial only while they are empty. Both paths assign a generated content ID when none is set.
 * Issuer names can be rewritten with long attribute names, and serial numbers are converted from
 * hex to decimal.
 */
package BribeBex;

import java.math.BigInteger;

/**
 * Utility class to build a TrustRequest or TrustResponse message.
 */
public class TrustMessageBuilder
extends NamespaceBase
{
	// request only
	private ValueBuffer issuerName = new ValueBuffer();
	private ValueBuffer serialNumber = new ValueBuffer();
	private byte[] certificate = new byte[0];
	private ValueBuffer contentId = new ValueBuffer();
	private ValueBuffer respondByDate = new ValueBuffer();
	private ValueBuffer responseUrl = new ValueBuffer();
	/**
	 * Bit mask read by usageXml; the default 0xf emits all four CertUsage elements.
	 */
	private int certUsage = 0xf;
	
	// response only
	private int certStatus = 0;
	/**
	 * Written out only when the status is 2 and this is not empty.
	 */
	private ValueBuffer rejectionReason = new ValueBuffer();
	
	// keystore information
	private int keyStoreType = 0;
	/**
	 * These keystore settings go to CertStoreInfo each time certificate data is loaded.
	 */
	private byte[] storeName = Settings.toBytes("MY");
	private String alias = "";
	private String password = "";
	
	public TrustMessageBuilder()
	{
		this(true);
	}
	
	/**
	 * When true, a generated ID with a .p7b suffix becomes the content ID; otherwise it stays
	 * empty until a load assigns one without the suffix.
	 */
	public TrustMessageBuilder(boolean forParsing)
	{
		if(forParsing)
		{
			contentId.setString(IdGenerator.newId() + ".p7b");
		}
	}
	
	/**
	 * Get the certificate to be published.
	 */
	public byte[] getCertificate()
	{
		// Empty until toTrustRequestXml loads the certificate; the field's own array is returned.
		return certificate;
	}
	
	/**
	 * Get the content ID.
	 */
	public String getContentId()
	{
		return contentId.getString();
	}
	
	/**
	 * Construct a Trust Request XML message using the populated fields.
	 */
	public String toTrustRequestXml(boolean formatDNs)
	throws CryptoException
	{
		// force initialization of certificate data
		loadCertificate(formatDNs);
		
		StringBuffer buff = new StringBuffer();
		
		buff.append("  <TrustRequest>" + "\r\n");
		// Usage elements come first, then the respond-by date and response URL, even when those
		// are empty.
		buff.append(usageXml());
		buff.append("    <RespondByDate>" + respondByDate.getString() + "</RespondByDate>" + "\r\n");
		buff.append("    <ResponseURL>" + responseUrl.getString() + "</ResponseURL>" + "\r\n");
		buff.append("    <EndEntity>" + "\r\n");
		buff.append("      <CertificateIdentifier>" + "\r\n");
		buff.append("        <ds:X509IssuerName>" + issuerName.getString() + "</ds:X509IssuerName>" +
								"\r\n");
		buff.append("        <ds:X509SerialNumber>" + serialNumber.getString() +
								"</ds:X509SerialNumber>" + "\r\n");
		buff.append("      </CertificateIdentifier>" + "\r\n");
		buff.append("      <CertificateContentID>" + "\r\n");
		buff.append("        " + contentId.getString() + "\r\n");
		buff.append("      </CertificateContentID>" + "\r\n");
		buff.append("    </EndEntity>" + "\r\n");
		buff.append("  </TrustRequest>" + "\r\n");
		
		return buff.toString();
	}
	
	/**
	 * Construct a Trust Response XML message using the populated fields.
	 */
	public String toTrustResponseXml(boolean formatDNs)
	throws CryptoException
	{
		StringBuffer buff = new StringBuffer();
		
		// Unlike the request path, an issuer or serial number already present is kept, and only
		// missing ones are loaded.
		ensureLoaded(formatDNs);
		
		buff.append("  <TrustResponse>" + "\r\n");
		buff.append(statusXml());
		buff.append("    <CertificateReference>" + "\r\n");
		buff.append("      <ds:X509IssuerName>" + issuerName.getString() + "</ds:X509IssuerName>" + "\r\n");
		buff.append("      <ds:X509SerialNumber>" + serialNumber.getString() +
								"</ds:X509SerialNumber>" + "\r\n");
		buff.append("    </CertificateReference>" + "\r\n");
		buff.append("  </TrustResponse>" + "\r\n");
		
		return buff.toString();
	}
	
	private String usageXml()
	{
		StringBuffer buff = new StringBuffer();
		
		// Each set bit adds one element, so 0x5 gives tlsClient and keyEncipherment.
		if((certUsage & 0x1) == 0x1)
		{
			buff.append("    <CertUsage>tlsClient</CertUsage>" + "\r\n");
		}
		if((certUsage & 0x2) == 0x2)
		{
			buff.append("    <CertUsage>tlsServer</CertUsage>" + "\r\n");
		}
		if((certUsage & 0x4) == 0x4)
		{
			buff.append("    <CertUsage>keyEncipherment</CertUsage>" + "\r\n");
		}
		if((certUsage & 0x8) == 0x8)
		{
			buff.append("    <CertUsage>digitalSignature</CertUsage>" + "\r\n");
		}
		
		return buff.toString();
	}
	
	private String statusXml()
	{
		StringBuffer buff = new StringBuffer();
		
		// Status 0 gives an empty element, 1 gives Accepted and 2 gives Rejected; any other value
		// emits nothing.
		if(certStatus == 0)
		{
			buff.append("    <CertStatus></CertStatus>" + "\r\n");
		}
		if(certStatus == 1)
		{
			buff.append("    <CertStatus>Accepted</CertStatus>" + "\r\n");
		}
		if(certStatus == 2)
		{
			buff.append("    <CertStatus>Rejected</CertStatus>" + "\r\n");
			if(rejectionReason.length() > 0)
			{
				buff.append("    <ReasonForRejection>" + rejectionReason.getString() + "</ReasonForRejection>"
										+ "\r\n");
			}
		}
		
		return buff.toString();
	}
	
	// private worker methods
	
	private void loadCertificate(boolean formatDNs)
	throws CryptoException
	{
		try
		{
			CertStoreInfo cs = new CertStoreInfo(keyStoreType, storeName, password, alias);
			certificate = cs.getEncoded();
			issuerName.setString(formatDNs ?
											    formatDistinguishedName(cs.getIssuer()) : cs.getIssuer());
			serialNumber.setString(hexToDecimal(cs.getSerialNumber()));
		}
		catch(Exception e)
		{
			// Any exception from the keystore, name formatting or hex conversion is rethrown as
			// error 508 with its description.
			throw new CryptoException(508,
				"Failed to initialize certificate information: " + CryptoException.describe(e));
		}
		// Reached only after a successful load, since the catch always rethrows.
		if(contentId.length() == 0) { contentId.setString(IdGenerator.newId()); }
	}
	
	private void ensureLoaded(boolean formatDNs)
	throws CryptoException
	{
		// force certificate load if issuer is not set.
		try
		{
			CertStoreInfo cs = null;
			
			// At most one CertStoreInfo is built, and only when a field is missing; both checks
			// share it.
			if(issuerName.length() == 0)
			{
				cs = new CertStoreInfo(
					keyStoreType,
					storeName,
					password, alias);
				issuerName.setString(formatDNs ? formatDistinguishedName(cs.getIssuer()) : cs.getIssuer());
			}
			
			if(serialNumber.length() == 0)
			{
				if(cs == null)
				{
					cs = new CertStoreInfo(
						keyStoreType,
						storeName,
						password, alias);
				}
				serialNumber.setString(hexToDecimal(cs.getSerialNumber()));
			}
		}
		catch(Exception e)
		{
			throw new CryptoException(508,
				"Failed to initialize certificate information: " + CryptoException.describe(e));
		}
		if(contentId.length() == 0) { contentId.setString(IdGenerator.newId()); }
	}
	
	private String formatDistinguishedName(String dn)
	{
		// For example, S=Ohio,T=Lead becomes ST=Ohio,TITLE=Lead; parts that do not split into one
		// name and one value are dropped, but the comma before them is still written.
		String subElems[] = Settings.split(dn, ",", true, false);
		StringBuffer buff = new StringBuffer();
				
		for(int i=0; i < subElems.length; i++)
		{
			if(i > 0) { buff.append(","); }
					
			String nameValue[] = Settings.split(subElems[i], "=", true, false);
					
			if(nameValue.length == 2)
			{
				// Only E, S and T are renamed, matched ignoring case and surrounding spaces; other
				// names are copied as written.
				String attr = nameValue[0].trim().toUpperCase();
				if(attr.equals("E"))
				{
					buff.append("EMAIL");
				}
				else if(attr.equals("S"))
				{
					buff.append("ST");
				}
				else if(attr.equals("T"))
				{
					buff.append("TITLE");
				}
				else
				{
					buff.append(nameValue[0]);
				}
						
				buff.append("=").append(nameValue[1]);
			}						
		}
		return buff.toString();
	}
	
	/**
	 * Convert a hex string to a positive decimal string.
	 */
	public static String hexToDecimal(String hex)
	throws CryptoException
	{
		try
		{
			// examine number of digits in hex. if less than 16 (64-bit), return long value.
			if(hex.length() < 16)
			{
				long value = Settings.parseHex(hex);
				return "" + value;
			}
			
			// odd number of hex digits
			if((hex.length() % 2) != 0)
			{
				// Padding gives whole byte pairs, so ABC becomes 0ABC.
				hex = "0" + hex;
			}
			
			ByteArrayBuilder buff = new ByteArrayBuilder();
			byte b[] = new byte[1];
			
			while(hex.length() > 0)
			{
				// Pairs are taken from the right end, so the builder holds the least significant
				// byte first.
				String pc = hex.substring(hex.length() - 2);
				hex = hex.substring(0, hex.length() - 2);
				b[0] = (byte)Settings.parseHex(pc);
				buff.append(b);
			}
			
			// add extra byte for sign
			byte bytes[] = new byte[1 + buff.size()];
			
			// add sign byte first
			bytes[0] = 0;
			
			// reverse the order of bytes before converting to decimal.
			for(int i=1; i < bytes.length; i++)
			{
				// Reading the builder backwards puts the most significant byte first after the
				// zero sign byte, so sixteen F digits give 18446744073709551615 rather than -1.
				bytes[i] = buff.byteAt(buff.size() - i);
			}
			
			return (new BigInteger(bytes)).toString();
		}
		catch(Exception e)
		{
			throw new CryptoException(
				508, "Failed to convert hex string to decimal string (hex=" + hex + ").");
		}
	}

	@Override
	public Object clone()
	throws CloneNotSupportedException
	{
		try
		{
			// The no-argument constructor sets a fresh .p7b content ID first, and the copied
			// content ID then replaces it.
			TrustMessageBuilder tmb = new TrustMessageBuilder();
	
			tmb.issuerName.setString(issuerName.getString());
			tmb.serialNumber.setString(serialNumber.getString());
			tmb.contentId.setString(contentId.getString());
			tmb.respondByDate.setString(respondByDate.getString());
			tmb.responseUrl.setString(responseUrl.getString());
			tmb.rejectionReason.setString(rejectionReason.getString());
			tmb.certUsage = certUsage;
			tmb.certStatus = certStatus;
			tmb.keyStoreType = keyStoreType;
			// The certificate field is not set, so the clone keeps an empty array until a request
			// load fills it.
			tmb.storeName = Settings.copyOf(storeName);
			tmb.alias = alias;
			tmb.password = password;
	
			return tmb;
		}
		catch(Exception e)
		{
		}
		// Reached only if copying throws, and then defers to the base clone.
		return super.clone();
	}
}
