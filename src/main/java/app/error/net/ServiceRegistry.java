package app.error.net;

import app.error.ServiceNotRegisteredException;

import j.c_2;

import java.util.HashMap;

public final class ServiceRegistry {

    public static final Companion Companion = new Companion();

    /**
     * One entry per service class, shared across the process; getServices hands out this map
     * itself.
     */
    private static final HashMap<Class<?>, ServiceEntry> services = new HashMap<>();

    public static final HashMap<Class<?>,ServiceEntry> getServices() {
        return services;
    }

    public static final class Companion {

        private Companion() {
        }

        public final c_2 findService(Class<?> serviceId) {
            ServiceEntry entry = ServiceRegistry.getServices().get(serviceId);
            return entry == null ? null : entry.getCall();
        }

        /**
         * Unlike findService, which returns null, this throws ServiceNotRegisteredException for an
         * unknown class; a payload of another type makes the cast throw ClassCastException.
         */
        public final <T> T requireService(Class<T> serviceId) {
            ServiceEntry entry = ServiceRegistry.getServices().get(serviceId);

            if (entry == null) {
                throw new ServiceNotRegisteredException();
            }

            return serviceId.cast(entry.getPayload());
        }
    }

    public static final class ServiceEntry {

        private c_2 call;
        private Object payload;

        public final c_2 getCall() {
            return call;
        }

        public final Object getPayload() {
            return payload;
        }
    }
}
