package NormeRio;

/** What opens a cursor: it gives the session the cursor's results belong to. */
interface CursorOwner {
    ConnectionHandle getSession();
}
