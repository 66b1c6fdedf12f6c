/*
 * Checks a server certificate against the operation's sslcert parameter and reports the results
 * through OperationParams outputs and a log file. execute stores the params, opens a log when
 * verbosity is above 1 and a logfile is set, and then calls run, which is empty in this class. The
 * instance callbacks read the stored params, so they depend on execute having run first.
 * onCertificate records the verdict and the certificate bytes; finish or finishWith later writes
 * them out through emitSslOutputs and emitErrors. The static helpers accept a certificate on an
 * empty or "trusted" value, on "*", on a matching thumbprint or on a matching public key, and log
 * the outcome.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Base class that verifies SSL certificates and writes the SSL, log and error
 * information of an operation to its outputs.
 */
public class SslCertificateHandler
{
	/**
	 * Both labels go to every log call here as its two category arguments and also fill the last
	 * format placeholders.
	 */
	private static final String SSL_LABEL = "SSL ";
	private static final String CERTIFICATE_LABEL = "Certif";

	/**
	 * The input and output names in these descriptors are the parameter keys read and written
	 * below, such as showlog, sslcert, showsslstatus, log# and error#.
	 */
	public static final String SHOW_LOG_INPUT =
		"<input name=showlog             desc='Whether to return the list of log " +
		"messages generated during the operation.' value='FALSE,TRUE' default='FALSE'/>";
	public static final String SSL_INPUT_DESCRIPTORS =
		"<input name=sslcert             desc='The SSL certificate to be accepted " +
		"from the server. Any other certificate will be rejected. This can take " +
		"the form of a full PEM certificate, the path to a file containing the " +
		"certificate, the public key, the MD5 thumbprint, or the SHA-1 thumbprint." +
		" If not specified any valid certificate will be accepted.' def='TRUSTED'" +
		"/><input name=showsslstatus       desc='Whether to return the list of SSL status " +
		"messages.' values='FALSE,TRUE' default='FALSE'/>";

	public static final String LOG_OUTPUT_DESCRIPTOR = "<output name=log#                " +
		"desc='The log for all the communication between the client and the server. Only " +
		"returned if &apos;showlog&apos; is TRUE.'/>";

	public static final String ERROR_OUTPUT_DESCRIPTOR = "<output name=error#              " +
		"desc='List of any nonfatal errors encountered during the operation.'/>";

	public static final String SSL_OUTPUT_DESCRIPTORS = "<output name=ssl:issuer          " +
		"desc='The issuer of the SSL certificate.' /><output name=ssl:subject         desc" +
		"='The subject of the SSL certificate.' /><output name=ssl:effectivedate    desc='A date " +
		"before which the certificate is not valid.'/><output name=ssl:expirationdate   " +
		"desc='A date after which the certificate is not valid.'/><output name=ssl:issuer           " +
		"desc='The issuer of the SSL certificate.' /><output name=ssl:publickey        desc='The public " +
		"key of the certificate.'/><output name=ssl:serialnum        desc='The serial number " +
		"of the certificate encoded as a String.'/><output name=ssl:status#          desc='Shows the " +
		"progress of the secure connection. Only returned if &apos;showsslstatus&apos; is TRUE.'/><output " +
		"name=ssl:subject          desc='The subject of the SSL certificate.' />";

	/**
	 * Filled by addSslStatus. These are written as ssl:status# only when showsslstatus is true.
	 */
	protected Vector sslStatusMessages = new Vector();
	/**
	 * Null until execute stores it. finish, finishWith, the emit methods and addSslStatus
	 * dereference it.
	 */
	protected OperationParams params = null;
	/**
	 * Set by onCertificate only when verification did not throw. emitSslOutputs reads it.
	 */
	protected byte[] certificate = null;
	protected Vector errors = new Vector();
	/**
	 * Starts true, so collected errors stay hidden unless onCertificate records a failed
	 * verification.
	 */
	protected boolean certVerified = true;

	/**
	 * These fields cache details parsed from the certificate on the first emitSslOutputs call.
	 */
	private String effectiveDate = null;
	private String expirationDate = null;
	private String issuer = null;
	private String subject = null;
	private String serialNumber = null;
	/**
	 * When false, finish and finishWith skip the ssl: outputs but still emit errors.
	 */
	private boolean sslEnabled = true;

