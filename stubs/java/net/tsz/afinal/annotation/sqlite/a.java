// Stand-in for afinal's obfuscated annotation net.tsz.afinal.annotation.sqlite.a: the field is
// not a column (same meaning as Transient).
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a {
}
