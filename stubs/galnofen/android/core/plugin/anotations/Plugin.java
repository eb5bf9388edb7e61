// Stands in for the plug-in SDK's @Plugin annotation, which marks a class the SDK loads as a plug-in.
package galnofen.android.core.plugin.anotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {

    String version();

    boolean preload() default false;

    String ensureExist() default "";
}
