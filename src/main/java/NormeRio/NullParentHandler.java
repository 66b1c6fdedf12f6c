/*
 * Final HandlerBase subclass whose constructor passes null as the first argument.
 */
package NormeRio;

final class NullParentHandler extends HandlerBase {

    public NullParentHandler(String name, HandlerParent parent) {
        super(null, name, parent);
    }
}
