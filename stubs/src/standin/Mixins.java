/*
 * The stand-in host's mixin hooks, by target method name, called at TAIL.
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

    static void register(String method, Object instance, Method handler, boolean cancellable) {
        handler.setAccessible(true);
        HANDLERS.computeIfAbsent(method, k -> new ArrayList<>())
                .add(new Handler(instance, handler, cancellable));
    }

    public static void tail(String method, Object... args) {
        tailReturn(method, null, args);
    }

    @SuppressWarnings("unchecked")
    public static <R> R tailReturn(String method, R value, Object... args) {
        for (Handler h : HANDLERS.getOrDefault(method, List.of())) {
            Object[] call = new Object[h.method.getParameterCount()];
            System.arraycopy(args, 0, call, 0, call.length - 1);
            // Chooses the callback type by whether the value is null, unlike Mixin, which gives
            // CallbackInfoReturnable to every non-void target even when it returns null.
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
