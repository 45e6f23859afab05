// Stand-in for afinal's net.tsz.afinal.annotation.sqlite.Property: marks a column field.
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
	/** Column name; empty means the field name. */
	String column() default "";
}
