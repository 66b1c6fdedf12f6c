package NormeRio;

/** An item a client cursor reports to its listener. */
class ClientItem {
}
