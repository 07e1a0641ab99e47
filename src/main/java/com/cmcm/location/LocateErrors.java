/*
 * Turns integer location codes into readable strings for logs; each method maps known codes with a
 * switch and returns an empty string for any other value, including negatives.
 */
package com.cmcm.location;

public class LocateErrors {

    /**
     * Codes 0 to 5 name generic failures: unknown, no network, no permission, provider
     * unavailable, timeout and exception.
     */
    public static String describeFailReason(int reason) {
        String str = "";
        switch (reason) {
            case 0:
                str = "FAIL_REASON_UNKNOWN";
                break;
            case 1:
                str = "FAIL_REASON_NO_NETWORK";
                break;
            case 2:
                str = "FAIL_REASON_NO_PERMISSION";
                break;
            case 3:
                str = "FAIL_REASON_LOCATION_PROVIDER_UNAVAILABLE";
                break;
            case 4:
                str = "FAIL_REASON_TIMEOUT";
                break;
            case 5:
                str = "FAIL_REASON_EXCEPTION";
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * Codes 11 to 17 describe server answers: service temporarily unavailable, malformed latitude
     * or longitude, latitude or longitude out of range, no city found and an error code the server
     * does not define; 2, 3, 18, 19 and 21 to 24 cover parse, null-field, network and certificate
     * failures.
     */
    public static String describeError(int errorCode) {
        String str = "";
        switch (errorCode) {
            case 2:
                str = "json parseException";
                break;
            case 3:
                str = "UnknownServiceException";
                break;
            case 11:
                str = "服务暂不可用";
                break;
            case 12:
                str = "纬度格式错误";
                break;
            case 13:
                str = "经度格式错误";
                break;
            case 14:
                str = "纬度不在正确范围";
                break;
            case 15:
                str = "经度不在正确范围";
                break;
            case 16:
                str = "没有找到任何城市";
                break;
            case 17:
                str = "服务端没定义的ErrorCode";
                break;
            case 18:
                str = "reponse errno 字段为null";
                break;
            case 19:
                str = "origin json null";
                break;
            case 21:
                str = "IsNetworkAvailable unKnownException";
                break;
            case 22:
                str = "CertPathValidatorException";
                break;
            case 23:
                str = "unNetworkAvailable unKnownException";
                break;
            case 24:
                str = "not WifiNetWork";
                break;
            default:
                break;
        }
        return str;
    }
}
