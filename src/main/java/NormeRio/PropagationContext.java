package NormeRio;

/** What a propagation runs in. */
public class PropagationContext {
}
