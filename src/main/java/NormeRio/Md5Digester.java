/*
 * Hashed data fixed to the name "MD5", with its digest taken from DigestProvider.getInstance.
 */
package NormeRio;

class Md5Digester extends HashedData {

    public Md5Digester ( byte[] value ) throws CryptoException {
        super( "MD5", value );
    }

    @Override
    protected Digest createDigest( String name ) throws CryptoException {
        return DigestProvider.getInstance( name );
    }

}
