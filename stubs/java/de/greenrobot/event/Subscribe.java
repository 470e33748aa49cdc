/*
 * Stand-in for the EventBus @Subscribe annotation, which the served EventBus 2.4.0 jar does not have.
 * It only marks subscriber methods in the source. EventBus 2.4 ignores it: it delivers to public
 * methods whose names start with "onEvent", found by name.
 */
package de.greenrobot.event;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
