package NormeRio;

/** How much of its source a store holds: nothing, some names, or all of them. */
enum StoreState {
    Empty, Partial, Full
}
