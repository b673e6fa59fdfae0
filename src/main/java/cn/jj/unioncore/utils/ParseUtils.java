package cn.jj.unioncore.utils;

import cn.jj.unioncore.def.TKAPIConst;

import com.lorvario.op.opk.KernelInterface;

/**
 * Turns a synchronous error code into the SDK's result code (TKAPIConst).
 */
public class ParseUtils {

    /**
     * The core's own codes from 9 up get their SDK meaning; the common codes below them (0 ok,
     * 1 failed, 2 not ready, 5 bad parameters, 8 app missing, ...) and any other code stay as
     * they are.
     */
    public static int parseCommonErrorCode(int code) {
        switch (code) {
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR:
                return TKAPIConst.TK_RESULT_PARAM_ERROR;
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_NO_TOKEN:
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_TOKEN_EXPIRATION:
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_NO_LOGIN:
                return TKAPIConst.TK_RESULT_NO_LOGIN;
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_REPEAT_LOGIN:
                return TKAPIConst.TK_RESULT_REPEAT_LOGIN;
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_FILE_FAILED:
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_NO_DATA:
                return TKAPIConst.TK_RESULT_FAILED;
            default:
                return code;
        }
    }
}
