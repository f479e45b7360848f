// Stand-in for the platform's response protocol (com.ai.bss.infrastructure.protocol): the JSON answer of every controller.
package com.ai.bss.infrastructure.protocol;

import lombok.Getter;

@Getter
public class ResponseResult {
    private String code;
    private String message;
    private Object data;
    private long total;

    private ResponseResult(String code, String message, Object data, long total) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.total = total;
    }

    public static ResponseResult sucess() {
        return new ResponseResult("0", "success", null, 0);
    }

    public static ResponseResult sucess(Object data) {
        return new ResponseResult("0", "success", data, 0);
    }

    public static ResponseResult sucess(long total, Object data) {
        return new ResponseResult("0", "success", data, total);
    }

    public static ResponseResult error(String message) {
        return new ResponseResult("-1", message, null, 0);
    }
}
