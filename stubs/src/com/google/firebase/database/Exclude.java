/*
 * Stand-in for Firebase Realtime Database's @Exclude (com.google.firebase.database), which no
 * registry serves. Marks members that are not stored; this stand-in stores objects by their
 * fields through Gson, so methods marked with it are never stored anyway.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
