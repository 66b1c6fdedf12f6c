package NormeRio;

/**
 * Checks a user's privileges from the settings for a statement on a catalog database.
 */
class PrivilegeChecker {
    private final Catalog catalog;

    private PrivilegeChecker(Catalog catalog) {
        this.catalog = catalog;
    }

    /** The privileges of the settings apply to every database of the catalog alike. */
    public static PrivilegeChecker forDatabase(Catalog catalog, Database database) {
        return new PrivilegeChecker(catalog);
    }

    public boolean hasPrivilege(String user, Privilege privilege) {
        UserAccount account = catalog.config.getUser(user);
        return account != null && account.hasPrivilege(privilege);
    }
}
