/*
 * Looks up a flash switch on the platform's hidden hardware service by reflection, once, when the
 * class loads, and keeps the service and its method in static fields. When any lookup step throws,
 * hardwareService is left null. invoke calls such a reflected method and turns any failure into a
 * null result.
 */
package camera;

import android.os.IBinder;

import java.lang.reflect.Method;

// The old hardware service's flash switch, looked up by reflection (null where it does not exist).
public final class FlashlightManager {
    public static Object hardwareService;
    public static Method setFlashEnabledMethod;

    static {
        try {
            Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            IBinder binder = (IBinder) getService.invoke(null, "hardware");
            Class<?> stub = Class.forName("android.os.IHardwareService$Stub");
            Object service = stub.getMethod("asInterface", IBinder.class).invoke(null, binder);
            // Set before hardwareService, so whenever this block leaves hardwareService non-null,
            // the method is set too.
            setFlashEnabledMethod = service.getClass().getMethod("setFlashlightEnabled", boolean.class);
            hardwareService = service;
        } catch (Exception e) {
            hardwareService = null;
        }
    }

    public static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
