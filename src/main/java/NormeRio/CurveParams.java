package NormeRio;

/**
 * A named curve, e.g. "Ed25519".
 */
class CurveParams {
    private final String name;

    CurveParams(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
