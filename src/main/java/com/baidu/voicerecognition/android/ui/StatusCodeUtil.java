package com.baidu.voicerecognition.android.ui;

/**
 * 用于记录掩码状态码
 * 
 * 掩码：最高八位 0xFF000000
 * 剩下24位  0x00FFFFFF
 */
public class StatusCodeUtil {

    /**
     * True only when the top byte is exactly 0x02: 0x02000123 gives true, 0x03000002 gives false.
     */
    public static boolean isMaskedStatus(int status) {
        // 掩码为0x02000000
        return ((status & 0xFF000000) == 0x02000000);
    }

}
