/*
 * Maps hash algorithm names to dotted OID strings and back, and reads the encryption scheme,
 * signature scheme or key size for an OID. Each lookup is a chain of exact string tests: OIDs must
 * match exactly, while names ignore case and also accept a dashed form such as "SHA-256".
 * hashNameToOid returns the first OID listed for each name in oidToHashName, so a name
 * round-trips: "SHA-256" gives "2.16.840.1.101.3.4.2.1", which maps back to "sha256".
 */
package NormeRio;

class AlgorithmOids {

    /**
     * Wraps oidToHashName and returns the empty string in place of any exception, whether for an
     * unknown OID or a null argument failing at oid.equals.
     */
    public static String oidToHashNameSafe( String oid ) {
        String ret = "";
        try {
            ret = oidToHashName( oid );
        } catch ( Exception e ){
            // ignored
        }
        return ret;
    }

    /**
     * Several OIDs can give one lowercase name: "1.3.14.3.2.26" and "1.2.840.113549.1.1.5" both
     * give "sha1". An OID in none of the groups ends in Bzip2Exception.
     */
    public static String oidToHashName( String oid ){

        if ( oid.equals( "1.2.840.113549.2.5" ))
            return "md5";
        if (( oid.equals( "1.3.14.3.2.26" )) || ( oid.equals( "1.2.840.113549.1.1.5" )))
            return "sha1";
        if (( oid.equals( "2.16.840.1.101.3.4.2.1" ))
                || ( oid.equals( "1.2.840.113549.1.1.11" ))
                || ( oid.equals( "2.16.840.1.101.3.4.3.2" )))
            return "sha256";
        if (( oid.equals( "2.16.840.1.101.3.4.2.2" )) || ( oid.equals( "1.2.840.113549.1.1.12" )))
            return "sha384";
        if (( oid.equals( "2.16.840.1.101.3.4.2.3" )) || ( oid.equals( "1.2.840.113549.1.1.13" )))
            return "sha512";
        if (( oid.equals( "2.16.840.1.101.3.4.2.4" )) || ( oid.equals( "1.2.840.113549.1.1.14" )))
            return "sha224";
        throw new Bzip2Exception( "Unknown hash oid:" + oid );
    }

    public static String hashNameToOid( String name ) {
        if ( name.equalsIgnoreCase( "md5" ))
            return "1.2.840.113549.2.5";
        if (( name.equalsIgnoreCase( "sha1" )) || ( name.equalsIgnoreCase( "sha-1" )))
            return "1.3.14.3.2.26";
        if (( name.equalsIgnoreCase( "sha256" )) || ( name.equalsIgnoreCase( "sha-256" )))
            return "2.16.840.1.101.3.4.2.1";
        if (( name.equalsIgnoreCase( "sha384" )) || ( name.equalsIgnoreCase( "sha-384" )))
            return "2.16.840.1.101.3.4.2.2";
        if (( name.equalsIgnoreCase( "sha512" )) || ( name.equalsIgnoreCase( "sha-512" )))
            return "2.16.840.1.101.3.4.2.3";
        if (( name.equalsIgnoreCase( "sha224" )) || ( name.equalsIgnoreCase( "sha-224" )))
            return "2.16.840.1.101.3.4.2.4";
        throw new Bzip2Exception( "Unknown hash oid:" + name );
    }

    /**
     * Only the OAEP OID changes the result. Every other string, known or not, falls through to the
     * PKCS#1 v1.5 name, so unknown input raises no error.
     */
    public static String oidToEncryptionName( String oid ) {
        if ( oid.equals( "1.2.840.113549.1.1.7" )) // OAEP
            return "RSAES-OAEP";
        return "RSAES-PKCS1-v1_5";
    }

    /**
     * Same fallback rule as oidToEncryptionName: only the PSS OID changes the result.
     */
    public static String oidToSignatureName( String oid ) {
        if ( oid.equals( "1.2.840.113549.1.1.10" )) // PSS
            return "RSASSA-PSS";
        return "RSASSA-PKCS1-v1_5";
    }

    /**
     * @param oid oid
     * @return keysize in bits
     */
    public static int oidToKeySize( String oid ){

       if ( oid.equals( "1.2.840.113549.3.2" ) )
           return 128;
       if ( oid.equals( "1.2.840.113549.3.7" ))
           return 192;
       if ( oid.equals( "1.3.14.3.2.7" ))
           return 64;
       if ( oid.equals( "1.2.840.113549.3.4" ))
           return 128;
       if ( oid.equals( "2.16.840.1.101.3.4.1.2" ))
           return 128;
       if ( oid.equals( "2.16.840.1.101.3.4.1.22" ))
           return 192;
       if ( oid.equals( "2.16.840.1.101.3.4.1.42" ))
           return 256;

       // -1 marks an OID with no listed key size, so callers must test for it before using the
       // result as a bit count.
       return -1;
   }

}
