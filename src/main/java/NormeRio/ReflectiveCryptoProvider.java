/*
 * Adapts a provider object, created from a class name, to CryptoProvider by calling its methods of
 * the same name through reflection. Each getter passes the algorithm name to createAlgorithm,
 * which calls invokeMethod and casts the result to the expected type. Failures inside the call
 * become CryptoException messages that name the kind of algorithm.
 */
package NormeRio;

class ReflectiveCryptoProvider extends CryptoProvider
{

    private String providerClassName;
    private Object provider = null;

    // Invoke a named method on a target object via reflection.
    // Constructs parameter type array from args; throws CryptoException on failure.
    private static Object invokeMethod(Object target, String methodName, Object args[]) throws CryptoException
    {
        try
        {
            Class paramTypes[] = new Class[0];
            if(args != null)
            {
                paramTypes = new Class[args.length];
                for(int i = 0; i < args.length; i++)
                    paramTypes[i] = args[i].getClass();
            }
            return target.getClass().getMethod(methodName, paramTypes).invoke(target, args);
        }
        catch(Exception e)
        {
            // Lookup failures and exceptions thrown by the invoked method itself both end here
            // with this one message.
            throw new CryptoException("Could not call method \"" + methodName + "\": method does not exist.");
        }
    }

    // Create an algorithm instance via reflection. Wraps invokeMethod with error reporting.
    private static Object createAlgorithm(Object target, String methodName, String name, String displayLabel) throws CryptoException
    {
        try
        {
            return invokeMethod(target, methodName, new Object[] { name });
        }
        catch(Exception e)
        {
            // For example, a failed "SHA1" hash lookup gives: Could not create instance of hash
            // algorithm "SHA1": followed by the inner message.
            throw new CryptoException("Could not create instance of " + displayLabel + " \"" + name + "\": " + ExceptionUtil.getMessage(e));
        }
    }

    public ReflectiveCryptoProvider(String providerClassName)
        throws Exception
    {
        this.providerClassName = "";
        // providerClassName stays empty until instantiation succeeds. If Class.forName or
        // instantiate throws, that exception ends the construction.
        provider = instantiate(Class.forName(providerClassName));
        this.providerClassName = providerClassName;
    }

    @Override
    public String getName()
    {
        return providerClassName;
    }

    @Override
    public AsymmetricAlgorithm getAsymmetricAlgorithm(String algorithm)
        throws CryptoException
    {
        // The cast sits outside createAlgorithm's try, so an object of the wrong type raises
        // ClassCastException rather than CryptoException.
        return (AsymmetricAlgorithm)createAlgorithm(provider, "getAsymmetricAlgorithm", algorithm, "asymmetric algorithm");
    }

    @Override
    public HashAlgorithm getHashAlgorithm(String algorithm)
        throws CryptoException
    {
        return (HashAlgorithm)createAlgorithm(provider, "getHashAlgorithm", algorithm, "hash algorithm");
    }

    @Override
    public HashAlgorithm getTlsHashAlgorithm(String algorithm)
        throws CryptoException
    {
        try
        {
            // The provider's getTlsHashAlgorithm goes first. On a failure its getHashAlgorithm is
            // tried, and that error, labelled "hash algorithm", is the one thrown.
            return (HashAlgorithm)createAlgorithm(provider, "getTlsHashAlgorithm", algorithm, "tls hash algorithm");
        }
        catch(CryptoException e)
        {
            return getHashAlgorithm(algorithm);
        }
    }

    @Override
    public KeyedHashAlgorithm getKeyedHashAlgorithm(String algorithm)
        throws CryptoException
    {
        return (KeyedHashAlgorithm)createAlgorithm(provider, "getKeyedHashAlgorithm", algorithm, "keyed hash algorithm");
    }

    @Override
    public RandomNumberGenerator getRandomNumberGenerator(String algorithm)
        throws CryptoException
    {
        return (RandomNumberGenerator)createAlgorithm(provider, "getRandomNumberGenerator", algorithm, "random number generator");
    }

    @Override
    public SymmetricAlgorithm getSymmetricAlgorithm(String algorithm)
        throws CryptoException
    {
        return (SymmetricAlgorithm)createAlgorithm(provider, "getSymmetricAlgorithm", algorithm, "symmetric algorithm");
    }
}
