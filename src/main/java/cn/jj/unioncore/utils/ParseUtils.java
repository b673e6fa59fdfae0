package cn.jj.unioncore.utils;

import cn.jj.unioncore.def.TKAPIConst;

import com.lorvario.op.opk.KernelInterface;

/**
 * Turns a core (KernelInterface) error code into the SDK's result code (TKAPIConst).
 */
public class ParseUtils {

    public static int parseCommonErrorCode(int coreCode) {
        switch (coreCode) {
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_OK:
                return TKAPIConst.TK_RESULT_SUCCESS;
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_INIT_SDK_FAILED:
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_SDK_UNINIT:
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_MODULE_UNINIT:
                return TKAPIConst.TK_RESULT_SDKUNINIT;
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_MODULE_NO_CONNECT_SVR:
                return TKAPIConst.TK_RESULT_NOCONNECTSERVER;
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_PARAM_ERROR:
                return TKAPIConst.TK_RESULT_PARAM_ERROR;
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_NO_TOKEN:
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_TOKEN_EXPIRATION:
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_NO_LOGIN:
                return TKAPIConst.TK_RESULT_NO_LOGIN;
            case KernelInterface.ERROR_CODE_TK_OPEN_PLATFORM_REPEAT_LOGIN:
                return TKAPIConst.TK_RESULT_REPEAT_LOGIN;
            default:
                return TKAPIConst.TK_RESULT_FAILED;
        }
    }
}
