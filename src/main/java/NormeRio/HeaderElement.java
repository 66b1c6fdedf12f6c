package NormeRio;

class HeaderElement extends DerValue {
}
