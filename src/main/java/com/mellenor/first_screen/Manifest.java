package com.mellenor.first_screen;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Custom permission name used by the push messaging setup.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.mellenor.first_screen.permission.C2D_MESSAGE";
    }
}
