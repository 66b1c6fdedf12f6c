/*
 * Builds a table result with one row per user name in the config. Each row holds the user, the
 * authentication string with a known prefix removed, and a Y/N flag for each privilege checked.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.List;

final class UserAccountsQuery extends TableDefinition
{
    private final Config userStore;

    public UserAccountsQuery(QueryContext context, Config userStore, ColumnSpec columns[])
    {
        super(context, null, columns);
        this.userStore = userStore;
    }

    @Override
    public QueryResult createResult()
        throws Exception
    {
        List rows = new ArrayList();
        // One builder serves every user. Each pass sets the same fourteen keys before build, so
        // every column is written for each user.
        RowBuilder rowBuilder = new MapRowBuilder();
        for(String user : userStore.getUserNames())
        {
            UserAccount userObject = userStore.getUser(user);
            String authString = userObject.getAuthenticationString();
            // At most one of the two prefixes is removed, so SHA1SHA1:abc becomes abc; any other
            // string passes through unchanged.
            if(authString.startsWith("SHA1SHA1:"))
                authString = authString.substring("SHA1SHA1:".length());
            else
            if(authString.startsWith("aes256pk:"))
                authString = authString.substring("aes256pk:".length());
            rowBuilder.set("User", user).set("authentication_string", authString).set("Create_user_priv", userObject.hasPrivilege(Privilege.Create_user_priv) ? "Y" : "N").set("Create_priv", userObject.hasPrivilege(Privilege.Create_priv) ? "Y" : "N").set("Drop_priv", userObject.hasPrivilege(Privilege.Drop_priv) ? "Y" : "N").set("Select_priv", userObject.hasPrivilege(Privilege.Select_priv) ? "Y" : "N").set("Insert_priv", userObject.hasPrivilege(Privilege.Insert_priv) ? "Y" : "N").set("Update_priv", userObject.hasPrivilege(Privilege.Update_priv) ? "Y" : "N").set("Delete_priv", userObject.hasPrivilege(Privilege.Delete_priv) ? "Y" : "N").set("Alter_priv", userObject.hasPrivilege(Privilege.Alter_priv) ? "Y" : "N").set("Show_db_priv", userObject.hasPrivilege(Privilege.Show_db_priv) ? "Y" : "N").set("Show_view_priv", userObject.hasPrivilege(Privilege.Show_view_priv) ? "Y" : "N").set("Execute_priv", userObject.hasPrivilege(Privilege.Execute_priv) ? "Y" : "N").set("Grant_priv", userObject.hasPrivilege(Privilege.Grant_priv) ? "Y" : "N");
            rows.add(rowBuilder.build());
        }

        // Rows keep the order in which getUserNames returned the users.
        return new TableResult(context, rows, columns);
    }
}
