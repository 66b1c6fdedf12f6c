package NormeRio;

class GrantStatement extends QueryStatement {
}