	public void setSslEnabled(boolean enableSsl)
	{
		sslEnabled = enableSsl;
	}

	public boolean getSslEnabled()
	{
		return sslEnabled;
	}

	/**
	 * Writes the SSL certificate information and the errors to the outputs,
	 * then flushes the operation outputs.
	 */
	public void finish() throws OperationException
	{
		if (sslEnabled)
			emitSslOutputs();

		// Errors are emitted whether or not SSL is on; emitErrors itself filters them on
		// certVerified.
		emitErrors();
		params.flush();
	}

	/**
	 * Writes the SSL certificate information and the errors to the outputs,
	 * then sets the given output.
	 */
	public void finishWith(String outputName, String outputValue) throws OperationException
	{
		if (sslEnabled)
			emitSslOutputs();

		emitErrors();
		// Unlike finish, this sets one named output instead of flushing.
		params.set(outputName, outputValue);
	}

	/**
	 * Writes out any useful SSL certificate information to the operation outputs.
	 */
	public void emitSslOutputs() throws OperationException
	{
		// Nothing is written until onCertificate has stored non-empty certificate bytes.
		if ((certificate != null) && (certificate.length > 0)) {
			// A null subject marks the cache as unfilled. The certificate is parsed once, and
			// later calls reuse the values. If getSubject itself returns null, the next call
			// parses it again.
			if (subject == null) {
				CertificateTool certTool = new CertificateTool();
				certTool.loadCertificate(certificate);
				effectiveDate  = certTool.getEffectiveDate();
				issuer         = certTool.getIssuer();
				serialNumber   = certTool.getSerialNumber();
				expirationDate = certTool.getExpirationDate();
				subject        = certTool.getSubject();
			}
			
			params.add("ssl:effectivedate", effectiveDate);
			params.add("ssl:expirationdate", expirationDate);
			params.add("ssl:issuer", issuer);
			params.add("ssl:subject", subject);
			params.add("ssl:serialnum", serialNumber);
		}

		// Certificate Status Messages
		if (!ZendeskUtils.isEmpty(params.get("showsslstatus")) && 
			BoolParser.isTrue(
				params.get("showsslstatus")) && 
				sslStatusMessages != null) {
			
			// Each stored status message becomes one ssl:status# output, in the order addSslStatus
			// received them.
			for (int i = 0; i < sslStatusMessages.size(); i++)
				params.add("ssl:status#", 
					(String) sslStatusMessages.get(i));
		}
		
	}

	/**
	 * Writes the collected nonfatal errors to the operation outputs when the
	 * certificate was not verified.
	 */
	public void emitErrors() throws OperationException
	{
		// With the default certVerified of true, addError messages never reach error#.
		if ((errors != null) && (!certVerified)) {
			for (int i = 0; i < errors.size(); i++) {
				params.add("error#", (String) errors.get(i));
			}
		}
	}

