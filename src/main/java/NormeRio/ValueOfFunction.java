package NormeRio;

/**
 * Query function definition for the VALUEOFFUNC function.
 */
class ValueOfFunction extends QueryFunction
{    
    public static String VALUE_OF_FUNC_NAME = "VALUEOFFUNC";
    
    /**
     * Passes the name and parameter type unchanged to QueryFunction.
     */
    public ValueOfFunction(String name, ParameterType parameterType)
    {
        super(name, parameterType);
    }
}
