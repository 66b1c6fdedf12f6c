package NormeRio;

/** The clause a rejected condition came from. */
enum ClauseType {
    Where
}
