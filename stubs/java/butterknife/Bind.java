// Stand-in for the @Bind annotation of the ButterKnife 7 runtime (butterknife-annotations 8.8.1 has none);
// the committed X$$ViewBinder classes do the binding it describes.
package butterknife;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.RetentionPolicy.CLASS;

@Retention(CLASS)
@Target(FIELD)
public @interface Bind {
    int[] value();
}
