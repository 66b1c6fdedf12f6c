package NormeRio;

/** A catalog of a driver provider. */
class CatalogInfo {
}
