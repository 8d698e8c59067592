// Stand-in for Baidu Xray APM agent's com.baidu.xray.agent.instrument.Instrumented (marks classes
// the agent's build plug-in instrumented; vendor jar, not served by Maven).
package com.baidu.xray.agent.instrument;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface Instrumented {
}
