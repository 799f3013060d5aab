// Stand-in for the router library's annotation that marks a service implementation; the router's
// generated maps (ServicesImplGen$$*) are checked in, so the annotation only marks.
package com.razerdp.annotations.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface ServiceImpl {
}
