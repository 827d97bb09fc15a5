/*
 * The stand-in host's mixin hooks: the handlers that HostMain found in welmebex.mixins.json, by
 * target class and method, called by the stand-in classes at the end (TAIL) of those methods.
 */
package standin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Mixins {
    private record Handler(Object instance, Method method, boolean cancellable) {
    }

    private static final Map<String, List<Handler>> HANDLERS = new HashMap<>();

    private Mixins() {
    }

    static void register(Class<?> target, String method, Object instance, Method handler, boolean cancellable) {
        handler.setAccessible(true);
        HANDLERS.computeIfAbsent(target.getName() + "#" + method, k -> new ArrayList<>())
                .add(new Handler(instance, handler, cancellable));
    }

    public static void tail(Class<?> target, String method, Object... args) {
        tailReturn(target, method, null, args);
    }

    /** Runs the TAIL handlers of a method; returns the value they leave as its return value. */
    @SuppressWarnings("unchecked")
    public static <R> R tailReturn(Class<?> target, String method, R value, Object... args) {
        for (Handler h : HANDLERS.getOrDefault(target.getName() + "#" + method, List.of())) {
            Object[] call = new Object[h.method.getParameterCount()];
            // A handler may take the target's arguments or leave them out; its last one is the info.
            System.arraycopy(args, 0, call, 0, call.length - 1);
            CallbackInfo info = value == null ? new CallbackInfo(method, h.cancellable)
                    : new CallbackInfoReturnable<>(method, h.cancellable, value);
            call[call.length - 1] = info;
            try {
                h.method.invoke(h.instance, call);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mixin handler " + h.method + " failed", e);
            }
            if (info instanceof CallbackInfoReturnable<?> r) value = (R) r.getReturnValue();
        }
        return value;
    }
}
