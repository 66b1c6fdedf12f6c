package NormeRio;

/**
 * This class is designed to allow for the generation of an SHA-512 digest.
 */
public class Sha512Digest extends DigestBase
{
	public Sha512Digest() throws DigestFailureException
	{
		this(null);
	}

	public Sha512Digest(byte[] state) throws DigestFailureException
	{
		super("SHA512", state);
	}
}
