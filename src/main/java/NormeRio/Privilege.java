package NormeRio;

/**
 * The privileges a user of the settings can hold.
 */
enum Privilege {
    Select_priv, Insert_priv, Update_priv, Delete_priv, Create_priv, Drop_priv, Alter_priv, Create_user_priv,
    Grant_priv, Show_db_priv, Show_view_priv, Execute_priv
}
