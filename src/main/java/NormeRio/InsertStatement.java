package NormeRio;

class InsertStatement extends QueryStatement {
}
