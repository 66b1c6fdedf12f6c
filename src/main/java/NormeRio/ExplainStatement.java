package NormeRio;

class ExplainStatement extends QueryStatement {
}
