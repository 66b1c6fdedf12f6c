package NormeRio;

/** The transport component: takes the process-wide FIPS setting. */
public class TransportComponent extends FipsComponent {
}
