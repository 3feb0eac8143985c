/*
 * A CardException with source Internal and a fixed message, raised when a type has no registered
 * service.
 */
package app.error;

public final class ServiceNotRegisteredException extends CardException {

    public ServiceNotRegisteredException() {
        super(CardException.ErrorSource.Internal, "Service not registered for desired type");
    }
}
