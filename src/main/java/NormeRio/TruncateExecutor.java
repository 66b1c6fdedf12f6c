package NormeRio;

class TruncateExecutor extends QueryStatement {
}
