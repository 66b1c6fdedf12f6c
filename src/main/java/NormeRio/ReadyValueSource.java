/*
 * Value source with a readiness flag, exposed apart from getValue.
 */
package NormeRio;

interface ReadyValueSource
{
    boolean isReady();
    
    Object getValue();
}
