package NormeRio;

class UnlockStatement extends QueryStatement {
}
