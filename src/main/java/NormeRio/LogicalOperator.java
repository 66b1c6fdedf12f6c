package NormeRio;

enum LogicalOperator {
    And, Or
}