	/**
	 * Used to write the results of verification to the log file.
	 * @param coreCertificate Server certificate
	 * @param accepted Whether or not the certificate was accepted
	 */
	public static void logVerificationFromRequest(OperationParams c,
		String sslCert, byte[] coreCertificate, boolean accepted)
	{
		// Reads logfile from the params and delegates. Any exception is swallowed, so a logging
		// problem does not escape to the caller.
		try {
			String logFile = c.get("logfile");
			logVerification(logFile, sslCert,
				coreCertificate, accepted);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Used to write the results of verification to the log file.
	 * @param sslCert SSL certificate to verify
	 * @param coreCertificate Server certificate
	 * @param accepted Whether or not the certificate was accepted
	 */
	public static void logVerification(String logFile, String sslCert,
		byte[] coreCertificate, boolean accepted)
	{
		try {
			// Nothing is logged when logFile is empty or no log is registered under that name.
			if (!ZendeskUtils.isEmpty(logFile))
			{
				LogFile l = LogFile.get(logFile);
				if (l != null)
					l.logFormat(4, "[ |Q-Id]\t[{3}|{4}] " +
						"Certificate verification " +
						"succeeded! User Authorized " +
						"SSL Cert: [{0}] Server Cert: " +
						"[{1}] Accepted: {2}",
						new String[] {
							sslCert,
							ZendeskUtils.encodeBytes(coreCertificate),
							ZendeskUtils.booleanToString(accepted),
							SSL_LABEL,
							CERTIFICATE_LABEL },
						SSL_LABEL,
						CERTIFICATE_LABEL);
			}
		} catch (Exception ex) {
		}
	}

	public static void logCertificates(String logFile, 
		ArrayList<byte[]> certificates, boolean server)
	{
		try {
			if (!ZendeskUtils.isEmpty(logFile))
			{
				LogFile l = LogFile.get(logFile);
				if (l != null) {
					// A null list logs nothing. Otherwise one level 5 entry holds a header plus
					// one line per certificate, indexed from 0. For example, the second server
					// certificate appears as "Server Cert1: [encoded bytes]".
					if (certificates != null) 
					{
						StringBuilder sb =
							new StringBuilder();
						
						if (server)
							sb.append("Server Certs:\r\n");
						else
							sb.append("Client Certs:\r\n");
							
						for (int i = 0; i < certificates.size(); i++) {
							if (server)
								sb.append("Server Cert");
							else
								sb.append("Client Cert");
								
							sb.append(ZendeskUtils.format("{0}: [{1}]\r\n",
								new String[] { i + "", ZendeskUtils.encodeBytes(
								certificates.get(i)) }));
						}
					
						l.log(5, sb.toString(), SSL_LABEL,
							CERTIFICATE_LABEL);
					}
				}
			}
		} catch (Exception ex) {
		}
	}
	
	public static boolean isCertificateAccepted(String sslCert, 
		String logFile, byte[] coreCertificate, boolean accepted)
	{
		// If the sslCert is empty or 'trusted' just log that authorization and accept
		if (sslCert == null || sslCert.length() <= 0 ||
			sslCert.toLowerCase().equals("trusted"))
		{
			// An empty, null or "trusted" value (any case) keeps the caller's accepted verdict and
			// logs it.
			SslCertificateHandler.logVerification(
				logFile, sslCert,
				coreCertificate, accepted);
			return (accepted);
		}

		// * means trust everything.
		if (sslCert.equals("*")) {
			// "*" overrides the verdict to true.
			logVerification(logFile, sslCert,
				coreCertificate, true);
			return (true);
		}
		
		// Any other value returns the verdict unchanged and logs nothing; thumbprint and key
		// matching exist only in matchCertificate.
		return (accepted);
	}
	
	public static boolean verifyCertificate(OperationParams params,
		byte[] coreCertificate, boolean accepted) throws OperationException
	{
		boolean retVal = accepted;

		// With no params there is no sslcert to compare, so the caller's verdict stands.
		if (params == null) {
			return (retVal);
		}
		
		return (matchCertificate(params.get("sslcert"),
			params.get("logfile"), coreCertificate, accepted));
	}

	public static boolean matchCertificate(String sslCert,
		String logFile, byte[] coreCertificate, boolean accepted) throws OperationException
	{	
		// Any sslCert other than empty, "trusted" or "*" is rejected unless a thumbprint or public
		// key matches. This includes the case where anything below throws.
		boolean retVal = false;
		ArrayList certificates = null;

		try {
			if (sslCert == null || sslCert.length() <= 0 ||
				sslCert.toLowerCase().equals("trusted"))
			{
				logVerification(logFile, sslCert, coreCertificate, accepted);
				return (accepted);
			}

			if (sslCert.equals("*")) {
				logVerification(logFile, sslCert, coreCertificate, true);
				return (true);
			}

			// Try and match Fingerprint hashes...

			CertificateCollector cc = new CertificateCollector();

			// Pull out the certificates from the server's certificate data.
			CertificateTool extractor = new CertificateTool(cc);
			// Every certificate in the server data reaches cc through its onCertificate callback.
			// If none arrive, certificates stays null, the loop's size call throws, and the catch
			// makes the result false.
			extractor.setDataType(CertificateTool.CERTIFICATES_AND_KEYS);
			extractor.setInputData(coreCertificate);
			extractor.extract();

			certificates = cc.getCertificates();

			String strCertThumbprint = "";

			// Sanitize the user's supplied text
			String sanitizedCert = sslCert.replaceAll(" ", "");
			// Spaces and colons are removed, so "AB:CD EF" is compared as "ABCDEF".
			sanitizedCert = sanitizedCert.replaceAll(":", "");

			String[] strAuthThumbprints = null;
			CertificateTool certTool = new CertificateTool();

			// Multiple certificate thumbprints? Allow support for this by splitting the list.
			if (sanitizedCert.indexOf(";") > -1)
			{
				// Several thumbprints may be given, for example "AA11;BB22" yields two candidates.
				strAuthThumbprints = sanitizedCert.split(";");
			}
			else
			{
				strAuthThumbprints = new String[1];
				strAuthThumbprints[0] = sanitizedCert;
			}

			// For each thumbprint authorized, determine if it is in the list of
			// certificates provided by the server.
			for (String strAuthThumbprint : strAuthThumbprints)
			{
				// Each candidate is compared, ignoring case, with both getThumbprint and
				// getAltThumbprint of every server certificate. The first hit logs acceptance and
				// returns true.
				for (int i = 0; i < certificates.size(); i++)
				{
					// One tool is reused for every comparison, so it is reset before each load.
					certTool.reset();
					certTool.loadCertificate(
						(byte[]) certificates.get(i));

					if (strAuthThumbprint.equalsIgnoreCase(
						certTool.getThumbprint()))
					{
						logVerification(logFile, sslCert, coreCertificate, true);
						return (true);
					}

					if (strAuthThumbprint.equalsIgnoreCase(
						certTool.getAltThumbprint()))
					{
						logVerification(logFile, sslCert, coreCertificate, true);
						return (true);
					}
				}
			}

			// Check the public key.
			if (sslCert.startsWith("-----BEGIN RSA PUBLIC KEY-----"))
			{
				// The header test and the extraction both use the unsanitized sslCert, whose PEM
				// header contains spaces.
				CertificateCollector userCollector = new CertificateCollector();

				// Pull out the certificates from the user's supplied key.
				certTool.reset();
				certTool.setListener(userCollector);
				certTool.setDataType(CertificateTool.CERTIFICATES_AND_KEYS);
				certTool.setInputText(sslCert);
				certTool.extract();

				// This is null when the key text yields nothing. With any server certificate
				// present, the inner size call then throws and the result is false.
				ArrayList alUserKeys = userCollector.getCertificates();

				for (int i = 0; i < certificates.size(); i++) {
					for (int j = 0; j < alUserKeys.size(); j++) {
						// Acceptance needs a byte-for-byte match between something extracted from
						// the server data and something extracted from the user's key.
						if (ZendeskUtils.bytesEqual((byte[]) certificates.get(i), (byte[]) alUserKeys.get(j))) {
							logVerification(logFile, sslCert, coreCertificate, true);
							return (true);
						}
					}
				}
			}

		} catch (Throwable ex) {
			retVal = false;
		}

		// On no match or an exception, the server certificates, if extraction produced a list, are
		// logged at level 5.
		if (certificates != null)
			logCertificates(logFile, certificates, true);

		return (retVal);
	}

	/**
	 * This and onWarning, onProgress, onCount, onTiming, onLevel and onNotice do nothing in this
	 * class.
	 */
	public void onStatus(String state, int percentComplete,
		String bytesDownloaded)
	{
		
	}

	public void onWarning(String eventType, String eventText)
	{
		
	}

	public void logMessage(int logLevel, String logMessage)
	{
		try {
			// Each message becomes a log# output only when showlog is true. Any Throwable,
			// including one from a null params, is swallowed.
			if (!ZendeskUtils.isEmpty(params.get("showlog")) &&
				BoolParser.isTrue(params.get("showlog")))
				params.add("log#", logMessage);
		} catch (Throwable ex) {
		}
	}

	public void onProgress(int percentDone)
	{
		
	}

	public void onCount(int uniqueId, long amount, int type)
	{
		
	}

	public void onTiming(int uniqueId, long numMilliseconds, int type,
		String desc)
	{
		
	}

	public void onLevel(int curSubOp)
	{
		
	}

	public void addError(int category, String sMsg)
	{
		// The category is ignored. Messages keep their order and are emitted only after a failed
		// verification.
		errors.add(sMsg);
	}

	public void onNotice(String sMessage)
	{
		
	}

	public void onCertificate(byte[] bytesCertificate,
		String certificateHost, String email,
		String returnTicketToUser, boolean[] accepted)
	{
		try {
			// accepted is a one-element in/out array. Its incoming value is the default verdict.
			// The result of verifyCertificate is written back into it and also kept in
			// certVerified for emitErrors.
			accepted[0] = certVerified =
				verifyCertificate(params, bytesCertificate,
					accepted[0]);
			
			// If verification throws, the certificate, accepted[0] and certVerified all keep their
			// previous values.
			certificate = bytesCertificate;
		}
		catch (Exception ex) {
		}
	}

	public void addSslStatus(String status)
	{
		// The message is stored before logging, so it still reaches ssl:status# if the logging
		// step fails.
		this.sslStatusMessages.add(status);

		try {
			String logfile = this.params.get("logfile");
			if (!ZendeskUtils.isEmpty(logfile))
			{
				LogFile log = LogFile.get(logfile);

				if (log != null)
				{
					if (!ZendeskUtils.isEmpty(params.get(
						"connectionid")))
					{
						// Both branches log at level 5, with {1} as the status text. This one puts
						// the connectionid in {0}; the other prints a blank there.
						log.logFormat(5,
							"[{0}|Q-Id]\t[{2}|{3}] {1}",
							new String[] { params.get("connectionid"),
							status, SSL_LABEL, CERTIFICATE_LABEL},
							SSL_LABEL, CERTIFICATE_LABEL);
					}
					else
					{
						log.logFormat(5,
							"[ |Q-Id]\t[{2}|{3}] {1}",
							new String[] { params.get("connectionid"),
							status, SSL_LABEL, CERTIFICATE_LABEL },
							SSL_LABEL, CERTIFICATE_LABEL);
					}
				}
			}
		}
		catch (OperationException ex) {
		}
	}

	public void execute(OperationParams params) throws OperationException
	{
		String logfile = null;
		int iVerbosity = 0;
		LogFile logger = null;
		// Stored before run, so the callbacks raised during run can read it.
		this.params = params;
		
		logfile = params.get("logfile");
		iVerbosity = ZendeskUtils.parseInt(
			params.get("verbosity"), 1);
		
		// A log is opened only above verbosity 1 and only when logfile is set. For example,
		// verbosity 3 opens it with level 3.
		if ((iVerbosity > 1) && (!ZendeskUtils.isEmpty(logfile)))
			logger = LogFile.open(logfile, iVerbosity, null);
		
		try {
			run(params);
		} finally {
			// The log opened here is closed even when run throws; nothing is closed when none was
			// opened.
			if (logger != null)
				LogFile.close(logger.getId());
		}
		
	}

	protected void run(OperationParams params) throws OperationException
	{
		
	}

	private static void logError(String logfile, String errorMessage)
	{
		try {
			if (!ZendeskUtils.isEmpty(logfile))
			{
				LogFile l = LogFile.get(logfile);

				// This is a level 1 entry prefixed "Error: " with the labels INFO and Messag.
				// Failures are swallowed.
				if (l != null)
					l.log(1, "Error: " +
						errorMessage, "INFO", "Messag");
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Collects the certificate bytes reported through onCertificate, in arrival order; the other
	 * events are ignored. The list is created on the first certificate, so getCertificates returns
	 * null when none arrived.
	 */
	static class CertificateCollector implements CertificateListener
	{
		private ArrayList<byte[]> certificates;

		public ArrayList<byte[]> getCertificates()
		{
			return certificates;
		}
		
		@Override
		public void onEvent(String tag, int event_id,
			String event_desc, int nesting_level)
		{
		}

		@Override
		public void onCertificate(byte[] certificate, String emailAddress,
			String name, String expiry,
			boolean singleSign)
		{
			if (this.certificates == null)
				this.certificates = new ArrayList<>();

			this.certificates.add(certificate);
		}

		@Override
		public void onCertificateDetails(byte[] certificate,
			String certificateName, String issuer,
			String expiry, int effectiveTime,
			int expiryTime)
		{
		}

		@Override
		public void onNotice(String notice)
		{
		}

		@Override
		public void onComment(int index, String comment,
			String eventText)
		{
		}

		@Override
		public void onOutput(int statement, String output)
		{
		}
	}
}
