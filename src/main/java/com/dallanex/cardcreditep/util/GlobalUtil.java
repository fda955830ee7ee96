/*
 * Static helpers shared by the app: merging two-dimensional string arrays, running chmod through a
 * shell, whole-string regex checks, Toast display, an IMEI-or-random id, digit extraction,
 * Calendar and Date formatting, and reading manifest meta-data. The String-based showToast keeps a
 * single Toast in static fields so each call cancels the previous one before showing the new text.
 * The channel lookup reads a static field first and falls back to the meta-data reader when that
 * field is empty.
 */
package com.dallanex.cardcreditep.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Title: GlobalUtil
 * @Description: 全局变量工具类
 */

public final class GlobalUtil {

    private static final String TAG = GlobalUtil.class.getSimpleName();

     private GlobalUtil(){
    }

    /**
     * 合并二维字符串数组
     *
     * @param os1
     * @param os2
     * @return
     */
    public static String[][] unite(String[][] os1, String[][] os2) {
        String[][] united;
        // When one side is null, the other array itself is returned, not a copy.
        if (os1 == null && os2 == null) {
            united = null;
        } else if (os1 == null && os2 != null) {
            united = os2;
        } else if (os1 != null && os2 == null) {
            united = os1;
        } else {
            List<String[]> list = new ArrayList<String[]>(Arrays.asList(os1));
            list.addAll(Arrays.asList(os2));
            // List.toArray reuses os1 only if it can hold every row. Two rows plus three give a
            // new five-row array, while an empty os2 makes os1 itself the result.
            united = list.toArray(os1);
        }
        return united;
    }

