// Stand-in for the platform's SQL injection check (com.ai.bss.infrastructure.util): refuses String fields holding SQL syntax.
package com.ai.bss.infrastructure.util;

import com.ai.abc.exception.BaseException;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class CheckSqlInjection {

    private static final Pattern SQL_PATTERN = Pattern.compile(
            "'|--|;|/\\*|\\b(select|insert|update|delete|drop|truncate|alter|exec|union|sleep)\\b",
            Pattern.CASE_INSENSITIVE);

    public static void checkObject(Object obj) {
        if (obj == null) {
            return;
        }
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() != String.class) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(obj);
                } catch (Exception e) {
                    continue;
                }
                if (value != null && SQL_PATTERN.matcher((String) value).find()) {
                    throw new BaseException("10013", "请求参数" + field.getName() + "含有非法字符");
                }
            }
        }
    }
}
