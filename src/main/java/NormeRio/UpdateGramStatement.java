package NormeRio;

class UpdateGramStatement extends QueryStatement {
}
