package NormeRio;

class TableStatement extends QueryStatement {
}
