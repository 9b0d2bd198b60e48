/*
 * Wraps java.lang.reflect so that a caller can chain the class or instance, the member name and
 * the action in one expression. SoFix and WebViewResourceHelper use it this way. A Reflection
 * holds only the class to search and an optional target. field and method do the lookup and return
 * small handles bound to that target. The handles' get, set and call use that target unless
 * another one is passed.
 */
package com.seldalor.sdk.dynamic.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Small reflection helper: with(object) works on an instance, on(className or Class) on a class
 * (static members, or an instance passed to get/set). Fields and methods are looked up in the
 * class and then its superclasses, whatever their access. Every failure is thrown as a
 * RuntimeException carrying its cause.
 */
public class Reflection {
    private final Class<?> mClass;
    private final Object mObject;

    private Reflection(Class<?> clazz, Object object) {
        mClass = clazz;
        mObject = object;
    }

    public static Reflection with(Object object) {
        // object must not be null. The search starts at its runtime class, and members declared in
        // superclasses are reached by walking upward.
        return new Reflection(object.getClass(), object);
    }

    public static Reflection on(String className) {
        try {
            return on(Class.forName(className));
        } catch (ClassNotFoundException e) {
            // The unchecked rethrow lets callers chain calls without a throws clause, and the
            // ClassNotFoundException is kept as the cause.
            throw new RuntimeException(e);
        }
    }

    public static Reflection on(Class<?> clazz) {
        return new Reflection(clazz, null);
    }

    public ReflectField field(String name) {
        // The walk goes up to Object, and the first class that declares the name wins, so a field
        // in a subclass hides a superclass field with the same name.
        for (Class<?> c = mClass; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return new ReflectField(field, mObject);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new RuntimeException(new NoSuchFieldException(mClass.getName() + "." + name));
    }

    public ReflectMethod method(String name, Class<?>... parameterTypes) {
        for (Class<?> c = mClass; c != null; c = c.getSuperclass()) {
            try {
                // parameterTypes must match the declared types exactly, because getDeclaredMethod
                // does no widening or boxing. For example, method("m", Integer.class) does not
                // find m(int).
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return new ReflectMethod(method, mObject);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new RuntimeException(new NoSuchMethodException(mClass.getName() + "." + name));
    }

    public static class ReflectField {
        private final Field mField;
        private final Object mTarget;

        ReflectField(Field field, Object target) {
            mField = field;
            mTarget = target;
        }

        public Object get() {
            // A handle from on(...) has a null target, which reaches static fields only; use
            // get(Object) for instance fields.
            return get(mTarget);
        }

        public Object get(Object target) {
            try {
                return mField.get(target);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        public void set(Object value) {
            set(mTarget, value);
        }

        public void set(Object target, Object value) {
            try {
                mField.set(target, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static class ReflectMethod {
        private final Method mMethod;
        private final Object mTarget;

        ReflectMethod(Method method, Object target) {
            mMethod = method;
            mTarget = target;
        }

        public Object call(Object... args) {
            try {
                // invoke wraps an exception thrown by the called method in an
                // InvocationTargetException, and that wrapper, not the original exception, becomes
                // the cause here.
                return mMethod.invoke(mTarget, args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
