package NormeRio;

/** Tables whose comma lists (tags, collaborators, followers ...) are split into one row per value. */
public class MultiValueTables {
    public static String[] tableNames = { "TicketTags" };
}
