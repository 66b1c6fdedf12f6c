/*
 * An abstract factory of algorithm objects, with one method per kind. Each method takes an
 * algorithm name and signals failure with CryptoException.
 */
package NormeRio;

/**
 * A source of algorithm objects by name.
 */
abstract class CryptoProvider {
    public abstract String getName();

    public abstract AsymmetricAlgorithm getAsymmetricAlgorithm(String algorithm) throws CryptoException;

    public abstract HashAlgorithm getHashAlgorithm(String algorithm) throws CryptoException;

    public abstract HashAlgorithm getTlsHashAlgorithm(String algorithm) throws CryptoException;

    public abstract KeyedHashAlgorithm getKeyedHashAlgorithm(String algorithm) throws CryptoException;

    public abstract RandomNumberGenerator getRandomNumberGenerator(String algorithm) throws CryptoException;

    public abstract SymmetricAlgorithm getSymmetricAlgorithm(String algorithm) throws CryptoException;

    /**
     * Uses the no-argument constructor, which must be accessible. Reflection failures reach the
     * caller as Exception.
     */
    protected Object instantiate(Class type) throws Exception {
        return type.getDeclaredConstructor().newInstance();
    }
}
