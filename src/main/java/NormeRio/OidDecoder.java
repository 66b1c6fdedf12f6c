/*
 * Reads and writes an ASN.1 object identifier as a dotted string such as "1.2.840". decode uses
 * decodeSubIds to turn the inherited data bytes, up to length, into integer arcs, and formatOid
 * joins them into oid. writeTo hands that string and the tag to a DerWriter. Malformed content
 * raises Bzip2Exception with code 446.
 */
package NormeRio;

/**
 * Oid decoder
 */
class OidDecoder extends Asn1Value {

    String oid;

    public OidDecoder () {
        // 6 is the universal ASN.1 tag for OBJECT IDENTIFIER.
        tag = 6;
    }

    @Override
    public void writeTo( DerWriter writer ) throws Bzip2Exception {
        writer.write( oid, tag );
    }

    @Override
    protected void decode() {
        oid = formatOid( decodeSubIds() );
    }

    private int[] decodeSubIds() throws Bzip2Exception {

        int cnt = 1;
        // Slot 0 is kept free for splitting the first encoded value, so at most 254 encoded values
        // fit, giving at most 255 arcs.
        int subIds[] = new int[ 255 ]; // max len

        // Sanity
        if ( length == 0 )
            throw new Bzip2Exception( 446, "Error decoding." );

        // Decode
        int pos = 0;
        int remaining = length;
        while ( remaining > 0 ) {
            int subId = 0;
            int octet;
            do {
                octet = data[ pos++ ] & 0xFF;
                // Sanity
                if ( ( subId & 0xfE000000 ) != 0 )
                    throw new Bzip2Exception( 446, "Error decoding: subidentifier too loong." );
                // The check just above rejects a value that has any of its top seven bits set, so
                // the 7-bit shift stays within 32 bits. Each octet adds its low seven bits: 0x86
                // then 0x48 give (6 << 7) + 72 = 840.
                subId = ( subId << 7 ) + ( octet & ~0x80 );
                remaining--;
            } while( ( octet & 0x80 ) != 0 );
            // Sanity
            if ( cnt == subIds.length )
                throw new Bzip2Exception( 446, "Error decoding: MaxObjID value (255) has been reached." );
            subIds[ cnt++ ] = subId;
        }
        // Correct length
        int[] arcs = new int[ cnt ];
        // The first encoded value sits in arcs[1] and is split by 40 into arcs[0] and arcs[1].
        // Example: 42 gives 1 and 2, so bytes 2A 86 48 decode to 1.2.840.
        System.arraycopy( subIds, 0, arcs, 0, cnt );
        // Special first two Ids
        int subId = arcs[ 1 ];
        // Correct
        arcs[ 0 ] = subId / 40;
        arcs[ 1 ] = subId % 40;

        return arcs;
    }

    private static String formatOid( int[] subIds ) {
        StringBuffer buf = new StringBuffer ();
        int len = subIds.length;
        for ( int i = 0; i < len; i++ ){
            // Masking to long prints each arc as unsigned, because a shift near the 32-bit limit
            // can set the int sign bit.
            buf.append( 0xFFffFFffL & subIds[ i ] );
            if ( i < ( len - 1 ))
                buf.append( '.' );
        }
        return buf.toString();
    }

}
