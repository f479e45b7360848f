// Stand-in for the platform's date utilities (com.ai.bss.infrastructure.util).
package com.ai.bss.infrastructure.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static Date convertDate(String s) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
    }
}
