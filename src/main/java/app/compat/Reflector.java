package app.compat;

import java.lang.reflect.Method;

// Methods found by reflection (ActionTask 3).
public final class Reflector {
    public static Method primaryMethod;
    public static Method fallbackMethod;
}
