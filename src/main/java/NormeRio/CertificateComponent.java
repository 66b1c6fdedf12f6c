package NormeRio;

/** The certificate component: takes the process-wide FIPS setting. */
public class CertificateComponent extends FipsComponent {
}
