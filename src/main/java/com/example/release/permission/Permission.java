/*
 * Lists the Android permissions an annotated method needs; runtime retention lets PermissionAspect
 * read them through reflection.
 */
package com.example.release.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Permission {
    String[] value();
}
