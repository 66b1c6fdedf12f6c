package NormeRio;

/** RESET [ALL] [CACHE | METADATA | CREDENTIALS]: clears the driver's caches or its credentials. */
class ResetCommand extends LookupKey {
    private final boolean full;
    private final String target;

    ResetCommand(String text, Parser p) throws Exception {
        super(text);
        boolean all = p.accept("ALL");
        target = p.lookahead().isEnd() ? null : p.expectName();
        // RESET alone, RESET ALL and RESET CACHE clear every cache
        full = all || target == null || target.equalsIgnoreCase("CACHE");
    }

    public boolean isFullReset() {
        return full;
    }

    public String getTarget() {
        return target;
    }
}
