/*
 * Static lookup table from a class key to a ServiceEntry, which pairs a Retrofit instance with a
 * service object. findService returns only the Retrofit, or null when nothing is registered.
 * requireService returns the payload cast to the key's type and throws
 * ServiceNotRegisteredException when the key is absent. Both read the single static map that
 * getServices exposes.
 */
package app.error.net;

import app.error.ServiceNotRegisteredException;

import retrofit2.Retrofit;

import java.util.HashMap;

public final class ServiceRegistry {

    public static final Companion Companion = new Companion();

    /** The same object as Companion, for callers that reach the registry through INSTANCE. */
    public static final Companion INSTANCE = Companion;

    /** Static form of Companion.requireService for Kotlin callers. */
    public static <T> T requireService(Class<T> serviceId) {
        return Companion.requireService(serviceId);
    }

    /**
     * Keyed by the class callers look up; putting the same key again replaces the earlier entry.
     */
    private static final HashMap<Class<?>, ServiceEntry> services = new HashMap<>();

    public static final HashMap<Class<?>,ServiceEntry> getServices() {
        return services;
    }

    public static final class Companion {

        private Companion() {
        }

        public final Retrofit findService(Class<?> serviceId) {
            ServiceEntry entry = ServiceRegistry.getServices().get(serviceId);
            // A missing key and an entry holding a null Retrofit both give null;
            // ServiceCallSubscriber's conversion then throws, and it reports that as
            // unsupported_response_type.
            return entry == null ? null : entry.getCall();
        }

        public final <T> T requireService(Class<T> serviceId) {
            ServiceEntry entry = ServiceRegistry.getServices().get(serviceId);

            if (entry == null) {
                throw new ServiceNotRegisteredException();
            }

            // Class.cast throws ClassCastException when the payload is not an instance of
            // serviceId; a null payload comes back as null.
            return serviceId.cast(entry.getPayload());
        }
    }

    public static final class ServiceEntry {

        private Retrofit call;
        private Object payload;

        public ServiceEntry(Retrofit mCall, Object mPayload) {
            call = mCall;
            payload = mPayload;
        }

        public final Retrofit getCall() {
            return call;
        }

        public final Object getPayload() {
            return payload;
        }
    }
}
