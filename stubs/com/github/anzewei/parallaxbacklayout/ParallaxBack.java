/** Stand-in for ParallaxBackLayout's @ParallaxBack: marks an activity class (inherited) as swipe-back enabled. */
package com.github.anzewei.parallaxbacklayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParallaxBack {
    Layout layout() default Layout.PARALLAX;

    enum Layout { PARALLAX, COVER, SLIDE }
}
