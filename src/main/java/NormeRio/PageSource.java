package NormeRio;

/** A pager whose pages a client pager may take over. */
interface PageSource {
}
