package NormeRio;

/** How a node's text was taken: parsed, kept whole (passthrough) or as a procedure name. */
enum ParseKind {
    PARSED, UNPARSED, SP
}
