package NormeRio;

/**
 * One key = value option of CREATE DATABASE.
 */
class DatabaseOption {
    public String key;
    public String value;
}
