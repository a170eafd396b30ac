package com.lanrato.mro;

/**
 * Permission name scoped by the package prefix com.lanrato.mro.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanrato.mro.permission.C2D_MESSAGE";
    }
}
