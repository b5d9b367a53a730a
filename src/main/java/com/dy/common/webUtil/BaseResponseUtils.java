/*
 * Factory methods for BaseResponse that differ only in success flag, code and message. All of them
 * go through build, and only buildSuccess(Object) carries content.
 */
package com.dy.common.webUtil;

/**
 * @Description: 统一响应体构造工具
 */
public class BaseResponseUtils {
    public static final String CODE_SUCCESS = "0001";
    public static final String CODE_FAIL = "1001";
    public static final String CODE_EXCEPTION = "1002";
    public static final String CODE_ERROR = "1003";
    public static final String CODE_NON_EXIST = "1004";
    public static final String CODE_NO_LOGIN = "1005";

    /**
     * content is cast to T without any check, and T is inferred from the caller's target type, so
     * a mismatch shows up only where the content is later read as T.
     */
    private static <T> BaseResponse<T> build(boolean success, String code, String msg, Object content) {
        BaseResponse<T> res = new BaseResponse<>();
        res.setSuccess(success);
        res.setCode(code);
        res.setMsg(msg);
        @SuppressWarnings("unchecked")
        T t = (T) content;
        res.setContent(t);
        return res;
    }

    public static <T> BaseResponse<T> buildSuccess() {
        return build(true, CODE_SUCCESS, "成功", null);
    }

    public static <T> BaseResponse<T> buildSuccess(Object obj) {
        return build(true, CODE_SUCCESS, "成功", obj);
    }

    public static <T> BaseResponse<T> buildErrorMsg(String msg) {
        return build(false, CODE_ERROR, msg, null);
    }

    public static <T> BaseResponse<T> buildFail(String msg) {
        return build(false, CODE_FAIL, msg, null);
    }

    public static <T> BaseResponse<T> buildException(String msg) {
        return build(false, CODE_EXCEPTION, msg, null);
    }

    public static <T> BaseResponse<T> buildNonExist() {
        return build(false, CODE_NON_EXIST, "数据不存在", null);
    }

    /**
     * SsoCheckAspect returns this in place of the guarded method's result.
     */
    public static <T> BaseResponse<T> buildNoLogin() {
        return build(false, CODE_NO_LOGIN, "用户未登录", null);
    }
}
