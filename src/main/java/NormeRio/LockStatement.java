package NormeRio;

class LockStatement extends QueryStatement {
}
