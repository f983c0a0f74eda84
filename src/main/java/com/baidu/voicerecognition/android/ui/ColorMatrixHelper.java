package com.baidu.voicerecognition.android.ui;

import android.graphics.ColorMatrix;

/**
 * 
 * 提供亮度、对比度、饱和度、色调等色彩调整的方法。
 */
public class ColorMatrixHelper {

    /**
     * 101 entries, indexed 0 to 100 by positive contrast. setContrast interpolates between
     * neighbours for fractional values.
     */
    private static float[] contrastCurve = {
            //@formatter:off
            0.00f, 0.01f, 0.02f, 0.04f, 0.05f, 0.06f, 0.07f, 0.08f, 0.1f, 0.11f, 0.12f, 0.14f, 0.15f, 0.16f, 0.17f,
            0.18f,
            0.20f, 0.21f, 0.22f, 0.24f, 0.25f, 0.27f, 0.28f, 0.30f, 0.32f, 0.34f, 0.36f, 0.38f, 0.40f, 0.42f, 0.44f,
            0.46f, 0.48f, 0.5f, 0.53f, 0.56f, 0.59f, 0.62f, 0.65f, 0.68f, 0.71f, 0.74f, 0.77f, 0.80f, 0.83f, 0.86f,
            0.89f, 0.92f, 0.95f, 0.98f, 1.0f, 1.06f, 1.12f, 1.18f, 1.24f, 1.30f, 1.36f, 1.42f, 1.48f, 1.54f, 1.60f,
            1.66f, 1.72f, 1.78f, 1.84f, 1.90f, 1.96f, 2.0f, 2.12f, 2.25f, 2.37f, 2.50f, 2.62f, 2.75f, 2.87f, 3.0f,
            3.2f, 3.4f, 3.6f, 3.8f, 4.0f, 4.3f, 4.7f, 4.9f, 5.0f, 5.5f, 6.0f, 6.5f, 6.8f, 7.0f, 7.3f, 7.5f, 7.8f, 8.0f,
            8.4f, 8.7f, 9.0f, 9.4f, 9.6f, 9.8f, 10.0f
            // @formatter:on
    };

    /**
     * Limits value to [-z, z]. NaN passes through unchanged, which is why the setters test isNaN
     * after clamping.
     */
    protected static float clamp(float value, float z) {
        return Math.min(z, Math.max(-z, value));
    }

    /**
     * A utility function to set the hue of the matrix
     * @param cm The ColorMatrix to update
     * @param v The value to change the hue of the matrix.
     */
    public static void setHue(ColorMatrix cm, float v) {
        // Degrees become radians, e.g. 90 gives π/2. A zero angle leaves the matrix unchanged.
        v = clamp(v, 180f) / 180f * (float) Math.PI;
        if (v != 0) {
            float cosVal = (float) Math.cos(v);
            float sinVal = (float) Math.sin(v);
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            float[] mat = new float[]{
                    (lumR + (cosVal * (1 - lumR))) + (sinVal * (-lumR)), (lumG + (cosVal * (-lumG))) + (sinVal * (-lumG)), (lumB + (cosVal * (-lumB))) + (sinVal * (1 - lumB)), 0, 0,
                    (lumR + (cosVal * (-lumR))) + (sinVal * (0.143f)), (lumG + (cosVal * (1 - lumG))) + (sinVal * (0.140f)), (lumB + (cosVal * (-lumB))) + (sinVal * (-0.283f)), 0, 0,
                    (lumR + (cosVal * (-lumR))) + (sinVal * (-(1 - lumR))), (lumG + (cosVal * (-lumG))) + (sinVal * (lumG)), (lumB + (cosVal * (1 - lumB))) + (sinVal * (lumB)), 0, 0,
                    0, 0, 0, 1, 0,
                    0, 0, 0, 0, 1
            };
            cm.postConcat(new ColorMatrix(mat));
        }
    }

