// Stand-in for the APM agent's marker annotation (com.welvilio.agent).
package com.welvilio.agent.android.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
