// Stand-in for the platform's common utilities (com.ai.bss.infrastructure.util): regex and JavaScript rule checks.
package com.ai.bss.infrastructure.util;

import lombok.extern.slf4j.Slf4j;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.SimpleBindings;
import java.util.regex.Pattern;

@Slf4j
public class CommonUtils {

    private static final ScriptEngine ENGINE = new ScriptEngineManager().getEngineByName("nashorn");

    public static boolean executeRegularExpression(String regex, String value) {
        return value != null && Pattern.matches(regex, value);
    }

    public static boolean executeJavaScript(String script, String value) {
        try {
            SimpleBindings bindings = new SimpleBindings();
            bindings.put("value", value);
            return Boolean.TRUE.equals(ENGINE.eval(script, bindings));
        } catch (Exception e) {
            log.error("executeJavaScript failed, script={} value={}", script, value, e);
            return false;
        }
    }
}