    /**
     * Adjusts brightness, contrast, saturation, and hue.
     * @param cm The ColorMatrix to update
     * @param brightness The value to change the brightness. between -100~100
     * @param contrast The value to change the contrast. between -100~100
     * @param saturation The value to change the saturation. between -100~100
     * @param hue The value to change the hue. between -180~180。
     */
    public static void setAllAdjustments(ColorMatrix cm, float brightness, float contrast, float saturation, float hue) {
        // Each step post-concatenates onto cm, so the order hue, contrast, brightness, saturation
        // affects the result.
        setHue(cm, hue);
        setContrast(cm, contrast);
        setBrightness(cm, brightness);
        setSaturation(cm, saturation);
    }

    /**
     * A function to set the brightness of the matrix
     * @param cm The ColorMatrix to update
     * @param b The value to change the brightness. between -100~100
     */
    public static void setBrightness(ColorMatrix cm, float b) {
        // Adds b to red, green and blue and leaves alpha alone. Zero or NaN leaves cm untouched.
        b = clamp(b, 100);
        if (b == 0 || Float.isNaN(b)) {
            return;
        }
        float[] mat = new float[]{
                1, 0, 0, 0, b,
                0, 1, 0, 0, b,
                0, 0, 1, 0, b,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };
        cm.postConcat(new ColorMatrix(mat));
    }

    /**
     * A function to set the contrast of the matrix
     * @param cm The ColorMatrix to update
     * @param c The value to change the contrast. between -100~100
     */
    public static void setContrast(ColorMatrix cm, float c) {
        c = clamp(c, 100);
        if (c == 0 || Float.isNaN(c)) {
            return;
        }
        float x;
        if (c < 0) {
            // Negative contrast only scales down: c = -50 gives x = 63.5, a scale of 0.5 and an
            // offset of 31.75.
            x = 127 + c / 100 * 127;
        } else {
            x = c % 1;
            if (x == 0) {
                // c = 50 reads curve[50] = 1.0, so x = 254, giving a scale of 2 and an offset of
                // -63.5.
                x = contrastCurve[(int) c];
            } else {
                // c = 50.5 gives 0.5*1.0 + 0.5*1.06 = 1.03. The shift by 0 does not change the
                // index.
                x = contrastCurve[(int) c << 0] * (1 - x) + contrastCurve[((int) c << 0) + 1] * (x); // use linear interpolation for more granularity.
            }
            x = x * 127 + 127;
        }
        // A scale of x/127 with an offset of 0.5*(127 - x) keeps the channel value 63.5 fixed for
        // any x.
        float[] mat = new float[]{
                x / 127, 0, 0, 0, 0.5f * (127 - x),
                0, x / 127, 0, 0, 0.5f * (127 - x),
                0, 0, x / 127, 0, 0.5f * (127 - x),
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };
        cm.postConcat(new ColorMatrix(mat));

    }

    /**
     * A function to set the saturation of the matrix
     * @param cm The ColorMatrix to update
     * @param a The value to change the saturation. between -100~100
     */
    public static void setSaturation(ColorMatrix cm, float a) {
        a = clamp(a, 100);
        if (a == 0 || Float.isNaN(a)) {
            return;
        }
        if (a > 0) {
            // Positive values are tripled: a = 100 becomes a factor of 4, while a = -100 becomes
            // 0, a pure luminance-weighted grey.
            a *= 3;
        }

        a = (a / 100) + 1;
        float lumR = 0.3086f;
        float lumG = 0.6094f;
        float lumB = 0.0820f;

        float[] mat = new float[]{
                lumR * (1 - a) + a, lumG * (1 - a), lumB * (1 - a), 0, 0,
                lumR * (1 - a), lumG * (1 - a) + a, lumB * (1 - a), 0, 0,
                lumR * (1 - a), lumG * (1 - a), lumB * (1 - a) + a, 0, 0,
                0, 0, 0, 1, 0,
                0, 0, 0, 0, 1
        };

        cm.postConcat(new ColorMatrix(mat));
    }

}
