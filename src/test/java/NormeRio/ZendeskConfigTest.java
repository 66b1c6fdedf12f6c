/*
 * Checks the static ZendeskConfig: provider info looked up by key, the lists of operators,
 * operations and property names, the connection-property table with its connection-string parser,
 * a FIPS switch seen by components created after it, and one metadata rule for InitiateOAuth.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ZendeskConfigTest {
    @Test
    void providerInfoAndLists() {
        assertEquals("20.0.7832.0", ZendeskConfig.getProviderInfo("version"));
        assertEquals("Zendesk", ZendeskConfig.getProviderInfo("DATASOURCE"));
        assertTrue(ZendeskConfig.getProviderInfo("NodeId").matches("[0-9A-F]{16}"));
        assertEquals(ZendeskConfig.getProviderInfo("NodeId"), LicenseNative.LIC_GETNODEID());
        assertTrue(ZendeskConfig.getProviderInfo("License").startsWith("No valid license"));
        // Keys match ignoring case, as version and DATASOURCE show; an unknown key gives null.
        assertNull(ZendeskConfig.getProviderInfo("nothing"));
        assertEquals(7, ZendeskConfig.getSupportedOperators().length);
        assertTrue(ZendeskConfig.getSupportedOperations().endsWith("count,"));
        assertEquals(0, ZendeskConfig.getIgnoredProperties().length);
        assertTrue(ZendeskUtils.contains(ZendeskConfig.getSecretProperties(), "apitoken"));
    }

    @Test
    void connectionPropertiesFromTheTableAndAConnectionString() {
        ConnectionProperties p = ZendeskConfig.buildConnectionProperties();
        assertEquals("100", p.getProperty("PageSize"));
        // Entries split on semicolons outside quotes. A single-quoted value doubles an inner
        // quote, so 'a;b''c' becomes a;b'c, and a double-quoted value loses its quotes. Names
        // ignore case and spaces: SSL Server Cert is SSLServerCert and Pagesize is PageSize.
        p.parse("URL=http://127.0.0.1:8080; User='a;b''c'; Pagesize=50;SSL Server Cert=\"*\";AuthScheme=APIToken");
        assertEquals("a;b'c", p.getProperty("user"));
        assertEquals(50, p.getIntProperty("pagesize", 0));
        assertEquals("*", p.getProperty("SSLServerCert"));
        assertEquals("APIToken", p.getProperty("AuthScheme"));
        // false comes back although the fallback is true, so the table itself holds false for
        // ConnectOnOpen.
        assertFalse(p.getBooleanProperty("ConnectOnOpen", true));
        p.parse("InitiateOAuth=REFRESH");
        assertEquals("REFRESH", p.getProperty("InitiateOAuth"));
        // A non-integer for a number, a value outside an enumerated list and a name with no equals
        // sign each throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> p.parse("Pagesize=many"));
        assertThrows(IllegalArgumentException.class, () -> p.parse("FirewallType=BOGUS"));
        assertThrows(IllegalArgumentException.class, () -> p.parse("User"));
        String location = p.getSchemaLocation();
        // No % or backslash may remain in the returned schema location.
        assertFalse(location.contains("%") || location.contains("\\"), location);
        assertTrue(location.endsWith("Schema"));
    }

    @Test
    void fipsComplianceHoldsForNewComponents() {
        // Components created after the call report FIPS compliance; the certificate component
        // shows it as its UseFIPSCompliantAPI setting.
        ZendeskConfig.enableFipsCompliance();
        assertTrue(new NetworkComponent().isFipsCompliant());
        assertTrue(new CryptoComponent().isFipsCompliant());
        assertTrue(new TransportComponent().isFipsCompliant());
        assertEquals("true", new CertificateComponent().config("UseFIPSCompliantAPI"));
    }

    @Test
    void initiateOAuthDefaultIsAmongItsValues() {
        String[] m = new ZendeskProperties().getPropertyMetadata();
        // The metadata is a flat array: counted from a property's name, the third entry after it
        // is the default and the fourth the comma-separated allowed values.
        int i = java.util.Arrays.asList(m).indexOf("InitiateOAuth");
        assertTrue(java.util.Arrays.asList(m[i + 4].split(",")).contains(m[i + 3]), m[i + 4]);
    }
}
