package NormeRio;

/**
 * Legal sizes in bits: min to max in steps of skip (skip 0 when min equals max).
 */
class SizeRange {
    int min;
    int max;
    int skip;

    public SizeRange(int min, int max, int skip) {
        this.min = min;
        this.max = max;
        this.skip = skip;
    }

    static boolean allows(SizeRange[] ranges, int bits) {
        for (int i = 0; ranges != null && i < ranges.length; i++) {
            SizeRange r = ranges[i];
            if (bits >= r.min && bits <= r.max && (r.skip == 0 ? bits == r.min : (bits - r.min) % r.skip == 0)) {
                return true;
            }
        }
        return false;
    }
}
