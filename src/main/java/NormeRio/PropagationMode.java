package NormeRio;

/** How value sets are carried through an expression; only the first two are supported. */
public enum PropagationMode {
    ValuePropagation, Optimized, None
}
