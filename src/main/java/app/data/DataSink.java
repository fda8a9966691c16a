/*
 * Interface with no methods, taken as the argument of the data handler's setSink.
 */
package app.data;

public interface DataSink
{
}
