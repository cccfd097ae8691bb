// Stand-in for the ButterKnife runtime (butterknife.ButterKnife). It serves both generated styles committed in
// the tree: ButterKnife 8 (X_ViewBinding, an Unbinder built with the constructor (X target, View source)) and
// ButterKnife 7 (X$$ViewBinder, a ButterKnife.ViewBinder driven through a ButterKnife.Finder). As the real
// runtime does, a class without a binder of its own is bound by its nearest superclass that has one.
package butterknife;

import android.app.Activity;
import android.view.View;

import butterknife.internal.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public final class ButterKnife {
    /** Per class: the ButterKnife 8 binding constructor, the ButterKnife 7 ViewBinder, or NONE. */
    private static final Map<Class<?>, Object> BINDINGS = new HashMap<>();
    private static final Object NONE = new Object();

    private ButterKnife() {
    }

    /** What the ButterKnife 7 generated X$$ViewBinder classes implement. */
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    /** ButterKnife 7: finds views in the source a binder was given (an Activity or a View). */
    public enum Finder {
        VIEW, ACTIVITY;

        public View findRequiredView(Object source, int id, String who) {
            View root = this == ACTIVITY ? ((Activity) source).getWindow().getDecorView() : (View) source;
            return Utils.findRequiredView(root, id, who);
        }

        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            return (T) view;
        }
    }

    public static Unbinder bind(Activity target) {
        return bind(target, target.getWindow().getDecorView(), Finder.ACTIVITY, target);
    }

    public static Unbinder bind(Object target, View source) {
        return bind(target, source, Finder.VIEW, source);
    }

    /** ButterKnife 7: clears the fields its ViewBinder bound. */
    @SuppressWarnings("unchecked")
    public static void unbind(Object target) {
        Object binding = bindingFor(target.getClass());
        if (binding instanceof ViewBinder) ((ViewBinder<Object>) binding).unbind(target);
    }

    @SuppressWarnings("unchecked")
    private static Unbinder bind(final Object target, View view, Finder finder, Object source) {
        Object binding = bindingFor(target.getClass());
        if (binding instanceof Constructor) {
            try {
                return (Unbinder) ((Constructor<?>) binding).newInstance(target, view);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException("Unable to create binding instance.", cause);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to invoke " + binding, e);
            }
        }
        if (binding instanceof ViewBinder) {
            final ViewBinder<Object> binder = (ViewBinder<Object>) binding;
            binder.bind(finder, target, source);
            return () -> binder.unbind(target);
        }
        return () -> { };
    }

    private static synchronized Object bindingFor(Class<?> cls) {
        Object binding = BINDINGS.get(cls);
        if (binding != null) return binding;
        String name = cls.getName();
        if (name.startsWith("android.") || name.startsWith("java.")) return NONE;
        try {
            Class<?> binding8 = load(cls, name + "_ViewBinding");
            Class<?> binding7 = binding8 == null ? load(cls, name + "$$ViewBinder") : null;
            binding = binding8 != null ? binding8.getConstructor(cls, View.class)
                    : binding7 != null ? binding7.getDeclaredConstructor().newInstance()
                    : bindingFor(cls.getSuperclass());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to find binding for " + name, e);
        }
        BINDINGS.put(cls, binding);
        return binding;
    }

    private static Class<?> load(Class<?> cls, String name) {
        try {
            return Class.forName(name, true, cls.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
