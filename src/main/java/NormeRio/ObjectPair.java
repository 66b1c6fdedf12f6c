/*
 * A two-object ValueTuple whose constructor passes 0 as the third argument.
 */
package NormeRio;

public class ObjectPair extends ValueTuple {

    public ObjectPair( final Object first, final Object second ) {
        super( first, second, 0 );
    }
}
