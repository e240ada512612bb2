// Stand-in for GrowingIO's @Instrumented marker (com.growingio.android.sdk, not served here): a marker
// the GrowingIO build plugin puts on listener methods; it carries nothing.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface Instrumented {
}
