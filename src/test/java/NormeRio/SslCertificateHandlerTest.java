/*
 * Starts a TLS server on loopback with a freshly generated self-signed certificate and checks how
 * SslCertificateHandler decides, from the sslcert parameter, whether to accept that certificate.
 * TlsGreeter answers each connection with one line. Fetch installs its own trust manager: it runs
 * the JDK check, passes the leaf certificate's DER bytes and the JDK verdict to onCertificate,
 * which may change the verdict in a one-element array, and fails the handshake if the verdict ends
 * false. The reply, errors, SSL status and log text are read back as fields of the single row in
 * OperationParams.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SslCertificateHandlerTest {

    /** TLS server on 127.0.0.1 that greets each client with one line. */
    static class TlsGreeter extends TcpListener {
        TlsGreeter() {
            super(null);
        }

        @Override
        protected boolean handleSocket(final Socket socket) {
            // The greeting is written on a thread of its own because the handshake and write can
            // block until the client takes part, while handleSocket returns at once.
            final SSLSocket ssl = startSsl(socket);
            new Thread() {
                @Override
                public void run() {
                    try {
                        OutputStream out = ssl.getOutputStream();
                        out.write("hello\n".getBytes());
                        out.flush();
                    } catch (Exception e) {
                    }
                    try {
                        ssl.close();
                    } catch (Exception e) {
                    }
                }
            }.start();
            return true;
        }

        @Override
        protected boolean hasConnectionSlot() {
            return true;
        }
    }

    /** An operation that reads the greeting over TLS, its server certificate checked by the handler. */
    static class Fetch extends SslCertificateHandler {
        final int port;
        final KeyStore trust;

        Fetch(int port, KeyStore trust) {
            this.port = port;
            this.trust = trust;
        }

        @Override
        protected void run(OperationParams params) throws OperationException {
            try {
                // With a null KeyStore, TrustManagerFactory.init falls back to the JDK's default
                // trust store, which does not hold the self-signed test certificate, so the JDK
                // check fails in those runs.
                TrustManagerFactory f = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                f.init(trust);
                final X509TrustManager tls = (X509TrustManager) f.getTrustManagers()[0];
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(null, new TrustManager[] {new X509TrustManager() {
                    public void checkServerTrusted(X509Certificate[] chain, String auth) throws CertificateException {
                        // The verdict sits in an array so onCertificate can overwrite it in place;
                        // it starts true and turns false only if the JDK check rejects the chain.
                        boolean[] accept = {true};
                        try {
                            tls.checkServerTrusted(chain, auth);
                        } catch (CertificateException e) {
                            accept[0] = false;
                        }
                        onCertificate(chain[0].getEncoded(), "127.0.0.1", "", "", accept);
                        if (!accept[0]) {
                            // Throwing here aborts the handshake, so startHandshake fails and the
                            // outer catch records the error.
                            throw new CertificateException("Server certificate refused.");
                        }
                    }

                    public void checkClientTrusted(X509Certificate[] chain, String auth) {
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }}, null);
                SSLSocket s = (SSLSocket) ctx.getSocketFactory().createSocket("127.0.0.1", port);
                try {
                    s.startHandshake();
                    // Status and log lines are added only after a successful handshake, and the
                    // reply is read only then, so a refused run leaves reply unset.
                    addSslStatus("Negotiated " + s.getSession().getProtocol());
                    logMessage(1, "Connected to 127.0.0.1:" + port);
                    params.set("reply", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                } finally {
                    s.close();
                }
            } catch (Exception e) {
                // Any failure, a refused certificate included, is recorded as error 0 with the
                // exception's description; the refusal cases expect that text to contain refused.
                addError(0, CalDavException.describe(e));
            }
            // finish is reached on both paths because the catch swallows the exception.
            finish();
        }
    }

    /**
     * Writes two lowercase hex digits per byte, joined by sep; %02x on a byte prints it unsigned,
     * so bytes 0x0A and 0xFF with ':' give 0a:ff.
     */
    private static String hex(byte[] b, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            sb.append(i > 0 ? sep : "").append(String.format("%02x", b[i]));
        }
        return sb.toString();
    }

    /**
     * Each call runs a fresh operation with its own OperationParams. showlog is given in upper
     * case, and the test still expects log# in the row, so the flag must be read ignoring case.
     */
    private static DataRecord fetch(int port, KeyStore trust, String sslcert, String logfile) throws Exception {
        OperationParams params = new OperationParams();
        params.getOriginalParams().put("sslcert", sslcert);
        params.getOriginalParams().put("logfile", logfile);
        params.getOriginalParams().put("verbosity", "5");
        params.getOriginalParams().put("showsslstatus", "true");
        params.getOriginalParams().put("showlog", "TRUE");
        new Fetch(port, trust).execute(params);
        assertEquals(1, params.getRows().size());
        return params.getRows().get(0);
    }

    @Test
    void pinsTheServerCertificate(@TempDir Path dir) throws Exception {
        String store = dir.resolve("server.p12").toString();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2",
                "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store, "-storepass", "secret",
                "-keypass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store), "secret".toCharArray());
        X509Certificate cert = (X509Certificate) keys.getCertificate("server");
        byte[] der = cert.getEncoded();
        // The fingerprints are spelled two ways, SHA-1 with colons and MD5 with spaces
        // (upper-cased later), so the handler must accept both separators and either case.
        String sha1 = hex(MessageDigest.getInstance("SHA-1").digest(der), ":");
        String md5 = hex(MessageDigest.getInstance("MD5").digest(der), " ");
        byte[] spki = cert.getPublicKey().getEncoded();
        // A 2048-bit RSA SubjectPublicKeyInfo holds its PKCS#1 key after a 24-byte header.
        String rsaKey = "-----BEGIN RSA PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(Arrays.copyOfRange(spki, 24, spki.length))
                + "\n-----END RSA PUBLIC KEY-----\n";
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty store, which then holds only the test certificate.
        trusted.load(null, null);
        trusted.setCertificateEntry("server", cert);

        TlsGreeter server = new TlsGreeter();
        server.setLocalHost("127.0.0.1");
        server.setSslStartMode(ControlChannel.SSL_IMPLICIT);
        server.setSslCert(keys, "secret");
        server.setListening(true);
        int port = server.getLocalPort();
        String log = dir.resolve("ssl.log").toString();
        try {
            // Each value must accept the certificate even though the JDK check fails with the null
            // store: a wildcard, the SHA-1 fingerprint, the upper-case MD5 fingerprint, a
            // semicolon list whose second entry matches, and the PEM RSA public key.
            String[] accepted = {"*", sha1, md5.toUpperCase(), "0000;" + sha1, rsaKey};
            for (int i = 0; i < accepted.length; i++) {
                DataRecord row = fetch(port, null, accepted[i], log);
                assertEquals("hello", row.get("reply"), accepted[i]);
                assertNull(row.get("error#"));
            }
            // TRUSTED with the store that holds the certificate lets the JDK check pass; the
            // certificate is self-signed, so the ssl: fields give CN=localhost as both subject and
            // issuer.
            DataRecord row = fetch(port, trusted, "TRUSTED", log);
            assertEquals("hello", row.get("reply"));
            assertEquals("CN=localhost", row.get("ssl:subject"));
            assertEquals("CN=localhost", row.get("ssl:issuer"));
            // The serial number is expected as upper-case hex with no separators.
            assertEquals(cert.getSerialNumber().toString(16).toUpperCase(), row.get("ssl:serialnum"));
            assertTrue(row.get("ssl:status#").startsWith("Negotiated TLS"));
            assertEquals("Connected to 127.0.0.1:" + port, row.get("log#"));

            // Each of these must refuse: an empty value, lower-case trusted with the null store
            // (where the JDK check fails), and a fingerprint that does not match.
            String[] refused = {"", "trusted", "00:11:22"};
            for (int i = 0; i < refused.length; i++) {
                row = fetch(port, null, refused[i], log);
                assertNull(row.get("reply"));
                assertTrue(row.get("error#").contains("refused"), row.get("error#"));
            }
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.setListening(false);
        }
        // The log file gathers every run above, so it holds the wildcard setting, a refused
        // verdict, the certificate dump and the negotiated protocol.
        String text = new String(Files.readAllBytes(dir.resolve("ssl.log")));
        assertTrue(text.contains("SSL Cert: [*]"));
        assertTrue(text.contains("Accepted: false"));
        assertTrue(text.contains("Server Certs:"));
        assertTrue(text.contains("Negotiated TLS"));
    }
}