    /**
     * 修改权限
     *
     * @param permission
     * @param dirLine
     */
    public static void chmod(String permission, String dirLine) {
        try {
            // Runtime.exec splits this string on whitespace, and the process is started without
            // waiting, so the result of chmod is never checked.
            String command = "chmod " + permission + " " + dirLine;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 正则表达式匹配字符串
     *
     * @param expression
     * @param trueName
     * @return
     */
    public static boolean matchingText(String expression, String trueName) {
        // The pattern is compiled on each call, and matches() requires the whole input to match,
        // not just a substring.
        Pattern p = Pattern.compile(expression);
        Matcher m = p.matcher(trueName);
        return m.matches();
    }

    /**
     * 验证是否是数字
     *
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        // The star allows zero digits, so "" returns true, "123" true and "12a" false.
        return matchingText("[0-9]*", str);
    }

    /**
     * 根据资源文件里的id获得String类型
     *
     * @param context
     * @param id
     * @return
     */
    public static String getStringFromR(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * 展示toast，长时间显示
     *
     * @param context
     * @param id
     */
    public static void showToast(Context context, int id) {
        // A new Toast is created on every call with this overload, so rapid calls queue rather
        // than replace each other.
        Toast toast = Toast.makeText(context, getStringFromR(context, id),
                Toast.LENGTH_LONG);
        toast.setMargin(0.02f, 0f);
        toast.show();
    }

    private static Toast toast;
    private static Context lastContext;

    /**
     * 展示toast
     *
     * @param context 上下文
     * @param text    显示文字
     * @param time    显示时间
     */
    public static void showToast(Context context, String text, int time) {
        // The static fields keep the application context, not a caller's activity.
        context = context.getApplicationContext();
        // Any previous toast is cancelled before a new one is built, so quick successive messages
        // replace each other instead of stacking up.
        if (toast == null) {
            lastContext = context;
            toast = Toast.makeText(context, text, time);
            toast.setMargin(0.02f, 0f);
        } else {
            toast.cancel();
            toast = Toast.makeText(context, text, time);
            toast.setMargin(0.02f, 0f);
            lastContext = context;
        }
        toast.show();
    }

    public static void showToast(Context context, String text) {
        // Null context or text is logged instead of shown, since the three-argument overload would
        // dereference the context.
        if(context != null && text != null) {
            GlobalUtil.showToast(context, text, Toast.LENGTH_SHORT);
        }else{
            Logger.e(TAG,"showToast error context:"+context+",text:"+text);
        }
    }

    /**
     * 展示toast，复用传入的toast，短时间显示
     *
     * @param context
     * @param toast
     * @param text
     */
    public static void showToast(Context context, Toast toast, String text) {
        if (toast == null) {
            // A Toast created here is held only in the local parameter; the caller's reference is
            // unchanged, so reuse needs a Toast supplied by the caller.
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setMargin(0.02f, 0f);
        } else {
            toast.cancel();
            toast.setText(text);
        }
        toast.show();
    }


    /**
     * 获取唯一标示
     **/
    public static String getMyUUID(Context mContext) {

        // Falls back to a 32-character dashless random UUID when no IMEI is available, so the
        // value can change on each call.
        String uniqueId = DeviceUtil.getIMEI(mContext);
        if (TextUtils.isEmpty(uniqueId)) {
            UUID uuid = UUID.randomUUID();
            uniqueId = uuid.toString().replaceAll("-", "");
        }
        return uniqueId;
    }

    /**
     * 获取str中的数字并拼接
     *
     * @param str
     * @param lenght
     * @return
     */
    public static String getNumberFromStr(String str, int lenght) {

        // Keeps the last lenght digits of the digits-only string: "a1b2c3d4" with 3 becomes
        // "1234", then start 1 gives "234". Shorter strings are returned whole.
        str = str.replaceAll("[^0-9]", "");
        int start = str.length() - lenght < 0 ? 0 : str.length() - lenght;
        return str.substring(start, str.length());

    }

    /**
     * @param dataCalendar
     * @param format
     * @return
     * @Title: getStrOfCalender
     * @Description: 解析Calendar格式，返回需要格式的日期字符串
     * @return String, :返回Calendar格式对应的字符串格式
     */
    public static String getStrOfCalender(Calendar dataCalendar, String format) {
        if (dataCalendar == null) {
            return "";
        }
        // A new formatter is built per call with the default locale.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(dataCalendar.getTime());
    }

    /**
     * @param month
     * @param day
     * @param format
     * @return
     * @Title: getPriorDate
     * @Description: 获取当前时间往前month个月、day天的日期 :
     * @return String, :返回符合规定化的格式
     */
    public static String getPriorDate(int month, int day, String format) {
        Calendar dataCalendar = Calendar.getInstance();
        // Days are subtracted before months, and Calendar clamps invalid days: from 31 March with
        // month 1 and day 1, the date goes to 30 March, then to the end of February.
        dataCalendar.add(Calendar.DATE, -day);
        dataCalendar.add(Calendar.MONTH, -month);
        return getStrOfCalender(dataCalendar, format);
    }

    /**
     * @param str
     * @param format
     * @return
     * @Title: getDateOfStr
     * @Description: 解析formater格式的字符串，返回日期类
     * @return Date, :返回按照formater格式对应的日期类，如果对应格式不对，返回null
     */
    public static Date getDateOfStr(String str, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            // A ParseException only logs; the method then returns null.
            Logger.i("GlobalUtil：getStrOfDate 解析格式错误！");
        }
        return date;
    }

    public static boolean isListEampty(List s) {
        if (s == null || s.size() == 0) {
            return true;
        }
        return false;
    }

    private static String channelId;

    /**
     * @param
     * @return
     * @Title: getChannelId
     * @Description: 获取渠道号 :
     * @return String, :
     */
    public static String getChannelId(Context context) {
        // With channelId empty, the channel is read from the manifest meta-data each time.
        return TextUtils.isEmpty(channelId) ? getAppMetaData(context, "UMENG_CHANNEL") : channelId;
    }

    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A key absent from the bundle yields null from getString; a missing package yields
            // "".
            return appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
