package NormeRio;

interface HashAlgorithm {
}
