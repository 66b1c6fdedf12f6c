package NormeRio;

/** The crypto component: takes the process-wide FIPS setting. */
public class CryptoComponent extends FipsComponent {
}
