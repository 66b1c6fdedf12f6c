package NormeRio;

/** The network component: takes the process-wide FIPS setting. */
public class NetworkComponent extends FipsComponent {
}
