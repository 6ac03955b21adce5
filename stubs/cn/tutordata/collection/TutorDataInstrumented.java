/*
 * Stand-in for the TutorData analytics SDK (cn.tutordata.collection, a Sensors-Analytics-like
 * library that is not served here): the marker annotation its build plugin puts on click and
 * lifecycle methods it instruments. It has no effect.
 */
package cn.tutordata.collection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface TutorDataInstrumented {
}
