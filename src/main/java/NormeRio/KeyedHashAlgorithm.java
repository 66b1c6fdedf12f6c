package NormeRio;

interface KeyedHashAlgorithm {
}
