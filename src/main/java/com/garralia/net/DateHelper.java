/*
 * Formats today and yesterday as eight-digit yyyyMMdd strings through one shared SimpleDateFormat.
 * Both use the device's default time zone and calendar, and neither getter depends on the other
 * being called first.
 */
package com.garralia.net;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期获取工具类
 *
 */
public class DateHelper {

    //日期格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * The context argument is neither stored nor used, so any context can be passed.
     */
    @SuppressLint("SimpleDateFormat")
    public DateHelper(Context context) {

    }

    /**
     * 获取当前日期
     */
    public String getToday() {

        //获取当前日期
        Date date = new Date();
        //格式化时间
        return dateFormat.format(date);

    }

    /**
     * 获取昨天的日期
     */
    public String getYesterday() {

        //获取当前日历
        Calendar calendar = Calendar.getInstance();
        //日历退回一天（按日期，不按24小时）
        calendar.add(Calendar.DATE, -1);
        //获取日期对象
        Date date = calendar.getTime();
        //格式化
        return dateFormat.format(date);
    }
}
